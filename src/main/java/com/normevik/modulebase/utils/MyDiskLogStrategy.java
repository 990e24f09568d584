/*
 * Appends log text to a file on the thread of a Handler's looper. log wraps the text in a Message
 * with what 1 and posts it; on that looper, WriteHandler opens the file in append mode and adds
 * the text plus a newline. Because one looper handles the messages in turn, entries reach the file
 * in the order they were posted, and writes from this handler never overlap. Before each write,
 * getLogFile creates the folder if needed and starts the file over when it already exceeds
 * maxFileSize.
 */
package com.normevik.modulebase.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Objects;

/**
 * 写日志到本地
 */
public class MyDiskLogStrategy {

    private final Handler handler;

    public MyDiskLogStrategy(Handler handler) {
        this.handler = checkNotNull(handler);
    }


    public void log(String message) {
        checkNotNull(message);
        handler.sendMessage(handler.obtainMessage(1, message));
    }

    public static <T> T checkNotNull(T obj) {
        return Objects.requireNonNull(obj);
    }

    static class WriteHandler extends Handler {

        private final String folder;
        private final String fileName;
        private final int maxFileSize;

        WriteHandler(Looper looper, String folder, String fileName, int maxFileSize) {
            super(checkNotNull(looper));
            this.folder = checkNotNull(folder);
            this.maxFileSize = maxFileSize;
            this.fileName = fileName;
        }

        @Override
        public void handleMessage(Message msg) {
            // msg.what is not checked; obj must be a String, or the cast throws on the looper
            // thread.
            String content = (String) msg.obj;

            File logFile = getLogFile(folder, fileName);

            FileWriter fileWriter = null;
            try {
                // Opens a new FileWriter in append mode for each message and closes it afterwards,
                // so nothing stays open between entries; an IOException drops that entry after a
                // best-effort close.
                fileWriter = new FileWriter(logFile, true);

                writeLog(fileWriter, content + "\n");

                fileWriter.flush();
                fileWriter.close();
            } catch (IOException e) {
                if (fileWriter != null) {
                    try {
                        fileWriter.flush();
                        fileWriter.close();
                    } catch (IOException e1) { /* fail silently */ }
                }
            }
        }

        /**
         * 把日志内容追加到文件
         *
         * @param fileWriter an instance of FileWriter already initialised to the correct file
         */
        private void writeLog(OutputStreamWriter fileWriter, String content) throws IOException {
            checkNotNull(fileWriter);
            checkNotNull(content);

            fileWriter.append(content);
        }


        /**
         * 当前没有写满就一直写入
         * 写满就删除之前的日志
         *
         * @return a useable log fIle
         */

        private File getLogFile(String folderName, String fileName) {
            checkNotNull(folderName);
            checkNotNull(fileName);

            File folder = new File(folderName);
            if (!folder.exists()) {
                folder.mkdirs();
            }

            File newFile = new File(folder, fileName);

            if (newFile.exists()) {
                // The size is checked before writing, so the file can pass the cap by one entry.
                // With the 2,097,152-byte cap from L, a 2,097,000-byte file still takes a 500-byte
                // entry; the next write finds 2,097,500 bytes and starts an empty file, dropping
                // the old entries.
                if (newFile.length() > maxFileSize) {
                    try {
                        newFile.delete();
                        newFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                try {
                    newFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return newFile;
        }
    }


}
