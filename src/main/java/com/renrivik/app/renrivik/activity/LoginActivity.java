/*
 * Login screen: onStart watches both inputs, shows any "START_MESSAGE" toast, prefills the "email"
 * extra, and fills autocomplete from saved emails on a worker thread. It also asks UserRepository
 * to load details into a LoginCallback. Submitting swaps the button for a progress bar and calls
 * UserRepository.login with this activity as TaskCallback. onResult opens MainActivity, and
 * onAccountDisabled forwards the email to ConfirmEmailActivity. onError restores the button and
 * explains the failure.
 */
package com.renrivik.app.renrivik.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import api.result.TaskCallback;

import app.details.ChannelDetails;
import app.username.Username;
import app.download.UserRepository;

import com.renrivik.app.renrivik.R;
import com.renrivik.lib.model.database.Database;

import java.util.List;

public class LoginActivity extends AppCompatActivity implements TaskCallback {
  AutoCompleteTextView emailInput;
  EditText passwordInput;
  Button submitButton;

  /**
   * One watcher instance is shared by both inputs and is given this activity.
   */
  private TextWatcher textWatcher = new LoginTextWatcher(this);

  private ProgressBar progressBar;
  private TextView signUpLink;
  private TextView failFeedback;

  private String lastEmail;

  /**
   * Finishing removes the login form from the back stack.
   */
  void openActivity(Class targetClass) {
    startActivity(new Intent(this, targetClass));
    finish();
  }

  private void populateEmailSuggestions(String[] email_addresses) {
    ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.autocomplete_dropdown_item, email_addresses);

    emailInput.setAdapter(adapter);
  }

  /**
   * Returns true only if a network whose type name is WIFI or MOBILE, case ignored, is connected.
   * Other types do not count, and with no ConnectivityManager the empty array gives false.
   */
  private boolean isNetworkAvailable() {
    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

    NetworkInfo[] activeNetwork;

    if (cm != null) {
      activeNetwork = cm.getAllNetworkInfo();
    } else {
      activeNetwork = new NetworkInfo[0];
    }

    boolean wifiAvailable = false;
    boolean mobileAvailable = false;

    for (NetworkInfo info : activeNetwork) {
      if (info.getTypeName().equalsIgnoreCase("WIFI") && info.isConnected()) {
        wifiAvailable = true;
      }

      if (info.getTypeName().equalsIgnoreCase("MOBILE") && info.isConnected()) {
        mobileAvailable = true;
      }
    }

    return wifiAvailable || mobileAvailable;
  }

  private void attemptLogin() {
    submitButton.setVisibility(View.GONE);
    progressBar.setVisibility(View.VISIBLE);

    String email = emailInput.getText().toString().trim();
    // Kept for onAccountDisabled, since the field may change while the request runs.
    lastEmail = email;

    String password = passwordInput.getText().toString();

    // The outcome arrives through onResult, onError or onAccountDisabled on this activity.
    new UserRepository(this).login(email, password, this);

    // The email is stored whether or not the login later succeeds.
    rememberEmail(email);
  }

  private void rememberEmail(final String email) {
    // Database writes run on a new thread to keep them off the UI thread.
    new Thread(() -> Database.getInstance(LoginActivity.this).usernameDao().insert(new Username(email))).start();
  }

  @Override
  public void onAccountDisabled() {
    // Falls back to the field's current text only if no attempt has stored an email yet.
    String email = lastEmail == null ? emailInput.getText().toString().trim() : lastEmail;

    Intent i = new Intent(LoginActivity.this, ConfirmEmailActivity.class);
    i.putExtra("email", email);
    startActivity(i);
    finish();
  }

  @Override
  public void onResult(ChannelDetails details) {
    openActivity(MainActivity.class);
  }

  @Override
  public void onError(String cause) {
    // The message depends on connectivity at the time of the error, not on cause: offline gives
    // the connection message, anything else the credential message.
    failFeedback.setText((!isNetworkAvailable()) ? R.string.login_connection_fail : R.string.login_crendential_fail);

    progressBar.setVisibility(View.GONE);
    submitButton.setVisibility(View.VISIBLE);
    // Re-enables the button the click listener disabled, allowing another attempt.
    submitButton.setEnabled(true);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_login);

    emailInput = (AutoCompleteTextView) findViewById(R.id.email_input);
    passwordInput = (EditText) findViewById(R.id.password_input);
    submitButton = (Button) findViewById(R.id.submit);
    signUpLink = (TextView) findViewById(R.id.sign_up_link);
    progressBar = (ProgressBar) findViewById(R.id.progress);
    failFeedback = (TextView) findViewById(R.id.fail_feedback);
  }

  @Override
  protected void onStart() {
    super.onStart();

    emailInput.addTextChangedListener(textWatcher);
    passwordInput.addTextChangedListener(textWatcher);

    progressBar.getIndeterminateDrawable().setColorFilter(
        ContextCompat.getColor(this, R.color.hoola_orange), PorterDuff.Mode.MULTIPLY
    );

    submitButton.setOnClickListener(view -> {
      // Disabling first keeps a second tap from starting another login while one runs.
      view.setEnabled(false);

      attemptLogin();
    });

    signUpLink.setOnClickListener(view -> openActivity(SignUpActivity.class));

    Bundle start = getIntent().getExtras();

    // The toast appears only for a present, non-null, non-empty message.
    if (start != null && start.containsKey("START_MESSAGE") &&
        start.getString("START_MESSAGE") != null && !start.getString("START_MESSAGE").isEmpty()) {
      Toast.makeText(this, start.getString("START_MESSAGE"), Toast.LENGTH_LONG).show();
    }

    if (start != null && start.containsKey("email")) {
      emailInput.setText(start.getString("email"));
    }

    final Handler handler = new Handler();

    new Thread(() -> {
      List<Username> usernames = Database.getInstance(LoginActivity.this).usernameDao().getAll();

      // Copies usernames in DAO order; an empty table gives an empty suggestion list.
      final String emails[] = new String[usernames.size()];

      for (int i = 0; i < usernames.size(); i++) {
        emails[i] = usernames.get(i).getUsername();
      }

      // The adapter must be set on the UI thread, so the result is posted to the handler created
      // there.
      handler.post(() -> populateEmailSuggestions(emails));
    }).start();

    new UserRepository(getApplicationContext()).loadDetails(new LoginCallback(this));
  }
}
