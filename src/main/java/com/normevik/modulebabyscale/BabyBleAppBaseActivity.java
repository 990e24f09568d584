/*
 * Base activity for Bluetooth pages. It applies the saved language to the context, locks portrait
 * with a light status bar, sets up the shared title toolbar, then runs the subclass hooks. The
 * back key and the toolbar home button both go through myFinish, so a subclass overrides that one
 * method to intercept leaving. Messages to mHandler run on the main thread and go to
 * uiHandlerMessage. They are discarded in onDestroy before the Bluetooth service is released.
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

import com.normevik.bluetoothlib.BleBaseActivity;
import com.normevik.modulebase.utils.KeyBoardUtils;
import com.normevik.modulebase.utils.LanguageUtils;
import com.normevik.modulebase.utils.SP;
import com.solretro.modulepermission.permission.CheckBluetoothPermissionUtils;
import com.solretro.modulepermission.permission.OnPermissionListener;

import java.lang.ref.WeakReference;

/**
 * 婴儿秤蓝牙页面基类: 绑定蓝牙服务(BleBaseActivity), 初始化顺序与 {@link BabyAppBaseActivity} 相同。
 * <p>
 * initPermissions 申请蓝牙权限, 通过后回调 onPermissionsOk; 扫描由子类在 onPermissionsOk 之后用
 * startScanBle 开始。销毁时先调用 unbindServices 释放设备与监听, 再解绑服务。
 */
public abstract class BabyBleAppBaseActivity extends BleBaseActivity {

    protected String TAG = getClass().getName();
    protected Context mContext;

    protected Toolbar mToolbar;
    protected TextView mTvTopTitle;

    /**
     * Built at construction, so it exists before onCreate. It holds the activity only through a
     * weak reference.
     */
    protected Handler mHandler = new MyHandler(this);

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the language id stored in SP, so resources in this activity
        // resolve in the chosen language.
        super.attachBaseContext(LanguageUtils.setDefaultLanguage(newBase, SP.getInstance().getLanguageId()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With a zero layout id nothing is set up: no windows setup, no content view, no mContext
        // and no hooks.
        if (getLayoutId() != 0) {
            initWindows();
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
        // Dark status bar icons on a light bar need API 23 (M); older versions keep the default
        // look.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * 获取布局 Id
     */
    protected abstract int getLayoutId();

    protected final void init() {
        // findTopView runs first, so mToolbar and mTvTopTitle are already set inside initView.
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
            // The toolbar gets an empty title before it becomes the action bar, so it draws no
            // text of its own.
            mToolbar.setTitle("");
            setSupportActionBar(mToolbar);
        }
    }

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    protected abstract void uiHandlerMessage(Message msg);

    /**
     * 申请蓝牙权限, 全部通过后回调 {@link #onPermissionsOk()}
     */
    protected void initPermissions() {
        // Only the success callback is implemented. If the permissions are refused,
        // onPermissionsOk is not called.
        new CheckBluetoothPermissionUtils(this).checkPermissions(new OnPermissionListener() {
            @Override
            public void onPermissionsSuccess(String[] permissions) {
                onPermissionsOk();
            }
        });
    }

    /**
     * 蓝牙权限已通过
     */
    protected void onPermissionsOk() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // android.R.id.home is the toolbar's navigation button. It is routed through myFinish, the
        // same as the back key.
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
        // A repeat count of 0 reacts only to the first press, so holding the key calls myFinish
        // once. Returning true suppresses the default back handling.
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
        // Any ACTION_DOWN that reaches the activity hides the soft keyboard. mContext is null when
        // no layout was loaded, and then the keyboard is left alone.
        if (event.getAction() == MotionEvent.ACTION_DOWN && mContext != null) {
            KeyBoardUtils.hide((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE), (Activity) mContext);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        // Pending messages are removed first, so no uiHandlerMessage runs while the activity is
        // being torn down.
        mHandler.removeCallbacksAndMessages(null);
        // Scanning is stopped and the service unbound only if the service was bound.
        // super.onDestroy runs last.
        if (mBluetoothService != null) {
            stopScanBle();
            unbindServices();
        }
        super.onDestroy();
    }

    /**
     * Messages addressed to an activity that has already been collected are dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<BabyBleAppBaseActivity> mActivity;

        MyHandler(BabyBleAppBaseActivity activity) {
            super(Looper.getMainLooper());
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BabyBleAppBaseActivity activity = mActivity.get();
            if (activity != null) {
                activity.uiHandlerMessage(msg);
            }
        }
    }
}
