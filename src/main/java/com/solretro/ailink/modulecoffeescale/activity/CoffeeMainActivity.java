/*
 * Opens the coffee device whose database id arrives in the launch intent, and shows either a scale
 * screen or a pot screen depending on the stored pot choice. Once the Bluetooth service is bound,
 * it runs a check chain: Bluetooth on, then location permission, then location service, then a 30
 * s scan filtered to the device's MAC. The first match is connected, and once services are
 * discovered a CoffeeScaleData is built for it. Fragments talk to this activity only through local
 * broadcasts: command actions come in, and readings and a numeric BLE status go out. The last
 * status is cached so it can be replayed to a newly shown fragment.
 */
package com.solretro.ailink.modulecoffeescale.activity;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solretro.ailink.modulecoffeescale.R;
import com.solretro.ailink.modulecoffeescale.bean.CoffeeMcuResultBean;
import com.solretro.ailink.modulecoffeescale.ble.CoffeeScaleData;
import com.solretro.ailink.modulecoffeescale.fragment.BaseFragment;
import com.solretro.ailink.modulecoffeescale.fragment.CoffeePotFragment;
import com.solretro.ailink.modulecoffeescale.fragment.CoffeeScaleFragment;
import com.solretro.ailink.modulecoffeescale.util.CoffeeUtil;
import com.solretro.ailink.modulecoffeescale.util.SPCoffee;
import com.google.gson.Gson;
import com.normevik.bluetoothlib.bean.BleValueBean;
import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.bluetoothlib.listener.OnCallback;
import com.normevik.bluetoothlib.listener.OnCallbackBle;
import com.normevik.bluetoothlib.listener.OnScanFilterListener;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.dialog.HintDataDialog;

/**
 * Acts as the BLE service callback, scan filter and scale data callback at once, so every
 * connection and measurement event lands here and is fanned out to both fragments.
 */
public class CoffeeMainActivity extends BaseBleActivity implements OnCallback, OnCallbackBle, OnScanFilterListener, CoffeeScaleData.CoffeeScaleCallback {
    /**
     * Request code for the device selection screen; its result is handled in onActivityResult.
     */
    private static final int REQUEST_SELECT_POT = 100;
    private long mDeviceId;
    private Device mDevice;
    private CoffeePotFragment mPotFragment;
    private CoffeeScaleFragment mScaleFragment;
    private BaseFragment mCurFragment;

    /**
     * Last status passed to setBleStatus (0 to 5), or -1 before any status is set. Fragment
     * switches replay it only when it is 0 or more, and a REQUEST_BLE_STATUS broadcast echoes it
     * back as it stands.
     */
    private int mCurBleStatus = -1;

    /**
     * Turns fragment broadcasts into scale commands. Most handlers read the wanted value from
     * SPCoffee at the moment of the call, and each does nothing while mCoffeeScaleData is null,
     * that is, while no device is connected.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null) {
                switch (intent.getAction()) {
                    case "BROADCAST_ACTION_SET_ZERO":
                        onScaleSetZero();
                        break;
                    case "BROADCAST_ACTION_REQUEST_BLE_STATUS":
                        setBleStatus(mCurBleStatus);
                        break;
                    case "BROADCAST_ACTION_SET_BREW_MODE":
                        // A missing extra yields -1, which setBrewMode drops because only 0 and 1
                        // are sent.
                        int brewMode = intent.getIntExtra("BROADCAST_BREW_MODE", -1);
                        setBrewMode(brewMode);
                        break;
                    case "BROADCAST_SET_ALERT":
                        setSound();
                        break;
                    case "BROADCAST_ACTION_SET_WEIGHT_UNIT":
                        setWeightUnit();
                        break;
                    case "BROADCAST_ACTION_SET_TEMP_UNIT":
                        setTempUnit();
                        break;
                    case "BROADCAST_ACTION_SET_AUTO_SHUTDOWN":
                        setAutoShutdown();
                        break;
                }
            }
        }
    };

    private BleDevice mBleDevice;
    private CoffeeScaleData mCoffeeScaleData;
    private String mMac;
    /**
     * Counts consecutive disconnects reported with status -1; it goes back to 0 only after the
     * third one.
     */
    private int mTimeoutCount = 0;

