/*
 * Wraps one private SharedPreferences file, "bodyfat_data", as a single instance for the process,
 * which init must create before getInstance returns anything but null. It stores the selected
 * sub-user id, the device id, height and its unit, and assorted flags and strings. Several keys
 * are built by putting the current device id or sub-user id in front of a fixed name. This keeps
 * weight unit, Wi-Fi name and theme colour per device, and the FitBit and Healthkit flags per
 * sub-user. Changing the stored device or sub-user id switches which values those getters read.
 * Every write goes through apply, which falls back to a blocking commit if the asynchronous apply
 * throws.
 */
package cn.net.zalvotia.modulebodyfatscale.Util;

import android.content.Context;
import android.content.SharedPreferences;

import com.normevik.modulebase.config.UserConfig;
import com.normevik.modulebase.utils.SP;

import java.util.Map;

public class SPbodyfat {
    private SharedPreferences sp;
    private static SPbodyfat instance;
    private static final String FILE_NAME = "bodyfat_data";
    public final static String UserHeight = "userHeight";
    public final static String DeviceId = "myDeviceId";
    public final static String WIFINAME = "savewifiname";
    public final static String WeightUnit = "weightUnit";
    public final static String ToShowTipDialog = "ToshowTipDialog";
    public final static String BodyID = "userbodyid";
    public final static String FITBITTOKEN = "bitfittoken";
    public static final String TOKEN_DEFAULT = "";
    public static final String EMAIL_DEFAULT = "";
    public static final long APP_USER_ID_DEFAULT = 0;

    private SPbodyfat(Context mContext) {
        sp = mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns null until init has run; it never creates the instance itself.
     */
    public static SPbodyfat getInstance() {
        return instance;
    }

    /**
     * Only the first call creates the instance; later calls keep it, whatever Context they pass.
     */
    public static void init(Context mContext) {
        if (instance == null) {
            synchronized (SP.class) {
                if (instance == null) {
                    instance = new SPbodyfat(mContext);
                }
            }
        }
    }
    /**
     * @return 获取数据排序
     */
    public String getDataOrder() {
        return sp.getString(UserConfig.USER_DATA_ORDER, "");
    }



    /**
     * 设置数据排序
     *
     * @param value
     */
    public void setDataOrder(String value) {
        SharedPreferences.Editor mEditor = sp.edit();
        mEditor.putString(UserConfig.USER_DATA_ORDER, value);
        apply(mEditor);
    }
    /**
     * @return 获取subUserId
     */
    public long getDataSubUserId() {
        // Returns -1 when no sub-user has been stored.
        return sp.getLong(UserConfig.USER_DATA_SUB_USER_ID, -1);
    }


    /**
     * 设置subUserId
     *
     * @param value
     */
    public void setDataSubUserId( long value) {
        SharedPreferences.Editor mEditor = sp.edit();
        mEditor.putLong(UserConfig.USER_DATA_SUB_USER_ID, value);
        apply(mEditor);
    }

    public void setUserBodyId(int userBodyId) {
        SharedPreferences.Editor mEditor = sp.edit();
        // Stores the value plus one, and getUserBodyId returns the stored value unchanged, so
        // setting 5 reads back as 6.
        mEditor.putInt(BodyID, userBodyId +1);
        apply(mEditor);

    }
    public int getUserBodyId(){
        return sp.getInt(BodyID,0);
    }

    /**
     * set DeviceId
     */
    public void setDeviceId(long deviceid) {
        SharedPreferences.Editor mEditor = sp.edit();
        mEditor.putLong(DeviceId, deviceid);
        apply(mEditor);

    }

    /**
     * Height and unit are written by two separate editors, one after the other.
     */
    public void setHeight(String height, String bodyfatHeightUnit) {
        SharedPreferences.Editor mEditor = sp.edit();
        // Height is stored as a String; getHeight parses it back to a float.
        mEditor.putString(UserHeight, height);
        apply(mEditor);
        setHeightUnit(bodyfatHeightUnit);
    }


    public float getHeight() {
        try {
            // A missing key reads as "0" and any text that cannot be parsed also gives 0.
            return Float.parseFloat(sp.getString(UserHeight, "0"));
        } catch (NumberFormatException e) {
            return 0;
        }

    }
    private void setHeightUnit(String bodyfatHeightUnit) {
        SharedPreferences.Editor mEditor = sp.edit();
        mEditor.putString("heightUnit", bodyfatHeightUnit);
        apply(mEditor);

    }
    public String getHeightUnit(){
        return sp.getString("heightUnit","cm");
    }


    /**
     * set Weight Unit 单位
     */
    public void setWeightUnit(int weunit) {
        SharedPreferences.Editor mEditor = sp.edit();
        // The key is the device id followed by "weightUnit", e.g. "123weightUnit"; with no device
        // stored it becomes "-1weightUnit".
        mEditor.putInt(getDeviceeId()+WeightUnit, weunit);
        apply(mEditor);

    }
    public int getWeightUnit(){
        String key = getDeviceeId()+WeightUnit;
        // Returns -1 when no unit has been saved for the current device.
        return sp.getInt(key,-1);
    }
    /**
     * get DeviceId
     */
    public long getDeviceeId() {
        return sp.getLong(DeviceId, -1);

    }
    public void putBoolean(String key, boolean is) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, is);
        apply(editor);
    }

    public boolean getBoolean(String key) {
        // Defaults to true, unlike getBooleandefalutflase and getBooleanAlarmclock, which default
        // to false.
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

    public void saveString(String key, String is) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, is);
        apply(editor);
    }

    public void saveWifiname(String wifiname) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(getDeviceeId()+WIFINAME, wifiname);
        apply(editor);
    }

    public String getWifiName() {
        return sp.getString(getDeviceeId()+WIFINAME, "");

    }
    public void saveIsOpenFitBit(boolean isopen) {
        SharedPreferences.Editor editor = sp.edit();
        // The key is built per sub-user, e.g. "7ISOPENBIT" for sub-user 7.
        editor.putBoolean(getDataSubUserId()+"ISOPENBIT", isopen);
        apply(editor);
    }

    public boolean IsOpenFitBit() {
        return sp.getBoolean(getDataSubUserId()+"ISOPENBIT", false);

    }
    public void saveIsOpenHealthkit(boolean isopen) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(getDataSubUserId()+"Healthkit", isopen);
        apply(editor);
    }

    public boolean IsOpenHealthkit() {
        return sp.getBoolean(getDataSubUserId()+"Healthkit", false);

    }

    public void saveTHemeColor(int colorv) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(getDeviceeId()+"themecolor", colorv);
        apply(editor);
    }

    /**
     * Per-device colour, 0 when none has been saved for the current device.
     */
    public int getThemeColor() {
        String key = getDeviceeId()+"themecolor";
        return sp.getInt(key, 0);
    }


    public void remove(String key) {
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        apply(editor);
    }


    /**
     * Removes only these five UserConfig keys; the device id, sub-user id and all other values
     * stay.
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

    
    /**
     * Wipes the whole file, including the device and sub-user ids, so the getters return their
     * defaults afterwards.
     */
    public void clearAll() {
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        apply(editor);
    }

    
    public boolean contains(Context mContext, String key) {
        return sp.contains(key);
    }

    
    public Map<String, ?> getAll(Context mContext) {
        return sp.getAll();
    }

    /**
     * apply writes asynchronously; if it throws, commit writes the same changes synchronously.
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
