/*
 * Shows toast messages through one shared Toast: the first call creates it with Toast.makeText,
 * and every later call rewrites its text and duration and shows it again. A new message therefore
 * replaces the one on screen instead of queueing behind it. The Toast keeps the Context given on
 * the first call, and later Context arguments are ignored.
 */
package cn.net.zalvotia.wifibodyfatscale.Util;

import android.content.Context;
import android.widget.Toast;

public class T {

    /**
     * Null until the first show call; after that it is only updated, never recreated.
     */
    private static Toast mToast;
    private T() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }


    public static void showShort(Context context, CharSequence message) {
        if (mToast == null)
            mToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        else {
            mToast.setText(message);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    /**
     * The int overloads take a string resource id, not a number to display.
     */
    public static void showShort(Context context, int message) {
        if (mToast == null)
            mToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        else {
            mToast.setText(message);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    public static void showLong(Context context, CharSequence message) {
        if (mToast == null)
            mToast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        else {
            mToast.setText(message);
            mToast.setDuration(Toast.LENGTH_LONG);
        }
        mToast.show();
    }

    public static void showLong(Context context, int message) {
        if (mToast == null)
            mToast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        else {
            mToast.setText(message);
            mToast.setDuration(Toast.LENGTH_LONG);
        }
        mToast.show();
    }


    /**
     * duration is passed straight to the Toast, so it should be Toast.LENGTH_SHORT or
     * Toast.LENGTH_LONG.
     */
    public static void show(Context context, CharSequence message, int duration) {
        if (mToast == null)
            mToast = Toast.makeText(context, message, duration);
        else {
            mToast.setText(message);
            mToast.setDuration(duration);
        }
        mToast.show();
    }
    public static void show(Context context, int message, int duration) {
        if (mToast == null)
            mToast = Toast.makeText(context, message, duration);
        else {
            mToast.setText(message);
            mToast.setDuration(duration);
        }
        mToast.show();
    }

}
