/*
 * Robolectric tests of the TV guide and the single-channel guide. They cover the seven-day picker,
 * the time slots, the first programme shown per channel from a chosen time, opening a channel, and
 * planning recordings. Expected cell texts are worked out independently from the programmes the
 * app stored in its database, read off the main thread, and compared with laid-out RecyclerView
 * rows. Dates and times are formatted in the Europe/Oslo zone, the zone the guide is asserted to
 * label itself with, so that timestamps compare correctly as strings.
 */
package com.renrivik.app.renrivik.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;
import app.cache.programme.Programme;
import com.renrivik.app.renrivik.AppTest;
import com.renrivik.app.renrivik.R;
import com.renrivik.app.renrivik.activity.MainActivity;
import com.renrivik.lib.model.database.Database;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class GuideTest extends AppTest {
    /**
     * Zone for every expected date and time; the same id is asserted as the guide's timezone
     * label.
     */
    static final TimeZone OSLO = TimeZone.getTimeZone("Europe/Oslo");

    /**
     * A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe; the
     * English locale keeps weekday names such as the spinner's third entry fixed.
     */
    static String format(String pattern, long millis) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        format.setTimeZone(OSLO);
        return format.format(millis);
    }

    /** What the first guide cell of a channel must show from the given time: the first stored programme not ended by then. */
    String firstFrom(String code, String day, String time) throws Exception {
        // A programme from the previous evening can still be on air after midnight, so the stored
        // day 12 hours earlier is read too: a day parsed at midnight minus 43200000 ms lands at
        // noon of the day before.
        String before = format("yyyy-MM-dd", new SimpleDateFormat("yyyy-MM-dd").parse(day).getTime() - 43200000L);
        // The earlier day's list comes first, and the loop below relies on programmes being met in
        // time order.
        List<Programme> all = Executors.newSingleThreadExecutor().submit(() -> {
            List<Programme> stored = Database.getInstance(app).programmeDao().getProgrammesForDay(code, before);
            stored.addAll(Database.getInstance(app).programmeDao().getProgrammesForDay(code, day));
            return stored;
        }).get();
        for (Programme p : all) {
            // Stop stamps and day plus time share a zero-padded year-month-day hour-minute layout,
            // so string order is time order; a programme stopping exactly at the time counts as
            // ended.
            if (p.getStop().compareTo(day + " " + time) > 0) {
                // Characters 11 to 16 of a start stamp are its HH:mm, so the expected cell reads
                // as the start time, a space, then the title.
                return p.getStart().substring(11, 16) + " " + p.getTitle();
            }
        }
        // No stored programme runs past the time, so an empty cell is expected.
        return "";
    }

    MainActivity openGuide() throws Exception {
        loggedIn("ann@example.org", "Active");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> main.getCurrentFragment() instanceof WatchNowFragment);
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_tvguide);
        // The guide must list all three channels before the test goes on.
        idleUntil(() -> main.getCurrentFragment() instanceof TvGuideFragment
                && laidOut(main, R.id.channels_list, 400).getAdapter() != null
                && laidOut(main, R.id.channels_list, 400).getAdapter().getItemCount() == 3);
        return main;
    }

    @Test
    public void tvGuideShowsSevenDaysSlotsAndEveryChannelFromTheSelectedTime() throws Exception {
        MainActivity main = openGuide();
        long now = System.currentTimeMillis();
        String today = format("yyyy-MM-dd", now);
        Spinner days = main.findViewById(R.id.days_spinner);
        // Seven entries: Today, Tomorrow, then weekday names, the third checked as the Oslo
        // weekday two days ahead.
        assertEquals(7, days.getCount());
        assertEquals("Today", days.getItemAtPosition(0));
        assertEquals("Tomorrow", days.getItemAtPosition(1));
        assertEquals(format("EEEE", now + 2 * 86400000L), days.getItemAtPosition(2));
        assertEquals("Europe/Oslo", text(main.findViewById(R.id.hours_list).getRootView(), R.id.timezone));
        RecyclerView hours = laidOut(main, R.id.hours_list, 400);
        String time = format("HH:mm", now);
        assertTrue(hours.getAdapter().getItemCount() >= 48);
        // the slot of the time the guide opened at is the selected one, shown in orange
        String selected = null;
        // Only laid-out children are scanned, so the selected slot must be among the first visible
        // ones; if several were orange, the last one would win.
        for (int i = 0; i < hours.getChildCount(); i++) {
            TextView slot = (TextView) hours.getChildAt(i);
            if (slot.getCurrentTextColor() == main.getResources().getColor(R.color.hoola_orange)) {
                selected = slot.getText().toString();
            }
        }
        // The time was read after the guide opened, so the previous minute is accepted as well;
        // the slot found is passed as the failure message.
        assertTrue(selected, time.equals(selected) || format("HH:mm", now - 60000).equals(selected));

        RecyclerView rows = laidOut(main, R.id.channels_list, 400);
        assertEquals(firstFrom("news", today, time), text(rows.getChildAt(0), R.id.programme_1));
        assertEquals(firstFrom("movies", today, time), text(rows.getChildAt(2), R.id.programme_1));

        ((TvGuideFragment) main.getCurrentFragment()).onHourSelected("20:00");
        rows = laidOut(main, R.id.channels_list, 400);
        assertEquals(firstFrom("sport", today, "20:00"), text(rows.getChildAt(1), R.id.programme_1));

        // Position 1 of the spinner is Tomorrow; its listener is invoked by hand rather than
        // through a selection change.
        days.getOnItemSelectedListener().onItemSelected(days, null, 1, 1);
        String tomorrow = format("yyyy-MM-dd", now + 86400000L);
        // The wait ends when the second cell of the first row starts at hour 00, showing
        // tomorrow's rows have replaced today's; the first cell is then expected from midnight.
        idleUntil(() -> laidOut(main, R.id.channels_list, 400).getAdapter().getItemCount() == 3
                && text(laidOut(main, R.id.channels_list, 400).getChildAt(0), R.id.programme_2).startsWith("00:"));
        rows = laidOut(main, R.id.channels_list, 400);
        assertEquals(firstFrom("news", tomorrow, "00:00"), text(rows.getChildAt(0), R.id.programme_1));

        // Tapping a row opens that channel's guide and passes both its channel code and the day
        // currently chosen, here tomorrow.
        rows.getChildAt(1).performClick();
        assertTrue(main.getCurrentFragment() instanceof ChannelGuideFragment);
        assertEquals("sport", main.getCurrentFragment().getArguments().getString("channel"));
        assertEquals(tomorrow, main.getCurrentFragment().getArguments().getString("day"));
    }

    @Test
    public void channelGuideListsTheDayScrolledToNowAndPlansARecording() throws Exception {
        MainActivity main = openGuide();
        // Row 0 is the news channel, as the earlier guide test shows.
        laidOut(main, R.id.channels_list, 400).getChildAt(0).performClick();
        idleUntil(() -> laidOut(main, R.id.programmes_list, 400).getAdapter() != null
                && laidOut(main, R.id.programmes_list, 400).getAdapter().getItemCount() > 0);
        String today = format("yyyy-MM-dd", System.currentTimeMillis());
        List<Programme> day = Executors.newSingleThreadExecutor()
                .submit(() -> Database.getInstance(app).programmeDao().getProgrammesForDay("news", today)).get();
        RecyclerView programmes = laidOut(main, R.id.programmes_list, 400);
        // One list item per stored programme of today.
        assertEquals(day.size(), programmes.getAdapter().getItemCount());
        assertEquals("Renrivik News", ((TextView) main.findViewById(R.id.channel_name)).getText().toString());
        String now = format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());
        int onAir = 0;
        // Finds the programme on air now, whose start is before now and whose stop is after it;
        // the test needs such a programme to exist.
        while (!(day.get(onAir).getStart().compareTo(now) < 0 && day.get(onAir).getStop().compareTo(now) > 0)) {
            onAir++;
        }
        int expected = onAir;
        idleUntil(() -> {
            LinearLayoutManager layout = (LinearLayoutManager) laidOut(main, R.id.programmes_list, 400).getLayoutManager();
            // The list must have scrolled so the on-air item is visible, and off the top exactly
            // when that item is not the first. For example, index 5 needs the first visible item
            // to be between 1 and 5 and the last visible at least 5; index 0 needs the first
            // visible to be 0.
            return layout.findFirstVisibleItemPosition() > 0 == expected > 0
                    && layout.findFirstVisibleItemPosition() <= expected && expected <= layout.findLastVisibleItemPosition();
        });

        // tomorrow's first programme lies ahead: plan it
        Spinner days = main.findViewById(R.id.days_spinner);
        days.getOnItemSelectedListener().onItemSelected(days, null, 1, 1);
        idleUntil(() -> {
            RecyclerView list = main.findViewById(R.id.programmes_list);
            // Scrolled to the top on each pass because the list may keep its earlier position;
            // tomorrow's first row must start at 00:00.
            list.scrollToPosition(0);
            return laidOut(main, R.id.programmes_list, 400).getChildCount() > 0
                    && text(list.getChildAt(0), R.id.hour).equals("00:00");
        });
        String tomorrow = format("yyyy-MM-dd", System.currentTimeMillis() + 86400000L);
        List<Programme> next = Executors.newSingleThreadExecutor()
                .submit(() -> Database.getInstance(app).programmeDao().getProgrammesForDay("news", tomorrow)).get();
        int recordable = 0;
        // Index of the first recordable programme tomorrow and, below, of the first that is not
        // recordable; both must exist.
        while (!next.get(recordable).isRecordable()) {
            recordable++;
        }
        int refused = 0;
        while (next.get(refused).isRecordable()) {
            refused++;
        }

        // the service refuses a programme that cannot be recorded, and the button comes back
        View row = row(main, refused);
        row.findViewById(R.id.recording).performClick();
        idleUntil(() -> "Recording planning has failed".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure toast the recording button is visible again.
        assertEquals(View.VISIBLE, row.findViewById(R.id.recording).getVisibility());

        row(main, recordable).findViewById(R.id.recording).performClick();
        idleUntil(() -> "Recording was planned successfully".equals(ShadowToast.getTextOfLatestToast()));
        // the recordings are fetched again and stored with the new one
        assertEquals(next.get(recordable).getTitle(), Executors.newSingleThreadExecutor()
                .submit(() -> Database.getInstance(app).recordingDao().getRecording(1).getTitle()).get());
    }

    /**
     * Scrolls to the position and lays the list out again so findViewHolderForAdapterPosition
     * finds a bound holder; it returns null for items off screen.
     */
    static View row(MainActivity main, int position) {
        RecyclerView list = main.findViewById(R.id.programmes_list);
        list.scrollToPosition(position);
        laidOut(main, R.id.programmes_list, 400);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
