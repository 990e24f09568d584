/*
 * Checks the event-log page against a lock that holds one unlock entry and one alarm. The key is
 * added both on the lock and on the server, so the unlock can carry a name, and the main page
 * downloads the keys first. Opening the log page reads the lock's records, stores them in the
 * local database, uploads them and empties the lock's logs. After that, the two tabs show the
 * entries.
 */
package com.normevik.modulelock.activity.status;

import static com.normevik.modulelock.LockTestSupport.await;
import static com.normevik.modulelock.LockTestSupport.idle;
import static com.normevik.modulelock.LockTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.normevik.modulebase.BaseApplication;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulelock.LockTestSupport;
import com.normevik.modulelock.R;
import com.normevik.modulelock.activity.LockMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class, qualifiers = "w360dp-h1600dp")
public class LockLogActivityTest {

    /**
     * The lock's event log: an unlock by a named key and a wrong password are read from the
     * lock, stored, uploaded and deleted on the lock, and shown on the unlock and alarm tabs.
     */
    @Test
    public void lockLogIsReadStoredUploadedAndCleared() {
        LockTestSupport fx = LockTestSupport.bound("lock-log@example.com");
        // The same lock user id goes into the server key, which is how the unlock entry later
        // shows the name "Front door".
        int user = fx.lock.addUser(0, 123456).id;
        long keyId = fx.addServerKey(0, user, "Front door", 3);
        // The entries are dated before now: the unlock five minutes ago, the alarm two.
        fx.lock.measure(Map.of("keyType", 0.0, "userId", (double) user, "minutesAgo", 5.0));
        fx.lock.measure(Map.of("alarm", 0.0, "minutesAgo", 2.0));
        LockMainActivity main = fx.openConnected().get();
        // The log page is opened only after the key is in the local database.
        await("keys downloaded", () -> DBHelper.getLock().getLockKey(keyId) != null);

        ((RecyclerView) main.findViewById(R.id.rv_lock_main)).getChildAt(0).performClick();
        // Row 0, tapped just above, starts the log page; its controller is kept so the page can
        // still be read after the waits.
        ActivityController<LockLogActivity> c = LockTestSupport.next(main, LockLogActivity.class);
        // The query with -1 is expected to return both stored records, the unlock and the alarm.
        await("read and stored", () -> DBHelper.getLock().getLockRecordByDevice(fx.deviceId, -1).size() == 2);
        // The long idle covers the deletion on the lock and the upload, which follow the read.
        idle(4000);
        assertTrue(fx.lock.unlockLog.isEmpty());
        assertTrue(fx.lock.alarmLog.isEmpty());
        await("uploaded", () -> fx.serverRecords() >= 2);

        LockLogActivity log = c.get();
        // The asserts take the first fragment as the unlock tab and the second as the alarm tab,
        // in the order the manager lists them.
        List<Fragment> tabs = log.getSupportFragmentManager().getFragments();
        List<String> unlocks = texts(tabs.get(0).requireView());
        assertTrue(unlocks.contains("Front door"));
        assertTrue(unlocks.contains(log.getString(R.string.smart_door_lock_normal_password_unlock)));
        List<String> alarms = texts(tabs.get(1).requireView());
        // The alarm tab shows this literal text next to the invalid-password string resource.
        assertTrue(alarms.contains("密码错误"));
        assertTrue(alarms.contains(log.getString(R.string.smart_door_lock_invalid_password)));

        // Leaving through the home item must set RESULT_OK.
        shadowOf(log).clickMenuItem(android.R.id.home);
        assertEquals(Activity.RESULT_OK, shadowOf(log).getResultCode());
    }
}
