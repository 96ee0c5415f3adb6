/*
 * Lists the user's recordings, asks for a programme to be recorded, and deletes a recording. Each
 * request uses the token from ChannelDetails and this instance's tag. Only the listing is parsed
 * here, by RecordingsParser; the other two pass the caller's ItemLoadCallback straight to
 * ApiClient.
 */
package app.api;

import android.content.Context;

import api.listener.ItemLoadCallback;
import api.listener.ListLoadCallback;
import app.cache.programme.Programme;
import app.recording.Recording;
import app.details.ChannelDetails;

import org.json.JSONException;

public class RecordingApi extends BaseApi {

    public RecordingApi(Context context) {
        super(context);
    }

    public RecordingApi(Context context, String tag) {
        super(context, tag);
    }

    public void fetchRecordings(ChannelDetails details, ListLoadCallback callback) {
        httpClient.getRecordings(details.getToken(), tag,
            new RecordingsParser(this, callback)
        ).execute();
    }

    public void requestRecording(ChannelDetails details, Programme programme, ItemLoadCallback callback) {
        try {
            httpClient.requestRecording(details.getToken(), programme.getProgrammeId(), tag, callback).execute();
        } catch (JSONException e) {
            // No item exists yet when building the request fails, so null is passed as the failed
            // item.
            callback.onItemFailed(null, e.getMessage());
        }
    }

    public void deleteRecording(ChannelDetails details, Recording recording, ItemLoadCallback callback) {
        // Unlike requestRecording, this method catches no exception.
        httpClient.deleteRecording(details.getToken(), recording, tag, callback).execute();
    }
}
