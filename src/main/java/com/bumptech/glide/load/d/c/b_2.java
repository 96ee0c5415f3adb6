package com.bumptech.glide.load.d.c;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import lib.image.core.util.Preconditions;

import com.bumptech.glide.load.b.C;
import com.bumptech.glide.load.b.H;

/**
 * Wraps one non-null drawable; the same instance backs every call to d() and get().
 */
public abstract class b_2<T extends Drawable> implements H<T>, C {

    protected final T a;

    public b_2(T drawable) {
        // Null is rejected here because get() and d() use the drawable without further checks.
        Preconditions.checkNotNull(drawable);
        this.a = drawable;
    }

    // Prepares the backing bitmap for drawing, when the drawable has one.
    @Override
    public void d() {
        Bitmap bitmap;
        T drawable = this.a;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else if (!(drawable instanceof com.bumptech.glide.load.d.e.c)) {
            // Other drawable types have no bitmap to prepare.
            return;
        } else {
            bitmap = ((com.bumptech.glide.load.d.e.c) drawable).c();
        }
        bitmap.prepareToDraw();
    }

    // Hands out a fresh copy when the drawable has a constant state, else the drawable itself.
    @Override
    @NonNull
    public final T get() {
        // Without a constant state, every caller shares this one instance and its mutable state.
        Drawable.ConstantState constantState = this.a.getConstantState();
        return constantState == null ? this.a : (T) constantState.newDrawable();
    }

}
