/*
 * Shows a connecting screen while a 30 s scan runs, or skips straight to the Wi-Fi list if the
 * device is already connected. initData raises a WifiConfig flag and loads the device MAC;
 * onServiceSuccess then picks one of the two paths. onNewIntent receives the outcome of the
 * connection attempt. The static flags in WifiConfig are the only state shared with the main page.
 * This page stops the flag once finish runs.
 */
package cn.net.zalvotia.modulebodyfatscale.Wifi;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.net.zalvotia.modulebodyfatscale.R;

import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;

/**
 * 配网前秤还没连上时的"连接中"页面。
 * 扫描和连接由测量主页(BodyFatMainWifiBleActivity)做:本页打开期间 WifiConfig.ISCONNECTBLEACTIVITY
 * 为 true,主页连上后以 notifyotheractivity = CONNECTDEVICE(7) 回到本页,扫描超时则为 CONNECTFAIL(11)。
 * 连上后打开Wi-Fi列表,列表的结果(212 成功, 215 取消)原样交回主页。
 */
public class BleConnectingActivity extends BodyFatBleWifiBaseActivity {
    /**
     * Milliseconds, so 30 s, used for the first scan and for every retry.
     */
    private static final int SCAN_TIME = 30000;
    private TextView tv_connect_state, tv_retry, tv_cancel;
    /**
     * Null when the device id has no database row; a scan is then always started.
     */
    private String mac;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bodyfat_ble_connecting;
    }

    @Override
    protected void initView() {
        setTitle(getString(R.string.connecting_device));
        tv_connect_state = findViewById(R.id.tv_connect_state);
        tv_retry = findViewById(R.id.tv_retry);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_retry.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Raised first, so it is already true before onServiceSuccess can start a scan.
        WifiConfig.ISCONNECTBLEACTIVITY = true;
        Device device = DBHelper.getInstance().findDevice(deviceid);
        mac = device == null ? null : device.getMac();
        setConnecting();
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initfragment() {
    }

    @Override
    public void onServiceSuccess() {
        // 已经连上(主页刚连上)就直接去选Wi-Fi,否则开始扫描,扫到后由主页连接
        if (mac != null && mBluetoothService.getBleDevice(mac) != null) {
            toWifiList();
        } else {
            startScanBle(SCAN_TIME);
        }
    }

    @Override
    public void onServiceErr() {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The default 0 matches neither code, so an intent without this extra changes nothing.
        int notify = intent.getIntExtra(WifiConfig.NOTIFYOTHERACTIVITY, 0);
        if (notify == WifiConfig.CONNECTDEVICE) {
            toWifiList();
        } else if (notify == WifiConfig.CONNECTFAIL) {
            setConnectFail();
        }
    }

    @Override
    protected void onClick(int id) {
        // Resets the text and hides both buttons before scanning again, with the same 30 s limit.
        if (id == R.id.tv_retry) {
            setConnecting();
            startScanBle(SCAN_TIME);
        } else if (id == R.id.tv_cancel) {
            finish();
        }
    }

    @Override
    protected void uiHandlerMessage(Message msg) {
    }

    private void toWifiList() {
        // Raised before the list opens.
        WifiConfig.ISCONNECTBLEACTIVITYTOCONFIG = true;
        Intent intent = new Intent(this, WiFiInfoListActivity.class);
        intent.putExtra("device_id", deviceid);
        // Request code 210 is matched in onActivityResult below.
        startActivityForResult(intent, 210);
    }

    private void setConnecting() {
        tv_connect_state.setText(getString(R.string.connecting_device));
        tv_retry.setVisibility(View.GONE);
        tv_cancel.setVisibility(View.GONE);
    }

    private void setConnectFail() {
        tv_connect_state.setText(getString(R.string.connected_failed_tips_txt));
        tv_retry.setVisibility(View.VISIBLE);
        tv_cancel.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code, including RESULT_CANCELED from a plain back press, is passed up and
        // this page closes.
        if (requestCode == 210) {
            setResult(resultCode);
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Cleared in finish rather than onDestroy, so the flag drops as soon as the page starts
        // closing, also through the title bar's back arrow.
        WifiConfig.ISCONNECTBLEACTIVITY = false;
    }
}
