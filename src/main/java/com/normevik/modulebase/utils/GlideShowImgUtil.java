/*
 * Static helpers that load images into ImageViews through Glide; each show method builds a
 * RequestOptions set (placeholder, caching policy, rounding) and applies it to a request bound to
 * the application context. Requests that add signature(new ObjectKey(key)) share one cache
 * version, so raising key makes them miss their old cache entries and fetch again, while the other
 * variants are cached by address alone. A second group works on local JPEG files in the "customer"
 * folder under the app's files directory. copy writes a bitmap there, and urlToBitmap,
 * getUrlFilepath and fileisexit find the same path from a file name. downloadImg and prestrain
 * fetch images without a view, the first handing back a Bitmap through a callback.
 */
package com.normevik.modulebase.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.normevik.modulebase.BaseApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

/**
 * description：显示图片工具类
 */
public class GlideShowImgUtil {


    /**
     * Base folder for the local JPEGs; for file name "logo" the helpers below use
     * <filesDir>/customer/logo.jpg. It is read once when the class loads, so
     * BaseApplication.getInstance() must already return the application by then. In the show
     * methods a parameter of the same name hides this field.
     */
    private static String url = BaseApplication.getInstance().getFilesDir().getPath() + File.separator + "customer";
    /**
     * Cache version mixed into the key of each request that uses signature(new ObjectKey(key));
     * entries stored while key is 1 are not reused after key is set to 2, so those images reload.
     */
    public static long key = 1;

    /**
     * 显示圆角圖片  不缓存网络
     *
     * @param mContext   上下文
     * @param resId      占位图片
     * @param url        图片地址
     * @param iv         ImageView
     * @param radiusPixs 圓角
     */
    @SuppressLint("CheckResult")
    public static void showRoundImgNoCache(Context mContext, int resId, String url, ImageView iv, int radiusPixs) {
        // Skips both the memory and disk caches, so each call fetches url again and nothing is
        // kept for later requests.
        RequestOptions options = new RequestOptions().placeholder(resId).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
        // transform changes this RequestOptions in place, so the rounding by GlideRoundTransform
        // with radiusPixs still applies although the return value is ignored, hence the
        // CheckResult suppression.
        options.transform(new GlideRoundTransform(mContext, radiusPixs));
        Glide.with(mContext.getApplicationContext()).load(url).apply(options).into(iv);
    }

    /**
     * 显示圆角圖片
     *
     * @param mContext   上下文
     * @param resId      占位图片
     * @param url        图片地址
     * @param iv         ImageView
     * @param radiusPixs 圓角
     */
    @SuppressLint("CheckResult")
    public static void showRoundImg(Context mContext, int resId, String url, ImageView iv, int radiusPixs) {
        RequestOptions options = new RequestOptions()
                .placeholder(resId)
                .signature(new ObjectKey(key))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .skipMemoryCache(false);
        options.transform(new GlideRoundTransform(mContext, radiusPixs));
        Glide.with(mContext.getApplicationContext()).load(url).apply(options).into(iv);
    }

    /**
     * 显示圆角圖片
     * 更换图片不闪烁
     */
    @SuppressLint("CheckResult")
    public static void showRoundImgNoflash(Context mContext, int resId, String url, ImageView iv, int radiusPixs) {
        RequestOptions options = new RequestOptions()
                .signature(new ObjectKey(key))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .skipMemoryCache(false);
        // Rounds with Glide's own RoundedCorners rather than GlideRoundTransform, and sets no
        // placeholder.
        options.transform(new RoundedCorners(radiusPixs));
        Glide.with(mContext.getApplicationContext()).load(url).apply(options).into(iv);
    }

    /**
     * 显示圆角圖片
     * 更换图片不闪烁
     */
    @SuppressLint("CheckResult")
    public static void showAngleImgNoFlash(Context mContext, int resId, String url, ImageView iv, int radiusPixs) {
        RequestOptions options = new RequestOptions()
                .placeholder(resId)
                .signature(new ObjectKey(key))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .skipMemoryCache(false);
        options.transform(new RoundedCorners(radiusPixs));
        Glide.with(mContext.getApplicationContext()).load(url).apply(options).into(iv);
    }

    @SuppressLint("CheckResult")
    public static void showDefaultImg(Context mContext, int resId, String url, ImageView iv) {
        // Delegates with the signature on, so this image reloads when key changes.
        showDefaultImg(mContext, resId, url, iv, true);
    }

    @SuppressLint("CheckResult")
    public static void showDefaultImgDevice(Context mContext, int resId, String url, ImageView iv) {
        // Delegates without the signature, so the cache entry depends on url alone and changing
        // key does not reload it.
        showDefaultImg(mContext, resId, url, iv, false);
    }

