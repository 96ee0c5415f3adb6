package api.request;

import java.util.List;

/**
 * Gets onComplete when a batch load ends, or onLoadError with the channel codes still pending when
 * the code list cannot be had.
 */
public interface StringListCompleteCallback {
    void onComplete();
    void onLoadError(String message, List<String> pendingCodes);
}
