/*
 * Receives the list of channel codes to load for a date, installs it as the repository's active
 * batch and starts loading. A failure to get the list is reported to the completion callback
 * together with the current pendingNames.
 */
package app.download;

import android.os.Handler;

import api.request.ItemUpdateCallback;
import api.request.StringListCompleteCallback;
import api.request.StringListResult;
import app.details.ChannelDetails;

import java.util.List;

class DownloadCallback implements StringListResult {
    final ContentRepository repository;
    final ChannelDetails details;
    final String date;
    final Handler handler;
    final ItemUpdateCallback itemCallback;
    final StringListCompleteCallback completeCallback;

    DownloadCallback(ContentRepository repository, ChannelDetails details, String date,
        Handler handler, ItemUpdateCallback itemCallback, StringListCompleteCallback completeCallback) {
        this.repository = repository;
        this.details = details;
        this.date = date;
        this.handler = handler;
        this.itemCallback = itemCallback;
        this.completeCallback = completeCallback;
    }

    @Override
    public void onError(String message) {
        // No load is started on this path.
        completeCallback.onLoadError(message, repository.pendingNames);
    }

    @Override
    public void onStringList(List<String> items) {
        // The received list object itself becomes activeNames, and BatchCallback later removes
        // codes from it, so the list must support removal.
        repository.activeNames = items;
        repository.startLoad(details, date, handler, itemCallback, completeCallback);
    }
}
