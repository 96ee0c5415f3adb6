/*
 * Saves a freshly fetched recording list and its disk entry, then passes both unchanged to the
 * wrapped callback; errors are forwarded as they arrive.
 */
package app.download;

import api.listener.ListLoadCallback;

import app.cache.disk.DiskEntry;
import app.recording.Recording;

import java.util.List;

class RecordingListCallback implements ListLoadCallback {

    final RecordingRepository repository;
    final ListLoadCallback callback;

    RecordingListCallback(RecordingRepository repository, ListLoadCallback callback) {
        this.repository = repository;
        this.callback = callback;
    }

    @Override
    public void onListLoaded(List<Recording> items, DiskEntry diskEntry) {
        // saveRecordings blocks this thread until the insert ends, and its boolean result is
        // ignored, so the list is forwarded even if the write failed.
        repository.saveRecordings(items.toArray(new Recording[items.size()]));
        repository.storeDiskEntry(diskEntry);

        callback.onListLoaded(items, diskEntry);
    }

    @Override
    public void onError(String message) {
        callback.onError(message);
    }
}
