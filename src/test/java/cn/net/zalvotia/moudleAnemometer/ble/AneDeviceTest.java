/*
 * Feeds raw notification bytes from AnemometerStandIn into a BleDevice and checks what AneDevice's
 * listener receives. One reading spans two notifications of 20 and 12 bytes, and the listener
 * fires only after the second. It reports twelve scaled integers, the last four being unit codes.
 * The second test sends a wrong header, a short second part and an over-long first part, none of
 * which may be decoded. It then requires the next whole reading to decode, with km/h reported
 * whether or not the wind unit is set.
 */
package cn.net.zalvotia.moudleAnemometer.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;

import com.normevik.bluetoothlib.device.BleDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Map;

import standin.ble.AnemometerStandIn;

/**
 * The anemometer's readings as AneDevice reads them from the library: two plain notifications (not
 * A6/A7 frames) of 20 and 12 bytes, the first starting A5 01.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AneDeviceTest {
    /**
     * Null until the listener fires. JUnit makes a new instance per test, so it starts null in
     * each.
     */
    private int[] got;

    /**
     * Wraps a Robolectric GATT connection in a BleDevice and registers the listener on AneDevice's
     * instance for it. The listener stores the twelve values in the order it receives them.
     */
    private BleDevice connect() {
        BluetoothGatt gatt = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("C0:DE:00:14:00:09")
                .connectGatt(RuntimeEnvironment.getApplication(), false, new BluetoothGattCallback() {
                });
        BleDevice device = new BleDevice(gatt);
        AneDevice.Companion.getInstance(device).setAneDeviceListener(
                (humidity, dewTemp, chill, altitude, temp, wind, windLv, pressure, unitTemp, unitPressure, unitAltitude, unitWind) ->
                        got = new int[]{humidity, dewTemp, chill, altitude, temp, wind, windLv, pressure, unitTemp, unitPressure, unitAltitude, unitWind});
        return device;
    }

    @Before
    public void fresh() {
        // Clears the AneDevice singleton so that connect() creates one bound to this test's device
        // and listener.
        AneDevice.Companion.setInstance(null);
    }

    @Test
    public void reading_in_two_parts_is_decoded_with_its_units() {
        BleDevice device = connect();
        AnemometerStandIn meter = new AnemometerStandIn();
        meter.unitTemp = 1;
        meter.unitPressure = 1;
        meter.unitAltitude = 1;
        meter.unitWind = 3;
        // With ℉ (unit 1) and knots (unit 3), temperature 70.5 and wind 12.4 arrive in tenths as
        // 705 and 124. Humidity 65.2 becomes 652, dew point 483 and chill 661. Altitude 1500 and
        // pressure 1008 arrive unscaled, with units 1 and 1.
        byte[] data = meter.reading(Map.of("humidity", 65.2, "dewTemp", 48.3, "chill", 66.1, "altitude", 1500.0,
                "temp", 70.5, "wind", 12.4, "windLv", 4.0, "pressure", 1008.0));
        device.onNotify(Arrays.copyOfRange(data, 0, 20));
        assertNull("half a reading is not decoded", got);
        device.onNotify(Arrays.copyOfRange(data, 20, 32));
        assertArrayEquals(new int[]{652, 483, 661, 1500, 705, 124, 4, 1008, 1, 1, 1, 3}, got);
    }

    @Test
    public void broken_readings_are_dropped() {
        BleDevice device = connect();
        byte[] data = new AnemometerStandIn().reading(Map.of("wind", 20.0, "temp", 18.0));
        // a wrong header
        byte[] wrong = data.clone();
        // Only the second byte differs, which is enough for both parts to be ignored.
        wrong[1] = 0x02;
        device.onNotify(Arrays.copyOfRange(wrong, 0, 20));
        device.onNotify(Arrays.copyOfRange(wrong, 20, 32));
        // a second part of the wrong length
        device.onNotify(Arrays.copyOfRange(data, 0, 20));
        // The second part is 11 bytes instead of 12.
        device.onNotify(Arrays.copyOfRange(data, 20, 31));
        // a first part longer than a reading
        device.onNotify(Arrays.copyOf(data, 33));
        assertNull(got);
        // the next whole reading is read (km/h and ℃ by default; no wind bit also means km/h)
        device.onNotify(Arrays.copyOfRange(data, 0, 20));
        device.onNotify(Arrays.copyOfRange(data, 20, 32));
        // With default units, 20 km/h arrives as 200 in tenths and 18 ℃ as 1800 in hundredths, and
        // the wind unit code is 1.
        assertEquals(200, got[5]);
        assertEquals(1800, got[4]);
        assertEquals(1, got[11]);
        // With byte 26 zeroed, the same reading must still report wind unit 1.
        data[26] = 0;
        device.onNotify(Arrays.copyOfRange(data, 0, 20));
        device.onNotify(Arrays.copyOfRange(data, 20, 32));
        assertEquals(1, got[11]);
    }
}
