/* Stand-in for Google Cast (a device, not rebuilt here): only the members this app calls; no session exists unless one is started. */
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;

public class RemoteMediaClient {
    private MediaInfo mediaInfo;
    private boolean playing;

    public void load(MediaInfo mediaInfo, MediaLoadOptions options) {
        this.mediaInfo = mediaInfo;
        // Playing changes at once here; Cast reports it only after the receiver answers.
        this.playing = options.getAutoplay();
    }

    public void stop() {
        playing = false;
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public boolean isPlaying() {
        return playing;
    }
}
