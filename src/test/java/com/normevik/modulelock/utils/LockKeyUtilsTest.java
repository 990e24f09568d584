/*
 * Tests LockKeyUtils.getCheckKey, which compares the keys read from a lock (LockKeyBean) with the
 * keys the app holds (LockKey). It returns the LockKey entries to add and fills the list it is
 * given with the entries to delete. The tests also check how getKeyUserType and getKeyUserId split
 * a user id. bean and key build minimal entries with only user id, key type and validity, so the
 * matching shown depends on those fields and, for custom periods, on the times.
 */
package com.normevik.modulelock.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.normevik.greendaolib.bean.LockKey;
import com.normevik.modulebase.BaseApplication;
import com.normevik.modulelock.R;
import com.normevik.modulelock.ble.LockKeyBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * How the keys read from the lock are matched with the keys the app holds (sync), and how a
 * lock user id splits into its user type and number.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class LockKeyUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void lockKeysDecideWhatIsAddedAndWhatIsDeleted() {
        // the app holds nothing: every lock key but the one-time type (0xff) is added
        List<LockKey> deleted = new ArrayList<>();
        // Key type 0xff is not added, so only the ordinary password comes back, named by the
        // ordinary-password string followed by 1, the number in 0x1001.
        List<LockKey> added = LockKeyUtils.getCheckKey(context, 9, Arrays.asList(bean(0x1001, 0, 3), bean(0x1002, 0xff, 3)),
                new ArrayList<>(), deleted);
        assertEquals(1, added.size());
        assertEquals(context.getString(R.string.smart_door_lock_password_ordinary) + 1, added.get(0).getKeyName());
        // The device id passed in, 9, is set on every added key.
        assertEquals(9L, (long) added.get(0).getDeviceId());
        assertTrue(deleted.isEmpty());

        // the lock has nothing: everything the app holds goes
        added = LockKeyUtils.getCheckKey(context, 9, new ArrayList<>(), new ArrayList<>(Arrays.asList(key(0x1001, 0, 3))), deleted);
        assertTrue(added.isEmpty());
        assertEquals(1, deleted.size());

        // same user, same type and validity: kept; validity changed: replaced; unknown: added;
        // held by the app only: deleted
        List<LockKey> held = new ArrayList<>(Arrays.asList(key(0x1001, 0, 3), key(0x1002, 1, 3), key(0x1003, 2, 3)));
        added = LockKeyUtils.getCheckKey(context, 9,
                Arrays.asList(bean(0x1001, 0, 3), bean(0x1002, 1, 1), bean(0x0004, 0, 3)), held, deleted);
        // 0x1002 is on both sides, but its validity changed from 3 to 1, so it is both returned
        // and deleted; 0x0004 is new, and 0x1003 is held only by the app.
        assertEquals(Arrays.asList(0x1002, 0x0004), userIds(added));
        assertEquals(Arrays.asList(0x1002, 0x1003), userIds(deleted));
        // user type 0 is the administrator, whatever the key type
        assertEquals(context.getString(R.string.lock_administrator_pwd) + 4, added.get(1).getKeyName());
        assertEquals(0, LockKeyUtils.getKeyUserType(0x0004));
        // 0x2005 gives the number 5, taken from the low bits, while the upper part carries the
        // user type.
        assertEquals(5, LockKeyUtils.getKeyUserId(0x2005));
    }

    @Test
    public void aChangedPeriodReplacesTheKey() {
        // a custom-period password whose end moved on the lock is replaced; a permanent card,
        // whose times the lock reports as whatever it holds, is kept
        LockKey password = key(0x1001, 0, 4);
        // The lock reports the same start, but its end is 1 700 172 840 000 − 1 700 086 440 000 =
        // 86 400 000 ms, one day, later than the stored end.
        password.setStartTime(1_700_000_040_000L);
        password.setEndTime(1_700_086_440_000L);
        LockKey card = key(0x1002, 2, 3);
        card.setStartTime(0L);
        card.setEndTime(0L);
        LockKeyBean moved = bean(0x1001, 0, 4);
        moved.setStartTime(1_700_000_040_000L);
        moved.setStopTime(1_700_172_840_000L);
        LockKeyBean sameCard = bean(0x1002, 2, 3);
        // The card's times on the lock differ wholly from its stored zeros, yet it is kept, so
        // times are not compared for validity 3 here.
        sameCard.setStartTime(6_500_000_000_000L);
        sameCard.setStopTime(6_500_000_000_000L);
        List<LockKey> deleted = new ArrayList<>();
        List<LockKey> added = LockKeyUtils.getCheckKey(context, 9, Arrays.asList(moved, sameCard),
                new ArrayList<>(Arrays.asList(password, card)), deleted);
        assertEquals(Arrays.asList(0x1001), userIds(added));
        // The replacement key takes the new end time from the lock.
        assertEquals(1_700_172_840_000L, (long) added.get(0).getEndTime());
        assertEquals(Arrays.asList(0x1001), userIds(deleted));
    }

    /**
     * Validity is set with setValidTimeType here and with setExpireType in key; getCheckKey
     * compares these two fields.
     */
    private static LockKeyBean bean(int userId, int keyType, int validity) {
        LockKeyBean b = new LockKeyBean();
        b.setUserId(userId);
        b.setKeyType(keyType);
        b.setValidTimeType(validity);
        return b;
    }

    private static LockKey key(int userId, int keyType, int validity) {
        LockKey k = new LockKey();
        k.setUserId(userId);
        k.setKeyType(keyType);
        k.setExpireType(validity);
        return k;
    }

    /**
     * List order is kept, so the assertions also fix the order in which getCheckKey returns its
     * entries.
     */
    private static List<Integer> userIds(List<LockKey> keys) {
        List<Integer> ids = new ArrayList<>();
        for (LockKey k : keys) {
            ids.add(k.getUserId());
        }
        return ids;
    }
}
