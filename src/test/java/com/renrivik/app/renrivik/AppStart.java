/*
 * Drives one test method that follows started intents one activity at a time. It relies on
 * AppTest's idleUntil to wait, and on AppTest's setup for the server and the cleared data.
 */
package com.renrivik.app.renrivik;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.renrivik.app.renrivik.activity.LaunchActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The app's start, with the stand-in server: the host part of Android. It starts the launcher
 * activity, starts each activity that the app asks for, prints each screen reached (its class and
 * visible texts) and stops when the app starts nothing more.
 * Run: mvn -B test -Dtest=AppStart
 */
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        // setup() takes the activity through create, start and resume, so its startup work is
        // already posted to the main looper.
        Activity screen = Robolectric.buildActivity(LaunchActivity.class, new Intent(app, LaunchActivity.class)).setup().get();
        while (screen != null) {
            Activity current = screen;
            try {
                // idleUntil fails with AssertionError after its 15 seconds; here that failure only
                // means this screen started nothing.
                idleUntil(() -> shadowOf(current).peekNextStartedActivity() != null);
            } catch (AssertionError nothingMore) {
                print(current);
                return;
            }
            print(current);
            Intent next = shadowOf(current).getNextStartedActivity();
            // The target class comes from the intent's component. The new screen is built with
            // that same intent, so its extras arrive.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, next).setup().get();
        }
    }

    /**
     * Prints a line such as "Screen <class>: Hello | Log in", with texts in view-tree order.
     */
    static void print(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("Screen " + activity.getClass().getName() + ": " + String.join(" | ", texts));
    }

    static void collect(View view, List<String> texts) {
        // A hidden view is skipped along with its whole subtree; isShown() is also false for any
        // view under a hidden ancestor.
        if (!view.isShown()) {
            return;
        }
        // Empty texts add nothing, so blank labels and unfilled inputs do not appear.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
