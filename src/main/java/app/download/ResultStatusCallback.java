/*
 * Saves each guide item and turns the number of successful saves into a status code for
 * IndexedItemCallback.
 */
package app.download;

import api.request.IndexedItemCallback;
import api.request.ItemListCallback;

import app.model.MediaItem;

import java.util.List;

class ResultStatusCallback implements ItemListCallback {
    final ContentRepository repository;
    final IndexedItemCallback callback;

    ResultStatusCallback(ContentRepository repository, IndexedItemCallback callback) {
        this.repository = repository;
        this.callback = callback;
    }

    @Override
    public void onItems(List<MediaItem> items) {
        int status = 0, successCount = 0;
        for (MediaItem item : items) {
            if (repository.saveProgram(item)) {
                successCount++;
            }
        }
        // Status is 1 when every save succeeded (an empty list also gives 1, since 0 == 0), -1
        // when none did, and 0 otherwise; for example, 2 of 3 saved gives 0.
        if (successCount == items.size()) {
            status = 1;
        } else if (successCount <= 0) {
            status = -1;
        }
        callback.onIndexedItems(status, items);
    }

    @Override
    public void onError(String message) {
        callback.onIndexedError(-1, message);
    }
}
