/*
 * Callback that gets a single MediaItem result, or error text on failure.
 */
package api.request;

import app.model.MediaItem;

public interface ItemResultCallback {
    void onResult(MediaItem mediaItem);
    void onError(String error);
}
