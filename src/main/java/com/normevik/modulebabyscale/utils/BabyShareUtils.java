/*
 * Captures the full content of a ScrollView as a bitmap, shrinks a bitmap to about 100 KB of JPEG
 * data, and writes bitmaps as JPEG files. savePic writes to a given directory with a timestamped
 * name, while saveImageToGallery writes to the app's external cache and then adds the file to the
 * system image store. Both saving methods report the outcome of the file write through
 * OnSaveListener.
 */
package com.normevik.modulebabyscale.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ScrollView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BabyShareUtils {
    /**
     * 截取scrollview的屏幕
     *
     * @param scrollView
     * @return
     */
    public static Bitmap shotScrollView(ScrollView scrollView) {
        // The bitmap height is the sum of all child heights, so content scrolled out of view is
        // captured too; the width is the ScrollView's own.
        int h = 0;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            h += scrollView.getChildAt(i).getHeight();
        }
        // RGB_565 uses two bytes per pixel and no alpha, for example 1080 by 3000 pixels needs
        // 6,480,000 bytes.
        Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), h, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        scrollView.draw(canvas);
        return bitmap;
    }

    /**
     * Re-encodes as JPEG until the data is at most 100 KB or quality 0 has been tried, then
     * decodes it back to a Bitmap.
     */
    public static Bitmap compressImage(Bitmap image) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        int options = 100;
        // Integer division means the loop stops once the data is under 103,424 bytes, for example
        // 103,000 bytes gives 100, which is not above 100.
        while (baos.toByteArray().length / 1024 > 100 && options >= 0) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset();// 重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;// 每次都减少10
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
        return BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
    }

    public static String savePic(Bitmap b, String strFileName, OnSaveListener listener) {
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy-MM-dd_HH-mm-ss", Locale.US);
        // mkdir creates only the last directory level, and an existing directory is left as it is.
        File v_file = new File(strFileName);
        if (!v_file.isDirectory()) {
            try {
                v_file.mkdir();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        FileOutputStream fos = null;
        // The name carries the current time to the second, so two saves within the same second use
        // the same path.
        String strFileName2 = v_file + "/AiLink_" + sdf.format(new Date()) + ".jpg";
        try {
            fos = new FileOutputStream(strFileName2);
            b.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            fos.close();
            listener.onSuccess();
        } catch (FileNotFoundException e) {
            listener.onFailure();
            e.printStackTrace();
        } catch (IOException e) {
            listener.onFailure();
            e.printStackTrace();
        }
        // The path is returned whether or not the write succeeded; the listener tells which.
        return strFileName2;
    }

    public static void saveImageToGallery(Context context, Bitmap bmp, OnSaveListener listem) {

        // 首先保存图片
        File appDir = new File(context.getExternalCacheDir().getPath());
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        // The name uses the current time in milliseconds and starts with a slash because it is
        // joined to the directory path directly.
        String fileName = "/AILink_" + System.currentTimeMillis() + ".jpg";
        File file = new File(appDir.getPath() + fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // Quality 100 keeps the most detail; savePic uses 90.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            listem.onSuccess();
        } catch (FileNotFoundException e) {
            Log.e("Tag1", e.toString());
            listem.onFailure();
        } catch (IOException e) {
            Log.e("Tag1", e.toString());
            listem.onFailure();
        }

        // 其次把文件插入到系统图库
        try {
            // Runs even when the write above failed, and the listener has already been called by
            // then.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 最后通知图库更新
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + appDir)));
    }

    /**
     * Called once per save, with onSuccess after the file is written and closed, or onFailure when
     * opening or writing it throws.
     */
    public interface OnSaveListener {
        void onFailure();
        void onSuccess();
    }
}
