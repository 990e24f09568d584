/*
 * Tints a drawable with one color for every state by wrapping it with DrawableCompat and giving
 * the wrapper a single-color tint list.
 */
package com.normevik.modulebase.utils;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

public class ImageUtils {
    public static Drawable tintDrawable(Drawable drawable,int color){
        // 创建副本
        Drawable woodDrawable = DrawableCompat.wrap(drawable);
        // 着色
        DrawableCompat.setTintList(woodDrawable, ColorStateList.valueOf(color));
        return woodDrawable;
    }
}
