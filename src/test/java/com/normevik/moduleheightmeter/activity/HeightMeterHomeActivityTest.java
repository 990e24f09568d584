package com.normevik.moduleheightmeter.activity;

import static com.normevik.moduleheightmeter.HeightTestSupport.await;
import static com.normevik.moduleheightmeter.HeightTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.HeightRecord;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.BaseApplication;
import com.normevik.modulebase.widget.RulerSelectView;
import com.normevik.moduleheightmeter.HeightTestSupport;
import com.normevik.moduleheightmeter.R;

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

import standin.ble.HeightMeterStandIn;
import stubserver.CloudServer;

/**
 * The home screen of the type-5 meter, opened from the dashboard with the stand-in in range.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class HeightMeterHomeActivityTest {
    /**
     * One day in milliseconds, used to date birthdays and server records relative to now.
     */
    private static final long DAY = 24 * 3600_000L;

    @BeforeClass
    public static void server() {
        // The shared stub server is obtained once, before any test creates an account on it.
        CloudServer.shared();
    }

    /**
     * Job: measure, add the weight in the confirm dialog, save (database and server), BMI shown.
     */
    @Test
    public void measureAddWeightSaveUploadAndShowBmi() {
        HeightTestSupport s = HeightTestSupport.bound("hm-measure@example.com", HeightMeterStandIn.TYPE);
        HeightMeterStandIn meter = (HeightMeterStandIn) s.meter;
        // Unit index 0 is stored as already chosen, so the entry screen forwards straight to the
        // home screen.
        s.unitChosen(0);
        HeightMeterHomeActivity home = s.openHome(HeightMeterStartActivity.class, HeightMeterHomeActivity.class).get();
        // connected: version and supported units read and kept, the units sent to the meter
        await("connected", () -> meter.isConnected() && s.device().getSupportUnit() != null && s.device().getVersion() != null
                && meter.written.stream().anyMatch(f -> (f[0] & 0xff) == 0xA7 && (f[4] & 0xff) == 0x81));
        // The supported units read from the meter are kept on the device row as this JSON text,
        // one entry per measurement type.
        assertEquals("[{\"type\":\"1\",\"supportUnit\":[0,2]},{\"type\":\"2\",\"supportUnit\":[0,1,2]}]", s.device().getSupportUnit());

        // A reading carrying only a height, so the weight has to be entered in the confirm dialog.
        meter.measure(Map.of("height", 175.0));
        // The confirm sheet opens asynchronously after the reading, so the wait is for a
        // BottomSheetDialog that is showing.
        await("confirm dialog", () -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog
                && ShadowDialog.getLatestDialog().isShowing());
        BottomSheetDialog dialog = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        assertEquals("175.0", text(dialog.findViewById(R.id.tv_height)));
        RulerSelectView ruler = dialog.findViewById(R.id.ruler_weight);
        // The idle before and after moving the ruler lets the ruler lay out and the dialog update
        // its weight text.
        idle(100);
        ruler.setSelectedPosition(650);
        idle(100);
        // The assertion pins ruler position 650 to a weight of 70.0.
        assertEquals("70.0", text(dialog.findViewById(R.id.tv_weight)));
        dialog.findViewById(R.id.iv_ok).performClick();

        // A positive height id shows that the record was uploaded and the server's id written back
        // locally.
        await("uploaded", () -> {
            List<HeightRecord> list = s.localRecords(s.main);
            return list.size() == 1 && list.get(0).getHeightId() != null && list.get(0).getHeightId() > 0;
        });
        assertEquals("70.0", s.localRecords(s.main).get(0).getWeight());
        assertEquals("175.0", s.serverRecords().get(0).getHeight());
        // The adult layout shows the BMI: 70 / 1.75² = 22.86, displayed as 22.9.
        assertEquals(View.VISIBLE, home.findViewById(R.id.constraint_adult).getVisibility());
        // 70 kg at 175 cm
        assertEquals("22.9", text(home.findViewById(R.id.tv_adult_bmi)));
    }

    /**
     * Job: add a reading by hand (the meter is off); a date before the member's birthday is refused.
     */
    @Test
    public void addByHandAndRefuseADateBeforeTheBirthday() {
        HeightTestSupport s = HeightTestSupport.bound("hm-add@example.com", HeightMeterStandIn.TYPE);
        s.meter.powerOff();
        s.unitChosen(0);
        // A birthday two days in the future puts today's default date before it, so the save is
        // refused.
        User unborn = s.member("Soon", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() + 2 * DAY)));
        // The device row is pointed at the member before opening, so the home screen shows that
        // member.
        forMember(s, unborn);
        HeightMeterHomeActivity home = s.openHome(HeightMeterStartActivity.class, HeightMeterHomeActivity.class).get();
        BottomSheetDialog dialog = addDialog(home, 1200);
        dialog.findViewById(R.id.iv_ok).performClick();
        // The refusal is a toast, and nothing is stored for that member.
        assertEquals(home.getString(R.string.height_select_time_too_small), ShadowToast.getTextOfLatestToast());
        assertTrue(s.localRecords(unborn).isEmpty());
        // Finishing the first home screen lets next() pick up the home screen the second opening
        // forwards to.
        home.finish();

        forMember(s, s.main);
        home = s.openHome(HeightMeterStartActivity.class, HeightMeterHomeActivity.class).get();
        dialog = addDialog(home, 1200);
        // Ruler position 1200 gives 5 + 1200 × 0.1 = 125.0 cm.
        assertEquals("125.0", text(dialog.findViewById(R.id.tv_height)));
        dialog.findViewById(R.id.iv_ok).performClick();
        await("uploaded", () -> s.serverRecords().size() == 1);
        HeightRecord saved = s.localRecords(s.main).get(0);
        assertEquals("125.0", saved.getHeight());
        // With no weight entered, the weight is stored as "-1".
        assertEquals("-1", saved.getWeight());
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(saved.getCreateTime());
        // The record is dated on today's calendar day, the dialog's default date.
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), day.get(Calendar.DAY_OF_YEAR));
        assertEquals(View.VISIBLE, home.findViewById(R.id.constraint_adult).getVisibility());
    }

    /**
     * Jobs: choose the family member from the drawer; a minor's latest reading is compared with the
     * last one of an earlier day (records another phone uploaded, downloaded on opening).
     */
    @Test
    public void chooseAMemberAndCompareWithThePreviousReading() {
        HeightTestSupport s = HeightTestSupport.bound("hm-family@example.com", HeightMeterStandIn.TYPE);
        s.unitChosen(0);
        Calendar birthday = Calendar.getInstance();
        // An eight-year-old birthday makes Mia a minor, so her results use the minor layout.
        birthday.add(Calendar.YEAR, -8);
        User mia = s.member("Mia", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(birthday.getTime()));
        // The older record is three days back and the newer one a minute ago, so the comparison
        // spans different days.
        s.serverRecord(mia, System.currentTimeMillis() - 3 * DAY, "110.0", "20.0");
        s.serverRecord(mia, System.currentTimeMillis() - 60_000, "112.5", "21.0");
        HeightMeterHomeActivity home = s.openHome(HeightMeterStartActivity.class, HeightMeterHomeActivity.class).get();
        // Opening the home screen downloads the account's server records into the local database.
        await("downloaded", () -> s.localRecords(mia).size() == 2);
        // The device is still bound to the main member, who has no record yet.
        assertEquals(View.VISIBLE, home.findViewById(R.id.constraint_no_record).getVisibility());

        home.findViewById(R.id.layout_family).performClick();
        idle(500);
        ViewGroup menu = home.findViewById(R.id.rv_public_menu);
        menuItem(menu, "Mia").performClick();
        idle(500);
        // Choosing a member rewrites the device row's sub-user id.
        assertEquals(mia.getSubUserId(), s.device().getSubUserId().longValue());
        assertEquals(View.VISIBLE, home.findViewById(R.id.constraint_minor).getVisibility());
        assertEquals("112.5", text(home.findViewById(R.id.tv_minor_up_height)));
        // The differences come from the two records: 112.5 - 110.0 = +2.5 cm and 21.0 - 20.0 =
        // +1.0 kg.
        assertEquals("+2.5", text(home.findViewById(R.id.tv_minor_down_height)));
        assertEquals("+1.0", text(home.findViewById(R.id.tv_minor_down_weight)));
        assertEquals("Grew 2.5cm,weight up 1.0kg", text(home.findViewById(R.id.tv_minor_down_compare)));

        // The meter set to pounds since: both records were weighed in kg and are compared in kg.
        Device device = s.device();
        // Unit2 2 is stored on the device row; the reopened screen must still compare the stored
        // kg values and show +1.0.
        device.setUnit2(2);
        DBHelper.getInstance().updateDevice(device);
        home = s.openHome(HeightMeterStartActivity.class, HeightMeterHomeActivity.class).get();
        assertEquals("+1.0", text(home.findViewById(R.id.tv_minor_down_weight)));
    }

    /**
     * Writes the member onto the device row; the change takes effect the next time the home screen
     * opens.
     */
    private static void forMember(HeightTestSupport s, User user) {
        Device device = s.device();
        device.setSubUserId(user.getSubUserId());
        DBHelper.getInstance().updateDevice(device);
    }

    /**
     * The add dialog opened from the add button, the height ruler moved to a position (0.1 cm
     * steps from 5 cm).
     */
    private static BottomSheetDialog addDialog(HeightMeterHomeActivity home, int heightPosition) {
        // The click shows the dialog at once, so getLatestDialog returns it; the idles let the
        // ruler lay out before and after the move.
        home.findViewById(R.id.height_meter_add_view).performClick();
        BottomSheetDialog dialog = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        idle(200);
        ((RulerSelectView) dialog.findViewById(R.id.ruler_height)).setSelectedPosition(heightPosition);
        idle(200);
        return dialog;
    }

    /**
     * Only attached rows are searched. A row is matched when its name view's text equals the name
     * exactly, and if no row matches an AssertionError names the missing row.
     */
    static View menuItem(ViewGroup menu, String name) {
        for (int i = 0; i < menu.getChildCount(); i++) {
            View row = menu.getChildAt(i);
            TextView tv = row.findViewById(com.normevik.modulebase.R.id.tv_public_name);
            if (tv != null && name.equals(tv.getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no menu row " + name);
    }

    /**
     * The view is cast to TextView, so passing any other view fails with a ClassCastException.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
