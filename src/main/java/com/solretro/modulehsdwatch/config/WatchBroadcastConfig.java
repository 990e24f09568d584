/*
 * Intent action and extra-key names for passing phone notifications to the watch module, plus the
 * action strings of the system SMS and phone-state broadcasts.
 */
package com.solretro.modulehsdwatch.config;

public class WatchBroadcastConfig {
    /** ----自定义消息----
     *  定义：接收系统消息推送
     *  参数：extra[WATCH_NOTIFICATION_TYPE]：消息类型
     *  参数：extra[WATCH_NOTIFICATION_MESSAGE]：消息内容
     *  参数：extra[WATCH_NOTIFICATION_PACK_NAME]：消息APP包名
     */
    public static final String WATCH_NOTIFICATION_BROADCAST = "ailink.notification.broadcast";
    public static final String WATCH_NOTIFICATION_TYPE = "WATCH_NOTIFICATION_TYPE";
    public static final String WATCH_NOTIFICATION_MESSAGE = "WATCH_NOTIFICATION_MESSAGE";
    public static final String WATCH_NOTIFICATION_PACK_NAME = "WATCH_NOTIFICATION_PACK_NAME";
    /**
     * The title key is not covered by the comment above; it is a fourth extra alongside type,
     * message and package name.
     */
    public static final String WATCH_NOTIFICATION_TITLE = "WATCH_NOTIFICATION_TITLE";

    /**
     * 系统短信广播 android.provider.Telephony.SMS_RECEIVED （需要短信权限）
     */
    public static final String SYSTEM_SMS__BROADCAST = "android.provider.Telephony.SMS_RECEIVED";
    /**
     * 电话广播  android.intent.action.PHONE_STATE（需要电话权限）
     */
    public static final String SYSTEM_PHONE__BROADCAST = "android.intent.action.PHONE_STATE";
}
