/*
 * Checks AlgorithmsUnit.getAlgorithmsData against the HTBodyfat library called directly with the
 * same height, weight, age and seven impedances, so the expected numbers come from the library
 * rather than from constants. The bean helper builds the measurement. One test compares
 * unit-converted masses and rounded percentages in the record; the other shows that a whole-body
 * impedance the library refuses leaves the record's fields null.
 */
package zalvotia.net.eightscale.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.holtek.libHTBodyfat.HTBodyBasicInfo;
import com.holtek.libHTBodyfat.HTBodyResultAllBody;
import com.normevik.greendaolib.bean.EightBodyFatRecord;
import com.normevik.modulebase.utils.AllUnitUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zalvotia.net.eightscale.EightBodyFatBean;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.normevik.modulebase.BaseApplication.class)
public class AlgorithmsUnitTest {

    /**
     * Weight 154.3 with one decimal, arithmetic 1 and fixed limb and pair impedances; only the
     * unit and the whole-body impedance vary between tests.
     */
    private static EightBodyFatBean bean(int unit, int wholeBody) {
        EightBodyFatBean bean = new EightBodyFatBean();
        bean.setWeight("154.3");
        bean.setWeightUnit(unit);
        bean.setWeightPoint(1);
        bean.setArithmetic(1);
        bean.setAdcRightBody(wholeBody);
        bean.setAdcLeftHand(260);
        bean.setAdcRightHand(262);
        bean.setAdcLeftFoot(220);
        bean.setAdcRightFoot(222);
        bean.setAdcHand(540);
        bean.setAdcFoot(460);
        return bean;
    }

    @Test
    public void segmentsAreGivenInTheScalesUnitAndLimbsAsAnIndex() {
        EightBodyFatRecord record = new EightBodyFatRecord();
        // The last four arguments match the HTBodyBasicInfo built below (height 170, weight 70 kg,
        // age 34), so both paths compute for the same person.
        AlgorithmsUnit.getInstance().getAlgorithmsData(1, 1, 170, 70f, 34, bean(6, 500), record);

        HTBodyBasicInfo info = new HTBodyBasicInfo(1, 170, 70f, 34);
        info.htZAllBodyImpedance = 500;
        info.htZLeftArmImpedance = 260;
        info.htZRightArmImpedance = 262;
        info.htZLeftLegImpedance = 220;
        info.htZRightLegImpedance = 222;
        info.htTwoArmsImpedance = 540;
        info.htTwoLegsImpedance = 460;
        HTBodyResultAllBody result = new HTBodyResultAllBody();
        // The library must return 0 for these inputs; in the next test, a whole-body impedance of
        // 20 leaves the record's fields null.
        assertEquals(0, result.getBodyfatWithBasicInfo(info));

        // Masses in lb (unit 6) with the bean's one decimal; percentages to one decimal.
        assertEquals(AllUnitUtils.getWeightKgToOther(6, "" + result.htMuscleKgLeftArm, 1), record.getMusleMassLeftTop());
        assertEquals(AllUnitUtils.getWeightKgToOther(6, "" + result.htBodyfatKgTrunk, 1), record.getFatMassBody());
        // Rounded to one decimal: for example, 23.46 becomes 234.6, rounds to 235, and then
        // becomes 23.5.
        assertEquals(Math.round(result.htBodyfatPercentage * 10) / 10f, record.getBfr(), 0.001);
        double limbs = result.htMuscleKgLeftArm + result.htMuscleKgRightArm + result.htMuscleKgLeftLeg + result.htMuscleKgRightLeg;
        // The limb value is an index: the four limb masses over the height in metres squared, to
        // one decimal. For example, 20 kg / (170·170) · 10000 = 6.92, which gives 6.9.
        assertEquals(Math.round(limbs / (170 * 170) * 10000 * 10) / 10f, record.getMusleMassLimbs(), 0.001);
        // Weight control: the weight above the library's ideal weight.
        assertEquals(AllUnitUtils.getWeightKgToOther(6, "" + (70f - result.htIdealWeightKg), 1), record.getWeightControl());
    }

    @Test
    public void anImpedanceTheLibraryRefusesLeavesTheRecordEmpty() {
        EightBodyFatRecord record = new EightBodyFatRecord();
        // The whole-body impedance is 20 instead of 500; the three fields staying null shows the
        // method writes nothing to the record when the library refuses.
        AlgorithmsUnit.getInstance().getAlgorithmsData(1, 1, 170, 70f, 34, bean(0, 20), record);
        assertNull(record.getBfr());
        assertNull(record.getFatMassBody());
        assertNull(record.getMusleMassLimbs());
    }
}
