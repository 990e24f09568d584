/*
 * Drives BabyScaleHomeActivity under Robolectric against the BleStandIn scale and the shared
 * CloudServer. Each test builds a fixture through BabyTestSupport and opens the screen with the
 * device_id and subUserId extras made by home. Readings then come in through the scale's measure
 * or straight through onData. The record popup is reached by reflection on the activity's
 * mBabyAddPopupWindow field, and its text fields are read only after isShowing is true. Results
 * are checked in the screen's views, in DBHelper's baby records and in the scale's held,
 * lengthUnit and isConnected state.
 */
package com.normevik.modulebabyscale.activity.home;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.normevik.greendaolib.bean.BabyRecord;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebabyscale.BabyTestApplication;
import com.normevik.modulebabyscale.BabyTestSupport;
import com.normevik.modulebabyscale.R;
import com.normevik.modulebabyscale.activity.device.BabyDeviceActivity;
import com.normevik.modulebabyscale.activity.user.BabyUnitSetActivity;
import com.normevik.modulebabyscale.activity.user.BabyUnitSetActivityTest;
import com.normevik.modulebabyscale.http.BabyUploadDownloadRecord;
import com.normevik.modulebase.dialog.HintDataDialogFragment;
import com.normevik.modulebase.widget.UnitSwitchView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import standin.ble.BabyScaleStandIn;
import standin.ble.BleStandIn;
import stubserver.CloudServer;

import static com.normevik.modulebabyscale.BabyTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen with the stand-in scale in range: connect, tare, weigh and measure, hold, save
 * (database and server); and the records other phones uploaded arriving when it opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BabyTestApplication.class)
public class BabyScaleHomeActivityTest {
    private Application app;

    @BeforeClass
    public static void server() {
        // CloudServer.shared() is called once before any test runs, so every test in the class
        // uses the same server.
        CloudServer.shared();
    }

    @Before
    public void bluetooth() {
        app = RuntimeEnvironment.getApplication();
        // The Bluetooth scan, connect and advertise permissions and fine location are granted
        // before BleStandIn.install and before any activity is built in a test.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.ACCESS_FINE_LOCATION);
        BleStandIn.install(app);
    }

