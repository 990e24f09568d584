/*
 * Checks whether the connected wristband's BLE firmware supports OTA and, if it does, asks the
 * wristband to enter OTA mode, reporting one outcome to an EnterListener. start reads the firmware
 * name, firmware version and BLE version from DeviceHardwareInfo and decodes the hardware bytes.
 * It then either requests OTA entry through the WristbandManager, or reports success at once when
 * there is no connection. The finished flag is shared by start, cancel, release and both notify
 * methods, so each start reports at most once and nothing is reported after cancel or release.
 */
package com.garmetor.wristband2.dfu;

import android.text.TextUtils;

import com.garmetor.wristband2.WristbandApplication;
import com.garmetor.wristband2.WristbandManager;
import com.garmetor.wristband2.bean.WristbandVersion;
import com.garmetor.wristband2.utils.BytesUtil;
import com.garmetor.wristband2.utils.DeviceHardwareInfo;
import com.polidea.rxandroidble2.exceptions.BleDisconnectedException;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

class DefaultOtaController implements OtaController {

    private WristbandManager wristbandManager;
    private EnterListener listener;
    /**
     * Holds the pending OTA-entry request so that cancel and release can dispose it.
     */
    private Disposable subscription;

    private String firmwareName;
    private String firmwareVersion;
    private int errorCode;

    /**
     * start sets this to false, and the first notify call, cancel or release sets it to true; both
     * notify methods return early once it is set.
     */
    private boolean finished;

    public DefaultOtaController() {
        this.wristbandManager = WristbandApplication.getWristbandManager();
    }

    @Override
    public void setCallback(EnterListener callback) {
        this.listener = callback;
    }

    @Override
    public void start(boolean updateStatus) {
        finished = false;

        // getInstance may return null, in which case bleVersion stays null and the length check
        // below reports STATE_IDLE.
        DeviceHardwareInfo info = DeviceHardwareInfo.getInstance();
        String bleVersion = null;
        if (info != null) {
            firmwareName = info.getFirmwareName();
            firmwareVersion = info.getFirmwareVersion();
            bleVersion = info.getBleVersion();
        }

        if (TextUtils.isEmpty(bleVersion) || bleVersion.length() < 76) {
            //bleVersion为空
            notifyError(STATE_IDLE);
            return;
        }

        bleVersion = WristbandVersion.get_version_hardware(bleVersion);
        // Parsing must give exactly four bytes; any other result, including null, ends with
        // STATE_IDLE.
        byte[] version = BytesUtil.hexStr2Bytes(bleVersion);
        if (version == null || version.length != 4) {
            //BLE固件版本解析失败
            notifyError(STATE_IDLE);
            return;
        }

        // Only the lowest bit of the third byte decides support: 0x05 & 1 is 1, so OTA is
        // supported, while 0x04 & 1 is 0, so code 4 is reported.
        boolean isSupportOta = (version[2] & 1) > 0;
        if (!isSupportOta) {
            //不支持OTA
            notifyError(4);
            return;
        }

        //支持OTA
        errorCode = 2;

        // errorCode is set to 2 just above and is only ever passed as the third argument of
        // onSuccess. When connected, the reply is delayed one second and handled on the main
        // thread; when not connected, success is reported immediately without sending any request.
        if (wristbandManager.isConnected()) {
            //请求进入OTA
            subscription = wristbandManager
                    .requestEnterOTA().delay(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer result) throws Exception {
                            // A reply of 0 means success, 1 maps to error 2, and any other value
                            // maps to Integer.MAX_VALUE.
                            if (result == 0) {
                                notifySuccess();
                            } else if (result == 1) {
                                notifyError(2);
                            } else {
                                notifyError(Integer.MAX_VALUE);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // A BLE disconnection maps to error 3; every other failure maps to 1.
                            if (throwable instanceof BleDisconnectedException) {
                                notifyError(3);
                            } else {
                                notifyError(1);
                            }
                        }
                    });
        } else {
            notifySuccess();
        }
    }

    @Override
    public void cancel() {
        // Setting finished before disposing also drops a result already queued on the main thread,
        // and the cancel itself produces no callback.
        finished = true;

        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }

    @Override
    public void release() {
        finished = true;

        // With the listener cleared, even a result that has not yet been delivered is never
        // reported after release.
        listener = null;
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }

    private void notifySuccess() {
        if (finished) return;
        finished = true;

        // The manager connection is closed before the listener hears of success, on both the
        // connected and the not-connected paths.
        wristbandManager.close();
        if (listener != null) {
            listener.onSuccess(firmwareName, firmwareVersion, errorCode);
        }
    }

    private void notifyError(int error) {
        if (finished) return;
        finished = true;

        if (listener != null) {
            listener.onError(error);
        }
    }

}
