/*
 * Robolectric tests for the scale's Wi-Fi setup flow, driven screen by screen: the personal tab
 * leads to TipConfigActivity, then to InputWifiPawActivity for the password, then to
 * ConfigWifiActivity, which waits for the scale to join the router. Each test builds its own
 * WifiScaleTestSupport. Its scale object holds the routers the scale can join and the network it
 * is on. WifiSPbodyfat is the shared store that the flow reads the device id from and writes the
 * Wi-Fi name to. One test follows a correct password to success and to the upload of a reading
 * kept offline; the other follows a wrong password to the failure view and retry.
 */
package cn.net.zalvotia.wifibodyfatscale.wifi;

import static cn.net.zalvotia.wifibodyfatscale.WifiScaleTestSupport.await;
import static com.normevik.elink.AppTestSupport.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.net.zalvotia.wifibodyfatscale.Activity.WifiBodyFatMainActivity;
import cn.net.zalvotia.wifibodyfatscale.R;
import cn.net.zalvotia.wifibodyfatscale.Util.WifiSPbodyfat;
import cn.net.zalvotia.wifibodyfatscale.WifiScaleTestSupport;
import standin.wifi.WifiScaleStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.normevik.modulebase.BaseApplication.class)
public class ConfigWifiActivityTest {

    @Test
    public void theScaleIsPutOnTheRouterAndSendsWhatItMeasuredMeanwhile() {
        WifiScaleTestSupport t = new WifiScaleTestSupport("wf-config@example.com");
        // Registering the router with its password is what lets the scale join it later, and the
        // password typed further down must match it.
        t.scale.routers.put("Office", "office-pass");
        // Taking the scale off Wi-Fi first means the reading below cannot reach the server until
        // configuration succeeds, which the last await checks.
        t.scale.joinWifi(null);
        t.measure(70.0, 480);           // kept by the scale: it is on no Wi-Fi
        // Putting the phone on the router lets the input screen pre-fill its name, as the
        // assertion below checks.
        WifiScaleStandIn.phoneOnWifi(t.app, "Office");
        WifiBodyFatMainActivity main = t.open();
        main.findViewById(R.id.tab_bottom_personal_ll).performClick();
        idleFor(500);
        main.findViewById(R.id.me_wifi_ll).performClick();
        TipConfigActivity tip = WifiScaleTestSupport.next(main, TipConfigActivity.class).get();
        tip.findViewById(R.id.tv_add_device_next).performClick();
        // The tips screen closes itself as it opens the next one, so going back skips it.
        assertTrue(tip.isFinishing());
        InputWifiPawActivity input = WifiScaleTestSupport.next(tip, InputWifiPawActivity.class).get();
        assertEquals("Office", ((TextView) input.findViewById(R.id.tv_wifiname)).getText().toString());

        // a password of fewer than 8 characters is refused on the spot
        ((EditText) input.findViewById(R.id.ed_password)).setText("short");
        input.findViewById(R.id.tv_cofing).performClick();
        // Idling a full second gives any delayed start time to appear, so the null below means
        // none came.
        idleFor(1000);
        assertNull(shadowOf(input).getNextStartedActivity());

        ((EditText) input.findViewById(R.id.ed_password)).setText("office-pass");
        input.findViewById(R.id.tv_cofing).performClick();
        idleFor(600);
        ConfigWifiActivity config = WifiScaleTestSupport.next(input, ConfigWifiActivity.class).get();
        await("the scale is on the router", () -> "Office".equals(t.scale.connectedWifi()));
        // Config closes itself after showing success; the Wi-Fi name it saved is read back from
        // the store next.
        await("success shown and closed", config::isFinishing);
        assertEquals("Office", WifiSPbodyfat.getInstance().getWifiName());
        // Config's result is handed to input, which then finishes too and closes the whole flow.
        WifiScaleTestSupport.returnResult(input, config);
        assertTrue(input.isFinishing());
        await("the kept record reached the cloud", () -> t.serverRecords(1).size() == 1);
    }

    @Test
    public void aWrongPasswordEndsInTheFailureViewAndRetryGoesBackToTheTips() {
        WifiScaleTestSupport t = new WifiScaleTestSupport("wf-config-wrong@example.com");
        // Starting at the input screen skips the main screen, so the store must be initialised and
        // given the device id by hand.
        WifiSPbodyfat.init(t.app);
        WifiSPbodyfat.getInstance().setDeviceId(t.deviceId);   // as the module's main screen leaves it
        InputWifiPawActivity input = org.robolectric.Robolectric.buildActivity(InputWifiPawActivity.class).setup().get();
        ((EditText) input.findViewById(R.id.ed_password)).setText("wrong-password");
        input.findViewById(R.id.tv_cofing).performClick();
        idleFor(600);
        ConfigWifiActivity config = WifiScaleTestSupport.next(input, ConfigWifiActivity.class).get();
        // Idling past 60 s of simulated time lets config's wait for the scale run out, and the
        // scale stays on the network it was already on.
        idleFor(61_000);
        assertEquals(View.VISIBLE, config.findViewById(R.id.tv_config_fail_reson).getVisibility());
        assertEquals("HomeWifi", t.scale.connectedWifi());
        config.findViewById(R.id.tv_retry).performClick();
        // Retry returns RESULT_OK, and input answers that by opening the tips screen again rather
        // than closing.
        assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
        WifiScaleTestSupport.returnResult(input, config);
        WifiScaleTestSupport.next(input, TipConfigActivity.class).get();
    }
}
