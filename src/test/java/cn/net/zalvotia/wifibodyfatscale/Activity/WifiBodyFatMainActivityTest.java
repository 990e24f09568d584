/*
 * Covers how weighings the scale uploads over Wi-Fi reach the main screen. Each one is compared
 * with the members' last stored weighings, listed behind a banner until handled, then claimed on
 * the server with body composition computed. Another test checks that the last weight is shown in
 * the unit set on the device afterwards. A third walks the offline-record screen to drop a matched
 * record and give an unmatched one to a second member. Server records under subUserId 1 are the
 * unclaimed ones, so an empty list there shows a record has moved.
 */
package cn.net.zalvotia.wifibodyfatscale.Activity;

import static cn.net.zalvotia.wifibodyfatscale.WifiScaleTestSupport.await;
import static com.normevik.elink.AppTestSupport.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.normevik.greendaolib.bean.BodyFatRecord;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.net.zalvotia.wifibodyfatscale.Dialog.ClaimDataDialong;
import cn.net.zalvotia.wifibodyfatscale.Dialog.WifiTipDialog;
import cn.net.zalvotia.wifibodyfatscale.R;
import cn.net.zalvotia.wifibodyfatscale.WifiScaleTestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.normevik.modulebase.BaseApplication.class)
public class WifiBodyFatMainActivityTest {

    @Test
    public void aMeasurementTheScaleUploadedIsShownWithItsBodyComposition() {
        WifiScaleTestSupport t = new WifiScaleTestSupport("wf-latest@example.com");
        // Yesterday's 65.0 kg at 500 gives the main member a last weighing for the new record to
        // be compared with.
        t.storeRecord(t.user, System.currentTimeMillis() - 86_400_000L, "65.0", 500f, 18f);
        WifiBodyFatMainActivity main = t.open();
        // weighed while the module is open: the cloud's push makes it fetch the record
        t.measure(65.4, 505);
        View banner = main.findViewById(R.id.test_offline_history);
        await("the record is matched to the member", () -> banner.getVisibility() == View.VISIBLE);
        // 65.4 at 505 is 0.4 kg and 5 off that weighing, and the main member is the only member,
        // so the record this query lists carries the main member's id.
        BodyFatRecord matched = DBHelper.getBodyFat().getAllofflineRecord(313, t.deviceId).get(0);
        assertEquals(t.user.getSubUserId(), (long) matched.getSubUserId());
        assertEquals("65.4", matched.getWeight());

        banner.performClick();
        WifiOffineRecordActivity offline = WifiScaleTestSupport.next(main, WifiOffineRecordActivity.class).get();
        // Leaving the offline-record screen with its back button is what sends the claim; the wait
        // below sees it arrive on the server.
        offline.findViewById(R.id.title_back).performClick();
        await("claimed on the server", () -> t.serverRecords(t.user.getSubUserId()).size() == 1);
        // The offline screen's result is handed to the main screen by hand before the test waits
        // for the new weight to show.
        WifiScaleTestSupport.returnResult(main, offline);
        TextView weight = main.findViewById(R.id.test_weight);
        await("shown", () -> "65.4".equals(weight.getText().toString()));
        BodyFatRecord shown = t.records(t.user).get(0);
        // The claimed record gains a computed body fat rate, and nothing is left unclaimed under
        // subUserId 1.
        assertNotNull(shown.getBfr());
        assertTrue(shown.getBfr() > 0);
        assertTrue(t.serverRecords(1).isEmpty());
    }

    @Test
    public void theLastWeightIsShownInTheUnitChosenSince() {
        WifiScaleTestSupport t = new WifiScaleTestSupport("wf-unit@example.com");
        t.storeRecord(t.user, System.currentTimeMillis() - 86_400_000L, "65.0", 500f, 18f);
        // lb chosen for the scale after that weighing in kg
        Device scale = DBHelper.getInstance().findDevice(t.deviceId);
        // Unit code 6 is lb and is set on the device after the 65.0 kg weighing. 65.0 kg × 2.2046
        // ≈ 143.3 lb, which is what the main screen must show.
        scale.setDeviceUnit("6");
        DBHelper.getInstance().updateDevice(scale);
        WifiBodyFatMainActivity main = t.open();
        TextView weight = main.findViewById(R.id.test_weight);
        await("shown in lb", () -> "143.3".equals(weight.getText().toString()));
    }

