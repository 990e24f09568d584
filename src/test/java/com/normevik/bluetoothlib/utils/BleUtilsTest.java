/*
 * Checks three BLE helpers on fixed inputs: BleUnitUtils reads, from a JSON list of function
 * types, the units one type supports; BleDensityUtil prints scaled integers with a set number of
 * decimals or digits; and BleDataUtils turns a time in milliseconds into date fields and bytes and
 * back.
 */
package com.normevik.bluetoothlib.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class BleUtilsTest {

    @Test
    public void unitsAreReadPerFunctionType() {
        String json = "[{\"type\":\"1\",\"supportUnit\":[0,1,6]},{\"type\":\"2\",\"supportUnit\":[0,2]}]";
        assertEquals(Arrays.asList(0, 2), BleUnitUtils.getUnits("2", json));
        List<Integer> weight = BleUnitUtils.getUnits("1", json);
        // The list must accept add, so it has to be growable rather than a fixed-size view; an add
        // that throws fails the test.
        weight.add(4); // callers add defaults to the list they get
        // Null, not an empty list, for a type absent from the JSON, for an empty string and for
        // text that is not JSON.
        assertNull(BleUnitUtils.getUnits("3", json));
        assertNull(BleUnitUtils.getUnits("1", ""));
        assertNull(BleUnitUtils.getUnits("1", "not json"));
    }

    @Test
    public void scaledValuesKeepTheirDecimals() {
        BleDensityUtil util = BleDensityUtil.getInstance();
        // The point goes that many digits from the right: 365 with 1 gives 36.5, 5 with 2 pads to
        // 0.05, and 0 decimals leaves the digits as they are.
        assertEquals("36.5", util.holdDecimals(365, 1));
        assertEquals("0.05", util.holdDecimals(5, 2));
        assertEquals("-1.20", util.holdDecimals(-120, 2));
        assertEquals("70", util.holdDecimals(70, 0));
        // holdNumber left-pads with zeros to the width: 3 at width 2 gives 03.
        assertEquals("03", util.holdNumber(3, 2));
    }

    @Test
    public void timesConvertBothWays() {
        Calendar cal = Calendar.getInstance();
        // clear drops the current time and its milliseconds, so the time is exactly the fields set
        // next and getTime can match it to the millisecond.
        cal.clear();
        cal.set(2024, Calendar.MARCH, 9, 7, 5, 30);
        BleDataUtils util = BleDataUtils.getInstance();
        List<Integer> list = util.getTimeList(cal.getTimeInMillis(), true);
        // The month comes back as 3 for MARCH, one more than Calendar's 0-based value; the byte
        // form that follows keeps the year without its century.
        assertEquals(Arrays.asList(2024, 3, 9, 7, 5, 30), list);
        assertArrayEquals(new byte[]{24, 3, 9, 7, 5, 30}, util.getCurrentTime(list));
        assertEquals(cal.getTimeInMillis(), util.getTime(list));
        // The round trip with false is only checked on a time whose seconds are zero.
        cal.set(Calendar.SECOND, 0);
        assertEquals(cal.getTimeInMillis(), util.getTime(util.getTimeList(cal.getTimeInMillis(), false)));
    }
}
