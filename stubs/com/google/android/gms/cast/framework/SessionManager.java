/* Stand-in for Google Cast (a device, not rebuilt here): only the members this app calls; no session exists unless one is started. */
package com.google.android.gms.cast.framework;

import java.util.ArrayList;
import java.util.List;

public class SessionManager {
    private final List<SessionManagerListener<Session>> listeners = new ArrayList<>();
    private CastSession current;

    public void addSessionManagerListener(SessionManagerListener<Session> listener) {
        listeners.add(listener);
    }

    public void removeSessionManagerListener(SessionManagerListener<Session> listener) {
        listeners.remove(listener);
    }

    public CastSession getCurrentCastSession() {
        return current;
    }

    /** What picking a device in the route chooser does: a new connected session, told to every listener. */
    public CastSession startSession() {
        current = new CastSession();
        for (SessionManagerListener<Session> listener : new ArrayList<>(listeners)) {
            listener.onSessionStarting(current);
            // Every session gets this same fixed id, unlike the per-session ids Cast reports.
            listener.onSessionStarted(current, "stand-in");
        }
        return current;
    }

    /**
     * stopCasting is ignored here; in Cast, true also stops the receiver application.
     */
    public void endCurrentSession(boolean stopCasting) {
        CastSession ended = current;
        if (ended == null) {
            return;
        }
        current = null;
        ended.disconnect();
        for (SessionManagerListener<Session> listener : new ArrayList<>(listeners)) {
            listener.onSessionEnding(ended);
            listener.onSessionEnded(ended, 0);
        }
    }
}
