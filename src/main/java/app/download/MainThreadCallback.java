/*
 * Brings a background guide fetch back to a Handler thread. A fetched item is first saved through
 * ContentRepository.saveProgram, which blocks the current thread, and is then posted to the
 * listener; failures post only the channel code.
 */
package app.download;

import android.os.Handler;

import api.request.ItemResultCallback;
import api.request.ItemUpdateCallback;

import app.model.MediaItem;

class MainThreadCallback implements ItemResultCallback {

    final ContentRepository repository;
    final Handler handler;
    final ItemUpdateCallback listener;
    final String channelCode;

    MainThreadCallback(ContentRepository repository, Handler handler, ItemUpdateCallback listener, String channelCode) {
        this.repository = repository;
        this.handler = handler;
        this.listener = listener;
        this.channelCode = channelCode;
    }

    @Override
    public void onResult(MediaItem item) {
        // The save result is not checked, so the item is posted whether or not it was stored.
        repository.saveProgram(item);
        handler.post(() -> listener.onItemUpdated(item));
    }

    @Override
    public void onError(String message) {
        // Only the channel code reaches the listener; the error message is dropped.
        handler.post(() -> listener.onUpdateError(channelCode));
    }
}
