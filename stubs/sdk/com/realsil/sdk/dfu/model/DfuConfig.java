// Stands in for Realtek's DfuConfig (rtk-dfu, not served): the settings of one update. The getters
// are those the USB task reads; the file path and the USB device name are what an app sets.
package com.realsil.sdk.dfu.model;

public class DfuConfig {

    /** File on the device's storage. */
    public static final int FILE_LOCATION_SDCARD = 0;
    /** File in the app's assets. */
    public static final int FILE_LOCATION_ASSETS = 1;

    private String filePath;
    private String address;
    private int fileLocation = FILE_LOCATION_SDCARD;
    private String fileSuffix = "bin";
    private int primaryIcType;
    private boolean icCheckEnabled;
    private boolean throughputEnabled;
    private int usbEndPointInAddr = 130;
    private int usbEndPointOutAddr = 2;
    private int retransConnectTimes = 3;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /** The USB device name to open; empty opens the first supported device. */
    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getFileLocation() {
        return fileLocation;
    }

    public String getFileSuffix() {
        return fileSuffix;
    }

    public int getPrimaryIcType() {
        return primaryIcType;
    }

    public boolean isIcCheckEnabled() {
        return icCheckEnabled;
    }

    public boolean isThroughputEnabled() {
        return throughputEnabled;
    }

    public int getUsbEndPointInAddr() {
        return usbEndPointInAddr;
    }

    public int getUsbEndPointOutAddr() {
        return usbEndPointOutAddr;
    }

    public int getRetransConnectTimes() {
        return retransConnectTimes;
    }
}
