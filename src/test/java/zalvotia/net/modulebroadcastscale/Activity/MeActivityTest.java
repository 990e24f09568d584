/*
 * Robolectric tests walk the broadcast body-fat scale's pages that open from the main screen's
 * personal tab, each on a freshly bound account from BroadcastTestSupport. Every page opened here
 * is a MeActivity; the row clicked decides its content. The pages covered are the profile, scale
 * settings, reminders and themes. One further test calls the bind check on HttpUtil directly.
 * Results are read from the DBHelper singletons, SPBroadCastBodyFat or the views, and asynchronous
 * saves are awaited or given fixed idle time.
 */
package zalvotia.net.modulebroadcastscale.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zalvotia.net.modulebroadcastscale.BroadcastTestSupport.await;
import static zalvotia.net.modulebroadcastscale.BroadcastTestSupport.idle;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.HttpTestSupport;
import com.normevik.modulebase.dialog.DesktopShortcutDialogFragment;
import com.normevik.modulebase.dialog.HintDataDialogFragment;
import com.normevik.modulebase.dialog.MoveDataDialogFragment;
import com.normevik.modulethird.activity.FitbitActivity;

import com.normevik.elink.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import zalvotia.net.modulebroadcastscale.BroadcastTestSupport;
import zalvotia.net.modulebroadcastscale.R;
import zalvotia.net.modulebroadcastscale.Util.HttpUtil;
import zalvotia.net.modulebroadcastscale.Util.SPBroadCastBodyFat;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.normevik.modulebase.BaseApplication.class)
public class MeActivityTest {

    /**
     * Switches to the personal tab and idles half a second so the tab's rows exist before one is
     * clicked. It then builds the MeActivity that main started, so callers get a live page for the
     * chosen row.
     */
    private static MeActivity openMe(BroadCastBodyFatMainActivity main, int row) {
        main.findViewById(R.id.tab_bottom_personal_ll).performClick();
        idle(500);
        main.findViewById(row).performClick();
        return BroadcastTestSupport.next(main, MeActivity.class).get();
    }

    private static void rename(MeActivity me, String name) {
        // Expects a MoveDataDialogFragment to be showing already; the assertNotNull fails plainly
        // instead of with a null pointer further down.
        MoveDataDialogFragment dialog = BroadcastTestSupport.dialog(me.getSupportFragmentManager(), MoveDataDialogFragment.class);
        assertNotNull(dialog);
        ((EditText) dialog.getView().findViewById(com.normevik.modulebase.R.id.et_move_data_context)).setText(name);
        // Clicking OK only submits the name; callers await the stored result because saving is
        // asynchronous.
        dialog.getView().findViewById(com.normevik.modulebase.R.id.tv_move_data_ok).performClick();
    }

    @Test
    public void aProfileIsRenamedAndFitbitOfferedForTheMember() {
        BroadcastTestSupport t = BroadcastTestSupport.bound("bc-profile@example.com", 65536);
        BroadCastBodyFatMainActivity main = t.open();
        MeActivity me = openMe(main, R.id.me_info_tv);
        me.findViewById(R.id.fragment_nickname_tv).performClick();
        idle(500);
        // the updates the screens sent on opening are answered first, as they are long before a user types
        await("opening's updates answered", AppTestSupport::requestsAnswered);
        rename(me, "Maxi");
        // The nickname is looked up by the bound member's sub-user id, not by the app user.
        await("renamed", () -> "Maxi".equals(DBHelper.getInstance().findUserId(t.user.getSubUserId()).getNickname()));

        me.findViewById(R.id.fragment_fitbit_tv).performClick();
        Intent fitbit = shadowOf(me).getNextStartedActivity();
        assertEquals(FitbitActivity.class.getName(), fitbit.getComponent().getClassName());
        // The deviceid extra must carry the bound scale's id; a missing extra would read as the
        // default 0 and fail.
        assertEquals(t.deviceId, fitbit.getLongExtra("deviceid", 0));
    }

    @Test
    public void theProfileComesBackWhenThePhoneIsTurned() {
        BroadcastTestSupport t = BroadcastTestSupport.bound("bc-turn@example.com", 65536);
        BroadCastBodyFatMainActivity main = t.open();
        main.findViewById(R.id.tab_bottom_personal_ll).performClick();
        idle(500);
        main.findViewById(R.id.me_info_tv).performClick();
        // recreate() destroys and rebuilds the page as a rotation would. The nickname must then
        // come back from stored data and not from the lost view state.
        MeActivity me = BroadcastTestSupport.next(main, MeActivity.class).recreate().get();
        idle(500);
        assertEquals("Max", ((TextView) me.findViewById(R.id.fragment_nickname_value)).getText().toString());
    }

