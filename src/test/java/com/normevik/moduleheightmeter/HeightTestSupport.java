package com.normevik.moduleheightmeter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.normevik.elink.AppTestSupport;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.HeightRecord;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.HttpTestSupport;
import com.normevik.httplib.app.bean.LoginBean;
import com.normevik.httplib.app.bean.SubUserDataBean;
import com.normevik.httplib.app.user.SubUserHttpUtils;
import com.normevik.httplib.device.height.HeightHttpUtils;
import com.normevik.httplib.device.height.bean.AddHeightBean;
import com.normevik.httplib.device.height.bean.HttpHeightBean;
import com.normevik.httplib.device.height.bean.ListHeightBean;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.SP;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import host.ARouterRegister;
import standin.ble.BleStandIn;
import standin.ble.StandInDevice;

/**
 * For the two height meter modules (type 5 connected, type 65538 advertising): a signed-in account
 * on the stub cloud server, its main member (an adult) stored locally as sign-in leaves it, the
 * meter's stand-in in range and bound to the account (server device and local device row, as the
 * main app's binding screens store them), and the module opened the way the dashboard opens it.
 */
public final class HeightTestSupport extends AppTestSupport {
    public final Application app = RuntimeEnvironment.getApplication();
    public final long appUserId;
    public final String token;
    public final User main;
    public final StandInDevice meter;
    /**
     * Id of the bound device, set by bind; device() re-reads its row each time, so changes stored
     * by the app are seen.
     */
    public final long deviceId;

