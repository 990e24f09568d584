/*
 * Shows and hides the soft keyboard through InputMethodManager, and offers a one-second click
 * throttle kept in shared static state.
 */
package com.normevik.modulebase.utils;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 键盘工具类
 */
public class KeyBoardUtils {
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    private static long lastClickTime = 0;

    /**
     * Does nothing unless the Activity has a focused view with a window token; manager must be
     * non-null.
     */
    public static void hide(InputMethodManager manager, Activity act) {
        if (act != null && act.getCurrentFocus() != null && act.getCurrentFocus().getWindowToken() != null) {
            manager.hideSoftInputFromWindow(act.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static void openKeybord(EditText mEditText, Context mContext) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Falls back to a forced toggle only when showSoftInput could not make the request.
        if (!imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED)) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    public static void closeKeybord(EditText mEditText, Context mContext) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    /**
     * True when at least 1000 ms passed since the previous call. Every call stores its own time,
     * allowed or not, so taps at t, t+600 and t+1200 ms give true, false, false, since each gap is
     * only 600 ms.
     */
    public static boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        boolean isAllowClick;
        if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            isAllowClick = true;
        } else {
            isAllowClick = false;
        }
        lastClickTime = currentTime;
        return isAllowClick;
    }

}
