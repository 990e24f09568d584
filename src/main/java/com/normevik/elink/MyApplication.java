/*
 * Sets up app-wide services once at process start and tracks whether any page is visible. A count
 * of started activities, changed by lifecycle callbacks, drives onFrontDesk, which sends a local
 * broadcast so other components can react when the app enters the foreground or background.
 */
package com.normevik.elink;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.normevik.bluetoothlib.utils.BleLog;
import com.normevik.elink.listener.OnFrontDeskListener;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.BaseApplication;
import com.normevik.modulebase.HelpAppConfig;
import com.normevik.modulebase.config.BroadcastConfig;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulethird.ThirdLoginShare;
import com.normevik.modulethird.utils.SPThird;
import com.solretro.locationlib.SysLocationUtils;

import java.io.File;

/**
 * 应用入口: 初始化存储 (SP, 数据库), 错误码处理, 日志, 路由, 第三方登录/分享,
 * 并在应用进入前台/后台时发出 {@link BroadcastConfig#APP_FRONT_DESK} 广播。
 * 服务器地址由 httplib 读取 (HttpConfig)。
 */
public class MyApplication extends BaseApplication implements OnFrontDeskListener {

    /**
     * 是否输出日志
     */
    private static final boolean IS_LOG = true;
    /**
     * 第三方平台的应用 id (在微信开放平台 / Facebook 开发者后台申请)
     */
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";
    private static final String FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";

    /**
     * 处于 started 状态的页面数
     */
    private int mStartedActivities = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        SP.init(this);
        DBHelper.init(this);
        HttpCodeIm.init(this);
        // Logs go to a log folder under the app's private files directory. IS_LOG turns both app
        // and Bluetooth logging on or off.
        L.init(new File(getFilesDir(), "log").getPath(), "elink_log.txt", IS_LOG);
        BleLog.init(IS_LOG);
        ARouter.init(this);
        ThirdLoginShare.init(this);
        ThirdLoginShare.getInstance().initWx(WX_APP_ID, WX_APP_SECRET);
        ThirdLoginShare.getInstance().initFacebook(FACEBOOK_APP_ID);
        SPThird.init(this);
        SysLocationUtils.init(this);
        // 模块里的分享按钮与主应用的第三方设置一致
        HelpAppConfig.SUPPORT_WECHAT = AppConfig.SUPPORT_WECHAT;
        HelpAppConfig.SUPPORT_FACE_BOOK = AppConfig.SUPPORT_FACE_BOOK;
        // Application.onCreate runs before any activity starts, so registering here misses no
        // start.
        registerActivityLifecycleCallbacks(new FrontDeskCallbacks());
    }

    @Override
    public void onFrontDesk(boolean frontDesk) {
        L.i("MyApplication", "app 前台:" + frontDesk);
        Intent intent = new Intent(BroadcastConfig.APP_FRONT_DESK);
        intent.putExtra(BroadcastConfig.APP_FRONT_DESK_DATA, frontDesk);
        // LocalBroadcastManager keeps the broadcast inside this process; receivers read the
        // boolean under APP_FRONT_DESK_DATA.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * 第一个页面可见时进入前台, 最后一个页面不可见时进入后台
     */
    private class FrontDeskCallbacks implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityStarted(Activity activity) {
            // Example: when page A opens page B, B starts before A stops, so the count goes 1, 2,
            // 1 and no broadcast is sent.
            mStartedActivities++;
            if (mStartedActivities == 1) {
                onFrontDesk(true);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            mStartedActivities--;
            // Only a drop to 0 reports background. Lifecycle callbacks all arrive on the main
            // thread, the only place where the counter changes.
            if (mStartedActivities == 0) {
                onFrontDesk(false);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
