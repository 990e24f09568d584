/*
 * Scans over Bluetooth LE for a lock, asks the server whether the found device is already bound,
 * then opens either the repeat-binding screen or the binding screen. Every scan start goes through
 * the BIND_SUCCESS handler message. onServiceSuccess, the retry button, Bluetooth turning on and
 * an OK activity result all post it. The handler registers this activity as the scan callback,
 * starts the scan with mTimeOut, hides the retry button and runs the loading animation. onScanning
 * picks the first matching advertisement, stops the scan and starts the HTTP check. onScanTimeOut
 * stops the animation and shows the retry button again.
 */
package com.normevik.elink.activity.device;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.normevik.bluetoothlib.bean.BleValueBean;
import com.normevik.bluetoothlib.listener.OnCallbackBle;
import com.normevik.elink.R;
import com.normevik.httplib.device.DeviceHttpUtils;
import com.normevik.httplib.device.bean.DeviceIsBindBean;
import com.normevik.modulebase.dialog.HintDataDialogFragment;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.DeviceTypeUtils;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulelock.LockBleAppBaseActivity;

import java.lang.ref.WeakReference;

/**
 *    desc   : 智能锁绑定
 */
public class AddDeviceNextLockActivity extends LockBleAppBaseActivity implements OnCallbackBle {
    /**
     * 开始扫描
     **/
    private final int BIND_SUCCESS = 1;
    /**
     * 请求打开蓝牙
     **/
    private final int REQUEST_ENABLE_BT = 100;

    /**
     * Read from the "deviceType" extra, defaulting to 0; it chooses the hint text and logo, goes
     * to the bind-status request, and is forwarded to BindDeviceActivity.
     */
    private int mType = 0;
    /**
     * A null value means any device with the expected binding byte is accepted; otherwise only
     * that MAC matches, compared case-insensitively.
     */
    private String mMac;
    private String mBindIconUrl;
    private String mIconUrl;

    /**
     * 扫描超时
     **/
    private int mTimeOut = 30000;

    /**
     * Built on the first bleClose and reused for every later one.
     */
    private HintDataDialogFragment mHintDataDialogFragment = null;

    /**
     * 加载动画
     **/
    private AnimationDrawable rocketAnimation;

    @Override
    protected void initWindows() {
        super.initWindows();
        // Keeps the screen awake so the device does not sleep during a scan.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void uiHandlerMessage(Message msg) {
        // If the Bluetooth service is not bound yet, this message does nothing; onServiceSuccess
        // posts it again once the service is ready.
        switch (msg.what) {
            case BIND_SUCCESS:
                //开始扫描
                if (mBluetoothService == null) {
                    return;
                }
                mBluetoothService.setOnCallback(this);
                startScanBle(mTimeOut);
                tv_add_device_next_next.setVisibility(View.INVISIBLE);

                // rocketAnimation is assigned in initData, so initData must have run before the
                // first scan starts.
                rocketAnimation.start();
                break;

        }
    }

    /**
     * The retry button posts BIND_SUCCESS at once; it stays hidden while a scan runs and reappears
     * in onScanTimeOut.
     */
    @Override
    protected void initListener() {
        //重试连接
        tv_add_device_next_next.setOnClickListener(v -> mHandler.sendEmptyMessage(BIND_SUCCESS));

    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent first makes initData read the new extras, not the ones from the
        // first launch.
        setIntent(intent);
        initData();
    }


    @Override
    protected void initData() {
        if (getIntent() != null) {
            mType = getIntent().getIntExtra("deviceType", 0);
            mMac = getIntent().getStringExtra("deviceMac");
            mBindIconUrl = getIntent().getStringExtra("BingIconUrl");
            mIconUrl = getIntent().getStringExtra("IconUrl");
        }
        initHintLogo(mType);
        // The cast needs the loading view's background to be an AnimationDrawable, and the view
        // must already be set by initView.
        rocketAnimation = (AnimationDrawable) img_add_device_load.getBackground();
    }

