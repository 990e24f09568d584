package com.normevik.modulebase.config;

/**
 * @descripiton 跳转页面类文件path
 */
public final class ActivityConfig {
    //系统跳转配置项
    //***注意:****
    //***未在模块中注册的activity不能跳转
    //系统跳转  参数接收： 序列化对象 get("PARAMETER")  基本数据类型数据 get(类型)

    //============================跳转应用内Activity=============================
    //****约定****   key不应该跟其他key重复
    //参数0（基础key）
    public static final String TOOTHBRUSHID = "TOOTHBRUSHID";//牙刷id                     ：Integer
    /**
     * Keys are case sensitive and must stay distinct from every other key here, since a repeated
     * key would overwrite another extra in the same bundle.
     */
    public static final String RECORDID = "recordid";//自定义蓝牙设备RecordId ：String
    public static final String DEVICESTR = "devicestr";//自定义蓝牙设备 序列化String      ：String
    /**
     * This is an int value, not a bundle key, so it is compared against a received value rather
     * than used to read one.
     */
    public static final int TOCONFIGWIFI = 1;//从修改设备名称界面跳转配网              ：int
    public static final String KEY_STR = "keyStr";//扫码二维码获取平台产生key             ：String
    public static final String RANDOM_STR = "randomStr";//扫码二维码获取的随机字符串                   ：String
    public static final String WIFI_NAME = "wifiname";//配网wifi name                 ：String
    public static final String WIFI_PAW = "wifipassword";//配网wifi pwd                  ：String
    /**
     * DEVICE_ID, DEVICE_NAME and DEVICE_SN use snake_case strings while neighbouring keys use
     * camelCase, so the literal must be matched exactly by the receiving screen.
     */
    public static final String DEVICE_ID = "device_id";//设备id
    public static final String DEVICE_NAME = "device_name";//设备名称
    public static final String DEVICE_SN = "device_sn";//设备sn
    public static final String DEVICE_MAC = "deviceMac";//蓝牙配网  设别mac                ：String
    public static final String DEVICE_PID = "devicePid";//蓝牙配网  设别pid                ：int
    public static final String DEVICE_VID = "deviceVid";//蓝牙配网  设别vid                ：  int
    public static final String JS_CODE = "jsCode";//蓝牙配网  设别jsCode                     ：String
    public static final String APP_USER_ID = "appUserId";//用户id
    public static final String SUB_USER_ID = "subUserId";//子用户id
    public static final String HOME_NAME = "homeName";//家庭名称
    public static final String HOME_ID = "homeId";//家庭id
    public static final String ROOM_NAME = "roomName";//房间名称
    public static final String ROOM_ID = "roomId";//房间id
    public static final String DEVICE_TYPE = "deviceType";//设备类型
    public static final String DEVICE_VERSION = "device_version";//蓝牙配网  设别version            ：，
    public static final String DEVICE_UNIT_ALL = "deviceUnitAll";//单位集合                      ：byte[]
    /**
     * The key string "IconUrl" differs from the constant name, and senders and receivers must use
     * this constant rather than the literal.
     */
    public static final String DEVICE_IconUrl = "IconUrl";//图标url                       ：，
    public static final String SHOW_MAIN_FRAGMENT = "show_main_fragment";//展示主界面某个列表Fragment            ：
    /**
     * DEVICE_URL maps to "BingIconUrl", not "url", so it does not collide with URL below.
     */
    public static final String DEVICE_URL = "BingIconUrl";//版本iconurl集合                       ：，
    public static final String SHARE_ID = "shareId";//分享Id                       ：String
    public static final String SUB_USER_NAME = "subUserName";//子用户昵称                       ：String
    public static final String SUB_USER_URL = "subUserUrl";//子用户头像URL                      ：String
    /**
     * URL and TITLE are short generic strings, so any new key with the same text would share a
     * slot with them in one bundle.
     */
    public static final String URL = "url";//防丢设备url                      ：String
    public static final String TITLE = "title";//防丢设备title                    ：String


    //不分模块跳转位置
    public static final String MainActivity = "/app/MainActivity";//首页
    /**
     * Route paths have the form "/group/Name", and the first segment names the module that
     * registers the page; a page not registered in that module cannot be opened.
     */
    public static final String WebViewActivity = "/app/WebViewActivity";

    public static final String SelectLoginRegisteredActivity = "/app/SelectLoginRegisteredActivity";//选择注册登录
    public static final String ProblemAndSuggestActivity = "/app/ProblemAndSuggestActivity";//问题反馈界面
    public static final String AddFamilyPeopleActivity = "/app/AddFamilyPeopleActivity";//添加成员界面
    /**
     * This page sits under the modulebase group, not app, although it is listed with the app
     * pages.
     */
    public static final String HintExitUserActivity = "/modulebase/HintExitUserActivity";//提示用户退出界面
    public static final String BabyUserDataActivity = "/app/BabyUserDataActivity";//母婴称用户数据界面
    public static final String BodyFatUserDataActivity = "/app/BodyFatUserDataActivity";//体脂称用户数据界面


    /**
     * Sphygmometer pages live in their own module group, so that module must be present in the
     * build for these routes to open.
     */
    public static final String SphyMainActivity = "/sphygmometer/SphyMainActivity";//进入血压界面  当前用户
    public static final String WhoseSphyListActivity = "/sphygmometer/WhoseSphyListActivity";//进入血压界面  谁的血压

    /**
     * These two routes belong to the modulebabyscale group.
     */
    public static final String BabyRecordDataActivity = "/modulebabyscale/BabyRecordDataActivity";//母婴称记录界面
    public static final String UnitSetActivity = "/modulebabyscale/UnitSetActivity";//单位设置界面

    //跳转到AIlipush
    public static final String AiliPush = "alipush";//ailipush跳转

}
