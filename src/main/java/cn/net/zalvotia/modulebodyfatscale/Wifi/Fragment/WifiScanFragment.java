/*
 * Shows Wi-Fi networks pushed in by the host and lets the user pick one and enter a password. The
 * host calls addWifiInfo for each network: an entry with status 2 fills the current-connection
 * header, and any other named entry is appended to the list that the inner adapter renders.
 * Tapping a row stores that entry, calls changStatus, and swaps the list panel for the connect
 * panel. The connect button checks the password and passes name, MAC and password to the listener.
 * Refresh clears the list, asks the listener to scan, and shows a spinner until scanWifi is
 * called.
 */
package cn.net.zalvotia.modulebodyfatscale.Wifi.Fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.net.zalvotia.modulebodyfatscale.Adapter.ViewHolder;
import cn.net.zalvotia.modulebodyfatscale.Bean.WifiInfoBean;
import cn.net.zalvotia.modulebodyfatscale.Fragment.BaseFragment;
import cn.net.zalvotia.modulebodyfatscale.R;
import cn.net.zalvotia.modulebodyfatscale.Util.T;

import com.normevik.modulebase.utils.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class WifiScanFragment extends BaseFragment {
    private LinearLayoutCompat fragment_wifiscan_ll;
    private TextView current_wifi;
    private TextView enable_wifi_tv;
    private RecyclerView enable_wifi_rv;
    /**
     * Networks shown in the list, in arrival order. It is recreated in initData, and duplicates
     * are not filtered.
     */
    private List<WifiInfoBean> wifiInfoList;
    private WifilistAdapter wifilistAdapter;
    private ProgressBar fragment_wifiscan_enablelist_iv;
    private ImageView fragment_wifiscan_enablelist_iv_refre;

    private ConstraintLayout fragment_connectwifi_cl;
    private Button fragment_connectwifi_btn;
    private TextView fragment_connectwifi_name;
    private EditText fragment_connectwifi_paw;
    private Button fragment_connectwifi_startvonnect_bt;

    /**
     * Row most recently tapped. It is read by addWifiConnectWifiView and by the connect click, so
     * it must be set before either runs.
     */
    private WifiInfoBean wifiInfoBean;
    /**
     * Called without a null check in the click paths, so it has to be set before any refresh, row
     * tap or connect click.
     */
    private OnselectWifilistener onselectWifilistener;

    public WifiScanFragment() {
        // Sets the layout resource field inherited from BaseFragment.
        LayoutId = R.layout.fragment_wifi_scan;

    }


    @Override
    protected void uiHandlerMessage(Message msg) {
    }

    /**
     * Views of the connect panel are not looked up here. addWifiConnectWifiView resolves them
     * lazily.
     */
    @Override
    protected void findView(View view) {
        fragment_wifiscan_ll = view.findViewById(R.id.fragment_wifiscan_ll);
        fragment_connectwifi_cl = view.findViewById(R.id.fragment_connectwifi_cl);
        current_wifi = view.findViewById(R.id.fragment_wifiscan_current_wifi);
        current_wifi.setOnClickListener(this);
        enable_wifi_tv = view.findViewById(R.id.fragment_wifiscan_enablelist_tv);
        enable_wifi_rv = view.findViewById(R.id.fragment_wifiscan_enablelist_rv);
        fragment_wifiscan_enablelist_iv_refre = view.findViewById(R.id.fragment_wifiscan_enablelist_iv_refre);
        fragment_wifiscan_enablelist_iv = view.findViewById(R.id.fragment_wifiscan_enablelist_iv);
        enable_wifi_rv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        fragment_wifiscan_enablelist_iv_refre.setOnClickListener(this);

    }

    /**
     * A null fragment_connectwifi_name marks the first call. Lookups and listeners are bound only
     * then, while the title is refreshed on every call.
     */
    private void addWifiConnectWifiView() {
        if (fragment_connectwifi_cl.getVisibility() == View.GONE) {
            fragment_connectwifi_cl.setVisibility(View.VISIBLE);
        }
        if (fragment_connectwifi_name == null) {
            fragment_connectwifi_btn = view.findViewById(R.id.fragment_connectwifi_btn);
            fragment_connectwifi_name = view.findViewById(R.id.fragment_connectwifi_name);
            fragment_connectwifi_paw = view.findViewById(R.id.fragment_connectwifi_paw);
            fragment_connectwifi_startvonnect_bt = view.findViewById(R.id.fragment_connectwifi_startvonnect_bt);

            fragment_connectwifi_btn.setOnClickListener(this);
            fragment_connectwifi_startvonnect_bt.setOnClickListener(this);
        }
        fragment_connectwifi_name.setText(wifiInfoBean.getWifiname());

    }


    /**
     * The adapter is created only once, but it reads the wifiInfoList field directly, so the fresh
     * list installed here is what it shows.
     */
    @Override
    protected void initData() {
        wifiInfoList = new ArrayList<>();
        if (wifilistAdapter == null) {
            wifilistAdapter = new WifilistAdapter();
            enable_wifi_rv.setAdapter(wifilistAdapter);
        }
    }

    public void addWifiInfo(WifiInfoBean wifiInfoBean) {
        // Entries arriving before views and data exist are dropped silently rather than queued.
        if (getContext() == null || wifiInfoList == null || wifilistAdapter == null || current_wifi == null) {
            return;
        }
        // Example: entries "A" with status 0 and "B" with status 2 give a list holding only A and
        // a header showing B.
        if (wifiInfoBean.getWifistatusinfo() == 2) {
            current_wifi.setVisibility(View.VISIBLE);
            current_wifi.setText(TextUtils.setTitleText(getContext(), wifiInfoBean.getWifiname(), getContext().getResources().getColor(R.color.blue), 16, getString(R.string.body_fat_wifi_current_connection, "")));
            current_wifi.setCompoundDrawablesWithIntrinsicBounds(null, null, getWifiIcon(wifiInfoBean.getType(), wifiInfoBean.getDb()), null);
        } else {
            // Entries with a null name are skipped, but the adapter is still told to redraw.
            if (wifiInfoBean.getWifiname() != null) {
                wifiInfoList.add(wifiInfoBean);
            }
            wifilistAdapter.notifyDataSetChanged();
        }


    }

    /**
     * Ends the scanning state started by the refresh click by hiding the spinner and showing the
     * refresh icon again. A null enable_wifi_tv means the views are not bound yet.
     */
    public void scanWifi(boolean isenable) {
        if (enable_wifi_tv != null) {
            fragment_wifiscan_enablelist_iv.setVisibility(View.GONE);
            fragment_wifiscan_enablelist_iv_refre.setVisibility(View.VISIBLE);
        }

    }


    @Override
    protected void OnclickEvent(int onclick) {
        if (onclick == R.id.fragment_wifiscan_enablelist_iv_refre) {
            // The listener is asked to scan before the list is cleared. Results that arrive
            // afterwards land in the emptied list.
            onselectWifilistener.scamwifi();
            wifiInfoList.clear();
            if (wifilistAdapter != null) {
                wifilistAdapter.notifyDataSetChanged();
            }
            fragment_wifiscan_enablelist_iv.setVisibility(View.VISIBLE);
            fragment_wifiscan_enablelist_iv_refre.setVisibility(View.GONE);
        } else if (onclick == R.id.fragment_connectwifi_btn) {
            // Back from the connect panel: restores the list and clears the typed password so that
            // it does not carry over to the next network.
            fragment_connectwifi_cl.setVisibility(View.GONE);
            fragment_wifiscan_ll.setVisibility(View.VISIBLE);
            fragment_connectwifi_paw.setText("");
        } else if (onclick == R.id.fragment_connectwifi_startvonnect_bt) {
            // Trimmed passwords of length 1 to 7 are rejected with a toast, while an empty one
            // passes. Example: "abc" shows the tip, and "" and "abcdefgh" are both sent.
            if (fragment_connectwifi_paw.getText().toString().trim().length() < 8) {
                if (!fragment_connectwifi_paw.getText().toString().trim().isEmpty()) {
                    T.showShort(getContext(), getContext().getString(R.string.body_fat_scale_blewifi_password_tips));
                    return;
                }

            }
            // Sends the stored row's name and MAC with the trimmed password.
            onselectWifilistener.onSelectWifi(wifiInfoBean.getWifiname(), wifiInfoBean.getMac(), fragment_connectwifi_paw.getText().toString().trim() != null ? fragment_connectwifi_paw.getText().toString().trim() : "");
        }
    }

    //            0 OPEN, 1 WEP，2 WPA_PSK,3 WPA2_PSK,4 WPA_WPA_2_PSK,5 WPA2_ENTERPRISE
    private String EncryptiontypetoStr(int type) {
        // Codes outside 0 to 5 fall back to the localized open label, the same as 0. Example: type
        // 7 shows the open text.
        switch (type) {
            case 0:
                return getContext().getResources().getString(R.string.body_fat_wifi_Encryption_type_open);
            case 1:
                return "WEP";
            case 2:
                return "WPA_PSK";
            case 3:
                return "WPA2_PSK";
            case 4:
                return "WPA_WPA_2_PSK";
            case 5:
                return "WPA2_ENTERPRISE";
            default:
                return getContext().getResources().getString(R.string.body_fat_wifi_Encryption_type_open);
        }
    }

    /**
     * Rows and count come straight from the outer wifiInfoList, so a callback must follow every
     * change to that list.
     */
    public class WifilistAdapter extends RecyclerView.Adapter<ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.adapter_wifi_list, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int i) {
            // Each label joins the network name with its encryption text from EncryptiontypetoStr.
            viewHolder.setText(R.id.adapter_wifiInfo, TextUtils.setTitleText(getContext(), wifiInfoList.get(i).getWifiname(), getContext().getResources().getColor(R.color.font_1), 16, EncryptiontypetoStr(wifiInfoList.get(i).getType())));
            viewHolder.getTextView(R.id.adapter_wifiInfo).setCompoundDrawablesWithIntrinsicBounds(null, null, getWifiIcon(wifiInfoList.get(i).getType(), wifiInfoList.get(i).getDb()), null);
            // The listener captures the position bound here. The size check stops a tap from
            // failing on a list that a refresh has just cleared.
            viewHolder.getTextView(R.id.adapter_wifiInfo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //选择wifi后的逻辑
                    if (wifiInfoList.size() > i) {

                        wifiInfoBean = wifiInfoList.get(i);
                        onselectWifilistener.changStatus();
                        fragment_wifiscan_ll.setVisibility(View.GONE);
                        addWifiConnectWifiView();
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
     * Open networks (type 0) use the plain icon set and every other type uses the "ps" set. The
     * second argument picks a level: above 90 gives 1, above 60 gives 2, above 30 gives 3, and the
     * rest give 4. Example: 75 gives level 2, and exactly 90 also gives level 2.
     */
    private Drawable getWifiIcon(int type, int Grayscale) {
        if (type != 0) {
            // encrypted network icons
            if (Grayscale > 90) {
                return getResources().getDrawable(R.mipmap.wifi_ble_wifi_signal_ps_1);
            } else if (Grayscale > 60) {
                return getResources().getDrawable(R.mipmap.wifi_ble_wifi_signal_ps_2);
            } else if (Grayscale > 30) {
                return getResources().getDrawable(R.mipmap.wifi_ble_wifi_signal_ps_3);
            } else {
                return getResources().getDrawable(R.mipmap.wifi_ble_wifi_signal_ps_4);
            }
        } else {
            if (Grayscale > 90) {
                return getResources().getDrawable(R.mipmap.wifi_ble_wifi_signal_1);
            } else if (Grayscale > 60) {
                return getResources().getDrawable(R.mipmap.wifi_ble_wifi_signal_2);
            } else if (Grayscale > 30) {
                return getResources().getDrawable(R.mipmap.wifi_ble_wifi_signal_3);
            } else {
                return getResources().getDrawable(R.mipmap.wifi_ble_wifi_signal_4);
            }
        }


    }


    public void setOnselectWifilistener(OnselectWifilistener onselectWifilistener) {
        this.onselectWifilistener = onselectWifilistener;
    }

    @Override
    public void chageTheme(int i) {

    }

    /**
     * The host implements these callbacks. onSelectWifi fires on connect, scamwifi on refresh, and
     * changStatus on a row tap before the panels switch.
     */
    public interface OnselectWifilistener {
        void onSelectWifi(String wifiname, String wifimac, String wifiPaw);

        void scamwifi();

        void changStatus();

    }

}
