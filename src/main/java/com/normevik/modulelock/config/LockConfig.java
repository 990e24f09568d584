/*
 * Shared constants for the lock module. They are a log tag, a comma separator for unlock types,
 * integer codes for key roles, log kinds and two pages, and string keys for lock, user and
 * babysitter-time values. The class only holds values and has no behaviour.
 */
package com.normevik.modulelock.config;

public class LockConfig {
    public final static String TAG = "TagLock";
    /**
     * A single comma, so values joined with it are split back on ",".
     */
    public final static String UNLOCK_TYPE_GAP = ",";

    /**
     * 管理员
     */
    public final static int LOCK_KEY_ADMINISTRATOR = 0;
    /**
     * 普通用户
     */
    public final static int LOCK_KEY_USER = 1;
    /**
     * LOCK_APP 权限
     */
    public final static int LOCK_KEY_APP = 2;

    /**
     * These two log-type codes (1 and 2) are a separate set from the key-role codes 0 to 2 above,
     * even though the numbers overlap.
     */
    public final static int LOCK_LOG_TYPE = 1;
    public final static int LOCK_LOG_ERR_TYPE = 2;
    
    /**
     * 锁Log
     */
    public final static int LOCK_LOG = 5;
    /**
     * 分享密码管理
     */
    public final static int LOCK_SHARE = 6;

    /**
     * These string keys are not final, so any code can reassign them at runtime. Each one's value
     * is its own field name.
     */
    public static String LOCK_KEY_SN = "LOCK_KEY_SN";
    public static String LOCK_KEY_TYPE = "LOCK_KEY_TYPE";
    /**
     * 锁注册用户ID
     */
    public static String LOCK_KEY_ID = "LOCK_KEY_ID";
    public static String LOCK_KEY_DATA = "LOCK_KEY_DATA";

    //保姆模式时间
    public static String LOCK_BABYSITTER_TIME = "LOCK_BABYSITTER_TIME";
    public static String LOCK_BABYSITTER_TIME_DAY_KEY = "LOCK_BABYSITTER_TIME_DAY_KEY";
    //保姆时间模式
    public static String LOCK_BABYSITTER_TIME_TYPE_KEY = "LOCK_BABYSITTER_TIME_TYPE_KEY";
    //保姆日期模式需显示
    public static String LOCK_BABYSITTER_TIME_DAY_SHOW = "LOCK_BABYSITTER_TIME_DAY_SHOW";

    //锁用户ID
    public static String LOCK_KEY_USER_ID = "LOCK_KEY_USER_ID";


}
