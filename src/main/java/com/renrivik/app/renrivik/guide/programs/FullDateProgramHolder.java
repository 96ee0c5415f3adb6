/*
 * Shows one recording with logo, title, start time and description. Its bind replaces the parent's
 * entirely, so neither the parent's click wiring nor its age-based date pattern is used.
 * formatFullDate reads the stored recording and the inherited time zone, so bind must store the
 * recording before formatting.
 */
package com.renrivik.app.renrivik.guide.programs;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import app.recording.Recording;

import com.renrivik.app.renrivik.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Recording row that always shows the start as a full English date and time. It has no header and
 * no click handling.
 */
public class FullDateProgramHolder extends ProgramItemHolder {

    public FullDateProgramHolder(@NonNull View itemView, @NonNull Context context, @NonNull TimeZone timeZone) {
        // False and null turn off the parent's header and click support; this class's bind never
        // reads them anyway.
        super(itemView, context, timeZone, false, null);
    }

    private String formatFullDate() {
        if (programme == null) {
            return "";
        }

        SimpleDateFormat guideFormatter = new SimpleDateFormat("EE, MMMM d, yyyy, h:mm a", Locale.ENGLISH);
        // The start text is expected as year-month-day and 24-hour time with seconds; a string
        // that does not match makes parse throw.
        SimpleDateFormat epgFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        try {
            Calendar date = Calendar.getInstance(timeZone);
            date.setTime(epgFormatter.parse(programme.getStart()));
            return guideFormatter.format(date.getTime());
        } catch (ParseException e) {
            // An unparseable start is shown as its raw text instead of failing the bind.
            return programme.getStart();
        }
    }

    @Override
    public void bind(Recording programme) {
        // Set first because formatFullDate reads the field, not the argument.
        this.programme = programme;
        ImageView logo = itemView.findViewById(R.id.logo);
        TextView title = itemView.findViewById(R.id.title);
        TextView time = itemView.findViewById(R.id.time);
        TextView description = itemView.findViewById(R.id.desc);

        String descText = "";
        if (this.programme != null) {
            Glide.with(context)
                    .asBitmap().load(Base64.decode(programme.getLogoData(), Base64.DEFAULT))
                    .apply(RequestOptions.placeholderOf(R.drawable.hoolalogo_transparent))
                    .into(logo);

            title.setText(programme.getTitle());
            time.setText(formatFullDate());
            // Only a present recording supplies description text; otherwise the description is set
            // to an empty string.
            descText = programme.getDescription();
        } else {
            logo.setImageBitmap(null);
            title.setText(null);
            time.setText("");
        }
        description.setText(descText);
    }
}
