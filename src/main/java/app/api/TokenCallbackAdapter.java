/*
 * Chains login to the account fetch: a received token goes to AuthApi.fetchAccount with the same
 * TaskCallback, so the caller ends up with ChannelDetails. An error stops the chain at this step.
 */
package app.api;

import api.result.ResponseCallback;
import api.result.TaskCallback;
import app.cache.token.Token;

class TokenCallbackAdapter implements ResponseCallback {

    final TaskCallback callback;
    final AuthApi api;

    TokenCallbackAdapter(AuthApi api, TaskCallback callback) {
        this.api = api;
        this.callback = callback;
    }

    @Override
    public void onResponse(Token token) {
        api.fetchAccount(token, callback);
    }

    @Override
    public void onError(String message) {
        callback.onError(message);
    }
}
