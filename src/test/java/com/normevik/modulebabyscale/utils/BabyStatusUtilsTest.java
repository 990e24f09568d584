/*
 * Checks the growth status helper against WHO SD bands. The tables it returns hold five bands (−3,
 * −2, 0, +2, +3 SD) for each month from 0 to 60. The status methods place a measurement between
 * those bands by month and sex. The assertions pass month, then sex (1 boy, 0 girl), then the
 * value, and expect one of the five status constants. The hint and colour methods then turn those
 * statuses into what a screen shows.
 */
package com.normevik.modulebabyscale.utils;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static com.normevik.modulebabyscale.utils.BabyStatusUtils.STATUS_HIGH;
import static com.normevik.modulebabyscale.utils.BabyStatusUtils.STATUS_HIGH_SEVERE;
import static com.normevik.modulebabyscale.utils.BabyStatusUtils.STATUS_LOW;
import static com.normevik.modulebabyscale.utils.BabyStatusUtils.STATUS_LOW_SEVERE;
import static com.normevik.modulebabyscale.utils.BabyStatusUtils.STATUS_NORMAL;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Growth status against the WHO child growth standards (values of the WHO SD tables, rounded to 0.1).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BabyStatusUtilsTest {
    private final BabyStatusUtils status = BabyStatusUtils.getInstance();

    @Test
    public void curvesAreTheWhoSdBands() {
        // weight-for-age boys at birth and 12 months: -3, -2, 0, +2, +3 SD
        float[][] weightBoy = status.getWeightBoySD();
        // Rows are the five SD bands and columns are the months, so 61 columns cover months 0 to
        // 60 inclusive.
        assertEquals(5, weightBoy.length);
        assertEquals(61, weightBoy[0].length);
        // The 0.06 tolerance lets table values pass if they differ from the WHO figures, rounded
        // to one decimal, by up to about half a decimal step.
        assertArrayEquals(new float[]{2.1f, 2.5f, 3.3f, 4.4f, 5.0f}, column(weightBoy, 0), 0.06f);
        assertArrayEquals(new float[]{6.9f, 7.7f, 9.6f, 12.0f, 13.3f}, column(weightBoy, 12), 0.06f);
        // length (under 2) then height (from 2) for girls, head circumference and BMI
        assertArrayEquals(new float[]{43.6f, 45.4f, 49.1f, 52.9f, 54.7f}, column(status.getHeightGirlSD(), 0), 0.06f);
        // Column 24 of the girls' height table is the first month measured as standing height
        // rather than length.
        assertArrayEquals(new float[]{76.0f, 79.3f, 85.7f, 92.2f, 95.4f}, column(status.getHeightGirlSD(), 24), 0.06f);
        assertArrayEquals(new float[]{30.3f, 31.5f, 33.9f, 36.2f, 37.4f}, column(status.getHeadGirlSD(), 0), 0.06f);
        assertArrayEquals(new float[]{12.0f, 12.9f, 15.2f, 18.3f, 20.3f}, column(status.getBmiBoySD(), 60), 0.06f);
        // girls and boys differ
        assertTrue(status.getWeightGirlSD()[2][12] < weightBoy[2][12]);
    }

    @Test
    public void statusBandsByAgeAndSex() {
        // boys at 12 months: -3 SD 6.9, -2 SD 7.7, +2 SD 12.0, +3 SD 13.3
        assertEquals(STATUS_NORMAL, status.getWeightStatus(12, 1, 9.6f));
        // 7.3 kg lies between −3 SD (6.9) and −2 SD (7.7), which counts as low; 6.5 is below 6.9,
        // so it is severe.
        assertEquals(STATUS_LOW, status.getWeightStatus(12, 1, 7.3f));
        assertEquals(STATUS_LOW_SEVERE, status.getWeightStatus(12, 1, 6.5f));
        // 12.6 kg sits between +2 SD (12.0) and +3 SD (13.3), so it is high; 14 kg is above 13.3,
        // so it is severe.
        assertEquals(STATUS_HIGH, status.getWeightStatus(12, 1, 12.6f));
        assertEquals(STATUS_HIGH_SEVERE, status.getWeightStatus(12, 1, 14f));
        // 7.3 kg is normal for a girl of 12 months (-2 SD 7.0)
        assertEquals(STATUS_NORMAL, status.getWeightStatus(12, 0, 7.3f));
        // head and length follow their own tables; BMI too
        assertEquals(STATUS_LOW, status.getHeadStatus(0, 0, 31f));
        // 93 cm at 24 months lies between the girls' +2 SD of 92.2 and +3 SD of 95.4.
        assertEquals(STATUS_HIGH, status.getHeightStatus(24, 0, 93f));
        // 15.2 is the boys' BMI median at 60 months.
        assertEquals(STATUS_NORMAL, status.bmiStatus(60, 1, 15.2f));
        // no measurement (the records' "-1", or a BMI without length) is not flagged
        assertEquals(STATUS_NORMAL, status.getHeightStatus(6, 0, -1f));
        assertEquals(STATUS_NORMAL, status.bmiStatus(6, 0, -1f));
        // beyond the tables the nearest month counts
        assertEquals(status.getWeightStatus(60, 1, 12.5f), status.getWeightStatus(70, 1, 12.5f));
        assertEquals(status.getWeightStatus(0, 1, 2.3f), status.getWeightStatus(-1, 1, 2.3f));
    }

    @Test
    public void colourAndHint() {
        // The colour call returns its first argument for a normal status and its second for any
        // other.
        assertEquals(1, status.getShowColor(1, 2, STATUS_NORMAL));
        assertEquals(2, status.getShowColor(1, 2, STATUS_LOW));
        Application app = RuntimeEnvironment.getApplication();
        // When every status is normal the hint is an empty string, not a line of text.
        assertEquals("", status.showHint(app, STATUS_NORMAL, STATUS_NORMAL, STATUS_NORMAL));
        String hint = status.showHint(app, STATUS_LOW, STATUS_NORMAL, STATUS_HIGH_SEVERE);
        // The hint has one line per non-normal status, in argument order. The low first status
        // gives the −2 SD line and the severe high third status gives the +3 SD line. The normal
        // middle status adds no line.
        String[] lines = hint.split("\n");
        assertEquals(2, lines.length);
        assertTrue(lines[0].contains("−2 SD"));
        assertTrue(lines[1].contains("+3 SD"));
    }

    /**
     * Collects one month across all bands, giving that month's five SD values in band order.
     */
    private static float[] column(float[][] sd, int month) {
        float[] c = new float[sd.length];
        for (int i = 0; i < sd.length; i++) {
            c[i] = sd[i][month];
        }
        return c;
    }
}
