/*
 * Bluetooth counterpart of the plain base screen: it applies the saved locale, then in onCreate
 * reads the device id from the launching intent, looks that device up in the database and takes
 * its MAC address before building the toolbar and calling the subclass's initView and initData.
 * Scanning is started on request through a permission check, and the scan runs only if permissions
 * succeed and the Bluetooth service is not already connected to that MAC. The service inherited
 * from BleBaseActivity is shared across screens, and only the main toothbrush screen disconnects
 * everything when it is destroyed.
 */
package zalvotia.net.toothbrush.Activity;

import zalvotia.net.toothbrush.R;
import zalvotia.net.toothbrush.Utils.SPToothbrush;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.solretro.modulepermission.permission.CheckBluetoothPermissionUtils;
import com.solretro.modulepermission.permission.OnPermissionListener;
import com.normevik.bluetoothlib.listener.OnCallbackBle;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.mbluetoothlib.BleBaseActivity;
import com.normevik.modulebase.utils.LanguageUtils;
import com.normevik.modulebase.utils.SP;

import java.lang.ref.WeakReference;

public abstract class BaseBleActivity extends BleBaseActivity implements OnCallbackBle {
    public Device mDevice;
    /**
     * Replaced by the stored device's MAC when the device lookup in onCreate succeeds;
     * onPermissionsOk checks the connection against this value.
     */
    protected String mac = "00:00:00:00:00:00";
    /**
     * Value handed to startScanBle as the scan timeout.
     */
    private long mTimeOut = 30000;
    protected Handler mHandler = new MyHandler(this);
    protected Toolbar tb_public_title;
    protected TextView tv_public_title;
    protected long deviceid;


    @Override
    protected void attachBaseContext(Context newBase) {
        int id = SP.getInstance().getLanguageId();
        switch (id) {
            case 0:
                super.attachBaseContext(LanguageUtils.setDefaultLanguage(newBase, 0));
                break;
            case 1:
                super.attachBaseContext(LanguageUtils.setDefaultLanguage(newBase, 1));
                break;
            default:
                // Every branch forwards the stored id itself, so the switch behaves the same as
                // one call with id.
                super.attachBaseContext(LanguageUtils.setDefaultLanguage(newBase, id));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SPToothbrush.init(this);
        setContentView(getLayoutId());
        // A missing "device_id" extra gives 0, which is then looked up like any other id.
        deviceid = getIntent().getLongExtra("device_id", 0);
        mDevice = DBHelper.getInstance().findDevice(deviceid);
        if (mDevice != null) {
            mac = mDevice.getMac();
            // The id is written back through SPToothbrush only when the device exists, so a bad or
            // missing extra leaves the stored id untouched.
            SPToothbrush.getInstance().setDeviceId(deviceid);
        }
        //初始化设置窗口状态换
        initWindows();
        findTopView();
        initView();
        initData();


    }

    /**
     * 搜索设备
     */
    protected void startScanBleDevice() {
        // Scanning always begins with a permission check; the actual scan happens later, in the
        // success callback.
        initPermissions();
    }

    private void findTopView() {
        tb_public_title = (Toolbar) findViewById(R.id.tb_public_title);
        tv_public_title = (TextView) findViewById(R.id.tv_public_title);
        // Layouts for these screens must also contain both toolbar views, or these calls fail on
        // null.
        tv_public_title.setText("");
        tb_public_title.setTitle("");
        setSupportActionBar(tb_public_title);
        tb_public_title.setBackgroundColor(getResources().getColor(R.color.public_white));
        changstatusBar(getResources().getColor(R.color.public_white));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {// 返回键
            myFinish();
            return true;
        } else if (item.getItemId() == R.id.img_public_right) {
            onClickRight();
            // False is returned after the right-button action, so the item is reported as not
            // consumed.
            return false;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }


    public void changstatusBar(int color) {
        Window window = getWindow();
        //取消设置透明状态栏,使 ContentView 内容不再覆盖状态栏
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        //设置状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The int sum keeps the argument's RGB under alpha 0xDD when the argument's own alpha
            // byte is 0, e.g. 0x00112233 becomes 0xDD112233.
            window.setStatusBarColor(Color.argb(0xdd, 0, 0, 0) + color);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按下的如果是BACK，同时没有重复
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            // A held back key sends repeat events with a count above 0; those go to super instead
            // of finishing again.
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
        //主界面退出时断开所有连接
        if (this instanceof ToothBrushMainActivity) {
            if (mBluetoothService != null) {
                mBluetoothService.disconnectAll();
            }

        }
    }


    protected abstract int getLayoutId();


    protected void initWindows() {
        //设置横竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void uiHandlerMessage(Message msg);

    protected abstract void onClickRight();

    private void initPermissions() {
        // Only the success callback is overridden, so nothing further happens here if the
        // permissions are refused.
        new CheckBluetoothPermissionUtils(BaseBleActivity.this).checkPermissions(new OnPermissionListener() {
            @Override
            public void onPermissionsSuccess(String[] permissions) {
                BaseBleActivity.this.onPermissionsOk();
            }
        });
    }

    /**
     * 权限通过后调用此方法
     */
    private void onPermissionsOk() {
        // Skips the scan when the service is not yet bound or is already connected to mac, so
        // repeated requests do not restart a scan on a live link.
        if (mBluetoothService != null && !mBluetoothService.getConnectStatus(mac)) {
            startScanBle(mTimeOut);
        }
    }

    /**
     * Weak reference so delayed messages do not pin a destroyed activity; messages arriving after
     * collection are ignored.
     */
    private static class MyHandler extends Handler {
        private WeakReference<BaseBleActivity> mActivity;

        MyHandler(BaseBleActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mActivity.get() == null) {
                return;
            }
            mActivity.get().uiHandlerMessage(msg);
        }
    }

}
