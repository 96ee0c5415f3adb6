/*
 * Android service started by the scheduled alarm. Each start command begins a sync unless the
 * manager reports one in progress, and the manager made in onCreate lasts as long as this service
 * instance.
 */
package com.renrivik.lib.service.synchronizer;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

public class SynchronizationService extends Service {
    private SynchronizationManager manager;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.e("SERVICE", "ON BIND");
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("SERVICE", "ON CREATE");
        manager = new SynchronizationManager(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Log.e("SERVICE", "ON START");
        if (!manager.isSyncing()) {
            manager.startSync();
        }
        // Not sticky: if the process is killed, the system does not recreate the service, and the
        // next alarm starts it again.
        return START_NOT_STICKY;
    }


}
