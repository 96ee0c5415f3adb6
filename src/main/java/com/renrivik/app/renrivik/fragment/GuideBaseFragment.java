/*
 * Shared day picking for guide screens: fillDays builds seven day entries in the account's time
 * zone, setUpSpinner shows their labels, and DaySpinnerListener reports a new choice through
 * onDaySelected. Subclasses define what loading a day means.
 */
package com.renrivik.app.renrivik.fragment;

import android.widget.ArrayAdapter;
import android.widget.Spinner;

import api.request.ItemUpdateCallback;

import com.renrivik.app.renrivik.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public abstract class GuideBaseFragment extends ContentFragment implements ItemUpdateCallback {

    protected Spinner daySpinner;
    protected String selectedDay;
    /**
     * Maps a label (Today, Tomorrow, a weekday name) to its yyyy-MM-dd date; LinkedHashMap keeps
     * insertion order, so key order equals spinner position.
     */
    protected Map<String, String> daysMap = new LinkedHashMap<>();

    protected Calendar daysFromToday(int offset) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(content.getUser().getTimezone()));
        // The offset is multiplied in int milliseconds; the 0 to 6 used by fillDays stays in
        // range, 6 giving 518,400,000.
        calendar.setTimeInMillis(calendar.getTimeInMillis() + offset * 24 * 60 * 60 * 1000);
        return calendar;
    }

    protected abstract void onDaySelected(String day);

    protected void setUpSpinner() {
        if (daySpinner == null) {
            return;
        }

        String[] data = daysMap.keySet().toArray(new String[0]);

        ArrayAdapter dataAdapter = new ArrayAdapter(activity.getApplicationContext(), R.layout.spinner_item_light, data);
        dataAdapter.setDropDownViewResource(R.layout.spinner_item);

        daySpinner.setAdapter(dataAdapter);
        daySpinner.setOnItemSelectedListener(new DaySpinnerListener(this));
    }

    protected void fillDays() {
        SimpleDateFormat sdfName = new SimpleDateFormat("EEEE", Locale.ENGLISH);
        SimpleDateFormat sdfLogic = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

        for (int i = 0; i < 7; i++) {
            Calendar dayTime = daysFromToday(i);
            String text;

            if (i == 0) {
                text = "Today";
            } else if (i == 1) {
                text = "Tomorrow";
            } else {
                text = sdfName.format(dayTime.getTime());
            }

            // Weekday names for offsets 2 to 6 are distinct and never Today or Tomorrow, so seven
            // keys result; a second call rewrites values under the same keys.
            daysMap.put(text, sdfLogic.format(dayTime.getTime()));
        }
    }
}
