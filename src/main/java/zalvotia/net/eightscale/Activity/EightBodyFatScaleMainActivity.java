/*
 * Runs the scale's main screen. onCreate reads the device and current user, then BLE callbacks
 * drive a fixed cycle: scan, connect on the matching MAC, set up the scale's data handler once
 * services are found, and rescan after a disconnect. Weight readings and finished measurements go
 * to MainFragment; the history and settings pages are built lazily on the first tab tap. mDevice
 * and mUser are shared by the pages and reloaded from the database whenever a page reports a
 * change, and a theme broadcast recolours every built page.
 */
package zalvotia.net.eightscale.Activity;

import zalvotia.net.eightscale.BaseConfig;
import zalvotia.net.eightscale.BroadcastReceiver.ChageThemeBroadcast;
import zalvotia.net.eightscale.EightBodyFatBean;
import zalvotia.net.eightscale.Fragment.BaseFragment;
import zalvotia.net.eightscale.Fragment.EightSettingFragment;
import zalvotia.net.eightscale.Fragment.HistoryFragment;
import zalvotia.net.eightscale.Fragment.MainFragment;
import zalvotia.net.eightscale.Interface.ToRefreshActivity;
import zalvotia.net.eightscale.R;
import zalvotia.net.eightscale.SPEightbodyfat;
import zalvotia.net.eightscale.ble.EightBodyFatBleDeviceData;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.normevik.bluetoothlib.BleBaseActivity;
import com.normevik.bluetoothlib.bean.BleValueBean;
import com.normevik.bluetoothlib.listener.OnCallbackBle;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.dialog.DialogSetStringAdapter;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.dialog.SetListDialogFragment;
import com.solretro.modulepermission.permission.CheckBluetoothPermissionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry of the eight-electrode scale (AppStart type 19, extras device_id and device_name): binds
 * the BLE service, connects to the bound scale, hands each finished measurement to MainFragment
 * and switches the measure, history and settings pages. Fragments talk back through
 * refreshfromFragment: 1 user or goal changed, 2 device changed, 8 choose the user, 9 records
 * changed.
 */
