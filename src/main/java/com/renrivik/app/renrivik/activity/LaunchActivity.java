/*
 * Startup screen that shows the app version, sets up the AlarmScheduler, and asks UserRepository
 * to load stored user details for a LaunchCallback. openActivity starts a target screen and
 * finishes this one.
 */
package com.renrivik.app.renrivik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import app.download.UserRepository;

import com.renrivik.app.renrivik.R;
import com.renrivik.lib.service.synchronizer.AlarmScheduler;

public class LaunchActivity extends AppCompatActivity {
  TextView versionText;

  final void openActivity(Class targetClass) {
    startActivity(new Intent(this, targetClass));
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_launch);

    versionText = (TextView) findViewById(R.id.app_version);
  }

  @Override
  protected void onStart() {
    super.onStart();

    versionText.setText("v1.1.3");

    new AlarmScheduler(getApplicationContext()).setup();

    // The Handler is created here on the UI thread, so anything posted to it runs there.
    new UserRepository(this).loadDetailsPosted(new LaunchCallback(this), new Handler());
  }
}
