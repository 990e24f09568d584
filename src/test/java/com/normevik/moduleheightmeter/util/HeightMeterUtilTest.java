/*
 * Unit tests of HeightMeterUtil's BMI, change, conversion and age calculations, run on its
 * singleton without Android.
 */
package com.normevik.moduleheightmeter.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Calendar;

/**
 * The calculations behind the home screen and the history list.
 */
public class HeightMeterUtilTest {
    private final HeightMeterUtil util = HeightMeterUtil.getInstance();

    @Test
    public void bmiAndItsMissingValues() {
        // 70 / 1.75² = 22.857, rounded to one decimal, gives 22.9.
        assertEquals(22.9f, util.getBMI(70f, 175f), 0f);
        // no weight (saved as -1) or no height gives -1, shown as no data
        assertEquals(-1f, util.getBMI(-1f, 175f), 0f);
        assertEquals(-1f, util.getBMI(70f, 0f), 0f);
    }

    @Test
    public void changesBetweenReadingsPerUnit() {
        assertEquals(2.5f, util.heightVary("110.0", "112.5", 0), 0.001f);
        // feet and inches: compared in inches
        assertEquals(2f, util.heightVary("5′6″", "5′8″", 2), 0.001f);
        // 14 inches become 1′2.0″; the sign of the change is dropped, and the next case rounds
        // 2.46 to 2.5.
        assertEquals("1′2.0″", util.heightToUnit(2, -14f, 1));
        assertEquals("2.5", util.heightToUnit(0, -2.46f, 1));
        assertEquals(1.5f, util.weightVary("20.0", "21.5", 0), 0.001f);
        // lb:oz compared in oz
        assertEquals(8f, util.weightVary("10:8", "11:0", 2), 0.001f);
        // st:lb compared in lb
        assertEquals(3f, util.weightVary("10:12", "11:1", 4), 0.001f);
    }

    @Test
    public void unitConversions() {
        assertEquals(6f, util.getFeetByCm(182.88f), 0.001f);
        assertEquals(182.88f, util.getCmByFeet("6′0″"), 0.01f);
        assertEquals(22.05f, util.getLbByKg(10f), 0.01f);
        assertEquals(10f, util.getKgByLb(22.046f), 0.01f);
        assertEquals("ft", util.getHeightUnitStr(2));
        assertEquals("cm", util.getHeightUnitStr(7));
        assertEquals("lb", util.getWeightUnitStr(2));
        assertEquals("kg", util.getWeightUnitStr(1));
    }

    @Test
    public void adultFromEighteen() {
        // A birthday 18 years and a day ago counts as adult; one day short of 18 years does not.
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -18);
        birth.add(Calendar.DAY_OF_MONTH, -1);
        assertTrue(util.isMore18Age(birth.getTime()));
        birth.add(Calendar.DAY_OF_MONTH, 2);
        assertFalse(util.isMore18Age(birth.getTime()));
    }
}
