package com.normevik.modulebase.config;

/**
 * @descripiton 用户相关常量  和  SP Key
 */
public class UserConfig {
    //===========================SP_KEY===========================
    //=========================不区分用户使用======================
    //数据显示模式(网格 grid,列表 list)
    public static String DATA_MODE = "DATA_MODE";
    /**
     * The keys in this first block are shared by all users on the device.
     */
    public static String DESKTOP_SHORTCUT = "DESKTOP_SHORTCUT";

    //长度约束（密码，账户，名称）
    public static final int PWD_MIN_LENGTH = 6;
    /**
     * Name length limits are 4 to 16 inclusive; the password has a minimum length only.
     */
    public static final int NAME_MIN_LENGTH = 4;
    public static final int NAME_MAX_LENGTH = 16;
    /**
     * NO_DATA is the string "-1", not an int, so it has to be compared as text.
     */
    public static final String NO_DATA = "-1";//表示没有测量数据

    //分享码
    public static final int SHARE_SUCCESS = 11;               //分享成功
    public static final int SHARE_FAILURE = 12;               //分享失败
    public static final int SHARE_EXPIRED = 13;               //分享已过期
    public static final int SHARE_NOT_ACTIVE = 14;             //分享未生效

    /**
     * Separators placed between parts of imperial values, using prime and double prime for feet
     * and inches.
     */
    public static final String LB_SPLIT = ":";//磅
    public static final String INCH_SPLIT_ONE = "′";//英尺英寸
    public static final String INCH_SPLIT_TWO = "″";//英尺英寸
    public static final int DATA_MODE_GRID = 0;                // 网格数据模式
    public static final int DATA_MODE_LIST = 1;               // 列表数据模式

    public static int HOME_MODE_GRID=0;  //首页用户管理 gird 模式
    public static int HOME_MODE_LIST=1;  //首页用户管理 list 模式
    public static String HOME_MODE="HOME_MODE";

    //以下SP用户隔离使用
    public static String TOKEN_DATA = "TOKEN_DATA"; //用户token   数据格式伪   { user_data:token  , token_income:有效时间   }
    /**
     * The keys from here on are stored per user, so each value must be read in the context of the
     * logged-in user.
     */
    public static String USER_ID = "USER_ID";//登录用户id
    public static String USER_EMAIL = "USER_EMAIL";//用户邮箱
    public static String USER_DATA_SUB_USER_ID = "USER_DATA_SUB_USER_ID";//当前查看页面  用户  family
    public static String USER_DATA_ORDER = "USER_DATA_ORDER";//当前查看页面  用户  family
    public static String SELECTED_FAMILY_ID = "SELECTED_FAMILY_ID";//当前选中的家庭ID
    public static String WECHAT_ID = "WECHAT_ID";  //微信id
    public static String FACEBOOK_ID = "FACEBOOK_ID";  //FACEBOOK id
    public static String LANGUAGE_ID = "LANGUAGE_ID";  //当前系统语言
    public static String CURRENT_CITY = "CURRENT_CITY";  //当前城市



    //===========================分割线，以上保存SP使用，以下不保存，根据后台配置文件调整===================
    public static int BABY_MAX = 5;
    public static int BABY_MIN = 0;









}
