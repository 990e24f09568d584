/*
 * Translates numeric values reported for the brush into display resources and back. Mode codes 1
 * to 12, plus MANUALMODE and CUSTOMIZEDMODE, map to name and description string ids and to icon
 * ids, and a battery percentage maps to one of four icons. Duty and frequency values are bucketed
 * into levels 1 to 8, and the matching Value methods turn a level back into the upper bound of its
 * bucket.
 */
package zalvotia.net.toothbrush.Utils;

import zalvotia.net.toothbrush.R;

public class ModeUtil {


    /**
     * Unknown codes fall back to the tooth_brush_null string, so the result is a string id for any
     * input.
     */
    public static int getModeName(int mode) {
        switch (mode) {
            case 1:
                return R.string.tooth_brush_mode_clean;
            case 2:
                return R.string.tooth_brush_mode_white;
            case 3:
                return R.string.tooth_brush_mode_massage;
            case 4:
                return R.string.tooth_brush_mode_senstitive;
            case 5:
                return R.string.tooth_brush_mode_polish;
            case 6:
                return R.string.tooth_brush_mode_gum_care;
            case 7:
                return R.string.tooth_brush_mode_refresh;
            case 8:
                return R.string.tooth_brush_mode_mascare;
            case 9:
                return R.string.tooth_brush_mode_noob;
            case 10:
                return R.string.tooth_brush_mode_shurou;
            case 11:
                return R.string.tooth_brush_mode_soft;
            case 12:
                return R.string.tooth_brush_mode_care;
            // MANUALMODE and CUSTOMIZEDMODE can serve as case labels because they are static final
            // int constants; their values 255 and -1 lie outside 1–12, so no label repeats.
            case MANUALMODE:
                return R.string.tooth_brush_mode_manual;
            case CUSTOMIZEDMODE:
                return R.string.tooth_brush_mode_customized;
            default:
                return R.string.tooth_brush_null;
        }

    }

    /**
     * Uses the same code table as getModeName but returns the description text id.
     */
    public static int getModeNameDescription(int mode) {
        switch (mode) {
            case 1:
                return R.string.tooth_brush_mode_clean_description;
            case 2:
                return R.string.tooth_brush_mode_white_description;
            case 3:
                return R.string.tooth_brush_mode_massage_description;
            case 4:
                return R.string.tooth_brush_mode_senstitive_description;
            case 5:
                return R.string.tooth_brush_mode_polish_description;
            case 6:
                return R.string.tooth_brush_mode_gum_care_description;
            case 7:
                return R.string.tooth_brush_mode_refresh_description;
            case 8:
                return R.string.tooth_brush_mode_mascare_description;
            case 9:
                return R.string.tooth_brush_mode_noob_description;
            case 10:
                return R.string.tooth_brush_mode_shurou_description;
            case 11:
                return R.string.tooth_brush_mode_soft_description;
            case 12:
                return R.string.tooth_brush_mode_care_description;
            case MANUALMODE:
                return R.string.tooth_brush_mode_manual_description;
            case CUSTOMIZEDMODE:
                return R.string.tooth_brush_mode_customized_description;
            default:
                return R.string.tooth_brush_null;
        }
    }


    /**
     * Several codes share an icon: manual and customized use one, 8 and 9 another, and 10 to 12
     * another. Unknown codes return 0, which is not a valid resource id, so callers must check
     * before loading it.
     */
    public static int getModeIcon(int mode) {
        switch (mode) {
            case 1:
                return R.mipmap.smart_brush_clear_mode_ic;
            case 2:
                return R.mipmap.smart_brush__wihite_mode_ic;
            case 3:
                return R.mipmap.smart_brush_care_mode_ic;
            case 4:
                return R.mipmap.smart_brush__sensitive_mode_ic;
            case 5:
                return R.mipmap.center_mybrush_customize_ic_1;
            case MANUALMODE:
            case CUSTOMIZEDMODE:
                return R.mipmap.smart_brush_customize_mode_ic;
            case 6:
                return R.mipmap.smart_brush_customize_mode_ic_2;
            case 7:
                return R.mipmap.smart_brush_customize_mode_ic_3;
            case 8:
            case 9:
                return R.mipmap.smart_brush_customize_mode_ic_4;
            case 10:
            case 11:
            case 12:
                return R.mipmap.smart_brush_customize_mode_ic_5;

            default:
                return 0;
        }

    }

    /**
     * 电池图标
     */

    public static int getBatteryIcon(int battery) {
        // Quarter bands by upper bound: 0–25, 26–50, 51–75, and above 75. Values below 0 get the
        // lowest icon, and values above 100 get the full icon.
        if (battery <= 25) return R.mipmap.smart_brush_battery_25_ic;
        else if (battery <= 50) return R.mipmap.smart_brush_battery_50_ic;
        else if (battery <= 75) return R.mipmap.smart_brush_battery_75_ic;
        else return R.mipmap.smart_brush_battery_full_ic;
    }

    /**
     * Buckets a duty value into a level using 10-wide upper bounds starting at 30: 45 falls in the
     * 41–50 band and gives 3, and anything above 90 gives 8.
     */
    public static int getDutyModel(int dutyM) {
        if (dutyM <= 30) return 1;
        else if (dutyM <= 40) return 2;
        else if (dutyM <= 50) return 3;
        else if (dutyM <= 60) return 4;
        else if (dutyM <= 70) return 5;
        else if (dutyM <= 80) return 6;
        else if (dutyM <= 90) return 7;
        else return 8;
    }

    /**
     * Inverse of getDutyModel: level n gives 30 + 10*(n-1), and level 1 or any unknown level
     * returns 30. A round trip snaps a value up to its band's bound, e.g. 45 → 3 → 50.
     */
    public static int getDutyValue(int dutyM) {
        switch (dutyM) {
            case 2:
                return 40;
            case 3:
                return 50;
            case 4:
                return 60;
            case 5:
                return 70;
            case 6:
                return 80;
            case 7:
                return 90;
            case 8:
                return 100;
            default:
                return 30;
        }
    }

    /**
     * Same bucketing for frequency, with 20-wide bands starting at 240: 250 gives 2, and anything
     * above 360 gives 8.
     */
    public static int getHzModel(int dutyM) {
        if (dutyM <= 240) return 1;
        else if (dutyM <= 260) return 2;
        else if (dutyM <= 280) return 3;
        else if (dutyM <= 300) return 4;
        else if (dutyM <= 320) return 5;
        else if (dutyM <= 340) return 6;
        else if (dutyM <= 360) return 7;
        else return 8;
    }


    /**
     * Inverse of getHzModel: level n gives 240 + 20*(n-1), with 1 and unknown levels returning
     * 240, so 250 → 2 → 260.
     */
    public static int getHzValue(int dutyM) {
        switch (dutyM) {
            case 2:
                return 260;
            case 3:
                return 280;
            case 4:
                return 300;
            case 5:
                return 320;
            case 6:
                return 340;
            case 7:
                return 360;
            case 8:
                return 380;
            default:
                return 240;
        }
    }


    public static final int MANUALMODE = 255;//手动模式
    public static final int CUSTOMIZEDMODE = -1;//自定义模式

}
