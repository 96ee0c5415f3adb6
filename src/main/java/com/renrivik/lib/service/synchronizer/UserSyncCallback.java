/*
 * First step of a sync: once UserRepository has loaded details, it asks for fresh ones through a
 * SyncResultCallback. A disabled account or an error ends the chain by clearing syncing.
 */
package com.renrivik.lib.service.synchronizer;

import android.util.Log;

import app.details.ChannelDetails;
import api.result.TaskCallback;

class UserSyncCallback implements TaskCallback {

    final SynchronizationManager manager;

    UserSyncCallback(SynchronizationManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAccountDisabled() {
        manager.syncing = false;
    }

    @Override
    public void onResult(ChannelDetails channelDetails) {
        Log.d(UserSyncCallback.class.getName(), "User synchronization");
        SyncResultCallback resultCallback = new SyncResultCallback(this);
        manager.userRepository.fetchDetails(channelDetails, resultCallback);
    }

    @Override
    public void onError(String error) {
        if (error == null) {
            // Null messages are replaced with fixed text before logging.
            error = "who knows";
        }
        manager.syncing = false;
        Log.e(UserSyncCallback.class.getName(), error);
    }
}
