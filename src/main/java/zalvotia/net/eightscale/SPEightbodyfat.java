/*
 * Reads and writes the app's settings for the eight-electrode scale in one private
 * SharedPreferences file. The device id is stored plainly, while the sub-user, dialog and
 * third-party keys are prefixed with the current device id. Every such call therefore reads
 * getDeviceeId() first, and changing the device switches to another set of values.
 */
package zalvotia.net.eightscale;

import android.content.Context;
import android.content.SharedPreferences;

import com.normevik.modulebase.utils.SP;

/**
 * Singleton over the eight-electrode scale's preferences; init must run before getInstance, which
 * otherwise returns null. The sub-user, the no-impedance prompt and the third-party flags are kept
 * per device.
 */
public class SPEightbodyfat {
    private SharedPreferences sp;
    private static SPEightbodyfat instance;
    private static final String FILE_NAME = "eight_bodyfat_data";
    private static final String DeviceId = "myDeviceId";
    private static final String THEME_COLOR = "themeColor";
    private static final String SUB_USER_ID = "subUserId";
    private static final String NEXT_SHOW_DIALOG = "nextShowDialog";
    private static final String OPEN_HEALTHKIT = "openHealthkit";
    private static final String OPEN_FITBIT = "openFitbit";

    private SPEightbodyfat(Context context) {
        sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static SPEightbodyfat getInstance() {
        return instance;
    }

    /**
     * Double-checked so that concurrent first calls create one instance; the application context
     * is kept so the singleton holds no Activity. Later calls are ignored.
     */
    public static void init(Context context) {
        if (instance == null) {
            synchronized (SP.class) {
                if (instance == null) {
                    instance = new SPEightbodyfat(context.getApplicationContext());
                }
            }
        }
    }

    public void setDeviceId(long deviceId) {
        apply(sp.edit().putLong(DeviceId, deviceId));
    }

    /**
     * -1 until setDeviceId has run; per-device keys then carry the prefix "-1", e.g.
     * "-1subUserId".
     */
    public long getDeviceeId() {
        return sp.getLong(DeviceId, -1);
    }

    /**
     * 主题颜色,theme_color 数组的下标
     */
    public int getThemeColor() {
        return sp.getInt(THEME_COLOR, 0);
    }

    public void saveTHemeColor(int position) {
        apply(sp.edit().putInt(THEME_COLOR, position));
    }

    /**
     * 当前设备上的当前用户,0 表示还没有选
     */
    public long getCurrenSubUserId() {
        // The key is the device id followed by the name, e.g. device 12 gives "12subUserId".
        return sp.getLong(getDeviceeId() + SUB_USER_ID, 0);
    }

    public void saveCurrenSubUserId(long subUserId) {
        apply(sp.edit().putLong(getDeviceeId() + SUB_USER_ID, subUserId));
    }

    /**
     * 没有阻抗时是否提示,默认提示
     */
    public boolean isNextShowDialog() {
        return sp.getBoolean(getDeviceeId() + NEXT_SHOW_DIALOG, true);
    }

    public void saveNextShowDialog(boolean show) {
        apply(sp.edit().putBoolean(getDeviceeId() + NEXT_SHOW_DIALOG, show));
    }

    public void saveIsOpenHealthkit(boolean open) {
        apply(sp.edit().putBoolean(getDeviceeId() + OPEN_HEALTHKIT, open));
    }

    public void saveIsOpenFitBit(boolean open) {
        apply(sp.edit().putBoolean(getDeviceeId() + OPEN_FITBIT, open));
    }

    /**
     * Writes asynchronously; if apply throws, the same edits are written with a blocking commit
     * instead.
     */
    private void apply(SharedPreferences.Editor editor) {
        try {
            editor.apply();
        } catch (Exception e) {
            editor.commit();
            e.printStackTrace();
        }
    }
}
