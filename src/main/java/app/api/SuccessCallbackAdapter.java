/*
 * Adapts a SuccessOnlyCallback to the caller's ActionListener for AuthApi.register, forwarding
 * success and the error message unchanged.
 */
package app.api;

import api.action.ActionListener;
import api.result.SuccessOnlyCallback;

class SuccessCallbackAdapter implements SuccessOnlyCallback {

    final ActionListener callback;
    final AuthApi api;

    SuccessCallbackAdapter(AuthApi api, ActionListener callback) {
        this.api = api;
        this.callback = callback;
    }

    @Override
    public void onError(String message) {
        callback.onError(message);
    }

    @Override
    public void onSuccess() {
        callback.onSuccess();
    }
}
