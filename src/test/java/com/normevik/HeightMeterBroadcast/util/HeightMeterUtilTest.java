/*
 * Checks HeightMeterUtil and HeightUnitUtils on fixed inputs: BMI, the change between two readings
 * in several units, and cm, ft-in and lb conversions.
 */
package com.normevik.HeightMeterBroadcast.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The advertising meter module's own calculations and unit conversions.
 */
public class HeightMeterUtilTest {
    private final HeightMeterUtil util = HeightMeterUtil.getInstance();

    @Test
    public void bmiAndChangesBetweenReadings() {
        // 70 / 1.75² is 22.857, and the exact match with 22.9 shows rounding to one decimal.
        assertEquals(22.9f, util.getBMI(70f, 175f), 0f);
        // A negative weight yields -1 instead of a BMI.
        assertEquals(-1f, util.getBMI(-1f, 175f), 0f);
        assertEquals(2.5f, util.heightVary("110.0", "112.5", 0), 0.001f);
        assertEquals(2f, util.heightVary("5′6″", "5′8″", 2), 0.001f);
        // −14 inches is shown as 1′2.0″, without its sign.
        assertEquals("1′2.0″", util.heightToUnit(2, -14f, 1));
        // The expected changes fit counting 16 per whole for unit 2 (10×16+8 = 168 to 176 is 8)
        // and 14 for unit 4 (152 to 155 is 3).
        assertEquals(8f, util.weightVary("10:8", "11:0", 2), 0.001f);
        assertEquals(3f, util.weightVary("10:12", "11:1", 4), 0.001f);
    }

    @Test
    public void unitConversions() {
        // 6′0″ is 72 in, and 72 × 2.54 = 182.88 cm.
        assertEquals(182.88f, util.getCmByFeet("6′0″"), 0.01f);
        assertEquals(6f, util.getFeetByCm(182.88f), 0.001f);
        assertEquals(22.05f, util.getLbByKg(10f), 0.01f);
        // the meter sends ft-in readings in inch
        assertEquals("5′10.0″", HeightUnitUtils.heightInchToFeet(70f, 1));
        assertEquals(177.8f, HeightUnitUtils.heightFeetToCm("5′10″"), 0.01f);
        // A bare "70" is read as inches: 70 × 2.54 = 177.8 cm.
        assertEquals(177.8f, HeightUnitUtils.heightFeetToCm("70"), 0.01f);
        // The same 182.88 cm, rounded to one decimal.
        assertEquals(182.9f, HeightUnitUtils.heightToCm(2, "6′0″", 1), 0.001f);
    }
}