    /**
     * Builds the launch intent the home screen reads: the fixture's device id under device_id and
     * its baby's sub-user id under subUserId. newIntentShowsTheOtherMember reuses it and overrides
     * subUserId with another member.
     */
    static Intent home(BabyTestSupport.Fixture f) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BabyScaleHomeActivity.class);
        intent.putExtra("device_id", f.deviceId);
        intent.putExtra("subUserId", f.baby.getSubUserId());
        return intent;
    }

    @Test
    public void measureTareHoldSaveAndUpload() throws Exception {
        // putInRange returns the scale for the given type as a general BLE object. The cast lets
        // the test call measure and read held and isConnected.
        BabyScaleStandIn scale = (BabyScaleStandIn) BleStandIn.putInRange(BabyScaleStandIn.TYPE);
        BabyTestSupport.Fixture f = BabyTestSupport.signedInWithBabyAndScale("baby.home@example.com", 6, 0);
        BabyTestSupport.configured(f, 0, 0);
        // setup() takes the activity through create, start and resume, so its views exist when
        // they are looked up below.
        BabyScaleHomeActivity home = Robolectric.buildActivity(BabyScaleHomeActivity.class, home(f)).setup().get();
        TextView weight = home.findViewById(R.id.tv_baby_home_top_weight);
        // Both a connection and a stored supported-unit value on the device row are required
        // before any reading is sent. This keeps the first measurement from arriving before the
        // units have been read from the scale.
        until("connected, units read", () -> scale.isConnected()
                && DBHelper.getInstance().findDevice(f.deviceId).getSupportUnit() != null);

        // a blanket: the stable reading opens the record popup; closed, and zeroed with the tare button
        scale.measure(Map.of("weight", 0.5));
        // A stable 0.5 is shown as 0.50 and opens the record popup. The popup must be open before
        // its cancel button can be clicked on the next line.
        until("blanket weighed", () -> "0.50".equals(weight.getText().toString()) && isShowing(home));
        popup(home).getContentView().findViewById(R.id.tv_baby_add_cancel).performClick();
        // Cancelling the popup ends the scale's hold. The tare click is made only after that
        // release.
        until("released", () -> !scale.held);
        home.findViewById(R.id.tv_baby_home_top_zero).performClick();
        until("tared", () -> "0.00".equals(weight.getText().toString()));

        // the blanket lifted: a negative weight is refused with a dialog, no record popup
        scale.measure(Map.of("weight", 0.0));
        // With the 0.5 tare in place, a 0.0 reading shows as 0.0 − 0.5 = -0.50. That negative
        // weight brings up a HintDataDialogFragment instead of the record popup.
        until("error shown", () -> hasErrorDialog(home));
        assertEquals("-0.50", weight.getText().toString());
        assertFalse(isShowing(home));

        // the baby, 5.40 kg and 63.0 cm: the popup opens with both; closed, then held again with
        // the add button
        scale.measure(Map.of("weight", 5.9, "length", 63.0));
        // 5.9 minus the 0.5 tare gives the 5.40 asserted below. The && makes sure field only reads
        // the popup once isShowing is true, because field itself does not check for a null popup.
        until("weighed", () -> isShowing(home) && "63.0".equals(field(home, R.id.et_baby_add_height)));
        popup(home).getContentView().findViewById(R.id.tv_baby_add_cancel).performClick();
        until("released", () -> !scale.held);
        // The add button puts the scale back on hold and reopens the popup with the same 63.0
        // length.
        home.findViewById(R.id.tv_baby_home_top_add).performClick();
        until("held", () -> scale.held && isShowing(home) && "63.0".equals(field(home, R.id.et_baby_add_height)));
        View content = popup(home).getContentView();
        assertEquals("5.40", field(home, R.id.et_baby_add_weight));
        // 5.40 kg is below -2 SD for a girl of 6 months
        assertEquals(View.VISIBLE, content.findViewById(R.id.tv_baby_add_status).getVisibility());
        // Saving stores the record locally, and then the upload follows.
        content.findViewById(R.id.tv_baby_add_save).performClick();

        // Exactly one record is required, so the two cancelled popups must not have stored
        // anything. A positive babyDataId is what this check takes as the sign that the upload has
        // finished.
        until("uploaded", () -> {
            List<BabyRecord> list = DBHelper.getBaby().getBabyDataByDeviceAndSubUserId(f.deviceId, f.baby.getSubUserId());
            return list.size() == 1 && list.get(0).getBabyDataId() > 0;
        });
        BabyRecord saved = DBHelper.getBaby().getBabyDataByDeviceAndSubUserId(f.deviceId, f.baby.getSubUserId()).get(0);
        assertEquals("5.40", saved.getWeight());
        assertEquals("63.0", saved.getHeight());
        // No head circumference was measured, so the record stores "-1" for it.
        assertEquals("-1", saved.getHeadCirc());
        assertEquals("5.40", ((TextView) home.findViewById(R.id.tv_item_baby_weight)).getText().toString());
        // The saved weight appears in the screen's last-record item, together with its hint.
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_baby_item_record_hint).getVisibility());
        // closing the popup released the hold
        until("released", () -> !scale.held);
    }

    @Test
    public void recordsFromTheServerArriveOnOpening() {
        BabyTestSupport.Fixture f = BabyTestSupport.signedInWithBabyAndScale("sync@example.com", 6, 0);
        BabyTestSupport.configured(f, 0, 0);
        // A record made one minute in the past is set up before the screen opens. The 7.30 in the
        // list item can only show after the screen has fetched it on opening.
        BabyTestSupport.record(f, System.currentTimeMillis() - 60_000, "7.30", "66.0", "42.0", false);
        BabyScaleHomeActivity home = Robolectric.buildActivity(BabyScaleHomeActivity.class, home(f)).setup().get();
        until("downloaded", () -> "7.30".equals(((TextView) home.findViewById(R.id.tv_item_baby_weight)).getText().toString()));
        // Only one local copy exists after the fetch, so the download does not duplicate the
        // record.
        assertEquals(1, DBHelper.getBaby().getBabyDataByDeviceAndSubUserId(f.deviceId, f.baby.getSubUserId()).size());
        assertEquals(View.VISIBLE, home.findViewById(R.id.cl_baby_home_bottom).getVisibility());
    }

    /**
     * The home screen brought back for another member shows that member's last record.
     */
    @Test
    public void newIntentShowsTheOtherMember() {
        BabyTestSupport.Fixture f = BabyTestSupport.signedInWithBabyAndScale("baby.other@example.com", 6, 0);
        BabyTestSupport.configured(f, 0, 0);
        BabyTestSupport.record(f, System.currentTimeMillis() - 60_000, "7.30", "66.0", "42.0", true);
        // otherMember gives a second member of the same account. The 8.10 record below belongs to
        // that member and is newer than the baby's 7.30.
        long member = BabyTestSupport.otherMember(f);
        DBHelper.getBaby().addBabyData(new BabyRecord(System.currentTimeMillis() - 30_000, -1L, f.appUserId, member,
                f.deviceId, "8.10", 0, 2, "70.0", 0, 1, "-1", 0, 1));
        ActivityController<BabyScaleHomeActivity> c = Robolectric.buildActivity(BabyScaleHomeActivity.class, home(f)).setup();
        // The same running activity receives an intent whose subUserId names the other member. Its
        // last-record item must then switch to 8.10.
        c.newIntent(home(f).putExtra("subUserId", member));
        until("shown", () -> "8.10".equals(((TextView) c.get().findViewById(R.id.tv_item_baby_weight)).getText().toString()));
    }

    /**
     * A weighing of another member kept locally (not uploaded) goes up with the next weighing, still
     * as that member's.
     */
    @Test
    public void localRecordOfAnotherMemberUploadsAsItsOwn() {
        BabyTestSupport.Fixture f = BabyTestSupport.signedInWithBabyAndScale("baby.local@example.com", 6, 0);
        BabyTestSupport.configured(f, 0, 0);
        // BabyUploadDownloadRecord's static sBabyUploadDownloadRecord is reset so this test does
        // not start from an instance left by an earlier test.
        BabyTestSupport.reset(BabyUploadDownloadRecord.class, "sBabyUploadDownloadRecord");
        long other = BabyTestSupport.otherMember(f);
        // This record carries -1L and is the other member's weighing kept only on the phone.
        DBHelper.getBaby().addBabyData(new BabyRecord(System.currentTimeMillis() - 60_000, -1L, f.appUserId, other,
                f.deviceId, "6.10", 0, 2, "64.0", 0, 1, "-1", 0, 1));
        BabyScaleHomeActivity home = Robolectric.buildActivity(BabyScaleHomeActivity.class, home(f)).setup().get();
        // onData is called directly with a reading for the current baby, with no scale involved.
        // The upload it starts must also take the other member's pending record.
        home.onData("6.20", 0, 2, "64.5", 0, 1, "-1", 0, 1, System.currentTimeMillis());
        // getLocalData being empty means no record of the user is left waiting for upload.
        until("uploaded", () -> DBHelper.getBaby().getLocalData(f.appUserId).isEmpty());
        // The other member still has exactly one record on this device, so the upload neither
        // moved it to the current baby nor copied it.
        assertEquals(1, DBHelper.getBaby().getBabyDataByDeviceAndSubUserId(f.deviceId, other).size());
    }

    /**
     * Length switched to inch in the scale's settings, then a baby weighed and measured without a
     * head circumference: the record popup leaves the head empty, and the record saves.
     */
    @Test
    public void noHeadCircumferenceStaysEmptyInInch() {
        BabyScaleStandIn scale = (BabyScaleStandIn) BleStandIn.putInRange(BabyScaleStandIn.TYPE);
        BabyTestSupport.Fixture f = BabyTestSupport.signedInWithBabyAndScale("baby.inch@example.com", 6, 1);
        BabyTestSupport.configured(f, 0, 0);
        // from the module's entry, as the dashboard opens it
        BabyUnitSetActivity entry = Robolectric.buildActivity(BabyUnitSetActivity.class, BabyUnitSetActivityTest.entry(f.deviceId)).setup().get();
        // The home screen is built from the intent that BabyUnitSetActivity started, so the extras
        // under test are the ones that entry passes.
        ActivityController<BabyScaleHomeActivity> c = Robolectric.buildActivity(BabyScaleHomeActivity.class,
                shadowOf(entry).getNextStartedActivity()).setup();
        BabyScaleHomeActivity home = c.get();
        until("connected, units read", () -> scale.isConnected()
                && DBHelper.getInstance().findDevice(f.deviceId).getSupportUnit() != null);

        // The right menu item opens a dialog, and its set option starts BabyDeviceActivity.
        shadowOf(home).clickMenuItem(R.id.img_public_right);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_baby_home_dialog_set).performClick();
        // The home screen is paused while the settings screen is open, and resumed after that
        // screen is closed, as it would be in real use.
        c.pause();
        BabyDeviceActivity settings = Robolectric.buildActivity(BabyDeviceActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ((UnitSwitchView) settings.findViewById(R.id.device_unit_two)).setSelectPosition(1);
        until("inch set on the scale", () -> scale.lengthUnit == 1);
        shadowOf(settings).clickMenuItem(android.R.id.home);
        c.resume();

        scale.measure(Map.of("weight", 5.4, "length", 63.0));
        // Any non-empty height is accepted here, since the length is now shown in the inch unit
        // rather than as the 63.0 sent.
        until("weighed", () -> isShowing(home) && !field(home, R.id.et_baby_add_height).isEmpty());
        // No head value was sent, so the head field stays empty, and the saved record stores "-1"
        // for it.
        assertEquals("", field(home, R.id.et_baby_add_head));
        popup(home).getContentView().findViewById(R.id.tv_baby_add_save).performClick();
        until("saved", () -> DBHelper.getBaby().getBabyDataByDeviceAndSubUserId(f.deviceId, f.baby.getSubUserId()).size() == 1);
        assertEquals("-1", DBHelper.getBaby().getBabyDataByDeviceAndSubUserId(f.deviceId, f.baby.getSubUserId()).get(0).getHeadCirc());
    }

    /**
     * Reads the activity's private popup field by reflection. The result is null until the
     * activity has created the popup, and reflection failures are rethrown as
     * IllegalStateException.
     */
    private static PopupWindow popup(BabyScaleHomeActivity home) {
        try {
            Field field = BabyScaleHomeActivity.class.getDeclaredField("mBabyAddPopupWindow");
            field.setAccessible(true);
            return (PopupWindow) field.get(home);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns false while the popup has not been created yet, so it can be polled from the moment
     * the screen opens.
     */
    private static boolean isShowing(BabyScaleHomeActivity home) {
        PopupWindow popup = popup(home);
        return popup != null && popup.isShowing();
    }

    /**
     * Assumes the popup exists. Callers put isShowing first in their condition so this method is
     * not reached before then.
     */
    private static String field(BabyScaleHomeActivity home, int id) {
        return ((EditText) popup(home).getContentView().findViewById(id)).getText().toString();
    }

    /**
     * True as soon as any fragment of the activity is a HintDataDialogFragment, which is how the
     * refused negative weight shows.
     */
    private static boolean hasErrorDialog(BabyScaleHomeActivity home) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HintDataDialogFragment) {
                return true;
            }
        }
        return false;
    }
}
