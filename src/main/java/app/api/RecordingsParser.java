/*
 * Converts the recordings response into a list of Recording objects plus a DiskEntry describing
 * storage. Both are delivered together through ListLoadCallback.onListLoaded. The recordings list
 * is optional, but the "disk" object is required. Every recording must carry each key read below,
 * and the disk entry is stamped with the current time.
 */
package app.api;

import api.listener.JsonLoadCallback;
import api.listener.ListLoadCallback;
import app.cache.disk.DiskEntry;
import app.recording.Recording;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class RecordingsParser implements JsonLoadCallback {
    final RecordingApi api;
    final ListLoadCallback callback;

    RecordingsParser(RecordingApi api, ListLoadCallback callback) {
        this.api = api;
        this.callback = callback;
    }

    @Override
    public void onError(String message) {
        callback.onError(message);
    }

    @Override
    public void onJsonLoaded(JSONObject response) {
        try {
            // A missing recordings key counts as an empty list, so the disk summary still arrives.
            JSONArray data = response.has("recordings") ? response.getJSONArray("recordings") : new JSONArray();
            // Unlike the recordings list, a missing disk object throws, and the whole load becomes
            // an error.
            JSONObject obj = response.getJSONObject("disk");

            List<Recording> items = new ArrayList<>();

            for (int i = 0; i < data.length(); i++) {
                JSONObject json = data.getJSONObject(i);
                Recording record = new Recording();
                record.setId(json.getInt("id"));
                record.setLogo(json.getString("channel_logo"));
                record.setChannelName(json.getString("channel_name"));
                record.setTitle(json.getString("programme_title"));
                // JSON null and the text "null" in any letter case both become "", because the
                // lowercased text is compared. A missing description key still throws from get.
                record.setDescription(!json.get("description").toString().toLowerCase().equals("null")
                    ? json.getString("description") : "");
                record.setStart(json.getString("start"));
                record.setFinish(json.getString("finish"));
                record.setDuration(json.getInt("duration"));
                record.setStatus(json.getString("status"));
                record.setHash(json.getString("hash"));
                record.setPlayUrl(json.getString("play_url"));
                items.add(record);
            }

            DiskEntry disk = new DiskEntry();

            disk.setNumberTotal(obj.getInt("numberTotal"));
            disk.setAvailableSpace(obj.getString("availableSpace"));
            disk.setTotalSpace(obj.getString("totalSpace"));
            disk.setAvailableTime(obj.getInt("availableTimeDuration"));
            disk.setTotalTime(obj.getInt("totalTimeDuration"));

            // Uses the same unpadded pattern as the other parsers, so 08:03:00 becomes "8:3:0", in
            // the device's default zone.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd H:m:s", Locale.ENGLISH);

            disk.setDate(format.format(Calendar.getInstance().getTime()));

            callback.onListLoaded(items, disk);
        } catch (JSONException e) {
            // A single malformed recording fails the whole load, and no partial list is delivered.
            callback.onError(e.getMessage());
        }
    }
}
