/*
 * Base for the main app's pages. It registers each page with ExitActivityManageUtil and runs
 * window setup, layout and the init hooks in a fixed order. It also wires the shared toolbar,
 * sends both the toolbar home button and the back key to myFinish, and routes mHandler messages to
 * uiHandlerMessage. Subclasses supply the layout and the hooks, and may override myFinish to
 * change how a page closes.
 */
package com.normevik.elink.activity.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.normevik.elink.R;
import com.normevik.modulebase.BaseLanguageActivity;
import com.normevik.modulebase.utils.ExitActivityManageUtil;

import java.lang.ref.WeakReference;

/**
 * 主应用页面基类: 按固定顺序加载布局并初始化 (initWindows, 布局, SaveActivityData, 顶部栏,
 * initView, initData, initListener), 把 mHandler 的消息交给 uiHandlerMessage。
 */
public abstract class AppBaseActivity extends BaseLanguageActivity {

    /**
     * getClass gives the runtime subclass, so each page logs under its own name.
     */
    protected String TAG = getClass().getName();
    protected Context mContext;

    protected Toolbar mToolbar;
    protected TextView mTvTopTitle;
    /**
     * 状态栏颜色 (颜色资源 id), 子类在构造时设置; 0 为主题默认
     */
    protected int mStatusBarColor = 0;

    /**
     * Static handler holding the activity weakly; created with the activity, so it exists
     * before onCreate.
     */
    protected Handler mHandler = new MyHandler(this);
    /**
     * 登记在 ExitActivityManageUtil 中, 登录成功或退出登录时一起关闭
     */
    private final WeakReference<Activity> mExitReference = new WeakReference<>(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the layout check, so a page whose layout id is 0 is tracked too.
        ExitActivityManageUtil.getInstance().addActivity(mExitReference);
        // A layout id of 0 skips window setup and every init hook; such a subclass must set itself
        // up.
        if (getLayoutId() != 0) {
            // Runs before setContentView and reads mStatusBarColor, so subclasses must set that
            // colour before super.onCreate.
            initWindows();
            setContentView(getLayoutId());
            SaveActivityData(savedInstanceState);
            // mContext is still null inside initWindows and SaveActivityData.
            mContext = this;
            init();
        }
    }

    /**
     * 初始化窗口: 竖屏, 状态栏深色字体和颜色
     */
    protected void initWindows() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // setSystemUiVisibility replaces the whole flag set, so any earlier system UI flags
            // are cleared.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        if (mStatusBarColor != 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, mStatusBarColor));
        }
    }

    /**
     * 获取布局 Id
     */
    protected abstract int getLayoutId();

    /**
     * final keeps the step order: toolbar lookup, then views, data and listeners, so initData can
     * use the views found in initView.
     */
    protected final void init() {
        findTopView();
        initView();
        initData();
        initListener();
    }

    /**
     * 保存数据, 在 init 之前调用
     */
    protected void SaveActivityData(Bundle savedInstanceState) {
    }

    /**
     * 查找顶部标题栏控件; 布局里没有公共标题栏时两者为 null
     */
    protected void findTopView() {
        mToolbar = findViewById(R.id.tb_public_title);
        mTvTopTitle = findViewById(R.id.tv_public_title);
        if (mToolbar != null) {
            // The empty title stops the action bar from showing the activity label; page titles go
            // in mTvTopTitle.
            mToolbar.setTitle("");
            setSupportActionBar(mToolbar);
        }
    }

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    protected abstract void uiHandlerMessage(Message msg);

    /**
     * 切换语言后调用: 把新语言的配置同步到 Application, 应用级的文字 (提示, 错误码文字) 也随之切换
     *
     * @param newContext 已换成新语言的 context
     */
    protected void onChangeLanguage(Context newContext) {
        Resources resources = getApplicationContext().getResources();
        // Copies the new configuration onto the application's resources, so strings loaded through
        // the application context follow the new language.
        resources.updateConfiguration(newContext.getResources().getConfiguration(), resources.getDisplayMetrics());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The toolbar's up button closes the page through myFinish, the same path as the back
            // key.
            myFinish();
            return true;
        } else if (id == R.id.img_public_right) {
            onClickRight();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 顶部栏右侧菜单点击
     */
    protected void onClickRight() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 acts only on the first key event, so holding back does not call
        // myFinish repeatedly. Returning true stops the default finish.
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
    protected void onDestroy() {
        super.onDestroy();
        ExitActivityManageUtil.getInstance().removeActivity(mExitReference);
        if (mHandler != null) {
            // Drops pending messages so uiHandlerMessage is not called on a destroyed page.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Static with a weak reference, so queued messages do not keep the activity alive; a message
     * whose activity is gone is ignored.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<AppBaseActivity> mActivity;

        MyHandler(AppBaseActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AppBaseActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            activity.uiHandlerMessage(msg);
        }
    }
}
