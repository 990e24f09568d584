/*
 * Plays a binding sequence with no device connection. A BindDeviceStatusFragment shows the bind
 * state, and after 2000 ms it switches to success. About 1500 ms later the activity opens
 * BindDeviceOkActivity with the device extras and finishes, so the whole sequence takes about 3.5
 * s. Messages go through the base activity's mHandler into uiHandlerMessage.
 */
package com.normevik.elink.activity.device;

import android.content.Intent;
import android.os.Message;
import android.view.WindowManager;

import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;

/**
 * 不连接设备的绑定流程：延时后展示绑定成功并跳转
 */
public class NotConnectBindDeviceActivity extends AppBaseActivity {

    /**
     * What-codes for uiHandlerMessage; BIND_SUCCESS is posted from initData and itself posts
     * ADD_Device.
     */
    private static final int ADD_Device = 300;
    private static final int BIND_SUCCESS = 301;
    private static final int BIND_FAIL = 302;


    private Intent intent;
    //设备类型
    private int deviceType;
    //模块商id
    private int deviceVid;
    //设备id
    private int devicePid;
    //设备图标
    private String mIconUrl;
    private String mUnitStr = "";
    private String mVersion = "";
    private String mMac;
    private BindDeviceStatusFragment bindDeviceStatusFragment;
    private String mBindIconUrl;
    private String mDeviceName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_device;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initWindows() {
        super.initWindows();
        // Keeps the screen on while the timed binding sequence runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void initData() {
        if (getIntent() != null) {
            deviceType = getIntent().getIntExtra("deviceType", 0);
            mIconUrl = getIntent().getStringExtra("IconUrl");
            mBindIconUrl = getIntent().getStringExtra("BingIconUrl");
            mDeviceName = getIntent().getStringExtra("device_name");
            mMac = getIntent().getStringExtra("deviceMac");
            deviceVid = getIntent().getIntExtra("deviceVid", 0);
            devicePid = getIntent().getIntExtra("devicePid", 0);
        }
        // A null bind icon URL is passed to the fragment as an empty string, while
        // BindDeviceOkActivity later receives the raw value.
        if (bindDeviceStatusFragment == null) {
            bindDeviceStatusFragment = new BindDeviceStatusFragment(deviceType, deviceVid, devicePid, mBindIconUrl == null ? "" : mBindIconUrl);
        }
        // The fragment is added to bind_device_fl on each initData call.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.bind_device_fl, bindDeviceStatusFragment)
                .commit();

        // The success state shows after a fixed 2000 ms with no device work; this delay starts the
        // sequence.
        mHandler.sendEmptyMessageDelayed(BIND_SUCCESS, 2000);
    }


    @Override
    protected void initListener() {

    }

    @Override
    protected void uiHandlerMessage(Message msg) {
        switch (msg.what) {
            case ADD_Device:
                //跳转到绑定完成界面
                intent = new Intent(mContext, BindDeviceOkActivity.class);
                // mUnitStr and mVersion are never filled from the intent, so the OK screen
                // receives empty strings for both.
                intent.putExtra("deviceUnitAll", mUnitStr);
                intent.putExtra("device_version", mVersion);
                intent.putExtra("deviceType", deviceType);
                intent.putExtra("deviceVid", deviceVid);
                intent.putExtra("devicePid", devicePid);
                intent.putExtra("deviceMac", mMac);
                intent.putExtra("IconUrl", mIconUrl);
                intent.putExtra("BingIconUrl", mBindIconUrl);
                intent.putExtra("device_name", mDeviceName);
                startActivity(intent);
                finish();
                break;
            case BIND_FAIL:
                bindDeviceStatusFragment.bindFailWatch();
                break;
            case BIND_SUCCESS:
                bindDeviceStatusFragment.bindSuccess();
                // Gives the success state about 1500 ms on screen before moving to the completion
                // screen and finishing.
                mHandler.sendEmptyMessageDelayed(ADD_Device, 1500);
                break;

        }

    }

}
