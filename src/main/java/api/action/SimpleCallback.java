/*
 * Single-method listener that a caller invokes once some local work has finished.
 */
package api.action;

/**
 * Reports that a local operation is done.
 */
public interface SimpleCallback {
    void onDone();
}
