/*
 * Runs the main screen's result list and the reminder clock in a fixed 400 by 900 dp window, so
 * views are laid out and have real sizes for the visibility and height checks. Two helpers bring
 * each test to its starting point: weighed saves one weighing and returns the result list, and
 * firstClock opens the reminder page and returns its first clock. The tests then act on those
 * views and read the database, the alarm manager and the notification manager.
 */
package cn.net.zalvotia.modulebodyfatscale.Activity;

import static cn.net.zalvotia.modulebodyfatscale.BodyFatTestSupport.await;
import static cn.net.zalvotia.modulebodyfatscale.BodyFatTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.widget.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

import cn.net.zalvotia.modulebodyfatscale.BodyFatTestSupport;
import cn.net.zalvotia.modulebodyfatscale.R;

/**
 * The body-fat scale's screens as laid out on the phone: a weighing's result rows, and a weigh-in
 * reminder set on its clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.normevik.modulebase.BaseApplication.class, qualifiers = "w400dp-h900dp")
public class WeighingScreensTest {

    /**
     * The result rows of the scale's main screen after a weighing.
     */
    private static RecyclerView weighed(BodyFatTestSupport t) {
        BodyFatMainActivity main = (BodyFatMainActivity) t.open();
        t.scale.measure(Map.of("weight", 70.5, "impedance", 500.0));
        // Polling for the saved record and then idling gives the list time to be refilled from the
        // new result before it is returned.
        await("saved", () -> t.records().size() == 1);
        idle(500);
        return main.findViewById(R.id.main_rl);
    }

    /**
     * The first clock of the reminder screen (me tab, measurement reminder), at its 8:00.
     */
    private static TextView firstClock(BodyFatTestSupport t) {
        BodyFatMainActivity main = (BodyFatMainActivity) t.open();
        main.findViewById(R.id.tab_bottom_personal_ll).performClick();
        idle(500);
        main.findViewById(R.id.me_mr_ll).performClick();
        MeActivity me = BodyFatTestSupport.next(main, MeActivity.class).get();
        TextView clock = me.findViewById(R.id.fragment_clock_1);
        // The first clock starts at 8:00, the value the switch test below relies on.
        assertEquals("8:00", clock.getText().toString());
        return clock;
    }

    @Test
    public void aWeighingShowsItsResultRows() {
        BodyFatTestSupport t = BodyFatTestSupport.bound("bf-rows@example.com", 14);
        RecyclerView rows = weighed(t);
        assertTrue(rows.getAdapter().getItemCount() > 1);
        assertTrue(rows.getChildCount() > 0);
        View grade = rows.getChildAt(0).findViewById(R.id.adapter_sg);
        // isShown and a positive height together need the fixed window size; without a layout pass
        // the height would be 0.
        assertTrue("grade bar shown", grade.isShown() && grade.getHeight() > 0);
    }

    @Test
    public void aTappedResultShowsItsGradeBar() {
        BodyFatTestSupport t = BodyFatTestSupport.bound("bf-grade@example.com", 14);
        RecyclerView rows = weighed(t);
        rows.getChildAt(0).findViewById(R.id.adapter_ll_left).performClick();
        idle(500);
        assertTrue("the weight's grade bar shown", rows.getChildAt(0).findViewById(R.id.adapter_sg).isShown());
    }

    @Test
    public void theSwitchBesideTheFirstClockSetsItsReminder() {
        BodyFatTestSupport t = BodyFatTestSupport.bound("bf-switch@example.com", 14);
        TextView clock = firstClock(t);
        // The switch is found as the view right after the clock in their shared parent, so the
        // test follows the layout order rather than an id; the stored time is 8 * 60 = 480
        // minutes.
        ViewGroup screen = (ViewGroup) clock.getParent();
        ((Switch) screen.getChildAt(screen.indexOfChild(clock) + 1)).setChecked(true);
        assertEquals(8 * 60, (long) DBHelper.getsDBAlarmHelper().getAlarmData(t.deviceId).get(0).getTimeHm());
    }

    @Test
    public void aReminderIsPickedOnItsClockAndGoesOff() throws Exception {
        BodyFatTestSupport t = BodyFatTestSupport.bound("bf-clock@example.com", 14);
        TextView clock = firstClock(t);

        clock.performClick();
        View popup = shadowOf(t.app).getLatestPopupWindow().getContentView();
        ((WheelView) popup.findViewById(R.id.wv_change_select_one)).setCurrentItem(7);
        ((WheelView) popup.findViewById(R.id.wv_change_select_two)).setCurrentItem(30);
        // Wheel positions 7 and 30 confirm as 07:30, written with a leading zero unlike the
        // default 8:00, and stored as 450 minutes.
        popup.findViewById(R.id.btn_pop_query).performClick();
        assertEquals("07:30", clock.getText().toString());
        assertEquals(7 * 60 + 30, (long) DBHelper.getsDBAlarmHelper().getAlarmData(t.deviceId).get(0).getTimeHm());

        // After the scheduling delay, the next alarm's PendingIntent is sent by hand in place of
        // the system firing it, and a posted notification shows the reminder ran.
        idle(3500);
        shadowOf((AlarmManager) t.app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
        NotificationManager nm = (NotificationManager) t.app.getSystemService(Context.NOTIFICATION_SERVICE);
        await("the reminder goes off", () -> !shadowOf(nm).getAllNotifications().isEmpty());
    }
}
