package com.normevik.mbluetoothlib;

/**
 * 蓝牙页面基类(模块使用的一份),与 {@link com.normevik.bluetoothlib.BleBaseActivity} 相同。
 */
public abstract class BleBaseActivity extends com.normevik.bluetoothlib.BleBaseActivity {
}
