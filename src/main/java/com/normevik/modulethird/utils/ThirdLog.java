/*
 * Thin wrapper over Android Log that drops every message unless init has switched logging on. The
 * single-argument variants use the tag set by init.
 */
package com.normevik.modulethird.utils;

import android.util.Log;

public class ThirdLog {

    private static boolean isLog = false;
    private static String TAG = "ThirdLog";

    /**
     * Both values are static and global, so the last call wins for every caller. Until init runs,
     * nothing is logged and the default tag is used.
     */
    public static void init(boolean init, String tag) {
        isLog = init;
        TAG = tag;
    }

    public static void v(String tag, String msg) {
        if (isLog) {
            Log.v(tag, msg);
        }
    }

    public static void v(String msg) {
        v(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (isLog) {
            Log.e(tag, msg);
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void w(String tag, String msg) {
        if (isLog) {
            Log.w(tag, msg);
        }
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (isLog) {
            Log.i(tag, msg);
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (isLog) {
            Log.d(tag, msg);
        }
    }

    public static void d(String msg) {
        d(TAG, msg);
    }
}
