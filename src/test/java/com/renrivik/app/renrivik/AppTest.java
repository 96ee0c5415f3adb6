/*
 * Base for Robolectric tests that run the real app against StandInApiServer over HTTP. @Before
 * starts the server once per JVM and resets it, fixes the default time zone, reports WiFi up and
 * mobile down, and empties the Room database. Every test therefore begins without an account.
 * Helpers drive the main looper with idleUntil, launch activities and follow links. They also
 * reach the server directly through HttpURLConnection, acting as the user outside the app.
 */
package com.renrivik.app.renrivik;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import api.result.TaskCallback;
import app.details.ChannelDetails;
import app.download.UserRepository;
import apiserver.StandInApiServer;
import com.renrivik.app.renrivik.activity.MainActivity;
import com.renrivik.lib.model.database.Database;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** Runs the app against the stand-in API server on the port that the app's setting names. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Static, so one server on one port serves every test in the run.
     */
    protected static StandInApiServer server;
    protected Application app;

    @Before
    public void startServerAndClearData() throws Exception {
        app = RuntimeEnvironment.getApplication();
        if (server == null) {
            // on this machine, at the port that the app's setting names
            server = new StandInApiServer(Uri.parse(app.getString(R.string.api_base_url)).getPort(),
                    Paths.get("stubs/apiserver/guide.txt"));
            server.start();
        }
        // Called before every test, while start() ran only once.
        server.reset();
        // The phone is where its user lives: in the zone the service gives the account.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Oslo"));
        // WiFi connected and mobile disconnected is the default; a test can call network() again
        // to drop the connection.
        network(ConnectivityManager.TYPE_WIFI, "WIFI", true);
        network(ConnectivityManager.TYPE_MOBILE, "MOBILE", false);
        // Room refuses database work on the main thread, so the clear runs on another thread;
        // get() waits for it and rethrows any failure.
        Executors.newSingleThreadExecutor().submit(() -> Database.getInstance(app).clearAllTables()).get();
    }

    /** What the device reports of one of its networks, named as a phone names them. */
    protected void network(int type, String name, boolean connected) {
        // newInstance takes the state, the type, subtype 0, available true, and a connected flag
        // that follows the state.
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected);
        // Sets the name that getTypeName() returns, such as WIFI.
        ReflectionHelpers.setField(info, "mTypeName", name);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(type, info);
    }

    /** Runs the main looper, where Volley and the app's handlers deliver, until the condition holds. */
    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // 15000 ms from now; the loop also ends as soon as the condition holds.
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            // Each round moves the looper clock 10 ms, running due messages and delayed posts,
            // then sleeps 10 ms of real time so network threads can answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not reached in time", condition.getAsBoolean());
    }

    /** The activity that the given one starts next, once it has started it. */
    protected static Intent nextStarted(Activity activity) throws InterruptedException {
        // peek only looks; get then removes the intent, so a later call waits for a new one.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** A list laid out on a screen of the given height, as the device would draw it. */
    protected static RecyclerView laidOut(Activity activity, int id, int height) {
        RecyclerView list = activity.findViewById(id);
        // Exactly 480 px wide and the given height; without measure and layout a RecyclerView
        // creates no child views to inspect.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, height);
        return list;
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static <T extends Activity> T launch(Intent intent, Class<T> type) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the activity that Android resolves a tapped link to, as it does from another app. */
    protected static MainActivity tapped(String url) throws ClassNotFoundException {
        // The BROWSABLE category makes resolution match only filters that accept links opened from
        // a browser or another app.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        // Casts to MainActivity, so any link used here must resolve to it or a ClassCastException
        // ends the test.
        return (MainActivity) launch(link, Class.forName(target.activityInfo.name).asSubclass(Activity.class));
    }

    /** What a user does outside the app: sign up through the API and follow the logged link. */
    protected static void registeredAndActivated(String email, String password) throws IOException {
        // The JSON is built by concatenation, so email and password must contain no quotes or
        // backslashes.
        call("POST", api("register"),
                "{\"email\":\"" + email + "\",\"password\":\"" + password + "\"}");
        // A GET on the activation link activates the account, as a browser would.
        call("GET", server.activationLink(email), null);
    }

    /** An address of the stand-in server's API, as the app's setting gives it. */
    protected static String api(String path) {
        return RuntimeEnvironment.getApplication().getString(R.string.api_base_url) + path;
    }

    /**
     * Returns only the status code; the response body is never read.
     */
    protected static int call(String method, String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Reading the code sends the request, so a GET with no body goes out here.
        return connection.getResponseCode();
    }

    /** A stored, logged-in account, as the login screen leaves it. */
    protected ChannelDetails loggedIn(String email, String subscriptionStatus) throws Exception {
        // Every account made here has the password secret.
        registeredAndActivated(email, "secret");
        // With null, no subscription status is set.
        if (subscriptionStatus != null) {
            server.setSubscription(email, subscriptionStatus);
        }
        // A one-element array, because the anonymous callback cannot assign a local variable.
        ChannelDetails[] result = new ChannelDetails[1];
        new UserRepository(app).login(email, "secret", new TaskCallback() {
            @Override
            public void onAccountDisabled() {
            }

            @Override
            public void onResult(ChannelDetails details) {
                result[0] = details;
            }

            @Override
            public void onError(String error) {
                // Thrown on the main looper while idleUntil runs it, so a failed login stops the
                // test there.
                throw new AssertionError(error);
            }
        });
        idleUntil(() -> result[0] != null);
        return result[0];
    }
}
