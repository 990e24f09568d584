/*
 * Holds one public static string naming the theme color change event.
 */
package com.solretro.moduleweightheightscale.Util;

public class HBFSConfig {

    /**
     * 切换主题色
     */
    public static String Broad_THEME_COLOR_CHAGE = "com.solretro.moduleweightheightscale.broad.theme.color.chage";
}
