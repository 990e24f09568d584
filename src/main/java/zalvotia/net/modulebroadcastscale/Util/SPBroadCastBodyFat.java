/*
 * Keeps scale settings and per-user or per-device flags in one private SharedPreferences file,
 * exposed as a process-wide singleton. init(Context) must run before getInstance(), which returns
 * null until then. Every setter opens an editor, writes its keys and goes through apply(). Several
 * keys are built by putting the stored device id or sub-user id in front of a suffix, so the
 * values last saved by setDeviceId and setDataSubUserId decide which slot the weight unit, Wi-Fi
 * name, theme colour and the two open flags read and write.
 */
package zalvotia.net.modulebroadcastscale.Util;

import android.content.Context;
import android.content.SharedPreferences;

import com.normevik.modulebase.config.UserConfig;
import com.normevik.modulebase.utils.SP;

import java.util.Map;

public class SPBroadCastBodyFat {

    public static final long APP_USER_ID_DEFAULT = 0;
    public static final String EMAIL_DEFAULT = "";
    public static final String TOKEN_DEFAULT = "";
    private static final String FILE_NAME = "BROADCAST_BODYFAT_DATA";
    /**
     * Set once in the constructor; every getter and setter reads or writes this file.
     */
    private SharedPreferences sp;
    public static final String DeviceId = "myDeviceId";
    public static final String UserHeight = "userHeight";
    public static final String WeightUnit = "weightUnit";
    public static final String BodyID = "userbodyid";
    public static final String ToShowTipDialog = "ToshowTipDialog";
    public static final String WIFINAME = "savewifiname";
    public static final String FITBITTOKEN = "bitfittoken";

    /**
     * Stays null until init(Context) is first called.
     */
    private static SPBroadCastBodyFat instance;


    private SPBroadCastBodyFat(Context context) {
        sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns null if init(Context) has not been called yet.
     */
    public static SPBroadCastBodyFat getInstance() {
        return instance;
    }

    /**
     * Only the first call creates the instance, so a Context passed on any later call is ignored.
     */
    public static void init(Context context) {
        if (instance == null) {
            synchronized (SP.class) {
                if (instance == null) {
                    instance = new SPBroadCastBodyFat(context);
                }
            }
        }
    }



    public String getDataOrder() {
        return sp.getString(UserConfig.USER_DATA_ORDER, "");
    }

    public void setDataOrder(String order) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(UserConfig.USER_DATA_ORDER, order);
        apply(editor);
    }


    public long getDataSubUserId() {
        // Returns -1 when no sub-user id has been saved, so keys prefixed with it then begin with
        // "-1".
        return sp.getLong(UserConfig.USER_DATA_SUB_USER_ID, -1);
    }

