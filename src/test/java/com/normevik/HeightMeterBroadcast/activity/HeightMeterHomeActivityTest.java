/*
 * Drives the home screen of the advertising height meter end to end under Robolectric. Each test
 * binds a fresh account through HeightTestSupport, chooses the height unit, and opens home through
 * the start activity. It then either makes the meter advertise a result or uses the UI directly.
 * Results are checked in three places: the dialog and home views, a member's local records, and
 * the records held by CloudServer. The helpers at the end wrap steps shared by several tests, and
 * addDialog is also used by the settings test.
 */
package com.normevik.HeightMeterBroadcast.activity;

import static com.normevik.moduleheightmeter.HeightTestSupport.await;
import static com.normevik.moduleheightmeter.HeightTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.normevik.HeightMeterBroadcast.R;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.HeightRecord;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.BaseApplication;
import com.normevik.modulebase.widget.RulerSelectView;
import com.normevik.moduleheightmeter.HeightTestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import standin.ble.HeightMeterBroadcastStandIn;
import stubserver.CloudServer;

/**
 * The home screen of the type-65538 meter (read from its advertisements), opened from the dashboard.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class HeightMeterHomeActivityTest {
    /**
     * One day in milliseconds, used to place birthdays and server records relative to the current
     * time.
     */
    private static final long DAY = 24 * 3600_000L;

    /**
     * CloudServer.shared() is touched once for the class, before any test binds an account or
     * reads serverRecords.
     */
    @BeforeClass
    public static void server() {
        CloudServer.shared();
    }

    /**
     * Job: a failed measurement is told, a result opens the confirm dialog (once, though the meter
     * repeats its advertisement); the weight added, it is saved and uploaded and the BMI shown.
     */
    @Test
    public void measureAddWeightSaveUploadAndShowBmi() {
        // Unit 0 is chosen before home opens, so heights are shown in cm, which the "175.0" text
        // below relies on.
        HeightTestSupport s = HeightTestSupport.bound("hb-measure@example.com", HeightMeterBroadcastStandIn.TYPE);
        s.unitChosen(0);
        HeightMeterHomeActivity home = s.openHome(HeightMeterStartActivity.class, HeightMeterHomeActivity.class).get();
        TextView state = home.findViewById(R.id.tv_state);
        // Measurements are sent only after the state text shows that the meter has been heard.
        await("heard", () -> home.getString(R.string.height_measuring_bind_dveice_success_tips).equals(state.getText().toString()));

        // An advertisement carrying error 1 is answered with the error toast.
        s.meter.measure(Map.of("error", 1.0));
        await("error told", () -> home.getString(R.string.height_measuring_error).equals(ShadowToast.getTextOfLatestToast()));

        s.meter.measure(Map.of("height", 175.0));
        await("confirm dialog", () -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("175.0", text(dialog.findViewById(R.id.tv_height)));
        // The idles around setSelectedPosition let the ruler settle before and after the change;
        // position 650 is saved as 70.0 kg, as asserted below.
        idle(100);
        ((RulerSelectView) dialog.findViewById(R.id.ruler_weight)).setSelectedPosition(650);
        idle(100);
        dialog.findViewById(R.id.iv_ok).performClick();
        // A positive heightId marks the local record as uploaded, not just saved, and the list
        // must hold exactly one record.
        await("uploaded", () -> {
            List<HeightRecord> list = s.localRecords(s.main);
            return list.size() == 1 && list.get(0).getHeightId() != null && list.get(0).getHeightId() > 0;
        });
        assertEquals("70.0", s.localRecords(s.main).get(0).getWeight());
        assertEquals("175.0", s.serverRecords().get(0).getHeight());
        // BMI = 70 / 1.75² = 22.857, shown rounded as 22.9.
        assertEquals("22.9", text(home.findViewById(R.id.tv_adult_bmi)));
        // the same packet advertised again is not a new result
        idle(2000);
        // Two seconds of idling give the meter time to repeat its packet; a closed dialog and a
        // single record show the repeat was not taken as a new result.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, s.localRecords(s.main).size());
    }

    /** A meter set to inch: the BMI is worked out from the height in cm. */
    @Test
    public void inchReadingGivesTheBmiOfItsHeightInCm() {
        // The meter object is set to send inches (heightUnit 1), and unitChosen(1) is passed on
        // the phone side.
        HeightTestSupport s = HeightTestSupport.bound("hb-inch@example.com", HeightMeterBroadcastStandIn.TYPE);
        ((HeightMeterBroadcastStandIn) s.meter).heightUnit = 1;
        s.unitChosen(1);
        HeightMeterHomeActivity home = s.openHome(HeightMeterStartActivity.class, HeightMeterHomeActivity.class).get();
        Dialog dialog = heightOf175(home, s);
        // 175 cm / 2.54 = 68.9 in is shown, yet the BMI stays 22.9 because it is worked out from
        // the height in cm.
        assertEquals("68.9", text(dialog.findViewById(R.id.tv_height)));
        saveWeightAt(dialog, 650);
        await("saved", () -> s.localRecords(s.main).size() == 1);
        assertEquals("22.9", text(home.findViewById(R.id.tv_adult_bmi)));
    }

    /** With the weight unit lb, the weight added to a measured height is saved in lb. */
    @Test
    public void weightAddedInLbIsSavedInLb() {
        HeightTestSupport s = HeightTestSupport.bound("hb-lb@example.com", HeightMeterBroadcastStandIn.TYPE);
        s.unitChosen(0);
        // Unit2 on the device holds the weight unit; setting it to 2 (lb) is written back to the
        // database before home opens, so home reads it.
        Device device = s.device();
        device.setUnit2(2);
        DBHelper.getInstance().updateDevice(device);
        HeightMeterHomeActivity home = s.openHome(HeightMeterStartActivity.class, HeightMeterHomeActivity.class).get();
        Dialog dialog = heightOf175(home, s);
        // Weight ruler position 1000 on the lb scale is saved as "111.0" with weight unit 2.
        saveWeightAt(dialog, 1000);
        await("saved", () -> s.localRecords(s.main).size() == 1);
        HeightRecord saved = s.localRecords(s.main).get(0);
        assertEquals("111.0", saved.getWeight());
        assertEquals(2, (int) saved.getWeightUnit());
    }

    /**
     * Job: add a reading by hand (nothing heard from the meter); a date before the member's birthday
     * is refused.
     */
    @Test
    public void addByHandAndRefuseADateBeforeTheBirthday() {
        HeightTestSupport s = HeightTestSupport.bound("hb-add@example.com", HeightMeterBroadcastStandIn.TYPE);
        // A powered-off meter advertises nothing, so any record can only come from the add dialog.
        s.meter.powerOff();
        s.unitChosen(0);
        // A birthday two days ahead puts the default date before it, which makes saving fail with
        // the too-small date toast.
        User unborn = s.member("Soon", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() + 2 * DAY)));
        forMember(s, unborn);
        HeightMeterHomeActivity home = s.openHome(HeightMeterStartActivity.class, HeightMeterHomeActivity.class).get();
        Dialog dialog = addDialog(home, 1200);
        dialog.findViewById(R.id.iv_ok).performClick();
        assertEquals(home.getString(R.string.height_select_time_too_small), ShadowToast.getTextOfLatestToast());
        assertTrue(s.localRecords(unborn).isEmpty());
        // Home is finished and reopened so the new screen loads the member set by forMember.
        home.finish();

        forMember(s, s.main);
        home = s.openHome(HeightMeterStartActivity.class, HeightMeterHomeActivity.class).get();
        dialog = addDialog(home, 1200);
        // Height ruler position 1200 reads 125.0 cm.
        assertEquals("125.0", text(dialog.findViewById(R.id.tv_height)));
        dialog.findViewById(R.id.iv_ok).performClick();
        await("uploaded", () -> s.serverRecords().size() == 1);
        HeightRecord saved = s.localRecords(s.main).get(0);
        assertEquals("125.0", saved.getHeight());
        // A hand-added reading has no weight and stores "-1"; getBMI returns -1 for such a weight,
        // as the util test shows.
        assertEquals("-1", saved.getWeight());
        // The saved time falls on today's day of the year, the date used when none is picked.
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(saved.getCreateTime());
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), day.get(Calendar.DAY_OF_YEAR));
    }

    /**
     * Jobs: choose the family member from the drawer; a minor's latest reading is compared with the
     * last one of an earlier day.
     */
    @Test
    public void chooseAMemberAndCompareWithThePreviousReading() {
        HeightTestSupport s = HeightTestSupport.bound("hb-family@example.com", HeightMeterBroadcastStandIn.TYPE);
        s.unitChosen(0);
        // A birthday eight years back makes Mia a minor, so home shows the minor layout with its
        // comparison.
        Calendar birthday = Calendar.getInstance();
        birthday.add(Calendar.YEAR, -8);
        User mia = s.member("Mia", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(birthday.getTime()));
        // Two server records, three days and one minute old: the newer one is compared with the
        // last reading from an earlier day.
        s.serverRecord(mia, System.currentTimeMillis() - 3 * DAY, "110.0", "20.0");
        s.serverRecord(mia, System.currentTimeMillis() - 60_000, "112.5", "21.0");
        HeightMeterHomeActivity home = s.openHome(HeightMeterStartActivity.class, HeightMeterHomeActivity.class).get();
        await("downloaded", () -> s.localRecords(mia).size() == 2);
        // The device is not yet set to Mia, so home shows the no-record view even though Mia's two
        // records are stored locally.
        assertEquals(View.VISIBLE, home.findViewById(R.id.constraint_no_record).getVisibility());

        home.findViewById(R.id.layout_family).performClick();
        idle(500);
        menuItem(home.findViewById(R.id.rv_public_menu), "Mia").performClick();
        idle(500);
        // Choosing a member in the drawer writes that member's subUserId into the stored device
        // row.
        assertEquals(mia.getSubUserId(), s.device().getSubUserId().longValue());
        assertEquals(View.VISIBLE, home.findViewById(R.id.constraint_minor).getVisibility());
        assertEquals("112.5", text(home.findViewById(R.id.tv_minor_up_height)));
        // 112.5 − 110.0 = +2.5 cm and 21.0 − 20.0 = 1.0 kg give both the difference text and the
        // compare text.
        assertEquals("+2.5", text(home.findViewById(R.id.tv_minor_down_height)));
        assertEquals("Grew 2.5cm,weight up 1.0kg", text(home.findViewById(R.id.tv_minor_down_compare)));
    }

    /**
     * Points the stored device at another member; home must be opened after this call to use that
     * member.
     */
    private static void forMember(HeightTestSupport s, User user) {
        Device device = s.device();
        device.setSubUserId(user.getSubUserId());
        DBHelper.getInstance().updateDevice(device);
    }

    /**
     * Taps the add view, takes the dialog it opens, and sets the height ruler, idling so the
     * dialog and ruler settle; the position is read in whichever unit the device holds.
     */
    static Dialog addDialog(HeightMeterHomeActivity home, int heightPosition) {
        home.findViewById(R.id.height_meter_add_view).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        idle(200);
        ((RulerSelectView) dialog.findViewById(R.id.ruler_height)).setSelectedPosition(heightPosition);
        idle(200);
        return dialog;
    }

    /**
     * Scans only the rows the RecyclerView has laid out, matching the row whose tv_public_name
     * equals name exactly; fails the test if none matches.
     */
    private static View menuItem(ViewGroup menu, String name) {
        for (int i = 0; i < menu.getChildCount(); i++) {
            View row = menu.getChildAt(i);
            TextView tv = row.findViewById(com.normevik.modulebase.R.id.tv_public_name);
            if (tv != null && name.equals(tv.getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no menu row " + name);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The meter, heard by the home screen, sends a height of 175.0 cm; returns the dialog that asks for the weight. */
    private static Dialog heightOf175(HeightMeterHomeActivity home, HeightTestSupport s) {
        // This is the same wait as in the first test: the height is sent only once home shows the
        // heard tip.
        TextView state = home.findViewById(R.id.tv_state);
        await("heard", () -> home.getString(R.string.height_measuring_bind_dveice_success_tips).equals(state.getText().toString()));

        s.meter.measure(Map.of("height", 175.0));
        await("confirm dialog", () -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Sets the weight ruler, idling on both sides as in the first test, and taps OK; the caller
     * waits for the save.
     */
    private static void saveWeightAt(Dialog dialog, int rulerPosition) {
        idle(100);
        ((RulerSelectView) dialog.findViewById(R.id.ruler_weight)).setSelectedPosition(rulerPosition);
        idle(100);
        dialog.findViewById(R.id.iv_ok).performClick();
    }
}
