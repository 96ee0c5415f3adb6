/*
 * Shows one recording in a list with logo, title, an optional header and a start time. The time's
 * format depends on how far the start lies from now. bind stores the recording, installs a click
 * listener, loads the base64 logo and formats the time. formatDateTime parses the start text and
 * asks getDatePattern for an output pattern. getDatePattern measures the distance with
 * getAgeMillis and keeps a full date-and-time pattern when that fails.
 */
package com.renrivik.app.renrivik.guide.programs;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import app.recording.Recording;
import api.listener.ItemObserver;

import com.renrivik.app.renrivik.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class ProgramItemHolder extends RecyclerView.ViewHolder {
    @Nullable
    protected Recording programme;

    @NonNull
    protected Context context;

    @NonNull
    protected TimeZone timeZone;

    @Nullable
    private ItemObserver clickListener;

    /**
     * Fixed per holder; bind only ever makes the header visible and never hides it.
     */
    private boolean showHeader;

    public ProgramItemHolder(@NonNull View itemView, @NonNull Context context, @NonNull TimeZone timeZone, boolean showHeader, @Nullable ItemObserver clickListener) {
        super(itemView);
        this.context = context;
        this.timeZone = timeZone;
        this.clickListener = clickListener;
        this.showHeader = showHeader;
    }

    private String formatDateTime() {
        if (programme == null) {
            return "";
        }

        // The pattern is chosen per call, so the same recording can be shown differently as time
        // passes.
        SimpleDateFormat guideFormatter = new SimpleDateFormat(getDatePattern(programme), Locale.ENGLISH);
        SimpleDateFormat epgFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        try {
            Calendar date = Calendar.getInstance(timeZone);
            date.setTime(epgFormatter.parse(programme.getStart()));
            return guideFormatter.format(date.getTime());
        } catch (ParseException e) {
            return programme.getStart();
        }
    }

    private String getDatePattern(@NonNull Recording programme) {
        String datePattern = "yyyy-MM-dd HH:mm";

        try {
            // The age is an absolute distance, so a start 3 hours ago and one 3 hours ahead both
            // give 10800000 ms, below one day.
            long age = getAgeMillis(programme);
            // Thresholds are one day, seven days and 365 days in milliseconds, measured as elapsed
            // time rather than calendar days. A start 20 hours ago therefore still gets the
            // 'Today' label, and anything a year or more away keeps the full pattern.
            if (age < 86400000L) {
                datePattern = "'Today', HH:mm";
            } else if (age < 604800000L) {
                datePattern = "EEEE, HH:mm";
            } else if (age < 31536000000L) {
                datePattern = "MMMM, dd HH:mm";
            }
        } catch (ParseException ignored) {
            // keep the full date pattern
        } catch (NullPointerException ignored) {
            // keep the full date pattern
        }

        return datePattern;
    }

    private long getAgeMillis(@NonNull Recording programme) throws ParseException {
        SimpleDateFormat epgFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        Calendar start = Calendar.getInstance(timeZone);
        start.setTime(epgFormatter.parse(programme.getStart()));
        Calendar current = Calendar.getInstance(timeZone);

        // Both calendars use the holder's time zone, so the difference depends only on the parsed
        // instant and the current time.
        return Math.abs(current.getTimeInMillis() - start.getTimeInMillis());
    }

    public void bind(Recording programme) {
        this.programme = programme;
        itemView.setOnClickListener(v -> {
            // Checks the holder's recording and its ready state at click time; a null or unready
            // recording, or no observer, ignores the click.
            if (ProgramItemHolder.this.programme != null && ProgramItemHolder.this.programme.isReady() && clickListener != null) {
                clickListener.onPlayRequested(programme);
            }
        });

        ImageView logo = itemView.findViewById(R.id.logo);
        TextView title = itemView.findViewById(R.id.title);
        TextView time = itemView.findViewById(R.id.time);
        if (showHeader) {
            itemView.findViewById(R.id.header).setVisibility(View.VISIBLE);
        }

        String dateText = "";
        if (this.programme != null) {
            Glide.with(context)
                    .asBitmap().load(Base64.decode(programme.getLogoData(), Base64.DEFAULT))
                    .apply(RequestOptions.placeholderOf(R.drawable.hoolalogo_transparent))
                    .into(logo);

            title.setText(programme.getTitle());
            // Stays empty when no recording is bound, so the time view is always overwritten.
            dateText = formatDateTime();

        } else {
            logo.setImageBitmap(null);
            title.setText("");
        }
        time.setText(dateText);
    }
}
