/*
 * Shows live tire readings from three sensors of one stored device, keeps each wheel's latest
 * reading and saves it to the database. A deviceType of 7 picks one layout, wheel labels and split
 * of front and back pressure limits; any other value picks the other. The sensor ids come from the
 * device's comma-separated mac field in initTpmsDevice. TpmsScan reports readings to onGetData,
 * which matches them to those ids, updates the views and records, and onStop writes the records
 * back. Settings come from TpmsSetting in initPressureData and are reloaded when the settings
 * screen reports a change, while BluetoothReceiver starts and stops scanning.
 */
package com.normevik.tpms;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.TpmsRecord;
import com.normevik.greendaolib.bean.TpmsSetting;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.BaseLanguageActivity;
import com.normevik.modulebase.config.BroadcastConfig;
import com.normevik.modulebase.dialog.HintDataDialogFragment;
import com.normevik.tpmslibrary.TpmsScan;

import java.util.Arrays;

/**
 * Acts as its own toolbar menu listener, click listener and scan listener, so sensor readings
 * arrive in onGetData on this instance.
 */
public class TpmsMainThreeActivity extends BaseLanguageActivity implements Toolbar.OnMenuItemClickListener, View.OnClickListener, TpmsScan.TpmsScanListener {
    private TpmsView oneTpmsView;
    private TpmsView twoTpmsView;
    private TpmsView threeTpmsView;
    /**
     * Latest reading per wheel slot, loaded from the database in onCreate or built on the first
     * matching scan result; each non-null one is written back in onStop.
     */
    private TpmsRecord oneTpmsRecord;
    private TpmsRecord twoTpmsRecord;
    private TpmsRecord threeTpmsRecord;
    /**
     * Request codes that tell the location permission result apart from the settings screen
     * result.
     */
    private int permissionRequestCode = 110;
    private int startForResultCode = 120;
    private TpmsScan tpmsScan;

    /**
     * 当前系统的蓝牙状态
     */
    private TextView bluetoothStatusTv;
    /**
     * Registered in onCreate and unregistered in onDestroy; it starts and stops scanning as
     * Bluetooth turns on and off.
     */
    private BluetoothReceiver bluetoothReceiver;
    /**
     * 胎压报警类
     */
    private TpmsAlarm tpmsAlarm;
    /**
     * 胎压设置
     */
    private TpmsSetting tpmsSetting;
    /**
     * 声音模式
     */
    private ImageView alarmIv;
    /**
     * Mirrors the voice alarm flag of tpmsSetting; set from it in initPressureData and toggled by
     * the alarm icon.
     */
    private boolean alarmOffOn;
    /**
     * True when deviceType is 7; it picks the layout, the wheel labels, the numbers given to the
     * alarm and which views get the front or back pressure limits.
     */
    private boolean isFirstThree;
    /**
     * Database id of the device whose sensors and settings are shown; -1 when the intent carries
     * none.
     */
    private long deviceId;
    private int deviceType;

    private TextView titleTv;
    /**
     * 设备id，依次对应三个轮子
     */
    private final String[] deviceIdArr = new String[3];

    /**
     * Time of the last reading that matched one of the three ids; it stays 0 until one arrives,
     * which makes myFinish skip the exit dialog.
     */
    private long mLastTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        deviceId = intent.getLongExtra("device_id", -1);
        deviceType = intent.getIntExtra("deviceType", 7);

