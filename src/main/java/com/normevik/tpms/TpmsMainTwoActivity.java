/*
 * Shows live readings from the front and rear tire sensors of one stored motorcycle device, found
 * by Bluetooth scanning. onCreate loads limits, units and the voice-alarm setting through
 * initPressureData, then the two sensor ids through initTpmsDevice, and starts a scan when
 * Bluetooth is on. The ids in deviceIdArr are shared by startScan and onGetData, so initTpmsDevice
 * has to fill them first. onGetData matches each result to a wheel, refreshes its TpmsView and
 * keeps an in-memory TpmsRecord, which onStop saves. BluetoothReceiver starts and stops scanning
 * as the adapter toggles, and the settings screen's result can reload limits, sensor ids or the
 * title.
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

/*
通过蓝牙连接摩托车胎压

 */

public class TpmsMainTwoActivity extends BaseLanguageActivity implements Toolbar.OnMenuItemClickListener, View.OnClickListener, TpmsScan.TpmsScanListener {

    /**
     * Latest reading per wheel; null until a stored record is restored or a sensor reports, and
     * saved to the database in onStop.
     */
    private TpmsRecord fwTpmsRecord, rwTpmsRecord;
    private TextView titleTv;
    private TpmsView fwTpmsView, rwTpmsView;
    private TextView bluetoothStatusTv;
    private TpmsSetting tpmsSetting;
    /**
     * Slot 0 holds the front sensor id and slot 1 the rear; either stays null while the device has
     * no two-part id list.
     */
    private final String[] deviceIdArr = new String[2];
    private int permissionRequestCode = 110;
    private BluetoothReceiver bluetoothReceiver;
    private TpmsScan tpmsScan;
    /**
     * Database id of the device passed in the launching intent; -1 when the extra is absent.
     */
    private long deviceId;
    private TpmsAlarm tpmsAlarm;
    private ImageView alarmIv;
    private boolean alarmOffOn;
    private int startForResultCode = 120;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tpms_activity_main_two);
        //设置屏幕常亮
        getWindow().getDecorView().setKeepScreenOn(true);
        titleTv = findViewById(R.id.toolbar_title);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back));
        toolbar.setNavigationOnClickListener(v -> finish());
        toolbar.inflateMenu(R.menu.public_toolbar_menu);
        toolbar.getMenu().findItem(R.id.img_public_right).setIcon(R.drawable.inner_page_setting);
        toolbar.setOnMenuItemClickListener(this);
        // Replaces the listener set above, so the toolbar back arrow goes through the same exit
        // check as the back key.
        toolbar.setNavigationOnClickListener(v -> myFinish());


        IntentFilter bluetoothFilter = new IntentFilter();
        bluetoothFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        bluetoothReceiver = new BluetoothReceiver();
        registerReceiver(bluetoothReceiver, bluetoothFilter);

        fwTpmsView = findViewById(R.id.one_tpms_view);
        fwTpmsView.setTpms(getString(R.string.motorcycle_tpms_fw_name));
        fwTpmsView.setPressureAndTemTvTextSize(40, 30);


        rwTpmsView = findViewById(R.id.two_tpms_view);
        rwTpmsView.setTpms(getString(R.string.motorcycle_tpms_rw_nam));
        rwTpmsView.setPressureAndTemTvTextSize(40, 30);
        bluetoothStatusTv = findViewById(R.id.bluetooth_status_tv);
        bluetoothStatusTv.setOnClickListener(this);

        alarmIv = findViewById(R.id.alarm_iv);
        alarmIv.setOnClickListener(this);
        deviceId = getIntent().getLongExtra("device_id", -1);

        // Must run before any TpmsView or alarm use, because it creates tpmsAlarm and wires both
        // views to it.
        initPressureData();

        initTpmsDevice();


        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            // Without a Bluetooth adapter, the record restore and the first-use help below are
            // skipped as well.
            return;
        }
        if (bluetoothAdapter.isEnabled()) {
            startScan();
        } else {
            bluetoothStatusTv.setVisibility(View.VISIBLE);
        }
        Log.i("TAG", "TpmsMainTwoActivity onCreate: deviceArr " + Arrays.toString(deviceIdArr) + " deviceId " + deviceId);
        final String frontWheelDeviceId = deviceIdArr[0];
        final String rearWheelDeviceId = deviceIdArr[1];
        // Stored records are restored only when both ids are known, while startScan needs just
        // one.
        if (!TextUtils.isEmpty(frontWheelDeviceId) && !TextUtils.isEmpty(rearWheelDeviceId)) {
            fwTpmsRecord = DBHelper.getTpms().getTpmsRecord(deviceId, frontWheelDeviceId);
            if (fwTpmsRecord != null) {
                fwTpmsView.setRecordData(fwTpmsRecord.getP(), fwTpmsRecord.getV(), fwTpmsRecord.getT(), fwTpmsRecord.getStatus(), fwTpmsRecord.getCreateTime());
            }
            rwTpmsRecord = DBHelper.getTpms().getTpmsRecord(deviceId, rearWheelDeviceId);
            if (rwTpmsRecord != null) {
                rwTpmsView.setRecordData(rwTpmsRecord.getP(), rwTpmsRecord.getV(), rwTpmsRecord.getT(), rwTpmsRecord.getStatus(), rwTpmsRecord.getCreateTime());
            }
        }


        //弹出使用说明
        if (tpmsSetting != null) {
            Log.i("TAG", "onCreate: tpmsSetting.getLastUseTime() " + tpmsSetting.getLastUseTime());
            // A null last-use time marks the first visit, so the help screen appears once; the
            // time is then stamped and saved.
            if (tpmsSetting.getLastUseTime() == null) {
                startActivity(new Intent(this, TpmsUseHelpActivity.class));
            }
            //修改最后一次使用时间
            tpmsSetting.setLastUseTime(System.currentTimeMillis());
            DBHelper.getTpms().insertTpmsSetting(tpmsSetting);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        Intent intent = new Intent(this, TpmsDeviceSettingActivity.class);
        intent.putExtra("device_id", deviceId);
        // Passed as is to the settings screen, which reads it.
        intent.putExtra("deviceType", 6);
        startActivityForResult(intent, startForResultCode);
        return true;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.alarm_iv) {
            // Flips the voice alarm, updates the icon and persists the choice so the next visit
            // starts in the same state.
            if (alarmOffOn) {//关
                alarmOffOn = false;
                alarmIv.setImageResource(R.drawable.voice_shutdown_bt);
            } else {//开
                alarmOffOn = true;
                alarmIv.setImageResource(R.drawable.voice_open_bt);
            }
            tpmsAlarm.setOffOn(alarmOffOn);
            tpmsSetting.setVoiceAlarm(alarmOffOn);
            DBHelper.getTpms().insertTpmsSetting(tpmsSetting);
        } else if (id == R.id.bluetooth_status_tv) {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        // Each flag the settings screen returns triggers only its own refresh, so several can
        // apply in one result.
        if (requestCode == startForResultCode && resultCode == RESULT_OK) {
            boolean paramsChange = data.getBooleanExtra("params_change", false);
            boolean idChange = data.getBooleanExtra("id_change", false);
            boolean nameChange = data.getBooleanExtra("name_change", false);
            if (paramsChange) {
                Log.i("TAG", "TpmsMainTwoActivity onActivityResult: 参数发生改变 ");
                initPressureData();
            }
            if (idChange) {
                //修改设备ID了，不是同一个设备，需要重置
                Log.i("TAG", "TpmsMainTwoActivity onActivityResult: 设备ID发生改变 ");
                //重新获取ID，显示数据
                initTpmsDevice();
                // After the sensor ids change, old readings and queued alarms belong to other
                // sensors, so both views, the cached records and the alarm are cleared.
                fwTpmsView.resetData();
                rwTpmsView.resetData();
                tpmsAlarm.reset();
                fwTpmsRecord = null;
                rwTpmsRecord = null;
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                // Scanning restarts with the new ids only if Bluetooth is already on; otherwise
                // BluetoothReceiver starts it when the adapter turns on.
                if (adapter != null && adapter.isEnabled()) {
                    startScan();
                }
            }
            if (nameChange) {
                Log.i("TAG", "TpmsMainTwoActivity onActivityResult: 设备name发生改变 ");
                String name = data.getStringExtra("name");
                titleTv.setText(name);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != permissionRequestCode) {
            return;
        }
        //接收权限返回值
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.i("TAG", "onRequestPermissionsResult: 同意了权限 ");
            startScan();
        } else {
            Toast.makeText(this, R.string.request_permission_failed, Toast.LENGTH_LONG).show();
        }

    }

    @Override
    protected void onStop() {
        // Runs on every stop, not only on exit, so readings survive the app being sent to the
        // background.
        if (fwTpmsRecord != null) {
            DBHelper.getTpms().insertTpmsRecord(fwTpmsRecord);
        }
        if (rwTpmsRecord != null) {
            DBHelper.getTpms().insertTpmsRecord(rwTpmsRecord);
        }
        //发广播：刷新主界面
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(bluetoothReceiver);
        tpmsAlarm.destroy();
        // tpmsScan is created lazily, so it is null if no scan ever started.
        if (tpmsScan != null) {
            tpmsScan.stopScan();
            tpmsScan.destroy();
        }
    }

    /**
     * 获取压力单位、温度单位和最大最小值
     */
    private void initPressureData() {
        // Reloaded from the database on each call, so values edited in the settings screen take
        // effect after a params change.
        tpmsSetting = DBHelper.getTpms().getTpmsSetting(deviceId);
        //压力单位
        int pressureUnit = tpmsSetting.getTyreUnit();
        //温度单位
        int temUnit = tpmsSetting.getTempUnit();

        //前轮
        float fwMax = tpmsSetting.getFrontWheelTypeMax();
        float fwMin = tpmsSetting.getFrontWheelTypeMin();
        //后轮
        float rwMax = tpmsSetting.getBackWheelTypeMax();
        float rwMin = tpmsSetting.getBackWheelTypeMin();
        //温度
        int temMax = tpmsSetting.getTempMax();
        //语音播报
        alarmOffOn = tpmsSetting.getVoiceAlarm();
        if (alarmOffOn) {
            alarmIv.setImageResource(R.drawable.voice_open_bt);
        } else {
            alarmIv.setImageResource(R.drawable.voice_shutdown_bt);
        }
        // The alarm is built and attached to the views only once; later calls just update its
        // on/off state and the limits.
        if (tpmsAlarm == null) {
            tpmsAlarm = new TpmsAlarm(this);
            fwTpmsView.setupWithTpmsAlarm(40, tpmsAlarm);
            rwTpmsView.setupWithTpmsAlarm(52, tpmsAlarm);
        }
        tpmsAlarm.setOffOn(alarmOffOn);

        fwTpmsView.setPressureUnit(pressureUnit, fwMax, fwMin, temUnit, temMax);
        rwTpmsView.setPressureUnit(pressureUnit, rwMax, rwMin, temUnit, temMax);
    }


    private void initTpmsDevice() {
        // The device's mac field holds the sensor ids separated by commas, e.g. "A1,B2" gives
        // deviceIdArr {"A1","B2"}.
        Device device = DBHelper.getInstance().findDevice(deviceId);
        Log.i("TAG", "initTpmsDevice: device " + device);
        if (device != null) {
            titleTv.setText(device.getDeviceName());
            String deviceIdStr = device.getMac();
            String[] split = deviceIdStr.split(",");
            Log.i("TAG", "TpmsMainTwoActivity initTpmsDevice: split " + Arrays.toString(split));
            // With fewer than two parts the array keeps its previous contents, so a single id
            // never overwrites a known pair.
            if (split.length > 1) {
                deviceIdArr[0] = split[0];
                deviceIdArr[1] = split[1];
            }
        } else {
            titleTv.setText(R.string.motorcycle_tpms_smart_tpms);
        }
    }

    private void startScan() {
        // Without fine location permission the scan is deferred; onRequestPermissionsResult calls
        // this again when the user grants it.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, permissionRequestCode);
            return;
        }
        //在蓝牙打开的情况下，开始扫描
        if (!TextUtils.isEmpty(deviceIdArr[0]) || !TextUtils.isEmpty(deviceIdArr[1])) {
            // One TpmsScan is reused across restarts after Bluetooth toggles or sensor id changes.
            if (tpmsScan == null) {
                tpmsScan = new TpmsScan(this);
            }
            tpmsScan.startScan(deviceIdArr);
        }

    }

    /**
     * Time of the last reading from either of this device's sensors; 0 until one arrives, which
     * myFinish uses to decide whether to confirm leaving.
     */
    private long mLastTime = 0;
    @Override
    public void onGetData(String adr, String name, int alarm, float p, float v, int temperature, int battery, float max, int temMax, int pUnit, int tUnit, float vMax) {
        Log.i("TAG", "onGetData :name " + name + " pressure +" + p + " tem " + temperature + " status " + battery);
        // Results are matched by name against the front id first, so if both ids were equal only
        // the front wheel would update.
        if (name.equals(deviceIdArr[0])) {
            mLastTime = System.currentTimeMillis();
            fwTpmsView.refreshData(p, v, temperature, battery);
            // A record is created on the first reading with all unit and decimal fields set to 0,
            // then overwritten with each new reading and timestamp.
            if (fwTpmsRecord == null) {
                fwTpmsRecord = new TpmsRecord();
                fwTpmsRecord.setDeviceId(deviceId);
                fwTpmsRecord.setDeviceName(deviceIdArr[0]);
                fwTpmsRecord.setTyreUnit(0);
                fwTpmsRecord.setTyreDecimal(0);
                fwTpmsRecord.setTempUnit(0);
                fwTpmsRecord.setTempDecimal(0);
            }
            fwTpmsRecord.setCreateTime(System.currentTimeMillis());
            fwTpmsRecord.setP(p);
            fwTpmsRecord.setT(temperature);
            fwTpmsRecord.setV(v);
            fwTpmsRecord.setStatus(battery);
        } else if (name.equals(deviceIdArr[1])) {
            mLastTime = System.currentTimeMillis();
            rwTpmsView.refreshData(p, v, temperature, battery);
            if (rwTpmsRecord == null) {
                rwTpmsRecord = new TpmsRecord();
                rwTpmsRecord.setDeviceId(deviceId);
                rwTpmsRecord.setDeviceName(deviceIdArr[1]);
                rwTpmsRecord.setTyreUnit(0);
                rwTpmsRecord.setTyreDecimal(0);
                rwTpmsRecord.setTempUnit(0);
                rwTpmsRecord.setTempDecimal(0);
            }
            rwTpmsRecord.setCreateTime(System.currentTimeMillis());
            rwTpmsRecord.setP(p);
            rwTpmsRecord.setT(temperature);
            rwTpmsRecord.setV(v);
            rwTpmsRecord.setStatus(battery);
        }
    }

    class BluetoothReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intermediate states such as turning on or off fall through both branches and are
            // ignored.
            int status = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
            if (status == BluetoothAdapter.STATE_ON) {
                bluetoothStatusTv.setVisibility(View.INVISIBLE);
                startScan();
            } else if (status == BluetoothAdapter.STATE_OFF) {
                bluetoothStatusTv.setVisibility(View.VISIBLE);
                if (tpmsScan != null) {
                    tpmsScan.stopScan();
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 reacts only to the first press, so holding the key does not open
        // several dialogs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            myFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void myFinish() {
        // 300000 ms is five minutes: a reading two minutes ago shows the confirm dialog, one six
        // minutes ago finishes at once, and with mLastTime still 0 the gap is huge and it finishes
        // directly.
        boolean isStartMonitor = (System.currentTimeMillis() - mLastTime) < 300000L;
        if (isStartMonitor) {
            showExitHint();
        } else {
            finish();
        }
    }
    private void showExitHint() {
        HintDataDialogFragment.newInstance().setTitle(getString(R.string.tpms_confirm_finish), getResources().getColor(R.color.blackTextColor))
                .setContent(getString(R.string.tpms_exit_monitor_hint),true, getResources().getColor(R.color.lightGrayTextColor))
                .setCancel(getString(R.string.motorcycle_tpms_cancel_bt), getResources().getColor(R.color.publicWarningRed))
                .setOk(getString(R.string.tpms_exit), getResources().getColor(R.color.public_white))
                .setOnDialogListener(new HintDataDialogFragment.OnDialogListener() {
                    // Only the OK listener is set, and it finishes the activity.
                    @Override
                    public void onSucceedListener(View view) {
                        TpmsMainTwoActivity.this.finish();
                    }
                }).setBackground(true).show(getSupportFragmentManager());
    }
}
