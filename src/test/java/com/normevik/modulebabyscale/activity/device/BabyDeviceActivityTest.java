/*
 * Walks the baby scale's settings screen end to end, with a simulated BLE scale in range and the
 * account, baby and bound scale prepared by BabyTestSupport. The home screen is launched first so
 * it connects to the scale and stores its version. The settings screen is then started from the
 * intent the home menu produced, so it loads the same device. Each step waits through until for
 * the scale or the database to reflect the action before going on, and removal comes last because
 * it deletes the device the earlier steps use.
 */
package com.normevik.modulebabyscale.activity.device;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebabyscale.BabyTestApplication;
import com.normevik.modulebabyscale.BabyTestSupport;
import com.normevik.modulebabyscale.R;
import com.normevik.modulebabyscale.activity.home.BabyScaleHomeActivity;
import com.normevik.modulebase.dialog.HintDataDialogFragment;
import com.normevik.modulebase.widget.MyTextHintImage;
import com.normevik.modulebase.widget.UnitSwitchView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.ble.BabyScaleStandIn;
import standin.ble.BleStandIn;
import stubserver.CloudServer;

import static com.normevik.modulebabyscale.BabyTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The scale's settings, opened from the home screen's menu while the scale is connected: units sent
 * to the scale (and taken back when it refuses), version, shortcut, rename and remove.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BabyTestApplication.class)
public class BabyDeviceActivityTest {

    /**
     * Gets the shared server once, before any test of the class.
     */
    @BeforeClass
    public static void server() {
        CloudServer.shared();
    }

    @Test
    public void unitsVersionShortcutRenameRemove() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before any screen starts, so no BLE permission is missing.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.ACCESS_FINE_LOCATION);
        // The BLE layer is installed on the application before a scale is put in range; the cast
        // matches the type asked for.
        BleStandIn.install(app);
        BabyScaleStandIn scale = (BabyScaleStandIn) BleStandIn.putInRange(BabyScaleStandIn.TYPE);
        BabyTestSupport.Fixture f = BabyTestSupport.signedInWithBabyAndScale("settings@example.com", 6, 1);
        // Units 0 and 0 with the baby selected, as after the first run.
        BabyTestSupport.configured(f, 0, 0);
        Intent intent = new Intent(app, BabyScaleHomeActivity.class);
        // The extras name the device and member the screen looks up.
        intent.putExtra("device_id", f.deviceId);
        intent.putExtra("subUserId", f.baby.getSubUserId());
        BabyScaleHomeActivity home = Robolectric.buildActivity(BabyScaleHomeActivity.class, intent).setup().get();
        // Waiting for the stored version too means the settings screen has one to show below.
        until("connected, version read", () -> scale.isConnected() && DBHelper.getInstance().findDevice(f.deviceId).getVersion() != null);

        shadowOf(home).clickMenuItem(R.id.img_public_right);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_baby_home_dialog_set).performClick();
        // The settings screen is built from the very intent the home screen started, keeping its
        // extras.
        Intent next = shadowOf(home).getNextStartedActivity();
        BabyDeviceActivity settings = Robolectric.buildActivity(BabyDeviceActivity.class, next).setup().get();
        BabyTestSupport.idle(100);
        assertEquals("BS01H2S1.0.3_20240520", ((MyTextHintImage) settings.findViewById(R.id.ll_device_version)).getText());

        // weight units as the scale told them: kg, lb:oz, oz, g, lb; lb chosen
        UnitSwitchView weightUnits = settings.findViewById(R.id.device_unit_three);
        // Position 4 is lb in the list above; the scale object then reports weightUnit 6.
        weightUnits.setSelectPosition(4);
        until("unit set on the scale", () -> scale.weightUnit == 6);
        // a refusal from the scale puts the switch (and the scale) back to kg
        scale.notifyMcu(new byte[]{(byte) 0x82, 1});
        until("unit taken back", () -> scale.weightUnit == 0);

        settings.findViewById(R.id.tv_baby_add_short_cut).performClick();
        // One pinned shortcut shows the click reached the system ShortcutManager.
        assertEquals(1, app.getSystemService(ShortcutManager.class).getPinnedShortcuts().size());

        settings.findViewById(R.id.tv_device_title).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et_move_data_context)).setText("Nursery scale");
        rename.findViewById(R.id.tv_move_data_ok).performClick();
        // Waits on the stored name, which the rename reaches only after the looper has run.
        until("renamed", () -> "Nursery scale".equals(DBHelper.getInstance().findDevice(f.deviceId).getDeviceName()));

        settings.findViewById(R.id.tv_device_ok).performClick();
        BabyTestSupport.idle(100);
        // The confirm dialog is a fragment, not a platform dialog, so it is found through the
        // fragment manager rather than ShadowDialog.
        for (Fragment fragment : settings.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HintDataDialogFragment) {
                // the red button, labelled OK, confirms the removal
                fragment.getView().findViewById(R.id.tv_hint_data_cancel).performClick();
            }
        }
        // Removal is complete once the device row is gone from the local database.
        until("removed", () -> DBHelper.getInstance().findDevice(f.deviceId) == null);
        Device gone = DBHelper.getInstance().findDevice(f.deviceId);
        assertNull(gone);
    }
}
