/*
 * Robolectric tests that feed raw notify frames into the TempGunDevice singleton and record which
 * callbacks it fires, in order. A Recorder turns each callback into a string holding its name and
 * arguments, and the unit callback is recorded the same way. One test checks that well-formed
 * frames reach the matching reading, error or unit callback with a signed value. The other checks
 * that malformed frames go to onData with their length, that frames for another device type are
 * dropped, and that clear() stops delivery.
 */
package com.normevik.moduleforeheadthermometer.ble;

import static org.junit.Assert.assertEquals;

import com.normevik.modulebase.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class TempGunDeviceTest {
    /**
     * Every callback appends one entry here; JUnit makes a new test instance per test, so each
     * test starts from an empty list.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * TempGunDevice is a singleton, so both listeners are set again on every call; otherwise a
     * Recorder left from an earlier test would receive the frames.
     */
    private TempGunDevice device() {
        TempGunDevice device = TempGunDevice.getInstance(null);
        device.setOnNotifyData(new Recorder());
        // The unit listener records into the same list, so the unit callback's position among the
        // reading callbacks is checked as well.
        device.setOnSettingUnit(unit -> calls.add("unit " + unit));
        return device;
    }

    @Test
    public void readings_by_mode_and_state_with_signed_value_and_unit() {
        TempGunDevice device = device();
        // The second argument 2 is the device type these frames are accepted for; frames sent with
        // 4 are dropped in the other test.
        device.onNotifyData(new byte[]{0x02, 0, 0x01, 0x6A, 0x10}, 2);
        device.onNotifyData(new byte[]{0x01, 1, 0x03, (byte) 0xDA, 0x11}, 2);
        // Its expected entry is -100, so the value bytes are read as signed.
        device.onNotifyData(new byte[]{0x02, 2, (byte) 0xFF, (byte) 0x9C, 0x10}, 2);
        device.onNotifyData(new byte[]{0x02, 3, 0x17, 0x70, 0x20}, 2);
        // A two-byte frame yields only an error callback, "err 1".
        device.onNotifyData(new byte[]{0x03, 1}, 2);
        device.onNotifyData(new byte[]{(byte) 0x82, 2}, 2);
        // Each frame gives exactly one entry, in input order.
        assertEquals(Arrays.asList("temp 362 1 0", "tempEarNow 986 1 1", "tempSurrounding -100 1 0",
                "tempBody 6000 2 0", "err 1", "unit 2"), calls);
    }

    @Test
    public void bad_frames_go_to_onData_and_other_devices_frames_are_ignored() {
        TempGunDevice device = device();
        // Each of the first four frames is malformed: three bytes, an out-of-range second byte, an
        // unrecognised first byte, and a single byte. Each reaches onData with its full length.
        device.onNotifyData(new byte[]{0x02, 0, 0x01}, 2);
        device.onNotifyData(new byte[]{0x02, 9, 0x01, 0x6A, 0x10}, 2);
        device.onNotifyData(new byte[]{0x55, 1}, 2);
        device.onNotifyData(new byte[]{0x03}, 2);
        // The same well-formed frame tagged with type 4 produces no callback at all, so only four
        // entries appear.
        device.onNotifyData(new byte[]{0x02, 0, 0x01, 0x6A, 0x10}, 4);
        assertEquals(Arrays.asList("data 3", "data 5", "data 2", "data 1"), calls);

        // After clear() the frame produces no callback, so the count stays at four.
        device.clear();
        device.onNotifyData(new byte[]{0x02, 0, 0x01, 0x6A, 0x10}, 2);
        assertEquals(4, calls.size());
    }

    /**
     * Implements every callback of the listener interface so that any dispatch, expected or not,
     * shows up in the calls list.
     */
    private class Recorder implements TempGunDevice.onNotifyData {
        @Override
        public void onData(byte[] data) {
            calls.add("data " + data.length);
        }

        @Override
        public void temp(int temp, int tempPoint, byte tempUnit) {
            calls.add("temp " + temp + " " + tempPoint + " " + tempUnit);
        }

        @Override
        public void tempNow(int temp, int tempPoint, byte tempUnit) {
            calls.add("tempNow " + temp + " " + tempPoint + " " + tempUnit);
        }

        @Override
        public void tempEar(int temp, int tempPoint, byte tempUnit) {
            calls.add("tempEar " + temp + " " + tempPoint + " " + tempUnit);
        }

        @Override
        public void tempEarNow(int temp, int tempPoint, byte tempUnit) {
            calls.add("tempEarNow " + temp + " " + tempPoint + " " + tempUnit);
        }

        @Override
        public void tempSurrounding(int temp, int tempPoint, byte tempUnit) {
            calls.add("tempSurrounding " + temp + " " + tempPoint + " " + tempUnit);
        }

        @Override
        public void tempSurroundingNow(int temp, int tempPoint, byte tempUnit) {
            calls.add("tempSurroundingNow " + temp + " " + tempPoint + " " + tempUnit);
        }

        @Override
        public void tempBody(int temp, int tempPoint, byte tempUnit) {
            calls.add("tempBody " + temp + " " + tempPoint + " " + tempUnit);
        }

        @Override
        public void tempBodyNow(int temp, int tempPoint, byte tempUnit) {
            calls.add("tempBodyNow " + temp + " " + tempPoint + " " + tempUnit);
        }

        @Override
        public void getErr(byte errCode) {
            calls.add("err " + errCode);
        }
    }
}
