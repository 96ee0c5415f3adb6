/* Stand-in for Google Cast (a device, not rebuilt here): only the members this app calls; no session exists unless one is started. */
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

public final class CastButtonFactory {
    private CastButtonFactory() {
    }

    /** The route button is the menu item itself; without devices it only shows. */
    public static MenuItem setUpMediaRouteButton(Context context, Menu menu, int menuResourceId) {
        // Finds the item only; Cast also attaches a route provider.
        return menu.findItem(menuResourceId);
    }
}
