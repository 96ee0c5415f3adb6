/*
 * Entry point for account requests. Each method asks the inherited ApiClient for a request tagged
 * with this instance's tag, wraps the caller's callback in a parser or adapter from this package,
 * and executes it. Login takes two steps: TokenParser produces a token, and TokenCallbackAdapter
 * then calls fetchAccount, so the TaskCallback finally receives ChannelDetails.
 */
package app.api;

import android.content.Context;

import api.action.ActionCallback;
import api.action.ActionListener;
import api.result.ResponseCallback;
import api.result.TaskCallback;
import app.cache.token.Token;

import org.json.JSONException;

public class AuthApi extends BaseApi {

    public AuthApi(Context context) {
        super(context);
    }

    public AuthApi(Context context, String tag) {
        super(context, tag);
    }

    private void loginRequest(String username, String password, ResponseCallback callback) throws JSONException {
        httpClient.login(username, password, tag, new TokenParser(this, callback)).execute();
    }

    public void refreshToken(Token token, ResponseCallback callback) {
        try {
            httpClient.refreshToken(token.getRefresh(), tag,
                new TokenRefreshParser(this, token, callback)
            ).execute();
        } catch (JSONException | NullPointerException e) {
            // Both a JSONException and a NullPointerException raised while building or starting
            // the request are reported here instead of leaving the method.
            callback.onError(e.getMessage());
        }
    }

    public void fetchAccount(Token token, TaskCallback callback) {
        // Unlike the other methods, this one catches no exception.
        httpClient.getUser(token, tag,
            new AccountParser(this, token, callback)
        ).execute();
    }

    public void resendActivation(String email, ActionCallback callback) {
        try {
            httpClient.resendActivation(email, tag, callback).execute();
        } catch (JSONException e) {
            callback.onError(e.getMessage());
        }
    }

    public void register(String username, String password, ActionListener callback) {
        try {
            httpClient.register(username, password, tag, new SuccessCallbackAdapter(this, callback)).execute();
        } catch (JSONException e) {
            callback.onError(e.getMessage());
        }
    }

    public void login(String username, String password, TaskCallback callback) {
        try {
            // The adapter turns a received token into a fetchAccount call with this same callback,
            // so errors from either step reach it.
            loginRequest(username, password, new TokenCallbackAdapter(this, callback));
        } catch (JSONException e) {
            callback.onError(e.getMessage());
        }
    }
}
