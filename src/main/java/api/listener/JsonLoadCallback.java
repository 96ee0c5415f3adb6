/*
 * Callback that gets a loaded JSONObject, or error text on failure.
 */
package api.listener;

import org.json.JSONObject;

public interface JsonLoadCallback {
    void onJsonLoaded(JSONObject jsonObject);
    void onError(String error);
}