    public void setDataSubUserId(long id) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(UserConfig.USER_DATA_SUB_USER_ID, id);
        apply(editor);
    }


    /**
     * Stores id + 1, and getUserBodyId returns the stored value unchanged: setUserBodyId(3) makes
     * getUserBodyId() return 4, while 0 means nothing was stored.
     */
    public void setUserBodyId(int id) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(BodyID, id + 1);
        apply(editor);
    }

    public int getUserBodyId() {
        return sp.getInt(BodyID, 0);
    }

    public void setDeviceId(long id) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(DeviceId, id);
        apply(editor);
    }


    /**
     * The height is stored as a String under UserHeight, and getHeight() parses it back to a float.
     */
    public void setHeight(String height, String unit) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(UserHeight, height);
        apply(editor);
        setHeightUnit(unit);
    }

    public float getHeight() {
        try {
            // Returns 0 when no height is stored (the default "0") or when the stored text is not
            // a number.
            return Float.parseFloat(sp.getString(UserHeight, "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }


    /**
     * Uses the literal key "heightUnit", which getHeightUnit reads back with "cm" as its default.
     */
    private void setHeightUnit(String unit) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("heightUnit", unit);
        apply(editor);
    }

    public String getHeightUnit() {
        return sp.getString("heightUnit", "cm");
    }


    public void setWeightUnit(int unit) {
        SharedPreferences.Editor editor = sp.edit();
        // The key carries the current device id, so device 42 writes "42weightUnit", and with no
        // device saved the key is "-1weightUnit".
        editor.putInt(getDeviceeId() + WeightUnit, unit);
        apply(editor);
    }

    public int getWeightUnit() {
        String name = getDeviceeId() + WeightUnit;
        return sp.getInt(name, 0);
    }

    /**
     * Returns -1 when no device id has been saved; the per-device keys use this value as their
     * prefix.
     */
    public long getDeviceeId() {
        return sp.getLong(DeviceId, -1);
    }


    public void putBoolean(String key, boolean b) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, b);
        apply(editor);
    }

    public boolean getBoolean(String key) {
        // Returns true for a missing key, whereas the two variants below return false.
        return sp.getBoolean(key, true);
    }

    public boolean getBooleandefalutflase(String key) {
        return sp.getBoolean(key, false);
    }

    public boolean getBooleanAlarmclock(String key) {
        return sp.getBoolean(key, false);
    }


    public String getString(String key) {
        return sp.getString(key, "");
    }

    public void saveString(String key, String s) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, s);
        apply(editor);

    }

    public void saveWifiname(String wifiname) {
        SharedPreferences.Editor editor = sp.edit();
        // Stored per device, under the current device id followed by "savewifiname".
        editor.putString(getDeviceeId() + WIFINAME, wifiname);
        apply(editor);
    }

    public String getWifiName() {
        return sp.getString(getDeviceeId() + WIFINAME, "");
    }




    public void saveIsOpenFitBit(boolean isopen) {
        SharedPreferences.Editor editor = sp.edit();
        // Stored per sub-user: for sub-user 7 the key is "7ISOPENBIT", so changing the sub-user id
        // switches which flag is read.
        editor.putBoolean(getDataSubUserId() + "ISOPENBIT", isopen);
        apply(editor);
    }


    public boolean IsOpenFitBit() {
        return sp.getBoolean(getDataSubUserId() + "ISOPENBIT", false);
    }



    public void saveIsOpenHealthkit(boolean isopen) {
        SharedPreferences.Editor editor = sp.edit();
        // Same per-sub-user scheme as the flag above, with the suffix "Healthkit".
        editor.putBoolean(getDataSubUserId() + "Healthkit", isopen);
        apply(editor);
    }


    public boolean IsOpenHealthkit() {
        return sp.getBoolean(getDataSubUserId() + "Healthkit", false);
    }



    public void saveTHemeColor(int i) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(getDeviceeId() + "themecolor", i);
        apply(editor);
    }

    public int getThemeColor() {
        String name = getDeviceeId() + "themecolor";
        return sp.getInt(name, 0);
    }

    public void remove(String key) {
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        apply(editor);
    }

    /**
     * Removes only these five account keys; units, height, device id and the per-device or
     * per-user values stay, unlike clearAll(), which empties the whole file.
     */
    public void clear() {
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(UserConfig.USER_ID);
        editor.remove(UserConfig.TOKEN_DATA);
        editor.remove(UserConfig.SELECTED_FAMILY_ID);
        editor.remove(UserConfig.WECHAT_ID);
        editor.remove(UserConfig.FACEBOOK_ID);
        apply(editor);
    }

    public void clearAll() {
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        apply(editor);
    }

    public boolean contains(Context context, String key) {
        return sp.contains(key);
    }

    public Map<String, ?> getAll(Context context) {
        return sp.getAll();
    }

    /**
     * If apply() throws, the same editor is written with commit() instead, and the stack trace is
     * printed.
     */
    private static void apply(SharedPreferences.Editor editor) {
        try {
            editor.apply();
        } catch (Exception e) {
            editor.commit();
            e.printStackTrace();
        }
    }
}
