/*
 * Callback that reports a tapped row with its media item.
 */
package com.renrivik.app.renrivik.listener;

import app.model.MediaItem;

public interface ProgrammeSelectListener {
  void onSelect(MediaItem mediaItem);
}
