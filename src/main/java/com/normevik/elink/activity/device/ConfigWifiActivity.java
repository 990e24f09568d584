/*
 * Runs the Wi-Fi provisioning screen for adding a device. initData reads the Wi-Fi name, password
 * and device serial from the intent, hands them to WifiModuleUtils, and arms a 60-second timeout
 * on mHandler. When the module reports code 3, the timeout is dropped. If a device JSON came in
 * the intent, success is shown at once; otherwise the server is polled by chip ID, then
 * customization info fills in the icon and name before success. Timeout, polling and navigation
 * all meet in uiHandlerMessage, and every path ends the module session through end().
 */
package com.normevik.elink.activity.device;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.zalvotia.modulecustomize.CustomizeInfoUtils;

import com.solretro.wifilib.WifiModuleUtils;
import com.google.gson.Gson;
import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;
import com.normevik.greendaolib.bean.CustomizeInfo;
import com.normevik.httplib.OnHttpNewListener;
import com.normevik.httplib.app.bean.HttpDevice;
import com.normevik.httplib.device.DeviceHttpUtils;
import com.normevik.httplib.device.bean.DeviceBySNBean;
import com.normevik.httplib.utils.JsonHelper;
import com.normevik.modulebase.utils.DeviceTypeUtils;
import com.normevik.modulebase.utils.GlideShowImgUtil;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.widget.AnimationTextView;

/**
 * 添加设备 配网页面
 */
public class ConfigWifiActivity extends AppBaseActivity implements View.OnClickListener, WifiModuleUtils.OnWifiEventListener {

    private DeviceHttpUtils deviceHttpUtils;

    private ImageView iv_device_icon;
    private TextView tv_wifi_name;
    private TextView tv_config_fail_reson;
    private TextView tv_tip;
    private TextView tv_retry;
    private TextView tv_cancel;

    private int cid;
    private String deviceStr;
    private String deviceSn;
    private HttpDevice httpDevice;
    private String wifiName;
    private String wifipassword;

    /**
     * Message codes for mHandler, each dispatched in uiHandlerMessage: TIME_OUT shows failure,
     * SUCCESS moves to the bound screen, GETDEVICE runs one server lookup.
     */
    private final int TIME_OUT = 1;
    private final int SUCCESS = 2;
    private final int GETDEVICE = 3;

    private WifiModuleUtils wifiModuleUtils;

    private AnimationTextView tv_device_config_status;

    @Override
    protected void uiHandlerMessage(Message msg) {
        switch (msg.what) {
            case TIME_OUT:
                showFailView();
                break;
            case SUCCESS:
                // httpDevice is serialized again here because the lookup may have replaced or
                // enriched it, so the next screen gets the latest fields rather than the intent
                // string.
                Intent intent = new Intent(ConfigWifiActivity.this, BindDeviceOkActivity.class);
                Gson gson = new Gson();
                deviceStr = gson.toJson(httpDevice);
                intent.putExtra("devicestr", deviceStr);
                intent.putExtra("deviceType", cid);
                startActivity(intent);
                numTemp();
                break;
            case GETDEVICE:
                // The first GETDEVICE comes from onEvent, and each empty or failed lookup
                // schedules another. requestNum goes 0, 1, 2 across three lookups, so the fourth
                // message finds 3 and shows failure. The counter is reset for a later run.
                if (requestNum < 3) {
                    getDeviceDetail();
                    requestNum++;
                } else {
                    mHandler.removeMessages(GETDEVICE);
                    showFailView();
                    requestNum = 0;
                }
                break;
        }
    }

    /**
     * Finishes with result code 0, the value of RESULT_CANCELED. Both success and cancel end this
     * way, while retry uses RESULT_OK.
     */
    private void numTemp() {
        setResult(0);
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_config_wifi;
    }

    @Override
    protected void initData() {
        mTvTopTitle.setText("");
        // cid defaults to 0 when the extra is absent. device_sn is required, because initData
        // dereferences deviceSn in the replace call below.
        cid = getIntent().getIntExtra("deviceType", 0);
        wifiName = getIntent().getStringExtra("wifiname");
        deviceStr = getIntent().getStringExtra("devicestr");
        deviceSn = getIntent().getStringExtra("device_sn");
        wifipassword = getIntent().getStringExtra("wifipassword");
        // A device JSON from the intent means the device is already known, so onEvent skips the
        // server lookup. The intent's serial and Wi-Fi name overwrite those fields.
        if (deviceStr != null) {
            httpDevice = JsonHelper.transToObject(deviceStr,
                    HttpDevice.class);
            httpDevice.setImei(deviceSn);
            httpDevice.setWifiName(wifiName);
        }
        showConfigView();
        int drawableRes = DeviceTypeUtils.getDeviceBindImage(cid);
        String iconUrl = "";
        // The bind icon URL is used only when a parsed device has one; the drawable chosen from
        // cid is always passed as well.
        if (httpDevice != null && httpDevice.getBingIconUrl() != null) {
            iconUrl = httpDevice.getBingIconUrl();
        }
        GlideShowImgUtil.showDefaultImg(this, drawableRes, iconUrl, iv_device_icon);
        // 1000 * 60 = 60000 ms. If onEvent does not cancel this first, TIME_OUT shows the failure
        // view, which also ends the module.
        mHandler.sendEmptyMessageDelayed(TIME_OUT, 1000 * 60);

        wifiModuleUtils = new WifiModuleUtils(this, this);
        wifiModuleUtils.setLoopSendEnable(false);
        wifiModuleUtils.setInterval(5);
        // String.replace swaps every "ELINK" for "K" before sending, so "ELINK123" is sent as
        // "K123".
        String deviceSN = deviceSn.replace("ELINK", "K");
        //启动配网
        wifiModuleUtils.startSendData(wifiName, wifipassword, deviceSN);

    }

