/*
 * Holds what the API classes share: a context, their own ApiClient and a tag for their requests.
 * Without an explicit tag, the class's canonical name is used. cancelPending cancels every queued
 * request with that tag in the shared RequestManager, so instances sharing a tag cancel each
 * other's requests.
 */
package app.api;

import android.content.Context;

import app.api.client.ApiClient;

public abstract class BaseApi {
    protected ApiClient httpClient;
    protected Context context;
    protected String tag;

    public BaseApi(Context context) {
        this.context = context;
        this.httpClient = new ApiClient(context);
        this.tag = getClass().getCanonicalName();
    }

    public BaseApi(Context context, String tag) {
        this.context = context;
        this.httpClient = new ApiClient(context);
        this.tag = tag;
    }

    public void cancelPending() {
        RequestManager.getInstance(context).cancelRequests(tag);
    }

    public String getTag() {
        return tag;
    }
}
