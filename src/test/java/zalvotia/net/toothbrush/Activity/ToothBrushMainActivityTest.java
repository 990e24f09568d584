/*
 * Drives the tooth brush home screen under Robolectric. Each test binds a fresh account and brush
 * through ToothBrushTestSupport.bound and opens the main activity with t.open(). It then makes the
 * brush act: measure a session, press its power key, or upload over Wi-Fi. The result is checked
 * in three places: the phone's records (t.records()), the server's copy (t.serverRecords()) and
 * the static state in ToothConfig. Asynchronous work is waited for with await on a condition, or
 * with idle for a set period. Every assertion about an upload or a sync must come after that wait.
 */
package zalvotia.net.toothbrush.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static zalvotia.net.toothbrush.ToothBrushTestSupport.await;
import static zalvotia.net.toothbrush.ToothBrushTestSupport.idle;

import android.widget.TextView;

import com.normevik.greendaolib.bean.ToothBrushRecord;
import com.normevik.httplib.device.ToothBrush.ToothBrushBean;
import com.normevik.modulebase.BaseApplication;
import com.normevik.modulebase.dialog.ToothBrushDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import zalvotia.net.toothbrush.R;
import zalvotia.net.toothbrush.ToothBrushTestSupport;
import zalvotia.net.toothbrush.Utils.ToothConfig;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ToothBrushMainActivityTest {

    /**
     * J1: connected, the battery and the brush's configuration are read; a brushing session is
     * stored, uploaded, acknowledged to the brush and scored on the home page.
     */
    @Test
    public void aBrushingSessionIsStoredUploadedAndScored() {
        ToothBrushTestSupport t = ToothBrushTestSupport.bound("tb-session@example.com");
        ToothBrushMainActivity main = t.open().get();
        // These four values are read while connecting, before any session is brushed: the battery,
        // the default duration, the list of first-level modes (ending in -1) and the default
        // second-level mode.
        assertEquals("80%", ((TextView) main.findViewById(R.id.tv_battery)).getText().toString());
        assertEquals(120, ToothConfig.getToothBrushConfigBean().getCurrentDuration());
        assertEquals(Arrays.asList(1, 2, 3, 4, -1), ToothConfig.modeBean.getOneMode());
        assertEquals(5, ToothConfig.defaultTwoLevelMode);

        t.brush.measure(Map.of("time", 100.0, "left", 50.0, "right", 40.0));
        // Both parts are needed. A record exists as soon as it is stored, but its toothbrushId
        // turns positive only once the server takes it. The last test shows -1 for a record the
        // server refused.
        await("stored and uploaded", () -> t.records().size() == 1 && t.records().get(0).getToothbrushId() > 0);
        ToothBrushRecord r = t.records().get(0);
        // The record copies the session (time 100, left 50, right 40) and adds the values read at
        // connect time: mode 1, default duration 120 and battery 80.
        assertEquals(Arrays.asList(100, 50, 40, 1, 120, 80), Arrays.asList(r.getBrushTime(), r.getBrushTimeLeft(),
                r.getBrushTimeRight(), r.getBrushModel(), r.getBrushdefaultTime(), r.getLastBattery()));
        List<ToothBrushBean> onServer = t.serverRecords();
        assertEquals(1, onServer.size());
        assertEquals("100", onServer.get(0).getBrushTime());
        // sessionsTaken at 1 shows the brush got the acknowledgement. The head's use count goes up
        // by one with the same session.
        assertEquals(1, t.brush.sessionsTaken);
        assertEquals(1, ToothConfig.getToothBrushConfigBean().getUseNumber());
        // Waits so the score view can update after the upload before it is read.
        idle(1000);
        // 33 for the duration (100 of 120 s), 22 for the range, 0 for the balance (50 / 40 s)
        assertEquals("55", ((TextView) main.findViewById(R.id.tv_value)).getText().toString());
        // Clicking the score opens the record's detail page, which must show the same 55.
        main.findViewById(R.id.tv_value).performClick();
        RecordDetailActivity detail = ToothBrushTestSupport.next(main, RecordDetailActivity.class).get();
        assertEquals("55", ((TextView) detail.findViewById(R.id.tv_value)).getText().toString());
    }

    /**
     * A brush that is off answers the authorization with 0: the module asks for its power key and
     * reads the brush only once it is on.
     */
    @Test
    public void aBrushThatIsOffIsReadOnceItsPowerKeyIsPressed() {
        ToothBrushTestSupport t = ToothBrushTestSupport.bound("tb-off@example.com");
        // Set before open, so the first connection already meets a brush that is off.
        t.brush.poweredOn = false;
        ToothBrushMainActivity main = t.open().get();
        // The power-key dialog is up, and no battery has been read while the brush is off.
        assertNotNull(ToothBrushTestSupport.shown(main.getSupportFragmentManager(), ToothBrushDialogFragment.class));
        assertEquals(0, ToothConfig.currentBattery);

        t.brush.pressPowerKey();
        // After the key press the dialog must be gone and the battery read as 80, so the brush was
        // read without reopening the page.
        idle(2000);
        assertNull(ToothBrushTestSupport.shown(main.getSupportFragmentManager(), ToothBrushDialogFragment.class));
        assertEquals(80, ToothConfig.currentBattery);
    }

    /**
     * J3: sessions the brush sent to the cloud over Wi-Fi come to the phone as the member's
     * records, and the server keeps them as the member's.
     */
    @Test
    public void sessionsTheBrushUploadedOverWifiBecomeTheMembersRecords() throws Exception {
        ToothBrushTestSupport t = ToothBrushTestSupport.bound("tb-wifi-sync@example.com");
        // Both sessions reach the cloud before the app opens, so the phone can only learn of them
        // through the sync that runs at open.
        t.brush.joinWifi("HomeWifi");
        t.brush.uploadOverWifi(Map.of("time", 120.0, "left", 60.0, "right", 60.0));
        t.brush.uploadOverWifi(Map.of("time", 90.0, "left", 40.0, "right", 50.0, "mode", 2.0));
        t.open();
        await("synced", () -> t.records().size() == 2 && t.serverRecords().size() == 2);
        // Records come newest first: the 90 s session, uploaded second, is at index 0.
        assertEquals(Arrays.asList(90, 120), Arrays.asList(t.records().get(0).getBrushTime(), t.records().get(1).getBrushTime()));
        // A positive id ties the synced record to its server copy.
        assertTrue(t.records().get(0).getToothbrushId() > 0);
        assertEquals("HomeWifi", ToothConfig.getToothBrushConfigBean().getWifiName());
    }

    /**
     * J1: a session brushed after the sign-in has run out on the server is still kept on the
     * phone, to be uploaded later.
     */
    @Test
    public void aSessionTheServerTurnsDownIsKept() {
        ToothBrushTestSupport t = ToothBrushTestSupport.bound("tb-expired@example.com");
        t.open();
        // Ages the server's tokens by 31 days (31 × 24 × 3 600 000 ms) after sign-in, so the next
        // upload is refused.
        ToothBrushTestSupport.server().ageTokens(31L * 24 * 3600_000L);

        t.brush.measure(Map.of("time", 100.0, "left", 50.0, "right", 40.0));
        await("kept on the phone", () -> t.records().size() == 1);
        // -1 is the id of a record the server has not taken, yet the session data is still there.
        assertEquals(-1L, (long) t.records().get(0).getToothbrushId());
        assertEquals(100, (int) t.records().get(0).getBrushTime());
    }
}
