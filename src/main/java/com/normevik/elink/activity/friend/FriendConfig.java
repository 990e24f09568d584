/*
 * Intent extra keys and request or result codes shared by the friend screens, such as the
 * target-user extras read by AddFriendDetailActivity and the open-user selection codes. The fields
 * are public static and not final, so any code can reassign them at runtime.
 */
package com.normevik.elink.activity.friend;

/***
 * 好友模块相关常量
 */
public class FriendConfig {


    /***
     * 刷新数据
     */
    public static int ACTIVITY_REFRESH=10;

    /***
     * 要删除的好友id
     */
    public static String ACTIVITY_FRIENDID="friendid";

    /**
     * 删除好友
     */
    public static int ACTIVITY_DELFRIEND=12;



    /**
     * 全局好友相关参数配置
     * APPID
     * SUBID
     * NAME
     * AGE
     * SEX
     * PHOTOURL
     *
     */
    public static String ACTIVITY_APPID="APPID";
    /**
     * Key for the target's sub-user id, read with a default of 0.
     */
    public static String ACTIVITY_SUDID="SUDID";
    public static String ACTIVITY_NICKNAME="NICKNAME";
    public static String ACTIVITY_AGE="AGE";
    public static String ACTIVITY_SEX="SEX";
    public static String ACTIVITY_PHOTO="PHOTO";


    //设置选中的数据
    public static String ACTIVITY_SELECTUSER="SelectUser";
    /**
     * Key for the number of selected open users; the friend screens read it with a default of 1.
     */
    public static String ACTIVITY_SELECTUSERNUM="selectUsernum";
    //选择用户标志
    public static int ACTIVITY_SELECTOPENUSER=13;

    //确认添加好友
    public static int ACTIVITY_AFFIRMFRIEND=14;

    //主账号获取
    public static String ACTIVITY_MAINUSER="mainflag";


    //是否显示红点
    public static boolean SHOWREDCOUNT;


    //传递的好友消息数据
    public static String ACTIVITY_OTHER = "other";
}
