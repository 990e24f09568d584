/*
 * Robolectric tests for adding passwords to a lock through the app's pages, checked against the
 * LockTestSupport fixture's lock and server. Each test opens the lock's passwords list, picks the
 * ordinary password entry from the add menu, fills the name and digits, and picks a validity
 * option from a list dialog. The resulting lock user and server key are then compared field by
 * field. The babysitter path runs the second page by hand: its intent is captured, the page
 * started, and its result fed back to the first page. A cancelled period picker and a screen
 * rotation with the time picker open are also covered.
 */
package com.normevik.modulelock.activity.password;

import static com.normevik.modulelock.LockTestSupport.await;
import static com.normevik.modulelock.LockTestSupport.clickListItem;
import static com.normevik.modulelock.LockTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import com.normevik.modulebase.BaseApplication;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.normevik.httplib.device.lock.bean.HttpLockKeyBean;
import com.normevik.modulelock.LockTestSupport;
import com.normevik.modulelock.R;
import com.normevik.modulelock.activity.LockMainActivity;
import com.normevik.modulelock.activity.key.LockKeyActivity;
import com.normevik.modulelock.ble.LockKeyBean;
import com.normevik.modulelock.config.LockConfig;
import com.normevik.modulelock.dailog.ShowTimeSelectDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.ble.LockStandIn;

