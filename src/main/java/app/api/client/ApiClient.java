/*
 * Builds the service's HTTP calls as Volley string requests, each wrapped in an ApiRequest that is
 * sent only when execute() runs. Every public method feeds the private request() builder with a
 * method, a path under baseUrl, an optional token, an optional JSON body and two lambdas. A 2xx
 * body goes to the Success lambda, which parses it for the caller's callback. HTTP errors and
 * parse errors both end in the Failure lambda as one message string.
 */
package app.api.client;

import android.content.Context;
import api.action.ActionCallback;
import api.listener.ItemLoadCallback;
import api.listener.JsonLoadCallback;
import api.request.JsonArrayCallback;
import api.request.JsonObjectCallback;
import api.request.StartableCallback;
import api.result.JsonPayloadCallback;
import api.result.JsonResultCallback;
import api.result.SuccessOnlyCallback;
import app.api.RequestManager;
import app.cache.token.Token;
import app.recording.Recording;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.renrivik.app.renrivik.R;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The service's HTTP API. Each method builds one request; execute() queues it on the shared Volley
 * queue under the caller's tag. Answers arrive on the main thread; a failure carries the server's
 * "message", or Volley's own when the server could not be reached.
 */
public class ApiClient {

    private final Context context;
    /**
     * Read once from resources, and every path is appended with no separator: a base ending in
     * /api/ plus login gives /api/login.
     */
    private final String baseUrl;

    public ApiClient(Context context) {
        this.context = context;
        this.baseUrl = context.getString(R.string.api_base_url);
    }

    /**
     * A built request, sent when execute() is called.
     */
    public class ApiRequest {
        /**
         * Inner and non-static, so execute() can reach ApiClient's context to get the
         * RequestManager instance.
         */
        private final Request<String> request;
        private final String tag;

        ApiRequest(Request<String> request, String tag) {
            this.request = request;
            this.tag = tag;
        }

        public void execute() {
            RequestManager.getInstance(context).addRequest(request, tag);
        }
    }

    /**
     * Receives one readable message for any failure, whether HTTP, network, or a body that did not
     * parse.
     */
    interface Failure {
        void onFailure(String message);
    }

    /**
     * May throw JSONException while parsing; request() catches it and reports its message through
     * Failure instead.
     */
    interface Success {
        void onBody(String body) throws JSONException;
    }

