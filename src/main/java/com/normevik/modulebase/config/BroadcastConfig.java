package com.normevik.modulebase.config;

/**
 * @descripiton 页面跳转广播监听
 */
public class BroadcastConfig {
    //不需要强制刷新
    public static int DO_NOT_REFRESH = -1;
    //需懒加载刷新
    public static int LAZY_LOADING_REFRESH = 0;
    //立即刷新
    public static int REFRESH_NOW = 1;
    /**
     * The broadcast strings below are mutable statics, not final; changing one at runtime changes
     * it for both the sender and every receiver that reads it later.
     */
    public static String TURN_UP_PHONE = "TURN_UP_PHONE";
    // 刷新设备数据
    public static String REFRESH_DEVICE_DATA = "REFRESH_DEVICE_DATA";
    // 刷新手表数据
    public static String REFRESH_WATCH_DATA = "REFRESH_WATCH_DATA";
    // app 回到前台
    public static String APP_FRONT_DESK = "APP_FRONT_DESK";
    //app 登陆
    public static String APP_LOGIN = "APP_LOGIN";
    //app 退出
    public static String APP_LOGIN_OUT = "APP_LOGIN_OUT";
    //刷新设备列表
    public static String REFRESH_DEVICE_LIST = "REFRESH_DEVICE_LIST";
    // 好友刷新
    public static String FRIEND_REFRESH = "FRIEND_REFRESH";
    // app 回到前台 数据
    public static String APP_FRONT_DESK_DATA = "APP_FRONT_DESK_DATA";
    // 刷新家庭列表
    public static String REFRESH_FAMILY_LIST = "REFRESH_FAMILY_LIST";
    //刷新设备数据 key
    public static String REFRESH_DEVICE_KEY = "REFRESH_DEVICE_KEY";
    // 添加设备广播
    public static final String ADD_DEVICE_BROADCAST = "add_device_broadcast";
    // 添加设备 状态
    public static final String ADD_DEVICE_BROADCAST_STATUS = "add_device_broadcast_status";
}
