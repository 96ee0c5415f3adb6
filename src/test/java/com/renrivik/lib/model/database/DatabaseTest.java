package com.renrivik.lib.model.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import app.cache.channel.PossibleChannel;
import app.cache.programme.Programme;
import app.cache.token.Token;
import app.cache.user.User;
import app.recording.Recording;
import app.subscriptions.db.Subscription;
import app.username.Username;
import channel.db.Channel;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    /** One database serves the whole test run, as it serves the whole process. */
    @Before
    public void empty() throws Exception {
        off(() -> {
            Database.getInstance(RuntimeEnvironment.getApplication()).clearAllTables();
            return null;
        });
    }

    /** Room refuses queries on the main thread, which is the test's thread. */
    static <T> T off(Callable<T> work) throws Exception {
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    static Programme programme(int id, String code, String date, String start, String stop) {
        Programme p = new Programme();
        p.setProgrammeId(id);
        p.setChannelCode(code);
        p.setDate(date);
        p.setStart(start);
        p.setStop(stop);
        p.setTitle("Show " + id);
        p.setDescription("");
        p.setCategory("News");
        p.setRating("");
        return p;
    }

    static Channel channel(int id, String code) {
        Channel c = new Channel();
        c.setChannelId(id);
        c.setChannelCode(code);
        c.setName("Channel " + code);
        c.setLogo("logo");
        c.setWeight(id);
        return c;
    }

    @Test
    public void freshDatabaseOpensAtVersion11AndStoresTheAccount() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Database db = Database.getInstance(context);
        assertEquals(11, (int) off(() -> db.getOpenHelper().getWritableDatabase().getVersion()));

        User user = new User();
        user.setUid(7);
        user.setFullName("Ann");
        user.setUsername("ann");
        user.setEmail("ann@example.org");
        user.setCreatedAt("2026-01-01");
        user.setTimezone("Europe/Oslo");
        user.setLogged(true);
        user.setLoginDate("2026-12-15 10:00:00");
        Subscription active = new Subscription();
        active.setUserId(7);
        active.setStatus("Active");
        active.setStartDate("2026-12-01");
        Subscription waiting = new Subscription();
        waiting.setUserId(7);
        waiting.setStatus("Waiting");
        Token expired = new Token();
        expired.setUserId(7);
        expired.setType("Bearer");
        expired.setContent("old");
        expired.setExpirationDate("2000-01-01 00:00:00");
        expired.setRefresh("r");
        Token valid = new Token();
        valid.setUserId(7);
        valid.setType("Bearer");
        valid.setContent("new");
        valid.setExpirationDate("2999-01-01 00:00:00");
        valid.setRefresh("r");
        off(() -> {
            db.userDao().insertUsers(user);
            db.subscriptionDao().insertAll(active, waiting);
            db.tokenDao().insertTokens(expired, valid);
            db.usernameDao().insert(new Username("ann@example.org"));
            return null;
        });

        assertEquals("Ann", off(() -> db.userDao().findLoggedUser()).getFullName());
        assertEquals("Active", off(() -> db.subscriptionDao().findActiveByUserId(7)).getStatus());
        assertEquals(2, off(() -> db.subscriptionDao().findByUserId(7)).size());
        assertEquals("new", off(() -> db.tokenDao().findActiveTokenByUserId(7)).getContent());
        assertEquals("ann@example.org", off(() -> db.usernameDao().getAll()).get(0).getUsername());

        off(() -> { db.clearAllTables(); return null; });
        assertNull(off(() -> db.userDao().findLoggedUser()));
        assertTrue(off(() -> db.subscriptionDao().findByUserId(7)).isEmpty());
    }

    @Test
    public void channelsAndProgrammesByDayOnAirAndNext() throws Exception {
        Database db = Database.getInstance(RuntimeEnvironment.getApplication());
        off(() -> {
            db.channelDao().insertAll(channel(1, "one"), channel(2, "two"));
            db.programmeDao().insert(
                    programme(11, "one", "2026-12-15", "2026-12-15 10:00:00", "2026-12-15 11:00:00"),
                    programme(12, "one", "2026-12-15", "2026-12-15 11:00:00", "2026-12-15 12:00:00"),
                    programme(13, "one", "2026-12-15", "2026-12-15 12:00:00", "2026-12-15 13:00:00"),
                    programme(14, "one", "2026-12-15", "2026-12-15 13:00:00", "2026-12-15 14:00:00"),
                    programme(15, "one", "2026-12-16", "2026-12-16 10:00:00", "2026-12-16 11:00:00"),
                    programme(21, "two", "2026-12-13", "2026-12-13 10:00:00", "2026-12-13 11:00:00"));
            db.possibleChannelDao().insert(possible("one"), possible("two"));
            return null;
        });

        Channel one = off(() -> db.channelDao().findByChannelCode("one"));
        assertEquals("Channel one", one.getName());
        one.setName("Renamed");
        off(() -> { db.channelDao().update(one); return null; });
        assertEquals("Renamed", off(() -> db.channelDao().findByChannelCode("one")).getName());
        assertEquals(2, off(() -> db.possibleChannelDao().getAll()).size());

        List<Programme> day = off(() -> db.programmeDao().getProgrammesForDay("one", "2026-12-15"));
        assertEquals(4, day.size());
        assertEquals(11, day.get(0).getProgrammeId());
        assertEquals(12, off(() -> db.programmeDao().getProgramme("one", "2026-12-15 11:30:00")).getProgrammeId());
        assertNull(off(() -> db.programmeDao().getProgramme("two", "2026-12-15 11:30:00")));
        List<Programme> next = off(() -> db.programmeDao().getProgrammes("one", "2026-12-15 11:30:00", 3));
        assertEquals(3, next.size());
        assertEquals(12, next.get(0).getProgrammeId());
        assertEquals(4, (int) off(() -> db.programmeDao().countProgrammes("2026-12-15")));

        List<Programme> old = off(() -> db.programmeDao().getBeforeDate("2026-12-14"));
        assertEquals(1, old.size());
        off(() -> { db.programmeDao().delete(old.toArray(new Programme[0])); return null; });
        assertTrue(off(() -> db.programmeDao().getBeforeDate("2026-12-14")).isEmpty());
    }

    static PossibleChannel possible(String code) {
        PossibleChannel c = new PossibleChannel();
        c.setCode(code);
        return c;
    }

    @Test
    public void recordingsByIdAndOtherReady() throws Exception {
        Database db = Database.getInstance(RuntimeEnvironment.getApplication());
        Recording ready1 = recording(1, "Ready");
        Recording ready2 = recording(2, "ready");
        Recording planned = recording(3, "Planned");
        off(() -> { db.recordingDao().insertRecordings(ready1, ready2, planned); return null; });
        assertEquals("Planned", off(() -> db.recordingDao().getRecording(3)).getStatus());
        List<Recording> others = off(() -> db.recordingDao().getOtherReadyRecordings(1));
        assertEquals(1, others.size());
        assertEquals(2, others.get(0).getId());
        off(() -> { db.recordingDao().deleteRecordings(ready2); return null; });
        assertNull(off(() -> db.recordingDao().getRecording(2)));
        assertNotNull(off(() -> db.recordingDao().getRecording(1)));
    }

    static Recording recording(int id, String status) {
        Recording r = new Recording();
        r.setId(id);
        r.setLogo("");
        r.setChannelName("one");
        r.setTitle("Rec " + id);
        r.setDescription("");
        r.setStart("2026-12-15 10:00:00");
        r.setFinish("2026-12-15 11:00:00");
        r.setStatus(status);
        r.setHash("h" + id);
        r.setPlayUrl("http://localhost/rec" + id + ".m3u8");
        return r;
    }
}
