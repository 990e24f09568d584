/*
 * Runs ArithmeticUtils.getBodyFat on fixed people and checks the returned record's fields within
 * tolerances, comparing the algorithm chosen by type 1 with the one chosen by type 2. It then
 * shows that out-of-range input leaves body fat unset. Finally it checks UnitUtil's weight and
 * height conversions with worked values.
 */
package cn.net.zalvotia.modulebodyfatscale.Util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.normevik.greendaolib.bean.BodyFatRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Body composition as the module computes it from weight, height, age, sex and impedance: the
 * maker's algorithm (any type but 2) and the Holtek one (type 2).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.normevik.modulebase.BaseApplication.class)
public class ArithmeticUtilsTest {

    /**
     * Each call starts from a fresh record with weight unit 0, so no field from an earlier
     * computation can leak into the asserted values.
     */
    private static BodyFatRecord compute(int type, int sex, int height, float kg, int age, int impedance) {
        BodyFatRecord r = new BodyFatRecord();
        r.setWeightUnit(0);
        return ArithmeticUtils.getInstance().getBodyFat(r, type, sex, height, kg, age, impedance);
    }

    @Test
    public void bothAlgorithmsGiveTheBodyCompositionOfTheGivenPerson() {
        // man, 175 cm, 70 kg, 34 years, 500 ohm (Deurenberg 1991: fat-free mass 54.6 kg)
        BodyFatRecord own = compute(1, 1, 175, 70f, 34, 500);
        // BMI is 70 / 1.75² = 22.86, which rounds to 22.9.
        assertEquals(22.9f, own.getBmi(), 0.05f);
        assertEquals(22.0f, own.getBfr(), 0.1f);
        assertEquals(1549f, own.getBmr(), 1f);
        assertEquals("2.9", own.getBm());
        assertTrue(own.getVwc() > 50 && own.getVwc() < 65);
        assertTrue(own.getRom() > 35 && own.getRom() < 55);
        // a woman of the same build carries more fat; sex 0 counts as a woman
        BodyFatRecord woman = compute(1, 2, 175, 70f, 34, 500);
        assertTrue(woman.getBfr() > own.getBfr() + 3);
        // Sex 0 and sex 2 must give the same body fat to within 0.001.
        assertEquals(woman.getBfr(), compute(1, 0, 175, 70f, 34, 500).getBfr(), 0.001f);
        // a lower impedance means more lean tissue
        assertTrue(compute(1, 1, 175, 70f, 34, 400).getBfr() < own.getBfr());

        // Holtek (Sun 2003), impedance given ×4 as the whole-body value
        BodyFatRecord holtek = compute(2, 1, 175, 70f, 34, 500);
        assertEquals(22.9f, holtek.getBmi(), 0.05f);
        assertTrue(holtek.getBfr() > 10 && holtek.getBfr() < 30);
        // The two algorithms must disagree on the same input, so a mix-up in the type switch fails
        // here.
        assertNotEquals(own.getBfr(), holtek.getBfr(), 0.01f);
        assertTrue(holtek.getBmr() > 1500);
    }

    @Test
    public void valuesOutOfRangeLeaveTheRecordUnchanged() {
        // no impedance, an impossible height, an age out of range
        assertNull(compute(1, 1, 175, 70f, 34, 0).getBfr());
        assertNull(compute(1, 1, 300, 70f, 34, 500).getBfr());
        assertNull(compute(2, 1, 175, 70f, 120, 500).getBfr());
        assertNull(compute(2, 1, 175, 5f, 34, 500).getBfr());
    }

    @Test
    public void weightsConvertBetweenUnitsAndHeightsToCentimetres() {
        // Under unit "2" the height is in feet and inches: 5′7″ is 67 in, and 67 × 2.54 = 170.18,
        // which gives 170. Unit "1" reads the same 67 in as a bare number.
        assertEquals(170, UnitUtil.SynHeightUnit("2", "cm", "5′7″"));
        assertEquals(170, UnitUtil.SynHeightUnit("1", "cm", "67"));
        // 154 lb is exactly 11 st (11 × 14 = 154), so the text is stones and pounds with 0.0 left
        // over; sttolb turns it back into 154.
        assertEquals("11:0.0", UnitUtil.stLb(154f));
        assertEquals(154f, UnitUtil.sttolb("11:0.0"), 0.01f);
        // Unit 6 is pounds, as weightUnitToString confirms below: 154.1 × 0.4536 ≈ 69.9 kg. Unit 1
        // halves the number, so 140 gives 70.
        assertEquals(69.9f, UnitUtil.getKg("154.1", 6), 0.05f);
        assertEquals(70f, UnitUtil.getKg("140", 1), 0.05f);
        assertEquals("lb", UnitUtil.weightUnitToString(6));
        assertEquals(4, UnitUtil.weightUnitToInt("st:lb"));
    }
}
