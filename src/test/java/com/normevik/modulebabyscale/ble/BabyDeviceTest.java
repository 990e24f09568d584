/*
 * Feeds raw MCU frames to the BabyDevice singleton and records every callback as a string, so one
 * list comparison checks which callback fired, in what order and with what values. Each test uses
 * the instance returned for a null argument, with both listeners set by the instance initializer,
 * and clear() after each test makes the next getInstance return a new instance. The frames carry a
 * device type as the second argument; only type 4 is parsed here.
 */
package com.normevik.modulebabyscale.ble;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

/**
 * The scale's MCU frames as BabyDevice reads them (the A7 payload, cid 4).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BabyDeviceTest {
    /**
     * Callbacks in arrival order, as "name value/decimals/unit", which is the form the expected
     * lists use.
     */
    private final List<String> got = new ArrayList<>();
    /**
     * JUnit makes a new test object per test; after the previous test's clear() this is a fresh
     * instance.
     */
    private final BabyDevice device = BabyDevice.getInstance(null);

    {
        // Each callback appends one entry, so a frame that fires two callbacks or none shows up in
        // the list.
        device.setOnNotifyData(new BabyDevice.onNotifyData() {
            @Override
            public void onData(byte[] data) {
                got.add("data " + Arrays.toString(data));
            }

            @Override
            public void getWeight(int weight, int weightDecimal, byte weightUnit) {
                got.add("weight " + weight + "/" + weightDecimal + "/" + weightUnit);
            }

            @Override
            public void getWeightNow(int weight, int weightDecimal, byte weightUnit) {
                got.add("now " + weight + "/" + weightDecimal + "/" + weightUnit);
            }

            @Override
            public void getHeight(int height, int heightDecimal, byte heightUnit) {
                got.add("height " + height + "/" + heightDecimal + "/" + heightUnit);
            }

            @Override
            public void getTare(byte tare) {
                got.add("tare " + tare);
            }

            @Override
            public void getErr(byte status) {
                got.add("err " + status);
            }

            @Override
            public void getHold(byte hold) {
                got.add("hold " + hold);
            }
        });
        device.setOnSettingUnit(unit -> got.add("unit " + unit));
    }

    /**
     * Clearing ends this instance, so the next test's getInstance builds a new one instead of
     * reusing this one with its listeners.
     */
    @After
    public void release() {
        device.clear();
    }

    @Test
    public void goodFrames() {
        // 6.40 kg live, 6.45 kg stable; -1.25 lb:oz (sent in oz, 1 decimal); 63.5 cm
        device.onNotifyData(new byte[]{0x01, 0x00, 0x02, (byte) 0x80, 0x20}, 4);
        device.onNotifyData(new byte[]{0x02, 0x00, 0x02, (byte) 0x85, 0x20}, 4);
        device.onNotifyData(new byte[]{0x02, (byte) 0x80, 0x00, 0x0C, 0x12}, 4);
        device.onNotifyData(new byte[]{0x03, 0x02, 0x7B, 0x10}, 4);
        device.onNotifyData(new byte[]{(byte) 0x84, 0x00}, 4);
        device.onNotifyData(new byte[]{(byte) 0x86, 0x01}, 4);
        device.onNotifyData(new byte[]{(byte) 0x82, 0x02}, 4);
        device.onNotifyData(new byte[]{(byte) 0xFF, 0x03}, 4);
        // One entry per frame, in the order sent; unit changes go to the separate unit listener
        // but land in the same list.
        assertEquals(Arrays.asList("now 640/2/0", "weight 645/2/0", "weight -12/1/2", "height 635/1/0",
                "tare 0", "hold 1", "unit 2", "err 3"), got);
    }

    @Test
    public void badFrames() {
        // too short for its command, unknown command: handed on as unparsed data
        device.onNotifyData(new byte[]{0x02, 0x00, 0x02}, 4);
        device.onNotifyData(new byte[]{0x03, 0x02}, 4);
        device.onNotifyData(new byte[]{0x55, 0x01}, 4);
        // another device type's frame: ignored
        device.onNotifyData(new byte[]{0x02, 0x00, 0x02, (byte) 0x85, 0x20}, 14);
        // onData gets the raw bytes, which Arrays.toString prints as signed decimals, so 0x55
        // appears as 85; the type 14 frame adds nothing.
        assertEquals(Arrays.asList("data [2, 0, 2]", "data [3, 2]", "data [85, 1]"), got);
    }

    @Test
    public void oneInstancePerConnection() {
        // Repeated calls return the same instance until it is cleared.
        assertSame(device, BabyDevice.getInstance(null));
        device.clear();
        BabyDevice next = BabyDevice.getInstance(null);
        assertNotSame(device, next);
        // a cleared device no longer reports
        device.onNotifyData(new byte[]{0x02, 0x00, 0x02, (byte) 0x85, 0x20}, 4);
        assertEquals(0, got.size());
        // Clears the new instance too, so no later test gets it back.
        next.clear();
    }
}
