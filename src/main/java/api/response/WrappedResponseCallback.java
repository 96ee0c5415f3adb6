/*
 * Callback that gets a ServerReply from the HTTP layer, or error text.
 */
package api.response;

import app.net.http.ServerReply;

public interface WrappedResponseCallback {
    void onResponse(ServerReply response);
    void onError(String error);
}
