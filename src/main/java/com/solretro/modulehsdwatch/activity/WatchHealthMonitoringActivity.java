/*
 * Lets the user edit two timed reminders and a heart-rate switch for the one watch named by the
 * "deviceMac" extra. The page first shows the values SPWatch last stored. A reminder type with no
 * stored entry falls back to a default bean that is held in memory but not saved until a dialog is
 * confirmed. Every write path checks mWatchBleDevice, so edits only take effect once
 * onServiceSuccess has found the device. The page closes itself when the device is unknown,
 * disconnects or Bluetooth is switched off.
 */
package com.solretro.modulehsdwatch.activity;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.solretro.modulehsdwatch.R;
import com.solretro.modulehsdwatch.WatchBleAppBaseActivity;
import com.solretro.modulehsdwatch.bean.WatchRemindBean;
import com.solretro.modulehsdwatch.config.WatchBleConfig;
import com.solretro.modulehsdwatch.dialog.WatchSetRemindDialogFragment;
import com.solretro.modulehsdwatch.service.WatchBleDevice;
import com.solretro.modulehsdwatch.utils.SPWatch;
import com.solretro.modulehsdwatch.utils.WatchTimeUtils;
import com.normevik.bluetoothlib.listener.CallbackDisIm;
import com.normevik.bluetoothlib.listener.OnCallbackDis;
import com.normevik.modulebase.widget.MyTextHintImage;

import java.util.ArrayList;
import java.util.List;

/**
 * 健康监测: 久坐提醒、喝水提醒(开关与时间段)和心率监测开关, 设置后发给手表并保存。
 */
public class WatchHealthMonitoringActivity extends WatchBleAppBaseActivity implements View.OnClickListener, OnCallbackDis {

