/*
 * Holds app-wide constants: the application id, weight-unit labels, string keys, and integer codes
 * used as request, message or result identifiers. ThemeColor is the only mutable field, and it is
 * global state shared by any code that reads or assigns it.
 */
package zalvotia.net.modulebroadcastscale.Util;

public class ConfigUtil {
    public static final String APPLICATION_ID = "cn.net.zalvotia.modulebodyfatscale";
    public static final String jin = "斤";
    public static final String KG = "Kg";
    public static final String LB = "lb";
    public static final String Time = "shijan";
    /**
     * Not final, so it stays 0 until some code assigns it, and every reader sees the latest write.
     */
    public static int ThemeColor;
    public static final String ActivityToShowFragment = "AcToSFg";
    /**
     * START_SCAN and USERINFO both equal 400, so any check against one also matches the other.
     */
    public static final int START_SCAN = 400;
    public static final int USERINFO = 400;
    public static final int SEETING = 401;
    public static final int THEME = 402;
    public static final int AlarnClock = 403;
    public static final int CREATEUSER=404;
    public static final String ENABLE_SHARE = "iscanshare";

    /**
     * Codes 2 to 8 are grouped here, separate from the 118–124, 210–214, 313–315 and 710–711
     * ranges below.
     */
    public static final int BindSuccessDevices = 5;
    public static final int BindFailDevices = 6;
    public static final int DeviceIsOtherBing = 7;
    public static final int GetUser = 8;
    public static final int SHOWHeightSelect=2;//显示身高界面


    public static final int GetDevices=3;//获取设备，设置单位

    public static final int SETDevicesUnit=4;//设置单位

    public static final int UpdataUser = 118;

    public static final int IsOfflineRecord_WIFI_Affirm=313;
    public static final int IsOfflineRecord_WIFI_NoAffirm=314;
    public static final int IsOfflineRecord_Ble=315;
    public static final int TOCONNECTWIFI=210;//跳到wifi设置
    public static final int TOCONNECTWIFI_FAIL=211;//返回wifi设置但是连接失败
    public static final int TOCONNECTWIFI_SUCCESS=212;//返回wifi设置连接成功

    public static final int NoAffirmOfflinelist=214;
    public static final int  AffirmOfflinelist=213;
    public static final int GetOffLineRecord = 119;
    public static final int AddManualRecord = 120;

    public static final int WIFIOFFlineRecord = 122;
    public static final int HistorydownSuccess = 121;
    public static final int OFFlineRecord = 123;
    public static final int TIMEOUT = 124;

    public static final int OPENDRAWLAYOUT = 710;
    public static final int RefreUser = 711;

    /**
     * Two string keys for shared data, distinguished only by their suffix.
     */
    public static final String SHARE_DATA_ID = "share_data_id";
    public static final String SHARE_DATA_ID_TWO = "share_data_id_two";
}
