/*
 * Runs the account flows end to end on Robolectric: launch routing, setup, landing, sign-up, email
 * confirmation and login. Each test starts from the server and empty database that AppTest
 * prepares. Tests build activities, set fields and click. They then use nextStarted or idleUntil
 * to wait for the started intent or for the feedback text the app produces.
 */
package com.renrivik.app.renrivik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import com.renrivik.app.renrivik.AppTest;
import com.renrivik.app.renrivik.R;
import com.renrivik.lib.model.database.Database;
import java.util.concurrent.Executors;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AccountJobsTest extends AppTest {

    @Test
    public void startWithoutAccountShowsVersionAndOpensLanding() throws Exception {
        // No intent is given and no account is stored, so the launch screen routes to
        // LandingActivity.
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertEquals("v1.1.3", ((TextView) launch.findViewById(R.id.app_version)).getText().toString());
        assertEquals(LandingActivity.class.getName(), nextStarted(launch).getComponent().getClassName());
    }

    @Test
    public void startWithStoredAccountOpensMain() throws Exception {
        // Stores a logged-in account first; that stored account alone turns the same launch into
        // MainActivity.
        loggedIn("ann@example.org", null);
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), nextStarted(launch).getComponent().getClassName());
    }

    @Test
    public void setupOpensTheNextScreenAfterOneSecond() throws Exception {
        // nextStarted keeps advancing the looper clock, which carries the test past the one-second
        // delay.
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        assertEquals(LandingActivity.class.getName(), nextStarted(setup).getComponent().getClassName());
    }

    @Test
    public void landingOpensSignUpAndLogin() throws Exception {
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        landing.findViewById(R.id.trial_button).performClick();
        assertEquals(SignUpActivity.class.getName(), nextStarted(landing).getComponent().getClassName());
        // A fresh landing screen, so the login button is checked on its own.
        landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        landing.findViewById(R.id.log_in_button).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(landing).getComponent().getClassName());
    }

    /**
     * Sets all four fields; the form reacts to these changes without a click, which
     * signUpFormMessages relies on.
     */
    static void fill(SignUpActivity a, String email, String password, String confirm, boolean agree) {
        ((EditText) a.findViewById(R.id.email_input)).setText(email);
        ((EditText) a.findViewById(R.id.password_input)).setText(password);
        ((EditText) a.findViewById(R.id.confirm_password_input)).setText(confirm);
        ((CheckBox) a.findViewById(R.id.agreement_checkbox)).setChecked(agree);
    }

    static String feedback(android.app.Activity a) {
        return ((TextView) a.findViewById(R.id.fail_feedback)).getText().toString();
    }

    @Test
    public void signUpRegistersAndOpensTheConfirmationScreen() throws Exception {
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        Button submit = signUp.findViewById(R.id.submit);
        fill(signUp, "new@example.org", "pw", "pw", true);
        assertTrue(submit.isEnabled());
        submit.performClick();
        Intent confirm = nextStarted(signUp);
        assertEquals(ConfirmEmailActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals("new@example.org", confirm.getStringExtra("email"));
        // A non-null activation link shows the registration reached the server.
        assertTrue(server.activationLink("new@example.org") != null);
    }

    @Test
    public void signUpFormMessages() {
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        Button submit = signUp.findViewById(R.id.submit);
        fill(signUp, "not an address", "pw", "pw", true);
        assertEquals(signUp.getString(R.string.email_invalid), feedback(signUp));
        assertFalse(submit.isEnabled());
        fill(signUp, "a@example.org", "pw", "other", true);
        assertEquals(signUp.getString(R.string.password_different), feedback(signUp));
        assertFalse(submit.isEnabled());
        fill(signUp, "a@example.org", "pw", "pw", false);
        assertFalse(submit.isEnabled());
        // performClick calls the listener even on a disabled button, so this click reaches the
        // form's terms check.
        submit.performClick();
        assertEquals(signUp.getString(R.string.please_accept_terms), feedback(signUp));
        // With every field empty, the first message shown is about the email.
        fill(signUp, "", "", "", false);
        submit.performClick();
        assertEquals(signUp.getString(R.string.enter_email), feedback(signUp));
    }

    @Test
    public void signUpWithAnExistingAddressOrWithoutNetwork() throws Exception {
        // An activated account already holds this address before sign-up starts.
        registeredAndActivated("taken@example.org", "pw");
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        fill(signUp, "taken@example.org", "pw", "pw", true);
        signUp.findViewById(R.id.submit).performClick();
        // The server's answer arrives later on the main looper, so the test waits for any
        // feedback.
        idleUntil(() -> !feedback(signUp).isEmpty());
        // The server's own message text is shown unchanged.
        assertEquals("User with that email address already exists", feedback(signUp));
        // Submit stays visible after a server error, so the user can try again.
        assertTrue(signUp.findViewById(R.id.submit).isShown());

        // a request that fails while the device has no network says so, whatever the server said
        network(ConnectivityManager.TYPE_WIFI, "WIFI", false);
        fill(signUp, "taken@example.org", "pw", "pw", true);
        signUp.findViewById(R.id.submit).performClick();
        // Waits for the prefix, because the previous message stays until the new failure arrives.
        idleUntil(() -> feedback(signUp).startsWith("Registration failed"));
        assertEquals("Registration failed. No internet connection", feedback(signUp));
    }

    @Test
    public void confirmEmailShowsTheAddressResendsAndGoesToLogin() throws Exception {
        call("POST", api("register"), "{\"email\":\"c@example.org\",\"password\":\"pw\"}");
        // The first link, kept to compare with the one a resend produces.
        String firstLink = server.activationLink("c@example.org");
        Intent intent = new Intent(app, ConfirmEmailActivity.class).putExtra("email", "c@example.org");
        ConfirmEmailActivity confirm = launch(intent, ConfirmEmailActivity.class);
        assertEquals(confirm.getString(R.string.activation_email_sent, "c@example.org"),
                ((TextView) confirm.findViewById(R.id.check_email_tv)).getText().toString());

        confirm.findViewById(R.id.resend).performClick();
        // Success is reported only as a toast, so the test polls the latest toast text.
        idleUntil(() -> "Activation email has been sent".equals(ShadowToast.getTextOfLatestToast()));
        // A resend must issue a different link for the same address.
        assertNotEquals(firstLink, server.activationLink("c@example.org"));

        confirm.findViewById(R.id.log_in_button).performClick();
        Intent login = nextStarted(confirm);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The intent from the confirmation screen is launched as is, so the email extra it carries
        // fills the login field.
        LoginActivity loginActivity = launch(login, LoginActivity.class);
        assertEquals("c@example.org", ((TextView) loginActivity.findViewById(R.id.email_input)).getText().toString());
    }

    static void type(LoginActivity login, String email, String password) {
        ((EditText) login.findViewById(R.id.email_input)).setText(email);
        ((EditText) login.findViewById(R.id.password_input)).setText(password);
    }

    @Test
    public void loginStoresTheAccountAndOpensMain() throws Exception {
        registeredAndActivated("ann@example.org", "secret");
        // Two statuses for one account; the end of the test counts them.
        server.setSubscription("ann@example.org", "Expired", "Active");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Button submit = login.findViewById(R.id.submit);
        type(login, "ann@example.org", "");
        assertFalse(submit.isEnabled());
        type(login, "ann@example.org", "secret");
        assertTrue(submit.isEnabled());
        submit.performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());

        // Each database read runs off the main thread, as Room requires, and get() waits for the
        // value.
        Database db = Database.getInstance(app);
        assertEquals("ann@example.org", Executors.newSingleThreadExecutor()
                .submit(() -> db.userDao().findLoggedUser().getEmail()).get());
        assertTrue(Executors.newSingleThreadExecutor().submit(() -> db.tokenDao()
                .findActiveTokenByUserId(db.userDao().findLoggedUser().getUid()) != null).get());
        assertEquals("ann@example.org", Executors.newSingleThreadExecutor()
                .submit(() -> db.usernameDao().getAll().get(0).getUsername()).get());
        // each subscription keeps its own row
        assertEquals(2, (int) Executors.newSingleThreadExecutor().submit(() -> db.subscriptionDao()
                .findByUserId(db.userDao().findLoggedUser().getUid()).size()).get());
    }

    @Test
    public void loginWithAWrongPasswordOrBeforeActivation() throws Exception {
        registeredAndActivated("ann@example.org", "secret");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, "ann@example.org", "wrong");
        login.findViewById(R.id.submit).performClick();
        idleUntil(() -> !feedback(login).isEmpty());
        // A wrong password shows the screen's own text, not the server's message, and leaves
        // submit enabled for another try.
        assertEquals(login.getString(R.string.login_crendential_fail), feedback(login));
        assertTrue(login.findViewById(R.id.submit).isEnabled());

        // Registered but never activated, unlike the account above.
        call("POST", api("register"), "{\"email\":\"new@example.org\",\"password\":\"pw\"}");
        LoginActivity second = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(second, "new@example.org", "pw");
        second.findViewById(R.id.submit).performClick();
        // Logging in with an unactivated account leads to the confirmation screen, with the
        // address passed along.
        Intent confirm = nextStarted(second);
        assertEquals(ConfirmEmailActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals("new@example.org", confirm.getStringExtra("email"));
    }
}
