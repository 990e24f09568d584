/*
 * Opens the manual-entry screen from the first row of the main activity's menu, sets weight and
 * body fat rate on its rulers and confirms. It then checks the stored record. The test finishes
 * only when the record has a server id and the entry screen is finishing, so both saving and
 * uploading are covered.
 */
package zalvotia.net.modulebroadcastscale.Activity;

import static org.junit.Assert.assertEquals;
import static zalvotia.net.modulebroadcastscale.BroadcastTestSupport.await;
import static zalvotia.net.modulebroadcastscale.BroadcastTestSupport.idle;

import com.normevik.greendaolib.bean.BodyFatRecord;
import com.normevik.modulebase.widget.RulerSelectView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zalvotia.net.modulebroadcastscale.BroadcastTestSupport;
import zalvotia.net.modulebroadcastscale.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.normevik.modulebase.BaseApplication.class)
public class AddRecordActivityTest {

    @Test
    public void aWeighingEnteredByHandIsSavedAndUploaded() {
        // 65536 is the device type the scale is bound with.
        BroadcastTestSupport t = BroadcastTestSupport.bound("bc-manual@example.com", 65536);
        BroadCastBodyFatMainActivity main = t.open();
        BroadcastTestSupport.menu(main, 0);
        AddRecordActivity add = BroadcastTestSupport.next(main, AddRecordActivity.class).get();
        ((RulerSelectView) add.findViewById(R.id.add_weight_rs)).setSelectedValue(66.6f);
        // Each ruler change is given 100 ms of test clock before the next click, so the new value
        // is in place first.
        idle(100);
        add.findViewById(R.id.add_brf_tv).performClick();
        ((RulerSelectView) add.findViewById(R.id.add_brf_rs)).setSelectedValue(19.5f);
        idle(100);
        add.findViewById(R.id.add_confirm).performClick();
        // A body fat id above 0 means the server's answer to the upload has been stored.
        await("saved and uploaded", () -> t.records().size() == 1 && t.records().get(0).getBodyFatId() > 0 && add.isFinishing());
        BodyFatRecord r = t.records().get(0);
        assertEquals("66.6", r.getWeight());
        assertEquals(19.5f, r.getBfr(), 0.01f);
        // Data source 2 is the value expected for a record entered by hand.
        assertEquals(2, (int) r.getDataFrom());
        assertEquals(t.deviceId, (long) r.getDeviceId());
    }
}
