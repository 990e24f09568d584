/*
 * Drives a firmware update of a Bluetooth LE device over GATT on a worker thread. run calls
 * prepareTask and then runUpdateLoop, which handles one image file per pass: it connects (scanning
 * for the device and switching it into update mode when needed), reads device information, sends
 * the image through the DFU data characteristic and asks the device to validate it over the
 * control point. The anonymous gattCallback turns GATT callbacks into shared fields such as
 * errorState, connectionState, notifyValue and readValue plus done flags, and wakes the worker
 * through gattLock, notifyLock, readLock, writeLock or resumeTask. Each control-point command is
 * written with sendCommand and its reply awaited with readNotification, so commands go out one at
 * a time from the worker thread. Failures travel as DfuException codes up to runUpdateLoop, which
 * passes them to handleError.
 */
package com.realsil.sdk.dfu.gatt;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.realsil.sdk.core.bluetooth.BluetoothUuid;
import com.realsil.sdk.core.bluetooth.GlobalGatt;
import com.realsil.sdk.core.bluetooth.impl.BluetoothGattImpl;
import com.realsil.sdk.core.bluetooth.scanner.ScannerParams;
import com.realsil.sdk.core.bluetooth.scanner.compat.CompatScanFilter;
import com.realsil.sdk.core.logger.ZLogger;
import com.realsil.sdk.core.utility.DataConverter;
import com.realsil.sdk.dfu.DfuConstants;
import com.realsil.sdk.dfu.DfuException;
import com.realsil.sdk.dfu.base.BaseGattDfuTask;
import com.realsil.sdk.dfu.base.GattUuids;
import com.realsil.sdk.dfu.crc.Crc16;
import com.realsil.sdk.dfu.image.BaseBinInputStream;
import com.realsil.sdk.dfu.internal.base.DfuThreadCallback;
import com.realsil.sdk.dfu.model.DfuConfig;
import com.realsil.sdk.dfu.model.OtaDeviceInfo;
import com.realsil.sdk.dfu.utils.AddressUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class GattDfuTask extends BaseGattDfuTask {
    /**
     * Default UUIDs. Both initialize and onServicesDiscovered replace these four with values
     * parsed from DfuConfig. If one string cannot be parsed, the exception is only logged and the
     * assignments after it in that block are skipped, so those fields keep their earlier values.
     */
    public UUID otaServiceUuid = GattUuids.OTA_SERVICE_UUID;

    public UUID dfuServiceUuid = DfuUuids.DFU_SERVICE_UUID;
    /**
     * Characteristic for DFU data packets
     */
    public UUID dfuDataUuid = DfuUuids.DFU_DATA_UUID;
    /**
     * Characteristic for DFU control point
     */
    public UUID dfuControlPointUuid = DfuUuids.DFU_CONTROL_POINT_UUID;

    /**
     * PnP ID characteristic of the standard Device Information service, set by
     * initDeviceInfoCharacteristics. It stays null when that service or characteristic is absent.
     */
    public BluetoothGattCharacteristic pnpIdCharacteristic;
    /**
     * DFU service
     */
    public BluetoothGattService dfuService;
    /**
     * Characteristic for accepting the firmware image
     */
    public BluetoothGattCharacteristic dfuControlPointCharacteristic;
    /**
     * Characteristic for transferring the firmware image
     */
    public BluetoothGattCharacteristic dfuDataCharacteristic;
    /**
     * Ota services
     */
    public BluetoothGattService otaService;
    /**
     * Characteristic for Ota Enter Mode
     */
    public BluetoothGattCharacteristic otaEnterModeCharacteristic;
    /**
     * Characteristic for Ota get remote mac address
     */
    public BluetoothGattCharacteristic otaMacAddrCharacteristic;
    /**
     * Characteristic for app version
     */
    public BluetoothGattCharacteristic appVersionCharacteristic;
    /**
     * Characteristic for patch version
     */
    public BluetoothGattCharacteristic patchVersionCharacteristic;
    /**
     * Characteristic for patch extension version
     */
    public BluetoothGattCharacteristic patchExtensionVersionCharacteristic;
    /**
     * Characteristic for get device info
     */
    public BluetoothGattCharacteristic deviceInfoCharacteristic;
    /**
     * Characteristics for image versions
     */
    public List<BluetoothGattCharacteristic> imageVersionCharacteristics;

    /**
     * Gatt Callback handles all GATT operations
     */
    public final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        /**
         * Process notification
         */
        public final synchronized void processNotification(final byte[] value) {
            // Only payloads of at least two bytes are parsed: byte 0 is the response type and byte
            // 1 the opcode being answered. Payloads whose type is not 0x10 are dropped without
            // waking anyone, so a thread waiting in readNotification then runs into its timeout.
            if (value != null
                    && value.length >= 2) {
                final int responseType = value[0] & 0xFF;
                final int requestOpCode = value[1] & 0xFF;
                ZLogger.v(logEnabled, String.format("responseType = %02X , requestOpCode = %02X", responseType, requestOpCode));

                if (responseType == 0x10) {
                    switch (requestOpCode) {
                        case 0x08:
                            // Opcode 0x08 carries the remote busy flag in byte 2, and a two-byte
                            // payload counts as not busy. It only updates remoteBusy under
                            // busyLock and leaves notifyValue alone, so it never completes a
                            // pending readNotification.
                            byte busyMode = 0x00;
                            if (value.length >= 3) {
                                busyMode = value[2];
                            }
                            ZLogger.d("remote state changed, busyMode=" + busyMode);
                            synchronized (busyLock) {
                                remoteBusy = (busyMode == 0x01);
                                busyLock.notifyAll();
                            }
                            break;
                        // Opcode 0x07 answers updateConnectionParameters. It is stored like any
                        // other reply so that method's readResponse returns instead of timing out.
                        case 0x07:
                            synchronized (notifyLock) {
                                ZLogger.i("ignore connection parameters notification");
                                notifyValue = value;
                                notifyFlag = true;
                                notifyLock.notifyAll();
                            }
                            break;
                        default:
                            // Every other 0x10 response is published as the reply to the command
                            // in flight. notifyValue holds the raw payload, and notifyFlag tells
                            // readNotification that its wait ended because a notification arrived
                            // and not because of a timeout.
                            synchronized (notifyLock) {
                                notifyValue = value;
                                notifyFlag = true;
                                notifyLock.notifyAll();
                                break;
                            }
                    }
                }
            } else {
                ZLogger.w("notification data invalid");
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, final int status,
                                            final int newState) {
            // errorState values from this callback are the GATT status OR 0x800; for example,
            // status 8 becomes 0x808. connectWithRetry masks that bit off again so it can
            // recognise status 133.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    if (aborted) {
                        ZLogger.w("task already aborted, ignore");
                        return;
                    }
                    // still connecting: refresh the cache and discover services
                    if (connectionState == 256) {
                        // If discoverServices is accepted, the method returns without signalling
                        // gattLock, so connectDevice keeps waiting until onServicesDiscovered
                        // signals. If it is refused, control falls through to the signal below,
                        // and connectDevice reports 264 because connectionState never reached 514.
                        BluetoothGattImpl.refresh(gatt);
                        if (gatt.discoverServices()) {
                            return;
                        }
                    }
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    // A drop while processState is 521, the state updateImage sets before
                    // transferring, is stored as status OR 0x800 even though the status itself is
                    // success. Clearing the connection state also makes readNotification skip its
                    // wait.
                    if (processState == 521) {
                        errorState = status | 0x800;
                        ZLogger.d(logEnabled, "disconnect in OTA process, mErrorState: " + errorState);
                    }
                    setConnectionState(0);
                }
            } else {
                // Any status other than success is recorded as an error, whatever the new state
                // is. The connection state is cleared only when the link is actually down.
                if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    setConnectionState(0);
                }
                errorState = status | 0x800;
            }

            // Wakes connectDevice, which waits on gattLock for up to 32 s. callbackDone lets it
            // tell a real callback from a timeout.
            synchronized (gattLock) {
                callbackDone = true;
                gattLock.notifyAll();
            }
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            // Ignored after an abort. gattLock is then not signalled, so connectDevice ends its
            // wait by timeout and reports 260.
            if (aborted) {
                ZLogger.w("task already aborted, ignore");
                return;
            }
            if (status == BluetoothGatt.GATT_SUCCESS) {
                try {
                    // The UUIDs are read from the configuration again before each lookup, so a
                    // configuration changed between connections applies to this discovery.
                    otaServiceUuid = UUID.fromString(dfuConfig().getOtaServiceUuid());
                    dfuServiceUuid = UUID.fromString(dfuConfig().getDfuServiceUuid());
                    dfuDataUuid = UUID.fromString(dfuConfig().getDfuDataUuid());
                    dfuControlPointUuid = UUID.fromString(dfuConfig().getDfuControlPointUuid());
                } catch (Exception e) {
                    e.printStackTrace();
                    ZLogger.e(e.toString());
                }

                // The return codes of the three init methods are not checked here. A missing
                // service only leaves fields null, and beforeUpdateImage reports it later through
                // checkOtaCharacteristics or checkDfuCharacteristics. Setting connectionState to
                // 514 is what connectDevice treats as a usable connection.
                initOtaCharacteristics(gatt);
                initDfuCharacteristics(gatt);
                initDeviceInfoCharacteristics(gatt);
                setConnectionState(514);
            } else {
                errorState = status | 0x800;
            }
            synchronized (gattLock) {
                callbackDone = true;
                gattLock.notifyAll();
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            // The payload per write is the negotiated MTU minus the 3-byte ATT header; for
            // example, an MTU of 256 gives a maxPacketSize of 253. The new size is adopted only
            // when DfuConfig enables MTU updates.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                ZLogger.v("mtu=" + mtu);
                if (dfuConfig().isMtuUpdateEnabled()) {
                    maxPacketSize = mtu - 3;
                    if (logEnabled) {
                        ZLogger.d("onMtuChanged MAX_PACKET_SIZE: " + maxPacketSize);
                    }
                }
            }
            // mtuDone is set and the task resumed even when the request failed, so whatever waits
            // for this callback is released in every case.
            mtuDone = true;
            resumeTask();
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor,
                                      int status) {
            // Only a successful write to the Client Characteristic Configuration descriptor marks
            // notifications as enabled. A failed write is stored as status OR 0x400; for example,
            // 0x85 becomes 0x485.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (GattUuids.CLIENT_CHARACTERISTIC_CONFIG.equals(descriptor.getUuid())) {
                    descriptorWritten = true;
                }
            } else {
                errorState = status | 0x400;
            }
            resumeTask();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            processNotification(characteristic.getValue());
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, int status) {
            // readValue is replaced only on success. On failure it keeps its previous content and
            // errorState carries status OR 0x400. readDone and readLock wake the reader in both
            // cases.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                readValue = characteristic.getValue();
            } else {
                errorState = status | 0x400;
                ZLogger.e(String.format(Locale.US, "read Characteristic error:0x%04X", errorState));
            }
            synchronized (readLock) {
                readDone = true;
                readLock.notifyAll();
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic, int status) {
            // For the data characteristic, success and GATT_CONNECTION_CONGESTED are handled
            // alike: writeDone is cleared, the written bytes are added to progress and sendPacket
            // is called. A plain GATT_FAILURE sets writeDone and counts nothing. Writes to other
            // characteristics with these statuses only wake the writer.
            byte[] value = characteristic.getValue();
            if (status == BluetoothGatt.GATT_SUCCESS) {
                writeDone = false;
                if (dfuDataUuid != null && dfuDataUuid.equals(characteristic.getUuid())) {
                    if (value != null) {
                        progressInfo().addBytesSent(value.length);
                        sendPacket();
                    } else {
                        ZLogger.w("characteristic'value is null, exception");
                    }
                }
            } else if (status == BluetoothGatt.GATT_FAILURE || status == BluetoothGatt.GATT_CONNECTION_CONGESTED) {
                if (dfuDataUuid != null && dfuDataUuid.equals(characteristic.getUuid())) {
                    if (status == BluetoothGatt.GATT_CONNECTION_CONGESTED) {
                        writeDone = false;

                        if (value != null) {
                            progressInfo().addBytesSent(value.length);
                            sendPacket();
                        } else {
                            ZLogger.w("characteristic'value is null, exception");
                        }
                    } else {
                        // A data write that fails with GATT_FAILURE leaves the byte count
                        // unchanged and sets writeDone, unlike the success and congestion paths,
                        // which clear it.
                        writeDone = true;
                        ZLogger.d(logEnabled, "write image packet error, status=" + status + ", please retry.");
                    }
                }
            } else {
                // Any other status, on any characteristic, becomes errorState = status OR 0x400;
                // for example, status 0x0D becomes 0x40D.
                errorState = status | 0x400;
                ZLogger.w(String.format("Characteristic write error: 0x%04X", errorState));
            }
            // writeNotified is raised for every outcome, so the thread blocked on a write is
            // released whatever the status.
            synchronized (writeLock) {
                writeNotified = true;
                writeLock.notifyAll();
            }
        }
    };

    public GattDfuTask(Context context, DfuConfig dfuConfig, DfuThreadCallback callback) {
        super(context, dfuConfig, callback);
    }

    @Override
    public void initialize() {
        // Runs the base initialisation, then parses the four UUIDs from the configuration.
        // initDone is set even when parsing failed.
        super.initialize();
        try {
            otaServiceUuid = UUID.fromString(dfuConfig().getOtaServiceUuid());
            dfuServiceUuid = UUID.fromString(dfuConfig().getDfuServiceUuid());
            dfuDataUuid = UUID.fromString(dfuConfig().getDfuDataUuid());
            dfuControlPointUuid = UUID.fromString(dfuConfig().getDfuControlPointUuid());
        } catch (Exception e) {
            e.printStackTrace();
            ZLogger.e(e.toString());
        }
        initDone = true;
    }

    @Override
    public void run() {
        super.run();
        try {
            setName("GattDfuTaskX0000");
            ZLogger.i("GattDfuTaskX0000 running.");
            // A nonzero code from prepareTask is reported through handleError, and the loop is
            // never entered.
            int errorCode = prepareTask();
            if (errorCode != 0) {
                reportError(errorCode);
                return;
            }

            //Let's start a loop allowing us to update the other images if there are more of them
            runUpdateLoop();

            // Reached after runUpdateLoop returns, whether it finished or stopped on a reported
            // error.
            releaseStream((InputStream) imageStream);
        } catch (Exception e) {
            e.printStackTrace();
            ZLogger.e(e.toString());
            // Any unexpected exception is reported as error code 0.
            reportError(0);
        }

        ZLogger.d(logEnabled, "GattDfuTaskX0000 stopped");
        // The final state depends on whether processState is 525 at this point: 525 turns into
        // 259, and any other state into 261 through the two-argument overload.
        if (processState == 525) {
            setProcessState(259);
        } else {
            setProcessState(261, false);
        }
    }

    public final boolean runUpdateLoop() {
        // deviceAddress starts as the scanned address, and scanEnabled is false only in otaMode 0.
        // In that mode the first pass of beforeUpdateImage therefore connects normally and sends
        // the enter-mode command before scanning.
        setProcessState(514);
        deviceAddress = scanAddress;
        scanEnabled = otaMode != 0;
        boolean finished = false;

        // One pass per image file: connect and prepare, transfer, then use the update mechanism to
        // decide whether the device must be reset or found again before the next image. A false
        // result from either step ends the loop, and the error has already been reported by then.
        do {
            if (!isRunning()) {
                handleError(4128, true);
                return false;
            }

            try {
                if (!beforeUpdateImage()) {
                    return false;
                }

                if (!updateImage()) {
                    return false;
                }
                // totalBytesSent adds up the bytes of every image sent since the last reset. It
                // becomes the active image size once the last file is done.
                totalBytesSent += progressInfo().getBytesSent();

                if (progressInfo().isLastImageFile()) {
                    // no pending image is waiting for upgrading
                    ZLogger.d("no pendding image file to upload.");
                    progressInfo().setActiveImageSize(totalBytesSent);

                    // If activateAfterUpdate is set, the images are activated now with the
                    // single-byte 0x04 command and the state becomes 258. Otherwise the task ends
                    // in state 523 without activating.
                    if (!activateAfterUpdate) {
                        setProcessState(523);
                    } else {
                        sendImageReset();
                        setProcessState(258);
                    }
                    finished = true;
                } else {
                    ZLogger.v("has pendding image file to upload");
                    // Update mechanism 1 activates after every image: the byte total restarts at
                    // zero, and the next pass returns to scanAddress with the same scan choice as
                    // the first pass. In otaMode 18 the environment is marked unprepared, so
                    // device info is read again.
                    if (deviceInfo().getUpdateMechanism() == 1) {
                        deviceAddress = scanAddress;
                        scanEnabled = otaMode != 0;
                        totalBytesSent = 0;
                        if (otaMode == 18) {
                            otaEnvironmentPrepared = false;
                        }

                        sendImageReset();
                        resetForNextImage();
                    } else if (deviceInfo().getUpdateMechanism() == 3
                            && nextImageStream != null) {
                        // Mechanism 3 collects images in a temporary area of otaTempBufferSize ×
                        // 4096 bytes. Only when a next image stream exists is it compared with the
                        // bytes already sent.
                        ZLogger.v(String.format(Locale.US, "nextBinSize=%d, mBytesSentBuffer=%d, otaTempBufferSize=%d",
                                nextImageStream.remainSizeInBytes(), totalBytesSent, deviceInfo().otaTempBufferSize * 4096));

                        // the next image does not fit into the remaining temp buffer
                        if (nextImageStream.remainSizeInBytes() + totalBytesSent
                                > deviceInfo().otaTempBufferSize * 4096) {
                            // Example: an otaTempBufferSize of 64 gives 262144 bytes. With 100000
                            // bytes sent and 200000 left in the next image, 300000 exceeds it, so
                            // bank 1 is activated and the next pass reconnects with scanning
                            // enabled. If the image fits, no activation or reset happens before
                            // the next pass.
                            ZLogger.i("make device to enter the ota advertiser mode, and let the app continue update image");

                            // In otaMode 0 the address is cleared, so beforeUpdateImage scans by
                            // manufacturer data instead of connecting to a known address.
                            if (otaMode == 0) {
                                deviceAddress = null;
                            }

                            scanEnabled = true;
                            totalBytesSent = 0;
                            if (otaMode == 18) {
                                otaEnvironmentPrepared = false;
                            }

                            activateImage((byte) 1);
                            resetForNextImage();
                        }
                    }
                }
            } catch (DfuException e) {
                // Error codes are handled differently. 4128, which the abort checks throw, is
                // reported with a device reset. 4097 and 265 are reported without a reset. Any
                // other code first sends the reset command and, in otaMode 0, waits for the link
                // to drop before being reported.
                ZLogger.e(DfuConstants.parseOtaState(processState) + ", " + e.toString());
                int errorCode = e.getErrorNumber();
                if (errorCode == 4128) {
                    handleError(errorCode, true);
                    return finished;
                }
                if (errorCode != 4097 && errorCode != 265) {
                    resetSystem();

                    if (otaMode == 0) {
                        disconnectAndWait();
                    }

                    handleError(errorCode, false);
                    return finished;
                }
                handleError(errorCode, false);
                return finished;
            }

            // A one-second pause follows every pass, the last one included, before the loop
            // condition is checked.
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException theEx) {
                theEx.printStackTrace();
            }
        } while (!finished);
        return finished;
    }

    public final boolean beforeUpdateImage() throws DfuException {
        // There are three ways to reach the image. In otaMode 0 with scanEnabled, the task scans
        // if needed and connects in update mode. In otaMode 0 without it, the task connects
        // normally, sends the enter-mode command, scans and connects again. In any other mode it
        // connects straight to deviceAddress.
        if (otaMode == 0) {
            if (scanEnabled) {
                // A scan happens only when no address is known, for example after mechanism 3
                // cleared it. It filters on manufacturer data and allows up to 31 s.
                if (TextUtils.isEmpty(deviceAddress)) {
                    List<CompatScanFilter> filters = new ArrayList<>();
                    // IC types 4 to 9 are matched by the MAC that prepareOtaEnvironment read from
                    // the device; every other type is matched by the bytes of scanAddress.
                    if (deviceInfo().icType != 5 && deviceInfo().icType != 9 && deviceInfo().icType != 4
                            && deviceInfo().icType != 6 && deviceInfo().icType != 7 && deviceInfo().icType != 8) {
                        filters.add(new CompatScanFilter.Builder()
                                .setManufacturerData(dfuConfig().getManufacturerId(), AddressUtils.toBytes(scanAddress)).build());
                    } else {
                        filters.add(new CompatScanFilter.Builder()
                                .setManufacturerData(dfuConfig().getManufacturerId(), deviceInfo().getDeviceMac()).build());
                    }
                    ScannerParams params = createScannerParams();
                    params.setScanFilters(filters);
                    scanDevice(params, 31000L);
                }
                connectOtaRemoteDevice(deviceAddress);
                // The environment (device info, versions and image streams) is prepared once.
                // Later passes only move on to the next image stream.
                if (!otaEnvironmentPrepared) {
                    prepareOtaEnvironment();
                } else {
                    loadNextImageStream();
                }
                // A null image stream after preparation is reported as 4097 and ends the loop
                // without throwing.
                if (imageStream == null) {
                    reportError(4097);
                    return false;
                }
            } else {
                connectRemoteDevice(deviceAddress);
                // This path needs the enter-mode characteristic. A missing OTA service throws 262,
                // and a missing enter-mode characteristic throws 263.
                int ret = checkOtaCharacteristics();
                if (ret != 0) {
                    throw new DfuException("load ota service failed", ret);
                }
                if (!otaEnvironmentPrepared) {
                    prepareOtaEnvironment();
                } else {
                    loadNextImageStream();
                }
                if (imageStream == null) {
                    reportError(4097);
                    return false;
                }
                // enterOtaMode closes the GATT client, so the device has to be found by scan and
                // connected again below. A false result is reported as 280.
                if (!enterOtaMode()) {
                    reportError(280);
                    return false;
                }
                // the device restarts in OTA mode, find it again
                List<CompatScanFilter> filters = new ArrayList<>();
                if (deviceInfo().icType != 5 && deviceInfo().icType != 9 && deviceInfo().icType != 4
                        && deviceInfo().icType != 6 && deviceInfo().icType != 7 && deviceInfo().icType != 8) {
                    filters.add(new CompatScanFilter.Builder()
                            .setManufacturerData(dfuConfig().getManufacturerId(), AddressUtils.toBytes(scanAddress)).build());
                } else {
                    filters.add(new CompatScanFilter.Builder()
                            .setManufacturerData(dfuConfig().getManufacturerId(), deviceInfo().getDeviceMac()).build());
                }
                ScannerParams params = createScannerParams();
                params.setScanFilters(filters);
                scanDevice(params, 31000L);
                connectOtaRemoteDevice(deviceAddress);
            }
            // Both otaMode 0 paths end connected to a device with the DFU service, and scanEnabled
            // stays true, so later images take the first branch.
            int ret = checkDfuCharacteristics();
            if (ret != 0) {
                throw new DfuException("load dfu service failed", ret);
            }
            scanEnabled = true;
        } else {
            // Modes other than 0 expect the DFU service to be present at deviceAddress right away;
            // its absence throws 262 or 263.
            connectRemoteDevice(deviceAddress);
            int ret = checkDfuCharacteristics();
            if (ret != 0) {
                throw new DfuException("load dfu service failed", ret);
            }
            if (!otaEnvironmentPrepared) {
                prepareOtaEnvironment();
            } else {
                loadNextImageStream();
            }
            if (imageStream == null) {
                reportError(4097);
                return false;
            }
        }
        return true;
    }

    public final boolean updateImage() throws DfuException {
        // An abort noticed here is reported with a device reset, and false is returned without
        // sending anything.
        if (!isRunning()) {
            handleError(4128, true);
            return false;
        }

        // With AES enabled, the key must pass checkAesKey. Otherwise 4113 is reported and nothing
        // is sent.
        if (deviceInfo().isAesEncryptEnabled() && !checkAesKey()) {
            reportError(4113);
            return false;
        }

        // 521 is the state under which onConnectionStateChange records an unexpected disconnect as
        // an error.
        setProcessState(521);

        ZLogger.d(String.format("mOtaWorkMode=%s, ICType=%s",
                DfuConstants.parseOtaMode(otaMode),
                DfuConstants.parseIcType(deviceInfo().icType)));

        if (logEnabled) {
            ZLogger.v(progressInfo().toString());
        }

        // Control-point notifications must be on before any command is sent, because every reply
        // below is read through readNotification.
        setNotification(bluetoothGatt, dfuControlPointCharacteristic, true);
        //start to negotiate the new mtu
        if (Build.VERSION.SDK_INT >= 23) {
            // Asks for an MTU of 256. onMtuChanged then sets maxPacketSize to the granted MTU
            // minus 3, if MTU updates are enabled.
            requestMtu(bluetoothGatt, 256);
        }
        // IC types up to 3 ask for the function version and, when it is supported, for the buffer
        // size. Newer types use buffer-check mode only when the device info enables it. A value of
        // 1 in mRemoteOtaFunctionInfo selects the transfer method with per-buffer checks below.
        if (deviceInfo().icType <= 3) {
            if (otaMode == 16 && dfuConfig().isConParamUpdateLatencyEnabled()) {
                try {
                    // getLatencyTimeout is taken as seconds here; for example, 5 gives a 5000 ms
                    // pause before the first command.
                    Thread.sleep(dfuConfig().getLatencyTimeout() * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            mRemoteOtaFunctionInfo = reportOtaFunctionVersion();
            ZLogger.v(logEnabled, "mRemoteOtaFunctionInfo=" + mRemoteOtaFunctionInfo);

            //re-set the max buffer size according target's report
            if (mRemoteOtaFunctionInfo == 1) {
                readCurrentBufferSize();
            }
        } else {
            ZLogger.d("isBufferCheckEnabled=" + deviceInfo().isBufferCheckEnabled());
            if (!deviceInfo().isBufferCheckEnabled()) {
                mRemoteOtaFunctionInfo = 0;
            } else {
                mRemoteOtaFunctionInfo = enableBufferCheckMode();
            }

            ZLogger.v(logEnabled, "mRemoteOtaFunctionInfo=" + mRemoteOtaFunctionInfo);
        }

        if (otaMode == 0) {
            // Only otaMode 0 asks the device for new connection parameters, and any problem with
            // the reply is ignored.
            updateConnectionParameters();
        }

        //DFU START
        progressInfo().start();
        // requestTargetImageInfo sets mImageUpdateOffset from the device's reply, which is what
        // lets a transfer resume part-way. With breakpoint resume disabled, the offset is forced
        // to 0 and the transfer starts over.
        requestTargetImageInfo(progressInfo().getCurImageId());
        if (!dfuConfig().isBreakpointResumeEnabled()) {
            mImageUpdateOffset = 0;
            ZLogger.d(String.format(Locale.US, "BreakpointResume disable: mImageUpdateOffset=0x%08X(%d)",
                    0, mImageUpdateOffset));
        }

        // if it is a new task, we are going to send the START INIT FLAG at the beginning
        if (mImageUpdateOffset == 0) {
            // startDfu sends the image header and throws unless the device replies with status 1.
            startDfu();
        }

        // the offset already covers the whole image (plus the 12-byte header)
        if (mImageUpdateOffset - 12 >= progressInfo().getImageSizeInBytes()) {
            // Example: a 1000-byte image with an offset of 1012 counts as fully sent, so no data
            // is written and only validation follows.
            ZLogger.d("Last send reach the bottom");
        } else if (deviceInfo().icType <= 3) {
            // For IC types up to 3 the device is told where to resume. otaMode 17 sends the offset
            // unchanged, while the other modes send 12 in place of an offset of 0.
            if (otaMode == 17) {
                resumeFromOffset(progressInfo().getCurImageId());
            } else {
                resumeFromOffsetWithDefault(progressInfo().getCurImageId());
            }

            if (mRemoteOtaFunctionInfo == 1) {
                updateImageWithBufferCheck(bluetoothGatt, dfuDataCharacteristic, imageStream);
            } else {
                updateImageOldFunction(bluetoothGatt, dfuDataCharacteristic, imageStream);
            }
        } else if (deviceInfo().icType != 4 && deviceInfo().icType != 6 && deviceInfo().icType != 7
                && deviceInfo().icType != 8 && deviceInfo().icType != 5 && deviceInfo().icType != 9) {
            // prepareImageOffset turns an offset of 0 into 12, sends the receive-image command and
            // reloads the stream if local progress disagrees with the device.
            prepareImageOffset(progressInfo().getCurImageId());
            if (mRemoteOtaFunctionInfo == 1) {
                updateImageWithCheckBufferForBeeUpdate(bluetoothGatt, dfuDataCharacteristic, imageStream);
            } else {
                uploadFirmwareImageForBeeUpdate(bluetoothGatt, dfuDataCharacteristic, imageStream);
            }
        } else {
            prepareImageOffset(progressInfo().getCurImageId());
            if (mRemoteOtaFunctionInfo == 1) {
                updateImageWithCheckBufferForBeeUpdate(bluetoothGatt, dfuDataCharacteristic, imageStream);
            } else {
                uploadFirmwareImageForBeeUpdate(bluetoothGatt, dfuDataCharacteristic, imageStream);
            }
        }

        // In otaMode 18 the id of each image sent is recorded under its file index.
        if (otaMode == 18) {
            imageIds[progressInfo().getCurrentFileIndex()] = imageStream.getImageId();
        }

        progressInfo().sendOver();

        // In otaMode 17 a 30 ms pause separates the last packet from the validation request.
        if (otaMode == 17) {
            try {
                Thread.sleep(30L);
            } catch (InterruptedException theEx) {
                theEx.printStackTrace();
            }
        }

        // Validation failures throw, so true is returned only for an image the device accepted.
        validateFirmwareImage(progressInfo().getCurImageId());
        return true;
    }

    @Override
    public boolean onActiveImageResult(boolean success) {
        // The base class decides first; false from it stops here without reconnecting.
        if (!super.onActiveImageResult(success)) {
            return false;
        }

        // Activation needs a usable connection. If connectionState is not 514, the device is
        // reconnected with the configured retry count, and failure is reported together with a
        // device reset.
        if (connectionState != 514) {
            ZLogger.d(logEnabled, "start to re-connect the RCU which going to active image, current state is: " + connectionState);
            int result = connectWithRetry(deviceAddress, dfuConfig().getRetransConnectTimes());
            if (result != 0) {
                ZLogger.e("Something error in OTA process, errorCode: " + result + "mProcessState" + processState);
                handleError(result, true);
                return false;
            }
        }

        // On success the images are activated with the single-byte 0x04 command. On failure the
        // device is reset, the link is dropped unless isDeviceReady says otherwise, and 274 is
        // reported.
        if (success) {
            try {
                sendImageReset();
                setProcessState(258);
            } catch (DfuException e) {
                e.printStackTrace();
                reportError(e.getErrCode());
            }
        } else {
            resetSystem();
            if (!isDeviceReady()) {
                disconnectAndWait();
            }

            handleError(274, false);
        }
        return true;
    }

    /**
     * Initialize Ota Characteristic
     *
     * @param gatt gatt
     */
    public final void initOtaCharacteristics(BluetoothGatt gatt) {
        // A missing service returns early and leaves every OTA characteristic field as it was. A
        // missing characteristic only leaves its own field null and is logged.
        otaService = gatt.getService(otaServiceUuid);
        if (otaService == null) {
            ZLogger.w("OTA_SERVICE not found: " + otaServiceUuid.toString());
            return;
        }
        ZLogger.d(logEnabled, "find OTA_SERVICE: " + otaServiceUuid.toString());

        otaEnterModeCharacteristic = otaService
                .getCharacteristic(OtaUuids.ENTER_OTA_MODE_UUID);

        if (otaEnterModeCharacteristic == null) {
            if (otaMode == 0) {
                ZLogger.w("OTA_CONTROL_ENTER_OTA_MODE_CHARACTERISTIC not found: " + OtaUuids.ENTER_OTA_MODE_UUID);
            }
        } else {
            if (logEnabled) {
                ZLogger.d("find OTA_CONTROL_ENTER_OTA_MODE_CHARACTERISTIC = " + OtaUuids.ENTER_OTA_MODE_UUID);
                ZLogger.d(BluetoothGattImpl.parseProperty2(otaEnterModeCharacteristic.getProperties()));
            }
        }

        if (otaEnterModeCharacteristic != null) {
            // The enter-mode command is written without a response.
            otaEnterModeCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        }

        otaMacAddrCharacteristic = otaService
                .getCharacteristic(OtaUuids.MAC_ADDR_UUID);

        if (otaMacAddrCharacteristic == null) {
            ZLogger.w("OTA_MAC_ADDR_CHARACTERISTIC_UUID not found:" + OtaUuids.MAC_ADDR_UUID);
        } else {
            if (logEnabled) {
                ZLogger.d("find OTA_MAC_ADDR_CHARACTERISTIC_UUID = " + OtaUuids.MAC_ADDR_UUID);
                ZLogger.d(BluetoothGattImpl.parseProperty2(otaMacAddrCharacteristic.getProperties()));
            }
        }

        patchVersionCharacteristic = otaService
                .getCharacteristic(OtaUuids.PATCH_VERSION_UUID);

        if (patchVersionCharacteristic == null) {
            ZLogger.d("OTA_READ_PATCH_CHARACTERISTIC_UUID not found:" + OtaUuids.PATCH_VERSION_UUID);
        } else {
            if (logEnabled) {
                ZLogger.d("find OTA_PATCH_VERSION_CHARACTERISTIC_UUID: " + OtaUuids.PATCH_VERSION_UUID.toString());
                ZLogger.d(BluetoothGattImpl.parseProperty2(patchVersionCharacteristic.getProperties()));
            }
        }

        appVersionCharacteristic = otaService.getCharacteristic(OtaUuids.APP_VERSION_UUID);

        if (appVersionCharacteristic == null) {
            ZLogger.w("OTA_READ_APP_CHARACTERISTIC_UUID not found: " + OtaUuids.APP_VERSION_UUID);
        } else {
            if (logEnabled) {
                ZLogger.d("find OTA_APP_VERSION_CHARACTERISTIC_UUID: " + OtaUuids.APP_VERSION_UUID.toString());
                ZLogger.d(BluetoothGattImpl.parseProperty2(appVersionCharacteristic.getProperties()));
            }
        }

        patchExtensionVersionCharacteristic = otaService
                .getCharacteristic(OtaUuids.PATCH_EXTENSION_VERSION_UUID);
        if (patchExtensionVersionCharacteristic == null) {
            ZLogger.w("OTA_PATCH_EXTENSION_VERSION_CHARACTERISTIC_UUID not found:" + OtaUuids.PATCH_EXTENSION_VERSION_UUID);
        } else {
            if (logEnabled) {
                ZLogger.d("find OTA_PATCH_EXTENSION_VERSION_CHARACTERISTIC_UUID: " + OtaUuids.PATCH_EXTENSION_VERSION_UUID.toString());
                ZLogger.d(BluetoothGattImpl.parseProperty2(patchExtensionVersionCharacteristic.getProperties()));
            }
        }

        deviceInfoCharacteristic = otaService
                .getCharacteristic(OtaUuids.DEVICE_INFO_UUID);
        if (deviceInfoCharacteristic == null) {
            ZLogger.w("OTA_DEVICE_INFO_CHARACTERISTIC_UUID not found:" + OtaUuids.DEVICE_INFO_UUID);
        } else {
            if (logEnabled) {
                ZLogger.d("find OTA_DEVICE_INFO_CHARACTERISTIC_UUID: " + OtaUuids.DEVICE_INFO_UUID);
                ZLogger.d(BluetoothGattImpl.parseProperty2(deviceInfoCharacteristic.getProperties()));
            }
        }

        // image version characteristics use consecutive short UUIDs from 0xFFE0
        imageVersionCharacteristics = new ArrayList<>();
        // Looks up short UUIDs 0xFFE0 to 0xFFEE, at most 15 characteristics, and stops at the
        // first gap. For example, a device with 0xFFE0 and 0xFFE2 but no 0xFFE1 yields a
        // one-element list. readDeviceVersions concatenates their values in this order.
        for (int i = 0xFFE0; i < 0xFFEF; i++) {
            UUID imageUuid = BluetoothUuid.fromShortValue(i);
            BluetoothGattCharacteristic imageVersion = otaService
                    .getCharacteristic(imageUuid);
            if (imageVersion == null) {
                ZLogger.w(logEnabled, "not found image version characteristic:" + imageUuid.toString());
                break;
            } else {
                ZLogger.d(logEnabled, "find image version characteristic: " + imageUuid.toString());
                ZLogger.d(BluetoothGattImpl.parseProperty2(imageVersion.getProperties()));
                imageVersionCharacteristics.add(imageVersion);
            }
        }
    }

    /**
     * initialize the Device information Characteristic
     */
    public final int initDeviceInfoCharacteristics(BluetoothGatt gatt) {
        // Returns 262 when the Device Information service is absent and 263 when it lacks the PnP
        // ID characteristic; onServicesDiscovered does not use the result.
        BluetoothGattService deviceInfoService = gatt.getService(GattUuids.DeviceInfoUuids.SERVICE_UUID);
        if (deviceInfoService == null) {
            ZLogger.w("DEVICE_INFORMATION_SERVICE not found:" + GattUuids.DeviceInfoUuids.SERVICE_UUID);
            return 262;
        } else {
            ZLogger.d(logEnabled, "find DEVICE_INFORMATION_SERVICE: " + GattUuids.DeviceInfoUuids.SERVICE_UUID.toString());

            pnpIdCharacteristic = deviceInfoService.getCharacteristic(GattUuids.DeviceInfoUuids.PNP_ID_UUID);
            if (pnpIdCharacteristic == null) {
                ZLogger.w("DIS_PNP_ID_CHARACTERISTIC not found:" + GattUuids.DeviceInfoUuids.PNP_ID_UUID);
                return 263;
            } else {
                ZLogger.d(logEnabled, "find DIS_PNP_ID_CHARACTERISTIC: " + GattUuids.DeviceInfoUuids.PNP_ID_UUID.toString());
            }
        }
        return 0;
    }

    /**
     * initialize the Dfu Characteristic
     */
    public final int initDfuCharacteristics(BluetoothGatt gatt) {
        // Uses the same codes: 262 for a missing service and 263 for a missing characteristic. The
        // data characteristic is not looked up when the control point is missing, so
        // dfuDataCharacteristic keeps its earlier value.
        dfuService = gatt.getService(dfuServiceUuid);
        if (dfuService == null) {
            ZLogger.w("DFU_SERVICE not found:" + dfuServiceUuid);
            return 262;
        } else {
            ZLogger.d(logEnabled, "find DFU_SERVICE: " + dfuServiceUuid.toString());

            dfuControlPointCharacteristic = dfuService.getCharacteristic(dfuControlPointUuid);
            if (dfuControlPointCharacteristic == null) {
                ZLogger.w("not found DFU_CONTROL_POINT_UUID: " + dfuControlPointUuid.toString());
                return 263;
            } else {
                ZLogger.d(logEnabled, "find DFU_CONTROL_POINT_UUID: " + dfuControlPointUuid.toString());
                // Control-point commands use acknowledged writes, while image data uses writes
                // without response.
                dfuControlPointCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                ZLogger.d(BluetoothGattImpl.parseProperty2(dfuControlPointCharacteristic.getProperties()));
            }

            dfuDataCharacteristic = dfuService.getCharacteristic(dfuDataUuid);
            if (dfuDataCharacteristic == null) {
                ZLogger.w("not found DFU_DATA_UUID: " + dfuDataUuid.toString());
                return 263;
            } else {
                ZLogger.d(logEnabled, "find DFU_DATA_UUID: " + dfuDataUuid.toString());
                dfuDataCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                ZLogger.d(BluetoothGattImpl.parseProperty2(dfuDataCharacteristic.getProperties()));
            }
        }
        return 0;
    }

    /**
     * Checks the fields left by the last service discovery. It returns 262 or 263 in the same way
     * as the init methods, and 0 only when all three exist.
     */
    public final int checkDfuCharacteristics() {
        if (dfuService == null) {
            ZLogger.w("DFU_SERVICE not found:" + dfuServiceUuid.toString());
            return 262;
        }
        if (dfuControlPointCharacteristic == null) {
            ZLogger.w("not found DFU_CONTROL_POINT_UUID : " + dfuControlPointUuid.toString());
            return 263;
        }
        ZLogger.v(logEnabled, "find DFU_CONTROL_POINT_UUID: " + dfuControlPointUuid.toString());
        if (dfuDataCharacteristic == null) {
            ZLogger.w("not found DFU_DATA_UUID :" + dfuDataUuid.toString());
            return 263;
        }
        ZLogger.v(logEnabled, "find DFU_DATA_UUID: " + dfuDataUuid.toString());
        return 0;
    }

    /**
     * Only the service and the enter-mode characteristic are required. The version, MAC and
     * device-info characteristics are optional.
     */
    public final int checkOtaCharacteristics() {
        if (otaService == null) {
            ZLogger.w("OTA SERVICE not found:" + otaServiceUuid.toString());
            return 262;
        }
        if (otaEnterModeCharacteristic == null) {
            ZLogger.w("not found OTA_CONTROL_ENTER_OTA_MODE_CHARACTERISTIC : " + OtaUuids.ENTER_OTA_MODE_UUID.toString());
            return 263;
        }
        return 0;
    }

    /**
     * Connects to the device and waits for the connection callback.
     */
    public final int connectDevice(final String address) {
        // State 256 is what makes onConnectionStateChange start service discovery. errorState and
        // callbackDone are cleared so that only callbacks from this attempt count.
        setConnectionState(256);
        errorState = 0;
        callbackDone = false;

        ZLogger.d(logEnabled, "Connecting to device..." + address);
        BluetoothGatt gatt = null;
        BluetoothDevice device;
        try {
            // An invalid address makes getRemoteDevice throw, and the device is then null. That
            // matters only when no GlobalGatt is set.
            device = bluetoothAdapter.getRemoteDevice(address);
        } catch (Exception e) {
            ZLogger.e(e.toString());
            device = null;
        }

        GlobalGatt globalGatt = this.globalGatt;
        if (globalGatt != null) {
            // The callback is unregistered before connecting, so repeated attempts do not register
            // it twice for the same address.
            globalGatt.unRegisterCallback(address, gattCallback);
            this.globalGatt.connect(address, gattCallback);

            gatt = this.globalGatt.getBluetoothGatt(address);
            bluetoothGatt = gatt;
            try {
                synchronized (gattLock) {
                    // The wait is skipped if a callback or error already arrived before the lock
                    // was taken. Otherwise it ends when a GATT callback signals or after 32 s.
                    if (!callbackDone && errorState == 0) {
                        ZLogger.d(logEnabled, "wait for connect gatt for 32000 ms");
                        gattLock.wait(32000L);
                    }
                }
            } catch (final InterruptedException theEx) {
                ZLogger.e("Sleeping interrupted : " + theEx.toString());
                errorState = 259;
            }
        } else if (device != null) {
            // Without a shared GlobalGatt, the task opens its own connection with autoConnect set
            // to false.
            gatt = device.connectGatt(context, false, gattCallback);
            bluetoothGatt = gatt;
            try {
                synchronized (gattLock) {
                    if (!callbackDone && errorState == 0) {
                        ZLogger.d(logEnabled, "wait for connect gatt for 32000 ms");
                        gattLock.wait(32000L);
                    }
                }
            } catch (final InterruptedException theEx) {
                ZLogger.e("Sleeping interrupted : " + theEx.toString());
                errorState = 259;
            }
        } else {
            ZLogger.w("device is null");
            bluetoothGatt = null;
        }

        // When no callback error was set, these rules apply. No callback at all gives 260, which
        // is also the result when the device could not be resolved. A callback that did not reach
        // state 514, such as a refused service discovery, gives 264.
        if (errorState == 0) {
            if (!callbackDone) {
                ZLogger.w("wait for connect, but can not connect with no callback");
                errorState = 260;
            } else if (gatt == null
                    || connectionState != 514) {
                ZLogger.w("connect with some error, please check. mConnectionState=" + connectionState);
                errorState = 264;
            }
        }

        if (errorState == 0) {
            ZLogger.v(logEnabled, "connected the device which going to upgrade");
        }

        return errorState;
    }

    /**
     * Calls connectDevice repeatedly while the task is running; after each failure it closes the
     * GATT client and waits 1.6 s. tryConnectTime counts failures, so a retryTimes of 2 allows up
     * to three attempts before the last error is returned. Leaving the loop because the task
     * stopped returns 4128.
     */
    public final int connectWithRetry(String address, int retryTimes) {
        int tryConnectTime = 0;
        int result;
        while (isRunning()) {
            result = connectDevice(address);
            if (result == 0) {
                return 0;
            }
            // 133 is GATT_ERROR
            if ((result & ~0x800) != 133) {
                // Example: a connection callback with status 133 stores 0x885; masking off 0x800
                // gives 133, so the client is only closed. Any other failure is disconnected
                // before closing.
                disconnectGatt(bluetoothGatt);
            } else {
                ZLogger.w("connect fail with GATT_ERROR, do not need disconnect");
            }
            closeGatt(bluetoothGatt);
            try {
                Thread.sleep(1600L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            tryConnectTime++;
            ZLogger.d("tryConnectTime=" + tryConnectTime);
            if (tryConnectTime > retryTimes) {
                return result;
            }
        }
        return 4128;
    }

    public final void connectOtaRemoteDevice(String address) throws DfuException {
        if (aborted) {
            throw new DfuException("user aborted", 4128);
        }
        // 520 is the state used while connecting to the device in update mode. A nonzero result
        // becomes an exception, and 4128 keeps its own message.
        setProcessState(520);
        int result = connectWithRetry(address, dfuConfig().getRetransConnectTimes());
        if (result == 0) {
            return;
        }
        if (result == 4128) {
            throw new DfuException("aborted, connectRemoteDevice failed", result);
        }
        throw new DfuException("connectOtaRemoteDevice failed", result);
    }

    public final void connectRemoteDevice(String address) throws DfuException {
        if (aborted) {
            throw new DfuException("user aborted", 4128);
        }
        // If the first round of attempts fails for any reason other than 4128, the device is
        // scanned for by address and a second full round runs. Only the second round's error is
        // thrown.
        setProcessState(516);
        int result = connectWithRetry(address, dfuConfig().getRetransConnectTimes());
        if (result != 0) {
            if (result == 4128) {
                throw new DfuException("aborted, connectRemoteDevice failed", result);
            }
            // scan for the device and try again
            List<CompatScanFilter> filters = new ArrayList<>();
            filters.add(new CompatScanFilter.Builder().setDeviceAddress(address).build());
            ScannerParams params = createScannerParams();
            params.setScanFilters(filters);
            params.setAddressFilter(address);
            scanDevice(params);
            int retryResult = connectWithRetry(address, dfuConfig().getRetransConnectTimes());
            if (retryResult != 0) {
                if (retryResult == 4128) {
                    throw new DfuException("aborted, connectRemoteDevice failed", retryResult);
                }
                throw new DfuException("connectRemoteDevice failed", retryResult);
            }
        }
    }

    /**
     * Enable the device to enter OTA mode
     *
     * @return success or not
     */
    public final boolean enterOtaMode() throws DfuException {
        if (aborted) {
            throw new DfuException("user aborted", 4128);
        }
        if (otaEnterModeCharacteristic == null) {
            return false;
        }
        setProcessState(518);
        ZLogger.d("<< OPCODE_ENTER_OTA_MODE(0x01), enable device to enter OTA mode");
        boolean result;
        try {
            // No reply is awaited. A send error other than 267 still counts as success, and
            // errorState is cleared so the error does not carry into later checks.
            result = sendCommand(otaEnterModeCharacteristic, OtaUuids.ENTER_OTA_MODE_VALUE, false);
        } catch (DfuException e) {
            result = e.getErrCode() != 267;
            ZLogger.e("<< OPCODE_ENTER_OTA_MODE(0x01) failed, ignore it :" + e.getMessage());
            errorState = 0;
        }
        try {
            // After one second the task optionally waits for the link to drop, then closes the
            // GATT client, so the caller must connect again.
            Thread.sleep(1000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (dfuConfig().isWaitDisconnectWhenEnterOtaMode()) {
            disconnectAndWait();
        }
        closeGatt(bluetoothGatt);
        return result;
    }

    public final void prepareOtaEnvironment() throws DfuException {
        // The flag is cleared first, so an exception in any step leaves the environment unprepared
        // and the next pass prepares it again.
        otaEnvironmentPrepared = false;
        setProcessState(517);
        try {
            Thread.sleep(1500L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // A new OtaDeviceInfo is created for each preparation. It is filled by getDeviceInfo,
        // readDeviceMac and readDeviceVersions before the callback receives it.
        otaDeviceInfo = new OtaDeviceInfo(2);
        getDeviceInfo();
        if (deviceInfo().icType == 5 || deviceInfo().icType == 9 || deviceInfo().icType == 4
                || deviceInfo().icType == 6 || deviceInfo().icType == 7 || deviceInfo().icType == 8) {
            readDeviceMac();
        }
        readDeviceVersions();
        ZLogger.d(logEnabled, deviceInfo().toString());
        DfuThreadCallback callback = this.threadCallback;
        if (callback != null) {
            callback.onDeviceInfoChanged(otaDeviceInfo);
        }
        // The image streams are reloaded only after the device info is filled in, and getImageSize
        // is then called on each stream.
        reloadImageStream();
        List<BaseBinInputStream> streams = this.imageStreams;
        if (streams != null && streams.size() > 0) {
            for (BaseBinInputStream stream : this.imageStreams) {
                stream.getImageSize();
            }
        }
        otaEnvironmentPrepared = true;
        ZLogger.d("Ota Environment prepared.");
    }

    public final void readDeviceVersions() throws DfuException {
        // otaVersion 0 reads the patch, app and patch-extension versions from separate
        // characteristics. Any other value reads the image-version characteristics and hands their
        // joined bytes to the device info.
        if (deviceInfo().otaVersion == 0) {
            if (patchVersionCharacteristic != null) {
                ZLogger.v("read patch version");
                byte[] response = readCharacteristic(patchVersionCharacteristic);
                if (response != null) {
                    try {
                        ByteBuffer buffer = ByteBuffer.wrap(response);
                        buffer.order(ByteOrder.LITTLE_ENDIAN);
                        int version;
                        // The version width depends on the IC type: types 5 and 9 use 32 bits, all
                        // others 16 bits, both little-endian; for example, bytes 34 12 give 0x1234
                        // = 4660. A reply too short for that width is caught and logged, and the
                        // version is left unset.
                        if (deviceInfo().icType <= 3) {
                            version = buffer.getShort(0) & 0xFFFF;
                        } else if (deviceInfo().icType == 5 || deviceInfo().icType == 9) {
                            version = buffer.getInt(0);
                        } else {
                            version = buffer.getShort(0) & 0xFFFF;
                        }
                        deviceInfo().setPatchVersion(version);
                    } catch (Exception e) {
                        ZLogger.e(e.toString());
                    }
                }
            }
            if (appVersionCharacteristic != null) {
                ZLogger.v("read app version");
                byte[] response = readCharacteristic(appVersionCharacteristic);
                if (response != null) {
                    try {
                        ByteBuffer buffer = ByteBuffer.wrap(response);
                        buffer.order(ByteOrder.LITTLE_ENDIAN);
                        int version;
                        if (deviceInfo().icType <= 3) {
                            version = buffer.getShort(0) & 0xFFFF;
                        } else if (deviceInfo().icType == 5 || deviceInfo().icType == 9) {
                            version = buffer.getInt(0);
                        } else {
                            version = buffer.getShort(0) & 0xFFFF;
                        }
                        deviceInfo().setAppVersion(version);
                    } catch (Exception e) {
                        ZLogger.e(e.toString());
                    }
                }
            }
            if (patchExtensionVersionCharacteristic != null) {
                ZLogger.v("read patch extension version");
                byte[] response = readCharacteristic(patchExtensionVersionCharacteristic);
                if (response != null) {
                    ByteBuffer buffer = ByteBuffer.wrap(response);
                    buffer.order(ByteOrder.LITTLE_ENDIAN);
                    // The patch-extension version is always read as a 16-bit little-endian value.
                    int version = buffer.getShort(0) & 0xFFFF;
                    deviceInfo().setPatchExtensionVersion(version);
                }
            }
        } else {
            List<BluetoothGattCharacteristic> characteristics = this.imageVersionCharacteristics;
            byte[] values = null;
            if (characteristics != null && characteristics.size() > 0) {
                // Characteristics that return null are skipped. For example, three 4-byte replies
                // become one 12-byte array in list order. If every read returns null, null is
                // stored.
                for (BluetoothGattCharacteristic characteristic : this.imageVersionCharacteristics) {
                    if (logEnabled) {
                        ZLogger.v("read image version : " + characteristic.getUuid().toString());
                    } else {
                        ZLogger.v("read image version");
                    }
                    byte[] response = readCharacteristic(characteristic);
                    if (response != null) {
                        if (values == null) {
                            values = response;
                            continue;
                        }
                        // append to the values read so far
                        byte[] merged = new byte[values.length + response.length];
                        System.arraycopy(values, 0, merged, 0, values.length);
                        System.arraycopy(response, 0, merged, values.length, response.length);
                        values = merged;
                    }
                }
                deviceInfo().setImageVersionValues(values);
            } else {
                deviceInfo().setImageVersionValues(null);
                ZLogger.w("no ImageVersionCharacteristics to read");
            }
        }
    }

    /**
     * Waits until the notification packet is received.
     *
     * @return the notification value
     * @throws DfuException An exception with code
     */
    public final byte[] readNotification(int timeout) throws DfuException {
        // errorState is cleared first. The wait happens only while no error is set, notifyValue is
        // null and connectionState is 514. notifyFlag is set true before that check so a skipped
        // wait does not count as a timeout, and processNotification sets it true again when a
        // reply arrives.
        errorState = 0;

        notifyFlag = true;
        try {
            synchronized (notifyLock) {
                if (errorState == 0
                        && notifyValue == null
                        && connectionState == 514) {
                    notifyFlag = false;
                    ZLogger.v(logEnabled, "wait for notification, wait for " + timeout + "ms");
                    notifyLock.wait(timeout);
                }

                // A flag still false after the wait means the timeout ran out without a reply,
                // which is error 767. An errorState set by a GATT callback during the wait is
                // thrown instead.
                if (errorState == 0 && !notifyFlag) {
                    ZLogger.e("wait for notification, but not come");
                    errorState = 767;
                }
            }
        } catch (InterruptedException theException) {
            ZLogger.e("readNotificationResponse interrupted, " + theException.toString());
            errorState = 259;
        }

        if (errorState != 0) {
            throw new DfuException("Unable to receive notification", errorState);
        }
        // When no wait happened, because the link is not connected or a value was already stored,
        // whatever notifyValue holds is returned, possibly null. Callers therefore check the
        // length before reading fields.
        return notifyValue;
    }

    public final byte[] readResponse() throws DfuException {
        // Control-point replies get a 10 s timeout here; enableBufferCheckMode and
        // reportOtaFunctionVersion use 1.6 s instead.
        return readNotification(10000);
    }

    /**
     * A null or short reply is error 766. For example, a two-byte reply fails the check for 3 that
     * comes before reading the status at index 2.
     */
    private void checkResponseLength(byte[] response, int minLength) throws DfuException {
        if (response == null || response.length < minLength) {
            ZLogger.e("response too short, expected at least " + minLength + " bytes");
            throw new DfuException("invalid response length", 766);
        }
    }

    /**
     * Reports an error without resetting the device.
     */
    public final void reportError(int errorState) {
        handleError(errorState, false);
    }

    /**
     * Deploy error: task error
     */
    public final void handleError(int errorState, boolean execReset) {
        // Once the task is aborted, every reported error becomes 4128, which also skips setting
        // process state 260.
        if (aborted) {
            errorState = 4128;
        }

        if (errorState != 4128) {
            setProcessState(260, true);
        }

        ZLogger.d(String.format("error = 0x%04X, needReset=%b", errorState, execReset));

        if (execReset) {
            //reset remote device
            resetSystem();
        }

        // Scanning is stopped and the image stream released. When DfuConfig enables error action
        // 1, performErrorAction runs before the callback receives the code.
        scanner.scanDevice(false);

        releaseStream((InputStream) imageStream);

        if (dfuConfig().isErrorActionEnabled(1)) {
            performErrorAction(errorState);
        }

        DfuThreadCallback callback = this.threadCallback;
        if (callback != null) {
            callback.onError(errorState);
        }
        // aborted is set last, so every later step that checks it throws 4128 and the connection
        // callbacks return early.
        aborted = true;
    }

    /**
     * Send ensure current buffer
     */
    public final void sendEnsureCurrentBuffer(boolean b) throws DfuException {
        if (aborted) {
            throw new DfuException("user aborted", 4128);
        }

        ZLogger.d("<< OPCODE_DFU_ENSURE_CURRENT_BUFFER(0x0C)");
        // Two-byte command 0x0C: byte 1 is 0x00 when the buffer check passed and 0x01 when it
        // failed. No reply is awaited.
        byte[] value = new byte[2];
        value[0] = 0x0C;
        value[1] = (byte) (b ? 0x00 : 0x01);

        sendCommand(dfuControlPointCharacteristic, value, false);
    }

    /**
     * Send OPCODE_DFU_START_DFU command with the image header.
     *
     * @throws DfuException An exception with code
     */
    public final void startDfu() throws DfuException {
        if (aborted) {
            throw new DfuException("user aborted", 4128);
        }

        ZLogger.v("<< OPCODE_DFU_START_DFU(0x01)");
        // The 12-byte image header is padded with four zero bytes to 16, the size of one AES
        // block. The command is opcode 0x01 followed by those 16 bytes, encrypted when AES is
        // enabled, 17 bytes in total.
        final byte[] aligment = new byte[16];
        System.arraycopy(imageStream.getHeaderBuf(), 0, aligment, 0, 12);

        byte data[] = new byte[17];
        data[0] = 0x01;

        if (deviceInfo().isAesEncryptEnabled()) {
            System.arraycopy(encryptor.aesEncrypt(aligment, 0, 16), 0, data, 1, 16);
        } else {
            System.arraycopy(aligment, 0, data, 1, 16);
        }

        sendCommand(dfuControlPointCharacteristic, data, false);
        //Read DFU_CTRL_PT_RESPONSE notify
        ZLogger.v(logEnabled, "... Reading OPCODE_DFU_START_DFU(0x01) notification");
        byte[] response = readResponse();
        checkResponseLength(response, 3);
        // Byte 2 of the reply is the status; any value other than 1 is error 766.
        byte status = response[2];
        if (status != 1) {
            ZLogger.e(String.format("0x%02X(not supported), start dfu failed", status));
            throw new DfuException("start dfu failed", 766);
        }
    }

    /**
     * Remote reset system
     */
    public final void resetSystem() {
        try {
            ZLogger.d("<< OPCODE_DFU_RESET_SYSTEM (0x05)");
            // Sent with the last argument true, unlike the other commands. A send failure is
            // logged and errorState cleared, so resetting never raises an error of its own.
            sendCommand(dfuControlPointCharacteristic, new byte[]{0x05}, true);
        } catch (DfuException e) {
            ZLogger.e(String.format("Send OPCODE_DFU_RESET_SYSTEM failed, ignore it, errorcode= 0x%04X",
                    e.getErrorNumber()));
            errorState = 0;
        }
    }

    public final void updateConnectionParameters() throws DfuException {
        if (aborted) {
            throw new DfuException("user aborted", 4128);
        }
        ZLogger.d("<< OPCODE_DFU_CONNECTION_PARAMETER_UPDATE(0x07)");
        // The payload is fixed: opcode 0x07 followed by eight parameter bytes. The reply arrives
        // through processNotification as type 0x10 with opcode 0x07. A missing or failed reply is
        // ignored and errorState cleared.
        byte[] value = {7, 6, 0, 17, 0, 0, 0, -12, 1};
        sendCommand(dfuControlPointCharacteristic, value, false);
        try {
            ZLogger.d(logEnabled, "... waiting OPCODE_DFU_CONNECTION_PARAMETER_UPDATE(0x07) response");
            readResponse();
        } catch (DfuException e) {
            ZLogger.w("ignore connection parameters update exception: " + e.getMessage());
            errorState = 0;
        }
    }

    /**
     * Send OPCODE_DFU_ACTIVE_IMAGE_RESET command
     *
     * @param value value
     * @throws DfuException Device err code
     */
    public final void activateImage(byte[] value) throws DfuException {
        setProcessState(524);
        // errorCode starts at 4128, so a send that throws 4128 is thrown again as an abort. For
        // other send errors, DfuConfig decides: with active-command acknowledgement enabled the
        // error is thrown, otherwise the missing reply counts as success.
        int errorCode = 4128;

        if (aborted) {
            throw new DfuException("user aborted", 4128);
        }

        boolean result = false;
        try {
            ZLogger.d("<< OPCODE_DFU_ACTIVE_IMAGE_RESET(0x04)");
            result = sendCommand(dfuControlPointCharacteristic, value, false);
            errorCode = 0;
        } catch (DfuException e) {
            if (e.getErrCode() != 4128) {
                if (dfuConfig().isWaitActiveCmdAckEnabled()) {
                    ZLogger.w("active cmd has no response, notify error");
                    errorCode = e.getErrCode();
                } else {
                    ZLogger.d("active cmd has no response, ignore");
                    result = true;
                    errorCode = 0;
                }
            }
        }
        // A send that returns false without throwing leaves errorCode at 0, and that is the code
        // the exception carries.
        if (!result) {
            throw new DfuException(errorCode);
        }
        ZLogger.i("image active success");

        // After a successful activation the error action runs with the current errorState, and the
        // image stream is released.
        performErrorAction(errorState);
        releaseStream((InputStream) imageStream);
    }

    /**
     * Send OPCODE_DFU_ACTIVE_IMAGE_RESET command
     *
     * @throws DfuException Device err code
     */
    public final void sendImageReset() throws DfuException {
        // Single-byte 0x04 with no bank. runUpdateLoop and onActiveImageResult use it, while
        // mechanism 3 passes bank 1 to the overload below.
        activateImage(new byte[]{0x04});
    }

    /**
     * active the bank in the device
     */
    public final void activateImage(final byte bank) throws DfuException {
        activateImage(new byte[]{0x04, bank});
    }

    /**
     * Request the remote target image information
     *
     * @throws DfuException Device err code
     */
    public final void requestTargetImageInfo(int bank) throws DfuException {
        if (aborted) {
            throw new DfuException("user aborted", 4128);
        }
        ZLogger.d(logEnabled, "<< OPCODE_DFU_REPORT_TARGET_IMAGE_INFO(0x06)");
        // Command 0x06 with the bank id as a 16-bit little-endian value; for example, bank 0x0102
        // gives 06 02 01.
        byte[] value = new byte[3];
        value[0] = 0x06;
        value[1] = (byte) (bank & 0xFF);
        value[2] = (byte) ((bank >> 8) & 0xFF);

        sendCommand(dfuControlPointCharacteristic, value, false);
        //Read DFU_CTRL_PT_RESPONSE notify
        ZLogger.d(logEnabled, "... Reading OPCODE_DFU_REPORT_TARGET_IMAGE_INFO(0x06) notification");
        byte[] response = readResponse();
        int responseLength = response != null ? response.length : 0;
        // A reply of two bytes or fewer counts as status -2, and any status other than 1 is error
        // 766.
        int setbackStatus = responseLength > 2 ? response[2] : -2;

        if (setbackStatus != 1) {
            ZLogger.e(String.format("0x%02X, Get target image info failed", 766));
            throw new DfuException("Get target image info failed", 766);
        }

        ByteBuffer buffer = ByteBuffer.wrap(response);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // There are two reply layouts. With 11 bytes or more, the version is at byte 3 and the
        // 32-bit offset at byte 7. With 9 or 10 bytes, the offset is at byte 5. A shorter reply
        // with status 1 leaves both fields unchanged.
        if (responseLength >= 11) {
            mOriginalFwVersion = buffer.getShort(3) & 0xFFFF;
            mImageUpdateOffset = buffer.getInt(7);
        } else if (responseLength >= 9) {
            mOriginalFwVersion = buffer.getShort(3) & 0xFFFF;
            mImageUpdateOffset = buffer.getInt(5);
        }

        ZLogger.d(String.format(Locale.US, "mOriginalFwVersion=%d, mImageUpdateOffset=0x%08X(%d)",
                mOriginalFwVersion, mImageUpdateOffset, mImageUpdateOffset));
    }

    /**
     * enable the buffer check mode
     *
     * @return function support info: 0 -> not support; 1 support
     * @throws DfuException An exception with code
     */
    public final int enableBufferCheckMode() throws DfuException {
        // Without a control point, buffer check counts as unsupported and 0 is returned without
        // sending.
        if (dfuControlPointCharacteristic == null) {
            ZLogger.w("no mControlPointCharacteristic found");
            return 0;
        }

        if (aborted) {
            throw new DfuException("user aborted", 4128);
        }

        ZLogger.d("<< OPCODE_DFU_ENABLE_BUFFER_CHECK_MODE(0x09)");
        byte[] value = new byte[1];
        value[0] = 0x09;

        sendCommand(dfuControlPointCharacteristic, value, false);
        //Read DFU_CTRL_PT_RESPONSE notify
        try {
            ZLogger.d(logEnabled, "... Reading OPCODE_DFU_ENABLE_BUFFER_CHECK_MODE notification");

            // Uses a short 1.6 s wait. A timeout or short reply is ignored, errorState cleared and
            // 0 returned, so the transfer without buffer checks is used. A status other than 1
            // also returns 0.
            byte[] response = readNotification(1600);
            checkResponseLength(response, 3);
            if (response[2] == 1) {
                checkResponseLength(response, 7);
                ByteBuffer buffer = ByteBuffer.wrap(response);
                buffer.order(ByteOrder.LITTLE_ENDIAN);

                // The buffer size is taken from little-endian bytes 3 and 4, and the write size
                // during buffer check from bytes 5 and 6. For example, 00 10 gives 4096 and F4 00
                // gives 244.
                int maxBufferSize = (short) (buffer.get(4) & 0xFF) << 8 | (short) (buffer.get(3) & 0xFF);

                int bufferCheckMtuSize = (short) (buffer.get(6) & 0xFF) << 8;
                bufferCheckMtuSize = (short) (buffer.get(5) & 0xFF) | bufferCheckMtuSize;

                ZLogger.v(logEnabled, "maxBufferSize=" + maxBufferSize + ", bufferCheckMtuSize=" + bufferCheckMtuSize);

                setMaxBufferSize(maxBufferSize);
                setBufferCheckMtuSize(bufferCheckMtuSize);

                return 1;
            }
        } catch (DfuException e) {
            //just ignore the exception
            ZLogger.e("Read DFU_REPORT_OTA_FUNCTION_VERSION failed, just think remote is normal function.");
            errorState = 0;
        }

        return 0;
    }

    /**
     * report ota function version
     *
     * @return function support info: 0 -> not support; 1 support
     * @throws DfuException An exception with code
     */
    public final int reportOtaFunctionVersion() throws DfuException {
        // Returns 1 only when the reply status is 1. A missing control point, a timeout, a short
        // reply or any other status all give 0; only send errors and aborts propagate.
        if (dfuControlPointCharacteristic == null) {
            ZLogger.w("no mControlPointCharacteristic found");
            return 0;
        }

        if (aborted) {
            throw new DfuException("user aborted", 4128);
        }

        ZLogger.v("<< OPCODE_DFU_REPORT_OTA_FUNCTION_VERSION(0x09)");
        byte[] value = new byte[1];
        value[0] = 0x09;

        sendCommand(dfuControlPointCharacteristic, value, false);
        //Read DFU_CTRL_PT_RESPONSE notify
        try {
            ZLogger.d(logEnabled, "Reading OPCODE_DFU_REPORT_OTA_FUNCTION_VERSION notification");

            byte[] response = readNotification(1600);
            checkResponseLength(response, 3);
            byte status = response[2];
            if (status == 1) {
                ByteBuffer.wrap(response).order(ByteOrder.LITTLE_ENDIAN);
                return 1;
            }
            ZLogger.w("reportOtaFunctionVersion failed, status: " + status);
        } catch (DfuException e) {
            //just ignore the exception
            ZLogger.e("Reading OPCODE_DFU_REPORT_OTA_FUNCTION_VERSION notification failed, just think remote is normal function.");
            errorState = 0;
        }

        return 0;
    }

    public final void readCurrentBufferSize() throws DfuException {
        if (aborted) {
            throw new DfuException("user aborted", 4128);
        }

        ZLogger.d("<<  OPCODE_DFU_REPORT_CURRENT_BUFFER_SIZE(0x0A)");
        byte[] value = new byte[1];
        value[0] = 0x0A;

        // Command 0x0A with no payload. The reply must have status 1, otherwise the status OR
        // 0x200 is thrown; for example, status 3 gives 0x203.
        sendCommand(dfuControlPointCharacteristic, value, false);
        //Read DFU_CTRL_PT_RESPONSE notify
        ZLogger.d(logEnabled, "... Reading OPCODE_DFU_REPORT_CURRENT_BUFFER_SIZE notification");
        byte[] response = readResponse();
        checkResponseLength(response, 3);
        byte status = response[2];

        if (status != 1) {
            ZLogger.e("Get remote buffer size info failed, status: " + status);
            throw new DfuException("Get remote buffer size info failed", status | 0x200);
        }

        checkResponseLength(response, 7);
        ByteBuffer buffer = ByteBuffer.wrap(response);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        // A 32-bit little-endian value at byte 3, passed to setMaxBufferSize.
        int maxBufferCheckSize = buffer.getInt(3);

        ZLogger.v(String.format(Locale.US, "maxBufferCheckSize=(0x%04X, %d)",
                maxBufferCheckSize, maxBufferCheckSize));

        setMaxBufferSize(maxBufferCheckSize);
    }

    /**
     * Validate the downloaded file
     */
    public final void validateFirmwareImage(int curBankID) throws DfuException {
        if (aborted) {
            throw new DfuException("user aborted", 4128);
        }

        // Command 0x03 with the bank id in two little-endian bytes. Status 1 accepts the image, 5
        // becomes 517 (logged as a CRC error), and any other status becomes 766.
        byte[] value = new byte[3];
        value[0] = 0x03;
        value[1] = (byte) (curBankID & 0xFF);
        value[2] = (byte) ((curBankID >> 8) & 0xFF);

        ZLogger.d("<< OPCODE_DFU_VALIDATE_FW_IMAGE (0x03)");
        sendCommand(dfuControlPointCharacteristic, value, false);
        //Read DFU_CTRL_PT_RESPONSE notify
        ZLogger.d(logEnabled, "... waiting DFU_VALIDATE_FW_IMAGE response");
        final byte[] response = readResponse();
        checkResponseLength(response, 3);
        final byte status = response[2];

        if (status == 1) {
            return;
        }
        if (status == 5) {
            ZLogger.e(String.format("0x%02X, Validate FW failed, CRC check error", status));
            throw new DfuException("Validate FW failed", 517);
        }
        ZLogger.e(String.format("0x%02X(not supported), Validate FW failed", status));
        throw new DfuException("Validate FW failed", 766);
    }

    /**
     * Send OPCODE_DFU_RECEIVE_FW_IMAGE command with the image id and the update offset.
     *
     * @throws DfuException An exception with code
     */
    public final void sendReceiveFwImage(int id, int offset) throws DfuException {
        if (aborted) {
            throw new DfuException("user aborted", 4128);
        }

        // Seven bytes: opcode 0x02, then the image id as 16 bits and the offset as 32 bits, both
        // little-endian. For example, id 0x0102 and offset 0x1234 give 02 02 01 34 12 00 00. No
        // reply is awaited.
        final byte[] value = {0x02, (byte) (id & 0xFF), (byte) ((id >> 8) & 0xFF),
                (byte) (offset & 0xFF), (byte) ((offset >> 8) & 0xFF),
                (byte) ((offset >> 16) & 0xFF), (byte) ((offset >> 24) & 0xFF)};

        ZLogger.d("<< OPCODE_DFU_RECEIVE_FW_IMAGE (0x02)");
        sendCommand(dfuControlPointCharacteristic, value, false);
    }

    /**
     * get device info
     *
     * @return is get success
     */
    public final boolean getDeviceInfo() throws DfuException {
        // In otaMode 18 the device info comes from control-point command 0x0D and is parsed from
        // byte 3 of the reply. Otherwise it is read from the device-info characteristic, parsed
        // from the start, and its buffer size adopted.
        if (otaMode == 18) {
            if (aborted) {
                throw new DfuException("user aborted", 4128);
            }

            ZLogger.d(String.format(Locale.US, "<< OPCODE_DFU_DEVICE_INFO (0x%02X)", (byte) 0x0D));
            sendCommand(dfuControlPointCharacteristic, new byte[]{0x0D}, false);
            //Read DFU_CTRL_PT_RESPONSE notify
            ZLogger.d(logEnabled, "... waiting OPCODE_DFU_DEVICE_INFO response");
            byte[] response = readResponse();
            checkResponseLength(response, 3);
            if (response[2] != 1) {
                ZLogger.e("Get dev info failed");
                throw new DfuException("get remote dev info failed", 270);
            }
            deviceInfo().parseX0000(response, 3);
        } else {
            if (deviceInfoCharacteristic == null) {
                // A missing characteristic is not an error here; false is returned and the new
                // device info keeps its initial values.
                return false;
            }

            ZLogger.v(logEnabled, "start to read remote dev info");
            byte[] response = readCharacteristic(deviceInfoCharacteristic);
            if (response == null) {
                ZLogger.e("Get dev info failed");
                throw new DfuException("get remote dev info failed", 270);
            }
            deviceInfo().parseX0000(response);
            setMaxBufferSize(deviceInfo().maxBufferchecksize);
        }
        return true;
    }

    /**
     * get Mac Addr info
     *
     * @return is get success
     */
    public final boolean readDeviceMac() throws DfuException {
        if (otaMacAddrCharacteristic == null) {
            return false;
        }
        ZLogger.v(logEnabled, "start to read remote dev Mac Addr info");
        byte[] response = readCharacteristic(otaMacAddrCharacteristic);
        // The first six bytes of the reply are stored as the MAC that scan filters use for IC
        // types 4 to 9. A null reply or one shorter than six bytes is error 277.
        if (response == null || response.length < 6) {
            ZLogger.e("Get remote dev Mac Addr info failed, do nothing.");
            throw new DfuException("remote dev Mac Addr info error", 277);
        }
        byte[] macAddr = new byte[6];
        System.arraycopy(response, 0, macAddr, 0, 6);
        deviceInfo().setDeviceMac(macAddr);

        return true;
    }

    public final void resumeFromOffsetWithDefault(int imageId) throws DfuException {
        // An offset of 0 is sent as 12. If local progress differs from the device offset, the
        // stream is reopened and positioned at that offset.
        int offset = mImageUpdateOffset;
        if (offset == 0) {
            sendReceiveFwImage(imageId, 12);
        } else {
            sendReceiveFwImage(imageId, offset);
        }
        if (progressInfo().getBytesSent() != mImageUpdateOffset) {
            ZLogger.d("mBytesSent != mImageUpdateOffset, reload image bin file");
            reloadImageStream();
            seekImage(mImageUpdateOffset, false);
        }
        ZLogger.v(progressInfo().toString());
    }

    /**
     * Unlike resumeFromOffsetWithDefault, the offset is sent unchanged. Afterwards 12 header bytes
     * are added to the image size and, when something was already sent, to the sent count.
     */
    public final void resumeFromOffset(int imageId) throws DfuException {
        sendReceiveFwImage(imageId, mImageUpdateOffset);
        if (progressInfo().getBytesSent() != mImageUpdateOffset) {
            ZLogger.d("mBytesSent != mImageUpdateOffset, reload image bin file");
            reloadImageStream();
            seekImage(mImageUpdateOffset, false);
        }
        // account for the 12-byte image header
        if (progressInfo().getBytesSent() != 0) {
            progressInfo().addBytesSent(12);
        }
        progressInfo().addImageSizeInBytes(12);
        ZLogger.d(progressInfo().toString());
    }

    public final void prepareImageOffset(int curBankID) throws DfuException {
        int offset = mImageUpdateOffset;
        if (offset == 0) {
            // skip the 12-byte image header
            mImageUpdateOffset = 12;
            ZLogger.v(logEnabled, String.format(Locale.US, "Fisrt Packet, mImageUpdateOffset=0x%08X(%d)",
                    12, mImageUpdateOffset));
        } else {
            ZLogger.v(logEnabled, String.format(Locale.US, "mImageUpdateOffset=0x%08X(%d)",
                    offset, mImageUpdateOffset));
        }

        // Example: a fresh transfer has offset 0 and sends 12. A device offset of -1 never causes
        // a reload, whatever the progress.
        sendReceiveFwImage(curBankID, mImageUpdateOffset);

        int bytesSent = progressInfo().getBytesSent();
        int updateOffset = mImageUpdateOffset;
        if (bytesSent != updateOffset && updateOffset != -1) {
            ZLogger.d("mBytesSent != mImageUpdateOffset, reload image bin file");
            reloadImageStream();
            seekImage(mImageUpdateOffset, false);
        }
    }

    /**
     * Checks the CRC of the current buffer on the remote device.
     *
     * @param crc local crc
     * @return true if the remote crc matches
     */
    public final boolean checkCurrentBuffer(int crc) throws DfuException {
        if (aborted) {
            throw new DfuException("user aborted", 4128);
        }
        ZLogger.d(String.format("<< OPCODE_DFU_CHECK_CURRENT_BUFFER(0x0B) , crc=0x%04X", crc));
        // Command 0x0B with no payload. On status 1, the device's CRC is taken from bytes 3 (low)
        // and 4 (high), so 34 12 gives 0x1234, and compared with the local CRC. A mismatch or any
        // other status returns false instead of throwing.
        sendCommand(dfuControlPointCharacteristic, new byte[]{0x0B}, false);
        ZLogger.d(logEnabled, "... waiting CHECK_CURRENT_BUFFER response");
        byte[] response = readResponse();
        checkResponseLength(response, 3);
        byte status = response[2];
        if (status == 1) {
            checkResponseLength(response, 5);
            int low = response[3] & 0xFF;
            int remoteCrc = response[4] << 8 & 0xFF00 | low;
            if (remoteCrc == crc) {
                return true;
            }
            ZLogger.w("CRC check error, local: " + crc + ", remote : " + remoteCrc);
        } else {
            ZLogger.w("check current buffer failed, status: " + status);
        }
        return false;
    }

    /**
     * Reports the CRC of the buffer just sent to the remote device.
     *
     * @return true if the remote device accepted the buffer
     */
    public final boolean reportBufferCrc(byte[] buffer, int length) throws DfuException {
        if (aborted) {
            throw new DfuException("user aborted", 4128);
        }
        if (buffer == null) {
            ZLogger.w("buffer == null");
            return false;
        }
        if (logEnabled) {
            ZLogger.v(String.format(Locale.US, "bufferCheck (%d) >> (%d) %s", length,
                    buffer.length, DataConverter.bytes2Hex(buffer)));
        }
        // The CRC16 covers the first length bytes as they were sent, that is, after encryption.
        // The command is 0x0A followed by the length and CRC as 16-bit little-endian values; for
        // example, length 2000 gives D0 07.
        short crc = calculateCrc16(buffer, length);
        ZLogger.d(logEnabled, "<< OPCODE_DFU_REPORT_BUFFER_CRC(0x0A)");
        byte[] value = {0x0A, (byte) (length & 0xFF), (byte) (length >> 8), (byte) (crc & 0xFF), (byte) (crc >> 8 & 0xFF)};
        sendCommand(dfuControlPointCharacteristic, value, false);
        ZLogger.d(logEnabled, "... waiting OPCODE_DFU_REPORT_BUFFER_CRC(0x0A) response");
        byte[] response = readResponse();
        checkResponseLength(response, 7);
        byte status = response[2];
        ByteBuffer responseBuffer = ByteBuffer.wrap(response);
        responseBuffer.order(ByteOrder.LITTLE_ENDIAN);
        // mImageUpdateOffset is always updated from byte 3 of the reply, whatever the status, so a
        // retry continues from the offset the device reported.
        mImageUpdateOffset = responseBuffer.getInt(3);
        ZLogger.d(logEnabled,
                String.format(Locale.US, "status:0x%04X, mImageUpdateOffset=0x%08X(%d)", status,
                        mImageUpdateOffset, mImageUpdateOffset));
        // Status 1 accepts the buffer. Status 5, 6 or 7 returns false so the buffer is sent again.
        // Status 8 throws status OR 0x200, which is 0x208, and anything else throws 766.
        if (status != 1) {
            if (status != 5 && status != 6 && status != 7) {
                if (status != 8) {
                    throw new DfuException("ERROR_OPCODE_RESPONSE_NOT_SUPPORTED", 766);
                }
                throw new DfuException("DFU_STATUS_FLASH_ERASE_ERROR", status | 0x200);
            }
            return false;
        }
        return true;
    }

    /**
     * Transfers the firmware image, checking the remote buffer after each block.
     *
     * @param gatt           the GATT DFU service
     * @param characteristic characteristic
     * @param stream         bin stream
     * @throws DfuException An exception with code
     */
    public final void updateImageWithBufferCheck(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                                 BaseBinInputStream stream) throws DfuException {
        ZLogger.d(logEnabled,
                String.format(Locale.US, "updateImageWithCheckBufferForBee1, packetSize=%d, mCurrentMaxBufferSize=%d",
                        maxPacketSize, mCurrentMaxBufferSize));
        errorState = 0;
        uploadDone = false;
        // Each round reads up to mCurrentMaxBufferSize bytes, splits them into maxPacketSize
        // writes, then asks the device for the CRC of the whole block.
        int packetSize = maxPacketSize;
        byte[] packet = new byte[packetSize];
        byte[] buffer = new byte[mCurrentMaxBufferSize];
        while (!uploadDone) {
            if (aborted) {
                throw new DfuException("user aborted", 4128);
            }
            if (otaMode != 17) {
                // otaMode 17 skips checkStreamAvailable.
                checkStreamAvailable(stream);
            }
            ZLogger.v(logEnabled, progressInfo().toString());
            int read;
            try {
                read = stream.read(buffer);
                // A read that goes past the image end is trimmed to the remaining size known to
                // progress.
                if (progressInfo().getRemainSizeInBytes() < read) {
                    read = progressInfo().getRemainSizeInBytes();
                    ZLogger.i(logEnabled, "Reach the bottom of the image,  checkImageBufferSize: " + read);
                }
            } catch (IOException e) {
                throw new DfuException("Error while reading file", 257);
            }
            byte[] sentBuffer = new byte[mCurrentMaxBufferSize];
            int retransTimes = 0;
            boolean checkResult;
            do {
                int pos;
                int size;
                for (pos = 0; pos < read; pos += size) {
                    size = Math.min(packetSize, read - pos);
                    System.arraycopy(buffer, pos, packet, 0, size);
                    // Only the first 16 bytes of each packet are encrypted, and only when the
                    // packet holds at least 16; shorter packets go out unencrypted. The local CRC
                    // below is computed over the unencrypted buffer.
                    if (deviceInfo().isAesEncryptEnabled() && size >= 16) {
                        System.arraycopy(encryptor.aesEncrypt(packet, 0, 16), 0, packet, 0, 16);
                    } else if (size <= 0) {
                        ZLogger.e("Error while reading file with bufferSize= " + size);
                        throw new DfuException("Error while reading file", 257);
                    }
                    System.arraycopy(packet, 0, sentBuffer, pos, size);
                    writePacket(gatt, characteristic, packet, size, false);
                    waitUntilWriteDone();
                }
                ZLogger.v(logEnabled, "pos: " + pos + ", checkImageBufferSize: " + read);
                // A failed check subtracts the block from the sent count and sends the same buffer
                // again, and 0x0C reports the result either way. The third failure on one block
                // throws 275. The counter starts again at zero for each new block.
                checkResult = checkCurrentBuffer(Crc16.calculate(buffer, 0, read));
                if (!checkResult) {
                    progressInfo().addBytesSent(0 - read);
                    retransTimes++;
                    ZLogger.w("check failed, retransBufferCheckTimes: " + retransTimes);
                }
                sendEnsureCurrentBuffer(checkResult);
                if (retransTimes >= 3) {
                    ZLogger.e("Error while buffer check, reach max try times: " + retransTimes
                            + ", MAX_BUFFER_CHECK_RETRANS_TIME: 3");
                    throw new DfuException("Error while buffer check", 275);
                }
            } while (!checkResult);
        }
    }

    /**
     * Transfers the firmware image, reporting the CRC of each buffer to the remote device.
     *
     * @param gatt           the GATT DFU service
     * @param characteristic characteristic
     * @param stream         bin stream
     * @throws DfuException An exception with code
     */
    public final void updateImageWithCheckBufferForBeeUpdate(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                                             BaseBinInputStream stream) throws DfuException {
        ZLogger.v("updateImageWithCheckBufferForBeeUpdate");
        errorState = 0;
        uploadDone = false;
        int retransTimes = 0;
        while (!uploadDone) {
            if (aborted) {
                throw new DfuException("user aborted", 4128);
            }
            // Each round reads from the stream again, so the offset reported by the device decides
            // what is sent next.
            int bufferSize = mCurrentMaxBufferSize;
            byte[] buffer = new byte[bufferSize];
            boolean checkResult;
            do {
                ZLogger.v(logEnabled,
                        String.format(Locale.US, "mCurrentMaxBufferSize=%d, mImageUpdateOffset=0x%08X(%d)",
                                mCurrentMaxBufferSize, mImageUpdateOffset, mImageUpdateOffset));
                int read;
                try {
                    // The stream is reopened and positioned whenever a retry is pending, or when
                    // the device offset is not -1 and differs from the sent bytes plus the 12-byte
                    // header. For example, an offset of 4108 with 4096 sent matches, so no reload
                    // happens.
                    if (retransTimes > 0 || mImageUpdateOffset != -1
                            && mImageUpdateOffset != progressInfo().getBytesSent() + 12) {
                        ZLogger.d("the last sent to remote may not alignment, reinstall input stream");
                        reloadImageStream();
                        seekImage(mImageUpdateOffset, true);
                    }
                    if (mImageUpdateOffset == 0) {
                        // the first buffer starts with the 12-byte image header
                        System.arraycopy(imageStream.getHeaderBuf(), 0, buffer, 0, 12);
                        // Example: a buffer size of 2048 leaves 2036 data bytes after the header,
                        // giving a first block of 2048. The header bytes are added to the image
                        // size and the sent count restarts at 0.
                        int dataSize = bufferSize - 12;
                        byte[] data = new byte[dataSize];
                        read = imageStream.read(data, dataSize);
                        if (read > 0) {
                            System.arraycopy(data, 0, buffer, 12, read);
                            read += 12;
                        } else {
                            read = 12;
                        }
                        progressInfo().addImageSizeInBytes(12);
                        progressInfo().setBytesSent(0);
                    } else if (mImageUpdateOffset == 12) {
                        // Offset 12 is where prepareImageOffset starts a fresh transfer. The block
                        // then holds only data, bufferSize - 12 bytes of it, and the sent count
                        // restarts at 0.
                        read = imageStream.read(buffer, bufferSize - 12);
                        progressInfo().setBytesSent(0);
                    } else {
                        int size = Math.min(mCurrentMaxBufferSize, imageStream.remainSizeInBytes());
                        read = imageStream.read(buffer, size);
                    }
                    ZLogger.d(logEnabled, String.format(Locale.US, "checkImageBufferSize=%d", read));
                    if (progressInfo().getRemainSizeInBytes() < read) {
                        read = progressInfo().getRemainSizeInBytes();
                        ZLogger.v(logEnabled, "reach bottom, only read some,  checkImageBufferSize: " + read);
                    }
                } catch (IOException e) {
                    throw new DfuException("Error while reading file", 257);
                }
                ZLogger.d(progressInfo().toString());
                // A read of zero or less ends the transfer only when progress says the file is
                // complete; otherwise it is error 257.
                if (read <= 0) {
                    if (!progressInfo().isFileSendOver()) {
                        ZLogger.e("Error while reading file with size: " + read);
                        throw new DfuException("Error while reading file", 257);
                    }
                    ZLogger.i("image file has already been send over");
                    break;
                }
                byte[] sentBuffer = new byte[mCurrentMaxBufferSize];
                // Writes use the bufferCheckMtuSize reported in enableBufferCheckMode, not
                // maxPacketSize.
                int packetSize = bufferCheckMtuSize;
                byte[] packet = new byte[packetSize];
                int pos = 0;
                while (pos < read) {
                    int size = Math.min(packetSize, read - pos);
                    System.arraycopy(buffer, pos, packet, 0, size);
                    // With AES and a nonzero encrypt mode, every full 16-byte block of the packet
                    // is encrypted, while mode 0 encrypts only the first. A remainder under 16
                    // bytes stays unencrypted; for example, in a 20-byte packet bytes 0 to 15 are
                    // encrypted and bytes 16 to 19 are sent as they are.
                    if (deviceInfo().isAesEncryptEnabled()) {
                        int index = 0;
                        do {
                            if (index >= size) {
                                break;
                            }
                            int encryptSize = Math.min(size - index, 16);
                            if (encryptSize < 16) {
                                ZLogger.d("encryptSize < 16, no need to encrypt:" + encryptSize);
                                break;
                            }
                            System.arraycopy(encryptor.aesEncrypt(packet, index, 16), 0, packet, index, 16);
                            index += 16;
                        } while (deviceInfo().getAesEncryptMode() != 0);
                    }
                    writePacket(gatt, characteristic, packet, size, false);
                    System.arraycopy(packet, 0, sentBuffer, pos, size);
                    pos += size;
                    waitUntilWriteDone();
                }
                // A rejected block is subtracted from progress and sent again after the reload
                // above. Three failures in a row throw 275, and any success resets the count.
                checkResult = reportBufferCrc(sentBuffer, read);
                if (!checkResult) {
                    progressInfo().addBytesSent(0 - read);
                    retransTimes++;
                    ZLogger.w("check failed, retransTimes: " + retransTimes);
                } else {
                    retransTimes = 0;
                }
                if (retransTimes >= 3) {
                    ZLogger.e("Error while buffer check, reach max try times: " + retransTimes
                            + ", MAX_BUFFER_CHECK_RETRANS_TIME: 3");
                    throw new DfuException("Error while buffer check", 275);
                }
            } while (!checkResult);
        }
    }

    /**
     * Transfers the whole firmware image packet by packet.
     *
     * @param gatt           the GATT DFU service
     * @param characteristic characteristic
     * @param stream         bin stream
     * @throws DfuException An exception with code
     */
    public final void uploadFirmwareImageForBeeUpdate(final BluetoothGatt gatt,
                                                      final BluetoothGattCharacteristic characteristic, BaseBinInputStream stream) throws DfuException {
        ZLogger.d(String.format(Locale.US, "uploadFirmwareImageForBeeUpdate: %s", DfuConstants.parseOtaMode(otaMode)));

        // Each loop sends one packet of at most maxPacketSize bytes, waits for its write, then
        // advances.
        prepareUpload();

        errorState = 0;
        uploadDone = false;
        int bufferSize = maxPacketSize;
        byte[] headerBuf = new byte[bufferSize];

        while (!uploadDone) {
            if (aborted) {
                throw new DfuException("user aborted", 4128);
            }

            prepareNextPacket();

            if (logEnabled) {
                ZLogger.v(progressInfo().toString());
            }

            int packetSize;
            try {
                // In otaMode 17 the choice depends on bytes sent. The first packet includes the
                // header. When the count is 240 bytes past a multiple of 256, such as 240 or 496,
                // only 16 bytes are read. Otherwise one full packet is read.
                if (otaMode == 17) {
                    final int startOffset = progressInfo().getBytesSent();
                    if (startOffset == 0) {
                        // the first packet carries the 12-byte image header
                        byte[] tmpBuf = new byte[maxPacketSize];
                        stream.read(tmpBuf, maxPacketSize - 12);
                        System.arraycopy(stream.getHeaderBuf(), 0, headerBuf, 0, 12);
                        System.arraycopy(tmpBuf, 0, headerBuf, 12, maxPacketSize - 12);
                        packetSize = maxPacketSize;
                    } else {
                        packetSize = startOffset % 256 != 0 && startOffset % 256 % 240 == 0
                                ? stream.read(headerBuf, 16) : stream.readPacket(headerBuf);
                    }
                } else if (mImageUpdateOffset == 0) {
                    // the first packet carries the 12-byte image header
                    byte[] tmpBuf = new byte[maxPacketSize];
                    // Other modes include the header only while the device offset is 0. The first
                    // packet then holds 12 header bytes and maxPacketSize - 12 data bytes; for
                    // example, a maxPacketSize of 253 leaves 241 data bytes.
                    stream.read(tmpBuf, maxPacketSize - 12);
                    System.arraycopy(stream.getHeaderBuf(), 0, headerBuf, 0, 12);
                    System.arraycopy(tmpBuf, 0, headerBuf, 12, maxPacketSize - 12);
                    packetSize = maxPacketSize;
                } else {
                    packetSize = stream.read(headerBuf, bufferSize);
                }

                // Near the end the size becomes the remaining byte count from progress; for
                // example, with 100 bytes left and 253-byte packets, 100 bytes are sent.
                if (progressInfo().getRemainSizeInBytes() < maxPacketSize) {
                    ZLogger.v("reach the end of the file, only read some");
                    packetSize = progressInfo().getRemainSizeInBytes();
                }

                // A size of zero or less means the image is done if progress agrees; otherwise it
                // is error 257.
                if (packetSize <= 0) {
                    if (!progressInfo().isFileSendOver()) {
                        ZLogger.e("Error while reading file with size: " + packetSize);
                        throw new DfuException("Error while reading file", 257);
                    }
                    ZLogger.i("image file has already been send over");
                    return;
                }

                // With a nonzero encrypt mode, every full 16-byte block is encrypted in place,
                // while mode 0 stops after the first block. A trailing partial block stays
                // unencrypted.
                if (deviceInfo().isAesEncryptEnabled()) {
                    int index = 0;
                    int remainSize = packetSize;
                    while (remainSize > 0) {
                        if (remainSize >= 16) {
                            byte[] in = encryptor.aesEncrypt(headerBuf, index, 16);
                            System.arraycopy(in, 0, headerBuf, index, 16);
                            remainSize -= 16;
                            index += 16;

                            if (deviceInfo().getAesEncryptMode() == 0) {
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                }
            } catch (IOException e) {
                throw new DfuException("Error while reading file", 257);
            }

            // Only the first packetSize bytes of headerBuf are written.
            writePacket(gatt, characteristic, headerBuf, packetSize, false);
            waitUntilWriteDone();

            advanceTransfer();
        }
    }

    /**
     * Transfers the whole firmware image packet by packet.
     *
     * @param gatt           the GATT DFU service
     * @param characteristic characteristic
     * @param stream         bin stream
     * @throws DfuException An exception with code
     */
    public final void updateImageOldFunction(final BluetoothGatt gatt,
                                             final BluetoothGattCharacteristic characteristic, BaseBinInputStream stream) throws DfuException {
        ZLogger.d(String.format(Locale.US, "uploadFirmwareImage: %s", DfuConstants.parseOtaMode(otaMode)));

        // Uses the same packet loop as uploadFirmwareImageForBeeUpdate, with checkStreamAvailable
        // before each packet outside otaMode 17.
        prepareUpload();

        errorState = 0;
        uploadDone = false;
        int bufferSize = maxPacketSize;
        byte[] headerBuf = new byte[bufferSize];

        while (!uploadDone) {
            if (aborted) {
                throw new DfuException("user aborted", 4128);
            }

            // otaMode 17 skips the stream check, as in updateImageWithBufferCheck.
            if (otaMode != 17) {
                checkStreamAvailable(stream);
            }

            ZLogger.v(logEnabled, progressInfo().toString());

            prepareNextPacket();

            int packetSize;
            try {
                if (otaMode == 17) {
                    final int startOffset = progressInfo().getBytesSent();
                    if (startOffset == 0) {
                        // the first packet carries the 12-byte image header
                        byte[] tmpBuf = new byte[maxPacketSize];
                        stream.read(tmpBuf, maxPacketSize - 12);
                        System.arraycopy(stream.getHeaderBuf(), 0, headerBuf, 0, 12);
                        System.arraycopy(tmpBuf, 0, headerBuf, 12, maxPacketSize - 12);
                        packetSize = maxPacketSize;
                    } else {
                        packetSize = startOffset % 256 != 0 && startOffset % 256 % 240 == 0
                                ? stream.read(headerBuf, 16) : stream.readPacket(headerBuf);
                    }
                } else {
                    // Outside otaMode 17 the header is never included; resumeFromOffsetWithDefault
                    // has told the device to start at offset 12 or later.
                    packetSize = stream.read(headerBuf, bufferSize);
                }

                // Near the end the size becomes the remaining byte count from progress.
                if (progressInfo().getRemainSizeInBytes() < maxPacketSize) {
                    ZLogger.v(logEnabled, "reach the end of the file, only read some");
                    packetSize = progressInfo().getRemainSizeInBytes();
                }

                if (packetSize <= 0) {
                    if (!progressInfo().isFileSendOver()) {
                        ZLogger.e("Error while reading file with size: " + packetSize);
                        throw new DfuException("Error while reading file", 257);
                    }
                    ZLogger.i("image file has already been send over");
                    return;
                }

                // The encryption rules are the same as in uploadFirmwareImageForBeeUpdate: full
                // 16-byte blocks only, and just the first one when the encrypt mode is 0.
                if (deviceInfo().isAesEncryptEnabled()) {
                    int index = 0;
                    int remainSize = packetSize;
                    while (remainSize > 0) {
                        if (remainSize >= 16) {
                            byte[] in = encryptor.aesEncrypt(headerBuf, index, 16);
                            System.arraycopy(in, 0, headerBuf, index, 16);
                            remainSize -= 16;
                            index += 16;

                            if (deviceInfo().getAesEncryptMode() == 0) {
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                }
            } catch (IOException e) {
                throw new DfuException("Error while reading file", 257);
            }

            writePacket(gatt, characteristic, headerBuf, packetSize, false);
            waitUntilWriteDone();

            advanceTransfer();
        }
    }
}
