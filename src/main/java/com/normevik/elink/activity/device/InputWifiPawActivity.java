/*
 * Asks the user for the Wi-Fi password before device network setup, showing the phone's current
 * SSID. If the phone is not on Wi-Fi, a dialog offers the system Wi-Fi settings or closes the
 * screen. onResume reads the SSID again, which picks up a network chosen in settings. The next
 * step passes device type, serial, device string, SSID and password to ConfigWifiActivity, and its
 * OK result leads on to AddDeviceNextActivity.
 */
package com.normevik.elink.activity.device;

import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solretro.wifilib.WifiUtils;
import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;
import com.normevik.modulebase.dialog.HintDataDialogFragment;

import zalvotia.net.modulebroadcastscale.Util.T;

/**
 * @desc :输入wifi密码
 */
public class InputWifiPawActivity extends AppBaseActivity implements View.OnClickListener {
    private EditText ed_password;
    private TextView tv_swtich_wifi,tv_cofing;

    private WifiUtils wifiUtils;
    private String wifiName;
    private String wifiPassword;
    private Intent intent;
    private Intent wifiIntent;
    private WifiInfo wifiInfo;
    private TextView tv_wifiname;
    private int cid;
    private String deviceStr;
    private String deviceSN;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_input_wifi_paw;
    }

    @Override
    protected void initData() {
        // A missing deviceType yields 0, and missing string extras stay null; devicestr is
        // forwarded only when it is non-null.
        cid = getIntent().getIntExtra("deviceType", 0);
        deviceStr = getIntent().getStringExtra("devicestr");
        deviceSN = getIntent().getStringExtra("device_sn");

        mTvTopTitle.setText(R.string.device_wifi_setup_title_msg);
        wifiUtils = new WifiUtils(this);
        //判断是不是连接wif
        if (wifiUtils.isWifi(this)) {
            //显示wifi 信息
            showWifiInfo();
        } else {
            // Cancel finishes the activity. OK opens the system Wi-Fi settings and leaves this
            // screen open, so onResume refreshes the SSID on return.
            HintDataDialogFragment.newInstance()
                    .setTitle(getString(R.string.warm_reminder_title))
                    .setContent(getString(R.string.phone_no_connect_wifi),true)
                    .setOk(getString(R.string.go_system_setting),0)
                    .setCancel(getResources().getString(R.string.cancel_bt),0)
                    .setOnDialogListener(new HintDataDialogFragment.OnDialogListener() {
                        @Override
                        public void onCancelListener(View view) {
                            finish();
                        }

                        @Override
                        public void onSucceedListener(View view) {
                            //跳转wifi界面
                            Intent wifiSettingsIntent = new Intent("android.settings.WIFI_SETTINGS");
                            // The string is the standard action of Settings.ACTION_WIFI_SETTINGS.
                            startActivity(wifiSettingsIntent);
                        }
                    })
                    .show(getSupportFragmentManager());
        }
    }
    /**
     * Writes to tv_wifiname, so it needs initView to have run first. If no SSID is available,
     * wifiName keeps its previous value, or null.
     */
    private void showWifiInfo() {
        wifiInfo = wifiUtils.getWifiInfo();
        if (wifiInfo != null && wifiInfo.getSSID() != null) {
            // The SSID is stripped of the double quotes around it; for example "HomeNet" with
            // quotes becomes HomeNet.
            tv_wifiname.setText(wifiInfo.getSSID().replace("\"", ""));
            wifiName = wifiInfo.getSSID().replace("\"", "").trim();
        }
    }

    @Override
    protected void initView() {
        tv_wifiname = (TextView) findViewById(R.id.tv_wifiname);
        tv_cofing = (TextView) findViewById(R.id.tv_cofing);
        ed_password = (EditText) findViewById(R.id.ed_password);
        tv_swtich_wifi = (TextView) findViewById(R.id.tv_swtich_wifi);
        //点击事件 tv_swtich_wifi
        tv_cofing.setOnClickListener(this);
        tv_swtich_wifi.setOnClickListener(this);
    }


    @Override
    protected void initListener() {

    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }

    @Override
    public void onClick(View v) {
        //下一步
        if (v.getId() == R.id.tv_cofing) {
            wifiPassword = ed_password.getText().toString().trim();
            // After trimming, an empty password or one of at least 8 characters is accepted. For
            // example "" passes, "abc" with length 3 shows the toast, and "abcdefgh" passes.
            if (wifiPassword.equals("") || wifiPassword.length() >= 8) {
                //跳转配网界面
                if (intent == null) {
                    // The Intent is built once and reused; each click overwrites its extras with
                    // the current values.
                    intent = new Intent(this, ConfigWifiActivity.class);
                }
                intent.putExtra("deviceType", cid);
                intent.putExtra("wifiname", wifiName);
                intent.putExtra("device_sn", deviceSN);
                intent.putExtra("wifipassword", wifiPassword);
                if (deviceStr != null) {
                    intent.putExtra("devicestr", deviceStr);
                }
                // Request code 1 is the one handled in onActivityResult.
                startActivityForResult(intent, 1);
            } else {
                T.showShort(this, getString(R.string.input_eight_paw));
            }

        } else if (v.getId() == R.id.tv_swtich_wifi) {
            Intent wifiSettingsIntent = new Intent("android.settings.WIFI_SETTINGS");
            startActivity(wifiSettingsIntent);
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        showWifiInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 1 this screen always finishes. Only RESULT_OK opens the next step first.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {//点击确定事件
                tryagain();
            }
            finish();
        }
    }
    /**
     * Forwards only device type, serial and device string; SSID and password are not passed on.
     */
    private void tryagain() {
        //跳转下一步
        wifiIntent = new Intent(InputWifiPawActivity.this, AddDeviceNextActivity.class);
        wifiIntent.putExtra("deviceType", cid);
        wifiIntent.putExtra("device_sn", deviceSN);
        if (deviceStr != null) {
            wifiIntent.putExtra("devicestr", deviceStr);

        }
        startActivity(wifiIntent);
    }

}
