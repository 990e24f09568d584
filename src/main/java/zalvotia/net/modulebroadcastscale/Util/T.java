/*
 * Shows toasts through one Toast kept in a static field: the first call creates it with
 * Toast.makeText, and later calls reuse it by replacing its text and duration before show(). The
 * Context given to later calls is therefore not used. Overloads take either a CharSequence or a
 * string resource id, with a short, long or caller-chosen duration.
 */
package zalvotia.net.modulebroadcastscale.Util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast统一管理类
 */

public class T {

    private T() {
        /* cannot be instantiated */
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 上一个Toast
     */
    private static Toast mToast;

    /**
     * 短时间显示Toast
     */
    public static void showShort(Context context, CharSequence message) {
        // Creating the toast once and then only changing its text and duration means repeated
        // calls reuse the same toast object.
        if (mToast == null) {
            mToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(message);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    /**
     * 短时间显示Toast
     */
    public static void showShort(Context context, int message) {
        // Here message is a string resource id; on reuse it goes to setText(int) rather than being
        // turned into text first.
        if (mToast == null) {
            mToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(message);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    /**
     * 长时间显示Toast
     */
    public static void showLong(Context context, CharSequence message) {
        if (mToast == null) {
            mToast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        } else {
            mToast.setText(message);
            mToast.setDuration(Toast.LENGTH_LONG);
        }
        mToast.show();
    }

    /**
     * 长时间显示Toast
     */
    public static void showLong(Context context, int message) {
        if (mToast == null) {
            mToast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        } else {
            mToast.setText(message);
            mToast.setDuration(Toast.LENGTH_LONG);
        }
        mToast.show();
    }

    /**
     * 自定义显示Toast时间
     */
    public static void show(Context context, CharSequence message, int duration) {
        // The duration goes straight to Toast, so it is expected to be Toast.LENGTH_SHORT or
        // Toast.LENGTH_LONG.
        if (mToast == null) {
            mToast = Toast.makeText(context, message, duration);
        } else {
            mToast.setText(message);
            mToast.setDuration(duration);
        }
        mToast.show();
    }

    /**
     * 自定义显示Toast时间
     */
    public static void show(Context context, int message, int duration) {
        if (mToast == null) {
            mToast = Toast.makeText(context, message, duration);
        } else {
            mToast.setText(message);
            mToast.setDuration(duration);
        }
        mToast.show();
    }
}
