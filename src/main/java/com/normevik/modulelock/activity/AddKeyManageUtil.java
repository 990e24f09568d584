/*
 * Keeps one shared list of weak references to activities so a group of screens can be finished
 * together. Callers register with addActivity and unregister with removeActivity. exitActivity
 * finishes every activity that is still alive and then drops the list.
 */
package com.normevik.modulelock.activity;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public class AddKeyManageUtil {
    /**
     * Created lazily by addActivity or removeActivity and set back to null by clearActivity, so
     * every reader checks for null first.
     */
    private volatile List<WeakReference<Activity>> deviceActivity;

    private AddKeyManageUtil() {
    }

    private static class ControlDeviceHolder {
        private static final AddKeyManageUtil instance = new AddKeyManageUtil();
    }


    /**
     * 用来控制activity的跳转
     */
    public static AddKeyManageUtil getInstance() {
        return ControlDeviceHolder.instance;
    }


    public void addActivity(WeakReference<Activity> mActivity) {
        if (deviceActivity == null) {
            deviceActivity = new LinkedList<>();
        }
        deviceActivity.add(mActivity);
    }

    /**
     * WeakReference equality is identity, so this must receive the same reference object that was
     * given to addActivity.
     */
    public void removeActivity(WeakReference<Activity> mActivity) {
        if (deviceActivity == null) {
            deviceActivity = new LinkedList<>();
        }
        deviceActivity.remove(mActivity);
    }


    public void exitActivity() {
        if (deviceActivity == null) {
            return;
        }
        for (WeakReference<Activity> activity : deviceActivity) {
            Activity mActivity = activity.get();
            if (mActivity != null) {
                mActivity.finish();
            }
        }
        clearActivity();
    }



    public void clearActivity() {
        if (deviceActivity == null) {
            return;
        }
        deviceActivity.clear();
        deviceActivity = null;
    }
}
