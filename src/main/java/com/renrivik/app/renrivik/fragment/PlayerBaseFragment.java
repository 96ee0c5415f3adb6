/*
 * Base for video screens that manages an HlsPlayerController, a fullscreen mode and device
 * orientation. bindViews builds the controller and starts a PlayerOrientationListener whose
 * readings reach handleRotation, which updates fullscreen and canRotate. onBegin and onEnd lock
 * the activity to portrait or landscape and apply the mode through toggleFullscreen, which lifts
 * the lock three seconds after leaving fullscreen. Both flags survive recreation through saved
 * state.
 */
package com.renrivik.app.renrivik.fragment;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.renrivik.app.renrivik.R;
import com.renrivik.app.renrivik.player.HlsPlayerController;
import com.renrivik.app.renrivik.callback.ActionListener;

public abstract class PlayerBaseFragment extends ContentFragment implements ActionListener, Player.EventListener {
    protected PlayerView playerView;
    protected View errorView;
    protected View castMessageView;
    protected View playerIndicator;
    protected HlsPlayerController controller;
    protected boolean fullscreen;
    protected OrientationEventListener orientationListener;
    /**
     * Whether sensor readings may flip fullscreen; cleared when an orientation is locked and
     * recomputed on every reading.
     */
    private boolean canRotate = true;
    protected abstract @Nullable
    String getStreamUrl();

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onBegin() {
        // Leaving fullscreen: the activity is locked to sensor portrait, and the layout switches
        // now only if the display already sits at rotation 0.
        fullscreen = false;
        canRotate = false;
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        if (shouldRotate()) {
            toggleFullscreen();
        }
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        showError();
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onEnd() {
        // Entering fullscreen: the activity is locked to sensor landscape, and the layout switches
        // now only if the display is already at 90 or 270 degrees.
        fullscreen = true;
        canRotate = false;
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        if (shouldRotate()) {
            toggleFullscreen();
        }
    }

    // Custom methods
    protected void handleRotation(int angle) {
        // A device lying flat reports no angle, and the state stays as it is.
        if (angle == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return;
        }
        int orientation = activity.getRequestedOrientation();

        // cosinus is 1 - |sin|, not the cosine, so landscape means |sin| above 0.5, angles
        // strictly between 30 and 150 or 210 and 330; 45 gives 0.707 against 0.293, landscape, and
        // 20 gives 0.342 against 0.658, portrait.
        double rad = angle * (Math.PI / 180);
        double sinus = Math.abs(Math.sin(rad));
        double cosinus = 1 - sinus;


        boolean landscape = cosinus < sinus;

        // fullscreen follows the physical orientation only while canRotate holds; this sets the
        // flag without changing the layout.
        if (landscape && !fullscreen && canRotate) {
            fullscreen = true;
        } else if (!landscape && fullscreen && canRotate) {
            fullscreen = false;
        }

        // canRotate returns once the device matches the locked orientation or the lock is lifted;
        // after onEnd locks landscape, a reading of 90 restores it.
        canRotate = (landscape && orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) ||
                (!landscape && orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) ||
                orientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    }

    protected void toggleFullscreen() {
        if (fullscreen) {
            controller.showExitFullscreenIcon();
            ActionBar actionBar = activity.getSupportActionBar();

            activity.hideBottomNavigation();

            if (actionBar != null && actionBar.isShowing()) {
                actionBar.hide();
            }
        } else {
            controller.showFullscreenIcon();
            ActionBar actionBar = activity.getSupportActionBar();

            activity.showBottomNavigation();

            if (actionBar != null && !actionBar.isShowing()) {
                actionBar.show();
            }

            // new Handler() binds to the calling thread's Looper; after 3000 ms the lock is
            // lifted, so handleRotation sees UNSPECIFIED and re-enables canRotate.
            new Handler()
                    .postDelayed(() -> activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED), 3000);
        }
    }

    protected void bindViews(View view) {
        errorView = view.findViewById(R.id.player_error);
        castMessageView = view.findViewById(R.id.cast_message);
        playerIndicator = view.findViewById(R.id.player_indicator);
        playerView = view.findViewById(R.id.player_view);

        Handler handler = activity != null ? activity.createHandler() : null;
        controller = new HlsPlayerController(playerView, getContext(), handler, this, this);

        // The listener is enabled here and again in onStart, so onStart needs bindViews to have
        // run first.
        orientationListener = new PlayerOrientationListener(this, getContext());
        orientationListener.enable();
    }

    protected boolean shouldRotate() {
        WindowManager window = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

        if (window == null) {
            return false;
        }

        int rotation = window.getDefaultDisplay().getRotation();
        // Rotation 180 never counts: fullscreen needs 90 or 270, windowed needs 0.
        return (fullscreen && (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270)) ||
                (!fullscreen && rotation == Surface.ROTATION_0);
    }

    /**
     * Each of the three show methods hides the loading indicator and leaves exactly one of player,
     * cast message and error visible.
     */
    protected void showCastMessage() {
        playerIndicator.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        playerView.setVisibility(View.GONE);

        castMessageView.setVisibility(View.VISIBLE);
    }

    protected void showPlayer() {
        playerIndicator.setVisibility(View.GONE);
        castMessageView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);

        playerView.setVisibility(View.VISIBLE);
    }

    protected void showError() {
        playerIndicator.setVisibility(View.GONE);
        playerView.setVisibility(View.GONE);
        castMessageView.setVisibility(View.GONE);

        errorView.setVisibility(View.VISIBLE);
    }

    // Android Lifecycle impementation
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Restores what onSaveInstanceState wrote under the same keys; with no bundle the defaults
        // stay, fullscreen false and canRotate true.
        if (savedInstanceState != null && savedInstanceState.containsKey("fullscreen")) {
            fullscreen = savedInstanceState.getBoolean("fullscreen");
        }

        if (savedInstanceState != null && savedInstanceState.containsKey("can_rotate")) {
            canRotate = savedInstanceState.getBoolean("can_rotate");
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // The null check lets a pause happen before bindViews has created a controller.
        if (controller != null) {
            controller.stop();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("fullscreen", fullscreen);
        outState.putBoolean("can_rotate", canRotate);
    }

    @Override
    public void onStart() {
        super.onStart();

        orientationListener.enable();
    }

    @Override
    public void onStop() {
        super.onStop();
        controller.stop();

        orientationListener.disable();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // bindViews makes a new controller for the next view.
        controller.destroy();
    }

}
