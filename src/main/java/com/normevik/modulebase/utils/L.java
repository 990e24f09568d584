/*
 * Static logging front end that writes to Logcat and, through MyDiskLogStrategy, to a file on a
 * background thread. init must run first: it sets the Logcat switch, creates the Gson used by the
 * JSON variants, and starts the HandlerThread whose looper serves the file writer. The level
 * methods reach Logcat only when isLog is true, while e, eJson, iw, iwJson and write also send the
 * text to the file and to Logcat under "TagWrite" whatever isLog is. Each entry is tagged from the
 * first stack frame outside L and HttpCodeIm, and all but verbose entries begin with that frame's
 * class, method, file and line.
 */
package com.normevik.modulebase.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.google.gson.Gson;
import com.normevik.modulebase.listener.HttpCodeIm;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志工具類
 */
public class L {
    private static String TAG = "TagOther";
    /**
     * 日志输出开关
     */
    private static boolean isLog;

    private static MyDiskLogStrategy myDiskLogStrategy;
    private static long mId;
    private static HandlerThread mHandlerThread;
    private static Gson mGson;
    /**
     * File size cap of 1024 * 1024 * 2 = 2,097,152 bytes; once the log file grows past it, the
     * writer starts the file again empty.
     */
    private static int MAX_BYTES = 1024 * 1024 * 2;

    public static void init(String fileDir, String fileName, boolean isLog) {
        L.isLog = isLog;
        mGson = new Gson();
        // The looper of this thread runs every disk write, so callers do not wait on file I/O.
        mHandlerThread = new HandlerThread(TAG);
        mHandlerThread.start();
        Handler mHandler = new MyDiskLogStrategy.WriteHandler(mHandlerThread.getLooper(), fileDir, fileName, MAX_BYTES);
        myDiskLogStrategy = new MyDiskLogStrategy(mHandler);
    }

    public static void v(String tag, String s) {
        if (!isLog) return;
        logContent(tag, s, 4);
    }

    public static void v(String s) {
        v(TAG, s);
    }


    /**
     * The error text always goes to the file and to TagWrite through write, even when Logcat
     * output is off.
     */
    public static void e(String tag, String s) {
        if (isLog) {
            logContent(tag, s, 1);
        }
        write(s);


    }

    public static void eJson(String tag, String s, Class tClass) {
        // Gson serializes s with tClass as its declared type, and the result then follows e,
        // including the file write.
        e(tag, mGson.toJson(s, tClass));


    }

    public static void e(String s) {
        e(TAG, s);
    }


    public static void w(String tag, String s) {
        if (isLog) {
            logContent(tag, s, 3);
        }
    }

    public static void w(String s) {
        w(TAG, s);
    }


    public static void iJson(String s, Class tClass) {
        i(TAG, mGson.toJson(s, tClass));
    }


    public static void i(String tag, String s) {
        if (isLog) {
            logContent(tag, s, 0);
        }
    }

    public static void iw(String tag, String s) {
        if (isLog) {
            logContent(tag, s, 0);
        }
        write(s);
    }

    /**
     * 对象转json
     */
    public static <T> void iwJson(String tag, T s, Class tClass) {
        if (isLog) {
            logContent(tag, mGson.toJson(s, tClass), 0);
        }
        writeJson(s, tClass);
    }

    /**
     * Goes to the file through the disk strategy, only after init, and always to Logcat under the
     * fixed tag TagWrite without the caller header.
     */
    public static void write(String s) {
        logContent(s);
        Log.i("TagWrite", s);
    }

    /**
     * 对象转json
     */
    public static <T> void writeJson(T s, Class tClass) {
        write(mGson.toJson(s, tClass));
    }


    public static void i(String s) {
        i(TAG, s);
    }

    public static void d(String tag, String s) {
        if (isLog) {
            logContent(tag, s, 2);
        }
    }

    public static void d(String s) {
        d(TAG, s);
    }

    /**
     * Quitting the looper discards writes still queued and any sent afterwards.
     */
    public static void quit() {
        if (mHandlerThread != null) {
            mHandlerThread.quit();
        }
    }


