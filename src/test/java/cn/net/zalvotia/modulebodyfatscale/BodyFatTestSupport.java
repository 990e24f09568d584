package cn.net.zalvotia.modulebodyfatscale;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.normevik.elink.AppTestSupport;
import com.normevik.greendaolib.bean.BodyFatRecord;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.HttpTestSupport;
import com.normevik.httplib.app.bean.HttpUser;
import com.normevik.httplib.app.bean.LoginBean;
import com.normevik.httplib.app.bean.SubUserDataBean;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulethird.utils.SPThird;

import com.alibaba.android.arouter.launcher.ARouter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import cn.net.zalvotia.modulebodyfatscale.Activity.BodyFatMainActivity;
import cn.net.zalvotia.modulebodyfatscale.Bean.AddHistoryBean;
import cn.net.zalvotia.modulebodyfatscale.Bean.HistoryBean;
import cn.net.zalvotia.modulebodyfatscale.Util.HttpUtil;
import cn.net.zalvotia.modulebodyfatscale.Util.SPbodyfat;
import cn.net.zalvotia.modulebodyfatscale.Wifi.BodyFatMainWifiBleActivity;
import cn.net.zalvotia.modulebodyfatscale.ble.BodyfatbleUtils;
import host.ARouterRegister;
import standin.ble.BleStandIn;
import standin.ble.BodyFatScaleStandIn;
import zalvotia.net.ailipushlibrary.AliPushUtils;

/**
 * A signed-in account on the stub cloud server whose main member (male, 175 cm, born 1990) has a
 * body-fat scale (type 14 or 17) bound as the main app binds it (server device and local row), the
 * scale's stand-in in range, and the module opened as the device dashboard opens it.
 */
public final class BodyFatTestSupport extends AppTestSupport {
    public final Application app = RuntimeEnvironment.getApplication();
    public final long appUserId;
    public final String token;
    public final User user;
    public final BodyFatScaleStandIn scale;
    public final int type;
    public final long deviceId;

