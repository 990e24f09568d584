/*
 * A DfuUpdater whose start, stop and release do nothing, so its listener is never called.
 */
package com.garmetor.wristband2.dfu;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

public class StubDfuUpdater extends DfuUpdater {

    public StubDfuUpdater(Context context) {
        super(context);
    }

    @Override
    public void start(BluetoothDevice device, String filePath, boolean rebootReceiverHappens) {

    }

    @Override
    public void stop() {

    }

    @Override
    public void release() {

    }
}
