/*
 * Screen for adding a device. It is a tab pager whose first page is the scan fragment, followed by
 * one type-list page per GROUP_TITLES entry, each built with its group index. Scanning starts once
 * Bluetooth permission is granted, and again when the Bluetooth request returns OK. A local
 * broadcast receiver, registered in initData and removed in onDestroy, closes the screen when the
 * add-device broadcast carries a true status.
 */
package com.normevik.elink.activity.device;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;
import com.normevik.elink.activity.device.adapter.AddDevicePagerAdapter;
import com.normevik.elink.activity.device.bean.AddDeviceTitleBean;
import com.normevik.modulebase.config.BroadcastConfig;
import com.solretro.modulepermission.permission.CheckBluetoothPermissionUtils;
import com.solretro.modulepermission.permission.OnPermissionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加设备: 第一页扫描附近的设备 (AddDeviceScanFragment), 后面每个设备分组一页类型列表
 * (AddDeviceTypeFragment, 分组见 DeviceGroupUtils)。设备添加完成 (广播 ADD_DEVICE_BROADCAST)
 * 后关闭。
 */
public class AddDeviceActivity extends AppBaseActivity {

    /**
     * 设备分组标题, 顺序与 DeviceGroupUtils 的分组号一致
     */
    private static final int[] GROUP_TITLES = {R.string.add_device_group_health,
            R.string.add_device_group_tpms, R.string.add_device_group_home};

    private TabLayout tl_add_device;
    private ViewPager vp_add_device;
    private AddDeviceScanFragment mAddDeviceScanFragment;
    private AddDeviceReceiver mAddDeviceReceiver;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_device;
    }

    @Override
    protected void initView() {
        tl_add_device = findViewById(R.id.tl_add_device);
        vp_add_device = findViewById(R.id.vp_add_device);
        if (mTvTopTitle != null) {
            mTvTopTitle.setText(R.string.add_device_bt);
        }
    }

    @Override
    protected void initData() {
        List<AddDeviceTitleBean> titles = new ArrayList<>();
        List<Fragment> fragments = new ArrayList<>();
        mAddDeviceScanFragment = new AddDeviceScanFragment();
        titles.add(new AddDeviceTitleBean(getString(R.string.add_device_scan_title)));
        fragments.add(mAddDeviceScanFragment);
        // Page i+1 holds group i. With three titles the pager has 4 pages: scan, then groups 0, 1
        // and 2, and each title matches its fragment by list position.
        for (int i = 0; i < GROUP_TITLES.length; i++) {
            titles.add(new AddDeviceTitleBean(getString(GROUP_TITLES[i])));
            fragments.add(AddDeviceTypeFragment.newInstance(i));
        }
        // The limit equals the page count (4), so every page stays alive while the user switches
        // tabs and the scan page is not torn down.
        vp_add_device.setOffscreenPageLimit(fragments.size());
        vp_add_device.setAdapter(new AddDevicePagerAdapter(getSupportFragmentManager(), titles, fragments));
        tl_add_device.setupWithViewPager(vp_add_device);

        mAddDeviceReceiver = new AddDeviceReceiver();
        // Registered with LocalBroadcastManager, so only broadcasts sent in-process through the
        // same manager reach it.
        LocalBroadcastManager.getInstance(this).registerReceiver(mAddDeviceReceiver, new IntentFilter(BroadcastConfig.ADD_DEVICE_BROADCAST));
        //扫描需要蓝牙权限
        new CheckBluetoothPermissionUtils(this).checkPermissions(new OnPermissionListener() {
            @Override
            public void onPermissionsSuccess(String[] permissions) {
                // The fragment kept in the field is the same instance shown on page 0, so the
                // permission callback and onActivityResult both rescan on that page.
                mAddDeviceScanFragment.reScanBle();
            }
        });
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void uiHandlerMessage(Message msg) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //蓝牙已打开, 重新扫描
        if (requestCode == CheckBluetoothPermissionUtils.REQUEST_BLUETOOTH && resultCode == Activity.RESULT_OK) {
            mAddDeviceScanFragment.reScanBle();
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered before super.onDestroy. The null check covers a screen
        // whose initData never ran.
        if (mAddDeviceReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mAddDeviceReceiver);
        }
        super.onDestroy();
    }

    /**
     * 设备添加完成或放弃后关闭添加页
     */
    private class AddDeviceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra defaults to false, so a broadcast without a true status leaves the
            // screen open.
            if (intent.getBooleanExtra(BroadcastConfig.ADD_DEVICE_BROADCAST_STATUS, false)) {
                finish();
            }
        }
    }
}
