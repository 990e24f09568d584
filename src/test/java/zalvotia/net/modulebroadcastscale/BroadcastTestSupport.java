/*
 * Builds the shared fixture for the broadcast scale module's tests. It resets the app's
 * singletons, signs up a new account on the test server, stores the main member locally, and binds
 * a scale device on the server and in the local database, with a BroadcastScaleStandIn put in
 * radio range. After construction, open() starts the module the way the dashboard does, records()
 * and serverRecords() read back what weighings saved, and menu() drives the main screen's
 * top-right menu. The order of steps matters: singletons are cleared before any init, and the
 * login comes before the member and device, since both take the account's id and token.
 */
package zalvotia.net.modulebroadcastscale;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.normevik.elink.AppTestSupport;
import com.normevik.greendaolib.bean.BodyFatRecord;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.HttpTestSupport;
import com.normevik.httplib.app.bean.LoginBean;
import com.normevik.modulebase.dialog.SetListDialogFragment;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulethird.utils.SPThird;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import host.ARouterRegister;
import standin.ble.BleStandIn;
import standin.ble.BroadcastScaleStandIn;
import zalvotia.net.modulebroadcastscale.Activity.BroadCastBodyFatMainActivity;
import zalvotia.net.modulebroadcastscale.Bean.AddHistoryBean;
import zalvotia.net.modulebroadcastscale.Bean.HistoryBean;
import zalvotia.net.modulebroadcastscale.BroadcastScale.BroadcastScaleDeviceData;
import zalvotia.net.modulebroadcastscale.Util.HttpUtil;
import zalvotia.net.modulebroadcastscale.Util.SPBroadCastBodyFat;

/**
 * A signed-in account on the stub cloud server whose main member (male, 175 cm, born 1990) has a
 * broadcast body-fat scale (type 65536 or 65557) bound as the main app binds it (server device and
 * local row), the scale's stand-in in range, and the module opened as the device dashboard opens it.
 */
public final class BroadcastTestSupport extends AppTestSupport {
    /**
     * The current test's Robolectric application; every init, permission grant and intent below
     * uses it.
     */
    public final Application app = RuntimeEnvironment.getApplication();
    public final long appUserId;
    public final String token;
    public final User user;
    public final BroadcastScaleStandIn scale;
    public final long deviceId;

