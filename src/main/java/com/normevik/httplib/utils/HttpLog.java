/*
 * Static logging helpers that write to the Android log under the "HttpLog" tag or a given tag.
 */
package com.normevik.httplib.utils;

import android.util.Log;

/**
 * 网络库日志
 */
public class HttpLog {
    private static final String TAG = "HttpLog";

    public static void i(String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    /**
     * Uses the caller's tag instead of the shared one.
     */
    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
