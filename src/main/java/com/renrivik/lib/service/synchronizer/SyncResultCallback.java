/*
 * Handles the second step of a sync, the details fetch, and reaches the manager through the owning
 * UserSyncCallback. A result with a selected item goes on to syncGuide. A disabled account or an
 * error clears syncing, so a later service start can begin a new sync.
 */
package com.renrivik.lib.service.synchronizer;

import android.util.Log;

import app.details.ChannelDetails;
import api.result.TaskCallback;

class SyncResultCallback implements TaskCallback {

    final UserSyncCallback owner;

    SyncResultCallback(UserSyncCallback owner) {
        this.owner = owner;
    }


    @Override
    public void onAccountDisabled() {
        owner.manager.syncing = false;
        Log.e(SyncResultCallback.class.getName(), "Account is disabled");
    }

    @Override
    public void onResult(ChannelDetails channelDetails) {
        Log.d(SyncResultCallback.class.getName(), "User synchronized");
        // Without a selected item no guide days are fetched and the sync ends.
        if (channelDetails.getSelectedItem() != null) {
            owner.manager.syncGuide(channelDetails);
        } else {
            owner.manager.syncing = false;
        }
    }

    @Override
    public void onError(String error) {
        if (error == null) {
            // A null message gets fixed text so the log call has something to print.
            error = "who knows";
        }
        owner.manager.syncing = false;
        Log.e(SyncResultCallback.class.getName(), error);
    }
}
