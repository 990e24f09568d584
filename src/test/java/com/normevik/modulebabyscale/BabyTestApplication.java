/*
 * Sets up application state for the baby scale screens under Robolectric. onCreate clears the
 * static instance field of each store by reflection before calling its init, so init builds a
 * fresh one bound to this application. The routing setup runs only after the version-name patch it
 * needs.
 */
package com.normevik.modulebabyscale;

import com.normevik.modulebase.BaseApplication;

import com.alibaba.android.arouter.launcher.ARouter;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebabyscale.utils.SPBaby;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulethird.ThirdLoginShare;

import java.lang.reflect.Field;

import host.ARouterRegister;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the app's Application sets up for the baby scale screens (storage, error codes, routes, share),
 * until com.normevik.elink.MyApplication compiles. The stores are process-wide singletons, so each
 * test's application opens them anew on its own files.
 */
public class BabyTestApplication extends BaseApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        // The three resets come before any init call, so no init sees an instance left by an
        // earlier test's application.
        reset(SP.class);
        reset(DBHelper.class);
        reset(SPBaby.class);
        SP.init(this);
        DBHelper.init(this);
        // the module's preferences, which its entry screen opens (tests also open its screens directly)
        SPBaby.init(this);
        HttpCodeIm.init(this);
        // ARouter reads the app's version name (the manifest gives none)
        shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).versionName = "1.0";
        // Runs only after the version name above is set.
        ARouter.init(this);
        ARouterRegister.register(this);
        ThirdLoginShare.init(this);
        ThirdLoginShare.getInstance().initWx("test-wx-app", "test-wx-secret");
    }

    /**
     * Needs a static field named exactly "instance"; if it is missing, IllegalStateException is
     * thrown and application start-up fails.
     */
    private static void reset(Class<?> singleton) {
        try {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
