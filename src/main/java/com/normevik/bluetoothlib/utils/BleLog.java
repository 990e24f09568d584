/*
 * Logging helper for the BLE library that sends messages to Logcat and, once init gets a
 * directory, to a log file written on a background HandlerThread through MyDiskLogStrategy. Every
 * public method ends in logContent, which walks the current thread's stack to find the first frame
 * outside BleLog and uses it for both the Logcat tag and a decorated header (time, class, method,
 * file and line). The isLog flag, the disk strategy and the writer thread are static, so init
 * should run before logging, and quit stops the writer thread.
 */
package com.normevik.bluetoothlib.utils;

import android.os.HandlerThread;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 打印输出BLE相关的日志，
 */
public class BleLog {
    /**
     * Default tag handed to the logContent overloads and used as the writer thread's name; the tag
     * actually printed is rebuilt from the caller's frame by getTag.
     */
    private static String TAG = "TagBle";
    /**
     * Gates only Logcat output; the file path through write, used by e and iw, does not check it.
     */
    private static boolean isLog;
    /**
     * Size limit, 500 KB, handed to WriteHandler for the log file.
     */
    private static int MAX_BYTES = 500 * 1024; // max log file size 500 kb

    /**
     * Stays null unless init gets a non-empty directory, and while null every file write is
     * silently skipped.
     */
    private static MyDiskLogStrategy myDiskLogStrategy;
    private static HandlerThread mHandlerThread;

    /**
     * 初始化
     *
     * @param isLog 是否打印
     */
    public static void init(boolean isLog) {
        init("", "", isLog);
    }

    /**
     * 初始化配置项
     *
     * @param diskDir 日志写入文件的目录，为空则不写入文件
     * @param tag     日志TAG
     * @param isLog   是否输出日志
     */
    public static void init(String diskDir, String tag, boolean isLog) {
        BleLog.isLog = isLog;
        // Any directory other than "" creates and starts a HandlerThread whose looper drives the
        // WriteHandler, so file writes happen off the caller's thread; with "" file logging stays
        // off.
        if (!"".equals(diskDir)) {
            mHandlerThread = new HandlerThread(TAG);
            mHandlerThread.start();
            MyDiskLogStrategy.WriteHandler handler = new MyDiskLogStrategy.WriteHandler(mHandlerThread.getLooper(), diskDir, tag, MAX_BYTES);
            myDiskLogStrategy = new MyDiskLogStrategy(handler);
        }

    }

    /**
     * 打印详细日志
     *
     * @param tag
     * @param content
     */
    public static void v(String tag, String content) {
        if (isLog) {
            // VERBOSE takes the default branch in logContent, which prints the raw content without
            // the time and caller header.
            logContent(content, Log.VERBOSE);
        }
    }

    /**
     * 打印详细日志
     *
     * @param content
     */
    public static void v(String content) {
        BleLog.v(TAG, content);
    }

    /**
     * 输出错误日志
     *
     * @param tag
     * @param content
     */
    public static void e(String tag, String content) {
        if (isLog) {
            logContent(content, Log.ERROR);
        }
        // Error messages go to the file whether or not isLog is set.
        write(content);

    }

    /**
     * 输出错误日志
     *
     * @param content
     */
    public static void e(String content) {
        BleLog.e(TAG, content);
    }

    /**
     * 输出警告日志
     *
     * @param tag
     * @param content
     */
    public static void w(String tag, String content) {
        if (isLog) {
            logContent(content, Log.WARN);
        }
    }

    public static void w(String content) {
        BleLog.w(TAG, content);
    }

    /**
     * 输出信息日志
     *
     * @param tag
     * @param content
     */
    public static void i(String tag, String content) {
        if (isLog) {
            logContent(content, Log.INFO);
        }
    }

    /**
     * 打印日志到文件并且输出日志
     *
     * @param tag     一般打印日志的类名
     * @param content 打印的日志内容
     */
    public static void iw(String tag, String content) {
        if (isLog) {
            logContent(content, Log.INFO);
        }
        write(content);
    }

    /**
     * 打印日志到文件并且输出日志
     *
     * @param content 打印的日志内容
     */
    public static void iw(String content) {
        if (isLog) {
            logContent(content, Log.INFO);
        }
        write(content);
    }

    /**
     * 打印日志到文件
     *
     * @param content 打印的日志内容
     */
    public static void write(String content) {
        // isDisk is true, so the level argument 0 is ignored and only the disk branch runs.
        logContent(content);
    }

    /**
     * 输出信息日志
     *
     * @param content
     */
    public static void i(String content) {
        BleLog.i(TAG, content);
    }

    /**
     * 输出调试日志
     *
     * @param tag
     * @param content
     */
    public static void d(String tag, String content) {
        if (isLog) {
            logContent(content, Log.DEBUG);
        }
    }

    /**
     * 输出调试日志
     *
     * @param content
     */
    public static void d(String content) {
        BleLog.d(TAG, content);
    }

    public static void quit() {
        // Without a directory no thread was created, so there is nothing to stop.
        if (mHandlerThread != null) {
            mHandlerThread.quit();
        }
    }


    private static void logContent(String content) {
        logContent(TAG, content, 0, true);
    }


