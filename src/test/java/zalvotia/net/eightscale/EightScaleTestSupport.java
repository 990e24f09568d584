/*
 * Builds a fresh test setup on each call. Static singletons for preferences, database, HTTP codes
 * and the BLE parser are reset and set up again against the current Robolectric application. A new
 * account is created on the server, its main member is stored locally, and the scale is put in
 * range and bound. The order in the constructor matters: each init follows its reset, and the
 * server binding comes last because it needs the token and the scale's MAC, vid and pid. open()
 * then starts the main activity with the bound device's id and waits until the parser singleton
 * exists again.
 */
package zalvotia.net.eightscale;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.normevik.elink.AppTestSupport;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.HttpTestSupport;
import com.normevik.httplib.app.bean.HttpUser;
import com.normevik.httplib.app.bean.LoginBean;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulethird.utils.SPThird;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.ble.BleStandIn;
import standin.ble.EightBodyFatScaleStandIn;
import zalvotia.net.eightscale.Activity.EightBodyFatScaleMainActivity;
import zalvotia.net.eightscale.ble.EightBodyFatBleDeviceData;

/**
 * A signed-in account on the stub cloud server whose main member (170 cm, born 1990) has the
 * eight-electrode scale bound (server device and local device row, as the main app's binding
 * leaves them), the scale stand-in in range, and the module opened as the dashboard opens it.
 */
public final class EightScaleTestSupport extends AppTestSupport {
    public final Application app = RuntimeEnvironment.getApplication();
    public final long appUserId;
    public final String token;
    public final User user;
    public final EightBodyFatScaleStandIn scale;
    public final long deviceId;

    private EightScaleTestSupport(String email) {
        // reset is given each class's static holder field name (instance here, sInstance for the
        // parser below), so the init calls further down build new objects for this test's
        // application.
        for (Class<?> c : new Class<?>[]{SP.class, DBHelper.class, SPThird.class, HttpCodeIm.class, SPEightbodyfat.class}) {
            reset(c, "instance");
        }
        reset(EightBodyFatBleDeviceData.class, "sInstance");
        // FileProvider keeps the folders of the first application it saw; each test has its own.
        clearMap(androidx.core.content.FileProvider.class, "sCache");
        // The init calls come after every reset; SP must be ready before the user id and token are
        // stored in it below.
        SP.init(app);
        DBHelper.init(app);
        SPThird.init(app);
        HttpCodeIm.init(app);
        // The Bluetooth scan, connect and advertise permissions and fine location are granted on
        // the shadow application up front, so any check the module makes finds them already held.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.ACCESS_FINE_LOCATION);
        // Each call creates a new account, so tests using different emails share no server data;
        // the login gives the app user id and token used by every later server call.
        LoginBean login = HttpTestSupport.newAccount(email);
        appUserId = login.getData().getAppUserId();
        token = login.getToken();
        // Stored in SP so code reading the signed-in account finds this one.
        SP.getInstance().putAppUserId(appUserId);
        SP.getInstance().putToken(token);
        user = new User();
        // The local row takes the server's main sub-user id and copies the nickname from the
        // matching entry in the login's sub-user list; if no entry matches, the nickname stays
        // unset.
        user.setSubUserId(HttpTestSupport.mainSubUserId(login));
        for (HttpUser u : login.getData().getSubUserList()) {
            if (u.getSubUserId() == user.getSubUserId()) {
                user.setNickname(u.getNickname());
            }
        }
        user.setAppUserId(appUserId);
        // Sex 1, born 1990-06-15 and 170 tall in height unit 0; weight, goal, photo and relation
        // are empty strings, not null.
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
        // BLE is installed before putInRange, which returns a general type, hence the cast to the
        // eight-electrode scale class.
        BleStandIn.install(app);
        scale = (EightBodyFatScaleStandIn) BleStandIn.putInRange(EightBodyFatScaleStandIn.TYPE);
        // Runs last because the binding needs the token and the scale's MAC, vid and pid set
        // above.
        deviceId = bindOnServer();
    }

    /**
     * Each call builds a complete, independent setup; there is no shared instance.
     */
    public static EightScaleTestSupport bound(String email) {
        return new EightScaleTestSupport(email);
    }

    private long bindOnServer() {
        // Registers the scale on the server under this account as "Eight" with version EB1.0, and
        // returns a Device whose id is the one used as deviceId.
        Device device = addDevice(appUserId, token, "Eight", scale.mac, EightBodyFatScaleStandIn.TYPE,
                scale.vid, scale.pid, "", "EB1.0");
        // EB1.0 is also set on the object before it is written to the local database, so the local
        // row matches the server one.
        device.setVersion("EB1.0");
        DBHelper.getInstance().addDevice(device);
        return device.getDeviceId();
    }

    /**
     * The module as the dashboard opens it (AppStart.startModuleActivity), connected to the scale.
     */
    public EightBodyFatScaleMainActivity open() {
        Intent intent = new Intent(app, EightBodyFatScaleMainActivity.class);
        // The id is the server id returned by bindOnServer, so the activity looks up the same
        // device the test bound.
        intent.putExtra("device_id", deviceId);
        intent.putExtra("device_name", "Eight");
        // setup() drives the activity through create, start and resume before the wait below.
        ActivityController<EightBodyFatScaleMainActivity> c = Robolectric.buildActivity(EightBodyFatScaleMainActivity.class, intent).setup();
        // The parser singleton was reset in the constructor, so this waits for it to be created
        // again while the activity connects.
        await("connected to the scale", () -> EightBodyFatBleDeviceData.getInstance() != null);
        // Gives the activity a further 1500 ms of idle time before it is returned.
        idle(1500);
        return c.get();
    }
}
