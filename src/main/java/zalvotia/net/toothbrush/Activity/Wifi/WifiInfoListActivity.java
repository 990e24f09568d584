/*
 * Lists the Wi-Fi networks that the toothbrush reports over BLE and lets the user pick one to
 * configure. onResume builds a fresh list and adapter, registers this screen as the Wi-Fi callback
 * on ToothBrushBleData, and queues a scan request after 500 ms and a timeout after 5000 ms on
 * mHandler. Each onScanWifiName adds an entry and cancels both pending messages, onScanWifiInfo
 * fills in that entry by index and refreshes the list, and onScanFinish swaps the spinner back to
 * the refresh icon. If no name arrives, each timeout sends the scan again, for five scan requests
 * in all, and then reports failure if the list is still empty. Tapping an entry opens
 * ToothBrushInputWifiActivity with its MAC and name and closes this screen.
 */
package zalvotia.net.toothbrush.Activity.Wifi;

import zalvotia.net.toothbrush.Activity.BaseActivity;
import zalvotia.net.toothbrush.Adapter.WifiListAdapter;
import zalvotia.net.toothbrush.Bean.WifiInfoBean;
import zalvotia.net.toothbrush.Ble.ToothBrushBleData;
import zalvotia.net.toothbrush.R;
import zalvotia.net.toothbrush.Utils.ToothConfig;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.modulebase.dialog.MyToast;

import java.util.ArrayList;
import java.util.List;

public class WifiInfoListActivity extends BaseActivity implements ToothBrushBleData.ToothBrushWiFiCallback, View.OnClickListener {
    /**
     * Handler message codes: ScanWiFi asks the brush to scan, and TimeOut fires when no name has
     * arrived within 5 seconds of a request.
     */
    private final static int ScanWiFi = 1;
    private final static int TimeOut = 2;

    private TextView tv_wifi_name;
    private RecyclerView rv_wifi_list;
    /**
     * Entries are kept in arrival order, and onScanWifiInfo looks them up by list position, so the
     * details for index i land on the i-th name received.
     */
    private List<WifiInfoBean> wifiInfoList;
    private WifiListAdapter wifilistAdapter;
    private ProgressBar pb_refresh;
    private ImageView iv_refresh;

