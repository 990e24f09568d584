/*
 * Checks AlarmUtils.startAlarm against Robolectric's shadow AlarmManager. Reminder rows store only
 * minutes since midnight and a device id. The test checks that the device's nearest upcoming time
 * is scheduled, that other devices' rows are skipped, that a time already gone today moves to
 * tomorrow, that each call replaces the device's single alarm, and that an empty list cancels it.
 */
package com.solretro.alarmlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.normevik.greendaolib.bean.AlarmData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AlarmUtilsTest {

    /** the minute that holds now + offset */
    private static Calendar minuteFromNow(int offsetMinutes) {
        // Seconds and milliseconds are cleared so the computed trigger time can be compared
        // exactly with the scheduled one.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, offsetMinutes);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /** a reminder row as the alarm screens store it: minutes since midnight */
    private static AlarmData alarm(long deviceId, Calendar at) {
        AlarmData data = new AlarmData();
        data.setDeviceId(deviceId);
        // The row keeps only hour × 60 + minute; for 07:30 that is 450.
        data.setTimeHm((long) (at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE)));
        return data;
    }

    @Test
    public void nextReminderOfTheDeviceIsSetOrCancelled() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

        // Device 7 reminds in 2 and in 62 minutes; device 8's row in 1 minute is not its own.
        Calendar soon = minuteFromNow(2);
        List<AlarmData> table = new ArrayList<>();
        // The rows are out of order, and device 8's row is the earliest of all, so a correct pick
        // needs both filtering and taking the minimum.
        table.add(alarm(7, minuteFromNow(62)));
        table.add(alarm(8, minuteFromNow(1)));
        table.add(alarm(7, soon));
        AlarmUtils.getInstance(context).startAlarm(table, 7);

        ShadowAlarmManager.ScheduledAlarm next = alarms.getNextScheduledAlarm();
        // Device 7's 2-minute row wins over its 62-minute row. Device 8's 1-minute row is ignored.
        assertEquals(soon.getTimeInMillis(), next.getTriggerAtMs());
        // The scheduled PendingIntent's saved Intent carries the alarm action, the receiver class
        // and the device id under "DeviceID".
        Intent intent = shadowOf(next.operation).getSavedIntent();
        assertEquals("com.normevik.elink.alarm.clock", intent.getAction());
        assertEquals("com.normevik.elink.Broad.AlarmReceiver", intent.getComponent().getClassName());
        assertEquals(7, intent.getLongExtra("DeviceID", 0));

        // A time of day already gone today rings tomorrow; the device keeps one alarm.
        Calendar gone = minuteFromNow(-2);
        List<AlarmData> passed = new ArrayList<>();
        passed.add(alarm(7, gone));
        AlarmUtils.getInstance(context).startAlarm(passed, 7);
        gone.add(Calendar.DAY_OF_MONTH, 1);
        // Still one scheduled alarm after the second call, so the new schedule replaced the
        // earlier one instead of adding to it.
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(gone.getTimeInMillis(), alarms.getNextScheduledAlarm().getTriggerAtMs());

        // All reminders of the device switched off: its alarm is cancelled.
        AlarmUtils.getInstance(context).startAlarm(new ArrayList<>(), 7);
        // An empty list leaves nothing scheduled for device 7.
        assertNull(alarms.getNextScheduledAlarm());
    }
}
