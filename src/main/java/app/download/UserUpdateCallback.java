/*
 * Used by login: it persists the returned details through UserRepository.persistDetails, which
 * blocks until its write thread ends, and reports them only once stored; otherwise the caller gets
 * "Cannot save user". Account-disabled and error events pass straight through.
 */
package app.download;

import api.result.TaskCallback;

import app.details.ChannelDetails;

class UserUpdateCallback implements TaskCallback {

    final UserRepository repository;
    final TaskCallback callback;

    UserUpdateCallback(UserRepository repository, TaskCallback callback) {
        this.repository = repository;
        this.callback = callback;
    }

    @Override
    public void onAccountDisabled() {
        callback.onAccountDisabled();
    }

    @Override
    public void onResult(ChannelDetails details) {
        if (repository.persistDetails(details)) {
            callback.onResult(details);
        } else {
            callback.onError("Cannot save user");
        }
    }

    @Override
    public void onError(String message) {
        callback.onError(message);
    }
}
