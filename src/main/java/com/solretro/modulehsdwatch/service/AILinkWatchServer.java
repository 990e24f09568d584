/*
 * Keeps at most one watch at a time. Scans are filtered by the watch service UUID and report to
 * the current OnCallback, and connectWristband hands the chosen address to WristbandManager.
 * Connection states arrive on the main thread: CONNECTED creates the WatchBleDevice for the
 * address in mMac, and any other state clears mMac and drops the device. mMac, mWatchBleDevice and
 * mScanStatus are shared by these callbacks, the Bluetooth state receiver and the notification
 * receiver.
 */
package com.solretro.modulehsdwatch.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelUuid;

import com.garmetor.wristband2.WristbandApplication;
import com.garmetor.wristband2.WristbandManager;
import com.garmetor.wristband2.bean.ConnectionState;
import com.normevik.bluetoothlib.bean.BleValueBean;
import com.normevik.bluetoothlib.listener.CallbackDisIm;
import com.normevik.bluetoothlib.listener.OnCallback;
import com.normevik.bluetoothlib.listener.OnCallbackBle;
import com.normevik.bluetoothlib.utils.BleLog;
import com.solretro.modulehsdwatch.config.WatchBleConfig;
import com.solretro.modulehsdwatch.config.WatchBroadcastConfig;
import com.solretro.modulehsdwatch.utils.SPWatch;

