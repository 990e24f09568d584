/*
 * Feeds framed notifications into a BleDevice and checks what SmartMaskDeviceData reports through
 * its listeners. connect() builds the device on a GATT connection, takes the SmartMaskDeviceData
 * instance for it and records status, fan and filter callbacks as strings; a7() wraps a payload in
 * the frame the parser reads. The tests cover good answers, frames that must produce nothing, and
 * how long the instance lasts relative to the connection.
 */
package zalvotia.net.modulegauzemask.Ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCallback;

import com.normevik.bluetoothlib.device.BleDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import standin.ble.SmartMaskStandIn;

/**
 * The mask's A7 payloads as SmartMaskDeviceData reads them (the stand-in's frames).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SmartMaskDeviceDataTest {
    private final List<String> got = new ArrayList<>();

    /**
     * Frame is 0xA7, cid high byte, cid low byte, payload length, payload, sum byte, 0x7A. For cid
     * 0x22 and payload {0x04, 0x00}, the sum is 0x00 + 0x22 + 0x02 + 0x04 + 0x00 = 0x28, giving A7
     * 00 22 02 04 00 28 7A.
     */
    private static byte[] a7(int cid, byte[] payload) {
        byte[] f = new byte[payload.length + 6];
        f[0] = (byte) 0xA7;
        f[1] = (byte) (cid >> 8);
        f[2] = (byte) cid;
        f[3] = (byte) payload.length;
        System.arraycopy(payload, 0, f, 4, payload.length);
        int sum = 0;
        // The sum starts after the 0xA7 header and stops before the sum and end bytes; only its
        // low 8 bits are kept.
        for (int i = 1; i < f.length - 2; i++) {
            sum += f[i] & 0xff;
        }
        f[f.length - 2] = (byte) sum;
        f[f.length - 1] = 0x7A;
        return f;
    }

    private BleDevice connect() {
        BleDevice device = new BleDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("C0:DE:00:22:00:09")
                .connectGatt(RuntimeEnvironment.getApplication(), false, new BluetoothGattCallback() {
                }));
        // The instance is taken for this device, so its listeners see that device's notifications.
        SmartMaskDeviceData data = SmartMaskDeviceData.getInstance(device);
        data.setOnNotifyData(new SmartMaskDeviceData.onNotifyData() {
            @Override
            public void onStatus(int quality, int fanGears, int electricQuantity, int electricCapacity, int electricDuration,
                                 int liquidLeft, int after, int lifeTime) {
                got.add("status " + quality + " " + fanGears + " " + electricQuantity + " " + electricCapacity + " " + lifeTime);
            }

            @Override
            public void onFan(int fanState) {
                got.add("fan " + fanState);
            }
        });
        // The filter listener is set separately from the status and fan listener.
        data.setOnNotifyDataFilter(type -> got.add("filter " + type));
        return device;
    }

    @Test
    public void status_fan_and_filter_answers_are_read() {
        BleDevice device = connect();
        SmartMaskStandIn mask = new SmartMaskStandIn();
        mask.aqi = 300;
        mask.gear = 2;
        mask.battery = 15;
        mask.charging = 1;
        mask.lifeHours = 1800;
        device.onNotify(a7(0x22, mask.status()));
        device.onNotify(a7(0x22, new byte[]{0x06, 0x03}));
        device.onNotify(a7(0x22, new byte[]{0x04, 0x00}));
        // Order follows the notifications. The status line shows quality, fanGears,
        // electricQuantity, electricCapacity and lifeTime, so charging 1 arrives as
        // electricCapacity and lifeHours 1800 as lifeTime.
        assertEquals(List.of("status 300 2 15 1 1800", "fan 3", "filter 0"), got);
    }

    @Test
    public void wrong_frames_are_dropped() {
        BleDevice device = connect();
        byte[] status = new SmartMaskStandIn().status();
        device.onNotify(a7(0x23, status));                                     // another device type
        device.onNotify(a7(0x22, java.util.Arrays.copyOf(status, 13)));         // a short status
        byte[] badSum = a7(0x22, status);
        // Raising the sum byte by one makes the checksum no longer match the frame.
        badSum[badSum.length - 2]++;
        device.onNotify(badSum);
        device.onNotify(a7(0x22, new byte[]{0x06}));                            // an answer without its value
        // None of the four frames may reach any listener.
        assertEquals(List.of(), got);
    }

    @Test
    public void the_connected_mask_is_kept_until_it_disconnects() {
        BleDevice device = connect();
        // The instance made in connect() is returned both by getSmartMaskBleConfig and by
        // getInstance for the same device, and after onDisConnected getSmartMaskBleConfig returns
        // null.
        SmartMaskDeviceData data = SmartMaskDeviceData.getSmartMaskBleConfig();
        assertSame(data, SmartMaskDeviceData.getInstance(device));
        device.onDisConnected();
        assertNull(SmartMaskDeviceData.getSmartMaskBleConfig());
    }
}
