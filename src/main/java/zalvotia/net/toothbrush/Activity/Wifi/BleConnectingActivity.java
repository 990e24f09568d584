/*
 * Shows a connecting animation while waiting for broadcasts about a BLE connection to the device
 * stored under deviceid, then requests a token from the brush and moves on to
 * WifiInfoListActivity. initData registers a receiver. A connect-success broadcast makes this
 * activity the ToothBrushBleData callback and sends the stored token id, while a fail broadcast
 * switches to the retry/cancel layout. onGetTokenResult either shows a dialog with a seconds
 * countdown driven by message 2 on mHandler, or schedules message 5, which opens the Wi-Fi list
 * and finishes. finish and onDestroy drop pending messages, the animation and the receiver.
 */
package zalvotia.net.toothbrush.Activity.Wifi;

import zalvotia.net.toothbrush.Activity.BaseActivity;
import zalvotia.net.toothbrush.BaseConfig;
import zalvotia.net.toothbrush.Ble.ToothBrushBleData;
import zalvotia.net.toothbrush.R;
import zalvotia.net.toothbrush.Utils.SPToothbrush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.dialog.ToothBrushDialogFragment;
import com.normevik.modulebase.utils.DeviceTypeUtils;
import com.normevik.modulebase.utils.GlideShowImgUtil;

import java.util.List;

/**
 * @ClassName BleConnectingActivity
 * @Description 连接蓝牙中页面
 */
public class BleConnectingActivity extends BaseActivity implements ToothBrushBleData.ToothBrushCallback, View.OnClickListener {
    private TextView connect_tip;
    private ImageView img_scaning, img_scan_device_ico;
    private TextView tv_connect_state, tv_connect_fail, tv_cancel, tv_retry;


