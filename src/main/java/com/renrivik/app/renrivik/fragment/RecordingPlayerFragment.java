/*
 * Plays one stored recording, locally or on a connected cast device, next to a list of other ready
 * recordings. When CastMediaFragment reports content ready, the list is set up and the id in the
 * "recording" argument is looked up on a worker thread. The result is posted through the handler
 * to showRecording, which fills the list and starts playback. onPlayRequested switches recordings
 * from position zero and rewrites the arguments. The position is kept in initialTime across stops
 * and saved state so playback resumes there.
 */
package com.renrivik.app.renrivik.fragment;

import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import api.listener.ItemObserver;

import app.recording.Recording;

import com.google.android.gms.cast.MediaMetadata;
import com.renrivik.app.renrivik.R;
import com.renrivik.app.renrivik.adapter.ReadyRecordingListAdapter;
import com.renrivik.lib.model.database.Database;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class RecordingPlayerFragment extends CastMediaFragment implements ItemObserver {
  private RecyclerView recyclerView;
  /**
   * Holds the other ready recordings, not the current one, and is replaced from the database in
   * loadRecording.
   */
  private List<Recording> recordings = new ArrayList<>();

  private ProgressBar progressBar;

  /**
   * Start offset given to controller.playAt. It is saved on stop and in instance state, and reset
   * to zero when another recording is picked.
   */
  private long initialTime;

  private Recording currentRecording;

  private View dataContainer;

  private Handler handler;

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_recording_player, container, false);

    progressBar = (ProgressBar) rootView.findViewById(R.id.indicator);
    dataContainer = rootView.findViewById(R.id.data_container);

    if (getContext() != null) {
      progressBar.getIndeterminateDrawable().setColorFilter(
          ContextCompat.getColor(getContext(), R.color.hoola_orange), PorterDuff.Mode.MULTIPLY
      );
    }

    // loadRecording's worker thread posts all of its UI updates through this handler.
    handler = activity.createHandler();

    recyclerView = (RecyclerView) rootView.findViewById(R.id.ready_recordings);

    bindViews(rootView);

    return rootView;
  }

  private void setupRecyclerView() {
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

    ReadyRecordingListAdapter adapter = createAdapter();
    // With no adapter, refreshAdapter does nothing and onPlayRequested returns early. That happens
    // when content or context is missing, or no timezone is found.
    if (adapter != null) {
      recyclerView.setAdapter(adapter);
    }
  }

  private void refreshAdapter() {
    if (recyclerView.getAdapter() != null) {
      if (recyclerView.getAdapter() instanceof ReadyRecordingListAdapter) {
        ((ReadyRecordingListAdapter) recyclerView.getAdapter()).setItems(recordings, currentRecording);
      }
    }
  }

  /**
   * Runs on the background thread started in onContentReady, so all UI work is posted to handler. A
   * missing recording, or one not in READY status, pops the fragment instead of playing.
   */
  private void loadRecording(int id) {
    Database db = Database.getInstance(getContext());

    Recording recording = db.recordingDao().getRecording(id);

    if (recording == null || recording.getParsedStatus() != Recording.Status.READY) {
      handler.post(activity::popFragment);

      return;
    }

    this.recordings = db.recordingDao().getOtherReadyRecordings(id);

    this.currentRecording = recording;

    handler.post(this::showRecording);
  }

  /**
   * Playback proceeds only when the top back stack entry is unnamed or named after this class, and
   * the activity is absent or in the foreground. Without a FragmentManager, only the activity
   * check applies.
   */
  private boolean isTopOfBackStack() {
    FragmentManager fragmentManager = getFragmentManager();

    if (fragmentManager != null) {
      FragmentManager.BackStackEntry backStackTopEntry = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1);

      return (backStackTopEntry.getName() == null || backStackTopEntry.getName().equals(RecordingPlayerFragment.class.getName())) && isActivityReady();
    }

    return isActivityReady();
  }

  @Nullable
  private ReadyRecordingListAdapter createAdapter() {
    if (content == null || getContext() == null) {
      return null;
    }

    TimeZone timeZone = TimeZone.getTimeZone(content.getUser().getTimezone());

    if (timeZone != null) {
      return new ReadyRecordingListAdapter(getContext(), this, timeZone);
    }

    return null;
  }

  /**
   * Parses the start with the "yyyy-MM-dd HH:mm:ss" pattern and renders it as a long English date
   * followed by hours and minutes. If parsing fails, the raw start string is returned unchanged.
   */
  private String formatRecordingDate() {
    SimpleDateFormat originalFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    SimpleDateFormat dateOnlyFormatter = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
    DateFormat formattedFormatter = DateFormat.getDateInstance(DateFormat.LONG, Locale.ENGLISH);

    try {
      Calendar start = Calendar.getInstance(TimeZone.getTimeZone(content.getUser().getTimezone()));
      start.setTime(originalFormatter.parse(currentRecording.getStart()));

      return formattedFormatter.format(start.getTime()) + " " + dateOnlyFormatter.format(start.getTime());
    } catch (ParseException e) {
      // passthrough
    }

    return currentRecording.getStart();
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    if (savedInstanceState != null && savedInstanceState.containsKey("initial_time")) {
      initialTime = savedInstanceState.getLong("initial_time");
    }
  }

  protected void onPlayerPrepared() {
  }

  protected void startLocalPlayback() {
    final String streamUrl = getStreamUrl();

    // The player view is shown before playAt, and an exception from playAt shows the error view
    // instead of propagating.
    showPlayer();

    if (streamUrl != null) {
      try {
        controller.playAt(streamUrl, true, initialTime);
      } catch (Exception e) {
        showError();
      }
    }
  }

  private boolean isActivityReady() {
    return this.activity == null || this.activity.isInForeground();
  }

  /**
   * Plays locally when no cast session is connected, otherwise loads the media on the remote
   * client.
   */
  private void startPlayback() {
    if (!isTopOfBackStack()) {
      return;
    }

    if (!isCastConnected()) {
      startLocalPlayback();
    } else {
      loadMedia(getRemoteClient());
    }
  }

  @Override
  public void onStart() {
    super.onStart();

    toggleFullscreen();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onStop() {
    // Remembers the position so the next playback resumes there.
    initialTime = controller.getPosition();

    super.onStop();
  }

  @Override
  protected void onContentReady() {
    super.onContentReady();

    setupRecyclerView();

    Bundle b = getArguments();

    // Without a recording id there is nothing to play, so the fragment is popped.
    if (b == null || !b.containsKey("recording")) {
      activity.popFragment();
    } else {
      // The database lookup runs off the UI thread, and loadRecording posts its results back.
      new Thread(() -> loadRecording(b.getInt("recording"))).start();
    }
  }

  private void showRecording() {
    progressBar.setVisibility(View.GONE);

    try {
      // A failure setting the artwork background is printed and ignored, so playback still starts.
      castMessageView.setBackground(new BitmapDrawable(getResources(), currentRecording.getBitmap()));
    } catch (Exception e) {
      e.printStackTrace();
    }

    refreshAdapter();

    try {
      startPlayback();
    } catch (Exception e) {
      showError();
    }
  }

  @Override
  protected void requestContent() {
  }

  @Nullable
  @Override
  protected String getStreamUrl() {
    return currentRecording != null ? currentRecording.getPlayUrl() : "";
  }

  @Override
  protected MediaMetadata buildMetadata() {
    // Without a current recording, empty metadata is returned instead of reading a title and date.
    if (currentRecording == null) {
      return new MediaMetadata();
    }

    MediaMetadata mediaMetadata = new MediaMetadata();

    mediaMetadata.putString("title", currentRecording.getTitle());
    mediaMetadata.putString("subtitle", formatRecordingDate());

    return mediaMetadata;
  }

  @Override
  protected void toggleFullscreen() {
    super.toggleFullscreen();

    // The data list is hidden in fullscreen and shown otherwise.
    dataContainer.setVisibility((fullscreen) ? View.GONE : View.VISIBLE);
  }

  @Override
  public void releaseViews() {
    controller.release();

    recordings.clear();
    currentRecording = null;
  }

  @Override
  public void onDeleteRequested(Recording recording) {

  }

  @Override
  public void releasePresenter() {

  }

  @Override
  public void onSaveInstanceState(@NonNull Bundle outState) {
    super.onSaveInstanceState(outState);

    outState.putLong("initial_time", controller.getPosition());
  }

  @Override
  public void onPlayRequested(Recording recording) {
    if (recyclerView.getAdapter() == null) {
      return;
    }

    if (!(recyclerView.getAdapter() instanceof ReadyRecordingListAdapter)) {
      return;
    }

    // The picked recording becomes current and is removed from the list of others.
    currentRecording = recording;
    recordings.remove(recording);

    ((ReadyRecordingListAdapter) recyclerView.getAdapter()).setSelected(recording);

    controller.stop();

    // Reset so the new recording plays from the start rather than at the previous one's position.
    initialTime = 0;
    controller.release();

    startPlayback();

    Bundle b = new Bundle();
    b.putInt("recording", recording.getId());

    // Rewriting the "recording" argument makes a recreated fragment load the newly chosen
    // recording in onContentReady.
    setArguments(b);
  }
}
