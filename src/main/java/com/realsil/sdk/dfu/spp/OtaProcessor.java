/*
 * Runs a firmware update over an SPP transport as a worker thread: it connects, reads device and
 * image info, streams each image file in packets, validates it and sends an activate-and-reset
 * command. run() drives uploadImages(), which repeats prepareStream() (connect, then either a full
 * environment setup or just picking the next loaded file) and uploadCurrentImage() once per file.
 * uploadCurrentImage() picks plain packet streaming or buffer-checked streaming, where each block
 * is confirmed by a size-and-CRC exchange. Replies come back through transportCallback on another
 * thread and are handed over through shared fields guarded by mConnectionLock,
 * mCharacteristicReadCalledLock, mNotificationLock and mAckLock. mAborted, mErrorState,
 * mImageUpdateOffset and mEnvPrepared are shared between these steps and decide retries, resumes
 * and error reports.
 */
package com.realsil.sdk.dfu.spp;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.realsil.sdk.bbpro.core.transportlayer.AckPacket;
import com.realsil.sdk.bbpro.core.transportlayer.SppTransportLayer;
import com.realsil.sdk.bbpro.core.transportlayer.TransportLayerCallback;
import com.realsil.sdk.bbpro.core.transportlayer.TransportLayerPacket;
import com.realsil.sdk.core.bluetooth.BluetoothProfileManager;
import com.realsil.sdk.core.logger.ZLogger;
import com.realsil.sdk.core.utility.DataConverter;
import com.realsil.sdk.dfu.DfuConstants;
import com.realsil.sdk.dfu.DfuException;
import com.realsil.sdk.dfu.image.BaseBinInputStream;
import com.realsil.sdk.dfu.image.FirmwareLoaderX;
import com.realsil.sdk.dfu.image.LoadParams;
import com.realsil.sdk.dfu.internal.base.DfuThreadCallback;
import com.realsil.sdk.dfu.model.DfuConfig;
import com.realsil.sdk.dfu.model.OtaDeviceInfo;
import com.realsil.sdk.dfu.processor.BaseDfuProcessor;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Locale;

/**
 * Most methods are final and run on the processor thread started through run(); only the
 * transportCallback methods and the handlers they call run on the transport's thread.
 */
public class OtaProcessor extends BaseDfuProcessor {

    public OtaProcessor(Context context, DfuConfig config,
                        DfuThreadCallback mCallback) {
        super(context, config, mCallback);
    }

    /**
     * Returns false only when the base check fails or the reconnect fails; both branches that
     * reach the device return true even if activation later reports an error.
     */
    @Override
    public boolean confirmActiveImage(boolean success) {
        if (!super.confirmActiveImage(success)) {
            return false;
        }
        // State 514 is what transportCallback sets when the transport reports newState 512, so any
        // other value here triggers a reconnect before the device is addressed.
        if ((mConnectionState != 514)) {
            ZLogger.i(DBG, "start to re-connect the RCU which going to active image, " +
                    "current state is: " + mConnectionState);
            // Makes getRetransConnectTimes() + 1 attempts at most, because connectWithRetries only
            // gives up once its counter exceeds the limit.
            int errorCode = connectWithRetries(mOtaDeviceAddress,
                    getConfig().getRetransConnectTimes());
            if (errorCode != 0) {
                ZLogger.e("Something error in OTA process, errorCode: " + errorCode
                        + "mProcessState" + mProcessState);
                reportError(errorCode, true);
                return false;
            }
        }
        if (success) {
            try {
                // A DfuException from activation is reported through reportErrorState, and the
                // method still returns true.
                activateImage();
                // When complete action 1 is enabled, the A2DP and HFP profile connections to the
                // updated device are dropped after activation.
                if (getConfig().isCompleteActionEnabled(1)) {
                    BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(mOtaDeviceAddress);
                    BluetoothProfileManager.getInstance().disconnectA2dpSource(device);
                    BluetoothProfileManager.getInstance().disconnectHfp(mOtaDeviceAddress);
                }
                this.setState(258);
            } catch (DfuException e) {
                e.printStackTrace();
                reportErrorState(e.getErrCode());
            }
            return true;
        } else {
            // On a rejected image the device is told to reset. The connection is closed unless it
            // should be kept, and error 274 is then reported with a second reset request.
            resetRemoteSystem();
            if (!shouldKeepConnection()) {
                closeConnection();
            }
            reportError(274, true);
        }
        return true;
    }

