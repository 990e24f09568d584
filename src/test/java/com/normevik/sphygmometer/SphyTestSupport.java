/*
 * Builds a fresh environment for each test. It resets the module's static singletons, initialises
 * SP, DBHelper and SPSphy, creates an account through HttpTestSupport, and stores its main member.
 * It grants the Bluetooth and location permissions, puts a SphygmometerStandIn in range through
 * BleStandIn, binds that monitor on the server and in the database, and registers the ARouter
 * routes. Tests then use the public ids with the helpers: moduleIntent and openConnected open the
 * module, uploadOnServer and serverRecords work through SphyHttpUtils, localRecords reads the
 * database, and field reads private state.
 */
package com.normevik.sphygmometer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.normevik.bluetoothlib.listener.CallbackDisIm;
import com.normevik.elink.AppTestSupport;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.SphyRecord;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.HttpTestSupport;
import com.normevik.httplib.app.bean.LoginBean;
import com.normevik.httplib.device.sphy.SphyHttpUtils;
import com.normevik.httplib.device.sphy.bean.AddSphyBean;
import com.normevik.httplib.device.sphy.bean.HttpSphyBean;
import com.normevik.httplib.device.sphy.bean.ListSphyBean;
import com.normevik.modulebase.utils.SP;
import com.normevik.sphygmometer.ble.SphyDevice;
import com.normevik.sphygmometer.db.SPSphy;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import host.ARouterRegister;
import standin.ble.BleStandIn;
import standin.ble.SphygmometerStandIn;

/**
 * A signed-in account on the stub cloud server (its main member "Me" stored locally, as sign-in
 * leaves it) with the blood-pressure monitor bound to it (server device and local device row), the
 * monitor stand-in in range, and the module opened the way the dashboard opens it.
 */
public final class SphyTestSupport extends AppTestSupport {
    /**
     * Robolectric gives each test its own Application, which is why the singletons below must be
     * rebuilt.
     */
    public final Application app = RuntimeEnvironment.getApplication();
    public final long appUserId;
    public final String token;
    public final long subUserId;
    public final SphygmometerStandIn monitor;
    public final long deviceId;

