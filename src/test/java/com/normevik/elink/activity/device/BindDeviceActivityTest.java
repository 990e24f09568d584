/*
 * Covers binding the forehead thermometer and two lifecycle cases of BindDeviceActivity. The main
 * test goes from AddDeviceNextActivity through BindDeviceActivity to BindDeviceOkActivity and
 * renames the device in a MoveDataDialogFragment. It then saves and checks the module's intent,
 * the local Device row and the server's bind answer for the MAC. The other tests hand a running
 * bind screen a second intent and recreate it, checking that the scan still reaches the found
 * device and that the title is set again.
 */
package com.normevik.elink.activity.device;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.normevik.elink.R;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.app.bean.LoginBean;
import com.normevik.httplib.device.DeviceHttpUtils;
import com.normevik.httplib.device.bean.DeviceIsBindBean;
import com.normevik.modulebase.dialog.MoveDataDialogFragment;
import com.normevik.moduleforeheadthermometer.activity.home.TempGunNewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import standin.ble.BleStandIn;
import standin.ble.TempGunStandIn;

import static com.normevik.elink.AppTestSupport.app;
import static com.normevik.elink.AppTestSupport.click;
import static com.normevik.elink.AppTestSupport.idleFor;
import static com.normevik.elink.AppTestSupport.open;
import static com.normevik.elink.AppTestSupport.signIn;
import static com.normevik.elink.AppTestSupport.start;
import static com.normevik.elink.AppTestSupport.started;
import static com.normevik.elink.AppTestSupport.text;
import static com.normevik.elink.activity.device.DeviceTestSupport.bluetoothReady;
import static com.normevik.httplib.HttpTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Job 18: binding the forehead thermometer chosen by type: the bind screen finds the stand-in in
 * range, connects, reads its units and version; the user names it and saves (api/device/add);
 * then its module opens.
 */
@RunWith(RobolectricTestRunner.class)
public class BindDeviceActivityTest {

    @Before
    public void setUp() {
        start();
    }

    @Test
    public void bindAFoundDevice() {
        LoginBean session = signIn("bind@example.com");
        bluetoothReady();
        // putInRange by type returns the base type; the cast is needed to read mac, vid and pid
        // later.
        TempGunStandIn gun = (TempGunStandIn) BleStandIn.putInRange(TempGunStandIn.TYPE);

        Intent chosen = new Intent(app(), AddDeviceNextActivity.class).putExtra("deviceType", TempGunStandIn.TYPE);
        // The click on next records the start of the bind screen, which open() then brings up for
        // the test.
        click(Robolectric.buildActivity(AddDeviceNextActivity.class, chosen).setup().get(), R.id.tv_add_device_next);
        open(BindDeviceActivity.class);
        // Five seconds of looper time covers scanning, connecting and reading units and version
        // before the result screen is started.
        idleFor(5000);
        Intent found = started(BindDeviceOkActivity.class);
        assertEquals(gun.mac, found.getStringExtra("deviceMac"));
        // Non-empty version and unit extras show that the reads over the connection finished
        // before the result screen was started.
        assertTrue(found.getStringExtra("device_version").length() > 0);
        assertTrue(found.getStringExtra("deviceUnitAll").length() > 0);

        Activity ok = Robolectric.buildActivity(BindDeviceOkActivity.class, found).setup().get();
        click(ok, R.id.ll_bind_device_name);
        // A short idle lets the fragment transaction that shows the rename dialog commit before
        // the fragments are listed.
        idleFor(100);
        MoveDataDialogFragment rename = null;
        // Finds the dialog by type among the activity's fragments; if there is more than one, the
        // last one found is used.
        for (Fragment f : ((BindDeviceOkActivity) ok).getSupportFragmentManager().getFragments()) {
            if (f instanceof MoveDataDialogFragment) rename = (MoveDataDialogFragment) f;
        }
        assertNotNull(rename);
        ((EditText) rename.getView().findViewById(R.id.et_move_data_context)).setText("Bedside");
        // performClick returns true only when a click listener handled the click, so this also
        // checks that the OK button is wired.
        assertTrue(rename.getView().findViewById(R.id.tv_move_data_ok).performClick());
        click(ok, R.id.tv_add_device_next);
        Intent module = started(TempGunNewActivity.class);
        assertEquals("Bedside", module.getStringExtra("device_name"));

        Device saved = DBHelper.getInstance().findDevice(module.getLongExtra("device_id", 0));
        assertEquals(gun.mac, saved.getMac());
        assertEquals(found.getStringExtra("device_version"), saved.getVersion());
        AtomicReference<DeviceIsBindBean> bound = new AtomicReference<>();
        // Asks the server directly whether the MAC is bound. onFailed stores an empty bean so that
        // await returns, and the assertion below then fails instead of the test hanging.
        new DeviceHttpUtils().getDeviceIsBind(session.getData().getAppUserId(), session.getToken(), gun.mac,
                TempGunStandIn.TYPE, gun.vid, gun.pid, null, new DeviceHttpUtils.OnDeviceIsBindListener() {
                    @Override
                    public void onSuccess(DeviceIsBindBean bean) {
                        bound.set(bean);
                    }

                    @Override
                    public void onFailed(DeviceIsBindBean bean) {
                        bound.set(new DeviceIsBindBean());
                    }
                });
        // After a successful save the test expects the server's data field to be 1 for this
        // device.
        assertEquals(1, await(bound).getData());
    }

    @Test
    public void aBindScreenGivenANewIntentKeepsBinding() {
        signIn("bind-again@example.com");
        bluetoothReady();
        TempGunStandIn gun = (TempGunStandIn) BleStandIn.putInRange(TempGunStandIn.TYPE);

        Intent chosen = new Intent(app(), BindDeviceActivity.class).putExtra("deviceType", TempGunStandIn.TYPE);
        // Hands the resumed bind screen the same intent again; the check below fails if this stops
        // the scan.
        Robolectric.buildActivity(BindDeviceActivity.class, chosen).setup().newIntent(chosen);
        idleFor(5000);
        assertEquals(gun.mac, started(BindDeviceOkActivity.class).getStringExtra("deviceMac"));
    }

    @Test
    public void aBindScreenSurvivesRecreation() {
        signIn("bind-rotate@example.com");
        bluetoothReady();
        Intent chosen = new Intent(app(), BindDeviceActivity.class).putExtra("deviceType", TempGunStandIn.TYPE);
        // recreate() destroys the activity and builds it again, as on a configuration change, and
        // get() returns the new instance, whose title must be set again.
        BindDeviceActivity bind = Robolectric.buildActivity(BindDeviceActivity.class, chosen).setup().recreate().get();
        assertEquals(bind.getString(R.string.bind_device_title), text(bind, R.id.tv_scan_title));
    }
}
