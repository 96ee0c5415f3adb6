/*
 * Runs the registration form. Text and checkbox listeners check the email, the two password fields
 * and the terms checkbox again on every change, set an inline feedback message and enable the
 * submit button only when all checks pass. Submitting validates once more, remembers the trimmed
 * email and passes the credentials to UserRepository.register, with this activity as the
 * ActionListener. onSuccess saves the email locally on a background thread and opens the
 * email-confirmation screen, while onError chooses a message and restores the button. On start, a
 * successful details load sends the user straight to MainActivity.
 */
package com.renrivik.app.renrivik.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import api.action.ActionListener;
import api.result.TaskCallback;
import app.details.ChannelDetails;
import app.username.Username;
import app.download.UserRepository;

import com.renrivik.app.renrivik.R;
import com.renrivik.lib.model.database.Database;

public class SignUpActivity extends AppCompatActivity implements ActionListener {

    TextView failureFeedback;
    EditText emailInput;
    EditText passwordInput;
    EditText confirmPasswordInput;
    TextView agreementText;
    CheckBox agreementCheckbox;
    Button submitButton;
    TextView loginLink;
    ProgressBar progressBar;
    /**
     * Email captured at submit time; onSuccess prefers it over the field's text, which may have
     * been edited while the request ran.
     */
    private String pendingEmail;

    /**
     * Stop this activity and start a new activity
     */
    private void launchActivity(Class nextActivity) {
        // finish removes the sign-up screen from the task, so back does not return to it.
        startActivity(new Intent(this, nextActivity));
        finish();
    }

    /**
     * Compare the password input string with the confirm password string
     *
     * @return true if both strings are the same
     */
    boolean passwordsMatch(String password, String confirmPassword) {
        // The two halves mirror each other; together they are true only when both strings are
        // equal and non-empty. For example, ("", "") gives false, ("a", "a") gives true and ("a",
        // "b") gives false.
        return (!password.isEmpty() && password.equals(confirmPassword))
                || (!confirmPassword.isEmpty() && confirmPassword.equals(password));
    }

    private void setupAgreementText() {
        // LinkMovementMethod makes the anchors in the HTML clickable; without it the links would
        // show but not respond to taps.
        this.agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setText(Html.fromHtml("I agree with the <a href = \"http://streaming.example/terms-conditions\">Terms and Conditions</a> \nand <a href = \"http://streaming.example/subscription-terms\">Subscription Terms</a>"));
    }

    /**
     * Is there a network connection
     *
     * @return true if there is a network
     */
    private boolean isNetworkAvailable() {
        boolean isWifiAvailable = false;
        boolean isWifiConnected = false;
        boolean isMobileAvailable = false;
        boolean isMobileConnected = false;

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        // A missing ConnectivityManager is treated as an empty list, which makes the result false.
        NetworkInfo[] allNetworkInfo = connectivityManager != null
                ? connectivityManager.getAllNetworkInfo()
                : new NetworkInfo[]{};

        // Only networks whose type name is WIFI or MOBILE, in any case, and that report connected
        // count; a connected network of any other type on its own yields false.
        for (NetworkInfo activeNetworkInfo : allNetworkInfo) {
            if (activeNetworkInfo.getTypeName().equalsIgnoreCase("WIFI"))
                if (activeNetworkInfo.isConnected()) isWifiConnected = true;
            if (activeNetworkInfo.getTypeName().equalsIgnoreCase("MOBILE"))
                if (activeNetworkInfo.isConnected()) isMobileConnected = true;
        }
        isWifiAvailable = isWifiConnected;
        isMobileAvailable = isMobileConnected;

        return isWifiAvailable || isMobileAvailable;
    }

    /**
     * Check that the email address is not empty and well formed
     */
    boolean isEmailValid(String email) {
        // An empty string returns false before the pattern is tried.
        return !email.isEmpty() && isEmailFormatValid(email);
    }

    private void submitRegistration() {
        // validateForm writes the feedback text as well as returning the verdict, so an invalid
        // form shows the reason.
        UserRepository repository = new UserRepository(this);
        boolean formValid = this.validateForm();
        if (formValid) {
            final String email = this.emailInput.getText().toString().trim();
            // The email is trimmed before sending and kept for onSuccess, while the password is
            // sent exactly as typed.
            this.pendingEmail = email;
            final String password = this.passwordInput.getText().toString();
            repository.register(email, password, this);
        }
    }

