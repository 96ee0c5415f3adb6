/*
 * Receives refreshed account details for NoSubscriptionFragment; a disabled account or any error
 * returns to the landing screen.
 */
package com.renrivik.app.renrivik.fragment;

import api.result.TaskCallback;
import app.details.ChannelDetails;

class SubscriptionCallback implements TaskCallback {

    final NoSubscriptionFragment fragment;

    SubscriptionCallback(NoSubscriptionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAccountDisabled() {
        fragment.activity.goToLanding();
    }

    @Override
    public void onResult(ChannelDetails content) {
        fragment.content = content;
        // The subscription check starts on every result; when the details carry a selected item,
        // the activity also takes them as the account and switches to WatchNowFragment.
        fragment.loadSubscriptionState();

        if (content.getSelectedItem() != null) {
            fragment.activity.setAccount(content);
            fragment.activity.showFragment(new WatchNowFragment());
            fragment.activity.syncNavigationSelection();
        }
    }

    @Override
    public void onError(String error) {
        fragment.activity.goToLanding();
    }
}
