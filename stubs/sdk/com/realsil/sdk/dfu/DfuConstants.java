// Stands in for Realtek's DfuConstants (rtk-dfu, not served): readable names of the states, modes
// and IC types the USB task writes to its log.
package com.realsil.sdk.dfu;

import java.util.Locale;

public final class DfuConstants {

    private DfuConstants() {
    }

    /** The stage numbers UsbOtaTask passes to notifyStage/switchState. */
    public static String parseOtaState(int state) {
        switch (state) {
            case 258: return "OTA_COMPLETED";
            case 259: return "OTA_STOPPED";
            case 260: return "OTA_ERROR";
            case 261: return "OTA_ABORTED";
            case 514: return "OTA_CONNECTED";
            case 516: return "OTA_CONNECTING";
            case 517: return "OTA_PREPARING";
            case 521: return "OTA_WAIT_FINISH";
            case 525: return "OTA_FINISHED";
            case 526: return "OTA_UPLOADING";
            case 1280: return "OTA_DISCONNECTED";
            default: return String.format(Locale.US, "OTA_STATE(0x%04X)", state);
        }
    }

    /** Mode 0 is the normal (control) transfer; any other mode is bulk, as UsbOtaTask reads it. */
    public static String parseOtaMode(int mode) {
        return mode == 0 ? "NORMAL" : String.format(Locale.US, "BULK(%d)", mode);
    }

    public static String parseIcType(int icType) {
        return String.format(Locale.US, "IC(0x%02X)", icType);
    }
}
