/*
 * Sends the chosen Wi-Fi name and password to the stored scale and shows the outcome. initData
 * finds the device by the saved id, shows the in-progress view, arms a 60-second timeout and
 * starts WifiModuleUtils; event code 3 stops sending and shows success, after which MyHandler
 * saves the Wi-Fi name and closes. If the timeout fires first, the failure view offers retry and
 * cancel, whose result codes tell InputWifiPawActivity what to do next.
 */
package cn.net.zalvotia.wifibodyfatscale.wifi;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.zalvotia.wifibodyfatscale.Activity.BaseActivity;
import cn.net.zalvotia.wifibodyfatscale.R;
import cn.net.zalvotia.wifibodyfatscale.Util.WifiSPbodyfat;

import com.solretro.wifilib.WifiModuleUtils;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.device.DeviceHttpUtils;
import com.normevik.modulebase.utils.DeviceTypeUtils;
import com.normevik.modulebase.utils.GlideShowImgUtil;
import com.normevik.modulebase.widget.AnimationTextView;

import java.lang.ref.WeakReference;

/**
 * 开始配网页面
 */
public class ConfigWifiActivity extends BaseActivity implements WifiModuleUtils.OnWifiEventListener {

    private ImageView iv_device_icon;
    private AnimationTextView tv_device_config_status;
    private TextView tv_wifi_name;
    private TextView tv_config_fail_reson;
    private TextView tv_tip;
    private TextView tv_retry;
    private TextView tv_cancel;
    private MyHandler mHandler;
    /**
     * Message codes for MyHandler: TIME_OUT shows the failure view, SUCCESS saves the name and
     * closes.
     */
    private final int TIME_OUT = 1;
    private final int SUCCESS = 2;

    private Device mDevice;
    private DeviceHttpUtils deviceHttpUtils;
    private String wifiName;
    private String wifipassword;
    private WifiModuleUtils wifiModuleUtils;

    @Override
    protected int setLayout() {
        return R.layout.activity_wifi_bodyfat_add_config_wifi;
    }

    @Override
    protected void initView() {
        iv_device_icon = findViewById(R.id.iv_device_icon);
        tv_device_config_status = findViewById(R.id.tv_device_config_status);
        tv_wifi_name = findViewById(R.id.tv_wifi_name);
        tv_config_fail_reson = findViewById(R.id.tv_config_fail_reson);
        tv_tip = findViewById(R.id.tv_tip);
        tv_retry = findViewById(R.id.tv_retry);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_retry.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mDevice = DBHelper.getInstance().findDevice(WifiSPbodyfat.getInstance().getDeviceeId());
        if (mDevice == null) {
            // Returns with the handler and Wi-Fi module still null, the case the null check in
            // onDestroy covers.
            return;
        }
        mHandler = new WeakReference<>(new MyHandler()).get();
        mTvTopTitle.setText("");
        wifiName = getIntent().getStringExtra("wifiname");
        if (wifiName != null) {
            // The name comes from WifiInfo.getSSID, which wraps it in quotes; they are removed
            // before display and sending.
            wifiName = wifiName.replace("\"", "");
        }
        wifipassword = getIntent().getStringExtra("wifipassword");

        showConfigView();
        GlideShowImgUtil.showDefaultImg(this, DeviceTypeUtils.getDeviceBindImage(mDevice.getType().intValue()), mDevice.getBindUrl(), iv_device_icon);
        // 3 × 20 × 1000 ms is 60 000 ms, a 60-second limit before the failure view appears.
        mHandler.sendEmptyMessageDelayed(TIME_OUT, 3 * 20 * 1000);

        wifiModuleUtils = new WifiModuleUtils(this, this);
        wifiModuleUtils.setLoopSendEnable(false);//不循环发送
        wifiModuleUtils.setInterval(5);//设置发送间隔
        // The device IMEI, with ELINK replaced by K, is passed as the third argument.
        wifiModuleUtils.startSendData(wifiName, wifipassword, mDevice.getImei().replace("ELINK", "K"));
    }


    @Override
    protected void onclickEvent(int id) {
        // Retry returns RESULT_OK, which makes InputWifiPawActivity reopen TipConfigActivity;
        // cancel and back both leave RESULT_CANCELED, which closes that screen too.
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_retry) {
            //重新配网
            setResult(RESULT_OK);
            finish();
        } else if (id == R.id.tv_cancel) {
            //取消配网
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void showFailView() {
        tv_device_config_status.setTextColor(getResources().getColor(R.color.red));
        tv_device_config_status.stopAnim();
        tv_device_config_status.setText(getString(R.string.wifi_config_fail));
        tv_tip.setText(getString(R.string.wifi_config_fail_tip));
        tv_config_fail_reson.setVisibility(View.VISIBLE);
        tv_cancel.setVisibility(View.VISIBLE);
        tv_retry.setVisibility(View.VISIBLE);
        tv_wifi_name.setVisibility(View.GONE);
    }

    private void showConfigView() {
        // Failure-only controls are hidden again only when the failure view had been shown.
        if (tv_config_fail_reson.getVisibility() == View.VISIBLE) {
            tv_config_fail_reson.setVisibility(View.GONE);
            tv_cancel.setVisibility(View.GONE);
            tv_retry.setVisibility(View.GONE);
            tv_wifi_name.setVisibility(View.VISIBLE);
        }
        tv_device_config_status.setTextColor(getResources().getColor(R.color.blue));
        tv_device_config_status.setText(getString(R.string.wifi_config));
        tv_device_config_status.startAnim();
        tv_tip.setText(getString(R.string.wifi_config_tip));
        tv_wifi_name.setText(getString(R.string.wifi_config_current_wifi, wifiName));
    }

    private void showSuccessView() {
        if (tv_config_fail_reson.getVisibility() == View.VISIBLE) {
            tv_config_fail_reson.setVisibility(View.GONE);
            tv_cancel.setVisibility(View.GONE);
            tv_retry.setVisibility(View.GONE);
            tv_wifi_name.setVisibility(View.VISIBLE);
        }
        tv_device_config_status.setTextColor(getResources().getColor(R.color.blue));
        tv_device_config_status.stopAnim();
        tv_device_config_status.setText(getString(R.string.wifi_config_success));
        tv_tip.setText(getString(R.string.wifi_config_tip));
        tv_wifi_name.setText(getString(R.string.wifi_config_current_wifi, wifiName));
        // The 1.5-second delay keeps the success text visible before MyHandler closes the screen.
        mHandler.sendEmptyMessageDelayed(SUCCESS, 1500);
    }

    /**
     * 配网事件
     *
     * @param code code=3配网成功
     */
    @Override
    public void onEvent(final int code) {
        // Views are changed only on the UI thread; codes other than 3 are ignored here.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (code == 3) {
                    wifiModuleUtils.end();
                    showSuccessView();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (wifiModuleUtils != null) {
            wifiModuleUtils.end();
        }
    }

    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TIME_OUT:
                    showFailView();
                    break;
                case SUCCESS:
                    //配网成功
                    setResult(RESULT_CANCELED);
                    WifiSPbodyfat.getInstance().saveWifiname(wifiName);
                    finish();
                    break;
            }
        }

    }
}
