/*
 * Builds the shared starting state for the thermometer module's Robolectric tests: a new account,
 * its main member, a bound device and a ThermometerStandIn in range. The constructor runs in a
 * fixed order. Singletons are reset and initialised again, then the account is created and its id
 * and token stored. Next the main User row is added and Bluetooth permissions are granted before
 * BleStandIn is installed. The device is bound last because it needs the account, the member and
 * the thermometer's mac, vid and pid. Tests then launch the home screen with moduleIntent or
 * openConnected and read what it stored through sessions.
 */
package com.eldanex.modulethermometer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.eldanex.modulethermometer.activity.ThermometerHomeActivity;
import com.eldanex.modulethermometer.ble.TempDevice;
import com.eldanex.modulethermometer.http.TempUploadDownloadRecord;
import com.eldanex.modulethermometer.util.SPThermometer;
import com.eldanex.modulethermometer.view.ThermometerDialog;
import com.normevik.bluetoothlib.listener.CallbackDisIm;
import com.normevik.elink.AppTestSupport;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.ThermometerRecord;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.HttpTestSupport;
import com.normevik.httplib.app.bean.LoginBean;
import com.normevik.modulebase.utils.SP;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;

import host.ARouterRegister;
import standin.ble.BleStandIn;
import standin.ble.ThermometerStandIn;

/**
 * A signed-in account on the stub cloud server (its main member stored locally, as sign-in leaves
 * it) with the thermometer bound to it (server device and local device row), the thermometer
 * stand-in in range, and the module opened the way the app's dashboard opens it.
 */
public final class ThermometerTestSupport extends AppTestSupport {
    /**
     * The Robolectric application that every singleton and the device binding below are
     * initialised with.
     */
    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * Account id and token from HttpTestSupport.newAccount; both are also written to SP, as
     * sign-in leaves them.
     */
    public final long appUserId;
    public final String token;
    /**
     * The account's main member, who owns the bound device and every session that sessions()
     * returns.
     */
    public final long subUserId;
    public final ThermometerStandIn thermometer;
    /**
     * Id of the bound device, sent as the device_id extra and used for every local lookup.
     */
    public final long deviceId;

    /**
     * Each singleton's static field is reset before SP, DBHelper and SPThermometer are initialised
     * again, so no test sees another test's stored settings, rows or dialogs; ThermometerDialog
     * has two such fields, mTempDialog and mAlertDialog.
     */
    private ThermometerTestSupport(String email) {
        reset(SP.class, "instance");
        reset(DBHelper.class, "instance");
        reset(CallbackDisIm.class, "instance");
        reset(TempDevice.class, "sTempDevice");
        reset(TempUploadDownloadRecord.class, "sTempUploadDownloadRecord");
        reset(SPThermometer.class, "mInstance");
        reset(ThermometerDialog.class, "mTempDialog");
        reset(ThermometerDialog.class, "mAlertDialog");
        // the alert sound (res/raw/keep) lasts 300 ms here
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(300, 0));
        SP.init(app);
        DBHelper.init(app);
        // made again at once: a late download answer of the previous test's home screen reads it
        SPThermometer.init(app);
        // Each test passes its own email address, so each gets its own account.
        LoginBean login = HttpTestSupport.newAccount(email);
        appUserId = login.getData().getAppUserId();
        token = login.getToken();
        subUserId = HttpTestSupport.mainSubUserId(login);
        SP.getInstance().putAppUserId(appUserId);
        SP.getInstance().putToken(token);
        // The main member as sign-in stores it: user flag 1, born 1990, nickname Me, which the
        // tests look for on screen and in alert text.
        User main = new User();
        main.setSubUserId(subUserId);
        main.setAppUserId(appUserId);
        main.setNickname("Me");
        main.setUserFlag(1);
        main.setSex(1);
        main.setBirthday("1990-01-01");
        DBHelper.getInstance().addUser(main);
        // Permissions are granted before BleStandIn.install and putInRange, so scanning and
        // connecting are allowed from the start.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION);
        BleStandIn.install(app);
        // putInRange returns the general type; the cast gives access to measure, written, unit and
        // powerOff.
        thermometer = (ThermometerStandIn) BleStandIn.putInRange(ThermometerStandIn.TYPE);
        deviceId = bindOnServer();
    }

    /**
     * The app's routes (what its Application sets up), for screens that leave through ARouter.
     */
    public void routes() {
        // ARouter reads the app's version name (the test manifest gives none)
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
        // ARouter is initialised first, and then the app's routes are registered into it.
        ARouter.init(app);
        ARouterRegister.register(app);
    }

    /**
     * Every call builds a complete new setup; no instance is shared between tests.
     */
    public static ThermometerTestSupport bound(String email) {
        return new ThermometerTestSupport(email);
    }

    /**
     * The server record and the local device row as the main app's binding screens store them.
     */
    private long bindOnServer() {
        // The server record carries the same supportUnit JSON as the local row, plus the firmware
        // string TM1.2.
        Device device = addDevice(appUserId, token, "Thermometer", thermometer.mac, ThermometerStandIn.TYPE,
                thermometer.vid, thermometer.pid, "[{\"type\":\"3\",\"supportUnit\":[0,1]}]", "TM1.2");
        device.setSubUserId(subUserId);
        device.setSupportUnit("[{\"type\":\"3\",\"supportUnit\":[0,1]}]");
        // Unit 0 to start; the settings test expects it to become 1 once ℉ is chosen.
        device.setUnit1(0);
        DBHelper.getInstance().addDevice(device);
        // The id taken from the Device that addDevice returned, which is also the row stored
        // locally.
        return device.getDeviceId();
    }

    /**
     * The module as the dashboard opens it (AppStart.startModuleActivity: the entry activity with
     * device_id and device_name).
     */
    public Intent moduleIntent() {
        Intent intent = new Intent(app, ThermometerHomeActivity.class);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("device_name", "Thermometer");
        return intent;
    }

    /**
     * The module opened and connected to the thermometer (the app has sent it the unit).
     */
    public ActivityController<ThermometerHomeActivity> openConnected() {
        // Waits until some frame written to the thermometer has 0xA7 in its first byte and 0x81 in
        // its fifth; only then is the link counted as up.
        ActivityController<ThermometerHomeActivity> c = start(ThermometerHomeActivity.class, moduleIntent());
        await("connected", () -> thermometer.written.stream().anyMatch(f -> (f[0] & 0xff) == 0xA7 && (f[4] & 0xff) == 0x81));
        return c;
    }

    /**
     * The member's local sessions on this thermometer, newest first.
     */
    public List<ThermometerRecord> sessions() {
        // Filtered by deviceId and the main member's subUserId; rows for other members are not
        // returned.
        return DBHelper.getTemp().getThermometerDataByDeviceAndSubUserId(deviceId, subUserId);
    }

}
