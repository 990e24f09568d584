/*
 * Drives the screen for one bound glucose meter. On create it reads the device id, stores it in
 * SPGlucose, loads the Device and makes sure a current user exists, then shows the measure page.
 * When the BLE service binds, it scans for the device's MAC and connects on the first match. On
 * service discovery it builds the BloodGlucoseBleDeviceData singleton with itself as callback,
 * turning status, result and error frames into MeasureFragment calls. Three pages share one
 * container and are hidden rather than removed, and a disconnect rescans after 500 ms until the
 * activity finishes.
 */
package zalvotia.net.modulebloodglucose.Activity;

import zalvotia.net.modulebloodglucose.Ble.BloodGlucoseBleDeviceData;
import zalvotia.net.modulebloodglucose.Fragment.BaseFragment;
import zalvotia.net.modulebloodglucose.Fragment.DataFragment;
import zalvotia.net.modulebloodglucose.Fragment.MeasureFragment;
import zalvotia.net.modulebloodglucose.Fragment.SettingFragment;
import zalvotia.net.modulebloodglucose.Interface.ToRefreshActivity;
import zalvotia.net.modulebloodglucose.R;
import zalvotia.net.modulebloodglucose.Utils.BaseConfig;
import zalvotia.net.modulebloodglucose.Utils.SPGlucose;

import android.content.Intent;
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
import com.normevik.greendaolib.bean.BloodSugarRecord;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.dialog.DialogSetStringAdapter;
import com.normevik.modulebase.dialog.SetListDialogFragment;
import com.solretro.modulepermission.permission.CheckBluetoothPermissionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry of the blood glucose meter (AppStart type 28, extras device_id and device_name): binds the
 * BLE service, connects to the bound meter, hands its test states and results to MeasureFragment
 * and switches the measure, data and settings pages. Fragments talk back through
 * refreshfromFragment with the codes of BaseConfig.
 */
