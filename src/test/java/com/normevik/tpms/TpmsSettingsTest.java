package com.normevik.tpms;

import static com.normevik.tpms.TpmsTestSupport.await;
import static com.normevik.elink.AppTestSupport.idleFor;
import static com.normevik.tpms.TpmsTestSupport.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.appcompat.widget.Toolbar;

import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.TpmsRecord;
import com.normevik.greendaolib.bean.TpmsSetting;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.widget.UnitSwitchView;
import com.normevik.tpms.qr.TpmsScanCodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import standin.ble.BleStandIn;
import standin.ble.TpmsReceiverStandIn;
import standin.ble.TpmsSensorStandIn;
import standin.camera.QrCameraStandIn;

@RunWith(RobolectricTestRunner.class)
public class TpmsSettingsTest {

    /**
     * Job: settings of a broadcast set: pressure unit psi, a new front limit and temperature
     * limit, a new name (on the server) and a desktop shortcut; back on the monitor the readings
     * show in psi under the new title.
     */
    @Test
    public void units_limits_name_and_shortcut() {
        TpmsTestSupport s = TpmsTestSupport.signedIn("tpms.settings@example.com");
        TpmsSensorStandIn front = BleStandIn.putInRange(new TpmsSensorStandIn("A60001"));
        Device device = s.bound(6, "A60001,A60002", "Scooter", "");
        TpmsMainTwoActivity monitor = s.open(device, TpmsMainTwoActivity.class).get();
        // The settings intent is kept so that its result can later go back to the monitor under
        // the same request.
        ShadowActivity.IntentForResult opened = openSettings(monitor);
        TpmsDeviceSettingActivity settings = TpmsTestSupport.start(TpmsDeviceSettingActivity.class, opened.intent).get();

        ((UnitSwitchView) settings.findViewById(R.id.device_unit_pressure)).setSelectPosition(1);
        assertEquals("43.5", text(settings, R.id.fw_upper_limit_progress_tv));
        drag(settings, R.id.fw_upper_limit_seekBar, 5);
        drag(settings, R.id.tem_upper_limit_seekBar, 10);
        // The new front limit is 3.3 bar, saved below; 3.3 × 14.5 = 47.85, cut to 47.8 because psi
        // from bar is cut, not rounded.
        assertEquals("47.8", text(settings, R.id.fw_upper_limit_progress_tv));

        settings.findViewById(R.id.change_name_view).performClick();
        // The latest dialog is the rename dialog the click just opened; its edit text and OK
        // button come from the shared modulebase layout.
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(com.normevik.modulebase.R.id.et_move_data_context)).setText("Bike");
        rename.findViewById(com.normevik.modulebase.R.id.tv_move_data_ok).performClick();
        // The await needs both the server device and the settings title renamed, so a rename that
        // is only local does not pass.
        await("renamed on the server", () -> "Bike".equals(s.serverDevices().get(0).getDeviceName()) && text(settings, R.id.name_tv).equals("Bike"));

        settings.findViewById(R.id.add_shortcut_tv).performClick();
        ShortcutManager shortcuts = s.app.getSystemService(ShortcutManager.class);
        // The pinned shortcut's ID is the device ID as text.
        assertEquals(String.valueOf(device.getDeviceId()), shortcuts.getPinnedShortcuts().get(0).getId());

        settings.onBackPressed();
        // The setting is read right after onBackPressed: tyre unit 1 (psi), front limit 3.3 bar,
        // and temperature limit 70 after the drag to 10.
        TpmsSetting saved = DBHelper.getTpms().getTpmsSetting(device.getDeviceId());
        assertEquals(1, (int) saved.getTyreUnit());
        assertEquals(3.3f, saved.getFrontWheelTypeMax(), 0.001f);
        assertEquals(70, (int) saved.getTempMax());
        // The monitor receives the settings' result as if it had come back from that screen; the
        // new title and the psi label follow from it.
        shadowOf(monitor).receiveResult(opened.intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        assertEquals("Bike", text(monitor, R.id.toolbar_title));
        View fw = monitor.findViewById(R.id.one_tpms_view);
        assertEquals(monitor.getString(R.string.tpms_psi), text(fw, R.id.pressure_unit_tv));
        front.measure(Map.of("pressure", 250.0));
        // 250 kPa is 2.5 bar, and 2.5 × 14.5 = 36.25, which the monitor shows as 36.3.
        await("shown in psi", () -> text(fw, R.id.pressure_tv).equals("36.3"));
    }

