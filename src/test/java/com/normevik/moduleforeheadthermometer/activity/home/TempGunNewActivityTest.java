package com.normevik.moduleforeheadthermometer.activity.home;

import static com.normevik.moduleforeheadthermometer.ForeheadTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.normevik.greendaolib.bean.ForeHeadRecord;
import com.normevik.greendaolib.bean.TempBodyRecord;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.device.foreheadthermometer.bean.HttpForeheadBean;
import com.normevik.modulebase.BaseApplication;
import com.normevik.modulebase.dialog.MoveDataDialogFragment;
import com.normevik.modulebase.dialog.ShowListDialogFragment;
import com.normevik.moduleforeheadthermometer.ForeheadTestSupport;
import com.normevik.moduleforeheadthermometer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class TempGunNewActivityTest {

    /**
     * Job: a forehead reading from the thermometer is saved for the member, uploaded, rated (fever)
     * and, being above the high alert limit, sounds the alert.
     */
    @Test
    public void forehead_reading_is_saved_uploaded_rated_and_alerts() {
        // A distinct email gives each test its own account, so records from other tests never
        // reach these counts.
        ForeheadTestSupport s = ForeheadTestSupport.bound("gun.measure@example.com");
        List<DataSource> played = new ArrayList<>();
        // Robolectric asks this provider for every data source a MediaPlayer is given. Recording
        // them shows whether any sound was prepared, and answering with a 300 ms duration and no
        // preparation delay lets playback proceed.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            played.add(ds);
            return new ShadowMediaPlayer.MediaInfo(300, 0);
        });
        TempGunNewActivity activity = s.openConnected().get();

        s.gun.measure(Map.of("temp", 38.6));
        // The save is asynchronous, so the record count is polled until exactly one record exists
        // for this device and member.
        await("saved", () -> DBHelper.getForehead().getForeheadDataByDeviceAndSubUserId(s.deviceId, s.subUserId).size() == 1);
        ForeHeadRecord record = DBHelper.getForehead().getForeheadDataByDeviceAndSubUserId(s.deviceId, s.subUserId).get(0);
        assertEquals("38.6", record.getTemp());
        // Unit code 0 is Celsius, as TempGunUtilTest shows: tempUnitToC returns 36.5 unchanged for
        // unit 0.
        assertEquals(0, (int) record.getTempUnit());
        assertEquals(1, (int) record.getTempPoint());

        // The upload follows the save, so the stub server is polled separately until it holds the
        // record.
        await("uploaded", () -> !s.serverRecords().isEmpty());
        HttpForeheadBean uploaded = s.serverRecords().get(0);
        assertEquals("38.6", uploaded.getTemp());
        assertEquals(s.deviceId, uploaded.getDeviceId());

        TextView compare = activity.findViewById(R.id.tv_compare);
        // The rating text is set after the reading is processed. 38.6 lies above the default high
        // limit of 37.0 asserted in TempGunUtilTest, so the high-state text is expected.
        await("rated", () -> compare.getText().toString().equals(activity.getString(R.string.forehead_thermometer_hight_state)));
        // A non-empty list means some sound source was handed to the player after the reading.
        assertFalse("the alert sound plays", played.isEmpty());
    }

    /**
     * Job: object and ambient readings open the second page and are stored as local entries
     * (object as water, ambient as indoor); tapping an entry relabels it.
     */
    @Test
    public void object_and_ambient_readings_are_listed_and_relabelled() {
        ForeheadTestSupport s = ForeheadTestSupport.bound("gun.object@example.com");
        TempGunNewActivity activity = s.openConnected().get();
        ViewPager top = activity.findViewById(R.id.vp_temp_gun_home);
        // Before any object or ambient reading exists, the pager has only the forehead page.
        assertEquals(1, top.getAdapter().getCount());

        // Mode 3.0 marks an object reading, which the assertions below store with type 2.
        s.gun.measure(Map.of("temp", 60.5, "mode", 3.0));
        await("object saved", () -> DBHelper.getForehead().getTempBodyData(s.deviceId).size() == 1);
        // The first object reading both adds the second page and switches the pager to it.
        assertEquals(2, top.getAdapter().getCount());
        assertEquals(1, top.getCurrentItem());
        TempBodyRecord object = DBHelper.getForehead().getTempBodyData(s.deviceId).get(0);
        assertEquals("60.5", object.getTemp());
        assertEquals(2, (int) object.getTempType());
        assertEquals("水温", object.getTempName());

        // The one-second pause gives the ambient reading a later timestamp, so it sorts ahead of
        // the object entry in getTempBodyData.
        ForeheadTestSupport.idle(1000);
        s.gun.measure(Map.of("temp", 21.0, "mode", 2.0));
        await("ambient saved", () -> DBHelper.getForehead().getTempBodyData(s.deviceId).size() == 2);
        // Index 0 is the newer ambient entry, because getTempBodyData lists the newest first.
        TempBodyRecord ambient = DBHelper.getForehead().getTempBodyData(s.deviceId).get(0);
        assertEquals("21.0", ambient.getTemp());
        assertEquals(3, (int) ambient.getTempType());

        // Tap the newest entry and relabel it "outdoor" (the indoor/outdoor choice of the list).
        RecyclerView list = activity.findViewById(R.id.rv_record_body);
        // Rows exist only after the RecyclerView has bound both entries, so the click waits for
        // two children.
        await("listed", () -> list.getChildCount() == 2);
        // Position 0 is the ambient entry, the one relabelled below.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ForeheadTestSupport.idle(100);
        ShowListDialogFragment dialog = null;
        // The loop keeps the last ShowListDialogFragment found, so a stale list dialog left
        // earlier would not be picked over the new one.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ShowListDialogFragment) {
                dialog = (ShowListDialogFragment) f;
            }
        }
        assertTrue("label list shown", dialog != null);
        RecyclerView labels = dialog.getView().findViewById(com.normevik.modulebase.R.id.rv_show_list);
        // The label list offers three choices; choosing position 1 is expected to store type 4
        // with its name.
        assertEquals(3, labels.getAdapter().getItemCount());
        labels.findViewHolderForAdapterPosition(1).itemView.performClick();
        ForeheadTestSupport.idle(100);
        // The relabel updates the stored row in place, so index 0 is still the same entry.
        TempBodyRecord relabelled = DBHelper.getForehead().getTempBodyData(s.deviceId).get(0);
        assertEquals(4, (int) relabelled.getTempType());
        assertEquals("室外", relabelled.getTempName());
        // The visible row must show the new name as well, so the adapter is refreshed along with
        // the database.
        TextView name = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_body_name);
        assertEquals("室外", name.getText().toString());
    }

    /**
     * Job: on the object page, a manual entry given a name of one's own is stored under that name.
     */
    @Test
    public void manual_object_entry_with_own_name_is_stored() {
        ForeheadTestSupport s = ForeheadTestSupport.bound("gun.custom@example.com");
        // Powering off before the screen starts keeps it unconnected, so the add button leads to
        // manual entry instead of waiting for the device.
        s.gun.powerOff();
        // The pre-stored entry is a minute old and therefore sorts after the manual entry created
        // below, which is why index 1 holds it at the end.
        DBHelper.getForehead().addTempBodyData(new TempBodyRecord(System.currentTimeMillis() - 60_000, s.appUserId, s.deviceId, "60.5", 0, 1, 2, "水温"));
        TempGunNewActivity activity = ForeheadTestSupport.start(TempGunNewActivity.class, s.moduleIntent()).get();
        ((ViewPager) activity.findViewById(R.id.vp_temp_gun_home)).setCurrentItem(1);
        ForeheadTestSupport.idle(100);

        activity.findViewById(R.id.temp_gun_add).performClick();
        ForeheadTestSupport.idle(500);
        // Confirms the manual sheet with its default value, which the final assertion expects to
        // be 45.0.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pop_query).performClick();
        ForeheadTestSupport.idle(100);
        RecyclerView labels = dialog(activity, ShowListDialogFragment.class).getView().findViewById(com.normevik.modulebase.R.id.rv_show_list);
        // The last row of the label list is the one that opens the naming dialog looked up next.
        labels.findViewHolderForAdapterPosition(labels.getAdapter().getItemCount() - 1).itemView.performClick();
        ForeheadTestSupport.idle(100);
        View naming = dialog(activity, MoveDataDialogFragment.class).getView();
        ((EditText) naming.findViewById(com.normevik.modulebase.R.id.et_move_data_context)).setText("Soup");
        naming.findViewById(com.normevik.modulebase.R.id.tv_move_data_ok).performClick();
        ForeheadTestSupport.idle(100);

        List<TempBodyRecord> stored = DBHelper.getForehead().getTempBodyData(s.deviceId);
        // Two entries: the new manual one at index 0, with its own name, and the pre-stored one
        // behind it.
        assertEquals(2, stored.size());
        assertEquals("45.0", stored.get(0).getTemp());
        assertEquals("Soup", stored.get(0).getTempName());
        assertEquals("水温", stored.get(1).getTempName());
    }

    /**
     * Returns the first attached fragment of the requested type. If the dialog never opened, it
     * fails with the type's simple name instead of returning null.
     */
    private static <T extends Fragment> T dialog(TempGunNewActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /**
     * Job: with the thermometer out of range, the add button opens the manual sheet (ruler and
     * date-time columns, now by default); confirming saves and uploads the reading.
     */
    @Test
    public void manual_reading_is_saved_and_uploaded() {
        ForeheadTestSupport s = ForeheadTestSupport.bound("gun.manual@example.com");
        // With the thermometer off before start, the add button opens the manual bottom sheet.
        s.gun.powerOff();
        TempGunNewActivity activity = ForeheadTestSupport.start(TempGunNewActivity.class, s.moduleIntent()).get();

        activity.findViewById(R.id.temp_gun_add).performClick();
        ForeheadTestSupport.idle(500);
        // The newest dialog is the manual sheet; its temperature text starts at 36.5.
        android.app.Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        TextView temp = sheet.findViewById(R.id.tv_bottom_sheet_temp);
        assertEquals("36.5", temp.getText().toString());
        // The click time is taken just before confirming, so the stored createTime can be compared
        // against it.
        long before = System.currentTimeMillis();
        sheet.findViewById(R.id.btn_pop_query).performClick();

        await("saved", () -> DBHelper.getForehead().getForeheadDataByDeviceAndSubUserId(s.deviceId, s.subUserId).size() == 1);
        ForeHeadRecord record = DBHelper.getForehead().getForeheadDataByDeviceAndSubUserId(s.deviceId, s.subUserId).get(0);
        assertEquals("36.5", record.getTemp());
        assertEquals(0, (int) record.getTempUnit());
        // The record must be dated within two minutes of the click, which shows the date-time
        // columns defaulted to now.
        assertTrue("dated now", Math.abs(record.getCreateTime() - before) < 120_000);
        await("uploaded", () -> !s.serverRecords().isEmpty());
        assertEquals("36.5", s.serverRecords().get(0).getTemp());
    }

    /**
     * Job: choosing another family member in the drawer binds the thermometer to that member and
     * shows their name.
     */
    @Test
    public void choosing_a_member_rebinds_the_device() {
        ForeheadTestSupport s = ForeheadTestSupport.bound("gun.family@example.com");
        User kid = new User();
        // Adding 100 to the main member's id gives an id that cannot collide with it within this
        // account.
        kid.setSubUserId(s.subUserId + 100);
        kid.setAppUserId(s.appUserId);
        kid.setNickname("Kid");
        kid.setUserFlag(0);
        kid.setSex(0);
        kid.setBirthday("2018-05-01");
        // The member is stored only locally, which is enough for the drawer to list it.
        DBHelper.getInstance().addUser(kid);
        TempGunNewActivity activity = ForeheadTestSupport.start(TempGunNewActivity.class, s.moduleIntent()).get();

        activity.findViewById(R.id.layout_family).performClick();
        ForeheadTestSupport.idle(500);
        RecyclerView members = activity.findViewById(R.id.rv_public_menu);
        // Three rows are listed for the two stored members, so the list holds one row besides
        // them.
        assertEquals(3, members.getAdapter().getItemCount());
        int kidRow = -1;
        // Only attached children are scanned, and the last row whose texts contain "Kid" is kept.
        for (int i = 0; i < members.getChildCount(); i++) {
            if (ForeheadTestSupport.texts(members.getChildAt(i)).contains("Kid")) {
                kidRow = i;
            }
        }
        assertTrue("Kid listed", kidRow >= 0);
        members.getChildAt(kidRow).performClick();
        ForeheadTestSupport.idle(500);

        // Choosing a member rewrites the device row's sub-user id, which is what binds the
        // thermometer to that member.
        assertEquals(kid.getSubUserId(), (long) DBHelper.getInstance().findDevice(s.deviceId).getSubUserId());
        TextView name = activity.findViewById(R.id.tv_baby_home_top_name);
        assertEquals("Kid", name.getText().toString());
    }

    /**
     * The error frame shows "Lo" and the too-low warning; a reading outside 35–39 ℃ is still saved
     * but warns.
     */
    @Test
    public void measuring_error_and_abnormal_reading_warn() {
        ForeheadTestSupport s = ForeheadTestSupport.bound("gun.errors@example.com");
        TempGunNewActivity activity = s.openConnected().get();

        // A frame with only an error code and no temperature.
        s.gun.measure(Map.of("error", 1.0));
        ForeheadTestSupport.idle(300);
        android.app.Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        // The low-warning string is searched for wrapped in line breaks, so that it must appear as
        // a whole entry among the collected texts.
        assertTrue(ForeheadTestSupport.texts(warning.getWindow().getDecorView()).contains("\n" + activity.getString(R.string.forehead_thermometer_temp_low) + "\n"));
        // Dismissing first ensures that getLatestDialog below returns the dialog raised by the
        // next reading.
        warning.dismiss();

        // 34.2 lies below 35, so the record is saved and the abnormal-reading dialog then appears.
        s.gun.measure(Map.of("temp", 34.2));
        await("saved", () -> DBHelper.getForehead().getForeheadDataByDeviceAndSubUserId(s.deviceId, s.subUserId).size() == 1);
        android.app.Dialog abnormal = ShadowDialog.getLatestDialog();
        assertTrue(abnormal.isShowing());
        assertTrue(ForeheadTestSupport.texts(abnormal.getWindow().getDecorView()).contains("\n" + activity.getString(R.string.forehead_thermometer_abnormal_tips) + "\n"));
    }
}
