/*
 * Runs a USB firmware update on its own thread. run registers a listener and copies the pending
 * address and mode, then runUploadLoop connects, loads or selects an image, streams it packet by
 * packet through uploadImage, and finally asks the device to activate the images and reset.
 * Failures travel as DfuException with numeric codes and end in finishWithError, which releases
 * the stream, drops the connection, reports to the callback and sets aborted. Replies to commands
 * are awaited on readLock for up to 15 seconds, and the end of a multi-image step on downloadLock
 * for up to 15 minutes; either wait ends early only when its lock is notified.
 */
package com.realsil.sdk.dfu.usb;

import android.content.Context;

import com.realsil.sdk.core.logger.ZLogger;
import com.realsil.sdk.core.utility.DataConverter;
import com.realsil.sdk.dfu.DfuConstants;
import com.realsil.sdk.dfu.DfuException;
import com.realsil.sdk.dfu.image.BaseBinInputStream;
import com.realsil.sdk.dfu.listener.UsbProgressCallback;
import com.realsil.sdk.dfu.model.DfuConfig;
import com.realsil.sdk.dfu.model.OtaDeviceInfo;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Locale;

/**
 * <p>
 * UsbOtaTask
 */
public class UsbOtaTask extends UsbDfuController {

    /**
     * Passes the config before the callback, the order the parent constructor takes them in.
     */
    public UsbOtaTask(Context context, UsbProgressCallback callback, DfuConfig dfuConfig) {
        super(context, dfuConfig, callback);
    }

    /**
     * Reports no support whatever retry is, and does no device check.
     */
    @Override
    public boolean checkSupported(boolean retry) {
        ZLogger.d("not support");
        return false;
    }

    /**
     * indicate the bin file has been send over,
     * let it active all images and reset system
     *
     * @return
     */
    public final boolean activeImageAndReset() {
        // Sends opcode 5 with no payload. A DfuException is logged and swallowed, and errorCode is
        // reset to 0 so the failure is not picked up later, for example by the errorCode check in
        // waitForOtaFinish; the method then returns false.
        boolean sendResult = false;
        try {
            ZLogger.v(TAG, String.format("<< OPCODE_DFU_CMD_ACTIVE_IMAGE_AND_RESET(0x%04X)", 5));
            sendResult = sendCommand(5, null);
            ZLogger.d(String.format("sendOver : %b", sendResult));
        } catch (DfuException e) {
            ZLogger.e(String.format("Send OPCODE_DFU_CMD_SEND_OVER failed, ignore it, errorcode= 0x%04X",
                    e.getErrorNumber()));
            errorCode = 0;
        }
        return sendResult;
    }

    /**
     * Start or restart DFU Process
     *
     * @return
     */
    public final boolean startDfuSession() throws DfuException {
        // Connecting throws on failure, so nothing below runs without a link.
        connectRemoteDevice(currentAddress);
        // State 514 must be set before prepareOtaEnvironment, because readCommandResponse only
        // waits for a reply while state is 514.
        switchState(514);

        // The first pass loads every image; later passes, after a retry or between images, only
        // select the next one.
        if (!imagesLoaded) {
            prepareOtaEnvironment();
        } else {
            //select
            selectImageFile();
        }

        BaseBinInputStream baseBinInputStream = imageStream;
        // With no image stream, the error is reported as 4097 and false is returned, which makes
        // runUploadLoop return without retrying.
        if (baseBinInputStream == null) {
            handleError(4097);
            return false;
        }

        return true;
    }

    @Override
    public void stopTask() {
        // The parent stop runs first; the stop command (opcode 4) is then sent, and any failure to
        // send it is ignored inside sendStopDfu.
        super.stopTask();
        sendStopDfu();
    }

    /**
     * connect remote device, connect failed if timeout
     *
     * @param address
     * @throws DfuException
     */
    public final void connectRemoteDevice(String address) throws DfuException {
        // Makes up to two rounds of connectWithRetry, each of up to retransConnectTimes attempts;
        // with 3 that is at most 6 connects. A 4128 result from either round is reported as an
        // abort.
        if (aborted) {
            throw new DfuException("user aborted", 4128);
        }
        notifyStage(516);
        int ret = connectWithRetry(address, getConfig().getRetransConnectTimes());
        if (ret != 0) {
            if (ret == 4128) {
                throw new DfuException("aborted, connectRemoteDevice failed", ret);
            }
            ret = connectWithRetry(address, getConfig().getRetransConnectTimes());
            if (ret != 0) {
                if (ret == 4128) {
                    throw new DfuException("aborted, connectRemoteDevice failed", ret);
                }
                throw new DfuException("connectRemoteDevice failed", ret);
            }
        }
    }

