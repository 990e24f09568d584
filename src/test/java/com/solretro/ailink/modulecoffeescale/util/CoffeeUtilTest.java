/*
 * Checks CoffeeUtil's text formatting: weight between grams and ounces in both directions, a
 * unit-0 value of 0.25 shown as 250g, temperature between Celsius and Fahrenheit, and fixed
 * two-decimal output.
 */
package com.solretro.ailink.modulecoffeescale.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class CoffeeUtilTest {

    @Test
    public void weightAndTemperatureConversions() {
        assertEquals("3.53oz", CoffeeUtil.getWeightStr(100, 5, 3));
        assertEquals("100g", CoffeeUtil.getWeightStr(3.527f, 3, 5));
        assertEquals("250g", CoffeeUtil.getWeightStr(0.25f, 0, 5));
        assertEquals("212℉", CoffeeUtil.getTempStr(100, 0, 1));
        assertEquals("93.3℃", CoffeeUtil.getTempStr(200, 1, 0));
        assertEquals("3.50", CoffeeUtil.getPreFloatStr(3.5f, 2));
    }
}
