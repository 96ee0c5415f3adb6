/*
 * Saves a successful account result through UserRepository.persistDetails before passing it on; if
 * the save fails the caller gets "Cannot save user" instead. Other events pass through unchanged.
 * wrapSaveCallback returns this type.
 */
package app.download;

import api.result.TaskCallback;

import app.details.ChannelDetails;

class UserSaveCallback implements TaskCallback {

    final UserRepository repository;
    final TaskCallback callback;

    UserSaveCallback(UserRepository repository, TaskCallback callback) {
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
