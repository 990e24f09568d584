/*
 * Keeps one shared list of weak references to activities so they can all be closed at once.
 * Callers register and unregister their own WeakReference objects through the holder-created
 * singleton. exitActivity finishes every activity that has not been collected yet and then drops
 * the list; the next add creates a fresh one.
 */
package com.normevik.modulebabyscale.activity;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

/**
 * 全局Activity管理单例类
 */
public class BabyActivityManageUtil {
    /**
     * Starts as null and goes back to null after clearActivity; add and remove create a new list
     * on demand.
     */
    private volatile List<WeakReference<Activity>> deviceActivity;

    private BabyActivityManageUtil() {
    }

    /**
     * 获取Activity管理工具类单例
     *
     * @return Activity管理工具类实例
     */
    public static BabyActivityManageUtil getInstance() {
        return ControlDeviceHolder.instance;
    }

    /**
     * 添加Activity实例
     *
     * @param weakReference 待添加的Activity实例
     */
    public void addActivity(WeakReference<Activity> weakReference) {
        if (deviceActivity == null) {
            deviceActivity = new LinkedList<>();
        }
        deviceActivity.add(weakReference);
    }

    /**
     * 从管理器中移除指定的Activity实例（不关闭）
     *
     * @param weakReference 待移除的Activity弱引用
     */
    public void removeActivity(WeakReference<Activity> weakReference) {
        if (deviceActivity == null) {
            deviceActivity = new LinkedList<>();
        }
        // Reference does not override equals, so only the same WeakReference object that was added
        // gets removed.
        deviceActivity.remove(weakReference);
    }

    /**
     * 关闭并移除所有管理的Activity实例
     */
    public void exitActivity() {
        if (deviceActivity == null) {
            return;
        }
        // An entry whose activity is already collected returns null and is skipped.
        for (WeakReference<Activity> next : deviceActivity) {
            Activity weakReference = next.get();
            if (weakReference != null) {
                weakReference.finish();
            }
        }
        clearActivity();
    }

    /**
     * 清空Activity管理列表（不关闭activity）
     */
    public void clearActivity() {
        if (deviceActivity == null) {
            return;
        }
        deviceActivity.clear();
        deviceActivity = null;
    }

    /**
     * 静态内部类单例实现，按需加载与线程安全
     */
    private static class ControlDeviceHolder {
        /**
         * Created when getInstance first reads this field, because the holder class is initialised
         * on first use.
         */
        private static final BabyActivityManageUtil instance = new BabyActivityManageUtil();
    }
}
