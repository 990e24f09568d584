/*
 * Shares a lock with another account, driven from the owner's side. The flow goes through the
 * shared-users list, the dialog that asks for the other account, and the share page with its kind,
 * start and stop pickers. Results are checked in the server's share list and in the notice shown
 * on the page. The dialog helper finds the showing dialog fragment of a given kind. shares asks
 * the server directly with the owner's id, token and device id, so the checks on the share do not
 * depend on what the pages display.
 */
package com.normevik.modulelock.activity.share;

import static com.normevik.modulelock.LockTestSupport.await;
import static com.normevik.modulelock.LockTestSupport.idle;
import static com.normevik.modulelock.LockTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.normevik.modulebase.BaseApplication;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.httplib.HttpTestSupport;
import com.normevik.httplib.app.bean.LoginBean;
import com.normevik.httplib.device.DeviceHttpUtils;
import com.normevik.httplib.device.bean.ShareHostDeviceInfoListBean;
import com.normevik.modulebase.dialog.MoveDataDialogFragment;
import com.normevik.modulebase.dialog.ShowListDialogFragment;
import com.normevik.modulebase.utils.TimeUtils;
import com.normevik.modulebase.widget.wheel.WheelView;
import com.normevik.modulelock.LockTestSupport;
import com.normevik.modulelock.R;
import com.normevik.modulelock.activity.LockMainActivity;
import com.normevik.modulelock.dailog.ShowDateTimeSelectDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class, qualifiers = "w360dp-h1600dp")
public class LockKeyShareActivityTest {

    /**
     * Shared users → add: another account found by its e-mail, a window from now to the same
     * time next year, the share on the server and the notice to send shown; the list then shows
     * the account.
     */
    @Test
    public void lockIsSharedForAWindow() {
        LockTestSupport fx = LockTestSupport.bound("lock-owner@example.com");
        // The second account must exist on the server before its e-mail can be looked up through
        // the dialog.
        LoginBean friend = HttpTestSupport.newAccount("lock-friend@example.com");
        // Row 5 of this main page, tapped next, opens the shared-users list.
        LockMainActivity main = fx.openConnected().get();
        ((RecyclerView) main.findViewById(R.id.rv_lock_main)).getChildAt(5).performClick();
        ActivityController<LockKeyShareListActivity> lc = LockTestSupport.next(main, LockKeyShareListActivity.class);
        LockKeyShareListActivity list = lc.get();
        // The list gets time to load before its menu is used.
        idle(500);

        shadowOf(list).clickMenuItem(R.id.img_public_right);
        idle(100);
        DialogFragment ask = dialog(list, MoveDataDialogFragment.class);
        ((EditText) ask.requireView().findViewById(R.id.et_move_data_context)).setText("lock-friend@example.com");
        ask.requireView().findViewById(R.id.tv_move_data_ok).performClick();
        // The share page is started only after the lookup of the e-mail has answered, so the test
        // waits for a started activity first.
        await("account found", () -> shadowOf(list).peekNextStartedActivity() != null);
        LockKeyShareActivity share = LockTestSupport.next(list, LockKeyShareActivity.class).get();

        share.findViewById(R.id.tv_lock_key_share_time).performClick();
        idle(100);
        RecyclerView kinds = dialog(share, ShowListDialogFragment.class).requireView().findViewById(R.id.rv_show_list);
        // Entry 1 of the kind list is the one whose window is then set with the start and stop
        // pickers below.
        kinds.getChildAt(1).performClick();
        share.findViewById(R.id.tv_lock_key_start_time).performClick();
        idle(100);
        // The start picker is confirmed untouched, and the asserts expect its value to lie within
        // two minutes of now.
        dialog(share, ShowDateTimeSelectDialogFragment.class).requireView().findViewById(R.id.img_time_date_query).performClick();
        share.findViewById(R.id.tv_lock_key_stop_time).performClick();
        idle(100);
        // One step on the wv_change_one wheel of the stop picker is followed by an assert that end
        // minus start is 365 days, plus or minus one.
        DialogFragment stop = dialog(share, ShowDateTimeSelectDialogFragment.class);
        ((WheelView) stop.requireView().findViewById(R.id.wv_change_one)).setCurrentItem(1);
        stop.requireView().findViewById(R.id.img_time_date_query).performClick();
        idle(100);
        share.findViewById(R.id.tv_add_lock_key_ok).performClick();
        // The share is read back from the server, not from the page.
        await("shared", () -> shares(fx).size() == 1);
        ShareHostDeviceInfoListBean.DataEntity entry = shares(fx).get(0);
        assertEquals(friend.getData().getAppUserId(), entry.getAppUserId());
        // The server returns both times as strings of epoch milliseconds.
        long start = Long.parseLong(entry.getTimeStart());
        long end = Long.parseLong(entry.getTimeEnd());
        // The start may differ from now by up to 120 000 ms, which allows for the time the flow
        // took.
        assertEquals(System.currentTimeMillis(), start, 120_000);
        // Integer division of the gap by 86 400 000 ms gives whole days; the tolerance of 1 also
        // accepts a 366-day year.
        assertEquals(365, (end - start) / (24 * 3600_000L), 1);
        // the notice to send: who shares with whom, and the window
        idle(500);
        List<String> notice = texts(share.findViewById(R.id.fragment_share_notification));
        // The notice must contain the end formatted as the app formats it; the whole text list is
        // the failure message, so a mismatch shows what was on the page.
        assertTrue(notice.toString(), notice.stream().anyMatch(t -> t.contains(TimeUtils.getTimeMinuteAll(end))));

        // back on the list
        share.finish();
        // The share page is finished, and pausing then resuming the list controller acts like a
        // return to the list, which must then show the account.
        lc.pause().resume();
        await("listed", () -> texts(list.getWindow().getDecorView()).contains("lock-friend"));
    }

    /**
     * The dialog of that kind the page shows now.
     */
    private static DialogFragment dialog(FragmentActivity page, Class<? extends DialogFragment> kind) {
        // Only fragments whose dialog exists and is showing count, so dismissed dialogs of the
        // same kind still held by the manager are skipped. If several are showing, the last one in
        // the manager's order is returned; if none is showing, the result is null.
        DialogFragment shown = null;
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(f) && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                shown = (DialogFragment) f;
            }
        }
        return shown;
    }

    private static List<ShareHostDeviceInfoListBean.DataEntity> shares(LockTestSupport fx) {
        AtomicReference<ShareHostDeviceInfoListBean> got = new AtomicReference<>();
        // The owner's id is passed twice, in the first and the third position. Success and failure
        // both store the bean, so the wait ends either way.
        new DeviceHttpUtils().postGetLockShareInfoList(fx.appUserId, fx.token, fx.appUserId, fx.deviceId, new DeviceHttpUtils.OnShareDeviceInfoListListener() {
            @Override
            public void onSuccess(ShareHostDeviceInfoListBean bean) {
                got.set(bean);
            }

            @Override
            public void onFailed(ShareHostDeviceInfoListBean bean) {
                got.set(bean);
            }
        });
        // HttpTestSupport.await returns the stored bean once a listener has set it.
        return HttpTestSupport.await(got).getData();
    }
}
