/* Stand-in for Google Cast (a device, not rebuilt here): only the members this app calls; no session exists unless one is started. */
package com.google.android.gms.cast.framework;

public abstract class Session {
    private boolean connected = true;

    public boolean isConnected() {
        return connected;
    }

    void disconnect() {
        connected = false;
    }
}
