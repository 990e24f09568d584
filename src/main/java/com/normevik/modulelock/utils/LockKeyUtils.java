/*
 * Turns key records reported by a lock (LockKeyBean) or taken from an unlock log entry
 * (LockOpenLogBean) into LockKey records, and works out which stored keys must be added or deleted
 * to match the lock. getCheckKey walks the lock's list, pairs each bean with a stored key by user
 * id, uses equalsKey to decide whether a stored key must be replaced, and calls getLockKey to
 * build each key to add. Keys to delete are written into the caller's olderKey list while keys to
 * add are returned, and the caller's mLockKey list is consumed along the way. Each key name joins
 * a label from getKeyName with the low 12 bits of the user id.
 */
package com.normevik.modulelock.utils;

import android.content.Context;

import com.normevik.greendaolib.bean.LockKey;
import com.normevik.modulelock.R;
import com.normevik.modulelock.ble.LockBleConfig;
import com.normevik.modulelock.ble.LockKeyBean;
import com.normevik.modulelock.ble.LockOpenLogBean;

import java.util.ArrayList;
import java.util.List;

public class LockKeyUtils {
    private static String TAG = LockKeyUtils.class.getName();

    /**
     * 获取一个LockKey
     */
    public static LockKey getLockKey(Context context, long isPassPsw, LockOpenLogBean lockOpenLogBean) {
        LockKey lockKey = new LockKey();
        int userId = lockOpenLogBean.getUserId();
        lockKey.setUserId(lockOpenLogBean.getUserId());
        // A log entry carries no schedule, so the key gets repeat type 0, no repeat days, expire
        // type 3 and zero start and end times.
        lockKey.setRepeatType(0);
        lockKey.setRepeatDay("");
        lockKey.setKeyType(lockOpenLogBean.getKeyType());
        int type = getKeyUserId(userId);
        // The name is a text label plus the number part of the user id; for user id 0x1005 and key
        // type 1 it is the fingerprint label followed by 5.
        lockKey.setKeyName(getKeyName(context, lockOpenLogBean.getKeyType(), userId) + type);
        lockKey.setExpireType(3);

        Long startTime = 0L;
        Long endTime = 0L;
        lockKey.setStartTime(startTime);
        lockKey.setEndTime(endTime);
        // The device id field holds the isPassPsw value, which getCheckKey's doc describes as the
        // gateway id.
        lockKey.setDeviceId(isPassPsw);
        // Both overloads set key id -1 on every key they build.
        lockKey.setKeyId(-1l);
        lockKey.setAttach("");
        return lockKey;
    }

    /**
     * 获取一个LockKey
     */
    public static LockKey getLockKey(Context context, long isPassPsw, LockKeyBean lockKeyBean) {
        int userId = lockKeyBean.getUserId();
        LockKey lockKey = new LockKey();
        lockKey.setUserId(userId);
        lockKey.setRepeatType(lockKeyBean.getRepeat());
        lockKey.setKeyType(lockKeyBean.getKeyType());
        StringBuilder list = new StringBuilder();
        // Repeat days are joined with no separator, so a list of 1, 3 and 5 becomes "135".
        for (Integer child : lockKeyBean.getRepeatList()) {
            list.append(child);
        }
        lockKey.setRepeatDay(list.toString());
        int type = getKeyUserId(userId);
        lockKey.setKeyName(getKeyName(context, lockKeyBean.getKeyType(), userId) + type);
        lockKey.setExpireType(lockKeyBean.getValidTimeType());

        Long startTime = lockKeyBean.getStartTime();
        Long endTime = lockKeyBean.getStopTime();
        lockKey.setStartTime(startTime);
        lockKey.setEndTime(endTime);
        lockKey.setDeviceId(isPassPsw);
        lockKey.setKeyId(-1l);
        lockKey.setAttach("");
        return lockKey;
    }

