/*
 * Both overloads end in the Drawable one. The resource overload only adds the lookup through
 * ContextCompat and returns null when that finds nothing.
 */
package com.normevik.modulebase.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

/**
 * 图标着色: returns a tinted copy of a drawable, so the same icon or button background can take
 * each theme colour without touching other users of the drawable.
 */
public class ChangeIconColorUtil {

    /**
     * @param drawableId drawable 资源
     * @param color      颜色值(not a resource id)
     */
    public static Drawable getTintDrawable(Context context, int drawableId, int color) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        if (drawable == null) {
            return null;
        }
        return getTintDrawable(drawable, color);
    }

    public static Drawable getTintDrawable(Drawable drawable, int color) {
        // A null drawable gives null, just as a missing resource does.
        if (drawable == null) {
            return null;
        }
        // mutate() gives this copy its own state, so the tint does not reach other views sharing
        // the resource.
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        // The tint is on the returned wrapped drawable, not the one passed in, so callers must use
        // the returned object.
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }
}
