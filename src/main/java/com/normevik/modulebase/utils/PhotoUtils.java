package com.normevik.modulebase.utils;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.normevik.modulebase.BaseApplication;

import java.io.File;

/**
 * 头像图片: the fixed file an avatar is taken or cropped into, and the crop intent.
 */
public class PhotoUtils {
    private static final String AVATAR_NAME = "avatar.jpg";

    /**
     * @return the avatar file in the app's pictures folder (its private files folder when there is
     * no external storage); every new avatar overwrites it
     */
    public static String getAvatarImagePath(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, AVATAR_NAME).getPath();
    }

    /**
     * 裁剪成正方形
     *
     * @param uri        要裁剪的图片
     * @param outputPath 裁剪结果写入的文件
     * @param size       结果的宽高(px)
     */
    public static Intent startPhotoZoom(Uri uri, String outputPath, int size) {
        return startPhotoZoom(uri, outputPath, size, size);
    }

    /**
     * 按输出宽高比裁剪
     *
     * @param outputX 结果宽(px)
     * @param outputY 结果高(px)
     */
    public static Intent startPhotoZoom(Uri uri, String outputPath, int outputX, int outputY) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // The source may be a FileProvider uri, which the crop app can only read with this grant; the
        // output is one too, as the crop app can't write the app's files by path.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", outputX);
        intent.putExtra("aspectY", outputY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        // The result goes to the file rather than back as data, which is too large for an intent.
        intent.putExtra("return-data", false);
        Uri output = FileProvider7.getUriForFile(BaseApplication.getInstance(), new File(outputPath));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        // The grant reaches the data and clip uris only, not an extra.
        intent.setClipData(ClipData.newRawUri("", output));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        return intent;
    }
}
