package com.normevik.modulelock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.normevik.bluetoothlib.listener.CallbackDisIm;
import com.normevik.elink.AppTestSupport;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.LockDecodeInfo;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.HttpTestSupport;
import com.normevik.httplib.app.bean.HttpDevice;
import com.normevik.httplib.app.bean.ListFamilyBean;
import com.normevik.httplib.app.bean.RoomDataBean;
import com.normevik.httplib.app.bean.LoginBean;
import com.normevik.httplib.app.family.FamilyHttpUtils;
import com.normevik.httplib.device.DeviceHttpUtils;
import com.normevik.httplib.device.bean.ShareAddDeviceBean;
import com.normevik.httplib.device.bean.ShareDevice;
import com.normevik.httplib.device.bean.ShareDeviceListBean;
import com.normevik.httplib.device.lock.LockHttpUtils;
import com.normevik.httplib.device.lock.bean.AddLockKeyBean;
import com.normevik.httplib.device.lock.bean.HttpLockKeyBean;
import com.normevik.httplib.device.lock.bean.ListLockKeyBean;
import com.normevik.httplib.device.lock.bean.ListLockRecordBean;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulelock.activity.LockMainActivity;
import com.normevik.modulelock.activity.key.LockKeyActivity;
import com.normevik.modulelock.ble.LockDevice;
import com.normevik.modulelock.utils.SPLock;
import com.normevik.modulethird.ThirdLoginShare;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import host.ARouterRegister;
import standin.ble.BleStandIn;
import standin.ble.LockStandIn;

/**
 * A signed-in account on the stub cloud server with a lock bound to it (server device, local
 * device and the one-time-password key as binding leaves them), the lock stand-in in range, and
 * the module opened the way the app's dashboard opens it.
 */
public final class LockTestSupport extends AppTestSupport {
    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by signIn and replaced when shareWithNewAccount signs in another account.
     */
    public long appUserId;
    public String token;
    public final LockStandIn lock;
    /**
     * The server id of the bound lock; it stays the same after sharing, since the shared account
     * sees the same device.
     */
    public final long deviceId;

