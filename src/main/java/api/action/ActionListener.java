package api.action;

/**
 * Listener for actions
 */
public interface ActionListener {
    /**
     * Same shape as ActionCallback: success with no payload, or an error.
     */
    void onSuccess();
    void onError(String error);
}
