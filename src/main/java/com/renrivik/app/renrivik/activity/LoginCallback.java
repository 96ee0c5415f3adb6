/*
 * Reacts to the account-details load started from the login screen: a parsed result moves on to
 * MainActivity through the login activity's openActivity, while errors and disabled accounts leave
 * the screen unchanged.
 */
package com.renrivik.app.renrivik.activity;

import api.result.TaskCallback;
import app.details.ChannelDetails;

class LoginCallback implements TaskCallback {

    final LoginActivity activity;

    LoginCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAccountDisabled() {

    }

    @Override
    public void onResult(ChannelDetails parsedData) {
        activity.openActivity(MainActivity.class);
    }

    @Override
    public void onError(String errorMessage) {
    }
}
