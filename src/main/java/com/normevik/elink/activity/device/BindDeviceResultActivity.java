/*
 * Shows the outcome of a bind attempt through BindDeviceStatusFragment. initView reads the extras
 * once, builds the fragment, and on BIND_SUCCESS posts a CONNECT_SUCCESS message delayed by
 * `time`. uiHandlerMessage then forwards the same extras to BindDeviceOkActivity. Cancel ends the
 * flow and broadcasts add_device_broadcast, while retry sets RESULT_OK before ending the flow.
 */
package com.normevik.elink.activity.device;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;
import com.normevik.modulebase.utils.L;

import java.lang.ref.WeakReference;

/**
 * 绑定结果页面
 *
 */
public class BindDeviceResultActivity extends AppBaseActivity implements View.OnClickListener {
    //绑定失败
    public static int BIND_FAILURE = 400;
    //绑定成功
    public static int BIND_SUCCESS = 200;
    //连接成功
    private static final int CONNECT_SUCCESS = 1;

    /**
     * Created only once, with the values read in initView.
     */
    private BindDeviceStatusFragment bindDeviceStatusFragment;
    private int deviceType;
    private int deviceVid;
    private int devicePid;
    private String mac;
    private String mUnitStr;
    private String mVersion;
    /**
     * Defaults to BIND_FAILURE when the extra is missing, so no delayed jump is scheduled.
     */
    private int result;
    private String randomStr;
    private String keyStr;
    private String bindiconUrl;
    private String iconUrl;
    /**
     * Kept so the same weak reference stays registered with AddDeviceManageUtil.
     */
    private WeakReference mWeakReference;
    //成功状态下跳转到绑定成功界面的延时(毫秒)
    private int time = 1000;




    @Override
    protected void uiHandlerMessage(Message msg) {
        switch (msg.what) {
            case CONNECT_SUCCESS:
                //绑定成功下 跳转到下一个界面
                Intent intent = new Intent(mContext, BindDeviceOkActivity.class);
                intent.putExtra("deviceType", deviceType);
                intent.putExtra("deviceVid", deviceVid);
                intent.putExtra("devicePid", devicePid);
                intent.putExtra("deviceMac", mac);
                intent.putExtra("deviceUnitAll", mUnitStr);
                intent.putExtra("device_version", mVersion);
                intent.putExtra("BingIconUrl", bindiconUrl);
                intent.putExtra("IconUrl", iconUrl);
                intent.putExtra("randomStr", randomStr);
                intent.putExtra("keyStr", keyStr);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_device_result;
    }


    @Override
    protected void initListener() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //取消按钮
            case R.id.btn_bind_device_cancel:
                // Ends the registered flow, then tells listeners through the status flag that
                // adding is done.
                AddDeviceManageUtil.getInstance().exitActivity();
                //发送添加设备广播
                Intent intent = new Intent("add_device_broadcast");
                intent.putExtra("add_device_broadcast_status", true);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                break;
            //重试按钮
            case R.id.btn_bind_device_retry:
                retryBind();
                break;
        }
    }


    @Override
    protected void myFinish() {
        super.myFinish();
    }

    /**
     * 重试绑定
     */
    private void retryBind() {
        //绑定相关的界面全部结束
        myFinish();
        // The result is set between myFinish and exitActivity, so the caller can receive RESULT_OK
        // and restart binding.
        setResult(Activity.RESULT_OK);
        AddDeviceManageUtil.getInstance().exitActivity();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // initData is empty and extras are read only in initView, so a new intent changes nothing
        // here.
        initData();
    }

    @Override
    protected void initData() {

    }

    /**
     * 初始化状态
     *
     * @param result
     */
    private void initStatus(int result) {
        // Only success schedules the jump. For example, with time at 1000 the next screen opens
        // one second later, and a failure waits for a button.
        if (result == BIND_SUCCESS) {//绑定成功
            //绑定成功下 延时跳转到下一个界面
            mHandler.sendEmptyMessageDelayed(CONNECT_SUCCESS, time);
        }

    }


    @Override
    protected void initView() {
        mWeakReference = new WeakReference(this);
        AddDeviceManageUtil.getInstance().addActivity(mWeakReference);
        Intent intent = getIntent();
        if (intent != null) {
            deviceType = intent.getIntExtra("deviceType", 0);
            deviceVid = intent.getIntExtra("deviceVid", 0);
            devicePid = intent.getIntExtra("devicePid", 0);
            mac = intent.getStringExtra("deviceMac");
            mUnitStr = intent.getStringExtra("deviceUnitAll");
            mVersion = intent.getStringExtra("device_version");
            bindiconUrl = intent.getStringExtra("BingIconUrl");
            iconUrl = intent.getStringExtra("IconUrl");
            // Missing extras leave the defaults: 0 for the ints and null for the strings.
            result = intent.getIntExtra("result", BIND_FAILURE);
            randomStr = intent.getStringExtra("randomStr");
            keyStr = intent.getStringExtra("keyStr");
        }

        if (bindDeviceStatusFragment == null) {
            // A null icon URL is passed as "" to the fragment.
            bindDeviceStatusFragment = new BindDeviceStatusFragment(deviceType, deviceVid, devicePid
                    , bindiconUrl == null ? "" : bindiconUrl, false, result);
        }
        // Adds the fragment into R.id.fragment before initStatus can schedule the jump.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment, bindDeviceStatusFragment).commit();
        initStatus(result);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        L.i(TAG, "onDestroy");
    }
}
