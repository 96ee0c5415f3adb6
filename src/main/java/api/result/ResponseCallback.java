/*
 * Callback that gets a Token as its response, or error text on failure.
 */
package api.result;

import app.cache.token.Token;

public interface ResponseCallback {
    void onResponse(Token token);
    void onError(String error);
}
