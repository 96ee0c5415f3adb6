/*
 * Callback that gets a possibly null Recording, or a failure with text.
 */
package api.listener;

import android.support.annotation.Nullable;

import app.recording.Recording;

public interface ItemLoadCallback {
    void onItemLoaded(@Nullable Recording item);
    void onItemFailed(@Nullable Recording item, String error);
}
