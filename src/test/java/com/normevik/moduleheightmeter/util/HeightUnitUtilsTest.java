/*
 * Checks HeightUnitUtils against readings the meter sends in inches. It covers inches to a
 * feet-inches string, feet-inches text or bare inches to cm, cm rounded to the given decimals, and
 * cm to whole inches plus eighths.
 */
package com.normevik.moduleheightmeter.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Height unit conversions (the meter sends ft-in readings in inch).
 */
public class HeightUnitUtilsTest {
    @Test
    public void inchFeetAndCentimetres() {
        // 70 in is 5 ft 10 in, both printed with one decimal.
        assertEquals("5.0′10.0″", HeightUnitUtils.heightInchToFeet(70f, 1));
        assertEquals(177.8f, HeightUnitUtils.heightFeetToCm("5′10″"), 0.01f);
        // without the marks the text is inches
        assertEquals(177.8f, HeightUnitUtils.heightFeetToCm("70"), 0.01f);
        // 6′0″ is 72 × 2.54 = 182.88 cm, rounded to one decimal as 182.9.
        assertEquals(182.9f, HeightUnitUtils.heightToCm(2, "6′0″", 1), 0.001f);
        assertEquals(120.5f, HeightUnitUtils.heightToCm(0, "120.46", 1), 0.001f);
        // whole inches and eighths
        assertArrayEquals(new int[]{10, 4}, HeightUnitUtils.heightCmToInch(26.67f));
        // 26.67 cm is 10.5 in: 10 whole inches and 0.5 × 8 = 4 eighths. The string form keeps only
        // the whole inches.
        assertEquals("0′10″", HeightUnitUtils.heightCmToInchStr(26.67f));
    }
}
