/*
 * Keeps one process-wide list of weakly held activities so that several screens can be closed
 * together. Screens register with addActivity and may leave with removeActivity; exitActivity then
 * finishes every one still alive and drops the list.
 */
package com.normevik.modulebase.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public class ExitActivityManageUtil {
    private List<WeakReference<Activity>> deviceActivity;

    private ExitActivityManageUtil() {
    }

    /**
     * The holder class creates the single instance when getInstance first touches it.
     */
    public static ExitActivityManageUtil getInstance() {
        return ControlDeviceHolder.instance;
    }

    private static class ControlDeviceHolder {
        private static final ExitActivityManageUtil instance = new ExitActivityManageUtil();
    }

    public void addActivity(WeakReference<Activity> activity) {
        if (deviceActivity == null) {
            deviceActivity = new LinkedList<>();
        }
        deviceActivity.add(activity);
    }

    public void removeActivity(WeakReference<Activity> activity) {
        if (deviceActivity != null && deviceActivity.size() > 0) {
            // List.remove matches by equals, and WeakReference compares by identity, so the same
            // reference object given to addActivity must be passed here.
            deviceActivity.remove(activity);
        }
    }

    public void exitActivity() {
        if (deviceActivity == null) {
            return;
        }
        for (WeakReference<Activity> activity : deviceActivity) {
            Activity activity1 = activity.get();
            if (activity1 != null) {
                activity1.finish();
            }
        }
        clearActivity();
    }

    public void clearActivity() {
        if (deviceActivity == null) {
            return;
        }
        deviceActivity.clear();
        // Nulling the list makes the next addActivity start a fresh one.
        deviceActivity = null;
    }


}