    private static void logContent(String content) {
        logContent(TAG, content, 0, true);
    }

    private static void logContent(String tag, String content, int fuck) {
        logContent(tag, content, fuck, false);
    }

    private static void logContent(String tag, String content, int fuck, boolean isLogFile) {
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        int stackOffset = getStackOffset(stackTrace);
        // With a normal offset this loop runs once with i = 1, so stackIndex = offset + 1 is the
        // first caller outside L and HttpCodeIm. For example, a caller at index 5 gives offset 4
        // and element stackTrace[5]; an offset of -1 uses index 0.
        for (int i = stackOffset + 1 > stackTrace.length ? stackTrace.length - stackOffset - 1 : 1; i > 0; i--) {
            int stackIndex = i + stackOffset;
            if (stackIndex >= stackTrace.length) {
                continue;
            }
            StackTraceElement element = stackTrace[stackIndex];
            String tag_2 = getTag(element);
            // File entries take only the first frame and skip Logcat.
            if (isLogFile) {
                if (myDiskLogStrategy != null) {
                    myDiskLogStrategy.log(getLogContent(content, element));
                }
                return;
            }
            // Level codes: 0 info, 1 error, 2 debug, 3 warn; 4 or any other value logs verbose
            // with the raw content and no header.
            switch (fuck) {
                case 0:
                    Log.i(tag_2, getLogContent(content, element));
                    break;
                case 1:
                    Log.e(tag_2, getLogContent(content, element));
                    break;
                case 2:
                    Log.d(tag_2, getLogContent(content, element));
                    break;
                case 3:
                    Log.w(tag_2, getLogContent(content, element));
                    break;
                default:
                    Log.v(tag_2, content);
                    break;
            }

        }
    }

    /**
     * 添加模塊名
     */
    private static String getTag(StackTraceElement element) {
        // For com.normevik.modulebase.ui.MainActivity this gives Tag_modulebase_MainActivity.
        return "Tag_" + getModuleName(element.getClassName()) + "_" + getSimpleClassName(element.getClassName());
    }

    private static String getLogContent(String content, StackTraceElement element) {
        StringBuilder builder = new StringBuilder();
        builder.append("\n")
                .append("-------------------------------------------------------")
                .append("\n");
        // mId rises by one for each built entry at any level, so IDs show the order of entries;
        // the timestamp uses the device locale.
        builder.append("|")
                .append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()))
                .append(" ID:")
                .append(mId++)
                .append("\n")
                .append("|")
                .append(getSimpleClassName(element.getClassName()))
                .append(".")
                .append(element.getMethodName())
                .append("  (")
                .append(element.getFileName())
                .append(":")
                .append(element.getLineNumber())
                .append(")")
                .append("\n||")
                .append("==>")
                .append(content)
                .append("\n")
                .append("-------------------------------------------------------")
                .append("\n");
        return builder.toString();
    }

    private static int getStackOffset(StackTraceElement[] elements) {
        // Searches from index 2 and returns the index just before the first frame that belongs to
        // neither L nor HttpCodeIm, or -1 when there is none.
        for (int i = 2; i < elements.length; i++) {
            StackTraceElement element = elements[i];
            String name = element.getClassName();
            boolean isL = name.equals(L.class.getName());
            boolean isHttp = name.equals(HttpCodeIm.class.getName());
            if (!isL && !isHttp) {
                return i - 1;
            }
        }
        return -1;
    }

    /**
     * Returns the text after the last dot, or the whole name when there is no dot (lastIndexOf
     * gives -1); nested classes keep their $ part, as in Outer$Inner.
     */
    private static String getSimpleClassName(String name) {
        int lastIndex = name.lastIndexOf(".");
        return name.substring(lastIndex + 1);
    }

    /**
     * 模塊名
     */
    private static String getModuleName(String log) {
        String a = log;
        String[] aa = a.split("\\.");
        // Third package segment. For example, "com.normevik.modulebase.X" gives "modulebase";
        // fewer than three segments give "".
        return aa.length > 2 ? aa[2] : "";
    }


}
