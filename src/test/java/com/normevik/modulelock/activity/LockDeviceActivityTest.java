/*
 * Drives the lock settings page from end to end under Robolectric. A bound fixture holds one lock
 * user and its server key, and the main page is opened connected. The main page's menu then leads
 * to the settings page, which must show the firmware version from the local device record. The
 * test renames the device both locally and on the server, then deletes it. Each change is awaited
 * until the database or server shows it, because the page does its work asynchronously.
 */
package com.normevik.modulelock.activity;

import static com.normevik.modulelock.LockTestSupport.await;
import static com.normevik.modulelock.LockTestSupport.idle;
import static com.normevik.modulelock.LockTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.BaseApplication;
import com.normevik.modulebase.dialog.SetListDialogFragment;
import com.normevik.modulelock.LockTestSupport;
import com.normevik.modulelock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class, qualifiers = "w360dp-h1600dp")
public class LockDeviceActivityTest {

    /**
     * Settings → general: the firmware version the lock reported, a new name, and deleting the
     * lock (its keys go with it).
     */
    @Test
    public void lockIsRenamedShowsItsVersionAndIsDeleted() {
        LockTestSupport fx = LockTestSupport.bound("lock-settings@example.com");
        // The lock gets a user with code 123456 and the server a matching key named Front door, so
        // there is one key to download after connecting and later to see removed.
        long keyId = fx.addServerKey(0, fx.lock.addUser(0, 123456).id, "Front door", 3);
        fx.routes();
        LockMainActivity main = fx.openConnected().get();
        // Keys arrive asynchronously after the connection, so the device record is read only once
        // they are stored.
        await("keys downloaded", () -> DBHelper.getLock().getLockKey(keyId) != null);
        String version = DBHelper.getInstance().findDevice(fx.deviceId).getVersion();
        assertFalse(version == null || version.isEmpty());

        // The menu button shows a SetListDialogFragment whose first row leads to the settings
        // page.
        shadowOf(main).clickMenuItem(R.id.img_public_right);
        idle(100);
        // The loop clicks that row in every matching fragment; if none is showing, nothing is
        // clicked and next() below fails instead.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SetListDialogFragment) {
                ((RecyclerView) f.requireView().findViewById(R.id.rv_dialog_list)).getChildAt(0).performClick();
            }
        }
        LockDeviceActivity settings = LockTestSupport.next(main, LockDeviceActivity.class).get();
        assertTrue(texts(settings.findViewById(R.id.ll_device_version)).contains(version));

        settings.findViewById(R.id.tv_device_title).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et_move_data_context)).setText("Back door");
        rename.findViewById(R.id.tv_move_data_ok).performClick();
        await("renamed", () -> "Back door".equals(DBHelper.getInstance().findDevice(fx.deviceId).getDeviceName()));
        assertEquals("Back door", fx.serverDeviceName());

        // Clicking tv_hint_data_cancel in the confirmation dialog is what carries out the delete,
        // as the checks that follow require.
        settings.findViewById(R.id.tv_device_ok).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_hint_data_cancel).performClick();
        await("deleted", () -> DBHelper.getInstance().findDevice(fx.deviceId) == null);
        assertNull(fx.serverDeviceName());
        // Deleting the device also empties its key list in the local database, not only the device
        // record and the server name.
        assertTrue(DBHelper.getLock().getLockKeyList(fx.deviceId).isEmpty());
    }
}