    /**
     * @param isSignature 更换图片不闪烁的key
     */
    @SuppressLint("CheckResult")
    public static void showDefaultImg(Context mContext, int resId, String url, ImageView iv, boolean isSignature) {
        RequestOptions options;
        // Only the signature branch ties the cached copy to key; the memory cache keeps Glide's
        // default in both branches.
        if (isSignature) {
            options = new RequestOptions()
                    .signature(new ObjectKey(key))
                    .placeholder(resId)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        } else {
            options = new RequestOptions()
                    .placeholder(resId)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);


        }

        Glide.with(mContext.getApplicationContext()).load(url).apply(options).into(iv);
    }

    /**
     * 加载本地图片
     */
    @SuppressLint("CheckResult")
    public static void showDefaultImglocal(Context mContext, int resId, File file, ImageView iv) {
        // override plus centerInside fits the image inside a 360 by 560 box and keeps its aspect
        // ratio; a 1080x1920 photo scales by min(360/1080, 560/1920) ≈ 0.29 to about 315x560.
        RequestOptions options = new RequestOptions()
                .signature(new ObjectKey(key))
                .placeholder(resId)
                .override(360, 560)
                .centerInside()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(mContext.getApplicationContext()).load(file).apply(options).into(iv);
    }

    @SuppressLint("CheckResult")
    public static void showDefaultImg(Context mContext, int resId, Integer integer, ImageView iv) {
        // Glide treats an Integer model as an Android resource id; no disk strategy is set, so
        // Glide's default applies.
        RequestOptions options = new RequestOptions()
                .signature(new ObjectKey(key))
                .placeholder(resId);
        Glide.with(mContext.getApplicationContext()).load(integer).apply(options).into(iv);
    }

    @SuppressLint("CheckResult")
    public static void showDefaultImgNoCache(Context mContext, int resId, String url, ImageView iv) {
        RequestOptions options = new RequestOptions()
                .placeholder(resId)
                // 跳过内存缓存
                .skipMemoryCache(true)
                // 不缓存图片
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        Glide.with(mContext.getApplicationContext()).load(url).apply(options).into(iv);
    }

    /**
     * Result callback for downloadImg, which uses it raw-typed, so success receives the Bitmap, or
     * null after a failed load.
     */
    public interface onDownImgCallback<T> {
        void success(T t);
    }

    /**
     * 下载图片，失败时回调null
     */
    public static void downloadImg(Context context, String url, onDownImgCallback onDownImgCallback) {
        if (context == null) {
            return;
        }
        // The application context keeps the load alive past an Activity's stop; a SimpleTarget
        // built without a size requests the original dimensions, and Glide calls these methods on
        // the main thread.
        Glide.with(context.getApplicationContext()).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                if (onDownImgCallback != null) {
                    onDownImgCallback.success(bitmap);
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                // A failure is reported as success(null), so callers check for null rather than
                // wait for a separate error call.
                super.onLoadFailed(errorDrawable);
                if (onDownImgCallback != null) {
                    onDownImgCallback.success(null);
                }
            }
        });
    }

    /**
     * 预加载图片
     */
    public static void prestrain(Context context, String url) {
        if (context == null) {
            return;
        }
        // DiskCacheStrategy.ALL keeps both the source data and the decoded result on disk, while
        // skipMemoryCache keeps the preloaded image out of memory; a later load with a matching
        // cache key can then be served from disk.
        RequestOptions requestOptions = new RequestOptions()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context.getApplicationContext())
                .load(url).apply(requestOptions)
                .preload();
    }

    /**
     * 保存图片
     */
    private static void copy(String fileName, Bitmap bitmap) {
        // Writes nothing unless external storage reports MEDIA_MOUNTED; the file itself goes under
        // url in the files directory.
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Encodes as JPEG at quality 100 into memory first, so the whole encoded image is held as
        // one byte array before writing.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] bytes = baos.toByteArray();
        File file = new File(url);
        if (!file.exists()) {
            file.mkdirs();
        }
        try {
            // FileOutputStream truncates an existing file, so reusing a name overwrites the
            // earlier image. An IOException is only printed, and the method returns normally.
            File logoFile = new File(url + File.separator + fileName + ".jpg");
            if (!logoFile.exists()) {
                logoFile.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(logoFile);
            fos.write(bytes);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static Bitmap urlToBitmap(Context mContext, String fileName) {
        try {
            File file = new File(url + File.separator + fileName + ".jpg");
            // submit() without a size loads the original dimensions, and get() blocks until the
            // load ends; Glide refuses this wait on the main thread, so call it from a background
            // thread. A missing or unreadable file ends in ExecutionException, and the method
            // returns null.
            FutureTarget<Bitmap> target = Glide.with(mContext).asBitmap().load(file).submit();
            return target.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static File getUrlFilepath(String fileName) {
        return new File(url + File.separator + fileName + ".jpg");
    }


    /**
     * True when url/fileName.jpg is present, for example after copy saved that name.
     */
    public static boolean fileisexit(String fileName) {
        return new File(url + File.separator + fileName + ".jpg").exists();
    }
}
