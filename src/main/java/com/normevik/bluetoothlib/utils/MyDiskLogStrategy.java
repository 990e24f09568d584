/*
 * Appends log text to numbered files on a handler's thread. log only enqueues the text as a
 * message obj on the handler it was given; WriteHandler reads that obj and appends it to the first
 * tag_N.txt under folder that is still below maxFileSize.
 */
package com.normevik.bluetoothlib.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 把日志写入文件:在写线程里追加到 folder 下的 tag_N.txt,文件超过 maxFileSize 后换下一个编号。
 */
public class MyDiskLogStrategy {
    private final Handler handler;

    public MyDiskLogStrategy(Handler handler) {
        this.handler = handler;
    }

    public void log(String message) {
        handler.sendMessage(handler.obtainMessage(0, message));
    }

    public static class WriteHandler extends Handler {
        private final String folder;
        private final String tag;
        private final int maxFileSize;

        public WriteHandler(Looper looper, String folder, String tag, int maxFileSize) {
            super(looper);
            this.folder = folder;
            this.tag = tag;
            this.maxFileSize = maxFileSize;
        }

        @Override
        public void handleMessage(Message msg) {
            String content = (String) msg.obj;
            File dir = new File(folder);
            // When the folder cannot be created, the message is dropped silently.
            if (!dir.exists() && !dir.mkdirs()) {
                return;
            }
            // Opened in append mode for each message and closed by try-with-resources, so no file
            // stays open between messages.
            try (FileWriter writer = new FileWriter(getLogFile(dir), true)) {
                writer.append(content);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * 第一个未写满的文件
         */
        private File getLogFile(File dir) {
            int index = 0;
            File file = new File(dir, tag + "_" + index + ".txt");
            // Size is checked before writing, so a file can grow past maxFileSize by one message.
            // Example: tag_0 full and tag_1 missing gives tag_1.txt.
            while (file.exists() && file.length() >= maxFileSize) {
                index++;
                file = new File(dir, tag + "_" + index + ".txt");
            }
            return file;
        }
    }
}
