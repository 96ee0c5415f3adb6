/*
 * Robolectric tests of the recordings tab. They cover grouping by status with totals,
 * pull-to-refresh, deleting with confirmation, and playing a ready recording locally and on a cast
 * device. openRecordings seeds the server with five recordings timed relative to the current Oslo
 * time and keeps the returned ids in instance fields. Later assertions compare those ids with
 * stream addresses, server requests and local rows. Refreshes are driven by pull, and server.reset
 * is used before a step that is meant to be refused.
 */
package com.renrivik.app.renrivik.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.framework.CastContext;
import com.renrivik.app.renrivik.AppTest;
import com.renrivik.app.renrivik.R;
import com.renrivik.app.renrivik.activity.MainActivity;
import com.renrivik.lib.model.database.Database;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class RecordingsTest extends AppTest {
    static final String USER = "ann@example.org";
    /**
     * Ids the server returned for the seeded recordings; they are set by openRecordings and read
     * only after it.
     */
    int first;
    int second;
    int planned;

    /**
     * Stream address expected for a recording id on the local test server.
     */
    static String url(int id) {
        return "http://127.0.0.1:8765/streams/rec" + id + ".m3u8";
    }

    static SimpleExoPlayer player(MainActivity main) {
        return (SimpleExoPlayer) ((PlayerView) main.findViewById(R.id.player_view)).getPlayer();
    }

    /**
     * Opens the activity, waits for its first fragment, then switches to the recordings tab
     * without waiting for the list.
     */
    static MainActivity recordingsTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> main.getCurrentFragment() instanceof WatchNowFragment);
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_recordings);
        return main;
    }

    MainActivity openRecordings() throws Exception {
        loggedIn(USER, "Active");
        ZonedDateTime now = ZonedDateTime.now(ZoneId.of("Europe/Oslo"));
        // Each recording is timed to land in one group: ended three and six hours ago, started ten
        // minutes ago, starting in two hours, and one marked failed. The last argument is its
        // length in minutes, which the available-time check subtracts.
        first = server.addRecording(USER, "news", "Late News", now.minusHours(3), 60);
        second = server.addRecording(USER, "sport", "Cup Final", now.minusHours(6), 90);
        server.addRecording(USER, "movies", "Running Film", now.minusMinutes(10), 60);
        planned = server.addRecording(USER, "movies", "Tonight's Film", now.plusHours(2), 120);
        server.failRecording(server.addRecording(USER, "news", "Lost Show", now.minusHours(8), 30));
        MainActivity main = recordingsTab();
        // Five rows, one per seeded recording.
        idleUntil(() -> laidOut(main, R.id.list, 3000).getAdapter() != null && laidOut(main, R.id.list, 3000).getAdapter().getItemCount() == 5);
        return main;
    }

    /**
     * Collects the titles of visible headers in list order, which gives the order of the status
     * groups.
     */
    static List<String> headers(RecyclerView rows) {
        List<String> headers = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i).findViewById(R.id.header).getVisibility() == View.VISIBLE) {
                headers.add(text(rows.getChildAt(i), R.id.header_title));
            }
        }
        return headers;
    }

    @Test
    public void listGroupedByStatusWithDiskFiguresAndPullToRefresh() throws Exception {
        MainActivity main = openRecordings();
        RecyclerView rows = laidOut(main, R.id.list, 3000);
        // Four groups for five recordings: both finished ones fall under Ready to watch and the
        // running one under Available soon.
        assertEquals(List.of("Ready to watch", "Available soon", "Planned", "Broken"), headers(rows));
        assertEquals("Total recordings count: 5", text(main.findViewById(R.id.refresh_view).getRootView(), R.id.number_total));
        // 6000 minus the lengths of all five seeded recordings, the failed one included: 60 + 90 +
        // 60 + 120 + 30 = 360, so 5640.
        assertEquals("Available time: " + (6000 - 60 - 90 - 60 - 120 - 30) + " minutes",
                text(main.findViewById(R.id.refresh_view).getRootView(), R.id.available_time));

        // Added after the first load, so it can only appear through the refresh below.
        server.addRecording(USER, "sport", "Replay", ZonedDateTime.now(ZoneId.of("Europe/Oslo")).plusDays(1), 30);
        SwipeRefreshLayout refresh = main.findViewById(R.id.refresh_view);
        pull(refresh);
        idleUntil(() -> laidOut(main, R.id.list, 3000).getAdapter().getItemCount() == 6 && !refresh.isRefreshing());
        assertEquals("Total recordings count: 6", text(refresh.getRootView(), R.id.number_total));
    }

    /**
     * setRefreshing does not call the refresh listener, so the private mListener field of
     * SwipeRefreshLayout is read by reflection and called directly.
     */
    static void pull(SwipeRefreshLayout refresh) {
        refresh.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
    }

    @Test
    public void aRefreshAfterAnEmptyListShowsTheRecordingsAndAFailedOneStopsTheSpinner() throws Exception {
        loggedIn(USER, "Active");
        MainActivity main = recordingsTab();
        // With no recordings the empty-list view is shown in place of the list.
        idleUntil(() -> main.findViewById(R.id.empty_list).isShown());

        server.addRecording(USER, "news", "Late News", ZonedDateTime.now(ZoneId.of("Europe/Oslo")).minusHours(3), 60);
        SwipeRefreshLayout refresh = main.findViewById(R.id.refresh_view);
        pull(refresh);
        idleUntil(() -> laidOut(main, R.id.list, 3000).getAdapter().getItemCount() == 1 && !refresh.isRefreshing());
        assertTrue(main.findViewById(R.id.list).isShown());
        assertFalse(main.findViewById(R.id.empty_list).isShown());

        // the service has forgotten the session
        server.reset();
        pull(refresh);
        idleUntil(() -> main.findViewById(R.id.error).isShown());
        // The refused refresh shows the error view and must still stop the spinner.
        assertFalse(refresh.isRefreshing());
    }

    /**
     * Opens the overflow menu of each row with the given title and acts on the latest popup. It
     * then checks the confirmation dialog names that title before pressing the positive button.
     */
    void delete(MainActivity main, String title) {
        RecyclerView rows = laidOut(main, R.id.list, 3000);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (text(rows.getChildAt(i), R.id.title).equals(title)) {
                rows.getChildAt(i).findViewById(R.id.more).performClick();
            }
        }
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The delete entry is taken to be the last item of the menu.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(menu.getMenu().size() - 1));
        AlertDialog dialog = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.recording_delete_question, title),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void deleteAsksThenDeletesOnTheServerAndLocally() throws Exception {
        MainActivity main = openRecordings();
        delete(main, "Tonight's Film");
        idleUntil(() -> main.getString(R.string.recording_delete_success, "Tonight's Film").equals(ShadowToast.getTextOfLatestToast()));
        idleUntil(() -> laidOut(main, R.id.list, 3000).getAdapter().getItemCount() == 4);
        // The request log must hold a DELETE for the planned recording's id, and the local table
        // must no longer have it.
        assertTrue(server.requests().contains("DELETE recordings/" + planned));
        assertNull(Executors.newSingleThreadExecutor().submit(() -> Database.getInstance(app).recordingDao().getRecording(planned)).get());
        assertEquals("Total recordings count: 4", text(main.findViewById(R.id.refresh_view).getRootView(), R.id.number_total));

        // the service no longer has this one: the refusal is said
        server.reset();
        delete(main, "Lost Show");
        idleUntil(() -> main.getString(R.string.recording_delete_fail, "Lost Show").equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the delete progress indicator is gone again.
        assertEquals(View.GONE, main.findViewById(R.id.delete_indicator).getVisibility());
    }

    @Test
    public void aReadyRecordingPlaysAndListsTheOtherReadyOnes() throws Exception {
        MainActivity main = openRecordings();
        RecyclerView rows = laidOut(main, R.id.list, 3000);
        // The two ready recordings may come in either order, so Late News is taken from the first
        // row if it is there and from the second otherwise.
        int index = text(rows.getChildAt(0), R.id.title).equals("Late News") ? 0 : 1;
        rows.getChildAt(index).performClick();
        assertTrue(main.getCurrentFragment() instanceof RecordingPlayerFragment);
        idleUntil(() -> main.findViewById(R.id.data_container).isShown()
                && player(main).getCurrentMediaItem() != null);
        assertEquals(url(first), player(main).getCurrentMediaItem().playbackProperties.uri.toString());
        // Playback starts from position 0 and at once.
        assertEquals(0, player(main).getCurrentPosition());
        assertTrue(player(main).getPlayWhenReady());

        RecyclerView others = laidOut(main, R.id.ready_recordings, 3000);
        // The side list holds both ready recordings, the one playing included, ordered Late News
        // then Cup Final.
        assertEquals(2, others.getAdapter().getItemCount());
        assertEquals("Late News", text(others.getChildAt(0), R.id.title));
        assertEquals("Cup Final", text(others.getChildAt(1), R.id.title));
        others.getChildAt(1).performClick();
        idleUntil(() -> player(main).getCurrentMediaItem() != null
                && url(second).equals(player(main).getCurrentMediaItem().playbackProperties.uri.toString()));
        // Switching to another recording restarts playback at position 0.
        assertEquals(0, player(main).getCurrentPosition());

        // Starting a cast session moves the recording now playing to the receiver, with its stream
        // address and title.
        CastContext.getSharedInstance(app).getSessionManager().startSession();
        MediaInfo media = main.getCastSession().getRemoteMediaClient().getMediaInfo();
        assertEquals(url(second), media.getContentId());
        assertEquals("Cup Final", media.getMetadata().getString("title"));
        assertTrue(main.findViewById(R.id.cast_message).isShown());
    }
}
