/*
 * Parses a single-channel guide response into one MediaItem through ChannelApi.parseChannel and
 * passes it to an ItemResultCallback.
 */
package app.api;

import api.request.ItemResultCallback;
import api.request.JsonObjectCallback;
import app.model.MediaItem;

import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

class EpgParser implements JsonObjectCallback {
    final ItemResultCallback callback;
    final ChannelApi api;

    EpgParser(ChannelApi api, ItemResultCallback callback) {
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
            // Only the first element of "channels" is used, and any extra elements are ignored. An
            // empty array makes getJSONObject(0) throw, which is reported through onError.
            MediaItem item = api.parseChannel(
                response.getString("date"),
                TimeZone.getTimeZone(response.getString("timezone")),
                response.getJSONArray("channels").getJSONObject(0).getJSONObject("channel"),
                response.getJSONArray("channels").getJSONObject(0).getJSONArray("tvg")
            );
            callback.onResult(item);
        } catch (JSONException e) {
            callback.onError(e.getMessage());
        }
    }
}
