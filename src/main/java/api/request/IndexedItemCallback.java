/*
 * Callback that gets a MediaItem list or error text, each tagged with an index.
 */
package api.request;

import java.util.List;

import app.model.MediaItem;

public interface IndexedItemCallback {
    void onIndexedItems(int index, List<MediaItem> itemList);
    void onIndexedError(int index, String error);
}
