/*
 * Main screen for one blood pressure device, whose id comes from the "device_id" extra. initData
 * loads the device, and finishes the screen if it is absent. It stores the device and sub-user ids
 * in SPSphy, starts a data sync, and builds two pages: records at index 0 and testing at index 1.
 * A side drawer picks the family member bound to the device, and its toggle button shows only on
 * the test page. A local REFRESH_DEVICE_DATA broadcast goes through handler message 1 to reread
 * the device name into the title. Once the Bluetooth service is bound, it is passed to both
 * fragments.
 */
package com.normevik.sphygmometer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.config.BroadcastConfig;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.menu.MenuUtils;
import com.normevik.modulebase.utils.AppStart;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.SP;
import com.normevik.sphygmometer.db.SPSphy;
import com.normevik.sphygmometer.device.SphyDeviceSetActivity;
import com.normevik.sphygmometer.record.contract.SphyDataSyncContract;
import com.normevik.sphygmometer.record.presenter.SphyDataSyncPresenter;
import com.normevik.sphygmometer.record.view.SphyRecordFragment;
import com.normevik.sphygmometer.test.view.TestContainerFragment;

import java.util.ArrayList;
import java.util.List;

public class SphyMainNewActivity extends SphyBleAppBaseActivity implements SphyDataSyncContract.View {
    /**
     * Static, so it is shared by all instances; onDestroy resets it to true so a later instance
     * starts with the button allowed.
     */
    public static boolean showMenu = true;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private DrawerLayout dl_sphy_home;
    private LinearLayoutCompat ll_sphy_home_user;
    private long mSubUserId;
    private HomeReceiver mHomeReceiver;
    private MenuUtils mMenuUtils;
    private List<Fragment> mFragmentList;
    private long mDeviceId;
    private Device mDevice;
    /**
     * Set by page changes; openMenu shows the button only when this and showMenu are both true.
     */
    private boolean openMenu = true;
    private List<String> tabArr = new ArrayList<>();
    /**
     * 同步数据是否有更新
     */
    public static boolean sphyDataIsChanged = false;
    /**
     * 单位是否改变
     */
    public static boolean sphyUnitIsChanged = false;

    @Override
    protected void uiHandlerMessage(Message msg) {

        // Message 1 is the only case and is sent by HomeReceiver; the device is read again from
        // the database, so a name changed elsewhere reaches the title.
        switch (msg.what) {
            case 1:
                if (null != mTvTopTitle) {
                    mDevice = DBHelper.getInstance().findDevice(mDeviceId);
                    if (null != mDevice) {
                        mTvTopTitle.setText(mDevice.getDeviceName());
                    }
                }
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sphygmometer_new;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes initData read the new "device_id" extra instead of the
        // one from the first launch.
        setIntent(intent);
        initData();
    }

    @Override
    protected void initData() {
        SPSphy.init(mContext);
        // Reset on every initData run and set again from the sync result in onSyncDataComplete.
        sphyDataIsChanged = false;
        if (getIntent() != null) {
            // A missing extra gives -1; the database lookup that follows decides whether the
            // screen continues.
            mDeviceId = getIntent().getLongExtra("device_id", -1);
            mDevice = DBHelper.getInstance().findDevice(mDeviceId);
        }
        // Returns before any id is written to SPSphy, so a missing device leaves no pages or
        // receiver set up.
        if (mDevice == null) {
            finish();
            return;
        }
        SPSphy.getInstance().putSphyDeviceId(mDeviceId);
        new SphyDataSyncPresenter(this).syncData();

        if (null != mTvTopTitle) {
            mTvTopTitle.setText(mDevice.getDeviceName());
        }
        // A device with no sub-user is bound to the main user, and the change is saved. For
        // example, a null sub-user id becomes -1, the main user's id replaces it, and updateDevice
        // persists it so later launches skip this lookup.
        mSubUserId = mDevice.getSubUserId() == null ? -1 : mDevice.getSubUserId();
        if (mSubUserId == -1) {
            User user = DBHelper.getInstance().findUserMain();
            if (user == null) {
                finish();
                return;
            }
            mSubUserId = user.getSubUserId();
            mDevice.setSubUserId(mSubUserId);
            DBHelper.getInstance().updateDevice(mDevice);
        }
        SPSphy.getInstance().putSphyId(mSubUserId);
        initMenu();
        // Tab titles and fragments are added in the same order: records, then test.
        // onPageSelected, goToTest and onServiceSuccess rely on index 0 being records and index 1
        // being test.
        tabArr.add(getString(R.string.blood_presure_record_txt));
        tabArr.add(getString(R.string.take_blood_pressure_txt));
        mFragmentList = new ArrayList<>();
        mFragmentList.add(SphyRecordFragment.Companion.newInstance(mDeviceId));
        mFragmentList.add(TestContainerFragment.Companion.newInstance(mDeviceId));
        SphyHomePagerAdapter adapter = new SphyHomePagerAdapter(getSupportFragmentManager(), mFragmentList, tabArr);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The user button is offered only on the test page; leaving it hides the button
                // and closes the drawer.
                if (position == 1) {
                    openMenu = true;
                    openMenu();
                } else {
                    openMenu = false;
                    closeMenu();
                    dl_sphy_home.closeDrawers();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        initPermissions();
        initReceiver();
        // Sent after the receiver is registered, so this activity also receives it and refreshes
        // its title through message 1.
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
    }


    private void initReceiver() {
        mHomeReceiver = new HomeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastConfig.REFRESH_DEVICE_DATA);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mHomeReceiver, filter);
    }

