/*
 * Builds, for each test, a signed-in account with a main member and a bound Wi-Fi scale, and gives
 * tests blocking helpers that act on the server, the local database and the scale. The constructor
 * runs in a fixed order: reset singletons, sign in, store the member, put the scale on Wi-Fi, then
 * bind it on the server and locally. Seeding helpers must be called before open(), so the module's
 * first download sees their data. Every server helper turns an asynchronous callback into a value
 * by filling an AtomicReference on both success and failure, then waiting on it.
 */
package cn.net.zalvotia.wifibodyfatscale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.normevik.greendaolib.bean.BodyFatRecord;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.User;
import com.normevik.elink.AppTestSupport;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.HttpTestSupport;
import com.normevik.httplib.app.bean.FamilyDataBean;
import com.normevik.httplib.app.bean.HttpDevice;
import com.normevik.httplib.app.bean.HttpUser;
import com.normevik.httplib.app.bean.ListFamilyBean;
import com.normevik.httplib.app.bean.LoginBean;
import com.normevik.httplib.app.bean.RoomDataBean;
import com.normevik.httplib.app.bean.SubUserDataBean;
import com.normevik.httplib.app.family.FamilyHttpUtils;
import com.normevik.httplib.device.DeviceHttpUtils;
import com.normevik.httplib.device.bean.UpdateDeviceBean;
import com.normevik.modulebase.listener.HttpCodeIm;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import cn.net.zalvotia.wifibodyfatscale.Activity.WifiBodyFatMainActivity;
import cn.net.zalvotia.wifibodyfatscale.Bean.AddHistoryBean;
import cn.net.zalvotia.wifibodyfatscale.Bean.HistoryBean;
import cn.net.zalvotia.wifibodyfatscale.Util.HttpUtil;
import cn.net.zalvotia.wifibodyfatscale.Util.WifiSPbodyfat;
import standin.wifi.WifiScaleStandIn;

/**
 * A signed-in account on the stub cloud server whose main member (male, 175 cm, born 1990) has the
 * type-25 Wi-Fi scale bound as the main app binds it (server device with the scale's SN, and the
 * local row; its weight unit kg chosen earlier), the scale on the home Wi-Fi, and the module opened as
 * the device dashboard opens it.
 */
public final class WifiScaleTestSupport extends AppTestSupport {
    /**
     * The Robolectric application of the current test, used by every helper here.
     */
    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * The account id and token from the sign-in; every server call in this class passes them.
     */
    public final long appUserId;
    public final String token;
    /**
     * The main member, stored locally under the server's main sub-user id.
     */
    public final User user;
    public final WifiScaleStandIn scale;
    /**
     * The server's id for the bound scale. The local device row, the stored records and open() are
     * all keyed on it.
     */
    public final long deviceId;

    public WifiScaleTestSupport(String email) {
        // Sets a version name on the app's package info before any startup code runs.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
        ARouter.init(app);
        AppTestSupport.start();
        // Passes each singleton class, with its field name instance, to reset before both are
        // created again by the init calls below.
        for (Class<?> c : new Class<?>[]{HttpCodeIm.class, WifiSPbodyfat.class}) {
            reset(c, "instance");
        }
        HttpCodeIm.init(app);
        // made again at once: a late message of the previous test's main screen reads it
        WifiSPbodyfat.init(app);
        LoginBean login = signIn(email);
        appUserId = login.getData().getAppUserId();
        token = login.getToken();
        user = new User();
        // The main sub-user id comes from the sign-in result, and the nickname is copied from the
        // matching entry of its sub-user list; the other entries are ignored.
        user.setSubUserId(HttpTestSupport.mainSubUserId(login));
        for (HttpUser u : login.getData().getSubUserList()) {
            if (u.getSubUserId() == user.getSubUserId()) {
                user.setNickname(u.getNickname());
            }
        }
        user.setAppUserId(appUserId);
        // Flag 1 here against 0 in addMember. Sex 1, 175 cm and a 1990 birthday form the profile
        // whose body composition the module computes.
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
        // The phone is put on HomeWifi before the scale comes into range and joins the same
        // network, the name later stored on the device.
        WifiScaleStandIn.phoneOnWifi(app, "HomeWifi");
        scale = WifiScaleStandIn.putInRange();
        scale.joinWifi("HomeWifi");
        // Binding comes last because it needs the scale's mac, vid, pid, SN and version.
        deviceId = bindOnServer();
    }

