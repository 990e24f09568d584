/*
 * Exercises Wi-Fi provisioning of the scale with the QR camera shadowed by QrCameraStandIn. One
 * test shows ScanCodeActivity an invalid payload and then a valid one, carries the SN through
 * AddDeviceNextActivity and InputWifiPawActivity, waits for the scale to report the network it
 * joined, confirms on BindDeviceOkActivity and checks the single saved device. The other test
 * starts BindDeviceOkActivity directly with a device the server refuses to save, and checks that
 * the loading dialog is gone after the error toast.
 */
package com.normevik.elink.activity.device;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.normevik.elink.R;
import com.normevik.elink.activity.main.ScanCodeActivity;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.dialog.LoadingIosDialogFragment;
import com.normevik.modulebase.utils.SP;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import standin.camera.QrCameraStandIn;
import standin.wifi.WifiScaleStandIn;

import static com.normevik.elink.AppTestSupport.app;
import static com.normevik.elink.AppTestSupport.click;
import static com.normevik.elink.AppTestSupport.dialog;
import static com.normevik.elink.AppTestSupport.idle;
import static com.normevik.elink.AppTestSupport.open;
import static com.normevik.elink.AppTestSupport.signIn;
import static com.normevik.elink.AppTestSupport.start;
import static com.normevik.elink.AppTestSupport.started;
import static com.normevik.elink.AppTestSupport.type;
import static com.normevik.elink.AppTestSupport.waitFor;
import static com.normevik.elink.AppTestSupport.waitForToast;
import static com.normevik.elink.activity.device.DeviceTestSupport.startedInTime;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 21: adding the Wi-Fi scale: its QR code gives the SN, the phone's Wi-Fi name and the
 * password typed here go to the scale by the smart-config datagram, the scale joins the router and
 * comes online, the app finds it by its chip id (api/device/getDeviceByChipId) and saves it with
 * its SN and Wi-Fi name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = QrCameraStandIn.class)
public class ConfigWifiActivityTest {

    @Before
    public void setUp() {
        start();
    }

    @Test
    public void provisionTheWifiScale() {
        signIn("wifi@example.com");
        // The camera permission is granted up front, so the scan screen needs no permission
        // prompt.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        // Sets the phone's current network name, which InputWifiPawActivity later shows and which
        // the saved device must carry.
        WifiScaleStandIn.phoneOnWifi(app(), "HomeWifi");
        WifiScaleStandIn scale = WifiScaleStandIn.putInRange();

        // what the type list opens for the Wi-Fi scale
        Intent chosen = new Intent(app(), ScanCodeActivity.class).putExtra("deviceType", WifiScaleStandIn.TYPE);
        ScanCodeActivity scan = Robolectric.buildActivity(ScanCodeActivity.class, chosen).setup().get();
        // Reports the preview surface as shown before any code is presented to the camera.
        QrCameraStandIn.surfaceShown(scan.findViewById(R.id.sv_scan_code));
        // A payload that is not in the expected form gives the invalid-code toast; the valid code
        // that follows is read on the same screen.
        QrCameraStandIn.show("hello");
        waitForToast(R.string.scan_code_invalid);
        // The SN travels in the imei query parameter, as the assertion on device_sn below shows.
        QrCameraStandIn.show("https://scale.example/app/download/?cid=25&pid=25&vid=1&imei=" + scale.sn);
        Intent next = started(AddDeviceNextActivity.class);
        assertEquals(scale.sn, next.getStringExtra("device_sn"));

        click(Robolectric.buildActivity(AddDeviceNextActivity.class, next).setup().get(), R.id.tv_add_device_next);
        Activity password = open(InputWifiPawActivity.class);
        assertEquals("HomeWifi", ((TextView) password.findViewById(R.id.tv_wifiname)).getText().toString());
        type(password, R.id.ed_password, "secret123");
        click(password, R.id.tv_cofing);
        open(ConfigWifiActivity.class);
        // Success is judged from the scale's side: it reports the network it joined with the
        // password sent.
        waitFor(() -> "HomeWifi".equals(scale.connectedWifi()));
        // The result screen is built from the intent the config screen started, so the save runs
        // in a real activity.
        Activity ok = Robolectric.buildActivity(BindDeviceOkActivity.class, startedInTime(BindDeviceOkActivity.class)).setup().get();
        click(ok, R.id.tv_add_device_next);
        // Finishing the result screen marks the save as done, so the database is read only after
        // that.
        waitFor(ok::isFinishing);

        // Exactly one device in the selected home: the scale, with no duplicate row from the save.
        List<Device> devices = DBHelper.getInstance().findFamilyDeviceListSQL(SP.getInstance().getSelectedHomeId());
        assertEquals(1, devices.size());
        Device saved = DBHelper.getInstance().findDevice(devices.get(0).getDeviceId());
        assertEquals(scale.mac, saved.getMac());
        assertEquals(scale.sn, saved.getImei());
        assertEquals("HomeWifi", saved.getWifiName());
    }

    @Test
    public void refusedSaveClosesTheLoading() {
        signIn("wifi-refused@example.com");
        // a Wi-Fi scale the server holds for no account: saving it is refused (parameter error)
        Intent found = new Intent(app(), BindDeviceOkActivity.class).putExtra("deviceType", WifiScaleStandIn.TYPE)
                .putExtra("devicestr", "{\"deviceId\":987654321,\"imei\":\"SN1\",\"wifiName\":\"HomeWifi\"}");
        BindDeviceOkActivity ok = Robolectric.buildActivity(BindDeviceOkActivity.class, found).setup().get();
        click(ok, R.id.tv_add_device_next);
        waitForToast(R.string.parameter_error_tips);
        // A short idle gives the loading dialog's removal time to commit before the check.
        idle(100);
        assertNull(dialog(ok.getSupportFragmentManager(), LoadingIosDialogFragment.class));
    }
}
