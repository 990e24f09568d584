/*
 * Scores a brushing session out of 100 by adding three parts: a duration score (0–40) from
 * brushing time against a target, a coverage score (0–30) from the sum of two averages against the
 * target time, and a balance score (0–30) from how close the two averages are. Separate lookups
 * turn a total grade or a part score into string resource ids for the evaluation text, using fixed
 * threshold bands.
 */
package zalvotia.net.toothbrush.Utils;

import zalvotia.net.toothbrush.R;

public class GradeUtil {


    /**
     * Sum of the three part scores, so the result ranges from 0 to 100; each part is truncated to
     * int before adding.
     */
    public static int getGrade(int targetTotal, int targetTime, int times, int average1, int average2) {

        return getDurationGrade(targetTotal, targetTime, times) + getRangeGrade(targetTotal, targetTime, average1,
                average2) + getAvgGrade(targetTotal, average1, average2);
    }

    /**
     * At or below 20% of targetTime scores 0, up to 89% scales linearly toward 40, and above that
     * is capped at 40. Example: targetTime 120 and times 60 give 60/120*40 = 20.
     */
    public static int getDurationGrade(int targetTotal, int targetTime, int times) {
        Float mSumTime = 0F;
        if (times <= targetTime * 0.2) {
            mSumTime = 0F;
        } else if (times <= targetTime * 0.89) {
            mSumTime = times * 1.0f / targetTime * 1.0f * 40;
        } else {
            mSumTime = 40F;
        }
        return mSumTime.intValue();
    }

    public static int getAvgGrade(int targetTotal, int average1, int average2) {
        int mavgScope = 0;
        if (average1 == 0 && average2 == 0) {
            mavgScope = 0;
        } else {
            //差值大小
            float d = Math.abs(average1 - average2) / ((average1 + average2) / 2.0f);
            // d is the gap between the averages relative to their mean; the both-zero case is
            // handled above to avoid dividing by zero. d up to 0.1 earns the full 30, d below 0.18
            // earns (1-d)*30 truncated, and anything else stays 0. Example: 100 and 115 give
            // 15/107.5 ≈ 0.14, so 0.86*30 truncates to 25.
            if (d <= 0.1) {
                mavgScope = (int) ((1.00f) * 30);
            } else if (d < 0.18) {
                //0~30
                mavgScope = (int) ((1.00f - d) * 30);
            }
        }
        return mavgScope;
    }


    /**
     * Maps a grade to one of five text ids by band: up to 59, 60–79, 80–89, 90–99, and 100 or
     * more.
     */
    public static int getEvaluate(int grade) {
        if (grade <= 59) return R.string.tooth_brush_grade_evaluate_five;
        else if (grade <= 79) return R.string.tooth_brush_grade_evaluate_four;
        else if (grade <= 89) return R.string.tooth_brush_grade_evaluate_third;
        else if (grade <= 99) return R.string.tooth_brush_grade_evaluate_two;
        else return R.string.tooth_brush_grade_evaluate_one;
    }

    public static int getEvaluateOne(int grade) {
        if (grade <= 59) return R.string.tooth_brush_grade_evaluate_one_five;
        else if (grade <= 79) return R.string.tooth_brush_grade_evaluate_one_four;
        else if (grade <= 89) return R.string.tooth_brush_grade_evaluate_one_third;
        else if (grade <= 99) return R.string.tooth_brush_grade_evaluate_one_two;
        else return R.string.tooth_brush_grade_evaluate_one_one;
    }

    public static int getDurationEvaluate(int time) {
        if (time <= 20) return R.string.tooth_brush_grade_evaluate_insufficient;
        else if (time <= 28) return R.string.tooth_brush_grade_evaluate_short;
        else if (time <= 35) return R.string.tooth_brush_grade_evaluate_reach;
        else return R.string.tooth_brush_grade_evaluate_excellent;
    }

    public static int getRangAndAvgEvaluate(int time) {
        if (time <= 10) return R.string.tooth_brush_grade_evaluate_low;
        else if (time <= 20) return R.string.tooth_brush_grade_evaluate_reach;
        else return R.string.tooth_brush_grade_evaluate_excellent;
    }

    public static int getRangeGrade(int targetTotal, int targetTime, int average1,
                                    int average2) {
        int arvScope = 0;
        if (average1 == 0 && average2 == 0) {
            arvScope = 0;
        } else {
            // Float division, so a zero targetTime does not throw. Up to 0.2 scores 0, up to 0.94
            // scores d*30 truncated, and beyond that 30. Example: targetTime 120 with averages 40
            // and 50 gives 0.75, so 22.
            float d = (float) (average1 + average2) / targetTime * 1.0f;

            if (d <= 0.2) {
                arvScope = 0;
            } else if (d <= 0.94) {
                arvScope = (int) (d * 30);
            } else {
                arvScope = 30;
            }
        }
        return arvScope;
    }


}
