/*
 * Walks through the pages that the settings tab of EightBodyFatScaleMainActivity opens, each
 * hosted by OtherActivity and chosen by the tapped entry. The tests change the scale's unit, name
 * and binding, and edit, add and delete members. They also open a new member's goal picker and set
 * the theme, a reminder, a home-screen shortcut and the Google Fit link. Local results are read
 * through DBHelper and SPEightbodyfat, and server results through SubUserHttpUtils. Each test
 * starts from its own EightScaleTestSupport fixture.
 */
package zalvotia.net.eightscale.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zalvotia.net.eightscale.EightScaleTestSupport.await;
import static zalvotia.net.eightscale.EightScaleTestSupport.dialog;
import static zalvotia.net.eightscale.EightScaleTestSupport.idle;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.app.bean.HttpUser;
import com.normevik.httplib.app.bean.ListSubUserBean;
import com.normevik.httplib.app.user.SubUserHttpUtils;
import com.normevik.modulebase.bodyfatView.SetWeightPopupWindow_Body;
import com.normevik.modulebase.dialog.DesktopShortcutDialogFragment;
import com.normevik.modulebase.dialog.HintDataDialogFragment;
import com.normevik.modulebase.dialog.MoveDataDialogFragment;
import com.normevik.modulebase.dialog.SetListDialogFragment;
import com.normevik.modulethird.activity.HealthKitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import host.ARouterRegister;
import zalvotia.net.eightscale.BaseConfig;
import zalvotia.net.eightscale.EightScaleTestSupport;
import zalvotia.net.eightscale.R;
import zalvotia.net.eightscale.SPEightbodyfat;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.normevik.modulebase.BaseApplication.class)
public class OtherActivityTest {

    /**
     * The settings tab's entry of the given id, opened as the settings page opens it.
     */
    private static OtherActivity openSetting(EightBodyFatScaleMainActivity activity, int entry) {
        // Selects the settings tab and lets the looper run before tapping the entry on it.
        activity.findViewById(R.id.eight_main_tab_setting).performClick();
        idle(50);
        activity.findViewById(entry).performClick();
        // next builds the OtherActivity that the tapped entry started, so the page runs with that
        // entry's intent extras.
        return EightScaleTestSupport.next(activity, OtherActivity.class).get();
    }

    /**
     * Fills the name field of the open MoveDataDialogFragment and confirms it. The caller must
     * already have opened the dialog and idled the looper.
     */
    private static void rename(androidx.fragment.app.FragmentManager fm, String name) {
        MoveDataDialogFragment move = dialog(fm, MoveDataDialogFragment.class);
        ((EditText) move.getView().findViewById(com.normevik.modulebase.R.id.et_move_data_context)).setText(name);
        move.getView().findViewById(com.normevik.modulebase.R.id.tv_move_data_ok).performClick();
    }

    @Test
    public void deviceSettingsSendTheUnitAndRenameAndDeleteTheScale() {
        EightScaleTestSupport t = EightScaleTestSupport.bound("eight-device@example.com");
        // The app's router, as its Application sets it up.
        ARouter.init(t.app);
        // register adds the app's routes to the router that init has just set up.
        ARouterRegister.register(t.app);
        EightBodyFatScaleMainActivity activity = t.open();
        OtherActivity settings = openSetting(activity, R.id.me_setting_ll);

        // The setting_lb entry is expected to send unit 6 to the scale, store it on the local
        // device record and set BaseConfig.ISCHANGEDEVICE.
        settings.findViewById(R.id.setting_lb).performClick();
        // Half a second for the unit to reach both the database and the scale.
        idle(500);
        assertEquals(6, (int) DBHelper.getInstance().findDevice(t.deviceId).getUnit1());
        assertEquals(6, t.scale.unit());
        assertTrue(BaseConfig.ISCHANGEDEVICE);

        settings.findViewById(R.id.setting_name).performClick();
        idle(50);
        // The label and the stored device are checked only after the server has answered.
        rename(settings.getSupportFragmentManager(), "Bathroom");
        TextView name = settings.findViewById(R.id.setting_name);
        // startsWith lets the label carry text after the name without failing the wait.
        await("renamed on the server", () -> name.getText().toString().startsWith("Bathroom"));
        assertEquals("Bathroom", DBHelper.getInstance().findDevice(t.deviceId).getDeviceName());

        settings.findViewById(R.id.setting_del).performClick();
        idle(50);
        // The delete question is shown from the settings page's first fragment, so it is looked up
        // in that fragment's child fragment manager.
        HintDataDialogFragment ask = dialog(settings.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager(), HintDataDialogFragment.class);
        // The red "ok" sits in the cancel slot of this dialog.
        ask.getView().findViewById(com.normevik.modulebase.R.id.tv_hint_data_cancel).performClick();
        // Waits until the device row is gone from the local database.
        await("deleted on the server", () -> DBHelper.getInstance().findDevice(t.deviceId) == null);
    }

