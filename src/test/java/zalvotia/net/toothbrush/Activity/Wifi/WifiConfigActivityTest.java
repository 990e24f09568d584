/*
 * Walks the brush's Wi-Fi set-up from the third tab of the home screen. The path runs through the
 * brush's network list, the password page and the config page, first with a wrong password and
 * then, after retry, with the right one. provision holds the steps both attempts share and returns
 * the config page. That lets the test check the page's views and the brush's state after each try.
 */
package zalvotia.net.toothbrush.Activity.Wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zalvotia.net.toothbrush.ToothBrushTestSupport.await;
import static zalvotia.net.toothbrush.ToothBrushTestSupport.idle;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.normevik.modulebase.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zalvotia.net.toothbrush.Activity.ToothBrushMainActivity;
import zalvotia.net.toothbrush.R;
import zalvotia.net.toothbrush.ToothBrushTestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class WifiConfigActivityTest {

    /**
     * J7: the brush's networks are listed over BLE; a wrong password ends in the failure view,
     * retry lists the networks again, and the right password puts the brush on the Wi-Fi, where it
     * reports the device id it is bound as.
     */
    @Test
    public void theBrushIsPutOnTheHomeWifiAfterAWrongPassword() {
        ToothBrushTestSupport t = ToothBrushTestSupport.bound("tb-wifi-setup@example.com");
        ToothBrushMainActivity main = t.open().get();
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(2).select();
        // Tab index 2 is the third tab. The idle lets its page be laid out before the Wi-Fi row is
        // clicked.
        idle(300);
        main.findViewById(R.id.ll_wifi).performClick();
        idle(300);
        WifiInfoListActivity list = ToothBrushTestSupport.next(main, WifiInfoListActivity.class).get();

        WifiConfigActivity config = provision(list, "wrong-pass");
        idle(3000);
        // A visible retry button is the failure view, and the brush must be on no network.
        assertEquals(View.VISIBLE, config.findViewById(R.id.tv_retry).getVisibility());
        assertNull(t.brush.connectedWifi());

        config.findViewById(R.id.tv_retry).performClick();
        idle(500);
        // Retry opens the network list again, so both list and config are replaced with the new
        // pages.
        list = ToothBrushTestSupport.next(config, WifiInfoListActivity.class).get();
        config = provision(list, "secret123");
        idle(2000);
        assertEquals("HomeWifi", t.brush.connectedWifi());
        // Once on the Wi-Fi, the brush reports the same device id the app bound it under.
        assertEquals(t.deviceId, t.brush.deviceId);
        idle(6000);
        // The config page closes by itself after a delay, with result code 8.
        assertTrue(config.isFinishing());
        assertEquals(8, shadowOf(config).getResultCode());
    }

    /**
     * Waits until the list holds exactly one network, filled from the brush. It then picks row 0,
     * checks that its name reached the password page, enters the password and confirms, returning
     * the config page that opens.
     */
    private static WifiConfigActivity provision(WifiInfoListActivity list, String password) {
        RecyclerView networks = list.findViewById(R.id.rv_wifi_list);
        await("the brush's networks are listed", () -> networks.getAdapter().getItemCount() == 1);
        ToothBrushTestSupport.row(networks, 0).performClick();
        ToothBrushInputWifiActivity input = ToothBrushTestSupport.next(list, ToothBrushInputWifiActivity.class).get();
        assertEquals("HomeWifi", ((android.widget.TextView) input.findViewById(R.id.tv_wifiname)).getText().toString());
        ((EditText) input.findViewById(R.id.ed_password)).setText(password);
        input.findViewById(R.id.tv_cofing).performClick();
        return ToothBrushTestSupport.next(input, WifiConfigActivity.class).get();
    }
}
