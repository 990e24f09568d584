package cn.net.zalvotia.modulebodyfatscale.Wifi;

import static cn.net.zalvotia.modulebodyfatscale.BodyFatTestSupport.await;
import static cn.net.zalvotia.modulebodyfatscale.BodyFatTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.normevik.greendaolib.bean.BodyFatRecord;
import com.normevik.greendaolib.db.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import cn.net.zalvotia.modulebodyfatscale.BodyFatTestSupport;
import cn.net.zalvotia.modulebodyfatscale.Dialog.ClaimDataDialong;
import cn.net.zalvotia.modulebodyfatscale.R;
import cn.net.zalvotia.modulebodyfatscale.Util.SPbodyfat;
import standin.ble.WifiBodyFatScaleStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.normevik.modulebase.BaseApplication.class)
public class BodyFatMainWifiBleActivityTest {


    @Test
    public void aMeasurementOverBleIsSavedAndTheScaleToldTheResult() {
        BodyFatTestSupport t = BodyFatTestSupport.bound("bfw-measure@example.com", 17);
        t.open();
        t.scale.measure(Map.of("weight", 62.3, "impedance", 530.0));
        // A body-fat id above zero shows the record was uploaded and got its server id, not just
        // stored locally.
        await("saved and uploaded", () -> t.records().size() == 1 && t.records().get(0).getBodyFatId() > 0);
        assertEquals("62.3", t.records().get(0).getWeight());
        assertNotNull(t.records().get(0).getBfr());
        assertEquals(1, t.scale.lastTestResult);
    }

    @Test
    public void theScaleIsPutOnTheHomeWifiOverBle() {
        BodyFatTestSupport t = BodyFatTestSupport.bound("bfw-setup@example.com", 17);
        WifiBodyFatScaleStandIn scale = (WifiBodyFatScaleStandIn) t.scale;
        BodyFatMainWifiBleActivity main = (BodyFatMainWifiBleActivity) t.open();
        main.findViewById(R.id.tab_bottom_personal_ll).performClick();
        // Each idle lets the tab switch or click finish before the next view is looked up.
        idle(500);
        main.findViewById(R.id.me_wifi_ll).performClick();
        idle(500);
        WiFiInfoListActivity list = BodyFatTestSupport.next(main, WiFiInfoListActivity.class).get();
        RecyclerView networks = list.findViewById(R.id.fragment_wifiscan_enablelist_rv);
        // The list is filled from what the scale reports over BLE, so the test waits for its one
        // network instead of reading the adapter at once.
        await("the scale's networks are listed", () -> networks.getAdapter().getItemCount() == 1);
        TextView row = BodyFatTestSupport.row(networks, 0).findViewById(R.id.adapter_wifiInfo);
        assertTrue(row.getText().toString().startsWith("HomeWifi"));
        row.performClick();
        BodyFatInPutWifiActivity input = BodyFatTestSupport.next(list, BodyFatInPutWifiActivity.class).get();

        // a too short password is refused on the spot
        ((EditText) input.findViewById(R.id.ed_password)).setText("short");
        input.findViewById(R.id.tv_cofing).performClick();
        // No started activity means the short password stopped the flow on this screen.
        assertEquals(null, org.robolectric.Shadows.shadowOf(input).getNextStartedActivity());

        ((EditText) input.findViewById(R.id.ed_password)).setText("secret123");
        input.findViewById(R.id.tv_cofing).performClick();
        WifiConfigActivity config = BodyFatTestSupport.next(input, WifiConfigActivity.class).get();
        await("the scale is on the Wi-Fi", () -> "HomeWifi".equals(scale.connectedWifi()));
        await("success shown", () -> config.isFinishing());
        // 212 is the result code expected on success; 215 in the next test is the one expected on
        // cancel.
        assertEquals(212, org.robolectric.Shadows.shadowOf(config).getResultCode());

        // Each screen's result is handed to the screen below it in turn, so each one finishes and
        // the main screen finally shows the name kept in SPbodyfat.
        BodyFatTestSupport.returnResult(input, config);
        assertTrue(input.isFinishing());
        BodyFatTestSupport.returnResult(list, input);
        assertTrue(list.isFinishing());
        BodyFatTestSupport.returnResult(main, list);
        await("the Wi-Fi name is shown", () -> "HomeWifi".equals(SPbodyfat.getInstance().getWifiName()));
        assertEquals("HomeWifi", ((TextView) main.findViewById(R.id.me_wifi_name)).getText().toString());
    }

    @Test
    public void aWrongPasswordEndsInTheFailureViewAndCancelGoesBack() {
        BodyFatTestSupport t = BodyFatTestSupport.bound("bfw-wrong@example.com", 17);
        t.open();
        // The config screen is started directly with the extras the password screen would pass,
        // including a MAC in the signed-decimal form that setWifimac reads.
        android.content.Intent intent = new android.content.Intent(t.app, WifiConfigActivity.class);
        intent.putExtra("device_id", t.deviceId);
        intent.putExtra(WifiConfig.WIFI_MAC, "-92:18:52:86:0:0");
        intent.putExtra(WifiConfig.WIFI_NAME, "HomeWifi");
        intent.putExtra(WifiConfig.WIFI_PAW, "wrong-password");
        WifiConfigActivity config = org.robolectric.Robolectric.buildActivity(WifiConfigActivity.class, intent).setup().get();
        // Three seconds leave time for the scale to refuse the password before the failure view is
        // checked.
        idle(3000);
        assertEquals(View.VISIBLE, config.findViewById(R.id.fail_title).getVisibility());
        assertEquals(null, ((WifiBodyFatScaleStandIn) t.scale).connectedWifi());
        config.findViewById(R.id.connectwifi_cancel).performClick();
        assertEquals(215, org.robolectric.Shadows.shadowOf(config).getResultCode());
        // ISCANCEL is static, so it is set back to false here; otherwise the next test that opens
        // the config screen would start with it.
        WifiConfig.ISCANCEL = false;
    }

