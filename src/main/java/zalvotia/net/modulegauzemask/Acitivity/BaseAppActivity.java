/*
 * BLE-capable base for the mask screens. onCreate reads the device id from the "device_id" intent
 * extra and stores it in SPMask, so that BaseActivity screens opened later load the same device.
 * It then looks the device up, copies its MAC into mMac, and runs the same toolbar, window,
 * initView and initData sequence, but only if the device exists. initPermissions checks the
 * Bluetooth permissions and, on success, restarts a BLE scan limited to mTimeOut.
 */
package zalvotia.net.modulegauzemask.Acitivity;

import zalvotia.net.modulegauzemask.R;
import zalvotia.net.modulegauzemask.Utils.SPMask;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;

import com.solretro.modulepermission.permission.CheckBluetoothPermissionUtils;
import com.solretro.modulepermission.permission.OnPermissionListener;
import com.normevik.bluetoothlib.BleBaseActivity;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.LanguageUtils;
import com.normevik.modulebase.utils.SP;

import java.lang.ref.WeakReference;

/**
 * The class stays abstract and does not implement onClick, so every concrete subclass must provide
 * it.
 */
public abstract class BaseAppActivity extends BleBaseActivity implements View.OnClickListener {
    protected Toolbar tb_public_title;
    protected Handler mHandler = new MyHandler(this);
    protected Device mDevice;
    /**
     * Keeps this default value unless a device is found in onCreate.
     */
    protected String mMac = "00:00:00:00:00:00";
    /**
     * Scan duration in milliseconds (30 s), passed to startScanBle.
     */
    private int mTimeOut = 30 * 1000;
    protected long deviceId;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LanguageUtils.setDefaultLanguage(base, SP.getInstance().getLanguageId()));
    }

    protected void initWindows() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//实现状态栏图标和文字颜色为暗色
        }
    }

    protected abstract int getLayout();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
        SPMask.init(this);
        // A missing extra yields 0. It is saved before the lookup, so the stored id is overwritten
        // even when no device matches.
        deviceId = getIntent().getLongExtra("device_id", 0);
        SPMask.getInstance().saveDeviceId(deviceId);
        mDevice = DBHelper.getInstance().findDevice(deviceId);
        // As in BaseActivity, a missing device skips all view setup, and the subclass's initView
        // and initData never run.
        if(mDevice==null){
            return;
        }
        mMac = mDevice.getMac();
        findTopView();
        initWindows();
        initView();
        initData();
    }

    private void findTopView() {
        tb_public_title = (Toolbar) findViewById(R.id.tb_public_title);
        tb_public_title.setTitle("");
        setSupportActionBar(tb_public_title);
        changstatusBar(getResources().getColor(R.color.public_bg));
    }

    private void changstatusBar(int color) {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= 21) {
            int iColor = Color.argb(0xdd, 0, 0, 0) + color;
            window.setStatusBarColor(iColor);
        }
    }

    private static class MyHandler extends Handler {
        private WeakReference<BaseAppActivity> mActivity;

        MyHandler(BaseAppActivity activity) {
            mActivity = new WeakReference<BaseAppActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mActivity.get() == null) {
                return;
            }
            mActivity.get().uiHandlerMessage(msg);
        }
    }

    protected abstract void uiHandlerMessage(Message msg);

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            myFinish();
            return true;
        }
        // This class uses the device menu item as the right-hand action instead of
        // img_public_right.
        if (item.getItemId() == R.id.device) {
            onClickRight();
            return false;
        }

        // Any other item falls through to the default AppCompat handling.
        return super.onOptionsItemSelected(item);
    }

    protected void myFinish() {
        finish();
    }

    protected abstract void onClickRight();


    protected abstract void initData();

    protected abstract void initView();

    /**
     * 初始化判断权限
     */
    protected void initPermissions() {
        // A new checker is built on each call. Only the success callback is handled, so a denied
        // permission starts no scan.
        CheckBluetoothPermissionUtils checkBluetoothPermissionUtils = new CheckBluetoothPermissionUtils(this);
        checkBluetoothPermissionUtils.checkPermissions(new OnPermissionListener() {
            @Override
            public void onPermissionsSuccess(String[] permissions) {
                onPermissionsOk();
            }
        });
    }

    /**
     * 已经获取了权限
     */
    private void onPermissionsOk() {
      // mBluetoothService comes from BleBaseActivity. It is stopped first, so each permission
      // success starts a fresh scan of mTimeOut.
      mBluetoothService.stopScan();

       startScanBle(mTimeOut);
    }

}
