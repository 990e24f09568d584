/*
 * Measures the views in one pass and draws them in a second pass, each at the sum of the heights
 * above it. The views must already be laid out, since getWidth and getHeight give the size.
 */
package com.normevik.modulebase.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import java.util.List;

/**
 * 截图: draws views one below the other into one bitmap, e.g. a share page made of several parts.
 */
public class BitmapScreenUtils {

    public static Bitmap getScreenBitmap(View... views) {
        return getScreenBitmap(java.util.Arrays.asList(views));
    }

    /**
     * @return a bitmap as wide as the widest view and as high as all views together, on white;
     * null when there is no view or none has a size yet
     */
    public static Bitmap getScreenBitmap(List<View> views) {
        if (views == null) {
            return null;
        }
        int width = 0;
        int height = 0;
        for (View view : views) {
            if (view != null) {
                // Narrower views are drawn at the left edge, with the white fill showing to their
                // right. For example, views of 720×300 and 600×200 give a 720×500 bitmap.
                width = Math.max(width, view.getWidth());
                height += view.getHeight();
            }
        }
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        int top = 0;
        for (View view : views) {
            if (view == null || view.getHeight() == 0) {
                continue;
            }
            // save and restore undo each translate, so every view is moved only by its own top.
            canvas.save();
            canvas.translate(0, top);
            view.draw(canvas);
            canvas.restore();
            top += view.getHeight();
        }
        return bitmap;
    }
}
