/*
 * Remembers the timeout given to startScanBle so that, once permissions pass, onPermissionsOk can
 * scan with that timeout and the UUID BleConfig.UUID_SERVER_AILINK; before any startScanBle call
 * the timeout is 0.
 */
package com.normevik.moduleheightmeter;

import com.normevik.bluetoothlib.config.BleConfig;

/**
 * 蓝牙基类: 与广播身高仪的相同, 只是这台身高仪要连接, 扫描时找连接服务的 UUID
 */
public abstract class HeightBleAppBaseActivity extends com.normevik.HeightMeterBroadcast.HeightBleAppBaseActivity {
    private long mTimeOut;

    @Override
    protected void startScanBle(long scanTimeout) {
        mTimeOut = scanTimeout;
        super.startScanBle(scanTimeout);
    }

    @Override
    protected void onPermissionsOk() {
        mBluetoothService.scanLeDevice(mTimeOut, BleConfig.UUID_SERVER_AILINK);
    }
}
