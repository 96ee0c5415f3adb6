/*
 * Builds a new Token from the four string fields of a login response and passes it to the
 * ResponseCallback.
 */
package app.api;

import api.result.JsonResultCallback;
import api.result.ResponseCallback;
import app.cache.token.Token;

import org.json.JSONException;
import org.json.JSONObject;

class TokenParser implements JsonResultCallback {
    final ResponseCallback callback;
    final AuthApi api;

    TokenParser(AuthApi api, ResponseCallback callback) {
        this.api = api;
        this.callback = callback;
    }

    @Override
    public void onError(String message) {
        callback.onError(message);
    }

    @Override
    public void onJsonResult(JSONObject response) {
        try {
            Token token = new Token();

            token.setType(response.getString("token_type"));
            token.setContent(response.getString("token"));
            token.setExpirationDate(response.getString("expiry_date"));
            token.setRefresh(response.getString("refresh_token"));
            // Reached only after all four fields are read. A missing key sends onError, and no
            // token is delivered.
            callback.onResponse(token);
        } catch (JSONException e) {
            callback.onError(e.getMessage());
        }
    }
}
