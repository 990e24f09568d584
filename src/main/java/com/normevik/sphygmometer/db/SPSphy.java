/*
 * Keeps settings in a private SharedPreferences file: a unit id, a user id, a device id and one
 * alarm flag for each MAC address. getInstance returns null until init has run once with a
 * Context. After that, each getter reads its key with a fallback default, and each setter writes
 * one key through the shared apply helper.
 */
package com.normevik.sphygmometer.db;

import android.content.Context;
import android.content.SharedPreferences;

public class SPSphy {
    private static SPSphy instance;
    private static final String FILE_NAME = "Sphy_data";
    private SharedPreferences sp;

    public static SPSphy getInstance() {
        return instance;
    }

    /**
     * Double-checked creation means the Context of the first call decides the preferences file,
     * and later calls do nothing.
     */
    public static void init(Context context) {
        if (instance == null) {
            synchronized (SPSphy.class) {
                if (instance == null) {
                    instance = new SPSphy(context);
                }
            }
        }
    }

    private SPSphy(Context context) {
        sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String SPHY_USER_UNIT = "SPHY_USER_UNIT";

    public int getUnitId() {
        // Returns -1 while no unit has been stored, so callers can tell "never set" apart from
        // unit 0.
        return sp.getInt(SPHY_USER_UNIT, -1);
    }

    public void putUnitId(int unitId) {
        final SharedPreferences.Editor editor = sp.edit();
        editor.putInt(SPHY_USER_UNIT, unitId);
        apply(editor);
    }

    public static String SPHY_USER_ID = "SPHY_USER_ID";

    public long getSphyId() {
        // Returns -1 until putSphyId has written a value, and again after clearDevice removes it.
        return sp.getLong(SPHY_USER_ID, -1);
    }

    public void putSphyId(long sphyId) {
        final SharedPreferences.Editor editor = sp.edit();
        editor.putLong(SPHY_USER_ID, sphyId);
        apply(editor);
    }

    public static String SPHY_DEVICE_ID = "SPHY_DEVICE_ID";

    public long getSphyDeviceId() {
        return sp.getLong(SPHY_DEVICE_ID, -1);
    }

    public void putSphyDeviceId(long sphyDeviceId) {
        final SharedPreferences.Editor editor = sp.edit();
        editor.putLong(SPHY_DEVICE_ID, sphyDeviceId);
        apply(editor);
    }

    /**
     * The MAC string itself is the key, so each device gets its own flag in the same file as the
     * fixed keys.
     */
    public void setAlarm(String mac, boolean isAlarm) {
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(mac, isAlarm);
        apply(edit);
    }

    public boolean getAlarm(String mac) {
        // A MAC with no stored flag reads as true, so the alarm counts as on until it is switched
        // off.
        return sp.getBoolean(mac, true);
    }

    /**
     * Removes only SPHY_USER_ID; the unit, the device id and all alarm flags stay.
     */
    public void clearDevice() {
        final SharedPreferences.Editor editor = sp.edit();
        editor.remove(SPHY_USER_ID);
        apply(editor);
    }

    /**
     * apply writes in the background, and if it throws, commit writes synchronously instead before
     * the trace is printed.
     */
    private static void apply(final SharedPreferences.Editor editor) {
        try {
            editor.apply();
        } catch (Exception e) {
            editor.commit();
            e.printStackTrace();
        }
    }

}
