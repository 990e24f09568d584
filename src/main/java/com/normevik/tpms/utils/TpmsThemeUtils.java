/*
 * Seeds the built-in background themes for one device into the database, keeping any rows the
 * device already has.
 */
package com.normevik.tpms.utils;

import android.content.Context;

import com.normevik.greendaolib.bean.TpmsThemeData;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.tpms.R;

/**
 * 胎压主页背景主题: 每个设备有内置主题(id 0-5),自定义照片主题的 id 为 6(TpmsThemeActivity)。
 * 设备当前选用的主题 id 存在 SP 里, key 为 deviceId + {@link #DEFAULTThEME}, 没有时为 0。
 */
public class TpmsThemeUtils {
    /**
     * 当前主题 SP key 的后缀
     */
    public static final String DEFAULTThEME = "_tpms_default_theme";
    /**
     * 内置主题的图片, 下标即主题 id
     */
    private static final int[] THEME_IMAGES = {R.drawable.smart_tpms_car, R.drawable.tpms_theme_1,
            R.drawable.tpms_theme_2, R.drawable.tpms_theme_3, R.drawable.tpms_theme_4, R.drawable.tpms_theme_5};

    private static TpmsThemeUtils instance;

    public static synchronized TpmsThemeUtils getInstance() {
        if (instance == null) {
            instance = new TpmsThemeUtils();
        }
        return instance;
    }

    private TpmsThemeUtils() {
    }

    /**
     * 设备还没有的内置主题存进数据库
     *
     * @param deviceType 设备类型(存为主题的 cid)
     */
    public void init(Context context, int deviceType, long deviceId) {
        // Only missing ids are inserted, so repeated calls add nothing new. If ids 0 to 2 are
        // stored, only 3, 4 and 5 are added, and the custom id 6 is never touched here.
        for (int id = 0; id < THEME_IMAGES.length; id++) {
            if (DBHelper.getDbTpmsTHemeHeleper().getTheme(deviceId, id) != null) {
                continue;
            }
            TpmsThemeData theme = new TpmsThemeData();
            theme.setId((long) id);
            theme.setDeviceId(deviceId);
            theme.setCid(deviceType);
            // The drawable comes from THEME_IMAGES at the same index, so the array order defines
            // each built-in id.
            theme.setImgId(THEME_IMAGES[id]);
            // 内置主题没有文件
            theme.setImgUrl("");
            DBHelper.getDbTpmsTHemeHeleper().saveTheme(theme);
        }
    }
}
