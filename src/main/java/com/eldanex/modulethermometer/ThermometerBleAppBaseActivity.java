/*
 * Base for thermometer Bluetooth screens. It adds layout setup, a fixed init order, back handling,
 * keyboard hiding and a permission check before scanning, on top of BleBaseActivity's service
 * binding. onCreate applies the window settings, inflates getLayoutId, then runs findTopView,
 * initView, initData and initListener in that order. Subclasses can therefore use the toolbar
 * fields and mContext from initView on. Messages posted to mHandler run on the main looper and
 * reach uiHandlerMessage only while the activity is still reachable; onDestroy drops pending ones.
 */
package com.eldanex.modulethermometer;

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
 * 体温计蓝牙页面基类: 绑定蓝牙服务(BleBaseActivity), 设置布局, 找顶部栏,
 * 依次 initView/initData/initListener, handler 消息交给 uiHandlerMessage。
 * 扫描前先检查蓝牙权限。
 */
public abstract class ThermometerBleAppBaseActivity extends BleBaseActivity {

    protected String TAG = getClass().getName();
    protected Context mContext;

    protected Toolbar mToolbar;
    protected TextView mTvTopTitle;

    protected Handler mHandler = new MyHandler(this);

    @Override
    protected void attachBaseContext(Context newBase) {
        // The saved language id is applied to the base context before any resource is loaded, so
        // the whole page uses that locale.
        super.attachBaseContext(LanguageUtils.setDefaultLanguage(newBase, SP.getInstance().getLanguageId()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A layout id of 0 skips all setup: mContext stays null and no init step runs. Only the
        // superclass's service binding happens.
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
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // This runs only on API 23 and above, where the light status bar flag exists. It
            // replaces any earlier system UI flags on the decor view.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * 获取布局 Id
     */
    protected abstract int getLayoutId();

    /**
     * The method is final so subclasses cannot reorder the steps; each step runs after the ones
     * before it.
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
        // A layout without the shared toolbar id leaves mToolbar null. mTvTopTitle is looked up
        // separately and may also be null.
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
        if (id == android.R.id.home) {
            // The toolbar's home arrow uses myFinish, the same path as the back key, so one
            // subclass override covers both.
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

    /**
     * 权限检查是异步的, 扫描时长先记下
     */
    private long mTimeOut;

    @Override
    protected void startScanBle(long timeout) {
        // The permission check is asynchronous, so the timeout is kept in a field. If a scan is
        // requested again before the result arrives, the latest timeout is the one used.
        mTimeOut = timeout;
        CheckBluetoothPermissionUtils checkPermission = new CheckBluetoothPermissionUtils(this);
        checkPermission.checkPermissions(new OnPermissionListener() {
            @Override
            public void onPermissionsSuccess(String[] permissions) {
                // This calls BleBaseActivity's scan directly, bypassing this override so the
                // permission check does not repeat. Only the success callback is overridden here.
                ThermometerBleAppBaseActivity.super.startScanBle(mTimeOut);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event of a press goes to myFinish. Repeats from holding the key go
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

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // onTouchEvent only receives touches that no child view consumed, so tapping empty
            // space hides the soft keyboard.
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
     * The handler is static and holds only a weak reference, so a queued message does not keep a
     * closed activity alive.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<ThermometerBleAppBaseActivity> mActivity;

        MyHandler(ThermometerBleAppBaseActivity activity) {
            // Binding to the main looper makes uiHandlerMessage run on the UI thread, whichever
            // thread posts the message.
            super(Looper.getMainLooper());
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ThermometerBleAppBaseActivity activity = mActivity.get();
            // If the activity has already been collected, the message is dropped.
            if (activity != null) {
                activity.uiHandlerMessage(msg);
            }
        }
    }
}
