/*
 * Exercises OtherAcitvity, the page the glucose module opens from its settings tab, for device
 * settings, members and the desktop shortcut. Each test clicks an entry on the main activity,
 * takes the intent it asked to start for a result, and builds OtherAcitvity from that intent with
 * start. It then acts through dialogs, waits for server answers with await, and hands the result
 * code back with receiveResult so the main activity refreshes. Server state is read back through
 * the local database, and for members also by fetching the sub-user list in namesOnServer.
 */
package zalvotia.net.modulebloodglucose.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zalvotia.net.modulebloodglucose.GlucoseTestSupport.await;
import static zalvotia.net.modulebloodglucose.GlucoseTestSupport.dialog;
import static zalvotia.net.modulebloodglucose.GlucoseTestSupport.idle;

import android.content.pm.ShortcutManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.normevik.greendaolib.bean.BloodSugarRecord;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.app.bean.HttpUser;
import com.normevik.httplib.app.bean.ListSubUserBean;
import com.normevik.httplib.app.user.SubUserHttpUtils;
import com.normevik.modulebase.dialog.DesktopShortcutDialogFragment;
import com.normevik.modulebase.dialog.HintDataDialogFragment;
import com.normevik.modulebase.dialog.MoveDataDialogFragment;
import com.normevik.modulebase.dialog.SetListDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import host.ARouterRegister;
import standin.ble.GlucoseMeterStandIn;
import zalvotia.net.modulebloodglucose.GlucoseTestSupport;
import zalvotia.net.modulebloodglucose.R;
import zalvotia.net.modulebloodglucose.Utils.BaseConfig;
import zalvotia.net.modulebloodglucose.Utils.SPGlucose;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.normevik.modulebase.BaseApplication.class)
public class OtherAcitvityTest {

