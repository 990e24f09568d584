/*
 * Contract for a cancellable, releasable task started with a device address, a prefix and a
 * timeout, which reports an error code or a found BluetoothDevice.
 */
package com.garmetor.wristband2.dfu;

import android.bluetooth.BluetoothDevice;

public interface DfuTask {

    void setListener(DfuListener listener);

    void start(String deviceAddress, String devicePrefix, int timeout);

    void release();

    void cancel();

    interface DfuListener {
        void onError(int code);

        void onDeviceFound(BluetoothDevice device);
    }
}
