package com.normevik.modulebase.utils;

import com.normevik.elink.utils.UserDataUtils;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * The unit rules the scales' screens, records and uploads rest on: weight between kg and the other
 * units (斤, lb, st:lb, lb:oz, oz, g), height between cm, inch and feet, and their rounding.
 */
public class AllUnitUtilsTest {

    @Test
    public void weightFromKgAndBack() {
        assertEquals("70.0", AllUnitUtils.getWeightKgToOther(0, "70", 1));
        assertEquals("140.0", AllUnitUtils.getWeightKgToOther(1, "70", 1));
        assertEquals("154.3", AllUnitUtils.getWeightKgToOther(6, "70", 1));
        assertEquals("11:0.3", AllUnitUtils.getWeightKgToOther(4, "70", 1));
        assertEquals("154:5.2", AllUnitUtils.getWeightKgToOther(2, "70", 1));
        assertEquals("70000", AllUnitUtils.getWeightKgToOther(5, "70", 0));

        assertEquals("70.0", AllUnitUtils.getWeightToKg(1, "140", 1));
        assertEquals("69.99", AllUnitUtils.getWeightToKg(6, "154.3", 2));
        assertEquals("70.0", AllUnitUtils.getWeightToKg(4, "11:0.3", 1));
        assertEquals("70.0", AllUnitUtils.getWeightToKg(2, "154:5.2", 1));
        // the standard weight uploaded with a record is whole grams
        assertEquals(454, AllUnitUtils.getWeightToG(6, "1", 1));
        assertEquals(69989, AllUnitUtils.getWeightToG(4, "11:0.3", 1));
    }

    @Test
    public void lbOzFromKgKeepsTheOunceTenths() {
        assertEquals("154:5.2", UserDataUtils.getInstance().KgtoOtherUnit(2, 70f));
    }

    @Test
    public void roundingKeepsCompoundUnitsWhole() {
        // 63.5 kg is 139.993 lb: rounded as a whole it is 10 st 0 lb, never "9:14.0"
        assertEquals("10:0.0", AllUnitUtils.getWeightKgToOther(4, "63.5", 1));
        assertEquals("-1:2.0", AllUnitUtils.getWeightKgToOther(4, "-7.257", 1));
        // half up on the value as written, and cut off where rounding is not wanted
        assertEquals("62.4", UnitUtils.getHoldDecimal(1, 62.35f));
        assertEquals("2.56", UnitUtils.getHoldDecimalNotRounding(2, 2.567f));
        assertArrayEquals(new float[]{10, 7}, UnitUtils.LbToSt(147), 0.0001f);
    }

    @Test
    public void heightBetweenCmInchAndFeet() {
        assertEquals("170.18", AllUnitUtils.getHeightToCm(2, "5′7″", 2));
        assertEquals("170.2", AllUnitUtils.getHeightToCm(1, "67", 1));
        assertEquals("5′7.0″", AllUnitUtils.getHeightToUnit(0, 2, "170.18", 1));
        assertEquals("39.4", AllUnitUtils.getHeightToUnit(0, 1, "100", 1));
        assertArrayEquals(new float[]{5, 7}, UnitUtils.inchToFeet(67), 0.0001f);
    }
}
