/*
 * Checks how CoffeeScaleData turns raw notification frames into callback calls. A dynamic proxy
 * records every callback invocation as its method name followed by its arguments. Each test feeds
 * frames through onNotifyData and compares the recorded list in order. A frame yields exactly one
 * call or none.
 */
package com.solretro.ailink.modulecoffeescale.ble;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CoffeeScaleDataTest {
    /**
     * One entry per callback invocation, in call order, such as "mcuPower 1 77". It is a field so
     * the proxy lambda can append to it.
     */
    private final List<String> calls = new ArrayList<>();

    private CoffeeScaleData scale() {
        // The constructor gets null here, and the tests reach the parser only through
        // onNotifyData.
        CoffeeScaleData data = new CoffeeScaleData(null);
        // A Proxy implements every CoffeeScaleCallback method at once, so new callbacks get
        // recorded without test changes. It returns null, which suits the void callbacks checked
        // here.
        data.setCoffeeScaleCallback((CoffeeScaleData.CoffeeScaleCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{CoffeeScaleData.CoffeeScaleCallback.class}, (proxy, method, args) -> {
                    StringBuilder sb = new StringBuilder(method.getName());
                    // args is null for methods with no parameters, such as mcuStopAlert, so an
                    // empty array stands in to keep the loop simple.
                    for (Object a : args == null ? new Object[0] : args) {
                        sb.append(' ').append(a);
                    }
                    calls.add(sb.toString());
                    return null;
                }));
        return data;
    }

    @Test
    public void readingsBatteryAlertsAndAnswers() {
        CoffeeScaleData scale = scale();
        // -12.5 g (point 1, unit 5), brew mode, stable, stopwatch running at 0:01:05, 92.5 ℃
        scale.onNotifyData(new byte[]{0x01, 0x15, 1, 1, 1, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0x83, 0, 1, 5, 0x03, (byte) 0x9D}, 36);
        // Every frame here uses device type 36. The second test shows the same battery frame under
        // type 14 produces nothing.
        scale.onNotifyData(new byte[]{0x02, 1, 77}, 36);
        scale.onNotifyData(new byte[]{0x03, 2, 0x01, 0x2C}, 36);
        scale.onNotifyData(new byte[]{0x04}, 36);
        scale.onNotifyData(new byte[]{(byte) 0x84, 1}, 36);
        scale.onNotifyData(new byte[]{(byte) 0x88, 0}, 36);
        // One recorded call per frame, in frame order. The first entry shows the parsed weight of
        // -12.5 and the temperature of 92.5 from the first frame.
        assertEquals(List.of("mcuResult 21 1 1 1 -12.5 0 1 5 92.5", "mcuPower 1 77", "mcuAlert 2 300",
                "mcuStopAlert", "mcuCallbackSetWeightUnit 1", "mcuBrewMode 0"), calls);
    }

    @Test
    public void shortUnknownAndOtherDevicesFramesIgnored() {
        CoffeeScaleData scale = scale();
        // This reading frame is one byte shorter than the first test's reading frame and gives no
        // call.
        scale.onNotifyData(new byte[]{0x01, 0x15, 1, 1, 1, 0, 0, 0, 1, 0, 0, 0, 0}, 36);
        // Only two bytes, where the battery frame in the first test has three.
        scale.onNotifyData(new byte[]{0x02, 1}, 36);
        scale.onNotifyData(new byte[]{(byte) 0x82}, 36);
        scale.onNotifyData(new byte[]{0x7F, 1, 2, 3}, 36);
        // An empty frame must be ignored, not throw.
        scale.onNotifyData(new byte[0], 36);
        // Byte for byte the battery frame that produced "mcuPower 1 77" earlier, but with device
        // type 14.
        scale.onNotifyData(new byte[]{0x02, 1, 77}, 14);
        assertEquals(List.of(), calls);
    }
}
