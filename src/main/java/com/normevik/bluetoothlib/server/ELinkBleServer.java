/*
 * Runs BLE scanning and GATT connections as a bound Android service, reporting to the single
 * OnCallback set by the bound page and, for link events, also to CallbackDisIm. Scan results pass
 * through the optional OnScanFilterListener before reaching onScanning. Each connection is tracked
 * under its uppercase MAC in three collections: mGattMap from connectDevice until the link ends,
 * mConnectedSet once the link is up, and mBleDeviceMap once services are found. Every GATT
 * callback is re-posted to the main looper before it reads or changes them. When the adapter turns
 * off, mStateReceiver empties all three at once.
 */
package com.normevik.bluetoothlib.server;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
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

import com.normevik.bluetoothlib.bean.BleValueBean;
import com.normevik.bluetoothlib.config.BleConfig;
import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.bluetoothlib.listener.CallbackDisIm;
import com.normevik.bluetoothlib.listener.OnCallback;
import com.normevik.bluetoothlib.listener.OnCallbackBle;
import com.normevik.bluetoothlib.listener.OnScanFilterListener;
import com.normevik.bluetoothlib.utils.BleLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * 蓝牙服务:扫描、连接、收发数据。页面通过 bindService 取得 {@link BluetoothBinder#getService()}。
 * <p>
 * Every GATT event is handled on the main thread. A connection goes: connectDevice (onConnecting)
 * → connected (onConnectionSuccess) → services discovered → notifications on (the BleDevice is
 * ready: onServicesDiscovered, here and on {@link CallbackDisIm}) → … → onDisConnected.
 */
public class ELinkBleServer extends Service {
    private static final String TAG = ELinkBleServer.class.getName();

    private final IBinder mBinder = new BluetoothBinder();
    /**
     * Main-looper handler that runs the scan timeout and every GATT event, so GATT events change
     * the maps only on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private BluetoothAdapter mBluetoothAdapter;
    private OnCallback mOnCallback;
    private OnScanFilterListener mOnScanFilterListener;
    /**
     * True from a started scan until stopScan, a scan failure or the adapter turning off;
     * onScanResult drops results while it is false.
     */
    private boolean mScanStatus;
    /**
     * 连接中或已连接的设备,key 为大写MAC
     */
    private final Map<String, BluetoothGatt> mGattMap = new HashMap<>();
    /**
     * MACs whose link reported STATE_CONNECTED. A key that is in mGattMap but not here is still
     * connecting, and disconnectAll uses this to decide whether a state callback will follow.
     */
    private final Set<String> mConnectedSet = new HashSet<>();
    /**
     * Per-device protocol objects, created when services are discovered and removed, with
     * onDisConnected, when the link ends. Write completions and notifications are routed to them.
     */
    private final Map<String, BleDevice> mBleDeviceMap = new HashMap<>();

    /**
     * Returned from onBind. Bound pages call getService to reach this instance directly, so it
     * only works inside the same process.
     */
    public class BluetoothBinder extends Binder {
        public ELinkBleServer getService() {
            return ELinkBleServer.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // Null when the phone has no Bluetooth service; connectDevice then returns at once, and
        // scanLeDevice reports bleClose.
        mBluetoothAdapter = manager == null ? null : manager.getAdapter();
        // Registered for the whole life of the service and unregistered in onDestroy.
        registerReceiver(mStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        stopScan();
        // Links that are still connecting are closed at once here; connected ones are only asked
        // to disconnect and finish in onConnectionStateChange.
        disconnectAll();
        unregisterReceiver(mStateReceiver);
        super.onDestroy();
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return mBluetoothAdapter;
    }

    public void setOnCallback(OnCallback onCallback) {
        mOnCallback = onCallback;
    }

    public void setOnScanFilterListener(OnScanFilterListener onScanFilterListener) {
        mOnScanFilterListener = onScanFilterListener;
    }

    //-------------------------------------扫描-------------------------------------

    public boolean isScanStatus() {
        return mScanStatus;
    }

    /**
     * 开始扫描
     *
     * @param timeOut 扫描时长(毫秒),到时停止并回调 onScanTimeOut;0 为不限时
     * @param uuids   只扫描广播这些服务UUID的设备;不传则不过滤
     */
    public void scanLeDevice(long timeOut, UUID... uuids) {
        BluetoothLeScanner scanner = getScanner();
        // A null scanner means the adapter is missing or off. This is reported as bleClose, and no
        // scan is started.
        if (scanner == null) {
            if (mOnCallback != null) {
                mOnCallback.bleClose();
            }
            return;
        }
        // A running scan is stopped and its timeout cancelled, so a second call restarts with the
        // new UUID filter and a fresh timeout instead of stacking a second scan.
        if (mScanStatus) {
            scanner.stopScan(mScanCallback);
            mHandler.removeCallbacks(mScanTimeout);
        }
        List<ScanFilter> filters = null;
        // One ScanFilter per UUID; Android keeps a device when any filter matches, so the UUIDs
        // are alternatives. A null list scans everything.
        if (uuids != null && uuids.length > 0) {
            filters = new ArrayList<>();
            for (UUID uuid : uuids) {
                filters.add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(uuid)).build());
            }
        }
        ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
        scanner.startScan(filters, settings, mScanCallback);
        mScanStatus = true;
        BleLog.i(TAG, "开始扫描");
        if (mOnCallback instanceof OnCallbackBle) {
            ((OnCallbackBle) mOnCallback).onStartScan();
        }
        // Example: timeOut 10000 posts mScanTimeout, which after 10 s calls stopScan and then
        // onScanTimeOut. A value of 0 or less leaves the scan running until stopScan.
        if (timeOut > 0) {
            mHandler.postDelayed(mScanTimeout, timeOut);
        }
    }

    public void stopScan() {
        // Cancelled even when no scan is running, so a stale mScanTimeout cannot fire after this
        // call.
        mHandler.removeCallbacks(mScanTimeout);
        if (!mScanStatus) {
            return;
        }
        // Cleared before the scanner is stopped so that any result still arriving is ignored by
        // onScanResult.
        mScanStatus = false;
        BluetoothLeScanner scanner = getScanner();
        if (scanner != null) {
            scanner.stopScan(mScanCallback);
        }
        BleLog.i(TAG, "停止扫描");
    }

    private BluetoothLeScanner getScanner() {
        // getBluetoothLeScanner can return null while the adapter is off, so the enabled check
        // comes first.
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
            // Results delivered after stopScan are dropped.
            if (!mScanStatus) {
                return;
            }
            BleValueBean bean = new BleValueBean(result);
            OnScanFilterListener filter = mOnScanFilterListener;
            // Without a filter listener, every result goes to onScanning and onScanRecord is never
            // called. With one, onFilter returning false drops the result from both.
            if (filter != null) {
                if (!filter.onFilter(bean)) {
                    return;
                }
                filter.onScanRecord(bean);
            }
            if (mOnCallback instanceof OnCallbackBle) {
                ((OnCallbackBle) mOnCallback).onScanning(bean);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            BleLog.e(TAG, "扫描失败:" + errorCode);
            // Marks the scan as stopped so a later scanLeDevice starts fresh; no page callback is
            // sent.
            mScanStatus = false;
            mHandler.removeCallbacks(mScanTimeout);
        }
    };

    //-------------------------------------连接-------------------------------------

    /**
     * 连接设备;已在连接或已连接时不做任何事
     */
    public void connectDevice(String mac) {
        if (mac == null || mBluetoothAdapter == null) {
            return;
        }
        // Uppercased because checkBluetoothAddress only accepts uppercase hex, and the maps use
        // the same key, so a MAC written in either case works.
        String key = mac.toUpperCase(Locale.US);
        // An existing mGattMap entry, connecting or connected, makes the call a no-op, so one
        // device never gets two GATT clients.
        if (!BluetoothAdapter.checkBluetoothAddress(key) || mGattMap.containsKey(key)) {
            return;
        }
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(key);
        if (mOnCallback != null) {
            mOnCallback.onConnecting(key);
        }
        BleLog.i(TAG, "连接:" + key);
        // autoConnect false makes a single direct attempt, and TRANSPORT_LE forces BLE on
        // dual-mode devices.
        BluetoothGatt gatt = device.connectGatt(this, false, mGattCallback, BluetoothDevice.TRANSPORT_LE);
        // Stored at once so the state callback can recognise this GATT as the current one for the
        // MAC.
        if (gatt != null) {
            mGattMap.put(key, gatt);
        }
    }

    /**
     * @return true:正在连接或已连接
     */
    public boolean getConnectStatus(String mac) {
        // Already true while connecting, because the key is added before the link is up.
        return mac != null && mGattMap.containsKey(mac.toUpperCase(Locale.US));
    }

    public BleDevice getBleDevice(String mac) {
        return mac == null ? null : mBleDeviceMap.get(mac.toUpperCase(Locale.US));
    }

    /**
     * 断开所有设备;已建立的连接在断开后回调 onDisConnected
     */
    public void disconnectAll() {
        // Iterates over a copy because entries are removed inside the loop.
        for (Map.Entry<String, BluetoothGatt> entry : new HashMap<>(mGattMap).entrySet()) {
            BluetoothGatt gatt = entry.getValue();
            gatt.disconnect();
            if (!mConnectedSet.contains(entry.getKey())) {
                // A connection still being set up ends here, with no state callback to wait for.
                mGattMap.remove(entry.getKey());
                gatt.close();
            }
        }
    }

    /**
     * Ends one link: clears it from the maps, closes the GATT, then tells the BleDevice,
     * OnCallback and CallbackDisIm in that order.
     */
    private void onDisconnected(BluetoothGatt gatt, int status) {
        String mac = gatt.getDevice().getAddress();
        // The entry is removed only if it still holds this GATT, so a newer connection to the same
        // MAC is kept.
        if (mGattMap.get(mac) == gatt) {
            mGattMap.remove(mac);
        }
        mConnectedSet.remove(mac);
        gatt.close();
        BleDevice device = mBleDeviceMap.remove(mac);
        if (device != null) {
            device.onDisConnected();
        }
        BleLog.i(TAG, "断开:" + mac + " status=" + status);
        if (mOnCallback != null) {
            mOnCallback.onDisConnected(mac, status);
        }
        CallbackDisIm.getInstance().onDisConnected(mac, status);
    }

    /**
     * 通知已打开,设备可以收发数据
     */
    private void onReady(String mac) {
        // Null when the link ended before notifications were set up; then no ready callback is
        // sent.
        BleDevice device = mBleDeviceMap.get(mac);
        if (device == null) {
            return;
        }
        device.onConnectSuccess();
        if (mOnCallback != null) {
            mOnCallback.onServicesDiscovered(mac);
        }
        CallbackDisIm.getInstance().onServicesDiscovered(mac);
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Connected with success starts service discovery, and any other state than connected
            // ends the link. A connected state with a failed status does nothing here.
            mHandler.post(() -> {
                String mac = gatt.getDevice().getAddress();
                if (mGattMap.get(mac) != gatt) {
                    // A gatt given up by disconnectAll.
                    return;
                }
                if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                    mConnectedSet.add(mac);
                    if (mOnCallback != null) {
                        mOnCallback.onConnectionSuccess(mac);
                    }
                    gatt.discoverServices();
                } else if (newState != BluetoothProfile.STATE_CONNECTED) {
                    onDisconnected(gatt, status);
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            mHandler.post(() -> {
                String mac = gatt.getDevice().getAddress();
                if (mGattMap.get(mac) != gatt) {
                    return;
                }
                // Created before notifications are enabled so it is already in the map when
                // onReady looks it up.
                mBleDeviceMap.put(mac, new BleDevice(gatt));
                BluetoothGattService service = gatt.getService(BleConfig.UUID_SERVER_AILINK);
                BluetoothGattCharacteristic notify = service == null ? null : service.getCharacteristic(BleConfig.UUID_NOTIFY_AILINK);
                BluetoothGattDescriptor descriptor = notify == null ? null : notify.getDescriptor(BleConfig.UUID_NOTIFY_DESCRIPTOR);
                // Notifications need both the local setCharacteristicNotification and the
                // descriptor write. Once the write is queued, readiness waits for
                // onDescriptorWrite.
                if (descriptor != null && gatt.setCharacteristicNotification(notify, true)) {
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    if (gatt.writeDescriptor(descriptor)) {
                        return;
                    }
                }
                // If the service, characteristic or descriptor is missing, or a step fails, the
                // device is still reported ready, only without notifications.
                BleLog.e(TAG, "通知未打开:" + mac);
                onReady(mac);
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            mHandler.post(() -> {
                String mac = gatt.getDevice().getAddress();
                // Only the notify descriptor triggers readiness; writes to other descriptors are
                // ignored here.
                if (BleConfig.UUID_NOTIFY_DESCRIPTOR.equals(descriptor.getUuid())) {
                    onReady(mac);
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            mHandler.post(() -> {
                // Passed to the BleDevice of that MAC; ignored once the link is gone and the
                // device removed.
                BleDevice device = mBleDeviceMap.get(gatt.getDevice().getAddress());
                if (device != null) {
                    device.onWriteComplete();
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            onNotify(gatt, value);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Before API 33 the value is only on the characteristic, and it changes with the next
            // notification, so it is copied now.
            onNotify(gatt, characteristic.getValue());
        }

        private void onNotify(BluetoothGatt gatt, byte[] value) {
            // Copied before posting so the main-thread task sees the bytes of this notification,
            // not whatever the array holds later.
            byte[] data = value == null ? null : value.clone();
            mHandler.post(() -> {
                BleDevice device = mBleDeviceMap.get(gatt.getDevice().getAddress());
                if (device != null) {
                    device.onNotify(data);
                }
            });
        }
    };

    private final BroadcastReceiver mStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // ERROR as the default means an intent without the extra matches neither branch.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            if (state == BluetoothAdapter.STATE_ON) {
                if (mOnCallback != null) {
                    mOnCallback.bleOpen();
                }
            } else if (state == BluetoothAdapter.STATE_OFF) {
                // The radio is off: scans and links are gone without further callbacks.
                mScanStatus = false;
                mHandler.removeCallbacks(mScanTimeout);
                // Closed directly because no disconnect callback will come; pages get bleClose
                // instead of a per-device onDisConnected.
                for (BluetoothGatt gatt : mGattMap.values()) {
                    gatt.close();
                }
                mGattMap.clear();
                mConnectedSet.clear();
                // Each BleDevice is still told onDisConnected, unlike the page listeners.
                for (BleDevice device : mBleDeviceMap.values()) {
                    device.onDisConnected();
                }
                mBleDeviceMap.clear();
                if (mOnCallback != null) {
                    mOnCallback.bleClose();
                }
                CallbackDisIm.getInstance().bleClose();
            }
        }
    };
}
