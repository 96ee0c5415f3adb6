/*
 * Forwards each orientation sensor reading, in degrees 0 to 359 or ORIENTATION_UNKNOWN, to the
 * fragment's handleRotation.
 */
package com.renrivik.app.renrivik.fragment;

import android.content.Context;
import android.view.OrientationEventListener;

class PlayerOrientationListener extends OrientationEventListener {
    final PlayerBaseFragment fragment;

    PlayerOrientationListener(PlayerBaseFragment fragment, Context context) {
        super(context);

        this.fragment = fragment;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        fragment.handleRotation(orientation);
    }
}