    /**
     * Job: rebinding a wheel to another sensor (saved on the server), restoring the default limits,
     * and deleting the device (from the server and the phone).
     */
    @Test
    public void rebind_reset_and_delete() {
        TpmsTestSupport s = TpmsTestSupport.signedIn("tpms.rebind@example.com");
        Device device = s.bound(6, "A60001,A60002", "Scooter", "");
        // The front upper limit is raised to 3.5 bar before opening, so the reset below can be
        // seen to bring back 3.0.
        TpmsSetting custom = DBHelper.getTpms().getTpmsSetting(device.getDeviceId());
        custom.setFrontWheelTypeMax(3.5f);
        DBHelper.getTpms().insertTpmsSetting(custom);
        TpmsMainTwoActivity monitor = s.open(device, TpmsMainTwoActivity.class).get();
        Intent open = openSettings(monitor).intent;
        TpmsDeviceSettingActivity settings = TpmsTestSupport.start(TpmsDeviceSettingActivity.class, open).get();

        settings.findViewById(R.id.change_device_tv).performClick();
        // The rebind screen is started for a result; the settings screen is given RESULT_OK from
        // it once the rebind is done.
        ShadowActivity.IntentForResult rebindIntent = shadowOf(settings).getNextStartedActivityForResult();
        TpmsBindTwoActivity rebind = TpmsTestSupport.start(TpmsBindTwoActivity.class, rebindIntent.intent).get();
        // The rear slot shows A60002, the second ID in the mac.
        assertEquals("A60002", text(rebind, R.id.two_id_tv));
        rebind.findViewById(R.id.two_id_tv).performClick();
        // Add type 0 means typing the ID by hand with typeId; add type 2, in the next test, means
        // a QR scan.
        TpmsBindTest.chooseAddType(rebind, 0);
        TpmsBindTest.typeId(rebind, "C00003");
        ((Toolbar) rebind.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.img_public_right, 0);
        await("rebound", rebind::isFinishing);
        // Only the rear ID changes: both the server and the local mac become A60001,C00003, with
        // the order kept.
        assertEquals("A60001,C00003", s.serverDevices().get(0).getMac());
        assertEquals("A60001,C00003", DBHelper.getInstance().findDevice(device.getDeviceId()).getMac());
        shadowOf(settings).receiveResult(rebindIntent.intent, Activity.RESULT_OK, null);

        settings.findViewById(R.id.reset_tv).performClick();
        // OK in the hint dialog confirms the reset.
        ShadowDialog.getLatestDialog().findViewById(com.normevik.modulebase.R.id.tv_hint_data_ok).performClick();
        settings.onBackPressed();
        assertEquals(3.0f, DBHelper.getTpms().getTpmsSetting(device.getDeviceId()).getFrontWheelTypeMax(), 0.001f);
        // The result intent carries id_change true because the sensor IDs changed during this
        // visit.
        assertTrue(shadowOf(settings).getResultIntent().getBooleanExtra("id_change", false));

        // A second settings screen is started from the same intent, so the delete button is
        // reached on a fresh screen.
        TpmsDeviceSettingActivity again = TpmsTestSupport.start(TpmsDeviceSettingActivity.class, open).get();
        again.findViewById(R.id.delete_device_btn).performClick();
        // The dialog's left button (labelled OK) deletes.
        ShadowDialog.getLatestDialog().findViewById(com.normevik.modulebase.R.id.tv_hint_data_cancel).performClick();
        // The deletion has to reach both the server list and the local database before the await
        // ends.
        await("deleted", () -> s.serverDevices().isEmpty() && DBHelper.getInstance().findDevice(device.getDeviceId()) == null);
    }

