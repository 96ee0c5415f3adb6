/*
 * Hands playback of the fragment's stream to a Cast receiver and back to the local player.
 * Subclasses supply the URL through getStreamUrl and the title data through buildMetadata.
 * loadRemoteSession and loadMedia wrap these with buildMediaInfo and buildLoadOptions and load
 * them on the session's RemoteMediaClient. The stop-casting button wired in onStart calls
 * endCastSession, and stopCasting restarts the stream in the local controller.
 */
package com.renrivik.app.renrivik.fragment;

import android.support.annotation.Nullable;
import android.widget.Button;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.renrivik.app.renrivik.R;

public abstract class CastMediaFragment extends PlayerBaseFragment {
    public void loadRemoteSession(Session castSession) {
        // A missing URL becomes an empty string, so the remote load still gets a content id.
        String mediaUrl = getStreamUrl() != null? getStreamUrl():"";
        CastSession castSess = (CastSession)castSession;

        if (castSess != null) {
            RemoteMediaClient remoteClient = castSess.getRemoteMediaClient();
            if (remoteClient != null) {
                // Local playback stops only once a remote client exists, so a session without one
                // leaves the local player running.
                controller.stop();
                MediaInfo mediaInfo = buildMediaInfo(mediaUrl);
                remoteClient.load(mediaInfo, buildLoadOptions());
                showCastMessage();
            }
        }
    }

    protected void loadMedia(RemoteMediaClient remoteClient) {
        showCastMessage();
        String mediaUrl = getStreamUrl() != null? getStreamUrl():"";
        MediaInfo mediaInfo = buildMediaInfo(mediaUrl);
        remoteClient.load(mediaInfo, buildLoadOptions());
    }

    protected MediaInfo buildMediaInfo(String mediaUrl) {
        // The stream is sent as buffered MP4 with duration 0 and the metadata built by the
        // subclass.
        return new MediaInfo.Builder(mediaUrl)
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType("video/mp4")
                .setMetadata(buildMetadata())
                .setStreamDuration(0)
                .build();
    }

    protected MediaLoadOptions buildLoadOptions() {
        MediaLoadOptions.Builder builder = new MediaLoadOptions.Builder();
        // Autoplay makes the receiver start playing as soon as the load completes.
        builder.setAutoplay(true);
        return builder.build();
    }

    protected abstract MediaMetadata buildMetadata();

    @Override
    public void onStart() {
        super.onStart();
        // castMessageView must already exist when onStart runs; the listener is attached only if
        // that view holds the button.
        Button btnStopCast = castMessageView.findViewById(R.id.stop_casting);

        if(btnStopCast != null) {
            btnStopCast.setOnClickListener(
                    (v) -> endCastSession()
            );
        }
    }

    @Nullable
    protected RemoteMediaClient getRemoteClient() {
        CastSession castSession = activity.getCastSession();
        // Null when no session is current or the session has no remote client.
        return castSession != null ? castSession.getRemoteMediaClient() : null;
    }

    protected boolean isCastConnected() {
        CastSession session = activity.getCastSession();
        return session != null && session.isConnected();
    }

    public void stopCasting() {
        stopPlayback();
    }

    protected void stopPlayback() {
        String streamUrl = getStreamUrl();
        // The player is shown even without a URL, but playback restarts only with one; a failing
        // play call shows the error view instead.
        showPlayer();
        if(streamUrl != null) {
            try {
                controller.play(streamUrl, true);
            } catch(Exception e) {
                showError();
            }
        }
    }

    protected void endCastSession() {
        CastContext castContext = activity.getCastContext();
        CastSession castSession = activity.getCastSession();

        if(castSession != null && castContext != null) {
            // A session that is not connected has no remote client; it is still ended.
            RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
            if (remoteMediaClient != null) {
                remoteMediaClient.stop();
            }

            SessionManager sessionManager = castContext.getSessionManager();
            // Passing true asks the framework to also stop casting on the receiver as the session
            // ends.
            sessionManager.endCurrentSession(true);
        }
    }
}
