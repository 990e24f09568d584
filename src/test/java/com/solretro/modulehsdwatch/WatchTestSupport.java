/*
 * Prepares each watch module test. It resets module singletons, creates an account on the test
 * server, stores its id and token, and writes the main member with height and weight. It then
 * grants Bluetooth and location permissions, puts a WatchStandIn in range, and binds it both on
 * the server and as a local Device row. Tests then open WatchHomeActivity with the dashboard's
 * extras through openConnected, which waits for the connection and the configuration read. dialog
 * fetches tagged dialog fragments for inspection.
 */
package com.solretro.modulehsdwatch;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garmetor.wristband2.StandInWatch;
import com.garmetor.wristband2.WristbandApplication;
import com.garmetor.wristband2.utils.DeviceHardwareInfo;
import com.normevik.bluetoothlib.listener.CallbackDisIm;
import com.normevik.elink.AppTestSupport;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.HttpTestSupport;
import com.normevik.httplib.app.bean.LoginBean;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.SP;
import com.solretro.locationlib.SysLocationUtils;
import com.solretro.modulehsdwatch.activity.WatchHomeActivity;
import com.solretro.modulehsdwatch.utils.PackNameUtils;
import com.solretro.modulehsdwatch.utils.SPWatch;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import host.ARouterRegister;
import standin.ble.BleStandIn;
import standin.ble.WatchStandIn;

/**
 * A signed-in account on the stub cloud server (its main member stored locally, as sign-in leaves
 * it, with height and weight) with the watch bound to it (server device and local device row), the
 * watch stand-in in range, and the module opened the way the app's dashboard opens it.
 */
public final class WatchTestSupport extends AppTestSupport {
    /**
     * Every field is final and set once in the constructor. deviceId is only known after
     * bindOnServer has run, so it comes last.
     */
    public final Application app = RuntimeEnvironment.getApplication();
    public final long appUserId;
    public final String token;
    public final long subUserId;
    public final WatchStandIn device;
    public final long deviceId;

    private WatchTestSupport(String email, String height) {
        // start() runs before anything else touches the app. The resets follow at once so
        // singletons left by an earlier test are not reused.
        start();
        reset(CallbackDisIm.class, "instance");
        reset(SPWatch.class, "mInstance");
        reset(PackNameUtils.class, "mInstance");
        reset(WristbandApplication.class, "sManager");
        reset(DeviceHardwareInfo.class, "current");
        // Both helpers are initialised with the application before the module screens that use
        // them open.
        HttpCodeIm.init(app);
        SysLocationUtils.init(app);
        LoginBean login = HttpTestSupport.newAccount(email);
        appUserId = login.getData().getAppUserId();
        token = login.getToken();
        subUserId = HttpTestSupport.mainSubUserId(login);
        // The module's requests read the user id and token from SP, so both are stored before any
        // screen starts.
        SP.getInstance().putAppUserId(appUserId);
        SP.getInstance().putToken(token);
        User main = new User();
        main.setSubUserId(subUserId);
        main.setAppUserId(appUserId);
        main.setNickname("Me");
        // userFlag 1 with the server's main subUserId marks this member as the account's main
        // member. Height comes from the factory: "170", or "0" for a member without one.
        main.setUserFlag(1);
        main.setSex(1);
        main.setBirthday("1990-01-01");
        main.setHeight(height);
        main.setHeightUnit("0");
        main.setWeight("65");
        main.setWeightUnit("0");
        DBHelper.getInstance().addUser(main);
        // Granting these permissions up front lets scanning and connecting go ahead without a
        // permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION);
        // BleStandIn must be installed before a device can be put in range.
        BleStandIn.install(app);
        device = (WatchStandIn) BleStandIn.putInRange(WatchStandIn.TYPE);
        // Binding needs appUserId, token and device, so it runs last.
        deviceId = bindOnServer();
    }

    public static WatchTestSupport bound(String email) {
        // The usual case: a member 170 tall.
        return new WatchTestSupport(email, "170");
    }

    /**
     * A member who has not given a height yet.
     */
    public static WatchTestSupport boundWithoutHeight(String email) {
        return new WatchTestSupport(email, "0");
    }

    /**
     * The watch the SDK stand-in plays.
     */
    public StandInWatch watch() {
        // Returns what StandInWatch.get() gives, so tests read the alarms and settings stored on
        // the watch.
        return StandInWatch.get();
    }

    /**
     * The app's routes (what its Application sets up), for screens that leave through ARouter.
     */
    public void routes() {
        // The package info gets a version name before the routes are set up.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
        ARouter.init(app);
        ARouterRegister.register(app);
    }

    /**
     * The server record and the local device row as the main app's binding screens store them.
     */
    private long bindOnServer() {
        // Registers the watch on the server with its mac, type, vid, pid and firmware string. The
        // returned Device is then completed with the main member's id and saved locally, and its
        // server id becomes deviceId.
        Device d = addDevice(appUserId, token, "Watch", device.mac, WatchStandIn.TYPE, device.vid, device.pid, "[]",
                "V02.13");
        d.setSubUserId(subUserId);
        d.setSupportUnit("[]");
        DBHelper.getInstance().addDevice(d);
        return d.getDeviceId();
    }

    /**
     * The module as the dashboard opens it (AppStart.startModuleActivity: the entry activity with
     * device_id and device_name).
     */
    public Intent moduleIntent() {
        Intent intent = new Intent(app, WatchHomeActivity.class);
        // WatchHomeActivity reads these two extras to know which bound device to connect to.
        intent.putExtra("device_id", deviceId);
        intent.putExtra("device_name", "Watch");
        return intent;
    }

    /**
     * The module opened and connected to the watch (today's totals synced).
     */
    public ActivityController<WatchHomeActivity> openConnected() {
        ActivityController<WatchHomeActivity> c = start(WatchHomeActivity.class, moduleIntent());
        // Polls the activity's private mConnectWatchStatus flag through reflection until the
        // connection is reported.
        await("connected", () -> (boolean) field(c.get(), "mConnectWatchStatus"));
        // the watch's configuration is read a second after connecting
        idle(1500);
        return c;
    }

    /**
     * The dialog fragment a screen shows under this tag.
     */
    @SuppressWarnings("unchecked")
    public static <T extends DialogFragment> T dialog(FragmentActivity activity, String tag) {
        // Fragment transactions commit asynchronously, so the looper is idled before the lookup.
        // The assert message names the missing tag.
        idle(50);
        T f = (T) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull("no dialog " + tag, f);
        return f;
    }
}
