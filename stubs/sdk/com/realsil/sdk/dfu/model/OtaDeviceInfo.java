// Stands in for Realtek's OtaDeviceInfo (rtk-dfu, not served): the target the USB task updates.
package com.realsil.sdk.dfu.model;

public class OtaDeviceInfo {

    /** Chip type of the target, as DfuConstants.parseIcType names it. */
    public int icType;
    /** Link the target was read over (2 = USB, as UsbDfuController creates it). */
    public final int mode;

    public OtaDeviceInfo(int mode) {
        this.mode = mode;
    }
}
