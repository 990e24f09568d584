/*
 * Stores app and user settings in one private SharedPreferences file through a single shared
 * instance. init must run once with a Context before getInstance returns anything but null. Each
 * getter then reads the file with a fixed default, and each setter opens an editor, writes one or
 * more values and passes it to the private apply helper. Most keys come from UserConfig constants,
 * some are literal strings, and the unread-count key is built from the stored user id. The generic
 * put and get pick the typed SharedPreferences call from the runtime type of the value or default.
 */
package com.normevik.modulebase.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.normevik.modulebase.config.UserConfig;

import java.util.Map;

public class SP {

    /**
     * All keys live in this one file, so renaming it makes every earlier saved value unreachable.
     */
    private static final String FILE_NAME = "app_data";

    /**
     * Stays null until init runs, and every instance method depends on it.
     */
    private static SP instance;

    private SharedPreferences sp;
    public static String NOTIFICATION_PERMISSION_DAY="NOTIFICATION_PERMISSION_DAY";

    private SP(Context c) {
        // Mode 0 is Context.MODE_PRIVATE, so the file is private to the app.
        sp = c.getSharedPreferences(FILE_NAME, 0);
    }

    /**
     * Returns null if init has not run yet, and any method called on that result then throws
     * NullPointerException.
     */
    public static SP getInstance() {
        return instance;
    }

    /**
     * Only the first Context is kept. Later calls see a non-null instance and change nothing.
     */
    public static void init(Context c) {
        if (instance == null) {
            synchronized (SP.class) {
                if (instance == null) {
                    instance = new SP(c);
                }
            }
        }
    }
    //====================用户相关==================================

    /**
     * 获取表数据排序
     *
     * @return
     */
    public String getDataOrder() {
        return sp.getString(UserConfig.USER_DATA_ORDER, "");
    }

    /**
     * 保存表数据排序
     *
     * @param order
     */
    public void setDataOrder(String order) {
        SharedPreferences.Editor e = sp.edit();
        e.putString(UserConfig.USER_DATA_ORDER, order);
        apply(e);
    }

    /**
     * 获取数据管理membersId
     *
     * @return
     */
    public long getDataSubUserId() {
        // -1 means no sub user has been saved yet.
        return sp.getLong(UserConfig.USER_DATA_SUB_USER_ID, -1);
    }

    /**
     * 保存数据管理membersId
     *
     * @param subUserId
     */
    public void setDataSubUserId(long subUserId) {
        SharedPreferences.Editor e = sp.edit();
        e.putLong(UserConfig.USER_DATA_SUB_USER_ID, subUserId);
        apply(e);
    }


    /**
     * 0 marks "no user saved". It is also the prefix of the unread key before login, for example
     * "0noread".
     */
    public static final long APP_USER_ID_DEFAULT = 0;

    /**
     * 获取用户ID
     *
     * @return APP USER ID
     */
    public long getAppUserId() {
        return sp.getLong(UserConfig.USER_ID, APP_USER_ID_DEFAULT);
    }

    /**
     * 保存用户ID信息
     */
    public void putAppUserId(long userId) {
        SharedPreferences.Editor e = sp.edit();
        e.putLong(UserConfig.USER_ID, userId);
        apply(e);
    }

    public static final String TOKEN_DEFAULT = "";

    /**
     * 获取用户token
     *
     * @return
     */
    public String getToken() {
        return sp.getString(UserConfig.TOKEN_DATA, TOKEN_DEFAULT);
    }

    /**
     * 保存用户token信息
     *
     * @param token
     */
    public void putToken(String token) {
        SharedPreferences.Editor e = sp.edit();
        e.putString(UserConfig.TOKEN_DATA, token);
        apply(e);
    }

    /**
     * 获取用户未读数量
     *
     * @return
     */
    public int getNoReadMessage() {
        // The key joins the current user id with "noread", for example user 42 reads "42noread",
        // so each user keeps a separate count and switching the stored id switches which count is
        // read.
        return sp.getInt(getAppUserId() + "noread", 0);
    }

    /**
     * 保存用户未读消息数量
     *
     * @param noReadmessage
     */
    public void putNoReadMessage(int noReadmessage) {
        SharedPreferences.Editor e = sp.edit();
        e.putInt(getAppUserId() + "noread", noReadmessage);
        apply(e);
    }

    public static final String EMAIL_DEFAULT = "";

    /**
     * 获取邮箱
     *
     * @return
     */
    public String getEmail() {
        return sp.getString(UserConfig.USER_EMAIL, EMAIL_DEFAULT);
    }

    /**
     * 保存邮箱
     *
     * @param email
     */
    public void putEmail(String email) {
        SharedPreferences.Editor e = sp.edit();
        e.putString(UserConfig.USER_EMAIL, email);
        apply(e);
    }

    /**
     * Returns 0 both for a stored 0 and for a missing key, so callers cannot tell them apart.
     */
    public int getInt(String key) {
        return sp.getInt(key, 0);
    }

    public void setInt(String key, int value) {
        SharedPreferences.Editor e = sp.edit();
        e.putInt(key, value);
        apply(e);
    }

    public void setFitbitToken(String value) {
        SharedPreferences.Editor e = sp.edit();
        e.putString("FitBitToken", value);
        apply(e);
    }

    public String getFitbitToken() {
        return sp.getString("FitBitToken", "");
    }

    /**
     * 语言 id 和 api相同
     */
    public void putLanguageId(int languageId) {
        SharedPreferences.Editor e = sp.edit();
        e.putInt(UserConfig.LANGUAGE_ID, 1);
        apply(e);
    }

    public int getLanguageId() {
        return 1;
    }

