/*
 * Builds one prepared account per bound() call. Singletons are cleared, a new account is created
 * through HttpTestSupport, and its main member is saved locally. The meter is put in range and
 * then bound both on the server and in the local database. Order matters: singletons are reset
 * before init ties them to this test's application, and the session goes into SP before anything
 * reads it. bindOnServer runs last because it needs the meter's MAC, vid and pid. open() starts
 * the module exactly as the dashboard does, and records() reads back what the module stored.
 */
package zalvotia.net.modulebloodglucose;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.normevik.elink.AppTestSupport;
import com.normevik.greendaolib.bean.BloodSugarRecord;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.HttpTestSupport;
import com.normevik.httplib.app.bean.HttpUser;
import com.normevik.httplib.app.bean.LoginBean;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.SP;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.List;

import standin.ble.BleStandIn;
import standin.ble.GlucoseMeterStandIn;
import zalvotia.net.modulebloodglucose.Activity.BloodGlucoseMainActivity;
import zalvotia.net.modulebloodglucose.Ble.BloodGlucoseBleDeviceData;
import zalvotia.net.modulebloodglucose.Utils.SPGlucose;

/**
 * A signed-in account on the stub cloud server whose main member has the glucose meter bound
 * (server device and local device row, as the main app's binding leaves them), the meter stand-in
 * in range, and the module opened as the dashboard opens it.
 */
public final class GlucoseTestSupport extends AppTestSupport {
    /**
     * JSON list that allows units 0 and 1 for device type "6". It is sent to the server and also
     * set on the local Device row, so both hold the same value.
     */
    public static final String SUPPORT_UNIT = "[{\"type\":\"6\",\"supportUnit\":[0,1]}]";
    /**
     * Robolectric gives each test a new application, so anything cached from an earlier test must
     * be reset before use.
     */
    public final Application app = RuntimeEnvironment.getApplication();
    public final long appUserId;
    public final String token;
    public final User user;
    public final GlucoseMeterStandIn meter;
    public final long deviceId;

    private GlucoseTestSupport(String email) {
        // Clearing each static "instance" field makes the init calls below bind SP, DBHelper,
        // HttpCodeIm and SPGlucose to this test's application rather than a previous one.
        for (Class<?> c : new Class<?>[]{SP.class, DBHelper.class, HttpCodeIm.class, SPGlucose.class}) {
            reset(c, "instance");
        }
        // This singleton keeps itself in sInstance rather than instance, so it is reset by its own
        // call. open() later waits for it to be non-null again.
        reset(BloodGlucoseBleDeviceData.class, "sInstance");
        // FileProvider keeps the folders of the first application it saw; each test has its own.
        clearMap(androidx.core.content.FileProvider.class, "sCache");
        SP.init(app);
        DBHelper.init(app);
        HttpCodeIm.init(app);
        // the measuring spin lasts 10,000,000 ms: its frames come as the test's clock runs, not all
        // at once (Robolectric plays a whole turn of it before the looper is idle otherwise)
        ShadowChoreographer.setPaused(true);
        // Scan, connect, advertise and fine location permissions are granted up front, so no
        // screen ever stops at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.ACCESS_FINE_LOCATION);
        LoginBean login = HttpTestSupport.newAccount(email);
        appUserId = login.getData().getAppUserId();
        token = login.getToken();
        SP.getInstance().putAppUserId(appUserId);
        SP.getInstance().putToken(token);
        user = new User();
        user.setSubUserId(HttpTestSupport.mainSubUserId(login));
        // The nickname is copied from the server sub-user whose id matches the main member. If
        // none matches, the nickname stays unset.
        for (HttpUser u : login.getData().getSubUserList()) {
            if (u.getSubUserId() == user.getSubUserId()) {
                user.setNickname(u.getNickname());
            }
        }
        user.setAppUserId(appUserId);
        // Fixed profile values, so every test starts from the same member.
        user.setUserFlag(1);
        user.setSex(1);
        user.setBirthday("1990-06-15");
        user.setHeight("170");
        user.setHeightUnit("0");
        user.setWeight("");
        user.setWeightUnit("0");
        user.setPhoto("");
        user.setWieghtGoal("");
        user.setWeightGoalUnit("0");
        user.setRelation("");
        DBHelper.getInstance().addUser(user);
        BleStandIn.install(app);
        // putInRange is given the glucose meter's type, so the device it returns is cast to
        // GlucoseMeterStandIn.
        meter = (GlucoseMeterStandIn) BleStandIn.putInRange(GlucoseMeterStandIn.TYPE);
        deviceId = bindOnServer();
    }

    public static GlucoseTestSupport bound(String email) {
        return new GlucoseTestSupport(email);
    }

    private long bindOnServer() {
        // The same unit list and version go to the server and are then set again on the returned
        // Device. This keeps the local row in line with what the server holds.
        Device device = addDevice(appUserId, token, "Glucose", meter.mac, GlucoseMeterStandIn.TYPE,
                meter.vid, meter.pid, SUPPORT_UNIT, "GM1.1");
        device.setSupportUnit(SUPPORT_UNIT);
        device.setVersion("GM1.1");
        DBHelper.getInstance().addDevice(device);
        // This id becomes the "device_id" extra in open() and the key records() filters on.
        return device.getDeviceId();
    }

    /**
     * The module as the dashboard opens it (AppStart.startModuleActivity), connected to the meter.
     */
    public BloodGlucoseMainActivity open() {
        Intent intent = new Intent(app, BloodGlucoseMainActivity.class);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("device_name", "Glucose");
        // setup() takes the activity through create, start and resume before it is returned.
        BloodGlucoseMainActivity activity = Robolectric.buildActivity(BloodGlucoseMainActivity.class, intent).setup().get();
        // await polls until the condition holds, so the test continues only once the module has
        // its BLE data object.
        await("connected to the meter", () -> BloodGlucoseBleDeviceData.getInstance() != null);
        // Advances the test clock 1.5 s so work queued after connecting has run before the test
        // acts.
        idle(1500);
        return activity;
    }

    /**
     * The main member's records on this meter, newest first.
     */
    public List<BloodSugarRecord> records() {
        // The query filters on device, account and sub-user, so records of other members or meters
        // are never counted.
        return DBHelper.getBloodSugar().getBloodSugarRecordListDesc(deviceId, appUserId, user.getSubUserId());
    }
}
