/*
 * Loads guide data from the local database or, when it is missing, from ChannelApi, and writes
 * downloaded channels and programmes back. Channel codes come from the stored PossibleChannel rows
 * or, if there are none, from the API through UsernameSyncCallback, which also saves them.
 * Database reads run on new threads and report through callbacks, while saveProgram blocks its
 * caller until its write thread ends. The callback classes in this package hold a reference back
 * here and call saveProgram or saveChannelCodes.
 */
package app.download;

import android.content.Context;
import android.os.Handler;

import api.request.IndexedItemCallback;
import api.request.ItemUpdateCallback;
import api.request.StartableCallback;
import api.request.StringListCompleteCallback;
import api.request.StringListResult;

import app.api.ChannelApi;
import app.api.LoadTask;
import app.cache.channel.PossibleChannel;
import app.cache.programme.Programme;
import app.details.ChannelDetails;
import app.model.MediaItem;

import channel.db.Channel;

import com.renrivik.lib.model.database.Database;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class ContentRepository extends BaseRepository {

    private ChannelApi channelApi;
    /**
     * activeNames supplies the names that startLoad passes to LoadTask; resetAndLoad points it at
     * pendingNames. Both are package-private so this package's callbacks can reach them.
     */
    List<String> pendingNames = new ArrayList<>(),
            activeNames = new ArrayList<>();

    public ContentRepository(Context context, String tag) {
        // The base class gets the default tag; the tag argument goes only to the ChannelApi.
        super(context);
        channelApi = new ChannelApi(context, tag);
    }

    /**
     * Passes the stored channel codes on; if none are stored, requests them through the channel API.
     */
    private void fetchChannelCodes(ChannelDetails details, StringListResult callback) {
        // The DAO read happens on a new thread, so callback.onStringList is called from that
        // thread, not from the caller's.
        new Thread(() -> {
            List<PossibleChannel> items = Database.getInstance(context).possibleChannelDao().getAll();
            List<String> channelCodes = new ArrayList<>();
            for (PossibleChannel item : items) {
                channelCodes.add(item.getCode());
            }
            // Any stored code skips the network; with none, the still-empty channelCodes list is
            // handed to UsernameSyncCallback, which fills it, saves it and delivers it.
            if (!channelCodes.isEmpty()) {
                callback.onStringList(channelCodes);
            } else {
                channelApi.fetchChannels(details, new UsernameSyncCallback(this, channelCodes, callback));
            }
        }).start();
    }

    void saveChannelCodes(List<String> channelCodes) {
        // Each code becomes one PossibleChannel row, so ["a", "b"] inserts two rows in a single
        // call. Any exception is caught and dropped, so the caller gets no signal of whether the
        // rows were written.
        try {
            Database database = Database.getInstance(context);
            PossibleChannel[] items = new PossibleChannel[channelCodes.size()];
            for (int i = 0; i < items.length; i++) {
                items[i] = new PossibleChannel();
                items[i].setCode(channelCodes.get(i));
            }
            database.possibleChannelDao().insert(items);
        } catch (Exception ignored) {
        }
    }

    final void startLoad(ChannelDetails details, String date, Handler handler, ItemUpdateCallback updateCallback, StringListCompleteCallback callback) {
        // LoadTask receives a fresh ContentRepository carrying the ChannelApi's tag, plus an array
        // copy of activeNames taken at this moment.
        new LoadTask(details, date,
                new ContentRepository(this.context, channelApi.getTag()),
                Database.getInstance(this.context),
                new BatchCallback(this, handler, updateCallback, callback, details, date)).execute(activeNames.toArray(new String[0]));
    }

    final void resetAndLoad(ChannelDetails details, String date, Handler handler,
                            ItemUpdateCallback updateCallback, StringListCompleteCallback callback) {
        // After this assignment both fields refer to the same list, and clear() empties it, so
        // startLoad passes an empty name array.
        activeNames = pendingNames;
        activeNames.clear();
        startLoad(details, date, handler, updateCallback, callback);
    }

    public void cancelPending() {
        this.channelApi.cancelPending();
    }

    public void fetchStream(ChannelDetails details, Channel channel, StartableCallback callback) {
        channelApi.fetchStream(details, channel, callback);
    }

    public void fetchGuide(ChannelDetails details, String date, IndexedItemCallback callback) {
        // ResultStatusCallback saves each returned item before the status reaches the callback.
        channelApi.fetchChannelEpg(details, date, new ResultStatusCallback(this, callback));
    }

    public void loadChannelGuide(ChannelDetails details, String channelCode, String date,
                            Handler handler, ItemUpdateCallback updateCallback) {
        new Thread(() -> {
            Database db = Database.getInstance(this.context);
            Channel channel = db.channelDao().findByChannelCode(channelCode);
            List<Programme> items = db.programmeDao().getProgrammesForDay(channelCode, date);
            // A missing channel row, a null list and an empty day all fall back to fetchEpgRange;
            // MainThreadCallback then saves the result and posts it.
            if (channel == null || items == null || items.size() == 0) {
                channelApi.fetchEpgRange(details, date, channelCode, new MainThreadCallback(this, handler, updateCallback, channelCode));
            } else {
                MediaItem result = new MediaItem();
                result.setRecord(channel);
                result.setItems(items);
                result.setTitle(date);
                // details must carry a user; this time zone id is the one findCurrentItem later
                // uses.
                result.setTimeZoneId(details.getUser().getTimezone());
                // Posting delivers the item on the handler's thread, the same thread
                // MainThreadCallback uses on the network path.
                handler.post(() -> updateCallback.onItemUpdated(result));
            }
        }).start();
    }

    public void loadGuide(ChannelDetails details, String date,
                                   Handler handler, ItemUpdateCallback updateCallback, StringListCompleteCallback callback) {
        // The codes are handed to a DownloadCallback built from the same arguments.
        fetchChannelCodes(details, new DownloadCallback(this, details, date, handler, updateCallback, callback));
    }
    /**
     * Stores the item's channel and programmes in the database.
     */
    public synchronized boolean saveProgram(MediaItem element) {
        // The method returns true only when the channel upsert and the programme insert both
        // finish without an exception, and an interrupt while waiting also gives false. The
        // caller's thread waits on join, and synchronized lets only one save run at a time on a
        // given repository.
        final AtomicReference<Boolean> reply = new AtomicReference<>();
        reply.set(false);
        Thread thread = new Thread(() -> {
            try {
                Programme[] list;
                Database db = Database.getInstance(context);
                // An unknown channel code is inserted; a known one updates the existing row.
                if (db.channelDao().findByChannelCode(element.getRecord().getChannelCode()) == null) {
                    db.channelDao().insertAll(new Channel[]{element.getRecord()});
                } else {
                    db.channelDao().update(element.getRecord());
                }
                // element must carry a non-null record and item list; a null throws inside the try
                // and yields false.
                list = element.getItems().toArray(new Programme[element.getItems().size()]);
                db.programmeDao().insert(list);
                reply.set(true);

            } catch (Exception e) {
                reply.set(false);
            }
        });
        try {
            thread.start();
            thread.join();
        } catch (InterruptedException e) {
            reply.set(false);
        }
        return reply.get();
    }

    public ChannelApi getChannelApi() {
        return channelApi;
    }
}