    /**
     * The settings tab's entry of the given id, opened as the settings page opens it.
     */
    private static ShadowActivity.IntentForResult openSetting(BloodGlucoseMainActivity activity, int entry) {
        // The settings tab is opened before the entry is clicked.
        activity.findViewById(R.id.glu_main_tab_setting).performClick();
        idle(50);
        activity.findViewById(entry).performClick();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private static OtherAcitvity start(ShadowActivity.IntentForResult open) {
        // Fails at once if the entry opened some other activity.
        assertEquals(OtherAcitvity.class.getName(), open.intent.getComponent().getClassName());
        OtherAcitvity activity = Robolectric.buildActivity(OtherAcitvity.class, open.intent).setup().get();
        idle(50);
        return activity;
    }

    /**
     * Used for both the device name and a member's nickname: types the text into the
     * MoveDataDialogFragment's field and presses its OK.
     */
    private static void rename(FragmentManager fm, String name) {
        MoveDataDialogFragment move = dialog(fm, MoveDataDialogFragment.class);
        ((EditText) move.getView().findViewById(com.normevik.modulebase.R.id.et_move_data_context)).setText(name);
        move.getView().findViewById(com.normevik.modulebase.R.id.tv_move_data_ok).performClick();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Job 3: mg/dL chosen on the device page is sent to the meter, whose next reading shows in
     * mg/dL; the meter is renamed and deleted, on the server too.
     */
    @Test
    public void deviceSettingsSendTheUnitRenameAndDeleteTheMeter() {
        GlucoseTestSupport t = GlucoseTestSupport.bound("glu-device@example.com");
        // ARouter is set up and the routes registered in this test only, before the activity
        // opens.
        ARouter.init(t.app);
        ARouterRegister.register(t.app);
        BloodGlucoseMainActivity activity = t.open();
        OtherAcitvity device = start(openSetting(activity, R.id.me_setting_ll));

        // Choosing mg/dL stores unit1 2 on the local device, sends unit 1 to the meter and raises
        // ISCHANGEDEVICE; the database and the meter use different numbers for the same unit.
        device.findViewById(R.id.mg).performClick();
        idle(500);
        assertEquals(2, (int) DBHelper.getInstance().findDevice(t.deviceId).getUnit1());
        assertEquals(1, t.meter.unit);
        assertTrue(BaseConfig.ISCHANGEDEVICE);
        t.meter.measure(Map.of("glucose", 5.6));
        await("reading saved", () -> t.records().size() == 1);
        BloodSugarRecord record = t.records().get(0);
        // The meter sends 5.6 mmol/L, stored as 101 mg/dL with unit 2: 5.6 times about 18 is about
        // 100.8, shown as 101.
        assertEquals(101f, record.getBsValue(), 0.001f);
        assertEquals(2, (int) record.getBsUnit());
        assertEquals("101", text(activity, R.id.tv_current_value));
        assertEquals("mg/dL", text(activity, R.id.tv_current_unit));

        device.findViewById(R.id.setting_name).performClick();
        idle(50);
        rename(device.getSupportFragmentManager(), "Kitchen");
        TextView name = device.findViewById(R.id.setting_name);
        // The name view changes once the server answers; startsWith allows text after the name.
        await("renamed on the server", () -> name.getText().toString().startsWith("Kitchen"));
        assertEquals("Kitchen", DBHelper.getInstance().findDevice(t.deviceId).getDeviceName());

        device.findViewById(R.id.setting_del).performClick();
        idle(50);
        // The delete dialog belongs to the fragment in glu_other_fl, so it is found in that
        // fragment's child manager, not the activity's.
        Fragment page = device.getSupportFragmentManager().findFragmentById(R.id.glu_other_fl);
        HintDataDialogFragment ask = dialog(page.getChildFragmentManager(), HintDataDialogFragment.class);
        // The red "ok" sits in the cancel slot of this dialog.
        ask.getView().findViewById(com.normevik.modulebase.R.id.tv_hint_data_cancel).performClick();
        // The local device row going away marks the finished delete.
        await("deleted on the server", () -> DBHelper.getInstance().findDevice(t.deviceId) == null);
    }

    /**
     * Fetches the account's sub-user nicknames and waits until the callback has set them. A failed
     * request gives an empty list, so a contains check fails rather than waiting forever.
     */
    private static List<String> namesOnServer(GlucoseTestSupport t) {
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
     * Presses the confirm button of the latest popup window, the birthday picker here, accepting
     * the date it shows.
     */
    private static void confirmPopup() {
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(com.normevik.modulebase.R.id.btn_pop_query).performClick();
    }

    /**
     * Job 4: the current member's profile edited from the settings page; a member added from the
     * measure page's member list becomes current; deleting it brings back the main member.
     */
    @Test
    public void membersAreEditedAddedAndDeleted() {
        GlucoseTestSupport t = GlucoseTestSupport.bound("glu-user@example.com");
        BloodGlucoseMainActivity activity = t.open();

        ShadowActivity.IntentForResult openInfo = openSetting(activity, R.id.me_info_tv);
        OtherAcitvity info = start(openInfo);
        // glu_other_right is hidden for the main member; for the added member it is used further
        // down to delete.
        assertEquals(View.GONE, info.findViewById(R.id.glu_other_right).getVisibility());
        info.findViewById(R.id.tv_nickName).performClick();
        idle(50);
        rename(info.getSupportFragmentManager(), "Alice");
        // namesOnServer runs inside await, so the list is fetched again on each poll until the new
        // name shows.
        await("renamed on the server", () -> namesOnServer(t).contains("Alice"));
        assertEquals("Alice", DBHelper.getInstance().findUserId(t.user.getSubUserId()).getNickname());
        // Finished by hand; its result code then lets the main activity show the new name on both
        // the settings and measure tabs.
        info.finish();
        shadowOf(activity).receiveResult(openInfo.intent, shadowOf(info).getResultCode(), null);
        assertEquals("Alice", text(activity, R.id.me_name_tv));
        assertEquals("Alice", text(activity, R.id.test_user_tv));

        activity.findViewById(R.id.glu_main_tab_measure).performClick();
        idle(50);
        activity.findViewById(R.id.test_user_ll).performClick();
        idle(50);
        SetListDialogFragment members = dialog(activity.getSupportFragmentManager(), SetListDialogFragment.class);
        RecyclerView rows = members.getView().findViewById(com.normevik.modulebase.R.id.rv_dialog_list);
        // The last row of the member list is the add entry.
        int addEntry = rows.getAdapter().getItemCount() - 1;
        // Laid out so the holder for that row exists before it is clicked.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1000, 2000);
        rows.findViewHolderForAdapterPosition(addEntry).itemView.performClick();
        ShadowActivity.IntentForResult add = shadowOf(activity).getNextStartedActivityForResult();
        OtherAcitvity create = start(add);
        create.findViewById(R.id.tv_nickName).performClick();
        idle(50);
        rename(create.getSupportFragmentManager(), "Bob");
        // The birthday field opens a popup, which confirmPopup accepts as shown.
        create.findViewById(R.id.tv_birthday).performClick();
        confirmPopup();
        // Saving adds the member on the server; the page finishes when the answer arrives.
        create.findViewById(R.id.tv_user_ok).performClick();
        await("added on the server", create::isFinishing);
        assertTrue(namesOnServer(t).contains("Bob"));
        // The new member became current: SPGlucose now holds its sub-user id, and the local row
        // carries the chosen name.
        long bob = SPGlucose.getInstance().getSubUserId();
        assertEquals("Bob", DBHelper.getInstance().findUserId(bob).getNickname());
        shadowOf(activity).receiveResult(add.intent, shadowOf(create).getResultCode(), null);
        assertEquals("Bob", text(activity, R.id.test_user_tv));

        OtherAcitvity bobInfo = start(openSetting(activity, R.id.me_info_tv));
        // With the added member current, glu_other_right deletes it once the hint dialog is
        // confirmed.
        bobInfo.findViewById(R.id.glu_other_right).performClick();
        idle(50);
        dialog(bobInfo.getSupportFragmentManager(), HintDataDialogFragment.class).getView()
                .findViewById(com.normevik.modulebase.R.id.tv_hint_data_ok).performClick();
        await("deleted", bobInfo::isFinishing);
        assertNull(DBHelper.getInstance().findUserId(bob));
        // After the delete, the current member falls back to the main member from the login.
        assertEquals(t.user.getSubUserId(), SPGlucose.getInstance().getSubUserId());
        assertFalse(namesOnServer(t).contains("Bob"));
    }

    /**
     * Job 5: the settings menu opens the profile and device pages and puts the meter on the home
     * screen.
     */
    @Test
    public void settingsMenuOpensPagesAndMakesAShortcut() {
        GlucoseTestSupport t = GlucoseTestSupport.bound("glu-settings@example.com");
        BloodGlucoseMainActivity activity = t.open();
        ShadowActivity.IntentForResult device = openSetting(activity, R.id.me_setting_ll);
        // The device entry's intent carries DEVICES as its page type, and the profile entry's
        // carries USER_INFO.
        assertEquals(BaseConfig.DEVICES, device.intent.getIntExtra(BaseConfig.TO_OTHER_ACTIVITY_TYPE, 0));
        // The settings tab is still open from openSetting, so the profile entry is clicked
        // directly.
        activity.findViewById(R.id.me_info_tv).performClick();
        assertEquals(BaseConfig.USER_INFO, shadowOf(activity).getNextStartedActivityForResult().intent
                .getIntExtra(BaseConfig.TO_OTHER_ACTIVITY_TYPE, 0));

        // The shortcut entry shows DesktopShortcutDialogFragment and pins a shortcut.
        activity.findViewById(R.id.me_hsh_tv).performClick();
        idle(50);
        assertNotNull(dialog(activity.getSupportFragmentManager(), DesktopShortcutDialogFragment.class));
        ShortcutManager shortcuts = t.app.getSystemService(ShortcutManager.class);
        // The pinned shortcut's id is the bound device's id as text.
        assertEquals(String.valueOf(t.deviceId), shortcuts.getPinnedShortcuts().get(0).getId());
        // the shortcut opens the app, which opens this module for the meter's type
        assertEquals(GlucoseMeterStandIn.TYPE, shortcuts.getPinnedShortcuts().get(0).getIntent().getIntExtra("deviceType", 0));
    }
}
