/*
 * Feeds raw notification frames to the shared TempDevice and records each callback as a string in
 * one list, so a single assertEquals checks both which callbacks fired and their order; the first
 * batch holds well-formed frames, and the second holds only frames that must produce nothing.
 */
package com.eldanex.modulethermometer.ble;

import static org.junit.Assert.assertEquals;

import com.normevik.modulebase.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class TempDeviceTest {

    /**
     * Frames of the thermometer (cid 3): stable and live readings (value × 10^P, unit), the
     * set-unit answer and the error code; short, foreign and unknown frames give nothing.
     */
    @Test
    public void frames_are_parsed_and_bad_ones_dropped() {
        List<String> got = new ArrayList<>();
        TempDevice device = TempDevice.getInstance(null);
        device.setOnNotifyData(new TempDevice.onNotifyData() {
            @Override
            public void temp(int temp, int decimal, byte unit) {
                got.add("temp " + temp + " " + decimal + " " + unit);
            }

            @Override
            public void tempNow(int temp, int decimal, byte unit) {
                got.add("now " + temp + " " + decimal + " " + unit);
            }

            @Override
            public void getErr(byte err) {
                got.add("err " + err);
            }
        });
        device.setOnSettingUnit(unit -> got.add("unit " + unit));

        // Type 0x01 is a stable reading: 0x0E65 = 3685, and 0x20 splits into decimal 2 and unit 0,
        // so the expected string is "temp 3685 2 0".
        device.onNotifyData(new byte[]{0x01, 0x0E, 0x65, 0x20}, 3);
        // Type 0x02 is a live reading: 0x03DA = 986, and 0x11 splits into decimal 1 and unit 1.
        device.onNotifyData(new byte[]{0x02, 0x03, (byte) 0xDA, 0x11}, 3);
        // The 0x82 answer goes to the set-unit listener, not to onNotifyData; its second byte, 0,
        // is the unit passed on.
        device.onNotifyData(new byte[]{(byte) 0x82, 0x00}, 3);
        // The 0xFF type passes the next byte, 3, to getErr.
        device.onNotifyData(new byte[]{(byte) 0xFF, 0x03}, 3);
        assertEquals(List.of("temp 3685 2 0", "now 986 1 1", "unit 0", "err 3"), got);

        got.clear();
        // Each frame below breaks one rule, and none may call a listener: a reading one byte
        // short, correct bytes under cid 2, an 0x82 frame with no unit byte, an unknown type, and
        // an empty array.
        device.onNotifyData(new byte[]{0x01, 0x0E, 0x65}, 3);
        device.onNotifyData(new byte[]{0x01, 0x0E, 0x65, 0x20}, 2);
        device.onNotifyData(new byte[]{(byte) 0x82}, 3);
        device.onNotifyData(new byte[]{0x55, 0x00}, 3);
        device.onNotifyData(new byte[0], 3);
        assertEquals(List.of(), got);
    }
}
