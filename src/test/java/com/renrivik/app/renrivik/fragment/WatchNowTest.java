/*
 * Robolectric tests of the Watch Now screen. They cover the channel list with each channel's
 * current programme, which stream plays, stream failure, fullscreen, jumping to a channel's guide,
 * and casting. With a channel selected, the list holds that channel on top followed by all
 * channels, so three channels give four rows. row and code read the bound ChannelItemHolder at an
 * adapter position. Side effects are observed process-wide: live ExoPlayer playback threads show a
 * player was released, and the server's request log counts guide fetches.
 */
package com.renrivik.app.renrivik.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Surface;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.renrivik.app.renrivik.AppTest;
import com.renrivik.app.renrivik.R;
import com.renrivik.app.renrivik.activity.MainActivity;
import com.renrivik.app.renrivik.guide.channels.ChannelItemHolder;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowPopupMenu;

public class WatchNowTest extends AppTest {

    /**
     * Bound holder at an adapter position; it is null for rows that are not laid out, and the cast
     * assumes every row uses ChannelItemHolder.
     */
    static ChannelItemHolder row(MainActivity main, int position) {
        return (ChannelItemHolder) laidOut(main, R.id.channels_list, 2000).findViewHolderForAdapterPosition(position);
    }

    static String code(MainActivity main, int position) {
        return row(main, position).channel.getRecord().getChannelCode();
    }

    static WatchNowFragment watchNow(MainActivity main) {
        return (WatchNowFragment) main.getCurrentFragment();
    }

    static SimpleExoPlayer player(MainActivity main) {
        return (SimpleExoPlayer) ((PlayerView) main.findViewById(R.id.player_view)).getPlayer();
    }

    ActivityController<MainActivity> openWatchNow() throws Exception {
        loggedIn("ann@example.org", "Active");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        allChannelsShown(controller.get());
        return controller;
    }

    /**
     * Ready once the list has its four rows and a stream URL has been chosen.
     */
    static void allChannelsShown(MainActivity main) throws InterruptedException {
        idleUntil(() -> main.getCurrentFragment() instanceof WatchNowFragment
                && laidOut(main, R.id.channels_list, 2000).getAdapter() != null && laidOut(main, R.id.channels_list, 2000).getAdapter().getItemCount() == 4
                && watchNow(main).getStreamUrl() != null);
    }

