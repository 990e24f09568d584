/*
 * Gives the lock's Bluetooth pages the same start-up order as the non-Bluetooth base: lock
 * settings, window, layout and toolbar, then initView, initData and initListener. On top of the
 * Bluetooth base it applies the saved language to the context and puts a Bluetooth permission
 * check in front of scanning. startScanBle scans straight after that check, while initPermissions
 * reports the grant to onPermissionsOk for subclasses to act on.
 */
package com.normevik.modulelock;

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
import com.normevik.modulelock.utils.SPLock;
import com.normevik.modulebase.utils.LanguageUtils;
import com.normevik.modulebase.utils.SP;
import com.solretro.modulepermission.permission.CheckBluetoothPermissionUtils;
import com.solretro.modulepermission.permission.OnPermissionListener;

import java.lang.ref.WeakReference;

/**
 * 门锁模块蓝牙页面基类:绑定蓝牙服务(BleBaseActivity),设置布局,找顶部栏,
 * 依次 initView/initData/initListener,handler 消息交给 uiHandlerMessage。
 * 扫描前先检查蓝牙权限。
 */
public abstract class LockBleAppBaseActivity extends BleBaseActivity {

    protected String TAG = getClass().getName();
    protected Context mContext;
    protected Toolbar mToolbar;
    protected TextView mTvTopTitle;
    /**
     * Holds the activity weakly and is emptied in onDestroy, so queued messages do not reach
     * uiHandlerMessage after that.
     */
    protected Handler mHandler = new MyHandler(this);
    /**
     * Each startScanBle call writes it and the permission callback reads it when it runs, so if
     * two checks are pending the later call's timeout wins.
     */
    private long mTimeOut;

    @Override
    protected void attachBaseContext(Context newBase) {
        //使用保存的语言id设置语言
        super.attachBaseContext(LanguageUtils.setDefaultLanguage(newBase, SP.getInstance().getLanguageId()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化门锁配置
        SPLock.init(this);
        // Window setup comes before setContentView, and mContext is set before init so the
        // subclass init methods can use it.
        initWindows();
        setContentView(getLayoutId());
        mContext = this;
        init();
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
     * Final, so the order is fixed; findTopView runs first, so initView sees the toolbar fields,
     * which stay null when the layout lacks those ids.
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
            mToolbar.setTitle("");
            setSupportActionBar(mToolbar);
        }
    }

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    protected abstract void uiHandlerMessage(Message msg);

    /**
     * 开启扫描:权限通过后直接扫描。
     * Not routed through onPermissionsOk, because LockMainActivity answers onPermissionsOk by
     * starting a scan again.
     */
    @Override
    protected void startScanBle(long timeOut) {
        mTimeOut = timeOut;
        new CheckBluetoothPermissionUtils(this).checkPermissions(new OnPermissionListener() {
            @Override
            public void onPermissionsSuccess(String[] permissions) {
                // Calls the parent's scan directly; calling startScanBle here would run this
                // override and check permissions again.
                LockBleAppBaseActivity.super.startScanBle(mTimeOut);
            }
        });
    }

    /**
     * 检查蓝牙权限,通过后回调 onPermissionsOk
     */
    protected void initPermissions() {
        new CheckBluetoothPermissionUtils(this).checkPermissions(new OnPermissionListener() {
            @Override
            public void onPermissionsSuccess(String[] permissions) {
                // Only the success callback is overridden here, so onPermissionsOk runs only after
                // a grant.
                onPermissionsOk();
            }
        });
    }

    /**
     * 权限ok后
     */
    protected void onPermissionsOk() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            myFinish();
            return true;
        } else if (id == R.id.img_public_right) {
            // The right-hand toolbar item goes to onClickRight, which does nothing unless a
            // subclass overrides it.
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
        // Only the first back event counts, so holding the key finishes only once; myFinish is the
        // hook to change what back does.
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
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private static class MyHandler extends Handler {
        private final WeakReference<LockBleAppBaseActivity> mActivity;

        MyHandler(LockBleAppBaseActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LockBleAppBaseActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            activity.uiHandlerMessage(msg);
        }
    }
}
