/*
 * Base screen for watch pages that need no Bluetooth service. onCreate prepares SPWatch storage
 * first. Only when a subclass returns a non-zero layout does it set portrait orientation and a
 * light status bar, inflate the layout, pass the saved state to SaveActivityData and run the fixed
 * init sequence. The back key and the toolbar home button both end in myFinish. A touch-down that
 * reaches the activity hides the soft keyboard. Messages posted to mHandler run on the main thread
 * in uiHandlerMessage until onDestroy empties the queue.
 */
package com.solretro.modulehsdwatch;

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

import com.solretro.modulehsdwatch.utils.SPWatch;
import com.normevik.modulebase.BaseLanguageActivity;
import com.normevik.modulebase.utils.KeyBoardUtils;

import java.lang.ref.WeakReference;

/**
 * 手表页面基类(不连蓝牙): 初始化手表的配置存储(SPWatch), 设置布局, 找顶部栏,
 * 依次 initView/initData/initListener, handler 消息交给 uiHandlerMessage。
 */
public abstract class WatchAppBaseActivity extends BaseLanguageActivity {

    /**
     * Evaluated per instance, so it holds the runtime subclass name, not this base class.
     */
    protected String TAG = getClass().getName();
    /**
     * Set only when a layout was inflated; onTouchEvent treats null as "no views" and skips hiding
     * the keyboard.
     */
    protected Context mContext;

    protected Toolbar mToolbar;
    protected TextView mTvTopTitle;

    /**
     * Created during field initialisation, before onCreate, and tied to the main looper, so any
     * thread can post and uiHandlerMessage always runs on the UI thread.
     */
    protected Handler mHandler = new MyHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Done before the layout check, so even a page whose getLayoutId returns 0 can read
        // SPWatch.
        SPWatch.init(getApplicationContext());
        // A zero id skips window setup, content and every init hook, leaving mContext null and no
        // views.
        if (getLayoutId() != 0) {
            initWindows();
            setContentView(getLayoutId());
            // Runs after setContentView but before init, so restored state is available when
            // initView and initData run.
            SaveActivityData(savedInstanceState);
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

    protected void SaveActivityData(Bundle savedInstanceState) {
    }

    /**
     * Final so subclasses cannot change the order: the title views must exist before initData
     * writes to them, and listeners attach last, so the initial widget states set in initData do
     * not fire them.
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
        mToolbar = findViewById(R.id.tb_public_title);
        mTvTopTitle = findViewById(R.id.tv_public_title);
        if (mToolbar != null) {
            //清空默认的标题
            mToolbar.setTitle("");
            //使Toolbar充当ActionBar
            setSupportActionBar(mToolbar);
        }
    }

    /**
     * 初始化控件
     */
    protected abstract void initView();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 初始化监听
     */
    protected abstract void initListener();

    protected abstract void uiHandlerMessage(Message msg);

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            myFinish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 means only the first event of a held back key reaches myFinish.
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
        // Only touches that no child view consumed reach here, so tapping an empty area closes the
        // keyboard.
        if (event.getAction() == MotionEvent.ACTION_DOWN && mContext != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            KeyBoardUtils.hide(imm, (Activity) mContext);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 销毁后不再处理消息
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Static with a weak reference, so queued messages do not keep a destroyed activity alive;
     * once the activity has been collected, the message is dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<WatchAppBaseActivity> mActivity;

        MyHandler(WatchAppBaseActivity activity) {
            super(Looper.getMainLooper());
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            WatchAppBaseActivity activity = mActivity.get();
            if (activity != null) {
                activity.uiHandlerMessage(msg);
            }
        }
    }
}