    @Override
    public void run() {
        // Any exception escaping the steps below is caught and reported as error 0, and the thread
        // then falls through to unregistering the callback and setting the final state.
        super.run();
        try {
            setName("ProcessorXS0011");
            ZLogger.i("ProcessorXS0011 running.");
            // A nonzero status from checkStatus ends the thread early. The callback unregistering
            // and final state below are then skipped.
            int errorCode = checkStatus();
            if (errorCode != 0) {
                reportErrorState(errorCode);
                return;
            }

            this.setState(514);
            // The address used for every later connect starts as the configured device address;
            // uploadImages may replace it with null before a restart.
            mOtaDeviceAddress = mDeviceAddress;
            mNeedReconnect = true;
            mBytesSentBuffer = 0;
            // uploadImages reports its own errors, so a false result only skips activation here.
            boolean successFlag1 = uploadImages();
            if (successFlag1) {
                // With RWS enabled the first pass is activated at once. After the handover wait a
                // second full upload pass follows, using the same address.
                if (getDeviceInfo().isRwsEnabled()) {
                    activateImage();
                    this.setState(522);
                    ZLogger.d("wait master to handover ...");
                    try {
                        // getHandoverTimeout() is in seconds; a value of 5 sleeps 5000 ms. An
                        // interrupt only cuts the wait short.
                        Thread.sleep(getConfig().getHandoverTimeout() * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    ZLogger.d("start to upload secondary bud ...");
                    // Reconnection before the second pass is wanted only when the work mode is not
                    // 0.
                    mNeedReconnect = mOtaWorkMode != 0;
                    // start upload secondary bud
                    mEnvPrepared = false;
                    // Clears the running byte total so the second pass sums only its own files for
                    // setActiveImageSize.
                    mBytesSentBuffer = 0;
                    boolean successFlag2 = uploadImages();
                    if (successFlag2) {
                        // When activation is not required the flow stops at state 523 and leaves
                        // the image un-activated.
                        if (!mActiveImageRequired) {
                            this.setState(523);
                        } else {
                            activateImage();
                            if (getConfig().isCompleteActionEnabled(1)) {
                                BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(mOtaDeviceAddress);
                                BluetoothProfileManager.getInstance().disconnectA2dpSource(device);
                                BluetoothProfileManager.getInstance().disconnectHfp(mOtaDeviceAddress);
                            }
                            this.setState(258);
                        }
                    }
                } else {
                    // Same activation tail as the RWS branch, for the single-pass case.
                    if (!mActiveImageRequired) {
                        this.setState(523);
                    } else {
                        activateImage();
                        if (getConfig().isCompleteActionEnabled(1)) {
                            BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(mOtaDeviceAddress);
                            BluetoothProfileManager.getInstance().disconnectA2dpSource(device);
                            BluetoothProfileManager.getInstance().disconnectHfp(mOtaDeviceAddress);
                        }
                        this.setState(258);
                    }
                }
            }
            // The current stream is closed whether or not the upload succeeded; activation may
            // already have closed it.
            closeInputStream((InputStream) mCurBinInputStream);
        } catch (Exception e) {
            e.printStackTrace();
            ZLogger.e(e.toString());
            reportErrorState(0);
        }
        ZLogger.d(DBG, "DfuThread stopped");

        // Unregisters the callback so no late packets from the transport reach this finished
        // processor.
        if (mTransportLayer != null) {
            mTransportLayer.unregister(transportCallback);
        }

        // The thread ends in state 259 only if the process reached state 525; every other outcome
        // ends in 261, passed false as a second argument.
        if (mProcessState == 525) {
            setState(259);
        } else {
            setState(261, false);
        }
    }

    /**
     * Sends one image file from the offset the device reports, after checking buffer-check support
     * and AES setup. It returns false only on a stopped thread or failed AES setup; unsupported IC
     * types are logged and still return true.
     */
    public final boolean uploadCurrentImage() throws DfuException {
        // Check if the thread has been stopped
        if (!isRunning()) {
            reportErrorState(4128);
            return false;
        }

        this.setState(521);
        ZLogger.v(DBG, String.format("mOtaWorkMode=%s, ICType=%s", DfuConstants.parseOtaMode(mOtaWorkMode),
                DfuConstants.parseIcType(getDeviceInfo().icType)));
        ZLogger.v(DBG, String.format(Locale.US, "mImageUpdateOffset=0x%08X(%d)", mImageUpdateOffset, mImageUpdateOffset));
        ZLogger.v(getImageProgress().toString());
        // For IC types 3 and below mRemoteOtaFunctionInfo is left as it was, and the upload switch
        // below logs the type as unsupported.
        if (getDeviceInfo().icType <= 3) {
            ZLogger.w(DBG, "not support ic:" + getDeviceInfo().icType);
        } else {
            ZLogger.v(DBG, "isBufferCheckEnabled=" + getDeviceInfo().isBufferCheckEnabled());
            if (!getDeviceInfo().isBufferCheckEnabled()) {
                mRemoteOtaFunctionInfo = 0;
            } else {
                // enableBufferCheck returns 1 only when the device accepted buffer-check mode; the
                // value 1 later selects updateImageWithBufferCheck.
                mRemoteOtaFunctionInfo = enableBufferCheck();
            }
            ZLogger.v(DBG, "mRemoteOtaFunctionInfo=" + mRemoteOtaFunctionInfo);
        }

        // Short-circuits, so setupAesCipher runs only when the device reports AES enabled.
        if (getDeviceInfo().isAesEncryptEnabled() && !setupAesCipher()) {
            reportErrorState(4113);
            return false;
        }

        getImageProgress().start();
        // Must come before the offset checks: readImageInfo sets mImageUpdateOffset from the
        // device's reply.
        readImageInfo(getImageProgress().getCurImageId());
        // Without breakpoint resume, any offset the device reported is discarded and the file is
        // sent from its start.
        if (!getConfig().isBreakpointResumeEnabled()) {
            mImageUpdateOffset = 0;
        }

        // CMD_OTA_START is sent only for a fresh transfer; a resumed one continues straight from
        // the stored offset.
        if (mImageUpdateOffset == 0) {
            sendOtaStart();
        }
        // The device's offset counts the 12-byte header, so it is reduced by 0x0C before comparing
        // with the image size. For a 1000-byte image, an offset of 1012 gives 1000 >= 1000 and
        // nothing more is sent.
        if ((mImageUpdateOffset - 0x0C) >= getImageProgress().getImageSizeInBytes()) {
            ZLogger.i(DBG, "Last send reach the bottom");
        } else if ((getDeviceInfo().icType == 4)
                || (getDeviceInfo().icType == 6)
                || (getDeviceInfo().icType == 7)
                || (getDeviceInfo().icType == 8)
                || (getDeviceInfo().icType == 5)
                || (getDeviceInfo().icType == 9)) {
            // Realigns the local stream to the device's offset before either upload routine starts
            // reading.
            checkImageOffset(getImageProgress().getCurImageId());
            if (mRemoteOtaFunctionInfo == 1) {
                updateImageWithBufferCheck(mCurBinInputStream);
            } else {
                uploadFirmwareImage(mCurBinInputStream);
            }
        } else {
            ZLogger.w("not support ic:" + getDeviceInfo().icType);
        }

        getImageProgress().sendOver();
        // Work mode 17 gets a 30 ms pause after each file, before the caller validates it.
        if (mOtaWorkMode == 17) {
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return true;
    }


    @Override
    public void loadImageFiles() throws DfuException {
        // Closes the previous current stream first, because the loader returns fresh streams and
        // the old one would otherwise stay open.
        closeInputStream((InputStream) mCurBinInputStream);

        mPendingImageInputStreams = FirmwareLoaderX.loadImageFile(new LoadParams.Builder()
                .setPrimaryIcType(getConfig().getPrimaryIcType())
                .fileLocation(getConfig().getFileLocation())
                .setFilePath(mFilePath)
                .setFileSuffix(getConfig().getFileSuffix())
                .with(mContext)
                .setFileIndicator(mFileIndicator)
                .setOtaDeviceInfo(getDeviceInfo())
                .setIcCheckEnabled(getConfig().isIcCheckEnabled())
                .setSectionSizeCheckEnabled(getConfig().isSectionSizeCheckEnabled())
                .setVersionCheckEnabled(getConfig().isVersionCheckEnabled())
                .build());
        if ((mPendingImageInputStreams == null) || (mPendingImageInputStreams.size() <= 0)) {
            ZLogger.w("pendingImageInputStreams == null || pendingImageInputStreams.size() <= 0");
            throw new DfuException("laod image file error", 4097);
        }

        // mFileStates is recreated only when starting from the first file, so a reload in the
        // middle of a transfer keeps the per-file states.
        if (getImageProgress().getNextFileIndex() == 0) {
            mFileStates = new int[mPendingImageInputStreams.size()];
        }

        getImageProgress().setMaxFileCount(mPendingImageInputStreams.size());
        ZLogger.v(getImageProgress().toString());
        // selectCurrentImageFile reads getMaxFileCount(), so the count must be set on the line
        // above first.
        selectCurrentImageFile();
    }

    @Override
    public void selectCurrentImageFile() {
        int bufferFileCount = getImageProgress().getMaxFileCount();
        int fileIndex = getImageProgress().getNextFileIndex();
        // An index outside the loaded list falls back to 0 instead of failing.
        if ((fileIndex < 0) || (fileIndex >= bufferFileCount)) {
            ZLogger.d("invalid FileIndex: " + fileIndex + ", reset to 0");
            // at least should be from beginning;
            fileIndex = 0;
        }
        getImageProgress().setCurrentFileIndex(fileIndex);
        mCurBinInputStream = mPendingImageInputStreams.get(fileIndex);
        // A null entry leaves the progress tracker with its old values; prepareStream then reports
        // 4097 for the null current stream.
        if (mCurBinInputStream != null) {
            ZLogger.d(DBG, String.format("mCurBinInputStream's binId=0x%04X", mCurBinInputStream.getBinId()));
            // Progress is sized from remainSizeInBytes(), so a stream that was already partly read
            // reports only its unread bytes.
            getImageProgress().initialize(mCurBinInputStream.getImageId(), mCurBinInputStream.getImageVersion(),
                    mCurBinInputStream.remainSizeInBytes(), getConfig().isThroughputEnabled());
        } else {
            ZLogger.w("mCurBinInputStream == null");
        }
        fileIndex += 1;
        if (fileIndex < bufferFileCount) {
            // has next bin file
            mNextBinInputStream = mPendingImageInputStreams.get(fileIndex);
        } else {
            mNextBinInputStream = null;
        }
    }

    /**
     * Reports an error without asking the device to reset first.
     */
    public final void reportErrorState(int errorState) {
        reportError(errorState, false);
    }

    /**
     * Asks for the target image's state and stores the device's firmware version and resume
     * offset. The imageId argument is not sent.
     */
    public final void readImageInfo(int imageId) throws DfuException {
        ZLogger.v(DBG, String.format("<< CMD_OTA_IMAGE_INFO(0x%04X)",
                (short) 0x0609));
        sendCommand((short) 0x0609, new byte[]{});

        ZLogger.v(DBG, "... Reading CMD_OTA_IMAGE_INFO notification");
        byte[] value = receiveNotification();
        int length = 0;
        if (value != null) {
            length = value.length;
        }
        // A null or empty reply gets status 0xFE, so it fails the check below and throws 766
        // instead of raising an index error.
        byte status = (length > 0 ? value[0] : (byte) 0xFE);
        if (status != 1) {
            ZLogger.w(String.format("0x%02X, Get target image info failed",
                    766));
            throw new DfuException("Get target image info failed",
                    766);
        }
        // The reply is little-endian: byte 0 is status, bytes 1..4 the firmware version and bytes
        // 5..8 the offset. Shorter replies leave the missing fields unchanged.
        ByteBuffer buffer = ByteBuffer.wrap(value);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        if (length >= 5) {
            mOriginalFwVersion = buffer.getInt(1);
        }
        if (length >= 0x09) {
            mImageUpdateOffset = buffer.getInt(5);
        }
        ZLogger.d(DBG, String.format(Locale.US,"mOriginalFwVersion=%d, " +
                "mImageUpdateOffset=0x%08X(%d)", mOriginalFwVersion, mImageUpdateOffset, mImageUpdateOffset));
    }

    /**
     * Works out the start offset and reloads and seeks the stream when it disagrees with the bytes
     * already counted as sent. The imageId argument is not used.
     */
    public final void checkImageOffset(int imageId) throws DfuException {
        if (mImageUpdateOffset == 0x00) {
            // first packet
            if (getDeviceInfo().otaVersion < 3) {
                mImageUpdateOffset = 0x0C;
            }
            ZLogger.d(DBG, String.format(Locale.US,
                    "Fisrt Packet, mImageUpdateOffset=0x%08X(%d)", mImageUpdateOffset, mImageUpdateOffset));
        } else {
            ZLogger.d(DBG, String.format(Locale.US,
                    "mImageUpdateOffset=0x%08X(%d)", mImageUpdateOffset, mImageUpdateOffset));
        }
        int bytesSent = getImageProgress().getBytesSent();
        // An offset of -1 never triggers a reload. Otherwise, with 0 bytes counted as sent and an
        // offset of 0x0C, the files are reloaded and the stream is seeked to 0x0C.
        if (bytesSent != mImageUpdateOffset && (mImageUpdateOffset != -1)) {
            ZLogger.w("mBytesSent != mImageUpdateOffset, reload image bin file");
            loadImageFiles();
            seekImageOffset(mImageUpdateOffset, false);
        }
    }

    /****************************Parse Protocol*******************************************/

    public final void sendOtaStart() throws DfuException {
        ZLogger.v(DBG, String.format("<< CMD_OTA_START(0x%04X)", (short) 0x0602));
        byte[] startBytes = new byte[16];
        System.arraycopy(mCurBinInputStream.getHeaderBuf(), 0,
                startBytes, 0, 12);
        // With AES, the whole 16-byte payload is encrypted as one block before sending.
        if (getDeviceInfo().isAesEncryptEnabled()) {
            sendCommand((short) 0x0602,
                    mAesEncryptor.aesEncrypt(startBytes, 0, 16));
        } else {
            sendCommand((short) 0x0602,
                    startBytes);
        }

        ZLogger.v(DBG, "... Reading CMD_OTA_START notification");
        byte[] responseBuf = receiveNotification();
        // The reply is indexed directly, so an empty notification raises an index exception here
        // rather than a DfuException.
        byte status = responseBuf[0];
        // start dfu failed
        if (status != 1) {
            ZLogger.e(String.format("0x%02X(not supported), start dfu failed",
                    status));
            throw new DfuException("start dfu failed",
                    766);
        }
    }

    /**
     * Asks the device to validate the received image and waits up to 30 s. The status argument is
     * overwritten by the reply and is not sent; status 5 maps to error 517, other non-1 values to
     * 766.
     */
    public final void validateFirmware(int imageId, byte status) throws DfuException {
        byte[] payload = new byte[]{};
        ZLogger.d(DBG, String.format("<< CMD_OTA_VALID (0x%04X)", (short) 0x0604));
        // A false result from sendCommand becomes error 512 before any reply is awaited.
        boolean isSuccess = sendCommand((short) 0x0604, payload);
        if (!isSuccess) {
            throw new DfuException("Validate FW failed",
                    512);
        }
        ZLogger.d(DBG, "... waiting CMD_OTA_VALID response");
        // 30 seconds timeout
        byte[] validationResultBuf = receiveNotification(30000);
        status = validationResultBuf[0];
        switch (status) {
            case 1:
                break;
            case 5:
                ZLogger.e(String.format("0x%02X, Validate FW failed",
                        status));
                throw new DfuException("Validate FW failed",
                        517);
            default:
                ZLogger.e(String.format("0x%02X(not supported), Validate FW failed",
                        status));
                throw new DfuException("Validate FW failed",
                        766);
        }
    }


    /**
     * Activation with an empty payload; activateWithStatus sends a single status byte instead.
     */
    public final void activateImage() throws DfuException {
        sendActiveReset(null);
    }

    public final void activateWithStatus(byte status) throws DfuException {
        byte[] payload = new byte[]{status};
        sendActiveReset(payload);
    }

    /**
     * Sends CMD_OTA_ACTIVE_RESET and decides whether a failed send counts as success. It then
     * drops the connection for non-RWS devices and closes the current stream.
     */
    public final void sendActiveReset(byte[] payload) throws DfuException {
        this.setState(524);
        // errorCode starts as 4128 and is cleared only after sendCommand returns, so any failure
        // path that does not set it reports 4128.
        int errorCode = 4128;
        boolean isActiveSuccess = true;
        try {
            ZLogger.d(DBG, String.format("<< CMD_OTA_ACTIVE_RESET(0x%04X)",
                    (short) 0x0606));
            isActiveSuccess = sendCommand((short) 0x0606, payload);
            errorCode = 0;
        } catch (DfuException e) {
            // A send aborted with 4128 always fails. Other send errors are tolerated only for
            // otaVersion below 4 with waiting for the ack disabled, since the device may reset
            // before it answers.
            if (e.getErrCode() == 4128) {
                isActiveSuccess = false;
            } else {
                if (getDeviceInfo().otaVersion < 4) {
                    if (!getConfig().isWaitActiveCmdAckEnabled()) {
                        // if no waitAck
                        ZLogger.d("active cmd has no response, ignore");
                        errorCode = 0;
                    } else {
                        // if has waitAck
                        ZLogger.w("active cmd has no response, notify error");
                        errorCode = e.getErrCode();
                        isActiveSuccess = false;
                    }
                } else {
                    ZLogger.d(String.format("Send CMD_OTA_ACTIVE_RESET failed, errorcode= 0x%04X",
                            e.getErrorNumber()));
                    errorCode = e.getErrCode();
                    isActiveSuccess = false;
                }
            }
        }

        // From otaVersion 4 a reply is awaited for up to 1600 ms. A failed read only replaces
        // errorCode and does not undo the success.
        if (isActiveSuccess && getDeviceInfo().otaVersion >= 4) {
            try {
                // read response with 1600ms timeout
                ZLogger.d(DBG, "... Reading CMD_OTA_ACTIVE_RESET notification");
                receiveNotification(1600);
            } catch (DfuException e) {
                ZLogger.e("Read CMD_OTA_ACTIVE_RESET failed");
                errorCode = e.getErrCode();
            }
        }

        if (isActiveSuccess) {
            ZLogger.d("image active success");
        } else {
            throw new DfuException(errorCode);
        }

        // Non-RWS devices are disconnected here, then terminateConnection(0) releases the
        // transport. RWS devices keep the link.
        if (getDeviceInfo().isRwsEnabled()) {
            ZLogger.v("RWS, no need to disconnect manully");
        } else {
            if (isDeviceConnected()) {
                closeConnection();
            } else {
                ZLogger.d("device already disconnected");
            }
            terminateConnection(0);
        }

        closeInputStream((InputStream) mCurBinInputStream);
    }

    /**
     * Requests device info and parses it into getDeviceInfo(). It returns true or throws, and a
     * null reply becomes error 270.
     */
    public final boolean readDeviceInfo() throws DfuException {
        ZLogger.d(DBG, String.format("<< CMD_OTA_GET_DEVICE_INFO (0x%04X)",
                (short) 0x0600));
        byte[] response = sendCommandAndWait((short) 0x0600);
        if (response == null) {
            ZLogger.e("Get dev info failed");
            throw new DfuException("get remote dev info failed", 270);
        }
        ZLogger.v(DataConverter.bytes2Hex(response));
        getDeviceInfo().parseX0011(response);
        // Sets the buffer-check size from the device info; enableBufferCheck may later replace it
        // with the size the device grants.
        setBufferCheckSize(getDeviceInfo().maxBufferchecksize);
        ZLogger.d(getDeviceInfo().toString());
        return true;
    }

    /**
     * Stores whatever the device returns, which may be null when the transport refuses the send.
     */
    public final void readImageVersions() throws DfuException {
        ZLogger.d(DBG, String.format("<< CMD_OTA_GET_IMAGE_INFO (0x%04X)",
                (short) 0x0601));
        byte[] response = sendCommandAndWait((short) 0x0601);
        getDeviceInfo().setImageVersionValues(response);
    }

    /**
     * The reply to 0x060A arrives as event 0x0608, as registered in sendCommandAndWait.
     */
    public final void readImageSectionSizes() throws DfuException {
        ZLogger.d(DBG, String.format("<< CMD_OTA_IMAGE_SECTION_SIZE_INFO (0x%04X)",
                (short) 0x060A));
        byte[] response = sendCommandAndWait((short) 0x060A);
        getDeviceInfo().setImageSectionSizeValues(response);
    }

    /**
     * Returns 1 when the device grants buffer-check mode, else 0. A DfuException while reading the
     * reply is swallowed and mErrorState cleared, so the upload continues without buffer checks.
     */
    public final int enableBufferCheck() throws DfuException {
        ZLogger.d(DBG, String.format("<< CMD_OTA_BUFFER_CHECK_ENABLE (0x%04X)",
                (short) 0x0607));
        sendCommand((short) 0x0607, null);
        byte[] version;
        try {
            ZLogger.d(DBG, "... Reading OPCODE_DFU_ENABLE_BUFFER_CHECK_MODE notification");
            version = receiveNotification(1600);
            if (version[0] == 1) {
                ByteBuffer buffer = ByteBuffer.wrap(version);
                buffer.order(ByteOrder.LITTLE_ENDIAN);
                // Both sizes are little-endian 16-bit values: bytes 1..2 and 3..4. A reply of 01
                // 00 08 F4 01 gives maxBufferSize 0x0800 = 2048 and bufferCheckMtuSize 0x01F4 =
                // 500.
                int maxBufferSize = (short) (buffer.get(2) & 0xff) << 8
                        | ((short) buffer.get(1) & 0xff);
                int bufferCheckMtuSize = (short) (buffer.get(4) & 0xff) << 8
                        | ((short) buffer.get(3) & 0xff);

                ZLogger.v(DBG, "maxBufferSize=" + maxBufferSize
                        + ", bufferCheckMtuSize=" + bufferCheckMtuSize);

                setBufferCheckSize(maxBufferSize);
                setBufferCheckMtuSize(bufferCheckMtuSize);
                return 1;
            }
        } catch (DfuException e) {
            ZLogger.e("Read DFU_REPORT_OTA_FUNCTION_VERSION failed, "
                    + "just think remote is normal function.");
            mErrorState = 0;
        }

        return 0;
    }

    /**
     * Streams the image in mPacketSize packets without per-block confirmation. The first packet
     * carries the 12-byte header followed by data, and each packet may be AES-encrypted before
     * sendPacket.
     */
    public final void uploadFirmwareImage(BaseBinInputStream binInputStream) throws DfuException {
        ZLogger.d(String.format("uploadFirmwareImageForBeeUpdate: %s",
                DfuConstants.parseOtaMode(mOtaWorkMode)));
        prepareUpload();
        mErrorState = 0;
        mTransferDone = false;
        // The buffer is allocated once and reused; a short last read leaves older bytes past
        // readSize, and only readSize bytes are passed to sendPacket.
        int packetSize = mPacketSize;
        byte[] imagePacketBuffer = new byte[packetSize];
        while (!mTransferDone) {
            // Check if thread has been stopped
            if (mAborted) {
                throw new DfuException("user aborted", 4128);
            }
            awaitNotification();
            ZLogger.v(getImageProgress().toString());
            int readSize = 0;
            try {
                // Read the next chunk of data from input stream
                if (mOtaWorkMode == 17) {
                    // In work mode 17 the header is sent only while nothing has been sent yet,
                    // whatever the device's offset.
                    int imagePatcketBufferSize = getImageProgress().getBytesSent();
                    if (imagePatcketBufferSize == 0) {
                        byte[] buffer = new byte[mPacketSize];
                        // The first packet reads mPacketSize - 12 bytes after the 12-byte header.
                        // With mPacketSize 20 that is 12 header bytes plus 8 data bytes, and
                        // readSize counts all 20.
                        binInputStream.read(buffer, mPacketSize - 0x0C);
                        System.arraycopy(binInputStream.getHeaderBuf(), 0,
                                imagePacketBuffer, 0, 0x0C);
                        System.arraycopy(buffer, 0,
                                imagePacketBuffer, 0x0C, (mPacketSize - 0x0C));
                        readSize = mPacketSize;
                    } else {
                        // When the sent count is not a multiple of 256 but its remainder is a
                        // multiple of 240, only 16 bytes are read. For 240 bytes sent, 240 % 256 =
                        // 240 and 240 % 240 = 0, so 16 bytes follow; at 256 readPacket resumes.
                        if ((imagePatcketBufferSize % 256 != 0)
                                && (((imagePatcketBufferSize % 256) % 240) == 0)) {
                            readSize = binInputStream.read(imagePacketBuffer, 0x10);
                        } else {
                            readSize = binInputStream.readPacket(imagePacketBuffer);
                        }
                    }
                } else {
                    int bytesSent = getImageProgress().getBytesSent();
                    // In other modes the header goes first only on a fresh transfer, when neither
                    // the device offset nor the local count has advanced.
                    if (mImageUpdateOffset == 0 && bytesSent == 0) {
                        byte[] buffer = new byte[mPacketSize];
                        binInputStream.read(buffer, mPacketSize - 0x0C);
                        System.arraycopy(binInputStream.getHeaderBuf(), 0,
                                imagePacketBuffer, 0, 0x0C);
                        System.arraycopy(buffer, 0,
                                imagePacketBuffer, 0x0C, (mPacketSize - 0x0C));
                        readSize = mPacketSize;
                    } else {
                        readSize = binInputStream.read(imagePacketBuffer, packetSize);
                    }
                }
                // Near the end readSize is clamped to the bytes the progress tracker still
                // expects, whatever the stream returned.
                if (getImageProgress().getRemainSizeInBytes() < mPacketSize) {
                    ZLogger.v(DBG, "reach the end of the file, only read some");
                    readSize = getImageProgress().getRemainSizeInBytes();
                }
                // Zero or less means either a finished file, which ends the loop, or a read error,
                // which throws 257.
                if (readSize <= 0) {
                    if (getImageProgress().isFileSendOver()) {
                        ZLogger.i("image file has already been send over");
                        break;
                    } else {
                        // Error while reading file.
                        ZLogger.e("Error while reading file with size: " + readSize);
                        throw new DfuException("Error while reading file", 257);
                    }
                }
                // encrypt the image data
                if (getDeviceInfo().isAesEncryptEnabled()) {
                    // Blocks are encrypted in place at 16-byte steps. With readSize 40, blocks at
                    // 0 and 16 are encrypted and the last 8 bytes stay plain; AES mode 0 encrypts
                    // only the first block.
                    int tempSize = readSize;
                    while (tempSize > 0) {
                        if (tempSize >= 16) {
                            byte[] encryptedData =
                                    mAesEncryptor.aesEncrypt(imagePacketBuffer, readSize - tempSize, 16);
                            System.arraycopy(encryptedData, 0,
                                    imagePacketBuffer, readSize - tempSize, 16);
                            if (getDeviceInfo().getAesEncryptMode() == 0) {
                                break;
                            }
                        }
                        tempSize -= 16;
                    }
                }
            } catch (IOException e) {
                // Error while reading file
                throw new DfuException("Error while reading file", 257);
            }
            // Send the image packet
            boolean isSuccess = sendPacket((short) 0x0603, imagePacketBuffer, readSize);
            // Progress only advances on a successful send, but the post-send hooks below run
            // either way.
            if (isSuccess) {
                getImageProgress().addBytesSent(readSize);
                updateProgress();
            }
            afterPacketSent();
            afterPacketIteration();
        }
    }

    /**
     * Uploads files one after another until the last one is validated, and returns true only then.
     * Between files the update mechanism decides whether to validate, activate and restart the
     * transfer; a DfuException is reported here and returns false.
     */
    public final boolean uploadImages() {
        while (isRunning()) {
            try {
                if (!prepareStream()) {
                    return false;
                }
                // uploadCurrentImage has already reported any error that makes it return false.
                if (!uploadCurrentImage()) {
                    return false;
                }

                // Keeps a running total across files; mechanism 3 compares it with the device's
                // temporary buffer capacity.
                mBytesSentBuffer += getImageProgress().getBytesSent();
                if (getImageProgress().isLastImageFile()) {
                    ZLogger.d("no pendding image file to upload.");
                    // validate current image when all of the image files be sent
                    if (getDeviceInfo().otaVersion >= 3) {
                        validateFirmware(getImageProgress().getCurImageId(),
                                (byte) 1);
                    } else {
                        validateFirmware(getImageProgress().getCurImageId(),
                                (byte) 0);
                    }
                    getImageProgress().setActiveImageSize(mBytesSentBuffer);
                    return true;
                } else {
                    ZLogger.d("has pendding image file to upload");
                    // Mechanism 1 activates every file as soon as it is validated and restarts the
                    // transfer for the rest.
                    if (getDeviceInfo().getUpdateMechanism() == 1) {
                        if (getDeviceInfo().otaVersion >= 3) {
                            validateFirmware(getImageProgress().getCurImageId(),
                                    (byte) 1);
                        } else {
                            validateFirmware(getImageProgress().getCurImageId(),
                                    (byte) 0);
                        }
                        mOtaDeviceAddress = mDeviceAddress;
                        // Reconnection before the next file is requested only when the work mode
                        // is not 0.
                        mNeedReconnect = mOtaWorkMode != 0;
                        mBytesSentBuffer = 0;
                        activateImage();
                        restartOta();
                    } else if (getDeviceInfo().getUpdateMechanism() == 3) {
                        if (mNextBinInputStream != null) {
                            ZLogger.v(String.format(Locale.US,
                                    "nextBinSize=%d, mBytesSentBuffer=%d, otaTempBufferSize=%d",
                                    mNextBinInputStream.remainSizeInBytes(), mBytesSentBuffer,
                                    getDeviceInfo().otaTempBufferSize * 4 * 1024));
                            // otaTempBufferSize is counted in 4 KB units. With otaTempBufferSize
                            // 64 the limit is 262144 bytes, so 200000 bytes sent plus a 70000-byte
                            // next file (270000) triggers activation and a restart.
                            if (mNextBinInputStream.remainSizeInBytes() + mBytesSentBuffer
                                    > getDeviceInfo().otaTempBufferSize * 4 * 1024) {
                                if (getDeviceInfo().otaVersion >= 3) {
                                    validateFirmware(getImageProgress().getCurImageId(),
                                            (byte) 1);
                                } else {
                                    validateFirmware(getImageProgress().getCurImageId(),
                                            (byte) 0);
                                }

                                ZLogger.i("make device to enter the ota advertiser mode, "
                                        + "and let the app continue update imae");
                                if (mOtaWorkMode == 0) {
                                    // In work mode 0 the stored address is cleared before the
                                    // restart, so the next connect uses null.
                                    mOtaDeviceAddress = null;
                                }
                                mNeedReconnect = true;
                                mBytesSentBuffer = 0;
                                // Activation with status 1 rather than the empty-payload
                                // activation used by mechanism 1.
                                activateWithStatus((byte) 1);
                                restartOta();
                            } else {
                                validateFirmware(getImageProgress().getCurImageId(),
                                        (byte) 0);
                            }
                        } else {
                            if (getDeviceInfo().otaVersion >= 3) {
                                validateFirmware(getImageProgress().getCurImageId(),
                                        (byte) 1);
                            } else {
                                validateFirmware(getImageProgress().getCurImageId(),
                                        (byte) 0);
                            }
                        }
                    } else {
                        validateFirmware(getImageProgress().getCurImageId(),
                                (byte) 0);
                    }
                }
            } catch (DfuException e) {
                ZLogger.e(DfuConstants.parseOtaState(mProcessState) + ", "
                        + e.toString());
                int errorCode = e.getErrorNumber();
                // 4128 is reported with a reset request, 4097 without one. Other codes reset the
                // remote, close the connection in work mode 0 and are then reported without a
                // second reset.
                if (errorCode == 4128) {
                    reportError(errorCode, true);
                } else if (errorCode == 4097) {
                    reportError(errorCode, false);
                } else {
                    resetRemoteSystem();
                    if (mOtaWorkMode == 0) {
                        closeConnection();
                    }
                    reportErrorState(errorCode);
                }
                return false;
            }

            try {
                // One second pause before the next file is prepared and connected.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Reached only when the thread stops running between files, which is reported as 4128.
        reportErrorState(4128);
        return false;
    }

    /**
     * Connects first. On the first call it runs the full environment setup; after that it only
     * advances to the next loaded file, so setup runs again only while mEnvPrepared is false.
     */
    public final boolean prepareStream() throws DfuException {
        connectWithRetry(mOtaDeviceAddress);
        if (!mEnvPrepared) {
            prepareOtaEnvironment();
        } else {
            selectCurrentImageFile();
        }
        // A null current stream is reported as 4097 here, so callers only see false.
        if (mCurBinInputStream == null) {
            reportErrorState(4097);
            return false;
        }
        return true;
    }

    /**
     * Reads device info, the RWS flag, image versions and section sizes, then loads the image
     * files. mEnvPrepared becomes true only after every step succeeds, so a throw leaves the next
     * prepareStream call repeating the whole setup.
     */
    public final void prepareOtaEnvironment() throws DfuException {
        // remember to set mEnvPrepared as false before return;
        mEnvPrepared = false;

        // Check if thread has been stopped
        if (!isRunning()) {
            reportErrorState(4128);
            return;
        }

        this.setState(517);

        try {
            // Waits 1.5 s before the first request to the freshly connected device.
            Thread.sleep(1500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // init remote device info
        mOtaDeviceInfo = new OtaDeviceInfo(17, 0x02);
        // read remote device info
        readDeviceInfo();

        if (getDeviceInfo().isRwsEnabled()) {
            queryRwsUpdateFlag();
            // A nonzero RWS update flag stops the setup with error 282 before any image is loaded.
            if (getDeviceInfo().getRwsUpdateFlag() != 0) {
                throw new DfuException("rws state not ready", 282);
            }
        }

        // read image version and section size
        readImageVersions();
        readImageSectionSizes();
        ZLogger.d(getDeviceInfo().toString());
        // Listeners get the device info before the image files are loaded against it.
        if (mThreadCallback != null) {
            mThreadCallback.onDeviceInfoChanged(mOtaDeviceInfo);
        }

        loadImageFiles();

        mEnvPrepared = true;
        ZLogger.d("Ota Environment prepared.");
    }

    /**
     * Stores bit 0 of the first reply byte as the RWS update flag. A null or empty reply counts as
     * flag 0.
     */
    public final void queryRwsUpdateFlag() throws DfuException {
        ZLogger.d(DBG, String.format("<< CMD_OTA_GET_OTHER_INFO (0x%04X)",
                (short) 0x060B));
        byte[] response = sendCommandAndWait((short) 0x060B);
        if ((response != null) && (response.length > 0)) {
            getDeviceInfo().setRwsUpdateFlag(response[0] & 0x01);
        } else {
            getDeviceInfo().setRwsUpdateFlag(0);
        }
    }

    /**
     * Sends a command without parameters and blocks up to 15 s for the matching event, delivered
     * by handleEventPacket. It returns the event parameters, returns null if the transport refuses
     * the send, and throws on interrupt (259), timeout (261) or any error a callback set.
     */
    public final byte[] sendCommandAndWait(short opCode) throws DfuException {
        mErrorState = 0;
        mReadValue = null;
        // register the event expected in response to the command
        switch (opCode) {
            case 0x0600:
                mPendingEventOpcodes.add((short) 0x0600);
                break;
            case 0x0601:
                mPendingEventOpcodes.add((short) 0x0601);
                break;
            case 0x060A:
                // Some commands answer with a different event opcode, so the expected event is
                // registered rather than the command itself: 0x060A waits for 0x0608 and 0x060B
                // for 0x0609.
                mPendingEventOpcodes.add((short) 0x0608);
                break;
            case 0x060B:
                mPendingEventOpcodes.add((short) 0x0609);
                break;
            default:
                break;
        }

        // Cleared before sending, so a reply that arrives before the wait below still counts.
        mCharacteristicReadCalled = false;
        if (getTransportLayer().sendCmd(opCode, null)) {
            synchronized (mCharacteristicReadCalledLock) {
                try {
                    // Waits only while no error is set, no reply has arrived and the connection
                    // state is 514; otherwise it goes straight to the checks below.
                    if ((mErrorState == 0)
                            && !mCharacteristicReadCalled && (mConnectionState == 514)) {
                        mCharacteristicReadCalledLock.wait(15000);
                    }
                } catch (final InterruptedException e) {
                    ZLogger.e("mCharacteristicReadCalledLock Sleeping interrupted,e:" + e);
                    mErrorState = 259;
                }
            }
            // No reply and no error after the wait is treated as a timeout.
            if ((mErrorState == 0) && !mCharacteristicReadCalled) {
                // We have timed out
                ZLogger.d(DBG, "read value but no callback");
                mErrorState = 261;
            }
            if (mErrorState != 0) {
                throw new DfuException("Error while send command", mErrorState);
            }
            return mReadValue;
        } else {
            return null;
        }
    }

    /**
     * Disconnects and unregisters the callback, then sets process state 1280. mTransportLayer
     * stays set, so getTransportLayer will not register again; connectToDevice registers on each
     * connect.
     */
    public final void releaseTransport() {
        getTransportLayer().disconnect();
        getTransportLayer().unregister(transportCallback);
        setProcessState(1280);
    }

    /**
     * Creates the transport on first use and registers the callback only at that point.
     */
    public final SppTransportLayer getTransportLayer() {
        if (mTransportLayer == null) {
            mTransportLayer = SppTransportLayer.getInstance();
            mTransportLayer.register(transportCallback);
        }
        return mTransportLayer;
    }

    /**
     * Starts an SPP connection and waits up to 32 s for transportCallback to report a state
     * change. It returns 0 on success, 4112 for an address the adapter rejects, 259 when
     * interrupted, 260 when no callback came and 264 when the callback did not leave state 514.
     */
    public final int connectToDevice(String address) {
        // refresh state
        setProcessState(256);
        mErrorState = 0;
        mConnectionCallbackReceived = false;
        ZLogger.v(DBG, "Connecting to the device..." + address);
        BluetoothDevice device = null;
        try {
            // getRemoteDevice throws for a malformed address; that is logged and ends up as 4112
            // below.
            device = mBluetoothAdapter.getRemoteDevice(address);
        } catch (Exception e) {
            ZLogger.e(e.toString());
        }
        if (null == device) {
            return 4112;
        }
        getTransportLayer().register(transportCallback);
        getTransportLayer().connect(device, null);

        // Wait for callback
        try {
            synchronized (mConnectionLock) {
                // The flag is checked under the lock before waiting, so a callback that fired
                // during connect() is not missed.
                if (!mConnectionCallbackReceived && (mErrorState == 0)) {
                    ZLogger.d(DBG, "wait for connect spp for 32000 ms");
                    mConnectionLock.wait(32000);
                }
            }
        } catch (final InterruptedException e) {
            ZLogger.e("Sleeping interrupted : " + e.toString());
            mErrorState = 259;
        }

        // Check the connection state and set the error code
        if (mErrorState == 0) {
            if (!mConnectionCallbackReceived) {
                ZLogger.w("wait for connect, but can not connect with no callback");
                mErrorState = 260;
            } else if (mConnectionState != 514) {
                ZLogger.w("connect with some error, please check. mConnectionState"
                        + mConnectionState);
                mErrorState = 264;
            }
        }

        if (mErrorState != 0) {
            // still connecting after an error, change the state back to disconnected
            if (mConnectionState == 256) {
                setProcessState(0);
            }
        } else {
            ZLogger.v(DBG, "connected the device which going to upgrade");
        }
        return mErrorState;
    }

    /**
     * Connects with retries and, after a failure other than an abort, sends activation with the
     * disconnect reason and tries a second round. It throws when the second round also fails.
     */
    public final void connectWithRetry(String address) throws DfuException {
        if (mAborted) {
            throw new DfuException("user aborted", 4128);
        }

        this.setState(516);
        final int error = connectWithRetries(address,
                getConfig().getRetransConnectTimes());
        if (error != 0) {
            if (error == 4128) {
                throw new DfuException("aborted, connectRemoteDevice failed",
                        error);
            }
            ZLogger.d("connect failed:" + error);
            // activateWithStatus may throw on its own, which ends the method before the second
            // round.
            activateWithStatus(getDisconnectReason());
            final int error2 = connectWithRetries(address,
                    getConfig().getRetransConnectTimes());
            if (error2 != 0) {
                if (error2 == 4128) {
                    throw new DfuException("aborted, connectRemoteDevice failed",
                            error2);
                }
                throw new DfuException("connectRemoteDevice failed", error2);
            }
        }
    }

    /**
     * Tries to connect up to times + 1 times. With times 2, failures raise the counter to 1, 2 and
     * 3, and the third failure returns its error. Each failure, the last included, is followed by
     * a 1600 ms pause.
     */
    public final int connectWithRetries(String address, int times) {
        int times_temp = 0;
        while (isRunning()) {
            final int error = connectToDevice(address);
            if (error == 0) {
                return 0;
            }

            // 133: GATT_ERROR
            if ((error & ~0x800) == 133) {
                ZLogger.w(DBG, "connect fail with GATT_ERROR, do not need disconnect");
            } else {
                disconnectIfConnected();
            }

            setProcessState(1280);
            try {
                Thread.sleep(1600);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            times_temp++;
            if (times_temp > times) {
                return error;
            }
        }
        // Returned only when the thread stops running.
        return 4128;
    }

    /**
     * Sends the image in blocks of mBufferCheckSize bytes, each split into mBufferCheckMtuSize
     * packets and confirmed by checkBuffer. A rejected block is re-read from the device's offset
     * and resent. Three rejections in a row throw 275.
     */
    public final void updateImageWithBufferCheck(BaseBinInputStream binInputStream) throws DfuException {
        ZLogger.v(DBG, "updateImageWithCheckBufferForBeeUpdate");
        mErrorState = 0;
        mTransferDone = false;
        int remoteReportPageNumber = 0;
        while (!mTransferDone) {
            // Check if thread has been stopped
            if (mAborted) {
                throw new DfuException("user aborted", 4128);
            }
            // Both buffers are sized from fields set by enableBufferCheck or readDeviceInfo and
            // are reallocated on each outer pass.
            int checkImageBufferSize = mBufferCheckSize;
            byte[] checkBuffer = new byte[checkImageBufferSize];
            int sendBufferSize = mBufferCheckMtuSize;
            byte[] sendBuffer = new byte[sendBufferSize];
            boolean allDataAreSuccessSent;
            do {
                ZLogger.v(String.format(Locale.US,
                        "mImageUpdateOffset=0x%08X(%d)", mImageUpdateOffset, mImageUpdateOffset));
                int readSize = 0;
                try {
                    // Reloads and seeks when a block was rejected or when the device's offset
                    // differs from local progress plus the 12-byte header. After 100 bytes sent,
                    // an offset other than 112 forces a seek.
                    if ((remoteReportPageNumber > 0)
                            || ((mImageUpdateOffset != -1)
                            && (mImageUpdateOffset != (getImageProgress().getBytesSent() + 0x0C)))) {
                        ZLogger.w("the last sent to remote may not alignment, " +
                                "reinstall input stream");
                        loadImageFiles();
                        seekImageOffset(mImageUpdateOffset, true);
                    }

                    // the current stream may have been reloaded above
                    if (mImageUpdateOffset == 0) {
                        // First Image Transfer
                        System.arraycopy(mCurBinInputStream.getHeaderBuf(), 0,
                                checkBuffer, 0, 0xC);
                        byte[] buf = new byte[checkImageBufferSize - 0xC];
                        // The copy length is what the stream actually returned, so a short read
                        // leaves zeros that still count toward readSize.
                        System.arraycopy(buf, 0, checkBuffer, 0xC,
                                mCurBinInputStream.read(buf, buf.length));
                        // The tracked image size grows by 12 so the header bytes are counted as
                        // part of the transfer.
                        getImageProgress().addImageSizeInBytes(0xC);
                        getImageProgress().setBytesSent(0x00);
                        readSize = checkImageBufferSize;
                    } else if (mImageUpdateOffset == 0x0C) {
                        // At offset 0x0C the header is treated as already delivered, and the block
                        // reads checkImageBufferSize - 12 data bytes.
                        readSize = mCurBinInputStream.read(checkBuffer, checkImageBufferSize - 0xC);
                        getImageProgress().setBytesSent(0x00);
                    } else {
                        int readBufferSize = Math.min(mBufferCheckSize, mCurBinInputStream.remainSizeInBytes());
                        readSize = mCurBinInputStream.read(checkBuffer, readBufferSize);
                    }

                    ZLogger.v(DBG, String.format(Locale.US, "checkImageBufferSize=%d", readSize));
                    // Clamps the block to the bytes the progress tracker still expects.
                    if (getImageProgress().getRemainSizeInBytes() < readSize) {
                        // only read some bytes
                        readSize = getImageProgress().getRemainSizeInBytes();
                        ZLogger.i(DBG, "File in the middle, only read some, " +
                                " checkImageBufferSize: " + readSize);
                    }

                    if (readSize != checkImageBufferSize) {
                        ZLogger.i(DBG, "Reach the bottom of the image: " + readSize);
                    }

                } catch (IOException e) {
                    // Error while reading file.
                    throw new DfuException("Error while reading file", 257);
                }
                ZLogger.v(getImageProgress().toString());

                // check end of file
                if (readSize <= 0) {
                    if (getImageProgress().isFileSendOver()) {
                        ZLogger.i("image file has already been send over");
                        break;
                    } else {
                        // Error while reading file.
                        ZLogger.e("Error while reading file with size: " + readSize);
                        throw new DfuException("Error while reading file", 257);
                    }
                }

                // write file
                int sendSize = 0;
                // Splits the block into MTU-sized packets. With readSize 500 and MTU 200 the
                // packets are 200, 200 and 100 bytes.
                while (sendSize < readSize) {
                    int bufferSize = Math.min(sendBufferSize, readSize - sendSize);
                    System.arraycopy(checkBuffer, sendSize, sendBuffer, 0, bufferSize);

                    if (getDeviceInfo().isAesEncryptEnabled()) {
                        int leftSize = bufferSize;
                        int currentSize = 0;
                        // Encrypts whole 16-byte blocks of each packet; a tail shorter than 16
                        // bytes is sent plain, and AES mode 0 stops after the first block.
                        while (leftSize > 0) {
                            int encryptSize = Math.min(leftSize, 16);
                            if (encryptSize < 16) {
                                // no need encryt
                                ZLogger.d("encryptSize < 16, no need to encrypt:" + encryptSize);
                                break;
                            }
                            byte[] encryptedData = mAesEncryptor.aesEncrypt(sendBuffer, currentSize, 16);
                            System.arraycopy(encryptedData, 0, sendBuffer, currentSize, 16);
                            // The ciphertext is also written back into checkBuffer, because the
                            // CRC in checkBuffer must cover the bytes the device actually
                            // received. sendSize still holds the packet's start here, as it is
                            // advanced only after this loop.
                            System.arraycopy(encryptedData, 0, checkBuffer, currentSize + sendSize, 16);
                            leftSize -= 16;
                            currentSize += 16;

                            if (getDeviceInfo().getAesEncryptMode() == 0) {
                                break;
                            }
                        }
                    }
                    sendSize += bufferSize;

                    // Progress counts only packets that were sent successfully, but
                    // afterPacketSent runs for every packet.
                    boolean isSuccess = sendPacket((short) 0x0603,
                            sendBuffer, bufferSize);
                    if (isSuccess) {
                        getImageProgress().addBytesSent(bufferSize);
                        updateProgress();
                    }
                    afterPacketSent();
                }

                // buffer check on
                allDataAreSuccessSent = checkBuffer(checkBuffer, readSize);
                if (!allDataAreSuccessSent) {
                    remoteReportPageNumber += 1;
                } else {
                    remoteReportPageNumber = 0;
                }
                if (remoteReportPageNumber >= 3) {
                    ZLogger.e("Error while buffer check, reach max try times: "
                            + remoteReportPageNumber + ", MAX_BUFFER_CHECK_RETRANS_TIME: 3");
                    throw new DfuException("Error while buffer check", 275);
                }
            } while (!allDataAreSuccessSent);
        }
    }

    /**
     * Sends the block size and a checksum of its first size bytes, then reads the device's
     * verdict. On status 1 it stores the device's new offset and returns true; on 5, 6 or 7 it
     * returns false and leaves the offset unchanged.
     */
    public final boolean checkBuffer(byte[] checkBuffer, int size) throws DfuException {
        short crcValue = calculateChecksum(checkBuffer, size);
        // buffer check
        ZLogger.v(DBG, String.format("<< CMD_OTA_BUFFER_CHECK(0x%04X)",
                (short) 0x0608));
        // Size and CRC are each sent as two little-endian bytes.
        sendCommand((short) 0x0608, new byte[]{(byte) (size & 0xFF), (byte) (size >> 8 & 0xFF),
                (byte) (crcValue & 0xFF), (byte) (crcValue >> 8 & 0xFF)});
        ZLogger.v(DBG, String.format("... waiting EVENT_OTA_BUFFER_CHECK(0x%04X)response",
                (short) 0x0606));
        byte[] checkResult = receiveNotification();
        // The reply is indexed directly, so an empty notification raises an index exception
        // instead of a DfuException.
        byte status = checkResult[0];
        switch (status) {
            case 1:
                // success
                break;
            case 5:
            case 6:
            case 7:
                ZLogger.w(String.format("buffer check failed, status=0x%02X ",
                        status));
                return false;
            case 8:
                // Status 8 becomes error 0x200 | 8 = 0x208 (520).
                throw new DfuException("DFU_STATUS_FLASH_ERASE_ERROR",
                        (0x200 | status));
            default:
                // Device returned Invalid response.
                throw new DfuException("ERROR_OPCODE_RESPONSE_NOT_SUPPORTED",
                        766);
        }

        ByteBuffer buffer = ByteBuffer.wrap(checkResult);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // After a success, bytes 1..4 of the reply, little-endian, become the offset that
        // updateImageWithBufferCheck compares against local progress.
        mImageUpdateOffset = buffer.getInt(1);
        ZLogger.d(DBG, String.format(Locale.US,
                "mImageUpdateOffset=0x%08X(%d)", mImageUpdateOffset, mImageUpdateOffset));
        return true;
    }

    /**
     * Reports an error once for the whole run. Once mAborted is set, every later report becomes
     * 4128 and later abort checks throw.
     */
    public final void reportError(int errorCode, boolean resetFirst) {
        if (mAborted) {
            errorCode = 4128;
        }

        // Only errors other than 4128 move the state to 260, so an abort is not reported through
        // state 260.
        if (errorCode != 4128) {
            this.setState(260, true);
        }
        ZLogger.d(DBG, String.format("error = 0x%04X", errorCode));

        if (resetFirst) {
            resetRemoteSystem();
        }
        // Scanning is stopped on every error.
        mScanner.scanDevice(false);
        // The transport is released only when error action 1 is enabled; otherwise the connection
        // stays up.
        if (getConfig().isErrorActionEnabled(1)) {
            terminateConnection(errorCode);
        }

        closeInputStream((InputStream) mCurBinInputStream);

        if (mThreadCallback != null) {
            mThreadCallback.onError(errorCode);
        }
        mAborted = true;

    }

    /**
     * Asks the device to reset. Returns sendCommand's result, or false when it throws; the
     * exception is swallowed and mErrorState cleared, so a failed reset does not leave an error
     * behind.
     */
    public final boolean resetRemoteSystem() {
        try {
            ZLogger.d(DBG, String.format("<< CMD_OTA_RESET (0x%04X)",
                    (short) 0x0605));
            return sendCommand((short) 0x0605, null);
        } catch (DfuException e) {
            ZLogger.e(String.format("Send OPCODE_DFU_RESET_SYSTEM failed, ignore it, "
                    + "errorcode= 0x%04X", e.getErrorNumber()));
            mErrorState = 0;
        }
        return false;
    }

    /**
     * Disconnects if needed, then always releases the transport. errorState is only logged.
     */
    public final void terminateConnection(int errorState) {
        if (mConnectionState != 0 && mConnectionState != 1280) {
            ZLogger.i(DBG, "is connected, with connect state: " + mConnectionState + ", do disconnect");
            disconnectIfConnected();
        }
        releaseTransport();
        ZLogger.d(DBG, String.format("terminateConnection, error = 0x%04X", errorState));
    }

    public final void disconnectIfConnected() {
        // States 0 and 1280 both count as disconnected and skip the transport call.
        if (mConnectionState != 0 && mConnectionState != 1280) {
            getTransportLayer().disconnect();
            closeConnection();
        } else {
            ZLogger.d(DBG, "already disconnect");
        }
    }

    /**
     * Transport layer callback
     */
    public TransportLayerCallback transportCallback = new TransportLayerCallback() {

        // Turns transport state changes into process states and wakes every thread waiting on the
        // connection, read or ack locks. States other than 512 and 0 return without waking anyone.
        @Override
        public void onConnectionStateChanged(BluetoothDevice device, boolean success, int newState) {
            super.onConnectionStateChanged(device, success, newState);

            if (newState == 512) {
                OtaProcessor.this.setProcessState(514);
            } else if (newState == 0) {
                // A disconnect while state 521, set by uploadCurrentImage, is in force records
                // error 2048 before the waiters are woken.
                if (mProcessState == 521) {
                    mErrorState = 2048;
                    ZLogger.i(DBG, "disconnect in OTA process, mErrorState: " + mErrorState);
                }
                OtaProcessor.this.setProcessState(0);
                // Wakes sendCommandAndWait with no reply, so it fails: with error 2048 if set
                // above, otherwise with the 261 timeout.
                synchronized (mCharacteristicReadCalledLock) {
                    // callback without read called
                    mCharacteristicReadCalled = false;
                    mCharacteristicReadCalledLock.notifyAll();
                }
            } else {
                return;
            }

            synchronized (mConnectionLock) {
                mConnectionCallbackReceived = true;
                mConnectionLock.notifyAll();
            }

            synchronized (mAckLock) {
                // Acks are also released so a sender waiting for one does not sit out its full
                // timeout after a disconnect.
                mAckReceived = true;
                mAckLock.notifyAll();
            }
        }

        @Override
        public void onDataReceive(TransportLayerPacket packet) {
            super.onDataReceive(packet);
            // Exceptions from parsing are logged and dropped so the transport's thread keeps
            // running.
            try {
                handleEventPacket(packet);
            } catch (Exception e) {
                ZLogger.e(e.toString());
            }
        }

        @Override
        public void onError(int errCode) {
            super.onError(errCode);
        }

        @Override
        public void onAckReceive(AckPacket ackPacket) {
            super.onAckReceive(ackPacket);
            handleAckPacket(ackPacket);
        }
    };

    /**
     * Handles an event packet from the transport layer based on its opcode.
     */
    public final void handleEventPacket(TransportLayerPacket pkt) {
        // Events 0x0600, 0x0601, 0x0608 and 0x0609 answer sendCommandAndWait, and only when
        // registered as pending; other known events go to the notification fields.
        int opcode = pkt.getOpcode();
        pkt.getPayload();
        byte[] params = pkt.getParameters();
        switch (opcode) {
            case 0x0600:
            case 0x0601:
            case 0x0608:
            case 0x0609:
                short key = (short) (opcode & 0xFFFF);
                if (mPendingEventOpcodes.contains(key)) {
                    mPendingEventOpcodes.remove(key);
                    // The reply is stored before the waiter is woken, so sendCommandAndWait always
                    // returns the parameters of the event that woke it.
                    mReadValue = params;
                    synchronized (mCharacteristicReadCalledLock) {
                        mCharacteristicReadCalled = true;
                        mCharacteristicReadCalledLock.notifyAll();
                    }
                } else {
                    // An event nobody is waiting for is dropped and does not wake anyone.
                    ZLogger.w(String.format("not expect event: 0x%04X", key));
                    break;
                }
                break;
            case 0x0602:
            case 0x0604:
            case 0x0605:
            case 0x0606:
            case 0x0607:
            case 0x060B:
                synchronized (mNotificationLock) {
                    mNotificationValue = params;
                    mNotificationReceived = true;
                    mNotificationLock.notifyAll();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Records the ack and wakes the matching waiter. For CMD_OTA_GET_DEVICE_INFO, status 1 or 2
     * ends the pending read with error 281.
     */
    public final void handleAckPacket(AckPacket ackPacket) {
        int ackId = ackPacket.getToAckId();
        short key = (short) (ackId & 0xFFFF);
        byte status = ackPacket.getStatus();
        // Acks are stored only for ids already present in mAckPacketMap.
        if (mAckPacketMap.containsKey(key)) {
            mAckPacketMap.put(key, ackPacket);
        }

        switch (ackId) {
            case 0x0600:
                ZLogger.v("ACK-CMD_OTA_GET_DEVICE_INFO");
                // Any status other than 1 or 2 is left alone, and the event reply is still
                // awaited.
                if ((status != 2) && (status != 1)) {
                    break;
                }
                ZLogger.w("CMD_OTA_GET_DEVICE_INFO not support");
                mErrorState = 281;
                // With mErrorState set to 281, the woken sendCommandAndWait throws 281 instead of
                // returning the null value.
                mReadValue = null;
                mPendingEventOpcodes.remove((short) 0x0600);
                synchronized (mCharacteristicReadCalledLock) {
                    // callback without read called
                    mCharacteristicReadCalled = true;
                    mCharacteristicReadCalledLock.notifyAll();
                }
                break;
            case 0x0602:
            case 0x0603:
            case 0x0604:
            case 0x0605:
            case 0x0606:
            case 0x0607:
            case 0x0608:
            case 0x0609:

                // Any nonzero status marks the ack as an error before the waiter on mAckLock is
                // woken.
                if (ackPacket.getStatus() == 0) {
                    mAckError = false;
                } else {
                    mAckError = true;
                }
                synchronized (mAckLock) {
                    mAckReceived = true;
                    mAckLock.notifyAll();
                }
                break;
            default:
                break;
        }

    }


}
