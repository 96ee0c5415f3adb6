/*
 * Callback that gets a JSONObject payload, or an error message on failure.
 */
package api.result;

import org.json.JSONObject;

public interface JsonPayloadCallback {
    void onError(String message);
    void onJsonPayload(JSONObject jsonObject);
}
