/*
 * Receives the answer for one guide day and decides when the whole guide sync is done. All
 * callbacks made by one syncGuide call share the fetchedDays list and the allDays list of missing
 * days. Each answer, success or error, adds its day, and the answer that completes the set clears
 * the manager's syncing flag.
 */
package com.renrivik.lib.service.synchronizer;

import android.util.Log;

import app.details.ChannelDetails;
import app.model.MediaItem;
import api.request.IndexedItemCallback;

import java.util.List;
import java.util.TimeZone;

class DayGuideCallback implements IndexedItemCallback {
    final SynchronizationManager manager;
    final List fetchedDays;
    final String day;
    final List allDays;
    final ChannelDetails user;

    DayGuideCallback(SynchronizationManager synchronizationManager, List fetchedDays, String day, List allDays, ChannelDetails user) {
        this.manager = synchronizationManager;
        this.fetchedDays = fetchedDays;
        this.day = day;
        this.allDays = allDays;
        this.user = user;
    }

    @Override
    public void onIndexedError(int status, String message) {
        fetchedDays.add(day);
        Log.e(DayGuideCallback.class.getName(), "Day: " + day + " status " + status);
        if (fetchedDays.containsAll(allDays)) {
            manager.syncing = false;
            Log.d(DayGuideCallback.class.getName(), "TV Guide synchronized");
            Log.d(DayGuideCallback.class.getName(), "Synchronization finished");
        }
    }

    @Override
    public void onIndexedItems(int status, List<MediaItem> items) {
        fetchedDays.add(day);
        Log.d(DayGuideCallback.class.getName(), "Day: " + day + " status " + status);
        // Old entries are pruned only on this success path. With three missing days, the third
        // answer to arrive ends the sync, and if that answer is an error nothing is removed.
        if (fetchedDays.containsAll(allDays)) {
            manager.removeOldEntries(TimeZone.getTimeZone(user.getUser().getTimezone()));
            manager.syncing = false;
            Log.d(DayGuideCallback.class.getName(), "TV Guide synchronized");
            Log.d(DayGuideCallback.class.getName(), "Synchronization finished");
        }
    }
}
