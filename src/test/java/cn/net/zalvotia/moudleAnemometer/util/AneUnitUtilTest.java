/*
 * Pins the numbers behind AneUnitUtil's conversions between unit codes and AneDataUtil's scaling
 * of stored integer readings. The first test converts values from one unit code to another and
 * checks the unit labels. The second test fills one AnemometerRecord, reads each field back in its
 * own unit and in a second one, then changes the units and reads again. The scale depends on the
 * unit: m/s and ℃ are kept in hundredths, knots and ℉ in tenths, and hPa and altitude unscaled.
 */
package cn.net.zalvotia.moudleAnemometer.util;

import static org.junit.Assert.assertEquals;

import com.normevik.greendaolib.bean.AnemometerRecord;

import org.junit.Test;

/**
 * Job J7: unit conversions (AneUnitUtil) and the scaling of stored readings (AneDataUtil).
 * Unit codes: wind 0 m/s, 1 km/h, 2 ft/min, 3 knots, 4 mph; temperature 0 ℃, 1 ℉; pressure 0
 * inHg, 1 hPa; altitude 0 m, 1 ft.
 */
public class AneUnitUtilTest {
    /**
     * Short aliases for the two singleton helpers.
     */
    private static final AneUnitUtil U = AneUnitUtil.INSTANCE;
    private static final AneDataUtil D = AneDataUtil.INSTANCE;

    @Test
    public void conversions_between_units() {
        // 36 km/h is 10 m/s. 10 m/s is 19.44 knots and 22.37 mph, and 36 km/h is 1968.5 ft/min.
        assertEquals(10f, U.getWind(36f, 1, 0), 0.001f);
        assertEquals(19.44f, U.getWind(10f, 0, 3), 0.01f);
        assertEquals(1968.5f, U.getWind(36f, 1, 2), 0.1f);
        assertEquals(22.37f, U.getWind(10f, 0, 4), 0.01f);
        assertEquals("same unit passes through", 12.3f, U.getWind(12.3f, 4, 4), 0f);
        // Unit code 9 is outside 0 to 4, so the conversion returns 0 instead of failing.
        assertEquals("unknown unit gives 0", 0f, U.getWind(12f, 9, 0), 0f);
        // 25 ℃ × 1.8 + 32 = 77 ℉, and the reverse conversion gives 25 back.
        assertEquals(77f, U.getTemp(25f, 0, 1), 0.001f);
        assertEquals(25f, U.getTemp(77f, 1, 0), 0.001f);
        // 29.92 inHg is about 1013.2 hPa, and 100 m is 328.08 ft; each pair also converts back.
        assertEquals(1013.2f, U.getPressure(29.92f, 0, 1), 0.1f);
        assertEquals(29.92f, U.getPressure(1013.2f, 1, 0), 0.01f);
        assertEquals(328.08f, U.getAltitude(100f, 0, 1), 0.01f);
        assertEquals(100f, U.getAltitude(328.08f, 1, 0), 0.01f);
        assertEquals("knots", U.getWindUnitToString(3));
        assertEquals("℃", U.getTempUnitToString(0));
    }

    @Test
    public void stored_readings_are_scaled_by_their_unit() {
        // Every reading is in base units: m/s, ℃, inHg and m.
        AnemometerRecord r = new AnemometerRecord();
        r.setWind(250);
        r.setUnitWind(0);
        r.setTemp(2350);
        r.setUnitTemp(0);
        r.setChill(2230);
        r.setDewTemp(141);
        r.setPressure(2992);
        r.setUnitPressure(0);
        r.setAltitude(120);
        r.setUnitAltitude(0);
        r.setHumidity(555);
        assertEquals("m/s in hundredths", 2.5f, D.getWind(r), 0.001f);
        // 250 hundredths gives 2.5 m/s, and 2.5 × 3.6 = 9 km/h.
        assertEquals(9f, D.getWind(r, 1), 0.001f);
        assertEquals("℃ in hundredths", 23.5f, D.getTemp(r), 0.001f);
        // The wind chill follows the temperature's hundredths, 2230 giving 22.3. The dew point is
        // in tenths, 141 giving 14.1, or 14.1 × 1.8 + 32 = 57.38 ℉.
        assertEquals(22.3f, D.getChill(r), 0.001f);
        assertEquals("dew point in tenths", 14.1f, D.getDewTemp(r), 0.001f);
        assertEquals(57.38f, D.getDewTemp(r, 1), 0.01f);
        assertEquals("inHg in hundredths", 29.92f, D.getPressure(r), 0.001f);
        assertEquals(55.5f, D.getHumidity(r), 0.001f);
        // Altitude is stored unscaled, so 120 m gives 120 × 3.2808 ≈ 393.7 ft.
        assertEquals(393.7f, D.getAltitude(r, 1), 0.1f);

        // Changing the unit codes changes the scale read from the same fields.
        r.setWind(1250);
        r.setUnitWind(3);
        r.setTemp(745);
        r.setUnitTemp(1);
        r.setPressure(1013);
        r.setUnitPressure(1);
        assertEquals("knots in tenths", 125f, D.getWind(r), 0.001f);
        assertEquals("℉ in tenths", 74.5f, D.getTemp(r), 0.001f);
        // 74.5 ℉ gives (74.5 − 32) / 1.8 ≈ 23.61 ℃, and 1013 hPa gives about 29.91 inHg.
        assertEquals(23.61f, D.getTemp(r, 0), 0.01f);
        assertEquals("hPa unscaled", 1013f, D.getPressure(r), 0.001f);
        assertEquals(29.91f, D.getPressure(r, 0), 0.01f);
    }
}
