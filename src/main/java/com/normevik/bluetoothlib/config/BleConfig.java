/*
 * Holds the GATT UUIDs the library writes to, listens on and scans for. It also keeps a per-device
 * switch that BleDevice reads once notifications are on, to decide whether to send the handshake.
 * The switch is a static map keyed by upper-cased MAC, so any letter case passed to the setter and
 * getter refers to the same device.
 */
package com.normevik.bluetoothlib.config;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * 蓝牙模块的UUID与连接配置
 * <p>
 * A connectable module offers service {@link #UUID_SERVER_AILINK} with a write characteristic
 * {@link #UUID_WRITE_AILINK} and a notify characteristic {@link #UUID_NOTIFY_AILINK}. A broadcast
 * module (no connection, data in its advertisement) advertises {@link #UUID_SERVER_BROADCAST_AILINK}.
 */
public class BleConfig {
    /**
     * 连接模块的服务UUID
     */
    public static final UUID UUID_SERVER_AILINK = UUID.fromString("0000FFE0-0000-1000-8000-00805F9B34FB");
    /**
     * 写数据的特征UUID
     */
    public static final UUID UUID_WRITE_AILINK = UUID.fromString("0000FFE1-0000-1000-8000-00805F9B34FB");
    /**
     * 接收通知的特征UUID
     */
    public static final UUID UUID_NOTIFY_AILINK = UUID.fromString("0000FFE2-0000-1000-8000-00805F9B34FB");
    /**
     * 广播模块的服务UUID
     */
    public static final UUID UUID_SERVER_BROADCAST_AILINK = UUID.fromString("0000F0A0-0000-1000-8000-00805F9B34FB");
    /**
     * 通知开关描述符(Client Characteristic Configuration)
     */
    public static final UUID UUID_NOTIFY_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805F9B34FB");

    /**
     * A missing entry means the handshake is on; only an explicit false turns it off.
     */
    private static final Map<String, Boolean> sHandshakeStatus = new HashMap<>();

    /**
     * 设置某个设备连接后是否握手,默认握手
     *
     * @param mac    设备mac
     * @param status false:不握手
     */
    public static void setHandshakeStatus(String mac, boolean status) {
        if (mac != null) {
            sHandshakeStatus.put(mac.toUpperCase(Locale.US), status);
        }
    }

    /**
     * 连接后是否需要握手
     */
    public static boolean getHandshakeStatus(String mac) {
        // A null MAC or a device never set yields null here, which the next line turns into true.
        Boolean status = mac == null ? null : sHandshakeStatus.get(mac.toUpperCase(Locale.US));
        return status == null || status;
    }
}
