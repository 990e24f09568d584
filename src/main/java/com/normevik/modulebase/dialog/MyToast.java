/*
 * Shows short messages either through one shared Toast or through dialog classes that display a
 * message.
 */
package com.normevik.modulebase.dialog;

import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

public class MyToast {

    private static Toast mToast;

    public static void makeText(Context context, CharSequence text, int duration) {
        // One Toast is kept for the process, created from the application context on first use;
        // later calls reuse it with the new text and duration.
        if (mToast == null) {
            mToast = Toast.makeText(context.getApplicationContext(), text, duration);
        } else {
            mToast.setText(text);
            mToast.setDuration(duration);
        }
        mToast.show();
    }

    public static void makeText(Context context, int resId, int duration) {
        // Resolves the string resource and delegates to the text variant.
        makeText(context, context.getString(resId), duration);
    }

    /**
     * 显示弹窗
     */
    public static void makeTextDialog(Context context, CharSequence message) {
        ToastDataDialog.newInstance(context)
                .initData(message)
                .show();
    }

    /**
     * 显示弹窗
     */
    public static void makeTextDialogFragment(FragmentManager mFragmentManager, CharSequence message) {
        ToastDialogFragment.newInstance()
                .initData(message, true)
                .show(mFragmentManager);
    }

}
