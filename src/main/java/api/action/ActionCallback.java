/*
 * Callback with two outcomes: onSuccess with no data, or onError with text.
 */
package api.action;

public interface ActionCallback {
    void onSuccess();
    void onError(String error);
}