public class BloodGlucoseMainActivity extends BleBaseActivity implements OnCallbackBle, ToRefreshActivity,
        BloodGlucoseBleDeviceData.BloodGlucoseDataCallback, View.OnClickListener {
    /**
     * Scan length in milliseconds (30 s); when it runs out without a match, onScanTimeOut offers a
     * retry.
     */
    private static final long SCAN_TIME_OUT = 30000;

    /**
     * Posts the delayed rescan on the main thread; onDestroy clears it so no scan starts after the
     * page closes.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * 0 when the intent carries no device_id.
     */
    private long mDeviceId;
    /**
     * Null when no device matches mDeviceId; then startScan, onScanning, onServicesDiscovered and
     * onDisConnected all return without acting.
     */
    private Device mDevice;
    private TextView tv_title, tv_date, tab_measure, tab_data, tab_setting;
    private MeasureFragment measureFragment;
    private DataFragment dataFragment;
    private SettingFragment settingFragment;
    /**
     * The page now shown; showFragment compares against it to skip a repeated tap and to know what
     * to hide.
     */
    private BaseFragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any SPGlucose.getInstance() call below and in the pages.
        SPGlucose.init(this);
        setContentView(R.layout.activity_blood_glucose_main);
        mDeviceId = getIntent().getLongExtra("device_id", 0);
        // Stored so other screens, such as the record detail, read the same device id.
        SPGlucose.getInstance().setDeviceId(mDeviceId);
        mDevice = DBHelper.getInstance().findDevice(mDeviceId);
        // The pages read the current user from SPGlucose: the main user until one is chosen.
        if (DBHelper.getInstance().findUserId(SPGlucose.getInstance().getSubUserId()) == null) {
            User main = DBHelper.getInstance().findUserMain();
            if (main != null) {
                SPGlucose.getInstance().saveCurrentSubUserId(main.getSubUserId());
            }
        }

        tv_title = findViewById(R.id.glu_main_title);
        tv_date = findViewById(R.id.glu_main_date);
        tab_measure = findViewById(R.id.glu_main_tab_measure);
        tab_data = findViewById(R.id.glu_main_tab_data);
        tab_setting = findViewById(R.id.glu_main_tab_setting);
        findViewById(R.id.glu_main_back).setOnClickListener(this);
        tv_date.setOnClickListener(this);
        tab_measure.setOnClickListener(this);
        tab_data.setOnClickListener(this);
        tab_setting.setOnClickListener(this);
        // Falls back to the name passed in the intent when the device is not in the database.
        tv_title.setText(mDevice != null ? mDevice.getDeviceName() : getIntent().getStringExtra("device_name"));

        // Only the measure page is built here, so it is never null in the BLE callbacks; the data
        // and settings pages are built on their first tab tap, which is why refreshUser and
        // refreshfromFragment check them for null.
        measureFragment = new MeasureFragment();
        measureFragment.setToRefreshActivity(this);
        showFragment(measureFragment);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The device page may have renamed the meter or changed its unit.
        mDevice = DBHelper.getInstance().findDevice(mDeviceId);
        BaseConfig.ISCHANGEDEVICE = false;
        if (mDevice != null) {
            tv_title.setText(mDevice.getDeviceName());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.glu_main_back) {
            finish();
        } else if (id == R.id.glu_main_date) {
            dataFragment.showTimeSelect();
        } else if (id == R.id.glu_main_tab_measure) {
            showFragment(measureFragment);
        } else if (id == R.id.glu_main_tab_data) {
            if (dataFragment == null) {
                dataFragment = new DataFragment();
                dataFragment.setToRefreshActivity(this);
            }
            showFragment(dataFragment);
        } else if (id == R.id.glu_main_tab_setting) {
            if (settingFragment == null) {
                settingFragment = new SettingFragment();
                settingFragment.setToRefreshActivity(this);
            }
            showFragment(settingFragment);
        }
    }

    private void showFragment(BaseFragment fragment) {
        // A tap on the current tab costs no transaction.
        if (fragment == currentFragment) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Pages are hidden, not removed, so each keeps its view and state; a page is added to the
        // container once and only shown afterwards.
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.glu_main_fl, fragment);
        }
        // Allows the commit even after the activity state was saved, at the cost of the change not
        // being restored.
        transaction.commitAllowingStateLoss();
        currentFragment = fragment;
        // The month button belongs to the data page's table (events 8 and 9).
        if (fragment != dataFragment) {
            // Showing the data page leaves the button as it is, since that page's mode decides it
            // through refreshfromFragment.
            tv_date.setVisibility(View.GONE);
        }
        int color = getResources().getColor(R.color.bloodglucos_them);
        int gray = getResources().getColor(R.color.grayTextColor);
        // Before the data or settings page exists its field is null, which never equals the shown
        // page, so its tab stays gray.
        tab_measure.setTextColor(fragment == measureFragment ? color : gray);
        tab_data.setTextColor(fragment == dataFragment ? color : gray);
        tab_setting.setTextColor(fragment == settingFragment ? color : gray);
    }

    //-------------------------------------蓝牙-------------------------------------

    @Override
    public void onServiceSuccess() {
        // The callback is set before scanning so scan results reach onScanning.
        mBluetoothService.setOnCallback(this);
        startScan();
    }

    @Override
    public void onServiceErr() {
    }

    @Override
    public void unbindServices() {
        // Called from onDestroy; the callback is cleared before disconnectAll, so later BLE events
        // no longer reach this activity.
        if (mBluetoothService != null) {
            mBluetoothService.setOnCallback(null);
            mBluetoothService.disconnectAll();
        }
    }

    private void startScan() {
        // Returns without scanning when there is no bound device, the service is not bound, or the
        // meter's MAC already reports connected, so repeated calls from a reconnect or from
        // Bluetooth turning on do not scan again while connected.
        if (mDevice == null || mBluetoothService == null || mBluetoothService.getConnectStatus(mDevice.getMac())) {
            return;
        }
        new CheckBluetoothPermissionUtils(this).checkPermissions(permissions -> {
            // Checked again because the permission answer can come after the service was unbound.
            if (mBluetoothService != null) {
                mBluetoothService.scanLeDevice(SCAN_TIME_OUT);
            }
        });
    }

    @Override
    public void onStartScan() {
        measureFragment.setDisConnectView();
    }

    @Override
    public void onScanning(BleValueBean data) {
        // Compared ignoring case; other devices' advertisements are ignored, and the first match
        // stops the scan before connecting.
        if (mDevice != null && mDevice.getMac().equalsIgnoreCase(data.getMac())) {
            mBluetoothService.stopScan();
            mBluetoothService.connectDevice(data.getMac());
        }
    }

    @Override
    public void onScanTimeOut() {
        // Tapping the status starts a new scan.
        measureFragment.setTestStatus(getString(R.string.connected_failed_retry), false, false, false, false, v -> startScan());
    }

    @Override
    public void onServicesDiscovered(String mac) {
        // Only the bound meter sets up the protocol; other MACs are ignored.
        if (mDevice == null || !mDevice.getMac().equalsIgnoreCase(mac)) {
            return;
        }
        // Each discovery replaces the singleton, so the callback and the unit are set again every
        // time.
        BloodGlucoseBleDeviceData.init(mBluetoothService.getBleDevice(mac));
        BloodGlucoseBleDeviceData.getInstance().setBloodGlucoseDataCallback(this);
        // The meter shows the unit chosen in the device settings.
        if (mDevice.getUnit1() != null) {
            // Skipped when no unit is stored, leaving the meter's own setting.
            BloodGlucoseBleDeviceData.getInstance().setUnit(mDevice.getUnit1());
        }
        measureFragment.setConnectView();
    }

    @Override
    public void onDisConnected(String mac, int code) {
        if (mDevice == null || !mDevice.getMac().equalsIgnoreCase(mac) || isFinishing()) {
            return;
        }
        measureFragment.setDisConnectView();
        // Waits 500 ms, then scans again; startScan skips the scan if the meter has reconnected
        // meanwhile, and a finishing activity already returned above, so closing the page does not
        // restart scanning.
        mHandler.postDelayed(this::startScan, 500);
    }

    @Override
    public void bleClose() {
        measureFragment.setDisConnectView();
        measureFragment.setTestStatus(getString(R.string.bluetooth_off_tips), false, false, false, false, null);
    }

    @Override
    public void bleOpen() {
        startScan();
    }

    @Override
    public void onTestStatus(int status) {
        // Status 1 asks for blood, status 2 also switches to the testing view; 0 and any other
        // value the meter sends fall to the insert-strip text.
        switch (status) {
            case BloodGlucoseBleDeviceData.STATUS_WAIT_BLOOD:
                measureFragment.setTestStatus(getString(R.string.bloodsugar_drop_blood), true, false, true, false, null);
                break;
            case BloodGlucoseBleDeviceData.STATUS_MEASURING:
                measureFragment.setTestingView();
                measureFragment.setTestStatus(getString(R.string.bloodsugar_measuring), true, false, true, true, null);
                break;
            default:
                measureFragment.setTestStatus(getString(R.string.bloodsugar_insert_strip), false, false, true, false, null);
                break;
        }
    }

    @Override
    public void onResult(BloodSugarRecord record) {
        // The record comes straight from the frame with value, point, unit and phone time only; no
        // user fields are set on it here.
        measureFragment.showTestIng(record);
        measureFragment.testFinish(record);
        measureFragment.setTestStatus(getString(R.string.bloodsugar_measure_finish), false, true, true, false, null);
    }

    @Override
    public void onError(int code) {
        // Codes from 1 to errors.length - 1 pick their own text; 0 and anything out of range use
        // entry 0, e.g. code 2 shows errors[2] while code 9 with five entries shows errors[0].
        String[] errors = getResources().getStringArray(R.array.bloodglucose_error);
        measureFragment.testFinish(null);
        measureFragment.setTestStatus(errors[code > 0 && code < errors.length ? code : 0], false, true, true, false, null);
    }

    //-------------------------------------页面-------------------------------------

    @Override
    public void refreshfromFragment(int type, Fragment fragment, Object object) {
        // Types not listed here are ignored.
        switch (type) {
            case BaseConfig.CUTUSER:
                showUserList();
                break;
            case BaseConfig.USER_INFO:
                refreshUser();
                break;
            case BaseConfig.DATATABLEUI:
                tv_date.setVisibility(View.VISIBLE);
                break;
            case BaseConfig.DATALISTLINEUI:
                tv_date.setVisibility(View.GONE);
                break;
            case BaseConfig.DELRECORD:
                // The measure page reloads its latest record after one was deleted.
                measureFragment.getNewRecord();
                break;
            case BaseConfig.DATAREFRE:
                // Skipped until the data page has been created and has a view.
                if (dataFragment != null && dataFragment.getView() != null) {
                    dataFragment.getRecordData();
                }
                break;
        }
    }

    /**
     * 选择用户,最后一项为添加用户
     */
    private void showUserList() {
        // Each user row carries its index in users as type, and the last row carries -1 for adding
        // a user; with two users, positions 0 and 1 pick users 0 and 1 and position 2 opens the
        // add page.
        List<User> users = DBHelper.getInstance().findUser();
        List<DialogSetStringAdapter.DialogStringBean> list = new ArrayList<>();
        for (int i = 0; i < users.size(); i++) {
            list.add(new DialogSetStringAdapter.DialogStringBean(users.get(i).getNickname(), i));
        }
        list.add(new DialogSetStringAdapter.DialogStringBean(getString(R.string.bloodsugar_add_user), -1));
        SetListDialogFragment.newInstance().setList(list).setOnDialogListener(position -> {
            int index = list.get(position).getType();
            if (index >= 0) {
                SPGlucose.getInstance().saveCurrentSubUserId(users.get(index).getSubUserId());
                refreshUser();
            } else {
                // onActivityResult refreshes on request code CREATUSER whatever the result code,
                // so leaving the add page without saving also refreshes.
                Intent intent = new Intent(this, OtherAcitvity.class);
                intent.putExtra(BaseConfig.TO_OTHER_ACTIVITY_TYPE, BaseConfig.CREATUSER);
                startActivityForResult(intent, BaseConfig.CREATUSER);
            }
        }).show(getSupportFragmentManager());
    }

    /**
     * The current user changed (chosen, edited, added or deleted): every page shows it.
     */
    private void refreshUser() {
        // Falls back to the main user when the stored sub-user id matches no user, e.g. after that
        // user was deleted.
        User user = DBHelper.getInstance().findUserId(SPGlucose.getInstance().getSubUserId());
        if (user == null) {
            user = DBHelper.getInstance().findUserMain();
        }
        measureFragment.setmUser(user);
        measureFragment.getNewRecord();
        // The data page gets the user only once its view exists; the settings page gets it
        // whenever it was built.
        if (dataFragment != null && dataFragment.getView() != null) {
            dataFragment.setmUser(user);
        }
        if (settingFragment != null) {
            settingFragment.setmUser(user);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches on request code only.
        if (requestCode == BaseConfig.CREATUSER) {
            refreshUser();
        }
    }

    @Override
    protected void onDestroy() {
        // Removes a pending rescan before unbinding, so none runs after the service is gone.
        mHandler.removeCallbacksAndMessages(null);
        unbindServices();
        super.onDestroy();
    }
}
