// Stands in for the wristband SDK's DfuCallback (com.garmetor.wristband2, another vendor's SDK that
// no registry serves): what a DfuManager run reports.
package com.garmetor.wristband2.dfu;

public interface DfuCallback {
    /**
     * @param state   DfuManager.STATE_*: 1 preparing the file, 2 entering OTA, 3 searching the
     *                watch, 4 updating
     * @param success the previous state ended well
     */
    void onStateChanged(int state, boolean success);

    /**
     * Progress of the transfer to the watch, 0-100 (only while updating).
     */
    void onProgressChanged(int progress);

    /**
     * @param state the state that failed
     * @param code  what went wrong there (the failing part's error code)
     */
    void onError(int state, int code);

    void onSuccess();
}
