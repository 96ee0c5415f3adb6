package com.renrivik.lib.service.synchronizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import app.cache.programme.Programme;
import channel.db.Channel;
import com.renrivik.app.renrivik.AppTest;
import com.renrivik.app.renrivik.activity.LaunchActivity;
import com.renrivik.lib.model.database.Database;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;
import java.util.concurrent.Executors;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

public class SynchronizationTest extends AppTest {
    static final ZoneId OSLO = ZoneId.of("Europe/Oslo");

    long count(String prefix) {
        return server.requests().stream().filter(r -> r.startsWith(prefix)).count();
    }

    int stored(LocalDate day) {
        try {
            return Executors.newSingleThreadExecutor()
                    .submit(() -> Database.getInstance(app).programmeDao().countProgrammes(day.toString())).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static Programme programme(int id, LocalDate day) {
        Programme programme = new Programme();
        programme.setProgrammeId(id);
        programme.setChannelCode("news");
        programme.setDate(day.toString());
        programme.setStart(day + " 10:00:00");
        programme.setStop(day + " 11:00:00");
        programme.setTitle("Show " + id);
        programme.setDescription("");
        programme.setCategory("");
        programme.setRating("");
        return programme;
    }

    @Test
    public void startingTheAppSchedulesTheSyncAlarmOnce() {
        Robolectric.buildActivity(LaunchActivity.class).setup();
        Robolectric.buildActivity(LaunchActivity.class).setup();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(SynchronizationService.class.getName(), shadowOf(alarms.getNextScheduledAlarm().operation)
                .getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void theServiceFetchesTheMissingDaysOnceThenDropsOldOnes() throws Exception {
        loggedIn("ann@example.org", "Active");
        LocalDate today = LocalDate.now(OSLO);
        Channel news = new Channel();
        news.setChannelId(1);
        news.setChannelCode("news");
        news.setName("Renrivik News");
        news.setLogo("");
        Programme old = programme(1, today.minusDays(3));
        Programme stored = programme(2, today.plusDays(2));
        Executors.newSingleThreadExecutor().submit(() -> {
            Database.getInstance(app).channelDao().insertAll(news);
            Database.getInstance(app).programmeDao().insert(old, stored);
        }).get();
        long accountRequests = count("GET account");

        SynchronizationService service = Robolectric.buildService(SynchronizationService.class).create().get();
        service.onStartCommand(null, 0, 1);
        service.onStartCommand(null, 0, 2);
        idleUntil(() -> count("GET guide/") == 6);
        for (int day = 0; day < 7; day++) {
            LocalDate date = today.plusDays(day);
            idleUntil(() -> stored(date) > 0);
            // the day already stored is not asked for again
            assertEquals(day == 2 ? 0 : 1, count("GET guide/" + date));
        }
        // the second start found the first sync running
        assertEquals(accountRequests + 1, count("GET account"));
        idleUntil(() -> stored(today.minusDays(3)) == 0);
    }

    @Test
    public void aSyncThatEndsEarlyLetsTheNextOneRun() throws Exception {
        SynchronizationManager manager = new SynchronizationManager(app);
        // no stored account
        manager.startSync();
        idleUntil(() -> !manager.isSyncing());
        // no active subscription
        loggedIn("ann@example.org", "Expired");
        manager.startSync();
        idleUntil(() -> !manager.isSyncing());
        // every day of the week stored already
        server.setSubscription("ann@example.org", "Active");
        manager.startSync();
        idleUntil(() -> !manager.isSyncing());
        manager.startSync();
        idleUntil(() -> !manager.isSyncing());
        assertEquals(7, count("GET guide/"));
    }

    @Test
    public void withoutAStoredAccountTheServiceSendsNothing() throws Exception {
        SynchronizationService service = Robolectric.buildService(SynchronizationService.class).create().get();
        service.onStartCommand(null, 0, 1);
        Thread.sleep(500);
        idleUntil(() -> true);
        assertTrue(server.requests().isEmpty());
    }
}