    /**
     * Counts the timeouts in the current scan run. It returns to 0 after the fifth timeout and
     * when the user presses refresh.
     */
    private int connectNum = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_toothbrush_wifi_info_list;
    }

    @Override
    protected void initView() {
        tv_wifi_name = findViewById(R.id.tv_wifi_name);
        rv_wifi_list = findViewById(R.id.rv_wifi_list);
        pb_refresh = findViewById(R.id.pb_refresh);
        iv_refresh = findViewById(R.id.iv_refresh);
        iv_refresh.setOnClickListener(this);

        rv_wifi_list.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

    }

    @Override
    protected void initData() {


    }

    @Override
    protected void onResume() {
        super.onResume();

        // A new list is made on each resume, and the adapter built below wraps this new list
        // instance.
        wifiInfoList = new ArrayList<>();
        tv_public_title.setText(R.string.tooth_brush_title_wifi_connect);

        String wifiName = ToothConfig.getToothBrushConfigBean().getWifiName();
        // A null or empty stored name hides the current-network row completely.
        if (wifiName == null || wifiName.equals("")) {
            tv_wifi_name.setVisibility(View.GONE);
        } else {
            tv_wifi_name.setText(com.normevik.modulebase.utils.TextUtils.setTitleText(WifiInfoListActivity.this, wifiName, getResources().getColor(R.color.blue), 18, getString(R.string.tooth_brush_wifi_current_connect), false, true));
            // Uses a fixed icon, the same one getWifiIcon picks for an encrypted network with a
            // strength of 30 or less; no live signal value is read here.
            tv_wifi_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.toothbrush_wifi_ble_wifi_signal_ps_4, 0);
        }

        wifilistAdapter = new WifiListAdapter(this, wifiInfoList, new WifiListAdapter.OnItemClick() {
            @Override
            public void onItem(WifiInfoBean wifiInfoBean) {
                Intent intent = new Intent(WifiInfoListActivity.this, ToothBrushInputWifiActivity.class);
                intent.putExtra("wifi_mac", wifiInfoBean.getMac());
                intent.putExtra("wifi_name", wifiInfoBean.getWifiname());
                startActivity(intent);
                // Finishing means the back button on the input screen does not return to this
                // list.
                finish();
            }
        });

        rv_wifi_list.setAdapter(wifilistAdapter);
        // Without the BLE singleton, no callback is registered and no scan or timeout is queued.
        if (ToothBrushBleData.getInstance() != null) {
            ToothBrushBleData.getInstance().setToothBrushWiFiCallback(this);
            // Pending messages are removed first, so resuming several times does not stack
            // duplicate scans or timers.
            mHandler.removeMessages(ScanWiFi);
            mHandler.removeMessages(TimeOut);
            mHandler.sendEmptyMessageDelayed(ScanWiFi, 500);
            mHandler.sendEmptyMessageDelayed(TimeOut, 5000);
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_refresh) {
            if (pb_refresh == null) {
                return;
            }
            iv_refresh.setVisibility(View.GONE);
            pb_refresh.setVisibility(View.VISIBLE);
            // The list is cleared so that the new scan's results start again at position 0, which
            // keeps onScanWifiInfo's positional lookup correct.
            wifiInfoList.clear();
            wifilistAdapter.notifyDataSetChanged();
            if (ToothBrushBleData.getInstance() != null) {
                // Resets the count so the refresh gets a full run of five attempts.
                connectNum = 0;
                mHandler.removeMessages(ScanWiFi);
                mHandler.removeMessages(TimeOut);
                mHandler.sendEmptyMessageDelayed(ScanWiFi, 500);
                mHandler.sendEmptyMessageDelayed(TimeOut, 5000);
            }
        }
    }

    @Override
    protected void onClickRight() {

    }

    @Override
    protected void uiHandlerMessage(Message msg) {
        // Worked run: timeouts 1 to 4 resend the scan at once and rearm a 5 s timeout. The fifth
        // timeout finds connectNum equal to 5, resets it, and stops retrying.
        if (msg.what == TimeOut) {
            //5次未回调，失败
            connectNum++;
            if (connectNum < 5) {
                mHandler.sendEmptyMessage(ScanWiFi);
                mHandler.sendEmptyMessageDelayed(TimeOut, 5000);
            } else {
                connectNum = 0;
                if (pb_refresh == null) {
                    return;
                }
                // The spinner is restored and the failure toast shown only when no entry was
                // received at all.
                if (wifiInfoList != null && wifiInfoList.size() == 0) {
                    pb_refresh.setVisibility(View.INVISIBLE);
                    iv_refresh.setVisibility(View.VISIBLE);
                    MyToast.makeText(this, getString(R.string.tooth_brush_wifi_scan_fail), Toast.LENGTH_SHORT);
                }

            }


        } else if (msg.what == ScanWiFi) {
            if (ToothBrushBleData.getInstance() != null) {
                // The callback is registered again before each scan, so every retry also reports
                // to this screen.
                ToothBrushBleData.getInstance().setToothBrushWiFiCallback(this);
                ToothBrushBleData.getInstance().scanWifi();
            }
        }
    }

    @Override
    public void onBleConnectStatus(int i, int i1, int i2) {

    }

    @Override
    public void onGetCurrentMac() {

    }

    @Override
    public void onGetDeviceId(long l) {

    }

    @Override
    public void onConnectedWifiName(String s) {

    }

    @Override
    public void onScanFinish() {
        // A finished scan cancels the timeout. The null check skips the view updates if the views
        // have not been looked up yet.
        mHandler.removeMessages(TimeOut);
        if (pb_refresh == null) {
            return;
        }
        pb_refresh.setVisibility(View.INVISIBLE);
        iv_refresh.setVisibility(View.VISIBLE);

    }

    @Override
    public void onScanWifiName(int i, String s) {
        Log.e("wifi_scan_tag", s);
        // The first name shows that the brush answered, so the pending retry and timeout are
        // dropped. They are not rearmed, so silence after this point never leads to the failure
        // toast.
        mHandler.removeMessages(ScanWiFi);
        mHandler.removeMessages(TimeOut);
        WifiInfoBean wifiInfoBean = new WifiInfoBean();
        wifiInfoBean.setNo(i);
        wifiInfoBean.setWifiname(s.trim());
        // The adapter is not notified here; the row appears when onScanWifiInfo for this index
        // calls notifyDataSetChanged.
        wifiInfoList.add(wifiInfoBean);
    }

    @Override
    public void onScanWifiInfo(int i, String s, int i1, int i2, int i3) {
        Log.e("wifi_scan_tag", "WifiListInfowifi消息");

        // Accepts only indices already present. For example, with 3 names in the list, i = 0..2
        // updates an entry and i = 3 is ignored.
        if (wifiInfoList.size() - 1 >= i) {
            // The third callback argument is used as the encryption code for both the icon and the
            // label, and the second as the signal value.
            wifiInfoList.get(i).setMac(s)
                    .setDb(getWifiIcon(i2, i1))
                    .setType(EncryptiontypetoStr(i2))
                    .setWifistatusinfo(i3);
            wifilistAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onClearWifiResult(int i) {

    }

    @Override
    public void onSetWifiNameOrPawOrConnectCallback(int i, int i1) {

    }

    /**
     * Maps an encryption code to a display label. Code 0 and any code outside 1..5 keep the
     * localized "open" string.
     */
    private String EncryptiontypetoStr(int type) {
        String returnstr = getResources().getString(R.string.tooth_brush_wifi_encrypt_status_opne);
        switch (type) {
            case 0:
                break;
            case 1:
                returnstr = "WEP";
                break;
            case 2:
                returnstr = "WPA_PSK";
                break;
            case 3:
                returnstr = "WPA2_PSK";
                break;
            case 4:
                returnstr = "WPA_WPA_2_PSK";
                break;
            case 5:
                returnstr = "WPA2_ENTERPRISE";
                break;
            default:
                break;
        }
        return returnstr;
    }

    /**
     * Picks one of four icons, using the ps_ set when encryption is non-zero. The ranges are:
     * above 90 gives 1, 61..90 gives 2, 31..60 gives 3, and 30 or below gives 4. For example,
     * encryption 3 with a value of 75 gives the ps_2 icon.
     */
    private Drawable getWifiIcon(int encryption, int dbm) {
        Drawable wifiicon = null;
        if (encryption != 0) {
            if (dbm > 90) {
                wifiicon = getResources().getDrawable(R.mipmap.toothbrush_wifi_ble_wifi_signal_ps_1);
            } else if (dbm > 60) {
                wifiicon = getResources().getDrawable(R.mipmap.toothbrush_wifi_ble_wifi_signal_ps_2);
            } else if (dbm > 30) {
                wifiicon = getResources().getDrawable(R.mipmap.toothbrush_wifi_ble_wifi_signal_ps_3);
            } else {
                wifiicon = getResources().getDrawable(R.mipmap.toothbrush_wifi_ble_wifi_signal_ps_4);
            }
        } else {
            if (dbm > 90) {
                wifiicon = getResources().getDrawable(R.mipmap.toothbrush_wifi_ble_wifi_signal_1);
            } else if (dbm > 60) {
                wifiicon = getResources().getDrawable(R.mipmap.toothbrush_wifi_ble_wifi_signal_2);
            } else if (dbm > 30) {
                wifiicon = getResources().getDrawable(R.mipmap.toothbrush_wifi_ble_wifi_signal_3);
            } else {
                wifiicon = getResources().getDrawable(R.mipmap.toothbrush_wifi_ble_wifi_signal_4);
            }
        }
        return wifiicon;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only the timeout is cancelled here; a queued ScanWiFi message stays on the handler until
        // onResume or refresh removes it.
        mHandler.removeMessages(TimeOut);
    }
}
