/*
 * Checks MaskUtil's plain mappings at their boundaries: air quality value to level and label,
 * filter hours used to life percentage and colour, battery state to icon, and unit code to
 * temperature sign.
 */
package zalvotia.net.modulegauzemask.Utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import zalvotia.net.modulegauzemask.R;

public class MaskUtilTest {

    @Test
    public void air_quality_levels() {
        // Each pair, 50/51 and 150/151, sits on either side of a level boundary, so an off-by-one
        // comparison fails here.
        assertEquals(1, MaskUtil.getQualityLevel(50));
        assertEquals(2, MaskUtil.getQualityLevel(51));
        assertEquals(3, MaskUtil.getQualityLevel(150));
        assertEquals(4, MaskUtil.getQualityLevel(151));
        assertEquals(R.string.gauze_mask_quality_poor, MaskUtil.getQualityStr(151));
    }

    @Test
    public void filter_life_from_used_hours() {
        assertEquals(100, MaskUtil.getLifePercentage(0));
        // These fit a 1920-hour filter life: 100 - 480 * 100 / 1920 = 75, and 1920 hours leaves 0.
        assertEquals(75, MaskUtil.getLifePercentage(480));
        assertEquals(0, MaskUtil.getLifePercentage(1920));
        // 1727 and 1728 bracket the point where the life colour turns red.
        assertEquals(R.color.gauze_mask_main, MaskUtil.getLifeColor(1727));
        assertEquals(R.color.gauze_mask_red, MaskUtil.getLifeColor(1728));
    }

    @Test
    public void battery_icon_and_temperature_unit() {
        // Charging state 1 shows the recharge icon even at level 10.
        assertEquals(R.mipmap.smart_mask_recharge_ic, MaskUtil.getBatteryIcon(1, 10));
        assertEquals(R.mipmap.smart_mask_power_20, MaskUtil.getBatteryIcon(0, 20));
        assertEquals(R.mipmap.smart_mask_power_100, MaskUtil.getBatteryIcon(0, 81));
        assertEquals("℃", MaskUtil.getTempUnit(1));
        assertEquals("℉", MaskUtil.getTempUnit(2));
    }
}
