/*
 * Callback that gets an updated MediaItem, or error text if the update fails.
 */
package api.request;

import app.model.MediaItem;

public interface ItemUpdateCallback {
    void onItemUpdated(MediaItem mediaItem);

    void onUpdateError(String error);
}
