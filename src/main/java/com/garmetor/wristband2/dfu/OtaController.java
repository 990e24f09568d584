/*
 * Contract for putting a wristband into OTA mode: set an EnterListener, call start, then cancel or
 * release; DefaultOtaController passes STATE_IDLE to onError when the version data cannot be read.
 */
package com.garmetor.wristband2.dfu;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface OtaController {

    @Retention(RetentionPolicy.SOURCE)
    @interface StateDef {}

    int STATE_IDLE = 0;
    int STATE_ENTERING = 1;
    int STATE_DONE = 2;

    void setCallback(EnterListener callback);

    void start(boolean updateStatus);

    void cancel();

    void release();

    interface EnterListener {
        void onSuccess(String firmwareName, String firmwareVersion, int errorCode);
        void onError(int code);
    }
}
