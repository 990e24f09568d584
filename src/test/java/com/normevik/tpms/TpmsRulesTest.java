/*
 * Checks the rules inside TpmsView and TpmsUnitTransform without any device: which single status
 * text a reading gets against its limits, and the arithmetic of the pressure and temperature
 * conversions.
 */
package com.normevik.tpms;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TpmsRulesTest {

    /**
     * Limits are inclusive and compared in kPa and ℃; one warning shows, by priority leak, high
     * temperature, high pressure, low pressure, low battery (at or below 2.4 V).
     */
    @Test
    public void tyre_warnings_by_limit_and_priority() {
        Context context = RuntimeEnvironment.getApplication();
        TpmsView view = new TpmsView(context);
        // As the cases below show, the 3.0 and 2.0 given here act as 300 and 200 kPa limits, and
        // 65 acts as the temperature limit.
        view.setPressureUnit(2, 3.0f, 2.0f, 0, 65);
        TextView status = view.findViewById(R.id.status_tv);

        // Exactly 300 kPa counts as high and exactly 200 kPa as low, because a limit includes its
        // edge.
        view.refreshData(300f, 3.0f, 30, 0);
        assertEquals(context.getString(R.string.motorcycle_tpms_high_pressure_tips), status.getText().toString());
        view.refreshData(200f, 3.0f, 30, 0);
        assertEquals(context.getString(R.string.motorcycle_tpms_low_pressure_tips), status.getText().toString());
        // At 65 ℃ high temperature wins over the high pressure of 300 kPa; with leak 1 the leak
        // text wins over both.
        view.refreshData(300f, 3.0f, 65, 0);
        assertEquals(context.getString(R.string.motorcycle_tpms_high_temperature_tips), status.getText().toString());
        view.refreshData(250f, 3.0f, 65, 1);
        assertEquals(context.getString(R.string.motorcycle_tpms_leak_tips), status.getText().toString());
        // 2.4 V alone is low battery; 2.5 V with 64 ℃ and 250 kPa is inside every limit, so the
        // status is empty.
        view.refreshData(250f, 2.4f, 30, 0);
        assertEquals(context.getString(R.string.motorcycle_tpms_low_power_tips), status.getText().toString());
        view.refreshData(250f, 2.5f, 64, 0);
        assertEquals("", status.getText().toString());
    }

    /**
     * 1 bar = 100 kPa = 14.5 psi; psi from bar is cut (not rounded) to the decimals asked for,
     * kPa and ℉ are rounded.
     */
    @Test
    public void unit_conversions() {
        // 2.3 × 14.5 = 33.35, cut to one decimal, gives 33.3; 33.35 psi ÷ 14.5 × 100 = 230 kPa;
        // 36.6 ℃ is 97.88 ℉, rounded to 98.
        assertEquals(33.3f, TpmsUnitTransform.bar2psi(2.3f, 1), 0.0001f);
        assertEquals(43.5f, TpmsUnitTransform.bar2psi(3.0f, 2), 0.0001f);
        assertEquals(235, TpmsUnitTransform.bar2kpa(2.35f));
        assertEquals(230, TpmsUnitTransform.psi2kpa(33.35f));
        assertEquals(98, TpmsUnitTransform.c2f(36.6f));
        assertEquals(37.0f, TpmsUnitTransform.f2c(98.6f), 0.01f);
    }
}
