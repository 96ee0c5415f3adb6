package app.api;

import android.os.AsyncTask;

import api.request.ItemUpdateCallback;
import channel.db.Channel;
import app.cache.programme.Programme;
import app.details.ChannelDetails;
import app.model.MediaCategory;
import app.model.MediaItem;
import app.download.ContentRepository;

import com.renrivik.lib.model.database.Database;

import java.util.List;

/**
 * Builds one category for a date, with one entry for each channel code passed to execute.
 * Each entry is either delivered from the database or fetched.
 */
public class LoadTask extends AsyncTask<String, MediaItem, MediaCategory> {

    private String date;
    private Database database;
    ChannelDetails details;
    ContentRepository repository;
    ItemUpdateCallback listener;

    public LoadTask(ChannelDetails details, String date,
        ContentRepository repository, Database database,
        ItemUpdateCallback listener) {
        this.listener = listener;
        this.repository = repository;
        this.date = date;
        this.database = database;
        this.details = details;
    }

    @Override
    protected MediaCategory doInBackground(String... channelCodes) {

        MediaCategory category = new MediaCategory();
        // date is the category name, every entry title, and the date used for fetching.
        category.setName(date);

        for (String channelCode : channelCodes) {
            MediaItem entry = new MediaItem();
            entry.setTimeZoneId(details.getUser().getTimezone());
            entry.setTitle(date);
            entry.setSubtitle(channelCode);

            // Both lookups run here on the background thread.
            Channel record = database.channelDao().findByChannelCode(channelCode);
            List<Programme> items = database.programmeDao().getProgrammesForDay(channelCode, date);

            entry.setRecord(record);
            entry.setItems(items);

            // This is called directly, not through publishProgress, so delivery or fetching starts
            // on the background thread.
            onProgressUpdate(entry);

            category.addItem(entry);
        }
        return category;
    }

    @Override
    protected void onPostExecute(MediaCategory category) {
        super.onPostExecute(category);
    }

    @Override
    protected void onProgressUpdate(MediaItem... values) {

        // Guards against an empty varargs call. Only the first value is used.
        if (values.length == 0) return;

        MediaItem result = values[0];
        // Entries complete in the database go straight to the listener, the rest are fetched.
        if (result.hasRecord() && result.hasItems()) {
            listener.onItemUpdated(result);
        } else {
            repository.getChannelApi().fetchEpgRange(
                details, date, result.getSubtitle(), new TaskResultForwarder(this)
            );
        }
    }
}
