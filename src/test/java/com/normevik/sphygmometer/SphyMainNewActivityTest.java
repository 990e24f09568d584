/*
 * End-to-end tests of the blood-pressure module built on SphyTestSupport. Each test makes a fresh
 * signed-in account with a bound monitor and opens SphyMainNewActivity. It drives the activity
 * through the monitor object, advances the looper with idle, waits with await, and reads the local
 * database or the server. The tests follow a measurement from live display to record, report and
 * upload; find the reading on the Data tab's history screen; and switch family member in the
 * drawer up to the eight-member limit.
 */
package com.normevik.sphygmometer;

import static com.normevik.sphygmometer.SphyTestSupport.await;
import static com.normevik.sphygmometer.SphyTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.normevik.elink.activity.data.UserSphyDataActivity;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.sphygmometer.db.SPSphy;

import com.normevik.greendaolib.bean.SphyRecord;
import com.normevik.httplib.device.sphy.bean.HttpSphyBean;
import com.normevik.modulebase.BaseApplication;
import com.normevik.modulebase.config.ActivityConfig;
import com.normevik.sphygmometer.record.view.SphyReportActivity;
import com.normevik.sphygmometer.widget.SphyValueView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SphyMainNewActivityTest {

    /**
     * Job: the monitor measures; the test page shows the live cuff pressure, and the reading is
     * saved for the member, uploaded, and opens the report.
     */
    @Test
    public void measurement_shows_live_pressure_then_saves_uploads_and_reports() {
        // Each test passes its own address, so each gets its own account from newAccount.
        SphyTestSupport s = SphyTestSupport.bound("sphy.measure@example.com");
        SphyMainNewActivity activity = s.openConnected().get();
        // Page 1 of the ViewPager is the test tab, shown once the monitor is connected.
        assertEquals("connected: the test tab shows", 1, ((ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());

        s.monitor.measure(Map.of("sys", 128.0, "dia", 84.0, "pul", 72.0));
        idle(320);
        SphyValueView value = activity.findViewById(R.id.sphyValueView);
        // The value view keeps what it shows in a private field, read here by reflection.
        assertEquals("live cuff pressure", "158", SphyTestSupport.field(value, "mShowSphyValue"));

        // Saving happens asynchronously after the reading, so await polls until the row exists.
        await("saved", () -> s.localRecords(s.subUserId).size() == 1);
        SphyRecord record = s.localRecords(s.subUserId).get(0);
        // sys and dia are stored as strings and pul as a number, hence the different comparisons.
        assertEquals("128", record.getSys());
        assertEquals("84", record.getDia());
        assertEquals(72, (int) record.getPul());
        assertEquals(s.deviceId, (long) record.getDeviceId());

        // The report screen is opened with the record's create time under "create_time".
        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals(SphyReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals((long) record.getCreateTime(), report.getLongExtra("create_time", 0));

        await("uploaded", () -> s.serverRecords().size() == 1);
        HttpSphyBean uploaded = s.serverRecords().get(0);
        assertEquals("128", uploaded.getSys());
        // The server id is written back to the local row after the upload completes, so it needs
        // its own wait.
        await("server id kept", () -> s.localRecords(s.subUserId).get(0).getBpId() == uploaded.getBpId());
    }

    /**
     * Job: a reading from the monitor shows in the Data tab's blood-pressure history, opened as
     * the tab's row opens it for the main member.
     */
    @Test
    public void reading_shows_in_the_data_tab_history() {
        SphyTestSupport s = SphyTestSupport.bound("sphy.datatab@example.com");
        s.openConnected();
        // the connect page hides its "connected" label 3 s after connecting
        idle(3000);
        s.monitor.measure(Map.of("sys", 128.0, "dia", 84.0, "pul", 72.0));
        await("saved", () -> s.localRecords(s.subUserId).size() == 1);

        // The extras match the main member stored by SphyTestSupport, nicknamed "Me".
        Intent history = new Intent(s.app, UserSphyDataActivity.class);
        history.putExtra(ActivityConfig.APP_USER_ID, s.appUserId);
        history.putExtra(ActivityConfig.SUB_USER_ID, s.subUserId);
        history.putExtra(ActivityConfig.SUB_USER_NAME, "Me");
        UserSphyDataActivity shown = SphyTestSupport.start(UserSphyDataActivity.class, history).get();
        TextView latest = shown.findViewById(com.normevik.elink.R.id.tv_item_user_data_info_data);
        // The history row shows the latest reading as systolic/diastolic.
        await("in the history", () -> "128/84".equals(latest.getText().toString()));
    }

    /**
     * Job: choosing another family member in the drawer binds the monitor to that member; with
     * eight members the add row refuses another.
     */
    @Test
    public void choosing_a_member_rebinds_the_device_and_members_are_capped_at_eight() {
        SphyTestSupport s = SphyTestSupport.bound("sphy.family@example.com");
        // The offset of 100 keeps the id apart from the main member; flag 0 marks a non-main
        // member, where the main one has 1.
        User kid = s.addUser(s.subUserId + 100, "Kid", 0);
        // Opened without waiting for the connection; this test only uses the drawer.
        SphyMainNewActivity activity = SphyTestSupport.start(SphyMainNewActivity.class, s.moduleIntent()).get();

        activity.findViewById(R.id.ll_sphy_home_user).performClick();
        idle(500);
        RecyclerView members = activity.findViewById(R.id.rv_public_menu);
        // The member list ends with an add row, so two members give three items.
        assertEquals("two members and the add row", 3, members.getAdapter().getItemCount());
        // Child 1 is the second member, the kid, after the main member at 0.
        members.getChildAt(1).performClick();
        idle(500);
        // Choosing the member changes three things: the device row's sub-user, SPSphy's saved id
        // and the title name.
        assertEquals(kid.getSubUserId(), (long) DBHelper.getInstance().findDevice(s.deviceId).getSubUserId());
        assertEquals(kid.getSubUserId(), SPSphy.getInstance().getSphyId());
        assertEquals("Kid", ((TextView) activity.findViewById(R.id.tv_baby_home_top_name)).getText().toString());

        // Six more users make eight members: Me, Kid and Member 1 to 6.
        for (int i = 1; i <= 6; i++) {
            s.addUser(s.subUserId + 100 + i, "Member " + i, 0);
        }
        ((com.normevik.modulebase.menu.MenuUtils) SphyTestSupport.field(activity, "mMenuUtils")).refreshData();
        // Eight members fill positions 0 to 7, so position 8 is the add row.
        members.scrollToPosition(8);
        idle(500);
        // After the scroll, the last laid-out child is the add row; with eight members it shows
        // the limit toast.
        members.getChildAt(members.getChildCount() - 1).performClick();
        idle(100);
        assertEquals(activity.getString(R.string.user_data_add_eight_user), ShadowToast.getTextOfLatestToast());
    }
}
