package api.listener;

import app.recording.Recording;

/**
 * Notified when a Recording is added or removed.
 */
public interface ItemObserver {
    void onItemAdded(Recording item);
    void onItemRemoved(Recording item);
}
