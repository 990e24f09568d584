/*
 * Checks how EightBodyFatScaleMainActivity handles readings from the scale of an
 * EightScaleTestSupport fixture. A full reading is stored, uploaded and shown per body part.
 * Readings that look suspect wait for the user's answer in a dialog, and a user without height
 * keeps nothing. Each test binds its own user and device, opens the screen through the fixture and
 * sends readings with measure. It then reads the stored records back through DBHelper.
 */
package zalvotia.net.eightscale.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static zalvotia.net.eightscale.EightScaleTestSupport.await;
import static zalvotia.net.eightscale.EightScaleTestSupport.dialog;
import static zalvotia.net.eightscale.EightScaleTestSupport.idle;

import android.widget.TextView;

import com.normevik.greendaolib.bean.EightBodyFatRecord;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.dialog.HintDataDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import zalvotia.net.eightscale.EightScaleTestSupport;
import zalvotia.net.eightscale.R;
import zalvotia.net.eightscale.SPEightbodyfat;
import zalvotia.net.eightscale.View.NoDataFragmentDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.normevik.modulebase.BaseApplication.class)
public class EightBodyFatScaleMainActivityTest {

    /**
     * Stored records for the fixture's device and current sub-user, at most 100 from offset 0.
     * Index 0 is the newest, which the later assertions rely on.
     */
    private static List<EightBodyFatRecord> records(EightScaleTestSupport t) {
        return DBHelper.getEightBodyFat().getBodyDataByDeviceAndSubUserId(t.deviceId, t.user.getSubUserId(), 100, 0);
    }

    @Test
    public void aMeasurementIsShownByBodyPartSavedAndUploaded() {
        EightScaleTestSupport t = EightScaleTestSupport.bound("eight-measure@example.com");
        EightBodyFatScaleMainActivity activity = t.open();
        t.scale.measure(Map.of("weight", 70.0, "impedance", 500.0, "heart", 72.0));
        // A record whose getBodyFatId() is above 0 has received its id from the server, so this
        // wait also covers the upload.
        await("the record carries the server's id", () -> records(t).size() == 1 && records(t).get(0).getBodyFatId() > 0);

        EightBodyFatRecord record = records(t).get(0);
        // Weight is stored as a string with one decimal, so 70 kg becomes "70.0".
        assertEquals("70.0", record.getWeight());
        assertEquals(72, (int) record.getHeartRate());
        // Body fat rate and limb muscle mass are only checked for presence. Their values are not
        // asserted.
        assertNotNull(record.getBfr());
        assertNotNull(record.getMusleMassLimbs());
        TextView trunkFat = activity.findViewById(R.id.tv_center_fat);
        // The trunk fat label is formatted from the stored record's fat mass with "kg", so screen
        // and database must agree.
        assertEquals(activity.getString(R.string.eight_body_fat_scale_fat, record.getFatMassBody(), "kg"), trunkFat.getText().toString());
        assertEquals("70.0", ((TextView) activity.findViewById(R.id.test_weight)).getText().toString());
        assertEquals(0, t.scale.unit());
    }

    @Test
    public void suspectReadingsAreSavedOnlyWhenTheUserSaysSo() {
        EightScaleTestSupport t = EightScaleTestSupport.bound("eight-suspect@example.com");
        EightBodyFatScaleMainActivity activity = t.open();
        t.scale.measure(Map.of("weight", 70.0, "impedance", 500.0));
        // The first record is stored without a question and becomes the reference for the jump
        // check below.
        await("first record", () -> records(t).size() == 1);

        // 2 kg or more from the last record: asked first; "save" keeps it.
        t.scale.measure(Map.of("weight", 72.5, "impedance", 500.0));
        // 72.5 is 2.5 kg above the stored 70.0. The 2 s idle lets the question dialog appear
        // before it is looked up.
        idle(2000);
        HintDataDialogFragment jump = dialog(activity.getSupportFragmentManager(), HintDataDialogFragment.class);
        assertNotNull(jump);
        // While the question is open, nothing new is stored.
        assertEquals(1, records(t).size());
        // In this dialog the cancel-slot button is the one that saves the reading.
        jump.getView().findViewById(com.normevik.modulebase.R.id.tv_hint_data_cancel).performClick();
        await("kept after the question", () -> records(t).size() == 2);

        // No impedance: asked whether to keep the weight alone; ticking "do not ask again" and
        // saving keeps it without body composition, and the next one is saved without asking.
        t.scale.measure(Map.of("weight", 72.0));
        // 72.0 comes with no impedance, which brings up NoDataFragmentDialog instead of saving at
        // once.
        idle(2000);
        NoDataFragmentDialog noData = dialog(activity.getSupportFragmentManager(), NoDataFragmentDialog.class);
        assertNotNull(noData);
        // The tick comes before the save click, so SPEightbodyfat records that the question is not
        // to be shown again.
        noData.getView().findViewById(R.id.cb_eight_no_data_tip).performClick();
        noData.getView().findViewById(R.id.tv_eight_no_data_cancel).performClick();
        await("weight kept", () -> records(t).size() == 3);
        // The newest record, at index 0, has no body fat rate because no impedance came with it.
        assertNull(records(t).get(0).getBfr());
        assertFalse(SPEightbodyfat.getInstance().isNextShowDialog());
        t.scale.measure(Map.of("weight", 72.2));
        // 72.2 also lacks impedance. With the question switched off, it is stored without any
        // dialog.
        await("saved without asking", () -> records(t).size() == 4);
    }

    @Test
    public void withoutHeightOrWeightNothingIsSaved() {
        EightScaleTestSupport t = EightScaleTestSupport.bound("eight-noheight@example.com");
        // The sub-user's height is set to 0.0 and written to the database before the screen opens,
        // so the screen reads that value.
        t.user.setHeight("0.0");
        DBHelper.getInstance().updateUser(t.user);
        EightBodyFatScaleMainActivity activity = t.open();
        t.scale.measure(Map.of("weight", 70.0, "impedance", 500.0));
        idle(2000);
        // The toast is the only visible sign of the refusal. The record count is checked below.
        assertEquals(activity.getString(R.string.eight_body_fat_scale_no_height_data), ShadowToast.getTextOfLatestToast());

        // A finish frame with no weight before it.
        t.scale.notifyMcu(new byte[]{0x05, 0x00});
        // Half a second lets HintDataDialogFragment appear for the finish frame. Even then, no
        // record has been stored.
        idle(500);
        assertNotNull(dialog(activity.getSupportFragmentManager(), HintDataDialogFragment.class));
        assertEquals(0, records(t).size());
    }
}
