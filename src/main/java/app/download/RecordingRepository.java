/*
 * Keeps the local recording table in step with RecordingApi. Each database write runs on a new
 * thread that the caller then joins, so callers block and get a boolean result, while network
 * results return through this package's callback classes. Removal deletes the local row first and
 * contacts the server only if that worked; a new request reloads and saves the full list before
 * reporting.
 */
package app.download;

import android.content.Context;

import api.listener.ItemLoadCallback;
import api.listener.ListLoadCallback;

import app.api.RecordingApi;
import app.cache.disk.DiskEntry;
import app.cache.programme.Programme;
import app.details.ChannelDetails;
import app.recording.Recording;

import com.renrivik.lib.model.database.Database;

import java.util.concurrent.atomic.AtomicReference;

public class RecordingRepository extends BaseRepository {
    private RecordingApi store;

    public RecordingRepository(Context context) {
        super(context);
        store = new RecordingApi(context);
    }

    public RecordingRepository(Context context, String tag) {
        super(context, tag);
        store = new RecordingApi(context, tag);
    }

    void storeDiskEntry(DiskEntry diskEntry) {
        // does nothing
    }

    private boolean deleteRecording(Recording item) {
        final AtomicReference<Boolean> reply = new AtomicReference<>();
        reply.set(false);
        Thread thread = new Thread(() -> {
            try {
                // The method returns true only when the DAO call completes without throwing; an
                // interrupt while waiting also yields false.
                Database.getInstance(context).recordingDao().deleteRecordings(new Recording[]{item});
                reply.set(true);
            } catch (Exception e) {
                reply.set(false);
            }
        });
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            reply.set(false);
        }
        return reply.get();
    }

    boolean saveRecordings(Recording... items) {
        final AtomicReference<Boolean> reply = new AtomicReference<>();
        reply.set(false);
        Thread thread = new Thread(() -> {
            try {
                // The varargs array goes straight to the DAO; RecordingListCallback and
                // RecordingSaveCallback both call this.
                Database.getInstance(context).recordingDao().insertRecordings(items);
                reply.set(true);
            } catch (Exception e) {
                reply.set(false);
            }
        });
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            reply.set(false);
        }
        return reply.get();
    }

    public void cancelPending() {
        store.cancelPending();
    }

    public void loadRecordings(ChannelDetails user, ListLoadCallback callback) {
        // RecordingListCallback stores the fetched list and disk entry before callback sees them.
        store.fetchRecordings(user, new RecordingListCallback(this, callback));
    }


    public void requestRecording(ChannelDetails details, Programme item, ItemLoadCallback callback) {
        store.requestRecording(details, item, new RecordingCallback(this, details, callback));
    }

    public void removeRecording(ChannelDetails details, Recording item, ItemLoadCallback callback) {
        // If the local delete fails, the server is not contacted and the item is reported failed
        // with a fixed message.
        if (deleteRecording(item)) {
            store.deleteRecording(details, item, callback);
        } else {
            callback.onItemFailed(item, "Cannot delete recording");
        }
    }
}
