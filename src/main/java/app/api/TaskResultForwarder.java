package app.api;

import api.request.ItemResultCallback;
import app.model.MediaItem;

/**
 * Hands a fetched item to the task's listener, then stores it.
 */
class TaskResultForwarder implements ItemResultCallback {
    final LoadTask task;

    TaskResultForwarder(LoadTask task) {
        this.task = task;
    }

    @Override
    public void onResult(MediaItem item) {
        // Stamps the user's timezone, the same as entries built from the database.
        item.setTimeZoneId(task.callback.getUser().getTimezone());
        task.listener.onItemUpdated(item);

        // Saving runs on its own thread so this callback returns without waiting.
        new Thread(() -> task.downloader.saveProgram(item)).start();
    }

    @Override
    public void onError(String message) {
        // Errors are ignored.
    }
}
