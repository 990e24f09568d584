/*
 * Chooses a content uri from FileProvider on Android 7 and later, and a plain file uri before
 * that.
 */
package com.normevik.modulebase.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 文件 Uri: from Android 7 a file handed to another app (camera, crop) must go through the app's
 * FileProvider, declared in the manifest with the authority "<package>.fileProvider".
 */
public class FileProvider7 {

    public static Uri getUriForFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // getUriForFile throws IllegalArgumentException when the file lies outside the paths
            // that provider declares.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
        }
        return Uri.fromFile(file);
    }
}
