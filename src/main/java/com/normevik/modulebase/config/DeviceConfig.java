package com.normevik.modulebase.config;

/**
 * @descripiton 设备常量
 */
public class DeviceConfig {

    //健康检测类设备ID
    public static final int BLOOD_PRESSURE = 1;//血压仪
    /**
     * Device type ids do not follow a range per connection type: Wi-Fi and NB variants use 100 and
     * up, while others, such as 17, 18 and 25, stay below 100.
     */
    public static final int BLOOD_PRESSURE_NB = 101;//血压仪(NB)
    public static final int BLOOD_PRESSURE_WIFI = 100;//血压仪（WIFI）
    public static final int INFRARED_THERMOMETER = 2;//红外测温仪
    public static final int THERMOMETER = 3;//温度计
    public static final int THERMOMETER_WIFI = 105;//温度计(Wi-Fi)
    public static final int HPINFRAREDTEMP = 32;//额温枪
    public static final int WEIGHT_BODY_FAT_SCALE = 14;//体脂称(蓝牙)
    public static final int BABY_SCALE = 4;//母婴称(蓝牙)
    public static final int SMART_TOOTHBRUSH_BLE = 109;//智能牙刷(蓝牙)
    public static final int SMART_TOOTHBRUSH_BLE_WIFI = 18;//智能牙刷(蓝牙+Wi-Fi)
    public static final int SMART_TOOTHBRUSH_WIFI = 110;//智能牙刷(Wi-Fi)
    /**
     * 65557 is 0x10015, which is above the 16-bit range, like the broadcast ids at the end of this
     * class. LicenceConfig accepts it as a cid.
     */
    public static final int WEIGHT_BODY_FAT_SCALE_BROAD_CAST_LINGYANG = 65557;//体脂称(特殊广播类型)
    public static final int SPORTS_WATCH_BLE = 29;//运动手表(蓝牙)
    public static final int SPORTS_BRACELET_BLE = 112;//运动手环(蓝牙)
    public static final int BLE_BLOOD_OXYGEN = 33;//血氧仪(蓝牙)
    public static final int HEIGHT_BODY_FAT_SCALE = 38;//身高体脂称(蓝牙)
    public static final int WEIGHT_BODY_FAT_SCALE_WIFI_BLE = 17;//wifi体脂称(蓝牙)
    public static final int WEIGHT_BODY_FAT_SCALE_WIFI = 25;//wifi体脂称
    public static final int BABY_SCALE_WIFI = 102;//wifi母婴称
    public static final int BLOOD_GLUCOSE_METER_BLE = 28;//血糖仪(蓝牙)
    public static final int BLOOD_GLUCOSE_METER_WIFI = 104;//wifi血糖仪
    public static final int HEART_RATE_BELT = 106;//心率带
    public static final int EIGHT_BODY_FAT_SCALE = 19;//八电级测脂称
    public static final int SLEEP_MONITORING_ZONE = 107;//睡眠带
    public static final int GAUZE_MASK = 34;//口罩



    /**
     * Every id in this class must be unique across all groups, because callers compare device
     * types by value alone.
     */
    public static final int COFFEE_SCALE = 36;//咖啡秤

    //功能类设备ID
    //安防类设备
    public static final int SMART_LOCK = 11;//智能门锁(蓝牙)
    /**
     * Elevator remote control, Bluetooth.
     */
    public static final int EL_REMOTE_CONTROL = 12;//电梯遥控器（蓝牙）
    public static final int LOCK_REMOTE_CONTROL = 16;//智能门锁遥控器(蓝牙)
    public static final int LUGGAGE_LOCK = 15;//行李箱锁(蓝牙)
    public static final int SMART_LOCK_WIFI = 113;//智能门锁(Wi-Fi)
    public static final int SMART_DOORBELL_BLE = 118;//智能门铃(Ble)
    public static final int SMART_DOORBELL_WIFI = 119;//智能门铃(Wi-Fi)
    public static final int WINDOW_SENSOR = 117;//窗磁（蓝牙）
    public static final int CAMERA_WIFI = 114;//摄像头(Wi-Fi)
    public static final int SMOKE_SENSOR = 116;//烟雾传感器
    public static final int GAS_SENSOR = 115;//气敏传感器（蓝牙）


