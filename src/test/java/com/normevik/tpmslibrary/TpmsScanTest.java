/*
 * Builds real BLE advertisement bytes, parses them with ScanRecord and passes them through
 * TpmsScan's onFilter and onScanRecord, the two steps a scan result goes through. Host records
 * every onGetData call, so the number of recorded rows shows which packets got through and the
 * first row's fields show the decoded reading. The bean helper encrypts and checksums the payload,
 * so each case can change a single thing (sum, company id, sensor ID or first byte) and show its
 * own rejection.
 */
package com.normevik.tpmslibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.ContextWrapper;

import com.normevik.bluetoothlib.bean.BleValueBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TpmsScanTest {

    /**
     * A sensor packet is decoded into the reading (kPa, V, ℃, status, and the same reading in psi,
     * ℉ and bar); a repeat of the same packet, a packet with a wrong byte sum, another device's
     * advertisement and a sensor not asked for are not reported.
     */
    @Test
    public void sensor_packets_decoded_once_and_bad_ones_dropped() {
        Host host = new Host();
        TpmsScan scan = new TpmsScan(host);
        // Only sensor 1a2b3c is requested, with null and empty entries beside it, and the decoded
        // ID comes back upper-case as 1A2B3C.
        scan.startScan(new String[]{"1a2b3c", null, ""});

        // The first byte, 7, comes back as the number and is the one byte bean leaves unencrypted;
        // the last byte, 88, comes back as the battery value.
        byte[] packet = {7, 0x1A, 0x2B, 0x3C, 0x09, (byte) 0xC4, (byte) -5, 29, 1, 88};
        BleValueBean good = bean(6, packet, false);
        assertTrue(scan.onFilter(good));
        scan.onScanRecord(good);
        // Feeding the same record twice yields a single report, so an identical repeat is
        // suppressed.
        scan.onScanRecord(good);
        assertEquals(1, host.got.size());
        Object[] v = host.got.get(0);
        assertEquals("1A2B3C", v[1]);
        assertEquals(7, v[2]);
        assertEquals(250.0f, (float) v[3], 0.001f);
        assertEquals(2.9f, (float) v[4], 0.001f);
        assertEquals(-5, v[5]);
        assertEquals(1, v[6]);
        assertEquals(36.3f, (float) v[7], 0.001f);
        assertEquals(23, v[8]);
        assertEquals(88, v[9]);
        assertEquals(2.5f, (float) v[11], 0.001f);

        // Changing only the first byte makes the packet count as new. It is sent first with a
        // wrong sum and must be dropped, then again further down with the right sum and reported.
        packet[0] = 8;
        scan.onScanRecord(bean(6, packet, true));
        assertEquals("wrong sum dropped", 1, host.got.size());
        // A company id of 1 instead of 6 fails onFilter, so such a record is never handed to
        // onScanRecord.
        assertTrue("other devices filtered out", !scan.onFilter(bean(1, packet, false)));
        byte[] other = {9, 0x11, 0x22, 0x33, 0x09, (byte) 0xC4, 20, 30, 0, 90};
        // Sensor 112233 has a correct sum but was not in the startScan list, so nothing is
        // reported.
        scan.onScanRecord(bean(6, other, false));
        assertEquals("sensor not asked for", 1, host.got.size());
        scan.onScanRecord(bean(6, packet, false));
        assertEquals("a new packet", 2, host.got.size());
    }

    /**
     * The advertisement of a broadcast module: service F0A0, manufacturer data cid, vid 1, pid 1,
     * 3 reserved bytes, the byte sum, the payload encrypted with cid, vid, pid.
     */
    private static BleValueBean bean(int cid, byte[] clear, boolean badSum) {
        // The key is cid, vid and pid as three big-endian 16-bit values, the same six bytes that
        // open the manufacturer data.
        byte[] key = {0, (byte) cid, 0, 1, 0, 1};
        byte[] payload = clear.clone();
        // XOR starts at index 1, leaving payload[0] in the clear, and cycles through the six key
        // bytes: payload[1] and payload[7] both use key[0].
        for (int i = 1; i < payload.length; i++) {
            payload[i] ^= key[(i - 1) % 6];
        }
        // The sum covers the encrypted payload and wraps within a byte; badSum adds one to it, so
        // only the check fails while everything else still matches.
        byte sum = 0;
        for (byte b : payload) {
            sum += b;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // First AD structure: length 3, type 0x03 (complete list of 16-bit service UUIDs), then
        // UUID F0A0 written little-endian as A0 F0.
        out.write(3);
        out.write(0x03);
        out.write(0xA0);
        out.write(0xF0);
        // Second AD structure: its length counts the type byte, the 10 header bytes and the
        // payload, and type 0xFF is manufacturer-specific data.
        out.write(1 + 10 + payload.length);
        out.write(0xFF);
        // The header is cid, vid and pid, then three zero reserved bytes, then the sum.
        out.write(new byte[]{0, (byte) cid, 0, 1, 0, 1, 0, 0, 0, (byte) (badSum ? sum + 1 : sum)}, 0, 10);
        out.write(payload, 0, payload.length);
        ScanRecord record = ScanRecord.parseFromBytes(out.toByteArray());
        return new BleValueBean(new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("C0:DE:06:1A:2B:3C"),
                record, -60, 0));
    }

    /**
     * Host wraps the application context, is passed to the TpmsScan constructor and receives its
     * onGetData calls, keeping each call as an array in argument order so the test can check
     * fields by index.
     */
    private static class Host extends ContextWrapper implements TpmsScan.TpmsScanListener {
        final List<Object[]> got = new ArrayList<>();

        Host() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public void onGetData(String mac, String id, int number, float pressure, float voltage, int temperature,
                              int status, float psi, int fahrenheit, int battery, int rssi, float bar) {
            got.add(new Object[]{mac, id, number, pressure, voltage, temperature, status, psi, fahrenheit, battery, rssi, bar});
        }
    }
}
