/*
 * Keeps settings in one private SharedPreferences file through a lazily built singleton; init must
 * run before getInstance, which returns null until then. Theme color is stored per device, keyed
 * by the saved device id.
 */
package com.solretro.moduleweightheightscale.Util;

import android.content.Context;
import android.content.SharedPreferences;

public class SPHBFS {
    private SharedPreferences sp;
    private static SPHBFS SPHBFS;
    private SharedPreferences.Editor editor;

    private SPHBFS(Context context) {
        sp = context.getSharedPreferences("HeightWeightScale", Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    public static void init(Context context) {
        // Later init calls are ignored, keeping the first context.
        if (SPHBFS == null) {
            synchronized (SPHBFS.class) {
                if (SPHBFS == null) {
                    SPHBFS = new SPHBFS(context);
                }
            }
        }
    }

    public static SPHBFS getInstance() {
        return SPHBFS;
    }

    public void setDeviceId(long deviceId) {
        editor.putLong("DeviceId", deviceId);
        editor.apply();
    }

    public long getDeviceId() {
        return sp.getLong("DeviceId", -1);
    }

    /**
     * 主題背景色
     */
    public void saveThemeColor(int themeColor) {
        // Device id 42 gives key "42ThemeColor"; unset id gives "-1ThemeColor".
        editor.putInt(getDeviceId() + "ThemeColor", themeColor);
        editor.apply();
    }

    public int getThemeColor() {
        return sp.getInt(getDeviceId() + "ThemeColor", 0);
    }

}
