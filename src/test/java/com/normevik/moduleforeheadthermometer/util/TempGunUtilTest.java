/*
 * Robolectric unit tests of TempGunUtil: the six fever bands returned by getStateByTemp and how
 * they follow the stored alert limits, the Celsius and Fahrenheit conversions with one-decimal
 * rounding, the unit and body-entry labels, and the two-day gap check. The band test needs
 * SPTempGun initialised, because getStateByTemp reads the limits from it.
 */
package com.normevik.moduleforeheadthermometer.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.normevik.modulebase.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class TempGunUtilTest {

    /**
     * The six bands, with the stored alert limits (36.0 and 37.0 unless changed) as the normal range.
     */
    @Test
    public void fever_bands_follow_the_alert_limits() {
        // The stored alert limits come from SPTempGun, which must be initialised before
        // getStateByTemp reads them.
        SPTempGun.init(RuntimeEnvironment.getApplication());
        // The bands go -1 at 32, 0 just under the low limit, 1 from 36.0 to 37.0 inclusive, 2 just
        // above 37.0, and 3 up to 42.2. Then -2 starts at 42.3, so both ends of the normal range
        // count as normal.
        assertEquals(-1, TempGunUtil.getStateByTemp(32f));
        assertEquals(0, TempGunUtil.getStateByTemp(35.9f));
        assertEquals(1, TempGunUtil.getStateByTemp(36f));
        assertEquals(1, TempGunUtil.getStateByTemp(37f));
        assertEquals(2, TempGunUtil.getStateByTemp(37.1f));
        assertEquals(3, TempGunUtil.getStateByTemp(42.2f));
        assertEquals(-2, TempGunUtil.getStateByTemp(42.3f));
        // Raising the high limit to 38.5 moves 37.5 from band 2 into the normal band 1.
        SPTempGun.setTempAlertHigh(38.5f);
        assertEquals(1, TempGunUtil.getStateByTemp(37.5f));
    }

    @Test
    public void conversions_and_rounding() {
        // Unit 0 returns the value unchanged and unit 1 converts from Fahrenheit: (98.6 - 32) /
        // 1.8 = 37.0.
        assertEquals(36.5f, TempGunUtil.tempUnitToC("36.5", 0, 1), 0.0001f);
        assertEquals(37.0f, TempGunUtil.tempUnitToC("98.6", 1, 1), 0.0001f);
        // A null text or an unknown unit code such as 2 yields -1 instead of throwing.
        assertEquals(-1f, TempGunUtil.tempUnitToC(null, 0, 1), 0.0001f);
        assertEquals(-1f, TempGunUtil.tempUnitToC("36.5", 2, 1), 0.0001f);
        // 38.5 × 1.8 + 32 = 101.3 ℉, and getPreFloat keeps one decimal.
        assertEquals(101.3f, TempGunUtil.getPreFloat(TempGunUtil.getFByC(38.5f)), 0.0001f);
        assertEquals(37.0f, TempGunUtil.getPreFloat(TempGunUtil.getCByF(98.6f)), 0.0001f);
        // getPreFloat rounds a half up at the first decimal: 36.25 becomes 36.3.
        assertEquals(36.3f, TempGunUtil.getPreFloat(36.25f), 0.0001f);
        assertEquals("℉", TempGunUtil.getUnitString(1));
        assertEquals("自定义", TempGunUtil.getBodyTempName(5));
        // An index outside the label table gives an empty string.
        assertEquals("", TempGunUtil.getBodyTempName(-1));
    }

    @Test
    public void records_more_than_two_days_apart() {
        Date before = new Date(1_700_000_000_000L);
        // 172,800,000 ms is exactly 48 hours and does not count as more than two days; one
        // millisecond more does.
        assertFalse(TempGunUtil.isMore2Days(before, new Date(before.getTime() + 172_800_000L)));
        assertTrue(TempGunUtil.isMore2Days(before, new Date(before.getTime() + 172_800_001L)));
    }
}
