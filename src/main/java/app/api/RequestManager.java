/*
 * Holds one process-wide Volley RequestQueue. Requests are added with a tag and cancelled by tag,
 * which is what BaseApi.cancelPending relies on.
 */
package app.api;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class RequestManager {

    private static RequestManager instance;
    private static final String defaultTag = "e";
    private RequestQueue queue;

    private RequestManager(Context context) {
        queue = Volley.newRequestQueue(context);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance. The first caller's
     * context builds the queue, and contexts passed later are ignored.
     */
    public static synchronized RequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestManager(context);
        }
        return instance;
    }

    public RequestQueue getQueue() {
        return queue;
    }

    public <T> void addRequest(Request<T> request, String tag) {
        // A null or empty tag is replaced by the default, so every request added here has a
        // non-null tag for the equals check in cancelRequests.
        request.setTag(TextUtils.isEmpty(tag) ? defaultTag : tag);
        getQueue().add(request);
    }

    public void cancelRequests(Object tag) {
        if (queue != null) {
            // Cancels each queued request whose tag equals the given one, across all API instances
            // that share it.
            queue.cancelAll(request -> request.getTag().equals(tag));
        }
    }
}
