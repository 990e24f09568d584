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

import com.solretro.modulepermission.permission.CheckBluetoothPermissionUtils;
import com.solretro.modulepermission.permission.OnPermissionListener;
import com.normevik.bluetoothlib.BleBaseActivity;
import com.normevik.bluetoothlib.config.BleConfig;
import com.normevik.modulebase.utils.KeyBoardUtils;
import com.normevik.modulebase.utils.LanguageUtils;
import com.normevik.modulebase.utils.SP;

import java.lang.ref.WeakReference;

/**
 * 蓝牙基类
 */
public abstract class HeightBleAppBaseActivity extends BleBaseActivity {
    /**
     * TAG uses the runtime class name, so each subclass logs under its own name.
     */
    protected String TAG = getClass().getName();
    protected Context mContext;
    protected Toolbar mToolbar;
    protected TextView mTvTopTitle;
    private long mTimeOut;
    protected Handler mHandler;


    public HeightBleAppBaseActivity() {
        // The handler is created in the constructor, so it already exists before onCreate.
        mHandler = new MyHandler(this);
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        //使用保存的语言id设置语言
        Context context =LanguageUtils.setDefaultLanguage(newBase,SP.getInstance().getLanguageId());
        super.attachBaseContext(context);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A nonzero layout id takes precedence over getLayoutView. If both give nothing, neither
        // setContentView nor init is called.
        if (getLayoutId() != 0) {
            initWindows();
            setContentView(getLayoutId());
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
     * Final so the setup order stays fixed. Unlike the non-Bluetooth base class, there is no
     * addInit step here.
     */
    protected final void init() {
        findTopView();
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
        if (mToolbar != null) {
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

    protected void initWindows() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//设置状态栏黑色字体
        }
    }


    /**
     * 开启扫描
     *
     * @param scanTimeout 扫描时长
     */
    @Override
    protected void startScanBle(long scanTimeout) {
        // The timeout is stored because the scan starts later, from the permission callback, not
        // from this method.
        mTimeOut = scanTimeout;
        initPermissions();
    }

    /**
     * 初始化权限
     */
    protected void initPermissions() {
        // Only the success callback is handled. If permissions are refused, no scan starts and
        // callers get no notice.
        new CheckBluetoothPermissionUtils(this).checkPermissions(new OnPermissionListener() {
            @Override
            public void onPermissionsSuccess(String[] permissions) {
                onPermissionsOk();
            }
        });
    }


    /**
     * 权限ok后
     */
    protected void onPermissionsOk() {
        // Uses the timeout stored by the last startScanBle call and limits the scan to the AILink
        // connection service UUID (this meter is connected, not read from its advertisement).
        mBluetoothService.scanLeDevice(mTimeOut, BleConfig.UUID_SERVER_AILINK);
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
        if (arg0.getAction() == MotionEvent.ACTION_DOWN) {
            onTriggerHideKeyBoard();
        }
        return super.onTouchEvent(arg0);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // A null token clears all pending callbacks and messages, so uiHandlerMessage is not
            // called after destruction.
            mHandler.removeCallbacksAndMessages(null);
        }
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
     * Static with a weak reference, so pending messages do not hold a destroyed activity.
     */
    private static class MyHandler extends Handler {
        private WeakReference<HeightBleAppBaseActivity> mActivity;

        MyHandler(HeightBleAppBaseActivity mActivity) {
            this.mActivity = new WeakReference<>(mActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the activity has been collected are ignored.
            if (mActivity.get() == null) {
                return;
            }
            mActivity.get().uiHandlerMessage(msg);
        }
    }

}