    private ToothBrushBleData toothBrushBleData;
    private BroadcastReceiver mBroadCastReceiver;
    private Device mDevice;
    private ToothBrushDialogFragment toothBrushDialogFragment;
    /**
     * Seconds left on the dialog countdown; reset to 15 each time a token result of 0 arrives and
     * lowered by one per message 2.
     */
    private int time = 15;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_toothbrush_wifi_connect;
    }

    @Override
    protected void initView() {
        img_scan_device_ico = findViewById(R.id.img_scan_device_ico);
        img_scaning = findViewById(R.id.img_scaning);
        connect_tip = findViewById(R.id.connect_tip);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_connect_fail = findViewById(R.id.tv_connect_fail);
        tv_retry = findViewById(R.id.tv_retry);
        tv_connect_state = findViewById(R.id.tv_connect_state);
    }

    @Override
    protected void initData() {
        mDevice = DBHelper.getInstance().findDevice(deviceid);
        // Returning here skips registering the receiver, so no BLE callback is ever set and
        // onGetTokenResult can rely on mDevice being non-null.
        if (mDevice == null) {
            return;
        }
        GlideShowImgUtil.showDefaultImg(this, DeviceTypeUtils.getDeviceBindImage(mDevice.getType()), mDevice.getBindUrl(), img_scan_device_ico);
        mBroadCastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.e("jdoe", "接收到广播");
                String action = intent.getAction();
                // This activity becomes the callback only after a successful connection, so token
                // results arrive after the request below is sent.
                if (action.equals(BaseConfig.BROAD_BLE_CONNECT_SUCESS)) {
                    toothBrushBleData = ToothBrushBleData.getInstance();
                    if (toothBrushBleData != null) {
                        toothBrushBleData.setToothBrushCallback(BleConnectingActivity.this);
                        toothBrushBleData.requestToken(SPToothbrush.getInstance().getTokenId());
                    }
                } else if (action.equals(BaseConfig.BROAD_BLE_CONNECT_FAIL)) {
                    setConnectFail();
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BaseConfig.BROAD_BLE_CONNECTING);
        intentFilter.addAction(BaseConfig.BROAD_BLE_CONNECT_FAIL);
        intentFilter.addAction(BaseConfig.BROAD_BLE_CONNECT_SUCESS);
        registerReceiver(mBroadCastReceiver, intentFilter);
        setConnecting();
    }

    /**
     * The retry and cancel listeners are attached only here, so those buttons react only once a
     * failure has been shown.
     */
    private void setConnectFail() {
        connect_tip.setVisibility(View.GONE);
        if (img_scaning.getDrawable() != null)
            ((AnimationDrawable) img_scaning.getDrawable()).stop();
        img_scaning.setVisibility(View.GONE);
        tv_retry.setVisibility(View.VISIBLE);
        tv_connect_fail.setVisibility(View.VISIBLE);
        tv_cancel.setVisibility(View.VISIBLE);
        tv_connect_state.setText(getResources().getString(R.string.tooth_brush_connect_fail));
        tv_retry.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }


    /**
     * Only changes visibility, text and the animation; it issues no new BLE request, so retry just
     * returns to the waiting layout until another broadcast arrives.
     */
    private void setConnecting() {
        connect_tip.setVisibility(View.VISIBLE);
        img_scaning.setVisibility(View.VISIBLE);
        if (img_scaning.getDrawable() != null)
            ((AnimationDrawable) img_scaning.getDrawable()).start();
        tv_retry.setVisibility(View.GONE);
        tv_connect_fail.setVisibility(View.GONE);
        tv_cancel.setVisibility(View.GONE);
        tv_connect_state.setText(getResources().getString(R.string.tooth_brush_connecting));
    }

    @Override
    protected void onClickRight() {

    }

    @Override
    protected void uiHandlerMessage(Message msg) {
        // Message 2 is a once-per-second countdown tick. Starting from 15, the ticks at 1 to 15
        // seconds show 14 down to 0 and each reposts itself. The tick at 16 seconds finds 0,
        // dismisses the dialog and stops.
        switch (msg.what) {
            case 2:
                if (time == 0) {
                    if (toothBrushDialogFragment != null) {
                        toothBrushDialogFragment.dismiss();
                    }
                    return;
                }
                time--;
                if (toothBrushDialogFragment != null) {
                    toothBrushDialogFragment.setTips(getResources().getString(R.string.toothbrush_connected_time, "" + time), R.color.blue);
                }
                mHandler.sendEmptyMessageDelayed(2, 1000);
                break;
            // Message 5 opens the Wi-Fi list and closes this screen. It is always posted with a
            // 150 ms delay after clearing any earlier message 5, so at most one is pending.
            case 5:
                startActivity();
                finish();
                break;
        }
    }


    /**
     * This and the following interface callbacks up to onGetDefaultGearAndDuration are not used on
     * this screen and do nothing.
     */
    @Override
    public void onTryOutResult(int state) {

    }

    @Override
    public void onTestFinish(int times, int scores, int duration, int errorCode, int function) {

    }

    @Override
    public void onGetBattery(int battery, int charging) {

    }

    @Override
    public void onGetManualParameter(int count, int modeTime, int modeDuration) {

    }

    @Override
    public void onSetDefaultModeAndManualModeResult(byte mode, int result) {

    }

    @Override
    public void onTwoLevelModeDefault(int defaultMode) {

    }

    @Override
    public void onGetSupportGears(List<Integer> modeGears, List<Integer> intensityGears) {

    }

    @Override
    public void onGetDefaultGearAndDuration(int defaultMode, int defaultGera, int duration) {

    }


    @Override
    public void onGetTokenResult(int result) {
        // Result 0 shows the countdown dialog. Result 3 stops the countdown and dismisses the
        // dialog before navigating. Any other value navigates without touching the dialog.
        switch (result) {
            case 0:
                // The dialog is built once and reused; each 0 result resets time to 15 and starts
                // a new tick chain one second later.
                if (toothBrushDialogFragment == null) {
                    toothBrushDialogFragment = new ToothBrushDialogFragment(getResources().getString(R.string.toothbrush_connected_time, "" + time),
                            DeviceTypeUtils.getDeviceBindImage(mDevice.getType()), mDevice.getBindUrl(),R.color.blue);
                }
                time = 15;
                toothBrushDialogFragment.setTips(getResources().getString(R.string.toothbrush_connected_time, "" + time), R.color.blue);
                toothBrushDialogFragment.show(getSupportFragmentManager());
                mHandler.sendEmptyMessageDelayed(2, 1000);
                break;
            case 3:
                // Removing pending ticks first stops message 2 from updating or dismissing the
                // dialog after it is closed here.
                mHandler.removeMessages(2);
                if (toothBrushDialogFragment != null) {
                    toothBrushDialogFragment.dismiss();
                }
                mHandler.removeMessages(5);
                mHandler.sendEmptyMessageDelayed(5, 150);
                break;
            default:
                mHandler.removeMessages(5);
                mHandler.sendEmptyMessageDelayed(5, 150);
                break;
        }
    }

    /**
     * Clearing messages 5 and 2 stops a queued tick or navigation from running after the screen
     * closes. The null check on img_scaning lets a second call pass after the field was cleared
     * below.
     */
    @Override
    public void finish() {
        super.finish();
        mHandler.removeMessages(5);
        mHandler.removeMessages(2);
        if (img_scaning != null && img_scaning.getDrawable() != null) {
            AnimationDrawable animationDrawable = (AnimationDrawable) img_scaning.getDrawable();
            animationDrawable.stop();
        }
        img_scaning = null;
    }

    private void startActivity() {
        startActivity(new Intent(BleConnectingActivity.this, WifiInfoListActivity.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver exists only when initData found the device, hence the null check before
        // unregistering.
        if (mBroadCastReceiver != null) {
            unregisterReceiver(mBroadCastReceiver);
        }
    }

    @Override
    public void onClick(View v) {
        // Any other click reaching this listener, which here means cancel, closes the screen.
        if (v.getId() == R.id.tv_retry) {
            setConnecting();
        } else {
            finish();
        }
    }
}
