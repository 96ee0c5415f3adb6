package api.result;

import app.details.ChannelDetails;

/**
 * Gets onStart2, a ChannelDetails result, or error text.
 */
public interface TaskCallback {
    void onStart2();
    void onResult(ChannelDetails item);
    void onError(String errorInfo);
}
