/*
 * Takes the chosen network's name and MAC from the intent and checks the typed password. Name, MAC
 * and password then go to the configuration page under request code 211. Switching network just
 * finishes this page and returns to the list.
 */
package cn.net.zalvotia.modulebodyfatscale.Wifi;

import android.content.Intent;
import android.os.Message;
import android.widget.EditText;
import android.widget.TextView;

import cn.net.zalvotia.modulebodyfatscale.R;
import cn.net.zalvotia.modulebodyfatscale.Util.T;

/**
 * 输入所选Wi-Fi的密码,再打开配网页(WifiConfigActivity)。
 * 配网页的结果 212(成功)、215(取消)交回Wi-Fi列表;配网页点"重试"不带结果关闭,回到本页重新输入。
 */
public class BodyFatInPutWifiActivity extends BodyFatBleWifiBaseActivity {
    private TextView tv_wifiname;
    private EditText ed_password;
    private String wifiName, wifiMac;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bodyfat_input_wifi;
    }

    @Override
    protected void initView() {
        setTitle(getString(R.string.body_fat_wifi_select_wifi));
        tv_wifiname = findViewById(R.id.tv_wifiname);
        ed_password = findViewById(R.id.ed_password);
        findViewById(R.id.tv_cofing).setOnClickListener(this);
        findViewById(R.id.tv_swtich_wifi).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Either extra may be missing; both become empty strings before they are forwarded.
        wifiName = getIntent().getStringExtra(WifiConfig.WIFI_NAME);
        wifiMac = getIntent().getStringExtra(WifiConfig.WIFI_MAC);
        tv_wifiname.setText(wifiName);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initfragment() {
    }

    @Override
    public void onServiceSuccess() {
    }

    @Override
    public void onServiceErr() {
    }

    @Override
    protected void onClick(int id) {
        if (id == R.id.tv_cofing) {
            // Trimmed, so a password made only of spaces counts as empty.
            String password = ed_password.getText().toString().trim();
            // 开放网络可以不填密码,填了则至少8位(WPA)
            if (!password.isEmpty() && password.length() < 8) {
                T.showShort(this, getString(R.string.body_fat_scale_blewifi_password_tips));
                return;
            }
            Intent intent = new Intent(this, WifiConfigActivity.class);
            intent.putExtra("device_id", deviceid);
            intent.putExtra(WifiConfig.WIFI_MAC, wifiMac == null ? "" : wifiMac);
            intent.putExtra(WifiConfig.WIFI_NAME, wifiName == null ? "" : wifiName);
            intent.putExtra(WifiConfig.WIFI_PAW, password);
            // Request code 211 is matched in onActivityResult below.
            startActivityForResult(intent, 211);
        } else if (id == R.id.tv_swtich_wifi) {
            // No result is set, so the list receives RESULT_CANCELED.
            finish();
        }
    }

    @Override
    protected void uiHandlerMessage(Message msg) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_CANCELED and any other code leave this page open.
        if (requestCode == 211 && (resultCode == 212 || resultCode == 215)) {
            setResult(resultCode);
            finish();
        }
    }
}