    /**
     * Counts live threads carrying ExoPlayer's playback thread name; each player runs one, so a
     * drop of one means one player was released.
     */
    static long playbackThreads() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.isAlive() && t.getName().equals("ExoPlayer:Playback")).count();
    }

    /**
     * Counts guide fetches in the server's request log.
     */
    static long guideRequests() {
        return server.requests().stream().filter(r -> r.startsWith("GET guide/")).count();
    }

    @Test
    public void listsTodaysChannelsInWeightOrderAndPlaysTheFirst() throws Exception {
        ActivityController<MainActivity> controller = openWatchNow();
        MainActivity main = controller.get();
        // the first channel to arrive is selected and shown again at the top
        String selected = code(main, 0);
        // Rows 1 to 3 follow weight order; the top row's code is checked only through the stream
        // address below.
        assertEquals("news", code(main, 1));
        assertEquals("sport", code(main, 2));
        assertEquals("movies", code(main, 3));
        for (int i = 0; i < 4; i++) {
            TextView title = row(main, i).itemView.findViewById(R.id.title);
            // Each row title is the programme findCurrentItem gives for that row's channel.
            assertEquals(row(main, i).channel.findCurrentItem(main).getTitle(), title.getText().toString());
        }
        assertEquals("http://127.0.0.1:8765/streams/" + selected + ".m3u8", watchNow(main).getStreamUrl());
        SimpleExoPlayer player = player(main);
        assertEquals(watchNow(main).getStreamUrl(), player.getCurrentMediaItem().playbackProperties.uri.toString());
        assertTrue(player.getPlayWhenReady());

        // Stopping and restarting reuses the guide already loaded: the number of guide requests
        // must not grow.
        long requests = guideRequests();
        controller.pause().stop().start().resume();
        idleUntil(() -> laidOut(main, R.id.channels_list, 2000).getAdapter().getItemCount() == 4);
        assertEquals(requests, guideRequests());
    }

    @Test
    public void theChannelArgumentIsSelectedAndAFailedStreamShowsTheError() throws Exception {
        loggedIn("ann@example.org", "Active");
        // The link's channel segment selects that channel, which plays and fills the top row.
        MainActivity main = tapped("https://streaming.example/app/watch-now/sport");
        allChannelsShown(main);
        assertEquals("http://127.0.0.1:8765/streams/sport.m3u8", watchNow(main).getStreamUrl());
        assertEquals("sport", code(main, 0));

        // After reset the stream can no longer be loaded, so tapping row 3 shows the player error
        // in place of the player view.
        server.reset();
        row(main, 3).itemView.performClick();
        idleUntil(() -> main.findViewById(R.id.player_error).isShown());
        assertFalse(main.findViewById(R.id.player_view).isShown());
    }

    @Test
    public void tappingAChannelWhileNoneIsSelectedMarksItsRow() throws Exception {
        loggedIn("ann@example.org", "Active");
        // a link to a channel that is not on the list selects none
        MainActivity main = tapped("https://streaming.example/app/watch-now/weather");
        // Only three rows: with nothing selected there is no extra row on top.
        idleUntil(() -> main.getCurrentFragment() instanceof WatchNowFragment
                && laidOut(main, R.id.channels_list, 2000).getAdapter() != null
                && laidOut(main, R.id.channels_list, 2000).getAdapter().getItemCount() == 3);
        row(main, 0).itemView.performClick();
        TextView title = row(main, 1).itemView.findViewById(R.id.title);
        // After the tap the orange selection colour is expected on the title at position 1.
        assertEquals(ContextCompat.getColor(main, R.color.hoola_orange), title.getCurrentTextColor());
    }

    @Test
    public void fullscreenTogglesTheActionBarAndTheList() throws Exception {
        MainActivity main = openWatchNow().get();
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
        // The display is turned to landscape before the tap; the toggle then requests sensor
        // landscape and hides the action bar, the list and the tabs.
        display.setRotation(Surface.ROTATION_90);
        main.findViewById(R.id.exo_fullscreen_icon).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, main.getRequestedOrientation());
        assertFalse(main.getSupportActionBar().isShowing());
        assertFalse(main.findViewById(R.id.list).isShown());
        assertFalse(main.findViewById(R.id.bottom_navigation).isShown());

        display.setRotation(Surface.ROTATION_0);
        main.findViewById(R.id.exo_fullscreen_icon).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, main.getRequestedOrientation());
        // The action bar's return is awaited, while the list is checked right after.
        idleUntil(() -> main.getSupportActionBar().isShowing());
        assertTrue(main.findViewById(R.id.list).isShown());
    }

    @Test
    public void showTvGuideOpensTheChannelsGuideUnderTheGuideTab() throws Exception {
        MainActivity main = openWatchNow().get();
        row(main, 2).itemView.findViewById(R.id.more).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals("Show TV Guide", popup.getMenu().getItem(0).getTitle().toString());
        // Counted before leaving so the later wait can expect exactly one playback thread fewer.
        long players = playbackThreads();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(0));
        // Show TV Guide, the first popup item, opens ChannelGuideFragment for the row's channel
        // and switches the tab to the guide.
        assertTrue(main.getCurrentFragment() instanceof ChannelGuideFragment);
        assertEquals("sport", main.getCurrentFragment().getArguments().getString("channel"));
        assertEquals(R.id.action_tvguide,
                ((android.support.design.widget.BottomNavigationView) main.findViewById(R.id.bottom_navigation)).getSelectedItemId());
        // the player of the screen left behind is freed
        idleUntil(() -> playbackThreads() == players - 1);
    }

    @Test
    public void castingLoadsTheStreamRemotelyAndStopCastingPlaysLocally() throws Exception {
        MainActivity main = openWatchNow().get();
        CastContext.getSharedInstance(app).getSessionManager().startSession();
        // The remote client receives the current stream with the current programme title as
        // metadata and starts playing, while the cast message replaces the local picture.
        RemoteMediaClient remote = main.getCastSession().getRemoteMediaClient();
        MediaInfo media = remote.getMediaInfo();
        assertNotNull(media);
        assertEquals(watchNow(main).getStreamUrl(), media.getContentId());
        assertEquals(row(main, 0).channel.findCurrentItem(main).getTitle(), media.getMetadata().getString(MediaMetadata.KEY_TITLE));
        assertTrue(remote.isPlaying());
        assertTrue(main.findViewById(R.id.cast_message).isShown());

        // Stop casting halts the receiver, disconnects the session and resumes the local player
        // with its view shown.
        main.findViewById(R.id.stop_casting).performClick();
        assertFalse(remote.isPlaying());
        assertFalse(main.getCastSession().isConnected());
        assertTrue(main.findViewById(R.id.player_view).isShown());
        assertTrue(player(main).getPlayWhenReady());
    }
}
