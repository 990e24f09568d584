/*
 * Binds tyre-pressure sensor sets from the main app's add flow and checks what reaches the server
 * and the monitor screens. Each test signs in, uses adding() to open the bind screen for a device
 * type, fills every wheel through the "how to add" list (typing, automatic pairing or QR code) and
 * confirms on TpmsBindCompleteActivity. The server device's type and its MAC, the wheel IDs joined
 * by commas in wheel order, are then checked. chooseAddType and typeId drive the shared dialog
 * fragments; QR decoding goes through QrCameraStandIn, registered as a Robolectric shadow in the
 * Config annotation.
 */
package com.normevik.tpms;

import static com.normevik.tpms.TpmsTestSupport.await;
import static com.normevik.elink.AppTestSupport.idleFor;
import static com.normevik.tpms.TpmsTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.app.bean.HttpDevice;
import com.normevik.modulebase.dialog.MoveDataDialogFragment;
import com.normevik.modulebase.dialog.OpenPhotoDialogFragment;
import com.normevik.tpms.qr.TpmsScanCodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Map;

import standin.ble.BleStandIn;
import standin.ble.TpmsSensorStandIn;
import standin.camera.QrCameraStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = QrCameraStandIn.class)
public class TpmsBindTest {

    /**
     * Job: binding a two-wheel set from the main app's add flow: the front sensor by automatic
     * pairing (its pairing packet), the rear one by typing its ID (a malformed ID is refused); the
     * set is added on the server with the IDs in wheel order and its monitor opens.
     */
    @Test
    public void two_wheel_set_bound_by_pairing_and_typing() {
        TpmsTestSupport s = TpmsTestSupport.signedIn("tpms.bind@example.com");
        // Puts a type-6 sensor in Bluetooth range; its id, which the server MAC below expects to
        // be A60001, appears on the bind screen once it pairs.
        TpmsSensorStandIn front = (TpmsSensorStandIn) BleStandIn.putInRange(6);
        // Type 6 opens the two-wheel bind screen.
        TpmsBindTwoActivity bind = s.adding(6, TpmsBindTwoActivity.class);

        bind.findViewById(R.id.one_id_tv).performClick();
        // Position 1 is automatic pairing; the sensor only pairs after the screen is listening, so
        // pair() comes second.
        chooseAddType(bind, 1);
        front.pair();
        await("front paired", () -> text(bind, R.id.one_id_tv).equals(front.id));

        bind.findViewById(R.id.two_id_tv).performClick();
        chooseAddType(bind, 0);
        // "12345G" is refused, and the row shows the input tips text instead of an ID.
        typeId(bind, "12345G");
        assertEquals("malformed ID refused", bind.getString(R.string.motorcycle_tpms_input_tire_id_tips), text(bind, R.id.two_id_tv));
        // After a refusal the row has to be tapped again to reopen the "how to add" list.
        bind.findViewById(R.id.two_id_tv).performClick();
        chooseAddType(bind, 0);
        typeId(bind, "b00002");
        // Typed IDs are stored in upper case, so "b00002" appears as "B00002".
        assertEquals("B00002", text(bind, R.id.two_id_tv));

        Toolbar toolbar = bind.findViewById(R.id.toolbar);
        // The right toolbar item submits the filled wheels and opens the completion screen.
        toolbar.getMenu().performIdentifierAction(R.id.img_public_right, 0);
        TpmsBindCompleteActivity complete = TpmsTestSupport.next(TpmsBindCompleteActivity.class).get();
        ((EditText) complete.findViewById(R.id.bind_complete_name_et)).setText("Scooter");
        complete.findViewById(R.id.bind_complete_btn).performClick();
        // The completion screen finishes only once the device has been added.
        await("added", complete::isFinishing);

        HttpDevice onServer = s.serverDevices().get(0);
        // The front wheel comes first, then the rear, joined by a comma.
        assertEquals("A60001,B00002", onServer.getMac());
        assertEquals(6, onServer.getType());
        Device stored = DBHelper.getInstance().findDevice(onServer.getDeviceId());
        assertEquals("Scooter", stored.getDeviceName());
        assertEquals("A60001,B00002", stored.getMac());
        Intent monitor = shadowOf(complete).getNextStartedActivity();
        assertEquals(TpmsMainTwoActivity.class.getName(), monitor.getComponent().getClassName());
        // The monitor opened for the new set is given the server's device id.
        assertEquals(onServer.getDeviceId(), monitor.getLongExtra("device_id", -1));
    }

    /**
     * Job: a three-wheel set with two front wheels (type 8) is bound from the three-wheel tile's
     * shape picker by typing its IDs; opened from the dashboard, its monitor shows the rear
     * sensor's reading on the single rear wheel.
     */
    @Test
    public void two_front_three_wheel_set_bound_through_shape_picker() {
        TpmsTestSupport s = TpmsTestSupport.signedIn("tpms.shape@example.com");
        // Only the rear sensor is in range; it is there to send the reading the monitor must show.
        TpmsSensorStandIn rear = BleStandIn.putInRange(new TpmsSensorStandIn("A80003"));
        // Type 7 opens the shape picker, and choosing two_view binds the set as type 8.
        TpmsSelectThreeShapeActivity picker = s.adding(7, TpmsSelectThreeShapeActivity.class);
        picker.findViewById(R.id.two_view).performClick();
        TpmsBindThreeActivity bind = TpmsTestSupport.next(TpmsBindThreeActivity.class).get();
        int[] rows = {R.id.one_id_tv, R.id.two_id_tv, R.id.three_id_tv};
        for (int i = 0; i < rows.length; i++) {
            bind.findViewById(rows[i]).performClick();
            chooseAddType(bind, 0);
            // Fills wheels one to three with A80001 to A80003; A80003, the rear one, matches the
            // sensor in range.
            typeId(bind, "A8000" + (i + 1));
        }
        Toolbar toolbar = bind.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.img_public_right, 0);
        TpmsBindCompleteActivity complete = TpmsTestSupport.next(TpmsBindCompleteActivity.class).get();
        complete.findViewById(R.id.bind_complete_btn).performClick();
        await("added", complete::isFinishing);

