/*
 * Checks BloodUnit conversion between unit 1 (mmol/L) and unit 2 (mg/dL), and the label for each
 * unit.
 */
package zalvotia.net.modulebloodglucose.Utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BloodUnitTest {

    @Test
    public void convertsBetweenMmolAndMg() {
        // 5.6 × 18 = 100.8, returned without rounding.
        assertEquals(100.8f, BloodUnit.unitConvert(1, 2, 5.6f), 0.001f);
        // mg/dL to mmol/L keeps one decimal
        assertEquals(5.6f, BloodUnit.unitConvert(2, 1, 101f), 0.0001f);
        assertEquals(5.6f, BloodUnit.unitConvert(1, 1, 5.6f), 0.0001f);
        assertEquals(101f, BloodUnit.unitConvert(2, 2, 101f), 0.0001f);
        // unknown source unit: unchanged
        assertEquals(7f, BloodUnit.unitConvert(3, 2, 7f), 0.0001f);
        assertEquals("mmol/L", BloodUnit.unitToString(1));
        assertEquals("mg/dL", BloodUnit.unitToString(2));
    }
}
