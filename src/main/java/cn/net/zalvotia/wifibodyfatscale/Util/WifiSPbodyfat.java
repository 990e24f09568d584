/*
 * Holds scale settings for the whole process in one private SharedPreferences file. init(Context)
 * must run before getInstance, which otherwise returns null; after that, every getter and setter
 * reads or writes that one file. Many keys get a prefix: the saved device id for the weight unit,
 * Wi-Fi name and theme colour, and the sub-user id for the Fitbit and HealthKit flags. So
 * setDeviceId and setDataSubUserId decide which entry later calls touch. All writes go through
 * apply, which falls back to commit.
 */
package cn.net.zalvotia.wifibodyfatscale.Util;

import android.content.Context;
import android.content.SharedPreferences;

import com.normevik.modulebase.config.UserConfig;
import com.normevik.modulebase.utils.SP;

import java.util.Map;

public class WifiSPbodyfat {
    // Keys
    public static final String UserHeight = "userHeight";
    public static final String WeightUnit = "weightUnit";
    public static final String BodyID = "userbodyid";

    public static final long APP_USER_ID_DEFAULT = 0L;//人员id 默认
    public static final String EMAIL_DEFAULT = ""; // 邮箱
    public static final String TOKEN_DEFAULT = ""; // Token
    public static final String DeviceId = "myDeviceId"; // 设备id
    public static final String ToShowTipDialog = "ToshowTipDialog";
    public static final String WIFINAME = "savewifiname";
    public static final String FITBITTOKEN = "bitfittoken";


    private static final String FILE_NAME = "wifibodyfat_data";
    /**
     * Set once by init and never replaced.
     */
    private static WifiSPbodyfat instance;


    private SharedPreferences sp;

    private WifiSPbodyfat(Context context) {
        sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

    }

    public static WifiSPbodyfat getInstance() {
        return instance;
    }

    /**
     * Only the first call's Context opens the file, and later calls do nothing; the lock is taken
     * on SP.class.
     */
    public static void init(Context context) {
        if (instance == null) {
            synchronized (SP.class) {
                if (instance == null) {
                    instance = new WifiSPbodyfat(context);
                }
            }
        }
    }

    //子用户id
    public String getDataOrder() {
        return sp.getString(UserConfig.USER_DATA_ORDER, "");
    }

    public void setDataOrder(String order) {
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(UserConfig.USER_DATA_ORDER, order);
        apply(edit);
    }

    /**
     * Returns -1 when no sub-user id has been saved, and that -1 then prefixes the Fitbit and
     * HealthKit keys.
     */
    public long getDataSubUserId() {
        return sp.getLong(UserConfig.USER_DATA_SUB_USER_ID, -1);
    }

    public void setDataSubUserId(long subid) {
        SharedPreferences.Editor edit = sp.edit();
        edit.putLong(UserConfig.USER_DATA_SUB_USER_ID, subid);
        apply(edit);
    }

    //生成用户id
    public void setUserBodyId(int id) {
        // Stores id + 1, so after setUserBodyId(4), getUserBodyId returns 5; passing back the last
        // returned value yields the next id.
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt(BodyID, (id + 1));
        apply(edit);
    }

    public int getUserBodyId() {
        // Returns 0 until setUserBodyId has run once.
        return sp.getInt(BodyID, 0);
    }

    public void setDeviceId(long myDeviceId) {
        SharedPreferences.Editor edit = sp.edit();
        edit.putLong(DeviceId, myDeviceId);
        apply(edit);
    }

    // 设置身高 包含单位
    public void setHeight(String userHeight, String heightUnit) {
        SharedPreferences.Editor edit = sp.edit();
        // Saved as a String; getHeight reads it back as a String and parses it to a float.
        edit.putString(UserHeight, userHeight);
        apply(edit);
        // 保存单位
        setHeightUnit(heightUnit);
    }

    public float getHeight() {
        // The default "0" gives 0f when no height is saved; a stored string that is not a number
        // throws NumberFormatException.
        return Float.parseFloat(sp.getString(UserHeight, "0"));
    }

    private void setHeightUnit(String unit) {
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("heightUnit", unit);
        apply(edit);
    }

    public String getHeightUnit() {
        // Returns "cm" until setHeight has run.
        return sp.getString("heightUnit", "cm");
    }


