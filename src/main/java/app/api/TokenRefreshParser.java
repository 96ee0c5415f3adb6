/*
 * Updates, in place, the existing Token that AuthApi.refreshToken passed in, then returns that
 * same object. Every holder of the token therefore sees the refreshed values.
 */
package app.api;

import api.result.JsonResultCallback;
import api.result.ResponseCallback;
import app.cache.token.Token;

import org.json.JSONException;
import org.json.JSONObject;

class TokenRefreshParser implements JsonResultCallback {

    final ResponseCallback callback;
    final Token token;
    final AuthApi api;

    TokenRefreshParser(AuthApi api, Token token, ResponseCallback callback) {
        this.api = api;
        this.token = token;
        this.callback = callback;
    }

    @Override
    public void onError(String message) {
        callback.onError(message);
    }

    @Override
    public void onJsonResult(JSONObject response) {
        try {
            // Fields are overwritten one at a time. If refresh_token is missing, for example, the
            // type, content and expiry are already updated when onError fires, while the old
            // refresh value remains.
            token.setType(response.getString("token_type"));
            token.setContent(response.getString("token"));
            token.setExpirationDate(response.getString("expiry_date"));
            token.setRefresh(response.getString("refresh_token"));
            callback.onResponse(token);
        } catch (JSONException e) {
            callback.onError(e.getMessage());
        }
    }
}
