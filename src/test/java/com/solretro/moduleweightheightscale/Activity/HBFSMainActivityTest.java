/*
 * Opens the height and body-fat scale module the way the dashboard does, against a scale put in
 * range through BleStandIn.putInRange. openedFromDashboard clears the module's static instances,
 * signs in and binds the scale to that account. It then returns the intent AppStart launched, and
 * each test builds its own activity from that intent. One test records which scale data reaches
 * the screen's callbacks. The other checks that a theme broadcast recolours the title bar and tab.
 */
package com.solretro.moduleweightheightscale.Activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import com.normevik.elink.AppTestSupport;
import com.normevik.elink.activity.device.DeviceTestSupport;
import com.normevik.elink.activity.main.MainActivity;
import com.normevik.elink.utils.AppStart;
import com.normevik.greendaolib.bean.Device;
import com.solretro.moduleweightheightscale.Ble.HeightBodyFatBleData;
import com.solretro.moduleweightheightscale.R;
import com.solretro.moduleweightheightscale.Util.HBFSConfig;
import com.solretro.moduleweightheightscale.Util.SPHBFS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.ble.BleStandIn;
import standin.ble.HeightBodyFatScaleStandIn;

import static com.normevik.elink.AppTestSupport.idleFor;
import static com.normevik.elink.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HBFSMainActivityTest {

    /** The module's screen with its (empty) data callbacks noted, to see what reaches them. */
    public static class Noting extends HBFSMainActivity {
        /**
         * Callback calls in arrival order, as short strings. The test compares the whole list, so
         * an extra, missing or reordered call fails it.
         */
        final List<String> events = new ArrayList<>();

        @Override
        public void onWeight(int weight, int unit, int model, int lockStatus, int users) {
            events.add("weight " + weight + " lock " + lockStatus);
        }

        @Override
        public void onHeight(int height, int unit, int model, int users) {
            events.add("height " + height);
        }

        @Override
        public void onWeightBodyFat(int bodyfat, int HeartUnit, int unit, int model, int users) {
            events.add("bodyFat " + bodyfat);
        }

        @Override
        public void onTEMP(int temperature, int year, int month, int day, int hour) {
            events.add("temp " + temperature + " " + year);
        }

        @Override
        public void onFinish(int connectStatus) {
            events.add("finish " + connectStatus);
        }
    }

    private HeightBodyFatScaleStandIn scale;
    private Device device;

    /**
     * Gives the launch intent of HBFSMainActivity for a scale bound to a newly signed-in user of
     * the given email.
     */
    private Intent openedFromDashboard(String email) throws ReflectiveOperationException {
        AppTestSupport.start();
        // HeightBodyFatBleData and SPHBFS keep static instances. Setting those fields to null by
        // reflection makes each test start without data or connections left from an earlier one.
        Field f = HeightBodyFatBleData.class.getDeclaredField("sInstance");
        f.setAccessible(true);
        f.set(null, null);
        f = SPHBFS.class.getDeclaredField("SPHBFS");
        f.setAccessible(true);
        f.set(null, null);
        DeviceTestSupport.bluetoothReady();
        scale = (HeightBodyFatScaleStandIn) BleStandIn.putInRange(HeightBodyFatScaleStandIn.TYPE);
        // The bound device record supplies the id and name that startModuleActivity passes on to
        // the module.
        device = DeviceTestSupport.boundEarlier(AppTestSupport.signIn(email), HeightBodyFatScaleStandIn.TYPE, scale.mac, "Height scale");
        AppStart.startModuleActivity(AppTestSupport.launch(MainActivity.class), HeightBodyFatScaleStandIn.TYPE,
                device.getDeviceId(), device.getDeviceName());
        // The activity is not created here. Only the launched intent comes back, which lets a test
        // build Noting from it in place of HBFSMainActivity.
        return AppTestSupport.started(HBFSMainActivity.class);
    }

    /**
     * Job: opened, the module scans for the stored scale, connects, and the scale's frames reach
     * the data callbacks; a frame cut short is dropped.
     */
    @Test
    public void scansConnectsAndReceivesReadings() throws ReflectiveOperationException {
        Intent intent = openedFromDashboard("hbfs.data@example.com");
        Noting screen = Robolectric.buildActivity(Noting.class, intent).setup().get();
        // Polls in 100 ms steps until the scale reports a connection and the module has created
        // its HeightBodyFatBleData instance.
        waitFor(() -> {
            idleFor(100);
            return scale.isConnected() && HeightBodyFatBleData.getInstance() != null;
        });
        // Gives the module a further 1.5 s after connecting before the scale sends any readings.
        idleFor(1500);
        // Readings arrive as tenths: 62.4 reaches onWeight as 624, 171.5 reaches onHeight as 1715,
        // 21.3 reaches body fat as 213, and -2.5 reaches onTEMP as -25.
        scale.measure(Map.of("weight", 62.4, "height", 171.5, "bodyFat", 21.3, "temp", -2.5));
        // A two-byte frame follows the readings. The expected list has no entry for it, so it must
        // not reach any callback.
        scale.notifyMcu(new byte[]{0x01, 0x02});
        idleFor(100);
        // The list is compared whole and in order: weight, height, body fat, temperature, then
        // finish.
        assertEquals(List.of("weight 624 lock 1", "height 1715", "bodyFat 213", "temp -25 2024", "finish 1"), screen.events);
    }

    /** Job: the theme colour broadcast recolours the title bar and the selected tab. */
    @Test
    public void themeColourSwitch() throws ReflectiveOperationException {
        HBFSMainActivity screen = Robolectric.buildActivity(HBFSMainActivity.class, openedFromDashboard("hbfs.theme@example.com")).setup().get();
        // The colours come from the hbfs_theme_color array, indexed by the saved theme number.
        // With SPHBFS reset, the title bar starts with entry 0.
        int[] colours = screen.getResources().getIntArray(R.array.hbfs_theme_color);
        assertEquals(colours[0], ((ColorDrawable) screen.findViewById(R.id.tb_public_title).getBackground()).getColor());
        // Index 3 is saved first, and the broadcast follows. On receiving it, the screen is
        // expected to use the saved index, giving colours[3].
        SPHBFS.getInstance().saveThemeColor(3);
        screen.sendBroadcast(new Intent(HBFSConfig.Broad_THEME_COLOR_CHAGE));
        // Lets the main looper deliver the broadcast before the colours are read back.
        idleFor(50);
        assertEquals(colours[3], ((ColorDrawable) screen.findViewById(R.id.tb_public_title).getBackground()).getColor());
        // The selected measure tab's text takes the same colour as the title bar.
        assertEquals(colours[3], ((TextView) screen.findViewById(R.id.tab_bottom_measure_tv)).getCurrentTextColor());
    }
}
