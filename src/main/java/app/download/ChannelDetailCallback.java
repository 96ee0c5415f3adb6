/*
 * Adapts a token-refresh response into a TaskCallback result: the ChannelDetails object it was
 * built with receives the new token and is handed on, while errors pass through unchanged.
 * UserRepository.syncDetails creates one for each refresh.
 */
package app.download;

import api.result.ResponseCallback;
import api.result.TaskCallback;

import app.cache.token.Token;
import app.details.ChannelDetails;

class ChannelDetailCallback implements ResponseCallback {

    final UserRepository userRepository;
    final ChannelDetails details;
    final TaskCallback callback;

    ChannelDetailCallback(UserRepository userRepository, ChannelDetails details, TaskCallback callback) {
        this.userRepository = userRepository;
        this.details = details;
        this.callback = callback;
    }

    @Override
    public void onResponse(Token response) {
        // The token is set on details first, so the receiver sees the new token.
        details.setToken(response);
        callback.onResult(details);
    }

    @Override
    public void onError(String message) {
        callback.onError(message);
    }
}
