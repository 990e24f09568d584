// Stands in for Realtek's DfuHelper (rtk-dfu, not served): UsbPortManager only takes its class as
// the lock of its singleton.
package com.realsil.sdk.dfu.utils;

public final class DfuHelper {

    private DfuHelper() {
    }
}
