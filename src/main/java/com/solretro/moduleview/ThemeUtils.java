/*
 * Maps a theme index to a color resource id through one static switch: indices 0 to 11 select
 * theme_1 through theme_12 in order. For example, an index of 3 returns R.color.theme_4.
 */
package com.solretro.moduleview;

public class ThemeUtils {


    public static  int getThemeColor(int ThemeColorId)
    {
        switch (ThemeColorId)
        {
            case 0:
                return R.color.theme_1;
            case 1:
                return R.color.theme_2;
            case 2:
                return R.color.theme_3;
            case 3:
                return R.color.theme_4;
            case 4:
                return R.color.theme_5;
            case 5:
                return R.color.theme_6;
            case 6:
                return R.color.theme_7;
            case 7:
                return R.color.theme_8;
            case 8:
                return R.color.theme_9;
            case 9:
                return R.color.theme_10;
            case 10:
                return R.color.theme_11;
            case 11:
                return R.color.theme_12;
            // Any other index, including negative values and 12 or above, falls back to the green
            // theme instead of failing.
            default:return R.color.theme_green;
        }
    }
}
