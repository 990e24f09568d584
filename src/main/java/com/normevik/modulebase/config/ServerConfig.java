/*
 * Holds constant values used with the server: message codes from its replies, user role and sex
 * flags, login types and web page addresses. All fields are static final compile-time constants,
 * so classes that read them inline the values and must be recompiled after a change. Error codes
 * are grouped by number range per feature, such as families, rooms, sharing and friends.
 */
package com.normevik.modulebase.config;

public class ServerConfig {
    //********此处配置的是服务器返回的messageCode*********
    public static final int HTTP_OK = 200;
    /**
     * Role flags share the values 1 and 0 with other groups here, such as the login types, so
     * compare them only within one group.
     */
    public static final int MAIN_FLAG = 1;// 主用户标识
    public static final int SON_FLAG = 0;// 子用户标识
    /**
     * Value 2 lies outside the 0 and 1 used by SEX_FEMALE and SEX_MALE, so it cannot be mistaken
     * for either.
     */
    public static final int SEX_ERR = 2;//性别错误

    public static final int SEX_FEMALE = 0;//性别--女
    public static final int SEX_MALE = 1;//性别--男

    //帮助链接
    public static final String USING_HELP = "http://help.example/scanFaq/index.html?lang=";//使用帮助文档
    public static final String SHORTCUT_HELP = "https://app.example/app/createLinkIcon.html";//添加桌面Icon

    //默认生辰
    public static final String DEFAULT_BIRTH = "1900-01-01";//默认生辰

    public static final String SERVICE_URL = "http://res.example/BodyTracker/ServiceAgreement.html";
    public static final String PRIVACY_URL = "http://res.example/BodyTracker/PrivacyPolicy.html";

    //===========================修改,设置，验证类错误 201xx ==================================
    public static final int ERR_PARAMETER = 20101;//提交参数错误
    /**
     * Codes 201xx cover settings and verification; the last two digits number the case within the
     * range.
     */
    public static final int ERR_EMAIL = 20102;//提交邮箱不存在
    public static final int ERR_NO_EMAIL = 20103;//未绑定提交邮箱
    public static final int ERR_PWD = 20104;//登录平台密码错误
    public static final int ERR_BIND_EMAIL = 20105;//未验证邮箱
    public static final int ERR_REPEAT_EMAIL = 20106;//邮箱重复
    public static final int ERR_NO_THIRD = 20107;//提交了第三方登录状态码，用以提醒其绑定邮箱
    public static final int ERR_DATA = 20108;//该设备没有存储数据
    public static final int ERR_NO_BIND_EMAIL = 20109;//它人录入邮箱，未验证链接
    public static final int ERR_NO_SET_PWD = 20110;//未设置用户保密密码
    public static final int ERR_NO_MOVE_PWD = 20111;//未匹配验证码
    public static final int ERR_CODE = 20112;//即将过期跳转登录           即将过期
    public static final int ERR_CODE_EXPIRED = 20113;//令牌过期跳转登录     已经过期
    public static final int ERR_CODE_NO_USER = 20114;//令牌没有找到用户      没有用户
    public static final int ERR_MAIN_USER = 20116;//未找到主用户
    /**
     * Unlike the five-digit codes, 500 and the later 400 reuse HTTP status numbers, alongside
     * HTTP_OK at 200.
     */
    public static final int ERR_SERVER = 500;//服务器错误

    /**
     * Rooms use 203xx and families 202xx with the same pattern: 01 means not found, 02 means no
     * administrator.
     */
    public static final int ERR_NO_ROOM = 20301;      //未找到房间
    public static final int ERR_MAIN_ROOM = 20302;//未找到管理员     主房间

    public static final int ERR_NO_FAMILY = 20201;//未找到家庭      找不到家庭
    public static final int ERR_MAIN_FAMILY = 20202;//未找到管理员   主家庭

    /**
     * Session codes sit at the top of 209xx.
     */
    public static final int ERR_EXPIRED = 20999;//过期

    public static final int ERR_NEW_LOGIN = 20998;//顶替下线      被更新登录

    public static final int ERR_NETWORK = 400;//网络请求失败

    public static final int ERR_CODE_7009 = 7009;

    public static final int VCODE_VALUE_ERROR = 7004;//验证码错误
    public static final int VCODE_VALUE_CHECK_TIME = 7007;//验证码校验时间错误
    public static final int ADDER_ERR = 7010;

    public static final int VERIFY_CODE_NOT_EXIST = 9909;//code验证码为空
    public static final int PARAM_ERROR_REGION_PUT = 9911;//账号地区为空

    public static final int USER_EXIST = 9905;//手机号或邮箱注册的用户已存在
    public static final int USER_NOT_EXIST = 9903;//该用户不存在
    public static final int PARAM_EMPTY = 9901;//参数为空
    /**
     * These are login-type values rather than message codes, despite sitting among the 99xx
     * account errors.
     */
    public static final int WECHAT_LOGIN = 1;// 微信登录
    public static final int FACEBOOK_LOGIN = 2;// FACEBOOK登录

    // 好友管理模块错误
    public static final int FRIEND_ADD_ERROR = 9001;//被扫码账号不存在
    public static final int FRIEND_ADD_EMPTY = 9002;//被扫码账号为空
    public static final int FRIEND_DEL_ERROR = 9004;//好友关系不匹配
    public static final int FRIEND_DOUBLE = 9005;//好友已经添加
    public static final int FRIEND_ADD_CODE_EMPTY = 9006;//获取二维码参数为空
    public static final int FRIEND_ADD_CODE_DOUBLE = 9007;//重复生成二维码（频繁请求）
    public static final int FRIEND_ADD_CODE_ACCOUNT_NOT_EXIT = 9008;//生成二维码时用户不存在 （电话号不存在等）
    /**
     * 9003 and 9005 carry the same description, so both may signal an already added friend.
     */
    public static final int FRIEND_HEAVED = 9003;//好友已经添加
    public static final int FRIEND_NO_PASS = 9009;//被扫码用户拒绝添加好友

    public static final int NETWORK_ERROR_DONT_HAVE_AUTH = 9916;//没有访问权限

    //分享管理模块错误
    public static final int ERR_SHARE_DUPLICATES = 20501;//分享重复

    //非服务器错误
    public static final String HTTP_UPDATE_AVATAR = "http://res.example/";//头像服务器url


}
