package app.api;

import api.request.ItemResultCallback;
import app.model.MediaItem;

/**
 * Stores a fetched item, then hands it to the task's listener.
 */
class TaskResultForwarder implements ItemResultCallback {
    final LoadTask task;

    TaskResultForwarder(LoadTask task) {
        this.task = task;
    }

    @Override
    public void onResult(MediaItem item) {
        // Stamps the user's timezone, the same as entries built from the database.
        item.setTimeZoneId(task.details.getUser().getTimezone());
        // Stored first: the guide rows read the programmes back from the database when bound.
        task.repository.saveProgram(item);
        task.listener.onItemUpdated(item);
    }

    @Override
    public void onError(String message) {
        // Errors are ignored.
    }
}
