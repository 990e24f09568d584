/*
 * Exercises the watch alarm screen through the watch's own alarm list. One alarm is put on the
 * watch before connecting. The test then opens the alarm list from the home screen, adds an alarm
 * through EditWatchAlarmActivity, passes its result back by hand, and switches off and deletes
 * rows in the list. Every step is awaited on the watch's alarms, the SPWatch cache or the list
 * texts, because each change is sent to the watch and confirmed asynchronously.
 */
package com.solretro.modulehsdwatch.activity;

import static com.solretro.modulehsdwatch.WatchTestSupport.await;
import static com.solretro.modulehsdwatch.WatchTestSupport.next;
import static com.solretro.modulehsdwatch.WatchTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garmetor.wristband2.bean.WristbandAlarm;
import com.normevik.modulebase.BaseApplication;
import com.solretro.modulehsdwatch.R;
import com.solretro.modulehsdwatch.WatchTestSupport;
import com.solretro.modulehsdwatch.utils.SPWatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class WatchAlarmActivityTest {

    /**
     * Job 3: the watch's alarms are listed (time, and the repeat days or "once"); a new alarm
     * (every Sunday) is added through the edit screen, one is switched off, one deleted; each
     * change goes to the watch as the whole list and, once the watch confirms, to the module's
     * cache.
     */
    @Test
    public void listsAddsSwitchesAndDeletesAlarms() {
        WatchTestSupport s = WatchTestSupport.bound("watch-alarm@example.com");
        WristbandAlarm morning = new WristbandAlarm();
        morning.setAlarmId(0);
        morning.setHour(7);
        morning.setMinute(30);
        morning.setEnable(true);
        // Repeat bits are set at indexes 0 and 4, which the list shows as Monday and Friday.
        // Sunday is index 6, which is why the new alarm's repeat is 1 << 6 below.
        morning.setRepeat(WristbandAlarm.setRepeatEnableIndex(WristbandAlarm.setRepeatEnableIndex(0, 0, true), 4, true));
        // The alarm is on the watch before connecting, so the list has to read it from the watch.
        s.watch().alarms.add(morning);
        WatchHomeActivity home = s.openConnected().get();
        home.findViewById(R.id.ll_watch_set_alarm).performClick();
        WatchAlarmActivity alarms = next(home, WatchAlarmActivity.class).get();
        RecyclerView list = alarms.findViewById(R.id.rv_watch_alarm);

        await("listed", () -> texts(list).contains("07:30"));
        String days = alarms.getString(R.string.watch_alarm_clock) + "," + alarms.getString(R.string.watch_alarm_clock_monday)
                + "," + alarms.getString(R.string.watch_alarm_clock_friday);
        assertTrue(texts(list).contains(days));

        alarms.findViewById(R.id.fab_watch_alarm_add).performClick();
        // The editor is started for a result. The test builds it from that intent and later hands
        // its result intent back to the list.
        ShadowActivity.IntentForResult edit = shadowOf(alarms).getNextStartedActivityForResult();
        EditWatchAlarmActivity editor = Robolectric.buildActivity(EditWatchAlarmActivity.class, edit.intent).setup().get();
        // Only Sunday is picked, and time and enable keep the editor's defaults.
        editor.findViewById(R.id.tv_watch_alarm_sunday).performClick();
        editor.findViewById(R.id.tv_watch_alarm_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        shadowOf(alarms).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        await("added on the watch", () -> s.watch().alarms.size() == 2);
        WristbandAlarm sunday = s.watch().alarms.get(1);
        // The new alarm gets id 1, the one after the existing alarm's 0, and is appended after it.
        assertEquals(1, sunday.getAlarmId());
        assertTrue(sunday.isEnable());
        assertEquals(1 << 6, sunday.getRepeat());
        // The module's cache holds both alarms only once the watch has taken the new list.
        await("cached", () -> SPWatch.getInstance().getWatchAlarmData() != null && SPWatch.getInstance().getWatchAlarmData().size() == 2);
        String sundays = alarms.getString(R.string.watch_alarm_clock) + "," + alarms.getString(R.string.watch_alarm_clock_sunday);
        await("listed", () -> texts(list).contains(sundays));

        // Position 0 is the 07:30 alarm, and the following steps act on it.
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        ((SwitchCompat) first.findViewById(R.id.sw_watch_alarm)).setChecked(false);
        await("switched off on the watch", () -> !s.watch().alarms.get(0).isEnable());

        first.findViewById(R.id.tv_watch_alarm_delete).performClick();
        await("deleted on the watch", () -> s.watch().alarms.size() == 1);
        // After deleting the first row, only the Sunday alarm with id 1 is left on the watch.
        assertEquals(1, s.watch().alarms.get(0).getAlarmId());
        await("gone from the list", () -> !texts(list).contains("07:30"));
    }
}
