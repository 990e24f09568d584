// Stands in for Realtek's DfuException (rtk-dfu, not served): an exception that carries the DFU
// error number the USB task switches on (4097 load error, 4128 aborted, 2xx link errors).
package com.realsil.sdk.dfu;

public class DfuException extends Exception {

    private final int errorNumber;

    public DfuException(String message, int errorNumber) {
        super(message);
        this.errorNumber = errorNumber;
    }

    public int getErrorNumber() {
        return errorNumber;
    }

    @Override
    public String toString() {
        return String.format("%s (0x%04X)", getMessage(), errorNumber);
    }
}
