/*
 * Callback that gets a parsed JSONObject, or error text on failure.
 */
package api.request;

import org.json.JSONObject;

public interface JsonObjectCallback {
    void onJsonObject(JSONObject jsonObject);
    void onError(String error);
}
