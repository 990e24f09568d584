/*
 * Checks LockTimeUtils against Calendar and the system clock. It covers a list of year, 1-based
 * month, day, hour, minute and second turned into epoch milliseconds, the day count since a past
 * time, a minute-aligned end time some minutes ahead, and whether an end time has passed.
 */
package com.normevik.modulelock.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;
import java.util.Calendar;

/**
 * The module's time rules: lock times to milliseconds, days in use, validity ends.
 */
public class LockTimeUtilsTest {

    @Test
    public void timesDaysAndValidity() {
        Calendar c = Calendar.getInstance();
        // clear() drops the current time's milliseconds, and Calendar months start at 0, so MARCH
        // here matches the list's month 3.
        c.clear();
        c.set(2024, Calendar.MARCH, 5, 8, 3, 9);
        assertEquals(c.getTimeInMillis(), LockTimeUtils.getTime(Arrays.asList(2024, 3, 5, 8, 3, 9)));
        // days in use count the first day: an hour ago is day 1, 25 hours ago day 2
        long now = System.currentTimeMillis();
        assertEquals(1, LockTimeUtils.getOverDay(now - 3600_000L));
        assertEquals(2, LockTimeUtils.getOverDay(now - 25 * 3600_000L));
        // a one-time password ends 30 whole minutes after the current minute
        long end = LockTimeUtils.getFutureTime(30);
        assertEquals(0, end % 60_000);
        // The one-minute delta covers the minute turning between the two calls.
        assertEquals(30 * 60_000L, end - LockTimeUtils.currentTimeMin(), 60_000);
        // an end time of 0 never expires
        assertFalse(LockTimeUtils.getTimeIsFail(0));
        assertTrue(LockTimeUtils.getTimeIsFail(now - 1000));
        assertFalse(LockTimeUtils.getTimeIsFail(now + 60_000));
    }
}
