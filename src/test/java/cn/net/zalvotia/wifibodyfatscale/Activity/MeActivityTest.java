/*
 * Covers the pages the personal tab opens as MeActivity, each from a different row of that tab.
 * These are renaming a member and offering Fitbit linking, deleting a second member, setting a
 * weigh-in reminder, and choosing a theme colour that the main screen then uses. Each test checks
 * the result where it is kept (the database, the preferences singleton, the alarm service or the
 * next started intent), not only on screen.
 */
package cn.net.zalvotia.wifibodyfatscale.Activity;

import static cn.net.zalvotia.wifibodyfatscale.WifiScaleTestSupport.await;
import static com.normevik.elink.AppTestSupport.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.dialog.DesktopShortcutDialogFragment;
import com.normevik.modulebase.dialog.HintDataDialogFragment;
import com.normevik.modulebase.dialog.MoveDataDialogFragment;
import com.normevik.modulethird.activity.FitbitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.net.zalvotia.wifibodyfatscale.R;
import cn.net.zalvotia.wifibodyfatscale.Util.WifiSPbodyfat;
import cn.net.zalvotia.wifibodyfatscale.WifiScaleTestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.normevik.modulebase.BaseApplication.class)
public class MeActivityTest {

    /**
     * Switches to the personal tab, waits for it to lay out, clicks the given row and returns the
     * MeActivity that click starts. The row passed in decides which page the tests then find in
     * it.
     */
    private static MeActivity openMe(WifiBodyFatMainActivity main, int row) {
        main.findViewById(R.id.tab_bottom_personal_ll).performClick();
        idleFor(500);
        main.findViewById(row).performClick();
        return WifiScaleTestSupport.next(main, MeActivity.class).get();
    }

    @Test
    public void aProfileIsRenamedAndFitbitOfferedForTheMember() {
        WifiScaleTestSupport t = new WifiScaleTestSupport("wf-profile@example.com");
        WifiBodyFatMainActivity main = t.open();
        MeActivity me = openMe(main, R.id.me_info_tv);
        me.findViewById(R.id.fragment_nickname_tv).performClick();
        idleFor(500);
        // The nickname editor is a MoveDataDialogFragment in MeActivity's fragment manager. Its
        // text field and OK button are looked up in the base module's resources, not this
        // module's.
        MoveDataDialogFragment name = WifiScaleTestSupport.dialog(me.getSupportFragmentManager(), MoveDataDialogFragment.class);
        ((EditText) name.getView().findViewById(com.normevik.modulebase.R.id.et_move_data_context)).setText("Max");
        name.getView().findViewById(com.normevik.modulebase.R.id.tv_move_data_ok).performClick();
        // The new name is read back from the database by sub-user id, so the save has finished
        // before the on-screen value is compared.
        await("renamed", () -> "Max".equals(DBHelper.getInstance().findUserId(t.user.getSubUserId()).getNickname()));
        assertEquals("Max", ((TextView) me.findViewById(R.id.fragment_nickname_value)).getText().toString());

        me.findViewById(R.id.fragment_fitbit_tv).performClick();
        Intent fitbit = shadowOf(me).getNextStartedActivity();
        assertEquals(FitbitActivity.class.getName(), fitbit.getComponent().getClassName());
        // The member's sub-user id travels to FitbitActivity under the extra key "subiD", spelled
        // as written. The 0 is only the default returned when the extra is missing.
        assertEquals(t.user.getSubUserId(), fitbit.getLongExtra("subiD", 0));
    }

    @Test
    public void aSecondMemberIsDeleted() {
        WifiScaleTestSupport t = new WifiScaleTestSupport("wf-delmember@example.com");
        User ann = t.addMember("Ann");
        WifiSPbodyfat.init(t.app);
        // Ann is made the member whose data the module shows, so the delete below targets her and
        // not the main member.
        WifiSPbodyfat.getInstance().setDataSubUserId(ann.getSubUserId());
        WifiBodyFatMainActivity main = t.open();
        MeActivity me = openMe(main, R.id.me_info_tv);
        me.findViewById(R.id.title_right).performClick();
        idleFor(500);
        HintDataDialogFragment ask = WifiScaleTestSupport.dialog(me.getSupportFragmentManager(), HintDataDialogFragment.class);
        // In this dialog the button with the id tv_hint_data_cancel is the one that carries out
        // the delete.
        ask.getView().findViewById(com.normevik.modulebase.R.id.tv_hint_data_cancel).performClick();
        await("deleted", () -> DBHelper.getInstance().findUserId(ann.getSubUserId()) == null);
        // After Ann is deleted, the shown member falls back to the main member.
        assertEquals(t.user.getSubUserId(), WifiSPbodyfat.getInstance().getDataSubUserId());
    }

    @Test
    public void aWeighInReminderIsSet() {
        WifiScaleTestSupport t = new WifiScaleTestSupport("wf-reminder@example.com");
        WifiBodyFatMainActivity main = t.open();
        MeActivity me = openMe(main, R.id.me_mr_ll);
        ((TextView) me.findViewById(R.id.fragment_clock_1)).setText("7:30");
        ((Switch) me.findViewById(R.id.switch1)).setChecked(true);
        // 7:30 is stored as minutes of the day, 7 × 60 + 30 = 450, in the first alarm row of this
        // scale, straight after the switch is turned on.
        assertEquals(7 * 60 + 30, (long) DBHelper.getsDBAlarmHelper().getAlarmData(t.deviceId).get(0).getTimeHm());
        // The scheduled alarm is looked for only after 3.5 s of idling, the time this test allows
        // for it to be registered.
        idleFor(3500);
        AlarmManager alarms = (AlarmManager) t.app.getSystemService(Context.ALARM_SERVICE);
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test
    public void aThemeColourIsChosenAndADesktopShortcutAsked() {
        WifiScaleTestSupport t = new WifiScaleTestSupport("wf-theme@example.com");
        WifiBodyFatMainActivity main = t.open();
        MeActivity me = openMe(main, R.id.me_themes_ll);
        RecyclerView colours = me.findViewById(R.id.fragment_rlv);
        WifiScaleTestSupport.row(colours, 3).findViewById(R.id.adapter_theme).performClick();
        idleFor(500);
        // Row 3 of the colour list stores index 3, and the main screen's title bar must then carry
        // the colour at index 3 of the theme_color array.
        assertEquals(3, WifiSPbodyfat.getInstance().getThemeColor());
        int colour = main.getResources().getIntArray(R.array.theme_color)[3];
        assertEquals(colour, ((android.graphics.drawable.ColorDrawable) main.findViewById(R.id.title_fl).getBackground()).getColor());

        // The shortcut row is on the main screen's personal tab, so its dialog is looked for in
        // the main activity's fragment manager.
        main.findViewById(R.id.me_hsh_tv).performClick();
        idleFor(500);
        assertNotNull(WifiScaleTestSupport.dialog(main.getSupportFragmentManager(), DesktopShortcutDialogFragment.class));
    }
}
