/*
 * Hosts the clamp meter screen: a three-tab bar switches between a test fragment, a data fragment
 * and a settings fragment, and Bluetooth callbacks become updates on the test fragment. After the
 * service binds, a SCAN message posted to the inherited handler starts scanning. A scan result
 * whose address equals the inherited mac stops the scan and connects. Service discovery then
 * builds a BleDataUtil that feeds parsed readings back through onNixietubeData and onParsing. A
 * disconnect of that address, bleOpen or onRestConnect all lead back to startScanBle, so the
 * activity keeps trying to reach the same meter.
 */
package com.normevik.moduleclampmeter.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.PersistableBundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.normevik.bluetoothlib.bean.BleValueBean;
import com.normevik.modulebase.dialog.HintDataDialog;
import com.normevik.modulebase.utils.L;
import com.normevik.moduleclampmeter.BaseConfig.BaseConfig;
import com.normevik.moduleclampmeter.ClampAppBaseActivity;
import com.normevik.moduleclampmeter.ClampAppBaseFragment;
import com.normevik.moduleclampmeter.bean.ClampMeterTabLayoutBean;
import com.normevik.moduleclampmeter.ble.BleDataUtil;
import com.normevik.moduleclampmeter.ble.ClampMeterprotocol;
import com.normevik.moduleclampmeter.fragment.ClampMeterDataFragment;
import com.normevik.moduleclampmeter.fragment.ClampMeterHomeFragment;
import com.normevik.moduleclampmeter.fragment.ClampMeterSettingFragment;
import com.yinbao.xing.moduleclampmeter.R;

import java.util.ArrayList;
import java.util.List;

public class ClampMeterActivity extends ClampAppBaseActivity implements View.OnClickListener, BleDataUtil.BleRefreshUI, ClampMeterHomeFragment.HomeFragmentCallback {
    private TabLayout tab_layout;

    /**
     * Kept in its own field because, besides being tab 0, it is the target of most Bluetooth
     * callbacks, and each of them checks it for null first.
     */
    private ClampMeterHomeFragment clampMeterHomeFragment;
    private List<ClampAppBaseFragment> mFragments;
    /**
     * The fragment last shown, which hideFragment hides before another is shown; null until the
     * first tab selection.
     */
    private Fragment currentShowFragment;
    private List<ClampMeterTabLayoutBean> mTabLayouts;
    private HintDataDialog bleopneDialog;