        HttpDevice onServer = s.serverDevices().get(0);
        assertEquals(8, onServer.getType());
        assertEquals("A80001,A80002,A80003", onServer.getMac());
        // The monitor is opened from the stored device row, as the dashboard would open it.
        TpmsMainThreeActivity monitor = s.open(DBHelper.getInstance().findDevice(onServer.getDeviceId()),
                TpmsMainThreeActivity.class).get();
        View rearView = monitor.findViewById(R.id.three_tpms_view);
        // The single rear wheel is labelled with the rear-wheel name.
        assertEquals(monitor.getString(R.string.motorcycle_tpms_rw_nam), text(rearView, R.id.tpms_tv));
        rear.measure(Map.of("pressure", 240.0, "temp", 30.0));
        // 240 from the sensor appears as "2.4", a hundredth of the value sent.
        await("rear shown", () -> text(rearView, R.id.pressure_tv).equals("2.4"));
    }

    /**
     * Job: a sensor ID read from its QR code with the phone's camera fills the chosen wheel; a
     * code already used by another wheel is refused.
     */
    @Test
    public void sensor_id_read_from_qr_code() {
        TpmsTestSupport s = TpmsTestSupport.signedIn("tpms.qr@example.com");
        // Type 9 opens the four-wheel bind screen.
        TpmsBindFourActivity bind = s.adding(9, TpmsBindFourActivity.class);

        bind.findViewById(R.id.three_id_tv).performClick();
        // Position 2 is the QR code, which starts the scanner for a result.
        chooseAddType(bind, 2);
        Intent scan = shadowOf(bind).getNextStartedActivityForResult().intent;
        assertEquals(TpmsScanCodeActivity.class.getName(), scan.getComponent().getClassName());
        ActivityController<TpmsScanCodeActivity> c = TpmsTestSupport.start(TpmsScanCodeActivity.class, scan);
        TpmsScanCodeActivity scanner = c.get();
        // The scanner starts decoding only once its surface is reported shown.
        QrCameraStandIn.surfaceShown(scanner.findViewById(R.id.tpms_scan_sv));
        // Puts this code in front of the camera shadow; the scanner decodes it and finishes.
        QrCameraStandIn.show("A90003");
        await("decoded", scanner::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        Intent result = shadowOf(scanner).getResultIntent();
        // The scanner's result goes back to the bind screen, which fills the wheel chosen last.
        shadowOf(bind).receiveResult(scan, Activity.RESULT_OK, result);
        assertEquals("A90003", text(bind, R.id.three_id_tv));

        bind.findViewById(R.id.four_id_tv).performClick();
        // The same result is delivered for wheel four; A90003 is already on wheel three, so the
        // row shows the tips text instead.
        shadowOf(bind).receiveResult(scan, Activity.RESULT_OK, result);
        assertEquals(bind.getString(R.string.motorcycle_tpms_input_tire_id_tips), text(bind, R.id.four_id_tv));
    }

    /**
     * Picks an entry of the "how to add" list: 0 typing, 1 automatic pairing, 2 QR code.
     */
    static void chooseAddType(FragmentActivity activity, int position) {
        // Lets the list dialog be added before it is looked up.
        idleFor(100);
        OpenPhotoDialogFragment dialog = TpmsTestSupport.fragment(activity, OpenPhotoDialogFragment.class);
        assertNotNull("add type list shown", dialog);
        RecyclerView list = dialog.getView().findViewById(com.normevik.modulebase.R.id.rv_show_list);
        // The dialog's list has no layout of its own here, so it is measured and laid out by hand,
        // giving findViewHolderForAdapterPosition holders to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        // performClick returns true only when the row has a click listener, so an entry without
        // one fails here.
        assertTrue(list.findViewHolderForAdapterPosition(position).itemView.performClick());
        // Lets the chosen entry open its dialog, start pairing or start the scanner.
        idleFor(100);
    }

    /**
     * Enters an ID in the input dialog and confirms it; the bind screen shows either the accepted
     * ID or the tips text.
     */
    static void typeId(FragmentActivity activity, String id) {
        MoveDataDialogFragment dialog = TpmsTestSupport.fragment(activity, MoveDataDialogFragment.class);
        assertNotNull("ID input shown", dialog);
        // The fields live in the dialog's window, not in the fragment's view, so they are searched
        // from the decor view.
        View root = dialog.getDialog().getWindow().getDecorView();
        ((EditText) root.findViewById(com.normevik.modulebase.R.id.et_move_data_context)).setText(id);
        root.findViewById(com.normevik.modulebase.R.id.tv_move_data_ok).performClick();
        idleFor(100);
    }
}
