/*
 * Builds each TPMS test's world on top of AppTestSupport: a fresh app start, a signed-in account
 * on the stub server, Bluetooth ready, camera permission granted, and hooks on Robolectric's media
 * player shadow. bound adds a device on the server and checks that it reached the local database,
 * and serverDevices reads the devices back. open and adding go through AppStart from a bare
 * dashboard activity and then build the screen that AppStart started. The hooks fill played and
 * players as the app plays sound, so tests read those lists only after causing sound.
 */
package com.normevik.tpms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.normevik.bluetoothlib.listener.CallbackDisIm;
import com.normevik.elink.AppTestSupport;
import com.normevik.elink.activity.device.DeviceTestSupport;
import com.normevik.elink.utils.AppStart;
import com.normevik.greendaolib.bean.Device;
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
import com.normevik.modulebase.utils.SP;
import com.normevik.tpms.ble.TpmsDevice;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A signed-in account on the stub cloud server, Bluetooth on and allowed (and the camera), tyre
 * sets bound earlier from the main app (the sensor IDs comma-joined as the device's mac), and the
 * module's screens opened the way the app opens them (AppStart).
 */
public final class TpmsTestSupport extends AppTestSupport {
    /**
     * The application shared with AppTestSupport, used for system services and permissions.
     */
    public final Application app = AppTestSupport.app();
    /**
     * The sign-in result whose user ID and token every server call here uses.
     */
    public final LoginBean session;
    /**
     * Every sound file the app played (its data source), in order.
     */
    public final List<String> played = new ArrayList<>();
    /**
     * The app's media players, to hear whether one plays.
     */
    public final List<ShadowMediaPlayer> players = new ArrayList<>();

    private TpmsTestSupport(String email) {
        AppTestSupport.start();
        // reset is pointed at the static singletons CallbackDisIm.instance and
        // TpmsDevice.sTpmsDevice before sign-in, so Bluetooth objects from an earlier test do not
        // carry into this one.
        reset(CallbackDisIm.class, "instance");
        reset(TpmsDevice.class, "sTpmsDevice");
        session = AppTestSupport.signIn(email);
        DeviceTestSupport.bluetoothReady();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Every new media player's shadow is added to players, which is how tests see
        // isReallyPlaying.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Each data source set on a player is recorded in played and given a 300 ms duration with
        // no preparation delay, so every sound finishes quickly in test time.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            played.add(ds.toString());
            return new ShadowMediaPlayer.MediaInfo(300, 0);
        });
    }

    public static TpmsTestSupport signedIn(String email) {
        return new TpmsTestSupport(email);
    }

    /**
     * A device bound earlier: added on the server in the main room, fetched into the app as after
     * a sign-in.
     */
    public Device bound(int type, String mac, String name, String supportUnit) {
        // The device goes into the main room of the selected home.
        long roomId = DBHelper.getInstance().findRoomMain(SP.getInstance().getSelectedHomeId()).getRoomId();
        AtomicReference<AddDeviceBean> added = new AtomicReference<>();
        // Both outcomes set the reference, so the wait ends either way; the code check after it
        // tells success from failure.
        new DeviceHttpUtils().postAddDevice(session.getData().getAppUserId(), session.getToken(), roomId, name, mac,
                type, 1, 1, supportUnit, "1.0", new DeviceHttpUtils.OnAddDeviceListener() {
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
        AppTestSupport.keepSession(session);
        // After keepSession the server's device must be in the local database under the returned
        // ID, or the assert fails.
        Device stored = DBHelper.getInstance().findDevice(added.get().getData().getDeviceId());
        assertNotNull(stored);
        return stored;
    }

    /**
     * The devices of the account on the server.
     */
    public List<HttpDevice> serverDevices() {
        AtomicReference<ListFamilyBean> homes = new AtomicReference<>();
        new FamilyHttpUtils().getListFamily(session.getData().getAppUserId(), session.getToken(), new FamilyHttpUtils.OnListFamilyListener() {
            @Override
            public void onSuccess(ListFamilyBean bean) {
                homes.set(bean);
            }

            @Override
            public void onFailed(String error) {
                // A failed call leaves an empty ListFamilyBean instead of null, so the wait still
                // ends.
                homes.set(new ListFamilyBean());
            }
        });
        List<HttpDevice> out = new ArrayList<>();
        // Collects the devices of every room in every home, skipping rooms that have no device
        // list.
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
     * The module opened from the device dashboard (AppStart.startModuleActivity).
     */
    public <T extends Activity> ActivityController<T> open(Device device, Class<T> entry) {
        // AppStart starts the module from a bare activity; AppTestSupport.started gives the intent
        // it started, and the entry screen is built from that intent.
        AppStart.startModuleActivity(dashboard(), device.getType(), device.getDeviceId(), device.getDeviceName());
        return start(entry, AppTestSupport.started(entry));
    }

    /**
     * The add flow of a type opened from the main app's device list (AppStart.startAddModuleActivity).
     */
    public <T extends Activity> T adding(int type, Class<T> first) {
        AppStart.startAddModuleActivity(dashboard(), type);
        return start(first, AppTestSupport.started(first)).get();
    }

    /**
     * The screen the main app opens modules from.
     */
    private static Activity dashboard() {
        // A plain Activity, set up fresh on each call.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The next screen the app started, shown.
     */
    public static <T extends Activity> ActivityController<T> next(Class<T> type) {
        return start(type, AppTestSupport.started(type));
    }

    /**
     * The showing fragment of this type, or null.
     */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // Returns the first fragment of the type in the support manager's list order.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }
}
