/*
 * Callback that gets a list of strings, or error text on failure.
 */
package api.request;

import java.util.List;

public interface StringListResult {
    void onStringList(List<String> stringList);
    void onError(String error);
}