    private HeightTestSupport(String email, int type) {
        // Each pair is a class name and a static field that is set to null, so no instance from an
        // earlier test carries over; both height module packages are listed.
        for (String[] singleton : new String[][]{{"com.normevik.modulebase.utils.SP", "instance"},
                {"com.normevik.greendaolib.db.DBHelper", "instance"},
                {"com.normevik.bluetoothlib.listener.CallbackDisIm", "instance"},
                {"com.normevik.moduleheightmeter.ble.HeightDevice", "sHeightDevice"},
                {"com.normevik.moduleheightmeter.util.SPHeightMeter", "mInstance"},
                {"com.normevik.moduleheightmeter.util.HeightMeterUtil", "mInstance"},
                {"com.normevik.moduleheightmeter.http.HeightUploadDownloadRecord", "sHeightUploadDownloadRecord"},
                {"com.normevik.HeightMeterBroadcast.util.SPHeightMeter", "mInstance"},
                {"com.normevik.HeightMeterBroadcast.util.HeightMeterUtil", "mInstance"},
                {"com.normevik.HeightMeterBroadcast.http.HeightUploadDownloadRecord", "sHeightUploadDownloadRecord"}}) {
            reset(singleton[0], singleton[1]);
        }
        // The init calls come after the reset, so they work on cleared singletons.
        SP.init(app);
        DBHelper.init(app);
        HttpCodeIm.init(app);
        // ARouter reads the app's version name (the test manifest gives none)
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
        // ARouter is set up after the version name above, and the app's routes are registered on
        // it before any module screen is opened.
        ARouter.init(app);
        ARouterRegister.register(app);
        // A new account on the stub server; its user id and token are stored in SP as a sign-in
        // leaves them.
        LoginBean login = HttpTestSupport.newAccount(email);
        appUserId = login.getData().getAppUserId();
        token = login.getToken();
        SP.getInstance().putAppUserId(appUserId);
        SP.getInstance().putToken(token);
        // The main member has user flag 1 and a 1990 birthday, so it counts as an adult.
        main = new User();
        main.setSubUserId(HttpTestSupport.mainSubUserId(login));
        main.setAppUserId(appUserId);
        main.setNickname("Me");
        main.setUserFlag(1);
        main.setSex(1);
        main.setBirthday("1990-01-01");
        DBHelper.getInstance().addUser(main);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION);
        BleStandIn.install(app);
        meter = BleStandIn.putInRange(type);
        // Binding comes last because it needs the account id, the token and the meter in range.
        deviceId = bind(type);
    }

    /**
     * @param type 5 or 65538
     */
    public static HeightTestSupport bound(String email, int type) {
        return new HeightTestSupport(email, type);
    }

    private long bind(int type) {
        // The device is created on the server with the meter's name, mac, vid and pid, then stored
        // locally under the id the server gave.
        Device device = addDevice(appUserId, token, meter.name, meter.mac, type, meter.vid, meter.pid, "", "");
        DBHelper.getInstance().addDevice(device);
        return device.getDeviceId();
    }

    public Device device() {
        return DBHelper.getInstance().findDevice(deviceId);
    }

    /**
     * The unit chosen on the first run (what HeightMeterStartActivity stores).
     */
    public void unitChosen(int heightUnit) {
        Device device = device();
        // Unit1 holds the height unit; a set value lets the entry screen go straight on to the
        // home screen.
        device.setUnit1(heightUnit);
        DBHelper.getInstance().updateDevice(device);
    }

    /**
     * The first-run unit chosen, and Leo, six years old, made the meter's member.
     */
    public User sixYearOldOnTheMeter() {
        // Unit 0 is chosen first, then Leo is added and made the device's member.
        unitChosen(0);
        Calendar birthday = Calendar.getInstance();
        birthday.add(Calendar.YEAR, -6);
        // The birthday is today's date six years back, formatted with Locale.US so the digits stay
        // ASCII.
        User leo = member("Leo", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(birthday.getTime()));
        Device device = device();
        device.setSubUserId(leo.getSubUserId());
        DBHelper.getInstance().updateDevice(device);
        return leo;
    }

    /**
     * A family member added on the server and stored locally, as the app's member screens do.
     */
    public User member(String name, String birthday) {
        AtomicReference<SubUserDataBean> added = new AtomicReference<>();
        // Adds the member on the server for the account; the listener fills the reference that
        // await blocks on.
        new SubUserHttpUtils().postAddSubUser(appUserId, token, name, "", 0, birthday, "110", "20", "0", "0",
                "daughter", null, null, new SubUserHttpUtils.OnAddSubUserListener() {
                    @Override
                    public void onSuccess(SubUserDataBean bean) {
                        added.set(bean);
                    }

                    @Override
                    public void onFailed() {
                        // On failure an empty bean is stored, so await returns and the 200 check
                        // reports the failure.
                        added.set(new SubUserDataBean());
                    }
                });
        assertEquals(200, HttpTestSupport.await(added).getCode());
        User user = new User();
        // The local row takes the server's sub user id, so records and device links match the
        // server.
        user.setSubUserId(added.get().getData().getSubUserId());
        user.setAppUserId(appUserId);
        user.setNickname(name);
        user.setSex(0);
        user.setBirthday(birthday);
        user.setUserFlag(0);
        DBHelper.getInstance().addUser(user);
        return user;
    }

    /**
     * A record uploaded by another phone of the account (cm, kg).
     */
    public void serverRecord(User user, long createTime, String height, String weight) {
        AtomicReference<AddHeightBean> added = new AtomicReference<>();
        // Posts one record for this device and member with the given create time, height and
        // weight.
        new HeightHttpUtils().postAddHeight(appUserId, token, deviceId, user.getSubUserId(), height, 0, 1, weight, 0, 1,
                createTime, new HeightHttpUtils.OnAddHeightListener() {
                    @Override
                    public void onSuccess(AddHeightBean bean) {
                        added.set(bean);
                    }

                    @Override
                    public void onFailed(AddHeightBean bean) {
                        added.set(bean);
                    }
                });
        assertEquals(200, HttpTestSupport.await(added).getCode());
    }

    /**
     * The account's height records on the server.
     */
    public List<HttpHeightBean> serverRecords() {
        AtomicReference<ListHeightBean> got = new AtomicReference<>();
        // Lists the account's height records, with every filter argument passed as null.
        new HeightHttpUtils().getListHeight(appUserId, token, null, null, null, null, null, new HeightHttpUtils.OnListHeightListener() {
            @Override
            public void onSuccess(ListHeightBean bean) {
                got.set(bean);
            }

            @Override
            public void onFailed(ListHeightBean bean) {
                got.set(new ListHeightBean());
            }
        });
        List<HttpHeightBean> list = HttpTestSupport.await(got).getData();
        // A reply without data gives an empty list, so callers can count without a null check.
        return list == null ? new ArrayList<>() : list;
    }

    public List<HeightRecord> localRecords(User user) {
        // Reads local records by bound device and member, which is what the home screen's download
        // fills.
        return DBHelper.getHeight().getHeightDataByDeviceAndSubUserId(deviceId, user.getSubUserId());
    }

    /**
     * The module as the dashboard opens it (AppStart.startModuleActivity: the entry activity with
     * device_id and device_name).
     */
    public <T extends Activity> ActivityController<T> openEntry(Class<T> entry) {
        Intent intent = new Intent(app, entry);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("device_name", meter.name);
        // The extras device_id and device_name are the ones the entry screen reads.
        return start(entry, intent);
    }

    /**
     * The module opened with a unit already chosen: the entry screen forwards to the home screen.
     */
    public <T extends Activity> ActivityController<T> openHome(Class<? extends Activity> entry, Class<T> home) {
        // Opens the entry, then follows the activity it started; this needs a unit to have been
        // chosen first.
        return next(openEntry(entry).get(), home);
    }

    private static void reset(String className, String field) {
        try {
            Field f = Class.forName(className).getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A missing class or field stops the fixture with an IllegalStateException rather than
            // leaving a singleton set.
            throw new IllegalStateException(e);
        }
    }
}
