/*
 * Shows a screen saying an activation email went to the address in the launching intent's "email"
 * extra, and offers to resend it or to go to login. Resending goes through UserRepository, which
 * reports back through this activity's onSuccess or onError as toasts.
 */
package com.renrivik.app.renrivik.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import api.action.ActionCallback;

import app.download.UserRepository;

import com.renrivik.app.renrivik.R;

public class ConfirmEmailActivity extends AppCompatActivity implements ActionCallback {
  /**
   * Set only from the "email" extra in onStart, and stays null without it, which hides the resend
   * controls.
   */
  private String email;

  private TextView checkEmailText;
  private TextView resendLink;
  private Button loginButton;
  private TextView notReceivedLabel;

  private void resendEmail() {
    if (email != null) {
      Toast.makeText(this, "Sending", Toast.LENGTH_SHORT).show();
      // The repository reports the outcome to this activity through onSuccess or onError.
      new UserRepository(this).resendActivation(email, this);
    } else {
      Toast.makeText(this, "Could not send activation email. Please try again later", Toast.LENGTH_LONG).show();
    }
  }

  @Override
  public void onSuccess() {
    Toast.makeText(this, "Activation email has been sent", Toast.LENGTH_LONG).show();
  }

  @Override
  public void onError(String error) {
    Toast.makeText(this, "Could not send activation email. Please try again later", Toast.LENGTH_LONG).show();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_confirm_email);

    checkEmailText = (TextView) findViewById(R.id.check_email_tv);
    resendLink = (TextView) findViewById(R.id.resend);
    loginButton = (Button) findViewById(R.id.log_in_button);
    notReceivedLabel = (TextView) findViewById(R.id.not_received_label);
  }

  @Override
  protected void onStart() {
    super.onStart();

    Bundle start = getIntent().getExtras();

    if (start != null && start.containsKey("email")) {
      this.email = start.getString("email");
    }

    // An empty string fills the format placeholder when no address was passed.
    String actualEmail = email;

    if (email == null) {
      actualEmail = "";
    }

    checkEmailText.setText(getString(R.string.activation_email_sent, actualEmail));

    loginButton.setOnClickListener(view -> {
      // Reuses the incoming intent, so its extras, including "email", reach LoginActivity, which
      // prefills its email field from that extra.
      getIntent().setClass(this, LoginActivity.class);
      startActivity(getIntent());

      finish();
    });

    // Without an address there is nothing to resend, so the link is disabled as well as hidden.
    if (email == null) {
      notReceivedLabel.setVisibility(View.INVISIBLE);

      resendLink.setEnabled(false);
      resendLink.setVisibility(View.INVISIBLE);
    }

    resendLink.setOnClickListener(view -> resendEmail());
  }
}
