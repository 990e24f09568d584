/*
 * Pins exact outputs of the body composition calculation for one male profile under the two
 * variants passed as the second argument. It also pins HealthyUtil's BMI, standard weight and
 * obesity-level helpers. All weights here are in kg, matching the unit 0 that record() sets.
 */
package cn.net.zalvotia.wifibodyfatscale.Util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.normevik.greendaolib.bean.BodyFatRecord;

import org.junit.Test;

import cn.net.zalvotia.wifibodyfatscale.ble.HealthyUtil;

/**
 * The body composition the module computes for a downloaded weight and impedance, and the weight
 * judgements shown with it.
 */
public class ArithmeticUtilsTest {

    /**
     * A blank record in kg (unit 0); getBodyFat fills it and returns it with the computed fields.
     */
    private static BodyFatRecord record() {
        BodyFatRecord r = new BodyFatRecord();
        r.setWeightUnit(0);
        return r;
    }

    @Test
    public void bodyCompositionIsComputedFromWeightAndImpedance() {
        // male, 175 cm, 70 kg, 35 years, 500 ohm
        BodyFatRecord r = ArithmeticUtils.getInstance().getBodyFat(record(), 1, 1, 175, 70f, 35, 500);
        // BMI is 70 / 1.75² = 22.86, expected as 22.9.
        assertEquals(22.9f, r.getBmi(), 0.001f);
        assertEquals(22.2f, r.getBfr(), 0.001f);
        assertEquals("2.9", r.getBm());
        BodyFatRecord holtek = ArithmeticUtils.getInstance().getBodyFat(record(), 2, 1, 175, 70f, 35, 500);
        // For variant 2 only a plausible body fat range is fixed here; its exact protein and
        // muscle values are pinned in the next test.
        assertTrue(holtek.getBfr() > 5 && holtek.getBfr() < 40);
        // no impedance (measured with shoes on): nothing is computed
        assertNull(ArithmeticUtils.getInstance().getBodyFat(record(), 1, 1, 175, 70f, 35, 0).getBfr());
    }

    @Test
    public void theHoltekProteinRateIsNotTheMuscleRate() {
        // male, 175 cm, 70 kg, 35 years, 500 ohm: protein 18.5 %, muscle 44.3 %
        BodyFatRecord holtek = ArithmeticUtils.getInstance().getBodyFat(record(), 2, 1, 175, 70f, 35, 500);
        assertEquals(44.3f, holtek.getRom(), 0.001f);
        assertEquals(18.5f, holtek.getPp(), 0.001f);
    }

    @Test
    public void bmiStandardWeightAndObesityLevel() {
        assertEquals(22.9f, HealthyUtil.getBMI("175", "0", "70.0", 0), 0.001f);
        assertEquals(66.5f, HealthyUtil.getStandardsWeight_kg(1, "175", "0"), 0.001f);
        assertEquals(54f, HealthyUtil.getStandardsWeight_kg(2, "160", "0"), 0.001f);
        // Each level is checked against a standard weight: 70 is 105 % of 66.5, 75 about 113 %, 80
        // about 120 % and 58 about 87 %, while 42 is about 78 % of 54.
        assertEquals(1, HealthyUtil.ObesitylevelsStatus("70.0", 0, 66.5f));
        assertEquals(3, HealthyUtil.ObesitylevelsStatus("75.0", 0, 66.5f));
        assertEquals(5, HealthyUtil.ObesitylevelsStatus("80.0", 0, 66.5f));
        assertEquals(4, HealthyUtil.ObesitylevelsStatus("42.0", 0, 54f));
        assertEquals(2, HealthyUtil.ObesitylevelsStatus("58.0", 0, 66.5f));
        // 56 is 70 less 20 % of 70.
        assertEquals(56f, HealthyUtil.getWeightWithout(20f, 70f), 0.001f);
    }
}
