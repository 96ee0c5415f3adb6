/*
 * Callback that gets the URL of something started, or error text.
 */
package api.request;

public interface StartableCallback {
    void onStarted(String url);
    void onError(String error);
}
