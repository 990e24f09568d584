/*
 * Shared constants for the module: integer codes that tell results and requests apart, and string
 * keys and identifiers. Codes are compared by value, so two names with the same number cannot be
 * told apart. The hex values 0x73 to 0x7B form one run, 115 to 123, covering sync, user update,
 * record and history codes. ThemeColor is the only field that is not final, and it holds a value
 * for the whole process.
 */
package cn.net.zalvotia.modulebodyfatscale.Util;

/**
 * @Description: 变量配置
 */

public class ConfigUtil {
    //设备返回 已绑定设备的值
    public final static int SHOWHeightSelect = 0x02;
    public final static int BindSuccessDevices = 0x05;
    public final static int BindFailDevices = 0x06;
    public final static int DeviceIsOtherBing = 0x07;//设备已经绑定过其他用户
    public final static int GetUser = 8;
    /**
     * Equal to this module's package name.
     */
    public final static String APPLICATION_ID = "cn.net.zalvotia.modulebodyfatscale";//diff package name
    public final static String ENABLE_SHARE ="iscanshare";
    public final static String SHARE_DATA_ID ="share_data_id";
    public final static String SHARE_DATA_ID_TWO ="share_data_id_two";


    /**
     * 0x79 is 121, in the middle of the 0x73 to 0x7B run below.
     */
    public final static int HistorydownSuccess = 0x79;
    public final static int GetDevices = 0x03;
    public final static int SETDevicesUnit = 0x04;
   //hand set返回值
    public final static int USERINFO = 400;
    /**
     * 0x190 equals 400, the same value as USERINFO.
     */
    public final static int START_SCAN = 0x190;
    public final static int SEETING = 401;
    public final static int THEME = 402;
    public final static int AlarnClock = 403;
    public final static int CREATEUSER = 404;
    public final static int CREATEUSER_NOSELECT = 405;
    public final static int TOCONNECTWIFI = 0xD2;
    public final static int TOCONNECTWIFI_FAIL = 0xD3;
    public final static int TOCONNECTWIFI_SUCCESS = 0xD4;
    public final static int AffirmOfflinelist = 0xD5;
    public final static int NoAffirmOfflinelist = 0xD6;
    public final static int CANCEL = 0xD7;
    public final static int TOSCANWIFI = 0xD8;
    public final static int TOREQUESTOFFLINERECORD = 0xD9;
    /**
     * These three codes are 313, 314 and 315.
     */
    public final static int IsOfflineRecord_WIFI_Affirm = 0x139;//确认离线成功
    public final static int IsOfflineRecord_WIFI_NoAffirm = 0x13A;//未确认离线成功
    public final static int IsOfflineRecord_Ble = 0x13B;
    public final static int GetOffLineRecord = 0x77;
    public final static int AddManualRecord = 0x78;
    public final static int WIFIOFFlineRecord = 0x7A;
    public final static int OFFlineRecord = 0x7B;
    public final static int SynHisRecord = 0x74;
    public final static int SynUnit = 0x75;
    public final static int UpdataUser = 0x76;
    public final static int SynUserList = 0x73;

    public static final int OPENDRAWLAYOUT = 0x2c6;
    public static final int RefreUser = 0x2c7;
    public static final String ActivityToShowFragment = "AcToSFg";
    /**
     * Mutable and not persisted: it starts at 0 in every new process, unlike the per-device colour
     * that SPbodyfat stores.
     */
    public static int ThemeColor = 0;//保存颜色
    public static final String Time = "shijan";

}