    @Test
    public void aScaleNotConnectedYetIsWaitedForBeforeTheWifiList() {
        BodyFatTestSupport t = BodyFatTestSupport.bound("bfw-wait@example.com", 17);
        BodyFatMainWifiBleActivity main = (BodyFatMainWifiBleActivity) t.open();
        // With the scale off, the main screen is no longer connected, so the Wi-Fi entry starts
        // BleConnectingActivity instead of the list.
        t.scale.powerOff();
        idle(1000);
        main.findViewById(R.id.tab_bottom_personal_ll).performClick();
        idle(500);
        main.findViewById(R.id.me_wifi_ll).performClick();
        idle(500);
        // The intent the main screen started is built into a real activity, so its flag and later
        // intents can be checked.
        org.robolectric.android.controller.ActivityController<BleConnectingActivity> connecting =
                org.robolectric.Robolectric.buildActivity(BleConnectingActivity.class,
                        org.robolectric.Shadows.shadowOf(main).getNextStartedActivity()).setup();
        // ISCONNECTBLEACTIVITY stays true while the connecting screen waits; pressing back on that
        // screen must clear it.
        assertTrue(WifiConfig.ISCONNECTBLEACTIVITY);

        // the scale comes back: the main screen connects and hands over to the connecting screen
        standin.ble.BleStandIn.putInRange(t.scale);
        android.content.Intent connected = null;
        // Polls up to 100 × 300 ms, about 30 s, for the main screen to reconnect and start an
        // intent whose NOTIFYOTHERACTIVITY extra is CONNECTDEVICE; other started intents are
        // skipped.
        for (int i = 0; i < 100 && connected == null; i++) {
            idle(300);
            android.content.Intent next = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
            if (next != null && next.getIntExtra(WifiConfig.NOTIFYOTHERACTIVITY, 0) == WifiConfig.CONNECTDEVICE) {
                connected = next;
            }
        }
        assertNotNull(connected);
        // The connecting screen gets that intent through newIntent, as an activity already on
        // screen would, and answers by starting the Wi-Fi list.
        connecting.newIntent(connected);
        android.content.Intent list = org.robolectric.Shadows.shadowOf(connecting.get()).getNextStartedActivity();
        assertEquals(WiFiInfoListActivity.class.getName(), list.getComponent().getClassName());
        connecting.get().findViewById(R.id.title_back).performClick();
        assertTrue(!WifiConfig.ISCONNECTBLEACTIVITY);
    }

    @Test
    public void recordsTheScaleSentOverWifiAreClaimedAndUploaded() throws Exception {
        BodyFatTestSupport t = BodyFatTestSupport.bound("bfw-claim@example.com", 17);
        WifiBodyFatScaleStandIn scale = (WifiBodyFatScaleStandIn) t.scale;
        scale.joinWifi("HomeWifi");
        // one the scale knew the member of, one it did not
        scale.uploadOverWifi(Map.of("weight", 70.2, "impedance", 500.0, "subUserId", (double) t.user.getSubUserId()));
        idle(0);   // its push reaches the phone now, before the module opens
        BodyFatMainWifiBleActivity main = (BodyFatMainWifiBleActivity) t.open();
        TextView banner = main.findViewById(R.id.tv_offline_record);
        await("the banner tells of records to claim", () -> banner.getVisibility() == View.VISIBLE);
        // sent while the module is open: the cloud's push makes it fetch the record
        scale.uploadOverWifi(Map.of("weight", 71.0, "impedance", 505.0));
        // The offline records are counted under 314 and under 313, with the codes passed as given;
        // the claim below changes the count under 313.
        await("fetched on the push", () -> DBHelper.getBodyFat().getAllofflineRecord(314, t.deviceId).size() == 1);
        assertEquals(1, DBHelper.getBodyFat().getAllofflineRecord(313, t.deviceId).size());

        banner.performClick();
        WifiOffineRecordActivity claim = BodyFatTestSupport.next(main, WifiOffineRecordActivity.class).get();
        RecyclerView rv = claim.findViewById(R.id.rv);
        await("the unknown record is listed", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);
        claim.findViewById(R.id.title_right).performClick();   // select all
        claim.findViewById(R.id.tv_ok).performClick();
        idle(500);
        ClaimDataDialong dialog = BodyFatTestSupport.dialog(claim.getSupportFragmentManager(), ClaimDataDialong.class);
        assertNotNull(dialog);
        dialog.getView().findViewById(R.id.dialog_affirm).performClick();
        idle(500);
        // After the claim, both offline records are counted under 313.
        assertEquals(2, DBHelper.getBodyFat().getAllofflineRecord(313, t.deviceId).size());
        claim.findViewById(R.id.tv_cancel).performClick();   // discard: nothing is selected now
        // The toast is compared with the module's string resource, so the check holds whatever
        // language is in use.
        assertEquals(claim.getString(R.string.body_fat_scale_blewifi_select_data_tips), ShadowToast.getTextOfLatestToast());

        claim.findViewById(R.id.title_back).performClick();
        // Leaving the claim screen ends with both records as the member's; t.records() lists the
        // later upload, 71.0, first.
        await("both are the member's records now", () -> t.records().size() == 2);
        List<BodyFatRecord> mine = t.records();
        assertEquals("71.0", mine.get(0).getWeight());
        assertNotNull(mine.get(0).getBfr());
    }
}
