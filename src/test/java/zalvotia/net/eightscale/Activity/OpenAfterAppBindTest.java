/*
 * Binds the scale through the main app's add-device screens, then opens
 * EightBodyFatScaleMainActivity and checks the unit label and one weight reading. The static
 * instances of SPEightbodyfat, HttpCodeIm and EightBodyFatBleDeviceData are reset first, so the
 * module builds them anew for this account.
 */
package zalvotia.net.eightscale.Activity;

import static com.normevik.elink.AppTestSupport.app;
import static com.normevik.elink.AppTestSupport.await;
import static com.normevik.elink.AppTestSupport.click;
import static com.normevik.elink.AppTestSupport.idle;
import static com.normevik.elink.AppTestSupport.idleFor;
import static com.normevik.elink.AppTestSupport.open;
import static com.normevik.elink.AppTestSupport.reset;
import static com.normevik.elink.AppTestSupport.signIn;
import static com.normevik.elink.AppTestSupport.start;
import static com.normevik.elink.AppTestSupport.text;
import static com.normevik.elink.activity.device.DeviceTestSupport.bluetoothReady;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.normevik.elink.activity.device.AddDeviceNextActivity;
import com.normevik.elink.activity.device.BindDeviceActivity;
import com.normevik.elink.activity.device.BindDeviceOkActivity;
import com.normevik.modulebase.listener.HttpCodeIm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import standin.ble.BleStandIn;
import standin.ble.EightBodyFatScaleStandIn;
import zalvotia.net.eightscale.R;
import zalvotia.net.eightscale.SPEightbodyfat;
import zalvotia.net.eightscale.ble.EightBodyFatBleDeviceData;

@RunWith(RobolectricTestRunner.class)
public class OpenAfterAppBindTest {

    /**
     * The scale bound through the main app's screens opens, in kg, and shows a weighing.
     */
    @Test
    public void theScaleBoundInTheAppOpensAndWeighs() {
        start();
        // Each reset clears the named static field of the given class.
        reset(SPEightbodyfat.class, "instance");
        reset(HttpCodeIm.class, "instance");
        reset(EightBodyFatBleDeviceData.class, "sInstance");
        signIn("eight-app-bound@example.com");
        bluetoothReady();
        EightBodyFatScaleStandIn scale = (EightBodyFatScaleStandIn) BleStandIn.putInRange(EightBodyFatScaleStandIn.TYPE);
        // The deviceType extra tells the add-device flow which kind of scale to look for.
        Intent chosen = new Intent(app(), AddDeviceNextActivity.class).putExtra("deviceType", EightBodyFatScaleStandIn.TYPE);
        click(Robolectric.buildActivity(AddDeviceNextActivity.class, chosen).setup().get(), com.normevik.elink.R.id.tv_add_device_next);
        // Opens the bind screen from the intent the previous click started. The 5 s idle gives it
        // time to find and bind the scale in range.
        open(BindDeviceActivity.class);
        idleFor(5000);
        // Confirming on the success page starts the module's main screen, which open then creates.
        click(open(BindDeviceOkActivity.class), com.normevik.elink.R.id.tv_add_device_next);

        EightBodyFatScaleMainActivity eight = open(EightBodyFatScaleMainActivity.class);
        // The connection counts as made once the module has created its EightBodyFatBleDeviceData
        // instance.
        await("connected to the scale", () -> EightBodyFatBleDeviceData.getInstance() != null);
        // More idle time after connecting, before the unit label is read.
        idle(1500);
        // A scale bound through the app, with no unit changed, shows kg.
        assertEquals("kg", text(eight, R.id.test_weightunit));
        scale.measure(Map.of("weight", 70.0));
        idle(500);
        // The 70 kg reading is shown with one decimal.
        assertEquals("70.0", text(eight, R.id.test_weight));
    }
}
