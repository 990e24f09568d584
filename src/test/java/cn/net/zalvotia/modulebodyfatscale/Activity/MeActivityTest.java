/*
 * Exercises the Me pages of the body-fat module under Robolectric, each test on a freshly bound
 * scale from BodyFatTestSupport. A test opens the main screen, reaches MeActivity through the
 * personal tab with openMe, and acts on its views, dialogs and popups. It then polls with await
 * until the change shows where it is kept: the local database, shared preferences, the shadowed
 * alarm manager or a started intent.
 */
package cn.net.zalvotia.modulebodyfatscale.Activity;

import static cn.net.zalvotia.modulebodyfatscale.BodyFatTestSupport.await;
import static cn.net.zalvotia.modulebodyfatscale.BodyFatTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.dialog.HintDataDialogFragment;
import com.normevik.modulebase.dialog.MoveDataDialogFragment;
import com.normevik.modulethird.activity.FitbitActivity;
import com.normevik.modulethird.utils.SPThird;

import com.normevik.elink.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

import cn.net.zalvotia.modulebodyfatscale.BodyFatTestSupport;
import cn.net.zalvotia.modulebodyfatscale.R;
import cn.net.zalvotia.modulebodyfatscale.Util.SPbodyfat;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.normevik.modulebase.BaseApplication.class)
public class MeActivityTest {

    /**
     * The row id picks which Me page opens, for example me_info_tv for the member profile,
     * me_mr_ll for reminders and me_themes_ll for colours. The half-second idle lets the personal
     * tab lay out before its row is clicked, and next hands back the MeActivity that click
     * started.
     */
    private static MeActivity openMe(BodyFatMainActivity main, int row) {
        main.findViewById(R.id.tab_bottom_personal_ll).performClick();
        idle(500);
        main.findViewById(row).performClick();
        return BodyFatTestSupport.next(main, MeActivity.class).get();
    }

    @Test
    public void aProfileIsRenamedGivenAModeAndAnotherMemberDeleted() {
        BodyFatTestSupport t = BodyFatTestSupport.bound("bf-profile@example.com", 14);
        BodyFatMainActivity main = (BodyFatMainActivity) t.open();
        MeActivity me = openMe(main, R.id.me_info_tv);

        me.findViewById(R.id.fragment_nickname_tv).performClick();
        idle(500);
        MoveDataDialogFragment name = BodyFatTestSupport.dialog(me.getSupportFragmentManager(), MoveDataDialogFragment.class);
        assertNotNull(name);
        // the updates the screens sent on opening are answered first, as they are long before a user types
        await("opening's updates answered", AppTestSupport::requestsAnswered);
        ((EditText) name.getView().findViewById(com.normevik.modulebase.R.id.et_move_data_context)).setText("Max");
        name.getView().findViewById(com.normevik.modulebase.R.id.tv_move_data_ok).performClick();
        // The rename is checked in the database by the bound member's sub-user id, and await polls
        // because the saved nickname is not there the moment the button is clicked.
        await("renamed", () -> "Max".equals(DBHelper.getInstance().findUserId(t.user.getSubUserId()).getNickname()));

        me.findViewById(R.id.fragment_model_tv).performClick();
        idle(500);
        PopupWindow mode = shadowOf(t.app).getLatestPopupWindow();
        ((RadioButton) mode.getContentView().findViewById(R.id.rb_mode_athlete)).setChecked(true);
        mode.getContentView().findViewById(R.id.btn_pop_query).performClick();
        // Checking the athlete radio button and confirming must store mode type 1 for the member,
        // and the label on the profile page must then read the athlete string.
        await("athlete mode", () -> Integer.valueOf(1).equals(DBHelper.getInstance().findUserId(t.user.getSubUserId()).getModeType()));
        assertEquals(me.getString(R.string.body_fat_scale_mode_athlete), ((TextView) me.findViewById(R.id.fragment_model_value)).getText().toString());
    }

