/*
 * Renders one programme row with start hour, title and category, styled by whether the programme
 * is running, over or still to come. bind stores the programme first; formatHour and
 * applyTimeStyling then read it from the field. A tap on the record button hides it, shows the
 * spinner and hands a RecordingCallback to a new RecordingRepository; the callback later hides the
 * spinner and, only on failure, shows the button again.
 */
package com.renrivik.app.renrivik.viewholder;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.cache.programme.Programme;
import app.details.ChannelDetails;
import app.download.RecordingRepository;

import com.renrivik.app.renrivik.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class ProgrammeItemViewHolder extends RecyclerView.ViewHolder {

  /**
   * context and progressBar are package-private because RecordingCallback reads them directly.
   */
  Context context;
  ProgressBar progressBar;
  private TextView hourView;
  private TextView titleView;
  private Button recordButton;
  private TimeZone timeZone;
  private Programme programme;
  private TextView categoryView;
  private ChannelDetails details;

  public ProgrammeItemViewHolder(View view, Context context, TimeZone timeZone, ChannelDetails details) {
    super(view);
    this.context = context;
    hourView = (TextView) view.findViewById(R.id.hour);
    titleView = (TextView) view.findViewById(R.id.title);
    recordButton = (Button) view.findViewById(R.id.recording);
    progressBar = (ProgressBar) view.findViewById(R.id.progress);
    this.timeZone = timeZone;

    categoryView = (TextView) view.findViewById(R.id.category);
    this.details = details;
    // Tints the spinner's indeterminate drawable orange by multiplying its colours.
    progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(context, R.color.hoola_orange), android.graphics.PorterDuff.Mode.MULTIPLY);
  }

  // Highlights the running programme, dims past ones and offers recording for upcoming ones
  private void applyTimeStyling()  {
    try {
      SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
      // With no zone set, the parser and calendars use the device's default zone.
      if (this.timeZone != null) {
        inputFormat.setTimeZone(this.timeZone);
      }
      Calendar startCalendar = this.timeZone != null ? Calendar.getInstance(this.timeZone) : Calendar.getInstance();
      Calendar stopCalendar = this.timeZone != null ? Calendar.getInstance(this.timeZone) : Calendar.getInstance();
      Calendar todayCalendar = this.timeZone != null ? Calendar.getInstance(this.timeZone) : Calendar.getInstance();

      // getInstance holds the current instant, so currentTime is now in milliseconds whatever zone
      // was chosen.
      long currentTime = todayCalendar.getTimeInMillis();
      startCalendar.setTime(inputFormat.parse(programme.getStart()));
      stopCalendar.setTime(inputFormat.parse(programme.getStop()));

      long startTime = startCalendar.getTimeInMillis();
      long stopTime = stopCalendar.getTimeInMillis();

      // Bounds are strict: when now equals start or stop, neither running nor past matches and the
      // row gets the upcoming style. Example: start 20:00, stop 21:00, now 20:30 gives the running
      // style; now 21:30 gives the past one.
      if ((startTime < currentTime) && (currentTime < stopTime)) {
        // Each branch sets alpha, button visibility and all three colours, since a recycled holder
        // still carries the previous row's styling.
        itemView.setAlpha(1.0f);
        recordButton.setVisibility(View.GONE);
        titleView.setTextColor(ContextCompat.getColor(context, R.color.hoola_orange));
        categoryView.setTextColor(ContextCompat.getColor(context, R.color.hoola_orange));
        hourView.setTextColor(ContextCompat.getColor(context, R.color.hoola_orange));
      } else if (stopTime < currentTime) {
        itemView.setAlpha(0.5f);
        recordButton.setVisibility(View.GONE);
        titleView.setTextColor(ContextCompat.getColor(context, R.color.darker_light));
        categoryView.setTextColor(ContextCompat.getColor(context, R.color.darker_light9));
        hourView.setTextColor(ContextCompat.getColor(context, R.color.darker_light));
      } else {
        itemView.setAlpha(1.0f);
        recordButton.setVisibility(View.VISIBLE);
        titleView.setTextColor(ContextCompat.getColor(context, R.color.darker_light));
        categoryView.setTextColor(ContextCompat.getColor(context, R.color.darker_light9));
        hourView.setTextColor(ContextCompat.getColor(context, R.color.darker_light));
      }
    } catch (ParseException e) {
      // An unparseable start or stop is styled like an upcoming programme, with the record button
      // shown.
      itemView.setAlpha(1.0f);
      recordButton.setVisibility(View.VISIBLE);
      titleView.setTextColor(ContextCompat.getColor(context, R.color.darker_light));
      categoryView.setTextColor(ContextCompat.getColor(context, R.color.darker_light9));
      hourView.setTextColor(ContextCompat.getColor(context, R.color.darker_light));
    }
  }

  private void startRecording(View view) {
    // view is the record button, as only recordButton's listener calls this; it stays hidden
    // unless the callback reports failure.
    view.setVisibility(View.GONE);
    progressBar.setVisibility(View.VISIBLE);

    RecordingRepository recordingRepository = new RecordingRepository(context);

    recordingRepository.requestRecording(details, programme, new RecordingCallback(this, view));
  }

  private String formatHour() {
    // Stays empty when there is no programme or the fallback finds no space.
    String result = "";
    if (programme != null) {
      try {
        // Neither formatter gets a zone, so both use the device default and a start ending in
        // 18:30:00 shows as 18:30.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        SimpleDateFormat postFormater = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        Calendar calendar = Calendar.getInstance(timeZone);
        calendar.setTime(df.parse(programme.getStart()));
        result = postFormater.format(calendar.getTime());
      } catch (Exception e) {
        // Any failure in the try, not just parsing, falls back to the text after the first space,
        // e.g. 18:30:00 with seconds kept.
        String[] parts = programme.getStart().split(" ");
        if (parts.length > 1) {
          result = parts[1];
        }
      }
    }
    return result;
  }

  public void bind(Programme aProgramme) {
    this.programme = aProgramme;
    hourView.setText(formatHour());
    titleView.setText(programme.getTitle());
    categoryView.setText(programme.getCategory());

    // Set on every bind; the lambda reads the programme field, so a click records whatever
    // programme is bound at that moment.
    recordButton.setOnClickListener(view -> startRecording(view));

    applyTimeStyling();
  }
}
