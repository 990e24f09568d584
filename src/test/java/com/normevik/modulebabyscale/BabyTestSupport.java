/*
 * Builds the account state the baby scale screens need. Each step is an HTTP call whose listener
 * result is blocked on with await, and the result is then copied into the app's database.
 * signedInWithBabyAndScale must run first: it creates the account, puts its id and token in SP,
 * copies its members, adds a baby with a computed birthday and binds a scale in the first room of
 * the first home. configured, record and otherMember then work on the Fixture it returns. until
 * runs the main looper for steps that finish asynchronously.
 */
package com.normevik.modulebabyscale;

import android.os.Looper;

import com.normevik.elink.AppTestSupport;
import com.normevik.greendaolib.bean.BabyRecord;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.HttpTestSupport;
import com.normevik.httplib.app.bean.HttpUser;
import com.normevik.httplib.app.bean.ListFamilyBean;
import com.normevik.httplib.app.bean.LoginBean;
import com.normevik.httplib.app.bean.SubUserDataBean;
import com.normevik.httplib.app.family.FamilyHttpUtils;
import com.normevik.httplib.app.user.SubUserHttpUtils;
import com.normevik.httplib.device.DeviceHttpUtils;
import com.normevik.httplib.device.baby.BabyHttpUtils;
import com.normevik.httplib.device.baby.bean.AddBabyBean;
import com.normevik.httplib.device.bean.AddDeviceBean;
import com.normevik.modulebase.utils.SP;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A signed-in account on the stand-in cloud server with a baby member and a bound type-4 scale, in
 * the server and in the app's database the way the main app keeps them after sign-in and binding.
 */
public final class BabyTestSupport extends AppTestSupport {
    /**
     * MAC of the bound scale, used both for the server binding and for the local Device row.
     */
    public static final String SCALE_MAC = "C0:DE:00:04:00:01";

    /**
     * Ids and token created by signedInWithBabyAndScale, filled in as each call succeeds and read
     * by the other helpers.
     */
    public static final class Fixture {
        public long appUserId;
        public String token;
        public long deviceId;
        public User baby;
    }

    private BabyTestSupport() {
    }

    /**
     * @param babyMonths the baby's age in whole months (plus 10 days)
     * @param sex        0 girl, 1 boy
     */
    public static Fixture signedInWithBabyAndScale(String email, int babyMonths, int sex) {
        Fixture f = new Fixture();
        LoginBean login = HttpTestSupport.newAccount(email);
        f.appUserId = login.getData().getAppUserId();
        f.token = login.getToken();
        // Stored in SP so app code uses the same session as the HTTP calls made here.
        SP.getInstance().putAppUserId(f.appUserId);
        SP.getInstance().putToken(f.token);
        // Members the new account already has are copied locally, which is where otherMember looks
        // for a member besides the baby.
        for (HttpUser u : login.getData().getSubUserList()) {
            DBHelper.getInstance().addUser(user(u));
        }

        // The birthday is today minus babyMonths months, minus 10 more days: with babyMonths 3 on
        // 20 May it comes to 10 February. Locale.US keeps the yyyy-MM-dd digits ASCII.
        Calendar birthday = Calendar.getInstance();
        birthday.add(Calendar.MONTH, -babyMonths);
        birthday.add(Calendar.DAY_OF_MONTH, -10);
        String birth = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(birthday.getTime());
        AtomicReference<SubUserDataBean> added = new AtomicReference<>();
        new SubUserHttpUtils().postAddSubUser(f.appUserId, f.token, "Mia", "", sex, birth, "60", "6", "0", "0",
                "daughter", null, null, new SubUserHttpUtils.OnAddSubUserListener() {
                    @Override
                    public void onSuccess(SubUserDataBean bean) {
                        added.set(bean);
                    }

                    @Override
                    public void onFailed() {
                        added.set(new SubUserDataBean());
                    }
                });
        // Code 200 is required. On failure the empty bean fails this assertion instead of a later
        // null access.
        assertEquals(200, HttpTestSupport.await(added).getCode());
        // The server's record, which carries its subUserId, becomes the local baby.
        f.baby = user(added.get().getData());
        DBHelper.getInstance().addUser(f.baby);

        // Uses the first room of the first home in the server's list; an account with none fails
        // with an IndexOutOfBoundsException.
        long roomId = homes(f).getData().get(0).getRoomList().get(0).getRoomId();
        AtomicReference<AddDeviceBean> bound = new AtomicReference<>();
        // Type 4 with vid 1 and pid 1, the same values written to the local row below. onFailed
        // passes the bean on, so the code check reports the failure.
        new DeviceHttpUtils().postAddDevice(f.appUserId, f.token, roomId, "BabyScale", SCALE_MAC, 4, 1, 1, "", "",
                new DeviceHttpUtils.OnAddDeviceListener() {
                    @Override
                    public void onSuccess(AddDeviceBean bean) {
                        bound.set(bean);
                    }

                    @Override
                    public void onFailed(AddDeviceBean bean) {
                        bound.set(bean);
                    }
                });
        assertEquals(200, HttpTestSupport.await(bound).getCode());
        f.deviceId = bound.get().getData().getDeviceId();
        // The local row mirrors the server binding and uses the id the server returned, so later
        // lookups by f.deviceId find it.
        Device device = new Device();
        device.setDeviceId(f.deviceId);
        device.setAppUserId(f.appUserId);
        device.setRoomId(roomId);
        device.setDeviceName("BabyScale");
        device.setMac(SCALE_MAC);
        device.setType(4);
        device.setVid(1);
        device.setPid(1);
        DBHelper.getInstance().addDevice(device);
        return f;
    }

