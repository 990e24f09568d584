/*
 * Shared string keys and integer event codes for the blood glucose module, all held as static
 * members of one class. The event codes are final. TIME, ISCHANGEDEVICE, TO_OTHER_ACTIVITY_TYPE,
 * RECORDDATAID and the setting key are plain mutable statics, so any code can reassign them at
 * runtime.
 */
package zalvotia.net.modulebloodglucose.Utils;

/**
 * 配置参数
 */
public class BaseConfig {

    public static String TIME="time";//同步时间表示符

    public static boolean ISCHANGEDEVICE=false;


    public static String SETTING_TO_OTHER_PARAMETER_1="setting_to_other_parameter_1";

    /**
     * Event codes run from 1 to 12 with no repeats, so a new event needs an unused number.
     */
    public static final int CUTUSER = 1; // 切换用户
    public static final int SCAN = 2; // 启动到扫描Activity
    public static final int USER_INFO = 3; // 启动到用户详细Fragment
    public static final int DEVICES = 4; // 启动到设备列表Activity
    public static final int CREATUSER=5;//启动到创建用户Activity
    public static final int SETTING_TO_OTHER = 6; // 启动到其他Activity
    public static final int DELUSER=7;//删除用户Activity
    public static final int DATATABLEUI = 8; // 启动到表格Fragment
    public static final int DATALISTLINEUI = 9; // 数据切换到列表和曲线的标识
    public static final int ADDRECORD = 10; // 新增数据
    public static final int DELRECORD = 11; // 删除数据
    public static final int DATAREFRE = 12; // 数据刷新
    public static String TO_OTHER_ACTIVITY_TYPE = "to_other_activity_type"; // 启动到其他Activity的类型


    public static  String RECORDDATAID = "recorddataid";
}
