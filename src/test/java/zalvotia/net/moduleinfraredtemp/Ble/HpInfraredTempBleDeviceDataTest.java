/*
 * Feeds hand-built A7 frames into HpInfraredTempBleDeviceData through a BleDevice and logs every
 * callback as a line of text in got. One list comparison then checks both the parsed values and
 * their order. connect must run first: it creates the device, binds the singleton to it and sets
 * both callback interfaces. The second test sends frames with another device id, a wrong length, a
 * bad tail or a cut-short payload, and expects no callback at all.
 */
package zalvotia.net.moduleinfraredtemp.Ble;

import static org.junit.Assert.assertEquals;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCallback;

import com.normevik.bluetoothlib.device.BleDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.ble.InfraredTempStandIn;

/**
 * The meter's A7 payloads as HpInfraredTempBleDeviceData reads them (the stand-in's frames).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HpInfraredTempBleDeviceDataTest {
    /**
     * JUnit makes a new instance per test, so each test starts with an empty log.
     */
    private final List<String> got = new ArrayList<>();

    /**
     * Lays out A7, a two-byte cid (high byte first), a one-byte payload length, the payload, a
     * one-byte sum and 0x7A. A payload over 255 bytes would wrap the length byte.
     */
    static byte[] a7(int cid, byte[] payload) {
        byte[] f = new byte[payload.length + 6];
        f[0] = (byte) 0xA7;
        f[1] = (byte) (cid >> 8);
        f[2] = (byte) cid;
        f[3] = (byte) payload.length;
        System.arraycopy(payload, 0, f, 4, payload.length);
        int sum = 0;
        // The sum covers the cid, length and payload but not the head, and keeps only its low
        // byte. For cid 0x20 and payload {0x04, 0x00}: 0x00 + 0x20 + 0x02 + 0x04 + 0x00 = 0x26.
        for (int i = 1; i < f.length - 2; i++) {
            sum += f[i] & 0xff;
        }
        f[f.length - 2] = (byte) sum;
        f[f.length - 1] = 0x7A;
        return f;
    }

    private BleDevice connect() {
        // The empty GATT callback is enough because frames enter through onNotify, not through the
        // radio.
        BleDevice device = new BleDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("C0:DE:00:20:00:09")
                .connectGatt(RuntimeEnvironment.getApplication(), false, new BluetoothGattCallback() {
                }));
        // init binds the singleton to this device; getInstance only works on it afterwards.
        HpInfraredTempBleDeviceData.init(device);
        HpInfraredTempBleDeviceData.getInstance().setBleUICallback(new BleUICallback() {
            @Override
            public void onDeviceStatus(int scanOrHold, int tempUnit, int laser, int backlamp, int lowbattery, int alarmH, int alarmL,
                                       int flashlight, int mode, int mainTag, int mainSign, int mainDecimal, int subTag, int subSign,
                                       int subDecimal, int mainValue, int subValue, int ems, int shutdown) {
                // All nineteen status values go into one line, so a swapped argument shows as a
                // mismatch in the list.
                got.add("status " + Arrays.toString(new int[]{scanOrHold, tempUnit, laser, backlamp, lowbattery, alarmH, alarmL,
                        flashlight, mode, mainTag, mainSign, mainDecimal, subTag, subSign, subDecimal, mainValue, subValue, ems, shutdown}));
            }

            @Override
            public void onDeviceParameter(int emissivity, int shutdown, int alarmHSigin, int alarmHUnit, int alarmLSigin,
                                          int alarmLUnit, int alarmH, int alarmL) {
                got.add("parameter " + Arrays.toString(new int[]{emissivity, shutdown, alarmHSigin, alarmHUnit, alarmLSigin,
                        alarmLUnit, alarmH, alarmL}));
            }

            @Override
            public void onDeviceStatus1(int scanOrHold, int dewTempSigin, int dewTempDecimal, int dewTemp, int humidity,
                                        int envTempSigin, int envTempDecimal, int envTemp) {
                got.add("status1 " + Arrays.toString(new int[]{scanOrHold, dewTempSigin, dewTempDecimal, dewTemp, humidity,
                        envTempSigin, envTempDecimal, envTemp}));
            }
        });
        HpInfraredTempBleDeviceData.getInstance().setBleResultCallBack(new BleResultCallBack() {
            @Override
            public void onShutDownResult(int result) {
                got.add("shutdown " + result);
            }

            @Override
            public void onEmissivityResult(int result) {
                got.add("emissivity " + result);
            }
        });
        return device;
    }

    @Test
    public void status_parameters_and_results_are_read() {
        BleDevice device = connect();
        InfraredTempStandIn meter = new InfraredTempStandIn();
        meter.unit = 1;
        meter.laser = true;
        meter.mode = 3;
        meter.alarmH = 120;
        meter.alarmL = -4;
        meter.measure(Map.of("temp", -10.0));   // not connected: only builds the readings
        device.onNotify(a7(0x20, meter.status(true)));
        device.onNotify(a7(0x20, meter.status1(Map.of("dew", -3.0, "humidity", 55.0))));
        // The low alarm of -4 comes back as sign 1 and magnitude 4 in the parameter line.
        device.onNotify(a7(0x20, meter.parameters()));
        // By the expected list, these two short payloads give emissivity result 0 and shutdown
        // result 1.
        device.onNotify(a7(0x20, new byte[]{0x04, 0x00}));
        device.onNotify(a7(0x20, new byte[]{0x05, 0x01}));
        // -10 ℃ = 14.0 ℉, shown as 140 with one decimal (MIN of one reading alike), below the -4 ℃ low alarm;
        // dew point -3 ℃ = 26.6 ℉; no ambient temperature
        assertEquals(List.of(
                "status [1, 1, 1, 0, 0, 0, 1, 0, 3, 1, 0, 1, 1, 0, 1, 140, 140, 95, 0]",
                "status1 [0, 0, 1, 266, 55, 0, 0, 65535]",
                "parameter [95, 0, 0, 0, 1, 0, 120, 4]",
                "emissivity 0",
                "shutdown 1"), got);
    }

    @Test
    public void wrong_frames_are_dropped() {
        BleDevice device = connect();
        // status(false) supplies a well-formed payload, and each case below changes exactly one
        // thing about its frame.
        byte[] status = new InfraredTempStandIn().status(false);
        device.onNotify(a7(0x21, status));                          // another device type
        device.onNotify(a7(0x20, Arrays.copyOf(status, 10)));       // a short status
        device.onNotify(a7(0x20, Arrays.copyOf(status, 12)));       // a long one
        // The sum is still correct; only the tail byte is wrong, so only the tail check can drop
        // this frame.
        byte[] badTail = a7(0x20, status);
        badTail[badTail.length - 1] = 0x7B;
        device.onNotify(badTail);
        device.onNotify(a7(0x20, new byte[]{0x03, 95}));            // parameters cut short
        // The list stays empty only if none of the five frames reached a callback.
        assertEquals(List.of(), got);
    }
}