    /**
     * 初始化配网指引图片步骤
     */
    private void initHintLogo(int type) {
        // textResId stays 0 for any type other than 11, so the guard below then leaves the default
        // hint, logo and title in place. With type 11 and a nonzero bind logo, the text becomes
        // smart_lock_bind_device_s1, the logo is set and the title becomes smart_lock.
        int textResId = 0;
        String title = mContext.getString(R.string.add_device_bt);
        switch (type) {
            case 11:
                textResId = R.string.smart_lock_bind_device_s1;
                title = getString(R.string.smart_lock);
                break;
        }
        int bindLogo = DeviceTypeUtils.getDeviceBindHintImage(type);
        if (textResId != 0 && bindLogo != 0) {
            tv_add_device_next_next_hint.setText(textResId);
            img_add_device_next_next_logo.setImageResource(bindLogo);
            if (mTvTopTitle != null) {
                mTvTopTitle.setText(title);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_device_next_next;
    }

    private ImageView img_add_device_next_next_logo;
    private ImageView img_add_device_load;
    private TextView tv_add_device_next_next_hint;
    private TextView tv_add_device_next_next;

    @Override
    protected void initView() {
        // Registers this screen with the shared add-device manager; myFinish later calls
        // exitActivity on the same manager.
        AddDeviceManageUtil.getInstance().addActivity(new WeakReference<>(this));
        img_add_device_next_next_logo = findViewById(R.id.img_add_device_next_next_logo);
        img_add_device_load = findViewById(R.id.img_add_device_load);
        tv_add_device_next_next_hint = findViewById(R.id.tv_add_device_next_next_hint);
        tv_add_device_next_next = findViewById(R.id.tv_add_device_next_next);
    }

    /**
     * 查看绑定状态
     *
     * @param mac Mac地址
     * @param vid vid
     * @param pid pid
     */
    private void checkLockBindingStatus(String mac, int vid, int pid) {
        // The user id and token come from SP, and the scanned MAC, vid and pid go with mType. With
        // code 200 and data 1, BindDeviceLockRepeatActivity opens after a 2000 ms delay; any other
        // data opens BindDeviceActivity at once. Neither branch finishes this activity.
        DeviceHttpUtils utils = new DeviceHttpUtils();
        long user_id = SP.getInstance().getAppUserId();
        String token = SP.getInstance().getToken();
        utils.getIsBoundLock(user_id, token, mac, mType, vid, pid, null, new DeviceHttpUtils.OnDeviceIsBindListener() {
            @Override
            public void onSuccess(DeviceIsBindBean deviceIsBindBean) {
                int code = deviceIsBindBean.getCode();
                if (code == 200) {
                    if (deviceIsBindBean.getData() == 1) {//已经在列表中
                        L.i(TAG, "已绑定:" + mac);
                        mHandler.postDelayed(() -> {
                            Intent intent = new Intent(mContext, BindDeviceLockRepeatActivity.class);
                            startActivity(intent);
                        }, 2000);
                    } else {//不再列表中，可以添加
                        L.i(TAG, "未绑定");
                        //跳转到绑定界面
                        Intent intent = new Intent(mContext, BindDeviceActivity.class);
                        intent.putExtra("deviceMac", mac);
                        intent.putExtra("deviceType", mType);
                        intent.putExtra("IconUrl", mIconUrl);
                        intent.putExtra("BingIconUrl", mBindIconUrl);
                        startActivity(intent);
                    }
                } else {
                    // Any non-200 code shows a failure toast, passes the code to HttpCodeIm and
                    // ends the flow through myFinish.
                    MyToast.makeText(mContext, R.string.add_device_failure, Toast.LENGTH_SHORT);
                    HttpCodeIm.getInstance().onCode(code);
                    myFinish();
                }
            }

            @Override
            public void onFailed(DeviceIsBindBean deviceIsBindBean) {
                MyToast.makeText(mContext, R.string.add_device_failure, Toast.LENGTH_SHORT);
                // A failed request always reports 400 to HttpCodeIm, whatever the bean holds.
                HttpCodeIm.getInstance().onCode(400);
                myFinish();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results are ignored, so refusing to enable Bluetooth queues no new scan.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 1) {
            L.i(TAG, "绑定失败");
            // Removing pending messages before the delayed post merges repeated triggers into one
            // scan start 500 ms later.
            mHandler.removeMessages(BIND_SUCCESS);
            mHandler.sendEmptyMessageDelayed(BIND_SUCCESS, 500);
        }
        if (requestCode == REQUEST_ENABLE_BT) {
            //开启蓝牙
            L.i(TAG, "蓝牙打开成功");
            mHandler.removeMessages(BIND_SUCCESS);
            mHandler.sendEmptyMessageDelayed(BIND_SUCCESS, 500);
        }
    }

    @Override
    public void onServiceSuccess() {
        mHandler.sendEmptyMessage(BIND_SUCCESS);
    }

    @Override
    public void unbindServices() {

    }

    @Override
    public void onServiceErr() {
        // Without the Bluetooth service no scan can run, so the add-device flow is closed.
        myFinish();
    }

    /**
     * With mMac null, the first advertisement whose binding byte is 0xAA wins. With mMac set, the
     * MAC must also match ignoring case. Any other result is ignored and the scan continues.
     */
    @Override
    public void onScanning(BleValueBean bleValueBean) {
        //扫描到设备，蓝牙mac为空，直接以扫描为准
        //蓝牙mac不为空，以蓝牙mac过滤
        if ((mMac != null && mMac.equalsIgnoreCase(bleValueBean.getMac()) && bleValueBean.getBinding() == (byte) 0xAA) ||
                (mMac == null && bleValueBean.getBinding() == (byte) 0xAA)) {
            // The scan stops before the HTTP check so that later advertisements from the same lock
            // do not start more checks.
            this.stopScanBle();
            checkLockBindingStatus(bleValueBean.getMac(), bleValueBean.getVid(), bleValueBean.getPid());
        }
    }

    @Override
    public void onScanTimeOut() {
        if (rocketAnimation != null) {
            rocketAnimation.stop();
        }
        // The scan has ended without a match, so the retry button is shown again.
        tv_add_device_next_next.setVisibility(View.VISIBLE);
    }

    @Override
    public void bleOpen() {
        // Same debounced restart as in onActivityResult: any pending start is dropped and one is
        // posted 500 ms later.
        mHandler.removeMessages(BIND_SUCCESS);
        mHandler.sendEmptyMessageDelayed(BIND_SUCCESS, 500);
    }

    @Override
    public void bleClose() {
        if (mHintDataDialogFragment == null) {
            mHintDataDialogFragment = HintDataDialogFragment.newInstance().setTitle(null)
                    .setContent(mContext.getString(R.string.bluetooth_off_tips_txt), true)
                    .setCancel(mContext.getString(R.string.cancel_bt), mContext.getResources().getColor(R.color.lightGrayTextColor))
                    .setOk(mContext.getString(R.string.turn_on_bt_txt), mContext.getResources().getColor(R.color.white))
                    .setBottom(true)
                    .setOnDialogListener(new HintDataDialogFragment.OnDialogListener() {
                        @Override
                        public void onCancelListener(View view) {
                            // Cancelling uses plain finish, so unlike myFinish it does not call
                            // exitActivity on the add-device manager.
                            finish();
                        }

                        @Override
                        public void onSucceedListener(View view) {
                            //蓝牙打开
                            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            // The user's choice comes back through onActivityResult under
                            // REQUEST_ENABLE_BT, and RESULT_OK there restarts the scan.
                            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                        }
                    });
        }
        mHintDataDialogFragment.show(getSupportFragmentManager());
    }

    @Override
    protected void myFinish() {
        super.myFinish();
        // Runs after the base finish so the manager that initView registered this screen with can
        // close the rest of the add-device flow.
        AddDeviceManageUtil.getInstance().exitActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        L.i(TAG, "onDestroy");
    }
}
