/*
 * Callback that gets a parsed JSONArray, or error text on failure.
 */
package api.request;

import org.json.JSONArray;

public interface JsonArrayCallback {
    void onJsonArray(JSONArray jsonArray);
    void onError(String error);
}
