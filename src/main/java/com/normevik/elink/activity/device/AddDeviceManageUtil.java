/*
 * Process-wide singleton that keeps weak references to the screens of the add-device flow, so
 * exitActivity can finish them all at once. The list is only created on the first addActivity.
 */
package com.normevik.elink.activity.device;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

/**
 * 添加设备流程的页面管理: 流程里的页面 (扫描, 绑定, 结果...) 登记在这里, 绑定结束或放弃时
 * exitActivity 一起关闭。弱引用, 不会让已关闭的页面留在内存里。
 */
public class AddDeviceManageUtil {
    private List<WeakReference<Activity>> deviceActivity;

    private AddDeviceManageUtil() {
    }

    /**
     * The holder class is loaded on the first call, so the instance is created once, lazily, under
     * class-initialisation locking.
     */
    public static AddDeviceManageUtil getInstance() {
        return ControlDeviceHolder.instance;
    }

    private static class ControlDeviceHolder {
        private static final AddDeviceManageUtil instance = new AddDeviceManageUtil();
    }

    /**
     * 登记一个页面
     */
    public void addActivity(WeakReference<Activity> activity) {
        if (deviceActivity == null) {
            deviceActivity = new LinkedList<>();
        }
        deviceActivity.add(activity);
    }

    /**
     * 关闭登记的所有页面并清空列表
     */
    public void exitActivity() {
        if (deviceActivity == null) {
            return;
        }
        List<WeakReference<Activity>> list = deviceActivity;
        // 先换成新列表: 页面 finish 时登记新页面也不会影响这里的遍历
        deviceActivity = null;
        for (WeakReference<Activity> reference : list) {
            Activity activity = reference.get();
            // References already collected are skipped.
            if (activity != null) {
                activity.finish();
            }
        }
        list.clear();
    }
}