    @Test
    public void unknownRecordsAreClaimedForAMemberAndAMatchedOneIsDropped() {
        WifiScaleTestSupport t = new WifiScaleTestSupport("wf-claim@example.com");
        User daughter = t.addMember("Ann");
        long yesterday = System.currentTimeMillis() - 86_400_000L;
        t.storeRecord(t.user, yesterday, "65.0", 500f, 18f);
        // One second after the main member's record, because createTime is the record's key in the
        // local database.
        t.storeRecord(daughter, yesterday + 1000, "50.0", 600f, 25f);
        t.measure(65.3, 503);    // the main member's
        t.measure(53.0, 610);    // nobody's: 3 kg off the daughter's last weight
        WifiBodyFatMainActivity main = t.open();
        View banner = main.findViewById(R.id.test_offline_history);
        await("two records to look at", () -> banner.getVisibility() == View.VISIBLE);
        // The banner counts both new weighings, the matched one and the unmatched one.
        assertEquals("2", ((TextView) main.findViewById(R.id.test_offline_history_tv)).getText().toString());
        banner.performClick();
        WifiOffineRecordActivity offline = WifiScaleTestSupport.next(main, WifiOffineRecordActivity.class).get();

        // the matched one is dropped
        RecyclerView matched = offline.findViewById(R.id.wifi_offlinerecord_affirm_rl);
        await("matched record listed", () -> matched.getAdapter() != null && matched.getAdapter().getItemCount() == 1);
        offline.findViewById(R.id.wifi_offlinerecord_affirm).performClick();
        WifiScaleTestSupport.row(matched, 0).findViewById(R.id.offline_del).performClick();
        // Dropping removes the matched record from the server's unclaimed list, leaving only the
        // 53.0 one under subUserId 1.
        await("dropped on the server", () -> t.serverRecords(1).size() == 1);

        // the other is given to the daughter, after the weight warning
        RecyclerView unknown = offline.findViewById(R.id.wifi_offlinerecord_noaffirm_rl);
        // The unknown record is ticked, and the claim button opens ClaimDataDialong with the
        // member list, where row 1 is picked for the daughter.
        WifiScaleTestSupport.row(unknown, 0).findViewById(R.id.adapter_check).performClick();
        offline.findViewById(R.id.wifi_offlinerecord_noaffirm_bt).performClick();
        idleFor(500);
        ClaimDataDialong claim = WifiScaleTestSupport.dialog(offline.getSupportFragmentManager(), ClaimDataDialong.class);
        RecyclerView members = claim.getView().findViewById(R.id.dialog_userlist);
        WifiScaleTestSupport.row(members, 1).findViewById(R.id.adapter_select).performClick();
        claim.getView().findViewById(R.id.dialog_affirm).performClick();
        idleFor(500);
        // 53.0 kg is 3 kg off the daughter's 50.0, so a WifiTipDialog is shown before the claim.
        // Its OK button goes ahead, and the unknown list empties.
        WifiTipDialog warning = WifiScaleTestSupport.dialog(offline.getSupportFragmentManager(), WifiTipDialog.class);
        warning.getView().findViewById(R.id.btn_hint_data_ok).performClick();
        idleFor(500);
        assertEquals(0, unknown.getAdapter().getItemCount());

        // Leaving the screen sends the claim. Afterwards only the daughter has a record on the
        // server, and the main member has none, since their matched record was dropped.
        offline.findViewById(R.id.title_back).performClick();
        await("the daughter's on the server", () -> t.serverRecords(daughter.getSubUserId()).size() == 1);
        assertTrue(t.serverRecords(1).isEmpty());
        assertTrue(t.serverRecords(t.user.getSubUserId()).isEmpty());
        BodyFatRecord mine = t.records(daughter).get(0);
        assertEquals("53.0", mine.getWeight());
        assertNotNull(mine.getBfr());
    }
}
