package com.normevik.moduleheightmeter.activity;

import static com.normevik.moduleheightmeter.HeightTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.normevik.modulebase.BaseApplication;
import com.normevik.modulebase.widget.UnitSwitchView;
import com.normevik.moduleheightmeter.HeightTestSupport;
import com.normevik.moduleheightmeter.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import standin.ble.HeightMeterStandIn;
import stubserver.CloudServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class HeightMeterSettingActivityTest {
    @BeforeClass
    public static void server() {
        CloudServer.shared();
    }

    /**
     * Job: the unit chosen in the settings goes to the connected meter, which then measures in it;
     * the firmware row shows the version (and VID/PID after five taps).
     */
    @Test
    public void unitIsSentToTheMeter() {
        HeightTestSupport s = HeightTestSupport.bound("hm-unit@example.com", HeightMeterStandIn.TYPE);
        HeightMeterStandIn meter = (HeightMeterStandIn) s.meter;
        s.unitChosen(0);
        HeightMeterHomeActivity home = s.openHome(HeightMeterStartActivity.class, HeightMeterHomeActivity.class).get();
        // The settings page fills its unit switch and firmware row from these device fields, so it
        // must not open before the meter has reported them.
        await("connected", () -> meter.isConnected() && s.device().getSupportUnit() != null && s.device().getVersion() != null);
        shadowOf(home).clickMenuItem(R.id.img_public_right);
        HeightMeterSettingActivity settings = HeightTestSupport.next(home, HeightMeterSettingActivity.class).get();
        assertEquals(s.device().getVersion(), ((TextView) settings.findViewById(R.id.tv_firmware)).getText().toString());
        // Five taps on the firmware row are what make the page show the VID/PID toast.
        for (int i = 0; i < 5; i++) {
            settings.findViewById(R.id.constraint_firmware).performClick();
        }
        assertEquals("VID=" + meter.vid + " PID=" + meter.pid, ShadowToast.getTextOfLatestToast());

        // cm, inch, ft as the meter reported them: inch
        ((UnitSwitchView) settings.findViewById(R.id.height_device_unit)).setSelectPosition(1);
        await("inch set on the meter", () -> meter.heightUnit == 1);
        settings.findViewById(R.id.iv_back).performClick();
        // Leaving the page stores the choice in the device row's unit1, with 1 meaning inch as in
        // the meter's list.
        assertEquals(1, (int) s.device().getUnit1());
        // Robolectric does not hand a finished activity's result back on its own, so the home
        // screen is given the settings' result against its pending request to pick up the new
        // unit.
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(settings).getResultIntent());

        // 127.0 cm is 127 / 2.54 = 50.0 inch, which the result dialog must show now that the meter
        // measures in inch.
        meter.measure(Map.of("height", 127.0));
        await("measured in inch", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("50.0", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_height)).getText().toString());
    }

    /**
     * Job: renaming the device goes to the server and the local row; removing it deletes it on both.
     */
    @Test
    public void renameAndRemove() {
        HeightTestSupport s = HeightTestSupport.bound("hm-remove@example.com", HeightMeterStandIn.TYPE);
        // With the meter off, renaming and removing depend only on the server and the local
        // database.
        s.meter.powerOff();
        s.unitChosen(0);
        HeightMeterHomeActivity home = s.openHome(HeightMeterStartActivity.class, HeightMeterHomeActivity.class).get();
        shadowOf(home).clickMenuItem(R.id.img_public_right);
        HeightMeterSettingActivity settings = HeightTestSupport.next(home, HeightMeterSettingActivity.class).get();

        // Tapping the name/MAC row opens the rename dialog, whose text field and OK button live in
        // the base module.
        settings.findViewById(R.id.tv_mac).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(com.normevik.modulebase.R.id.et_move_data_context)).setText("Hall meter");
        rename.findViewById(com.normevik.modulebase.R.id.tv_move_data_ok).performClick();
        await("renamed", () -> "Hall meter".equals(s.device().getDeviceName()));
        assertTrue(((TextView) settings.findViewById(R.id.tv_mac)).getText().toString().contains("Hall meter"));

        settings.findViewById(R.id.tv_remove_device).performClick();
        // In the removal dialog, tv_hint_data_cancel is the button that goes ahead with removal,
        // as the await for a null device shows.
        ShadowDialog.getLatestDialog().findViewById(com.normevik.modulebase.R.id.tv_hint_data_cancel).performClick();
        await("removed", () -> s.device() == null);
        assertNull(s.device());
    }
}
