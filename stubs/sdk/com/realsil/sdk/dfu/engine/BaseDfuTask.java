// Stands in for Realtek's BaseDfuTask (rtk-dfu, not served): the thread a DFU task runs on and the
// state the USB DFU task (com.realsil.sdk.dfu.usb) shares with it: the config, the image streams,
// the progress, the stage reported to the callback, and the locks its waits use.
package com.realsil.sdk.dfu.engine;

import android.content.Context;

import com.realsil.sdk.core.logger.ZLogger;
import com.realsil.sdk.dfu.DfuConstants;
import com.realsil.sdk.dfu.image.BaseBinInputStream;
import com.realsil.sdk.dfu.internal.base.DfuThreadCallback;
import com.realsil.sdk.dfu.model.DfuConfig;
import com.realsil.sdk.dfu.model.DfuProgressInfo;
import com.realsil.sdk.dfu.model.OtaDeviceInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public abstract class BaseDfuTask extends Thread {

    public final String TAG = getClass().getSimpleName();

    public final Context context;
    public final DfuThreadCallback threadCallback;
    private final DfuConfig dfuConfig;
    public boolean debugEnabled = true;

    public volatile boolean aborted;
    public boolean initialized;
    public volatile int errorState;
    public volatile int errorCode;
    public volatile int connectionState;
    public volatile int state;
    public volatile int otaState;
    public int otaMode;
    public boolean useBulk;

    public final Object connectionLock = new Object();
    public volatile boolean connectionNotified;
    public final Object responseLock = new Object();
    public final Object readLock = new Object();
    public volatile boolean responseReceived;
    public volatile byte[] responseBytes;
    public volatile boolean writeCompleted;
    public volatile boolean resendRequired;
    public final Object downloadLock = new Object();
    public volatile boolean downloadFinished;

    public String filePath;
    public int fileIndicator;
    public String pendingAddress;
    public String currentAddress;
    public boolean imagesLoaded;
    public boolean uploadDone;
    public int imageUpdateOffset;
    public int totalBytesSent;
    public int maxPacketSize = 20;
    public SpeedControl speedControl;

    public DfuProgressInfo dfuProgressInfo;
    public OtaDeviceInfo otaDeviceInfo;
    public OtaDeviceInfo deviceInfo;
    public List<BaseBinInputStream> pendingImageInputStreams;
    public List<BaseBinInputStream> imageStreams;
    public BaseBinInputStream curBinInputStream;
    public BaseBinInputStream nextBinInputStream;
    public BaseBinInputStream imageStream;

    public BaseDfuTask(Context context, DfuConfig config, DfuThreadCallback callback) {
        this.context = context;
        this.dfuConfig = config;
        this.threadCallback = callback;
        this.filePath = config.getFilePath();
        this.pendingAddress = config.getAddress();
    }

    public abstract boolean checkSupported(boolean retry);

    /** Resets the task for a (new) run. */
    public void initialize() {
        aborted = false;
        errorState = 0;
        errorCode = 0;
        imagesLoaded = false;
        totalBytesSent = 0;
        imageUpdateOffset = 0;
        dfuProgressInfo = new DfuProgressInfo();
        initialize2();
    }

    public void initialize2() {
        connectionState = 0;
        state = 0;
    }

    /** Nothing to register at this level: 0 = ready. */
    public int registerListener() {
        return 0;
    }

    public DfuConfig getDfuConfig() {
        return dfuConfig;
    }

    public DfuConfig getConfig() {
        return dfuConfig;
    }

    public DfuProgressInfo getDfuProgressInfo() {
        if (dfuProgressInfo == null) {
            dfuProgressInfo = new DfuProgressInfo();
        }
        return dfuProgressInfo;
    }

    /** Counts the bytes of the image being sent. */
    public DfuProgressInfo getSender() {
        return getDfuProgressInfo();
    }

    public OtaDeviceInfo getTarget() {
        return otaDeviceInfo;
    }

    public void setConnectionState(int connectionState) {
        ZLogger.d(debugEnabled, "connectionState: " + DfuConstants.parseOtaState(connectionState));
        this.connectionState = connectionState;
    }

    /** Waits up to 5 s for the port to report its disconnection, then counts the link as down. */
    public void waitForDisconnection() {
        synchronized (connectionLock) {
            connectionNotified = false;
            try {
                connectionLock.wait(5000L);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        setConnectionState(0);
    }

    public void switchState(int state) {
        ZLogger.d(debugEnabled, "state: " + DfuConstants.parseOtaState(state));
        this.state = state;
    }

    public void notifyStage(int stage) {
        notifyStage(stage, true);
    }

    /** Records the stage and, when notify is set, reports it to the callback. */
    public void notifyStage(int stage, boolean notify) {
        otaState = stage;
        if (notify && threadCallback != null) {
            threadCallback.onStateChanged(stage);
        }
    }

    public void updateProgress() {
        if (threadCallback != null) {
            threadCallback.onProgressChanged(getDfuProgressInfo());
        }
    }

    /** Stops the task: every wait ends and the loops see the abort. */
    public void stopTask() {
        aborted = true;
        for (Object lock : new Object[]{connectionLock, responseLock, readLock, downloadLock}) {
            synchronized (lock) {
                lock.notifyAll();
            }
        }
    }

    /** Puts the image being sent back to its first byte. */
    public void resetStream() {
        if (imageStream != null) {
            imageStream.reset();
        }
        imageUpdateOffset = 0;
    }

    /** Positions the image being sent at offset (from its start when fromStart, else from here). */
    public void seekImage(int offset, boolean fromStart) {
        if (imageStream == null) {
            return;
        }
        if (fromStart) {
            imageStream.reset();
        }
        imageStream.skip(offset);
    }

    public void closeInputStream(InputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                ZLogger.e(e.toString());
            }
        }
    }

    public void releaseStream(InputStream stream) {
        closeInputStream(stream);
    }
}
