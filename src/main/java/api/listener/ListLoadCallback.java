/*
 * Callback that gets a Recording list with its DiskEntry, or error text.
 */
package api.listener;

import java.util.List;

import app.cache.disk.DiskEntry;
import app.recording.Recording;

public interface ListLoadCallback {
    void onListLoaded(List<Recording> list, DiskEntry diskEntry);
    void onError(String error);
}
