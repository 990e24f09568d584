/*
 * Runs a firmware update over a USB port. It loads image files into a list of input streams and
 * picks the current and next image. It connects through a shared UsbPortManager and writes data
 * packets or control commands to it, checking for abort. Incoming device messages reach
 * dataListener, which decodes them with DfuPacket. The listener updates errorState, ackReceived
 * and progress, then wakes threads waiting on responseLock, ackLock or connectionLock. The
 * constructor calls initialize, which reads the endpoint addresses that connect later passes to
 * the manager.
 */
package com.realsil.sdk.dfu.usb;

import android.content.Context;

import com.realsil.sdk.core.logger.ZLogger;
import com.realsil.sdk.dfu.DfuException;
import com.realsil.sdk.dfu.engine.BaseDfuTask;
import com.realsil.sdk.dfu.image.FirmwareLoaderX;
import com.realsil.sdk.dfu.image.LoadParams;
import com.realsil.sdk.dfu.listener.PortCallback;
import com.realsil.sdk.dfu.listener.UsbProgressCallback;
import com.realsil.sdk.dfu.model.DfuConfig;
import com.realsil.sdk.dfu.model.DfuProgressInfo;
import com.realsil.sdk.dfu.model.OtaDeviceInfo;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class UsbDfuController extends BaseDfuTask {

    /**
     * Set true when the device sends op code 0x05 and false on 0x03 or 0x0A, always under ackLock
     * before waiters are woken.
     */
    public boolean ackReceived;

    /**
     * Created lazily by getGattManager, so code should go through that getter rather than read
     * this field directly.
     */
    public UsbPortManager gattManager;

    /**
     * Monitor that dataListener notifies after each acknowledgement-type message; waiters read
     * ackReceived and errorState once woken.
     */
    public Object ackLock = new Object();
    public DfuProgressInfo progressInfo; // used to record all progress info
    /**
     * Defaults only; initialize replaces both endpoint addresses with the values from DfuConfig.
     */
    public int inEndpointAddr = 130;
    public int outEndpointAddr = 2;

    /**
     * Because initialize runs here, the manager already exists and the endpoints are set once
     * construction returns.
     */
    public UsbDfuController(Context context, DfuConfig config, UsbProgressCallback callback) {
        super(context, config, callback);
        this.initialize();
    }

    @Override
    public int registerListener() {
        // The base registration must succeed first; its non-zero code is passed back unchanged and
        // the USB callback is not attached.
        int ret = super.registerListener();
        if (ret != 0)
            return ret;
        getGattManager().setCallback(dataListener);
        return 0;
    }

    public boolean isRunning() {
        return !aborted;
    }

    public void disconnect2() {
        // States 0 and 1280 both count as already disconnected, so nothing is sent to the port.
        if (connectionState == 0
                || connectionState == 1280) {
            ZLogger.d(debugEnabled, "already disconnect");
        } else {
            if (gattManager != null) {
                // State 1024 is set before disconnecting so that waitForDisconnection sees a
                // disconnect in progress.
                setConnectionState(1024);
                ZLogger.d(debugEnabled, "disconnect()");
                gattManager.disconnect();
                waitForDisconnection();
            } else {
                ZLogger.d(debugEnabled, "gatt == null");
                // With no manager there is nothing to close, so the state goes straight to 0.
                setConnectionState(0);
            }
        }
    }

    public DfuProgressInfo getProgressInfo() {
        if (dfuProgressInfo == null) {
            progressInfo = new DfuProgressInfo();
        }
        return progressInfo;
    }

    /**
     * Reuses the shared instance from UsbPortManager.getInstance and attaches dataListener the
     * first time it is created.
     */
    public UsbPortManager getGattManager() {
        if (gattManager == null) {
            gattManager = UsbPortManager.getInstance(context);
            gattManager.setCallback(dataListener);
        }
        return gattManager;
    }

    /**
     * Reads the next file index from the base progress record and mirrors it into progressInfo, so
     * both records track the same image.
     */
    public void selectImageFile() {
        int totalFileCount = getDfuProgressInfo().getMaxFileCount();
        int index = getDfuProgressInfo().getNextFileIndex();
        // An index outside the loaded range falls back to the first image; with 3 files and a next
        // index of 5, index becomes 0.
        if (index < 0 || index >= totalFileCount) {
            ZLogger.d("invalid mCurrentUploadImageFileIndex: " + index + ", reset to 0");
            index = 0;
        }

        getDfuProgressInfo().setCurrentFileIndex(index);
        getProgressInfo().setCurrentFileIndex(index);
        // The stream list is indexed by the same file index, so pendingImageInputStreams must
        // already hold totalFileCount entries.
        curBinInputStream = pendingImageInputStreams.get(index);
        if (curBinInputStream != null) {
            ZLogger.d(String.format("mCurBinInputStream's binId=0x%04X", curBinInputStream.getBinId()));
            getDfuProgressInfo().initialize(curBinInputStream.getImageId(), curBinInputStream.getImageVersion(),
                    curBinInputStream.remainSizeInBytes(), getDfuConfig().isThroughputEnabled());
            getProgressInfo().initialize(curBinInputStream.getImageId(), curBinInputStream.getImageVersion(),
                    curBinInputStream.remainSizeInBytes(), getDfuConfig().isThroughputEnabled());
        } else {
            ZLogger.w("mCurBinInputStream == null");
        }
        // Keeps a reference to the following image; with 3 files and index 2, nextFileIndex is 3
        // and nextBinInputStream becomes null.
        int nextFileIndex = index + 1;
        if (nextFileIndex < totalFileCount) {
            nextBinInputStream = pendingImageInputStreams.get(nextFileIndex);
        } else {
            nextBinInputStream = null;
        }
    }

    // Load the image files from filePath
    public void loadImageFiles() throws DfuException {
        // Closes any stream left from an earlier load before the list is replaced.
        closeInputStream(curBinInputStream);
        pendingImageInputStreams = FirmwareLoaderX.loadImageFile(new LoadParams.Builder()
                .setPrimaryIcType(getDfuConfig().getPrimaryIcType())
                .fileLocation(getDfuConfig().getFileLocation())
                .setFilePath(filePath)
                .setFileSuffix(getDfuConfig().getFileSuffix())
                .with(context)
                .setFileIndicator(fileIndicator)
                .setIcCheckEnabled(getDfuConfig().isIcCheckEnabled())
                .setSectionSizeCheckEnabled(false)
                .setVersionCheckEnabled(false)
                .setBankCheckEnabled(false)
                .build());
        // A null or empty result fails the load with code 4097 before any progress count is set.
        if (pendingImageInputStreams == null || pendingImageInputStreams.size() <= 0) {
            ZLogger.w("pendingImageInputStreams == null || pendingImageInputStreams.size() <= 0");
            throw new DfuException("laod image file error", 4097);
        }
        getDfuProgressInfo().setMaxFileCount(pendingImageInputStreams.size());
        getProgressInfo().setMaxFileCount(pendingImageInputStreams.size());
        // Must run after the file counts are set, because selectImageFile range-checks the index
        // against them.
        selectImageFile();
    }

    public void notifyProgress() {
        // Progress is sent only when the callback is a UsbProgressCallback; the instanceof test
        // also rules out null.
        if (threadCallback != null && threadCallback instanceof UsbProgressCallback) {
            UsbProgressCallback progressCallback = (UsbProgressCallback) threadCallback;
            progressCallback.onUsbProgressChanged(getProgressInfo());
        } else {
            ZLogger.d("no ThreadCallback registed ");
        }
    }

    /**
     * The error code is only logged; the port is closed whatever its value.
     */
    public void terminateConnection(int error) {
        ZLogger.d(debugEnabled, String.format("terminateConnection, error = 0x%04X", error));
        getGattManager().disconnect();
    }

    @Override
    public void initialize() {
        super.initialize();
        progressInfo = new DfuProgressInfo();
        ackReceived = false;
        // Also clears ackReceived and creates a fresh progressInfo, so a reused controller does
        // not carry acknowledgement or progress from a previous run.
        otaDeviceInfo = new OtaDeviceInfo(2);

        inEndpointAddr = getDfuConfig().getUsbEndPointInAddr();
        outEndpointAddr = getDfuConfig().getUsbEndPointOutAddr();
        getGattManager();
    }

    public boolean sendPacket(byte value[], int size, boolean waitingNextNotify) throws
            DfuException {
        // When waitingNextNotify is true, an abort is not checked before the first write.
        if (!waitingNextNotify && aborted) {
            throw new DfuException("user aborted", 4128);
        }

        // A size of 0 is accepted and passed to the port; only a negative size or null data
        // returns false.
        if (value == null || size < 0) {
            ZLogger.w("value == null || size < 0");
            return false;
        }

        boolean ret = false;
        resendRequired = true;
        int retry = 0;
        // Each pass sets errorState to 267 when the write fails; the check at the end of the same
        // pass then throws. Any non-zero errorState, whatever set it, makes the pass throw.
        while (resendRequired) {
            writeCompleted = false;
            // Retries wait one second and re-check abort before writing again.
            if (retry > 0) {
                try {
                    ZLogger.d(debugEnabled, "re-send command just wait a while");
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (aborted) {
                    throw new DfuException("user aborted", 4128);
                }
            }
            ret = getGattManager().write(value, size);
            if (ret) {
                writeCompleted = true;
                resendRequired = false;
            } else {
                ZLogger.w("writePacket failed");
                errorState = 267;
                ret = false;
                resendRequired = true;
            }
            // Past four retries with no error recorded, code 268 is set and thrown below.
            if (errorState == 0 && retry > 3) {
                ZLogger.e("send command reach max try time");
                errorState = 268;
            } else {
                retry++;
            }

            if (errorState != 0) {
                throw new DfuException("Error while send command", errorState);
            }
        }

        return ret;
    }

    public int connect(String deviceAddress) {
        // State 256 marks the attempt as started; errorState and connectionNotified are cleared so
        // only this attempt's callback counts.
        setConnectionState(256);
        int result = 0;

        errorState = result;
        connectionNotified = false;

        ZLogger.d(debugEnabled, "Connecting to device..." + deviceAddress);
        int state = getGattManager().connect(deviceAddress, inEndpointAddr, outEndpointAddr);
        // A return of 1 from the manager means the port is already open, so 0 is returned without
        // waiting.
        if (state == 1) {
            ZLogger.d("already connected");
            return result;
        }

        try {
            synchronized (connectionLock) {
                // Waits only if the state callback has not fired yet, for at most 32 seconds;
                // onStateChanged sets connectionNotified and notifies this lock.
                if (!connectionNotified && errorState == 0) {
                    ZLogger.d(debugEnabled, "wait for connect gatt for 32000 ms");
                    connectionLock.wait(32000L);

                }
            }
        } catch (final InterruptedException e) {
            ZLogger.e("Sleeping interrupted : " + e.toString());
            // An interrupted wait fails the connection with code 259.
            errorState = 259;
        }

        if (errorState == 0) {
            // No callback within the timeout gives 260. A callback that leaves connectionState
            // anywhere but 514 gives 264, for example after the state-0 notification.
            if (!connectionNotified) {
                ZLogger.w("wait for connect, but can not connect with no callback");
                errorState = 260;
            } else if (connectionState != 514) {
                ZLogger.w("connect with some error, please check. mConnectionState="
                        + connectionState);
                errorState = 264;
            }
        }

        result = errorState;
        if (result == 0) {
            ZLogger.v(debugEnabled, "connected the device which going to upgrade");
        }
        return result;
    }

    /**
     * Works like sendPacket but writes an op code and payload through writeControl. The loop ends
     * once writeCompleted is set, and it always checks abort first.
     */
    public boolean sendCommand(int opCode, byte[] payload) throws DfuException {
        if (aborted) {
            throw new DfuException("user aborted", 4128);
        }
        boolean ret;
        writeCompleted = false;
        int retry = 0;
        do {
            writeCompleted = false;
            if (retry > 0) {
                try {
                    ZLogger.v(debugEnabled, "re-send command just wait a while");
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (aborted) {
                    throw new DfuException("user aborted", 4128);
                }
            }
            ret = getGattManager().writeControl(opCode, payload);
            if (ret) {
                writeCompleted = true;
                resendRequired = false;
            } else {
                ZLogger.w("writePacket failed");
                errorState = 267;
                ret = false;
                resendRequired = true;
            }
            if (errorState == 0 && retry > 3) {
                ZLogger.e("send command reach max try time");
                errorState = 268;
            } else {
                retry++;
            }

            if (errorState != 0) {
                throw new DfuException("Error while send command", errorState);
            }
        } while (!writeCompleted);
        return ret;
    }

    public boolean isBit11Clear(int flags) {
        // Tests flag bit 11 (mask 0x0800): flags 0x0800 give false and 0x07FF give true.
        return (flags & (0x0001 << 11)) == 0;
    }

    /**
     * Runs on the port's callback thread and hands results to waiting threads only through the
     * shared fields and their locks.
     */
    public PortCallback dataListener = new PortCallback() {

        @Override
        public void onDataReceived(byte[] value) {
            super.onDataReceived(value);
            DfuPacket packet = DfuPacket.parse(value);
            // Messages shorter than four bytes are dropped.
            if (packet == null) {
                return;
            }

            switch (packet.opCode) {
                case 0x01: {
                    // The full raw message, op code included, is stored for the thread waiting on
                    // responseLock.
                    responseBytes = value;
                    synchronized (responseLock) {
                        responseReceived = true;
                        responseLock.notifyAll();
                    }
                }
                break;

                case 0x02: {
                }
                break;

                // Code 0x03 records error 517 and wakes ack waiters with ackReceived false.
                case 0x03: {
                    errorState = 517;
                    synchronized (ackLock) {
                        ackReceived = false;
                        ackLock.notifyAll();
                    }
                }
                break;

                case 0x04: {
                    // Reads the device's byte offset little-endian from the payload. Payload bytes
                    // {0x00, 0x10, 0x00, 0x00} report 4096 bytes sent to the progress callback.
                    ByteBuffer byteBuffer = ByteBuffer.wrap(packet.payload);
                    byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
                    if (byteBuffer.remaining() >= 4) {
                        int offset = byteBuffer.getInt(0);
                        getProgressInfo().setBytesSent(offset);
                        notifyProgress();
                    }
                }
                break;

                case 0x05: {
                    // Code 0x05 sets ackReceived true but still writes 517 into errorState.
                    errorState = 517;
                    synchronized (ackLock) {
                        ackReceived = true;
                        ackLock.notifyAll();
                    }
                }
                break;

                case 0x0A: {
                    ByteBuffer byteBuffer = ByteBuffer.wrap(packet.payload);
                    byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
                    // The device's error code is taken from the payload. Bytes {0x10, 0x01, 0x00,
                    // 0x00} give 0x0110; with fewer than four bytes the previous errorState stays.
                    if (byteBuffer.remaining() >= 4) {
                        errorState = byteBuffer.getInt(0);
                    }
                    ZLogger.v(String.format("mErrorState=0x%04X", errorState));
                    synchronized (ackLock) {
                        ackReceived = false;
                        ackLock.notifyAll();
                    }
                }
                break;

                default:
                    // Unlisted op codes are treated like 0x01 and delivered as a response.
                    responseBytes = value;
                    synchronized (responseLock) {
                        responseReceived = true;
                        responseLock.notifyAll();
                    }
                    break;
            }

        }

        @Override
        public void onStateChanged(int state) {
            super.onStateChanged(state);

            // States 768 and 0 both end the wait in connect; connect then checks connectionState
            // to tell success from failure.
            if (state == 768) {
                synchronized (connectionLock) {
                    connectionNotified = true;
                    connectionLock.notifyAll();
                }
            } else if (state == 0) {
                synchronized (connectionLock) {
                    connectionNotified = true;
                    connectionLock.notifyAll();
                }
            }
        }

    };
}
