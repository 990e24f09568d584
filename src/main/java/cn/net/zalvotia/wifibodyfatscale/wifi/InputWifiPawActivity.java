/*
 * Shows the phone's current Wi-Fi name, takes a password and opens ConfigWifiActivity for result
 * after a 500 ms debounce. Without a Wi-Fi connection a dialog offers the system Wi-Fi settings or
 * closes the screen, and onResume re-reads the network so a change made there appears on return.
 * The result from ConfigWifiActivity picks the next step: RESULT_OK restarts at TipConfigActivity,
 * RESULT_CANCELED just closes.
 */
package cn.net.zalvotia.wifibodyfatscale.wifi;

import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.net.zalvotia.wifibodyfatscale.Activity.BaseActivity;
import cn.net.zalvotia.wifibodyfatscale.R;
import cn.net.zalvotia.wifibodyfatscale.Util.T;

import com.solretro.wifilib.WifiUtils;
import com.normevik.modulebase.dialog.HintDataDialogFragment;

import java.lang.ref.WeakReference;

/**
 * 输入wifi密码
 */
public class InputWifiPawActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_wifiname;
    private TextView tv_cofing;
    private EditText ed_password;
    private TextView tv_swtich_wifi;
    private String wifiName;
    private WifiUtils wifiUtils;
    private WifiInfo wifiInfo;
    private String wifiPassword;
    private Intent intent;
    private MHandler handler;
    /**
     * Message code for the debounced launch in MHandler.
     */
    private final int DEBOUNCING = 1;

    @Override
    protected int setLayout() {
        return R.layout.activity_wifi_bodyfat_input_wifi_paw;
    }

    @Override
    protected void initView() {
        tv_wifiname = (TextView) findViewById(R.id.tv_wifiname);
        tv_cofing = (TextView) findViewById(R.id.tv_cofing);
        ed_password = (EditText) findViewById(R.id.ed_password);
        tv_swtich_wifi = (TextView) findViewById(R.id.tv_swtich_wifi);

        tv_cofing.setOnClickListener(this);
        tv_swtich_wifi.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        handler = new WeakReference<>(new MHandler()).get();
        mTvTopTitle.setText(R.string.device_wifi_setup_title_msg);
        wifiUtils = new WifiUtils(InputWifiPawActivity.this);
        if (wifiUtils.isWifi(this)) {
            showWifiInfo();
        } else {
            HintDataDialogFragment.newInstance()
                    .setTitle(getString(R.string.warm_reminder_title))
                    .setContent(getString(R.string.phone_no_connect_wifi), true)
                    .setOk(getString(R.string.go_system_setting), 0)
                    .setCancel(getResources().getString(R.string.cancel_bt), 0)
                    .setOnDialogListener(new HintDataDialogFragment.OnDialogListener() {
                        @Override
                        public void onCancelListener(View view) {
                            finish();
                        }

                        @Override
                        public void onSucceedListener(View view) {
                            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            startActivity(intent);
                        }
                    }).show(getSupportFragmentManager());
        }
    }

    private void showWifiInfo() {
        wifiInfo = wifiUtils.getWifiInfo();
        // The label drops the SSID's quotes, but wifiName keeps them and is only trimmed;
        // ConfigWifiActivity strips them from the extra.
        tv_wifiname.setText(wifiInfo.getSSID().replace("\"", ""));
        wifiName = wifiInfo.getSSID().trim();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after initData and on every return, such as from system settings, refreshing the
        // shown network.
        showWifiInfo();
    }

    @Override
    protected void onclickEvent(int id) {

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_cofing) {
            //配网
            wifiPassword = ed_password.getText().toString().trim();
            // An empty password is accepted; one to seven characters are rejected with a toast,
            // eight or more pass.
            if (!wifiPassword.equals("") && wifiPassword.length() < 8) {
                T.showShort(InputWifiPawActivity.this, getString(R.string.input_eight_paw));
            } else {
                // One Intent is reused across taps and its extras are overwritten each time, so
                // the launch carries the latest name and password.
                if (intent == null) {
                    intent = new Intent(InputWifiPawActivity.this, ConfigWifiActivity.class);
                }
                intent.putExtra("wifiname", wifiName);
                intent.putExtra("wifipassword", wifiPassword);

                // Dropping any pending message before rescheduling means taps less than 500 ms
                // apart start ConfigWifiActivity once.
                handler.removeMessages(DEBOUNCING);
                handler.sendEmptyMessageDelayed(DEBOUNCING, 500);
            }
        } else if (view.getId() == R.id.tv_swtich_wifi) {
            // Opens system Wi-Fi settings; onResume shows the new network on return.
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            startActivity(intent);
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one MHandler uses to start ConfigWifiActivity.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                Intent intent1 = new Intent(InputWifiPawActivity.this, TipConfigActivity.class);
                startActivity(intent1);
                finish();
            } else if (resultCode == RESULT_CANCELED) {
                finish();
            }
        }
    }

    /**
     * 防抖，延迟跳转到配网页面
     */
    public class MHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == DEBOUNCING) {
                // Request code 1 lets onActivityResult react to the configuration outcome.
                startActivityForResult(intent, 1);
            }
        }
    }
}
