/*
 * Pins the conversions between kg, lb, st:lb and 斤, and the parsing of height strings in feet and
 * inches into centimetres.
 */
package cn.net.zalvotia.wifibodyfatscale.Util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The weight and height conversions the module reads the scale's records and the members' heights with.
 */
public class UnitUtilTest {

    @Test
    public void weightsAndHeightsConvertBetweenUnits() {
        // the scale sends st:lb weights in lb; the app writes them as st:lb and reads them back in kg
        assertEquals("10:3.3", UnitUtil.stLb(143.3f));
        // 143.3 lb is 10 st (140 lb) plus 3.3 lb, written 10:3.3, which unit 4 reads back as 65.0
        // kg.
        assertEquals(65.0f, UnitUtil.getKg("10:3.3", 4), 0.001f);
        assertEquals(65.0f, UnitUtil.getKg("143.3", 6), 0.001f);
        // Unit 1 is 斤, as weightUnitToInt below shows, and 130 斤 is 65 kg.
        assertEquals(65.0f, UnitUtil.getKg("130.0", 1), 0.001f);
        assertEquals("143.3", UnitUtil.KgtoOther(65f, 6));
        // 65 kg is 143.3 lb, which is about 10.24 st, expected as 10.2 in unit 4.
        assertEquals(10.2f, UnitUtil.KgtoOther_float(65f, 4), 0.001f);
        assertEquals(4, UnitUtil.weightUnitToInt("st:lb"));
        assertEquals(1, UnitUtil.weightUnitToInt("斤"));
        // 5 ft 7 in, with or without the marks
        assertEquals(170, UnitUtil.SynHeightUnit("2", "cm", "5′7″"));
        // 5 ft 7 in is 67 in × 2.54 = 170.18 cm, expected as 170.
        assertEquals(170, UnitUtil.SynHeightUnit("2", "cm", "5.7"));
        assertEquals(175, UnitUtil.SynHeightUnit("0", "cm", "175"));
    }
}
