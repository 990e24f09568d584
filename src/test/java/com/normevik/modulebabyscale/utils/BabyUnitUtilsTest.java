/*
 * Checks the baby scale's unit helpers with worked values. They convert weights between kg and the
 * other units and lengths between cm, inches and feet-inches, compute BMI from kg and cm, and find
 * the change between two readings in one unit. Each assertion carries one value through a
 * conversion or back.
 */
package com.normevik.modulebabyscale.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * The unit conversions and calculations the records, the home screen and the curves rest on.
 */
public class BabyUnitUtilsTest {

    @Test
    public void weightAndLengthConversions() {
        // kg → lb:oz and back (6.40 kg = 14 lb 1.75 oz), kg → lb, g
        assertEquals("14:1.75", BabyUnitUtils.getWeightToUnit(0, 2, "6.40", 2));
        // 14 lb is 6.350 kg and 1.75 oz is 0.050 kg, so together they sum back to 6.40 within
        // 0.005.
        assertEquals(6.40f, BabyUnitUtils.getWeightToKg(2, "14:1.75", 2), 0.005f);
        assertEquals("14.11", BabyUnitUtils.getWeightToUnit(0, 6, "6.40", 2));
        assertEquals("6400.00", BabyUnitUtils.getWeightToUnit(0, 5, "6.40", 2));
        // cm → ft-in (63.5 cm = 25 in = 2′1″) and back; inch
        assertEquals("2′1.0″", BabyUnitUtils.getHeightToUnit(0, 2, "63.5", 1));
        assertEquals(63.5f, BabyUnitUtils.babyHeightToCm(2, "2′1.0″", 1), 0.05f);
        assertEquals(63.5f, BabyUnitUtils.babyHeightToCm(1, "25.0", 1), 0.05f);
        // no value stays "no value"
        assertEquals("-1", BabyUnitUtils.getHeightToUnit(0, 1, "", 1));
    }

    @Test
    public void bmiAndChanges() {
        // 6.4 / (0.635 × 0.635) = 6.4 / 0.403225 ≈ 15.87.
        assertEquals(15.87f, BabyUnitUtils.getBMI(6.4f, 63.5f), 0.005f);
        // a missing length (-1) gives no BMI
        assertEquals(-1f, BabyUnitUtils.getBMI(6.4f, -1f), 0f);
        // changes are shown without sign (the screens add it)
        float change = BabyUnitUtils.babyWeightVary("6.90", "6.40", 0);
        // The change is the second reading minus the first: 6.40 − 6.90 = −0.5. Formatting then
        // drops the sign.
        assertEquals(-0.5f, change, 0.001f);
        assertEquals("0.50", BabyUnitUtils.babyWeightToUnit(0, change, 2));
        // In lb:oz the change is counted in ounces, so 14:2 less 14:0 is 2 oz. Heights likewise
        // give inches: 26.0 − 24.5 = 1.5.
        assertEquals(2.0f, BabyUnitUtils.babyWeightVary("14:0", "14:2", 2), 0.001f);
        assertEquals(1.5f, BabyUnitUtils.babyHeightVary("2′0.5″", "2′2.0″", 2), 0.001f);
    }
}