    @Override
    protected void initListener() {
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
    public void onClick(View v) {
        // Retry finishes with RESULT_OK, the only path that does, while cancel goes through
        // numTemp with result 0.
        if (v.getId() == R.id.tv_retry) {
            setResult(RESULT_OK);
            finish();
        } else if (v.getId() == R.id.tv_cancel) {
            numTemp();
        }
    }

    /**
     * Reached from TIME_OUT or after three empty or failed lookups. It stops the animation,
     * reveals the reason, retry and cancel views, hides the Wi-Fi name and ends the module.
     */
    private void showFailView() {
        tv_device_config_status.setTextColor(getResources().getColor(R.color.red));
        tv_device_config_status.stopAnim();
        tv_device_config_status.setText(getString(R.string.wifi_config_fail));
        tv_tip.setText(getString(R.string.wifi_config_fail_tip));
        tv_config_fail_reson.setVisibility(View.VISIBLE);
        tv_cancel.setVisibility(View.VISIBLE);
        tv_retry.setVisibility(View.VISIBLE);
        tv_wifi_name.setVisibility(View.GONE);
        wifiModuleUtils.end();
    }

    private void showConfigView() {
        // The visibility block only undoes the failure layout when the reason text is currently
        // showing.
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
        // The delay keeps the success text on screen for 1.5 s before SUCCESS navigates away.
        mHandler.sendEmptyMessageDelayed(SUCCESS, 1500);
    }

    private int requestNum = 0;

    private void getDeviceDetail() {
        if (deviceHttpUtils == null) {
            deviceHttpUtils = new DeviceHttpUtils();
        }
        String snTemp = deviceSn;
        // The chip ID comes from the last 12 characters of the serial, so a 20-character serial
        // uses characters 8 to 19. A serial shorter than 12 characters makes substring throw
        // StringIndexOutOfBoundsException.
        String mac = snTemp.substring(snTemp.length() - 12);
        mac = DeviceTypeUtils.imeiToChipId(mac);
        deviceHttpUtils.getDeviceByChipId(SP.getInstance().
                        getAppUserId(), SP.getInstance().getToken(), mac,
                new OnHttpNewListener() {
                    @Override
                    public <T> void onSuccess(T bean) {
                        DeviceBySNBean deviceByImeiBean = (DeviceBySNBean) bean;
                        if (deviceByImeiBean.getData() != null && deviceByImeiBean.getData().size() > 0) {
                            // Only the first returned device is used, with this screen's Wi-Fi
                            // name and serial written onto it.
                            httpDevice = deviceByImeiBean.getData().get(0);
                            if (httpDevice == null) {
                                return;
                            }
                            httpDevice.setWifiName(wifiName);
                            httpDevice.setImei(deviceSn);
                            getCidPidVid();
                        } else {
                            // An empty result retries like a failed request, 3 s later, counted by
                            // requestNum.
                            mHandler.sendEmptyMessageDelayed(GETDEVICE, 3000);
                        }
                    }

                    @Override
                    public <T> void onFailed(T message) {
                        mHandler.sendEmptyMessageDelayed(GETDEVICE, 3000);
                    }
                });
    }

    private void getCidPidVid() {
        CustomizeInfoUtils customizeInfoUtils = CustomizeInfoUtils.getInstance(ConfigWifiActivity.this);
        // Customization is looked up by the device's type, vid and pid. Both outcomes reach
        // showSuccessView, so failing here only leaves the default icon and name.
        customizeInfoUtils.getCustomizeInfo(SP.getInstance().getAppUserId(), SP.getInstance().getToken(), httpDevice.getType(), httpDevice.getVid(), httpDevice.getPid(), true, new CustomizeInfoUtils.onCustomizeInfoListener() {
            @Override
            public void onSuccess(CustomizeInfo customizeInfo) {
                httpDevice.setIconUrl(customizeInfo.getIcon());
                httpDevice.setBingIconUrl(customizeInfo.getBindIcon());
                // The product name comes from getDeviceBindNameByClient using the customization's
                // cid and name, not from the server device record.
                httpDevice.setProductName(CustomizeInfoUtils.getInstance(ConfigWifiActivity.this).getDeviceBindNameByClient(customizeInfo.getCid(),customizeInfo.getName()));
                GlideShowImgUtil.prestrain(ConfigWifiActivity.this, customizeInfo.getIcon());
                GlideShowImgUtil.prestrain(ConfigWifiActivity.this, customizeInfo.getBindIcon());
                showSuccessView();
            }

            @Override
            public void onFailure() {
                showSuccessView();
            }
        });
    }

    //配网 回调
    @Override
    public void onEvent(final int code) {
        // Posted with runOnUiThread because the handler below updates views. Any code other than 3
        // is ignored.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (code == 3) {
                    //配网结束 配网成功
                    mHandler.removeMessages(TIME_OUT);
                    wifiModuleUtils.end();
                    // A null or empty device string starts the server lookup immediately instead
                    // of showing success.
                    if (deviceStr != null && !deviceStr.equals("")) {
                        showSuccessView();
                    } else {
                        mHandler.sendEmptyMessage(GETDEVICE);
                    }
                }
            }
        });
    }

    @Override
    protected void myFinish() {
        // Leaving the screen by hand ends the module session so it stops sending the credentials.
        super.myFinish();
        //如果手动返回 直接结束配网
        wifiModuleUtils.end();
    }
}
