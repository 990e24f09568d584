package com.normevik.modulelock.activity.key;

import static com.normevik.modulelock.LockTestSupport.await;
import static com.normevik.modulelock.LockTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.BaseApplication;

import com.normevik.httplib.device.lock.bean.HttpLockKeyBean;
import com.normevik.modulelock.LockTestSupport;
import com.normevik.modulelock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.ble.LockStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class, qualifiers = "w360dp-h1600dp")
public class AddLockKeyIcActivityTest {

    /**
     * IC cards → add: the lock waits for a card, the card is held to it, the default name is
     * kept and the key is on the server.
     */
    @Test
    public void icCardIsEnrolled() {
        LockTestSupport fx = LockTestSupport.bound("lock-card@example.com");
        // The key list is opened on page 3, the one the IC card add flow starts from.
        LockKeyActivity list = fx.keyPage(3);
        shadowOf(list).clickMenuItem(R.id.img_public_right);
        AddLockKeyIcActivity start = LockTestSupport.next(list, AddLockKeyIcActivity.class).get();
        AddLockKeyIcNextActivity waiting = LockTestSupport.next(start, AddLockKeyIcNextActivity.class).get();
        fx.lock.holdCard();
        idle(100);

        AddLockKeyOkActivity name = LockTestSupport.next(waiting, AddLockKeyOkActivity.class).get();
        name.findViewById(R.id.tv_add_lock_key_ok).performClick();
        await("on the server", () -> fx.serverKeys().size() == 1);
        LockStandIn.User card = fx.lock.users.values().iterator().next();
        assertEquals(2, card.keyType);
        HttpLockKeyBean key = fx.serverKeys().get(0);
        assertEquals(2, key.getKeyType());
        assertEquals(card.id, key.getUserId());
        // The default name is a fixed prefix plus the low 12 bits of the card's user id; an id of
        // 0x1234, for example, gives 0x234 = 564.
        assertEquals("IC卡用户" + (card.id & 0x0fff), key.getKeyName());
    }

    /**
     * The card screen, already open for one lock, is brought back for another lock of the
     * account: the card held next is named for that other lock.
     */
    @Test
    public void reusedScreenAddsTheCardToTheLockOfTheNewIntent() {
        LockTestSupport fx = LockTestSupport.bound("lock-card-reused@example.com");
        Device other = new Device();
        // The second lock exists only in the local database, with an id one above the bound lock.
        other.setDeviceId(fx.deviceId + 1);
        other.setAppUserId(fx.appUserId);
        other.setDeviceName("Back door");
        other.setMac("C0:DE:00:0B:00:02");
        other.setType(LockStandIn.TYPE);
        DBHelper.getInstance().addDevice(other);
        LockKeyActivity list = fx.keyPage(3);
        shadowOf(list).clickMenuItem(R.id.img_public_right);
        ActivityController<AddLockKeyIcActivity> start = LockTestSupport.next(list, AddLockKeyIcActivity.class);
        // The intent the add screen started first is read off, so the next intent read is the one
        // that follows the card.
        shadowOf(start.get()).getNextStartedActivity();
        // The screen gets the other lock's id through onNewIntent while it stays open.
        start.newIntent(new Intent(fx.app, AddLockKeyIcActivity.class).putExtra("device_id", other.getDeviceId()));
        fx.lock.holdCard();
        idle(100);

        Intent name = shadowOf(start.get()).getNextStartedActivity();
        assertEquals(AddLockKeyOkActivity.class.getName(), name.getComponent().getClassName());
        // The naming screen is opened with the second lock's id, not the one the screen first
        // opened with.
        assertEquals(fx.deviceId + 1, name.getLongExtra("device_id", -1));
    }
}
