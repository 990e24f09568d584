/*
 * Collects a Wi-Fi password for the network named in the wifi_name extra and hands the name, MAC,
 * password and device id to WifiConfigActivity. initData reads the name and MAC extras. The
 * confirm button checks the password length before moving on, and the switch button opens
 * WifiInfoListActivity to pick another network.
 */
package zalvotia.net.toothbrush.Activity.Wifi;

import zalvotia.net.toothbrush.Activity.BaseActivity;
import zalvotia.net.toothbrush.R;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

/**
 * @Description 输入WIFI密码
 */
public class ToothBrushInputWifiActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_wifiname;
    private EditText ed_password;
    private TextView tv_cofing, tv_swtich_wifi;
    /**
     * wifiName and wifiMac come from the launching intent and may be null; wifiPassword is set
     * only when confirm is pressed.
     */
    private String wifiName, wifiMac, wifiPassword;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_toothbrush_wifi;
    }

    @Override
    protected void initView() {
        tv_wifiname = findViewById(R.id.tv_wifiname);
        tv_cofing = findViewById(R.id.tv_cofing);
        ed_password = findViewById(R.id.ed_password);
        tv_swtich_wifi = findViewById(R.id.tv_swtich_wifi);
        tv_cofing.setOnClickListener(this);
        tv_swtich_wifi.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        wifiName = getIntent().getStringExtra("wifi_name");
        wifiMac = getIntent().getStringExtra("wifi_mac");
        tv_wifiname.setText(wifiName);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cofing) {
            // If either extra was missing, pressing confirm does nothing.
            if (wifiName != null && wifiMac != null) {
                // Trimming means leading or trailing spaces are never sent as part of the
                // password.
                wifiPassword = ed_password.getText().toString().trim();
                // An empty password is accepted for open networks
                if (!wifiPassword.isEmpty() && wifiPassword.length() < 8) {
                    // Lengths 1 to 7 are rejected: "abc" shows this toast, while "12345678" or an
                    // empty field goes on to configuration.
                    Toast.makeText(this, getResources().getString(R.string.tooth_brush_password_error), Toast.LENGTH_SHORT).show();
                } else {
                    startActivityToConfigWifi();
                    // Finishing after starting configuration means going back does not return to
                    // this form.
                    finish();
                }
            }
        } else if (v.getId() == R.id.tv_swtich_wifi) {
            // Unlike the confirm path, this screen stays open underneath the list.
            startActivity(new Intent(this, WifiInfoListActivity.class));
        }
    }

    private void startActivityToConfigWifi() {
        Intent intent = new Intent(this, WifiConfigActivity.class);
        intent.putExtra("wifi_mac", wifiMac);
        intent.putExtra("wifi_password", wifiPassword);
        intent.putExtra("wifi_name", wifiName);
        // deviceid is inherited from BaseActivity and passed on under the device_id key.
        intent.putExtra("device_id", deviceid);
        startActivity(intent);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onClickRight() {

    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }
}
