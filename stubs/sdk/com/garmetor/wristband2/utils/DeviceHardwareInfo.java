// Stands in for the wristband SDK (com.garmetor.wristband2, another vendor's SDK that no registry
// serves; the tree holds only its packet codec and DFU pieces): the version block of the connected watch,
// as the SDK read it when the watch logged in.
package com.garmetor.wristband2.utils;

/**
 * The hardware info is the watch's 76-hex-character version block (see WristbandVersion); the
 * BLE version is the same block. get() and getInstance() answer null while no watch is connected.
 */
public class DeviceHardwareInfo {
    private static DeviceHardwareInfo current;

    private final String hardwareInfo;
    private final String firmwareName;

    public DeviceHardwareInfo(String hardwareInfo, String firmwareName) {
        this.hardwareInfo = hardwareInfo;
        this.firmwareName = firmwareName;
    }

    /**
     * Set by the SDK when a watch logs in (null when it disconnects).
     */
    public static void set(DeviceHardwareInfo info) {
        current = info;
    }

    public static DeviceHardwareInfo get() {
        return current;
    }

    public static DeviceHardwareInfo getInstance() {
        return current;
    }

    public String getHardwareInfo() {
        return hardwareInfo;
    }

    public String getBleVersion() {
        return hardwareInfo;
    }

    public String getFirmwareName() {
        return firmwareName;
    }

    /**
     * The app (firmware) version, bytes 16-19 of the block.
     */
    public String getFirmwareVersion() {
        return hardwareInfo == null || hardwareInfo.length() < 40 ? null : hardwareInfo.substring(32, 40);
    }
}
