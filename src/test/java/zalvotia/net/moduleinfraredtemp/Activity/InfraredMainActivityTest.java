/*
 * Robolectric tests cover the infrared thermometer's main activity and its HomeView display. In
 * two tests, a connected activity is driven by InfraredTestSupport and its simulated meter. There,
 * readings and key answers are checked on HomeView's private fields, read by reflection through
 * field, as well as on the line chart and the stored manual records. The other two tests build
 * HomeView alone on a bare Activity to check drawing. One holds icon decoding on a latch, and one
 * captures drawn text through a Canvas subclass.
 */
package zalvotia.net.moduleinfraredtemp.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zalvotia.net.moduleinfraredtemp.InfraredTestSupport.field;
import static zalvotia.net.moduleinfraredtemp.InfraredTestSupport.until;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;

import com.normevik.elink.AppTestSupport;
import com.normevik.greendaolib.bean.HpInfraredTemp;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.SP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import zalvotia.net.moduleinfraredtemp.InfraredTestSupport;
import zalvotia.net.moduleinfraredtemp.R;
import zalvotia.net.moduleinfraredtemp.Utils.SPInfraredTemp;
import zalvotia.net.moduleinfraredtemp.View.HomeView;

@RunWith(RobolectricTestRunner.class)
public class InfraredMainActivityTest {

    /** J1: a reading is shown on the device-style display and the line chart, and kept as a manual record. */
    @Test
    public void live_reading_is_displayed_charted_and_kept() {
        InfraredTestSupport s = new InfraredTestSupport("ir.live@example.com");
        InfraredMainActivity a = s.openConnected();
        // Connecting must end with this single-byte command as the last one sent to the meter.
        assertArrayEquals("the parameters are read after connecting", new byte[]{(byte) 0x82}, s.lastCommand());
        HomeView home = a.findViewById(R.id.home_view);

        s.meter.measure(Map.of("temp", 36.6, "dew", 12.3, "humidity", 45.0, "env", 25.0));
        // Polls until exactly one manual record exists for this device and user; the display
        // checks after it rely on that reading having been processed.
        until(() -> DBHelper.getDbhpInfraredTempHelper().getAllManualDayData(s.device.getDeviceId(), SP.getInstance().getAppUserId()).size() == 1);
        assertEquals(36.6f, (float) field(home, "tempValue"), 0.001f);
        assertEquals(45, (int) field(home, "humidityValue"));
        assertEquals(12.3f, (float) field(home, "dewTempValue"), 0.001f);
        // All three flags must be set for this reading; the names are HomeView's own private
        // fields.
        assertTrue((boolean) field(home, "isScan") && (boolean) field(home, "isMax") && (boolean) field(home, "isC"));
        // One reading adds one point to the chart.
        List<?> points = field(a.findViewById(R.id.linecharView), "lineCharBeans");
        assertEquals(1, points.size());

        HpInfraredTemp kept = DBHelper.getDbhpInfraredTempHelper().getAllManualDayData(s.device.getDeviceId(), SP.getInstance().getAppUserId()).get(0);
        assertEquals(36.6f, kept.getTemp(), 0.001f);
        // The kept record stores its status as the string "MAX", in step with the isMax flag on
        // the display.
        assertEquals("MAX", kept.getTempStatus());
        assertEquals(25.0f, kept.getEnvTemp(), 0.001f);
        assertEquals(45, (int) kept.getHumidity());
    }

    /** J2: the remote-control keys reach the meter and its answers show: unit, laser, mode. */
    @Test
    public void remote_keys_change_the_meter() {
        InfraredTestSupport s = new InfraredTestSupport("ir.keys@example.com");
        InfraredMainActivity a = s.openConnected();
        HomeView home = a.findViewById(R.id.home_view);
        a.findViewById(R.id.tv_f).performClick();
        a.findViewById(R.id.iv_laser_lamp).performClick();
        a.findViewById(R.id.iv_mode).performClick();
        // Each key changes one display flag only after the meter answers, so all three are awaited
        // together.
        until(() -> (boolean) field(home, "isF") && (boolean) field(home, "isTriangle") && (boolean) field(home, "isAvg"));
        assertEquals(1, s.meter.unit);
        assertEquals(2, s.meter.mode);

        s.meter.measure(Map.of("temp", 100.0));
        // The meter reports 100 and the display must show 212 in Fahrenheit: 100 × 9 / 5 + 32 =
        // 212.
        until(() -> (float) field(home, "tempValue") == 212f);
        assertEquals("the unit is kept", 1, SPInfraredTemp.Companion.getInstance().getTempUnit());
        // The meter logs every key code it received, in order, and the list must match exactly, so
        // a missing, extra or repeated send fails.
        assertEquals(List.of(1, 1, 13, 5, 8), s.meter.keys);
    }

    /** The display drawn while its icons are still being decoded: only its background, and drawn again in full once they are in. */
    @Test
    public void display_drawn_before_its_icons_are_decoded() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        CountDownLatch decoding = new CountDownLatch(1);
        // decodingAfter wraps the activity so the icon decoding waits on the latch; the view
        // exists and can be drawn before any icon is loaded.
        HomeView home = new HomeView(AppTestSupport.decodingAfter(a, decoding));
        a.setContentView(home);
        shadowOf(Looper.getMainLooper()).idle();
        // The first draw happens with no icons decoded and must not throw.
        Canvas canvas = new Canvas(Bitmap.createBitmap(900, 510, Bitmap.Config.ARGB_8888));
        home.draw(canvas);
        // The invalidation flag is cleared so that only an invalidation after the latch opens
        // counts.
        shadowOf(home).clearWasInvalidated();
        decoding.countDown();
        // Once decoding finishes, the view must ask to be redrawn on its own; the second draw then
        // runs with the icons present.
        until(() -> shadowOf(home).wasInvalidated());
        home.draw(canvas);
    }

    /** The emissivity set on the display is drawn there, in place of the 8.88 placeholder. */
    @Test
    public void emissivity_set_is_drawn() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        HomeView home = new HomeView(a);
        a.setContentView(home);
        // The test waits for the icons first, because before bitmapsLoaded only the background is
        // drawn and no text would be captured.
        until(() -> (boolean) field(home, "bitmapsLoaded"));
        home.seteGather(0.95f);
        // updata is called after the setter and before drawing.
        home.updata();
        List<String> drawn = new ArrayList<>();
        // The anonymous Canvas records every string passed to drawText and still draws it.
        home.draw(new Canvas(Bitmap.createBitmap(900, 510, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
                super.drawText(text, x, y, paint);
            }
        });
        // The assertion message lists every text that was drawn, to show what appeared instead.
        assertTrue(drawn.toString(), drawn.contains("0.95"));
    }
}
