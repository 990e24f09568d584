/*
 * Base activity for screens. Each subclass gives a layout id and the four init steps. In onCreate
 * the base sets portrait mode, inflates the layout and runs the steps in a fixed order. It also
 * routes toolbar home and the back key to myFinish, hides the keyboard on touch, and sends
 * messages from a main-looper handler to uiHandlerMessage until the activity is destroyed.
 */
package com.normevik.modulebabyscale;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.normevik.modulebase.BaseLanguageActivity;
import com.normevik.modulebase.utils.KeyBoardUtils;

import java.lang.ref.WeakReference;

/**
 * 婴儿秤页面基类: 设置布局后按 findTopView, initView, initData, initListener 的顺序初始化,
 * handler 消息交给 uiHandlerMessage。
 */
public abstract class BabyAppBaseActivity extends BaseLanguageActivity {

    /**
     * Runtime class name, so subclasses log under their own name.
     */
    protected String TAG = getClass().getName();
    protected Context mContext;

    protected Toolbar mToolbar;
    protected TextView mTvTopTitle;

    /**
     * Built during field initialization, so posting is possible before onCreate, but messages are
     * delivered only through uiHandlerMessage.
     */
    protected Handler mHandler = new MyHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A layout id of 0 skips the window setup, layout and every init step, and also leaves
        // mContext null, which turns off keyboard hiding in onTouchEvent.
        if (getLayoutId() != 0) {
            initWindows();
            // Has to run before init(), because findTopView and the subclass steps look up views
            // in this layout.
            setContentView(getLayoutId());
            mContext = this;
            init();
        }
    }

    /**
     * 初始化窗口
     */
    protected void initWindows() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * 获取布局 Id
     */
    protected abstract int getLayoutId();

    /**
     * final, so the order cannot change: the toolbar first, then views, then data, then listeners,
     * so each step can use what the earlier one set up.
     */
    protected final void init() {
        findTopView();
        initView();
        initData();
        initListener();
    }

    /**
     * 查找顶部标题栏控件
     */
    protected void findTopView() {
        // Either view may be missing from a layout; mTvTopTitle can be null, and the toolbar setup
        // runs only when the toolbar exists.
        mToolbar = findViewById(R.id.tb_public_title);
        mTvTopTitle = findViewById(R.id.tv_public_title);
        if (mToolbar != null) {
            // Clears the toolbar's own title, leaving mTvTopTitle as the visible title.
            mToolbar.setTitle("");
            setSupportActionBar(mToolbar);
        }
    }

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    protected abstract void uiHandlerMessage(Message msg);

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow ends the screen through myFinish, the same as the back key.
        if (id == android.R.id.home) {
            myFinish();
            return true;
        } else if (id == R.id.img_public_right) {
            onClickRight();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 标题栏右侧按钮
     */
    protected void onClickRight() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press counts, so holding the key down does not call myFinish again;
        // subclasses override myFinish to change what back does.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            myFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 关闭调用
     */
    protected void myFinish() {
        finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only on the down action, and only after a successful onCreate has set mContext.
        if (event.getAction() == MotionEvent.ACTION_DOWN && mContext != null) {
            KeyBoardUtils.hide((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE), (Activity) mContext);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending messages and callbacks so none reach uiHandlerMessage after the screen is
        // gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Static with a WeakReference, so queued messages do not keep the activity alive; a message
     * that arrives after collection is ignored.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<BabyAppBaseActivity> mActivity;

        MyHandler(BabyAppBaseActivity activity) {
            // Bound to the main looper, so uiHandlerMessage always runs on the UI thread,
            // whichever thread sent the message.
            super(Looper.getMainLooper());
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BabyAppBaseActivity activity = mActivity.get();
            if (activity != null) {
                activity.uiHandlerMessage(msg);
            }
        }
    }
}
