/*
 * Base for updaters started with a BluetoothDevice and a file path; subclasses report success,
 * error codes and progress through the ProgressListener that setListener stores.
 */
package com.garmetor.wristband2.dfu;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

public abstract class DfuUpdater {

    protected Context context;
    /**
     * Stays null until setListener is called, so subclasses need to check it before each callback.
     */
    protected ProgressListener listener;

    public DfuUpdater(Context context) {
        this.context = context;
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    public abstract void start(BluetoothDevice device, String filePath, boolean rebootReceiverHappens);
    public abstract void stop();
    public abstract void release();

    public interface ProgressListener {
        void onSuccess();
        void onError(int code);
        void onProgressChanged(int progress);
    }

}
