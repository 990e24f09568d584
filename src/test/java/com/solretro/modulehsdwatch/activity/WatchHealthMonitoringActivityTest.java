/*
 * Checks the watch health-monitoring screen. From a connected home screen it opens the screen and
 * confirms the sedentary reminder starts closed. It switches the reminder on in its tagged dialog
 * and checks the watch, the row text and the SPWatch reminder cache. It then turns on heart-rate
 * monitoring and checks the watch and the stored flag. Watch updates are awaited because they
 * arrive asynchronously.
 */
package com.solretro.modulehsdwatch.activity;

import static com.solretro.modulehsdwatch.WatchTestSupport.await;
import static com.solretro.modulehsdwatch.WatchTestSupport.dialog;
import static com.solretro.modulehsdwatch.WatchTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.normevik.modulebase.BaseApplication;
import com.normevik.modulebase.widget.MyTextHintImage;
import com.solretro.modulehsdwatch.R;
import com.solretro.modulehsdwatch.WatchTestSupport;
import com.solretro.modulehsdwatch.utils.SPWatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class WatchHealthMonitoringActivityTest {

    /**
     * Job 8: the sedentary and drink-water reminders start as the watch has them (off); one is
     * switched on for its period and heart-rate monitoring is switched on, on the watch and in the
     * module's settings.
     */
    @Test
    public void setsRemindersAndHeartRateMonitoring() {
        WatchTestSupport s = WatchTestSupport.bound("watch-health@example.com");
        WatchHomeActivity home = s.openConnected().get();
        home.findViewById(R.id.ll_watch_set_health_monitoring).performClick();
        WatchHealthMonitoringActivity health = next(home, WatchHealthMonitoringActivity.class).get();
        MyTextHintImage sedentary = health.findViewById(R.id.ll_watch_monitor_sedentary);
        // The watch starts with the reminder off, so the row shows the closed text.
        assertEquals(health.getString(R.string.watch_closed), sedentary.getText());

        sedentary.performClick();
        // The reminder dialog is found by its fragment tag, and its view holds the switch and the
        // OK button.
        View remind = dialog(health, "WatchSetRemindDialogFragment").getView();
        ((SwitchCompat) remind.findViewById(R.id.sw_watch_remind)).setChecked(true);
        remind.findViewById(R.id.ll_watch_select_ok).performClick();
        await("sedentary reminder on the watch", () -> s.watch().sedentary.isEnable());
        // The period was not changed in the dialog, so the default goes to the watch in minutes
        // since midnight: 9 × 60 = 540 to 18 × 60 = 1080, shown as 09:00-18:00.
        assertEquals(9 * 60, s.watch().sedentary.getStart());
        assertEquals(18 * 60, s.watch().sedentary.getEnd());
        assertEquals("09:00-18:00", sedentary.getText());
        // The cache holds a reminder of type 1 whose status is on.
        assertTrue(SPWatch.getInstance().getWatchRemindData().stream()
                .anyMatch(r -> r.getType() == 1 && r.isStatus()));

        ((SwitchCompat) health.findViewById(R.id.sw_watch_monitor_heart_rate)).setChecked(true);
        await("heart-rate monitoring on the watch", () -> s.watch().healthy.isEnable());
        // Beyond the watch, the module's own settings record that heart-rate monitoring is
        // configured.
        assertTrue(SPWatch.getInstance().isHealthyConfig());
    }
}
