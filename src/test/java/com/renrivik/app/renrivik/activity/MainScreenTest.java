/*
 * Robolectric tests of how MainActivity picks and switches its content fragment. They cover each
 * subscription state, the bottom tabs, the drawer pages, the back button, logout, deep links and
 * cast sessions. Each test first stores a logged-in account with a subscription status through
 * loggedIn and builds the activity with Robolectric. It then waits on idleUntil conditions over
 * getCurrentFragment before asserting, because the first fragment and its texts are not yet in
 * place when setup returns. Some tests change the shared server fixture mid-test and drive the
 * activity through lifecycle steps to make it react.
 */
package com.renrivik.app.renrivik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import com.google.android.gms.cast.framework.CastContext;
import com.renrivik.app.renrivik.AppTest;
import com.renrivik.app.renrivik.R;
import com.renrivik.app.renrivik.fragment.ChannelGuideFragment;
import com.renrivik.app.renrivik.fragment.ContentFragment;
import com.renrivik.app.renrivik.fragment.NoSubscriptionFragment;
import com.renrivik.app.renrivik.fragment.RecordingsFragment;
import com.renrivik.app.renrivik.fragment.TvGuideFragment;
import com.renrivik.app.renrivik.fragment.WatchNowFragment;
import com.renrivik.app.renrivik.fragment.WebFragment;
import com.renrivik.lib.model.database.Database;
import java.util.concurrent.Executors;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends AppTest {

    /**
     * Reads a TextView's text by id; the cast fails if the id belongs to another kind of view, and
     * a missing id gives a NullPointerException.
     */
    static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Builds and sets up a fresh activity, then waits until its current fragment is an instance of
     * the given class, so callers get a screen that has settled on its first fragment.
     */
    MainActivity open(Class<? extends ContentFragment> expected) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> expected.isInstance(main.getCurrentFragment()));
        return main;
    }

    @Test
    public void withoutSubscriptionTheBuyLinkShowsUntilOneIsActive() throws Exception {
        // A null status means the account has no stored subscription at all.
        loggedIn("ann@example.org", null);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Both the fragment and its label are awaited, because the fragment can be current before
        // the no_sub text is filled in.
        idleUntil(() -> main.getCurrentFragment() instanceof NoSubscriptionFragment && !text(main, R.id.no_sub).isEmpty());
        assertEquals(main.getString(R.string.no_active_sub), text(main, R.id.no_sub));
        assertTrue(text(main, R.id.buy_link).startsWith("To buy subscription"));

        // Changing the subscription on the server alone is not enough; the activity only reaches
        // WatchNowFragment after the pause, stop, start and resume cycle below.
        server.setSubscription("ann@example.org", "Active");
        controller.pause().stop().start().resume();
        idleUntil(() -> main.getCurrentFragment() instanceof WatchNowFragment);
    }

    @Test
    public void aStoredSubscriptionThatIsNotActiveIsWaiting() throws Exception {
        // A stored status other than Active, here Waiting, still routes to NoSubscriptionFragment,
        // but with the sub_waiting message and with the buy link hidden.
        loggedIn("ann@example.org", "Waiting");
        MainActivity main = open(NoSubscriptionFragment.class);
        idleUntil(() -> !text(main, R.id.no_sub).isEmpty());
        assertEquals(main.getString(R.string.sub_waiting), text(main, R.id.no_sub));
        assertFalse(main.findViewById(R.id.buy_link).isShown());
        // the drawer's pages open without a subscription too
        ((NavigationView) main.findViewById(R.id.drawer_navigation)).getMenu().performIdentifierAction(R.id.nav_privacyPolicy, 0);
        // Checked without waiting: the drawer item switches fragments before the call returns.
        assertTrue(main.getCurrentFragment() instanceof WebFragment);
    }

    @Test
    public void drawerTabsPagesAndBack() throws Exception {
        loggedIn("ann@example.org", "Active");
        MainActivity main = open(WatchNowFragment.class);
        NavigationView drawer = main.findViewById(R.id.drawer_navigation);
        // The header shows the email's part before the at sign as the user name, and the plan name
        // next to it.
        assertEquals("ann", ((TextView) drawer.getHeaderView(0).findViewById(R.id.username_label)).getText().toString());
        assertEquals("Premium", ((TextView) drawer.getHeaderView(0).findViewById(R.id.subscription_label)).getText().toString());

        BottomNavigationView tabs = main.findViewById(R.id.bottom_navigation);
        tabs.setSelectedItemId(R.id.action_tvguide);
        assertTrue(main.getCurrentFragment() instanceof TvGuideFragment);
        ContentFragment guide = main.getCurrentFragment();
        // Reselecting the tab that is already selected keeps the same fragment instance instead of
        // building a new one.
        tabs.setSelectedItemId(R.id.action_tvguide);
        assertSame(guide, main.getCurrentFragment());
        tabs.setSelectedItemId(R.id.action_recordings);
        assertTrue(main.getCurrentFragment() instanceof RecordingsFragment);

        drawer.getMenu().performIdentifierAction(R.id.nav_privacyPolicy, 0);
        assertTrue(main.getCurrentFragment() instanceof WebFragment);
        WebView page = main.findViewById(R.id.web_view);
        // Both drawer pages load into the same WebView, so the second item replaces the first
        // rather than stacking a new screen, as the single back press below shows.
        assertEquals("http://streaming.example/appview/29", shadowOf(page).getLastLoadedUrl());
        drawer.getMenu().performIdentifierAction(R.id.nav_termsConditions, 0);
        assertEquals("http://streaming.example/appview/2", shadowOf(page).getLastLoadedUrl());

        // Back trace: one press leaves the web pages for Recordings and reselects its tab, two
        // more pass TvGuide and reach WatchNow, the next only shows the exit toast, and a second
        // press in a row finishes the activity.
        main.onBackPressed();
        assertTrue(main.getCurrentFragment() instanceof RecordingsFragment);
        assertEquals(R.id.action_recordings, tabs.getSelectedItemId());
        main.onBackPressed();
        main.onBackPressed();
        assertTrue(main.getCurrentFragment() instanceof WatchNowFragment);
        main.onBackPressed();
        assertEquals("Press again to exit the app", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void logoutClearsTheAccountAndOpensLanding() throws Exception {
        loggedIn("ann@example.org", "Active");
        MainActivity main = open(WatchNowFragment.class);
        ((NavigationView) main.findViewById(R.id.drawer_navigation)).getMenu().performIdentifierAction(R.id.nav_logout, 0);
        assertEquals(LandingActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        // The DAO is read off the main thread through a one-thread executor; a null logged user
        // shows logout removed the stored account.
        assertNull(Executors.newSingleThreadExecutor().submit(() -> Database.getInstance(app).userDao().findLoggedUser()).get());
    }

    @Test
    public void deepLinksOpenTheirRoute() throws Exception {
        loggedIn("ann@example.org", "Active");
        // A tv-guide link with a channel segment opens ChannelGuideFragment, passes that segment
        // as the channel argument and selects the guide tab.
        MainActivity main = tapped("https://streaming.example/app/tv-guide/news");
        idleUntil(() -> main.getCurrentFragment() instanceof ChannelGuideFragment);
        assertEquals("news", main.getCurrentFragment().getArguments().getString("channel"));
        assertEquals(R.id.action_tvguide, ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).getSelectedItemId());

        // A second link gives a separate activity; the cloud path leads to the recordings screen.
        MainActivity second = tapped("https://streaming.example/app/cloud");
        idleUntil(() -> second.getCurrentFragment() instanceof RecordingsFragment);
    }

    @Test
    public void castSessionsReachTheOpenFragment() throws Exception {
        loggedIn("ann@example.org", "Active");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        idleUntil(() -> main.getCurrentFragment() instanceof WatchNowFragment);
        View castMessage = main.findViewById(R.id.cast_message);
        CastContext cast = CastContext.getSharedInstance(app);
        cast.getSessionManager().startSession();
        // The session started on the shared CastContext is handed to the activity, which reports
        // the same object and shows the cast message; ending it brings back the player view.
        assertSame(cast.getSessionManager().getCurrentCastSession(), main.getCastSession());
        assertTrue(castMessage.isShown());
        cast.getSessionManager().endCurrentSession(true);
        assertFalse(castMessage.isShown());
        assertTrue(main.findViewById(R.id.player_view).isShown());

        // a closed screen hears no later session
        controller.pause().stop().destroy();
        // After destroy the activity keeps its old session, so a newly started one is never the
        // session it reports.
        assertNotSame(cast.getSessionManager().startSession(), main.getCastSession());
    }
}
