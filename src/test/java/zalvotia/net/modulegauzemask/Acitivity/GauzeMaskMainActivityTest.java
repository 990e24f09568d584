/*
 * Checks the mask main screen against a mask connected through MaskTestSupport. It covers the live
 * status fields and their later changes, the fan gear dialog and the power button, and the weather
 * block fed by the located city. Each test makes its own support object with its own account and
 * uses until() wherever a change arrives after the triggering call. The weather test installs
 * CityGeocoder as a Robolectric shadow so that reverse geocoding returns an answer.
 */
package zalvotia.net.modulegauzemask.Acitivity;

import static com.normevik.elink.AppTestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zalvotia.net.modulegauzemask.MaskTestSupport.until;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.normevik.modulebase.utils.SP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import zalvotia.net.modulegauzemask.MaskTestSupport;
import zalvotia.net.modulegauzemask.R;
import zalvotia.net.modulegauzemask.Utils.SPMask;

@RunWith(RobolectricTestRunner.class)
public class GauzeMaskMainActivityTest {

    /**
     * Casts the view to TextView, so an id of any other view type fails with ClassCastException.
     */
    private static String text(GauzeMaskMainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** J1: connected, the mask's status is shown (air quality, fan gear, battery, filter life), then its changes. */
    @Test
    public void live_status_is_shown() {
        MaskTestSupport s = new MaskTestSupport("mask.status@example.com");
        GauzeMaskMainActivity a = s.openConnected();
        // These are the values the mask reports when it connects, before any measure call.
        assertEquals("42", text(a, R.id.tv_quality_value));
        assertEquals(a.getString(R.string.gauze_mask_quality_excellent), text(a, R.id.tv_quality_tip));
        assertEquals(a.getString(R.string.gauze_mask_fan_gears_one), text(a, R.id.tv_control_gears));
        assertEquals("80%", text(a, R.id.tv_battery));
        assertEquals("75%", text(a, R.id.tv_mesh_life));
        assertEquals(a.getString(R.string.gauze_mask_connected), text(a, R.id.tv_connect_status));
        // The view_quality overlay stays hidden while connected; the fan gear test expects it
        // shown after power off.
        assertEquals(View.GONE, a.findViewById(R.id.view_quality).getVisibility());

        // One status change covers three fields: aqi 120 switches the tip to mild, charging 1
        // switches the battery icon to the recharge image, and life 1920 shows "0%".
        s.mask.measure(Map.of("aqi", 120.0, "charging", 1.0, "life", 1920.0));
        until(() -> "120".equals(text(a, R.id.tv_quality_value)));
        assertEquals(a.getString(R.string.gauze_mask_quality_mild), text(a, R.id.tv_quality_tip));
        assertEquals(R.mipmap.smart_mask_recharge_ic,
                shadowOf(((android.widget.ImageView) a.findViewById(R.id.iv_battery)).getDrawable()).getCreatedFromResId());
        assertEquals("0%", text(a, R.id.tv_mesh_life));
        s.mask.measure(Map.of("aqi", 65535.0));
        // An aqi of 65535 is shown as "--", not as a number.
        until(() -> "--".equals(text(a, R.id.tv_quality_value)));
    }

    /** J2: a fan gear chosen in the dialog is sent and shown once the mask accepts it; power off turns the mask off. */
    @Test
    public void fan_gear_and_power_off() {
        MaskTestSupport s = new MaskTestSupport("mask.fan@example.com");
        GauzeMaskMainActivity a = s.openConnected();
        a.findViewById(R.id.cl_control).performClick();
        until(() -> MaskTestSupport.dialog(a.getSupportFragmentManager(), zalvotia.net.modulegauzemask.View.GearsDialog.class) != null);
        View dialog = MaskTestSupport.dialog(a.getSupportFragmentManager(), zalvotia.net.modulegauzemask.View.GearsDialog.class).getView();
        dialog.findViewById(R.id.tv_gears_2).performClick();
        // Both the mask's gear and the label must change, so the label follows what the mask
        // accepted rather than the click alone.
        until(() -> s.mask.gear == 2 && a.getString(R.string.gauze_mask_fan_gears_two).equals(text(a, R.id.tv_control_gears)));
        // The accepted gear is also stored in SPMask as the last gear.
        assertEquals(2, SPMask.getInstance().getLastGears());

        s.mask.battery = 5;
        dialog.findViewById(R.id.tv_gears_1).performClick();
        until(() -> a.getString(R.string.gauze_mask_fan_gears_close).equals(text(a, R.id.tv_control_gears)));
        // With battery 5, asking for gear 1 leaves the mask at 2 while the label switches to
        // "close".
        assertEquals("refused below 10 %", 2, s.mask.gear);

        a.findViewById(R.id.iv_power).performClick();
        // Power off is judged by the exact bytes of the last command the mask received.
        until(() -> java.util.Arrays.equals(new byte[]{0x07, 0x00}, s.lastCommand()));
        // After the disconnect, the overlay shows and the control area is disabled.
        until(() -> !s.mask.isConnected() && a.findViewById(R.id.view_quality).getVisibility() == View.VISIBLE);
        assertFalse(a.findViewById(R.id.cl_control).isEnabled());
    }

    /** J4: the located city and its weather from the server, in the unit chosen in the settings (℉). */
    @Test
    @Config(shadows = GauzeMaskMainActivityTest.CityGeocoder.class)
    public void weather_of_the_located_city() {
        MaskTestSupport s = new MaskTestSupport("mask.weather@example.com");
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // A network fix with the current time is set as the last known location, with both the
        // location service and the network provider enabled.
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(22.54);
        here.setLongitude(114.06);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        // SPMask is initialised before the screen opens, with this device's id and unit 2 saved,
        // the same unit the settings screen stores for rb_f.
        SPMask.init(app());
        SPMask.getInstance().saveDeviceId(s.device.getDeviceId());
        SPMask.getInstance().saveTempUnit(2);

        GauzeMaskMainActivity a = s.openConnected();
        // Waits for both the city name and a non-empty unit, since the weather answer comes after
        // the city.
        until(() -> "Shenzhen".equals(text(a, R.id.tv_local)) && !text(a, R.id.tv_weather_unit).isEmpty());
        assertEquals("Shenzhen", SP.getInstance().getCurrentCity());
        assertEquals("℉", text(a, R.id.tv_weather_unit));
        float f = Float.parseFloat(text(a, R.id.tv_weather_temp));
        // The temperature must have exactly one decimal and lie between 46.4 and 82.4; the text
        // itself is the failure message.
        assertTrue(text(a, R.id.tv_weather_temp), text(a, R.id.tv_weather_temp).matches("\\d+\\.\\d") && f >= 46.4f && f <= 82.4f);
        assertFalse(text(a, R.id.tv_weather_type).isEmpty());
    }

    /** The platform's reverse geocoding, answering one city for any place. */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address a = new Address(Locale.US);
            a.setAdminArea("Guangdong");
            a.setLocality("Shenzhen");
            return Collections.singletonList(a);
        }
    }
}
