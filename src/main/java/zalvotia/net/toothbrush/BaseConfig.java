/*
 * Holds the app-wide constants: int message codes, broadcast action strings, intent extra keys and
 * three mutable static flags. The int codes 1 through 24 are all distinct, so they can be told
 * apart when they share one switch. The public static booleans and broadcast strings are not
 * final, so any code in the process can change them, and they keep their values for as long as the
 * process lives.
 */
package zalvotia.net.toothbrush;

public class BaseConfig {
    public static final String NOTIFYOTHERACTIVITY = "notifyotheractivity";

    /**
     * Each code has its own value; keep new codes distinct so they cannot be mistaken for existing
     * ones.
     */
    public final static int SCANBLE = 1;
    public final static int COUNT_DOWN = 2;
    public final static int Battery = 3;
    public final static int SUPPORTGEAR = 4;
    public final static int TOCONFIGWIFI = 5;
    public final static int DEBOUNCING = 6;
    public final static int CONNECTDEVICE = 7;
    public final static int CONFIGWIFISUCCESS = 8;
    public final static int CONFIGWIFIRETRY = 9;
    public final static int CONFIGWIFICANCEL = 10;
    public final static int CONNECTFAIL = 11;
    public final static int WIFISTATUS = 12; //监听获取wifi状态
    public final static int CURRENTSTATUS = 13;//监听获取当前档位工作状态
    public final static int REFRESHUI = 14;//刷新ui
    public final static int TOACTIVITYCHANGETIME = 15;  //跳转设置时间界面的消息
    public final static int REFREUIHISTORY = 16;//从设置时间界面回到历史记录的刷新ui
    public final static int SYNOFFLINERECOED = 17;//接收脱机数据完成
    public final static int TESTFINISH = 18;//启动检测次数完成
    public final static int TWOLEVELMODEDEFAULT = 19;//改变mode档位
    public final static int BINDDEVICE = 20;//绑定设备跳转页面
    public final static int WIFINAME = 21;//获取同步wifi名称
    public final static int DELDEVICE = 22;//删除设备
    public final static int WIFINAMECHAGE = 23;//改变wifi
    public final static int REFREHISTORUI = 24;//刷新历史记录
    /**
     * These action strings are public and non-final, so anything that changes them at runtime
     * changes them for every sender and receiver that reads them afterwards.
     */
    public static String BROAD_BLE_CONNECT_SUCESS = "zalvotia.net.toothbrush.broad_ble_connect_sucess";
    public static String BROAD_BLE_CONNECT_FAIL = "zalvotia.net.toothbrush.broad_ble.connect_fail";
    public static String BROAD_BLE_CONNECTING = "zalvotia.net.toothbrush.broad_ble_connecting";

    /**
     * Flags start false and are shared by every screen; nothing here resets them.
     */
    public static boolean ISCONNECTBLEACTIVITYTOCONFIG = false;//是否需要连接设备
    public static boolean ISCONNECTBLEACTIVITY = false;//判断是否回到连接页面
    public static boolean ISCANCEL = false;//是否取消wifi连接
    /**
     * Intent extra key that RecordDetailActivity reads to find the record to show.
     */
    public static final String RECORDID = "recordid";//记录id
    public final static String WIFI_NAME ="wifi_name";
    public final static String WIFI_PAW ="wifi_password";
    public final static String WIFI_MAC ="wifi_mac";



}
