/*
 * Callback that gets an array of PossibleChannel items, or error text.
 */
package api.request;

import app.cache.channel.PossibleChannel;

public interface ItemArrayCallback {
    void onItemArray(PossibleChannel[] itemArray);
    void onError(String errorInfo);
}
