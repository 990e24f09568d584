package cn.net.zalvotia.moudleAnemometer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.normevik.bluetoothlib.listener.CallbackDisIm;
import com.normevik.elink.AppTestSupport;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.HttpTestSupport;
import com.normevik.httplib.app.bean.LoginBean;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.WarmSoundUnit;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import cn.net.zalvotia.moudleAnemometer.activity.AneMainActivity;
import cn.net.zalvotia.moudleAnemometer.ble.AneDevice;
import cn.net.zalvotia.moudleAnemometer.util.SPAne;
import cn.net.zalvotia.modulecustomize.CustomizeInfoUtils;
import host.ARouterRegister;
import standin.ble.AnemometerStandIn;
import standin.ble.BleStandIn;

/**
 * A signed-in account on the stub cloud server with the anemometer bound to it (server device and
 * local device row, as the main app's binding leaves them), the anemometer stand-in in range, and
 * the module opened the way the dashboard opens it (AppStart.startModuleActivity, type 20).
 */
public final class AneTestSupport extends AppTestSupport {
    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * The account id and token from the stub server's sign-up; they are stored in SP and reused
     * for server calls such as the feedback lookup.
     */
    public final long appUserId;
    public final String token;
    public final AnemometerStandIn meter;
    public final long deviceId;

    private AneTestSupport(String email) {
        // The singleton holders are reset before SP and DBHelper are initialised again, so the
        // previous test's account and device do not carry over.
        reset(SP.class, "instance");
        reset(DBHelper.class, "instance");
        reset(CallbackDisIm.class, "instance");
        reset(AneDevice.class, "instance");
        reset(CustomizeInfoUtils.class, "instance");
        reset(WarmSoundUnit.class, "instance");
        SP.init(app);
        DBHelper.init(app);
        LoginBean login = HttpTestSupport.newAccount(email);
        appUserId = login.getData().getAppUserId();
        token = login.getToken();
        SP.getInstance().putAppUserId(appUserId);
        SP.getInstance().putToken(token);
        User main = new User();
        // The main user gets the sub-user id the server created with the account, and userFlag 1.
        main.setSubUserId(HttpTestSupport.mainSubUserId(login));
        main.setAppUserId(appUserId);
        main.setNickname("Me");
        main.setUserFlag(1);
        DBHelper.getInstance().addUser(main);
        // Granting these up front keeps the module's permission checks from stopping the BLE flow
        // during a test.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        BleStandIn.install(app);
        // The meter must be in range before binding, since bindOnServer reads its mac, vid and
        // pid.
        meter = (AnemometerStandIn) BleStandIn.putInRange(AnemometerStandIn.TYPE);
        deviceId = bindOnServer();
    }

    /**
     * The app's routes (what its Application sets up), for screens that leave through ARouter.
     */
    public void routes() {
        // A version name is put on the package info before ARouter.init is called; after that the
        // app's routes are registered.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
        ARouter.init(app);
        ARouterRegister.register(app);
    }

    /**
     * The fragment of this type among the screen's pages.
     */
    public static <T extends Fragment> T page(FragmentActivity activity, Class<T> type) {
        // Returns the first fragment of the given type held by the activity's fragment manager; if
        // there is none, the test fails with an assertion rather than getting null.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    public static AneTestSupport bound(String email) {
        return new AneTestSupport(email);
    }

    private long bindOnServer() {
        // Creates the device on the server for this account with "[]" and version "AN1.2"; the
        // returned device's id is the one the module is opened with.
        Device device = addDevice(appUserId, token, "Anemometer", meter.mac, AnemometerStandIn.TYPE,
                meter.vid, meter.pid, "[]", "AN1.2");
        // The version is also set on the local row before the row is stored.
        device.setVersion("AN1.2");
        DBHelper.getInstance().addDevice(device);
        return device.getDeviceId();
    }

    /**
     * The maker's back office sets this product's after-sales data (phone, e-mail, shop link, help
     * page per language).
     */
    public void productOnServer(String phone, String email, String link, String helpUrl) {
        // cid is the anemometer's type, so the product matches the device bound above; buyFaq is a
        // JSON map with only an "en" entry.
        post("stub/product", Map.of("cid", String.valueOf(AnemometerStandIn.TYPE), "vid", String.valueOf(meter.vid),
                "pid", String.valueOf(meter.pid), "name", "Anemometer", "buyTelPhone", phone, "buyEmail", email,
                "buyLink", link, "buyFaq", "{\"en\":\"" + helpUrl + "\"}"));
    }

    /**
     * Calls an open stub endpoint of the cloud server and returns its answer.
     */
    public static String post(String path, Map<String, String> params) {
        try {
            StringBuilder q = new StringBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Values are URL-encoded and joined with "&", the first one without a separator;
                // parameter order follows the map's iteration and may vary.
                q.append(q.length() == 0 ? "" : "&").append(e.getKey()).append('=')
                        .append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8.name()));
            }
            // The parameters travel in the query string of a POST that has no body.
            HttpURLConnection c = (HttpURLConnection) new URL(HttpTestSupport.server().url() + path + "?" + q).openConnection();
            c.setRequestMethod("POST");
            // For an error status getInputStream throws, and like every other failure it surfaces
            // as an IllegalStateException.
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Sets the sampling rate to 60 a minute (one charted reading a second), as on the settings page.
     */
    public void sampleEverySecond() {
        SPAne.INSTANCE.init(app);
        // SPAne is initialised and pointed at this device before the rate of 60 is set.
        SPAne.INSTANCE.setDeviceId(deviceId);
        SPAne.INSTANCE.setSampling(60);
    }

    /**
     * Lets a sampling period pass (the module reads the wall clock).
     */
    public static void nextSample() {
        try {
            // 1100 ms is just over the one-second period, so the module's next wall-clock reading
            // falls in a new period.
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of swallowing it.
            Thread.currentThread().interrupt();
        }
        idle(10);
    }

    /**
     * The module as the dashboard opens it.
     */
    public Intent moduleIntent() {
        Intent intent = new Intent(app, AneMainActivity.class);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("device_name", "Anemometer");
        return intent;
    }

    /**
     * The module opened and connected to the meter.
     */
    public ActivityController<AneMainActivity> openConnected() {
        ActivityController<AneMainActivity> c = start(AneMainActivity.class, moduleIntent());
        await("connected", () -> meter.isConnected() && AneDevice.Companion.getInstance() != null);
        idle(1500);
        return c;
    }

}
