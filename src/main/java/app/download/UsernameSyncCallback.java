/*
 * Completes the network branch of channel-code loading: codes from the fetched PossibleChannel
 * array are appended to the list ContentRepository created, written through saveChannelCodes, and
 * then delivered.
 */
package app.download;

import app.cache.channel.PossibleChannel;

import api.request.ItemArrayCallback;
import api.request.StringListResult;

import java.util.List;

class UsernameSyncCallback implements ItemArrayCallback {

    final ContentRepository repository;
    final List channelCodes;
    final StringListResult callback;

    UsernameSyncCallback(ContentRepository repository, List channelCodes, StringListResult callback) {
        this.repository = repository;
        this.channelCodes = channelCodes;
        this.callback = callback;
    }

    @Override
    public void onItemArray(PossibleChannel[] items) {
        for (PossibleChannel item : items) {
            channelCodes.add(item.getCode());
        }
        // Joining makes delivery wait for the save; an interrupt only prints the stack trace, and
        // the codes are still delivered.
        Thread thread = new Thread(() -> repository.saveChannelCodes(channelCodes));
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        callback.onStringList(channelCodes);
    }

    @Override
    public void onError(String message) {
        callback.onError(message);
    }
}