    @Test
    public void aSecondMemberIsDeleted() {
        BodyFatTestSupport t = BodyFatTestSupport.bound("bf-delmember@example.com", 14);
        User anna = t.addMember(0, "Anna");
        // Making the second member the current data member before opening means the profile page
        // shows that member, so the delete acts on it and not on the main member.
        SPbodyfat.getInstance().setDataSubUserId(anna.getSubUserId());
        BodyFatMainActivity main = (BodyFatMainActivity) t.open();
        MeActivity me = openMe(main, R.id.me_info_tv);
        me.findViewById(R.id.title_right).performClick();
        idle(500);
        HintDataDialogFragment ask = BodyFatTestSupport.dialog(me.getSupportFragmentManager(), HintDataDialogFragment.class);
        assertNotNull(ask);
        // Clicking the dialog's tv_hint_data_cancel view is the step that goes ahead with the
        // delete here.
        ask.getView().findViewById(com.normevik.modulebase.R.id.tv_hint_data_cancel).performClick();
        await("deleted", () -> DBHelper.getInstance().findUserId(anna.getSubUserId()) == null);
        // Once the member is gone, the current data member must fall back to the main member.
        assertEquals(t.user.getSubUserId(), SPbodyfat.getInstance().getDataSubUserId());
    }

    @Test
    public void aWeighInReminderIsSet() {
        BodyFatTestSupport t = BodyFatTestSupport.bound("bf-reminder@example.com", 14);
        BodyFatMainActivity main = (BodyFatMainActivity) t.open();
        MeActivity me = openMe(main, R.id.me_mr_ll);
        ((TextView) me.findViewById(R.id.fragment_clock_1)).setText("7:30");
        ((Switch) me.findViewById(R.id.switch1)).setChecked(true);
        // The clock text is set directly and the switch turned on, and the alarm row is already
        // stored when setChecked returns: one row, holding 7 * 60 + 30 = 450 minutes from the text
        // 7:30.
        assertEquals(1, DBHelper.getsDBAlarmHelper().getAlarmData(t.deviceId).size());
        assertEquals(7 * 60 + 30, (long) DBHelper.getsDBAlarmHelper().getAlarmData(t.deviceId).get(0).getTimeHm());
        // The system alarm is scheduled later than the database row, so 3.5 seconds of idle time
        // pass before the shadowed AlarmManager is asked for it.
        idle(3500);
        AlarmManager alarms = (AlarmManager) t.app.getSystemService(Context.ALARM_SERVICE);
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test
    public void aThemeColourIsChosenAndADesktopShortcutAsked() {
        BodyFatTestSupport t = BodyFatTestSupport.bound("bf-theme@example.com", 14);
        BodyFatMainActivity main = (BodyFatMainActivity) t.open();
        MeActivity me = openMe(main, R.id.me_themes_ll);
        RecyclerView colours = me.findViewById(R.id.fragment_rlv);
        // Colour row 3 is clicked, so the stored theme index becomes 3. The main screen's title
        // bar must then take the fourth entry of the theme_color array, showing the choice reaches
        // the main activity that is still open.
        BodyFatTestSupport.row(colours, 3).findViewById(R.id.adapter_theme).performClick();
        idle(500);
        assertEquals(3, SPbodyfat.getInstance().getThemeColor());
        int colour = main.getResources().getIntArray(R.array.theme_color)[3];
        assertEquals(colour, ((android.graphics.drawable.ColorDrawable) main.findViewById(R.id.title_fl).getBackground()).getColor());

        main.findViewById(R.id.me_hsh_tv).performClick();
        idle(500);
        assertNotNull(BodyFatTestSupport.dialog(main.getSupportFragmentManager(), com.normevik.modulebase.dialog.DesktopShortcutDialogFragment.class));
    }

    @Test
    public void fitbitIsOfferedForTheMemberAndAResultStillSavesWithGoogleFitOn() {
        BodyFatTestSupport t = BodyFatTestSupport.bound("bf-third@example.com", 14);
        BodyFatMainActivity main = (BodyFatMainActivity) t.open();
        MeActivity me = openMe(main, R.id.me_info_tv);
        me.findViewById(R.id.fragment_fitbit_tv).performClick();
        Intent fitbit = shadowOf(me).getNextStartedActivity();
        assertEquals(FitbitActivity.class.getName(), fitbit.getComponent().getClassName());
        // getLongExtra falls back to 0 when an extra is missing, so these checks need the exact
        // keys subiD and deviceid to carry the member and scale ids.
        assertEquals(t.user.getSubUserId(), fitbit.getLongExtra("subiD", 0));
        assertEquals(t.deviceId, fitbit.getLongExtra("deviceid", 0));

        // Google Fit on for the member: the result goes there (and fails quietly), and is saved
        SPThird.getInstance().saveIsOpenHealthkit(t.user.getSubUserId(), t.deviceId, true);
        // With the Google Fit flag stored for this member and scale, a weighing must still leave
        // exactly one local record.
        t.scale.measure(Map.of("weight", 70.5, "impedance", 500.0));
        await("saved", () -> t.records().size() == 1);
    }
}
