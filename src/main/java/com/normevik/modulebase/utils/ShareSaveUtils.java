/*
 * Renders a view into a bitmap, shrinks a bitmap by re-encoding it as JPEG, and writes bitmaps as
 * JPEG files, either under a caller-given directory or under the public pictures directory. The
 * two save methods report their outcome through the nested OnSaveListener. saveImageToGallery also
 * broadcasts a media-scan request for the written file. The static methods share no state, and
 * each can be called on its own.
 */
package com.normevik.modulebase.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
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

/**
 *  保存图片、文件的工具类
 */

public  class ShareSaveUtils {

    /**
     * ScrollView截图
     * @param scrollView 列ScrollView
     * @return  获取的截屏图片
     */
    public static Bitmap screenshotView(View scrollView){
        // A ScrollView's own height covers only the viewport, so the heights of its children are
        // summed to capture the full content. Any other view uses its own height.
        int h = 0;
        if (scrollView instanceof ScrollView) {
            ScrollView scrollView1 = (ScrollView) scrollView;
            for (int i = 0; i < scrollView1.getChildCount(); i++) {
                h = h + scrollView1.getChildAt(i).getHeight();
            }
        }else {
            h=scrollView.getHeight();
        }
        // 创建对应大小的bitmap
        Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), h,
                Bitmap.Config.RGB_565);
        // RGB_565 keeps no alpha. Drawing the view onto a canvas backed by this bitmap copies its
        // content. A zero width or height makes createBitmap throw before this point.
        final Canvas canvas = new Canvas(bitmap);
        scrollView.draw(canvas);
        return bitmap;
    }

    /**
     * Returns a newly decoded bitmap with the same dimensions, carrying the JPEG quality loss from
     * the last encoding pass.
     */
    public static Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);//质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        int options = 100;
        // The first pass repeats quality 100, then the quality falls by 10 down to 0. After the
        // pass at 0, options becomes -10 and the loop stops whatever the size. Integer division
        // lets up to 103423 bytes count as 100 KB and pass.
        while ( baos.toByteArray().length / 1024 >100 && options >= 0) {  //循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset();//重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;//每次都减少10
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
        return BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
    }

    /**
     * 保存图片
     *
     * @param bitmap   图片Bitmap
     * @param rootPath 根目录
     * @param listener 保存变化监听，保存成功或者失败
     */

    public static String savePic(Bitmap bitmap,  String rootPath, OnSaveListener listener) {

        // Names have one-second resolution. A second save into the same directory within that
        // second reuses the name and overwrites the earlier file.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);
        File dirs = new File(rootPath);//地址
        if (!dirs.isDirectory()) {//判断不存在创建该目录
            try {
                // mkdir creates only the last path element. If it fails, the write below throws
                // FileNotFoundException and the listener gets onFailure.
                dirs.mkdir();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String dirsStr = dirs + "/AiLink_" + dateFormat.format(new Date()) + ".jpg";//图片保存路径

        try {
            FileOutputStream out = new FileOutputStream(dirsStr);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
            // onSuccess is called only after the stream has been flushed and closed without an
            // exception.
            listener.onSuccess();
        } catch (FileNotFoundException e) {
            listener.onFailure();
            e.printStackTrace();
        } catch (IOException e) {
            listener.onFailure();
            e.printStackTrace();
        }
        // The path is returned even when writing failed, so only the listener tells the caller
        // whether the file exists.
        return dirsStr;
    }

    /**
     * 保存图片，这里和上面多了添加广播过程；否则存储的图片还要选择路径才有，不会直接在相册出现
     *
     * @param context  上下文
     * @param bitmap   图片bitmap
     * @param listener 保存变化监听，保存成功时回调
     */
    public static void saveImageToGallery(Context context, Bitmap bitmap, OnSaveListener listener) {
        // 首先保存图片
        File appDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES).getPath());//系统图片目录
        // 判断文件夹是否存在，创建文件
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // A millisecond timestamp gives the file name, so two saves within one millisecond
        // collide.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);//文件名
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            // Only success reaches the listener here. On either exception the listener gets no
            // call, and the scan broadcast below is still sent.
            listener.onSuccess();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // 最后通知图库更新
        context.sendBroadcast(new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
                + file)));
    }

    /**
     * Callbacks run on the calling thread, right after the write attempt inside the save method.
     */
    public interface OnSaveListener {
        void onSuccess();

        void onFailure();
    }

}
