/*
 * End-to-end tests of the broadcast scale's main screen. The scale in BroadcastTestSupport sends a
 * weighing, and the activity decodes it, works out body composition, saves it and uploads it. The
 * tests then read the stored BodyFatRecord and the screen. They also cover checksum failures,
 * pounds, a weight without impedance, switching members and a large weight jump. Each test creates
 * its own account, so records never carry over. await waits on server round trips, while idle(ms)
 * advances the clock for timeouts and dialogs.
 */
package zalvotia.net.modulebroadcastscale.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static zalvotia.net.modulebroadcastscale.BroadcastTestSupport.await;
import static zalvotia.net.modulebroadcastscale.BroadcastTestSupport.idle;

import android.widget.TextView;

import com.normevik.greendaolib.bean.BodyFatRecord;
import com.normevik.greendaolib.bean.User;
import com.normevik.modulebase.dialog.HintDataDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

import standin.ble.BroadcastScaleStandIn;

import zalvotia.net.modulebroadcastscale.BroadcastTestSupport;
import zalvotia.net.modulebroadcastscale.Dialog.NoDataDialog;
import zalvotia.net.modulebroadcastscale.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.normevik.modulebase.BaseApplication.class)
public class BroadCastBodyFatMainActivityTest {

    @Test
    public void aWeighingInTheAirIsComputedSavedAndUploadedAndABadChecksumIgnored() {
        BroadcastTestSupport t = BroadcastTestSupport.bound("bc-measure@example.com", 65536);
        BroadCastBodyFatMainActivity main = t.open();
        t.scale.measure(Map.of("weight", 70.5, "impedance", 500.0));
        // Waiting for a server id, not just one local row, makes sure the upload has finished.
        await("the record carries the server's id", () -> t.records().size() == 1 && t.records().get(0).getBodyFatId() > 0);
        BodyFatRecord record = t.records().get(0);
        assertEquals("70.5", record.getWeight());
        assertEquals(500f, record.getAdc(), 0.1f);
        // Body fat is computed by the module from weight and impedance, so only a plausible range
        // is checked.
        assertTrue(record.getBfr() > 5 && record.getBfr() < 40);
        assertEquals("70.5", ((TextView) main.findViewById(R.id.test_weight)).getText().toString());

        t.scale.badChecksum = true;
        t.scale.measure(Map.of("weight", 71.0, "impedance", 500.0));
        // After 2 s the failed-checksum packet has neither added a record nor changed the weight
        // on screen.
        idle(2000);
        assertEquals(1, t.records().size());
        assertEquals("70.5", ((TextView) main.findViewById(R.id.test_weight)).getText().toString());
    }

    @Test
    public void aWeighingInPoundsKeepsItsFatMassInPounds() {
        BroadcastTestSupport t = BroadcastTestSupport.bound("bc-pounds@example.com", 65536);
        // The unit is set before the screen opens, so the very first packet already carries it.
        t.scale.unit = 6;
        t.open();
        t.scale.measure(Map.of("weight", 70.0, "impedance", 500.0));
        await("saved", () -> t.records().size() == 1);
        BodyFatRecord record = t.records().get(0);
        assertEquals(6, (int) record.getWeightUnit());
        float weight = Float.parseFloat(record.getWeight());
        // fat mass and lean mass are both in the record's pounds and add up to its weight
        assertEquals(weight * record.getBfr() / 100, Float.parseFloat(record.getFatMass()), 0.2f);
        assertEquals(weight, Float.parseFloat(record.getFatMass()) + Float.parseFloat(record.getWeightWithoutFat()), 0.2f);
    }

