/*
 * Turns a JSON array of channel codes into PossibleChannel objects, one per element in order,
 * setting only the code. Request errors and errors while reading elements both go to the same
 * callback.onError.
 */
package app.api;

import org.json.JSONArray;
import org.json.JSONException;

import api.request.ItemArrayCallback;
import api.request.JsonArrayCallback;
import app.cache.channel.PossibleChannel;

class ChannelListParser implements JsonArrayCallback {
    final ItemArrayCallback callback;
    final ChannelApi api;

    ChannelListParser(ChannelApi api, ItemArrayCallback callback) {
        this.api = api;
        this.callback = callback;
    }

    @Override
    public void onError(String message) {
        callback.onError(message);
    }

    @Override
    public void onJsonArray(JSONArray response) {
        try {
            // The array is sized to the response, so an empty response delivers an empty, non-null
            // array.
            PossibleChannel[] items = new PossibleChannel[response.length()];

            for (int i = 0; i < response.length(); i++) {
                items[i] = new PossibleChannel();
                items[i].setCode(response.getString(i));
            }

            callback.onItemArray(items);

        } catch (JSONException e) {
            callback.onError(e.getMessage());
        }
    }
}