    /**
     * Gives the nicknames of the account's members as the server lists them. A failure gives an
     * empty list, so the await always ends.
     */
    private static List<String> namesOnServer(EightScaleTestSupport t) {
        AtomicReference<List<String>> got = new AtomicReference<>();
        // appUserId is narrowed to int for this call.
        new SubUserHttpUtils().getListSubUser((int) t.appUserId, t.token, new SubUserHttpUtils.OnListSubUserListener() {
            @Override
            public void onSuccess(ListSubUserBean bean) {
                List<String> names = new ArrayList<>();
                for (HttpUser u : bean.getData()) {
                    names.add(u.getNickname());
                }
                got.set(names);
            }

            @Override
            public void onFailed() {
                got.set(new ArrayList<>());
            }
        });
        await("members from the server", () -> got.get() != null);
        return got.get();
    }

    /**
     * Presses the confirm button of the most recent popup window, which accepts the value it
     * already shows. Birthday and height are set this way below.
     */
    private static void confirmPopup() {
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(com.normevik.modulebase.R.id.btn_pop_query).performClick();
    }

    @Test
    public void membersAreEditedAddedAndDeleted() {
        EightScaleTestSupport t = EightScaleTestSupport.bound("eight-user@example.com");
        EightBodyFatScaleMainActivity activity = t.open();

        // Edit: the current member's name, from the settings page.
        OtherActivity info = openSetting(activity, R.id.me_info_tv);
        // The nickname row opens the rename dialog that rename fills in.
        info.findViewById(R.id.fragment_nickname_tv).performClick();
        idle(50);
        rename(info.getSupportFragmentManager(), "Alice");
        // The server list is polled until it holds the new name, and only then is the local member
        // checked.
        await("renamed on the server", () -> namesOnServer(t).contains("Alice"));
        assertEquals("Alice", DBHelper.getInstance().findUserId(t.user.getSubUserId()).getNickname());

        // Add: the member list of the measure page, last entry.
        activity.findViewById(R.id.eight_main_tab_test).performClick();
        idle(50);
        activity.findViewById(R.id.test_user_tv).performClick();
        idle(50);
        SetListDialogFragment members = dialog(activity.getSupportFragmentManager(), SetListDialogFragment.class);
        RecyclerView rows = members.getView().findViewById(com.normevik.modulebase.R.id.rv_dialog_list);
        // The last row of the member list is the add entry.
        int addEntry = rows.getAdapter().getItemCount() - 1;
        // The list is scrolled, measured and laid out by hand, so a view holder exists for the
        // last row before it is clicked.
        rows.scrollToPosition(addEntry);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1000, 2000);
        rows.findViewHolderForAdapterPosition(addEntry).itemView.performClick();
        // The add entry starts OtherActivity for a result. The test builds that activity itself
        // from the recorded intent.
        ShadowActivity.IntentForResult add = shadowOf(activity).getNextStartedActivityForResult();
        OtherActivity create = Robolectric.buildActivity(OtherActivity.class, add.intent).setup().get();
        create.findViewById(R.id.fragment_nickname_tv).performClick();
        idle(50);
        rename(create.getSupportFragmentManager(), "Bob");
        create.findViewById(R.id.fragment_birthday_tv).performClick();
        // The birthday and height pickers are confirmed with the values they preset.
        confirmPopup();
        create.findViewById(R.id.fragment_height_tv).performClick();
        confirmPopup();
        create.findViewById(R.id.tv_user_ok).performClick();
        // Saving creates the member on the server and finishes the page, so isFinishing ends the
        // wait.
        await("added on the server", create::isFinishing);
        assertTrue(namesOnServer(t).contains("Bob"));
        // The new member becomes the current sub-user in SPEightbodyfat.
        long bob = SPEightbodyfat.getInstance().getCurrenSubUserId();
        assertEquals("Bob", DBHelper.getInstance().findUserId(bob).getNickname());
        // The result is delivered by hand, after which the measure page shows the new member's
        // name.
        shadowOf(activity).receiveResult(add.intent, shadowOf(create).getResultCode(), null);
        assertEquals("Bob", ((TextView) activity.findViewById(R.id.test_user_tv)).getText().toString());

