/*
 * Tests the weigh-in reminder end to end: a device made by boundEarlier for a signed-in account
 * gets an alarm row, AlarmUtils schedules it, and the test fires the scheduled PendingIntent by
 * hand instead of moving the clock to its time. It then waits for a notification, checks that its
 * content intent opens BodyFatMainActivity with the device's device_id, and checks that an alarm
 * is scheduled again afterwards.
 */
package com.normevik.elink.Broad;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.normevik.greendaolib.bean.AlarmData;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.solretro.alarmlib.AlarmUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

import cn.net.zalvotia.modulebodyfatscale.Activity.BodyFatMainActivity;

import static com.normevik.elink.AppTestSupport.app;
import static com.normevik.elink.AppTestSupport.signIn;
import static com.normevik.elink.AppTestSupport.start;
import static com.normevik.elink.AppTestSupport.waitFor;
import static com.normevik.elink.activity.device.DeviceTestSupport.boundEarlier;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 27: the weigh-in reminder a body-fat scale's settings set goes off at its time; its
 * notification opens that scale's module, and the reminder is set again for the next day.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

    @Test
    public void theReminderNotifiesOpensTheScaleAndIsSetAgain() throws Exception {
        // start must come first so the database and preferences used below belong to this test's
        // application.
        start();
        Device scale = boundEarlier(signIn("reminder@example.com"), 14, "A1:B2:C3:D4:E5:07", "Scale");
        AlarmData at = new AlarmData();
        at.setDeviceId(scale.getDeviceId());
        // TimeHm gets 450, written as 7 * 60 + 30.
        at.setTimeHm(7 * 60 + 30L);
        DBHelper.getsDBAlarmHelper().addBabyData(at, at.getTimeHm());
        // startAlarm receives every alarm row the helper holds, together with this device's id.
        AlarmUtils.getInstance(app()).startAlarm(DBHelper.getsDBAlarmHelper().getAlarmData(), scale.getDeviceId());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        // getNextScheduledAlarm also takes the alarm off the shadow's list, so the check at the
        // end only finds an alarm scheduled after this one fired.
        ShadowAlarmManager.ScheduledAlarm set = alarms.getNextScheduledAlarm();
        assertNotNull(set);
        // send fires the PendingIntent at once instead of waiting for the alarm time.
        set.operation.send();

        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification may be posted through the main looper, so waitFor keeps pumping it
        // until one exists.
        waitFor(() -> !shadowOf(nm).getAllNotifications().isEmpty());
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        // getSavedIntent gives the Intent the content PendingIntent was built from, so the screen
        // it opens and its extras can be read without launching it.
        Intent opens = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(BodyFatMainActivity.class.getName(), opens.getComponent().getClassName());
        // The default 0 makes a missing extra fail, unless the device id itself is 0.
        assertEquals((long) scale.getDeviceId(), opens.getLongExtra("device_id", 0));
        assertNotNull(alarms.getNextScheduledAlarm());
    }
}
