// Stands in for Realtek's DfuProgressInfo (rtk-dfu, not served): which image file is being sent and
// how many of its bytes are out (the USB task's "sender").
package com.realsil.sdk.dfu.model;

import java.util.Locale;

/**
 * Tracks one image at a time: initialize sets the image and zeroes bytes sent and both times, and
 * addBytesSent advances the count. getNextFileIndex moves past the current file only once a
 * non-empty image is fully sent. throughput reports 0 unless it is enabled and start() was called.
 */
public class DfuProgressInfo {

    private int maxFileCount;
    private int currentFileIndex;
    private int imageId;
    private int imageVersion;
    private int imageSizeInBytes;
    private int bytesSent;
    private int activeImageSize;
    private boolean throughputEnabled;
    private long startTime;
    private long endTime;

    public void initialize(int imageId, int imageVersion, int imageSizeInBytes, boolean throughputEnabled) {
        this.imageId = imageId;
        this.imageVersion = imageVersion;
        this.imageSizeInBytes = imageSizeInBytes;
        this.throughputEnabled = throughputEnabled;
        this.bytesSent = 0;
        this.startTime = 0;
        this.endTime = 0;
    }

    public int getMaxFileCount() {
        return maxFileCount;
    }

    public void setMaxFileCount(int maxFileCount) {
        this.maxFileCount = maxFileCount;
    }

    public void setCurrentFileIndex(int currentFileIndex) {
        this.currentFileIndex = currentFileIndex;
    }

    /** The file after the current one once that is sent over; until then the current one (0 at first). */
    public int getNextFileIndex() {
        return imageSizeInBytes > 0 && isFileSendOver() ? currentFileIndex + 1 : currentFileIndex;
    }

    public boolean isLastImageFile() {
        return currentFileIndex + 1 >= maxFileCount;
    }

    public int getBytesSent() {
        return bytesSent;
    }

    public void setBytesSent(int bytesSent) {
        this.bytesSent = bytesSent;
    }

    public void addBytesSent(int bytes) {
        this.bytesSent += bytes;
    }

    public void addImageSizeInBytes(int bytes) {
        this.imageSizeInBytes += bytes;
    }

    public int getRemainSizeInBytes() {
        return imageSizeInBytes - bytesSent;
    }

    public boolean isFileSendOver() {
        return bytesSent >= imageSizeInBytes;
    }

    public void setActiveImageSize(int activeImageSize) {
        this.activeImageSize = activeImageSize;
    }

    public void start() {
        startTime = System.currentTimeMillis();
    }

    public void sendOver() {
        endTime = System.currentTimeMillis();
    }

    /** Bytes per second since start(), when throughput is counted. */
    private long throughput() {
        long end = endTime > 0 ? endTime : System.currentTimeMillis();
        return !throughputEnabled || startTime == 0 || end <= startTime ? 0 : bytesSent * 1000L / (end - startTime);
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "file %d/%d, image 0x%04X v%d, %d/%d bytes, active %d, %d B/s",
                currentFileIndex + 1, maxFileCount, imageId, imageVersion, bytesSent, imageSizeInBytes,
                activeImageSize, throughput());
    }
}
