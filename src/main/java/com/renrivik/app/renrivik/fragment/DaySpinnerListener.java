/*
 * Turns a spinner selection into a day change, calling onDaySelected only when the chosen date
 * differs from selectedDay.
 */
package com.renrivik.app.renrivik.fragment;

import android.view.View;
import android.widget.AdapterView;

class DaySpinnerListener implements AdapterView.OnItemSelectedListener {
    final GuideBaseFragment fragment;

    DaySpinnerListener(GuideBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes map keys in insertion order, the same array setUpSpinner gave the
        // adapter; position 2, for example, is the day after tomorrow.
        String key = fragment.daysMap.keySet().toArray(new String[0])[position];
        String day = fragment.selectedDay;

        if (fragment.daysMap.containsKey(key)) {
            day = fragment.daysMap.get(key);
        }

        if (day != null && fragment.selectedDay != null && !day.equals(fragment.selectedDay)) {
            fragment.onDaySelected(day);
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
