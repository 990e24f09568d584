/*
 * Base for the module's screens that do not use Bluetooth: it applies the saved language, hides
 * and darkens the status bar, and hides the soft keyboard when a touch reaches the activity
 * itself. Subclasses must call super.onCreate first so that mContext and mActivity are set before
 * they use dp2px, closeKeyboard or the dialog helpers.
 */
package com.solretro.ailink.modulecoffeescale.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import com.solretro.ailink.modulecoffeescale.util.ScreenUtil;
import com.normevik.modulebase.utils.LanguageUtils;
import com.normevik.modulebase.utils.SP;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Both point at this activity. They are set in onCreate, so they are null if read before
     * super.onCreate runs.
     */
    protected Context mContext;
    protected Activity mActivity;
    /**
     * Fetched on the first closeKeyboard call and reused after that.
     */
    private InputMethodManager mImm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        ScreenUtil.hideStateBar(getWindow());
        ScreenUtil.setBlackStateBar(getWindow());
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate, so every getString in subclasses resolves against the language id
        // saved in SP.
        super.attachBaseContext(LanguageUtils.setDefaultLanguage(newBase, SP.getInstance().getLanguageId()));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent only receives touches that no view consumed, so tapping blank
        // space hides the keyboard.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            //点击隐藏软键盘
            closeKeyboard();
        }
        return super.onTouchEvent(event);
    }

    protected int dp2px(float dp) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest integer: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28.0, so 28 px.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 隐藏键盘
     */
    protected void closeKeyboard() {
        View view = getCurrentFocus();
        //隐藏软键盘
        if (mImm == null) {
            mImm = (InputMethodManager) mContext.getSystemService(INPUT_METHOD_SERVICE);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }

        // With no focused view, or a view not yet attached, there is no token to pass, so nothing
        // is hidden.
        if (view != null && view.getWindowToken() != null) {
            mImm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
