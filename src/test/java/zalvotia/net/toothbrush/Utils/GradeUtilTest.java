/*
 * Pins GradeUtil's brushing score and its evaluation text, and ModeUtil's conversions between
 * levels and values, by calling their static methods directly with plain JUnit.
 */
package zalvotia.net.toothbrush.Utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import zalvotia.net.toothbrush.R;

public class GradeUtilTest {

    @Test
    public void theScoreAddsDurationRangeAndBalance() {
        // 100 of 120 s: 33; 90 of 120 s brushed on the sides: 22; 50 / 40 s is too uneven: 0
        assertEquals(55, GradeUtil.getGrade(0, 120, 100, 50, 40));
        // the target reached, both sides even: full marks
        assertEquals(100, GradeUtil.getGrade(0, 120, 120, 60, 58));
        // a fifth of the target or less scores nothing for the duration; nothing brushed, nothing at all
        assertEquals(0, GradeUtil.getDurationGrade(0, 120, 24));
        // With nothing brushed on either side the total is 0.
        assertEquals(0, GradeUtil.getGrade(0, 120, 0, 0, 0));
        // slightly uneven (d between 0.1 and 0.18) loses a part of the balance score
        assertEquals(26, GradeUtil.getAvgGrade(0, 53, 47));
        assertEquals(R.string.tooth_brush_grade_evaluate_five, GradeUtil.getEvaluate(55));
        assertEquals(R.string.tooth_brush_grade_evaluate_one, GradeUtil.getEvaluate(100));
    }

    @Test
    public void manualLevelsAndValuesConvertBothWays() {
        // Levels 1 to 8 must survive a round trip to a frequency or duty value and back.
        for (int level = 1; level <= 8; level++) {
            assertEquals(level, ModeUtil.getHzModel(ModeUtil.getHzValue(level)));
            assertEquals(level, ModeUtil.getDutyModel(ModeUtil.getDutyValue(level)));
        }
        assertEquals(380, ModeUtil.getHzValue(8));
        // Level 0 still gives a duty value, though it lies outside the round trip checked above.
        assertEquals(30, ModeUtil.getDutyValue(0));
        assertEquals(R.mipmap.smart_brush_battery_25_ic, ModeUtil.getBatteryIcon(25));
        // A battery of 76 already shows the full icon, while 25 shows the 25 icon.
        assertEquals(R.mipmap.smart_brush_battery_full_ic, ModeUtil.getBatteryIcon(76));
    }
}