    /**
     * Job: the rear sensor swapped in settings by its QR code; back on the monitor, which keeps
     * scanning, the new sensor's reading shows on the rear wheel.
     */
    @Test
    @Config(shadows = QrCameraStandIn.class)
    public void swapped_sensor_read_by_running_monitor() {
        TpmsTestSupport s = TpmsTestSupport.signedIn("tpms.swap@example.com");
        // B00003 is not in the device's mac when the monitor opens; it is the ID the QR code will
        // supply.
        TpmsSensorStandIn rear = BleStandIn.putInRange(new TpmsSensorStandIn("B00003"));
        Device device = s.bound(6, "A60001,A60002", "Scooter", "");
        TpmsMainTwoActivity monitor = s.open(device, TpmsMainTwoActivity.class).get();
        ShadowActivity.IntentForResult opened = openSettings(monitor);
        TpmsDeviceSettingActivity settings = TpmsTestSupport.start(TpmsDeviceSettingActivity.class, opened.intent).get();

        settings.findViewById(R.id.change_device_tv).performClick();
        ShadowActivity.IntentForResult rebindIntent = shadowOf(settings).getNextStartedActivityForResult();
        TpmsBindTwoActivity rebind = TpmsTestSupport.start(TpmsBindTwoActivity.class, rebindIntent.intent).get();
        rebind.findViewById(R.id.two_id_tv).performClick();
        TpmsBindTest.chooseAddType(rebind, 2);
        Intent scan = shadowOf(rebind).getNextStartedActivityForResult().intent;
        TpmsScanCodeActivity scanner = TpmsTestSupport.start(TpmsScanCodeActivity.class, scan).get();
        QrCameraStandIn.surfaceShown(scanner.findViewById(R.id.tpms_scan_sv));
        QrCameraStandIn.show("B00003");
        await("decoded", scanner::isFinishing);
        // The scanner's result goes to the rebind screen under the scan intent, as the system
        // would deliver it on return.
        shadowOf(rebind).receiveResult(scan, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        ((Toolbar) rebind.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.img_public_right, 0);
        await("rebound", rebind::isFinishing);
        shadowOf(settings).receiveResult(rebindIntent.intent, Activity.RESULT_OK, null);
        settings.onBackPressed();
        // The monitor is never paused in this test, so it has to pick up the new rear ID from the
        // settings result while still running.
        shadowOf(monitor).receiveResult(opened.intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());

        View rw = monitor.findViewById(R.id.two_tpms_view);
        rear.measure(Map.of("pressure", 240.0));
        await("new rear sensor shown", () -> text(rw, R.id.pressure_tv).equals("2.4"));
    }

    /**
     * Job: the rear sensor swapped in settings after the old one had reported; the new sensor's
     * reading is kept under its own ID and the old sensor's kept reading stays as it was.
     */
    @Test
    public void swapped_sensor_reading_kept_under_its_id() {
        TpmsTestSupport s = TpmsTestSupport.signedIn("tpms.swapkeep@example.com");
        // Both the old and the new rear sensors are in range from the start, so only the bound ID
        // decides whose reading goes to the rear wheel.
        TpmsSensorStandIn oldRear = BleStandIn.putInRange(new TpmsSensorStandIn("A60002"));
        TpmsSensorStandIn newRear = BleStandIn.putInRange(new TpmsSensorStandIn("C00003"));
        Device device = s.bound(6, "A60001,A60002", "Scooter", "");
        ActivityController<TpmsMainTwoActivity> c = s.open(device, TpmsMainTwoActivity.class);
        TpmsMainTwoActivity monitor = c.get();
        View rw = monitor.findViewById(R.id.two_tpms_view);
        oldRear.measure(Map.of("pressure", 150.0));
        await("old rear shown", () -> text(rw, R.id.pressure_tv).equals("1.5"));

        ShadowActivity.IntentForResult opened = openSettings(monitor);
        // The monitor is paused and stopped while settings are in front, as the system would do.
        c.pause().stop();
        TpmsDeviceSettingActivity settings = TpmsTestSupport.start(TpmsDeviceSettingActivity.class, opened.intent).get();
        settings.findViewById(R.id.change_device_tv).performClick();
        ShadowActivity.IntentForResult rebindIntent = shadowOf(settings).getNextStartedActivityForResult();
        TpmsBindTwoActivity rebind = TpmsTestSupport.start(TpmsBindTwoActivity.class, rebindIntent.intent).get();
        rebind.findViewById(R.id.two_id_tv).performClick();
        TpmsBindTest.chooseAddType(rebind, 0);
        TpmsBindTest.typeId(rebind, "C00003");
        ((Toolbar) rebind.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.img_public_right, 0);
        await("rebound", rebind::isFinishing);
        shadowOf(settings).receiveResult(rebindIntent.intent, Activity.RESULT_OK, null);
        settings.onBackPressed();
        // Android delivers an activity result after onRestart and onStart and before onResume, and
        // these calls keep that order.
        c.restart();
        shadowOf(monitor).receiveResult(opened.intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        c.resume();

        newRear.measure(Map.of("pressure", 240.0));
        await("new rear sensor shown", () -> text(rw, R.id.pressure_tv).equals("2.4"));
        c.pause().stop();
        // The new reading is stored under C00003 while the old A60002 record still holds 150 kPa,
        // so the swap neither moves nor overwrites the old sensor's record.
        TpmsRecord kept = DBHelper.getTpms().getTpmsRecord(device.getDeviceId(), "C00003");
        assertNotNull(kept);
        assertEquals(240f, kept.getP(), 0.01f);
        assertEquals(150f, DBHelper.getTpms().getTpmsRecord(device.getDeviceId(), "A60002").getP(), 0.01f);
    }

    /**
     * Job: settings of the connected receiver: the unit goes to the receiver and is kept once it
     * accepts; back on the monitor the limits are sent to it in that unit.
     */
    @Test
    public void receiver_takes_unit_and_limits() {
        TpmsTestSupport s = TpmsTestSupport.signedIn("tpms.connset@example.com");
        TpmsReceiverStandIn receiver = (TpmsReceiverStandIn) BleStandIn.putInRange(TpmsReceiverStandIn.TYPE);
        Device device = s.bound(13, receiver.mac, "Car", "[{\"type\":\"5\",\"supportUnit\":[0,1,2]},{\"type\":\"3\",\"supportUnit\":[0,1]}]");
        TpmsMainConnActivity monitor = s.open(device, TpmsMainConnActivity.class).get();
        await("connected", receiver::isConnected);
        idleFor(1500);
        // Settings open only after the receiver is connected and 1.5 s have passed, so commands
        // from settings have a connected receiver to go to.
        ShadowActivity.IntentForResult opened = openSettings(monitor);
        TpmsConnDeviceSettingActivity settings = TpmsTestSupport.start(TpmsConnDeviceSettingActivity.class, opened.intent).get();

        ((UnitSwitchView) settings.findViewById(R.id.device_unit_pressure)).setSelectPosition(1);
        await("receiver in psi", () -> receiver.pressureUnit == 2);
        // The idle before leaving gives the receiver's answer time to arrive, since the unit is
        // saved only once the receiver accepts it.
        idleFor(500);
        settings.onBackPressed();
        assertEquals(1, (int) DBHelper.getTpms().getTpmsSetting(device.getDeviceId()).getTyreUnit());
        shadowOf(monitor).receiveResult(opened.intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        // The limits are sent only after the monitor receives the settings result, hence the await
        // after receiveResult.
        await("limits sent", () -> receiver.pressureLimits != null);
        // psi with 2 decimals: 3.0 bar = 43.5 psi, 2.0 bar = 29.0 psi, front and rear
        assertArrayEquals(new int[]{2, 2, 4350, 2900, 4350, 2900}, receiver.pressureLimits);
        // The temperature limits go as four values, with 65 ℃ in the third place.
        assertArrayEquals(new int[]{0, 0, 65, 0}, receiver.tempLimit);
    }

    private static ShadowActivity.IntentForResult openSettings(Activity monitor) {
        ((Toolbar) monitor.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.img_public_right, 0);
        ShadowActivity.IntentForResult opened = shadowOf(monitor).getNextStartedActivityForResult();
        // Help screens the monitor may start first are skipped; null comes back if it started no
        // other screen.
        while (opened != null && opened.intent.getComponent().getClassName().equals(TpmsUseHelpActivity.class.getName())) {
            opened = shadowOf(monitor).getNextStartedActivityForResult();
        }
        return opened;
    }

    /**
     * Drags a limit bar to the progress and lets go.
     */
    private static void drag(Activity activity, int id, int progress) {
        SeekBar bar = activity.findViewById(id);
        // setProgress does not end a touch, so onStopTrackingTouch is called by hand; the activity
        // itself must be the bar's listener, or the cast fails.
        bar.setProgress(progress);
        ((SeekBar.OnSeekBarChangeListener) activity).onStopTrackingTouch(bar);
    }
}
