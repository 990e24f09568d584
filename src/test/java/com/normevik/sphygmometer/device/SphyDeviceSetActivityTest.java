/*
 * Robolectric tests of the blood-pressure monitor's settings screen, each built on a
 * SphyTestSupport account with a bound simulated monitor. The first test reaches settings from the
 * connected main screen's menu. The other two power the monitor off and start settings directly
 * with a device_id extra. Results are checked on the simulated monitor's fields, SPSphy
 * preferences, DBHelper rows and the system's pinned shortcuts. Effects that arrive later are
 * polled with await instead of being asserted at once.
 */
package com.normevik.sphygmometer.device;

import static com.normevik.sphygmometer.SphyTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.BaseApplication;
import com.normevik.modulebase.widget.UnitSwitchView;
import com.normevik.sphygmometer.R;
import com.normevik.sphygmometer.SphyMainNewActivity;
import com.normevik.sphygmometer.SphyTestSupport;
import com.normevik.sphygmometer.db.SPSphy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Robolectric creates BaseApplication as the Application for every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SphyDeviceSetActivityTest {

    /**
     * Job: with the monitor connected, the settings (opened from the module's menu) show its MAC
     * and firmware; switching to kPa is confirmed by the monitor and kept on leaving; the voice
     * alarm is switched on the monitor and remembered.
     */
    @Test
    public void unit_and_alarm_reach_the_monitor_and_are_kept() {
        SphyTestSupport s = SphyTestSupport.bound("sphy.settings@example.com");
        // openConnected hands back the main screen once it is connected to the simulated monitor,
        // which the MAC and firmware checks below need.
        SphyMainNewActivity main = s.openConnected().get();
        // The toolbar's img_public_right item is the menu route into settings.
        shadowOf(main).clickMenuItem(R.id.img_public_right);
        SphyDeviceSetActivity settings = SphyTestSupport.next(main, SphyDeviceSetActivity.class).get();
        // Idling 200 ms lets the MAC and firmware reads land in the views before their text is
        // checked.
        SphyTestSupport.idle(200);
        assertTrue(((TextView) settings.findViewById(R.id.mac_address_tv)).getText().toString().contains(s.monitor.mac));
        // SphyTestSupport.texts gathers the text under the firmware row, so the version may sit in
        // any child view.
        assertTrue("firmware read from the monitor", SphyTestSupport.texts(settings.findViewById(R.id.firmware_update_view)).contains("BP01H2S1.0.1_20240601"));

        ((UnitSwitchView) settings.findViewById(R.id.sphy_device_unit)).setSelectPosition(1);
        // Position 1 of the unit switch is kPa; waiting for unit 1 on the monitor proves the
        // command was sent and applied.
        await("kPa on the monitor", () -> s.monitor.unit == 1);
        ((SwitchCompat) settings.findViewById(R.id.sphy_alarm_switch)).setChecked(false);
        await("alarm off on the monitor", () -> !s.monitor.alarm);
        // The alarm preference is keyed by the monitor's MAC and is read only after the monitor
        // has turned the alarm off.
        assertFalse(SPSphy.getInstance().getAlarm(s.monitor.mac));

        // The stored unit and the static changed flag are checked only after the back key, since
        // leaving is when the unit is to be kept.
        settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, (int) DBHelper.getInstance().findDevice(s.deviceId).getUnit1());
        assertTrue(SphyMainNewActivity.sphyUnitIsChanged);
    }

    /**
     * Job: renaming goes to the server and the local row; the shortcut reopens this monitor's
     * module; removing deletes the device on the server and locally.
     */
    @Test
    public void rename_shortcut_and_remove() {
        SphyTestSupport s = SphyTestSupport.bound("sphy.remove@example.com");
        // With the monitor off, renaming, the shortcut and removal go only through the server and
        // the local database.
        s.monitor.powerOff();
        Intent intent = new Intent(s.app, SphyDeviceSetActivity.class);
        intent.putExtra("device_id", s.deviceId);
        // Started directly with the device_id extra instead of through the main screen's menu.
        SphyDeviceSetActivity settings = SphyTestSupport.start(SphyDeviceSetActivity.class, intent).get();

        // Clicking the MAC row opens the rename dialog.
        settings.findViewById(R.id.mac_address_tv).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(com.normevik.modulebase.R.id.et_move_data_context)).setText("Bedroom BP");
        rename.findViewById(com.normevik.modulebase.R.id.tv_move_data_ok).performClick();
        // The name is polled on the local row until the rename has gone through.
        await("renamed", () -> "Bedroom BP".equals(DBHelper.getInstance().findDevice(s.deviceId).getDeviceName()));

        settings.findViewById(R.id.shortcut_view).performClick();
        List<ShortcutInfo> pinned = settings.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        // Exactly one shortcut may be pinned after a single click.
        assertEquals(1, pinned.size());
        Intent shortcut = pinned.get(0).getIntent();
        // getLongExtra falls back to 0, so a shortcut without device_id fails this check.
        assertEquals(s.deviceId, shortcut.getLongExtra("device_id", 0));
        assertEquals(1, shortcut.getIntExtra("deviceType", 0));

        settings.findViewById(R.id.remove_device_btn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // This button of the confirm dialog is followed by waiting until findDevice returns null
        // for the removed device.
        confirm.findViewById(com.normevik.modulebase.R.id.tv_hint_data_cancel).performClick();
        await("removed", () -> DBHelper.getInstance().findDevice(s.deviceId) == null);
    }

    /**
     * The open settings get a new intent for another monitor: that monitor is shown.
     */
    @Test
    public void a_new_intent_shows_the_other_monitor() {
        SphyTestSupport s = SphyTestSupport.bound("sphy.newintent@example.com");
        s.monitor.powerOff();
        // The second monitor is created with its own MAC and is then stored locally, so settings
        // can load it by id.
        Device other = SphyTestSupport.addDevice(s.appUserId, s.token, "Hall BP", "C0:DE:00:01:00:99", 1, s.monitor.vid, s.monitor.pid,
                "[{\"type\":\"4\",\"supportUnit\":[0,1]}]", "BP1.3");
        DBHelper.getInstance().addDevice(other);
        ActivityController<SphyDeviceSetActivity> c = SphyTestSupport.start(SphyDeviceSetActivity.class,
                new Intent(s.app, SphyDeviceSetActivity.class).putExtra("device_id", s.deviceId));

        // newIntent delivers the intent to the running activity, and the MAC label must switch to
        // the other monitor.
        c.newIntent(new Intent(s.app, SphyDeviceSetActivity.class).putExtra("device_id", other.getDeviceId()));
        assertTrue(((TextView) c.get().findViewById(R.id.mac_address_tv)).getText().toString().contains("C0:DE:00:01:00:99"));
    }
}
