package com.realsil.sdk.dfu.listener;

import com.realsil.sdk.dfu.internal.base.DfuThreadCallback;
import com.realsil.sdk.dfu.model.DfuProgressInfo;

/**
 * <p>
 * define call back for dfu process
 */
public abstract class UsbProgressCallback extends DfuThreadCallback {

    /**
     * usb ota progress changed
     *
     * @param dfuProgressInfo
     */
    public void onUsbProgressChanged(DfuProgressInfo dfuProgressInfo) {

    }
}