    @Override
    public void initialize2() {
        super.initialize2();
        // Set only after the parent initialisation has returned.
        initialized = true;
        ZLogger.d(String.format("initialize success"));
    }

    @Override
    public void run() {
        // A nonzero result from registerListener returns from inside the try, so the closing stage
        // notification at the end of this method is not sent on that path.
        super.run();
        try {
            setName("UsbDfuTask");
            ZLogger.i("UsbDfuTask running...");

            //reg connectionListener
            int nRet = registerListener();
            if (nRet != 0) {
                handleError(nRet);
                return;
            }

            notifyStage(514);
            //set OTA MODE
            currentAddress = pendingAddress;
            // Any nonzero otaMode selects bulk transfer.
            useBulk = otaMode != 0;

            runUploadLoop();
            releaseStream(imageStream);
        } catch (Exception e) {
            e.printStackTrace();
            ZLogger.e(e.toString());
            // Any unexpected exception is reported with code 0 and no reset command.
            handleError(0);
        }

        ZLogger.d(TAG, "DfuThread stopped");
        // Stage 259 is sent only when the final state is 525; every other state ends with stage
        // 261.
        if (otaState == 525) {
            notifyStage(259);
        } else {
            notifyStage(261, false);
        }
    }

    /**
     * upload loop;
     *
     * @return
     */
    public final boolean runUploadLoop() {
        // Each pass connects, prepares or selects an image and sends it. On the last image it
        // activates and resets, then leaves the loop; otherwise it waits for the device before the
        // next pass. Code 4128 ends with a reset command and 4097 ends without one. Any other
        // error is fatal in bulk mode, on the second error, or when isBit11Clear holds; otherwise
        // the connection is dropped and the pass repeats. For example, with otaMode 0 a first
        // error makes errorCount 1 and a retry follows; a second error makes it 2 and ends the
        // update.
        boolean otaMainFlow = false;
        int errorCount = 0;
        do {
            if (!isRunning()) {
                finishWithError(4128, true);
                return false;
            }

            try {
                //start or restart DfuSession
                if (!startDfuSession()) {
                    return false;
                }

                if (!transferImage()) {
                    return false;
                }

                //if uploadImage completed without exception,
                //continue to determine whether to need continue to upload image or not
                //after send_over, let update reset system
                //if only update one image file, here will break true
                totalBytesSent = totalBytesSent + getSender().getBytesSent();
                // totalBytesSent adds up the bytes of every image sent since the last reset of the
                // total, so the active size covers them all.
                if (getSender().isLastImageFile()) {
                    ZLogger.d(String.format("no pendding image file to upload."));

                    getSender().setActiveImageSize(totalBytesSent);
                    activeImageAndReset();
                    notifyStage(258);

                    // all has been send over, DFU over too
                    otaMainFlow = true;
                } else {
                    ZLogger.d(String.format("has pendding image file to upload"));
                    currentAddress = pendingAddress;
                    useBulk = otaMode != 0;

                    // The total starts again from zero for the next image.
                    totalBytesSent = 0;
                    waitForOtaFinish();
                }
            } catch (DfuException e) {
                ZLogger.e(String.format("%s, %s",
                        DfuConstants.parseOtaState(otaState),
                        e.toString()));

                otaMainFlow = false;
                int nErrorcode = e.getErrorNumber();
                if (nErrorcode == 4128) {
                    finishWithError(nErrorcode, true);
                    break;
                } else if (nErrorcode == 4097) {
                    finishWithError(nErrorcode, false);
                    break;
                }

                //check error and clear error;
                errorCount++;
                if (otaMode != 0 || errorCount >= 2 || isBit11Clear(nErrorcode)) {
                    sendExceptionReset();
                    // The stream is reset only in the non-bulk mode.
                    if (otaMode == 0) {
                        resetStream();
                    }
                    finishWithError(nErrorcode, false);
                    break;
                }
                //just retry once for spp ota
                terminateConnection(nErrorcode);
            }

            // The one-second pause also follows a successful pass before the loop ends, but not a
            // break.
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        while (!otaMainFlow);
        return otaMainFlow;
    }

    /**
     * Prepare OTA Environment
     *
     * @throws DfuException
     */
    public final void prepareOtaEnvironment() throws DfuException {
        // Cleared first, so if anything below throws, the next startDfuSession runs the full
        // preparation again.
        imagesLoaded = false;

        notifyStage(517);

        try {
            Thread.sleep(1500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Device info is rebuilt on every preparation, with the argument 2.
        deviceInfo = new OtaDeviceInfo(2);

        //read bulk buffer size
        readBulkBufferSize();


        //load image files
        loadImageFiles();

        // The value returned by getImageSize is not used here.
        if (imageStreams != null && imageStreams.size() > 0) {
            for (BaseBinInputStream imageStream : imageStreams) {
                //reload
                imageStream.getImageSize();
            }
        }

        imagesLoaded = true;
        ZLogger.d("Ota Environment prepared.");
    }

    /**
     * send cmd to get bulk buffer size
     *
     * @throws DfuException
     */
    public final boolean readBulkBufferSize() throws DfuException {
        // Sends opcode 1 and reads the reply. A null reply fails with 270. If the payload has at
        // least 4 bytes, its first 4 give a little-endian int; for example bytes 00 02 00 00 give
        // 512, which becomes maxPacketSize. Values of 12 or less are rejected, because the first
        // packet in uploadImage holds a 12-byte header and also needs a buffer of size minus 12. A
        // packet that fails to parse, or a shorter payload, leaves maxPacketSize as it was and
        // still returns true.
        if (aborted) {
            throw new DfuException("user aborted", 4128);
        }

        ZLogger.d(TAG, String.format(Locale.US, "<< OPCODE_DFU_CMD_GET_BULK_BUFFER_SIZE (0x%02X)",
                1));
        byte[] data = readCommandResponse(1);
        if (data == null) {
            ZLogger.e("readBulkBufferSize failed");
            throw new DfuException("readBulkBufferSize failed",
                    270);
        } else {
            DfuPacket packet = DfuPacket.parse(data);
            if (packet != null) {
                ByteBuffer byteBuffer = ByteBuffer.wrap(packet.payload);
                byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
                if (byteBuffer.remaining() >= 4) {
                    int bulkBufferSize = byteBuffer.getInt(0);
                    if (bulkBufferSize <= 12) {
                        ZLogger.e("invalid bulk buffer size: " + bulkBufferSize);
                        throw new DfuException("readBulkBufferSize failed",
                                270);
                    }
                    maxPacketSize = bulkBufferSize;
                    ZLogger.d("MAX_PACKET_SIZE=" + maxPacketSize);
                }
            }
            return true;
        }
    }

    /**
     * send Exception command to let the device clear all exceptions, and reset system
     *
     * @return
     */
    public final void sendExceptionReset() {
        // Sends opcode 10. As with the other best-effort commands, a failure is only logged and
        // errorCode is cleared.
        try {
            ZLogger.v(TAG, String.format("<< OPCODE_DFU_CMD_EXCEPTION(0x%04X)",
                    10));
            boolean sendResult = sendCommand(10, null);
            ZLogger.d(String.format("reset system : %b", sendResult));
        } catch (DfuException e) {
            ZLogger.e(String.format("Send OPCODE_DFU_CMD_EXCEPTION failed, ignore it, errorcode= 0x%04X",
                    e.getErrorNumber()));
            errorCode = 0;
        }
    }

    /**
     * send OPCODE_DFU_CMD_START_DFU to remote device to start dfu process
     */
    public final void sendStartDfu() throws DfuException {
        // Opcode 3; a false send result becomes error 279.
        ZLogger.d(TAG, String.format(Locale.US, "<< OPCODE_DFU_CMD_START_DFU(0x%04X)",
                3));
        final boolean startResult = sendCommand(3, null);
        ZLogger.v(String.format("start dfu : %b", startResult));
        if (!startResult) {
            throw new DfuException("start dfu failed", 279);
        }
    }

    /**
     * start a download session and send the selected image to the device
     */
    public final boolean transferImage() throws DfuException {
        // Starts a download session with opcode 2. If the sender's byte count differs from
        // imageUpdateOffset, the images are reloaded and the stream is moved to that offset, so
        // sending resumes where the device expects it. Returns true only if no step throws.
        if (!isRunning()) {
            finishWithError(4128, true);
            return false;
        }

        notifyStage(526);

        //send OPCODE_DFU_CMD_START_DOWNLOAD to inform remote start new session
        ZLogger.v(TAG, String.format("mOtaWorkMode=%s, ICType=%s", DfuConstants.parseOtaMode(otaMode),
                DfuConstants.parseIcType(getTarget().icType)));

        ZLogger.v(getSender().toString());
        sendStartDownload();
        if (getSender().getBytesSent() != imageUpdateOffset) {
            ZLogger.w("mBytesSent != mImageUpdateOffset, reload image bin file");
            loadImageFiles();
            //after select image, should seek to updateOffset
            seekImage(imageUpdateOffset, false);
        }

        getSender().start();

        uploadImage(imageStream);

        getSender().sendOver();
        return true;
    }

    /**
     * Opcode 2; a false send result becomes error 279, the same code used for start DFU.
     */
    public final void sendStartDownload() throws DfuException {
        ZLogger.v(TAG, String.format("<< OPCODE_DFU_CMD_START_DOWNLOAD(0x%04X)",
                2));
        final boolean startResult = sendCommand(2, null);
        ZLogger.d(String.format("start download : %b", startResult));
        if (!startResult) {
            throw new DfuException("start download failed", 279);
        }
    }

    /**
     * Used by stopTask; it returns the send result, and any exception is swallowed.
     */
    public final boolean sendStopDfu() {
        boolean sendStop = false;
        try {
            ZLogger.v(TAG, String.format("<< OPCODE_DFU_CMD_STOP_DFU(0x%04X)",
                    4));
            sendStop = sendCommand(4, null);
            ZLogger.d(String.format("stop dfu : %b", sendStop));
        } catch (DfuException e) {
            ZLogger.e(String.format("Send OPCODE_DFU_CMD_STOP_DFU failed, ignore it, errorcode= 0x%04X",
                    e.getErrorNumber()));
            errorCode = 0;
        }
        return sendStop;
    }

    /**
     * wait for upload finish
     *
     * @throws DfuException
     */
    public final void waitForOtaFinish() throws DfuException {
        //wait for finish
        notifyStage(521);
        // Cleared before the start command is sent, so a true left over from an earlier image is
        // not taken as this image's completion.
        downloadFinished = false;

        //sendStartDfu first
        sendStartDfu();
        try {
            synchronized (downloadLock) {
                // 900000 ms is 15 minutes; an interrupt just falls through to the checks below.
                downloadLock.wait(900000L);//15min
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (downloadFinished) {
            ZLogger.d(("usb ota finished"));
        } else {
            // With no error recorded, a timeout is reported as 4128, which runUploadLoop handles
            // as an abort.
            if (errorCode != 0) {
                throw new DfuException("start dfu failed", errorCode);
            } else {
                ZLogger.w("wait usb ota timeout");
                throw new DfuException("start dfu failed", 4128);
            }
        }
    }

    /**
     * Tries to connect until success, until retryTime attempts have failed, or until the task
     * stops running. A failed attempt disconnects unless the code, with bit 11 (0x800) cleared,
     * equals 0x85; for example 0x885 & 0xFFFFF7FF is 0x85, so no disconnect is done. Each failure
     * sets state 1280 and sleeps 1.6 s, including after the last attempt. A retryTime of 1 or less
     * gives a single attempt. If the loop ends because the task stopped, 4128 is returned.
     */
    public final int connectWithRetry(String address, int retryTime) {
        int ret;
        int retry = 0;
        while (isRunning()) {
            ret = connect(address);
            if (ret == 0) {
                return 0;
            } else {
                if ((ret & 0xFFFFF7FF) == 0x85) {
                    ZLogger.w(TAG, "connect fail with GATT_ERROR, do not need disconnect");
                } else {
                    disconnect2();
                }
                switchState(1280);
            }

            try {
                Thread.sleep(1600);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            retry++;
            if (retry >= retryTime) {
                return ret;
            }
        }

        ret = 4128;
        return ret;
    }

    /**
     * send the image to the device packet by packet
     *
     * @param image
     */
    public final void uploadImage(final BaseBinInputStream image) throws DfuException {
        ZLogger.d(String.format(Locale.US, "uploadFirmwareImage: %s", DfuConstants.parseOtaMode(otaMode)));
        boolean firstPackage = true;
        int bytesRead = -1;
        errorCode = 0;
        uploadDone = false;
        // The chunk size is fixed at entry, so maxPacketSize must already hold the value read from
        // the device.
        final int chunkSize = maxPacketSize;

        final byte[] buffer = new byte[chunkSize];
        while (!uploadDone) {
            if (aborted) {
                // the user has aborted uploading
                throw new DfuException("user aborted", 4128);
            }
            if (speedControl != null) {
                speedControl.start();
            }
            ZLogger.v(getSender().toString());
            // read next chunk of data from input stream
            try {
                // The first packet is the 12-byte header followed by up to chunkSize minus 12
                // image bytes; with 512 that is 12 plus 500. The sender's image size grows by 12
                // and its count restarts at 0, so progress includes the header.
                if (firstPackage) {
                    //read header first
                    System.arraycopy(image.getHeaderBuf(), 0, buffer, 0, 12);
                    byte[] newBuffer = new byte[chunkSize - 12];
                    bytesRead = image.read(newBuffer, chunkSize - 12);
                    if (bytesRead > 0) {
                        System.arraycopy(newBuffer, 0, buffer, 12, bytesRead);
                        bytesRead = bytesRead + 12;
                    } else {
                        bytesRead = 12;
                    }

                    ZLogger.v("buffer 2:" + DataConverter.bytes2Hex(buffer));
                    firstPackage = false;
                    getSender().addImageSizeInBytes(12);
                    getSender().setBytesSent(0);
                } else {
                    bytesRead = image.read(buffer, chunkSize);
                }
                // Near the end the length is clamped to what the sender says remains. For example,
                // with 100 bytes left and a 512-byte read, only 100 are sent.
                if (getSender().getRemainSizeInBytes() < maxPacketSize) {
                    ZLogger.v(TAG, "reach the end of the file, only read some");
                    bytesRead = getSender().getRemainSizeInBytes();
                }
            } catch (final IOException e) {
                throw new DfuException("Error while reading file", 257);
            }

            // A read of zero or less ends the loop normally only when the sender reports the file
            // fully sent; otherwise it fails with 257.
            if (bytesRead <= 0) {
                if (getSender().isFileSendOver()) {
                    ZLogger.i("image file has already been send over");
                } else {
                    ZLogger.e("Error while reading file with size: " + bytesRead);
                    throw new DfuException("Error while reading file", 257);
                }
                break;
            }

            // write the current packet
            if (sendPacket(buffer, bytesRead, false)) {
                // Bytes are counted and progress is reported only when the packet was accepted.
                getSender().addBytesSent(bytesRead);
                // notify progress listener
                updateProgress();
            }

            // speedControl, when present, brackets each packet, starting before the read and
            // blocking after the send.
            if (speedControl != null) {
                speedControl.block();
            }
        }
    }

    /**
     * Ends the update without sending the exception-reset command.
     */
    public final void handleError(int nRet) {
        finishWithError(nRet, false);
    }

    /**
     * finish with error
     *
     * @param nRet
     * @param resetSystem
     */
    public final void finishWithError(int nRet, boolean resetSystem) {
        // Once aborted, every error is reported as 4128, and the failure stage 260 is skipped for
        // aborts.
        if (aborted) {
            nRet = 4128;
        }
        if (nRet != 4128) {
            notifyStage(260, true);
        }

        ZLogger.d(TAG, String.format("error = 0x%04X", nRet));
        if (resetSystem) {
            sendExceptionReset();
        }
        releaseStream(imageStream);
        terminateConnection(nRet);
        if (threadCallback != null) {
            threadCallback.onError(nRet);
        }
        // Set last; after this, connectRemoteDevice, readBulkBufferSize and uploadImage all throw
        // 4128 at once.
        aborted = true;
    }

    /**
     * send command to port, wait for result;
     *
     * @param opCode
     * @throws DfuException
     */
    public final byte[] readCommandResponse(int opCode) throws DfuException {
        // Clearing the shared fields before writing keeps a stale reply or error from an earlier
        // command from being read as this one's.
        errorCode = 0;
        responseBytes = null;
        responseReceived = false;

        // A failed write returns null instead of throwing; readBulkBufferSize turns that into
        // error 270.
        if (!getGattManager().writeControl(opCode, null)) {
            return null;
        }

        synchronized (readLock) {
            try {
                // time out for wait rsp
                final int responeTimeOut = 15000;
                // Waits only if no reply or error has arrived yet and state is 514, so nothing
                // that comes in after the write is missed.
                if (errorCode == 0 && !responseReceived && state == 514) {
                    readLock.wait(responeTimeOut);
                }
            } catch (final InterruptedException e) {
                ZLogger.e("mCharacteristicReadCalledLock Sleeping interrupted,e:" + e);
                errorCode = 259;
            }
        }
        // Waking with no reply and no error, whether by timeout or by notify, counts as error 261;
        // an interrupt counts as 259.
        if (errorCode == 0 && !responseReceived) {
            ZLogger.d(TAG, "read value but no callback");
            errorCode = 261;
        }

        if (errorCode != 0) {
            throw new DfuException("Error while send command",
                    errorCode);
        }

        return responseBytes;
    }
}
