package zalvotia.net.toothbrush;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.normevik.bluetoothlib.listener.CallbackDisIm;
import com.normevik.elink.AppTestSupport;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.ToothBrushRecord;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.HttpTestSupport;
import com.normevik.httplib.OnHttpNewListener;
import com.normevik.httplib.app.bean.LoginBean;
import com.normevik.httplib.device.ToothBrush.ToothBrushBean;
import com.normevik.httplib.device.ToothBrush.ToothBrushHttpBean;
import com.normevik.httplib.device.ToothBrush.ToothbrushHttpUtil;
import com.normevik.modulebase.utils.SP;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import cn.net.zalvotia.modulecustomize.CustomizeInfoUtils;
import host.ARouterRegister;
import standin.ble.BleStandIn;
import standin.ble.ToothBrushStandIn;
import zalvotia.net.toothbrush.Activity.ToothBrushMainActivity;
import zalvotia.net.toothbrush.Ble.ToothBrushBleData;
import zalvotia.net.toothbrush.Utils.SPToothbrush;
import zalvotia.net.toothbrush.Utils.ToothConfig;

/**
 * A signed-in account on the stub cloud server whose toothbrush (type 18) is bound as the main app
 * binds it (server device in the first room and local device row), the brush's stand-in in range,
 * and the module opened as the device dashboard opens it (AppStart.startModuleActivity).
 */
public final class ToothBrushTestSupport extends AppTestSupport {
    /**
     * Every init below and the activity intent use this application.
     */
    public final Application app = RuntimeEnvironment.getApplication();
    public final long appUserId;
    public final String token;
    public final User user;
    public final ToothBrushStandIn brush;
    /**
     * Set by bindOnServer. It is the key for the intent extra, the local records and the server
     * queries.
     */
    public final long deviceId;

    private ToothBrushTestSupport(String email) {
        // These classes have their "instance" field reset before anything else. SP.init and
        // DBHelper.init below then start without a singleton left by an earlier test.
        for (Class<?> c : new Class<?>[]{SP.class, DBHelper.class, CallbackDisIm.class, SPToothbrush.class,
                ToothBrushBleData.class, CustomizeInfoUtils.class}) {
            reset(c, "instance");
        }
        // ToothConfig is static state that tests assert on, such as the current duration, so it is
        // cleared as well.
        ToothConfig.clearToothConfig();
        SP.init(app);
        DBHelper.init(app);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
        ARouter.init(app);
        // Registration comes after ARouter.init, which it relies on.
        ARouterRegister.register(app);
        // Granted up front, so the module's Bluetooth scan and connect need no permission request
        // during the test.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LoginBean login = HttpTestSupport.newAccount(email);
        appUserId = login.getData().getAppUserId();
        token = login.getToken();
        // Storing the account's id and token in SP makes the module's own HTTP calls act for this
        // account.
        SP.getInstance().putAppUserId(appUserId);
        SP.getInstance().putToken(token);
        user = new User();
        user.setSubUserId(HttpTestSupport.mainSubUserId(login));
        user.setAppUserId(appUserId);
        user.setNickname("Me");
        user.setUserFlag(1);
        DBHelper.getInstance().addUser(user);
        // install comes first. It turns the adapter on and clears the in-range map, and only then
        // is the brush put in range. The cast holds because BleStandIn maps ToothBrushStandIn.TYPE
        // to a ToothBrushStandIn.
        BleStandIn.install(app);
        brush = (ToothBrushStandIn) BleStandIn.putInRange(ToothBrushStandIn.TYPE);
        // Last step, because binding needs appUserId, token and the brush's MAC, vid and pid.
        deviceId = bindOnServer();
    }

    public static ToothBrushTestSupport bound(String email) {
        return new ToothBrushTestSupport(email);
    }

    private long bindOnServer() {
        // Binds the brush on the server through AppTestSupport.addDevice. The returned Device is
        // then saved as the local row.
        Device device = addDevice(appUserId, token, "Brush", brush.mac, ToothBrushStandIn.TYPE,
                brush.vid, brush.pid, "", "TB1.0");
        device.setVersion("TB1.0");
        DBHelper.getInstance().addDevice(device);
        return device.getDeviceId();
    }

    /**
     * The module as the dashboard opens it, connected to the brush and done with the questions it
     * asks the brush after connecting.
     */
    public ActivityController<ToothBrushMainActivity> open() {
        Intent intent = new Intent(app, ToothBrushMainActivity.class);
        // The same extras the dashboard passes: the bound device id and its name.
        intent.putExtra("device_id", deviceId);
        intent.putExtra("device_name", "Brush");
        // setup() takes the activity through create, start and resume, so its views exist when
        // this returns.
        ActivityController<ToothBrushMainActivity> c = Robolectric.buildActivity(ToothBrushMainActivity.class, intent).setup();
        await("connected to the brush", () -> ToothBrushBleData.getInstance() != null && brush.isConnected());
        idle(3000);
        return c;
    }

    /**
     * The main member's records on this brush, newest first.
     */
    public List<ToothBrushRecord> records() {
        // Reads the local database with the three keys the fixture set up: account, main sub user
        // and device.
        return DBHelper.getDbToothBrushHelper().getTootBrushRecordList(appUserId, user.getSubUserId(), deviceId);
    }

    /**
     * The main member's records on this brush as the server has them.
     */
    public List<ToothBrushBean> serverRecords() {
        AtomicReference<Object> got = new AtomicReference<>();
        // A failure is stored as the string "failed", so the wait ends and the assertTrue below
        // fails at once.
        ToothbrushHttpUtil.getInstance().getToothBrushRecord(appUserId, token, user.getSubUserId(), 0, deviceId, new OnHttpNewListener() {
            @Override
            public <T> void onSuccess(T data) {
                got.set(data);
            }

            @Override
            public <T> void onFailed(T data) {
                got.set("failed");
            }
        });
        Object answer = HttpTestSupport.await(got);
        assertTrue(answer instanceof ToothBrushHttpBean);
        List<ToothBrushBean> list = ((ToothBrushHttpBean) answer).getData().getList();
        // A null list becomes an empty one, so callers can check its size without a null test.
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * The fragment of this type the fragment manager (or a fragment in it) shows, or null.
     */
    public static <T extends Fragment> T shown(FragmentManager fm, Class<T> type) {
        // Search is depth first in the manager's order. Each fragment is tested before its
        // children, and the first match is returned.
        for (Fragment f : fm.getFragments()) {
            // A match needs a view and must be visible, so a dialog that is gone but still listed
            // is skipped.
            if (type.isInstance(f) && f.getView() != null && f.isVisible()) {
                return type.cast(f);
            }
            // Only an added fragment is searched for children, since AndroidX throws when asking
            // an unattached fragment for its child manager.
            T inChild = f.isAdded() ? shown(f.getChildFragmentManager(), type) : null;
            if (inChild != null) {
                return inChild;
            }
        }
        return null;
    }
}
