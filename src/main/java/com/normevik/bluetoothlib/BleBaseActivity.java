/*
 * Binds each page to the ELinkBleServer service for the page's lifetime and wraps the service's
 * scan and connect calls. onCreate starts the binding with BIND_AUTO_CREATE. mServiceConnection
 * stores the service and calls onServiceSuccess, and onDestroy unbinds only when binding
 * succeeded. Until the connection arrives, mBluetoothService is null and the scan and connect
 * helpers do nothing.
 */
package com.normevik.bluetoothlib;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import androidx.appcompat.app.AppCompatActivity;

import com.normevik.bluetoothlib.bean.BleValueBean;
import com.normevik.bluetoothlib.server.ELinkBleServer;
import com.normevik.bluetoothlib.utils.BleLog;

/**
 * 蓝牙页面基类:创建时绑定 {@link ELinkBleServer},销毁时解绑。
 * 绑定成功后 {@link #mBluetoothService} 可用并回调 {@link #onServiceSuccess()}。
 */
public abstract class BleBaseActivity extends AppCompatActivity {
    /**
     * This is null before the connection arrives and again after it drops, so subclasses must
     * check it before use.
     */
    protected ELinkBleServer mBluetoothService;
    private boolean mBound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindService's return value is kept so onDestroy does not unbind a service that was never
        // bound.
        mBound = bindService(new Intent(this, ELinkBleServer.class), mServiceConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the binding ends here: pages stop their scan and release devices themselves,
        // in their own order, through stopScanBle and unbindServices.
        if (mBound) {
            unbindService(mServiceConnection);
            mBound = false;
        }
    }

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            BleLog.i("服务与界面建立连接成功");
            // The connection arrives asynchronously after onCreate. The binder is cast to the
            // service's own BluetoothBinder to reach the service object.
            mBluetoothService = ((ELinkBleServer.BluetoothBinder) service).getService();
            onServiceSuccess();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            BleLog.e("服务与界面连接断开");
            // Android calls this when the service's process goes away. Clearing the reference
            // turns the helpers into no-ops until the service connects again.
            mBluetoothService = null;
            onServiceErr();
        }
    };

    /**
     * 开始扫描(不过滤服务UUID)
     *
     * @param timeOut 扫描时长(毫秒),0 为不限时
     */
    protected void startScanBle(long timeOut) {
        if (mBluetoothService != null) {
            mBluetoothService.scanLeDevice(timeOut);
        }
    }

    protected void stopScanBle() {
        if (mBluetoothService != null) {
            mBluetoothService.stopScan();
        }
    }

    /**
     * 停止扫描并连接
     */
    protected void connectBle(String mac) {
        if (mBluetoothService != null) {
            // Scanning stops before the connect call, so no scan results arrive while the
            // connection is being set up.
            mBluetoothService.stopScan();
            mBluetoothService.connectDevice(mac);
        }
    }

    protected void connectBle(BleValueBean bleValueBean) {
        // This delegates to the MAC overload and reads the MAC directly, so bleValueBean must not
        // be null.
        connectBle(bleValueBean.getMac());
    }

    /**
     * 服务绑定成功
     */
    public abstract void onServiceSuccess();

    /**
     * 服务断开
     */
    public abstract void onServiceErr();

    /**
     * 释放服务相关的资源(断开设备、清除监听),由子类在需要时调用
     */
    public abstract void unbindServices();
}
