/*
 * Callback that gets a JSONObject result, or an error message on failure.
 */
package api.result;

import org.json.JSONObject;

public interface JsonResultCallback {
    void onError(String message);
    void onJsonResult(JSONObject jsonObject);
}
