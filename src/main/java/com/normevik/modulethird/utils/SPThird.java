/*
 * Keeps third-party settings in a private SharedPreferences file through a lazily created
 * singleton. init must run once with a Context before getInstance returns anything usable, and
 * every write goes through one editor helper. Per-device switches are keyed by joining the user
 * id, a fixed marker and mac.
 */
package com.normevik.modulethird.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPThird {

    private SharedPreferences sp;
    public static final String FITBITTOKEN = "fitbittoken";
    private static SPThird instance = null; //单例模式

    private SPThird(Context context) {
        sp = context.getSharedPreferences("THIRD", Context.MODE_PRIVATE);
    }

    /**
     * Returns null until init has been called, so a caller that runs earlier fails on its first
     * method call.
     */
    public static SPThird getInstance() {
        return instance;
    }

    /**
     * Later calls are ignored, so only the first Context passed is ever used.
     */
    public static void init(Context context) {
        if (instance == null) {
            synchronized (SPThird.class) {
                if (instance == null) {
                    instance = new SPThird(context);
                }
            }
        }
    }

    /**
     * Writes asynchronously with apply and falls back to a synchronous commit if apply throws.
     */
    private void apply(SharedPreferences.Editor edit) {
        try {
            edit.apply();
        } catch (Exception e) {
            edit.commit();
            e.printStackTrace();
        }
    }

    /**
     * 获取app的token,用来sharedpreferences
     */
    public String getFitBitToken() {
        return sp.getString("FitBitToken", "");
    }

    /**
     * 保存app的token
     */
    public void saveFitBitToken(String token) {
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("FitBitToken", token);
        apply(edit);
    }

    /**
     * 保存 fitbit 设置
     *
     * @param userId
     * @param mac
     * @param isOpen
     */
    public void saveIsOpenFitBit(long userId, long mac, boolean isOpen) {
        SharedPreferences.Editor edit = sp.edit();
        // For userId 7 and mac 12 the key is "7ISOPENBIT12", so each user and device pair has its
        // own flag.
        edit.putBoolean(userId + "ISOPENBIT" + mac, isOpen);
        apply(edit);
    }

    /**
     * 获取 fitbit 设置
     *
     * @param userId
     * @param mac
     * @return
     */
    public boolean IsOpenFitBit(long userId, long mac) {
        return sp.getBoolean(userId + "ISOPENBIT" + mac, false);
    }

    public void saveIsOpenHealthkit(long userId, long mac, boolean isOpen) {
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(userId + "Healthkit" + mac, isOpen);
        apply(edit);
    }

    public boolean IsOpenHealthkit(long userId, long mac) {
        return sp.getBoolean(userId + "Healthkit" + mac, false);
    }

    /**
     * 清除全局用户的数据
     *
     * @param userId
     */
    public void clearZeroUserData(long userId) {
        // Removes two keys, each formed from "0", a marker and userId.
        remove("0Healthkit" + userId);
        remove("0ISOPENBIT" + userId);
    }

    /**
     * 删除指定key
     */
    public void remove(String key) {
        SharedPreferences.Editor edit = sp.edit();
        edit.remove(key);
        apply(edit);
    }
}
