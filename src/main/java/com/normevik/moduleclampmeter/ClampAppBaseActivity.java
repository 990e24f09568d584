/*
 * Gives every clamp-meter Bluetooth screen the same start-up. onCreate saves the intent's device
 * id for later screens, resolves the device's mac and loads the stored alarm settings into
 * WarmConfig. Only then does it inflate the subclass layout and run initView, initData and
 * initListener, so subclasses can rely on all of that. Subclasses post UI work through mHandler,
 * which reaches uiHandlerMessage only while the activity is still referenced. Teardown runs in
 * reverse: pending messages are dropped, then the Bluetooth callback is detached before scanning
 * stops and all devices disconnect.
 */
package com.normevik.moduleclampmeter;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.bluetoothlib.listener.OnCallbackBle;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.mbluetoothlib.BleBaseActivity;
import com.normevik.modulebase.utils.LanguageUtils;
import com.normevik.modulebase.utils.SP;
import com.normevik.moduleclampmeter.Untils.SPclampmeter;
import com.normevik.moduleclampmeter.Untils.WarmConfig;
import com.normevik.moduleclampmeter.bean.WarmBean;
import com.normevik.moduleclampmeter.ble.BleDataUtil;
import com.solretro.modulepermission.permission.CheckBluetoothPermissionUtils;
import com.solretro.modulepermission.permission.OnPermissionListener;
import com.yinbao.xing.moduleclampmeter.R;

import java.lang.ref.WeakReference;

/**
 * 钳形表主页面的蓝牙基类:从 "device_id" 取设备(mac),保存设备id和报警设置,
 * 绑定蓝牙服务,扫描前检查权限;退出时断开设备。
 */
public abstract class ClampAppBaseActivity extends BleBaseActivity implements OnCallbackBle {
    protected String TAG = getClass().getName();
    /**
     * 扫描时长 30s
     */
    private static final long SCAN_TIME_OUT = 30000;
    protected Context mContext;
    protected Toolbar mToolbar;
    protected TextView mTvTopTitle;
    /**
     * Created with the activity on the thread that constructs it, so its messages run on that
     * thread; it holds the activity only weakly through MyHandler.
     */
    protected Handler mHandler = new MyHandler(this);
    /**
     * Left null when DBHelper finds no device for the id.
     */
    protected String mac;
    protected BleDevice mBleDevice;
    protected BleDataUtil bleDataUtils;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Passes the context built by LanguageUtils for the stored language id to the superclass,
        // so it is in place before onCreate loads any layout or string.
        super.attachBaseContext(LanguageUtils.setDefaultLanguage(newBase, SP.getInstance().getLanguageId()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The id is -1 when the intent has no device_id, and it is saved even then;
        // ClampMeterRecordActivity later reads this saved id to query records.
        long deviceId = getIntent().getLongExtra("device_id", -1);
        SPclampmeter.init(getApplicationContext());
        SPclampmeter.getInstance().saveDeviceId(deviceId);
        Device device = DBHelper.getInstance().findDevice(deviceId);
        if (device != null) {
            mac = device.getMac();
        }
        // 报警设置按设备保存,进入时载入
        WarmBean warmBean = new Gson().fromJson(SPclampmeter.getInstance().getString(SPclampmeter.WARMSETTING), WarmBean.class);
        // Gson gives null when there is nothing to parse, so a fresh WarmBean is passed instead
        // and WarmConfig never receives null.
        WarmConfig.getInstance().init(getApplicationContext(), warmBean == null ? new WarmBean() : warmBean);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The light status bar flag, which gives dark status icons, exists only from API 23, hence
        // the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(getLayoutId());
        // Both title views come from the subclass layout; the toolbar's own title is blanked so
        // that only mTvTopTitle shows text.
        mToolbar = findViewById(R.id.tb_public_title);
        mTvTopTitle = findViewById(R.id.tv_public_title);
        if (mToolbar != null) {
            mToolbar.setTitle("");
        }
        initView();
        initData();
        initListener();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    protected abstract void uiHandlerMessage(Message msg);

    /**
     * 检查蓝牙权限后扫描
     */
    protected void startScanBle() {
        // Only the success callback is overridden, so a scan with the 30 s timeout starts only
        // after the permissions are granted.
        new CheckBluetoothPermissionUtils(this).checkPermissions(new OnPermissionListener() {
            @Override
            public void onPermissionsSuccess(String[] permissions) {
                startScanBle(SCAN_TIME_OUT);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Dropping queued messages first keeps uiHandlerMessage from running on a destroyed
        // screen.
        mHandler.removeCallbacksAndMessages(null);
        // mBluetoothService comes from BleBaseActivity and can be null here. The callback is
        // cleared before stopScan and disconnectAll, so this activity is no longer the callback
        // while the service stops and disconnects.
        if (mBluetoothService != null) {
            mBluetoothService.setOnCallback(null);
            mBluetoothService.stopScan();
            mBluetoothService.disconnectAll();
        }
        super.onDestroy();
    }

    /**
     * Static and holding only a weak reference, so a queued message does not keep a finished
     * activity in memory; once the activity is collected, its messages are dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<ClampAppBaseActivity> mActivity;

        MyHandler(ClampAppBaseActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ClampAppBaseActivity activity = mActivity.get();
            if (activity != null) {
                activity.uiHandlerMessage(msg);
            }
        }
    }
}
