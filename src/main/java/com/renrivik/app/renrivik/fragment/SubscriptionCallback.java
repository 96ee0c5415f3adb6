package com.renrivik.app.renrivik.fragment;

import media.shared.core.callback.content.load.ContentCallback;
import media.shared.core.model.content.AppContent;

/**
 * content is stored before loadSubscriptionState, whose worker thread reads the account from it. A
 * present subscription hands the content to the activity and switches to WatchNowFragment.
 */
class SubscriptionCallback implements ContentCallback {

    final NoSubscriptionFragment fragment;

    SubscriptionCallback(NoSubscriptionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStart2() {
        fragment.activity.handleContentError();
    }

    @Override
    public void onResult(AppContent content) {
        fragment.content = content;
        fragment.loadSubscriptionState();

        if (content.getSubscription() != null) {
            fragment.activity.setContent(content);
            fragment.activity.showFragment(new WatchNowFragment());
            fragment.activity.refreshNavigation();
        }
    }

    @Override
    public void onError(String error) {
        fragment.activity.handleContentError();
    }
}
