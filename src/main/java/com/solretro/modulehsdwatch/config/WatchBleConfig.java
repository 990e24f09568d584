/*
 * Shared constants for the watch's Bluetooth link: disconnect reason codes, reminder type codes,
 * help-page keys, and four UUIDs that are static defaults init may overwrite.
 */
package com.solretro.modulehsdwatch.config;

import java.util.UUID;

public class WatchBleConfig {

    /**
     * 主动断开
     */
    public static final int DISCONNECT_INITIATIVE = -2;
    /**
     * 断开
     */
    public static final int DISCONNECT_PASSIVE = -3;
    /**
     * 超时断开
     */
    public static final int DISCONNECT_TIMEOUT = -1;

    /**
     * These are non-final so init can replace them; code that reads them before init runs gets
     * these defaults.
     */
    public static UUID UUID_SERVER = UUID.fromString("0000FEE7-0000-1000-8000-00805F9B34FB");

    public static UUID UUID_WRITE = UUID.fromString("0000FFE1-0000-1000-8000-00805F9B34FB");

    public static UUID UUID_NOTIFY = UUID.fromString("0000FFE2-0000-1000-8000-00805F9B34FB");

    public static UUID UUID_WRITE_NOTIFY = UUID.fromString("0000FFE3-0000-1000-8000-00805F9B34FB");
    /**
     * 久坐监测
     */
    public static final int WATCH_SEDENTARY = 1;
    /**
     * 喝水提醒
     */
    public static final int WATCH_DRINK_WATER = 2;

    public static final String WATCH_HELP_URL = "https://resources.example/app/watch/index.html?lang=";
    public static final String WATCH_HELP_FEEDBACK = "backToFeedback";

    public static void init(UUID uuidServer, UUID uuidWrite, UUID uuidNotify) {
        init(uuidServer, uuidWrite, uuidNotify, null);
    }


    /**
     * A null argument keeps the current UUID, so callers can override only some of them. The
     * three-argument form passes null here, so it never changes the write-notify UUID.
     */
    public static void init(UUID uuidServer, UUID uuidWrite, UUID uuidNotify, UUID uuidWriteNotify) {
        if (uuidServer != null) {
            UUID_SERVER = uuidServer;
        }
        if (uuidWrite != null) {
            UUID_WRITE = uuidWrite;
        }
        if (uuidNotify != null) {
            UUID_NOTIFY = uuidNotify;
        }
        if (uuidWriteNotify != null) {
            UUID_WRITE_NOTIFY = uuidWriteNotify;
        }
    }

}
