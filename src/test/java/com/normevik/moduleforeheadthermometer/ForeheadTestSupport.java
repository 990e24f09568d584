/*
 * Builds the shared fixture for forehead thermometer tests. The constructor clears the module's
 * singletons, creates a new account on the cloud server and stores the main member and token
 * locally. It then grants Bluetooth permissions, puts the thermometer in range, and binds it on
 * the server and in the local database. Tests then call openConnected, or start screens with
 * moduleIntent, and read server data with serverRecords. They call routes only when a screen
 * navigates through ARouter. The public fields hold the ids and token that later checks compare
 * against.
 */
package com.normevik.moduleforeheadthermometer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.normevik.bluetoothlib.listener.CallbackDisIm;
import com.normevik.elink.AppTestSupport;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.HttpTestSupport;
import com.normevik.httplib.app.bean.LoginBean;
import com.normevik.httplib.device.foreheadthermometer.ForeheadHttpUtils;
import com.normevik.httplib.device.foreheadthermometer.bean.HttpForeheadBean;
import com.normevik.httplib.device.foreheadthermometer.bean.ListForeheadBean;
import com.normevik.modulebase.utils.SP;
import com.normevik.moduleforeheadthermometer.activity.home.TempGunNewActivity;
import com.normevik.moduleforeheadthermometer.ble.TempGunDevice;
import com.normevik.moduleforeheadthermometer.http.ForeheadUploadDownloadRecord;
import com.normevik.moduleforeheadthermometer.util.SPTempGun;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import host.ARouterRegister;
import standin.ble.BleStandIn;
import standin.ble.TempGunStandIn;

/**
 * A signed-in account on the stub cloud server (its main member stored locally, as sign-in leaves
 * it) with the forehead thermometer bound to it (server device and local device row), the
 * thermometer stand-in in range, and the module opened the way the app's dashboard opens it.
 */
public final class ForeheadTestSupport extends AppTestSupport {
    public final Application app = RuntimeEnvironment.getApplication();
    public final long appUserId;
    public final String token;
    public final long subUserId;
    public final TempGunStandIn gun;
    public final long deviceId;

    private ForeheadTestSupport(String email) {
        // Static instances left by an earlier test would still point at the old application and
        // database, so they are cleared before SP and DBHelper are initialised again.
        reset(SP.class, "instance");
        reset(DBHelper.class, "instance");
        reset(CallbackDisIm.class, "instance");
        reset(TempGunDevice.class, "sTempGunDevice");
        reset(ForeheadUploadDownloadRecord.class, "sForeheadUploadDownloadRecord");
        reset(SPTempGun.class, "mContext");
        SP.init(app);
        DBHelper.init(app);
        // The new account supplies both the app user id and the token, which every later server
        // call and local record uses.
        LoginBean login = HttpTestSupport.newAccount(email);
        appUserId = login.getData().getAppUserId();
        token = login.getToken();
        subUserId = HttpTestSupport.mainSubUserId(login);
        SP.getInstance().putAppUserId(appUserId);
        SP.getInstance().putToken(token);
        // The main member row, with user flag 1, is stored locally because records and devices are
        // kept against its sub-user id.
        User main = new User();
        main.setSubUserId(subUserId);
        main.setAppUserId(appUserId);
        main.setNickname("Me");
        main.setUserFlag(1);
        main.setSex(1);
        main.setBirthday("1990-01-01");
        DBHelper.getInstance().addUser(main);
        // Without these granted permissions the module would not scan or connect.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION);
        BleStandIn.install(app);
        gun = BleStandIn.putInRange(new TempGunStandIn());
        // Binding runs last because it needs the thermometer's MAC, vid and pid and the signed-in
        // ids.
        deviceId = bindOnServer();
    }

    /**
     * The app's routes (what its Application sets up), for screens that leave through ARouter.
     */
    public void routes() {
        // ARouter reads the app's version name (the test manifest gives none)
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
        // Initialising before registering lets ARouterRegister add the app's routes to a ready
        // router.
        ARouter.init(app);
        ARouterRegister.register(app);
    }

    public static ForeheadTestSupport bound(String email) {
        return new ForeheadTestSupport(email);
    }

    /**
     * The server record and the local device row as the main app's binding screens store them.
     */
    private long bindOnServer() {
        // The server call and the local row carry the same support-unit JSON, and setUnit1(0)
        // starts the device in its first unit.
        Device device = addDevice(appUserId, token, "TempGun", gun.mac, TempGunStandIn.TYPE,
                gun.vid, gun.pid, "[{\"type\":\"3\",\"supportUnit\":[0,1]}]", "TG1.3");
        device.setSubUserId(subUserId);
        device.setSupportUnit("[{\"type\":\"3\",\"supportUnit\":[0,1]}]");
        device.setUnit1(0);
        DBHelper.getInstance().addDevice(device);
        return device.getDeviceId();
    }

    /**
     * The module as the dashboard opens it (AppStart.startModuleActivity: the entry activity with
     * device_id and device_name).
     */
    public Intent moduleIntent() {
        Intent intent = new Intent(app, TempGunNewActivity.class);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("device_name", "TempGun");
        return intent;
    }

    /**
     * The module opened and connected to the thermometer (the app has sent it the unit).
     */
    public ActivityController<TempGunNewActivity> openConnected() {
        ActivityController<TempGunNewActivity> c = start(TempGunNewActivity.class, moduleIntent());
        // Waits until the thermometer has received a frame whose first byte is 0xA7 and whose
        // fifth byte is 0x81.
        await("connected", () -> gun.written.stream().anyMatch(f -> (f[0] & 0xff) == 0xA7 && (f[4] & 0xff) == 0x81));
        return c;
    }

    /**
     * The forehead records of the server account, as the app lists them.
     */
    public List<HttpForeheadBean> serverRecords() {
        AtomicReference<ListForeheadBean> got = new AtomicReference<>();
        // All filters are passed as null, so the whole list of the account is requested.
        new ForeheadHttpUtils().getListForehead(appUserId, token, null, null, null, null, null, new ForeheadHttpUtils.OnListForeheadListener() {
            @Override
            public void onSuccess(ListForeheadBean bean) {
                got.set(bean);
            }

            @Override
            public void onFailed(ListForeheadBean bean) {
                // On failure an empty bean is stored, so the wait still ends and the list below
                // comes back empty.
                got.set(new ListForeheadBean());
            }
        });
        List<HttpForeheadBean> list = HttpTestSupport.await(got).getData();
        // A response without data gives an empty list, never null.
        return list == null ? new ArrayList<>() : list;
    }

}
