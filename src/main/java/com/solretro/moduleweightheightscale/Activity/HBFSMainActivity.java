/*
 * Concrete height and body-fat scale screen that drives the connection sequence on top of
 * BaseBleActivity. Once the Bluetooth service binds, it registers itself for BLE callbacks and
 * requests permissions, and the base class then scans. A scan hit on the stored MAC triggers a
 * connect, and service discovery hands the device to the HeightBodyFatBleData singleton with this
 * activity as its data listener. Most measurement, status and tab callbacks have empty bodies, so
 * events reaching them have no effect here.
 */
package com.solretro.moduleweightheightscale.Activity;

import android.os.Message;

import com.solretro.moduleweightheightscale.Ble.HeightBodyFatBleData;
import com.solretro.moduleweightheightscale.R;
import com.normevik.bluetoothlib.bean.BleValueBean;
import com.normevik.bluetoothlib.bean.SupportUnitBean;
import com.normevik.bluetoothlib.listener.OnCallbackBle;

import java.util.List;

public class HBFSMainActivity extends BaseBleActivity implements OnCallbackBle, HeightBodyFatBleData.OnHeightBodyFatDataCallback {


    /**
     * Empty, so any message posted to mHandler from this screen has no effect.
     */
    @Override
    protected void uiHandlerMessage(Message msg) {

    }

    @Override
    public void onVoice(int voice) {

    }

    @Override
    public void onDeviceStatus(int hardwareStatus, int protocol, int firmwareVersion, int electricity, int numberOfSave, int mode) {

    }

    @Override
    public void onWeight(int weight, int unit, int model, int lockStatus, int users) {

    }

    @Override
    public void onHeight(int height, int unit, int model, int users) {

    }

    @Override
    public void onBodyfat1(int unit, int sex, int age, int height, int model, int electrode, int weight) {

    }

    @Override
    public void onBodyfat2(int unit, int sex, int age, int height, int model, int electrode, int weight) {

    }

    @Override
    public void onWeightBodyFat(int bodyfat, int HeartUnit, int unit, int model, int users) {

    }

    @Override
    public void onWeightBaby(int unit, int month, int day, int weight, int age, int model, int users) {

    }

    @Override
    public void onMcuRequestUser() {

    }

    @Override
    public void onTEMP(int temperature, int year, int month, int day, int hour) {

    }

    @Override
    public void onStartScan() {

    }

    @Override
    public void onScanning(BleValueBean bleValueBean) {

        // Only results whose MAC equals the stored device's MAC lead to connectDevice. Every other
        // advertiser seen during the scan is ignored.
        if (bleValueBean.getMac().equals(mMac)) {
            mBluetoothService.connectDevice(mMac);
        }

    }

    @Override
    public void onScanTimeOut() {

    }

    @Override
    public void onServiceSuccess() {
        // Routes scan and connection events to this activity. It is set before initPermissions, so
        // the scan started after permission is granted reports here.
        mBluetoothService.setOnCallback(this);
        // 服务已绑定:检查蓝牙权限后扫描存储的设备(BaseBleActivity.onPermissionsOk)
        initPermissions();
    }

    @Override
    public void onServiceErr() {

    }

    @Override
    public void onConnecting(String mac) {

    }

    @Override
    public void onConnectionSuccess(String mac) {

    }

    @Override
    public void onDisConnected(String mac, int state) {
        // Reacts only when the stored device drops. disconnectAll then closes every link the
        // service holds, not just this one.
        if (mac.equals(mMac)) {
            mBluetoothService.disconnectAll();
        }
    }

    @Override
    public void onServicesDiscovered(String mac) {
        if (mac.equals(mMac)) {
            // Init is called with the discovered device first, and the listener is then attached
            // through getInstance.
            HeightBodyFatBleData.init(mBluetoothService.getBleDevice(mac));
            HeightBodyFatBleData.getInstance().setOnHeightBodyFatDataCallback(this);
        }
    }

    @Override
    public void onHeart(int heart, int isHeart, int finish) {

    }

    @Override
    public void onFinish(int connectStatus) {

    }

    @Override
    public void onAdc(int enable, int adc, int hardware, int batteryCapacity, int chargingStatus) {

    }

    @Override
    public void unbindServices() {

    }

    @Override
    public void onSupportUnitList(List<SupportUnitBean> supportUnitBeans) {

    }

    @Override
    public void bleOpen() {

    }

    @Override
    public void bleClose() {

    }

    @Override
    public void onError(int code) {

    }

    @Override
    public void onVersion(String version) {

    }

    @Override
    public void onMcuResult(int type, int code) {

    }


    @Override
    protected int getLayoutId() {
        // Inflated by BaseBleActivity.onCreate, so this layout must contain the toolbar and the
        // bottom tab views the base class looks up by id, or those lookups fail.
        return R.layout.hbfs_activity_main;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void bottomHistoryClick() {

    }

    @Override
    protected void bottomPersonalClick() {

    }

    @Override
    protected void bottomMeasureClick() {

    }
}
