package api.result;

import app.details.ChannelDetails;

/**
 * Gets onAccountDisabled, a ChannelDetails result, or error text.
 */
public interface TaskCallback {
    void onAccountDisabled();
    void onResult(ChannelDetails item);
    void onError(String errorInfo);
}
