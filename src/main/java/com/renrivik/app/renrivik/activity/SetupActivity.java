/*
 * Shows the setup layout, schedules alarms through the application context, then has a user
 * repository load details with a callback that holds this activity. startActivityAfterDelay posts
 * a delayed switch to another activity on the calling thread's looper.
 */
package com.renrivik.app.renrivik.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import app.download.UserRepository;

import com.renrivik.app.renrivik.R;
import com.renrivik.lib.service.synchronizer.AlarmScheduler;

public class SetupActivity extends Activity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_setup);

        (new AlarmScheduler(this.getApplicationContext())).setup();

        UserRepository repository = new UserRepository(this);
        // The no-argument Handler binds to the main thread's looper here in onCreate, so work the
        // repository posts to it runs on the UI thread.
        repository.loadDetailsPosted(new SetupCallback(this), new Handler());
    }

    // Opens the given activity after one second and closes this one.
    final void startActivityAfterDelay(final Class toActivity)
    {
        final Intent intent = new Intent(this, toActivity);

        Runnable runnable = () -> {
            startActivity(intent);
            // Finishing after starting removes this screen from the back stack.
            finish();
        };

        // The Handler binds to the calling thread's looper, so callers must be on a looper thread
        // such as the main thread.
        Handler handler = new Handler();
        handler.postDelayed(runnable, 1000L);
    }

}
