/*
 * Relays the account-details load into a ContentFragment; a disabled account and any error both
 * send the user to the landing screen.
 */
package com.renrivik.app.renrivik.fragment;

import api.result.TaskCallback;
import app.details.ChannelDetails;

class ContentLoadCallback implements TaskCallback {
    final ContentFragment fragment;

    ContentLoadCallback(ContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAccountDisabled() {
        fragment.activity.goToLanding();
    }

    @Override
    public void onResult(ChannelDetails content) {
        // content is set first so onContentReady and requestContent can read it.
        fragment.content = content;
        fragment.onContentReady();
        fragment.requestContent();
    }

    @Override
    public void onError(String error) {
        fragment.activity.goToLanding();
    }
}
