/*
 * Edits which phone apps forward their notifications to the watch. The master switch and the
 * per-app entries come from SPWatch. The master value is always saved. It is sent to the watch and
 * copied onto every app entry only while a device reference is held. Rows are rebuilt from scratch
 * on each master toggle, and only apps whose package resolves among installed apps get a row. The
 * page never closes on link loss; it drops the device on disconnect and picks it up again when
 * services for the same mac are discovered.
 */
package com.solretro.modulehsdwatch.activity;

import android.content.pm.PackageInfo;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.solretro.modulehsdwatch.R;
import com.solretro.modulehsdwatch.WatchBleAppBaseActivity;
import com.solretro.modulehsdwatch.bean.AppInfoBean;
import com.solretro.modulehsdwatch.service.WatchBleDevice;
import com.solretro.modulehsdwatch.utils.PackNameUtils;
import com.solretro.modulehsdwatch.utils.SPWatch;
import com.normevik.bluetoothlib.listener.CallbackDisIm;
import com.normevik.bluetoothlib.listener.OnCallbackDis;
import com.normevik.modulebase.utils.AppStart;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息推送: 总开关决定手机通知是否转发到手表(MyNotificationListenerService 只在开启时转发),
 * 每个应用的开关写入手表的通知配置。可在未连接时打开, 此时只保存总开关。
 */
public class WatchNotificationActivity extends WatchBleAppBaseActivity implements OnCallbackDis {

    private SwitchCompat sw_watch_notification_all;
    private LinearLayout ll_watch_notification_list;
    /**
     * Not checked here; onServiceSuccess uses whatever getBleDevice returns for it.
     */
    private String mDeviceMac;
    private WatchBleDevice mWatchBleDevice;
    private List<AppInfoBean> mList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_watch_notification;
    }

    @Override
    protected void initView() {
        sw_watch_notification_all = findViewById(R.id.sw_watch_notification_all);
        ll_watch_notification_list = findViewById(R.id.ll_watch_notification_list);
    }

    @Override
    protected void initData() {
        if (mTvTopTitle != null) {
            mTvTopTitle.setText(R.string.watch_notification);
        }
        mDeviceMac = getIntent().getStringExtra("deviceMac");
        mList = SPWatch.getInstance().getWatchNotificationData();
        if (mList == null) {
            mList = new ArrayList<>();
        }
        // Set before initListener attaches, so restoring the stored value does not trigger the
        // listener; only the stored value 1 counts as on.
        sw_watch_notification_all.setChecked(SPWatch.getInstance().getWatchNotificationAll() == 1);
        showList();
    }

    @Override
    protected void initListener() {
        sw_watch_notification_all.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // 转发需要通知使用权, 没有时先去系统设置打开
            if (isChecked && !AppStart.isNotificationStatus(mContext)) {
                AppStart.startNotificationSetting(this);
            }
            SPWatch.getInstance().setWatchNotificationAll(isChecked ? 1 : 0);
            // The caller gets RESULT_OK for any change of the master value, even when no device
            // was reachable.
            setResult(RESULT_OK);
            if (mWatchBleDevice != null) {
                mWatchBleDevice.setNotificationAll(isChecked);
                // Every entry follows the master switch, so turning it on re-enables all apps at
                // once.
                for (AppInfoBean bean : mList) {
                    bean.setStatus(isChecked);
                }
                SPWatch.getInstance().setWatchNotificationData(mList);
            }
            // The rebuild is needed so the row switches take their enabled state from the new
            // master value.
            showList();
        });
    }

    /**
     * 每个应用一行: 图标、名称、开关; 总开关关闭时各应用开关不可用
     */
    private void showList() {
        // Old rows and their listeners are discarded; each call inflates fresh rows.
        ll_watch_notification_list.removeAllViews();
        boolean all = sw_watch_notification_all.isChecked();
        // Fetched once per rebuild and shared by the name and icon lookups for every row.
        List<PackageInfo> installApps = AppStart.getAllInstallApps(mContext);
        PackNameUtils packNameUtils = PackNameUtils.getInstance(mContext);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        for (AppInfoBean bean : mList) {
            String name = packNameUtils.getAppInfoName(mContext, bean.getPackageNames(), installApps);
            // An unresolved app gets no row but stays in mList and is still saved with the list.
            if (name == null) {
                continue;
            }
            View row = inflater.inflate(R.layout.item_watch_notification, ll_watch_notification_list, false);
            ImageView img = row.findViewById(R.id.img_watch_notification_app);
            TextView tvName = row.findViewById(R.id.tv_watch_notification_app);
            SwitchCompat sw = row.findViewById(R.id.sw_watch_notification_app);
            img.setImageDrawable(packNameUtils.getAppInfoDrawable(mContext, bean.getPackageNames(), installApps));
            tvName.setText(name);
            // Set before the listener is attached on a fresh row, so restoring the state sends
            // nothing to the watch.
            sw.setChecked(bean.isStatus());
            sw.setEnabled(all);
            sw.setOnCheckedChangeListener((buttonView, isChecked) -> {
                // With no device the row switch moves, but the bean and the storage keep the old
                // status, and the next rebuild shows the old value again.
                if (mWatchBleDevice != null) {
                    bean.setStatus(isChecked);
                    SPWatch.getInstance().setWatchNotificationData(mList);
                    mWatchBleDevice.setNotification(bean.getNotificationConfig(), isChecked);
                }
            });
            ll_watch_notification_list.addView(row);
        }
    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }

    @Override
    public void onServiceSuccess() {
        CallbackDisIm.getInstance().addListListener(this);
        if (mBluetoothService != null) {
            mWatchBleDevice = mBluetoothService.getBleDevice(mDeviceMac);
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
        if (mac.equalsIgnoreCase(mDeviceMac)) {
            // The page stays open; edits simply stop reaching the watch until it reconnects.
            mWatchBleDevice = null;
        }
    }

    @Override
    public void onServicesDiscovered(String mac) {
        if (mac.equalsIgnoreCase(mDeviceMac) && mBluetoothService != null) {
            // After a reconnect the device is found again, so edits resume without reopening the
            // page.
            mWatchBleDevice = mBluetoothService.getBleDevice(mDeviceMac);
        }
    }

    @Override
    public void bleClose() {
        mWatchBleDevice = null;
    }
}