    /**
     * Units chosen and the baby picked, as after the first run.
     */
    public static void configured(Fixture f, int weightUnit, int heightUnit) {
        // Reads back the row written by signedInWithBabyAndScale, so that method must have run
        // with the same Fixture.
        Device device = DBHelper.getInstance().findDevice(f.deviceId);
        device.setUnit1(weightUnit);
        device.setUnit2(heightUnit);
        device.setSubUserId(f.baby.getSubUserId());
        DBHelper.getInstance().updateDevice(device);
    }

    /**
     * A record uploaded to the server (as another phone of the account would) and, when local, kept
     * in the app's database too.
     */
    public static BabyRecord record(Fixture f, long createTime, String weight, String height, String head, boolean local) {
        AtomicReference<AddBabyBean> added = new AtomicReference<>();
        // The same height, weight and head values, units and other fields are given to the local
        // BabyRecord below, so the two copies agree.
        new BabyHttpUtils().postAddBaby(f.appUserId, f.token, f.deviceId, f.baby.getSubUserId(), height, 0, 1,
                weight, 0, 2, head, 0, 1, createTime, new BabyHttpUtils.OnAddBabyListener() {
                    @Override
                    public void onSuccess(AddBabyBean bean) {
                        added.set(bean);
                    }

                    @Override
                    public void onFailed(AddBabyBean bean) {
                        added.set(bean);
                    }
                });
        assertEquals(200, HttpTestSupport.await(added).getCode());
        // Keeps the server's babyDataId so the local record matches the server's copy; the record
        // is returned whether or not it is stored.
        BabyRecord r = new BabyRecord(createTime, added.get().getData().getBabyDataId(), f.appUserId, f.baby.getSubUserId(),
                f.deviceId, weight, 0, 2, height, 0, 1, head, 0, 1);
        if (local) {
            DBHelper.getBaby().addBabyData(r);
        }
        return r;
    }

    /**
     * The sub-user id of the account's member that is not the fixture's baby.
     */
    public static long otherMember(Fixture f) {
        // The first local user whose id differs from the baby's; get() throws if the account has
        // no other member.
        return DBHelper.getInstance().findUser().stream()
                .filter(u -> u.getSubUserId() != f.baby.getSubUserId()).findFirst().get().getSubUserId();
    }

    /**
     * Runs the main looper, its clock moving on, until the condition holds (at most 10 s).
     */
    public static void until(String what, BooleanSupplier condition) {
        // Ten seconds of real time at most. Each pass moves the looper clock on by 50 ms and
        // sleeps 2 ms so other threads can deliver their results.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // The condition is checked once more after the loop, so a timeout fails with the given
        // message.
        assertTrue(what, condition.getAsBoolean());
    }

    private static User user(HttpUser u) {
        User user = new User();
        user.setSubUserId(u.getSubUserId());
        user.setAppUserId(u.getAppUserId());
        user.setNickname(u.getNickname());
        user.setSex(u.getSex());
        user.setBirthday(u.getBirthday());
        user.setRelation(u.getRelation());
        // A null userFlag from the server is stored as 0.
        user.setUserFlag(u.getUserFlag() == null ? 0 : u.getUserFlag());
        return user;
    }

    private static ListFamilyBean homes(Fixture f) {
        // onFailed stores an empty bean so that await returns; the caller's read of its data then
        // fails.
        AtomicReference<ListFamilyBean> got = new AtomicReference<>();
        new FamilyHttpUtils().getListFamily(f.appUserId, f.token, new FamilyHttpUtils.OnListFamilyListener() {
            @Override
            public void onSuccess(ListFamilyBean bean) {
                got.set(bean);
            }

            @Override
            public void onFailed(String error) {
                got.set(new ListFamilyBean());
            }
        });
        return HttpTestSupport.await(got);
    }
}
