/*
 * Holds the device types offered when adding a device, one list per group. getDeviceGroup turns a
 * group into AddDeviceType items for display, and isShowScanDevice tells whether a scanned type
 * belongs to any group.
 */
package com.normevik.elink;

import android.content.Context;

import com.normevik.elink.bean.AddDeviceType;
import com.normevik.modulebase.utils.DeviceTypeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加设备的分组: 每组是一页类型列表 (AddDeviceTypeFragment), 扫描列表只显示分组里的类型
 * (AddDeviceScanFragment)。类型即设备 cid, 与 AppStart.startAddModuleActivity 的类型一致。
 */
public class DeviceGroupUtils {

    /**
     * 分组 0: 健康; 1: 车载胎压 (8 双排三胎由 7 的形状选择添加); 2: 家居与工具
     */
    private static final int[][] GROUPS = {
            {14, 17, 19, 25, 65536, 38, 4, 5, 65538, 1, 2, 3, 32, 28, 33, 29, 18, 34},
            {6, 7, 9, 10, 13},
            {11, 12, 36, 20, 21},
    };

    /**
     * @param classification 分组 (0 健康, 1 车载胎压, 2 家居与工具)
     * @return 这一组可添加的设备类型; 不存在的分组为空列表
     */
    public List<AddDeviceType> getDeviceGroup(Context context, int classification) {
        // Items keep the order in GROUPS, so that is the order on the page. An unknown index gives
        // an empty list, not an error.
        List<AddDeviceType> list = new ArrayList<>();
        if (classification < 0 || classification >= GROUPS.length) {
            return list;
        }
        for (int type : GROUPS[classification]) {
            // Name and image are looked up in DeviceTypeUtils by type, and the group index is
            // stored on each item.
            list.add(new AddDeviceType(DeviceTypeUtils.getDeviceBindName(context, type), type,
                    DeviceTypeUtils.getDeviceImage(type), classification));
        }
        return list;
    }

    /**
     * 扫描到的设备是否显示在添加列表中
     *
     * @param cid 设备类型
     */
    public boolean isShowScanDevice(int cid) {
        // 65557 是广播体脂秤的另一种协议, 与 65536 同一个模块, 类型列表里只列 65536
        if (cid == 65557) {
            return true;
        }
        // Linear search over all groups; a type listed in any group is shown.
        for (int[] group : GROUPS) {
            for (int type : group) {
                if (type == cid) {
                    return true;
                }
            }
        }
        return false;
    }
}