    // 设置体重单位
    public void setWeightUnit(int weightUnit) {
        SharedPreferences.Editor edit = sp.edit();
        // Keyed per device: with device id 12 the key is "12weightUnit", and before any device id
        // is saved the prefix is -1.
        edit.putInt(getDeviceeId() + WeightUnit, weightUnit);
        apply(edit);
    }

    // 获取设置的体重单位
    public int getWeightUnit() {
        String key = getDeviceeId() + WeightUnit;
        // -1 means no unit has been saved for the current device.
        return sp.getInt(key, -1);
    }

    public long getDeviceeId() {
        return sp.getLong(DeviceId, -1);
    }


    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(key, value);
        apply(edit);
    }

    public boolean getBoolean(String key) {
        // Unlike the two methods below, a missing key reads as true.
        return sp.getBoolean(key, true);
    }

    public boolean getBooleandefalutflase(String key) {
        return sp.getBoolean(key, false);
    }

    public boolean getBooleanAlarmclock(String key) {
        return sp.getBoolean(key, false);
    }

    //保存String类型
    public String getString(String key) {
        // A missing key reads as an empty string.
        return sp.getString(key, TOKEN_DEFAULT);
    }

    public void saveString(String key, String value) {
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(key, value);
        apply(edit);
    }


    //wifi名称
    public void saveWifiname(String wifiname) {
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(getDeviceeId() + WIFINAME, wifiname);
        apply(edit);

    }

    public String getWifiName() {
        // Stored per device id, like the weight unit.
        return sp.getString(getDeviceeId() + WIFINAME, EMAIL_DEFAULT);
    }


    //fitbit授权保存
    public void saveIsOpenFitBit(boolean isopen) {
        SharedPreferences.Editor edit = sp.edit();
        // The flag is stored per sub-user, so changing the saved sub-user id changes which flag is
        // read and written.
        edit.putBoolean(getDataSubUserId() + "ISOPENBIT", isopen);
        apply(edit);
    }

    public boolean IsOpenFitBit() {
        return sp.getBoolean(getDataSubUserId() + "ISOPENBIT", false);
    }

    //HealthKit授权保存
    public void saveIsOpenHealthkit(boolean isopen) {
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(getDataSubUserId() + "Healthkit", isopen);
        apply(edit);
    }

    public boolean IsOpenHealthkit() {
        return sp.getBoolean(getDataSubUserId() + "Healthkit", false);
    }


    //保存主题色
    public void saveTHemeColor(int id) {
        SharedPreferences.Editor edit = sp.edit();
        // Stored per device; reads as 0 when nothing is saved.
        edit.putInt(getDeviceeId() + "themecolor", id);
        apply(edit);
    }

    public int getThemeColor() {
        String key = getDeviceeId() + "themecolor";
        return sp.getInt(key, 0);
    }


    public void remove(String key) {
        SharedPreferences.Editor edit = sp.edit();
        edit.remove(key);
        apply(edit);
    }

    /**
     * Removes only the account keys listed here; settings such as the device id, units and Wi-Fi
     * name stay.
     */
    public void clear() {
        SharedPreferences.Editor edit = sp.edit();
        edit.remove(UserConfig.USER_ID);
        edit.remove(UserConfig.TOKEN_DATA);
        edit.remove(UserConfig.SELECTED_FAMILY_ID);

        edit.remove(UserConfig.WECHAT_ID);
        edit.remove(UserConfig.FACEBOOK_ID);
        apply(edit);

    }

    public void clearAll() {
        // 清除所有数据
        SharedPreferences.Editor edit = sp.edit();
        // Wipes the whole file, including the device id that prefixes other keys.
        edit.clear();
        apply(edit);
    }

    public boolean contains(Context context, String key) {
        // context is not used; the check runs on the file opened by init, as getAll does.
        return sp.contains(key);
    }

    public Map<String, ?> getAll(Context context) {
        return sp.getAll();
    }

    /**
     * 不使用apply当apply出错时才用commit
     *
     * @param editor
     */
    private static void apply(SharedPreferences.Editor editor) {
        // If apply throws, the same editor's changes are written synchronously with commit, and
        // the exception is only printed.
        try {
            editor.apply();
        } catch (Exception e) {
            editor.commit();
            e.printStackTrace();
        }
    }
}
