/*
 * Ends the phone call in progress, first through TelecomManager on Android 9 and later, then
 * through the hidden getITelephony interface reached by reflection. It returns whether one of
 * these routes ran without failing.
 */
package com.solretro.modulehsdwatch.utils;

import android.content.Context;
import android.os.Build;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.reflect.Method;

public class WatchFeaturesUtils {


    public static boolean endCall(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            try {
                // If the manager is null or endCall returns false, control drops through to the
                // reflective path; a SecurityException instead returns false at once without
                // trying it.
                if (telecomManager != null && telecomManager.endCall()) {
                    return true;
                }
            } catch (SecurityException e) {
                Log.e("EndCall", "EndCall Error", e);
                return false;
            }
        }
        try {
            TelephonyManager mTelephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (mTelephonyManager == null) {
                return false;
            }
            // Fall back to the hidden ITelephony interface via reflection
            Class<?> telephonyClass = Class.forName(mTelephonyManager
                    .getClass().getName());
            Method mTelephonyMethod = telephonyClass
                    .getDeclaredMethod("getITelephony");
            mTelephonyMethod.setAccessible(true); // Bypass access checks
            Object mITelephony = mTelephonyMethod.invoke(mTelephonyManager);
            // The endCall lookup uses the runtime class of the object getITelephony returned; a
            // null result throws here and is caught, giving false.
            Class<?> mItelephonyClass = Class.forName(mITelephony.getClass()
                    .getName());
            Method mEndCall = mItelephonyClass.getDeclaredMethod("endCall");
            mEndCall.invoke(mITelephony);
            // true only means the reflective call did not throw, not that a call was actually
            // ended.
            return true;
        } catch (Exception e) {
            Log.e("EndCall", "EndCall Error", e);
            return false;
        }
    }


}