    public BroadcastTestSupport(String email, BroadcastScaleStandIn scale) {
        // Each listed class's static instance field is set to null, so the next init or
        // getInstance builds a fresh object tied to this test's application rather than one
        // holding the last test's context and data. A class without that field stops the test at
        // once with IllegalStateException.
        for (Class<?> c : new Class<?>[]{SP.class, DBHelper.class, SPThird.class, HttpCodeIm.class, SPBroadCastBodyFat.class,
                BroadcastScaleDeviceData.class}) {
            try {
                Field f = c.getDeclaredField("instance");
                f.setAccessible(true);
                f.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        // FileProvider keeps the folders of the first application it saw; each test has its own.
        try {
            // The static sCache map is cleared so that the next FileProvider lookup rebuilds its
            // folder roots from this application.
            Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        SP.init(app);
        DBHelper.init(app);
        SPThird.init(app);
        HttpCodeIm.init(app);
        // made now, as the module's screens make them: a late answer to the last test's screen reads them
        SPBroadCastBodyFat.init(app);
        // The package info gets a versionName before any screen runs that reads it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
        // ARouter is initialised before ARouterRegister adds the routes, so module screens can be
        // reached through it.
        ARouter.init(app);
        ARouterRegister.register(app);
        // Bluetooth and fine location are granted before open() is called, which waits for an
        // active BLE scan.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // The new account's appUserId and token are written to SP as the signed-in session;
        // member() and bindOnServer() read both fields, so this must come first.
        LoginBean login = HttpTestSupport.newAccount(email);
        appUserId = login.getData().getAppUserId();
        token = login.getToken();
        SP.getInstance().putAppUserId(appUserId);
        SP.getInstance().putToken(token);
        // The main member (flag 1) takes the server's main subUserId, so local records and server
        // records share the same key.
        user = member("Max", 1);
        user.setSubUserId(HttpTestSupport.mainSubUserId(login));
        DBHelper.getInstance().addUser(user);
        // BleStandIn is installed before a device is put in range; the returned object is kept so
        // tests can call scale.measure.
        BleStandIn.install(app);
        this.scale = BleStandIn.putInRange(scale);
        // Runs last, because it needs the token and the scale's mac, type, vid and pid.
        deviceId = bindOnServer();
    }

    /**
     * The stand-in of the type (65536 or 65557), bound.
     */
    public static BroadcastTestSupport bound(String email, int type) {
        // Wraps the constructor with BroadcastScaleStandIn.ofType for the given type.
        return new BroadcastTestSupport(email, BroadcastScaleStandIn.ofType(type));
    }

    /**
     * A member of the account with the main member's profile (flag 1 main, 0 other), not stored.
     */
    private User member(String name, int userFlag) {
        // Fixed profile: sex 1, height "175" in unit "0", and weight, photo, goal and relation as
        // empty strings rather than null. The subUserId is left for the caller to set.
        User u = new User();
        u.setNickname(name);
        u.setAppUserId(appUserId);
        u.setUserFlag(userFlag);
        u.setSex(1);
        u.setBirthday("1990-06-15");
        u.setHeight("175");
        u.setHeightUnit("0");
        u.setWeight("");
        u.setWeightUnit("0");
        u.setPhoto("");
        u.setWieghtGoal("");
        u.setWeightGoalUnit("0");
        u.setRelation("");
        u.setModeType(0);
        return u;
    }

    /**
     * Another member of the account, known to the app.
     */
    public User addMember(long subUserId, String name) {
        // The member is added to the local database only; nothing is sent to the server.
        User u = member(name, 0);
        u.setSubUserId(subUserId);
        DBHelper.getInstance().addUser(u);
        return u;
    }

    private long bindOnServer() {
        // AppTestSupport.addDevice registers the device on the server and returns it. unit1 and
        // version are then set before the local row is added, and the returned id is what open()
        // passes as "device_id".
        Device device = addDevice(appUserId, token, "Scale", scale.mac, scale.type, scale.vid, scale.pid, "", "");
        device.setUnit1(0);
        device.setVersion("");
        DBHelper.getInstance().addDevice(device);
        return device.getDeviceId();
    }

    /**
     * The module as the dashboard opens it (AppStart.startModuleActivity), listening to the air.
     */
    public BroadCastBodyFatMainActivity open() {
        Intent intent = new Intent(app, BroadCastBodyFatMainActivity.class);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("device_name", "Scale");
        // setup() takes the activity through create, start and resume, so the scan can start
        // before the await below.
        BroadCastBodyFatMainActivity activity = Robolectric.buildActivity(BroadCastBodyFatMainActivity.class, intent).setup().get();
        // Returns only once the default adapter's LE scanner has at least one active scan, then
        // gives the main looper 500 ms more.
        await("scanning", () -> !shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getActiveScans().isEmpty());
        idle(500);
        return activity;
    }

    /**
     * A record of the main member kept on the server, as an earlier weighing left it.
     */
    public void uploadRecord(long createTime, String weight, float adc, float bfr) {
        // The record is fixed at unit 0, one decimal place and BMI 22; the caller supplies time,
        // weight, adc and bfr.
        BodyFatRecord r = new BodyFatRecord();
        r.setCreateTime(createTime);
        r.setWeight(weight);
        r.setWeightUnit(0);
        r.setWeightPoint(1);
        r.setAdc(adc);
        r.setBfr(bfr);
        r.setBmi(22f);
        // done is set to the bean on success or to "failed" on failure, so the await always ends.
        // The assertion then fails the test unless the upload succeeded.
        AtomicReference<Object> done = new AtomicReference<>();
        HttpUtil.getHttpUtil().addHistoryRecord(user, deviceId, r, token, new HttpUtil.ResultCallback<AddHistoryBean>() {
            @Override
            public void onSuccess(AddHistoryBean bean) {
                done.set(bean);
            }

            @Override
            public void onFailed() {
                done.set("failed");
            }
        });
        assertTrue(HttpTestSupport.await(done) instanceof AddHistoryBean);
    }

    /**
     * The main member's records on this scale as the server has them.
     */
    public List<BodyFatRecord> serverRecords() {
        AtomicReference<HistoryBean> got = new AtomicReference<>();
        HttpUtil.getHttpUtil().getHistoryRecord(appUserId, user.getSubUserId(), deviceId, 0, token,
                new HttpUtil.ResultCallback<HistoryBean>() {
                    @Override
                    public void onSuccess(HistoryBean bean) {
                        got.set(bean);
                    }

                    @Override
                    public void onFailed() {
                        // On failure an empty HistoryBean is stored so the await still ends; its
                        // null data becomes the empty list below.
                        got.set(new HistoryBean());
                    }
                });
        List<BodyFatRecord> list = HttpTestSupport.await(got).getData();
        return list == null ? new java.util.ArrayList<>() : list;
    }

    /**
     * The records of the main member on this scale, newest first.
     */
    public List<BodyFatRecord> records() {
        return records(user);
    }

    public List<BodyFatRecord> records(User member) {
        // Reads up to 100 local rows from offset 0 for this device and the member's subUserId.
        return DBHelper.getBodyFat().getBabyDataByDeviceAndSubUserId(deviceId, member.getSubUserId(), 100, 0);
    }

    /**
     * Picks a row of the main screen's top-right menu (0 add, 1 share, 2 compare).
     */
    public static void menu(BroadCastBodyFatMainActivity main, int row) {
        // Clicks the title's right button, waits, and then finds the SetListDialogFragment it
        // shows in the main screen's fragment manager.
        main.findViewById(R.id.title_right).performClick();
        idle(500);
        SetListDialogFragment menu = dialog(main.getSupportFragmentManager(), SetListDialogFragment.class);
        RecyclerView rv = menu.getView().findViewById(com.normevik.modulebase.R.id.rv_dialog_list);
        // The idle after the row click lets the chosen screen start before callers fetch it with
        // next().
        row(rv, row).performClick();
        idle(500);
    }
}
