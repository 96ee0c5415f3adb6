/*
 * Registers a repeating alarm that starts SynchronizationService, and only when none is found
 * already. setup looks up a PendingIntent with FLAG_NO_CREATE and schedules only if the lookup
 * returns null. The lookup and the scheduling must use the same intent and request code 0, or the
 * lookup misses the alarm set earlier.
 */
package com.renrivik.lib.service.synchronizer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AlarmScheduler {

    private Context context;

    public AlarmScheduler(Context context) {
        this.context = context;
    }

    /**
     * Any failure in the lookup counts as already scheduled, so setup then schedules nothing.
     */
    private boolean isScheduled(Intent intent) {
        try {
            return PendingIntent.getService(this.context, 0, intent, PendingIntent.FLAG_NO_CREATE) != null;
        } catch (Exception e) {
            return true;
        }
    }

    private void schedule(Intent intent) {
        try {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // The first run is one hour plus a random 0–12 h offset from now, so a 3 h offset puts
            // it 4 h ahead. Later runs repeat about every 6 h (21,600,000 ms), and the system may
            // batch them.
            long firstExecution = System.currentTimeMillis() + 1000*60*60 + randomDelay();
            if (alarmManager != null) {
                alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, firstExecution, 1000*60*60*6, pendingIntent);
                Log.d(getClass().getName(), "Synchronization service setup successfully");
            } else {
                Log.e(getClass().getName(), "AlarmManager not found");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private long randomDelay() {
        double lower = 0;
        // 12 h is 43,200,000 ms, which fits in an int before it is widened to double.
        double upper = 1000*60*60*12;
        // delay random  between (0 - 12h)
        return Math.round(lower + (Math.random() * (upper - lower)));
    }

    public void setup() {
        Intent synchronizerService = new Intent(context, SynchronizationService.class);
        if (!isScheduled(synchronizerService)) {
            schedule(synchronizerService);
        } else {
            Log.d(AlarmScheduler.class.getName(), "Synchronization service is already setup");
        }
    }

}
