/*
 * Adapts BLE notifications from the base device class to a plain callback: both overridden notify
 * hooks pass their bytes unchanged to the ToothBrushBleCallBack stored at construction. Forwarding
 * relies on a callback having been given through the two-argument constructor.
 */
package com.normevik.elink.activity.device.Ble;

import com.normevik.bluetoothlib.device.BaseBleDeviceData;
import com.normevik.bluetoothlib.device.BleDevice;

public class ToothbrushBle  extends BaseBleDeviceData {

    private ToothBrushBleCallBack toothBrushBleCallBack;

    public ToothbrushBle(BleDevice bleDevice) {
        super(bleDevice);
    }

    public ToothbrushBle(BleDevice bleDevice, ToothBrushBleCallBack toothBrushBleCallBack) {
        super(bleDevice);
        this.toothBrushBleCallBack = toothBrushBleCallBack;
    }

    @Override
    public void onNotifyData(byte[] v, int len) {
        toothBrushBleCallBack.onNotifyData(v,len);
    }

    @Override
    public void onNotifyDataA6(byte[] bytes) {
        toothBrushBleCallBack.onNotifyDataA6(bytes);
    }

    /**
     * Receives the two notification kinds exactly as the base class delivers them; any decoding is
     * left to the implementer.
     */
    public interface ToothBrushBleCallBack{
        void onNotifyData(byte[] v, int len);
        void onNotifyDataA6(byte[] bytes);
    }
}
