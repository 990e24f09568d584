/*
 * Checks WatchWeatherUtils.getWristbandWeatherCode against pairs of forecast code and expected
 * watch code, with one assertion for each pair.
 */
package com.solretro.modulehsdwatch.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class WatchWeatherUtilsTest {

    /**
     * The forecast's condition codes become the watch's weather codes: sunny 1, cloudy 2, overcast
     * 3, showers 4, thunder 5, light rain 6, heavy rain 7, rain and snow 8, light snow 9, heavy
     * snow 10, dust 11, fog and haze 12, anything else 0.
     */
    @Test
    public void mapsForecastCodesToWatchCodes() {
        // Each pair is {forecast code, watch code}. Several forecast codes share one watch code:
        // 399 and 307 both give 7, and 313 and 405 both give 8. Both 102 and 999 fall through to
        // 0.
        int[][] cases = {{100, 1}, {101, 2}, {104, 3}, {300, 4}, {302, 5}, {305, 6}, {399, 7}, {307, 7},
                {313, 8}, {405, 8}, {400, 9}, {499, 10}, {503, 11}, {501, 12}, {510, 12}, {999, 0}, {102, 0}};
        for (int[] c : cases) {
            // The message carries the forecast code, so a failure shows which pair broke.
            assertEquals("code " + c[0], c[1], WatchWeatherUtils.getWristbandWeatherCode(c[0]));
        }
    }
}
