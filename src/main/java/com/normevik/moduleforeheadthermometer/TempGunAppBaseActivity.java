/*
 * Base activity that runs a fixed setup sequence for subclasses and routes back navigation and
 * handler messages to overridable hooks. onCreate locks the screen to portrait and sets the
 * content from getLayoutId, or else from getLayoutView. It then hands over saved state and calls
 * findTopView, addInit, initView, initData and initListener in that order. Messages posted to
 * mHandler reach uiHandlerMessage through a weakly held activity, and pending ones are dropped in
 * onDestroy.
 */
package com.normevik.moduleforeheadthermometer;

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

public abstract class TempGunAppBaseActivity extends BaseLanguageActivity {


    protected String TAG = getClass().getName();
    protected Context mContext;

    protected Toolbar mToolbar;
    protected TextView mTvTopTitle;

    /**
     * Created during construction, so it binds to the looper of the thread building the activity,
     * and it holds the activity only weakly.
     */
    protected Handler mHandler = new MyHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A nonzero layout id wins over getLayoutView. If neither supplies content, nothing is
        // set, mContext stays null and no init hook runs.
        if (getLayoutId() != 0) {
            initWindows();
            setContentView(getLayoutId());
            // Saved state is handed over, and mContext assigned, before init, so every hook can
            // rely on both.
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

    /**
     * 初始化窗口
     */
    protected void initWindows() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The light status bar flag makes status bar icons dark; it is applied only on API 23
            // and later.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }


    /**
     * 获取布局 Id
     * @return 布局文件Id
     */
    protected abstract int getLayoutId();
    protected View getLayoutView(){
        return null;
    }

    /**
     * Final so the order is fixed: the title bar is looked up first, so initView can already use
     * mToolbar and mTvTopTitle.
     */
    protected final void init() {
        findTopView();
        addInit();
        initView();
        initData();
        initListener();
    }

    /**
     * 初始化自定义
     */
    protected void addInit() {
    }

    protected void SaveActivityData(Bundle savedInstanceState) {

    }

    /**
     * 查找顶部标题栏控件
     */
    protected void findTopView() {
        // Both views are optional. Without tb_public_title the fields stay null and no action bar
        // is installed.
        mToolbar = (Toolbar) this.findViewById(R.id.tb_public_title);
        mTvTopTitle = (TextView) this.findViewById(R.id.tv_public_title);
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
        int id = item.getItemId();
        // The up arrow and the right-hand image both go through hooks, so subclasses change them
        // by overriding myFinish or onClickRight.
        if (id == android.R.id.home) {
            myFinish();
            return true;
        } else if (id == R.id.img_public_right) {
            onClickRight();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void onClickRight() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is taken over; auto-repeats with a repeat count above zero go
        // to the default handling.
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

    protected void onTriggerHideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Casts mContext, so this relies on onCreate having assigned it.
        KeyBoardUtils.hide(imm, (Activity) mContext);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An activity receives touches only when no view consumed them, so tapping empty space
        // hides the keyboard.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            onTriggerHideKeyBoard();
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // A null token removes every pending callback and message, so none reaches
            // uiHandlerMessage after destruction.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private static class MyHandler extends Handler {
        private WeakReference<TempGunAppBaseActivity> mActivity;

        MyHandler(TempGunAppBaseActivity mActivity) {
            this.mActivity = new WeakReference<>(mActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            // A message is dropped if the activity has already been collected.
            if (mActivity.get() == null) {
                return;
            }
            mActivity.get().uiHandlerMessage(msg);
        }
    }


}
