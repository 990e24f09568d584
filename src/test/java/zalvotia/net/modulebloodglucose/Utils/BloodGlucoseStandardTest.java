/*
 * Checks the pure calculations in BloodGlucoseStandard. These cover classifying a reading as low,
 * normal or high for a meal slot, standard and unit, the range string, the colour resource for a
 * reading, and the meal slot for a time of day. All calls are static and need nothing from Android
 * except R colour ids.
 */
package zalvotia.net.modulebloodglucose.Utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Calendar;

import zalvotia.net.modulebloodglucose.R;

public class BloodGlucoseStandardTest {

    /**
     * Builds a time on a fixed day in the default time zone with seconds set to 0; the
     * milliseconds left from the current time stay within that minute.
     */
    private static long at(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(2024, Calendar.MARCH, 7, hour, minute, 0);
        return c.getTimeInMillis();
    }

    @Test
    public void levelsFollowTheSlotAndTheUnit() {
        // fasting 3.9–6.1 mmol/L, both ends normal
        assertEquals(BloodGlucoseStandard.BLOOD_SUGAR_LOW, BloodGlucoseStandard.getStandardText(0, BloodGlucoseStandard.BEFORE_BREAKFAST, 3.8f, 1));
        // The upper bound is inclusive: 6.1 is normal but 6.2 is high, and BEFORE_SLEEP uses the
        // same fasting range.
        assertEquals(BloodGlucoseStandard.BLOOD_SUGAR_NORMAL, BloodGlucoseStandard.getStandardText(0, BloodGlucoseStandard.BEFORE_BREAKFAST, 6.1f, 1));
        assertEquals(BloodGlucoseStandard.BLOOD_SUGAR_HIGH, BloodGlucoseStandard.getStandardText(0, BloodGlucoseStandard.BEFORE_SLEEP, 6.2f, 1));
        // after a meal up to 7.8
        assertEquals(BloodGlucoseStandard.BLOOD_SUGAR_NORMAL, BloodGlucoseStandard.getStandardText(0, BloodGlucoseStandard.AFTER_LUNCH, 7.8f, 1));
        assertEquals(BloodGlucoseStandard.BLOOD_SUGAR_HIGH, BloodGlucoseStandard.getStandardText(0, BloodGlucoseStandard.AFTER_LUNCH, 7.9f, 1));
        // mg/dL: the same ranges × 18 (6.1 → 109.8)
        assertEquals(BloodGlucoseStandard.BLOOD_SUGAR_HIGH, BloodGlucoseStandard.getStandardText(0, BloodGlucoseStandard.BEFORE_LUNCH, 110f, 2));
        assertEquals(BloodGlucoseStandard.BLOOD_SUGAR_NORMAL, BloodGlucoseStandard.getStandardText(0, BloodGlucoseStandard.BEFORE_LUNCH, 100f, 2));
        // diabetes: fasting up to 7
        assertEquals(BloodGlucoseStandard.BLOOD_SUGAR_NORMAL, BloodGlucoseStandard.getStandardText(BloodGlucoseStandard.DIABETES, BloodGlucoseStandard.BEFORE_BREAKFAST, 6.8f, 1));
        // no such slot
        assertEquals(-1, BloodGlucoseStandard.getStandardText(0, 8, 5f, 1));

        // The values are fasting low, fasting high, post-meal low and post-meal high, for standard
        // 0 in mmol/L.
        assertEquals("3.9,6.1,3.9,7.8", BloodGlucoseStandard.getRangeStr(0, 1));
        // 9.2 is above the post-meal limit of 7.8 and gives danger, 3 is below 3.9 and gives low,
        // and 5 is normal. The unknown slot 8 gives 0, which is no resource.
        assertEquals(R.color.bloodglucose_danger, BloodGlucoseStandard.getColor(BloodGlucoseStandard.AFTER_DINNER, 0, 1, 9.2f));
        assertEquals(R.color.bloodglucose_low, BloodGlucoseStandard.getColor(BloodGlucoseStandard.BEFORE_DAWN, 0, 1, 3f));
        assertEquals(R.color.bloodglucose_normal, BloodGlucoseStandard.getColor(BloodGlucoseStandard.BEFORE_DAWN, 0, 1, 5f));
        assertEquals(0, BloodGlucoseStandard.getColor(8, 0, 1, 5f));
    }

    @Test
    public void theClockGivesTheMealSlot() {
        assertEquals(BloodGlucoseStandard.BEFORE_DAWN, BloodGlucoseStandard.getTimeType(at(3, 0)));
        // Slot ends are inclusive to the minute: 9:00 is still before breakfast and 9:01 is after,
        // and 15:30 is after lunch while 15:31 is before dinner.
        assertEquals(BloodGlucoseStandard.BEFORE_BREAKFAST, BloodGlucoseStandard.getTimeType(at(9, 0)));
        assertEquals(BloodGlucoseStandard.AFTER_BREAKFAST, BloodGlucoseStandard.getTimeType(at(9, 1)));
        assertEquals(BloodGlucoseStandard.AFTER_LUNCH, BloodGlucoseStandard.getTimeType(at(15, 30)));
        assertEquals(BloodGlucoseStandard.BEFORE_DINNER, BloodGlucoseStandard.getTimeType(at(15, 31)));
        assertEquals(BloodGlucoseStandard.BEFORE_SLEEP, BloodGlucoseStandard.getTimeType(at(23, 59)));
        // midnight itself falls in no range
        assertEquals(BloodGlucoseStandard.BEFORE_BREAKFAST, BloodGlucoseStandard.getTimeType(at(0, 0)));
    }
}
