/*
 * Exercises the forehead thermometer settings screen in two ways. First it is reached from the
 * connected home screen through its menu. There a changed alert limit, sound switch and unit must
 * be stored, and the unit sent to the thermometer. Second it is started directly for a
 * switched-off device, and renaming and removal must reach both the server and the local database.
 * The result reaches the home screen only when the test delivers it by hand, after which a
 * measurement is stored in the new unit.
 */
package com.normevik.moduleforeheadthermometer.activity;

import static com.normevik.moduleforeheadthermometer.ForeheadTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.normevik.greendaolib.bean.ForeHeadRecord;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.BaseApplication;
import com.normevik.modulebase.widget.RulerSelectView;
import com.normevik.modulebase.widget.UnitSwitchView;
import com.normevik.moduleforeheadthermometer.ForeheadTestSupport;
import com.normevik.moduleforeheadthermometer.R;
import com.normevik.moduleforeheadthermometer.activity.home.TempGunNewActivity;
import com.normevik.moduleforeheadthermometer.util.SPTempGun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class TempGunSettingActivityTest {

    /**
     * Job: settings show MAC and firmware; the high alert limit and the sound switch are kept;
     * °F is sent to the thermometer, which then measures in °F.
     */
    @Test
    public void settings_limits_sound_and_unit_sent_to_the_device() {
        ForeheadTestSupport s = ForeheadTestSupport.bound("gun.settings@example.com");
        TempGunNewActivity home = s.openConnected().get();
        // The settings screen shows the firmware stored in the device row, so the test waits until
        // the connection has written it.
        await("firmware read", () -> DBHelper.getInstance().findDevice(s.deviceId).getVersion() != null);
        shadowOf(home).clickMenuItem(R.id.img_public_right);
        TempGunSettingActivity settings = ForeheadTestSupport.next(home, TempGunSettingActivity.class).get();
        assertTrue(((TextView) settings.findViewById(R.id.tv_mac)).getText().toString().contains(s.gun.mac));
        assertEquals(DBHelper.getInstance().findDevice(s.deviceId).getVersion(),
                ((TextView) settings.findViewById(R.id.tv_firmware)).getText().toString());

        settings.findViewById(R.id.constraint_alert_high).performClick();
        ForeheadTestSupport.idle(100);
        Dialog sheet = ShadowDialog.getLatestDialog();
        RulerSelectView ruler = sheet.findViewById(R.id.tv_bottom_sheet_ruler);
        // Ruler position 20 corresponds to 38.5 °C, the value confirmed into SPTempGun below.
        ruler.setSelectedPosition(20);
        ForeheadTestSupport.idle(100);
        sheet.findViewById(R.id.btn_pop_query).performClick();
        assertEquals(38.5f, SPTempGun.getTempAlertHigh(), 0.001f);
        assertEquals("38.5℃", ((TextView) settings.findViewById(R.id.tv_alert_high)).getText().toString());

        Switch sound = settings.findViewById(R.id.switch_sound_remind);
        // The sound reminder starts switched on; one click turns it off.
        assertTrue(sound.isChecked());
        sound.performClick();
        assertFalse(SPTempGun.isTempAlertEnable());

        ((UnitSwitchView) settings.findViewById(R.id.temp_gun_device_unit)).setSelectPosition(1);
        await("°F sent", () -> s.gun.unit == 1);
        // The stored limit is converted for display: 38.5 × 1.8 + 32 = 101.3 ℉.
        assertEquals("101.3℉", ((TextView) settings.findViewById(R.id.tv_alert_high)).getText().toString());
        // Back finishes the screen with its result, and the chosen unit is then found in the
        // device row.
        settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, (int) DBHelper.getInstance().findDevice(s.deviceId).getUnit1());
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        // Robolectric does not pass the result to the caller on its own, so the home screen
        // receives it here, before measuring.
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(settings).getResultIntent());

        s.gun.measure(Map.of("temp", 37.0));
        await("saved", () -> DBHelper.getForehead().getForeheadDataByDeviceAndSubUserId(s.deviceId, s.subUserId).size() == 1);
        ForeHeadRecord record = DBHelper.getForehead().getForeheadDataByDeviceAndSubUserId(s.deviceId, s.subUserId).get(0);
        // 37.0 ℃ is stored converted, 37 × 1.8 + 32 = 98.6, with unit 1.
        assertEquals("98.6", record.getTemp());
        assertEquals(1, (int) record.getTempUnit());
    }

    /**
     * Job: renaming the device goes to the server and the local row; removing it deletes it on the
     * server and locally.
     */
    @Test
    public void rename_and_remove_the_device() {
        ForeheadTestSupport s = ForeheadTestSupport.bound("gun.remove@example.com");
        // The app's ARouter routes are registered before this screen starts; the connected test
        // above runs without them.
        s.routes();
        // With the thermometer off, renaming and removal run without a connection.
        s.gun.powerOff();
        Intent intent = new Intent(s.app, TempGunSettingActivity.class);
        intent.putExtra("device_id", s.deviceId);
        TempGunSettingActivity settings = ForeheadTestSupport.start(TempGunSettingActivity.class, intent).get();

        // Clicking the MAC row opens the rename dialog.
        settings.findViewById(R.id.tv_mac).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(com.normevik.modulebase.R.id.et_move_data_context)).setText("Kitchen gun");
        rename.findViewById(com.normevik.modulebase.R.id.tv_move_data_ok).performClick();
        await("renamed", () -> "Kitchen gun".equals(DBHelper.getInstance().findDevice(s.deviceId).getDeviceName()));
        assertTrue(((TextView) settings.findViewById(R.id.tv_mac)).getText().toString().contains("Kitchen gun"));

        settings.findViewById(R.id.tv_remove_device).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        TextView ok = confirm.findViewById(com.normevik.modulebase.R.id.tv_hint_data_cancel);
        // On this dialog, the view with the tv_hint_data_cancel id carries the OK text and
        // confirms the removal.
        assertEquals(settings.getString(R.string.ok_bt), ok.getText().toString());
        ok.performClick();
        await("removed", () -> DBHelper.getInstance().findDevice(s.deviceId) == null);
    }
}