    private static void logContent(String content, int method) {
        logContent(TAG, content, method, false);
    }

    private static void logContent(String tag, String content, int method, boolean isDisk) {
        // The array includes the frames of getStackTrace itself and of every BleLog method on the
        // way here, so the real caller has to be searched for.
        StackTraceElement[] traces = Thread.currentThread().getStackTrace();
        int stackOffset = getStackOffset(traces);
        int length = 1;
        // getStackOffset returns one less than the caller's index, so with length 1 the loop reads
        // exactly traces[stackOffset + 1], the first frame outside BleLog.
        if ((stackOffset + length) > traces.length) {
            length = traces.length - stackOffset - 1;
        }
        for (int i = length; i > 0; i--) {
            int stackIndex = i + stackOffset;
            if (stackIndex >= traces.length) {
                continue;
            }
            StackTraceElement caller = traces[stackIndex];
            // The tag argument is replaced here, so Logcat output is always tagged by the calling
            // class and not by TAG.
            tag = getTag(caller);
            if (isDisk) {
                if (myDiskLogStrategy != null) {
                    myDiskLogStrategy.log(getLogContent(content, caller));
                }
                // Disk writes return before the switch, so a single call never goes to both the
                // file and Logcat; iw and e reach both by calling logContent twice.
                return;
            }
            /***
             *  Log 的级别
             *  VERBOSE：最不重要，可以不用
             *  DEBUG：系统输出信息调试
             *  INFO：常规输出信息
             *  WARN:警告调试信息
             *  ERROR:错误信息
             *
             *  注意，这些方法的优先级：
             *
             * VERBOSE < DEBUG < INFO < WARN < ERROR
             */
            switch (method) {
                case Log.INFO:
                    Log.i(tag, getLogContent(content, caller));
                    break;
                case Log.DEBUG:
                    Log.d(tag, getLogContent(content, caller));
                    break;
                case Log.WARN:
                    Log.w(tag, getLogContent(content, caller));
                    break;
                case Log.ERROR:
                    Log.e(tag, getLogContent(content, caller));
                    break;
                case Log.VERBOSE:
                default:
                    // Unknown levels also end here and are printed at VERBOSE.
                    Log.v(tag, content);
                    break;
            }
        }

    }

    private static int getStackOffset(StackTraceElement[] trace) {
        // Indexes 0 and 1 are skipped; returning i - 1 lets logContent add the length of 1 back.
        // If every frame belongs to BleLog it returns -1, and the loop then reads traces[0].
        for (int i = 2; i < trace.length; i++) {
            if (!trace[i].getClassName().equals(BleLog.class.getName())) {
                return i - 1;
            }
        }
        return -1;

    }

    private static String getTag(StackTraceElement caller) {
        // For a caller class com.example.app.ui.MainActivity this yields "Tag_app_MainActivity";
        // with fewer than three package parts the module part is empty, giving "Tag__Name".
        StringBuilder tag = new StringBuilder();
        tag.append("Tag_");
        tag.append(getModuleName(caller.getClassName()));
        tag.append("_");
        tag.append(getSimpleClassName(caller.getClassName()));
        return tag.toString();
    }

    /**
     * 获取当前文件名+当前方法的行号
     * yyyy-MM-dd HH:mm:ss 时间格式
     *
     * @param content 需要打印的内容
     * @param caller  StackTraceElement
     * @return
     */
    private static String getLogContent(String content, StackTraceElement caller) {
        // The result is a boxed block such as a dashed line, "|2018-04-03 23:59:05",
        // "|MainActivity.onCreate  (MainActivity.java:42)", "||==>content" and another dashed
        // line, with the time in the device's locale and time zone.
        StringBuilder tag = new StringBuilder();
        tag.append("\n-------------------------------------------------------\n|");
        //1.打印时间戳
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String dateStr = formatter.format(curDate);
        tag.append(dateStr);
        tag.append("\n|");

        //2.打印类名和调用方法名
        tag.append(getSimpleClassName(caller.getClassName()));
        tag.append(".");
        tag.append(caller.getMethodName());
        //3.打印文件和行数
        tag.append("  (");
        tag.append(caller.getFileName());
        tag.append(":");
        tag.append(caller.getLineNumber());
        tag.append(")\n");
        tag.append("||==>");
        tag.append(content);
        tag.append("\n-------------------------------------------------------\n");
        return tag.toString();

    }

    private static String getSimpleClassName(String name) {
        if (name == null) {
            return "";
        }
        // With no dot lastIndexOf gives -1, so the whole name is returned; a nested class keeps
        // its "Outer$Inner" form.
        int lastIndex = name.lastIndexOf(".");
        return name.substring(lastIndex + 1);
    }

    /**
     * 得到模块名
     *
     * @param name
     * @return
     */
    private static String getModuleName(String name) {
        if (name == null) {
            return "";
        }
        String moduleName = "";
        String[] names = name.split("\\.");
        int length = names.length;
        // Returns the third package segment, for example "bluetoothlib" from
        // com.normevik.bluetoothlib.utils.BleLog, or "" when there are fewer than three segments.
        if (length > 2) {
            return names[2];
        }
        return moduleName;
    }


}
