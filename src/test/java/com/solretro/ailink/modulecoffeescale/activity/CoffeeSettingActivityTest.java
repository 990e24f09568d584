/*
 * Covers the coffee scale's settings screen from start to end. After opening it from a connected
 * main screen, the test flips the sound switch, picks weight and temperature units, and chooses an
 * auto-shutdown entry in a scroll dialog, checking each value on the test scale. A new reading is
 * then checked on the still-open main screen in the new unit. Rename and removal go through
 * dialogs and are awaited on the local device table, because they finish asynchronously.
 */
package com.solretro.ailink.modulecoffeescale.activity;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.Switch;

import com.normevik.elink.AppTestSupport;
import com.normevik.elink.activity.main.MainActivity;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.widget.UnitSwitchView;
import com.solretro.ailink.modulecoffeescale.CoffeeTestSupport;
import com.solretro.ailink.modulecoffeescale.R;
import com.solretro.ailink.modulecoffeescale.util.SPCoffee;
import com.solretro.ailink.modulecoffeescale.view.TextScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.normevik.elink.AppTestSupport.click;
import static com.normevik.elink.AppTestSupport.idleFor;
import static com.solretro.ailink.modulecoffeescale.CoffeeTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CoffeeSettingActivityTest {

    /**
     * Job 8: sounds, weight and temperature units and auto shutdown go to the scale; the scale
     * then weighs in oz; rename and remove go to the server and the local row.
     */
    @Test
    public void settingsSentToScaleRenameAndRemove() {
        CoffeeTestSupport s = CoffeeTestSupport.bound("coffee.settings@example.com").withPot(0);
        CoffeeMainActivity main = s.openConnected();
        click(main, R.id.iv_setting);
        CoffeeSettingActivity settings = CoffeeTestSupport.next(CoffeeSettingActivity.class);
        // The device MAC line shows the test scale's mac with a "Mac:" prefix.
        assertEquals("Mac:" + s.scale.mac, text(settings, R.id.tv_device_mac));

        Switch sound = settings.findViewById(R.id.sw_sound_coffee);
        // Sound starts on, so one click turns it off on the scale.
        assertTrue(sound.isChecked());
        sound.performClick();
        idleFor(100);
        assertFalse(s.scale.sound);

        ((UnitSwitchView) settings.findViewById(R.id.unit_weight)).setSelectValue(3);
        ((UnitSwitchView) settings.findViewById(R.id.unit_temp)).setSelectValue(1);
        // Selecting weight value 3 and temperature value 1 sends both units to the scale, which
        // stores exactly those numbers.
        idleFor(100);
        assertEquals(3, s.scale.weightUnit);
        assertEquals(1, s.scale.tempUnit);

        click(settings, R.id.cons_shutdown);
        Dialog shutdown = ShadowDialog.getLatestDialog();
        ((TextScrollView) shutdown.findViewById(R.id.text_scroll_view)).moveTo(2);
        assertTrue(shutdown.findViewById(R.id.tv_confirm).performClick());
        idleFor(100);
        assertEquals(300, s.scale.autoShutdown);

        s.weigh(100);
        // The main screen follows the new weight unit: 100 g is shown as 3.53oz, the same
        // conversion CoffeeUtilTest checks.
        assertEquals("3.53oz", text(main, R.id.tv_weight));

        click(settings, R.id.cons_device);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(com.normevik.modulebase.R.id.et_move_data_context)).setText("Bar scale");
        assertTrue(rename.findViewById(com.normevik.modulebase.R.id.tv_move_data_ok).performClick());
        // Renaming goes to the server first, so the test polls the local device row until the new
        // name appears before checking the screen.
        AppTestSupport.waitFor(() -> "Bar scale".equals(DBHelper.getInstance().findDevice(s.device.getDeviceId()).getDeviceName()));
        assertEquals("Bar scale", text(settings, R.id.tv_device_name));

        click(settings, R.id.cons_remove_device);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // In this dialog, the view with id tv_hint_data_cancel is the one that goes ahead with the
        // removal.
        assertTrue(confirm.findViewById(com.normevik.modulebase.R.id.tv_hint_data_cancel).performClick());
        AppTestSupport.waitFor(() -> DBHelper.getInstance().findDevice(s.device.getDeviceId()) == null);
        // Removal also clears the stored pot choice to -1, so the next launch asks for a brewer
        // again.
        assertEquals(-1, SPCoffee.getCurPotId());
        // After removal, the screen goes on to the app's MainActivity.
        AppTestSupport.started(MainActivity.class);
    }
}
