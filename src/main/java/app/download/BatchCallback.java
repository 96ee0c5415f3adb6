/*
 * Tracks one batch of channel loads for ContentRepository. Each finished or failed channel code is
 * removed from the shared activeNames list. Successful results are posted to the handler's thread,
 * and failed codes move to pendingNames. When the batch empties after a failure, the repository is
 * asked to reset and load again.
 */
package app.download;

import android.os.Handler;

import api.request.ItemUpdateCallback;
import api.request.StringListCompleteCallback;
import app.details.ChannelDetails;
import app.model.MediaItem;

class BatchCallback implements ItemUpdateCallback {
    final ContentRepository repository;
    final Handler handler;
    final ItemUpdateCallback itemCallback;
    final StringListCompleteCallback completeCallback;
    final ChannelDetails details;
    final String date;

    BatchCallback(ContentRepository repository, Handler handler, ItemUpdateCallback itemCallback,
        StringListCompleteCallback completeCallback, ChannelDetails details, String date) {
        this.repository = repository;
        this.handler = handler;
        this.itemCallback = itemCallback;
        this.completeCallback = completeCallback;
        this.details = details;
        this.date = date;
    }

    @Override
    public void onItemUpdated(MediaItem item) {
        // Removal is keyed by the record's channel code, so that code must match an entry in
        // activeNames for the batch to shrink.
        repository.activeNames.remove(item.getRecord().getChannelCode());
        handler.post(() -> itemCallback.onItemUpdated(item));
        // Completion is posted after the item, so on the same handler the last item reaches
        // itemCallback before onComplete. If the last code succeeds, onComplete is posted even
        // when earlier codes failed.
        if (repository.activeNames.isEmpty()) {
            handler.post(completeCallback::onComplete);
        }
    }

    @Override
    public void onUpdateError(String name) {
        repository.activeNames.remove(name);
        repository.pendingNames.add(name);
        // Unlike the success path, the error is reported directly on the current thread rather
        // than posted.
        itemCallback.onUpdateError(name);
        if (repository.activeNames.isEmpty()) {
            // Runs only when the failing code was the last active one; in that case no completion
            // is posted.
            repository.resetAndLoad(details, date, handler, itemCallback, completeCallback);
        }
    }
}
