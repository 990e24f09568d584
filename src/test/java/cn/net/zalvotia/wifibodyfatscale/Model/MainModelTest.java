/*
 * Gives two members a last weighing each, has the scale upload five weighings, and checks which
 * one the download matches to a member and which stay unknown under subUserId 1. Each weighing
 * probes one edge of the rule in the class comment: the weight limit, the impedance limit, a
 * missing impedance, closeness to both members, and a weight sent in another unit.
 */
package cn.net.zalvotia.wifibodyfatscale.Model;

import static cn.net.zalvotia.wifibodyfatscale.WifiScaleTestSupport.await;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.normevik.greendaolib.bean.BodyFatRecord;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.net.zalvotia.wifibodyfatscale.Activity.WifiBodyFatMainActivity;
import cn.net.zalvotia.wifibodyfatscale.R;
import cn.net.zalvotia.wifibodyfatscale.WifiScaleTestSupport;

/**
 * How the records the scale uploaded are matched to members when the module downloads them: a
 * member whose last weighing on this scale is within 2 kg and 20 ohm, and only one such member.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.normevik.modulebase.BaseApplication.class)
public class MainModelTest {

    @Test
    public void onlyARecordCloseToExactlyOneMembersLastWeighingIsMatched() {
        WifiScaleTestSupport t = new WifiScaleTestSupport("wf-match@example.com");
        User ann = t.addMember("Ann");
        long yesterday = System.currentTimeMillis() - 86_400_000L;
        t.storeRecord(t.user, yesterday, "65.0", 500f, 18f);
        t.storeRecord(ann, yesterday + 1000, "66.0", 510f, 25f);
        t.measure(64.0, 480);     // 1 kg and 20 ohm from the main member's, 20 ohm too far from Ann's
        t.measure(65.5, 505);     // close to both: nobody's
        t.measure(65.0, 0);       // no impedance (shoes on): nobody's
        t.measure(62.9, 500);     // 2.1 kg from the main member's: nobody's
        // 143.3 lb read as 65.0 kg at 500 equals the main member's last weighing, but it is also 1
        // kg and 10 off Ann's 66.0 at 510. Being close to both, it stays unknown.
        t.measure(Map.of("weight", 143.3, "impedance", 500.0, "unit", 4.0));   // 65.0 kg, in st:lb
        WifiBodyFatMainActivity main = t.open();
        View banner = main.findViewById(R.id.test_offline_history);
        await("all five looked at", () -> banner.getVisibility() == View.VISIBLE);
        // The banner counts all five weighings, matched or not.
        assertEquals("5", ((TextView) main.findViewById(R.id.test_offline_history_tv)).getText().toString());

        List<BodyFatRecord> matched = DBHelper.getBodyFat().getAllofflineRecord(313, t.deviceId);
        assertEquals(1, matched.size());
        // Only the 64.0 weighing is matched, so a difference of exactly 20 ohm still counts as
        // close.
        assertEquals("64.0", matched.get(0).getWeight());
        assertEquals(t.user.getSubUserId(), (long) matched.get(0).getSubUserId());
        List<String> unknown = new ArrayList<>();
        for (BodyFatRecord r : DBHelper.getBodyFat().getAllofflineRecord(314, t.deviceId)) {
            assertEquals(1L, (long) r.getSubUserId());
            unknown.add(r.getWeight());
        }
        // Weights are compared as sorted strings, so "10:3.3" comes first, and the st:lb weighing
        // keeps its st:lb text.
        assertEquals(List.of("10:3.3", "62.9", "65.0", "65.5"), unknown.stream().sorted().toList());
    }
}