    public class HomeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), BroadcastConfig.REFRESH_DEVICE_DATA)) {
                // Handled by posting to mHandler, so the title update runs in uiHandlerMessage.
                mHandler.sendEmptyMessage(1);
            }
        }

    }

    private void initMenu() {
        //禁用侧滑
        dl_sphy_home.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // Because swiping is locked, the drawer opens only through the ll_sphy_home_user click
        // below.
        mMenuUtils = new MenuUtils(mContext);
        mMenuUtils.init(false, mSubUserId, (index, user) -> {
            // A null user is the add entry: with 7 users stored the add screen opens with request
            // code 2, and with 8 a toast is shown instead.
            if (user == null) {
                if (DBHelper.getInstance().findUserNum() < 8) {
                    //添加家庭成员
                    AppStart.addFamilyPeople(SphyMainNewActivity.this, 2);
                } else {
                    MyToast.makeText(SphyMainNewActivity.this, R.string.user_data_add_eight_user, Toast.LENGTH_SHORT);
                }
                dl_sphy_home.closeDrawer(GravityCompat.START);
                return;
            }
            // The chosen member is bound to the device, saved to the database and to SPSphy, and
            // the record page is reloaded.
            mSubUserId = user.getSubUserId();
            if (mDevice != null) {
                mDevice.setSubUserId(user.getSubUserId());
                DBHelper.getInstance().updateDevice(mDevice);
            }
            SPSphy.getInstance().putSphyId(mSubUserId);
            dl_sphy_home.closeDrawer(GravityCompat.START);
            if (mFragmentList != null && mFragmentList.size() > 0) {
                ((SphyRecordFragment) mFragmentList.get(0)).reloadData(SP.getInstance().getAppUserId());
            }
        }, SphyMainNewActivity.this);
        ll_sphy_home_user.setOnClickListener(view -> {
            if (dl_sphy_home.isDrawerOpen(GravityCompat.START)) {
                dl_sphy_home.closeDrawers();
            } else {
                dl_sphy_home.openDrawer(GravityCompat.START);
            }
        });
    }

    public void openMenu() {
        // Both flags must be true, so either the static switch or the current page can keep the
        // button hidden.
        if (showMenu && openMenu) {
            ll_sphy_home_user.setVisibility(View.VISIBLE);
        }
    }

    public void closeMenu() {
        ll_sphy_home_user.setVisibility(View.GONE);
    }

    @Override
    protected void initListener() {

    }

    public void goToTest() {
        // Selecting index 1 fires onPageSelected, which may show the user button.
        viewPager.setCurrentItem(1);
    }

    @Override
    public void onSyncDataComplete(boolean isChanged) {
        // Kept in the static field so the flag can be read without a reference to this activity.
        sphyDataIsChanged = isChanged;
        Log.e("huang", "更新血压数据");
        if (mFragmentList != null && mFragmentList.size() > 0) {
            ((SphyRecordFragment) mFragmentList.get(0)).reloadData(SP.getInstance().getAppUserId());
        }
    }

    @Override
    protected void initView() {
        dl_sphy_home = findViewById(R.id.dl_sphy_home);
        ll_sphy_home_user = findViewById(R.id.ll_sphy_home_user);
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.public_toolbar_menu, menu);
        MenuItem menuItem = menu.findItem(R.id.img_public_right);
        if (menuItem != null) {
            menuItem.setIcon(R.drawable.inner_page_setting);
        }
        return true;
    }

    @Override
    protected void onClickRight() {
        super.onClickRight();
        Intent intent = new Intent(mContext, SphyDeviceSetActivity.class);
        intent.putExtra("device_id", mDeviceId);
        startActivity(intent);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results count; request code 2 matches the add-family call above, so a
        // new member appears in the drawer menu.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 2) {
            //刷新家人
            L.i(TAG, "刷新家人");
            mMenuUtils.refreshData();
        }
    }

    @Override
    public void onServiceSuccess() {
        // The service is handed to the test fragment at index 1 and the record fragment at index
        // 0, following the order set in initData.
        if (mBluetoothService != null) {
            ((TestContainerFragment) mFragmentList.get(1)).bindServer(mBluetoothService);
            ((SphyRecordFragment) mFragmentList.get(0)).bindServer(mBluetoothService);
        }
    }

    @Override
    public void unbindServices() {

    }

    @Override
    public void onServiceErr() {
        // If the Bluetooth service fails, the screen closes.
        finish();
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered before the base class clears the handler, and showMenu is
        // restored for the next instance.
        if (mHomeReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mHomeReceiver);
        }
        super.onDestroy();
        showMenu = true;
    }
}
