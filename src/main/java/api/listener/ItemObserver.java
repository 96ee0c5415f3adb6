package api.listener;

import app.recording.Recording;

/**
 * Notified when the user asks to delete a Recording or to play it.
 */
public interface ItemObserver {
    void onDeleteRequested(Recording item);
    void onPlayRequested(Recording item);
}
