/*
 * Shows the Wi-Fi networks that a body-fat scale reports over BLE and lets the user pick one to
 * configure. initData registers the activity as the BLE device's connection and Wi-Fi listener. It
 * then starts a handler loop that sends a scan command after 500 ms and repeats every 4 s until
 * the first network name arrives. Each name callback appends a bean, and the later info callback
 * fills in MAC, signal and security type by index and refreshes the list. Tapping a row opens the
 * password screen for a result, and result codes 215 and 212 from it are passed on to this
 * activity's caller.
 */
package cn.net.zalvotia.modulebodyfatscale.Wifi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.net.zalvotia.modulebodyfatscale.Adapter.ViewHolder;
import cn.net.zalvotia.modulebodyfatscale.Bean.WifiInfoBean;
import cn.net.zalvotia.modulebodyfatscale.R;
import cn.net.zalvotia.modulebodyfatscale.Util.SPbodyfat;
import cn.net.zalvotia.modulebodyfatscale.ble.BodyFatDataUtil;
import cn.net.zalvotia.modulebodyfatscale.ble.BodyfatbleUtils;

import com.normevik.bluetoothlib.listener.OnBleConnectStatus;
import com.normevik.bluetoothlib.listener.OnWifiInfoListener;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class WiFiInfoListActivity extends BodyFatBleWifiBaseActivity implements OnBleConnectStatus, OnWifiInfoListener {
    private TextView current_wifi;
    private RecyclerView enable_wifi_rv;
    private ImageView iv_refresh;
    private ProgressBar pb_refresh;
    private BodyfatbleUtils bodyfatbleUtils;
    private List<WifiInfoBean> wifiInfoList;
    private WifilistAdapter wifilistAdapter;
    /**
     * SCANWIFI is the message code handled by uiHandlerMessage to send one scan command and
     * reschedule the next.
     */
    private final int SCANWIFI = 101;
    private final int TimeOut = 102;
    /**
     * Row most recently tapped, set in the click listener just before the password screen is
     * launched.
     */
    private WifiInfoBean wifiInfoBean;
    /**
     * True while waiting for the first network name of a scan round; the first onWifiListName
     * clears it and cancels queued scan resends, and refresh and a TOSCANWIFI intent set it again.
     */
    private boolean IsRetry = true;
    private Device mDevice;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wifi_info_list;
    }

    @Override
    protected void initData() {
        setTitle(getResources().getString(R.string.body_fat_wifi_select_wifi));

        // Looks up the device saved in preferences; if none is found, the list, adapter, listeners
        // and scan loop are not set up.
        mDevice = DBHelper.getInstance().findDevice(SPbodyfat.getInstance().getDeviceeId());
        if (null == mDevice) {
            return;
        }
        wifiInfoList = new ArrayList<>();
        // The adapter reads wifiInfoList directly, so the list is assigned before the adapter is
        // attached.
        if (wifilistAdapter == null) {
            wifilistAdapter = new WifilistAdapter();
            enable_wifi_rv.setAdapter(wifilistAdapter);
        }
        bodyfatbleUtils = BodyfatbleUtils.getInstance();
        // Registration is repeated in onResume so it is restored each time the screen returns to
        // the foreground.
        if (null != bodyfatbleUtils && null != bodyfatbleUtils.getmBleDevice()) {
            bodyfatbleUtils.getmBleDevice().setOnBleConnectListener(this);
            bodyfatbleUtils.getmBleDevice().setOnWifiInfoListener(this);
        }
        // Clearing queued scans first keeps a single scan loop running.
        mHandler.removeMessages(SCANWIFI);
        mHandler.sendEmptyMessageDelayed(SCANWIFI, 500);
    }

    @Override
    protected void initView() {
        current_wifi = findViewById(R.id.fragment_wifiscan_current_wifi);
        enable_wifi_rv = findViewById(R.id.fragment_wifiscan_enablelist_rv);
        iv_refresh = findViewById(R.id.fragment_wifiscan_enablelist_iv_refre);
        pb_refresh = findViewById(R.id.fragment_wifiscan_enablelist_iv);
        RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(WiFiInfoListActivity.this, RecyclerView.VERTICAL, false);
        enable_wifi_rv.setLayoutManager(linearLayoutManager);
        iv_refresh.setOnClickListener(this);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onClick(int id) {
        // Refresh empties the list, swaps the refresh icon for the progress bar until
        // onWifiScanFinish, and restarts the scan loop as on first entry.
        if (id == R.id.fragment_wifiscan_enablelist_iv_refre) {
            wifiInfoList.clear();
            wifilistAdapter.notifyDataSetChanged();
            iv_refresh.setVisibility(View.GONE);
            pb_refresh.setVisibility(View.VISIBLE);
            mHandler.removeMessages(SCANWIFI);
            IsRetry = true;
            mHandler.sendEmptyMessageDelayed(SCANWIFI, 500);
        }
    }

    @Override
    protected void initfragment() {

    }

    @Override
    protected void uiHandlerMessage(Message msg) {
        // Sends one scan command, then schedules itself again in 4000 ms. The message is
        // rescheduled even when bodyfatbleUtils is null. The loop stops only when onWifiListName
        // removes pending SCANWIFI messages, so with no reply the command keeps being resent.
        if (msg.what == SCANWIFI) {
            if (null != bodyfatbleUtils) {
                bodyfatbleUtils.sendData(BodyFatDataUtil.getInstance().scanWifi());
            }
            mHandler.sendEmptyMessageDelayed(SCANWIFI, 4000);
        }
    }

    @Override
    public void onBleConnectStatus(int status, int code, int extra) {

    }

    @Override
    public void onConnectedWifiName(String name) {

    }

    @Override
    public void onWifiListName(int no, String name) {
        // Only the first name of a round cancels the resend loop; later names just append.
        if (IsRetry) {
            IsRetry = false;
            mHandler.removeMessages(SCANWIFI);
        }
        // Appends at the end of the list without notifying the adapter, so the row shows once
        // onWifiListInfo refreshes. onWifiListInfo uses no as a list index, so list position must
        // match no; names no 0, 1, 2 arriving in order land at indices 0, 1, 2.
        WifiInfoBean wifiInfoBean = new WifiInfoBean();
        wifiInfoBean.setNo(no);
        wifiInfoBean.setWifiname(name.trim());
        wifiInfoList.add(wifiInfoBean);
    }

    @Override
    public void onSetWifiNameOrPawOrConnectCallback(int type, int status) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != bodyfatbleUtils && null != bodyfatbleUtils.getmBleDevice()) {
            bodyfatbleUtils.getmBleDevice().setOnBleConnectListener(this);
            bodyfatbleUtils.getmBleDevice().setOnWifiInfoListener(this);
        }
    }

    @Override
    public void onWifiListInfo(int no, String mac, int db, int type, int wifistatusinfo) {
        // Updates only an existing index. For example, with 3 names stored (size 3), no 2 passes
        // the check (2 >= 2) and no 3 is ignored. The setters chain, so one statement fills all
        // four fields.
        if (wifiInfoList.size() - 1 >= no) {
            wifiInfoList.get(no).setMac(mac).setDb(db).setType(type).setWifistatusinfo(wifistatusinfo);
            wifilistAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onWifiScanFinish(int type) {
        // Scan round finished: the refresh icon comes back and the progress bar hides.
        iv_refresh.setVisibility(View.VISIBLE);
        pb_refresh.setVisibility(View.GONE);
    }

    @Override
    public void onScanWiFiStatus(int status) {
    }

    @Override
    public void getSN(long sn) {
    }

    @Override
    public void onServiceErr() {
    }

    @Override
    public void onServiceSuccess() {
    }

    public class WifilistAdapter extends RecyclerView.Adapter<ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(WiFiInfoListActivity.this).inflate(R.layout.adapter_wifi_list, parent, false));
        }

        @SuppressLint("UseCompatLoadingForDrawables")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Row text combines the network name in color font_1 at size 16 with the encryption
            // label from EncryptiontypetoStr.
            holder.setText(R.id.adapter_wifiInfo, TextUtils.setTitleText(WiFiInfoListActivity.this,
                    wifiInfoList.get(position).getWifiname(), getResources().getColor(R.color.font_1), 16,
                    EncryptiontypetoStr(wifiInfoList.get(position).getType())));

            // Signal icon is drawn at the right end of the text, chosen from security type and
            // strength.
            holder.getTextView(R.id.adapter_wifiInfo).setCompoundDrawablesWithIntrinsicBounds(null, null, getWifiIcon(wifiInfoList.get(position).getType(), wifiInfoList.get(position).getDb()), null);

            holder.getTextView(R.id.adapter_wifiInfo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Guards against the list having been cleared by refresh or a new scan between
                    // binding and the tap.
                    if (wifiInfoList.size() > position) {
                        wifiInfoBean = wifiInfoList.get(position);
                        Intent intent = new Intent(WiFiInfoListActivity.this, BodyFatInPutWifiActivity.class);
                        intent.putExtra("device_id", mDevice.getDeviceId());
                        intent.putExtra(WifiConfig.WIFI_MAC, wifiInfoBean.getMac());
                        intent.putExtra(WifiConfig.WIFI_NAME, wifiInfoBean.getWifiname());
                        // onActivityResult checks only the result code, not this request code 210.
                        startActivityForResult(intent, 210);
                    }


                }
            });

        }

        @Override
        public int getItemCount() {
            return wifiInfoList.size();
        }
    }

    /**
     * Maps the device's encryption code to a label. Codes 1 to 5 give fixed protocol names, while
     * 0 and any unknown code both give the localized open string.
     */
    private String EncryptiontypetoStr(int type) {
        String str = null;
        switch (type) {
            case 0:
                str = getResources().getString(R.string.body_fat_wifi_Encryption_type_open);
                break;
            case 1:
                str = "WEP";
                break;
            case 2:
                str = "WPA_PSK";
                break;
            case 3:
                str = "WPA2_PSK";
                break;
            case 4:
                str = "WPA_WPA_2_PSK";
                break;
            case 5:
                str = "WPA2_ENTERPRISE";
                break;
            default:
                str = getResources().getString(R.string.body_fat_wifi_Encryption_type_open);
                break;
        }
        return str;
    }

    /**
     * A non-zero type picks the ps icon set and type 0 the plain set. db thresholds are exclusive:
     * above 90 gives _1, above 60 gives _2, above 30 gives _3, else _4. So type 3 with db 75 gives
     * ps_2, and db exactly 30 gives _4.
     */
    private Drawable getWifiIcon(int type, int db) {

        return type != 0 ?
                (db > 90 ? getResources().getDrawable(R.mipmap.wifi_ble_wifi_signal_ps_1) :
                        db > 60 ? getResources().getDrawable(R.mipmap.wifi_ble_wifi_signal_ps_2)
                                : db > 30 ? getResources().getDrawable(R.mipmap.wifi_ble_wifi_signal_ps_3) : getResources().getDrawable(R.mipmap.wifi_ble_wifi_signal_ps_4))
                : (db > 90 ? getResources().getDrawable(R.mipmap.wifi_ble_wifi_signal_1) :
                db > 60 ? getResources().getDrawable(R.mipmap.wifi_ble_wifi_signal_2)
                        : db > 30 ? getResources().getDrawable(R.mipmap.wifi_ble_wifi_signal_3) : getResources().getDrawable(R.mipmap.wifi_ble_wifi_signal_4));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reopened with NOTIFYOTHERACTIVITY equal to TOSCANWIFI, the screen clears its list and
        // restarts scanning like the refresh button; any other value, or the default 0, does
        // nothing.
        int oldactivity = intent.getIntExtra(WifiConfig.NOTIFYOTHERACTIVITY, 0);
        if (oldactivity == WifiConfig.TOSCANWIFI) {
            if (null != wifiInfoList) {
                wifiInfoList.clear();
                wifilistAdapter.notifyDataSetChanged();
            }
            IsRetry = true;
            mHandler.removeMessages(SCANWIFI);
            mHandler.sendEmptyMessageDelayed(SCANWIFI, 500);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results 215 and 212 are forwarded unchanged to this screen's caller before it closes;
        // any other result closes it only when both global cancel flags are set.
        if (resultCode == 215) {
            setResult(215);
            finish();

        } else if (resultCode == 212) {

            setResult(212);
            finish();

        } else if (WifiConfig.ISCONNECTBLEACTIVITYTOCONFIG && WifiConfig.ISCANCEL) {//取消搜索wifi
            // Both flags are reset before finishing so they do not trigger a close on a later
            // screen.
            WifiConfig.ISCONNECTBLEACTIVITYTOCONFIG = false;
            WifiConfig.ISCANCEL = false;
            finish();
        }

    }

    @Override
    public void getSelectWifiMac(String wifiMac) {

    }

    @Override
    public void getSelectWifiPaw(String wifiPaw) {

    }
}
