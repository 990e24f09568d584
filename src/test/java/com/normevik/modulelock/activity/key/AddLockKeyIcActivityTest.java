/*
 * Adds an IC card key from the key list. The start page moves on to a waiting page, holdCard on
 * the lock completes enrollment, and the naming page is confirmed with its default name. The
 * lock's new user must be of key type 2, and the server key must carry that type, that user id and
 * the default name.
 */
package com.normevik.modulelock.activity.key;

import static com.normevik.modulelock.LockTestSupport.await;
import static com.normevik.modulelock.LockTestSupport.idle;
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
        LockKeyActivity list = fx.keyPage(3);
        shadowOf(list).clickMenuItem(R.id.img_public_right);
        AddLockKeyIcActivity start = LockTestSupport.next(list, AddLockKeyIcActivity.class).get();
        AddLockKeyIcNextActivity waiting = LockTestSupport.next(start, AddLockKeyIcNextActivity.class).get();
        // Holding the card makes the lock report a new card user, after which the waiting page
        // moves on to the naming page.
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
        // The default name is the prefix plus the low 12 bits of the user id. For example, an id
        // of 0x2005 gives 0x2005 & 0x0fff = 5, so the name is IC卡用户5.
        assertEquals("IC卡用户" + (card.id & 0x0fff), key.getKeyName());
    }
}
