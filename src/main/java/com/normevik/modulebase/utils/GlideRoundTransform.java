/*
 * A Glide bitmap transformation that redraws each image with rounded corners. The constructors
 * turn a dp radius into pixels, Glide calls transform for each load, and roundCrop paints the
 * source through a shader into a same-size pooled bitmap shaped as a rounded rectangle.
 */
package com.normevik.modulebase.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class GlideRoundTransform extends BitmapTransformation {
    /**
     * radius belongs to each instance, so every transform keeps the corner radius it was built with.
     */
    private float radius = 0f;
    private static final String ID = "elink.1";
    private static final int VERSION = 1;

    private BitmapPool bitmapPool;

    public GlideRoundTransform(Context context, int dp) {
        this(Glide.get(context).getBitmapPool(), dp);
    }

    public GlideRoundTransform(BitmapPool pool, int dp) {
        this.bitmapPool = pool;
        // Scales by the system display density, so 8 dp on a density-3.0 screen gives a 24 px
        // radius.
        radius = Resources.getSystem().getDisplayMetrics().density*dp;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(CHARSET));
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are ignored; the result keeps the source's own size.
        return roundCrop(pool, toTransform);
    }

    private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        // ARGB_8888 has an alpha channel, so the corners left undrawn outside the rounded
        // rectangle can stay transparent.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The shader and the canvas have the same size, so source pixels map one to one, and
        // drawRoundRect paints the image only inside the rounded rectangle.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }
}
