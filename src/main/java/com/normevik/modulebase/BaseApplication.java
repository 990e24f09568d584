/*
 * Keeps a static reference to the process's Application, set in onCreate, so code with no Context
 * can reach it through getInstance. The field stays null until that onCreate runs.
 */
package com.normevik.modulebase;

import android.app.Application;

/**
 * 应用基类: the app's Application (com.normevik.elink.MyApplication) extends it, so the shared
 * code can reach the application context anywhere through getInstance().
 */
public class BaseApplication extends Application {
    private static BaseApplication instance;

    /**
     * @return the running application; null before its onCreate has run
     */
    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
