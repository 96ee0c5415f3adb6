/*
 * Entry screen with two buttons: one opens SignUpActivity and the other LoginActivity. Either
 * choice finishes this activity, so back does not return here.
 */
package com.renrivik.app.renrivik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.renrivik.app.renrivik.R;

public class LandingActivity extends AppCompatActivity {
  Button trialButton;
  Button loginButton;

  private void openActivity(Class targetClass) {
    startActivity(new Intent(this, targetClass));
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_landing);

    trialButton = (Button) findViewById(R.id.trial_button);
    loginButton = (Button) findViewById(R.id.log_in_button);
  }

  @Override
  protected void onStart() {
    super.onStart();

    // Listeners are attached in onStart, after onCreate has bound both buttons.
    trialButton.setOnClickListener(view -> openActivity(SignUpActivity.class));

    loginButton.setOnClickListener(view -> openActivity(LoginActivity.class));
  }
}