    private long bindOnServer() {
        // Registers the scale under WifiScaleStandIn.TYPE, and the device returned gives the id
        // and room used by the updates below.
        Device device = addDevice(appUserId, token, "WifiScale", scale.mac, WifiScaleStandIn.TYPE,
                scale.vid, scale.pid, "", scale.version);
        long id = device.getDeviceId();
        long roomId = device.getRoomId();
        AtomicReference<UpdateDeviceBean> updated = new AtomicReference<>();
        // One listener records both outcomes, so the wait always returns, and the 200 check then
        // tells success from failure.
        DeviceHttpUtils.OnUpdateDeviceListener done = new DeviceHttpUtils.OnUpdateDeviceListener() {
            @Override
            public void onSuccess(UpdateDeviceBean bean) {
                updated.set(bean);
            }

            @Override
            public void onFailed(UpdateDeviceBean bean) {
                updated.set(bean);
            }
        };
        // The first update attaches the scale's SN and the Wi-Fi name to the device.
        new DeviceHttpUtils().postUpdateDevice(appUserId, token, id, roomId, "WifiScale", scale.sn, "HomeWifi", done);
        assertEquals(200, HttpTestSupport.await(updated).getCode());
        // the weight unit chosen for the scale earlier (kg)
        updated.set(null);
        // The reference was emptied just above, so this wait returns on this second response
        // rather than the first. The unit goes as "0", kg.
        new DeviceHttpUtils().postUpdateDevice(appUserId, token, id, "0", roomId, "WifiScale", done);
        assertEquals(200, HttpTestSupport.await(updated).getCode());
        // The local row copies what the server now holds, so the module's stored view of the scale
        // matches the cloud.
        device.setVersion(scale.version);
        device.setImei(scale.sn);
        device.setWifiName("HomeWifi");
        device.setDeviceUnit("0");
        device.setUnit1(0);
        DBHelper.getInstance().addDevice(device);
        return id;
    }

    /**
     * The module as the dashboard opens it (AppStart.startModuleActivity), with its first
     * download done.
     */
    public WifiBodyFatMainActivity open() {
        // The scale's id and name travel as the extras device_id and device_name.
        Intent intent = new Intent(app, WifiBodyFatMainActivity.class);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("device_name", "WifiScale");
        // setup() takes the activity through create, start, resume and visible. The 1.5 s idle
        // then lets the first download finish before the test goes on.
        WifiBodyFatMainActivity main = Robolectric.buildActivity(WifiBodyFatMainActivity.class, intent).setup().get();
        AppTestSupport.idleFor(1500);
        return main;
    }

    /** The scale measures and uploads over its Wi-Fi; the phone takes the cloud's push at once. */
    public void measure(double weight, double impedance) {
        measure(Map.of("weight", weight, "impedance", impedance));
    }

