/*
 * Checks that a body-fat weighing entered by hand is saved locally and uploaded. The test opens
 * the scale's main screen for a fresh account and opens AddRecordActivity through ShareTest.pick.
 * It sets weight and body-fat rate on the two rulers, confirms, and waits for the record to exist
 * locally with a server id. It then compares the stored values and the server's record count.
 */
package cn.net.zalvotia.wifibodyfatscale.Activity;

import static cn.net.zalvotia.wifibodyfatscale.WifiScaleTestSupport.await;
import static com.normevik.elink.AppTestSupport.idleFor;
import static org.junit.Assert.assertEquals;

import com.normevik.greendaolib.bean.BodyFatRecord;
import com.normevik.modulebase.widget.RulerSelectView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.net.zalvotia.wifibodyfatscale.R;
import cn.net.zalvotia.wifibodyfatscale.WifiScaleTestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.normevik.modulebase.BaseApplication.class)
public class AddRecordActivityTest {

    @Test
    public void aWeighingEnteredByHandIsSavedAndUploaded() {
        WifiScaleTestSupport t = new WifiScaleTestSupport("wf-manual@example.com");
        WifiBodyFatMainActivity main = t.open();
        // Picking entry 0 is what opens AddRecordActivity, which the next line expects.
        ShareTest.pick(main, 0);
        AddRecordActivity add = WifiScaleTestSupport.next(main, AddRecordActivity.class).get();
        ((RulerSelectView) add.findViewById(R.id.add_weight_rs)).setSelectedValue(66.6f);
        // Each ruler value gets time to settle before the next step reads the screen.
        idleFor(100);
        // The body-fat ruler is set only after add_brf_tv is clicked.
        add.findViewById(R.id.add_brf_tv).performClick();
        ((RulerSelectView) add.findViewById(R.id.add_brf_rs)).setSelectedValue(19.5f);
        idleFor(100);
        add.findViewById(R.id.add_confirm).performClick();
        // The wait needs both the local row and a positive getBodyFatId, so the test goes on only
        // after the save and the upload have both finished.
        await("saved and uploaded", () -> t.records(t.user).size() == 1 && t.records(t.user).get(0).getBodyFatId() > 0);
        BodyFatRecord r = t.records(t.user).get(0);
        // The weight is stored as text, "66.6", while the body-fat rate is a float.
        assertEquals("66.6", r.getWeight());
        assertEquals(19.5f, r.getBfr(), 0.01f);
        assertEquals(1, t.serverRecords(t.user.getSubUserId()).size());
    }
}
