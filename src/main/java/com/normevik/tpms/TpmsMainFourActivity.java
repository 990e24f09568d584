/*
 * Shows live pressure, temperature and status for the four tyre sensors of one stored device, fed
 * by Bluetooth scan callbacks. onCreate loads the device's settings and sensor names through
 * initPressureData and initTpmsDevice, shows each wheel's last saved record, and starts scanning
 * when Bluetooth is on and location permission is granted. onGetData matches each reading by name
 * against deviceIdArr, refreshes the matching view and keeps one in-memory TpmsRecord per wheel,
 * which onStop writes to the database. A receiver for adapter state changes starts and stops the
 * scan, and the settings screen's result can reload limits, sensor names or the title. Back
 * presses go through myFinish, which asks before leaving while readings are recent.
 */
package com.normevik.tpms;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.LinearInterpolator;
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
import com.normevik.greendaolib.bean.TpmsThemeData;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.BaseLanguageActivity;
import com.normevik.modulebase.config.BroadcastConfig;
import com.normevik.modulebase.dialog.HintDataDialogFragment;
import com.normevik.modulebase.utils.GlideShowImgUtil;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.widget.WaterWaveView;
import com.normevik.tpms.utils.TpmsThemeUtils;
import com.normevik.tpmslibrary.TpmsScan;

import java.io.File;
import java.util.Arrays;

/**
 * <pre>
 *   @desc   : Motorcycle Tpms Four App
 * </pre>
 */
public class TpmsMainFourActivity extends BaseLanguageActivity implements Toolbar.OnMenuItemClickListener, View.OnClickListener, TpmsScan.TpmsScanListener {

    /**
     * Bluetooth
     */
    private BluetoothReceiver bluetoothReceiver;
    /**
     * Created lazily by startScan once permission is granted and one of the first two sensor slots
     * is set; it can stay null, so every use checks it first.
     */
    private TpmsScan tpmsScan;
    /**
     * Visible while Bluetooth is off; tapping it asks the system to enable the adapter.
     */
    private TextView bluetoothStatusTv;
    /**
     * Control
     */
    private long deviceId;

