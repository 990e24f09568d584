// Stands in for Realtek's rtk-core logger (com.realsil.sdk.core.logger.ZLogger, not served): the
// overloads the DFU files call, written to android.util.Log.
package com.realsil.sdk.core.logger;

import android.util.Log;

public final class ZLogger {

    private static final String TAG = "ZLogger";

    private ZLogger() {
    }

    public static void v(String msg) {
        Log.v(TAG, msg);
    }

    public static void v(boolean enabled, String msg) {
        if (enabled) {
            Log.v(TAG, msg);
        }
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(boolean enabled, String msg) {
        if (enabled) {
            Log.d(TAG, msg);
        }
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
