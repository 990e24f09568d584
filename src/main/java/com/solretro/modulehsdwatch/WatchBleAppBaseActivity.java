/*
 * Gives Bluetooth watch pages one lifecycle. The bind request goes out before the layout is
 * inflated, but the connection callback arrives only after onCreate returns. So initView, initData
 * and initListener run while mBluetoothService is still null, and any device lookup belongs in
 * onServiceSuccess. The stored scan timeout links startScanBle to the permission result, which
 * comes later. mBound records whether the system accepted the bind, so teardown only unbinds what
 * was really bound. Navigation, keyboard hiding and handler dispatch work as in the non-Bluetooth
 * base screen.
 */
package com.solretro.modulehsdwatch;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.solretro.modulehsdwatch.service.AILinkWatchServer;
import com.solretro.modulehsdwatch.utils.SPWatch;
import com.normevik.bluetoothlib.utils.BleLog;
import com.normevik.modulebase.BaseLanguageActivity;
import com.normevik.modulebase.utils.KeyBoardUtils;
import com.solretro.modulepermission.permission.CheckBluetoothPermissionUtils;
import com.solretro.modulepermission.permission.OnPermissionListener;

import java.lang.ref.WeakReference;

/**
 * 手表蓝牙页面基类: 创建时绑定手表服务 {@link AILinkWatchServer}, 绑定成功后 {@link #mBluetoothService}
 * 可用并回调 {@link #onServiceSuccess()}; 销毁时先 {@link #unbindServices()} 再解绑。
 * 扫描前先检查蓝牙权限, 权限通过后回调 {@link #onPermissionsOk()}。
 */
public abstract class WatchBleAppBaseActivity extends BaseLanguageActivity {

    protected String TAG = getClass().getName();
    protected Context mContext;

    protected Toolbar mToolbar;
    protected TextView mTvTopTitle;

    protected Handler mHandler = new MyHandler(this);

    /**
     * Null until onServiceConnected and again after onServiceDisconnected; every use in this class
     * checks for null first.
     */
    protected AILinkWatchServer mBluetoothService;
    /**
     * The bindService result; false means the system refused, and onDestroy must then skip
     * unbindService.
     */
    private boolean mBound;
    /**
     * 权限检查是异步的, 扫描时长先记下
     */
    private long mTimeOut;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SPWatch.init(getApplicationContext());
        // Issued before the layout check, so a layout-less subclass still gets the service.
        mBound = bindService(new Intent(this, AILinkWatchServer.class), mServiceConnection, BIND_AUTO_CREATE);
        if (getLayoutId() != 0) {
            initWindows();
            setContentView(getLayoutId());
            mContext = this;
            init();
        }
    }

    /**
     * Both callbacks run on the main thread; after a disconnect the reference is cleared, so later
     * null checks skip service calls until the next connection.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            BleLog.i("手表服务与界面建立连接成功");
            // The cast holds because the intent names AILinkWatchServer explicitly, so the binder
            // is that service's own BluetoothBinder.
            mBluetoothService = ((AILinkWatchServer.BluetoothBinder) service).getService();
            onServiceSuccess();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            BleLog.e("手表服务与界面连接断开");
            mBluetoothService = null;
            onServiceErr();
        }
    };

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
     * Final for the same ordering reason as in the non-Bluetooth base: title views first,
     * listeners last.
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

    /**
     * 服务绑定成功
     */
    public abstract void onServiceSuccess();

    /**
     * 服务断开
     */
    public abstract void onServiceErr();

    /**
     * 释放本页面在服务上的监听, 页面销毁时调用
     */
    public abstract void unbindServices();

    /**
     * 开始扫描手表(先检查权限)
     *
     * @param timeOut 扫描时长(毫秒)
     */
    protected void startScanBle(long timeOut) {
        // Stored instead of passed because the permission listener fires later and has no argument
        // for it.
        mTimeOut = timeOut;
        initPermissions();
    }

    protected void initPermissions() {
        // A new checker each time; only success is handled, so on denial nothing happens and no
        // scan starts.
        new CheckBluetoothPermissionUtils(this).checkPermissions(new OnPermissionListener() {
            @Override
            public void onPermissionsSuccess(String[] permissions) {
                onPermissionsOk();
            }
        });
    }

    /**
     * 权限通过: 默认开始扫描
     */
    protected void onPermissionsOk() {
        // If the permission result arrives before the service has connected, the scan is skipped
        // and not retried.
        if (mBluetoothService != null) {
            mBluetoothService.scanLeDevice(mTimeOut);
        }
    }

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
        if (event.getAction() == MotionEvent.ACTION_DOWN && mContext != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            KeyBoardUtils.hide(imm, (Activity) mContext);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        // The order matters: the queue is cleared first, then subclasses remove their service
        // listeners while the service is still bound, then the binding is released, and super runs
        // last.
        mHandler.removeCallbacksAndMessages(null);
        if (mBluetoothService != null) {
            unbindServices();
        }
        // Reset so a repeated teardown does not call unbindService again, which throws for a
        // connection that is not bound.
        if (mBound) {
            unbindService(mServiceConnection);
            mBound = false;
        }
        super.onDestroy();
    }

    /**
     * Same weak-reference main-thread handler as in the non-Bluetooth base.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<WatchBleAppBaseActivity> mActivity;

        MyHandler(WatchBleAppBaseActivity activity) {
            super(Looper.getMainLooper());
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            WatchBleAppBaseActivity activity = mActivity.get();
            if (activity != null) {
                activity.uiHandlerMessage(msg);
            }
        }
    }
}