    /**
     * Only SCAN is handled. onServiceSuccess sends it after 500 ms and onDisConnected after 100
     * ms, so in those cases the scan starts later from the handler rather than inside the
     * callback.
     */
    @Override
    protected void uiHandlerMessage(Message msg) {
        switch (msg.what) {
            case BaseConfig.SCAN:
                startScanBle();
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_clamp_meter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    protected void initData() {
        // The title is cleared because tab 0, the first one shown, has no title; testStatusView
        // sets it again on each tab change.
        if (mTvTopTitle != null) {
            mTvTopTitle.setText("");
        }
        // The home fragment is created once and keeps its callback, while the data and settings
        // fragments are built anew each time initData runs.
        if (clampMeterHomeFragment == null) {
            clampMeterHomeFragment = new ClampMeterHomeFragment();
            clampMeterHomeFragment.setHomeFragmentCallback(this);
        }
        // The order here must match mTabLayouts and the cases in testStatusView, because the
        // selected tab position indexes straight into this list.
        mFragments = new ArrayList<ClampAppBaseFragment>() {
            {
                add(clampMeterHomeFragment);
                add(new ClampMeterDataFragment());
                add(new ClampMeterSettingFragment());
            }
        };
        mTabLayouts = new ArrayList<ClampMeterTabLayoutBean>() {
            {
                add(new ClampMeterTabLayoutBean(getResources().getString(R.string.clamp_meter_tab_test), R.drawable.clamp_meter_tab_layout_home_ic));
                add(new ClampMeterTabLayoutBean(getResources().getString(R.string.clamp_meter_tab_data), R.drawable.clamp_meter_tab_layout_data_ic));
                add(new ClampMeterTabLayoutBean(getResources().getString(R.string.clamp_meter_tab_setting), R.drawable.clamp_meter_tab_layout_setting_ic));
            }
        };

        // Tabs are added in a posted runnable, after the listener below is registered. The first
        // addTab, which TabLayout selects automatically, therefore already calls onTabSelected for
        // position 0 and shows the home fragment. tab_layout must already be set by initView.
        tab_layout.post(() -> {
            for (int i = 0; i < mTabLayouts.size(); i++) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_clamp_meter_tab_layout, null);
                TextView tv_title = view.findViewById(R.id.tv_title);
                ImageView iv_img = view.findViewById(R.id.iv_img);
                tv_title.setText(mTabLayouts.get(i).getTitle());
                iv_img.setImageResource(mTabLayouts.get(i).getImg());
                tab_layout.addTab(tab_layout.newTab().setCustomView(view));
            }
        });

        // Selecting tab n shows mFragments.get(n). Unselecting and reselecting do nothing, since
        // hiding is done inside showFragment.
        tab_layout.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                ClampAppBaseFragment fragment = mFragments.get(position);
                showFragment(fragment, position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * 显示指定Fragment
     */
    private void showFragment(ClampAppBaseFragment fragment, int position) {
        // The previous fragment is hidden in its own transaction before the toolbar is restyled
        // and the new one shown, so only one fragment is visible in frame_layout.
        hideFragment();
        testStatusView(position);
        // A fragment that is already added is only shown again and keeps its state; otherwise it
        // is added to frame_layout on first use.
        if (fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().show(fragment).commit();
        } else {
            getSupportFragmentManager().beginTransaction().add(R.id.frame_layout, fragment).commitAllowingStateLoss();
        }
        currentShowFragment = fragment;
    }

    /**
     * 隐藏当前Fragment
     */
    private void hideFragment() {
        if (currentShowFragment != null) {
            getSupportFragmentManager().beginTransaction().hide(currentShowFragment).commit();
        }
    }


    @Override
    protected void initView() {
        // initData uses tab_layout, so this lookup must happen before initData runs.
        tab_layout = findViewById(R.id.tab_layout);
        mToolbar.setNavigationIcon(R.drawable.back_white);
        setSupportActionBar(mToolbar);
    }

    @Override
    protected void initListener() {

    }

    /**
     * Restyles the bar for each tab. Position 0 gets the theme color, an empty title and the back
     * icon; positions 1 and 2 get white with a visible title and no navigation icon. Any other
     * position leaves the bar unchanged.
     */
    private void testStatusView(int position) {
        switch (position) {
            case 0:
                mToolbar.setBackgroundColor(getResources().getColor(R.color.colorTheme));
                mTvTopTitle.setText("");
                changstatusBar(getResources().getColor(R.color.colorTheme));
                mToolbar.setNavigationIcon(R.drawable.back_white);
                break;
            case 1:
                mToolbar.setBackgroundColor(getResources().getColor(R.color.public_white));
                mTvTopTitle.setVisibility(View.VISIBLE);
                mTvTopTitle.setText(R.string.clamp_meter_title_history);
                mToolbar.setNavigationIcon(null);
                changstatusBar(getResources().getColor(R.color.public_white));
                break;
            case 2:
                mToolbar.setBackgroundColor(getResources().getColor(R.color.public_white));
                mTvTopTitle.setVisibility(View.VISIBLE);
                mTvTopTitle.setText(R.string.clamp_meter_tab_setting);
                mToolbar.setNavigationIcon(null);
                changstatusBar(getResources().getColor(R.color.public_white));
                break;
        }
    }

    /**
     * Translucent status is cleared and system bar backgrounds are drawn because setStatusBarColor
     * only takes effect with that flag set and without translucency; the call itself exists from
     * API 21.
     */
    public void changstatusBar(int color) {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        //修改状态栏颜色
        if (Build.VERSION.SDK_INT >= 21) {
            window.setStatusBarColor(color);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * With no call to super, the framework restores no view hierarchy state for this activity.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    /**
     * With no call to super, nothing is written to outState, so a recreated activity keeps no view
     * or fragment state.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * When the Bluetooth service is bound, this activity registers for its callbacks, and scanning
     * starts 500 ms later through the SCAN message.
     */
    @Override
    public void onServiceSuccess() {
        if (mBluetoothService != null) {
            mBluetoothService.setOnCallback(this);
            mHandler.sendEmptyMessageDelayed(BaseConfig.SCAN, 500);
        }
    }

    @Override
    public void onServiceErr() {
    }

    @Override
    public void unbindServices() {
    }

    @Override
    public void onConnecting(String mac) {

    }

    /**
     * The two flags passed to setConnectState are false/false while scanning, false/true on
     * timeout and when Bluetooth is off, and true/false once connected.
     */
    @Override
    public void onStartScan() {
        if (clampMeterHomeFragment != null) {
            clampMeterHomeFragment.setConnectState(getResources().getString(R.string.clamp_meter_conntecting), false, false);
        }
    }

    @Override
    public void onScanTimeOut() {
        if (clampMeterHomeFragment != null) {
            clampMeterHomeFragment.setConnectState(getResources().getString(R.string.clamp_meter_conntect_fail), false, true);
        }
    }

    /**
     * Only a device whose address matches the inherited mac, ignoring case, is taken. The scan is
     * stopped first so that no further results arrive while connecting.
     */
    @Override
    public void onScanning(BleValueBean result) {
        if (result.getMac().equalsIgnoreCase(mac)) {
            if (mBluetoothService != null) {
                mBluetoothService.stopScan();
                mBluetoothService.connectDevice(result.getMac());
            }

        }

    }

    /**
     * The parameter mac, not the field, picks the device here. A new BleDataUtil is built on each
     * discovery and reports to this activity as its BleRefreshUI.
     */
    @Override
    public void onServicesDiscovered(String mac) {
        if (clampMeterHomeFragment != null) {
            clampMeterHomeFragment.setConnectState(getResources().getString(R.string.clamp_meter_conntected), true, false);
        }
        if (mBluetoothService != null) {
            mBleDevice = mBluetoothService.getBleDevice(mac);
            bleDataUtils = new BleDataUtil(mBleDevice);
            bleDataUtils.setBleRefreshUI(this);
        }
    }

    /**
     * The parameter mac is compared with the field this.mac, so disconnects of other devices are
     * ignored. The rescan is queued 100 ms later through SCAN, but only when the home fragment
     * exists.
     */
    @Override
    public void onDisConnected(String mac, int i) {
        if (mac.equalsIgnoreCase(this.mac)) {
            if (clampMeterHomeFragment != null) {
                mHandler.sendEmptyMessageDelayed(BaseConfig.SCAN, 100);
                clampMeterHomeFragment.disconnect();
            }
        }
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public void bleClose() {
        // Posted to the UI thread because it updates a fragment and shows a dialog. The dialog is
        // created and shown only on the first call; while the field stays set, later calls only
        // update the fragment text.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (clampMeterHomeFragment != null) {
                    clampMeterHomeFragment.setConnectState(getResources().getString(R.string.bluetooth_off_tips), false, true);
                }
                if (bleopneDialog == null) {
                    bleopneDialog = new HintDataDialog(ClampMeterActivity.this, null, getResources().getString(R.string.bluetooth_off_tips_txt), true,
                            getResources().getString(R.string.cancel_bt), getResources().getString(R.string.turn_on_bt_txt), new HintDataDialog.DialogListener() {
                        @Override
                        public void tvSucceedListener(View v) {
                            // Asks the system to turn Bluetooth on; the activity is started
                            // without waiting for a result, so the user's answer is not read here.
                            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            startActivity(enableBtIntent);
                        }

                        @Override
                        public void tvCancelListener(View v) {

                        }
                    }, getResources().getColor(R.color.lightGrayTextColor), getResources().getColor(R.color.public_white));
                    bleopneDialog.setBottom(true);
                    bleopneDialog.show();
                }
            }
        });
    }

    @Override
    public void bleOpen() {
        startScanBle();
    }


    /**
     * The raw unit list is reduced to one unit type by ClampMeterprotocol.getUnitType and logged
     * together with it before the reading reaches the home fragment.
     */
    @Override
    public void onNixietubeData(Float measured, String mScreen, String mSelectionE, List<String> unit, int mGear) {
        if (clampMeterHomeFragment != null) {
            String unitType = ClampMeterprotocol.getUnitType(unit, this);
            L.e(new Gson().toJson(unit) + "  type" + unitType);
            clampMeterHomeFragment.setMeasuredvalue(measured, mScreen, mSelectionE, unitType, mGear);
        }
    }

    /**
     * Forwards the hold value and the scroll output array unchanged to setMeasureIcon on the home
     * fragment.
     */
    @Override
    public void onParsing(int mHoldData, int[] scrolloutput) {
        if (clampMeterHomeFragment != null) {
            clampMeterHomeFragment.setMeasureIcon(mHoldData, scrolloutput);
        }
    }

    /**
     * A reconnect request goes straight to startScanBle, with no handler delay.
     */
    @Override
    public void onRestConnect() {
        startScanBle();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
