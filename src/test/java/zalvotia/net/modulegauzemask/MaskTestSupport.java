package zalvotia.net.modulegauzemask;

import static com.normevik.elink.AppTestSupport.idleFor;
import static com.normevik.elink.AppTestSupport.waitFor;

import android.app.Activity;

import com.normevik.bluetoothlib.listener.CallbackDisIm;
import com.normevik.elink.AppTestSupport;
import com.normevik.elink.activity.device.DeviceTestSupport;
import com.normevik.elink.utils.AppStart;
import com.normevik.greendaolib.bean.Device;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

import standin.ble.BleStandIn;
import standin.ble.SmartMaskStandIn;
import zalvotia.net.modulegauzemask.Acitivity.GauzeMaskMainActivity;
import zalvotia.net.modulegauzemask.Ble.SmartMaskDeviceData;
import zalvotia.net.modulegauzemask.Utils.SPMask;

/**
 * Signed in on the stub server, the mask stand-in in range and bound earlier, the module opened from
 * the dashboard (AppStart.startModuleActivity, type 34) and connected.
 */
public final class MaskTestSupport extends AppTestSupport {
    public final SmartMaskStandIn mask;
    public final Device device;

    public MaskTestSupport(String email) {
        // These resets come before AppTestSupport.start, so no instance left over from an earlier
        // test is reused once the app runs.
        reset(SPMask.class, "instance");
        reset(SmartMaskDeviceData.class, "instance");
        reset(CallbackDisIm.class, "instance");
        AppTestSupport.start();
        DeviceTestSupport.bluetoothReady();
        mask = (SmartMaskStandIn) BleStandIn.putInRange(SmartMaskStandIn.TYPE);
        device = DeviceTestSupport.boundEarlier(AppTestSupport.signIn(email), SmartMaskStandIn.TYPE, mask.mac, "Mask");
    }

    /** The module as the dashboard opens it, once it shows the mask's first status. */
    public GauzeMaskMainActivity openConnected() {
        // the dashboard's tap (an activity context)
        AppStart.startModuleActivity(Robolectric.buildActivity(Activity.class).setup().get(), SmartMaskStandIn.TYPE, device.getDeviceId(), device.getDeviceName());
        GauzeMaskMainActivity activity = AppTestSupport.open(GauzeMaskMainActivity.class);
        until(() -> mask.isConnected() && activity.findViewById(R.id.view_quality).getVisibility() == android.view.View.GONE
                && String.valueOf(mask.aqi).contentEquals(((android.widget.TextView) activity.findViewById(R.id.tv_quality_value)).getText()));
        return activity;
    }

    /** Lets the app's clock run (scan and connect delays) until the condition holds. */
    public static void until(BooleanSupplier condition) {
        // Each poll first idles the app for 50 ms so delayed scan and connect work can run;
        // waitFor decides how long to keep trying.
        waitFor(() -> {
            idleFor(50);
            return condition.getAsBoolean();
        });
    }

    /** The app's last MCU payload to the mask (A7 frame without head, cid, length, sum, tail). */
    public byte[] lastCommand() {
        // Walks backwards so the newest A7 frame wins and other frames are skipped. Byte 3 is the
        // payload length, so [A7, c1, c2, 2, p0, p1, sum, tail] yields [p0, p1]. Returns null when
        // no A7 frame was written.
        for (int i = mask.written.size() - 1; i >= 0; i--) {
            byte[] f = mask.written.get(i);
            if ((f[0] & 0xff) == 0xA7) {
                return java.util.Arrays.copyOfRange(f, 4, 4 + f[3]);
            }
        }
        return null;
    }
}
