// Stands in for the wristband SDK (com.garmetor.wristband2, another vendor's SDK that no registry
// serves; the tree holds only its packet codec and DFU pieces): the SDK's log.
package com.garmetor.wristband2.utils;

import android.util.Log;

public final class WristbandLog {
    private static final String TAG = "Wristband";

    private WristbandLog() {
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
