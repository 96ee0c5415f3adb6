/*
 * Routes the launch screen by the result of an account-details load: a parsed result opens
 * MainActivity, an error opens LandingActivity, and a disabled-account report leaves the screen as
 * it is.
 */
package com.renrivik.app.renrivik.activity;

import api.result.TaskCallback;
import app.details.ChannelDetails;

class LaunchCallback implements TaskCallback {

    final LaunchActivity activity;

    LaunchCallback(LaunchActivity activity) {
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
        this.activity.openActivity(LandingActivity.class);
    }
}
