/*
 * Hosts the signed-in screens. On every start it loads the account details, then picks a content
 * fragment from the launch intent's deep link (or the watch-now screen) and shows it in one
 * container. Each fragment swap goes through showFragment, which diverts to a no-subscription
 * screen when the account has no selected item. showFragment tags every back-stack entry with the
 * fragment's class name, so getCurrentFragment can find the top one. Bottom-navigation and drawer
 * selections create fragments or open web pages, and Cast session callbacks hand the session to
 * the visible fragment when it supports casting. The account field must be set before showFragment
 * or currentDateString runs.
 */
package com.renrivik.app.renrivik.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import api.result.TaskCallback;
import app.details.ChannelDetails;
import app.download.UserRepository;

import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.renrivik.app.renrivik.R;
import com.renrivik.app.renrivik.fragment.ChannelGuideFragment;
import com.renrivik.app.renrivik.fragment.CastMediaFragment;
import com.renrivik.app.renrivik.fragment.ContentFragment;
import com.renrivik.app.renrivik.fragment.NoSubscriptionFragment;
import com.renrivik.app.renrivik.fragment.RecordingPlayerFragment;
import com.renrivik.app.renrivik.fragment.RecordingsFragment;
import com.renrivik.app.renrivik.fragment.TvGuideFragment;
import com.renrivik.app.renrivik.fragment.WatchNowFragment;
import com.renrivik.app.renrivik.fragment.WebFragment;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, BottomNavigationView.OnNavigationItemSelectedListener, SessionManagerListener<Session> {

    private BottomNavigationView bottomNavigation;
    private NavigationView navigationView;
    private DrawerLayout drawer;
    private boolean resumed;
    private CastContext castContext;
    private CastSession castSession;
    /**
     * -1 matches no menu id, so the first selection of any item is never ignored by the same-item
     * check in onNavigationItemSelected.
     */
    private int selectedMenuItemId = -1;
    /**
     * Filled by onStart's load result or by setAccount; showFragment and currentDateString read it
     * without a null check, so they must not run before the details arrive.
     */
    ChannelDetails account;
    /**
     * Holds the fragment chosen from the launch intent; onStart's result handler shows it only
     * when the back stack is empty.
     */
    ContentFragment currentFragment;
    /**
     * Starting at 0 makes the first back press always land more than 3000 ms after it, so the exit
     * toast is shown first.
     */
    private long lastBackPressTime = 0; // Track the last back press time


    /**
     * Create a content fragment with a specific route
     */
    private ContentFragment createFragment(@Nullable String tab, @Nullable String route) {
        ContentFragment contentFragment;
        Bundle bundle;

        if (tab == null) {
            contentFragment = new WatchNowFragment();
        } else if (tab.equals("tv-guide")) {
            // With no route the plain guide is returned without arguments; with a route the
            // channel guide also gets today's date string, which needs account to be loaded.
            if (route == null) {
                return new TvGuideFragment();
            } else {
                contentFragment = new ChannelGuideFragment();
                bundle = new Bundle();
                bundle.putString("channel", route);
                bundle.putString("day", currentDateString());
                contentFragment.setArguments(bundle);
            }
        } else if (tab.equals("cloud")) {
            if (route == null) {
                return new RecordingsFragment();
            } else {
                contentFragment = new RecordingPlayerFragment();
                bundle = new Bundle();
                // A route that is not a decimal integer opens the recordings list.
                try {
                    // For example, route "42" stores 42 under "recording"; the parse happens
                    // before setArguments, so a failed parse returns before any player is
                    // configured.
                    bundle.putInt("recording", Integer.valueOf(route));
                } catch (NumberFormatException e) {
                    return new RecordingsFragment();
                }
                contentFragment.setArguments(bundle);
            }
        } else if (tab.equals("watch-now")) {
            if (route == null) {
                contentFragment = new WatchNowFragment();
            } else {
                // Both branches create the same class; only the routed one carries a channel
                // argument.
                contentFragment = new WatchNowFragment();
                bundle = new Bundle();
                bundle.putString("channel", route);
                contentFragment.setArguments(bundle);
            }
        } else {
            contentFragment = new WatchNowFragment();
        }
        return contentFragment;
    }

    /**
     * Set the current content fragment from deep link Uri
     */
    private void handleDeepLink(@NonNull Uri uri) {
        // The first path segment is skipped. For example, a path of /x/cloud/42 gives tab "cloud"
        // and route "42", while /x gives two nulls and so the watch-now screen.
        final List<String> parts = uri.getPathSegments();
        final String tab = parts.size() > 1 ? parts.get(1) : null;
        final String route = parts.size() > 2 ? parts.get(2) : null;
        currentFragment = createFragment(tab, route);
    }

    /**
     * Set the cast session, reset the app bar for cast session remote control
     */
    private void attachCastSession(Session session) {
        // The Session is narrowed to CastSession; a Session of any other type would throw
        // ClassCastException here.
        this.castSession = (CastSession) session;
        // Invalidating the options menu makes the framework rebuild it through
        // onCreateOptionsMenu, so the cast button reflects the new session.
        this.supportInvalidateOptionsMenu();
        ContentFragment f = getCurrentFragment();
        if (f instanceof CastMediaFragment) {
            ((CastMediaFragment) f).loadRemoteSession(castSession);
        }
    }

    /**
     * Open a web fragment at the provided url
     */
    private void openWebPage(String url) {
        ContentFragment f = getCurrentFragment();
        // A visible WebFragment is reused directly. Passing another WebFragment to showFragment
        // would return early anyway, because its class name matches the current fragment.
        if (f instanceof WebFragment) {
            ((WebFragment) f).setUrl(url);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            WebFragment fragment = new WebFragment();
            fragment.setArguments(bundle);
            showFragment(fragment);
        }
    }

    /**
     * Release all variables referencing activity views to garbage collect.
     */
    private void reset() {
        // The visible fragment is released first, while getCurrentFragment can still reach it;
        // afterwards the drawer, navigation and cast fields are null, so methods that use them
        // must not run after reset.
        ContentFragment f = getCurrentFragment();
        if (f != null) {
            f.releasePresenter();
            f.releaseViews();
        }
        castContext = null;
        castSession = null;
        currentFragment = null;
        account = null;
        navigationView = null;
        bottomNavigation = null;
        drawer = null;
    }

    /**
     * Set and configure the custom app bar with navigation item
     */
    private void setupActionBar() {
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(true); //enable it to display a custom view in the action bar.
            actionBar.setCustomView(R.layout.action_bar);//add your custom view in the action bar.
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_darker_light);
        }
    }

    /**
     * Create the drawer layout of the activity
     */
    private void setupDrawer() {
        this.navigationView = findViewById(R.id.drawer_navigation);
        this.drawer = findViewById(R.id.drawer);
        // bringToFront raises the drawer in its parent's drawing order, and requestLayout asks for
        // a layout pass after that change.
        drawer.bringToFront();
        navigationView.requestLayout();
        this.navigationView.setNavigationItemSelectedListener(this);
    }

    /**
     * Create the bottom navigation buttons and add listener.
     */
    private void setupBottomNavigation() {
        this.bottomNavigation = findViewById(R.id.bottom_navigation);
        this.bottomNavigation.setOnNavigationItemSelectedListener(this);

    }

    /**
     * Set the header view labels for user name and current subscription
     */
    void updateHeaderLabels() {
        // Both labels come from the drawer's first header view; if either view is missing, or no
        // account with a selected item is loaded, nothing is written and the old text stays.
        final TextView userName = this.navigationView.getHeaderView(0).findViewById(R.id.username_label);
        final TextView subscription = this.navigationView.getHeaderView(0).findViewById(R.id.subscription_label);
        if (userName != null && subscription != null) {
            if (account != null && account.getSelectedItem() != null) {
                userName.setText(account.getUser().getFullName());
                subscription.setText(account.getSelectedItem().getName());
            }
        }
    }

    /**
     * Get the navigation menu id for the current fragment if available
     */
    private Integer navigationIdForFragment() {
        // The return type is boxed so that null can stand for any fragment without a bottom tab,
        // including an empty back stack, where every instanceof test fails.
        ContentFragment f = getCurrentFragment();
        if (f instanceof WatchNowFragment) {
            return R.id.action_watch_now;
        } else if (f instanceof TvGuideFragment || f instanceof ChannelGuideFragment) {
            return R.id.action_tvguide;
        } else if (f instanceof RecordingsFragment || f instanceof RecordingPlayerFragment) {
            return R.id.action_recordings;
        } else {
            return null;
        }
    }

    /**
     * Get date string for the current day in account timezone
     */
    private String currentDateString() {
        // Locale.ENGLISH keeps the digits and format fixed whatever the device language; a
        // timezone id that TimeZone does not recognise falls back to GMT.
        final TimeZone timeZone = TimeZone.getTimeZone(account.getUser().getTimezone());
        final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        final Calendar calendar = Calendar.getInstance(timeZone);
        return dateFormat.format(calendar.getTime());
    }

    /**
     * Reset the app bar and the cast state when a casting session ended or failed
     */
    private void onCastSessionError() {
        // Rebuilds the menu as attachCastSession does, then tells a fragment that supports casting
        // to stop.
        this.supportInvalidateOptionsMenu();
        ContentFragment f = getCurrentFragment();
        if (f instanceof CastMediaFragment) {
            ((CastMediaFragment) f).stopCasting();
        }
    }

    /**
     * Load fragment from Intent data if available
     */
    void loadIntentFragment() {
        // Only chooses currentFragment; onStart's result handler decides whether it is shown.
        final Uri data = getIntent().getData();
        if (data != null) {
            handleDeepLink(data);
        } else {
            currentFragment = new WatchNowFragment();
        }
    }

    /**
     * Close open drawer layout or open if previously closed
     */
    private void toggleDrawer() {
        // GravityCompat.START is the leading edge for the layout direction, so the same drawer is
        // found in right-to-left layouts.
        if (this.drawer.isDrawerOpen(GravityCompat.START)) {
            this.drawer.closeDrawer(GravityCompat.START);
        } else {
            this.drawer.openDrawer(GravityCompat.START);
            this.navigationView.bringToFront();
            this.navigationView.requestLayout();
        }
    }

    /**
     * Swaps the container's fragment while keeping at most one back-stack entry per fragment
     * class.
     */
    public void showFragment(ContentFragment fragment) {

        // Requests are compared by class name only, so a second instance of the visible class is
        // dropped even with different arguments; for example, a channel guide for another channel
        // is ignored while one is shown.
        ContentFragment existingFragment = getCurrentFragment();
        if (existingFragment != null && (existingFragment.getClass().getName().equals(fragment.getClass().getName()))) {
            return;
        }

        // With no selected item, every non-web request becomes NoSubscriptionFragment. The next
        // block lets a web page through only on top of a visible NoSubscriptionFragment and
        // otherwise shows NoSubscriptionFragment. For example, a web page requested with an empty
        // back stack still ends as the no-subscription screen.
        if (account.getSelectedItem() == null && !(fragment instanceof WebFragment)) {
            fragment = new NoSubscriptionFragment();
        }
        //If there's no active subscription, replace with NoSubscription fragment
        if (account.getSelectedItem() == null) {
            if (existingFragment instanceof NoSubscriptionFragment) {
                if (!(fragment instanceof WebFragment)) {
                    return;
                }
            } else fragment = new NoSubscriptionFragment();
        }
        // The visible fragment is released only once it is really replaced.
        if (existingFragment != null) {
            existingFragment.releasePresenter();
            existingFragment.releaseViews();
        }
        // The keep-screen-on flag is set only for WatchNowFragment and RecordingPlayerFragment;
        // every other fragment clears it, so the flag never outlives those screens.
        if (fragment instanceof WatchNowFragment || fragment instanceof RecordingPlayerFragment) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Popping inclusively down to any earlier entry with this class name keeps each class on
        // the stack once. For example, with [WatchNow, TvGuide] showing WatchNow pops both, and
        // the commit leaves [WatchNow].
        fragmentManager.popBackStack(fragment.getClass().getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fragmentManager
                .beginTransaction()
                .replace(R.id.container, fragment, fragment.getClass().getName())
                .addToBackStack(fragment.getClass().getName())
                .commit();

        // Running the pop and the replace now means getCurrentFragment and syncNavigationSelection
        // see the new fragment as soon as this call returns.
        fragmentManager.executePendingTransactions();
    }

    public void showFragmentForMenuItem(ContentFragment fragment, int navigationMenuItem) {
        // The tab is checked and recorded before showFragment runs, even if showFragment then
        // drops or diverts the request.
        final MenuItem menuItem = bottomNavigation.getMenu().findItem(navigationMenuItem);
        if (menuItem != null) {
            menuItem.setChecked(true);
            this.selectedMenuItemId = menuItem.getItemId();
        }
        this.showFragment(fragment);
    }

    public CastContext getCastContext() {
        return this.castContext;
    }

    public void setAccount(ChannelDetails account) {
        this.account = account;
    }

    public CastSession getCastSession() {
        return this.castSession;
    }

    /**
     * Get the top-visible ContentFragment
     */
    public @Nullable
    ContentFragment getCurrentFragment() {
        FragmentManager manager = getSupportFragmentManager();
        final int backStackCount = manager.getBackStackEntryCount();
        // Finds the top entry's fragment through the tag that showFragment gave it; the cast
        // expects every entry to hold a ContentFragment, and an empty stack gives null.
        Fragment f = backStackCount > 0 ? manager.findFragmentByTag(manager.getBackStackEntryAt(backStackCount - 1).getName()) : null;
        return (ContentFragment) f;
    }

    public Handler createHandler() {
        // A Handler built with no arguments binds to the calling thread's Looper, so this must be
        // called on a thread that has one, such as the main thread.
        return new Handler();
    }

    public void goToLanding() {
        // The landing screen is started before reset clears the view and cast fields and finish
        // ends this activity.
        startActivity(new Intent(this, LandingActivity.class));
        reset();
        finish();
    }

    public void hideBottomNavigation() {
        this.bottomNavigation.setVisibility(View.GONE);
    }

    public boolean isInForeground() {
        return this.resumed;
    }

    public void popFragment() {
        ContentFragment current = getCurrentFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        // popBackStackImmediate runs the pop synchronously, so syncNavigationSelection reads the
        // fragment that is now on top.
        if (current != null && fragmentManager != null) {
            current.releasePresenter();
            fragmentManager.popBackStackImmediate();
            syncNavigationSelection();
        }
    }

    public void showBottomNavigation() {
        this.bottomNavigation.setVisibility(View.VISIBLE);
    }

    public void syncNavigationSelection() {
        Integer menuItemId = navigationIdForFragment();
        // Fragments with no tab, such as web pages, leave the current tab selection untouched.
        if (menuItemId == null) {
            return;
        }
        final MenuItem menuItem = bottomNavigation.getMenu().findItem(menuItemId);
        if (menuItem != null) {
            menuItem.setChecked(true);
            this.selectedMenuItemId = menuItem.getItemId();
        }

    }

    @Override
    public void onBackPressed() {
        FragmentManager manager = getSupportFragmentManager();
        long currentTime = System.currentTimeMillis();
        long timeSinceLastPress = currentTime - lastBackPressTime;

        // With more than one entry, back pops one level. Otherwise it takes two presses within
        // 3000 ms: presses at 10000 and 11500 differ by 1500, so the second press calls
        // finishAffinity, while a 4000 ms gap shows the toast again and restarts the window.
        if (manager.getBackStackEntryCount() > 1) {
            popFragment();
        } else {
            if (timeSinceLastPress > 3000) { // 3000 milliseconds = 3 seconds
                Toast.makeText(MainActivity.this, "Press again to exit the app", Toast.LENGTH_SHORT).show();
                lastBackPressTime = currentTime;
            } else {
                finishAffinity();
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set up the user interface.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        this.setupDrawer();
        this.setupActionBar();
        this.setupBottomNavigation();
        // The shared CastContext is fetched once here. The listener is registered before the
        // current session is read, so a session already running is picked up directly and later
        // changes arrive through the callbacks below.
        castContext = CastContext.getSharedInstance(this);
        castContext.getSessionManager().addSessionManagerListener(this);
        castSession = castContext.getSessionManager().getCurrentCastSession();
    }

    @Override
    protected void onDestroy() {
        // reset() may have dropped castContext already, so the shared instance is asked again.
        CastContext.getSharedInstance(this).getSessionManager().removeSessionManagerListener(this);
        super.onDestroy();
    }

    /**
     * Create custom menu view with cast button
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Inflation and cast-button setup share one try block; on any exception the trace is
        // printed and false is returned, which tells the framework not to display the menu.
        try {
            getMenuInflater().inflate(R.menu.action_bar_menu, menu);
            CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), menu,
                    R.id.media_route_menu_item);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * When navigation menu item is selected
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        int menuItemId = menuItem.getItemId();
        // Drawer and bottom navigation share this handler; picking the stored id again returns at
        // once, so tapping the current tab does nothing.
        if (menuItemId == selectedMenuItemId) {
            return false;
        }
        // The id is stored even for logout and web-page entries, so picking the same drawer entry
        // twice in a row is ignored until another item is chosen.
        menuItem.setChecked(true);
        this.selectedMenuItemId = menuItemId;
        String url = "http://streaming.example/appview/";
        ContentFragment newFragment = null;
        switch (menuItemId) {
            case R.id.action_recordings:
                newFragment = new RecordingsFragment();
                break;
            case R.id.action_tvguide:
                newFragment = new TvGuideFragment();
                break;
            case R.id.action_watch_now:
                newFragment = new WatchNowFragment();
                break;
            case R.id.nav_logout:
                UserRepository repository = new UserRepository(this);
                // Local data is cleared with goToLanding passed as the completion, which then
                // leaves for the landing screen.
                repository.clearLocal(this::goToLanding, new Handler());
                return false;
            case R.id.nav_privacyPolicy:
                // Each web entry closes the open drawer and appends its own suffix to the shared
                // base address before opening the page.
                toggleDrawer();
                url += "29";
                this.openWebPage(url);
                return false;
            case R.id.nav_termsConditions:
                toggleDrawer();
                url += "2";
                this.openWebPage(url);
                return false;
            default:
                return false;
        }
        this.showFragment(newFragment);
        return false;
    }

    /**
     * When an action bar item is selected
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // android.R.id.home is the up button that setupActionBar sets up with the menu icon, so
        // tapping it toggles the drawer; the superclass handler still runs afterwards.
        if (item.getItemId() == android.R.id.home) {
            this.toggleDrawer();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // resumed is also set in onStart and cleared in onStop, so isInForeground is true from
        // onStart until onPause, not only after onResume.
        this.resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.resumed = true;
    }

    @Override
    public void onSessionEnded(Session session, int i) {
        // Session end, start failure and resume failure all go to onCastSessionError; start and
        // resume success go to attachCastSession.
        this.onCastSessionError();
    }

    @Override
    public void onSessionEnding(Session session) {

    }

    @Override
    public void onSessionResumeFailed(Session session, int i) {
        this.onCastSessionError();
    }

    @Override
    public void onSessionResumed(Session session, boolean b) {
        this.attachCastSession(session);
    }

    @Override
    public void onSessionResuming(Session session, String s) {

    }

    @Override
    public void onSessionStartFailed(Session session, int i) {
        this.onCastSessionError();
    }

    @Override
    public void onSessionStarted(Session session, String s) {
        this.attachCastSession(session);
    }

    @Override
    public void onSessionStarting(Session session) {

    }

    @Override
    public void onSessionSuspended(Session session, int i) {
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.resumed = true;
        // Account details are reloaded on every start; a disabled account or an error leaves for
        // the landing screen.
        new UserRepository(this).loadDetailsPosted(new TaskCallback() {
            @Override
            public void onAccountDisabled() {
                goToLanding();
            }

            @Override
            public void onError(String message) {
                goToLanding();
            }

            @Override
            public void onResult(ChannelDetails parsedData) {
                // The account is stored before loadIntentFragment and showFragment run, because
                // both read it through createFragment and showFragment.
                account = parsedData;
                loadIntentFragment();
                updateHeaderLabels();
                MainActivity.this.findViewById(R.id.app_indicator).setVisibility(View.GONE);
                // The intent fragment is shown only when the back stack is empty, so an activity
                // that was already showing fragments keeps them; an IllegalStateException from the
                // fragment transaction is printed rather than thrown.
                if (MainActivity.this.getCurrentFragment() == null) {
                    try {
                        MainActivity.this.showFragment(currentFragment);
                        syncNavigationSelection();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Handler());
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.resumed = false;
    }
}
