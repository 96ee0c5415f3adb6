/*
 * Callback that gets a list of MediaItem results, or error text.
 */
package api.request;

import java.util.List;

import app.model.MediaItem;

public interface ItemListCallback {
    void onItems(List<MediaItem> itemList);
    void onError(String error);
}
