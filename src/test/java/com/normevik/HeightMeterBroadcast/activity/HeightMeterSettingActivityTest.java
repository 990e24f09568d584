/*
 * Opens the settings screen from home's right menu item with the meter powered off, so nothing is
 * heard and only the phone side runs. The first test switches the height unit and carries the
 * result back to home by hand through Robolectric's result plumbing. The second renames and
 * removes the device, checking the device row that HeightTestSupport reads.
 */
package com.normevik.HeightMeterBroadcast.activity;

import static com.normevik.moduleheightmeter.HeightTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.normevik.HeightMeterBroadcast.R;
import com.normevik.modulebase.BaseApplication;
import com.normevik.modulebase.widget.UnitSwitchView;
import com.normevik.moduleheightmeter.HeightTestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ble.HeightMeterBroadcastStandIn;
import stubserver.CloudServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class HeightMeterSettingActivityTest {
    @BeforeClass
    public static void server() {
        CloudServer.shared();
    }

    /**
     * Job: the unit chosen in the settings is kept on the phone (nothing is sent to an advertising
     * meter) and used by the home screen; five taps on the firmware row show VID and PID.
     */
    @Test
    public void unitIsKeptOnThePhone() {
        HeightTestSupport s = HeightTestSupport.bound("hb-unit@example.com", HeightMeterBroadcastStandIn.TYPE);
        s.meter.powerOff();
        s.unitChosen(0);
        HeightMeterHomeActivity home = s.openHome(HeightMeterStartActivity.class, HeightMeterHomeActivity.class).get();
        shadowOf(home).clickMenuItem(R.id.img_public_right);
        HeightMeterSettingActivity settings = HeightTestSupport.next(home, HeightMeterSettingActivity.class).get();
        // Five consecutive taps on the firmware row show a toast with the VID and PID, compared
        // against the meter's own vid and pid.
        for (int i = 0; i < 5; i++) {
            settings.findViewById(R.id.constraint_firmware).performClick();
        }
        assertEquals("VID=" + s.meter.vid + " PID=" + s.meter.pid, ShadowToast.getTextOfLatestToast());

        // cm and ft offered: ft
        ((UnitSwitchView) settings.findViewById(R.id.height_device_unit)).setSelectPosition(1);
        // Leaving by the back button saves the choice: switch position 1 is stored as unit1 2,
        // which is ft.
        settings.findViewById(R.id.iv_back).performClick();
        assertEquals(2, (int) s.device().getUnit1());
        // Robolectric does not hand a started activity's result back by itself, so the settings
        // result is passed to home here; otherwise home would keep the old unit.
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(settings).getResultIntent());

        // Ruler position 65 reads 5′5″, which is 65 inches, showing that home now uses ft.
        Dialog add = HeightMeterHomeActivityTest.addDialog(home, 65);
        assertEquals("5′5″", ((TextView) add.findViewById(R.id.tv_height)).getText().toString());
        assertTrue(((TextView) add.findViewById(R.id.tv_height_text)).getText().toString().endsWith("(ft)"));
    }

    /**
     * Job: renaming the device goes to the server and the local row; removing it deletes it on both.
     */
    @Test
    public void renameAndRemove() {
        HeightTestSupport s = HeightTestSupport.bound("hb-remove@example.com", HeightMeterBroadcastStandIn.TYPE);
        s.meter.powerOff();
        s.unitChosen(0);
        HeightMeterHomeActivity home = s.openHome(HeightMeterStartActivity.class, HeightMeterHomeActivity.class).get();
        shadowOf(home).clickMenuItem(R.id.img_public_right);
        HeightMeterSettingActivity settings = HeightTestSupport.next(home, HeightMeterSettingActivity.class).get();

        // Tapping the tv_mac row opens the rename dialog with an edit field.
        settings.findViewById(R.id.tv_mac).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(com.normevik.modulebase.R.id.et_move_data_context)).setText("Hall meter");
        rename.findViewById(com.normevik.modulebase.R.id.tv_move_data_ok).performClick();
        // The device row is polled until it holds the new name, since the save finishes after the
        // click returns.
        await("renamed", () -> "Hall meter".equals(s.device().getDeviceName()));
        assertTrue(((TextView) settings.findViewById(R.id.tv_mac)).getText().toString().contains("Hall meter"));

        settings.findViewById(R.id.tv_remove_device).performClick();
        // In this hint dialog, tv_hint_data_cancel is the button that confirms removal.
        ShadowDialog.getLatestDialog().findViewById(com.normevik.modulebase.R.id.tv_hint_data_cancel).performClick();
        // s.device() returns null once the device row is deleted.
        await("removed", () -> s.device() == null);
        assertNull(s.device());
    }
}