    /**
     * Request codes for the enable-Bluetooth, location permission and location settings requests,
     * matched in onActivityResult and onRequestPermissionsResult.
     */
    public static final int REQUEST_BLUETOOTH = 1500;
    public static final int REQUEST_LOCATION_PERMISSION = 1501;
    public static final int REQUEST_LOCATION_SERVICE = 1502;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coffee_main);

        // Without a device id, -1 is returned and the screen closes at once.
        mDeviceId = getIntent().getLongExtra("device_id", -1);
        if (mDeviceId == -1) {
            finish();
            return;
        }

        // The device row must exist; its MAC becomes the only address onFilter accepts.
        mDevice = DBHelper.getInstance().findDevice(mDeviceId);
        if (mDevice == null) {
            finish();
            return;
        }
        // SPCoffee must be given the device id before checkPot, which reads the current pot id
        // from it.
        SPCoffee.init(mContext);
        SPCoffee.setDeviceId(mDeviceId);

        mMac=mDevice.getMac();

        CoffeeUtil.init(mContext);
        // May open the selection screen instead of a fragment when no pot is chosen yet.
        checkPot();

        // Every action handled in mReceiver must be added here; an action left out never reaches
        // the receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("BROADCAST_ACTION_SET_ZERO");
        filter.addAction("BROADCAST_ACTION_REQUEST_BLE_STATUS");

        filter.addAction("BROADCAST_SET_ALERT");
        filter.addAction("BROADCAST_ACTION_SET_WEIGHT_UNIT");
        filter.addAction("BROADCAST_ACTION_SET_TEMP_UNIT");
        filter.addAction("BROADCAST_ACTION_SET_AUTO_SHUTDOWN");

        filter.addAction("BROADCAST_ACTION_SET_BREW_MODE");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
        }
        // Drops the live connection so it does not outlast the screen.
        if (mBleDevice != null) {
            mBleDevice.disconnect();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_SELECT_POT:
                // Still -1 means the user left selection without choosing, so the activity closes;
                // otherwise the chosen screen is shown.
                if (SPCoffee.getCurPotId() == -1) {
                    finish();
                } else {
                    checkPot();
                }
                break;
            case REQUEST_BLUETOOTH:
                // Retries only if Bluetooth is now on; a refusal leaves status 0 on screen.
                if (hasBluetooth()) {
                    checkPermission();
                }
                break;
            case REQUEST_LOCATION_SERVICE:
                // Reruns the whole chain whatever the result, since checkPermission rechecks the
                // location service itself.
                checkPermission();
                break;
        }
    }

    @Override
    public void onServiceSuccess() {
        super.onServiceSuccess();
        // The BLE flow starts only here, after the service is bound; callbacks are set before
        // checkPermission so the scan's events reach this activity.
        if (mBluetoothService != null) {
            mBluetoothService.setOnCallback(this);
            mBluetoothService.setOnScanFilterListener(this);
            checkPermission();
        }
    }

    @Override
    public void bleOpen() {

    }

    @Override
    public void bleClose() {
        setBleStatus(0);

    }

    @Override
    public void onStartScan() {
        setBleStatus(3);
    }

    @Override
    public void onScanning(BleValueBean bean) {
        // Called for a device that passed onFilter; the scan is stopped before connecting to that
        // MAC.
        mBluetoothService.stopScan();
        mBluetoothService.connectDevice(bean.getMac());

    }

    @Override
    public void onScanTimeOut() {
        setBleStatus(4);
    }

    @Override
    public void onConnecting(String mac) {

    }

    @Override
    public void onConnectionSuccess(String mac) {

    }

    @Override
    public void onDisConnected(String mac, int connectStatus) {
        mBleDevice = null;
        // Status -1 is retried: with a count of 1 or 2 the chain reruns and scans again, and at 3
        // the count resets and status 4 (not found) is shown. Any other status shows 4 at once
        // with no retry.
        if (connectStatus == -1) {
            mTimeoutCount++;
            if (mTimeoutCount >= 3) {
                mTimeoutCount = 0;
                setBleStatus(4);
            } else {
                checkPermission();
            }
        } else {
            setBleStatus(4);
        }

    }

    @Override
    public void onServicesDiscovered(String mac) {
        // setBleStatus nulls mCoffeeScaleData whenever mBleDevice is null or not connected, so the
        // new CoffeeScaleData is created after this call and is not cleared by it.
        setBleStatus(5);
        mBleDevice = mBluetoothService.getBleDevice(mMac);
        if (mBleDevice != null) {
            mCoffeeScaleData = new CoffeeScaleData(mBleDevice);
            mCoffeeScaleData.setCoffeeScaleCallback(this);
        }
    }


    public boolean onFilter(BleValueBean bean) {
        // Exact, case-sensitive match against the stored MAC, so only this one device is
        // connected.
        return bean.getMac().equals(mMac);
    }


    @Override
    public void mcuResult(int unit, int mode, int type, int state, float weight, int timerH, int timerM, int timerS, float temperature) {

        // Packs one reading into a bean and sends it as JSON under BROADCAST_RESULT, for whichever
        // fragment listens for BROADCAST_ACTION_RESULT.
        CoffeeMcuResultBean bean = new CoffeeMcuResultBean(unit, mode, type, state, weight, timerH, timerM, timerS, temperature);
        Intent intent = new Intent("BROADCAST_ACTION_RESULT");
        intent.putExtra("BROADCAST_RESULT", new Gson().toJson(bean));
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    @Override
    public void mcuPower(int battType, int bat) {
        // Only the level goes on, to both fragments; battType is not used.
        setBattery(bat);
    }

    @Override
    public void mcuAlert(int value, int seconds) {

    }

    @Override
    public void mcuStopAlert() {

    }

    @Override
    public void mcuTiming(int state, int h, int m) {

    }

    @Override
    public void mcuBrewMode(int state) {

    }

    @Override
    public void mcuCallbackSetTiming(int state) {

    }

    @Override
    public void mcuCallbackSetZero(int state) {

    }

    @Override
    public void mcuCallbackSetTempUnit(int state) {

    }

    @Override
    public void mcuCallbackSetWeightUnit(int state) {

    }

    @Override
    public void mcuCallbackSetAlert(int state) {

    }

    @Override
    public void mcuCallbackSetAutoShutdown(int state) {

    }

    @Override
    public void mcuCallbackStopAlert(int state) {

    }

    public void checkPot() {
        // -1 means nothing chosen yet, 0 means the scale, and any other value means a pot.
        int curPotId = SPCoffee.getCurPotId();
        if (curPotId == -1) {
            //选择咖啡设备
            startActivityForResult(new Intent(mContext, CoffeeSelectActivity.class), REQUEST_SELECT_POT);
        } else if (curPotId == 0) {
            //秤
            changeToScale();
        } else {
            //分享壶
            changeToPot();
        }
    }

    /**
     * Keeps one pot fragment instance: the current fragment is hidden, and this one is added on
     * first use or else shown and refreshed. FragmentManager applies commits asynchronously, so
     * the cached status is posted 50 ms later on the main looper rather than set directly.
     */
    public void changeToPot() {
        if (mCurFragment != null) {
            getSupportFragmentManager().beginTransaction().hide(mCurFragment).commitAllowingStateLoss();
        }
        if (mPotFragment == null) {
            mPotFragment = new CoffeePotFragment();
        }
        if (mPotFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().show(mPotFragment).commitAllowingStateLoss();
            mPotFragment.refresh();
        } else {
            getSupportFragmentManager().beginTransaction().add(R.id.frame_layout, mPotFragment).commitAllowingStateLoss();
        }
        mCurFragment = mPotFragment;
        if (mCurBleStatus >= 0) {
            new Handler(getMainLooper()).postDelayed(() -> setBleStatus(mCurBleStatus), 50);
        }
    }

    /**
     * Same show, hide and replay steps as changeToPot, for the scale fragment.
     */
    public void changeToScale() {
        if (mCurFragment != null) {
            getSupportFragmentManager().beginTransaction().hide(mCurFragment).commitAllowingStateLoss();
        }
        if (mScaleFragment == null) {
            mScaleFragment = new CoffeeScaleFragment();
        }
        if (mScaleFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().show(mScaleFragment).commitAllowingStateLoss();
            mScaleFragment.refresh();
        } else {
            getSupportFragmentManager().beginTransaction().add(R.id.frame_layout, mScaleFragment).commitAllowingStateLoss();
        }
        mCurFragment = mScaleFragment;
        if (mCurBleStatus >= 0) {
            new Handler(getMainLooper()).postDelayed(() -> setBleStatus(mCurBleStatus), 50);
        }
    }

    /**
     * ble状态点击连接
     */
    public void onClickBleStatus() {
        // Restarts the chain only when no scan is running and no connected device exists, so taps
        // during a scan or while connected do nothing.
        if (!mBluetoothService.isScanStatus() && (mBleDevice == null || !mBleDevice.isConnectSuccess())) {
            checkPermission();
        }
    }

    public void onScaleSetZero() {
        if (mCoffeeScaleData != null) {
            // Ignored when not connected.
            mCoffeeScaleData.setZero();
        }
    }

    /**
     * 设置计时
     */
    public void onScaleSetTiming(int h, int m, int s) {
        if (mCoffeeScaleData != null) {
            // Hours, minutes and seconds are passed to the scale unchanged; ignored when not
            // connected.
            mCoffeeScaleData.setTiming(h, m, s);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a granted location request re-enters the chain; a denial leaves status 1 showing.
        if (requestCode == REQUEST_LOCATION_PERMISSION && hasLocationPermission()) {
            checkPermission();
        }
    }


    /**
     * 校验权限
     */
    private void checkPermission() {
        // Checks run in a fixed order, and the first one that fails requests its fix, reports
        // status 0, 1 or 2 and stops. When all pass, a 30 000 ms scan starts, which later reports
        // 3 through onStartScan or 4 through onScanTimeOut.
        if (!hasBluetooth()) {
            requestBluetooth();
            setBleStatus(0);
        } else if (!hasLocationPermission()) {
            requestLocationPermission(CoffeeMainActivity.this);
            setBleStatus(1);
        } else if (!hasLocationService()) {
            requestLocationService();
            setBleStatus(2);
        } else {
            //开始扫描
            mBluetoothService.scanLeDevice(30000L);
        }
    }


    /**
     * 按钮显示状态
     * 0： 蓝牙未打开
     * 1： 位置权限未打开
     * 2： 位置服务未打开
     * 3： 正在搜索设备
     * 4:  超时未搜索到设备
     * 5： 搜索到设备已连接
     *
     * @param statue 当前状态
     */
    private void setBleStatus(int statue) {
        // Listening fragments get the raw code by broadcast first, then both fragments are updated
        // directly below.
        Intent intent = new Intent("BROADCAST_ACTION_BLE_STATUS");
        intent.putExtra("BROADCAST_BLE_STATUS", statue);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        // Any status without a live connection discards the command object, so receiver commands
        // become no-ops until the next service discovery.
        if (mBleDevice == null || !mBleDevice.isConnectSuccess()) {
            mCoffeeScaleData = null;
        }
        mCurBleStatus = statue;
        // Both fragments get the same text and icon for each code. The third flag is true only for
        // 3 (scanning), and the fourth is true only for the scale fragment on 5. Codes outside 0
        // to 5 are still broadcast and cached but change no fragment.
        switch (statue) {
            case 0:
                if (mPotFragment != null) {
                    mPotFragment.setBleStatus(getString(R.string.coffee_ble_not_open), getResources().getDrawable(R.drawable.coffe_home_state_icon), false, false);
                }
                if (mScaleFragment != null) {
                    mScaleFragment.setBleStatus(getString(R.string.coffee_ble_not_open), getResources().getDrawable(R.drawable.coffe_home_state_icon), false, false);
                }
                break;
            case 1:
                if (mPotFragment != null) {
                    mPotFragment.setBleStatus(getString(R.string.coffee_location_permission_not_open), getResources().getDrawable(R.drawable.coffe_home_state_icon), false, false);
                }
                if (mScaleFragment != null) {
                    mScaleFragment.setBleStatus(getString(R.string.coffee_location_permission_not_open), getResources().getDrawable(R.drawable.coffe_home_state_icon), false, false);
                }
                break;
            case 2:
                if (mPotFragment != null) {
                    mPotFragment.setBleStatus(getString(R.string.coffee_location_service_not_open), getResources().getDrawable(R.drawable.coffe_home_state_icon), false, false);
                }
                if (mScaleFragment != null) {
                    mScaleFragment.setBleStatus(getString(R.string.coffee_location_service_not_open), getResources().getDrawable(R.drawable.coffe_home_state_icon), false, false);
                }
                break;
            case 3:

                if (mPotFragment != null) {
                    mPotFragment.setBleStatus(getString(R.string.coffee_connecting), getResources().getDrawable(R.drawable.coffe_home_state_icon3), true, false);
                }
                if (mScaleFragment != null) {
                    mScaleFragment.setBleStatus(getString(R.string.coffee_connecting), getResources().getDrawable(R.drawable.coffe_home_state_icon3), true, false);
                }

                break;
            case 4:
                if (mPotFragment != null) {
                    mPotFragment.setBleStatus(getString(R.string.coffee_connect_fail_click_retry), getResources().getDrawable(R.drawable.coffe_home_state_icon4), false, false);
                } if (mScaleFragment != null) {
                    mScaleFragment.setBleStatus(getString(R.string.coffee_connect_fail_click_retry), getResources().getDrawable(R.drawable.coffe_home_state_icon4), false, false);
                }
                break;
            case 5:
                if (mPotFragment != null) {
                    mPotFragment.setBleStatus(getString(R.string.coffee_connect_success), getResources().getDrawable(R.drawable.coffe_home_state_icon2), false, false);

                }
                if (mScaleFragment != null) {
                    mScaleFragment.setBleStatus(getString(R.string.coffee_connect_success), getResources().getDrawable(R.drawable.coffe_home_state_icon2), false, true);

                }
                break;
        }

    }

    private void setBattery(int bat) {
        // Sent to whichever fragments have been created, shown or not.
        if (mPotFragment != null) {
            mPotFragment.setBattery(bat);
        }
        if (mScaleFragment != null) {
            mScaleFragment.setBattery(bat);
        }
    }

    /**
     * 校验地理位置权限
     */
    private boolean hasLocationPermission() {
        // Checks only fine location, the same permission requestLocationPermission asks for.
        return ActivityCompat.checkSelfPermission(mContext,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * 校验蓝牙是否打开
     */
    private boolean hasBluetooth() {
        // getDefaultAdapter returns null on devices without Bluetooth, which counts as off.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * 校验位置服务是否打开
     */
    private boolean hasLocationService() {
        LocationManager locationManager = (LocationManager) mContext
                .getSystemService(Context.LOCATION_SERVICE);

        if (locationManager == null)
            return false;

        // Either the GPS or the network provider is enough to count as on.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }


    /**
     * 请求位置权限
     */
    private void requestLocationPermission(Activity mActivity) {
        ActivityCompat.requestPermissions(
                mActivity,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                REQUEST_LOCATION_PERMISSION);
    }

    /**
     * 请求打开蓝牙
     */
    private void requestBluetooth() {
        Intent enabler = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(enabler, REQUEST_BLUETOOTH);
    }


    /**
     * 请求打开定位服务
     */
    private void requestLocationService() {
        // The settings screen opens only if the user confirms. Its return,
        // REQUEST_LOCATION_SERVICE, reruns checkPermission.
        HintDataDialog dialog = new HintDataDialog(mContext, mContext.getString(R.string.warm_reminder_title), mContext.getString(R.string.open_location), new HintDataDialog.DialogListener() {
            @Override
            public void tvSucceedListener(View v) {
                Intent enabler = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(enabler, REQUEST_LOCATION_SERVICE);
            }
        });
        dialog.show();
    }

    private void setSound() {
        if (mCoffeeScaleData != null) {
            boolean b = SPCoffee.getSoundCoffee();
            // The stored sound flag becomes 1 (on) or 0 (off); the first argument 3 is passed as
            // it stands.
            int state = b ? 1 : 0;
            mCoffeeScaleData.setAlert(3, state);
        }
    }

    private void setWeightUnit() {
        if (mCoffeeScaleData != null) {
            mCoffeeScaleData.setWeightUnit(SPCoffee.getWeightUnit());
        }
    }

    private void setTempUnit() {
        if (mCoffeeScaleData != null) {
            mCoffeeScaleData.setTempUnit(SPCoffee.getTempUnit());
        }
    }

    private void setAutoShutdown() {
        if (mCoffeeScaleData != null) {
            int unit = SPCoffee.getAutoShutdown();
            int time;
            // Maps the stored choice to seconds: 1 gives 180, 2 gives 300, 3 gives 600, and 0 or
            // any unknown value gives 0, since default falls through into case 0.
            switch (unit) {
                default:
                case 0:
                    time = 0;
                    break;
                case 1:
                    time = 3 * 60;
                    break;
                case 2:
                    time = 5 * 60;
                    break;
                case 3:
                    time = 10 * 60;
                    break;
            }
            mCoffeeScaleData.setAutoShutdown(time);
        }
    }

    private void setBrewMode(int mode) {
        // Only modes 0 and 1 go to the scale; anything else, including the -1 for a missing extra,
        // returns early.
        switch (mode) {
            case 0:
            case 1:
                break;
            default:
                return;
        }
        if (mCoffeeScaleData != null) {
            mCoffeeScaleData.brewMode(mode);
        }
    }
}
