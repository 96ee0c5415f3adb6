/*
 * Receives the stream URL that WatchNowFragment requested, stores it on the fragment and starts
 * playback through loadStream.
 */
package com.renrivik.app.renrivik.fragment;

import api.request.StartableCallback;

class StreamCallback implements StartableCallback {
    final WatchNowFragment owner;

    StreamCallback(WatchNowFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onError(String error) {
        owner.showError();
    }

    @Override
    public void onStarted(String url) {
        owner.streamUrl = url;
        // Exceptions from loadStream are caught here, so a playback failure shows the same error
        // view as a failed request.
        try {
            owner.loadStream();
        } catch(Exception e) {
            owner.showError();
        }
    }
}