    /**
     * 获取家庭模式(列表(默认)/地图)
     */
    public int getHomeMode() {
        return sp.getInt(UserConfig.HOME_MODE, UserConfig.HOME_MODE_LIST);
    }

    /**
     * 设置家庭模式
     */
    public void putHomeMode(int mode) {
        SharedPreferences.Editor e = sp.edit();
        e.putInt(UserConfig.HOME_MODE, mode);
        apply(e);
    }

    /**
     * 当前选择的家庭Id
     */
    public long getSelectedHomeId() {
        // 0 is returned when no home has been selected.
        return sp.getLong(UserConfig.SELECTED_FAMILY_ID, 0);
    }

    /**
     * 当前选择的家庭Id
     */
    public void putSelectedHomeId(long id) {
        SharedPreferences.Editor e = sp.edit();
        e.putLong(UserConfig.SELECTED_FAMILY_ID, id);
        apply(e);
    }

    /**
     * 获取微信Id
     */
    public String getWeChatId(){
        return sp.getString(UserConfig.WECHAT_ID, "");
    }

    /**
     * 设置微信Id
     */
    public void putWeChatId(String weChatId) {
        SharedPreferences.Editor e = sp.edit();
        e.putString(UserConfig.WECHAT_ID, weChatId);
        apply(e);
    }

    /**
     * 获取FaceBookId
     * @return
     */
    public String getFacebookId() {
        return sp.getString(UserConfig.FACEBOOK_ID, "");
    }

    /**
     * 设置FaceBookId
     */
    public void putFacebookId(String facebookId) {
        SharedPreferences.Editor e = sp.edit();
        e.putString(UserConfig.FACEBOOK_ID, facebookId);
        apply(e);
    }

    /**
     * 0：Shortcut已删除;1.Shortcut已存在 -1.用户没有执行任何操作
     *
     * @param isExists
     */
    public void setDesktopShortcut(int isExists) {
        SharedPreferences.Editor e = sp.edit();
        e.putInt(UserConfig.DESKTOP_SHORTCUT, isExists);
        apply(e);
    }

    public int getDesktopShortcut() {
        // -1 is the default for "user has done nothing", as the setter's comment describes.
        return sp.getInt(UserConfig.DESKTOP_SHORTCUT, -1);
    }


    public void remove(String key) {
        SharedPreferences.Editor e = sp.edit();
        e.remove(key);
        apply(e);
    }

    /**
     * Removes only the login identity keys: user id, token, selected home, WeChat id and Facebook
     * id. Email, home mode, unread counts and all other keys stay. Use clearAll to wipe the whole
     * file.
     */
    public void clear() {
        SharedPreferences.Editor e = sp.edit();
        e.remove(UserConfig.USER_ID);
        e.remove(UserConfig.TOKEN_DATA);
        e.remove(UserConfig.SELECTED_FAMILY_ID);
        e.remove(UserConfig.WECHAT_ID);
        e.remove(UserConfig.FACEBOOK_ID);
        apply(e);
    }

    public boolean isFirstOpen() {
        return sp.getBoolean("ISFIRSTOPENUSE", false);
    }

    public void saveFirstOpen(boolean isFirstOpen) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("ISFIRSTOPENUSE", isFirstOpen);
        apply(editor);
    }

    /**
     * Empties the whole file, including keys that clear keeps.
     */
    public void clearAll() {
        SharedPreferences.Editor e = sp.edit();
        e.clear();
        apply(e);
    }

    /**
     * The runtime type of value chooses the typed putter, for example Integer 5 goes to putInt.
     * The method returns 0 whatever is written.
     */
    public int put(String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Other types, such as Double, are stored as their toString text. A null value reaches
            // this branch and throws NullPointerException.
            editor.putString(key, value.toString());
        }
        apply(editor);
        return 0;
    }

    /**
     * The type of defaultObject decides which getter runs. If the stored value has a different
     * type, SharedPreferences throws ClassCastException, for example an Integer default on a key
     * saved as a String.
     */
    public Object get(String key, Object defaultObject) {
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else {
            // A null default or an unsupported type returns the default as it is, without reading
            // the file.
            return defaultObject;
        }
    }

    public boolean contains(Context context, String key) {
        return sp.contains(key);
    }

    public Map<String, ?> getAll(Context context) {
        return sp.getAll();
    }

    /**
     * apply queues the write in the background. If it throws, the same editor is written
     * synchronously with commit and the exception is printed.
     */
    private static void apply(SharedPreferences.Editor e) {
        try {
            e.apply();
        } catch (Exception ex) {
            e.commit();
            ex.printStackTrace();
        }
    }

    /**
     * A missing key and a stored empty string both return "".
     */
    public String getString(String key) {
        return sp.getString(key, "");
    }
    /**
     * 保存城市
     *
     * @param city
     */
    public void saveCity(String city) {
        SharedPreferences.Editor e = sp.edit();
        e.putString(UserConfig.CURRENT_CITY, city);
        apply(e);
    }
    public String getCurrentCity() {
        return sp.getString(UserConfig.CURRENT_CITY,"");
    }

    public void saveFeedBackStatus(boolean isBack) {
        SharedPreferences.Editor e = sp.edit();
        e.putBoolean("FeedBackStatus", isBack);
        apply(e);
    }

    public boolean getFeedBackStatus() {
        return sp.getBoolean("FeedBackStatus", false);
    }

    public String getLastShowNotificationPermissionDay() {
        // Unlike the other string getters, this returns null when nothing is saved, so callers can
        // tell "never shown" apart from a stored day.
        return sp.getString(NOTIFICATION_PERMISSION_DAY, null);
    }

    public void setLastShowNotificationPermissionDay(String currentDay) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(NOTIFICATION_PERMISSION_DAY, currentDay);
        apply(editor);
    }
}
