/*
 * Pins the blood-pressure conversions between mmHg and kPa, for float and String input, and the
 * unit label. Where the last argument is 1 the value is taken as kPa and multiplied by 7.5 (16.0
 * gives 120); where it is 0 it is taken as mmHg and divided by 7.5 for kPa; any other value gives
 * 0.
 */
package com.normevik.sphygmometer.ble;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SphyUnitUtilTest {

    @Test
    public void pressures_convert_between_mmhg_and_kpa() {
        // 16.0 × 7.5 = 120 exactly, so the delta of 0 is safe here.
        assertEquals(120f, SphyUnitUtil.getToMmhg(16.0f, 0, 1), 0f);
        assertEquals(120.0f, SphyUnitUtil.getToMmhg("16.0", 1, 1), 0f);
        assertEquals(128f, SphyUnitUtil.getToMmhg("128", 0, 0), 0f);
        assertEquals(16.0f, SphyUnitUtil.getToKpa(120f, 1), 0f);
        // 128 / 7.5 = 17.0667, which the middle argument of 2 rounds to 17.07.
        assertEquals(17.07f, SphyUnitUtil.getToKpa("128", 2, 0), 0f);
        // When the value is already in kPa (last argument 1) it comes back unchanged.
        assertEquals(16.5f, SphyUnitUtil.getToKpa(16.5f, 1, 1), 0f);
        assertEquals("other units give 0", 0f, SphyUnitUtil.getToMmhg(120f, 0, 2), 0f);
        assertEquals("Kpa", SphyUnitUtil.getBloodPressureUnitStr(1));
        assertEquals("mmHg", SphyUnitUtil.getBloodPressureUnitStr(0));
        // Every code other than 1, including 5, falls back to "mmHg".
        assertEquals("mmHg", SphyUnitUtil.getBloodPressureUnitStr(5));
    }
}
