/*
 * Tests how a lock shared by another account behaves for the account it was shared with.
 * shareWithNewAccount gives the share a start and an end, and the page is then opened in two ways.
 * One test opens it inside the window and checks the reduced page, the shown window and the
 * removal. The other opens it through the module intent with a window that lies wholly in the
 * past.
 */
package com.normevik.modulelock.activity.share;

import static com.normevik.modulelock.LockTestSupport.await;
import static com.normevik.modulelock.LockTestSupport.idle;
import static com.normevik.modulelock.LockTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.BaseApplication;
import com.normevik.modulebase.dialog.HintDataDialogFragment;
import com.normevik.modulebase.utils.TimeUtils;
import com.normevik.modulelock.LockTestSupport;
import com.normevik.modulelock.R;
import com.normevik.modulelock.activity.LockMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import androidx.fragment.app.Fragment;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class, qualifiers = "w360dp-h1600dp")
public class LockDeviceShareActivityTest {
    /**
     * One hour in milliseconds, used to place the share windows around the current time.
     */
    private static final long HOUR = 3600_000L;

    /**
     * A lock shared with me: its page offers only the events, its settings show the window the
     * owner gave, and I can remove the share.
     */
    @Test
    public void sharedLockShowsItsWindowAndCanBeRemoved() {
        LockTestSupport fx = LockTestSupport.bound("lock-lender@example.com");
        // The window runs from one hour ago to one day ahead, so the current time falls inside it.
        long start = System.currentTimeMillis() - HOUR;
        long end = System.currentTimeMillis() + 24 * HOUR;
        fx.shareWithNewAccount("lock-borrower@example.com", start, end);
        fx.routes();
        LockMainActivity main = fx.openConnected().get();
        // An adapter count of 1 shows the shared lock's page offers a single row.
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.rv_lock_main)).getAdapter().getItemCount());

        shadowOf(main).clickMenuItem(R.id.img_public_right);
        LockDeviceShareActivity settings = LockTestSupport.next(main, LockDeviceShareActivity.class).get();
        // The expiry text is the start and the end, each formatted by TimeUtils.getTimeMinuteAll,
        // joined by a newline with the start first.
        assertEquals(TimeUtils.getTimeMinuteAll(start) + "\n" + TimeUtils.getTimeMinuteAll(end),
                ((TextView) settings.findViewById(R.id.tv_device_expiration_date)).getText().toString());

        settings.findViewById(R.id.tv_device_ok).performClick();
        // The removal is confirmed with the tv_hint_data_cancel button of the latest dialog; the
        // device then leaves the local database and the list of shares.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_hint_data_cancel).performClick();
        await("removed", () -> DBHelper.getInstance().findDevice(fx.deviceId) == null);
        assertTrue(fx.sharedWithMe().isEmpty());
    }

    /**
     * Outside its window a shared lock is refused: the page says so and closes.
     */
    @Test
    public void expiredShareIsRefused() {
        LockTestSupport fx = LockTestSupport.bound("lock-lender2@example.com");
        long now = System.currentTimeMillis();
        // The window was 48 − 24 = 24 hours long and ended 24 hours ago, so the current time lies
        // after its end.
        fx.shareWithNewAccount("lock-borrower2@example.com", now - 48 * HOUR, now - 24 * HOUR);
        // This page is started straight from the module intent, without openConnected.
        ActivityController<LockMainActivity> c = LockTestSupport.start(LockMainActivity.class, fx.moduleIntent());
        LockMainActivity main = c.get();
        // A one-slot array lets the lambda given to await store the dialog it finds, since a
        // captured local variable cannot be reassigned.
        HintDataDialogFragment[] shown = new HintDataDialogFragment[1];
        await("refused", () -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof HintDataDialogFragment) {
                    shown[0] = (HintDataDialogFragment) f;
                }
            }
            // The loop keeps the last matching fragment, and await calls it again until one has
            // appeared.
            return shown[0] != null;
        });
        assertTrue(texts(shown[0].requireView()).contains(main.getString(R.string.lock_share_expired)));
        // Dismissing the refusal dialog is what finishes the page.
        shown[0].requireView().findViewById(R.id.tv_hint_data_cancel).performClick();
        idle(100);
        assertTrue(main.isFinishing());
    }
}
