/*
 * Turns unlock-log codes into localized texts through a lazily created singleton. getLockLogType
 * picks one of two private lookups by log kind, 1 for normal and 2 for abnormal unlocks, and each
 * lookup maps the method code to a string resource. Any code not listed gives an empty string.
 */
package com.normevik.modulelock.utils;

import android.content.Context;

import com.normevik.modulelock.R;

/**
 * 说明: 开锁日志日志工具类
 */
public class LockLogUtils {
    /**
     * Created on the first getInstance call and reused afterward; the class holds no other state.
     */
    private static LockLogUtils instance;

    public static LockLogUtils getInstance() {
        // The second null check inside the lock stops two threads that both saw null from each
        // creating an instance.
        if (instance == null) {
            synchronized (LockLogUtils.class) {
                if (instance == null) {
                    instance = new LockLogUtils();
                }
            }
        }
        return instance;
    }

    //1:普通开锁 2:异常开锁
    public String getLockLogType(Context context, int type, int logType) {
        String typeStr;
        switch (logType) {
            case 1:
                // In this branch, type is the unlock method, where -1 stands for the phone.
                typeStr = getOpenLockType(context, type);
                break;
            case 2:
                typeStr = getOpenLockErrType(context, type);
                break;
            default:
                typeStr = "";
                break;
        }
        return typeStr;
    }

    /**
     * 锁开锁类型
     * -1:手机
     * 0:密码
     * 1:指纹
     * 2:IC卡
     * 3:遥控器
     *
     * @param type 类型
     * @return 字符串
     */
    private String getOpenLockType(Context context, int type) {
        String typeStr;
        switch (type) {
            // -1 only appears among normal unlocks; the abnormal lookup has no case for it and
            // returns an empty string.
            case -1:
                typeStr = context.getString(R.string.smart_door_lock_phone_unlock);
                break;
            case 0:
                typeStr = context.getString(R.string.smart_door_lock_normal_password_unlock);
                break;
            case 1:
                typeStr = context.getString(R.string.smart_door_lock_fingerprint_unlock);
                break;
            case 2:
                typeStr = context.getString(R.string.smart_door_lock_ic_card_unlock);
                break;
            case 3:
                typeStr = context.getString(R.string.smart_door_lock_remote_control_unlock);
                break;
            default:
                typeStr = "";
                break;
        }
        return typeStr;
    }

    /**
     * 异常钥匙类型
     * 0:无效密码
     * 1:无效指纹
     * 2:无效IC卡
     * 3:遥控器
     *
     * @param type 类型
     * @return 字符串
     */
    private String getOpenLockErrType(Context context, int type) {
        String typeStr;
        switch (type) {
            // Codes 0 to 3 match those of the normal lookup, so the same type value gives the
            // invalid form of that method.
            case 0:
                typeStr = context.getString(R.string.smart_door_lock_invalid_password);
                break;
            case 1:
                typeStr = context.getString(R.string.smart_door_lock_invalid_fingerprint);
                break;
            case 2:
                typeStr = context.getString(R.string.smart_door_lock_invalid_ic_card);
                break;
            case 3:
                typeStr = context.getString(R.string.smart_door_lock_remote_control);
                break;
            default:
                typeStr = "";
                break;
        }
        return typeStr;
    }
}
