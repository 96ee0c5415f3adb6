/*
 * Callback for a request to record the given media item.
 */
package com.renrivik.app.renrivik.listener;

import app.model.MediaItem;

public interface ProgrammeRecordListener {
  void onRecord(MediaItem mediaItem);
}
