/*
 * Walks through WatchSettingActivity opened from the home screen. Each setting is changed through
 * its dialog or switch, awaited on the watch, then checked in SPWatch. Finally the settings result
 * is passed back to WatchHomeActivity, which redraws today's distance in the newly chosen unit.
 */
package com.solretro.modulehsdwatch.activity;

import static com.solretro.modulehsdwatch.WatchTestSupport.await;
import static com.solretro.modulehsdwatch.WatchTestSupport.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.normevik.modulebase.BaseApplication;
import com.normevik.modulebase.widget.MyTextHintImage;
import com.solretro.modulehsdwatch.R;
import com.solretro.modulehsdwatch.WatchTestSupport;
import com.solretro.modulehsdwatch.utils.SPWatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class WatchSettingActivityTest {

    /**
     * Job 6: the step goal, the distance unit (the home screen then shows miles) and raise-to-wake
     * are set on the watch and kept.
     */
    @Test
    public void setsGoalUnitAndRaiseToWake() {
        WatchTestSupport s = WatchTestSupport.bound("watch-setting@example.com");
        // 3219 m is about 2.0002 miles, so the home screen should show "2.00" once imperial units
        // are chosen.
        s.device.measure(Map.of("steps", 10.0, "distance", 3219.0, "calories", 0.0));
        WatchHomeActivity home = s.openConnected().get();
        home.findViewById(R.id.ll_watch_set).performClick();
        ShadowActivity.IntentForResult open = shadowOf(home).getNextStartedActivityForResult();
        WatchSettingActivity setting = Robolectric.buildActivity(WatchSettingActivity.class, open.intent).setup().get();
        // A short idle lets the settings screen finish its start-up work before the first click.
        WatchTestSupport.idle(50);

        setting.findViewById(R.id.ll_watch_set_goal).performClick();
        // Confirming the goal dialog without changing it sets 5000 steps on the watch and in
        // SPWatch.
        dialog(setting, "WatchSetRemindDialogFragment").getView().findViewById(R.id.ll_watch_select_ok).performClick();
        await("goal on the watch", () -> s.watch().stepTarget == 5000);
        assertEquals(5000, SPWatch.getInstance().getSportsGoal());

        setting.findViewById(R.id.ll_watch_set_unit).performClick();
        // The second option of the unit dialog is imperial. Function flag 3 turns on, SPWatch
        // stores true, and the row shows the second entry of the watch_unit array.
        dialog(setting, "HintDataDialogFragment").getView().findViewById(R.id.ll_watch_select_2).performClick();
        await("imperial on the watch", () -> s.watch().function.isFlagEnable(3));
        assertTrue(SPWatch.getInstance().getDistanceUnit());
        assertEquals(setting.getResources().getStringArray(R.array.watch_unit)[1],
                ((MyTextHintImage) setting.findViewById(R.id.ll_watch_set_unit)).getText());

        // The switch is set to the opposite of what the watch reports now, so the change can be
        // seen whatever the starting state.
        boolean wake = s.watch().turnWristLighting.isEnable();
        ((SwitchCompat) setting.findViewById(R.id.sw_watch_set_raise_your_wrist)).setChecked(!wake);
        await("raise-to-wake on the watch", () -> s.watch().turnWristLighting.isEnable() == !wake);
        assertEquals(!wake, SPWatch.getInstance().getTurnWristLight());

        // The setting screen's own result code is handed to the home screen, because Robolectric
        // does not deliver it. The code is RESULT_OK, and it makes the home screen reload the
        // distance unit.
        shadowOf(home).receiveResult(open.intent, shadowOf(setting).getResultCode(), null);
        await("home in miles", () -> home.getString(R.string.watch_unit_mi)
                .equals(((TextView) home.findViewById(R.id.tv_watch_home_distance_unit)).getText().toString()));
        assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
        assertEquals("2.00", ((TextView) home.findViewById(R.id.tv_watch_home_distance)).getText().toString());
    }
}
