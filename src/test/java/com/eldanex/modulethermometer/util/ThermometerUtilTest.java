/*
 * Checks ThermometerUtil's colour codes against the stored alert limits, along with its °C/°F
 * conversions, rounding and unit strings; SPThermometer is reset by reflection and re-initialised,
 * and device id 7 is set before the first rating.
 */
package com.eldanex.modulethermometer.util;

import static org.junit.Assert.assertEquals;

import com.normevik.modulebase.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ThermometerUtilTest {

    /**
     * Ratings against the member's limits (°C, defaults 35.9 / 38.5; a reading equal to a limit
     * is on the lower side), °F readings converted first; conversions and rounding.
     */
    @Test
    public void ratings_conversions_and_rounding() throws Exception {
        // Clearing the private static mInstance makes init build a fresh instance, so a limit set
        // by an earlier test in the same JVM cannot carry over.
        Field instance = SPThermometer.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        SPThermometer.init(RuntimeEnvironment.getApplication());
        SPThermometer.getInstance().setDeviceId(7);

        // Code 0 is below the low limit, 1 is normal and 2 is high; 35.9 equals the low limit and
        // rates 0, while 38.5 equals the high limit and still rates 1.
        assertEquals(0, ThermometerUtil.getColorCodeByTemp(35.9f, 0));
        assertEquals(1, ThermometerUtil.getColorCodeByTemp(36.0f, 0));
        assertEquals(1, ThermometerUtil.getColorCodeByTemp(38.5f, 0));
        assertEquals(2, ThermometerUtil.getColorCodeByTemp(38.6f, 0));
        // Unit 1 is °F and is converted first: (101.5 − 32) / 1.8 ≈ 38.6 °C is above 38.5, and
        // (96.8 − 32) / 1.8 = 36.0 °C is normal.
        assertEquals(2, ThermometerUtil.getColorCodeByTemp(101.5f, 1));
        assertEquals(1, ThermometerUtil.getColorCodeByTemp(96.8f, 1));
        // Lowering the high limit to 37.5 makes 37.6, which is normal under the default, rate
        // high.
        SPThermometer.getInstance().setAlertHigh(37.5f);
        assertEquals(2, ThermometerUtil.getColorCodeByTemp(37.6f, 0));

        assertEquals(98.6f, ThermometerUtil.getFByC(37.0f), 0.001f);
        assertEquals(37.0f, ThermometerUtil.getCByF(98.6f), 0.001f);
        // Rounding to one decimal turns 36.96 into exactly 37.0, not a truncated 36.9, so the
        // delta is 0.
        assertEquals(37.0f, ThermometerUtil.getPreFloat(36.96f, 1), 0f);
        assertEquals("36.40", ThermometerUtil.getPreFloatString(36.4f, 2));
        assertEquals("℉", ThermometerUtil.getUnitString(1));
        assertEquals("℃", ThermometerUtil.getUnitString(0));
    }
}
