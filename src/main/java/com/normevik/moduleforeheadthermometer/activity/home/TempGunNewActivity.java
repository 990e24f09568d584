/*
 * Runs the home screen for one paired thermometer: it loads the device and its user from the
 * database, keeps a Bluetooth link to the device's MAC, and turns device readings or manual
 * entries into records shown in two paged areas. Control flows through uiHandlerMessage: a bound
 * service posts BIND_SERVER_OK, which starts a scan; a MAC match connects, and service discovery
 * posts CONNECT_OK, which builds the TempGunDevice whose callbacks (temp, tempBody and others)
 * deliver readings. mTypeFragment is shared state that picks page 0 (temperature) or page 1 for
 * both pagers and the dots. A bottom sheet with five date wheels and a ruler adds records by hand.
 */
package com.normevik.moduleforeheadthermometer.activity.home;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.normevik.bluetoothlib.bean.BleValueBean;
import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.bluetoothlib.listener.OnBleVersionListener;
import com.normevik.bluetoothlib.listener.OnCallbackBle;
import com.normevik.bluetoothlib.listener.OnScanFilterListener;
import com.normevik.bluetoothlib.utils.BleDensityUtil;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.ForeHeadRecord;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.config.BroadcastConfig;
import com.normevik.modulebase.dialog.HintDataDialog;
import com.normevik.modulebase.dialog.HintDataDialogFragment;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.listener.OnMainDownloadListener;
import com.normevik.modulebase.menu.MenuUtils;
import com.normevik.modulebase.utils.AppStart;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.widget.AnimationTextView;
import com.normevik.modulebase.widget.RulerSelectView;
import com.normevik.moduleforeheadthermometer.R;
import com.normevik.moduleforeheadthermometer.TempGunBleAppBaseActivity;
import com.normevik.moduleforeheadthermometer.activity.TempGunSettingActivity;
import com.normevik.moduleforeheadthermometer.activity.home.adapter.TempGunHomePagerAdapter;
import com.normevik.moduleforeheadthermometer.adapter.TimeSelectorAdapter;
import com.normevik.moduleforeheadthermometer.ble.TempGunDevice;
import com.normevik.moduleforeheadthermometer.http.ForeheadUploadDownloadRecord;
import com.normevik.moduleforeheadthermometer.util.SPTempGun;
import com.normevik.moduleforeheadthermometer.util.TempGunUtil;
import com.normevik.moduleforeheadthermometer.view.NoScrollViewPager;
import com.normevik.moduleforeheadthermometer.view.TempGunAddView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implements four listener interfaces: TempGunDevice.onNotifyData for readings and errors,
 * OnCallbackBle for scan and link events, OnScanFilterListener to choose which scan results count,
 * and OnBleVersionListener for the firmware version string.
 */
public class TempGunNewActivity extends TempGunBleAppBaseActivity implements TempGunDevice.onNotifyData, OnBleVersionListener, OnScanFilterListener, OnCallbackBle {
    private String TAG = TempGunNewActivity.class.getName();


    /**
     * Start scanning
     */
    private static final int SCAN_BLE = 4;
    /**
     * The equipment is disconnected
     */
    private static final int DISCONNECT = 6;

    /**
     * Successfully connected to the device
     */
    private static final int CONNECT_OK = 5;
    /**
     * Bind to service
     */
    private static final int BIND_SERVER_OK = 2;
    /**
     * Binding service failed
     */
    private static final int BIND_SERVER_ERR = 3;
    /**
     * Hide the link display after connecting
     */
    private static final int BLE_CONNECT_OK_STATUS = 7;

    /**
     * Device id
     */
    private long mDeviceId = -1;
    /**
     * Equipment
     */
    private Device mDevice;

    /**
     * Current user
     */
    private User mUser;
    /**
     * Its drawing flag is set with setDrawPic(0) on CONNECT_OK and setDrawPic(1) on connecting or
     * disconnect. initListener reads it back with getDrawPic to decide whether a tap opens the
     * manual-entry sheet.
     */
    private TempGunAddView mTempGunAddView;
    /**
     * Drawer holding the family list that mMenuUtils builds; initView locks it closed, so it opens
     * only through openMenu.
     */
    private DrawerLayout mDrFamily;
    private MenuUtils mMenuUtils;
    /**
     * Link display
     */
    private AnimationTextView mTvLink;
    /**
     * Device communication
     */
    private TempGunDevice mTempGunDevice;

    /**
     * MAC of the connected device
     */
    private String mMac;

    /**
     * Swipeable top pager; its page changes drive mTypeFragment, and showFragment then moves the
     * bottom pager to match.
     */
    private ViewPager mVpTempGunHomeTop;
    /**
     * Bottom pager of the NoScrollViewPager type, moved only by showFragment so that it stays on
     * the same index as the top one.
     */
    private NoScrollViewPager mVpTempGunHomeBottom;
    /**
     * The page lists hold the fragments for index 0 and 1. showSupportBody removes or re-adds
     * index 1 depending on whether body data is supported, while the fragment fields below keep
     * the instances so they can be added back.
     */
    private List<Fragment> mListFragmentTop;
    private List<Fragment> mListFragmentBottom;

    private TempGunTopOneFragment mTempGunTopOneFragment;
    private TempGunTopTwoFragment mTempGunTopTwoFragment;

    private TempGunBottomOneFragment mTempGunBottomOneFragment;
    private TempGunBottomTwoFragment mTempGunBottomTwoFragment;

    /**
     * Adapters created once by showSupportBody over the page lists above; later calls only notify
     * them.
     */
    private TempGunHomePagerAdapter mTempGunHomePagerAdapterTop;
    private TempGunHomePagerAdapter mTempGunHomePagerAdapterBottom;

    /**
     * Indicator dots in page order; dot i is drawn blue when page i is current and hidden while
     * page two is not supported.
     */
    private List<ImageView> mImageViewList;

    /**
     * Request code for the settings screen; its result carries a "unit" extra that
     * onActivityResult reads.
     */
    public static final int REQUEST_SETTING = 101;
    /**
     * Request to enable Bluetooth
     */
    private final int REQUEST_ENABLE_BT = 100;

    /**
     * Manual-entry sheet, rebuilt from scratch on every showBottomSheet call; the click handlers
     * check it so that only one sheet shows at a time.
     */
    private BottomSheetDialog mBottomDialog;

    /**
     * There is one adapter, list, layout manager and RecyclerView per date wheel. A wheel's values
     * are changed by refilling its list and notifying its adapter.
     */
    private TimeSelectorAdapter mYearAdapter;
    private TimeSelectorAdapter mMonthAdapter;
    private TimeSelectorAdapter mDayAdapter;
    private TimeSelectorAdapter mHourAdapter;
    private TimeSelectorAdapter mMinuteAdapter;

    private RecyclerView mRvYear, mRvMonth, mRvDay, mRvHour, mRvMinute;
    private LinearLayoutManager mYearManager, mMonthManager, mDayManager, mHourManager, mMinuteManager;
    /**
     * The lists hold numeric strings that the getCur methods parse back. Each runs from a fixed
     * start up to a bound that never passes the current time.
     */
    private ArrayList<String> mYearList, mMonthList, mDayList, mHourList, mMinuteList;
    /**
     * True between CONNECT_OK and the next DISCONNECT. A tap on the link text rescans only while
     * it is false, and onScanTimeOut shows the failure text only while it is false.
     */
    private boolean connectStatus = false;
    /**
     * Created on the first bleClose and shown again on later ones.
     */
    private HintDataDialogFragment mHintDataDialogFragment = null;
    /**
     * Scan time (milliseconds)
     */
    private int timeOut = 30000;

