/*
 * Wraps an ExoPlayer that plays HLS streams into a given PlayerView and drives a fullscreen button
 * inside that view. The constructor builds the player with adaptive track selection, attaches it
 * to the view, registers the event listener and wires the button. Callers then start streams with
 * play or playAt, each of which builds a fresh HLS source from a URL. The button's activated state
 * serves as the fullscreen flag for toggleFullscreen and the two show methods. release clears the
 * stream but keeps the player, while destroy releases the player itself, after which ExoPlayer
 * cannot be used again.
 */
package com.renrivik.app.renrivik.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.renrivik.app.renrivik.R;
import com.renrivik.app.renrivik.callback.ActionListener;

public class HlsPlayerController {
    private Context context;
    private String userAgent;
    private ActionListener fullscreenCallback;
    private SimpleExoPlayer player;
    private ImageView fullscreenButton;

    public HlsPlayerController(PlayerView playerView, Context context, Handler handler, ActionListener callback, Player.EventListener eventListener) {
        this.context = context;
        // The user agent is built from the app's package name and sent with every stream request
        // made through buildMediaSource.
        userAgent = Util.getUserAgent(context, context.getApplicationInfo().packageName);
        player = ExoPlayerFactory.newSimpleInstance(context, new DefaultTrackSelector(context, new AdaptiveTrackSelection.Factory()));
        fullscreenButton = playerView.findViewById(R.id.exo_fullscreen_icon);
        fullscreenButton.setOnClickListener(v -> {
            toggleFullscreen();
        });
        playerView.setPlayer(player);
        fullscreenCallback = callback;
        player.addListener(eventListener);
    }

    private HlsMediaSource buildMediaSource(Uri uri) {
        // A new data source factory per stream, but the singleton bandwidth meter carries
        // bandwidth estimates across streams.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, userAgent,
                DefaultBandwidthMeter.getSingletonInstance(context));
        return new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
    }

    private void toggleFullscreen() {
        // The state is flipped first and the branch reads the new value: becoming activated shows
        // the exit icon and calls onEnd, becoming inactive shows the enter icon and calls onBegin.
        fullscreenButton.setActivated(!fullscreenButton.isActivated());
        if (fullscreenButton.isActivated()) {
            fullscreenButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_fullscreen_exit));
            fullscreenCallback.onEnd();
        } else {
            fullscreenButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_fullscreen));
            fullscreenCallback.onBegin();
        }
    }

    /**
     * Updates icon and state without calling the callback, so callers can sync the button after
     * changing fullscreen themselves.
     */
    public void showExitFullscreenIcon() {
        fullscreenButton.setActivated(true);
        fullscreenButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_fullscreen_exit));
    }

    public void play(String url, boolean autoPlay) {
        playAt(url, autoPlay, 0);
    }

    public void playAt(String url, boolean autoPlay, long position) {
        Uri uri = Uri.parse(url);
        MediaSource mediaSource = buildMediaSource(uri);
        player.prepare(mediaSource);
        // Zero or negative leaves the default start position; play always passes 0.
        if (position > 0) {
            player.seekTo(position);
        }
        // With autoPlay false the stream is prepared but waits paused until playback is enabled.
        player.setPlayWhenReady(autoPlay);
    }

    public void showFullscreenIcon() {
        fullscreenButton.setActivated(false);
        fullscreenButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_fullscreen));
    }

    public long getPosition() {
        // Milliseconds into the current stream, suitable for passing back to playAt later.
        return player.getCurrentPosition();
    }

    public void seekToStart() {
        player.seekTo(0);
    }

    public void stop() {
        player.stop();
    }

    /**
     * Stops and drops the current stream, so the next play call starts a new one.
     */
    public void release() {
        player.stop();
        // Clearing the items means the next play or playAt prepares a new source instead of
        // reusing the old one.
        player.clearMediaItems();
    }

    /**
     * Frees the player for good, when the screen that owns this controller goes away.
     */
    public void destroy() {
        // Only the owning screen's teardown should call this, since the PlayerView still
        // references this player.
        player.release();
    }
}
