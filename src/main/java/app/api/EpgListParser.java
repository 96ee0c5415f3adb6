/*
 * Parses a day's guide response. The shared date and time zone are read once. Then each "channels"
 * element's "channel" object and "tvg" array go through ChannelApi.parseChannel, giving one
 * MediaItem per element in order.
 */
package app.api;

import api.request.ItemListCallback;
import api.request.JsonObjectCallback;
import app.model.MediaItem;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class EpgListParser implements JsonObjectCallback {
    final ItemListCallback callback;
    final ChannelApi api;

    EpgListParser(ChannelApi api, ItemListCallback callback) {
        this.api = api;
        this.callback = callback;
    }

    @Override
    public void onError(String message) {
        callback.onError(message);
    }

    @Override
    public void onJsonObject(JSONObject response) {
        try {
            List<MediaItem> items = new ArrayList<>();

            String date = response.getString("date");
            // TimeZone.getTimeZone returns GMT for an unrecognised ID, so a bad zone string does
            // not fail the parse.
            TimeZone timezone = TimeZone.getTimeZone(response.getString("timezone"));

            JSONArray channels = response.getJSONArray("channels");

            for (int i = 0; i < channels.length(); i++) {
                JSONObject item = channels.getJSONObject(i);
                items.add(api.parseChannel(date, timezone,
                    item.getJSONObject("channel"), item.getJSONArray("tvg")
                ));
            }

            // An empty channels array delivers an empty list, not an error.
            callback.onItems(items);
        } catch (JSONException e) {
            // One malformed channel discards the whole list.
            callback.onError(e.getMessage());
        }
    }
}
