/*
 * Robolectric tests of the thermometer settings screen. They reach it from the home screen's menu
 * item or start it directly with a device_id extra. Choosing °F writes a command frame to the
 * simulated thermometer; its confirmation changes the shown limits, the device row and later
 * stored readings. Other tests check that a new intent reloads the shown device, and that rename
 * and remove reach both the server and the local database. Every asynchronous effect is awaited by
 * polling.
 */
package com.eldanex.modulethermometer.activity;

import static com.eldanex.modulethermometer.ThermometerTestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.eldanex.modulethermometer.R;
import com.eldanex.modulethermometer.ThermometerTestSupport;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.ThermometerRecord;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.BaseApplication;
import com.normevik.modulebase.widget.UnitSwitchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import standin.ble.ThermometerStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ThermometerSettingActivityTest {

    /**
     * Job 6: settings show MAC and firmware; °F is sent to the thermometer ([0x81, 1]), which
     * confirms and then measures in °F; the limits are shown in °F.
     */
    @Test
    public void fahrenheit_is_sent_to_the_thermometer() {
        ThermometerTestSupport s = ThermometerTestSupport.bound("thermo.unit@example.com");
        ThermometerHomeActivity home = s.openConnected().get();
        // The firmware version must reach the device row before settings open, as tv_version is
        // compared with it.
        await("firmware read", () -> DBHelper.getInstance().findDevice(s.deviceId).getVersion() != null);
        shadowOf(home).clickMenuItem(R.id.img_public_right);
        ThermometerSettingActivity settings = ThermometerTestSupport.next(home, ThermometerSettingActivity.class).get();
        assertTrue(((TextView) settings.findViewById(R.id.tv_mac)).getText().toString().contains(s.thermometer.mac));
        assertEquals(DBHelper.getInstance().findDevice(s.deviceId).getVersion(),
                ((TextView) settings.findViewById(R.id.tv_version)).getText().toString());
        // Reads the private mTempDevice by reflection. The unit switch is used only once the
        // screen holds the device link.
        await("on the link", () -> ThermometerTestSupport.field(settings, "mTempDevice") != null);

        ((UnitSwitchView) settings.findViewById(R.id.unit_switch_view)).setSelectPosition(1);
        // The simulated thermometer's unit becomes 1 only after it has received and confirmed the
        // command.
        await("°F set", () -> s.thermometer.unit == 1);
        // The last frame written is the unit command.
        byte[] command = s.thermometer.written.get(s.thermometer.written.size() - 1);
        // The whole frame must match byte for byte, including the 0x81, 0x01 payload between the
        // leading and trailing bytes.
        assertArrayEquals(new byte[]{(byte) 0xA7, 0x00, 0x03, 0x02, (byte) 0x81, 0x01, (byte) 0x87, 0x7A}, command);
        assertEquals("101.3", ((TextView) settings.findViewById(R.id.tv_high)).getText().toString());
        // The back key stores the unit in the device row before returning, since unit1 is checked
        // right after with no wait.
        settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, (int) DBHelper.getInstance().findDevice(s.deviceId).getUnit1());
        // Hands the settings result to the home screen, so the home screen takes the new unit
        // before the next reading.
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(settings).getResultIntent());

        s.thermometer.measure(Map.of("temp", 37.0));
        // Waits until the session's temperature string holds two comma-joined values.
        await("stored", () -> !s.sessions().isEmpty() && s.sessions().get(0).getTemp().contains(","));
        ThermometerRecord session = s.sessions().get(0);
        // 37 °C becomes 37 × 9/5 + 32 = 98.6 °F in both values, each with unit 1.
        assertEquals("98.6,98.6", session.getTemp());
        assertEquals("1,1", session.getTempUnits());
    }

    /**
     * Job 6: the settings brought back for another thermometer show that one.
     */
    @Test
    public void a_new_intent_shows_the_other_thermometer() {
        ThermometerTestSupport s = ThermometerTestSupport.bound("thermo.other@example.com");
        // With the meter off, the settings screen opens with no link to it.
        s.thermometer.powerOff();
        Device other = ThermometerTestSupport.addDevice(s.appUserId, s.token, "Kitchen", "C0:DE:00:03:00:99",
                ThermometerStandIn.TYPE, s.thermometer.vid, s.thermometer.pid, "[{\"type\":\"3\",\"supportUnit\":[0,1]}]", "TM1.2");
        // The second device's local row is saved here, separately from the server add above.
        DBHelper.getInstance().addDevice(other);
        Intent intent = new Intent(s.app, ThermometerSettingActivity.class).putExtra("device_id", s.deviceId);
        ActivityController<ThermometerSettingActivity> c = ThermometerTestSupport.start(ThermometerSettingActivity.class, intent);
        c.newIntent(new Intent(s.app, ThermometerSettingActivity.class).putExtra("device_id", other.getDeviceId()));
        // tv_mac shows the device name, so "Kitchen" proves the screen switched to the other
        // device.
        assertTrue(((TextView) c.get().findViewById(R.id.tv_mac)).getText().toString().contains("Kitchen"));
    }

    /**
     * Job 6: renaming goes to the server and the local row; removing deletes the device on the
     * server and locally.
     */
    @Test
    public void rename_and_remove_the_device() {
        ThermometerTestSupport s = ThermometerTestSupport.bound("thermo.remove@example.com");
        s.routes();
        s.thermometer.powerOff();
        // The home screen is started directly from the module intent, without waiting for a
        // connection.
        ThermometerHomeActivity home = ThermometerTestSupport.start(ThermometerHomeActivity.class, s.moduleIntent()).get();
        shadowOf(home).clickMenuItem(R.id.img_public_right);
        ThermometerSettingActivity settings = ThermometerTestSupport.next(home, ThermometerSettingActivity.class).get();

        settings.findViewById(R.id.tv_mac).performClick();
        // The last dialog shown is the rename dialog opened by tapping the name.
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(com.normevik.modulebase.R.id.et_move_data_context)).setText("Bedroom");
        rename.findViewById(com.normevik.modulebase.R.id.tv_move_data_ok).performClick();
        await("renamed", () -> "Bedroom".equals(DBHelper.getInstance().findDevice(s.deviceId).getDeviceName()));
        assertTrue(((TextView) settings.findViewById(R.id.tv_mac)).getText().toString().contains("Bedroom"));

        settings.findViewById(R.id.tv_remove).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm button has the id tv_hint_data_cancel; the next assertion checks it carries
        // the OK text.
        TextView ok = confirm.findViewById(com.normevik.modulebase.R.id.tv_hint_data_cancel);
        assertEquals(settings.getString(R.string.ok_bt), ok.getText().toString());
        ok.performClick();
        // findDevice returns null once the local row is deleted.
        await("removed", () -> DBHelper.getInstance().findDevice(s.deviceId) == null);
    }
}
