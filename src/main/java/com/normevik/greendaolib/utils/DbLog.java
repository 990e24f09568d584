/*
 * Gates Android info logging for the database helpers behind a static switch. The switch starts on
 * and can be turned off with init.
 */
package com.normevik.greendaolib.utils;

import android.util.Log;

/**
 * 数据库相关的日志，init(false) 后不再打印
 */
public class DbLog {
    /**
     * Shared by every caller in the process. Logging stays on until init(false) runs.
     */
    private static boolean isLog = true;

    /**
     * 初始化
     *
     * @param isLog 是否打印
     */
    public static void init(boolean isLog) {
        DbLog.isLog = isLog;
    }

    public static void i(String tag, String content) {
        // When logging is off, callers still build the message string; only the Log call is
        // skipped.
        if (isLog) {
            Log.i(tag, content);
        }
    }
}