        // The default of 7 for a missing extra selects the first layout.
        isFirstThree = deviceType == 7;
        if (isFirstThree) {
            setContentView(R.layout.tpms_activity_first_main_three);
        } else {
            setContentView(R.layout.tpms_activity_after_main_three);
        }
        //屏幕常亮
        getWindow().getDecorView().setKeepScreenOn(true);
        titleTv = findViewById(R.id.toolbar_title);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back));
        toolbar.setNavigationOnClickListener(view -> finish());
        toolbar.inflateMenu(R.menu.public_toolbar_menu);
        toolbar.getMenu().findItem(R.id.img_public_right).setIcon(R.drawable.inner_page_setting);
        toolbar.setOnMenuItemClickListener(this);
        // Replaces the listener set above, so the navigation icon goes through the same
        // five-minute exit check as the back key.
        toolbar.setNavigationOnClickListener(view -> myFinish());
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        bluetoothReceiver = new BluetoothReceiver();
        registerReceiver(bluetoothReceiver, filter);
        oneTpmsView = findViewById(R.id.one_tpms_view);
        twoTpmsView = findViewById(R.id.two_tpms_view);
        threeTpmsView = findViewById(R.id.three_tpms_view);
        // Labels the three views; the view whose title is placed on the right differs between the
        // two layouts.
        if (isFirstThree) {
            oneTpmsView.setTpms(getString(R.string.motorcycle_tpms_fw_name));
            twoTpmsView.setTpms(getString(R.string.motorcycle_tpms_lrw_name));
            threeTpmsView.setTpms(getString(R.string.motorcycle_tpms_rrw_name));

            threeTpmsView.setTitleOnRight();
        } else {
            oneTpmsView.setTpms(getString(R.string.motorcycle_tpms_lfw_name));
            twoTpmsView.setTpms(getString(R.string.motorcycle_tpms_rfw_name));

            twoTpmsView.setTitleOnRight();
            threeTpmsView.setTpms(getString(R.string.motorcycle_tpms_rw_nam));

        }
        bluetoothStatusTv = findViewById(R.id.bluetooth_status_tv);
        bluetoothStatusTv.setOnClickListener(this);
        alarmIv = findViewById(R.id.alarm_iv);
        alarmIv.setOnClickListener(this);
        // initPressureData runs first because it loads tpmsSetting and creates the alarm used
        // below; initTpmsDevice then fills deviceIdArr, which startScan and the record lookups
        // need.
        initPressureData();
        initTpmsDevice();
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        // Without a Bluetooth adapter the method ends here, so saved records are not shown and the
        // last use time is not updated.
        if (defaultAdapter == null) {
            return;
        }
        if (defaultAdapter.isEnabled()) {
            startScan();
        } else {
            // Shows the Bluetooth-off hint; tapping it asks the system to enable Bluetooth, and
            // the receiver then starts the scan.
            bluetoothStatusTv.setVisibility(View.VISIBLE);
        }
        String one = deviceIdArr[0];
        String two = deviceIdArr[1];
        String three = deviceIdArr[2];
        // Saved readings are shown only when all three sensor ids are known; otherwise the views
        // wait for live data.
        if (!TextUtils.isEmpty(one) && !TextUtils.isEmpty(two) && !TextUtils.isEmpty(three)) {
            oneTpmsRecord = DBHelper.getTpms().getTpmsRecord(deviceId, one);
            if (oneTpmsRecord != null) {
                oneTpmsView.setRecordData(oneTpmsRecord.getP(),
                        oneTpmsRecord.getV(), oneTpmsRecord.getT(),
                        oneTpmsRecord.getStatus(), oneTpmsRecord.getCreateTime());
            }
            twoTpmsRecord = DBHelper.getTpms().getTpmsRecord(deviceId, two);
            if (twoTpmsRecord != null) {
                twoTpmsView.setRecordData(twoTpmsRecord.getP(),
                        twoTpmsRecord.getV(), twoTpmsRecord.getT(),
                        twoTpmsRecord.getStatus(), twoTpmsRecord.getCreateTime());
            }
            threeTpmsRecord = DBHelper.getTpms().getTpmsRecord(deviceId, three);
            if (threeTpmsRecord != null) {
                threeTpmsView.setRecordData(threeTpmsRecord.getP(),
                        threeTpmsRecord.getV(), threeTpmsRecord.getT(),
                        threeTpmsRecord.getStatus(), threeTpmsRecord.getCreateTime());
            }

        }
        if (tpmsSetting != null) {
            // A null last use time means no use of this device's screen is recorded, so the help
            // screen opens; the time stamped and saved next stops it from opening on later visits.
            if (tpmsSetting.getLastUseTime() == null) {
                startActivity(new Intent(this, TpmsUseHelpActivity.class));
            }
            tpmsSetting.setLastUseTime(System.currentTimeMillis());
            DBHelper.getTpms().insertTpmsSetting(tpmsSetting);
        }
    }


    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Every menu item opens the settings screen for this device; its answer comes back in
        // onActivityResult under startForResultCode.
        Intent intent = new Intent(this, TpmsDeviceSettingActivity.class);
        intent.putExtra("deviceType", deviceType);
        intent.putExtra("device_id", deviceId);
        startActivityForResult(intent, startForResultCode);
        return true;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.alarm_iv) {
            // Flips the icon and flag, then passes the flag to the alarm and saves it in the
            // setting so the next visit starts in the same sound mode.
            if (alarmOffOn) {
                alarmOffOn = false;
                alarmIv.setImageResource(R.drawable.voice_shutdown_bt);
            } else {
                alarmOffOn = true;
                alarmIv.setImageResource(R.drawable.voice_open_bt);
            }
            tpmsAlarm.setOffOn(alarmOffOn);
            tpmsSetting.setVoiceAlarm(alarmOffOn);
            DBHelper.getTpms().insertTpmsSetting(tpmsSetting);
        } else if (id == R.id.bluetooth_status_tv) {
            // Only asks the system; the change is seen through BluetoothReceiver, not through a
            // result here.
            startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data is ignored even when it is RESULT_OK, since the change flags
        // travel in its extras.
        if (data == null) {
            return;
        }
        if (requestCode != startForResultCode) {
            return;
        }
        if (resultCode == RESULT_OK) {
            boolean paramsChange = data.getBooleanExtra("params_change", false);
            boolean idChange = data.getBooleanExtra("id_change", false);
            boolean nameChange = data.getBooleanExtra("name_change", false);
            // Reloading the setting applies new units, limits and sound mode to the views and the
            // alarm.
            if (paramsChange) {
                Log.i("TAG", "TpmsMainThreeActivity onActivityResult: 参数发生改变 ");
                initPressureData();
            }
            // After the ids change, the old readings belong to other sensors. So the views, the
            // cached records and the alarm state are cleared.
            if (idChange) {
                Log.i("TAG", "TpmsMainThreeActivity onActivityResult: 设备ID发生改变 ");
                //ID改变 刷新数据
                initTpmsDevice();
                oneTpmsView.resetData();
                twoTpmsView.resetData();
                threeTpmsView.resetData();
                tpmsAlarm.reset();
                oneTpmsRecord = null;
                twoTpmsRecord = null;
                threeTpmsRecord = null;
                // With Bluetooth off, the scan is left to BluetoothReceiver, which starts it on
                // STATE_ON with the new ids.
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                if (adapter != null && adapter.isEnabled()) {
                    startScan();
                }
            }
            if (nameChange) {
                Log.i("TAG", "TpmsMainThreeActivity onActivityResult: 设备name发生改变 ");
                //名称改变
                titleTv.setText(data.getStringExtra("name"));
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != permissionRequestCode) {
            return;
        }
        // Only the first result is checked because startScan asks for a single permission; on
        // grant the scan is retried, which checks permission and ids again.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            //同意权限
            Log.i("TAG", "onRequestPermissionsResult: 同意了权限 ");
            startScan();
        } else {
            Toast.makeText(this, R.string.request_permission_failed, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reacts only to the first key event, so holding back opens one dialog; returning true
        // keeps the default back handling from closing the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            myFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        //保存数据
        if (oneTpmsRecord != null) {
            // Runs on every stop, not only on exit, so the latest readings are also saved when the
            // screen goes to the background.
            DBHelper.getTpms().insertTpmsRecord(oneTpmsRecord);
        }
        if (twoTpmsRecord != null) {
            DBHelper.getTpms().insertTpmsRecord(twoTpmsRecord);
        }
        if (threeTpmsRecord != null) {
            DBHelper.getTpms().insertTpmsRecord(threeTpmsRecord);
        }
        //刷新设备列表
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
        // Tells the device list, through a local broadcast, to reload so it can show the new
        // readings.
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Undoes onCreate: removes the Bluetooth receiver, releases the alarm, and stops and
        // releases the scanner if one was ever created.
        super.onDestroy();
        unregisterReceiver(bluetoothReceiver);
        tpmsAlarm.destroy();
        if (tpmsScan != null) {
            tpmsScan.stopScan();
            tpmsScan.destroy();
        }
    }

    /**
     * Loads this device's setting and applies its units, pressure limits, temperature limit and
     * sound mode; called from onCreate and again when the settings screen reports changed
     * parameters.
     */
    private void initPressureData() {
        tpmsSetting = DBHelper.getTpms().getTpmsSetting(deviceId);
        int tyreUnit = tpmsSetting.getTyreUnit();
        int tempUnit = tpmsSetting.getTempUnit();
        float f1 = tpmsSetting.getFrontWheelTypeMax();
        float f2 = tpmsSetting.getFrontWheelTypeMin();
        float b1 = tpmsSetting.getBackWheelTypeMax();
        float b2 = tpmsSetting.getBackWheelTypeMin();
        int temMax = tpmsSetting.getTempMax();
        alarmOffOn = tpmsSetting.getVoiceAlarm();
        if (alarmOffOn) {
            alarmIv.setImageResource(R.drawable.voice_open_bt);
        } else {
            alarmIv.setImageResource(R.drawable.voice_shutdown_bt);
        }
        // The alarm is created and tied to the views only once; later calls reuse it and only
        // update its on/off state. Each view passes its own number with the shared alarm, and the
        // two layouts use different numbers.
        if (tpmsAlarm == null) {
            tpmsAlarm = new TpmsAlarm(this);
            if (isFirstThree) {
                oneTpmsView.setupWithTpmsAlarm(40, tpmsAlarm);
                twoTpmsView.setupWithTpmsAlarm(41, tpmsAlarm);
                threeTpmsView.setupWithTpmsAlarm(42, tpmsAlarm);
            } else {
                oneTpmsView.setupWithTpmsAlarm(50, tpmsAlarm);
                twoTpmsView.setupWithTpmsAlarm(51, tpmsAlarm);
                threeTpmsView.setupWithTpmsAlarm(52, tpmsAlarm);
            }
        }
        tpmsAlarm.setOffOn(alarmOffOn);
        // View one always gets the front limits and view three the back limits; view two gets the
        // back limits when isFirstThree is true and the front limits otherwise. So with deviceType
        // 7 only view one uses the front pair.
        oneTpmsView.setPressureUnit(tyreUnit, f1, f2, tempUnit, temMax);
        threeTpmsView.setPressureUnit(tyreUnit, b1, b2, tempUnit, temMax);
        if (isFirstThree) {
            twoTpmsView.setPressureUnit(tyreUnit, b1, b2, tempUnit, temMax);
        } else {
            twoTpmsView.setPressureUnit(tyreUnit, f1, f2, tempUnit, temMax);
        }
    }

    /**
     * Reads the device row for its name and sensor ids. The mac field is split on commas: "A,B,C"
     * fills the three slots in order, while "A,B" has only two parts and leaves deviceIdArr as it
     * was. A missing device only sets the default title.
     */
    private void initTpmsDevice() {
        Device device = DBHelper.getInstance().findDevice(deviceId);
        Log.i("TAG", "initTpmsDevice: device " + device);
        if (device != null) {
            titleTv.setText(device.getDeviceName());
            String mac = device.getMac();
            String[] split = mac.split(",");
            Log.i("TAG", "TpmsMainTwoActivity initTpmsDevice: split " + Arrays.toString(split));
            if (split.length > 2) {
                deviceIdArr[0] = split[0];
                deviceIdArr[1] = split[1];
                deviceIdArr[2] = split[2];
            }
        } else {
            titleTv.setText(R.string.motorcycle_tpms_smart_tpms);
        }
    }

    /**
     * Gets location permission first; if it is missing, the method requests it and returns, and
     * onRequestPermissionsResult calls back here on grant. The scan is skipped when both the first
     * and second ids are empty, whatever the third holds. The scanner is created once and reused,
     * and it receives the whole id array.
     */
    private void startScan() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        if (result != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, permissionRequestCode);
            return;
        }
        if (TextUtils.isEmpty(deviceIdArr[0]) && TextUtils.isEmpty(deviceIdArr[1])) {
            return;
        }
        if (tpmsScan == null) {
            tpmsScan = new TpmsScan(this);
        }
        tpmsScan.startScan(deviceIdArr);

    }

    /**
     * Matches the reported name against the three ids in slot order, so a name equal to several
     * ids only updates the first such slot; names matching none are ignored and leave mLastTime
     * unchanged. As the log line shows, carX is the pressure and carZ the temperature; carY is
     * stored as V.
     */
    @Override
    public void onGetData(String mac, String name, int number, float carX, float carY, int carZ,
                          int state, float heart, int sos, int gen,
                          int sport, float battery) {
        Log.i("TAG", "onGetData :name " + name + " pressure +" + carX + " tem " + carZ + " status " + state);
        if (name.equals(deviceIdArr[0])) {
            mLastTime = System.currentTimeMillis();
            oneTpmsView.refreshData(carX, carY, carZ, state);
            // A new record starts with its unit and decimal fields at 0 and is not saved until
            // onStop; later readings only overwrite the time, values and status.
            if (oneTpmsRecord == null) {
                oneTpmsRecord = new TpmsRecord();
                oneTpmsRecord.setDeviceId(deviceId);
                oneTpmsRecord.setDeviceName(deviceIdArr[0]);
                oneTpmsRecord.setTyreUnit(0);
                oneTpmsRecord.setTyreDecimal(0);
                oneTpmsRecord.setTempUnit(0);
                oneTpmsRecord.setTempDecimal(0);
            }
            oneTpmsRecord.setCreateTime(System.currentTimeMillis());
            oneTpmsRecord.setP(carX);
            oneTpmsRecord.setT(carZ);
            oneTpmsRecord.setV(carY);
            oneTpmsRecord.setStatus(state);
        } else if (name.equals(deviceIdArr[1])) {
            mLastTime = System.currentTimeMillis();
            twoTpmsView.refreshData(carX, carY, carZ, state);
            if (twoTpmsRecord == null) {
                twoTpmsRecord = new TpmsRecord();
                twoTpmsRecord.setDeviceId(deviceId);
                twoTpmsRecord.setDeviceName(deviceIdArr[1]);
                twoTpmsRecord.setTyreUnit(0);
                twoTpmsRecord.setTyreDecimal(0);
                twoTpmsRecord.setTempUnit(0);
                twoTpmsRecord.setTempDecimal(0);
            }
            twoTpmsRecord.setCreateTime(System.currentTimeMillis());
            twoTpmsRecord.setP(carX);
            twoTpmsRecord.setT(carZ);
            twoTpmsRecord.setV(carY);
            twoTpmsRecord.setStatus(state);
        } else if (name.equals(deviceIdArr[2])) {
            mLastTime = System.currentTimeMillis();
            threeTpmsView.refreshData(carX, carY, carZ, state);
            if (threeTpmsRecord == null) {
                threeTpmsRecord = new TpmsRecord();
                threeTpmsRecord.setDeviceId(deviceId);
                threeTpmsRecord.setDeviceName(deviceIdArr[2]);
                threeTpmsRecord.setTyreUnit(0);
                threeTpmsRecord.setTyreDecimal(0);
                threeTpmsRecord.setTempUnit(0);
                threeTpmsRecord.setTempDecimal(0);
            }
            threeTpmsRecord.setCreateTime(System.currentTimeMillis());
            threeTpmsRecord.setP(carX);
            threeTpmsRecord.setT(carZ);
            threeTpmsRecord.setV(carY);
            threeTpmsRecord.setStatus(state);
        }
    }


    /**
     * Only STATE_ON and STATE_OFF act, so the turning-on and turning-off states and a missing
     * extra (-1) change nothing.
     */
    class BluetoothReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
            if (state == BluetoothAdapter.STATE_ON) {
                bluetoothStatusTv.setVisibility(View.INVISIBLE);
                startScan();
            } else if (state == BluetoothAdapter.STATE_OFF) {
                bluetoothStatusTv.setVisibility(View.VISIBLE);
                if (tpmsScan != null) {
                    tpmsScan.stopScan();
                }
            }
        }
    }

    /**
     * 退出提示
     */
    private void myFinish() {
        // 5 * 60 * 1000 is 300000 ms: a matched reading in the last five minutes means the user
        // must confirm leaving. With mLastTime at 0 the difference is the full clock value and the
        // screen closes at once.
        if (System.currentTimeMillis() - mLastTime < 5 * 60 * 1000) {
            showExitHint();
        } else {
            finish();
        }
    }

    private void showExitHint() {
        // Only the confirm callback finishes the activity, and it does so through finish, so
        // onStop still saves the records.
        HintDataDialogFragment.newInstance()
                .setTitle(getString(R.string.tpms_confirm_finish), getResources().getColor(R.color.blackTextColor))
                .setContent(getString(R.string.tpms_exit_monitor_hint), true, getResources().getColor(R.color.lightGrayTextColor))
                .setCancel(getString(R.string.motorcycle_tpms_cancel_bt), getResources().getColor(R.color.publicWarningRed))
                .setOk(getString(R.string.tpms_exit), getResources().getColor(R.color.public_white))
                .setOnDialogListener(new HintDataDialogFragment.OnDialogListener() {
                    @Override
                    public void onSucceedListener(View v) {
                        finish();
                    }
                }).setBackground(true).show(getSupportFragmentManager());
    }
}
