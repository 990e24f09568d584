/*
 * Holds shared string keys and integer request or message codes used across the app, plus one
 * mutable theme colour.
 */
package cn.net.zalvotia.wifibodyfatscale.Util;

/**
 * 文件作用  ：配置工具类
 */

public class ConfigUtil {
    /**
     * ThemeColor is not final, so it is one process-wide value that stays 0 until some code
     * assigns it.
     */
    public static int ThemeColor;

    public static final String APPLICATION_ID = "cn.net.zalvotia.wifibodyfatscale";

    /**
     * 分享的数据时的参数id
     */
    public static final String SHARE_DATA_ID = "share_data_id";

    /**
     * 分享的数据时的参数id
     */
    public static final String SHARE_DATA_ID_TWO = "share_data_id_two";

    /**
     * 是否能好分享
     */
    public static final String ENABLE_SHARE = "iscanshare";


    public static final int SEETING = 401;
    public static final int GetDevices = 3;
    public static final int SETDevicesUnit = 4;
    public static final int SHOWHeightSelect = 2;
    public static final int GetUser = 8;
    public static final int UpdataUser = 118;
    public static final int GetOffLineRecord = 119;
    public static final int AddManualRecord = 120;
    public static final int THEME = 402;
    public static final int START_SCAN = 400;
    public static final int AlarnClock = 403;
    public static final int WIFIOFFlineRecord = 122;
    public static final int CREATEUSER = 404;
    public static final int CREATEUSER_NOSELECT = 405;
    public static final int HistorydownSuccess = 121;
    //wifi离线记录
    public static final int IsOfflineRecord_WIFI_Affirm = 313;
    public static final int IsOfflineRecord_WIFI_NoAffirm = 314;

    /**
     * USERINFO has the same value as START_SCAN (400), so the two cannot both label cases in one
     * switch, and a handler that receives 400 cannot tell them apart.
     */
    public static final int USERINFO = 400;

    public static final int OPENDRAWLAYOUT = 710;
    public static final int RefreUser = 711;

    /**
     * These string keys only match up when the code that stores a value and the code that reads it
     * both use the same constant.
     */
    public static final String Time = "shijan";
    public static final String ActivityToShowFragment = "AcToSFg";
}