        // Delete: the new member, from its information page; the main member is current again.
        OtherActivity bobInfo = openSetting(activity, R.id.me_info_tv);
        // The right header button on the member's page asks whether to delete the member, and the
        // ok button confirms.
        bobInfo.findViewById(R.id.eight_other_right).performClick();
        idle(50);
        dialog(bobInfo.getSupportFragmentManager(), HintDataDialogFragment.class).getView()
                .findViewById(com.normevik.modulebase.R.id.tv_hint_data_ok).performClick();
        await("deleted", bobInfo::isFinishing);
        assertNull(DBHelper.getInstance().findUserId(bob));
        // Once the new member is deleted, the fixture's main member is current again.
        assertEquals(t.user.getSubUserId(), SPEightbodyfat.getInstance().getCurrenSubUserId());
        assertFalse(namesOnServer(t).contains("Bob"));
    }

    @Test
    public void aNewMembersGoalPickerOpensBeforeItsHeightIsSet() {
        EightScaleTestSupport t = EightScaleTestSupport.bound("eight-newgoal@example.com");
        EightBodyFatScaleMainActivity activity = t.open();
        // The add-member page, as the member list's last entry opens it; the goal is tapped first.
        Intent add = new Intent(activity, OtherActivity.class);
        // The two extras the add entry sets. The page is built directly here rather than through
        // the member list.
        add.putExtra(BaseConfig.TO_OTHER_ACTIVITY_TYPE, 4);
        add.putExtra(BaseConfig.SETTING_TO_OTHER_PARAMETER_1, true);
        OtherActivity create = Robolectric.buildActivity(OtherActivity.class, add).setup().get();
        // No height has been set yet, and the goal picker must still open as
        // SetWeightPopupWindow_Body and be showing.
        create.findViewById(R.id.fragment_goal_tv).performClick();
        idle(50);
        PopupWindow goal = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(goal instanceof SetWeightPopupWindow_Body);
        assertTrue(goal.isShowing());
    }

    @Test
    public void settingsChangeTheThemeSetAReminderAndMakeAShortcut() {
        EightScaleTestSupport t = EightScaleTestSupport.bound("eight-settings@example.com");
        // Granted on the application up front, so no step below has to answer a permission prompt.
        shadowOf(t.app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
        EightBodyFatScaleMainActivity activity = t.open();

        // Themes: the chosen colour is kept and the open pages take it at once.
        OtherActivity themes = openSetting(activity, R.id.me_themes_ll);
        // The grid is measured and laid out by hand so its view holders exist before one is
        // clicked.
        RecyclerView grid = themes.findViewById(R.id.fragment_rlv);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1000, 2000);
        // Picks theme 2. The click target is the adapter_theme view inside the row, not the row
        // itself.
        grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.adapter_theme).performClick();
        idle(50);
        assertEquals(2, SPEightbodyfat.getInstance().getThemeColor());
        // The expected colour is entry 2 of the theme_color array, matching the index just saved,
        // and the already open main screen must show it.
        int color = activity.getResources().getIntArray(R.array.theme_color)[2];
        assertEquals(color, ((TextView) activity.findViewById(R.id.eight_main_tab_setting)).getCurrentTextColor());
        // The themes page is finished before the next entry is opened from the main screen.
        themes.finish();

        // Reminder: switching the first clock on stores it and schedules the alarm.
        OtherActivity reminder = openSetting(activity, R.id.me_mr_ll);
        // Switches on the first clock. The 3.1 s idle lets the alarm be stored and scheduled.
        reminder.findViewById(R.id.switch1).performClick();
        idle(3100);
        // Exactly one alarm row is stored for this device.
        assertEquals(1, DBHelper.getsDBAlarmHelper().getAlarmData(t.deviceId).size());
        AlarmManager alarms = (AlarmManager) t.app.getSystemService(Context.ALARM_SERVICE);
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
        reminder.finish();

        // Shortcut to the scale on the home screen.
        activity.findViewById(R.id.me_hsh_tv).performClick();
        // The home-screen entry shows DesktopShortcutDialogFragment and pins a shortcut whose id
        // is the device id as text.
        idle(50);
        assertNotNull(dialog(activity.getSupportFragmentManager(), DesktopShortcutDialogFragment.class));
        ShortcutManager shortcuts = t.app.getSystemService(ShortcutManager.class);
        assertEquals(String.valueOf(t.deviceId), shortcuts.getPinnedShortcuts().get(0).getId());

        // Google Fit sync opens the third-party page for this scale.
        OtherActivity info = openSetting(activity, R.id.me_info_tv);
        // The Google Fit entry on the member info page starts HealthKitActivity, passing this
        // scale's id in the deviceid extra.
        info.findViewById(R.id.fragment_hkit_tv).performClick();
        Intent fit = shadowOf(info).getNextStartedActivity();
        assertEquals(HealthKitActivity.class.getName(), fit.getComponent().getClassName());
        assertEquals(t.deviceId, fit.getLongExtra("deviceid", 0));
    }
}
