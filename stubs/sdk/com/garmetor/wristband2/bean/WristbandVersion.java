// Stands in for the wristband SDK (com.garmetor.wristband2, another vendor's SDK that no registry
// serves; the tree holds only its packet codec and DFU pieces): the watch's version block and what its
// extension bits say the firmware supports.
package com.garmetor.wristband2.bean;

/**
 * The version block is 38 bytes, handled as a 76-character hex string (the "hardware info" the
 * update server compares):
 * <pre>
 * bytes  0-3   project number
 * bytes  4-7   hardware version (byte 6 bit 0: the watch can enter OTA mode)
 * bytes  8-11  patch version
 * bytes 12-15  flash version
 * bytes 16-19  app (firmware) version
 * bytes 20-27  serial number
 * bytes 28-37  extensions; byte 28: bit 0 e-mail notifications, bit 1 Viber/Telegram
 *              notifications, bit 2 the extra notification apps, bit 3 do-not-disturb,
 *              bit 4 weather
 * </pre>
 */
public class WristbandVersion {
    public static final int LENGTH = 76;

    private final String info;

    /**
     * @param info the version block as 76 hex characters
     */
    public WristbandVersion(String info) {
        if (info == null || info.length() < LENGTH) {
            throw new IllegalArgumentException("version block of " + LENGTH + " hex characters expected: " + info);
        }
        this.info = info;
    }

    private static String field(String info, int fromByte, int toByte) {
        return info.substring(fromByte * 2, toByte * 2);
    }

    private boolean extension(int bit) {
        int flags = Integer.parseInt(field(info, 28, 29), 16);
        return ((flags >> bit) & 1) == 1;
    }

    /**
     * The hardware version (8 hex characters) of a version block, or null for a short one.
     */
    public static String get_version_hardware(String info) {
        if (info == null || info.length() < LENGTH) {
            return null;
        }
        return field(info, 4, 8);
    }

    /**
     * Whether the latest block is newer firmware for the same watch: same project and hardware,
     * higher app version.
     */
    public static boolean is_version_update_enabled(String current, String latest) {
        if (current == null || latest == null || current.length() < LENGTH || latest.length() < LENGTH) {
            return false;
        }
        if (!field(current, 0, 8).equalsIgnoreCase(field(latest, 0, 8))) {
            return false;
        }
        return Long.parseLong(field(latest, 16, 20), 16) > Long.parseLong(field(current, 16, 20), 16);
    }

    public String getProject() {
        return field(info, 0, 4);
    }

    public String getApp() {
        return field(info, 16, 20);
    }

    public boolean isExtAncsEmail() {
        return extension(0);
    }

    public boolean isExtAncsViberTelegram() {
        return extension(1);
    }

    public boolean isExtAncsExtra1() {
        return extension(2);
    }

    public boolean isExtNotDisturb() {
        return extension(3);
    }

    public boolean isWeatherEnabled() {
        return extension(4);
    }
}