    public void measure(Map<String, Double> values) {
        try {
            // The scale uploads over the network, so an IOException is rethrown unchecked and
            // fails the test.
            scale.measure(values);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        // Running the main looper's pending tasks lets the phone handle the cloud's push before
        // measure returns.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * A confirmed record of the member on this scale, as an earlier claim left it (createTime is
     * the record's key in the app's database: one record per time).
     */
    public BodyFatRecord storeRecord(User member, long createTime, String weight, float adc, float bfr) {
        BodyFatRecord r = new BodyFatRecord();
        // Any two records with the same createTime share a key, which is why the tests offset
        // later records, for example yesterday + 1000.
        r.setCreateTime(createTime);
        r.setBodyFatId(-1L);
        r.setAppUserId(appUserId);
        r.setSubUserId(member.getSubUserId());
        r.setDeviceId(deviceId);
        r.setWeight(weight);
        r.setWeightUnit(0);
        r.setWeightPoint(1);
        r.setAdc(adc);
        r.setBfr(bfr);
        r.setBmi(22f);
        r.setIsofflineRecord(0);
        DBHelper.getBodyFat().addBabyData(r);
        return r;
    }

    /** A claimed record of the main member kept on the server, as an earlier claim left it. */
    public void uploadRecord(long createTime, String weight, float adc, float bfr) {
        BodyFatRecord r = new BodyFatRecord();
        r.setCreateTime(createTime);
        r.setWeight(weight);
        r.setWeightUnit(0);
        r.setWeightPoint(1);
        r.setAdc(adc);
        r.setBfr(bfr);
        r.setBmi(22f);
        AtomicReference<Object> done = new AtomicReference<>();
        // Records are uploaded for the main member only. The callback stores the bean on success
        // and a string on failure, so the instanceof check fails the test on any failure.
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

    /** The member's records on this scale as the server has them (subUserId 1: not yet claimed). */
    public List<BodyFatRecord> serverRecords(long subUserId) {
        AtomicReference<HistoryBean> got = new AtomicReference<>();
        // Asks for page 0 of the member's history on this scale. A failure stores an empty
        // HistoryBean, and null data becomes an empty list, so a failure looks the same as having
        // no records.
        HttpUtil.getHttpUtil().getHistoryRecord(appUserId, subUserId, deviceId, 0, token, new HttpUtil.ResultCallback<HistoryBean>() {
            @Override
            public void onSuccess(HistoryBean bean) {
                got.set(bean);
            }

            @Override
            public void onFailed() {
                got.set(new HistoryBean());
            }
        });
        List<BodyFatRecord> list = HttpTestSupport.await(got).getData();
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * A second member of the account (female, 160 cm, born 1995), created on the server and known
     * to the app.
     */
    public User addMember(String name) {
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
        // The server's new sub-user id is set before the local add, so both stores hold the member
        // under the same id.
        u.setSubUserId(HttpTestSupport.await(created).getData().getSubUserId());
        DBHelper.getInstance().addUser(u);
        return u;
    }

    /** The scale as the account's rooms on the server list it, or null when it is in none. */
    public HttpDevice serverDevice() {
        AtomicReference<ListFamilyBean> homes = new AtomicReference<>();
        new FamilyHttpUtils().getListFamily(appUserId, token, new FamilyHttpUtils.OnListFamilyListener() {
            @Override
            public void onSuccess(ListFamilyBean bean) {
                homes.set(bean);
            }

            @Override
            public void onFailed(String error) {
                homes.set(new ListFamilyBean());
            }
        });
        // Walks every home, room and device and returns the first device with this scale's id.
        for (FamilyDataBean home : HttpTestSupport.await(homes).getData()) {
            for (RoomDataBean room : home.getRoomList()) {
                for (HttpDevice d : room.getDeviceList()) {
                    if (d.getDeviceId() == deviceId) {
                        return d;
                    }
                }
            }
        }
        return null;
    }

    /** The member's confirmed records on this scale in the app, newest first. */
    public List<BodyFatRecord> records(User member) {
        // Returns at most 100 records, starting from offset 0.
        return DBHelper.getBodyFat().getBabyDataByDeviceAndSubUserId(deviceId, member.getSubUserId(), 100, 0);
    }

    /** The child the given activity started last finishes; its result goes back to the activity. */
    public static void returnResult(Activity from, Activity child) {
        // If the parent has a pending start-for-result, that entry is consumed and its intent
        // used; otherwise the child's own intent is used.
        Intent started = shadowOf(from).peekNextStartedActivityForResult() != null
                ? shadowOf(from).getNextStartedActivityForResult().intent : child.getIntent();
        // The child's result code and data reach the parent as if the child had finished, and 0.5
        // s of idling lets the parent act on them.
        shadowOf(from).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        AppTestSupport.idleFor(500);
    }
}
