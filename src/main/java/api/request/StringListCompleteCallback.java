package api.request;

import java.util.List;

/**
 * Gets string lists per URL through onStrings, then a separate onComplete call.
 */
public interface StringListCompleteCallback {
    void onComplete();
    void onStrings(String url, List<String> receivedList);
}
