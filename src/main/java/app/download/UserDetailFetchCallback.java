package app.download;

import api.result.TaskCallback;

import app.details.ChannelDetails;

class UserDetailFetchCallback implements TaskCallback {

    final UserRepository repository;
    final TaskCallback callback;

    UserDetailFetchCallback(UserRepository repository, TaskCallback callback) {
        this.repository = repository;
        this.callback = callback;
    }

    @Override
    public void onAccountDisabled() {
        callback.onAccountDisabled();
    }

    @Override
    public void onResult(ChannelDetails details) {
        // The account is fetched with the new token, and its details are saved before reaching
        // callback.
        repository.userStore.fetchAccount(details.getToken(),
                repository.wrapSaveCallback(callback));
    }

    @Override
    public void onError(String message) {
        callback.onError(message);
    }
}
