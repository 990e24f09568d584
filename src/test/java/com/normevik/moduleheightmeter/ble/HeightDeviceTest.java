/*
 * Feeds raw notify payloads into HeightDevice and records every callback as a string so the order
 * and content can be compared. A leading 0x01 byte is read as a result carrying height and, when
 * present, weight. 0x82 answers a unit setting, and 0xFF carries an error code. A payload that is
 * too short or starts with any other byte goes to onData unparsed. A payload marked with another
 * device type reaches no callback at all, and after clear() nothing is heard.
 */
package com.normevik.moduleheightmeter.ble;

import static org.junit.Assert.assertEquals;

import com.normevik.modulebase.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The meter's A7 payloads as HeightDevice reads them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class HeightDeviceTest {
    /**
     * Shared by all callbacks so a single list shows the order in which HeightDevice called them.
     */
    private final List<String> heard = new ArrayList<>();

    private HeightDevice device() {
        // The instance comes from a static getInstance, so each test installs its own listeners on
        // it before sending data.
        HeightDevice device = HeightDevice.getInstance(null);
        device.setOnNotifyData(new HeightDevice.onNotifyData() {
            @Override
            public void onData(byte[] values) {
                heard.add("data " + Arrays.toString(values));
            }

            @Override
            public void getErr(byte errCode) {
                heard.add("err " + errCode);
            }

            @Override
            public void height(int height0, int point1, byte unit1, int weight0, int point2, byte unit2) {
                heard.add("height " + height0 + "/" + point1 + "/" + unit1 + " weight " + weight0 + "/" + point2 + "/" + unit2);
            }
        });
        device.setOnSettingUnit(status -> heard.add("unit " + status));
        return device;
    }

    @Test
    public void readsResultsUnitAnswersAndErrors() {
        HeightDevice device = device();
        // 175.0 cm and 70.0 kg; 68.9 inch alone
        device.onNotifyData(new byte[]{0x01, 0x06, (byte) 0xD6, 0x10, 0x02, (byte) 0xBC, 0x20}, 5);
        // A result with height only reports -1 for the weight value, its decimals and its unit.
        device.onNotifyData(new byte[]{0x01, 0x02, (byte) 0xB1, 0x11}, 5);
        device.onNotifyData(new byte[]{(byte) 0x82, 0x02}, 5);
        device.onNotifyData(new byte[]{(byte) 0xFF, 0x03}, 5);
        assertEquals(Arrays.asList("height 1750/1/0 weight 700/1/0", "height 689/1/1 weight -1/-1/-1", "unit 2", "err 3"), heard);
    }

    @Test
    public void shortUnknownAndOtherDevicesData() {
        HeightDevice device = device();
        // Three bytes are too short for a result, so they are passed to onData whole, with 0xD6
        // printed as the signed byte -42.
        device.onNotifyData(new byte[]{0x01, 0x06, (byte) 0xD6}, 5);
        device.onNotifyData(new byte[]{0x33}, 5);
        // another device type on the same link is not this meter's
        device.onNotifyData(new byte[]{0x01, 0x06, (byte) 0xD6, 0x10}, 4);
        assertEquals(Arrays.asList("data [1, 6, -42]", "data [51]"), heard);
        // After clear() no listener fires, so the error payload adds nothing and the list stays at
        // two entries.
        device.clear();
        device.onNotifyData(new byte[]{(byte) 0xFF, 0x03}, 5);
        assertEquals(2, heard.size());
    }
}
