package cn.net.zalvotia.modulebodyfatscale.Util;

import android.content.Context;
import android.widget.Toast;

/**
 * Every method reuses one static Toast, so a new message replaces the one on screen instead of
 * stacking.
 */
public class T {
    /**
     * UnsupportedOperationException is
     * thrown when an operation is requested which the Java compiled and data structure does not support
     */
    private T() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * Holds the Context from the first call for the life of the process.
     */
    private static Toast mToast;
    /**
     * 短时间显示Toast
     *
     * @param context
     * @param message 显示的内容
     */
    public static void showShort(Context context, CharSequence message) {
        if (mToast == null) {
            // Only the first call's context creates the Toast; later contexts are ignored.
            mToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(message);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    /**
     * 短时间显示Toast
     *
     * @param context
     * @param message 显示的内容-resId
     */
    public static void showShort(Context context, int message) {
        if (mToast == null) {
            mToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        } else {
            // Later calls reuse the toast, updating its text and duration.
            mToast.setText(message);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    /**
     * 长时间显示Toast
     *
     * @param context
     * @param message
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
     *
     * @param context
     * @param message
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
     *
     * @param context
     * @param message
     * @param duration
     */
    public static void show(Context context, CharSequence message, int duration) {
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
     *
     * @param context
     * @param message
     * @param duration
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