    /**
     * View
     */
    private TextView titleTv;
    /**
     * Icon mirrors alarmOffOn and is switched by initPressureData and onClick.
     */
    private ImageView alarmIv;
    /**
     * Pulsing rings, one per wheel view, shown by Waterstatus while that view reports a non-null
     * status and hidden when it reports null.
     */
    private WaterWaveView one_tpms_alarm;
    private WaterWaveView two_tpms_alarm;
    private WaterWaveView three_tpms_alarm;
    private WaterWaveView four_tpms_alarm;
    /**
     * Views for slots 0 to 3 of deviceIdArr; the first two get the front-wheel pressure limits and
     * the last two the back-wheel limits.
     */
    private TpmsFourView oneTpmsView;
    private TpmsFourView twoTpmsView;
    private TpmsFourView threeTpmsView;
    private TpmsFourView fourTpmsView;
    /**
     * Reloaded on every onResume; its image is drawn into mobo_iv.
     */
    private TpmsThemeData tpmsThemeData;
    private ImageView mobo_iv;
    /**
     * Data
     */
    private TpmsSetting tpmsSetting;
    /**
     * Latest reading per wheel, null until a stored record is found in onCreate or the first
     * matching scan result arrives; onStop saves the non-null ones and a sensor change clears
     * them.
     */
    private TpmsRecord oneTpmsRecord;
    private TpmsRecord twoTpmsRecord;
    private TpmsRecord threeTpmsRecord;
    private TpmsRecord fourTpmsRecord;
    /**
     * Voice alarm switch, read from tpmsSetting in initPressureData, flipped in onClick and saved
     * back to the same setting.
     */
    private boolean alarmOffOn;
    private final int deviceType = 9;
    /**
     * Control
     */
    private TpmsAlarm tpmsAlarm;
    /**
     * Sensor names for the four wheels, filled from the device's comma-separated mac string; slots
     * stay null until a string with at least four parts is read.
     */
    private final String[] deviceIdArr = new String[4];
    /**
     * The two request codes tell permission results apart from the settings screen's result.
     */
    private int permissionRequestCode = 110;
    private int startForResultCode = 120;
    /**
     * Time of the last reading that matched a sensor slot; it stays zero until then, so myFinish
     * closes at once if no data ever arrived.
     */
    private long mLastTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to -1 when the launching intent has no id; this id keys every database and
        // theme lookup below.
        deviceId = getIntent().getLongExtra("device_id", -1);
        TpmsThemeUtils.getInstance().init(this, deviceType, deviceId);
        setContentView(R.layout.tpms_activity_main_four);
        // The display is kept awake for as long as this window is visible.
        getWindow().getDecorView().setKeepScreenOn(true);
        titleTv = findViewById(R.id.toolbar_title);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back));
        toolbar.setNavigationOnClickListener(v -> finish());
        toolbar.inflateMenu(R.menu.public_toolbar_menu);
        toolbar.getMenu().findItem(R.id.img_public_right).setIcon(R.drawable.inner_page_setting);
        toolbar.setOnMenuItemClickListener(this);
        // This listener replaces the one set two calls earlier, so the navigation icon runs
        // myFinish and may show the exit prompt instead of closing at once.
        toolbar.setNavigationOnClickListener(v -> myFinish());

        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        bluetoothReceiver = new BluetoothReceiver();
        // Registered here and unregistered in onDestroy; it starts or stops the scan as the
        // adapter is turned on or off.
        registerReceiver(bluetoothReceiver, filter);
        oneTpmsView = findViewById(R.id.one_tpms_view);
        twoTpmsView = findViewById(R.id.two_tpms_view);
        threeTpmsView = findViewById(R.id.three_tpms_view);
        fourTpmsView = findViewById(R.id.four_tpms_view);
        mobo_iv = findViewById(R.id.mobo_iv);
        one_tpms_alarm = findViewById(R.id.one_tpms_alarm);
        two_tpms_alarm = findViewById(R.id.two_tpms_alarm);
        three_tpms_alarm = findViewById(R.id.three_tpms_alarm);
        four_tpms_alarm = findViewById(R.id.four_tpms_alarm);
        // Callbacks are wired before any data or record is shown, so the first status a view
        // reports already drives its ring.
        setTpmsViewStatusListener();
        oneTpmsView.setTpms(getString(R.string.motorcycle_tpms_lfw_name));//Front Wheel
        twoTpmsView.setTpms(getString(R.string.motorcycle_tpms_rfw_name));//Front Wheel
        twoTpmsView.setTitleOnRight();
        threeTpmsView.setTpms(getString(R.string.motorcycle_tpms_lrw_name));
        fourTpmsView.setTpms(getString(R.string.motorcycle_tpms_rrw_name));
        fourTpmsView.setTitleOnRight();
        bluetoothStatusTv = findViewById(R.id.bluetooth_status_tv);
        bluetoothStatusTv.setOnClickListener(this);
        alarmIv = findViewById(R.id.alarm_iv);
        alarmIv.setOnClickListener(this);

        // Order matters: alarmIv must exist before initPressureData sets its image, and
        // initPressureData (tpmsSetting, tpmsAlarm) and initTpmsDevice (deviceIdArr) must run
        // before startScan and the record lookups below.
        initPressureData();
        initTpmsDevice();
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // With no adapter the method returns here, so stored records are not shown and the
        // last-use time is not stamped.
        if (bluetoothAdapter == null) {
            return;
        }
        if (bluetoothAdapter.isEnabled()) {
            startScan();
        } else {
            // The scan then waits for BluetoothReceiver to see the adapter turn on.
            bluetoothStatusTv.setVisibility(View.VISIBLE);
        }
        String oneDeviceId = deviceIdArr[0];
        String twoDeviceId = deviceIdArr[1];
        String threeDeviceId = deviceIdArr[2];
        String fourDeviceId = deviceIdArr[3];
        // Stored records are looked up per sensor name only when the first three slots are set;
        // each record found both fills its view and becomes the in-memory record that later
        // readings update.
        if (!TextUtils.isEmpty(oneDeviceId) && !TextUtils.isEmpty(twoDeviceId) && !TextUtils.isEmpty(threeDeviceId)) {
            oneTpmsRecord = DBHelper.getTpms().getTpmsRecord(deviceId, oneDeviceId);
            if (oneTpmsRecord != null) {
                oneTpmsView.setRecordData(oneTpmsRecord.getP(), oneTpmsRecord.getV(), oneTpmsRecord.getT(), oneTpmsRecord.getStatus(), oneTpmsRecord.getCreateTime());
            }
            twoTpmsRecord = DBHelper.getTpms().getTpmsRecord(deviceId, twoDeviceId);
            if (twoTpmsRecord != null) {
                twoTpmsView.setRecordData(twoTpmsRecord.getP(), twoTpmsRecord.getV(), twoTpmsRecord.getT(), twoTpmsRecord.getStatus(), twoTpmsRecord.getCreateTime());
            }
            threeTpmsRecord = DBHelper.getTpms().getTpmsRecord(deviceId, threeDeviceId);
            if (threeTpmsRecord != null) {
                threeTpmsView.setRecordData(threeTpmsRecord.getP(), threeTpmsRecord.getV(), threeTpmsRecord.getT(), threeTpmsRecord.getStatus(), threeTpmsRecord.getCreateTime());
            }
            fourTpmsRecord = DBHelper.getTpms().getTpmsRecord(deviceId, fourDeviceId);
            if (fourTpmsRecord != null) {
                fourTpmsView.setRecordData(fourTpmsRecord.getP(), fourTpmsRecord.getV(), fourTpmsRecord.getT(), fourTpmsRecord.getStatus(), fourTpmsRecord.getCreateTime());
            }
        }
        if (tpmsSetting != null) {
            // A null last-use time marks the first open, which opens the help screen; the time is
            // stamped and saved right after, so later opens skip it.
            if (tpmsSetting.getLastUseTime() == null) {
                startActivity(new Intent(this, TpmsUseHelpActivity.class));
            }
            tpmsSetting.setLastUseTime(System.currentTimeMillis());
            DBHelper.getTpms().insertTpmsSetting(tpmsSetting);
        }
    }

    /**
     * Ties each wheel view to its own ring, so a status change on one wheel animates only that
     * wheel's ring.
     */
    private void setTpmsViewStatusListener() {
        oneTpmsView.setStatusCallback(new TpmsFourView.StatusCallback() {
            @Override
            public void onStatus(String mStatus) {
                Waterstatus(mStatus, one_tpms_alarm);
            }
        });

        twoTpmsView.setStatusCallback(new TpmsFourView.StatusCallback() {
            @Override
            public void onStatus(String mStatus) {
                Waterstatus(mStatus, two_tpms_alarm);
            }
        });

        threeTpmsView.setStatusCallback(new TpmsFourView.StatusCallback() {
            @Override
            public void onStatus(String mStatus) {
                Waterstatus(mStatus, three_tpms_alarm);
            }
        });

        fourTpmsView.setStatusCallback(new TpmsFourView.StatusCallback() {
            @Override
            public void onStatus(String mStatus) {
                Waterstatus(mStatus, four_tpms_alarm);
            }
        });
    }

    /**
     * A non-null status shows the ring and restarts its red pulse growing from radius 10 to 28; a
     * null status stops and hides it. All settings are reapplied on every call, so repeated
     * statuses simply restart the same animation.
     */
    private void Waterstatus(String mStatus, WaterWaveView water_tpms_alarm) {
        if (mStatus != null) {
            if (water_tpms_alarm != null) {
                if (water_tpms_alarm.getVisibility() == View.GONE) {
                    water_tpms_alarm.setVisibility(View.VISIBLE);
                }
                water_tpms_alarm.setInitialRadius(10);
                water_tpms_alarm.setMaxRadius(28);
                water_tpms_alarm.setDuration(3000);
                water_tpms_alarm.setStyle(Paint.Style.FILL);
                water_tpms_alarm.setSpeed(1000);
                water_tpms_alarm.setColor(getResources().getColor(R.color.publicWarningRed));
                water_tpms_alarm.setInterpolator(new LinearInterpolator());
                water_tpms_alarm.start();
            }
        } else {
            if (water_tpms_alarm != null) {
                water_tpms_alarm.stop();
                water_tpms_alarm.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Every menu item leads here and is reported handled; the settings screen gets the device
        // type and id and answers through onActivityResult.
        Intent intent = new Intent(this, TpmsDeviceSettingActivity.class);
        intent.putExtra("deviceType", deviceType);
        intent.putExtra("device_id", deviceId);
        startActivityForResult(intent, startForResultCode);
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.alarm_iv) {//Alarm
            // Flips the switch, updates the icon, applies it to tpmsAlarm and saves it in
            // tpmsSetting, so the next initPressureData reads back the same value.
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
            // Started without a result; BluetoothReceiver reacts when the adapter state actually
            // changes.
            startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the settings screen with extras is handled; the three flags are
        // checked independently, so one return can apply several changes.
        if (data != null && requestCode == startForResultCode && resultCode == RESULT_OK) {
            boolean attr = data.getBooleanExtra("params_change", false);
            boolean deviceIdChange = data.getBooleanExtra("id_change", false);
            boolean deviceNameChange = data.getBooleanExtra("name_change", false);
            //Tyrewheel & Temperature & Alarm
            if (attr) {
                Log.i("TAG", "TpmsMainFourActivity onActivityResult: \u53c2\u6570\u53d1\u751f\u6539\u53d8 ");
                // Reloads tpmsSetting and pushes the new units and limits into all four views;
                // tpmsAlarm already exists here, so only its switch is updated.
                initPressureData();
            }
            //Device ID
            if (deviceIdChange) {
                Log.i("TAG", "TpmsMainFourActivity onActivityResult: \u8bbe\u5907ID\u53d1\u751f\u6539\u53d8 ");
                // After the sensor names change, views, alarm state and cached records are cleared
                // so onStop cannot save old sensors' readings, then the scan restarts with the new
                // deviceIdArr.
                initTpmsDevice();
                oneTpmsView.resetData();
                twoTpmsView.resetData();
                threeTpmsView.resetData();
                fourTpmsView.resetData();
                tpmsAlarm.reset();
                oneTpmsRecord = null;
                twoTpmsRecord = null;
                threeTpmsRecord = null;
                fourTpmsRecord = null;
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                // With Bluetooth off the scan is not restarted here; BluetoothReceiver starts it
                // once the adapter turns on.
                if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                    if (tpmsScan != null) {
                        tpmsScan.stopScan();
                    }
                    startScan();
                }
            }
            //Name
            if (deviceNameChange) {
                Log.i("TAG", "TpmsMainFourActivity onActivityResult: \u8bbe\u5907name\u53d1\u751f\u6539\u53d8 ");
                titleTv.setText(data.getStringExtra("name"));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The theme index is read from SP under the device id joined with DEFAULTThEME; reading it
        // on every resume means a changed theme shows on return to this screen.
        tpmsThemeData = DBHelper.getDbTpmsTHemeHeleper().getTheme(deviceId, SP.getInstance().getInt(deviceId + TpmsThemeUtils.DEFAULTThEME));
        if (tpmsThemeData != null) {
            // A null image id is passed on as 0.
            GlideShowImgUtil.showDefaultImglocal(this, tpmsThemeData.getImgId() == null ? 0 : tpmsThemeData.getImgId(), new File(tpmsThemeData.getImgUrl()), mobo_iv);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == permissionRequestCode) {
            // Only the first result is checked because exactly one permission is requested; on
            // grant startScan runs again and now passes its permission check, on denial a toast is
            // shown and no scan starts.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.i("TAG", "onRequestPermissionsResult: \u540c\u610f\u4e86\u6743\u9650 ");
                startScan();
            } else {
                Toast.makeText(this, R.string.request_permission_failed, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onStop() {
        // Runs on every stop, not only on finish: each wheel's latest record is saved, then a
        // local broadcast tells other screens to refresh device data.
        if (oneTpmsRecord != null) {
            DBHelper.getTpms().insertTpmsRecord(oneTpmsRecord);
        }
        if (twoTpmsRecord != null) {
            DBHelper.getTpms().insertTpmsRecord(twoTpmsRecord);
        }
        if (threeTpmsRecord != null) {
            DBHelper.getTpms().insertTpmsRecord(threeTpmsRecord);
        }
        if (fourTpmsRecord != null) {
            DBHelper.getTpms().insertTpmsRecord(fourTpmsRecord);
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; the alarm and any scanner are released after
        // it.
        unregisterReceiver(bluetoothReceiver);
        tpmsAlarm.destroy();
        if (tpmsScan != null) {
            tpmsScan.stopScan();
            tpmsScan.destroy();
        }
    }

    private void initPressureData() {
        // The setting row is used at once without a null check, so a row for deviceId must exist;
        // its voice flag also resets alarmOffOn.
        tpmsSetting = DBHelper.getTpms().getTpmsSetting(deviceId);
        int tire_unit = tpmsSetting.getTyreUnit();
        int tempUnit = tpmsSetting.getTempUnit();
        float frontWheelTypeMax = tpmsSetting.getFrontWheelTypeMax();
        float frontWheelTypeMin = tpmsSetting.getFrontWheelTypeMin();
        float backWheelTypeMax = tpmsSetting.getBackWheelTypeMax();
        float backWheelTypeMin = tpmsSetting.getBackWheelTypeMin();
        int tempMax = tpmsSetting.getTempMax();
        alarmOffOn = tpmsSetting.getVoiceAlarm();
        if (alarmOffOn) {
            alarmIv.setImageResource(R.drawable.voice_open_bt);
        } else {
            alarmIv.setImageResource(R.drawable.voice_shutdown_bt);
        }

        // The alarm is built and attached to the views only on the first call; later calls from
        // onActivityResult only update the switch and limits. The numbers passed with each view
        // are kept as they stand.
        if (tpmsAlarm == null) {
            tpmsAlarm = new TpmsAlarm(this);
            oneTpmsView.setupWithTpmsAlarm(50, tpmsAlarm);//Front Wheel
            twoTpmsView.setupWithTpmsAlarm(51, tpmsAlarm);//Front Wheel
            threeTpmsView.setupWithTpmsAlarm(41, tpmsAlarm);
            fourTpmsView.setupWithTpmsAlarm(42, tpmsAlarm);
        }
        tpmsAlarm.setOffOn(alarmOffOn);
        // Front limits go to views one and two and back limits to three and four, while units and
        // the temperature maximum are shared by all four.
        oneTpmsView.setPressureUnit(tire_unit, frontWheelTypeMax, frontWheelTypeMin, tempUnit, tempMax);
        twoTpmsView.setPressureUnit(tire_unit, frontWheelTypeMax, frontWheelTypeMin, tempUnit, tempMax);
        threeTpmsView.setPressureUnit(tire_unit, backWheelTypeMax, backWheelTypeMin, tempUnit, tempMax);
        fourTpmsView.setPressureUnit(tire_unit, backWheelTypeMax, backWheelTypeMin, tempUnit, tempMax);
    }

    private void initTpmsDevice() {
        Device device = DBHelper.getInstance().findDevice(deviceId);
        Log.i("TAG", "initTpmsDevice: device " + device);
        if (device != null) {
            // A found device supplies the title; with none, the default title is used and
            // deviceIdArr keeps its previous contents.
            titleTv.setText(device.getDeviceName());
            String mac = device.getMac();

            // Slots are filled only when the string splits into at least four parts, and parts
            // past the fourth are ignored; for example "a,b,c" leaves all four slots unchanged,
            // while "a,b,c,d,e" fills them with a to d.
            String[] split = mac.split(",");
            Log.i("TAG", "TpmsMainTwoActivity initTpmsDevice: split " + Arrays.toString(split));
            if (split.length > 3) {
                deviceIdArr[0] = split[0];
                deviceIdArr[1] = split[1];
                deviceIdArr[2] = split[2];
                deviceIdArr[3] = split[3];
            }
        } else {
            titleTv.setText(R.string.motorcycle_tpms_smart_tpms);
        }
    }

    /**
     * start scan
     */
    private void startScan() {
        //Check permission
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Without fine location access the method requests it and returns;
            // onRequestPermissionsResult calls back here once it is granted.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    permissionRequestCode);
        } else {
            // The scan is skipped only when both front slots are empty; for example slots null,
            // null, "c", "d" start nothing, while "a", null, null, null starts a scan.
            if (TextUtils.isEmpty(deviceIdArr[0]) && TextUtils.isEmpty(deviceIdArr[1])) {
                return;
            }
            // One scanner is reused for every restart, including after Bluetooth is turned off and
            // on again.
            if (tpmsScan == null) {
                tpmsScan = new TpmsScan(this);
            }
            tpmsScan.startScan(deviceIdArr);
        }
    }

    @Override
    public void onGetData(String mac, String name, int type, float p, float v, int t, int status, float offsetPressure, int soc, int txpwrBsi, int txpwrBpa, float derPressure) {
        Log.i("TAG", "onGetData :name " + name + " pressure +" + p + " tem " + t + " status " + status);
        // The name is compared with the slots in order and the first match wins; since equals with
        // null is false, empty slots never match, and a name matching no slot is ignored without
        // touching mLastTime.
        if (name.equals(deviceIdArr[0])) {
            mLastTime = System.currentTimeMillis();
            oneTpmsView.refreshData(p, v, t, status);
            if (oneTpmsRecord == null) {
                // The record is created on the first reading for this wheel with units and
                // decimals set to 0; later readings update the same object, which onStop saves.
                oneTpmsRecord = new TpmsRecord();
                oneTpmsRecord.setDeviceId(deviceId);
                oneTpmsRecord.setDeviceName(deviceIdArr[0]);
                oneTpmsRecord.setTyreUnit(0);
                oneTpmsRecord.setTyreDecimal(0);
                oneTpmsRecord.setTempUnit(0);
                oneTpmsRecord.setTempDecimal(0);
            }
            oneTpmsRecord.setCreateTime(System.currentTimeMillis());
            oneTpmsRecord.setP(p);
            oneTpmsRecord.setT(t);
            oneTpmsRecord.setV(v);
            oneTpmsRecord.setStatus(status);
        } else if (name.equals(deviceIdArr[1])) {
            mLastTime = System.currentTimeMillis();
            twoTpmsView.refreshData(p, v, t, status);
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
            twoTpmsRecord.setP(p);
            twoTpmsRecord.setT(t);
            twoTpmsRecord.setV(v);
            twoTpmsRecord.setStatus(status);
        } else if (name.equals(deviceIdArr[2])) {
            mLastTime = System.currentTimeMillis();
            threeTpmsView.refreshData(p, v, t, status);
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
            threeTpmsRecord.setP(p);
            threeTpmsRecord.setT(t);
            threeTpmsRecord.setV(v);
            threeTpmsRecord.setStatus(status);
        } else if (name.equals(deviceIdArr[3])) {
            mLastTime = System.currentTimeMillis();
            fourTpmsView.refreshData(p, v, t, status);
            if (fourTpmsRecord == null) {
                fourTpmsRecord = new TpmsRecord();
                fourTpmsRecord.setDeviceId(deviceId);
                fourTpmsRecord.setDeviceName(deviceIdArr[3]);
                fourTpmsRecord.setTyreUnit(0);
                fourTpmsRecord.setTyreDecimal(0);
                fourTpmsRecord.setTempUnit(0);
                fourTpmsRecord.setTempDecimal(0);
            }
            fourTpmsRecord.setCreateTime(System.currentTimeMillis());
            fourTpmsRecord.setP(p);
            fourTpmsRecord.setT(t);
            fourTpmsRecord.setV(v);
            fourTpmsRecord.setStatus(status);
        }
    }

    /**
     * Registered only for ACTION_STATE_CHANGED; STATE_ON hides the hint and calls startScan, which
     * may still ask for permission, and STATE_OFF shows the hint and stops the scan while keeping
     * the scanner for reuse. A missing state reads as -1 and, like the turning-on and turning-off
     * states, falls to the default branch.
     */
    class BluetoothReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
            switch (blueState) {
                case BluetoothAdapter.STATE_ON:
                    bluetoothStatusTv.setVisibility(View.INVISIBLE);
                    startScan();
                    break;
                case BluetoothAdapter.STATE_OFF:
                    bluetoothStatusTv.setVisibility(View.VISIBLE);
                    if (tpmsScan != null) {
                        tpmsScan.stopScan();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a back press (repeat count 0) goes to myFinish and is consumed;
        // repeats from a held key and all other keys get the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            myFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows the exit prompt if data arrived within the last five minutes, otherwise finishes
     */
    private void myFinish() {
        // For example, a last reading 120000 ms ago gives 120000 < 300000 and shows the prompt,
        // while mLastTime still 0 gives a difference far above the limit and finishes.
        boolean exitService = (System.currentTimeMillis() - mLastTime) < 300000L ? true : false;
        if (exitService) {
            showExitHint();
        } else {
            finish();
        }
    }

    /**
     * Exit prompt
     */
    private void showExitHint() {
        // The dialog finishes the activity only from onSucceedListener; cancelling leaves the
        // screen and its scan running.
        HintDataDialogFragment hintDataDialogFragment = HintDataDialogFragment.newInstance()
                .setTitle("\u786e\u8ba4\u9000\u51fa?", getResources().getColor(R.color.blackTextColor))
                .setContent("\u9000\u51fa\u540e\u505c\u6b62\u76d1\u6d4b,\u5982\u9700\u7ee7\u7eed\u76d1\u6d4b\n\u8bf7\u70b9\u51fb\u53d6\u6d88", true, getResources().getColor(R.color.lightGrayTextColor))
                .setCancel("\u53d6\u6d88", getResources().getColor(R.color.publicWarningRed))
                .setOk("\u9000\u51fa", getResources().getColor(R.color.public_white))
                .setOnDialogListener(new HintDataDialogFragment.OnDialogListener() {
                    @Override
                    public void onSucceedListener(View view) {
                        finish();
                    }
                })
                .setBackground(true);
        hintDataDialogFragment.show(getSupportFragmentManager());
    }
}
