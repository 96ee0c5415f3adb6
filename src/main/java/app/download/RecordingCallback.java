/*
 * Handles the result of a recording request: on success it reloads the full recording list and
 * lets RecordingSaveCallback store it and report the original recording, while failures go
 * straight to the wrapped callback.
 */
package app.download;

import android.support.annotation.Nullable;

import api.listener.ItemLoadCallback;

import app.details.ChannelDetails;
import app.recording.Recording;

class RecordingCallback implements ItemLoadCallback {

    final RecordingRepository repository;
    final ChannelDetails details;
    final ItemLoadCallback callback;

    RecordingCallback(RecordingRepository repository, ChannelDetails details, ItemLoadCallback callback) {
        this.repository = repository;
        this.details = details;
        this.callback = callback;
    }

    @Override
    public void onItemLoaded(Recording item) {
        // The wrapped callback hears of success only after this reload.
        repository.loadRecordings(details, new RecordingSaveCallback(this, item));
    }

    @Override
    public void onItemFailed(@Nullable Recording item, String message) {
        callback.onItemFailed(item, message);
    }
}
