/*
 * Callback with two outcomes: onSuccess with no data, or onError with text.
 */
package api.result;

public interface SuccessOnlyCallback {
    void onSuccess();
    void onError(String error);
}
