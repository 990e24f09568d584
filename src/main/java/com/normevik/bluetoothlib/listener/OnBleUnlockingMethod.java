package com.normevik.bluetoothlib.listener;

import java.util.List;

/**
 * 门锁支持的开锁方式
 */
public interface OnBleUnlockingMethod {
    /**
     * @param lockType 锁类型
     * @param list     支持的开锁方式编号
     */
    void onMethod(int lockType, List<Integer> list);
}
