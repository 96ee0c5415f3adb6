/*
 * Glide resource base that holds a single Drawable; it implements only get() and initialize() and
 * leaves the rest of the Resource contract to subclasses.
 */
package com.bumptech.glide.load.resource.drawable;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.Initializable;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.util.Preconditions;

/**
 * Wraps one non-null drawable; the same instance backs every call to initialize() and get().
 */
public abstract class DrawableResource<T extends Drawable> implements Resource<T>, Initializable {

    /**
     * Never null and never replaced; get() copies it when it can.
     */
    protected final T drawable;

    public DrawableResource(T drawable) {
        // Null is rejected here because get() and initialize() use the drawable without further checks.
        Preconditions.checkNotNull(drawable);
        this.drawable = drawable;
    }

    // Prepares the backing bitmap for drawing, when the drawable has one.
    @Override
    public void initialize() {
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else if (!(drawable instanceof GifDrawable)) {
            // Other drawable types have no bitmap to prepare.
            return;
        } else {
            // For an animated GIF only the first frame is prepared, not the later ones.
            bitmap = ((GifDrawable) drawable).getFirstFrame();
        }
        // Reached only from the two bitmap branches, so bitmap is always set here.
        bitmap.prepareToDraw();
    }

    // Hands out a fresh copy when the drawable has a constant state, else the drawable itself.
    @Override
    @NonNull
    public final T get() {
        // Without a constant state, every caller shares this one instance and its mutable state.
        Drawable.ConstantState constantState = drawable.getConstantState();
        // The cast is unchecked and relies on newDrawable() returning the wrapped drawable's
        // class. For example, a BitmapDrawable's constant state yields a new BitmapDrawable that
        // shares the same bitmap.
        return constantState == null ? drawable : (T) constantState.newDrawable();
    }

}