    /**
     * Runs the Bluetooth steps on the handler's thread, reached through messages sent by the
     * service and link callbacks. The usual order is BIND_SERVER_OK, SCAN_BLE, CONNECT_OK, then
     * BLE_CONNECT_OK_STATUS three seconds later; after a drop come a fresh SCAN_BLE and
     * DISCONNECT.
     */
    @Override
    protected void uiHandlerMessage(Message msg) {
        switch (msg.what) {
            case SCAN_BLE: {
                // Drops the old device wrapper before scanning, so readings flow again only after
                // the next CONNECT_OK builds a new one; both top fragments are told the link is
                // down.
                mTempGunDevice = null;
                mTvLink.setVisibility(View.VISIBLE);
                // timeOut is 30000 ms, so a scan gives up after 30 seconds and onScanTimeOut
                // reports the failure.
                startScanBle(timeOut);
                L.i(TAG, "开始扫描");
                mTempGunTopOneFragment.connectStatus(false);
                if (mListFragmentTop.size() > 1) {
                    mTempGunTopTwoFragment.connectStatus(false);
                } else {
                    mTempGunTopTwoFragment.connectStatus(false);
                }
                break;
            }
            case DISCONNECT: {
                // Clearing the link flag lets a tap on the link text rescan; the add view's flag
                // goes back to 1.
                connectStatus = false;
                mTempGunAddView.setDrawPic(1);
                mTempGunDevice = null;
                mTempGunTopOneFragment.connectStatus(false);
                if (mListFragmentTop.size() > 1) {
                    mTempGunTopTwoFragment.connectStatus(false);
                } else {
                    mTempGunTopTwoFragment.connectStatus(false);
                }
                break;
            }
            case CONNECT_OK: {
                // The wrapper is built only when the service still knows a BleDevice for mMac;
                // otherwise this message does nothing and connectStatus stays false.
                if (mBluetoothService != null) {
                    BleDevice bleDevice = mBluetoothService.getBleDevice(mMac);
                    if (bleDevice != null) {
                        connectStatus = true;
                        mTempGunAddView.setDrawPic(0);
                        // TempGunDevice.getInstance wraps the BleDevice. This activity registers
                        // as listener before the version request so that onBmVersion can receive
                        // the reply.
                        mTempGunDevice = TempGunDevice.getInstance(bleDevice);
                        mTempGunDevice.setOnNotifyData(this);
                        mTempGunDevice.setOnBleVersionListener(this);
                        mTempGunDevice.getDeviceVersion();

                        // Sends the unit loaded from the database (0 Celsius, 1 Fahrenheit), so
                        // the device starts with the stored setting.
                        mTempGunDevice.setUnit(mUnit);

                        // Removing any pending message first restarts the delay. A quick reconnect
                        // therefore still shows the link text for a full 3000 ms before it is
                        // hidden.
                        mHandler.removeMessages(BLE_CONNECT_OK_STATUS);
                        mHandler.sendEmptyMessageDelayed(BLE_CONNECT_OK_STATUS, 3000);

                        mTempGunTopOneFragment.connectStatus(true);
                        if (mListFragmentTop.size() > 1) {
                            mTempGunTopTwoFragment.connectStatus(true);
                        } else {
                            mTempGunTopTwoFragment.connectStatus(true);
                        }
                    }
                }
                break;
            }
            case BIND_SERVER_OK: {
                // Callbacks are registered on the service before the scan starts, so the first
                // scan results already reach onFilter and onScanning.
                mHandler.removeMessages(BIND_SERVER_OK);
                if (mBluetoothService != null) {
                    mBluetoothService.setOnCallback(this);
                    mBluetoothService.setOnScanFilterListener(this);
                }
                mHandler.sendEmptyMessage(SCAN_BLE);
                break;
            }
            // Hides the link text once the three-second delay after connecting has passed.
            case BLE_CONNECT_OK_STATUS: {
                mHandler.removeMessages(BLE_CONNECT_OK_STATUS);
                mTvLink.setVisibility(View.INVISIBLE);
                break;
            }
            case BIND_SERVER_ERR: {
                // A failed bind only logs; no scan starts, so the link text keeps whatever it
                // showed.
                L.iw(TAG, "绑定服务失败");
                break;
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_temp_gun_new;
    }

    /**
     * Loads everything the screen needs before data arrives: device, unit, user, menu, page
     * fragments and a first download. Through showSupportBody and showFragment it reads
     * mVpTempGunHomeTop, mVpTempGunHomeBottom and mImageViewList, so initView must have set those
     * views before this runs.
     */
    @Override
    protected void initData() {
        SPTempGun.init(this);//初始化公共配置
        // Without a device id the screen has nothing to show and closes; -1 is the default for a
        // missing extra.
        mDeviceId = getIntent().getLongExtra("device_id", -1);
        if (mDeviceId == -1) {
            finish();
            return;
        }

        long subUserId = -1L;

        mDevice = DBHelper.getInstance().findDevice(mDeviceId);
        if (mDevice != null) {
            mMac = mDevice.getMac();
            //Read the unit and the bound user
            mUnit = mDevice.getUnit1() == null ? 0 : mDevice.getUnit1();
            subUserId = mDevice.getSubUserId() == null ? -1 : mDevice.getSubUserId();
            L.i(TAG, "待连接的设备:" + mMac);
        }
        SPTempGun.setDeviceId(mDeviceId);//存到共用配置

        //Find user
        if (subUserId == -1) {
            mUser = DBHelper.getInstance().findUserMain();
        } else {
            mUser = DBHelper.getInstance().findUserId(subUserId);
        }
        // Falls back to the main user when the stored sub-user no longer exists. If even that is
        // missing the activity closes, so mUser is non-null from here on.
        if (mUser == null) {//None
            mUser = DBHelper.getInstance().findUserMain();
            if (mUser == null) {
                finish();
                return;
            }
        }
        // Takes subUserId from the user actually resolved, so the menu and the device row get the
        // user in use rather than the stale stored id.
        subUserId = mUser.getSubUserId();

        // Writes the resolved user back to the device row, which replaces a link to a sub-user
        // that was not found.
        if (mDevice != null) {
            mDevice.setSubUserId(mUser.getSubUserId());
            DBHelper.getInstance().updateDevice(mDevice);
        }

        mMenuUtils = new MenuUtils(mContext);
        // A null user starts adding a family member: with fewer than 8 users it opens the add
        // screen with 2, the code that case 2 of onActivityResult handles; with 8 or more it only
        // shows a toast. Picking a user rebinds the device and reloads page one's records in the
        // current unit.
        mMenuUtils.init(false, subUserId, (position, user) -> {
            if (user == null) {
                if (DBHelper.getInstance().findUserNum() < 8) {
                    AppStart.addFamilyPeople(TempGunNewActivity.this, 2);
                } else {
                    MyToast.makeText(mContext, R.string.user_data_add_eight_user, Toast.LENGTH_SHORT);
                }
                mDrFamily.closeDrawer(Gravity.START);
                return;
            }
            // Only a real user reaches this point; the device row is rebound before mUser changes,
            // so both name the picked user.
            if (mDevice != null) {
                mDevice.setSubUserId(user.getSubUserId());
                DBHelper.getInstance().updateDevice(mDevice);
            }

            mUser = user;
            mDrFamily.closeDrawer(Gravity.START);
            mTempGunBottomOneFragment.requestRecords(mUser.getSubUserId(), mUnit);
            mTempGunTopOneFragment.refreshAvatarName(mUser);
        }, this);
        // Both lists start with two pages; showSupportBody below trims page two when the device
        // has no body records.
        if (mListFragmentTop == null) {
            mListFragmentTop = new ArrayList<>();
            mTempGunTopOneFragment = TempGunTopOneFragment.newInstance(mDeviceId, mUser.getSubUserId());
            mTempGunTopTwoFragment = TempGunTopTwoFragment.newInstance(mDeviceId);
            mListFragmentTop.add(mTempGunTopOneFragment);
            mListFragmentTop.add(mTempGunTopTwoFragment);
        }
        if (mListFragmentBottom == null) {
            mListFragmentBottom = new ArrayList<>();

            mTempGunBottomOneFragment = TempGunBottomOneFragment.newInstance(mDeviceId, mUser.getSubUserId());
            mTempGunBottomTwoFragment = TempGunBottomTwoFragment.newInstance(mDeviceId);
            mListFragmentBottom.add(mTempGunBottomOneFragment);
            mListFragmentBottom.add(mTempGunBottomTwoFragment);
        }


        //There are body data in the device and body data are retained
        long tempBodyDataCount = DBHelper.getForehead().getTempBodyDataCount(mDeviceId);
        supportBody = (tempBodyDataCount > 0);
        showSupportBody(supportBody);

        // mTypeFragment is still 0 here, so the screen opens on the temperature page.
        showFragment(mTypeFragment);
        mTempGunBottomOneFragment.setUnit(mUnit);

        // On success, the reload is posted with runOnUiThread, so the fragment update runs on the
        // main thread whatever thread calls onSuccess, and REFRESH_DEVICE_DATA is broadcast. On
        // failure nothing happens and the local records stay shown.
        ForeheadUploadDownloadRecord.getInstance().downloadRecord(new OnMainDownloadListener() {
            @Override
            public void onSuccess(int mainDeviceId) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mTempGunBottomOneFragment.requestRecords(mUser.getSubUserId(), mUnit);
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
                    }
                });
            }

            @Override
            public void onFailed(int mainDeviceId) {
            }
        });
    }


    /**
     * Unit shared by the device, the records and the sheet: 0 Celsius, 1 Fahrenheit. It is
     * refreshed from the database in onResume, from settings in onActivityResult, and from the
     * unit of each saved reading.
     */
    private int mUnit = 0;
    /**
     * Decimal places stored with manual records; starts at 2 and is replaced by the tempPoint of
     * the last temp or tempEar reading.
     */
    private int mTempPoint = 2;
    /**
     * 0 temperature
     * 1 Body
     */
    private int mTypeFragment = 0;

    /**
     * Adds or removes page two in both pagers and shows or hides the dots. Adapters are created on
     * the first call and only notified afterwards, so they keep reading the same lists. Example:
     * with no body data each list drops index 1 and the dots go GONE; a later tempBody call
     * re-adds the kept fragments, giving two pages again.
     */
    private void showSupportBody(boolean have) {
        if (have) {
            // The size check keeps the second fragment from being added twice when this runs again
            // with true.
            if (mListFragmentTop.size() <= 1) {
                mListFragmentTop.add(mTempGunTopTwoFragment);
            }
            if (mTempGunHomePagerAdapterTop == null) {
                mTempGunHomePagerAdapterTop = new TempGunHomePagerAdapter(getSupportFragmentManager(), mListFragmentTop);
                mVpTempGunHomeTop.setAdapter(mTempGunHomePagerAdapterTop);
            }
            if (mTempGunHomePagerAdapterTop != null) {
                mTempGunHomePagerAdapterTop.notifyDataSetChanged();
            }

            if (mListFragmentBottom.size() <= 1) {
                mListFragmentBottom.add(mTempGunBottomTwoFragment);
            }
            if (mTempGunHomePagerAdapterBottom == null) {
                mTempGunHomePagerAdapterBottom = new TempGunHomePagerAdapter(getSupportFragmentManager(), mListFragmentBottom);
                mVpTempGunHomeBottom.setAdapter(mTempGunHomePagerAdapterBottom);
            }
            if (mTempGunHomePagerAdapterBottom != null) {
                mTempGunHomePagerAdapterBottom.notifyDataSetChanged();
            }

            for (ImageView mImageView : mImageViewList) {
                mImageView.setVisibility(View.VISIBLE);
            }
        } else {
            // Removing index 1 leaves the instance in mTempGunTopTwoFragment, so a later true call
            // adds back the same fragment.
            if (mListFragmentTop.size() > 1) {
                mListFragmentTop.remove(1);
            }
            if (mTempGunHomePagerAdapterTop == null) {
                mTempGunHomePagerAdapterTop = new TempGunHomePagerAdapter(getSupportFragmentManager(), mListFragmentTop);
                mVpTempGunHomeTop.setAdapter(mTempGunHomePagerAdapterTop);
            }
            if (mTempGunHomePagerAdapterTop != null) {
                mTempGunHomePagerAdapterTop.notifyDataSetChanged();
            }

            if (mListFragmentBottom.size() > 1) {
                mListFragmentBottom.remove(1);
            }
            if (mTempGunHomePagerAdapterBottom == null) {
                mTempGunHomePagerAdapterBottom = new TempGunHomePagerAdapter(getSupportFragmentManager(), mListFragmentBottom);
                mVpTempGunHomeBottom.setAdapter(mTempGunHomePagerAdapterBottom);
            }
            if (mTempGunHomePagerAdapterBottom != null) {
                mTempGunHomePagerAdapterBottom.notifyDataSetChanged();
            }

            for (ImageView mImageView : mImageViewList) {
                mImageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Moves both pagers to page type and paints dot type blue and the other dot gray; type is 0 or
     * 1, matching the dot indices. When called from the top pager's onPageSelected, it re-applies
     * the page the top pager already shows and moves the bottom one.
     */
    private void showFragment(int type) {
        mVpTempGunHomeTop.setCurrentItem(type);
        mVpTempGunHomeBottom.setCurrentItem(type);
        for (int item = 0; item < mImageViewList.size(); item++) {
            if (type == item) {
                mImageViewList.get(item).setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_oval_blue));
            } else {
                mImageViewList.get(item).setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_oval_gray));
            }
        }
    }

    /**
     * Back first closes an open family drawer; only with the drawer closed does it leave the
     * screen.
     */
    @Override
    public void onBackPressed() {
        if (mDrFamily != null && mDrFamily.isDrawerOpen(Gravity.START)) {
            mDrFamily.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Only RESULT_OK results are handled; a cancelled settings screen or a refused Bluetooth
     * request changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SETTING: {//Setup interface
                    // No data means no unit arrived, so the current unit is kept.
                    if (data == null) {
                        return;
                    }
                    // Only page one's fragment gets the new unit here. Android calls
                    // onActivityResult before onResume, which then reloads mUnit from the device
                    // row.
                    mUnit = data.getIntExtra("unit", 0);
                    L.i(TAG, "设置界面返回:" + mUnit);
                    mTempGunBottomOneFragment.setUnit(mUnit);
                    break;
                }
                case REQUEST_ENABLE_BT: {//Open Bluetooth
                    L.i(TAG, "蓝牙打开成功");
                    // Once the user has turned Bluetooth on, scanning starts again.
                    mHandler.sendEmptyMessage(SCAN_BLE);
                    break;
                }
                case 2: {//Family member added
                    L.i(TAG, "刷新家人");
                    mMenuUtils.refreshData();
                    break;
                }
            }
        }
    }

    /**
     * Reloads the device row on every return so that a unit changed in settings takes effect; a
     * row with no unit gets 0 written back. The data listener is set again on the existing
     * wrapper.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mDevice = DBHelper.getInstance().findDevice(mDeviceId);
        if (mDevice != null) {
            if (mDevice.getUnit1() == null) {
                mUnit = 0;//Unit, 0 degrees Celsius 1 degrees Fahrenheit
                mDevice.setUnit1(mUnit);
                DBHelper.getInstance().updateDevice(mDevice);
            } else {
                mUnit = mDevice.getUnit1();//Unit, 0 degrees Celsius 1 degrees Fahrenheit
            }
        }
        if (mTempGunDevice != null) {
            mTempGunDevice.setOnNotifyData(this);
        }

    }

    /**
     * Finds the views that the other setup steps use. The drawer is locked closed, so a swipe
     * cannot open it; openMenu's openDrawer call still can. The two dots are added in page order.
     */
    @Override
    protected void initView() {
        //The navigation head initializes views
        mDrFamily = findViewById(R.id.drawer_family);
        mDrFamily.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mTvLink = findViewById(R.id.tv_link);
        mTempGunAddView = findViewById(R.id.temp_gun_add);
        mImageViewList = new ArrayList<>();
        ImageView mImageViewIndexOne = findViewById(R.id.img_temp_gun_home_index_one);
        ImageView mImageViewIndexTwo = findViewById(R.id.img_temp_gun_home_index_two);

        mImageViewList.add(mImageViewIndexOne);
        mImageViewList.add(mImageViewIndexTwo);
        // The add view starts with flag 1, the same value that is set on disconnect.
        mTempGunAddView.setDrawPic(1);

        mVpTempGunHomeTop = findViewById(R.id.vp_temp_gun_home);
        mVpTempGunHomeBottom = findViewById(R.id.vp_temp_gun_home_bottom);

    }


    @Override
    protected void initListener() {
        // Opens the manual-entry sheet only while getDrawPic is true and no sheet is showing, so
        // repeated taps never stack sheets.
        mTempGunAddView.setOnClickListener(v -> {
            if (!mTempGunAddView.getDrawPic()) {
                return;
            }
            if (mBottomDialog != null && mBottomDialog.isShowing()) {
                return;
            }
            showBottomSheet();
        });

        // A tap retries the scan while not connected; removing a queued SCAN_BLE first keeps two
        // scans from running back to back.
        mTvLink.setOnClickListener(v -> {
            if (!connectStatus) {
                mHandler.removeMessages(SCAN_BLE);
                mHandler.sendEmptyMessage(SCAN_BLE);
            }
        });

        // Only the top pager has a listener: a swipe updates mTypeFragment, and showFragment moves
        // the bottom pager and the dots along.
        mVpTempGunHomeTop.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mTypeFragment = position;
                showFragment(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * Public way to open the family drawer, since the locked drawer cannot be swiped open.
     */
    public void openMenu() {
        if (mDrFamily != null) {
            mDrFamily.openDrawer(Gravity.START);
        }
    }

    public void closeMenu() {
        if (mDrFamily != null) {
            mDrFamily.closeDrawers();
        }
    }

    /**
     * Inflates the shared toolbar menu and gives its right item the settings icon when that item
     * exists.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.public_toolbar_menu, menu);
        MenuItem imgRight = menu.findItem(R.id.img_public_right);
        if (imgRight != null) {
            imgRight.setIcon(R.drawable.inner_page_setting);
        }
        return true;
    }

    /**
     * Closes an open manual-entry sheet, then opens settings for this device; the result returns
     * to onActivityResult under REQUEST_SETTING.
     */
    @Override
    protected void onClickRight() {
        if (mBottomDialog != null && mBottomDialog.isShowing()) {
            mBottomDialog.dismiss();
        }
        Intent intent = new Intent(mContext, TempGunSettingActivity.class);
        intent.putExtra("device_id", mDeviceId);
        startActivityForResult(intent, REQUEST_SETTING);
    }

    /**
     * Builds a new sheet on each call, with five date wheels and a temperature ruler, and saves
     * the chosen values as a record on confirm. The upper bound of each wheel is the current value
     * whenever the higher fields match now, so no future time can be picked. The scroll cascade
     * below keeps that bound as the wheels move.
     */
    private void showBottomSheet() {
        mBottomDialog = new BottomSheetDialog(mContext);
        mBottomDialog.setContentView(R.layout.dialog_temp_gun_bottom);
        mBottomDialog.setCancelable(false);
        mBottomDialog.setCanceledOnTouchOutside(true);
        mBottomDialog.show();

        ImageView btnCancel = mBottomDialog.findViewById(R.id.btn_pop_cancel);
        TextView tvTitle = mBottomDialog.findViewById(R.id.tv_pop_title);
        ImageView btnQuery = mBottomDialog.findViewById(R.id.btn_pop_query);

        // Ruler, value text and unit text come from the sheet layout; the ruler's change listener
        // fills the value text.
        RulerSelectView mTvBottomSheetRuler = mBottomDialog.findViewById(R.id.tv_bottom_sheet_ruler);
        TextView mTvBottomSheetTemp = mBottomDialog.findViewById(R.id.tv_bottom_sheet_temp);
        TextView mTvBottomSheetTempUnit = mBottomDialog.findViewById(R.id.tv_bottom_sheet_temp_unit);

        mYearManager = new LinearLayoutManager(mBottomDialog.getContext(), LinearLayoutManager.VERTICAL, false);
        mMonthManager = new LinearLayoutManager(mBottomDialog.getContext(), LinearLayoutManager.VERTICAL, false);
        mDayManager = new LinearLayoutManager(mBottomDialog.getContext(), LinearLayoutManager.VERTICAL, false);
        mHourManager = new LinearLayoutManager(mBottomDialog.getContext(), LinearLayoutManager.VERTICAL, false);
        mMinuteManager = new LinearLayoutManager(mBottomDialog.getContext(), LinearLayoutManager.VERTICAL, false);

        mRvYear = mBottomDialog.findViewById(R.id.rv_year);
        mRvMonth = mBottomDialog.findViewById(R.id.rv_month);
        mRvDay = mBottomDialog.findViewById(R.id.rv_day);
        mRvHour = mBottomDialog.findViewById(R.id.rv_hour);
        mRvMinute = mBottomDialog.findViewById(R.id.rv_minute);

        mYearList = new ArrayList<>();
        mMonthList = new ArrayList<>();
        mDayList = new ArrayList<>();
        mHourList = new ArrayList<>();
        mMinuteList = new ArrayList<>();

        // Upper bounds start from now. Example: if the current month is 5, the month wheel holds
        // 1..5 and the day wheel ends at today's day.
        int year = getYear();
        int month = getMonth(year);
        int day = getDay(year, month);
        int hour = getHour(year, month, day);
        int minute = getMinute(year, month, day, hour);

        // Years run from 1900 up to the current year.
        updateList(mYearList, 1900, year);
        updateList(mMonthList, 1, month);
        updateList(mDayList, 1, day);
        updateList(mHourList, 0, hour);
        updateList(mMinuteList, 0, minute);

        mYearAdapter = new TimeSelectorAdapter(mContext, mYearList);
        mMonthAdapter = new TimeSelectorAdapter(mContext, mMonthList);
        mDayAdapter = new TimeSelectorAdapter(mContext, mDayList);
        mHourAdapter = new TimeSelectorAdapter(mContext, mHourList);
        mMinuteAdapter = new TimeSelectorAdapter(mContext, mMinuteList);

        mRvYear.setLayoutManager(mYearManager);
        mRvMonth.setLayoutManager(mMonthManager);
        mRvDay.setLayoutManager(mDayManager);
        mRvHour.setLayoutManager(mHourManager);
        mRvMinute.setLayoutManager(mMinuteManager);

        mRvYear.setAdapter(mYearAdapter);
        mRvMonth.setAdapter(mMonthAdapter);
        mRvDay.setAdapter(mDayAdapter);
        mRvHour.setAdapter(mHourAdapter);
        mRvMinute.setAdapter(mMinuteAdapter);

        mRvYear.setNestedScrollingEnabled(false);
        mRvMonth.setNestedScrollingEnabled(false);
        mRvDay.setNestedScrollingEnabled(false);
        mRvHour.setNestedScrollingEnabled(false);
        mRvMinute.setNestedScrollingEnabled(false);

        // Each wheel gets its own LinearSnapHelper, so it settles aligned to a single row after a
        // fling.
        LinearSnapHelper linearSnapHelperYear = new LinearSnapHelper();
        LinearSnapHelper linearSnapHelperMonth = new LinearSnapHelper();
        LinearSnapHelper linearSnapHelperDay = new LinearSnapHelper();
        LinearSnapHelper linearSnapHelperHour = new LinearSnapHelper();
        LinearSnapHelper linearSnapHelperMinute = new LinearSnapHelper();

        linearSnapHelperYear.attachToRecyclerView(mRvYear);
        linearSnapHelperMonth.attachToRecyclerView(mRvMonth);
        linearSnapHelperDay.attachToRecyclerView(mRvDay);
        linearSnapHelperHour.attachToRecyclerView(mRvHour);
        linearSnapHelperMinute.attachToRecyclerView(mRvMinute);


        //Initialize the data
        tvTitle.setText(getResources().getString(R.string.forehead_thermometer_manual_add));

        // The range and start position depend on the page that is open when the sheet is built.
        if (mTypeFragment == 0) {
            //Temperature from 32 to 42.2, intervals of 0.1
            mTvBottomSheetRuler.setRulerRange(32.0f, 42.2f);
            mTvBottomSheetRuler.setSelectedPosition(45);//Selected 36.5
        } else {
            //Temperature between 0 and 100
            mTvBottomSheetRuler.setRulerRange(0.0f, 100.0f);
            mTvBottomSheetRuler.setSelectedPosition(450);
        }

        // Fahrenheit replaces the range on either page with the converted 32.0 to 42.2 bounds and
        // starts at position 81.
        if (mUnit == 1) {
            mTvBottomSheetTempUnit.setText("℉");

            mTvBottomSheetRuler.setRulerRange(TempGunUtil.getFByC(32.0f), TempGunUtil.getFByC(42.2f));
            mTvBottomSheetRuler.setSelectedPosition(81);
        }

        mTvBottomSheetRuler.setRulerSelectChangeListener((view1, position, selectedValue) -> {
            // Update the temperature display when the ruler changes
            mTvBottomSheetTemp.setText(selectedValue + "");
        });
        // Cancel only closes the sheet; nothing is saved.
        btnCancel.setOnClickListener(view12 -> mBottomDialog.dismiss());
        // Confirm builds the record time from the wheel values. Calendar months are 0-based, hence
        // getCurMonth() - 1, and seconds and milliseconds stay those of the moment of the tap.
        btnQuery.setOnClickListener(view13 -> {
            mBottomDialog.dismiss();

            ForeHeadRecord foreHeadRecord = new ForeHeadRecord();
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, getCurYear());
            calendar.set(Calendar.MONTH, getCurMonth() - 1);
            calendar.set(Calendar.DAY_OF_MONTH, getCurDay());
            calendar.set(Calendar.HOUR_OF_DAY, getCurHour());
            calendar.set(Calendar.MINUTE, getCurMinute());

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
            L.i("Time:", sdf.format(calendar.getTime()));

            // tempId is set to -1L, as for device readings; appUserId, device id and sub-user id
            // tie the record to the current user.
            foreHeadRecord.setCreateTime(calendar.getTimeInMillis());
            foreHeadRecord.setAppUserId(mUser.getAppUserId());
            foreHeadRecord.setDeviceId(mDeviceId);
            foreHeadRecord.setSubUserId(mUser.getSubUserId());

            // The value saved is the text last written by the ruler listener, taken to be in the
            // unit mUnit.
            String temp = mTvBottomSheetTemp.getText().toString().trim();
            foreHeadRecord.setTemp(temp);
            foreHeadRecord.setTempUnit(mUnit);
            foreHeadRecord.setTempPoint(mTempPoint);
            foreHeadRecord.setTempId(-1L);

            // Page 0 records go through addRecord (range dialog, upload, broadcast), after which
            // page one reloads. Page 1 values go to the bottom-two fragment with -1 as the last
            // argument.
            if (mTypeFragment == 0) {
                addRecord(foreHeadRecord);

                mTempGunBottomOneFragment.requestRecords(mUser.getSubUserId(), mUnit);
            } else {
                mTempGunBottomTwoFragment.addRecord(temp, mTempPoint, mUnit, -1);
            }

            // The voice alert compares in Celsius: a Fahrenheit value is converted first. Values
            // at or beyond either stored limit play alert.mp3. Example: with limits 35.0 and 38.0,
            // entering 38.0 plays it because both checks are inclusive.
            if (SPTempGun.isTempAlertEnable()) {
                float alertTemp;
                if (mUnit == 0) {
                    alertTemp = TempGunUtil.getPreFloat(Float.parseFloat(temp));
                } else {
                    alertTemp = TempGunUtil.getPreFloat(TempGunUtil.getCByF(Float.parseFloat(temp)));
                }
                L.i("alertTemp：" + alertTemp);
                if (alertTemp <= SPTempGun.getTempAlertLow() || alertTemp >= SPTempGun.getTempAlertHigh()) {
                    startVoice("alert.mp3");
                }
            }
        });
        //Press the back button to dismiss it
        mBottomDialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> {
            // Returning true for every key means the sheet consumes all key events; back is
            // handled by dismissing the sheet directly.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                mBottomDialog.dismiss();
            }
            return true;
        });

        // Keep the dependent columns in range while a column scrolls
        mRvYear.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Both the scroll-state change and each scroll step rerun the cascade, so the limits
            // update during a fling as well as when it stops.
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                onYearScrolled();
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                onYearScrolled();
            }
        });

        // The month, day and hour wheels each start the cascade at their own level; the minute
        // wheel has no listener, since no other wheel depends on it.
        mRvMonth.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                onMonthScrolled();
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                onMonthScrolled();
            }
        });

        mRvDay.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                onDayScrolled();
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                onDayScrolled();
            }
        });

        mRvHour.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                onHourScrolled();
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                onHourScrolled();
            }
        });
        // Moves each wheel to the end of its list, so the sheet opens on the current date and
        // time.
        moveYearToEnd();
        moveMonthToEnd();
        moveDayToEnd();
        moveHourToEnd();
        moveMinuteToEnd();
    }

    /**
     * First step of the cascade year → month → day → hour → minute. It rebuilds the month list for
     * the selected year, moves the month wheel to its end if the selected month no longer fits,
     * then hands on to onMonthScrolled. Example: with current month 5, moving from an earlier year
     * with month 9 chosen to this year shrinks the list from 1..12 to 1..5; 9 > 5, so the wheel
     * jumps to the end. Nothing happens until all five wheels report a value.
     */
    private void onYearScrolled() {
        int year = getCurYear();
        int month = getCurMonth();
        int day = getCurDay();
        int hour = getCurHour();
        int minute = getCurMinute();
        if (year != -1 && month != -1 && day != -1 && hour != -1 && minute != -1) {
            int oldSize;
            int newSize;
            oldSize = mMonthList.size();
            updateList(mMonthList, 1, getMonth(year));
            mMonthAdapter.notifyDataSetChanged();
            newSize = mMonthList.size();
            // When a list changes length, every adapter is notified, not only the changed one.
            if (oldSize != newSize) {
                mYearAdapter.notifyDataSetChanged();
                mMonthAdapter.notifyDataSetChanged();
                mDayAdapter.notifyDataSetChanged();
                mHourAdapter.notifyDataSetChanged();
                mMinuteAdapter.notifyDataSetChanged();
            }
            // The selected value is compared with the new list length; months start at 1, so the
            // length equals the last month.
            if (month > newSize) {
                moveMonthToEnd();
            }
            onMonthScrolled();
        }
    }

    /**
     * The same step one level down: the day list becomes 1..getDay(year, month). Moving from a
     * 31-day month with day 31 chosen to a 30-day month therefore sends the day wheel to its end.
     */
    private void onMonthScrolled() {
        int year = getCurYear();
        int month = getCurMonth();
        int day = getCurDay();
        int hour = getCurHour();
        int minute = getCurMinute();
        int oldSize;
        int newSize;
        oldSize = mDayList.size();
        if (year != -1 && month != -1 && day != -1 && hour != -1 && minute != -1) {
            updateList(mDayList, 1, getDay(year, month));
            mDayAdapter.notifyDataSetChanged();
            newSize = mDayList.size();
            if (oldSize != newSize) {
                mYearAdapter.notifyDataSetChanged();
                mMonthAdapter.notifyDataSetChanged();
                mDayAdapter.notifyDataSetChanged();
                mHourAdapter.notifyDataSetChanged();
                mMinuteAdapter.notifyDataSetChanged();
            }
            if (day > newSize) {
                moveDayToEnd();
            }
            onDayScrolled();
        }
    }

    /**
     * Rebuilds the hour list as 0..getHour, which ends at 23 on any day but today and at the
     * current hour today.
     */
    private void onDayScrolled() {
        int year = getCurYear();
        int month = getCurMonth();
        int day = getCurDay();
        int hour = getCurHour();
        int minute = getCurMinute();
        int oldSize;
        int newSize;
        if (year != -1 && month != -1 && day != -1 && hour != -1 && minute != -1) {
            oldSize = mHourList.size();
            updateList(mHourList, 0, getHour(year, month, day));
            mHourAdapter.notifyDataSetChanged();
            newSize = mHourList.size();
            if (oldSize != newSize) {
                mYearAdapter.notifyDataSetChanged();
                mMonthAdapter.notifyDataSetChanged();
                mDayAdapter.notifyDataSetChanged();
                mHourAdapter.notifyDataSetChanged();
                mMinuteAdapter.notifyDataSetChanged();
            }
            // Hours start at 0, so the list length is one more than its last hour.
            if (hour > newSize) {
                moveHourToEnd();
            }
            onHourScrolled();
        }
    }

    /**
     * Last step: rebuilds the minute list as 0..getMinute and moves the minute wheel when the
     * selected minute exceeds the list length; it calls nothing further.
     */
    private void onHourScrolled() {
        int year = getCurYear();
        int month = getCurMonth();
        int day = getCurDay();
        int hour = getCurHour();
        int minute = getCurMinute();
        int oldSize;
        int newSize;
        oldSize = mMinuteList.size();
        if (year != -1 && month != -1 && day != -1 && hour != -1 && minute != -1) {
            updateList(mMinuteList, 0, getMinute(year, month, day, hour));
            mMinuteAdapter.notifyDataSetChanged();
            newSize = mMinuteList.size();
            if (oldSize != newSize) {
                mYearAdapter.notifyDataSetChanged();
                mMonthAdapter.notifyDataSetChanged();
                mDayAdapter.notifyDataSetChanged();
                mHourAdapter.notifyDataSetChanged();
                mMinuteAdapter.notifyDataSetChanged();
            }
            if (minute > newSize) {
                moveMinuteToEnd();
            }
        }
    }

    /**
     * Reads the wheel's value as its first visible row parsed as an int. It returns -1 when the
     * sheet has not been built, nothing is laid out, or the position lies past the list; the
     * cascade treats -1 as "no value yet".
     */
    private int getCurYear() {
        if (mRvYear == null || mYearList == null || mYearManager == null || mYearAdapter == null) {
            return -1;
        }
        int item = mYearManager.findFirstVisibleItemPosition();

        if (item >= mYearList.size() || item == -1) {
            return -1;
        }
        return Integer.parseInt(mYearList.get(item));
    }

    /**
     * The month, day, hour and minute readers below follow the same rule as getCurYear.
     */
    private int getCurMonth() {
        if (mRvMonth == null || mMonthList == null || mMonthManager == null || mMonthAdapter == null) {
            return -1;
        }
        int item = mMonthManager.findFirstVisibleItemPosition();

        if (item >= mMonthList.size() || item == -1) {
            return -1;
        }
        return Integer.parseInt(mMonthList.get(item));
    }

    private int getCurDay() {
        if (mRvDay == null || mDayList == null || mDayManager == null || mDayAdapter == null) {
            return -1;
        }
        int item = mDayManager.findFirstVisibleItemPosition();

        if (item >= mDayList.size() || item == -1) {
            return -1;
        }
        return Integer.parseInt(mDayList.get(item));
    }

    private int getCurHour() {
        if (mRvHour == null || mHourList == null || mHourManager == null || mHourAdapter == null) {
            return -1;
        }
        int item = mHourManager.findFirstVisibleItemPosition();

        if (item >= mHourList.size() || item == -1) {
            return -1;
        }
        return Integer.parseInt(mHourList.get(item));
    }

    private int getCurMinute() {
        if (mRvMinute == null || mMinuteList == null || mMinuteManager == null || mMinuteAdapter == null) {
            return -1;
        }
        int item = mMinuteManager.findFirstVisibleItemPosition();

        if (item >= mMinuteList.size() || item == -1) {
            return -1;
        }
        return Integer.parseInt(mMinuteList.get(item));
    }

    /**
     * Scrolls to the position equal to the list length with a 15 dp offset; the cascade and the
     * sheet setup call it to bring the wheel to its end.
     */
    private void moveYearToEnd() {
        mYearManager.scrollToPositionWithOffset(mYearList.size(), dp2px(15));
    }

    private void moveMonthToEnd() {
        mMonthManager.scrollToPositionWithOffset(mMonthList.size(), dp2px(15));
    }

    private void moveDayToEnd() {
        mDayManager.scrollToPositionWithOffset(mDayList.size(), dp2px(15));
    }

    private void moveHourToEnd() {
        mHourManager.scrollToPositionWithOffset(mHourList.size(), dp2px(15));
    }

    private void moveMinuteToEnd() {
        mMinuteManager.scrollToPositionWithOffset(mMinuteList.size(), dp2px(15));
    }

    /**
     * Each of these getters reads the clock afresh, so the bounds follow the current time while
     * the sheet stays open.
     */
    private int getYear() {
        long msTime = System.currentTimeMillis();
        Date currentDate = new Date(msTime);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentDate);
        return calendar.get(Calendar.YEAR);
    }

    /**
     * Returns 12 for any year other than the current one, otherwise the current month counted from
     * 1. The year list never goes past now, so the other-year case is always a past year.
     */
    private int getMonth(int year) {
        long msTime = System.currentTimeMillis();
        Date currentDate = new Date(msTime);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentDate);
        if (year != getYear()) {
            return 12;
        } else {
            return calendar.get(Calendar.MONTH) + 1;
        }
    }

    /**
     * Returns the number of days in a past month, or today's day for the current month. Example: a
     * non-leap February gives 28 and a leap February gives 29.
     */
    private int getDay(int year, int month) {
        long msTime = System.currentTimeMillis();
        Date currentDate = new Date(msTime);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentDate);
        if (year != getYear() || month != getMonth(year)) {
            // Day 1 first, so today's day cannot roll the chosen month into the next one.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month - 1);
            return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        } else {
            return calendar.get(Calendar.DAY_OF_MONTH);
        }
    }


    /**
     * Returns 23 for any day but today, otherwise the current hour of day (0..23).
     */
    private int getHour(int year, int month, int day) {
        long msTime = System.currentTimeMillis();
        Date currentDate = new Date(msTime);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentDate);
        if (year != getYear() || month != getMonth(year) || day != getDay(year, month)) {
            return 23;
        } else {
            return calendar.get(Calendar.HOUR_OF_DAY);
        }
    }


    /**
     * Returns 59 unless the chosen date and hour are the current ones, in which case it returns
     * the current minute.
     */
    private int getMinute(int year, int month, int day, int hour) {
        long msTime = System.currentTimeMillis();
        Date currentDate = new Date(msTime);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentDate);
        if (year != getYear() || month != getMonth(year) || day != getDay(year, month) || hour != getHour(year, month, day)) {
            return 59;
        } else {
            return calendar.get(Calendar.MINUTE);
        }
    }

    /**
     * Refills list in place with start..end as strings, both ends included. Start 1 and end 3 give
     * "1","2","3"; an end below start leaves the list empty. Callers notify the matching adapter
     * afterwards.
     */
    private void updateList(ArrayList<String> list, int start, int end) {
        list.clear();
        for (int item = start; item <= end; item++) {
            list.add(item + "");
        }
    }

    /**
     * Converts the reading to Celsius and shows the abnormal-temperature dialog when it is below
     * 35 or above 39. It then uploads the record for the current user and broadcasts
     * REFRESH_DEVICE_DATA. Example: 39.5 ℃ shows the dialog; a Fahrenheit value is converted
     * before the comparison. The dialog only warns, and the record is saved either way. A null
     * record does nothing.
     */
    private void addRecord(ForeHeadRecord foreHeadRecord) {
        if (foreHeadRecord == null) {
            return;
        }

        float tempC = TempGunUtil.tempUnitToC(foreHeadRecord.getTemp(), foreHeadRecord.getTempUnit(), foreHeadRecord.getTempPoint());
        if (tempC < 35 || tempC > 39) {
            //Abnormal body temperature
            if (mAlertDialog == null) {
                mAlertDialog = new HintDataDialog(mContext, null, "\n"
                        + getResources().getString(R.string.forehead_thermometer_abnormal_tips)
                        + "\n", true, null, getResources().getString(R.string.forehead_thermometer_got_bt), null, 0, getResources().getColor(R.color.public_white));
            }
            if (!mAlertDialog.isShowing()) {
                mAlertDialog.show();
            }
        }

        //Upload the record
        ForeheadUploadDownloadRecord.getInstance().uploadRecord(foreHeadRecord, mDeviceId, mUser.getSubUserId());
        //Refresh the device list interface
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));

    }

    /**
     * Service bind results are handed to the handler, so the scan setup runs in uiHandlerMessage.
     */
    @Override
    public void onServiceSuccess() {
        mHandler.sendEmptyMessage(BIND_SERVER_OK);
    }

    @Override
    public void onServiceErr() {
        mHandler.sendEmptyMessage(BIND_SERVER_ERR);
    }

    /**
     * Detaches the scan filter when the services are unbound; the callback set with setOnCallback
     * is left as it is.
     */
    @Override
    public void unbindServices() {
        if (mBluetoothService != null) {
            mBluetoothService.setOnScanFilterListener(null);
        }
    }

    /**
     * When a scan starts, the link text switches to the connecting message and its animation.
     */
    @Override
    public void onStartScan() {
        mTvLink.setText(R.string.forehead_thermometer_connecting_tips);
        mTvLink.startAnim();
    }


    /**
     * A result whose MAC equals the saved one starts a connection to that MAC.
     */
    @Override
    public void onScanning(BleValueBean bleValueBean) {
        if (bleValueBean != null && bleValueBean.getMac().equals(mMac)) {
            connectBle(mMac);
            L.i(TAG, "开始连接");
        }
    }

    /**
     * When the scan ends without a link, the text shows the failure message and stops animating;
     * tapping it then rescans.
     */
    @Override
    public void onScanTimeOut() {
        L.i(TAG, "搜索完成");
        if (!connectStatus) {
            connectStatus = false;
            mTvLink.setText(R.string.forehead_thermometer_connect_failed_tips);
            mTvLink.stopAnim();
        }
    }


    /**
     * While connecting, the add view's flag is set to 1, as it is when disconnected.
     */
    @Override
    public void onConnecting(String mac) {
        mTempGunAddView.setDrawPic(1);
        L.i(TAG, "连接中");
    }


    /**
     * After a drop, SCAN_BLE is queued before DISCONNECT, so the rescan starts first and the
     * connection state is reset after it.
     */
    @Override
    public void onDisConnected(String mac, int status) {
        L.i(TAG, "连接断开");
        mTvLink.setText(R.string.forehead_thermometer_connect_failed_tips);
        mTvLink.stopAnim();
        mHandler.sendEmptyMessage(SCAN_BLE);
        mHandler.sendEmptyMessage(DISCONNECT);
    }

    /**
     * Finding the services counts as connected: the text shows success, and CONNECT_OK builds the
     * device wrapper.
     */
    @Override
    public void onServicesDiscovered(String mac) {
        mTvLink.setText(R.string.forehead_thermometer_connected_tips);
        mTvLink.stopAnim();
        mHandler.sendEmptyMessage(CONNECT_OK);
        L.i(TAG, "连接成功,发现服务");
    }

    /**
     * With Bluetooth turned off, the link is reset through DISCONNECT and a dialog offers to turn
     * it on. Its OK button sends the system enable request, and a RESULT_OK for it restarts
     * scanning in onActivityResult.
     */
    @Override
    public void bleClose() {
        mTvLink.setText(mContext.getResources().getString(R.string.bluetooth_off_tips));
        mTvLink.stopAnim();
        mHandler.sendEmptyMessage(DISCONNECT);
        if (mHintDataDialogFragment == null) {
            mHintDataDialogFragment = HintDataDialogFragment.newInstance().setTitle(null)
                    .setContent(mContext.getString(R.string.bluetooth_off_tips_txt), true)
                    .setCancel(mContext.getString(R.string.cancel_bt), mContext.getResources().getColor(R.color.lightGrayTextColor))
                    .setOk(mContext.getString(R.string.turn_on_bt_txt), mContext.getResources().getColor(R.color.public_white))
                    .setBottom(true)
                    .setOnDialogListener(new HintDataDialogFragment.OnDialogListener() {
                        @Override
                        public void onSucceedListener(View v) {
                            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                        }
                    });
        }
        mHintDataDialogFragment.show(getSupportFragmentManager());
    }


    @Override
    public void bleOpen() {

    }

    @Override
    public void onData(byte[] data) {

    }

    private HintDataDialog mAlertDialog;

    /**
     * errCode 1 picks the low-temperature text and any other code the high one; the code itself
     * goes to the fragment of the page now open. The dialog is created once and refilled through
     * initData afterwards.
     */
    @Override
    public void getErr(byte errCode) {
        String errorInfo = getString(R.string.forehead_thermometer_temp_hight);
        if (errCode == 1) {
            errorInfo = getString(R.string.forehead_thermometer_temp_low);
        }
        if (mTempGunTopOneFragment != null && mTypeFragment == 0) {
            mTempGunTopOneFragment.setErrorText(errCode);
        }
        if (mTempGunTopTwoFragment != null && mTypeFragment == 1) {
            mTempGunTopTwoFragment.setErrorText(errCode);
        }

        if (hintDataDialog == null) {
            hintDataDialog = new HintDataDialog(mContext, null, "\n" + errorInfo
                    + "\n", true, null, getResources().getString(R.string.forehead_thermometer_got_bt), null, 0, getResources().getColor(R.color.public_white));
        } else {
            hintDataDialog.initData(null, "\n" + errorInfo
                    + "\n", true, null, getResources().getString(R.string.forehead_thermometer_got_bt));
        }


        if (!hintDataDialog.isShowing()) {
            hintDataDialog.show();
        }

    }

    private HintDataDialog hintDataDialog;

    /**
     * Handles a finished reading. The raw integer and tempPoint become the stored string through
     * BleDensityUtil, and the record is tied to the current user. A unit that differs from mUnit
     * is saved to the device row first, so the record and later screens agree. The record then
     * goes through addRecord, page one reloads, the screen switches to page 0, and the optional
     * voice alert runs.
     */
    @Override
    public void temp(int temp, int tempPoint, byte tempUnit) {
        String tempStr = BleDensityUtil.getInstance().holdDecimals(temp, tempPoint);
        L.i(TAG, "TEMP:" + tempStr);
        ForeHeadRecord foreHeadRecord = new ForeHeadRecord();
        foreHeadRecord.setCreateTime(System.currentTimeMillis());
        foreHeadRecord.setDeviceId(mDeviceId);
        foreHeadRecord.setSubUserId(mUser.getSubUserId());
        foreHeadRecord.setAppUserId(mUser.getAppUserId());
        foreHeadRecord.setTempId(-1L);

        // tempUnit is a byte compared with the int mUnit; 0 is Celsius and 1 Fahrenheit, as
        // elsewhere.
        if (mUnit != tempUnit) {
            mUnit = tempUnit;
            mDevice.setUnit1(mUnit);
            DBHelper.getInstance().updateDevice(mDevice);
        }

        foreHeadRecord.setTemp(tempStr);
        foreHeadRecord.setTempUnit(mUnit);
        // Keeping the last tempPoint makes later manual entries use the device's decimal count.
        mTempPoint = tempPoint;
        foreHeadRecord.setTempPoint(tempPoint);
        addRecord(foreHeadRecord);

        mTempGunBottomOneFragment.requestRecords(mUser.getSubUserId(), mUnit);

        if (mTypeFragment != 0) {
            mTypeFragment = 0;
            showFragment(0);
        }
        // tempUnit equals mUnit after the update above and decides whether the value is converted
        // to Celsius before the limit check.
        if (SPTempGun.isTempAlertEnable()) {
            float alertTemp;
            if (tempUnit == 0) {
                alertTemp = TempGunUtil.getPreFloat(Float.parseFloat(tempStr));
            } else {
                alertTemp = TempGunUtil.getPreFloat(TempGunUtil.getCByF(Float.parseFloat(tempStr)));
            }
            L.i("alertTemp：" + alertTemp);
            if (alertTemp <= SPTempGun.getTempAlertLow() || alertTemp >= SPTempGun.getTempAlertHigh()) {
                startVoice("alert.mp3");
            }
        }

    }

    /**
     * Live readings are only logged and switch the screen to page 0; no record is saved.
     */
    @Override
    public void tempNow(int temp, int tempPoint, byte tempUnit) {
        String tempStr = BleDensityUtil.getInstance().holdDecimals(temp, tempPoint);
        L.i(TAG, "TEMP_NOW:" + tempStr);
        if (mTypeFragment != 0) {
            mTypeFragment = 0;
            showFragment(0);
        }
    }

    /**
     * Saves a record the same way temp does, but plays no voice alert.
     */
    @Override
    public void tempEar(int temp, int tempPoint, byte tempUnit) {
        String tempStr = BleDensityUtil.getInstance().holdDecimals(temp, tempPoint);
        L.i(TAG, "TEMP_EAR:" + tempStr);
        ForeHeadRecord foreHeadRecord = new ForeHeadRecord();
        foreHeadRecord.setCreateTime(System.currentTimeMillis());
        foreHeadRecord.setDeviceId(mDeviceId);
        foreHeadRecord.setSubUserId(mUser.getSubUserId());
        foreHeadRecord.setAppUserId(mUser.getAppUserId());
        foreHeadRecord.setTempId(-1L);

        if (mUnit != tempUnit) {
            mUnit = tempUnit;
            mDevice.setUnit1(mUnit);
            DBHelper.getInstance().updateDevice(mDevice);
        }

        foreHeadRecord.setTemp(tempStr);
        foreHeadRecord.setTempUnit(mUnit);
        mTempPoint = tempPoint;
        foreHeadRecord.setTempPoint(tempPoint);
        addRecord(foreHeadRecord);

        mTempGunBottomOneFragment.requestRecords(mUser.getSubUserId(), mUnit);

        if (mTypeFragment != 0) {
            mTypeFragment = 0;
            showFragment(0);
        }
    }

    @Override
    public void tempEarNow(int temp, int tempPoint, byte tempUnit) {
        String tempStr = BleDensityUtil.getInstance().holdDecimals(temp, tempPoint);
        L.i(TAG, "TEMP_EAR_NOW:" + tempStr);
        if (mTypeFragment != 0) {
            mTypeFragment = 0;
            showFragment(0);
        }
    }

    /**
     * Whether page two is shown; initData sets it from stored body records, and the first
     * surrounding or body reading turns it on.
     */
    private boolean supportBody = false;

    /**
     * A surrounding reading turns page two on if needed, switches to it and passes the value to
     * the bottom-two fragment with 5 as the last argument; tempBody does the same with 7.
     */
    @Override
    public void tempSurrounding(int temp, int tempPoint, byte tempUnit) {
        String tempStr = BleDensityUtil.getInstance().holdDecimals(temp, tempPoint);
        L.i(TAG, "TEMP_SURROUNDING:" + tempStr);
        if (!supportBody) {
            supportBody = true;
            showSupportBody(supportBody);
        }
        if (mTypeFragment != 1) {
            mTypeFragment = 1;
            showFragment(1);
        }
        mTempGunBottomTwoFragment.addRecord(tempStr, tempPoint, tempUnit, 5);
    }

    /**
     * The live variants only turn page two on and switch to it; nothing is stored.
     */
    @Override
    public void tempSurroundingNow(int temp, int tempPoint, byte tempUnit) {
        String tempStr = BleDensityUtil.getInstance().holdDecimals(temp, tempPoint);
        L.i(TAG, "TEMP_SURROUNDING_NOW:" + tempStr);
        if (!supportBody) {
            supportBody = true;
            showSupportBody(supportBody);
        }
        if (mTypeFragment != 1) {
            mTypeFragment = 1;
            showFragment(1);
        }

    }

    @Override
    public void tempBody(int temp, int tempPoint, byte tempUnit) {
        String tempStr = BleDensityUtil.getInstance().holdDecimals(temp, tempPoint);
        L.i(TAG, "TEMP_BODY:" + tempStr);
        if (!supportBody) {
            supportBody = true;
            showSupportBody(supportBody);
        }
        if (mTypeFragment != 1) {
            mTypeFragment = 1;
            showFragment(1);
        }
        mTempGunBottomTwoFragment.addRecord(tempStr, tempPoint, tempUnit, 7);
    }

    @Override
    public void tempBodyNow(int temp, int tempPoint, byte tempUnit) {
        String tempStr = BleDensityUtil.getInstance().holdDecimals(temp, tempPoint);
        L.i(TAG, "TEMP_BODY_NOW:" + tempStr);
        if (!supportBody) {
            supportBody = true;
            showSupportBody(supportBody);
        }
        if (mTypeFragment != 1) {
            mTypeFragment = 1;
            showFragment(1);
        }
    }

    /**
     * Saves the version string, reported after getDeviceVersion, on the device row.
     */
    @Override
    public void onBmVersion(String version) {
        if (mDevice != null) {
            mDevice.setVersion(version);
            DBHelper.getInstance().updateDevice(mDevice);
        }
    }

    /**
     * Accepts a scan result only when its cid is 2.
     */
    @Override
    public boolean onFilter(BleValueBean bleValueBean) {
        return 2 == bleValueBean.getCid();
    }

    /**
     * Rounds dp times screen density to the nearest pixel; 15 dp at density 3.0 gives 45 + 0.5 =
     * 45.5, which the cast truncates to 45.
     */
    private int dp2px(float dp) {
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Clears and drops the device wrapper after the base class teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTempGunDevice != null) {
            mTempGunDevice.clear();
            mTempGunDevice = null;
        }
    }

    /**
     * Plays an asset sound with a new MediaPlayer prepared synchronously. Any failure, such as a
     * missing asset, is swallowed, so the alert is silently skipped.
     */
    private void startVoice(String voiceFile) {
        try {
            AssetManager am = mContext.getAssets();
            AssetFileDescriptor afd = am.openFd(voiceFile);
            MediaPlayer mp = new MediaPlayer();
            mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            mp.prepare();
            mp.start();
        } catch (Exception ignored) {

        }
    }
}
