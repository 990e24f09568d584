/*
 * Walks through adding a fingerprint key across four pages. The key list's menu opens the start
 * page, which moves on to the steps page by itself. There, three placeFinger calls on the lock
 * complete enrollment, and a naming page then picks the first relation. The lock must end up with
 * one user of key type 1, the server key must match it in type, user id and name, and both the
 * start and naming pages must close.
 */
package com.normevik.modulelock.activity.fingerprint;

import static com.normevik.modulelock.LockTestSupport.await;
import static com.normevik.modulelock.LockTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.normevik.modulebase.BaseApplication;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.normevik.httplib.device.lock.bean.HttpLockKeyBean;
import com.normevik.modulelock.LockTestSupport;
import com.normevik.modulelock.R;
import com.normevik.modulelock.activity.key.LockKeyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.ble.LockStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class, qualifiers = "w360dp-h1600dp")
public class AddLockKeyFingerprintActivityTest {

    /**
     * Fingerprints → add: the lock starts enrolling (step 1), three presses of the finger (step
     * 2), then a name from the relations (step 3) and the key is on the server.
     */
    @Test
    public void fingerprintIsEnrolledInThreeSteps() {
        LockTestSupport fx = LockTestSupport.bound("lock-finger@example.com");
        LockKeyActivity list = fx.keyPage(2);
        shadowOf(list).clickMenuItem(R.id.img_public_right);
        AddLockKeyFingerprintActivity start = LockTestSupport.next(list, AddLockKeyFingerprintActivity.class).get();

        // No click is needed here: the start page starts the steps page on its own.
        AddLockKeyFingerprintNextActivity steps = LockTestSupport.next(start, AddLockKeyFingerprintNextActivity.class).get();
        fx.lock.placeFinger();
        idle(100);
        // after a press the lock asks for another part of the finger
        assertEquals("请变换手指部位", ((TextView) steps.findViewById(R.id.tv_add_lock_key_title)).getText().toString());
        // Two more presses make three, which completes enrollment and moves on to the naming page.
        fx.lock.placeFinger();
        fx.lock.placeFinger();
        idle(100);

        AddLockKeyFingerprintOkActivity name = LockTestSupport.next(steps, AddLockKeyFingerprintOkActivity.class).get();
        ((RecyclerView) name.findViewById(R.id.rv_lock_relation_data)).getChildAt(0).performClick();
        // Because the first relation row was chosen, the key name must equal the first entry of
        // R.array.user_relation.
        name.findViewById(R.id.tv_add_lock_key_ok).performClick();
        await("on the server", () -> fx.serverKeys().size() == 1);
        idle(100);
        // The lock holds only this one user, so the first value in users is the enrolled finger.
        LockStandIn.User finger = fx.lock.users.values().iterator().next();
        assertEquals(1, finger.keyType);
        HttpLockKeyBean key = fx.serverKeys().get(0);
        assertEquals(1, key.getKeyType());
        assertEquals(finger.id, key.getUserId());
        assertEquals(name.getResources().getStringArray(R.array.user_relation)[0], key.getKeyName());
        // Both the naming page and the start page finish once the key is saved.
        assertTrue(name.isFinishing() && start.isFinishing());
    }
}
