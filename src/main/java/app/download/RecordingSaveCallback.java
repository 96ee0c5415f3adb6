/*
 * Final step of a recording request: the reloaded list is saved, and the outer callback then gets
 * the requested recording as loaded or failed, depending on the save result. It reaches that
 * callback and the repository through the parent RecordingCallback.
 */
package app.download;

import api.listener.ListLoadCallback;

import app.cache.disk.DiskEntry;
import app.recording.Recording;

import java.util.List;

class RecordingSaveCallback implements ListLoadCallback {
    final RecordingCallback parent;
    final Recording recording;

    RecordingSaveCallback(RecordingCallback parent, Recording recording) {
        this.parent = parent;
        this.recording = recording;
    }

    @Override
    public void onListLoaded(List<Recording> items, DiskEntry diskEntry) {
        if (parent.repository.saveRecordings(
                items.toArray(new Recording[items.size()]))) {
            parent.callback.onItemLoaded(recording);
        } else {
            parent.callback.onItemFailed(recording, "Cannot save recordings");
        }
    }

    @Override
    public void onError(String message) {
        // Load errors are reported against the requested recording.
        parent.callback.onItemFailed(recording, message);
    }
}