    private LockTestSupport(String email, LockStandIn lock) {
        // Singletons must be cleared before init, or a previous test's instances with their stored
        // account and database would carry over.
        for (Class<?> c : new Class<?>[]{SP.class, DBHelper.class, SPLock.class, HttpCodeIm.class, ThirdLoginShare.class, CallbackDisIm.class}) {
            reset(c, "instance");
        }
        reset(MyToast.class, "mToast");
        // Clears LockDevice's static device fields so no connection from an earlier test survives.
        reset(LockDevice.class, "mDevice");
        reset(LockDevice.class, "mBleDevice");
        // what the app's Application starts
        SP.init(app);
        DBHelper.init(app);
        HttpCodeIm.init(app);
        ThirdLoginShare.init(app);
        ThirdLoginShare.getInstance().initWx("wx-test-app", "secret");
        // Signing in needs SP and DBHelper ready, and must come before bindOnServer, which uses
        // the token.
        signIn(HttpTestSupport.newAccount(email));
        // the user allowed Bluetooth when the app first asked
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION);
        BleStandIn.install(app);
        this.lock = BleStandIn.putInRange(lock);
        deviceId = bindOnServer();
    }

    /**
     * The account signed in on the phone, its main member stored as sign-in stores it.
     */
    private void signIn(LoginBean login) {
        appUserId = login.getData().getAppUserId();
        token = login.getToken();
        SP.getInstance().putAppUserId(appUserId);
        SP.getInstance().putToken(token);
        User main = new User();
        // The main member's subUserId comes from the login reply, and userFlag 1 marks it as the
        // main member.
        main.setSubUserId(HttpTestSupport.mainSubUserId(login));
        main.setAppUserId(appUserId);
        main.setNickname(login.getData().getSubUserList().get(0).getNickname());
        main.setUserFlag(1);
        DBHelper.getInstance().addUser(main);
    }

    /**
     * The owner (this account) shares its lock with a new account for the given window; then that
     * account is the one signed in on the phone, with the shared lock in its device list as the
     * main app lists shared devices.
     *
     * @return the share's id
     */
    public long shareWithNewAccount(String email, long start, long end) {
        long owner = appUserId;
        LoginBean other = HttpTestSupport.newAccount(email);
        AtomicReference<ShareAddDeviceBean> shared = new AtomicReference<>();
        // The owner's id is passed both as the caller and as the sharer. The window start and end
        // are passed through unchanged.
        new DeviceHttpUtils().postAddDeviceShare(owner, token, deviceId, owner, other.getData().getAppUserId(), start, end,
                new DeviceHttpUtils.OnShareAddDeviceListener() {
                    // Both callbacks store the bean so the await returns on failure as well, and
                    // the code check below reports it.
                    @Override
                    public void onSuccess(ShareAddDeviceBean bean) {
                        shared.set(bean);
                    }

                    @Override
                    public void onFailed(ShareAddDeviceBean bean) {
                        shared.set(bean);
                    }
                });
        assertEquals(200, HttpTestSupport.await(shared).getCode());
        AtomicReference<ShareDeviceListBean> list = new AtomicReference<>();
        new DeviceHttpUtils().postShareDeviceList(other.getData().getAppUserId(), other.getToken(), new DeviceHttpUtils.OnShareDeviceListListener() {
            @Override
            public void onSuccess(ShareDeviceListBean bean) {
                list.set(bean);
            }

            @Override
            public void onFailed(ShareDeviceListBean bean) {
                list.set(bean);
            }
        });
        // Takes the first share listed for the brand-new account, which has only this one.
        long shareId = HttpTestSupport.await(list).getData().get(0).getShareId();
        // The owner's local device row and decode info are removed, as if the phone now belonged
        // to the other account.
        DBHelper.getInstance().deleteDevice(deviceId);
        DBHelper.getLock().deleteAllDecodeInfo();
        // From here on, appUserId and token belong to the account the lock was shared with.
        signIn(other);
        Device device = new Device();
        device.setDeviceId(deviceId);
        device.setAppUserId(appUserId);
        // Shared devices sit in the share room with their shareId, which is how the main app lists
        // them.
        device.setRoomId(DBHelper.SHARE_DEVICE_ROOM_ID);
        device.setShareId(shareId);
        device.setDeviceName("Lock");
        device.setMac(lock.mac);
        device.setType(LockStandIn.TYPE);
        device.setCreateTime("2024-01-01 10:00:00");
        DBHelper.getInstance().addDevice(device);
        return shareId;
    }

    /**
     * The locks shared with the account signed in now, as the server lists them.
     */
    public List<ShareDevice> sharedWithMe() {
        AtomicReference<ShareDeviceListBean> list = new AtomicReference<>();
        new DeviceHttpUtils().postShareDeviceList(appUserId, token, new DeviceHttpUtils.OnShareDeviceListListener() {
            @Override
            public void onSuccess(ShareDeviceListBean bean) {
                list.set(bean);
            }

            @Override
            public void onFailed(ShareDeviceListBean bean) {
                list.set(bean);
            }
        });
        List<ShareDevice> got = HttpTestSupport.await(list).getData();
        // An empty list is returned in place of null, so callers can check the size directly.
        return got == null ? new ArrayList<>() : got;
    }

    /**
     * The lock's name in the account's homes on the server, null once it is gone.
     */
    public String serverDeviceName() {
        AtomicReference<ListFamilyBean> homes = new AtomicReference<>();
        new FamilyHttpUtils().getListFamily(appUserId, token, new FamilyHttpUtils.OnListFamilyListener() {
            @Override
            public void onSuccess(ListFamilyBean bean) {
                homes.set(bean);
            }

            @Override
            public void onFailed(String error) {
                // A failed call stores an empty bean so the await still ends.
                homes.set(new ListFamilyBean());
            }
        });
        // Only the first home's rooms are searched; the lock's name is returned on the first
        // matching deviceId, and null when no room lists it.
        for (RoomDataBean room : HttpTestSupport.await(homes).getData().get(0).getRoomList()) {
            for (HttpDevice d : room.getDeviceList()) {
                if (d.getDeviceId() == deviceId) {
                    return d.getDeviceName();
                }
            }
        }
        return null;
    }

    /**
     * The app's routes (what its Application sets up), for screens that leave through ARouter.
     */
    public void routes() {
        // ARouter reads the app's version name (the test manifest gives none)
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
        // Must follow the versionName assignment above, and the app's routes are registered only
        // after ARouter is initialised.
        ARouter.init(app);
        ARouterRegister.register(app);
    }

    /**
     * An account whose lock (already bound, user 0x1001 a password on its keypad) is in range.
     */
    public static LockTestSupport bound(String email) {
        LockStandIn lock = new LockStandIn();
        lock.bound = true;
        lock.decodeKey = new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, (byte) 200, 14, 15, 16};
        lock.random = new byte[]{7, 8, 9};
        return new LockTestSupport(email, lock);
    }

    /**
     * The server record, the local device row and the decode info (key, random, the key types
     * "0,1,2,3") as the main app's binding screens store them.
     */
    private long bindOnServer() {
        // Stores the key types "0,1,2,3" and a version string with the server record; the same
        // types go into the decode info below.
        Device device = addDevice(appUserId, token, "Lock", lock.mac, LockStandIn.TYPE, lock.vid, lock.pid, "0,1,2,3",
                "SL1.1");
        DBHelper.getInstance().addDevice(device);
        // Key and random are saved as comma-separated unsigned numbers produced by join.
        DBHelper.getLock().addLockDecodeInfo(new LockDecodeInfo(lock.mac, -1L, join(lock.decodeKey), "0,1,2,3", join(lock.random)));
        return device.getDeviceId();
    }

    private static String join(byte[] bytes) {
        StringBuilder s = new StringBuilder();
        for (byte b : bytes) {
            // b & 0xff keeps bytes unsigned, so (byte) 200 is written as 200 and not -56; {7, 8,
            // 9} gives "7,8,9", and an empty array gives "".
            s.append(s.length() > 0 ? "," : "").append(b & 0xff);
        }
        return s.toString();
    }

    /**
     * The module as the dashboard opens it (AppStart.startModuleActivity: the entry activity with
     * device_id and device_name).
     */
    public Intent moduleIntent() {
        Intent intent = new Intent(app, LockMainActivity.class);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("device_name", "Lock");
        return intent;
    }

    /**
     * The lock page opened from the dashboard, once it has connected to the lock and read its
     * state.
     */
    public ActivityController<LockMainActivity> openConnected() {
        ActivityController<LockMainActivity> c = start(LockMainActivity.class, moduleIntent());
        // Gives the page window focus, as a page shown on screen would have.
        c.windowFocusChanged(true);
        TextView status = c.get().findViewById(R.id.tv_lock_status);
        String right = c.get().getString(R.string.smart_door_lock_lock_right);
        // Connected means the LockDevice instance exists and the status text reads the
        // smart_door_lock_lock_right string.
        await("connected", () -> LockDevice.getInstance() != null && right.contentEquals(status.getText()));
        return c;
    }

    /**
     * How many unlock records of the lock the server holds.
     */
    public int serverRecords() {
        AtomicReference<ListLockRecordBean> got = new AtomicReference<>();
        new LockHttpUtils().getListLockRecord(appUserId, token, deviceId, 0L, null, null, new LockHttpUtils.OnListLockRecordListener() {
            @Override
            public void onSuccess(ListLockRecordBean bean) {
                got.set(bean);
            }

            @Override
            public void onFailed(ListLockRecordBean bean) {
                got.set(bean);
            }
        });
        ListLockRecordBean bean = HttpTestSupport.await(got);
        // The count is 0 when the server returns no data list.
        return bean.getData() == null ? 0 : bean.getData().size();
    }

    /**
     * The lock page's key list of row n (1 passwords, 2 fingerprints, 3 IC cards, 4 remotes).
     */
    public LockKeyActivity keyPage(int row) {
        // Every call opens a new lock page and waits for its connection before tapping the row.
        LockMainActivity main = openConnected().get();
        ((RecyclerView) main.findViewById(R.id.rv_lock_main)).getChildAt(row).performClick();
        return next(main, LockKeyActivity.class).get();
    }

    /**
     * A key as the app stores it on the server; its keyId.
     */
    public long addServerKey(int keyType, int userId, String name, int expireType) {
        AtomicReference<AddLockKeyBean> got = new AtomicReference<>();
        // Passes zeros and an empty string for the remaining key fields.
        new LockHttpUtils().postAddLockKey(appUserId, token, deviceId, keyType, userId, name, expireType, 0, 0, 0, "",
                new LockHttpUtils.OnAddLockKeyListener() {
                    @Override
                    public void onSuccess(AddLockKeyBean bean) {
                        got.set(bean);
                    }

                    @Override
                    public void onFailed(AddLockKeyBean bean) {
                        got.set(bean);
                    }
                });
        // The key id is read from the same bean only after the 200 check has passed.
        assertEquals(200, HttpTestSupport.await(got).getCode());
        return got.get().getData().getKeyId();
    }

    /**
     * The lock's keys on the server.
     */
    public List<HttpLockKeyBean> serverKeys() {
        AtomicReference<ListLockKeyBean> got = new AtomicReference<>();
        new LockHttpUtils().getLockKey(appUserId, token, deviceId, new LockHttpUtils.OnListLockKeyListener() {
            @Override
            public void onSuccess(ListLockKeyBean bean) {
                got.set(bean);
            }

            @Override
            public void onFailed(ListLockKeyBean bean) {
                got.set(bean);
            }
        });
        List<HttpLockKeyBean> keys = HttpTestSupport.await(got).getData();
        // An empty list is returned in place of null.
        return keys == null ? new ArrayList<>() : keys;
    }

    /**
     * Taps row n of a list dialog (ShowListDialog).
     */
    public static void clickListItem(Dialog dialog, int n) {
        RecyclerView list = dialog.findViewById(R.id.rv_dialog_list);
        // The idle lets the dialog's RecyclerView lay out its rows; getChildAt then counts only
        // rows that are laid out.
        idle(50);
        list.getChildAt(n).performClick();
        idle(50);
    }

    /**
     * The screen refreshing: the window drawn frame after frame (views that animate in onDraw).
     */
    public static void drawFrames(Activity page, int frames) {
        View root = page.getWindow().getDecorView();
        // Bitmap.createBitmap rejects a width or height of 0, so a view that has not been laid out
        // still gets a 1×1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < frames; i++) {
            // Each frame draws the whole window into the same bitmap and then advances 16 ms, so
            // views that animate in onDraw move on.
            root.draw(new Canvas(bitmap));
            idle(16);
        }
    }

}
