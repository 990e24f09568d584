/*
 * Wraps a private SharedPreferences file named Toothbrush as a process-wide singleton: init must
 * run with a Context before getInstance, which otherwise returns null. It stores the current
 * device id, a sub-user id per MAC address, a token keyed by the current device id, arbitrary
 * strings, and a Gson-serialized brush configuration per MAC. Every write goes through the private
 * apply helper.
 */
package zalvotia.net.toothbrush.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.normevik.httplib.device.ToothBrush.ToothBrushConfigBean;
import com.normevik.modulebase.utils.SP;

public class SPToothbrush {
    private SharedPreferences sp;
    private static final String DeviceId = "DeviceId";
    private static final String SUBAPPID = "SUBAPPID";
    private static final String TOKENID = "tokenid";
    public static final String FITBITTOKEN = "fitbittoken";

    private static SPToothbrush instance;

    public static SPToothbrush getInstance() {
        return instance;
    }


    /**
     * Only the first call builds the instance; later calls, even with another Context, keep the
     * first one. The lock is taken on SP.class.
     */
    public static void init(Context context) {
        if (instance == null) {
            synchronized (SP.class) {
                if (instance == null) {
                    instance = new SPToothbrush(context);
                }
            }
        }
    }

    private SPToothbrush(Context context) {
        this.sp = context.getSharedPreferences("Toothbrush", Context.MODE_PRIVATE);
    }


    public void setDeviceId(long DeviceId) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(this.DeviceId, DeviceId);
        apply(editor);
    }


    /**
     * Returns -1 when no device id has been saved.
     */
    public long getDeviceeId() {
        return sp.getLong(DeviceId, -1);
    }

    public void saveCurrenSubUserId(String mac, long userId) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(SUBAPPID + mac, userId);
        apply(editor);
    }

    /**
     * The key is SUBAPPID followed by the MAC, so each MAC holds its own value; returns 0 when
     * none is saved.
     */
    public long getCurrenSubUserId(String mac) {
        return sp.getLong(SUBAPPID + mac, 0);
    }


    /**
     * 保存TokenId
     */
    public void saveTokenId(long tokenId) {
        // The key is the current device id followed by SUBAPPID (device 42 gives 42SUBAPPID), so
        // the token read back depends on setDeviceId having stored the same id first.
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(getDeviceeId() + SUBAPPID, tokenId);
        apply(editor);
    }

    public long getTokenId() {
        return sp.getLong(getDeviceeId() + SUBAPPID, 0);
    }

    /**
     * Uses the asynchronous apply and falls back to a synchronous commit if apply throws.
     */
    private void apply(SharedPreferences.Editor editor) {
        try {
            editor.apply();
        } catch (Exception e) {
            editor.commit();
            e.printStackTrace();
        }
    }

    public String getString(String key) {
        return sp.getString(key, "");
    }

    public void saveString(String key, String s) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, s);
        apply(editor);
    }


    /**
     * 保存默认参数
     */
    public void saveBasicBrushParameter(ToothBrushConfigBean config) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(config.getMac() + "BasicBrushParameter", new Gson().toJson(config));
        apply(editor);
    }


    /**
     * 清除默认参数
     */

    public void clearBasicBrushParameter(String mac) {
        // Writes an empty string instead of removing the key, so getBasicBrushParameter returns ""
        // for both cleared and never-saved MACs.
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(mac + "BasicBrushParameter", "");
        apply(editor);
    }


    /**
     * 获取默认参数
     */

    public String getBasicBrushParameter(String mac) {
        return sp.getString(mac + "BasicBrushParameter", "");
    }


}
