/*
 * Pairs a remote control as a lock key. A remote is placed in BLE range, the pairing page finds it
 * and starts the naming page by itself, and confirming the name saves the key. Afterwards the
 * lock's user, the remote and the server key must all agree. The user is of type 3 and holds the
 * remote's serial number, and the remote knows the lock's MAC and the user id.
 */
package com.normevik.modulelock.activity.key;

import static com.normevik.modulelock.LockTestSupport.await;
import static com.normevik.modulelock.LockTestSupport.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.normevik.modulebase.BaseApplication;

import com.normevik.httplib.device.lock.bean.HttpLockKeyBean;
import com.normevik.modulelock.LockTestSupport;
import com.normevik.modulelock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.ble.BleStandIn;
import standin.ble.LockRemoteControlStandIn;
import standin.ble.LockStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class, qualifiers = "w360dp-h1600dp")
public class AddLockKeyRemoteControlActivityTest {

    /**
     * Remotes → add: the remote in range is found and told its lock, the lock takes a remote user
     * and the remote's serial number, and the key (with the serial) is on the server.
     */
    @Test
    public void remoteControlIsPaired() {
        LockTestSupport fx = LockTestSupport.bound("lock-remote@example.com");
        LockKeyActivity list = fx.keyPage(4);
        // The remote is put in range before the pairing page opens, so it is there to be found as
        // soon as the page searches.
        LockRemoteControlStandIn remote = (LockRemoteControlStandIn) BleStandIn.putInRange(LockRemoteControlStandIn.TYPE);
        shadowOf(list).clickMenuItem(R.id.img_public_right);
        AddLockKeyRemoteControlActivity pairing = LockTestSupport.next(list, AddLockKeyRemoteControlActivity.class).get();
        // Pairing is done once the page has queued the next activity; peekNextStartedActivity
        // leaves it queued, so next() below can still take it.
        await("paired", () -> shadowOf(pairing).peekNextStartedActivity() != null);

        AddLockKeyOkActivity name = LockTestSupport.next(pairing, AddLockKeyOkActivity.class).get();
        name.findViewById(R.id.tv_add_lock_key_ok).performClick();
        await("on the server", () -> fx.serverKeys().size() == 1);
        idle(100);
        LockStandIn.User user = fx.lock.users.values().iterator().next();
        assertEquals(3, user.keyType);
        assertArrayEquals(remote.sn, user.sn);
        assertEquals(fx.lock.mac, remote.lockMac);
        assertEquals(user.id, remote.userId);
        HttpLockKeyBean key = fx.serverKeys().get(0);
        assertEquals(3, key.getKeyType());
        // The serial reaches the server in the key's attach field as comma-separated decimals.
        assertEquals("82,67,0,16,0,1", key.getAttach());
    }
}
