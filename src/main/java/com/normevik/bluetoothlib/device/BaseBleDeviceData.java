/*
 * Base for per-device handlers. The constructor registers the instance with its BleDevice, which
 * then calls onNotifyData for each A7 payload and the optional hooks for A6 payloads, handshake
 * results and disconnects. sendData goes back through the same device's write queue.
 */
package com.normevik.bluetoothlib.device;

/**
 * 设备业务类的基类:注册到一个 {@link BleDevice} 后收到该设备的数据。
 * <p>
 * A BleDevice keeps one instance per class: a new instance of the same class replaces the older
 * one, so a re-created singleton does not get the frames twice.
 */
public abstract class BaseBleDeviceData {
    private final BleDevice mBleDevice;

    public BaseBleDeviceData(BleDevice bleDevice) {
        mBleDevice = bleDevice;
        if (bleDevice != null) {
            bleDevice.addBleDeviceData(this);
        }
    }

    /**
     * 设备MCU透传的数据(A7帧的内容)
     *
     * @param hex  数据
     * @param type 设备类型(CID)
     */
    public abstract void onNotifyData(byte[] hex, int type);

    /**
     * 蓝牙模块的数据(A6帧的内容)
     */
    public void onNotifyDataA6(byte[] hex) {
    }

    /**
     * 连接后的握手结果
     */
    public void onHandshake(boolean status) {
    }

    /**
     * 设备已断开
     */
    public void onDisConnected() {
    }

    /**
     * Does nothing when the handler was built with a null device.
     */
    public void sendData(SendDataBean sendDataBean) {
        if (mBleDevice != null) {
            mBleDevice.sendData(sendDataBean);
        }
    }

    public BleDevice getBleDevice() {
        return mBleDevice;
    }
}