    /**
     * Check whether the string is a valid email address
     *
     * @return whether email is valid
     */
    boolean isEmailFormatValid(String email) {
        // matches requires the whole string to fit Android's built-in email pattern, not just a
        // part of it.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Save the entered email address into the database
     *
     */
    private void saveUserToDatabase() {
        final String email = emailInput.getText().toString().trim();
        // The email is read from the view on the calling thread before the new thread starts, so
        // the background work touches no views; the insert runs off the main thread and its
        // outcome is not observed.
        new Thread(() -> {
            Database database = Database.getInstance(getApplicationContext());
            Username user = new Username(email);
            database.usernameDao().insert(user);
        }).start();
    }

    /**
     * Check if the email address and password is valid and if the check box is checked.
     * Update the failure feedback text based on those values.
     */
    private boolean validateForm() {
        final String email = emailInput.getText().toString().trim();
        final String password = passwordInput.getText().toString();
        final String confirmPassword = confirmPasswordInput.getText().toString();
        final boolean termsAccepted = agreementCheckbox.isChecked();
        // Only the first failing check is reported, in this order: empty email, bad format, empty
        // password, mismatch, unchecked terms. For example, an empty email with the terms
        // unchecked shows only the enter-email message.
        if (email.isEmpty()) {
            failureFeedback.setText(R.string.enter_email);
        } else if (!isEmailFormatValid(email)) {
            failureFeedback.setText(R.string.email_invalid);
        } else if (password.isEmpty()) {
            failureFeedback.setText(R.string.enter_password);
        } else if (!password.equals(confirmPassword)) {
            failureFeedback.setText(R.string.passwords_not_same);
        } else if (!termsAccepted) {
            failureFeedback.setText(R.string.please_accept_terms);
        } else {
            failureFeedback.setText("");
        }
        // The return value is worked out separately from the message chain, using isEmailValid and
        // passwordsMatch.
        return isEmailValid(email) && passwordsMatch(password, confirmPassword)
                && termsAccepted;
    }

    /**
     * Respond to error while saving user details
     */
    @Override
    public void onError(String error) {
        String feedback;
        // Connectivity is checked first, so with no network the server's message is ignored; the
        // duplicate-user case needs the whole message to match, ignoring case.
        if (!isNetworkAvailable()) {
            feedback = "Registration failed. No internet connection";
        } else if (error != null && error.toLowerCase().equals("user with this email address already exists")) {
            feedback = "User with that email address already exists";
        } else {
            feedback = "Cannot register now. Try again later";
        }
        this.failureFeedback.setText(feedback);
        // Hides the progress bar and shows the button that the click handler hid, so the user can
        // try again.
        progressBar.setVisibility(View.GONE);
        submitButton.setVisibility(View.VISIBLE);
    }

    /**
     * Respond to successfully saving user details
     */
    @Override
    public void onSuccess() {
        this.saveUserToDatabase();
        Intent intent = new Intent(this, ConfirmEmailActivity.class);
        // Falls back to the field's trimmed text when no email was recorded at submit time.
        final String email = pendingEmail != null ? pendingEmail : emailInput.getText().toString().trim();
        intent.putExtra("email", email);
        startActivity(intent);
        finish();
    }

    /**
     * Disable and enable submit button based on input
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            final String email = emailInput.getText().toString().trim();
            final String password = passwordInput.getText().toString();
            final String confirmPassword = confirmPasswordInput.getText().toString();

            // Feedback here is milder than in validateForm: an empty email or password shows
            // nothing, and an unchecked terms box is never reported.
            if (email.isEmpty() && password.isEmpty() && confirmPassword.isEmpty()) {
                failureFeedback.setText("");
            } else if (!email.isEmpty() && !isEmailFormatValid(email)) { //If the email format is invalid
                failureFeedback.setText(R.string.email_invalid);
            } else if ((!password.isEmpty() || !confirmPassword.isEmpty()) && !password.equals(confirmPassword)) {
                failureFeedback.setText(R.string.password_different);
            } else {
                failureFeedback.setText("");
            }
            // The button follows the same three conditions that validateForm returns, so it is
            // enabled only when a submit would pass validation.
            boolean enabled = isEmailValid(email) && passwordsMatch(password, confirmPassword)
                    && agreementCheckbox.isChecked();
            submitButton.setEnabled(enabled);
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    /**
     * Create and initialize the view of this activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        // Only binds the views here; the listeners and the login check are attached in onStart.
        failureFeedback = findViewById(R.id.fail_feedback);
        emailInput = findViewById(R.id.email_input);
        passwordInput = findViewById(R.id.password_input);
        confirmPasswordInput = findViewById(R.id.confirm_password_input);
        agreementCheckbox = findViewById(R.id.agreement_checkbox);
        agreementText = findViewById(R.id.agreement_text);
        submitButton = findViewById(R.id.submit);
        loginLink = findViewById(R.id.log_in_link);
        progressBar = findViewById(R.id.progress);
    }

    /**
     * Initialize and configure the view of this activity
     */
    @Override
    protected void onStart() {
        super.onStart();
        this.emailInput.addTextChangedListener(this.textWatcher);
        this.passwordInput.addTextChangedListener(this.textWatcher);
        this.confirmPasswordInput.addTextChangedListener(this.textWatcher);
        this.setupAgreementText();
        // Uses the new checked value with the same rule as the text watcher, but leaves the
        // feedback text as it is.
        this.agreementCheckbox.setOnCheckedChangeListener((checkBox, checked) -> {
            //get editable text
            final String email = emailInput.getText().toString().trim();
            final String password = passwordInput.getText().toString();
            final String confirmPassword = confirmPasswordInput.getText().toString();
            final boolean enabled = isEmailValid(email) && passwordsMatch(password, confirmPassword)
                    && checked;
            submitButton.setEnabled(enabled);
        });

        submitButton.setOnClickListener(view -> {
            // The button is hidden and the progress bar shown before validation runs; onError
            // reverses both.
            view.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            this.submitRegistration();
        });

        loginLink.setOnClickListener(view -> this.launchActivity(LoginActivity.class));

        // The indeterminate drawable is tinted by multiplying it with the orange colour resource.
        final Drawable indeterminateDrawable = progressBar.getIndeterminateDrawable();
        final int orangeColor = ContextCompat.getColor(this, R.color.hoola_orange);
        indeterminateDrawable.setColorFilter(orangeColor, PorterDuff.Mode.MULTIPLY);

        //If the user details can already be loaded, then the user is not logged out.
        final Context context = this.getApplicationContext();
        // Uses the application context; errors and disabled accounts keep the sign-up screen, and
        // only a parsed result leaves for MainActivity.
        new UserRepository(context).loadDetails(new TaskCallback() {
            @Override
            public void onAccountDisabled() {

            }

            @Override
            public void onError(String message) {

            }

            @Override
            public void onResult(ChannelDetails parsedData) {
                launchActivity(MainActivity.class);
            }

        });
    }
}
