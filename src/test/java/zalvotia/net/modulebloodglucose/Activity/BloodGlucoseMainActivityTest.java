/*
 * Drives the blood glucose main activity with a bound meter, set up through GlucoseTestSupport. A
 * meal slot is picked in the slot dialog, the meter reports that it is measuring, and the finished
 * reading must be stored with that slot and its level and then receive a server id. The second
 * test checks that an error code and a zero reading change the screen but add no record.
 */
package zalvotia.net.modulebloodglucose.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static zalvotia.net.modulebloodglucose.GlucoseTestSupport.await;
import static zalvotia.net.modulebloodglucose.GlucoseTestSupport.idle;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.normevik.greendaolib.bean.BloodSugarRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import zalvotia.net.modulebloodglucose.GlucoseTestSupport;
import zalvotia.net.modulebloodglucose.R;
import zalvotia.net.modulebloodglucose.Utils.BloodGlucoseStandard;
import zalvotia.net.modulebloodglucose.View.TextScrollView;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.normevik.modulebase.BaseApplication.class)
public class BloodGlucoseMainActivityTest {

    private static String text(BloodGlucoseMainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Job 1: the meal slot picked by hand, the meter's states while it measures, and the result
     * with its level shown, saved for the slot and uploaded.
     */
    @Test
    public void aReadingIsShownForThePickedSlotSavedAndUploaded() {
        GlucoseTestSupport t = GlucoseTestSupport.bound("glu-measure@example.com");
        BloodGlucoseMainActivity a = t.open();
        assertEquals(a.getString(R.string.bloodsugar_connected), text(a, R.id.test_status));

        // Tapping the slot label opens a dialog; moveTo turns its picker to AFTER_DINNER, and
        // confirm applies it to the label.
        a.findViewById(R.id.tv_test_status).performClick();
        idle(50);
        Dialog slots = ShadowDialog.getLatestDialog();
        ((TextScrollView) slots.findViewById(R.id.text_scroll)).moveTo(BloodGlucoseStandard.AFTER_DINNER);
        slots.findViewById(R.id.iv_confirm).performClick();
        assertEquals("After dinner", text(a, R.id.tv_test_status));

        // strip in, blood taken: the meter measures
        t.meter.notifyMcu(new byte[]{0x01, 0x02});
        idle(50);
        assertTrue(text(a, R.id.test_status).startsWith("Measuring"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.no_select).getVisibility());
        assertNotNull(a.findViewById(R.id.mycenter).getAnimation());
        // The reading is passed as a map; 9.2 is in mmol/L, as the stored unit 1 and the shown
        // unit confirm.
        t.meter.measure(Map.of("glucose", 9.2));
        // A bsId above 0 is how the test tells that the upload has answered.
        await("the record carries the server's id", () -> t.records().size() == 1 && t.records().get(0).getBsId() > 0);

        BloodSugarRecord record = t.records().get(0);
        assertEquals(9.2f, record.getBsValue(), 0.001f);
        assertEquals(1, (int) record.getBsUnit());
        assertEquals(BloodGlucoseStandard.AFTER_DINNER, (int) record.getTimeType());
        // 9.2 after dinner is classed as BLOOD_SUGAR_HIGH.
        assertEquals(BloodGlucoseStandard.BLOOD_SUGAR_HIGH, (int) record.getGluFastingResult());
        assertEquals("9.2", text(a, R.id.tv_current_value));
        assertEquals("mmol/L", text(a, R.id.tv_current_unit));
        assertEquals(a.getString(R.string.bloodsugar_measure_finish), text(a, R.id.test_status));
        // The tip ends with the slot name followed by the level word.
        assertTrue(text(a, R.id.tv_standard_tip).endsWith("After dinner High"));
    }

    /**
     * A meter error or an empty reading is shown but nothing is stored.
     */
    @Test
    public void errorsAndEmptyReadingsStoreNothing() {
        GlucoseTestSupport t = GlucoseTestSupport.bound("glu-error@example.com");
        BloodGlucoseMainActivity a = t.open();
        // Error value 2 is shown as the "Not enough blood" status, and no_select is hidden.
        t.meter.measure(Map.of("error", 2.0));
        idle(500);
        assertEquals("Not enough blood", text(a, R.id.test_status));
        assertEquals(View.GONE, a.findViewById(R.id.no_select).getVisibility());

        // A glucose of 0.0 counts as empty: nothing is saved, and the no-data view stays visible.
        t.meter.measure(Map.of("glucose", 0.0));
        idle(500);
        assertEquals(0, t.records().size());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_no_data).getVisibility());
    }
}
