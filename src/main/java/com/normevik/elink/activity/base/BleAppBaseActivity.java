/*
 * Base for Bluetooth screens. It applies the stored language to the base context, locks portrait,
 * sets the layout and runs findTopView, initView, initData and initListener once in onCreate. The
 * back key and the toolbar home button both go through myFinish, so a subclass overrides one
 * method to change closing. Permission checking runs only when a subclass calls initPermissions,
 * and success leads to onPermissionsOk. Handler messages reach uiHandlerMessage through a weak
 * reference and are cleared in onDestroy.
 */
package com.normevik.elink.activity.base;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.normevik.bluetoothlib.BleBaseActivity;
import com.normevik.elink.R;
import com.normevik.modulebase.utils.LanguageUtils;
import com.normevik.modulebase.utils.SP;
import com.solretro.modulepermission.permission.CheckBluetoothPermissionUtils;
import com.solretro.modulepermission.permission.OnPermissionListener;

import java.lang.ref.WeakReference;

/**
 * 主应用蓝牙页面基类: 与 AppBaseActivity 相同的初始化顺序, 绑定蓝牙服务 (BleBaseActivity);
 * initPermissions 检查蓝牙权限, 通过后回调 onPermissionsOk, 由子类开始扫描。
 */
public abstract class BleAppBaseActivity extends BleBaseActivity {

    protected String TAG = getClass().getName();
    protected Context mContext;

    protected Toolbar mToolbar;
    protected TextView mTvTopTitle;
    /**
     * The handler is made at field initialisation, before onCreate, so it exists even when no
     * layout is set.
     */
    protected Handler mHandler = new MyHandler(this);

    @Override
    protected void attachBaseContext(Context newBase) {
        // The language must be applied here, before any resources load, so the layout and strings
        // use the language id stored in SP.
        super.attachBaseContext(LanguageUtils.setDefaultLanguage(newBase, SP.getInstance().getLanguageId()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With a layout id of 0 there is no window setup, no content and no init, and mContext
        // stays null.
        if (getLayoutId() != 0) {
            initWindows();
            setContentView(getLayoutId());
            mContext = this;
            init();
        }
    }

    /**
     * 初始化窗口: 竖屏, 状态栏深色字体
     */
    protected void initWindows() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR only exists from API 23 (M), so older versions keep the
        // default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    protected abstract int getLayoutId();

    protected final void init() {
        findTopView();
        initView();
        initData();
        initListener();
    }

    protected void findTopView() {
        // Both views are optional. A layout without tb_public_title leaves mToolbar null and no
        // action bar is set. The toolbar title is blanked so that only mTvTopTitle shows text.
        mToolbar = findViewById(R.id.tb_public_title);
        mTvTopTitle = findViewById(R.id.tv_public_title);
        if (mToolbar != null) {
            mToolbar.setTitle("");
            setSupportActionBar(mToolbar);
        }
    }

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    protected abstract void uiHandlerMessage(Message msg);

    /**
     * 检查蓝牙权限, 通过后调用 onPermissionsOk
     */
    protected void initPermissions() {
        // Only the success callback is overridden, so a denial does nothing here and
        // onPermissionsOk is not called.
        new CheckBluetoothPermissionUtils(this).checkPermissions(new OnPermissionListener() {
            @Override
            public void onPermissionsSuccess(String[] permissions) {
                onPermissionsOk();
            }
        });
    }

    /**
     * 已经获取了权限; 子类在这里开始扫描
     */
    protected void onPermissionsOk() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            myFinish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Checking the repeat count of 0 means a held back key finishes only once. Returning true
        // consumes the key so the default back handling does not also run.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            myFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void myFinish() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private static class MyHandler extends Handler {
        private final WeakReference<BleAppBaseActivity> mActivity;

        MyHandler(BleAppBaseActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BleAppBaseActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            activity.uiHandlerMessage(msg);
        }
    }
}