    //防丢类设备
    public static final int ANTI_LOST_BLE = 120;//防丢器板(蓝牙)
    /**
     * Anti-loss type devices use ids from 120 to 122.
     */
    public static final int SMART_GATEWAY = 121;//智能网关（蓝牙）
    public static final int SMART_LUGGAGE_LOCK = 122;//智能行李箱锁（蓝牙）


    //汽车类设备
    public static final int TPMS_CONN_DEVICE = 13;//可连接轮胎（蓝牙）
    /**
     * The TPMS ids 6 to 10 and 13 are spread over the car and other groups, so checks for tyre
     * devices must list each id.
     */
    public static final int TPMS_FIRST_THREE_DEVICE = 7;//轮胎前三（蓝牙）
    public static final int TPMS_TWO_DEVICE = 6;//轮胎两个（蓝牙）
    public static final int CAR_CHARGER_BLE = 124;//车载充电器（蓝牙）
    public static final int DRIVING_RECORDER = 125;//行车记录仪（Wi-Fi）


    //智能家居类
    public static final int TEMPERATURE_AND_HUMIDITY_SENSOR = 123;//温湿度传感器（蓝牙）
    /**
     * Smart home ids run from 123 to 138 and have no gaps, shared with the car entries at 124 and
     * 125.
     */
    public static final int LIGHT_BLE = 126;//灯（蓝牙）
    public static final int LIGHT_WIFI = 127;//灯（wifi）
    public static final int LIGHT_MESH = 128;//灯（mesh）
    public static final int FAN = 129;//风扇
    public static final int HUMIDIFIER = 130;//加湿器
    public static final int ELECTRIC_BLANKET = 131;//电热毯
    public static final int CURTAIN = 132;//窗帘
    /**
     * PLUG_* and SOCKET_* have the same comment text, but they are separate ids, 137/138 and
     * 133/134.
     */
    public static final int PLUG_BLE = 137;//插座(蓝牙)
    public static final int PLUG_WIFI = 138;//插座(wifi)
    public static final int SOCKET_BLE = 133;//插座(蓝牙)
    public static final int SOCKET_WIFI = 134;//插座(Wi-Fi)
    public static final int SWITCH_BLE = 135;//开关(蓝牙)
    public static final int SWITCH_WIFI = 136;//开关(Wi-Fi)



    //其他设备
    public static final int ANEMOMETER = 20;//风速仪
    /**
     * The ids in this group are below 100 and mixed in with the health ids, so a range test cannot
     * tell the groups apart.
     */
    public static final int CLAMP_TABLE = 21;//夹表
    public static final int TPMS_AFTER_THREE_DEVICE = 8;//轮胎后三（蓝牙）
    public static final int TPMS_FOUR_DEVICE = 9;//轮胎四（蓝牙）
    public static final int TPMS_MANY_DEVICE = 10;//轮胎（蓝牙）
    public static final int HEIGHT_METER = 5;//身高仪(蓝牙)

    //设备分组
    public static final int GROUP_ALL = 0;//所有类
    /**
     * Group numbers are a separate value space from device ids. For example, 2 here is not
     * INFRARED_THERMOMETER.
     */
    public static final int GROUP_MOTION = 1;//运动类
    public static final int GROUP_SECURITY = 2;//安防类
    public static final int GROUP_CAR = 3;//车辆类
    public static final int GROUP_ILLUMINATION = 4;//照明类
    public static final int GROUP_OTHER = 5;//其他类
    public static final int GROUP_HOME_APPLIANCES = 6;//家电类
    public static final int GROUP_ELECTRICIAN = 7;//  电工类


    //健康检测+智能家居类
    public static final int SPECIAL_PRODUCTS_LeOne = 2;//特制广播


    //特殊广播
    public static final int BROADCAST_DEVICE = 0XFFFF;
    /**
     * The broadcast-only ids start at 0x10000 (65536), just above BROADCAST_DEVICE at 0xFFFF
     * (65535).
     */
    public static final int HEIGHT_METER_broadcast = 0X10002;//身高仪广播特有
    public static final int WEIGHT_BODY_FAT_SCALE_BROAD_CAST = 0X10000;//体脂特有



}
