// Stands in for Realtek's DfuThreadCallback (rtk-dfu, not served): what a DFU task reports to the
// app; every callback is an empty default.
package com.realsil.sdk.dfu.internal.base;

import com.realsil.sdk.dfu.model.DfuProgressInfo;

public abstract class DfuThreadCallback {

    public void onStateChanged(int state) {
    }

    public void onProgressChanged(DfuProgressInfo progressInfo) {
    }

    public void onError(int error) {
    }
}
