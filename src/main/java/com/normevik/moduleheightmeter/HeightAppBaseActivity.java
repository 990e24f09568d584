package com.normevik.moduleheightmeter;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
 * 全局基类
 */
public abstract class HeightAppBaseActivity extends BaseLanguageActivity {
    /**
     * TAG uses the runtime class name, so each subclass logs under its own name rather than this
     * base class.
     */
    protected String TAG = getClass().getName();
    protected Context mContext;

    protected Toolbar mToolbar;
    protected TextView mTvTopTitle;

    protected Handler mHandler;


    public HeightAppBaseActivity() {
        // The handler is created in the constructor, so it already exists before onCreate and
        // subclasses may post to it at any point.
        mHandler = new MyHandler(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A nonzero layout id takes precedence; getLayoutView is consulted only when the id is 0.
        // If both give nothing, no content is set and init never runs.
        if (getLayoutId() != 0) {
            initWindows();
            setContentView(getLayoutId());
            // Saved state is handed over after setContentView and before init, so subclasses can
            // restore fields that initView and initData then read.
            SaveActivityData(savedInstanceState);
            mContext = this;
            init();
        } else if (getLayoutView() != null) {
            initWindows();
            setContentView(getLayoutView());
            SaveActivityData(savedInstanceState);
            mContext = this;
            init();
        }
    }

    protected void initWindows() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//设置状态栏黑色字体
        }
    }

    /**
     * Final so the setup order stays fixed: top bar first, then addInit, views, data and listeners
     * last.
     */
    protected final void init() {
        findTopView();
        addInit();
        initView();
        initData();
        initListener();
    }

    /**
     * 处理公共的顶部栏
     */
    protected void findTopView() {
        mToolbar = findViewById(R.id.tb_public_title);
        mTvTopTitle = findViewById(R.id.tv_public_title);
        // Layouts without the shared toolbar leave mToolbar null and get no action bar.
        if (mToolbar != null) {
            // The empty title keeps the default action bar title from showing; the title text
            // belongs in mTvTopTitle.
            mToolbar.setTitle("");
            setSupportActionBar(mToolbar);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == android.R.id.home) {
            myFinish();
            return true;
        } else if (i == R.id.img_public_right) {
            onClickRight();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //返回键
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            myFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void myFinish() {
        finish();
    }


    /**
     * 触发隐藏键盘
     */
    protected void onTriggerHideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        //隐藏虚拟键盘
        KeyBoardUtils.hide(imm, (Activity) mContext);
    }

    @Override
    public boolean onTouchEvent(MotionEvent arg0) {
        // Only ACTION_DOWN triggers the hide, so the keyboard is hidden once per touch rather than
        // on every move event.
        if (arg0.getAction() == MotionEvent.ACTION_DOWN) {
            onTriggerHideKeyBoard();
        }
        return super.onTouchEvent(arg0);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // A null token removes every pending callback and message, so none reach
            // uiHandlerMessage after destruction.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 在初始化之前添加自己的方法
     */
    protected void addInit() {
    }


    /**
     * 顶部栏右侧菜单点击
     */
    protected void onClickRight() {
    }

    /**
     * 必须重写方法
     */
    protected abstract int getLayoutId();


    /**
     * 获取view
     */
    protected View getLayoutView() {
        return null;
    }


    /**
     * 保存数据
     */
    protected void SaveActivityData(Bundle savedInstanceState) {
    }

    /**
     * 必须重写方法
     */
    protected abstract void initView();

    /**
     * 必须重写方法
     */
    protected abstract void initData();

    /**
     * 必须重写方法
     */
    protected abstract void initListener();


    protected abstract void uiHandlerMessage(Message msg);

    /**
     * Static with a weak reference, so queued messages do not keep a finished activity alive.
     */
    private static class MyHandler extends Handler {
        private WeakReference<HeightAppBaseActivity> mActivity;

        MyHandler(HeightAppBaseActivity mActivity) {
            this.mActivity = new WeakReference<>(mActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Once the activity has been collected, messages are dropped silently.
            if (mActivity.get() == null) {
                return;
            }
            mActivity.get().uiHandlerMessage(msg);
        }
    }

}
