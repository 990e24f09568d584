/*
 * Robolectric tests that drive the lock's key pages end to end against the LockTestSupport
 * fixture, which holds a bound account, a lock and a server. The first two tests put a user on the
 * fixture's lock and a matching key on its server, open the lock's main page connected, and wait
 * until the key is downloaded into the local DBHelper store. They then click through the key list
 * and info pages and check that the lock, the server and the local store agree after a rename or
 * delete. The third test starts the info page straight from intents and reuses it through
 * newIntent.
 */
package com.normevik.modulelock.activity.key;

import static com.normevik.modulelock.LockTestSupport.await;
import static com.normevik.modulelock.LockTestSupport.idle;
import static com.normevik.modulelock.LockTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.normevik.modulebase.BaseApplication;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.normevik.greendaolib.bean.LockKey;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulelock.LockTestSupport;
import com.normevik.modulelock.R;
import com.normevik.modulelock.activity.LockMainActivity;
import com.normevik.modulelock.config.LockConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * getChildAt only reaches rows that are laid out on screen, so this tall screen keeps every row
 * the tests click by index within view, up to the fifth row of the lock page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class, qualifiers = "w360dp-h1600dp")
public class LockKeyActivityTest {

    /**
     * The password the lock holds (its key on the server) is listed under passwords, shown,
     * renamed, and deleted from the lock and the server.
     */
    @Test
    public void keysAreListedRenamedAndDeleted() {
        LockTestSupport fx = LockTestSupport.bound("lock-keys@example.com");
        // A type 0 user with the digits 123456; its id is what ties the server key below to this
        // user on the lock.
        int userId = fx.lock.addUser(0, 123456).id;
        // The server key names the same type and user id, so the app can match it to the lock's
        // user when it downloads keys.
        long keyId = fx.addServerKey(0, userId, "Front door", 3);
        LockMainActivity main = fx.openConnected().get();
        // Polls until the key with the server's id is in the local store; the list page reads that
        // store, so opening it earlier could show no rows.
        await("keys downloaded", () -> DBHelper.getLock().getLockKey(keyId) != null);

        // the second row of the lock page: passwords
        RecyclerView rows = main.findViewById(R.id.rv_lock_main);
        // Index 1 is the second row, the passwords entry.
        rows.getChildAt(1).performClick();
        LockKeyActivity list = LockTestSupport.next(main, LockKeyActivity.class).get();
        RecyclerView keys = list.findViewById(R.id.rv_lock_device);
        // The one user on the lock yields exactly one row.
        assertEquals(1, keys.getAdapter().getItemCount());
        assertTrue(texts(keys).contains("Front door"));
        assertTrue(texts(keys).contains(list.getString(R.string.smart_door_lock_password_permanent)));

        // next() builds the activity that this click started, because Robolectric records a
        // started activity but does not launch it.
        keys.getChildAt(0).performClick();
        ActivityController<LockKeyInfoActivity> c = LockTestSupport.next(list, LockKeyInfoActivity.class);
        LockKeyInfoActivity info = c.get();
        assertTrue(texts(info.findViewById(R.id.tv_lock_key_info_name)).contains("Front door"));

        // Clicking the name opens the rename dialog; the new text goes into its edit field before
        // OK.
        info.findViewById(R.id.tv_lock_key_info_name).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et_move_data_context)).setText("Back door");
        rename.findViewById(R.id.tv_move_data_ok).performClick();
        // The wait is on the server first; the local store is checked right after, so the rename
        // must reach both.
        await("renamed", () -> "Back door".equals(fx.serverKeys().get(0).getKeyName()));
        assertEquals("Back door", DBHelper.getLock().getLockKey(keyId).getKeyName());

        // Delete asks for confirmation in a hint dialog, and only its OK button goes ahead.
        info.findViewById(R.id.tv_lock_key_info_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_hint_data_ok).performClick();
        await("deleted", () -> fx.serverKeys().isEmpty());
        // The user is gone from the lock too, not only from the server and the local store.
        assertFalse(fx.lock.users.containsKey(userId));
        assertNull(DBHelper.getLock().getLockKey(keyId));
        // After a delete the info page closes itself.
        assertTrue(info.isFinishing());
        idle(100);
    }

    /**
     * A remote the lock holds with no serial stored for it (its key on the server has no attach)
     * is deleted from the lock and the server.
     */
    @Test
    public void remoteWithoutSerialIsDeleted() {
        LockTestSupport fx = LockTestSupport.bound("lock-remote-nosn@example.com");
        // A type 3 user is made with 0 as its password, and the server key for it carries no
        // serial.
        int userId = fx.lock.addUser(3, 0).id;
        long keyId = fx.addServerKey(3, userId, "Garage", 3);
        LockMainActivity main = fx.openConnected().get();
        await("keys downloaded", () -> DBHelper.getLock().getLockKey(keyId) != null);
        ((RecyclerView) main.findViewById(R.id.rv_lock_main)).getChildAt(4).performClick();
        LockKeyActivity list = LockTestSupport.next(main, LockKeyActivity.class).get();
        ((RecyclerView) list.findViewById(R.id.rv_lock_device)).getChildAt(0).performClick();
        LockKeyInfoActivity info = LockTestSupport.next(list, LockKeyInfoActivity.class).get();

        info.findViewById(R.id.tv_lock_key_info_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_hint_data_ok).performClick();
        await("deleted", () -> fx.serverKeys().isEmpty());
        assertFalse(fx.lock.users.containsKey(userId));
        assertNull(DBHelper.getLock().getLockKey(keyId));
        idle(100);
    }

    /**
     * The key page, already open for one password, is brought back for another that the lock
     * holds with no server id (key id -1): it shows that other password.
     */
    @Test
    public void reusedPageShowsTheKeyOfTheNewIntent() {
        LockTestSupport fx = LockTestSupport.bound("lock-key-reused@example.com");
        // Two keys exist only in the local store: user 0x1001 with server id 7, and user 0x1002
        // with server id -1.
        DBHelper.getLock().addLockKey(fx.deviceId, new LockKey(null, 7L, fx.deviceId, 0x1001, "Front door", 0, 3, 0L, 0L, 0, "", ""));
        DBHelper.getLock().addLockKey(fx.deviceId, new LockKey(null, -1L, fx.deviceId, 0x1002, "Side door", 0, 3, 0L, 0L, 0, "", ""));
        // The info page finds its key from the device id, key type, user id and key id extras.
        Intent first = new Intent(fx.app, LockKeyInfoActivity.class).putExtra("device_id", fx.deviceId)
                .putExtra(LockConfig.LOCK_KEY_TYPE, 0).putExtra(LockConfig.LOCK_KEY_USER_ID, 0x1001).putExtra(LockConfig.LOCK_KEY_ID, 7L);
        ActivityController<LockKeyInfoActivity> c = LockTestSupport.start(LockKeyInfoActivity.class, first);
        // The same activity receives a second intent; with key id -1 only the user id 0x1002 tells
        // the second password apart, and the page must show the key of this new intent rather than
        // the one it started with.
        c.newIntent(new Intent(first).putExtra(LockConfig.LOCK_KEY_USER_ID, 0x1002).putExtra(LockConfig.LOCK_KEY_ID, -1L));

        assertTrue(texts(c.get().findViewById(R.id.tv_lock_key_info_name)).contains("Side door"));
        idle(100);
    }
}
