/*
 * Runs one sync chain and tracks whether it is still running through the package-visible syncing
 * flag, which the callbacks clear. syncGuide sends one guide request per missing day, each with
 * its own DayGuideCallback. Database work runs on short-lived threads: hasGuideForDay waits for
 * its thread, removeOldEntries does not.
 */
package com.renrivik.lib.service.synchronizer;

import android.content.Context;
import android.util.Log;

import app.cache.programme.Programme;
import app.details.ChannelDetails;
import app.download.ContentRepository;
import app.download.UserRepository;

import com.renrivik.lib.model.database.Database;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;

/**
 * One sync loads the user, fetches details, then fetches guide days missing from the database.
 * syncing is set in startSync and cleared by DayGuideCallback once every missing day has answered,
 * or earlier when a step fails or there is nothing to fetch.
 */
public class SynchronizationManager {
    private Database database;

    UserRepository userRepository;
    /**
     * The service reads this to skip a start while a chain is running. If no callback ever
     * answers, it stays true and every later start is skipped.
     */
    boolean syncing = false;
    private ContentRepository contentRepository;

    public SynchronizationManager(Context context) {
        this.database = Database.getInstance(context);
        this.userRepository = new UserRepository(context, SynchronizationManager.class.getCanonicalName());
        this.contentRepository = new ContentRepository(context, SynchronizationManager.class.getCanonicalName());
    }

    private List<String> getWeekDates(ChannelDetails channelDetails) {
        List<String> result = new ArrayList<>();

        // Dates are computed in the user's time zone, starting from the current instant rather
        // than midnight. Each step adds 86,400,000 ms, and 6 days (518,400,000) still fits in an
        // int.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(channelDetails.getUser().getTimezone()));
        long todayStartTime = calendar.getTimeInMillis();

        for (int i = 0; i < 7; i++) {
            calendar.setTimeInMillis(todayStartTime + i * 24 * 60 * 60 * 1000);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            format.setTimeZone(calendar.getTimeZone());
            result.add(format.format(calendar.getTime()));
        }
        return result;
    }

    private List<String> filterMissingDates(List<String> dates) {
        List<String> result = new ArrayList<>();
        for (String date : dates) {
            if (!hasGuideForDay(date)) {
                result.add(date);
            }
        }
        return result;
    }

    void removeOldEntries(TimeZone timeZone) {
        Calendar cal = Calendar.getInstance(timeZone);
        // 172,800,000 ms is 48 h, so the cutoff is the calendar date two days back in the given
        // zone.
        cal.setTimeInMillis(cal.getTimeInMillis() - 172800000L);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        format.setTimeZone(timeZone);
        String cutoffDate = format.format(cal.getTime());
        // The query and delete run on a new thread, and the method returns before they finish.
        new Thread(() -> {
            List<Programme> list = database.programmeDao().getBeforeDate(cutoffDate);
            database.programmeDao().delete(list.toArray(new Programme[0]));
        }).start();
    }

    void syncGuide(ChannelDetails channelDetails) {
        Log.d(SynchronizationManager.class.getName(), "TV Guide synchronization");
        List<String> weekList = getWeekDates(channelDetails);
        List<String> filtered = filterMissingDates(weekList);
        List<String> fetched = new ArrayList<>();
        Log.e(SynchronizationManager.class.getName(), "Need guide for " + filtered.size() + " days");
        // With no day missing no callback will answer, so the sync ends here.
        if (filtered.isEmpty()) {
            syncing = false;
        }
        // All requests go out at once. fetched starts empty and is shared by every
        // DayGuideCallback made here, and each callback checks it against filtered.
        for (String date : filtered) {
            contentRepository.fetchGuide(channelDetails, date, new DayGuideCallback(this, fetched, date, filtered, channelDetails));
        }
    }

    /*
     * Detect if there is some TV guide for day specified by date parameter
     */
    private boolean hasGuideForDay(String date) {
        AtomicReference<Boolean> result = new AtomicReference<>();
        // join blocks the caller until the count finishes, so filterMissingDates checks the seven
        // days one after another.
        Thread thread = new Thread(() -> result.set(database.programmeDao().countProgrammes(date) > 0));
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            // An interrupted wait counts as no guide, so that day is fetched again.
            result.set(false);
        }
        return result.get();

    }

    private void startUserSync() {
        UserSyncCallback resultCallback = new UserSyncCallback(this);
        userRepository.loadDetails(resultCallback);
    }

    public boolean isSyncing() {
        return syncing;
    }

    public void startSync() {
        // The flag is set before the first request, so a start command arriving meanwhile does not
        // begin a second chain.
        syncing = true;
        Log.e(SynchronizationManager.class.getName(),"syncronization started");
        startUserSync();
    }
}
