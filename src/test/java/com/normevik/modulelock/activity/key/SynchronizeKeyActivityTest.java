/*
 * Checks that uploading lock data makes the lock's own key list win. The lock holds one keypad
 * user that the server lacks, and the server holds a key for user 0x1005 that the lock lacks.
 * After the sync page's confirm button, the server must list only the keypad user. The local
 * database must likewise hold a single key for that user, with a positive key id and a default
 * name.
 */
package com.normevik.modulelock.activity.key;

import static com.normevik.modulelock.LockTestSupport.await;
import static com.normevik.modulelock.LockTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.normevik.modulebase.BaseApplication;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.greendaolib.bean.LockKey;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.device.lock.bean.HttpLockKeyBean;
import com.normevik.modulebase.dialog.SetListDialogFragment;
import com.normevik.modulelock.LockTestSupport;
import com.normevik.modulelock.R;
import com.normevik.modulelock.activity.LockMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class, qualifiers = "w360dp-h1600dp")
public class SynchronizeKeyActivityTest {

    /**
     * Settings → upload lock data: the keys the lock holds replace the app's list; a key the lock
     * no longer has goes, one set up on the lock's keypad comes in, on the phone and the server.
     */
    @Test
    public void keysOfTheLockAreSynchronized() {
        LockTestSupport fx = LockTestSupport.bound("lock-sync@example.com");
        int onKeypad = fx.lock.addUser(0, 111111).id;
        // The lock has no user 0x1005, so the sync must drop this server key.
        long gone = fx.addServerKey(2, 0x1005, "Old card", 3);
        LockMainActivity main = fx.openConnected().get();
        await("keys downloaded", () -> DBHelper.getLock().getLockKey(gone) != null);

        shadowOf(main).clickMenuItem(R.id.img_public_right);
        idle(100);
        // The last SetListDialogFragment found is kept; if none is showing, menu stays null and
        // the click below fails.
        SetListDialogFragment menu = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SetListDialogFragment) {
                menu = (SetListDialogFragment) f;
            }
        }
        ((RecyclerView) menu.requireView().findViewById(R.id.rv_dialog_list)).getChildAt(1).performClick();
        SynchronizeKeyActivity sync = LockTestSupport.next(main, SynchronizeKeyActivity.class).get();
        sync.findViewById(R.id.tv_device_ok).performClick();

        // Done only when the server holds exactly one key and it belongs to the keypad user,
        // meaning the old key is gone and the new one has been added.
        await("synchronized", () -> {
            List<HttpLockKeyBean> keys = fx.serverKeys();
            return keys.size() == 1 && keys.get(0).getUserId() == onKeypad;
        });
        // Locally, the single key must also have a key id greater than zero.
        await("stored", () -> DBHelper.getLock().getLockKeyList(fx.deviceId).size() == 1
                && DBHelper.getLock().getLockKeyList(fx.deviceId).get(0).getKeyId() > 0);
        LockKey key = DBHelper.getLock().getLockKeyList(fx.deviceId).get(0);
        assertEquals(onKeypad, (int) key.getUserId());
        // The imported key is named with the ordinary-password label followed by 1.
        assertEquals(sync.getString(R.string.smart_door_lock_password_ordinary) + 1, key.getKeyName());
    }
}