import java.util.Collections;
import java.util.Locale;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * 手表服务: 扫描手表, 经手环SDK(WristbandManager)连接并登录, 连接成功后持有该手表的 {@link WatchBleDevice};
 * 页面通过 bindService 取得 {@link BluetoothBinder#getService()}。
 * 连接状态回调给当前页面(setOnCallback)与 {@link CallbackDisIm} 上登记的页面。
 * 首次使用手表时由主界面 startService 启动, 之后常驻: 把手机通知(MyNotificationListenerService 的
 * {@link WatchBroadcastConfig#WATCH_NOTIFICATION_BROADCAST} 广播)转发到手表。
 */
public class AILinkWatchServer extends Service {
    private static final String TAG = AILinkWatchServer.class.getName();

    private final IBinder mBinder = new BluetoothBinder();
    /**
     * Main-looper handler; it holds the scan timeout and moves scan results onto the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private BluetoothAdapter mBluetoothAdapter;
    private WristbandManager mWristbandManager;
    private Disposable mConnectionDisposable;
    private OnCallback mOnCallback;
    /**
     * True between startScan and stopScan. stopScan uses it to skip a second stop, and posted scan
     * results are dropped once it is false.
     */
    private boolean mScanStatus;
    /**
     * Kept so that a WatchBleDevice created on a later CONNECTED event gets an id that was set
     * before the device existed.
     */
    private long mDeviceId;
    /**
     * 正在连接或已连接的手表(大写MAC), 没有为 null
     */
    private String mMac;
    private WatchBleDevice mWatchBleDevice;

    public class BluetoothBinder extends Binder {
        public AILinkWatchServer getService() {
            return AILinkWatchServer.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SPWatch.init(getApplicationContext());
        // WristbandApplication.init has to run before getWristbandManager on the next line.
        WristbandApplication.init(getApplicationContext());
        mWristbandManager = WristbandApplication.getWristbandManager();
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // Without a Bluetooth manager the adapter stays null; scanLeDevice then only reports
        // bleClose, and connectWristband returns at once.
        mBluetoothAdapter = manager == null ? null : manager.getAdapter();
        // observeOn(mainThread) runs onConnectionState on the main thread, the same thread as the
        // receivers and the handler. The Disposable is kept for onDestroy.
        mConnectionDisposable = mWristbandManager.observerConnectionState()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onConnectionState, throwable -> BleLog.e(TAG, "连接状态异常:" + throwable));
        registerReceiver(mStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        registerReceiver(mNotificationReceiver, new IntentFilter(WatchBroadcastConfig.WATCH_NOTIFICATION_BROADCAST));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        stopScan();
        unregisterReceiver(mStateReceiver);
        unregisterReceiver(mNotificationReceiver);
        if (mConnectionDisposable != null) {
            mConnectionDisposable.dispose();
        }
        // The manager is closed only when a watch was being connected or was connected. Clearing
        // mMac first makes onConnectionState ignore any later event.
        if (mMac != null) {
            mMac = null;
            mWristbandManager.close();
        }
        dropDevice();
        super.onDestroy();
    }

    public void setOnCallback(OnCallback onCallback) {
        mOnCallback = onCallback;
    }

    /**
     * 同步的数据记在这个设备下
     */
    public void setDeviceId(long deviceId) {
        mDeviceId = deviceId;
        if (mWatchBleDevice != null) {
            mWatchBleDevice.setDeviceId(deviceId);
        }
    }

    //-------------------------------------扫描-------------------------------------

    /**
     * 扫描广播手表服务UUID({@link WatchBleConfig#UUID_SERVER})的设备
     *
     * @param timeOut 扫描时长(毫秒), 到时停止并回调 onScanTimeOut; 0 为不限时
     */
    @SuppressLint("MissingPermission")
    public void scanLeDevice(long timeOut) {
        // A null scanner means there is no adapter or Bluetooth is off, so the page is told
        // through bleClose instead of onStartScan.
        BluetoothLeScanner scanner = getScanner();
        if (scanner == null) {
            if (mOnCallback != null) {
                mOnCallback.bleClose();
            }
            return;
        }
        // Ends a running scan and its pending timeout before a new one starts, because the same
        // ScanCallback is reused.
        stopScan();
        ScanFilter filter = new ScanFilter.Builder().setServiceUuid(new ParcelUuid(WatchBleConfig.UUID_SERVER)).build();
        ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
        scanner.startScan(Collections.singletonList(filter), settings, mScanCallback);
        mScanStatus = true;
        if (mOnCallback instanceof OnCallbackBle) {
            ((OnCallbackBle) mOnCallback).onStartScan();
        }
        // A timeOut of 0 or less posts no timeout, so the scan runs until stopScan is called or
        // Bluetooth goes off.
        if (timeOut > 0) {
            mHandler.postDelayed(mScanTimeout, timeOut);
        }
    }

    @SuppressLint("MissingPermission")
    public void stopScan() {
        // The timeout is removed even when no scan runs, so a stale timeout cannot fire later.
        mHandler.removeCallbacks(mScanTimeout);
        if (!mScanStatus) {
            return;
        }
        mScanStatus = false;
        // When Bluetooth is already off, getScanner returns null and only the flag is reset.
        BluetoothLeScanner scanner = getScanner();
        if (scanner != null) {
            scanner.stopScan(mScanCallback);
        }
    }

    private BluetoothLeScanner getScanner() {
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            return null;
        }
        return mBluetoothAdapter.getBluetoothLeScanner();
    }

    private final Runnable mScanTimeout = new Runnable() {
        @Override
        public void run() {
            stopScan();
            if (mOnCallback instanceof OnCallbackBle) {
                ((OnCallbackBle) mOnCallback).onScanTimeOut();
            }
        }
    };

    private final ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // The BleValueBean is built on the scanner's callback thread, and delivery is posted
            // to the main thread. The mScanStatus check there drops results that were queued
            // before stopScan.
            BleValueBean bean = new BleValueBean(result);
            mHandler.post(() -> {
                if (mScanStatus && mOnCallback instanceof OnCallbackBle) {
                    ((OnCallbackBle) mOnCallback).onScanning(bean);
                }
            });
        }
    };

    //-------------------------------------连接-------------------------------------

    /**
     * 连接手表并登录用户
     *
     * @param userId    手表上绑定的用户
     * @param isNewUser 新用户: 先把手表绑定到该用户
     * @param heightCm  身高(cm)
     * @param weightKg  体重(kg)
     */
    public void connectWristband(String mac, int userId, boolean isNewUser, boolean isMale, int age, float heightCm, float weightKg) {
        // checkBluetoothAddress accepts only upper-case hex, so the address is upper-cased before
        // the check. Lower-case and upper-case forms of one address therefore count as the same
        // watch.
        if (mac == null || mBluetoothAdapter == null || !BluetoothAdapter.checkBluetoothAddress(mac.toUpperCase(Locale.US))) {
            return;
        }
        String key = mac.toUpperCase(Locale.US);
        if (key.equals(mMac)) {
            // 已在连接或已连接
            return;
        }
        // A device held for a previous watch is stopped and released before mMac switches to the
        // new address.
        dropDevice();
        mMac = key;
        if (mOnCallback != null) {
            mOnCallback.onConnecting(key);
        }
        BleLog.i(TAG, "连接手表:" + key);
        // The userId goes to WristbandManager as a decimal string, e.g. 12 as "12".
        mWristbandManager.connect(mBluetoothAdapter.getRemoteDevice(key), String.valueOf(userId), isNewUser, isMale, age, heightCm, weightKg);
    }

    /**
     * @return true: 手表已连接(可取得 WatchBleDevice)
     */
    public boolean getConnectStatus(String mac) {
        // True only after a CONNECTED event created the device, and only for the address now in
        // mMac, compared ignoring case.
        return getBleDevice(mac) != null;
    }

    public WatchBleDevice getBleDevice(String mac) {
        if (mac == null || mWatchBleDevice == null || !mac.equalsIgnoreCase(mMac)) {
            return null;
        }
        return mWatchBleDevice;
    }

    private void onConnectionState(ConnectionState state) {
        String mac = mMac;
        // Events that arrive with no watch in mMac are ignored, for example after onDestroy or
        // after Bluetooth is switched off.
        if (mac == null) {
            return;
        }
        if (state == ConnectionState.CONNECTED) {
            if (mWatchBleDevice == null) {
                mWatchBleDevice = new WatchBleDevice(this, mac);
                mWatchBleDevice.setDeviceId(mDeviceId);
            }
            BleLog.i(TAG, "手表连接成功:" + mac);
            if (mOnCallback != null) {
                mOnCallback.onServicesDiscovered(mac);
            }
            CallbackDisIm.getInstance().onServicesDiscovered(mac);
        } else {
            // Every state other than CONNECTED is handled as a disconnect, and the reason is
            // always DISCONNECT_PASSIVE. mMac is cleared so that a later connectWristband to the
            // same address is not skipped as already connecting.
            mMac = null;
            dropDevice();
            BleLog.i(TAG, "手表断开:" + mac);
            if (mOnCallback != null) {
                mOnCallback.onDisConnected(mac, WatchBleConfig.DISCONNECT_PASSIVE);
            }
            CallbackDisIm.getInstance().onDisConnected(mac, WatchBleConfig.DISCONNECT_PASSIVE);
        }
    }

    private void dropDevice() {
        if (mWatchBleDevice != null) {
            // Sync and real-time heart rate are stopped before the reference is dropped.
            mWatchBleDevice.stopSyncData();
            mWatchBleDevice.stopHeartRealtime();
            mWatchBleDevice = null;
        }
    }

    private final BroadcastReceiver mStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            if (state == BluetoothAdapter.STATE_ON) {
                if (mOnCallback != null) {
                    mOnCallback.bleOpen();
                }
            } else if (state == BluetoothAdapter.STATE_OFF) {
                // 蓝牙关闭: 扫描与连接都已不在
                mScanStatus = false;
                // Only the flag and the pending timeout are reset. mMac is cleared before close,
                // so onConnectionState ignores later state events and does not report a second
                // disconnect.
                mHandler.removeCallbacks(mScanTimeout);
                mMac = null;
                mWristbandManager.close();
                dropDevice();
                if (mOnCallback != null) {
                    mOnCallback.bleClose();
                }
                CallbackDisIm.getInstance().bleClose();
            }
        }
    };

    /**
     * 手机通知转发到已连接的手表
     */
    private final BroadcastReceiver mNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing type extra reads as -1 and is sent as the byte -1. Without a connected
            // device the notification is dropped.
            int type = intent.getIntExtra(WatchBroadcastConfig.WATCH_NOTIFICATION_TYPE, -1);
            String title = intent.getStringExtra(WatchBroadcastConfig.WATCH_NOTIFICATION_TITLE);
            String message = intent.getStringExtra(WatchBroadcastConfig.WATCH_NOTIFICATION_MESSAGE);
            BleLog.i(TAG, "通知:" + intent.getStringExtra(WatchBroadcastConfig.WATCH_NOTIFICATION_PACK_NAME) + " type=" + type);
            if (mWatchBleDevice != null) {
                mWatchBleDevice.sendNotify((byte) type, title, message);
            }
        }
    };
}
