/*
 * Fixes CalcSphy's blood-pressure grading. It covers the seven-level status from systolic and
 * diastolic values, the three-level grades for systolic, diastolic and pulse, and the mapping from
 * grades to string and colour resources.
 */
package com.normevik.sphygmometer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CalcSphyTest {

    /**
     * The seven-level grade is the higher of the systolic and diastolic bands, bounds inclusive.
     */
    @Test
    public void status_takes_the_higher_band() {
        // A diastolic of 60 is still band 0, but 61 moves 90/61 to grade 1, so the band bounds are
        // inclusive at the top.
        assertEquals(0, CalcSphy.INSTANCE.status(90, 60));
        assertEquals(1, CalcSphy.INSTANCE.status(90, 61));
        assertEquals(1, CalcSphy.INSTANCE.status(120, 80));
        assertEquals(2, CalcSphy.INSTANCE.status(121, 70));
        // Systolic 125 alone gives grade 2 and diastolic 90 gives 3; the higher value, 3, wins.
        assertEquals(3, CalcSphy.INSTANCE.status(125, 90));
        assertEquals(4, CalcSphy.INSTANCE.status(125, 95));
        // A systolic of 160 reaches grade 4 even with a diastolic of only 60.
        assertEquals(4, CalcSphy.INSTANCE.status(160, 60));
        assertEquals(5, CalcSphy.INSTANCE.status(161, 100));
        assertEquals(6, CalcSphy.INSTANCE.status(181, 70));
        // A diastolic of 111 alone reaches the top grade, 6.
        assertEquals(6, CalcSphy.INSTANCE.status(100, 111));
    }

    @Test
    public void three_level_grades_and_their_labels() {
        assertEquals(0, CalcSphy.INSTANCE.sysStatus(90));
        assertEquals(1, CalcSphy.INSTANCE.sysStatus(130));
        assertEquals(2, CalcSphy.INSTANCE.sysStatus(131));
        assertEquals(0, CalcSphy.INSTANCE.diaStatus(60));
        assertEquals(1, CalcSphy.INSTANCE.diaStatus(85));
        assertEquals(2, CalcSphy.INSTANCE.diaStatus(86));
        assertEquals(0, CalcSphy.INSTANCE.pulseStatus(19));
        assertEquals(1, CalcSphy.INSTANCE.pulseStatus(60));
        assertEquals(2, CalcSphy.INSTANCE.pulseStatus(61));
        assertEquals(R.string.judge_high, CalcSphy.INSTANCE.getSysOrDiaStatusTextRes(2));
        // An input outside 0 to 2, here 7, still yields the low label.
        assertEquals(R.string.judge_low, CalcSphy.INSTANCE.getSysOrDiaStatusTextRes(7));
        assertEquals(R.string.judge_severe_hypertension, CalcSphy.INSTANCE.statusTextRes(6));
        assertEquals(R.color.lowSphyColor, CalcSphy.INSTANCE.statusColorRes(-1));
        // statusColorResArr is indexed by grade, so entry 3 equals statusColorRes(3).
        assertEquals(CalcSphy.INSTANCE.statusColorRes(3), CalcSphy.INSTANCE.statusColorResArr()[3]);
    }
}
