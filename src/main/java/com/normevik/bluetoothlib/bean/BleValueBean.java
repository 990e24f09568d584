/*
 * Parses one Android ScanResult into a record of a nearby device. MAC, RSSI and advertised name
 * come straight from the result. The raw advertisement bytes are walked to find the
 * manufacturer-specific data; its first six bytes become cid, vid and pid, and its seventh byte
 * becomes the binding flag. The broadcast-module flag is set when the advertised service UUIDs
 * include the broadcast service from BleConfig. Equality and hashing use only the MAC, ignoring
 * case, so beans can dedupe scan hits in sets and maps.
 */
package com.normevik.bluetoothlib.bean;

import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.ParcelUuid;

import com.normevik.bluetoothlib.config.BleConfig;

import java.util.List;
import java.util.Locale;

/**
 * 扫描到的设备,由广播包解析而来。
 * <p>
 * Manufacturer data is the payload of the first manufacturer-specific AD structure (type 0xFF),
 * everything after the type byte. Layout of the module's data:
 * <pre>
 * [0-1] cid  (device type, big-endian)
 * [2-3] vid
 * [4-5] pid
 * [6]   binding flag of a connectable module (0xAA: in pairing mode)
 * </pre>
 * A broadcast module (advertises {@link BleConfig#UUID_SERVER_BROADCAST_AILINK}) carries its
 * measurement in the same data: [9] is the byte sum of [10-19], [10-19] the (encrypted) payload.
 * Two beans are equal when they describe the same device (MAC).
 */
public class BleValueBean {
    private final String mac;
    private final String name;
    private final int rssi;
    private int cid;
    private int vid;
    private int pid;
    private byte binding;
    private boolean broadcastModule;
    /**
     * Null when the scan record is missing or carries no manufacturer-specific structure; the
     * getter returns this same array, so callers share it.
     */
    private byte[] manufacturerData;

    public BleValueBean(ScanResult result) {
        mac = result.getDevice().getAddress();
        rssi = result.getRssi();
        ScanRecord record = result.getScanRecord();
        String recordName = null;
        if (record != null) {
            recordName = record.getDeviceName();
            List<ParcelUuid> uuids = record.getServiceUuids();
            // False when the record lists no service UUIDs at all.
            broadcastModule = uuids != null && uuids.contains(new ParcelUuid(BleConfig.UUID_SERVER_BROADCAST_AILINK));
            manufacturerData = findManufacturerData(record.getBytes());
        }
        name = recordName;
        // Fewer than six bytes leave cid, vid and pid at 0, and exactly six leave binding at 0.
        // Example: data 12 34 00 01 00 02 gives cid 0x1234 (4660), vid 1 and pid 2.
        if (manufacturerData != null && manufacturerData.length >= 6) {
            cid = ((manufacturerData[0] & 0xff) << 8) | (manufacturerData[1] & 0xff);
            vid = ((manufacturerData[2] & 0xff) << 8) | (manufacturerData[3] & 0xff);
            pid = ((manufacturerData[4] & 0xff) << 8) | (manufacturerData[5] & 0xff);
            if (manufacturerData.length >= 7) {
                binding = manufacturerData[6];
            }
        }
    }

    /**
     * Walks the AD structures (length, type, data...) of the raw advertisement.
     */
    private static byte[] findManufacturerData(byte[] raw) {
        if (raw == null) {
            return null;
        }
        int i = 0;
        // Each step is one AD structure: raw[i] is its length, counting the type byte and data but
        // not itself, so the next structure starts at i + len + 1. Example: 02 01 06 03 FF 12 34
        // skips the first structure (i becomes 3) and returns 12 34 from the second.
        while (i < raw.length) {
            int len = raw[i] & 0xff;
            // A zero length ends the significant part; a structure running past the end is cut off.
            if (len == 0 || i + len >= raw.length) {
                break;
            }
            int type = raw[i + 1] & 0xff;
            if (type == 0xFF) {
                // len counts the type byte, so the data is len - 1 bytes long; len 1 gives an
                // empty array.
                byte[] data = new byte[len - 1];
                System.arraycopy(raw, i + 2, data, 0, data.length);
                return data;
            }
            i += len + 1;
        }
        return null;
    }

    public String getMac() {
        return mac;
    }

    public String getName() {
        return name;
    }

    public int getRssi() {
        return rssi;
    }

    public int getCid() {
        return cid;
    }

    public int getVid() {
        return vid;
    }

    public int getPid() {
        return pid;
    }

    /**
     * 绑定标志,0xAA 表示设备处于配对模式
     */
    public byte getBinding() {
        return binding;
    }

    public boolean isBroadcastModule() {
        return broadcastModule;
    }

    public byte[] getManufacturerData() {
        return manufacturerData;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BleValueBean)) {
            return false;
        }
        // A bean with a null MAC equals only itself, through the identity check above; "aa:bb" and
        // "AA:BB" compare equal.
        return mac != null && mac.equalsIgnoreCase(((BleValueBean) o).mac);
    }

    @Override
    public int hashCode() {
        // Upper-casing with a fixed locale keeps the hash consistent with the case-insensitive
        // equals.
        return mac == null ? 0 : mac.toUpperCase(Locale.US).hashCode();
    }
}