/**
 * The tall screen keeps every row that the tests click by child index laid out, since getChildAt
 * only reaches rows that are on screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class, qualifiers = "w360dp-h1600dp")
public class AddLockPasswordActivityTest {

    /**
     * Passwords page → add → ordinary password: the one-day password goes into the lock and onto
     * the server; the same digits again are refused by the lock as too similar.
     */
    @Test
    public void timeLimitedPasswordIsAddedAndARepeatRefused() {
        LockTestSupport fx = LockTestSupport.bound("lock-pwd@example.com");
        LockKeyActivity list = passwords(fx);

        AddLockPasswordActivity add = addPassword(list);
        // Six digits that the lock stores as the integer 135790.
        fill(add, "Cleaner", "135790");
        add.findViewById(R.id.tv_lock_pwd_time).performClick();
        // Option 0 of the period list gives a one-day password: validity 1 on the lock, expire
        // type 1 on the server.
        clickListItem(ShadowDialog.getLatestDialog(), 0);
        add.findViewById(R.id.tv_lock_pwd_ok).performClick();
        await("added on the server", () -> fx.serverKeys().size() == 1);
        // The page is checked as finishing only after 2.5 s of idling, so it closes some time
        // after the server call returns.
        idle(2500);
        assertTrue(add.isFinishing());
        // The fixture's lock held no users before, so the first user in its map is the one just
        // added.
        LockStandIn.User user = fx.lock.users.values().iterator().next();
        assertEquals(135790, user.password);
        assertEquals(1, user.validity);
        HttpLockKeyBean key = fx.serverKeys().get(0);
        assertEquals("Cleaner", key.getKeyName());
        // The server key carries the user id the lock assigned, which links the two records.
        assertEquals(user.id, key.getUserId());
        assertEquals(1, key.getExpireType());
        // 24 × 3,600,000 ms is 86,400,000 ms, exactly one day from start to end.
        assertEquals(24 * 3600_000L, key.getEndTime() - key.getStartTime());

        AddLockPasswordActivity again = addPassword(list);
        fill(again, "Twin", "135790");
        again.findViewById(R.id.tv_lock_pwd_time).performClick();
        // A different period option is picked, so the refusal comes from the repeated digits and
        // not from the period.
        clickListItem(ShadowDialog.getLatestDialog(), 2);
        again.findViewById(R.id.tv_lock_pwd_ok).performClick();
        idle(500);
        assertEquals(again.getString(R.string.smart_door_lock_password_similar), ShadowToast.getTextOfLatestToast());
        // Nothing new on the lock or the server: the first password is still the only one.
        assertEquals(1, fx.lock.users.size());
        assertEquals(1, fx.serverKeys().size());
    }

    /**
     * A babysitter password repeating weekly on Monday and Wednesday.
     */
    @Test
    public void babysitterPasswordRepeatsWeekly() {
        LockTestSupport fx = LockTestSupport.bound("lock-nanny@example.com");
        AddLockPasswordActivity add = addPassword(passwords(fx));
        fill(add, "Nanny", "246801");
        add.findViewById(R.id.tv_lock_pwd_time).performClick();
        // Option 4 is the babysitter period, which opens a second page for a result instead of
        // closing the dialog.
        clickListItem(ShadowDialog.getLatestDialog(), 4);
        // Robolectric only records the started activity, so its intent is taken here and the page
        // is started by hand.
        Intent toNanny = shadowOf(add).getNextStartedActivityForResult().intent;
        AddLockBabysitterPasswordActivity nanny = LockTestSupport.start(AddLockBabysitterPasswordActivity.class, toNanny).get();
        nanny.findViewById(R.id.tv_lock_babysitter_repeat).performClick();
        // Option 1 of the repeat list is weekly; the server later reports it as repeat type 2.
        clickListItem(ShadowDialog.getLatestDialog(), 1);
        idle(100);
        RecyclerView days = nanny.findViewById(R.id.rv_babysitter_time);
        // Rows 0 and 2 of the day list are Monday and Wednesday, which the server gets as "1,3".
        days.getChildAt(0).performClick();
        days.getChildAt(2).performClick();
        idle(100);
        // Home on the babysitter page ends it with RESULT_OK and the chosen schedule in its result
        // intent.
        shadowOf(nanny).clickMenuItem(android.R.id.home);
        assertEquals(Activity.RESULT_OK, shadowOf(nanny).getResultCode());
        // The result is handed back to the add page by hand, as Robolectric does not deliver it
        // between activities itself.
        shadowOf(add).receiveResult(toNanny, Activity.RESULT_OK, shadowOf(nanny).getResultIntent());

        add.findViewById(R.id.tv_lock_pwd_ok).performClick();
        await("added on the server", () -> fx.serverKeys().size() == 1);
        LockStandIn.User user = fx.lock.users.values().iterator().next();
        assertEquals(5, user.validity);
        // the lock got the hours (start now, end 30 min on), weekly repeat, Monday and Wednesday
        assertEquals(2, user.times[4]);
        assertEquals(0b101, user.times[5]);
        HttpLockKeyBean key = fx.serverKeys().get(0);
        assertEquals(5, key.getExpireType());
        assertEquals(2, key.getRepeatType());
        // The server keeps the days as a comma-separated list in the app's numbering, where Monday
        // is 1.
        assertEquals("1,3", key.getRepeatDay());
    }

    /**
     * Choosing to set the period and cancelling the date picker leaves the password without a
     * period: it is not added until one is chosen.
     */
    @Test
    public void cancelledPeriodPickerAddsNothing() {
        LockTestSupport fx = LockTestSupport.bound("lock-pwd-cancel@example.com");
        AddLockPasswordActivity add = addPassword(passwords(fx));
        fill(add, "Gardener", "102938");
        add.findViewById(R.id.tv_lock_pwd_time).performClick();
        // Option 3 sets a custom period and opens a date picker, which is cancelled straight away.
        clickListItem(ShadowDialog.getLatestDialog(), 3);
        idle(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        idle(100);
        add.findViewById(R.id.tv_lock_pwd_ok).performClick();
        idle(500);
        // The add page refuses with a toast asking for a period, and neither the lock nor the
        // server gets a user.
        assertEquals(add.getString(R.string.smart_door_lock_choose_validity_period), ShadowToast.getTextOfLatestToast());
        assertTrue(fx.lock.users.isEmpty());
        assertTrue(fx.serverKeys().isEmpty());
    }

    /**
     * The phone is turned while the babysitter page's time picker is open: the page comes back
     * without the picker.
     */
    @Test
    public void babysitterPageComesBackWhenTurnedDuringTheTimePicker() {
        LockTestSupport fx = LockTestSupport.bound("lock-nanny-turn@example.com");
        // An empty LockKeyBean is enough to open the babysitter page on its own.
        Intent intent = new Intent(fx.app, AddLockBabysitterPasswordActivity.class).putExtra(LockConfig.LOCK_KEY_DATA, new LockKeyBean());
        ActivityController<AddLockBabysitterPasswordActivity> page = LockTestSupport.start(AddLockBabysitterPasswordActivity.class, intent);
        page.get().findViewById(R.id.tv_lock_babysitter_time).performClick();
        idle(100);
        // The time picker is a ShowTimeSelectDialog fragment, looked up by class in the page's
        // fragment manager.
        assertNotNull(LockTestSupport.dialog(page.get().getSupportFragmentManager(), ShowTimeSelectDialog.class));
        // recreate() puts the page through a configuration change such as turning the phone.
        page.recreate();
        idle(100);
        // After recreation no time picker fragment is present, and the page stays open instead of
        // finishing.
        assertNull(LockTestSupport.dialog(page.get().getSupportFragmentManager(), ShowTimeSelectDialog.class));
        assertFalse(page.get().isFinishing());
    }

    /**
     * Opens the lock page connected and clicks its second row, which starts the passwords list.
     */
    private static LockKeyActivity passwords(LockTestSupport fx) {
        LockMainActivity main = fx.openConnected().get();
        ((RecyclerView) main.findViewById(R.id.rv_lock_main)).getChildAt(1).performClick();
        return LockTestSupport.next(main, LockKeyActivity.class).get();
    }

    private static AddLockPasswordActivity addPassword(LockKeyActivity list) {
        // The toolbar's right icon opens a dialog of key kinds, and item 1 is the ordinary
        // password.
        shadowOf(list).clickMenuItem(R.id.img_public_right);
        clickListItem(ShadowDialog.getLatestDialog(), 1);
        return LockTestSupport.next(list, AddLockPasswordActivity.class).get();
    }

    private static void fill(Activity add, String name, String password) {
        ((EditText) add.findViewById(R.id.et_lock_pwd_name)).setText(name);
        ((EditText) add.findViewById(R.id.et_lock_pwd)).setText(password);
    }
}