    /**
     * 从当前的锁的信息里面找出来不存在当前列表的锁
     * 如果当前锁里面的钥匙数量<=0 直接添加新的数据
     * 如果获取到的新数据量 <= 0,需要删除锁上所有钥匙
     * 如果获取到的新数据量和老数据量都大于0，那么新老数据比较，然后返回新添加的密码列表
     * 原数据可能需要修改 修改的方法是 先删除 再添加
     *
     * @param context        上下文
     * @param isPassPsw      设备Id 即网关Id
     * @param newKeyBeanList 获取到的新的数据
     * @param mLockKey       当前锁里面的钥匙数据
     * @param olderKey       要删除的钥匙
     * @return 需要添加的钥匙的数据
     */
    public static List<LockKey> getCheckKey(Context context, long isPassPsw, List<LockKeyBean> newKeyBeanList, List<LockKey> mLockKey, List<LockKey> olderKey) {
        //要添加的钥匙全部信息
        List<LockKey> addKey = new ArrayList<>();
        // With no stored keys, every lock key except type 0xff goes straight to the add list, and
        // olderKey is left as it was.
        if (mLockKey.size() <= 0) {
            //添加，直接添加
            for (LockKeyBean lockKeyBean : newKeyBeanList) {
                if (isLockAddKey(lockKeyBean)) {
                    addKey.add(getLockKey(context, isPassPsw, lockKeyBean));
                }
            }
        } else {
            // The lock reports no keys, so every stored key is marked for deletion and nothing is
            // added.
            if (newKeyBeanList.size() <= 0) {
                //直接删除全部
                olderKey.addAll(mLockKey);
                return addKey;
            }

            //数据比较
            olderKey.clear();
            addKey.clear();
            for (LockKeyBean keyBean : newKeyBeanList) {
                if (!isLockAddKey(keyBean)) {
                    continue;
                }
                boolean notFound = true;
                // Matched stored keys are removed from mLockKey, so whatever is left after the
                // outer loop has no counterpart on the lock and is added to olderKey.
                for (LockKey dataBean : mLockKey) {
                    // Keys are paired by full user id, including the type bits above the low 12.
                    if (keyBean.getUserId() == dataBean.getUserId()) {
                        //删除比较过的数据
                        mLockKey.remove(dataBean);
                        //找到数据
                        notFound = false;
                        // A paired key that differs goes into both lists, so it is replaced by
                        // deleting the old record and adding a new one.
                        if (!equalsKey(keyBean, dataBean)) {
                            //需要添加新的
                            addKey.add(getLockKey(context, isPassPsw, keyBean));
                            //修改数据 需要删除老的
                            olderKey.add(dataBean);
                        }
                        // Breaking at once after the removal ends the for-each loop before its
                        // iterator steps again, which removing from the list mid-loop requires.
                        break;
                    }
                }
                // A bean with no stored match is a new key.
                if (notFound) {
                    addKey.add(getLockKey(context, isPassPsw, keyBean));
                }
            }
            //新的KeyBean数据列表循环完毕，剩下列表的数据需要删除
            olderKey.addAll(mLockKey);
        }
        return addKey;
    }

    /**
     * Keys of type 0xff, listed as temporary passwords in getKeyName's doc, are skipped both when
     * adding and when comparing, so a stored key whose only lock counterpart has that type stays
     * unpaired and ends in olderKey.
     */
    private static boolean isLockAddKey(LockKeyBean message) {
        return message.getKeyType() != 0xff;
    }

    /**
     * 比较两个数据是否相等
     */
    private static boolean equalsKey(LockKeyBean oldData, LockKey newData) {
        // The period and the repeat type are compared too, so a change only in those produces a
        // replacement. A permanent key carries no period (the lock reports no usable time for it),
        // and only a babysitter key repeats. Repeat days are not compared: the lock reports week
        // days from 0 while the app stores them from 1.
        int validTimeType = oldData.getValidTimeType();
        // For example, two keys with the same user id, key type and expire type PERMANENT_TIME
        // compare equal whatever their start and stop times.
        return oldData.getUserId() == newData.getUserId()
                && oldData.getKeyType() == newData.getKeyType()//密码类型
                && validTimeType == newData.getExpireType()
                && (validTimeType == LockBleConfig.PERMANENT_TIME
                || sameValue(oldData.getStartTime(), newData.getStartTime())
                && sameValue(oldData.getStopTime(), newData.getEndTime()))
                && (validTimeType != LockBleConfig.BABYSITTER_TIME
                || sameValue(oldData.getRepeat(), newData.getRepeatType()));
    }

    /**
     * Null-aware equality: two nulls match, a null and a value do not, and two values match
     * through equals.
     */
    private static boolean sameValue(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * 钥匙类型
     *
     * @param keyType 0:密码,1:指纹,2:IC卡,3:遥控器, 0xff:临时密码
     * @param userId  用户id
     */
    public static String getKeyName(Context context, int keyType, int userId) {
        // User type comes from bits 12 to 15 of the id; type 0 always gets the administrator
        // label, whatever the key type.
        int userType = getKeyUserType(userId);
        //管理员
        if (userType == 0) {
            return context.getString(R.string.lock_administrator_pwd);
        } else {
            String name;
            switch (keyType) {
                case 0:
                    name = context.getString(R.string.smart_door_lock_password_ordinary);
                    break;
                case 1:
                    name = context.getString(R.string.lock_fingerprint_pwd);
                    break;
                case 2:
                    name = context.getString(R.string.lock_ic_pwd);
                    break;
                case 3:
                    name = context.getString(R.string.lock_remote_control_pwd);
                    break;
                case 0xff:
                    name = context.getString(R.string.smart_door_lock_one_time_unlock);
                    break;
                // Unknown key types give an empty label, which leaves just the number in a key
                // name.
                default:
                    name = "";
                    break;
            }
            return name;
        }
    }


    /**
     * Keeps the low 12 bits: 0x1005 gives 5.
     */
    public static int getKeyUserId(int id) {
        return id & 0x0fff;
    }

    /**
     * Takes bits 12 to 15: 0x1005 gives 1, and 0x0005 gives 0.
     */
    public static int getKeyUserType(int id) {
        return (id & 0xf000) >> 12;
    }
}
