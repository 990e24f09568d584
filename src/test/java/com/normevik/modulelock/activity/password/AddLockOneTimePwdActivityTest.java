/*
 * Tests the one-time password flow and its per-minute limit. open() reaches the add page through
 * the key list's menu and the first dialog entry. generate() taps generate, waits for the expected
 * server key count, draws frames until the digits have scrolled in, then copies the password and
 * reads it back from the clipboard. The main test checks the password against
 * LockDevice.getOnePassword, the server key's type and 30-minute window, and the share dialog. It
 * also checks that five passwords have distinct counter digits and that a sixth is refused with a
 * toast.
 */
package com.normevik.modulelock.activity.password;

import static com.normevik.modulelock.LockTestSupport.await;
import static com.normevik.modulelock.LockTestSupport.clickListItem;
import static com.normevik.modulelock.LockTestSupport.drawFrames;
import static com.normevik.modulelock.LockTestSupport.idle;
import static com.normevik.modulelock.LockTestSupport.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.normevik.modulebase.BaseApplication;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.httplib.device.lock.bean.HttpLockKeyBean;
import com.normevik.modulelock.LockTestSupport;
import com.normevik.modulelock.R;
import com.normevik.modulelock.activity.LockMainActivity;
import com.normevik.modulelock.activity.key.LockKeyActivity;
import com.normevik.modulelock.ble.LockDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class, qualifiers = "w360dp-h1600dp")
public class AddLockOneTimePwdActivityTest {

    /**
     * A one-time password is made offline from the key the lock holds, stored on the server as a
     * 30-minute key, copied and shared; five a minute, the sixth is refused.
     */
    @Test
    public void oneTimePasswordsAreMadeCopiedSharedAndLimited() {
        LockTestSupport fx = LockTestSupport.bound("lock-otp@example.com");
        LockMainActivity main = fx.openConnected().get();
        ((RecyclerView) main.findViewById(R.id.rv_lock_main)).getChildAt(1).performClick();
        LockKeyActivity list = LockTestSupport.next(main, LockKeyActivity.class).get();

        AddLockOneTimePwdActivity page = open(list);
        // This is the first password, so the server should hold exactly one key.
        String pwd = generate(page, fx, 1);
        // Each character of the six-digit password becomes its digit value; for example, '7' - '0'
        // = 7.
        byte[] digits = new byte[6];
        for (int i = 0; i < 6; i++) {
            digits[i] = (byte) (pwd.charAt(i) - '0');
        }
        // the lock, with its key and random bytes, works out the same password this minute
        assertArrayEquals(LockDevice.getOnePassword(fx.lock.decodeKey, fx.lock.random, digits[0]), digits);
        HttpLockKeyBean key = fx.serverKeys().get(0);
        assertEquals(255, key.getKeyType());
        // The validity window must be 30 minutes (1,800,000 ms), give or take one minute (60,000
        // ms).
        assertEquals(30 * 60_000L, key.getEndTime() - key.getStartTime(), 60_000L);

        page.findViewById(R.id.tv_lock_one_time_pwd_share).performClick();
        idle(100);
        // The share dialog is taken as the page's first fragment, so it must be the only one
        // showing.
        DialogFragment share = (DialogFragment) page.getSupportFragmentManager().getFragments().get(0);
        assertTrue(texts(share.requireView()).contains(pwd));

        Set<Character> counters = new HashSet<>();
        counters.add(pwd.charAt(0));
        // Passwords 2 to 5 each open a fresh page, and n is the number of server keys expected
        // after each one.
        for (int n = 2; n <= 5; n++) {
            counters.add(generate(open(list), fx, n).charAt(0));
        }
        // each password of the minute has its own counter digit
        assertEquals(5, counters.size());
        // A sixth attempt within the same minute is refused: the page finishes at once and shows
        // the limit toast, and the server still holds five keys.
        AddLockOneTimePwdActivity sixth = open(list);
        assertTrue(sixth.isFinishing());
        assertEquals("一次性密码一分钟内最多生成5个", ShadowToast.getTextOfLatestToast());
        assertEquals(5, fx.serverKeys().size());
    }

    /**
     * Taps the menu button, picks the first dialog entry and returns the add page that was
     * started.
     */
    private static AddLockOneTimePwdActivity open(LockKeyActivity list) {
        shadowOf(list).clickMenuItem(R.id.img_public_right);
        clickListItem(ShadowDialog.getLatestDialog(), 0);
        return LockTestSupport.next(list, AddLockOneTimePwdActivity.class).get();
    }

    /**
     * Taps "generate" and, once the digits have scrolled in, "copy": the password from the
     * clipboard.
     */
    private static String generate(AddLockOneTimePwdActivity page, LockTestSupport fx, int keys) {
        page.findViewById(R.id.tv_lock_one_time_pwd_ok).performClick();
        await("stored on the server", () -> fx.serverKeys().size() == keys);
        View copy = page.findViewById(R.id.tv_lock_one_time_pwd_copy);
        // Drawing 80 frames lets the scrolling digits settle, after which copy is visible and
        // generate is hidden.
        drawFrames(page, 80);
        assertEquals(View.VISIBLE, copy.getVisibility());
        assertFalse(page.findViewById(R.id.tv_lock_one_time_pwd_ok).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.tv_lock_one_time_pwd_copy).performClick();
        ClipboardManager clip = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        return clip.getPrimaryClip().getItemAt(0).getText().toString();
    }
}