    private BodyFatTestSupport(String email, int type, boolean unitChosen) {
        // Each singleton class is passed to reset with its static field name before the init calls
        // below, so a test does not reuse instances an earlier test left behind.
        for (Class<?> c : new Class<?>[]{SP.class, DBHelper.class, SPThird.class, HttpCodeIm.class, SPbodyfat.class, AliPushUtils.class}) {
            reset(c, "instance");
        }
        // The BLE helper keeps its instance under a different field name, bodyfatble, so it is
        // reset on its own.
        reset(BodyfatbleUtils.class, "bodyfatble");
        this.type = type;
        SP.init(app);
        DBHelper.init(app);
        SPThird.init(app);
        HttpCodeIm.init(app);
        SPbodyfat.init(app);
        // ARouter reads the app's version name (the manifest gives none); the app's routes
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
        ARouter.init(app);
        ARouterRegister.register(app);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.ACCESS_FINE_LOCATION);
        LoginBean login = signIn(email);
        appUserId = login.getData().getAppUserId();
        token = login.getToken();
        user = new User();
        // The main sub-user id comes from the login reply, and the loop copies that member's
        // server nickname so the local row matches the server.
        user.setSubUserId(HttpTestSupport.mainSubUserId(login));
        for (HttpUser u : login.getData().getSubUserList()) {
            if (u.getSubUserId() == user.getSubUserId()) {
                user.setNickname(u.getNickname());
            }
        }
        user.setAppUserId(appUserId);
        // userFlag 1 here and 0 in addMember set the main member apart from added ones; the
        // weight, photo and goal fields are set to empty strings.
        user.setUserFlag(1);
        user.setSex(1);
        user.setBirthday("1990-06-15");
        user.setHeight("175");
        user.setHeightUnit("0");
        user.setWeight("");
        user.setWeightUnit("0");
        user.setPhoto("");
        user.setWieghtGoal("");
        user.setWeightGoalUnit("0");
        user.setRelation("");
        user.setModeType(0);
        DBHelper.getInstance().addUser(user);
        BleStandIn.install(app);
        scale = (BodyFatScaleStandIn) BleStandIn.putInRange(type);
        deviceId = bindOnServer();
        // Storing the device id with weight unit 0 records a unit as already chosen.
        // boundWithoutUnit skips this, and opening then leads to the unit screen first.
        if (unitChosen) {
            SPbodyfat.getInstance().setDeviceId(deviceId);
            SPbodyfat.getInstance().setWeightUnit(0);
        }
    }

    /**
     * A type-14 (BLE) or type-17 (Wi-Fi + BLE) scale, bound, its weight unit already chosen (kg).
     */
    public static BodyFatTestSupport bound(String email, int type) {
        return new BodyFatTestSupport(email, type, true);
    }

    /**
     * As bound, before any weight unit was chosen for the scale.
     */
    public static BodyFatTestSupport boundWithoutUnit(String email, int type) {
        return new BodyFatTestSupport(email, type, false);
    }

    private long bindOnServer() {
        // The server assigns the device id; the returned Device gets unit1 0 and the version
        // string and is saved locally, so server and phone share one id.
        Device device = addDevice(appUserId, token, "Scale", scale.mac, type, scale.vid, scale.pid, "", "BF1.0");
        device.setUnit1(0);
        device.setVersion("BF1.0");
        DBHelper.getInstance().addDevice(device);
        return device.getDeviceId();
    }

    /**
     * The module as the dashboard opens it (AppStart.startModuleActivity), connected to the scale.
     */
    public Activity open() {
        // Type 17 opens the Wi-Fi and BLE activity and every other type the BLE one, each with the
        // device id and name extras.
        Class<? extends Activity> entry = type == 17 ? BodyFatMainWifiBleActivity.class : BodyFatMainActivity.class;
        Intent intent = new Intent(app, entry);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("device_name", "Scale");
        ActivityController<? extends Activity> c = Robolectric.buildActivity(entry, intent).setup();
        await("connected to the scale", () -> BodyfatbleUtils.getInstance() != null && scale.isConnected());
        idle(4000);
        return c.get();
    }

    /**
     * A confirmed record of the member on this scale, as an earlier measurement left it.
     */
    public BodyFatRecord storeRecord(User member, long createTime, String weight, float adc, float bfr) {
        BodyFatRecord r = new BodyFatRecord();
        r.setCreateTime(createTime);
        // The record gets bodyFatId -1 and isofflineRecord 0, with weightUnit 0 and weightPoint 1,
        // and goes straight into the local database without touching the server.
        r.setBodyFatId(-1L);
        r.setAppUserId(appUserId);
        r.setSubUserId(member.getSubUserId());
        r.setDeviceId(deviceId);
        r.setWeight(weight);
        r.setWeightUnit(0);
        r.setWeightPoint(1);
        r.setAdc(adc);
        r.setBfr(bfr);
        r.setIsofflineRecord(0);
        DBHelper.getBodyFat().addBabyData(r);
        return r;
    }

    /**
     * A record of the main member kept on the server, as an earlier measurement on another phone
     * left it.
     */
    public void uploadRecord(long createTime, String weight, float adc, float bfr) {
        BodyFatRecord r = new BodyFatRecord();
        r.setCreateTime(createTime);
        r.setWeight(weight);
        r.setWeightUnit(0);
        r.setWeightPoint(1);
        r.setAdc(adc);
        r.setBfr(bfr);
        r.setBmi(22f);
        // Either callback fills done, so the wait also ends on failure, and the instanceof check
        // then fails the test instead of hanging.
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
        HttpUtil.getHttpUtil().getHistoryRecord(appUserId, user.getSubUserId(), deviceId, 0, token, false,
                new HttpUtil.ResultCallback<HistoryBean>() {
                    @Override
                    public void onSuccess(HistoryBean bean) {
                        got.set(bean);
                    }

                    @Override
                    public void onFailed() {
                        // A failure gives an empty HistoryBean, and a null data list is returned
                        // as an empty list, so callers can always call size.
                        got.set(new HistoryBean());
                    }
                });
        List<BodyFatRecord> list = HttpTestSupport.await(got).getData();
        return list == null ? new java.util.ArrayList<>() : list;
    }

    /**
     * A second member of the account (female, 160 cm, born 1995), known to the app; with
     * subUserId 0 it is first created on the server, which gives its id.
     */
    public User addMember(long subUserId, String name) {
        User u = new User();
        u.setNickname(name);
        u.setAppUserId(appUserId);
        u.setUserFlag(0);
        u.setSex(2);
        u.setBirthday("1995-03-01");
        u.setHeight("160");
        u.setHeightUnit("0");
        u.setWeight("");
        u.setWeightUnit("0");
        u.setPhoto("");
        u.setWieghtGoal("");
        u.setWeightGoalUnit("0");
        u.setRelation("");
        u.setModeType(0);
        // Passing 0 creates the member on the server first and takes the id it returns; any other
        // id is used as given, with no server call.
        if (subUserId == 0) {
            AtomicReference<SubUserDataBean> created = new AtomicReference<>();
            HttpUtil.getHttpUtil().addUser(u, new HttpUtil.ResultCallback<SubUserDataBean>() {
                @Override
                public void onSuccess(SubUserDataBean bean) {
                    created.set(bean);
                }

                @Override
                public void onFailed() {
                    created.set(new SubUserDataBean());
                }
            });
            subUserId = HttpTestSupport.await(created).getData().getSubUserId();
        }
        u.setSubUserId(subUserId);
        DBHelper.getInstance().addUser(u);
        return u;
    }

    /**
     * The records of the main member on this scale, newest first.
     */
    public List<BodyFatRecord> records() {
        return records(user);
    }

    public List<BodyFatRecord> records(User member) {
        // Reads at most 100 records from offset 0 for this scale and member from the local
        // database.
        return DBHelper.getBodyFat().getBabyDataByDeviceAndSubUserId(deviceId, member.getSubUserId(), 100, 0);
    }

    /**
     * The child the given activity started last finishes; its result goes back to the activity.
     */
    public static void returnResult(Activity from, Activity child) {
        // If the parent has a started-for-result intent waiting, it is consumed and its intent
        // used; otherwise the child's own intent is passed. The child's result code and data are
        // delivered to the parent, and half a second of idle time then lets it react.
        Intent started = shadowOf(from).peekNextStartedActivityForResult() != null
                ? shadowOf(from).getNextStartedActivityForResult().intent : child.getIntent();
        shadowOf(from).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle(500);
    }
}
