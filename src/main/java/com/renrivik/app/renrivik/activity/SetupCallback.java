/*
 * TaskCallback handed to the setup work; each outcome becomes a delayed screen change through
 * SetupActivity.
 */
package com.renrivik.app.renrivik.activity;

import api.result.TaskCallback;
import app.details.ChannelDetails;

/**
 * Routes from the setup screen as LaunchCallback does from the launch screen: loaded details open
 * MainActivity, and any error opens LandingActivity, each after one second.
 */
class SetupCallback implements TaskCallback {
    /**
     * Every routing call goes through this activity's startActivityAfterDelay.
     */
    final SetupActivity activity;

    SetupCallback(SetupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAccountDisabled() {
    }

    @Override
    public void onResult(ChannelDetails parsedData) {
        // The parsed details are ignored; any result, whatever its content, leads to MainActivity.
        activity.startActivityAfterDelay(MainActivity.class);
    }

    @Override
    public void onError(String errorMessage) {
        activity.startActivityAfterDelay(LandingActivity.class);
    }
}
