package zalvotia.net.moduleinfraredtemp;

import static com.normevik.elink.AppTestSupport.idleFor;
import static com.normevik.elink.AppTestSupport.waitFor;

import android.app.Activity;

import com.google.android.material.tabs.TabLayout;
import com.normevik.bluetoothlib.listener.CallbackDisIm;
import com.normevik.elink.AppTestSupport;
import com.normevik.elink.activity.device.DeviceTestSupport;
import com.normevik.elink.utils.AppStart;
import com.normevik.greendaolib.bean.Device;
import com.normevik.modulebase.utils.WarmSoundUnit;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import standin.ble.BleStandIn;
import standin.ble.InfraredTempStandIn;
import zalvotia.net.moduleinfraredtemp.Activity.InfraredMainActivity;
import zalvotia.net.moduleinfraredtemp.Ble.HpInfraredTempBleDeviceData;

/**
 * Signed in on the stub server, the infrared thermometer stand-in in range and bound earlier, the
 * module opened from the dashboard (AppStart.startModuleActivity, type 32) and connected.
 */
public final class InfraredTestSupport extends AppTestSupport {
    public final InfraredTempStandIn meter;
    public final Device device;
    /** The module's screen once opened (to pause and resume it as when a screen above it closes). */
    public ActivityController<InfraredMainActivity> main;

    public InfraredTestSupport(String email) {
        // The static instances are nulled before AppTestSupport.start, so the module creates fresh
        // ones for this test's device instead of keeping an earlier test's.
        setStatic(HpInfraredTempBleDeviceData.class, "sInstance", null);
        setStatic(WarmSoundUnit.class, "instance", null);
        setStatic(CallbackDisIm.class, "instance", null);
        // the alarm sound lasts 300 ms here
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(300, 0));
        AppTestSupport.start();
        DeviceTestSupport.bluetoothReady();
        // The cast holds because putInRange is asked for the meter's TYPE, and meter.mac ties the
        // bound device to it.
        meter = (InfraredTempStandIn) BleStandIn.putInRange(InfraredTempStandIn.TYPE);
        device = DeviceTestSupport.boundEarlier(AppTestSupport.signIn(email), InfraredTempStandIn.TYPE, meter.mac, "IR meter");
    }

    /** The module as the dashboard opens it, once the meter has answered the parameter query. */
    public InfraredMainActivity openConnected() {
        // the dashboard's tap (an activity context)
        AppStart.startModuleActivity(Robolectric.buildActivity(Activity.class).setup().get(), InfraredTempStandIn.TYPE, device.getDeviceId(), device.getDeviceName());
        // The screen is built from the intent that AppTestSupport.started returns for it, so it
        // carries the extras put there by startModuleActivity. It is kept in main so tests can
        // pause and resume it.
        main = Robolectric.buildActivity(InfraredMainActivity.class, AppTestSupport.started(InfraredMainActivity.class)).setup();
        InfraredMainActivity activity = main.get();
        // The module sends the parameter query (0x82) after connecting, so seeing it as the last
        // payload shows setup got that far. idleFor(300) then lets the meter's answer be handled.
        until(() -> meter.isConnected() && lastCommand() != null && (lastCommand()[0] & 0xff) == 0x82);
        idleFor(300);
        return activity;
    }

    /** Selects a tab of the bottom bar (0 home, 1 data, 2 settings). */
    public static void tab(InfraredMainActivity activity, int position) {
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        // The tabs are added after the screen is created, and getTabAt would give null before
        // then.
        until(() -> tabs.getTabCount() == 3);
        tabs.getTabAt(position).select();
        // Lets the fragment switch for the selected tab run.
        idleFor(100);
    }

    /** Lets the app's clock run (scan and connect delays) until the condition holds. */
    public static void until(BooleanSupplier condition) {
        // Each poll idles the app for 50 ms first so delayed work can run; waitFor decides how
        // long to keep trying.
        waitFor(() -> {
            idleFor(50);
            return condition.getAsBoolean();
        });
    }

    /** The app's last MCU payload to the meter. */
    public byte[] lastCommand() {
        // Scans newest first and returns the payload of the latest A7 frame, cut by the length in
        // byte 3; returns null if none was written.
        for (int i = meter.written.size() - 1; i >= 0; i--) {
            byte[] f = meter.written.get(i);
            if ((f[0] & 0xff) == 0xA7) {
                return java.util.Arrays.copyOfRange(f, 4, 4 + f[3]);
            }
        }
        return null;
    }

    /**
     * Writes a static field even when it is private. Any reflective failure, such as a wrong field
     * name, becomes an IllegalStateException, so the constructor fails at once.
     */
    private static void setStatic(Class<?> c, String name, Object value) {
        try {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