    @Test
    public void theType65557ScaleDecryptsItsOwnWayAndAWeightWithoutImpedanceIsKeptOnlyWhenAsked() {
        BroadcastTestSupport t = BroadcastTestSupport.bound("bc-lingyang@example.com", 65557);
        BroadCastBodyFatMainActivity main = t.open();
        t.scale.measure(Map.of("weight", 70.5));
        // A weighing without impedance shows NoDataDialog and saves nothing until the user
        // answers.
        idle(1000);
        NoDataDialog ask = BroadcastTestSupport.dialog(main.getSupportFragmentManager(), NoDataDialog.class);
        assertNotNull(ask);
        assertEquals(0, t.records().size());
        // On this dialog, tv_hint_data_cancel is the choice that keeps the weight, which is saved
        // with no body fat rate.
        ask.getView().findViewById(R.id.tv_hint_data_cancel).performClick();
        await("kept without body composition", () -> t.records().size() == 1);
        assertEquals("70.5", t.records().get(0).getWeight());
        assertNull(t.records().get(0).getBfr());

        // the scale goes quiet: 5 s after its last packet the screen is back to looking for it
        TextView status = main.findViewById(R.id.test_status);
        // Dots are stripped and whitespace trimmed so a changing ellipsis on the status text does
        // not affect the comparison.
        String scanning = main.getString(R.string.broad_body_fat_scale_scaning_tips).replace(".", "").trim();
        assertNotEquals(scanning, status.getText().toString().replace(".", "").trim());
        t.scale.powerOff();
        // 6 s of test clock covers the 5 s quiet period with room to spare.
        idle(6000);
        assertEquals(scanning, status.getText().toString().replace(".", "").trim());
    }

    @Test
    public void aMemberWithoutWeighingsPickedFromTheDrawerStartsEmptyAndIsNotComparedWithTheLastOne() {
        BroadcastTestSupport t = BroadcastTestSupport.bound("bc-newmember@example.com", 65557);
        // Adds a second member with the next sub-user id, so the drawer lists two people.
        User bob = t.addMember(t.user.getSubUserId() + 1, "Bob");
        BroadCastBodyFatMainActivity main = t.open();
        t.scale.measure(Map.of("weight", 70.5, "impedance", 500.0));
        await("Max weighed", () -> t.records().size() == 1);
        idle(1000);

        main.findViewById(R.id.test_user_ll).performClick();
        idle(500);
        // Row 1 of the drawer menu is the member added above; the assertion below confirms it is
        // Bob.
        BroadcastTestSupport.row(main.findViewById(R.id.rv_public_menu), 1).performClick();
        idle(500);
        assertEquals("Bob", ((TextView) main.findViewById(R.id.test_user_tv)).getText().toString());
        // "00.0" is what the weight shows for a member with no weighings.
        assertEquals("00.0", ((TextView) main.findViewById(R.id.test_weight)).getText().toString());
        t.scale.measure(Map.of("weight", 55.0, "impedance", 500.0));
        await("Bob's first weighing kept", () -> t.records(bob).size() == 1);
        // No jump dialog appears, so Bob's 55 kg was not compared with the 70.5 kg weighed before
        // the switch.
        assertNull(BroadcastTestSupport.dialog(main.getSupportFragmentManager(), HintDataDialogFragment.class));
    }

    @Test
    public void aKeyEncryptedScaleIsReadAndABigJumpIsSavedOnlyWhenTheUserSaysSo() {
        // The scale is built directly instead of through bound(), so it uses these exact
        // constructor values and this MAC address.
        BroadcastTestSupport t = new BroadcastTestSupport("bc-tea@example.com",
                new BroadcastScaleStandIn(BroadcastScaleStandIn.TYPE, 16, 3, "C0:DE:01:00:10:03"));
        BroadCastBodyFatMainActivity main = t.open();
        t.scale.measure(Map.of("weight", 70.5, "impedance", 500.0));
        await("first record", () -> t.records().size() == 1);
        assertEquals("70.5", t.records().get(0).getWeight());
        idle(1000);

        // 3 kg (whole kg) from the last record: asked first; "save" keeps it
        t.scale.measure(Map.of("weight", 73.5, "impedance", 500.0));
        // After 1 s the dialog is showing and the record count is still 1, which proves nothing is
        // saved before the answer.
        idle(1000);
        HintDataDialogFragment jump = BroadcastTestSupport.dialog(main.getSupportFragmentManager(), HintDataDialogFragment.class);
        assertNotNull(jump);
        assertEquals(1, t.records().size());
        // As on the other dialog, tv_hint_data_cancel is the "save" choice here.
        jump.getView().findViewById(com.normevik.modulebase.R.id.tv_hint_data_cancel).performClick();
        await("kept after the question", () -> t.records().size() == 2);
        // Records come back newest first, so index 0 is the 73.5 kg weighing kept after the
        // question.
        assertEquals("73.5", t.records().get(0).getWeight());
    }
}
