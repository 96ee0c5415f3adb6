/* Stand-in for ExoPlayerFactory, which the served ExoPlayer 2.14.2 no longer has: hands on to SimpleExoPlayer.Builder. */
package com.google.android.exoplayer2;

import android.content.Context;
import com.google.android.exoplayer2.trackselection.TrackSelector;

/**
 * Source-compatible stand-in for ExoPlayerFactory, which ExoPlayer removed before 2.14
 * (the oldest 2.x on Maven Central). Delegates to SimpleExoPlayer.Builder.
 */
public final class ExoPlayerFactory {
    private ExoPlayerFactory() {}

    public static SimpleExoPlayer newSimpleInstance(Context context, TrackSelector trackSelector) {
        return new SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector).build();
    }
}
