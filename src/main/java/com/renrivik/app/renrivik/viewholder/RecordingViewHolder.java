/*
 * Renders one recording row with logo, title, start time and duration, and turns taps into play or
 * delete requests sent to the ItemObserver. A long press or the more button opens a popup whose
 * Play entry appears only for READY recordings; Delete goes through a confirmation dialog before
 * onDeleteRequested. The start time uses a pattern that shortens as the recording gets more
 * recent. The helpers that read the recording check it for null first, so before bind they return
 * empty or do nothing.
 */
package com.renrivik.app.renrivik.viewholder;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import api.listener.ItemObserver;
import app.recording.Recording;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import com.renrivik.app.renrivik.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class RecordingViewHolder extends RecyclerView.ViewHolder {
  @Nullable
  private Recording recording;
  @NonNull
  private Context context;
  @NonNull
  private ItemObserver recordingListener;

  @Nullable
  private TimeZone timeZone;

  private boolean showHeader = false;

  public RecordingViewHolder(@NonNull View itemView, @NonNull Context context, boolean  showHeader, @Nullable TimeZone timeZone, @NonNull ItemObserver listener) {
    super(itemView);
    this.context = context;
    recordingListener = listener;
    // The stored zone is never null, falling back to the device default.
    this.timeZone = timeZone != null ? timeZone : TimeZone.getDefault();
    this.showHeader = showHeader;
  }

  private String formatDuration() {
    if (recording == null) {
      return "";
    }
    // A duration has no zone offset, so count from the epoch in UTC
    Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.ENGLISH);
    calendar.setTimeInMillis(0);
    // The lenient calendar rolls excess seconds into minutes and hours: 3725 s gives 01:02:05 and
    // 125 s gives 02:05, as a zero hour is left out. Hours count within a day, so 90000 s (25 h)
    // shows as 01:00:00.
    calendar.set(Calendar.SECOND, recording.getDuration());

    List<String> parts = new ArrayList<String>();

    if (calendar.get(Calendar.HOUR_OF_DAY) > 0) {
      int hour = calendar.get(Calendar.HOUR_OF_DAY);
      parts.add((hour >= 10) ? String.valueOf(hour) : "0" + String.valueOf(hour));
    }
    int minute = calendar.get(Calendar.MINUTE);
    parts.add((minute >= 10) ? String.valueOf(minute) : "0" + String.valueOf(minute));

    int seconds = calendar.get(Calendar.SECOND);
    parts.add((seconds >= 10) ? String.valueOf(seconds) : "0" + String.valueOf(seconds));

    return TextUtils.join(":", parts);
  }

  private void onCancel(DialogInterface dialogInterface, int position) {
    dialogInterface.cancel();
  }

  private boolean onMenuItemSelected(MenuItem item) {
    if (recording == null) {
      return false;
    }
    // Matches on the lower-cased titles that showMenu adds, so the strings there and here must
    // change together.
    switch (item.getTitle().toString().toLowerCase()) {
      case "delete":
        confirmDelete();
        break;
      case "play":
        // READY is checked again here, not only when the menu was built.
        if (recording.getParsedStatus() == Recording.Status.READY) {
          playRecording();
        }
    }
    return false;
  }

  private String formatStartTime() {
    if (recording == null) {
      return "";
    }
    SimpleDateFormat outputFormatter = new SimpleDateFormat(dateFormatPattern(), Locale.ENGLISH);
    // No zone is set on this parser, so the start string is read in the device's default zone.
    SimpleDateFormat inputFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    String result;
    try {
      Calendar calendar = Calendar.getInstance(timeZone);
      calendar.setTime(inputFormatter.parse(recording.getStart()));
      result = outputFormatter.format(calendar.getTime());
    } catch (ParseException e) {
      result = recording.getStart();
    }
    return result;
  }

  private void onDeleteConfirmed(DialogInterface dialogInterface, int position) {
    dialogInterface.dismiss();
    deleteRecording();
  }

  private void showMenu(View view) {
    if (recording == null) {
      return;
    }
    PopupMenu menu = new PopupMenu(context, view);

    if (recording.getParsedStatus() == Recording.Status.READY) {
      menu.getMenu().add("Play");
    }

    menu.getMenu().add("Delete");
    menu.setOnMenuItemClickListener(this::onMenuItemSelected);
    menu.show();
  }

  private void deleteRecording() {
    if (recording != null) {
      recordingListener.onDeleteRequested(recording);
    }
  }

  // Shorter date patterns for more recent recordings
  private String dateFormatPattern() {
    String result = "EE, MMMM d, yyyy, h:mm a";
    // If the start cannot be parsed, the full pattern with year is kept.
    try {
      long ageMillis = getAgeMillis();
      // Example: 3 days gives the weekday pattern, 30 days drops the year, 400 days keeps the full
      // default. Age is absolute, so a start less than a day in the future also reads as Today.
      if (ageMillis < 1000 * 60 * 60 * 24) {
        result = "'Today', h:mm a";
      } else if (ageMillis < DateUtils.WEEK_IN_MILLIS) {
        result = "EEEE, h:mm a";
      } else if (ageMillis < 1000L * 60 * 60 * 24 * 365) {
        result = "EE, MMMM d, h:mm a";
      }
    } catch (ParseException e) {
    }
    return result;
  }

  private long getAgeMillis() throws ParseException {
    if (recording == null) {
      return 0;
    }
    Calendar start = Calendar.getInstance(timeZone);
    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    start.setTime(df.parse(recording.getStart()));

    Calendar end = Calendar.getInstance(timeZone);
    // end holds the current instant; the absolute difference makes past and future starts count
    // alike.
    return Math.abs(end.getTimeInMillis() - start.getTimeInMillis());
  }

  private void confirmDelete() {

    if (recording == null) {
      return;
    }

    AlertDialog.Builder builder = new AlertDialog.Builder(context);

    // Cancelable, so a back press closes the dialog without deleting.
    builder.setCancelable(true);

    builder.setTitle(context.getString(R.string.recording_delete_title, recording.getTitle()));
    builder.setMessage(context.getString(R.string.recording_delete_question, recording.getTitle()));
    // Confirming dismisses the dialog and then forwards the recording to onDeleteRequested.
    builder.setPositiveButton(context.getString(R.string.recording_delete_positive), this::onDeleteConfirmed);
    builder.setNegativeButton(context.getString(R.string.recording_delete_negative), this::onCancel);

    AlertDialog dialog = builder.create();
    dialog.show();
  }

  private void playRecording() {
    if (recording != null) {
      recordingListener.onPlayRequested(recording);
    }
  }

  public void bind(@NonNull Recording item, @Nullable String header) {
    recording = item;

    // showHeader is fixed per holder, so the header is only ever made visible here, never hidden.
    if (showHeader) {
      View headerView = itemView.findViewById(R.id.header);
      TextView headerTitle = (TextView) itemView.findViewById(R.id.header_title);
      headerTitle.setText(header);
      headerView.setVisibility(View.VISIBLE);
    }

    ImageView logo = (ImageView) itemView.findViewById(R.id.logo);
    TextView title = (TextView) itemView.findViewById(R.id.title);
    TextView time = (TextView) itemView.findViewById(R.id.time);
    TextView duration = (TextView) itemView.findViewById(R.id.duration);
    ImageButton more = (ImageButton) itemView.findViewById(R.id.more);

    // The logo arrives as Base64 text and is decoded to bytes for Glide, which shows a placeholder
    // while loading.
    byte[] data = Base64.decode(item.getLogoData(), Base64.DEFAULT);
    Glide.with(context).asBitmap().load(data).apply(RequestOptions.placeholderOf(R.drawable.hoolalogo_transparent)).into(logo);

    title.setText(item.getTitle());
    time.setText(formatStartTime());
    duration.setText(formatDuration());
    // Returning true consumes the long press, so it does not also fire the click listener.
    itemView.setOnLongClickListener(view -> {
      showMenu(view);
      return true;
    });
    more.setOnClickListener(view -> showMenu(view));

    // Ready items play on a plain tap; for others the tap listener is removed so a recycled row
    // cannot play a previous recording.
    if (item.isReady()) {
      itemView.setOnClickListener(view -> {
        recordingListener.onPlayRequested(item);
      });
    } else {
      itemView.setOnClickListener(null);
      itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
    }
  }
}
