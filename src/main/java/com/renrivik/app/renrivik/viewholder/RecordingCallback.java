/*
 * Finishes a record request started by ProgrammeItemViewHolder: both outcomes hide the spinner and
 * show a long toast, and only failure makes the record button visible again so the user can retry.
 */
package com.renrivik.app.renrivik.viewholder;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Toast;

import api.listener.ItemLoadCallback;
import app.recording.Recording;

class RecordingCallback implements ItemLoadCallback {
  final ProgrammeItemViewHolder holder;
  final View view;

  RecordingCallback(ProgrammeItemViewHolder holder, View view) {
    this.holder = holder;
    this.view = view;
  }

  @Override
  public void onItemLoaded(@Nullable Recording item) {
    holder.progressBar.setVisibility(View.GONE);
    // On success the button stays hidden, so this row cannot request the same programme again
    // until it is rebound.
    Toast.makeText(holder.context, "Recording was planned successfully", Toast.LENGTH_LONG).show();
  }

  @Override
  public void onItemFailed(@Nullable Recording item, String error) {
    holder.progressBar.setVisibility(View.GONE);
    view.setVisibility(View.VISIBLE);
    Toast.makeText(holder.context, "Recording planning has failed", Toast.LENGTH_LONG).show();
  }
}