    private MyTextHintImage ll_watch_monitor_sedentary, ll_watch_monitor_drink_water;
    private SwitchCompat sw_watch_monitor_heart_rate;
    /**
     * Required: initData closes the page when it is empty, before any reminder or switch setup.
     */
    private String mDeviceMac;
    private WatchBleDevice mWatchBleDevice;
    /**
     * 久坐(type 1)与喝水(type 2)提醒, 手表配置读出后由 WatchBleDevice 保存
     */
    private List<WatchRemindBean> mRemindList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_watch_health_monitoring;
    }

    @Override
    protected void initView() {
        ll_watch_monitor_sedentary = findViewById(R.id.ll_watch_monitor_sedentary);
        ll_watch_monitor_drink_water = findViewById(R.id.ll_watch_monitor_drink_water);
        sw_watch_monitor_heart_rate = findViewById(R.id.sw_watch_monitor_heart_rate);
    }

    @Override
    protected void initData() {
        if (mTvTopTitle != null) {
            mTvTopTitle.setText(R.string.watch_health_monitoring);
        }
        mDeviceMac = getIntent().getStringExtra("deviceMac");
        // The early return leaves the rows and the switch unset while the page finishes; init
        // still calls initListener afterwards.
        if (TextUtils.isEmpty(mDeviceMac)) {
            myFinish();
            return;
        }
        // A null result becomes an empty list, and getRemind then adds defaults for both types.
        mRemindList = SPWatch.getInstance().getWatchRemindData();
        if (mRemindList == null) {
            mRemindList = new ArrayList<>();
        }
        // Both rows call getRemind, so after this line mRemindList always holds one bean for
        // sedentary and one for drinking water.
        showRemind();
        // 在设置监听之前恢复开关, 不会发给手表
        sw_watch_monitor_heart_rate.setChecked(SPWatch.getInstance().isHealthyConfig());
    }

    @Override
    protected void initListener() {
        ll_watch_monitor_sedentary.setOnClickListener(this);
        ll_watch_monitor_drink_water.setOnClickListener(this);
        // A toggle made before the service connects moves only the switch; neither the watch nor
        // SPWatch changes, so the old value comes back the next time the page opens.
        sw_watch_monitor_heart_rate.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (mWatchBleDevice != null) {
                mWatchBleDevice.setHealthyConfig(isChecked);
                SPWatch.getInstance().setHealthyConfig(isChecked);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.ll_watch_monitor_sedentary) {
            showRemindDialog(WatchBleConfig.WATCH_SEDENTARY, getString(R.string.watch_sedentary_remind));
        } else if (i == R.id.ll_watch_monitor_drink_water) {
            showRemindDialog(WatchBleConfig.WATCH_DRINK_WATER, getString(R.string.watch_drink_water_remind));
        }
    }

    /**
     * Linear search returning the first bean of that type; a missing type gets a default appended,
     * so later calls return the same instance. The defaults are 9 * 60 = 540 and 18 * 60 = 1080
     * minutes.
     */
    private WatchRemindBean getRemind(int type) {
        for (WatchRemindBean bean : mRemindList) {
            if (bean.getType() == type) {
                return bean;
            }
        }
        // 还没读到手表配置: 默认 09:00-18:00, 关闭
        WatchRemindBean bean = new WatchRemindBean(type, false, 9 * 60, 18 * 60);
        mRemindList.add(bean);
        return bean;
    }

    private void showRemindDialog(int type, String title) {
        // The listener below captures this same instance, so confirming changes the entry stored
        // in mRemindList directly.
        WatchRemindBean bean = getRemind(type);
        WatchSetRemindDialogFragment.newInstance()
                .setTitle(title)
                .setSwitchStatus(bean.isStatus())
                .setTime(bean.getStartTimeMin(), bean.getStopTimeMin())
                .setOnDialogListener(new WatchSetRemindDialogFragment.OnDialogListener() {
                    @Override
                    public void tvSucceedListener(int startTime, int stopTime, boolean switchStatus) {
                        // With no device the confirm is dropped: the bean, the storage and the row
                        // keep their old values.
                        if (mWatchBleDevice == null) {
                            return;
                        }
                        // Any type other than WATCH_SEDENTARY goes to the drinking-water command.
                        if (type == WatchBleConfig.WATCH_SEDENTARY) {
                            mWatchBleDevice.setSetSedentaryDisposable(switchStatus, startTime, stopTime);
                        } else {
                            mWatchBleDevice.setSetDrinkWaterDisposable(switchStatus, startTime, stopTime);
                        }
                        bean.setStatus(switchStatus);
                        bean.setStartTimeMin(startTime);
                        bean.setStopTimeMin(stopTime);
                        // The whole list is saved, including any default bean that getRemind added
                        // earlier and that was never confirmed.
                        SPWatch.getInstance().setWatchRemindData(mRemindList);
                        showRemind();
                    }
                })
                .show(getSupportFragmentManager());
    }

    private void showRemind() {
        showRemind(ll_watch_monitor_sedentary, getRemind(WatchBleConfig.WATCH_SEDENTARY));
        showRemind(ll_watch_monitor_drink_water, getRemind(WatchBleConfig.WATCH_DRINK_WATER));
    }

    private void showRemind(MyTextHintImage view, WatchRemindBean bean) {
        // An off reminder shows only the closed label and hides its stored times; an on reminder
        // with 540 and 1080 shows the two formatted times joined by "-".
        if (bean.isStatus()) {
            view.setTextHint(WatchTimeUtils.getFormatTime(bean.getStartTimeMin()) + "-" + WatchTimeUtils.getFormatTime(bean.getStopTimeMin()));
        } else {
            view.setTextHint(getString(R.string.watch_closed));
        }
    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }

    @Override
    public void onServiceSuccess() {
        // Registered before the device lookup; unbindServices removes it in onDestroy.
        CallbackDisIm.getInstance().addListListener(this);
        if (mBluetoothService != null) {
            mWatchBleDevice = mBluetoothService.getBleDevice(mDeviceMac);
            // The service holds no device for this mac, so there is nothing to configure and the
            // page closes.
            if (mWatchBleDevice == null) {
                myFinish();
            }
        }
    }

    @Override
    public void onServiceErr() {

    }

    @Override
    public void unbindServices() {
        CallbackDisIm.getInstance().removeListener(this);
    }

    @Override
    public void onDisConnected(String mac, int code) {
        // The mac is compared ignoring case; events for other watches are ignored.
        if (mac.equalsIgnoreCase(mDeviceMac)) {
            mWatchBleDevice = null;
            myFinish();
        }
    }

    @Override
    public void bleClose() {
        // Bluetooth switched off affects every device, so there is no mac check here.
        mWatchBleDevice = null;
        myFinish();
    }
}