    /**
     * The resets come before the init calls, so getInstance yields objects built on this test's
     * application rather than an earlier test's.
     */
    private SphyTestSupport(String email) {
        reset(SP.class, "instance");
        reset(DBHelper.class, "instance");
        reset(CallbackDisIm.class, "instance");
        reset(SPSphy.class, "instance");
        reset(SphyDevice.class, "mDevice");
        // FileProvider keeps the folders of the first application it saw; each test has its own.
        try {
            Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // Reflective failures are rethrown unchecked, so the constructor declares no
            // exceptions.
            throw new IllegalStateException(e);
        }
        // These static flags would otherwise carry an earlier test's values into this one.
        SphyMainNewActivity.showMenu = true;
        SphyMainNewActivity.sphyDataIsChanged = false;
        SphyMainNewActivity.sphyUnitIsChanged = false;
        SP.init(app);
        DBHelper.init(app);
        SPSphy.init(app);
        renewUserDataHelper();
        LoginBean login = HttpTestSupport.newAccount(email);
        // appUserId must be set before addUser below, which copies it into every User.
        appUserId = login.getData().getAppUserId();
        token = login.getToken();
        subUserId = HttpTestSupport.mainSubUserId(login);
        SP.getInstance().putAppUserId(appUserId);
        SP.getInstance().putToken(token);
        // The main member gets flag 1, the same member id the server returned for the login.
        addUser(subUserId, "Me", 1);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION);
        BleStandIn.install(app);
        // monitor must be assigned before bindOnServer, which reads its mac, vid and pid.
        monitor = BleStandIn.putInRange(new SphygmometerStandIn());
        deviceId = bindOnServer();
        // the app's routes, as its Application sets them up (screens that leave through ARouter)
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
        ARouter.init(app);
        ARouterRegister.register(app);
    }

    public static SphyTestSupport bound(String email) {
        return new SphyTestSupport(email);
    }

    /**
     * Adds a member row under this account with fixed sex and birthday; flag 1 marks the main
     * member and 0 the others.
     */
    public User addUser(long id, String name, int flag) {
        User user = new User();
        user.setSubUserId(id);
        user.setAppUserId(appUserId);
        user.setNickname(name);
        user.setUserFlag(flag);
        user.setSex(1);
        user.setBirthday("1980-01-01");
        DBHelper.getInstance().addUser(user);
        return user;
    }

    /**
     * The server record and the local device row as the main app's binding screens store them.
     */
    private long bindOnServer() {
        // The device is registered on the server first, and the returned row is then completed and
        // stored locally.
        Device device = addDevice(appUserId, token, "Sphygmometer", monitor.mac, SphygmometerStandIn.TYPE,
                monitor.vid, monitor.pid, "[{\"type\":\"4\",\"supportUnit\":[0,1]}]", "BP1.2");
        device.setSubUserId(subUserId);
        device.setSupportUnit("[{\"type\":\"4\",\"supportUnit\":[0,1]}]");
        device.setUnit1(0);
        device.setVersion("BP1.2");
        DBHelper.getInstance().addDevice(device);
        // This id is what moduleIntent passes as device_id.
        return device.getDeviceId();
    }

    /**
     * The module as the dashboard opens it (AppStart.startModuleActivity: the entry activity with
     * device_id and device_name).
     */
    public Intent moduleIntent() {
        Intent intent = new Intent(app, SphyMainNewActivity.class);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("device_name", "Sphygmometer");
        return intent;
    }

    /**
     * The module opened and connected to the monitor (the app has sent it the unit).
     */
    public ActivityController<SphyMainNewActivity> openConnected() {
        ActivityController<SphyMainNewActivity> c = start(SphyMainNewActivity.class, moduleIntent());
        // Waits for a frame written to the monitor whose first and fifth bytes match these values;
        // & 0xff compares the signed bytes as 0 to 255.
        await("connected", () -> monitor.written.stream().anyMatch(f -> (f[0] & 0xff) == 0xA7 && (f[4] & 0xff) == 0x82));
        return c;
    }

    /**
     * A reading uploaded the way another phone of the account would (it has a server id).
     */
    public HttpSphyBean uploadOnServer(long subUser, String sys, String dia, int pul, long createTime) {
        AtomicReference<AddSphyBean> got = new AtomicReference<>();
        // Both callbacks set the reference, so HttpTestSupport.await returns either way. On
        // failure the empty bean makes the code check below fail.
        new SphyHttpUtils().postAddSphy(appUserId, token, deviceId, subUser, dia, 0, 0, sys, pul, -1, -1, createTime,
                new SphyHttpUtils.OnAddSphyListener() {
                    @Override
                    public void onSuccess(AddSphyBean bean) {
                        got.set(bean);
                    }

                    @Override
                    public void onFailed(AddSphyBean bean) {
                        got.set(new AddSphyBean());
                    }
                });
        assertEquals(200, HttpTestSupport.await(got).getCode());
        return got.get().getData();
    }

    /**
     * The account's blood-pressure records on the server, as the app lists them.
     */
    public List<HttpSphyBean> serverRecords() {
        AtomicReference<ListSphyBean> got = new AtomicReference<>();
        new SphyHttpUtils().getListSphy(appUserId, token, null, null, null, null, null, new SphyHttpUtils.OnListSphyListener() {
            @Override
            public void onSuccess(ListSphyBean bean) {
                got.set(bean);
            }

            @Override
            public void onFailed(ListSphyBean bean) {
                got.set(new ListSphyBean());
            }
        });
        List<HttpSphyBean> list = HttpTestSupport.await(got).getData();
        // A null list becomes an empty one, so callers can call size() with no null check.
        return list == null ? new ArrayList<>() : list;
    }

    public List<SphyRecord> localRecords(long subUser) {
        // Reads only the local database and never the server.
        return DBHelper.getSphy().getSphyDataBySubUserId(subUser);
    }

    /**
     * A private field of a view or screen (the module's widgets keep what they show private).
     */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object o, String name) {
        try {
            // getDeclaredField looks only at the object's own class, so a field declared in a
            // superclass ends in IllegalStateException.
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

}
