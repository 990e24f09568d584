// Stands in for the wristband SDK's WristbandApplication (com.garmetor.wristband2, another vendor's
// SDK that no registry serves): the SDK's entry point that holds its WristbandManager.
package com.garmetor.wristband2;

import android.content.Context;

public final class WristbandApplication {
    private static WristbandManager sManager;

    private WristbandApplication() {
    }

    /**
     * Creates the SDK's manager; before any getWristbandManager (the app's watch service does it).
     */
    public static synchronized void init(Context context) {
        if (sManager == null) {
            sManager = new WristbandManager(context);
        }
    }

    public static synchronized WristbandManager getWristbandManager() {
        if (sManager == null) {
            throw new IllegalStateException("WristbandApplication.init has not run");
        }
        return sManager;
    }
}
