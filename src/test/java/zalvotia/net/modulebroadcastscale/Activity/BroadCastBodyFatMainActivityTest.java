package zalvotia.net.modulebroadcastscale.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static zalvotia.net.modulebroadcastscale.BroadcastTestSupport.await;
import static zalvotia.net.modulebroadcastscale.BroadcastTestSupport.idle;

import android.widget.TextView;

import com.normevik.greendaolib.bean.BodyFatRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

import zalvotia.net.modulebroadcastscale.BroadcastTestSupport;
import zalvotia.net.modulebroadcastscale.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.normevik.modulebase.BaseApplication.class)
public class BroadCastBodyFatMainActivityTest {

    @Test
    public void aWeighingInTheAirIsComputedSavedAndUploadedAndABadChecksumIgnored() {
        BroadcastTestSupport t = BroadcastTestSupport.bound("bc-measure@example.com", 65536);
        BroadCastBodyFatMainActivity main = t.open();
        t.scale.measure(Map.of("weight", 70.5, "impedance", 500.0));
        await("the record carries the server's id", () -> t.records().size() == 1 && t.records().get(0).getBodyFatId() > 0);
        BodyFatRecord record = t.records().get(0);
        assertEquals("70.5", record.getWeight());
        assertEquals(500f, record.getAdc(), 0.1f);
        assertTrue(record.getBfr() > 5 && record.getBfr() < 40);
        assertEquals("70.5", ((TextView) main.findViewById(R.id.test_weight)).getText().toString());

        t.scale.badChecksum = true;
        t.scale.measure(Map.of("weight", 71.0, "impedance", 500.0));
        idle(2000);
        assertEquals(1, t.records().size());
        assertEquals("70.5", ((TextView) main.findViewById(R.id.test_weight)).getText().toString());
    }
}
