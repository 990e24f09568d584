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

    @Test
    public void aWeighingShowsItsResultRows() {
        BodyFatTestSupport t = BodyFatTestSupport.bound("bf-rows@example.com", 14);
        BodyFatMainActivity main = (BodyFatMainActivity) t.open();
        t.scale.measure(Map.of("weight", 70.5, "impedance", 500.0));
        await("saved", () -> t.records().size() == 1);
        idle(500);
        RecyclerView rows = main.findViewById(R.id.main_rl);
        assertTrue(rows.getAdapter().getItemCount() > 1);
        assertTrue(rows.getChildCount() > 0);
        View grade = rows.getChildAt(0).findViewById(R.id.adapter_sg);
        assertTrue("grade bar shown", grade.isShown() && grade.getHeight() > 0);
    }

    @Test
    public void aReminderIsPickedOnItsClockAndGoesOff() throws Exception {
        BodyFatTestSupport t = BodyFatTestSupport.bound("bf-clock@example.com", 14);
        BodyFatMainActivity main = (BodyFatMainActivity) t.open();
        main.findViewById(R.id.tab_bottom_personal_ll).performClick();
        idle(500);
        main.findViewById(R.id.me_mr_ll).performClick();
        MeActivity me = BodyFatTestSupport.next(main, MeActivity.class).get();
        TextView clock = me.findViewById(R.id.fragment_clock_1);
        assertEquals("8:00", clock.getText().toString());

        clock.performClick();
        View popup = shadowOf(t.app).getLatestPopupWindow().getContentView();
        ((WheelView) popup.findViewById(R.id.wv_change_select_one)).setCurrentItem(7);
        ((WheelView) popup.findViewById(R.id.wv_change_select_two)).setCurrentItem(30);
        popup.findViewById(R.id.btn_pop_query).performClick();
        assertEquals("07:30", clock.getText().toString());
        assertEquals(7 * 60 + 30, (long) DBHelper.getsDBAlarmHelper().getAlarmData(t.deviceId).get(0).getTimeHm());

        idle(3500);
        shadowOf((AlarmManager) t.app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
        NotificationManager nm = (NotificationManager) t.app.getSystemService(Context.NOTIFICATION_SERVICE);
        await("the reminder goes off", () -> !shadowOf(nm).getAllNotifications().isEmpty());
    }
}
