package com.normevik.tpms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.normevik.bluetoothlib.listener.CallbackDisIm;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.Room;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.HttpTestSupport;
import com.normevik.httplib.app.bean.FamilyDataBean;
import com.normevik.httplib.app.bean.HttpDevice;
import com.normevik.httplib.app.bean.ListFamilyBean;
import com.normevik.httplib.app.bean.LoginBean;
import com.normevik.httplib.app.bean.RoomDataBean;
import com.normevik.httplib.app.family.FamilyHttpUtils;
import com.normevik.httplib.device.DeviceHttpUtils;
import com.normevik.httplib.device.bean.AddDeviceBean;
import com.normevik.modulebase.db.DeviceTableUtils;
import com.normevik.modulebase.utils.SP;
import com.normevik.tpms.ble.TpmsDevice;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import host.ARouterRegister;
import standin.ble.BleStandIn;

/**
 * A signed-in account on the stub cloud server (homes and rooms stored locally and the home
 * selected, as sign-in leaves them), Bluetooth on and allowed, and the device stand-ins' service
 * bindable; devices bound as the main app binds them; modules opened as the dashboard opens them.
 */
public final class TpmsTestSupport {
    public final Application app = RuntimeEnvironment.getApplication();
    public final long appUserId;
    public final String token;
    public final long roomId;
    /**
     * Every sound file the app played (its data source), in order.
     */
    public final List<String> played = new ArrayList<>();

    private TpmsTestSupport(String email) {
        reset(SP.class, "instance");
        reset(DBHelper.class, "instance");
        reset(CallbackDisIm.class, "instance");
        reset(TpmsDevice.class, "sTpmsDevice");
        SP.init(app);
        DBHelper.init(app);
        LoginBean login = HttpTestSupport.newAccount(email);
        appUserId = login.getData().getAppUserId();
        token = login.getToken();
        SP.getInstance().putAppUserId(appUserId);
        SP.getInstance().putToken(token);
        User main = new User();
        main.setSubUserId(HttpTestSupport.mainSubUserId(login));
        main.setAppUserId(appUserId);
        main.setNickname("Me");
        main.setUserFlag(1);
        DBHelper.getInstance().addUser(main);
        roomId = storeHomes();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        BleStandIn.install(app);
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            played.add(ds.toString());
            return new ShadowMediaPlayer.MediaInfo(300, 0);
        });
    }

    public static TpmsTestSupport signedIn(String email) {
        return new TpmsTestSupport(email);
    }

    /**
     * The app's routes (what its Application sets up), for screens that leave through ARouter.
     */
    public void routes() {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
        ARouter.init(app);
        ARouterRegister.register(app);
    }

    /**
     * The homes of the account stored locally and the first selected; returns its main room.
     */
    private long storeHomes() {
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
        FamilyDataBean home = HttpTestSupport.await(homes).getData().get(0);
        SP.getInstance().putSelectedHomeId(home.getHomeId());
        long main = 0;
        for (RoomDataBean r : home.getRoomList()) {
            Room room = new Room();
            room.setRoomId(r.getRoomId());
            room.setHomeId(home.getHomeId());
            room.setRoomName(r.getRoomName());
            room.setRoomFlag(r.getRoomFlag());
            DBHelper.getInstance().addRoom(room);
            if (r.getRoomFlag() != null && r.getRoomFlag() == 1) {
                main = r.getRoomId();
            }
        }
        assertTrue("a main room", main != 0);
        return main;
    }

    /**
     * A device bound as the main app binds it: added on the server, stored locally.
     */
    public Device bound(int type, String mac, String name, String supportUnit) {
        AtomicReference<AddDeviceBean> added = new AtomicReference<>();
        new DeviceHttpUtils().postAddDevice(appUserId, token, roomId, name, mac, type, 1, 1, supportUnit, "1.0",
                new DeviceHttpUtils.OnAddDeviceListener() {
                    @Override
                    public void onSuccess(AddDeviceBean bean) {
                        added.set(bean);
                    }

                    @Override
                    public void onFailed(AddDeviceBean bean) {
                        added.set(bean);
                    }
                });
        assertEquals(200, HttpTestSupport.await(added).getCode());
        HttpDevice device = added.get().getData();
        device.setRoomId(roomId);
        DBHelper.getInstance().addDevice(DeviceTableUtils.getDevice(device));
        Device stored = DBHelper.getInstance().findDevice(device.getDeviceId());
        assertNotNull(stored);
        return stored;
    }

    /**
     * The devices of the account on the server.
     */
    public List<HttpDevice> serverDevices() {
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
        List<HttpDevice> out = new ArrayList<>();
        for (FamilyDataBean home : HttpTestSupport.await(homes).getData()) {
            for (RoomDataBean room : home.getRoomList()) {
                if (room.getDeviceList() != null) {
                    out.addAll(room.getDeviceList());
                }
            }
        }
        return out;
    }

    /**
     * The module as the dashboard opens it (AppStart.startModuleActivity).
     */
    public Intent moduleIntent(Class<? extends Activity> entry, Device device) {
        Intent intent = new Intent(app, entry);
        if (device.getType() == 8) {
            intent.putExtra("deviceType", 8);
        }
        intent.putExtra("device_id", device.getDeviceId());
        intent.putExtra("device_name", device.getDeviceName());
        return intent;
    }

    public static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    public static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        idle(50);
        return c;
    }

    /**
     * Lets ms of the app's clock pass.
     */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Runs the main looper, letting real time pass too (server answers and decoding come from
     * other threads), until the condition holds.
     */
    public static void await(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle(20);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue(what, done.getAsBoolean());
    }

    /**
     * The showing fragment of this type, or null.
     */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Every visible text in the view tree.
     */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static void reset(Class<?> c, String field) {
        try {
            Field f = c.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