public class EightBodyFatScaleMainActivity extends BleBaseActivity implements OnCallbackBle, ToRefreshActivity,
        EightBodyFatBleDeviceData.EightBodyFatDataCallback, ChageThemeBroadcast.ChageThemeCallback, View.OnClickListener {
    /**
     * Timeout passed to scanLeDevice each time a scan starts.
     */
    private static final long SCAN_TIME_OUT = 30000;
    /**
     * Request code of the add-user page; onActivityResult reloads the user on it whatever result
     * code comes back.
     */
    private static final int REQUEST_ADD_USER = 66;

    /**
     * Main-thread handler for the delayed rescan after a disconnect; onDestroy clears it so no
     * scan starts after the screen is gone.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The bound scale from the database; null when device_id is missing (0) or unknown, and then
     * startScan always returns at once.
     */
    private Device mDevice;
    private User mUser;
    private TextView tv_title, tab_test, tab_history, tab_setting;
    private MainFragment mainFragment;
    private HistoryFragment historyFragment;
    private EightSettingFragment settingFragment;
    /**
     * Page now shown, compared by identity in showFragment and tintTabs; null until the first
     * showFragment.
     */
    private BaseFragment currentFragment;
    private ChageThemeBroadcast chageThemeBroadcast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any SPEightbodyfat.getInstance call below.
        SPEightbodyfat.init(this);
        setContentView(R.layout.activity_eight_main);
        // Stored so the other pages and OtherActivity read the same device id; 0 when the extra is
        // absent.
        long deviceId = getIntent().getLongExtra("device_id", 0);
        SPEightbodyfat.getInstance().setDeviceId(deviceId);
        mDevice = DBHelper.getInstance().findDevice(deviceId);
        // A device just bound has no unit yet: it starts in kg until the settings page changes it.
        if (mDevice != null && mDevice.getUnit1() == null) {
            mDevice.setUnit1(0);
            DBHelper.getInstance().updateDevice(mDevice);
        }
        // Must run before MainFragment is given mUser below.
        loadUser();

        tv_title = findViewById(R.id.eight_main_title);
        tab_test = findViewById(R.id.eight_main_tab_test);
        tab_history = findViewById(R.id.eight_main_tab_history);
        tab_setting = findViewById(R.id.eight_main_tab_setting);
        findViewById(R.id.eight_main_back).setOnClickListener(this);
        tab_test.setOnClickListener(this);
        tab_history.setOnClickListener(this);
        tab_setting.setOnClickListener(this);
        tv_title.setText(mDevice != null ? mDevice.getDeviceName() : getIntent().getStringExtra("device_name"));

        mainFragment = new MainFragment();
        mainFragment.setToRefreshActivity(this);
        mainFragment.setmUser(mUser);
        // The measure page is the only one built eagerly; showFragment adds it and tints the tabs.
        showFragment(mainFragment);

        chageThemeBroadcast = new ChageThemeBroadcast(this);
        // Unregistered in onDestroy.
        registerReceiver(chageThemeBroadcast, new IntentFilter(ChageThemeBroadcast.ChageTheme));
    }

    /**
     * The current user of this scale; the main user when none was chosen yet (or it was deleted).
     */
    private void loadUser() {
        mUser = DBHelper.getInstance().findUserId(SPEightbodyfat.getInstance().getCurrenSubUserId());
        if (mUser == null) {
            mUser = DBHelper.getInstance().findUserMain();
            if (mUser != null) {
                // Saving the main user's id makes the fallback stick for the next launch and for
                // every page that reads the current id.
                SPEightbodyfat.getInstance().saveCurrenSubUserId(mUser.getSubUserId());
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.eight_main_back) {
            finish();
        } else if (id == R.id.eight_main_tab_test) {
            showFragment(mainFragment);
        } else if (id == R.id.eight_main_tab_history) {
            // History and settings pages are created on the first tap and reused after; each gets
            // this activity as its refresh target.
            if (historyFragment == null) {
                historyFragment = new HistoryFragment();
                historyFragment.setToRefreshActivity(this);
            }
            showFragment(historyFragment);
        } else if (id == R.id.eight_main_tab_setting) {
            if (settingFragment == null) {
                settingFragment = new EightSettingFragment();
                settingFragment.setToRefreshActivity(this);
                // The user is set only when the page is built; later user changes reach it through
                // refreshfromFragment.
                settingFragment.setUser(mUser);
            }
            showFragment(settingFragment);
        }
    }

    private void showFragment(BaseFragment fragment) {
        // Tapping the tab already shown does nothing, so no empty transaction is committed.
        if (fragment == currentFragment) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Pages are hidden rather than replaced, so each keeps its view and state across tab
        // switches.
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.eight_main_fl, fragment);
        }
        // commitAllowingStateLoss lets a switch after onSaveInstanceState go through instead of
        // throwing.
        transaction.commitAllowingStateLoss();
        currentFragment = fragment;
        // Runs after currentFragment is updated, since tintTabs compares against it.
        tintTabs();
    }

    /**
     * The tab of the page shown takes the theme colour.
     */
    private void tintTabs() {
        int color = getThemeColor();
        int gray = getResources().getColor(R.color.grayTextColor);
        // historyFragment and settingFragment may still be null; the identity test then gives
        // gray.
        tab_test.setTextColor(currentFragment == mainFragment ? color : gray);
        tab_history.setTextColor(currentFragment == historyFragment ? color : gray);
        tab_setting.setTextColor(currentFragment == settingFragment ? color : gray);
    }

    private int getThemeColor() {
        // The stored theme index picks an entry of R.array.theme_color, e.g. index 2 gives the
        // third colour; HistoryRecordActivity uses the same lookup.
        return getResources().getIntArray(R.array.theme_color)[SPEightbodyfat.getInstance().getThemeColor()];
    }

    //-------------------------------------蓝牙-------------------------------------

    @Override
    public void onServiceSuccess() {
        // Callbacks are routed here before the first scan so the scan results reach this activity.
        mBluetoothService.setOnCallback(this);
        startScan();
    }

    @Override
    public void onServiceErr() {
    }

    @Override
    public void unbindServices() {
        if (mBluetoothService != null) {
            mBluetoothService.setOnCallback(null);
            mBluetoothService.disconnectAll();
        }
    }

    private void startScan() {
        // No device, no service yet, or the scale already connected: nothing to do, so a rescan
        // never disturbs an open link.
        if (mDevice == null || mBluetoothService == null || mBluetoothService.getConnectStatus(mDevice.getMac())) {
            return;
        }
        // The scan starts only from the permission callback, which runs later, so the service is
        // checked again there.
        new CheckBluetoothPermissionUtils(this).checkPermissions(permissions -> {
            if (mBluetoothService != null) {
                mBluetoothService.scanLeDevice(SCAN_TIME_OUT);
            }
        });
    }

    @Override
    public void onStartScan() {
        mainFragment.setConnectStatus(getString(R.string.connecting_device), true, null);
    }

    @Override
    public void onScanning(BleValueBean data) {
        // The first result whose MAC matches the bound device, in any letter case, ends the scan
        // and connects; other devices are ignored.
        if (mDevice != null && mDevice.getMac().equalsIgnoreCase(data.getMac())) {
            mBluetoothService.stopScan();
            mBluetoothService.connectDevice(data.getMac());
        }
    }

    @Override
    public void onScanTimeOut() {
        // Tapping the status starts a new scan.
        mainFragment.setConnectStatus(getString(R.string.connected_failed_retry), false, v -> startScan());
    }

    @Override
    public void onServicesDiscovered(String mac) {
        // Only the bound scale is set up; services found on any other device are ignored.
        if (mDevice == null || !mDevice.getMac().equalsIgnoreCase(mac)) {
            return;
        }
        // init must come first: the callback and the unit below go to the instance it creates for
        // this BLE device.
        EightBodyFatBleDeviceData.init(mBluetoothService.getBleDevice(mac));
        EightBodyFatBleDeviceData.getInstance().setEightBodyFatDataCallback(this);
        // The scale shows the unit chosen in the device settings.
        EightBodyFatBleDeviceData.getInstance().setWeightUnit(mDevice.getUnit1());
        mainFragment.setConnectStatus(getString(R.string.connected), false, null);
        mainFragment.setConnectedView();
    }

    @Override
    public void onDisConnected(String mac, int code) {
        // isFinishing stops the rescan loop when the disconnect comes from the screen closing.
        if (mDevice == null || !mDevice.getMac().equalsIgnoreCase(mac) || isFinishing()) {
            return;
        }
        mainFragment.setDisConnectedView();
        // Rescan after 500 ms; startScan returns at once if the link came back in the meantime.
        mHandler.postDelayed(this::startScan, 500);
    }

    @Override
    public void bleClose() {
        // Bluetooth off shows the disconnected state; bleOpen resumes with a new scan.
        mainFragment.setDisConnectedView();
        mainFragment.setConnectStatus(getString(R.string.bluetooth_off_tips), false, null);
    }

    @Override
    public void bleOpen() {
        startScan();
    }

    @Override
    public void onWeight(String weight, int unit, boolean stable) {
        // Each weight reading shows the value in the unit the scale reports and keeps the status
        // on measuring until onMeasureFinish.
        mainFragment.startTestAnima();
        mainFragment.showWeight(weight, unit);
        mainFragment.setConnectStatus(getString(R.string.eight_main_measuring), true, null);
    }

    @Override
    public void onMeasureFinish(EightBodyFatBean bean) {
        // Animation and status are set to finished before the bean is handed to the page.
        mainFragment.stopTestAnima();
        mainFragment.setConnectStatus(getString(R.string.eight_main_measure_finish), false, null);
        mainFragment.FinshTest(bean);
    }

    //-------------------------------------页面-------------------------------------

    @Override
    public void refreshfromFragment(int FLAG, Fragment fromFragment, Object object) {
        switch (FLAG) {
            case 1:
                // Reloads mUser from the stored id and pushes it to every built page: the measure
                // page fetches the new user's last two records and history reloads.
                loadUser();
                mainFragment.setmUser(mUser);
                mainFragment.getTwoHistoryRecord();
                if (settingFragment != null) {
                    settingFragment.setUser(mUser);
                }
                refreshHistory();
                break;
            case 2:
                // Re-read by the stored id so the title and unit match what the device page saved.
                mDevice = DBHelper.getInstance().findDevice(SPEightbodyfat.getInstance().getDeviceeId());
                if (mDevice != null) {
                    tv_title.setText(mDevice.getDeviceName());
                    // The unit reaches the scale only while it is connected and its data handler
                    // exists; otherwise onServicesDiscovered sends it on the next connect.
                    if (mBluetoothService != null && mBluetoothService.getConnectStatus(mDevice.getMac())
                            && EightBodyFatBleDeviceData.getInstance() != null) {
                        EightBodyFatBleDeviceData.getInstance().setWeightUnit(mDevice.getUnit1());
                    }
                }
                break;
            case 8:
                showUserList();
                break;
            case 9:
                // A change reported by the measure page reloads history; one from elsewhere
                // reloads the measure page's last two records instead.
                if (fromFragment == mainFragment) {
                    refreshHistory();
                } else {
                    mainFragment.getTwoHistoryRecord();
                }
                break;
        }
    }

    private void refreshHistory() {
        // Only a history page that has a view is refreshed; before it is first opened nothing
        // happens.
        if (historyFragment != null && historyFragment.getView() != null) {
            historyFragment.refresh();
        }
    }

    /**
     * 选择用户,最后一项为添加用户
     */
    private void showUserList() {
        List<User> users = DBHelper.getInstance().findUser();
        List<DialogSetStringAdapter.DialogStringBean> list = new ArrayList<>();
        // Each user's type is its index in users, so a pick maps straight back; e.g. with 3 users
        // the add entry sits at position 3 with type -1.
        for (int i = 0; i < users.size(); i++) {
            list.add(new DialogSetStringAdapter.DialogStringBean(users.get(i).getNickname(), i));
        }
        list.add(new DialogSetStringAdapter.DialogStringBean(getString(R.string.eight_main_add_user), -1));
        SetListDialogFragment.newInstance().setList(list).setOnDialogListener(position -> {
            int type = list.get(position).getType();
            if (type >= 0) {
                // Saving the id and replaying flag 1 switches every page to the chosen user.
                SPEightbodyfat.getInstance().saveCurrenSubUserId(users.get(type).getSubUserId());
                refreshfromFragment(1, null, null);
            } else if (users.size() < 8) {
                Intent intent = new Intent(this, OtherActivity.class);
                // Type 4 with the flag true opens the user page in create mode.
                intent.putExtra(BaseConfig.TO_OTHER_ACTIVITY_TYPE, 4);
                intent.putExtra(BaseConfig.SETTING_TO_OTHER_PARAMETER_1, true);
                startActivityForResult(intent, REQUEST_ADD_USER);
            } else {
                MyToast.makeText(this, getString(R.string.eight_main_max_user), 0);
            }
        }).show(getSupportFragmentManager());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloaded whatever the result code, since OtherActivity answers with its type rather than
        // success or failure.
        if (requestCode == REQUEST_ADD_USER) {
            refreshfromFragment(1, null, null);
        }
    }

    @Override
    public void tochageTheme() {
        int color = getThemeColor();
        // Only pages with a view are recoloured.
        for (BaseFragment fragment : new BaseFragment[]{mainFragment, historyFragment, settingFragment}) {
            if (fragment != null && fragment.getView() != null) {
                fragment.chageTheme(color);
            }
        }
        tintTabs();
    }

    @Override
    protected void onDestroy() {
        // Pending rescans go first, then the receiver; BLE callbacks are detached before
        // disconnecting, so no callback reaches a destroyed screen.
        mHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(chageThemeBroadcast);
        unbindServices();
        super.onDestroy();
    }
}