    @Test
    public void theScaleIsRenamedAndDeleted() {
        BroadcastTestSupport t = BroadcastTestSupport.bound("bc-settings@example.com", 65536);
        BroadCastBodyFatMainActivity main = t.open();
        MeActivity me = openMe(main, R.id.me_setting_ll);
        me.findViewById(R.id.setting_name).performClick();
        idle(500);
        rename(me, "Bathroom");
        await("renamed", () -> "Bathroom".equals(DBHelper.getInstance().findDevice(t.deviceId).getDeviceName()));

        me.findViewById(R.id.setting_del).performClick();
        idle(500);
        HintDataDialogFragment ask = BroadcastTestSupport.dialog(me.getSupportFragmentManager(), HintDataDialogFragment.class);
        assertNotNull(ask);
        // The button clicked here is the one that goes on to delete the device, as the wait that
        // follows shows.
        ask.getView().findViewById(com.normevik.modulebase.R.id.tv_hint_data_cancel).performClick();
        await("deleted", () -> DBHelper.getInstance().findDevice(t.deviceId) == null);
    }

    @Test
    public void theBindCheckOfABoundScaleAnswersWithItsDevices() {
        BroadcastTestSupport t = BroadcastTestSupport.bound("bc-isbind@example.com", 65536);
        AtomicReference<Object> got = new AtomicReference<>();
        // Calls the bind check directly, without any screen. Both callbacks write into one
        // AtomicReference, so HttpTestSupport.await returns whichever answer arrives. A failure
        // yields "failed", which cannot equal 1.
        HttpUtil.getHttpUtil().isbing(t.appUserId, t.token, DBHelper.getInstance().findDevice(t.deviceId), new HttpUtil.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer count) {
                got.set(count);
            }

            @Override
            public void onFailed() {
                got.set("failed");
            }
        });
        assertEquals(1, HttpTestSupport.await(got));
    }

    @Test
    public void remindersKeepTheirSlotsWhenThePageIsOpenedAgain() {
        BroadcastTestSupport t = BroadcastTestSupport.bound("bc-slots@example.com", 65536);
        BroadCastBodyFatMainActivity main = t.open();
        MeActivity reminder = openMe(main, R.id.me_mr_ll);
        ((Switch) reminder.findViewById(R.id.switch2)).setChecked(true);
        ((Switch) reminder.findViewById(R.id.switch3)).setChecked(true);
        // Finishing makes the second openMe build a new page that must read the reminder slots
        // from storage.
        reminder.finish();

        MeActivity again = openMe(main, R.id.me_mr_ll);
        // switch1 was never touched and must stay off. The three clocks must keep their starting
        // times, and switch3 must keep the state set before.
        assertFalse(((Switch) again.findViewById(R.id.switch1)).isChecked());
        assertEquals("8:00", ((TextView) again.findViewById(R.id.fragment_clock_1)).getText().toString());
        assertEquals("12:00", ((TextView) again.findViewById(R.id.fragment_clock_2)).getText().toString());
        assertEquals("18:00", ((TextView) again.findViewById(R.id.fragment_clock_3)).getText().toString());
        assertTrue(((Switch) again.findViewById(R.id.switch3)).isChecked());
    }

    @Test
    public void aReminderIsSetAThemeChosenAndAShortcutOffered() {
        BroadcastTestSupport t = BroadcastTestSupport.bound("bc-reminder@example.com", 65536);
        BroadCastBodyFatMainActivity main = t.open();
        MeActivity reminder = openMe(main, R.id.me_mr_ll);
        ((TextView) reminder.findViewById(R.id.fragment_clock_1)).setText("7:30");
        ((Switch) reminder.findViewById(R.id.switch1)).setChecked(true);
        // The alarm is stored as minutes since midnight: 7:30 gives 7 * 60 + 30 = 450. Setting the
        // clock text and then checking the switch is what causes the save.
        assertEquals(7 * 60 + 30, (long) DBHelper.getsDBAlarmHelper().getAlarmData(t.deviceId).get(0).getTimeHm());
        // The test waits 3.5 seconds before checking, to leave time for the alarm to be scheduled.
        idle(3500);
        AlarmManager alarms = (AlarmManager) t.app.getSystemService(Context.ALARM_SERVICE);
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());

        MeActivity themes = openMe(main, R.id.me_themes_ll);
        RecyclerView colours = themes.findViewById(R.id.fragment_rlv);
        // Clicking row 3 is expected to store theme index 3 and to recolour with entry 3 of
        // broad_body_fat_theme_color.
        BroadcastTestSupport.row(colours, 3).findViewById(R.id.adapter_theme).performClick();
        idle(500);
        assertEquals(3, SPBroadCastBodyFat.getInstance().getThemeColor());
        int colour = main.getResources().getIntArray(R.array.broad_body_fat_theme_color)[3];
        // The title bar on main, not on the themes page, must take the chosen colour.
        assertEquals(colour, ((ColorDrawable) main.findViewById(R.id.title_fl).getBackground()).getColor());

        // The shortcut row sits on main's personal tab, so the dialog is looked for in main's
        // fragment manager.
        main.findViewById(R.id.me_hsh_tv).performClick();
        idle(500);
        assertNotNull(BroadcastTestSupport.dialog(main.getSupportFragmentManager(), DesktopShortcutDialogFragment.class));
    }
}
