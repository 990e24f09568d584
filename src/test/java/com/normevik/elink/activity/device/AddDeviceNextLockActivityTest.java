/*
 * Drives the lock-binding flow under Robolectric by building AddDeviceNextLockActivity with a
 * deviceType extra, running the main looper and then following the activities the app starts. The
 * first test goes through the bind screen, types the six-digit code shown by the app into the
 * lock, confirms, and compares the saved decode key with the key the lock received. It then
 * searches again for a second lock that the server already lists for the account and expects the
 * repeat screen. The second test checks that a new intent changes which MAC the search looks for.
 */
package com.normevik.elink.activity.device;

import android.app.Activity;
import android.content.Intent;

import com.normevik.elink.R;
import com.normevik.greendaolib.bean.LockDecodeInfo;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.app.bean.LoginBean;
import com.normevik.modulebase.widget.ScrollNumView;
import com.normevik.modulelock.activity.LockMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.ble.BleStandIn;
import standin.ble.LockStandIn;

import static com.normevik.elink.AppTestSupport.app;
import static com.normevik.elink.AppTestSupport.click;
import static com.normevik.elink.AppTestSupport.idleFor;
import static com.normevik.elink.AppTestSupport.open;
import static com.normevik.elink.AppTestSupport.signIn;
import static com.normevik.elink.AppTestSupport.start;
import static com.normevik.elink.AppTestSupport.started;
import static com.normevik.elink.AppTestSupport.waitFor;
import static com.normevik.elink.activity.device.DeviceTestSupport.bluetoothReady;
import static com.normevik.elink.activity.device.DeviceTestSupport.boundEarlier;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 19: binding a smart lock in pairing mode: the server says it is not bound yet, the app
 * connects, reads its unlocking methods, shows a code the person types on the lock, hands the lock
 * its one-time-password key, saves the lock (api/device/add) with that key
 * (api/lock/uploadDecodeInfo) and opens the lock's module. A lock the server knows as bound goes
 * to the "already bound" screen instead.
 */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceNextLockActivityTest {

    @Before
    public void setUp() {
        // Runs AppTestSupport's start() before each test, ahead of any sign-in or activity built
        // below.
        start();
    }

    private static Activity searchForALock() {
        // Only deviceType is set, so the search is not tied to one MAC; the second test adds
        // deviceMac to name one.
        Intent chosen = new Intent(app(), AddDeviceNextLockActivity.class).putExtra("deviceType", LockStandIn.TYPE);
        // setup() takes the activity through to resumed; the callers don't use the returned
        // instance, and instead idle the looper and check which activity was started next.
        return Robolectric.buildActivity(AddDeviceNextLockActivity.class, chosen).setup().get();
    }

    /** The six digits the code screen shows. */
    static String shownCode(Activity code) {
        // Builds the code from views rnv_bind_lock_1 to rnv_bind_lock_6 in that order, appending
        // each ScrollNumView's getNum(). The ids are resolved by name with getIdentifier; a name
        // that is not found gives 0, findViewById then returns null, and the call fails with a
        // NullPointerException.
        StringBuilder shown = new StringBuilder();
        for (int i = 1; i <= 6; i++) {
            shown.append(((ScrollNumView) code.findViewById(app().getResources().getIdentifier("rnv_bind_lock_" + i, "id", app().getPackageName()))).getNum());
        }
        return shown.toString();
    }

    @Test
    public void bindALockAndRefuseOneAlreadyBound() {
        LoginBean session = signIn("lock@example.com");
        bluetoothReady();
        LockStandIn lock = BleStandIn.putInRange(new LockStandIn("C0:DE:00:0B:36:01")).pairing(); // one no account bound

        searchForALock();
        // Two seconds of looper time for the search to find the pairing lock and start
        // BindDeviceActivity.
        idleFor(2000);
        Intent bind = started(BindDeviceActivity.class);
        assertEquals(lock.mac, bind.getStringExtra("deviceMac"));
        // Robolectric only records a started intent, so the test builds BindDeviceActivity from it
        // to carry the flow on.
        Robolectric.buildActivity(BindDeviceActivity.class, bind).setup();
        idleFor(3000);
        // The code is read from the open BindDeviceLockActivity and entered on the lock, as a
        // person would; the idle that follows lets the key exchange finish.
        lock.typeBindingCode(shownCode(open(BindDeviceLockActivity.class)));
        idleFor(1000);

        Activity ok = open(BindDeviceOkActivity.class);
        click(ok, R.id.tv_add_device_next);
        Intent module = started(LockMainActivity.class);
        long deviceId = module.getLongExtra("device_id", 0);
        assertTrue(lock.bound);
        // Waits for the decode info to be saved, because it can finish after LockMainActivity is
        // started; matching the device id ties the row to this binding.
        waitFor(() -> DBHelper.getLock().getLockDecodeInfo(lock.mac).getDeviceId() == deviceId);
        LockDecodeInfo saved = DBHelper.getLock().getLockDecodeInfo(lock.mac);
        StringBuilder key = new StringBuilder();
        // Formats the key as comma-separated unsigned values; b & 0xff turns -1 into 255, so the
        // bytes {1, -1} become "1,255", the form compared with the stored string.
        for (byte b : lock.decodeKey) key.append(key.length() == 0 ? "" : ",").append(b & 0xff);
        assertEquals(key.toString(), saved.getDecodeKey());

        LockStandIn other = BleStandIn.putInRange(new LockStandIn("C0:DE:00:0B:00:02")).pairing();
        // Registers the second lock on the server for the same session under a name, so the bind
        // check reports it as bound.
        boundEarlier(session, LockStandIn.TYPE, other.mac, "Back door");
        searchForALock();
        idleFor(3000);
        DeviceTestSupport.startedInTime(BindDeviceLockRepeatActivity.class); // shown 2 s after the server's answer
    }

    @Test
    public void aReusedSearchLooksForTheLockOfTheNewIntent() {
        signIn("lock-again@example.com");
        bluetoothReady();
        LockStandIn lock = BleStandIn.putInRange(new LockStandIn("C0:DE:00:0B:36:03")).pairing();

        // The first intent names another MAC; newIntent then gives the same instance the lock's
        // MAC, and the assertion shows that the search follows the newer value.
        Intent chosen = new Intent(app(), AddDeviceNextLockActivity.class).putExtra("deviceType", LockStandIn.TYPE)
                .putExtra("deviceMac", "C0:DE:00:0B:36:04");
        Robolectric.buildActivity(AddDeviceNextLockActivity.class, chosen).setup()
                .newIntent(new Intent(chosen).putExtra("deviceMac", lock.mac));
        idleFor(2000);
        assertEquals(lock.mac, started(BindDeviceActivity.class).getStringExtra("deviceMac"));
    }
}