    /**
     * The anonymous StringRequest subclass captures token and body, so headers and payload are
     * produced when Volley sends the request, not here.
     */
    private ApiRequest request(int method, String path, Token token, JSONObject body, String tag,
                               Success success, Failure failure) {
        StringRequest request = new StringRequest(method, baseUrl + path, response -> {
            try {
                success.onBody(response);
            } catch (JSONException e) {
                // A malformed or unexpected body, such as an array where an object is parsed,
                // becomes an ordinary failure instead of an exception on the main thread.
                failure.onFailure(e.getMessage());
            }
        }, error -> failure.onFailure(messageOf(error))) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // A fresh map on each call; with a null token no Authorization header is sent, as
                // for login, register and token refresh.
                Map<String, String> headers = new HashMap<>();
                if (token != null) {
                    // A token of type Bearer with content abc gives the header value "Bearer abc",
                    // joined by one space.
                    headers.put("Authorization", token.getType() + " " + token.getContent());
                }
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                // A null body sends no payload, as for every GET and the DELETE; otherwise the
                // JSON text is encoded as UTF-8 to match the declared charset.
                return body == null ? null : body.toString().getBytes(StandardCharsets.UTF_8);
            }
        };
        return new ApiRequest(request, tag);
    }

    /**
     * Picks a message in this order: the server's JSON message field, then the HTTP status, then
     * Volley's own text or class name. A 409 with {"message":"Taken"} gives Taken. A 502 with an
     * HTML page, or JSON without a message key, gives HTTP 502. A timeout with no response gives
     * its message or TimeoutError.
     */
    static String messageOf(VolleyError error) {
        NetworkResponse response = error.networkResponse;
        if (response != null && response.data != null) {
            try {
                return new JSONObject(new String(response.data, StandardCharsets.UTF_8)).getString("message");
            } catch (JSONException ignored) {
                return "HTTP " + response.statusCode;
            }
        }
        return error.getMessage() != null ? error.getMessage() : error.getClass().getSimpleName();
    }

    public ApiRequest login(String username, String password, String tag, JsonResultCallback callback) throws JSONException {
        // The username is sent under the email key, and the whole response must be a JSON object
        // or the caller gets onError.
        JSONObject body = new JSONObject().put("email", username).put("password", password);
        return request(Request.Method.POST, "login", null, body, tag,
                response -> callback.onJsonResult(new JSONObject(response)), callback::onError);
    }

    /**
     * Exchanges a refresh token for a new token.
     */
    public ApiRequest refreshToken(String refreshToken, String tag, JsonResultCallback callback) throws JSONException {
        // Sent without a token; the refresh token in the body is the only credential.
        JSONObject body = new JSONObject().put("refresh_token", refreshToken);
        return request(Request.Method.POST, "token/refresh", null, body, tag,
                response -> callback.onJsonResult(new JSONObject(response)), callback::onError);
    }

    public ApiRequest getUser(Token token, String tag, JsonPayloadCallback callback) {
        // Authenticated read; the parsed response object is passed on whole.
        return request(Request.Method.GET, "account", token, null, tag,
                response -> callback.onJsonPayload(new JSONObject(response)), callback::onError);
    }

    /**
     * Sends the activation email for the address again.
     */
    public ApiRequest resendActivation(String email, String tag, ActionCallback callback) throws JSONException {
        JSONObject body = new JSONObject().put("email", email);
        // The response body is ignored; only success or the failure message reaches the caller.
        return request(Request.Method.POST, "activation/resend", null, body, tag,
                response -> callback.onSuccess(), callback::onError);
    }

    public ApiRequest register(String username, String password, String tag, SuccessOnlyCallback callback) throws JSONException {
        JSONObject body = new JSONObject().put("email", username).put("password", password);
        // Same body shape as login; any 2xx answer counts as success whatever its body.
        return request(Request.Method.POST, "register", null, body, tag,
                response -> callback.onSuccess(), callback::onError);
    }

    public ApiRequest getSimpleChannels(Token token, String tag, JsonArrayCallback callback) {
        // The response must be a JSON array; an object here fails with the parse message.
        return request(Request.Method.GET, "channels", token, null, tag,
                response -> callback.onJsonArray(new JSONArray(response)), callback::onError);
    }

    public ApiRequest getChannelStream(Token token, String channelCode, String tag, StartableCallback callback) {
        // Only the url field reaches the caller, and a response without it fails in parsing.
        // channelCode is placed into the path as given, with no encoding.
        return request(Request.Method.GET, "channels/" + channelCode + "/stream", token, null, tag,
                response -> callback.onStarted(new JSONObject(response).getString("url")), callback::onError);
    }

    public ApiRequest getTvGuide(Token token, String date, String tag, JsonObjectCallback callback) {
        // The date string becomes one path segment as given, so the caller sets its format.
        return request(Request.Method.GET, "guide/" + date, token, null, tag,
                response -> callback.onJsonObject(new JSONObject(response)), callback::onError);
    }

    public ApiRequest getTvGuideEntry(Token token, String date, String channelCode, String tag, JsonObjectCallback callback) {
        return request(Request.Method.GET, "guide/" + date + "/" + channelCode, token, null, tag,
                response -> callback.onJsonObject(new JSONObject(response)), callback::onError);
    }

    public ApiRequest getRecordings(Token token, String tag, JsonLoadCallback callback) {
        return request(Request.Method.GET, "recordings", token, null, tag,
                response -> callback.onJsonLoaded(new JSONObject(response)), callback::onError);
    }

    public ApiRequest requestRecording(Token token, int programmeId, String tag, ItemLoadCallback callback) throws JSONException {
        // On success the callback gets null instead of an item, and failures also carry null,
        // since only the programme id is known here.
        JSONObject body = new JSONObject().put("programme_id", programmeId);
        return request(Request.Method.POST, "recordings", token, body, tag,
                response -> callback.onItemLoaded(null), message -> callback.onItemFailed(null, message));
    }

    public ApiRequest deleteRecording(Token token, Recording recording, String tag, ItemLoadCallback callback) {
        // Both outcomes hand back the same recording object, so the caller can tell which item was
        // removed or failed.
        return request(Request.Method.DELETE, "recordings/" + recording.getId(), token, null, tag,
                response -> callback.onItemLoaded(recording), message -> callback.onItemFailed(recording, message));
    }
}
