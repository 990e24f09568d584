/*
 * Shows live tyre pressure, temperature and battery for the four wheels of one stored device,
 * reaching it over BLE through a bound ELinkBleServer. onCreate loads the Device by id, restores
 * each wheel's last saved record and binds the service. Once bound, the service gets this activity
 * as its callback and a scan starts. A scan hit with the matching MAC and cid is connected, and
 * after service discovery a TpmsDevice wrapper is asked for info and for wheels 1 to 4. Each
 * reading updates a wheel view and an in-memory TpmsRecord, which onStop writes back. Settings
 * thresholds go to the views and, while connected, to the device; leaving is guarded by the time
 * of the last reading.
 */
package com.normevik.tpms;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.normevik.bluetoothlib.bean.BleValueBean;
import com.normevik.bluetoothlib.config.BleConfig;
import com.normevik.bluetoothlib.listener.OnCallbackBle;
import com.normevik.bluetoothlib.server.ELinkBleServer;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.TpmsRecord;
import com.normevik.greendaolib.bean.TpmsSetting;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.BaseLanguageActivity;
import com.normevik.modulebase.config.BroadcastConfig;
import com.normevik.modulebase.dialog.HintDataDialogFragment;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.widget.AnimationTextView;
import com.normevik.tpms.ble.TpmsDevice;

/**
 * One activity serves as BLE service callback, click and menu handler and receiver of the
 * TpmsDevice data, setting and info callbacks, so all of them share the fields below.
 */
public class TpmsMainConnActivity extends BaseLanguageActivity implements OnCallbackBle, View.OnClickListener, TpmsDevice.onNotifyData, Toolbar.OnMenuItemClickListener, TpmsDevice.onTpmsSetting, TpmsDevice.onTpmsInfo {
    private String TAG = TpmsMainConnActivity.class.getName();
    /**
     * Compared with the scan result's cid in onScanning; a device with the right MAC but another
     * cid is not connected.
     */
    private final int deviceType = 13;
    private ELinkBleServer bluetoothService;
    /**
     * Set only after bindService runs, so onDestroy unbinds only when onCreate got that far; an
     * early return leaves it false.
     */
    private boolean serviceBound;
    /*设备MAC*/
    private String tpmsDeviceMac;
    private Device mDevice;
    private long deviceId;
    /**
     * Wheel index 1 to 4 from the device maps to one to four in that order; the names are the MAC
     * plus the index digit and key the stored records.
     */
    private TpmsFourView oneTpmsView, twoTpmsView, threeTpmsView, fourTpmsView;
    private TpmsRecord oneTpmsRecord, twoTpmsRecord, threeTpmsRecord, fourTpmsRecord;
    private String oneName, twoName, threeName, fourName;
    private ImageView alarmIv;

    /**
     * Voice alarm state, loaded from the saved setting in initPressureData and flipped by the
     * alarm icon.
     */
    private boolean alarmOffOn;
    private AnimationTextView bluetoothStatusTv;
    private TextView titleTv;
    private TpmsDevice tpmsDevice;
    private TpmsSetting tpmsSetting;
    private int startForResultCode = 120;
    private int permissionRequestCode = 110;
    /**
     * Taken from the device's unit1 (2 when that is null) and replaced and saved whenever the
     * device reports its mode in onTpmsType.
     */
    private int mModeType = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra yields -1, which is passed to the lookup unchanged; a null Device ends
        // onCreate before any layout is set.
        this.deviceId = getIntent().getLongExtra("device_id", -1);
        mDevice = DBHelper.getInstance().findDevice(deviceId);
        if (mDevice == null) {
            return;
        }

        setContentView(R.layout.tpms_activity_main_four);
        // Keeps the display awake while the wheels are being watched.
        getWindow().getDecorView().setKeepScreenOn(true);
        titleTv = findViewById(R.id.toolbar_title);
        titleTv.setText(mDevice.getDeviceName());
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back));
        toolbar.setNavigationOnClickListener(v -> finish());
        toolbar.inflateMenu(R.menu.public_toolbar_menu);
        toolbar.getMenu().findItem(R.id.img_public_right).setIcon(R.drawable.inner_page_setting);
        toolbar.setOnMenuItemClickListener(this);
        // This listener replaces the one set a few lines up, so the navigation icon goes through
        // the same timed exit check as the back key.
        toolbar.setNavigationOnClickListener(v -> myFinish());

        oneTpmsView = findViewById(R.id.one_tpms_view);
        twoTpmsView = findViewById(R.id.two_tpms_view);
        threeTpmsView = findViewById(R.id.three_tpms_view);
        fourTpmsView = findViewById(R.id.four_tpms_view);
        oneTpmsView.setTpms(getString(R.string.motorcycle_tpms_lfw_name));
        twoTpmsView.setTpms(getString(R.string.motorcycle_tpms_rfw_name));
        // Right-hand wheels put their title on the right side.
        twoTpmsView.setTitleOnRight();
        threeTpmsView.setTpms(getString(R.string.motorcycle_tpms_lrw_name));
        fourTpmsView.setTpms(getString(R.string.motorcycle_tpms_rrw_name));
        fourTpmsView.setTitleOnRight();
        alarmIv = findViewById(R.id.alarm_iv);
        alarmIv.setOnClickListener(this);
        bluetoothStatusTv = findViewById(R.id.bluetooth_status_tv);
        bluetoothStatusTv.setOnClickListener(this);
        tpmsDeviceMac = mDevice.getMac();
        mModeType = mDevice.getUnit1() == null ? 2 : mDevice.getUnit1();
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // With no adapter, onCreate stops here: no service is bound, no records are restored and
        // initPressureData never runs, so tpmsSetting and tpmsAlarm stay null.
        if (bluetoothAdapter == null) {
            return;
        }
        // Shows the status text when Bluetooth is off; tapping it asks the system to enable
        // Bluetooth in onClick.
        if (!bluetoothAdapter.isEnabled()) {
            bluetoothStatusTv.setVisibility(View.VISIBLE);
        }

        //绑定后台服务
        Intent bluetoothIntent = new Intent(this, ELinkBleServer.class);
        //绑定服务
        bindService(bluetoothIntent, serviceConnection, BIND_AUTO_CREATE);
        serviceBound = true;
        // Example: for MAC AA:BB the wheel keys are AA:BB1 to AA:BB4, used both to load and to
        // name new records.
        oneName = tpmsDeviceMac + "1";
        twoName = tpmsDeviceMac + "2";
        threeName = tpmsDeviceMac + "3";
        fourName = tpmsDeviceMac + "4";
        // Each wheel with a stored record starts its view timer from that record's creation time.
        oneTpmsRecord = DBHelper.getTpms().getTpmsRecord(deviceId, oneName);
        if (oneTpmsRecord != null) {
            oneTpmsView.startTiming(oneTpmsRecord.getCreateTime());
        }

        twoTpmsRecord = DBHelper.getTpms().getTpmsRecord(deviceId, twoName);
        if (twoTpmsRecord != null) {
            twoTpmsView.startTiming(twoTpmsRecord.getCreateTime());
        }

        threeTpmsRecord = DBHelper.getTpms().getTpmsRecord(deviceId, threeName);
        if (threeTpmsRecord != null) {
            threeTpmsView.startTiming(threeTpmsRecord.getCreateTime());
        }

        fourTpmsRecord = DBHelper.getTpms().getTpmsRecord(deviceId, fourName);
        if (fourTpmsRecord != null) {
            fourTpmsView.startTiming(fourTpmsRecord.getCreateTime());
        }
        // Runs after the records are loaded so each view receives its wheel's record with the
        // limits.
        initPressureData();
    }

    @Override
    public void onClick(View v) {
        // The alarm icon toggles the voice alarm and pushes the new state to the alarm helper, the
        // saved setting and the connected device, each only when present.
        int id = v.getId();
        if (id == R.id.alarm_iv) {
            if (alarmOffOn) {
                alarmOffOn = false;
                alarmIv.setImageResource(R.drawable.voice_shutdown_bt);
            } else {
                alarmOffOn = true;
                alarmIv.setImageResource(R.drawable.voice_open_bt);
            }
            if (tpmsAlarm != null) {
                tpmsAlarm.setOffOn(alarmOffOn);
            }
            if (tpmsSetting != null) {
                tpmsSetting.setVoiceAlarm(alarmOffOn);
                DBHelper.getTpms().insertTpmsSetting(tpmsSetting);
            }
            if (tpmsDevice != null) {
                tpmsDevice.setTpmsAlarm(alarmOffOn);
            }
        } else if (id == R.id.bluetooth_status_tv) {
            // Started without a result; scanning resumes through bleOpen or the service callbacks,
            // not here.
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivity(intent);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Opens the settings screen for this device; its answer comes back in onActivityResult
        // under code 120.
        Intent intent = new Intent(TpmsMainConnActivity.this, TpmsConnDeviceSettingActivity.class);
        intent.putExtra("device_id", deviceId);
        startActivityForResult(intent, startForResultCode);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result intent is ignored even when the result code is RESULT_OK.
        if (data == null) {
            return;
        }
        if (requestCode == startForResultCode && resultCode == Activity.RESULT_OK) {
            boolean paramsChange = data.getBooleanExtra("params_change", false);
            boolean nameChange = data.getBooleanExtra("name_change", false);
            // Rereading the settings also resends the thresholds to the device when one is
            // connected.
            if (paramsChange) {
                Log.i("TAG", "TpmsMainFourActivity onActivityResult: 参数发生改变 ");
                //参数改变，更新胎温胎压数据
                initPressureData();
            }
            if (nameChange) {
                Log.i("TAG", "TpmsMainFourActivity onActivityResult: 设备name发生改变 ");
                //设备名称改变，更新设备名称
                String name = data.getStringExtra("name");
                titleTv.setText(name);
                // Only the in-memory Device and the title change here; nothing is written to the
                // database in this method.
                mDevice.setDeviceName(name);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //回调
        if (requestCode != permissionRequestCode) {
            return;
        }
        /*判断权限结果*/
        //如果请求被取消，用户交互数组为空
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            //同意了授权,扫描蓝牙
            Log.i("TAG", "onRequestPermissionsResult: 同意了权限 ");
            // startScan checks the permission again, then scans only if the service is already
            // bound.
            startScan();
        } else {
            Toast.makeText(this, R.string.request_permission_failed, Toast.LENGTH_LONG).show();
        }
    }

    private void startScan() {
        //检查是否有"位置"权限,扫描BLE蓝牙需要有"位置"权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, permissionRequestCode);
            return;
        }
        // The service may not be bound yet when this runs after a permission grant; nothing
        // happens until onServiceConnected calls here again.
        if (bluetoothService != null && bluetoothService.getBluetoothAdapter().isEnabled()) {
            bluetoothService.scanLeDevice(0, BleConfig.UUID_SERVER_AILINK);
        }
    }

    @Override
    protected void onStop() {
        // Saves every wheel record that has been loaded or created, holding the latest reading
        // from onTpmsData.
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
        // Sent after the writes so that receivers refreshing device data see the saved readings.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The device is disconnected and cleared before the service is unbound.
        if (tpmsDevice != null) {
            tpmsDevice.disconnect();
            tpmsDevice.clear();
        }
        //解绑
        if (serviceBound) {
            unbindService(serviceConnection);
        }
        if (tpmsAlarm != null) {
            tpmsAlarm.destroy();
        }
    }

    private void initPressureData() {
        // Front limits go to wheels one and two, back limits to wheels three and four; the one
        // temperature maximum applies to all.
        tpmsSetting = DBHelper.getTpms().getTpmsSetting(deviceId);
        int mPType = tpmsSetting.getTyreUnit();
        int mTType = tpmsSetting.getTempUnit();
        float mPUpper = tpmsSetting.getFrontWheelTypeMax();
        float mPLower = tpmsSetting.getFrontWheelTypeMin();
        float mPUpper2 = tpmsSetting.getBackWheelTypeMax();
        float mPLower2 = tpmsSetting.getBackWheelTypeMin();
        int mTUpper = tpmsSetting.getTempMax();
        alarmOffOn = tpmsSetting.getVoiceAlarm();
        // The icon follows the saved alarm state, which also resets it after returning from
        // settings.
        if (alarmOffOn) {
            alarmIv.setImageResource(R.drawable.voice_open_bt);
        } else {
            alarmIv.setImageResource(R.drawable.voice_shutdown_bt);
        }
        //绑定报警
        if (tpmsAlarm == null) {
            tpmsAlarm = new TpmsAlarm(this);
            oneTpmsView.setupWithTpmsAlarm(50, tpmsAlarm);
            twoTpmsView.setupWithTpmsAlarm(51, tpmsAlarm);
            threeTpmsView.setupWithTpmsAlarm(41, tpmsAlarm);
            fourTpmsView.setupWithTpmsAlarm(42, tpmsAlarm);
        }
        tpmsAlarm.setOffOn(alarmOffOn);

        oneTpmsView.setUpperAndLower(mPType, mPUpper, mPLower, mTType, mTUpper, oneTpmsRecord);
        twoTpmsView.setUpperAndLower(mPType, mPUpper, mPLower, mTType, mTUpper, twoTpmsRecord);
        threeTpmsView.setUpperAndLower(mPType, mPUpper2, mPLower2, mTType, mTUpper, threeTpmsRecord);
        fourTpmsView.setUpperAndLower(mPType, mPUpper2, mPLower2, mTType, mTUpper, fourTpmsRecord);

        // Thresholds reach the device only while connected; otherwise only the views change.
        if (tpmsDevice != null) {
            // Default encoding is bar times ten with code 1, e.g. 2.5 bar becomes 25; the cast
            // truncates, so 2.49 bar becomes 24.
            int pUp = (int) (mPUpper * 10);
            int pLow = (int) (mPLower * 10);
            int pUp2 = (int) (mPUpper2 * 10);
            int pLow2 = (int) (mPLower2 * 10);
            int pType = 1;
            // Setting unit 1 sends code 2 with bar2psi values times one hundred, unit 0 sends code
            // 0 with bar2kpa values; any other unit keeps the bar encoding.
            if (mPType == 1) {
                //Psi
                pType = 2;
                pUp = (int) (TpmsUnitTransform.bar2psi(mPUpper, 2) * 100);
                pLow = (int) (TpmsUnitTransform.bar2psi(mPLower, 2) * 100);
                pUp2 = (int) (TpmsUnitTransform.bar2psi(mPUpper2, 2) * 100);
                pLow2 = (int) (TpmsUnitTransform.bar2psi(mPLower2, 2) * 100);
            } else if (mPType == 0) {
                //kpa
                pType = 0;
                pUp = TpmsUnitTransform.bar2kpa(mPUpper);
                pLow = TpmsUnitTransform.bar2kpa(mPLower);
                pUp2 = TpmsUnitTransform.bar2kpa(mPUpper2);
                pLow2 = TpmsUnitTransform.bar2kpa(mPLower2);
            }

            // The stored maximum goes through c2f when the temperature unit is 1, so it is held in
            // Celsius.
            int tUpper = mTType == 1 ? TpmsUnitTransform.c2f(mTUpper) : mTUpper;
            // Both the setting's own unit and the mapped code are sent, e.g. unit 1 gives mPType 1
            // and pType 2.
            tpmsDevice.setTpmsThreshold(pUp, pLow, pUp2, pLow2, mPType, pType);
            tpmsDevice.setTpmsTemp(tUpper, 0, mTType, 0, alarmOffOn);
        }
    }

    @Override
    public void onStartScan() {
        // Shows the animated connecting text while the service scans.
        bluetoothStatusTv.setVisibility(View.VISIBLE);
        bluetoothStatusTv.setText(R.string.connecting_device);
        bluetoothStatusTv.startAnim();
        bluetoothStatusTv.setTextColor(getResources().getColor(R.color.lightGrayTextColor));
    }

    @Override
    public void onScanning(BleValueBean bleValueBean) {
        //扫描回调
        int cid = bleValueBean.getCid();
        //这边根据当前设备的mac地址和扫描得到设备的mac地址进行判断是否为当前设备,
        // 当过滤到当前设备，停止扫描，根据mac地址开始连接设备
        if (bleValueBean.getMac().equals(tpmsDeviceMac) && cid == deviceType && bluetoothService != null) {
            bluetoothService.stopScan();
            bluetoothService.connectDevice(bleValueBean.getMac());
        }
    }

    @Override
    public void onDisConnected(String mac, int connectStatus) {
        Log.i("TAG", "Conn onDisConnected: ");
        //已经断开连接，蓝牙可用时重新开启扫描
        if (bluetoothService != null && bluetoothService.getBluetoothAdapter().isEnabled()) {
            bluetoothService.scanLeDevice(0, BleConfig.UUID_SERVER_AILINK);
        } else {
            bluetoothStatusTv.setVisibility(View.VISIBLE);
            bluetoothStatusTv.setText(R.string.disconnect_retry);
            bluetoothStatusTv.stopAnim();
            bluetoothStatusTv.setTextColor(getResources().getColor(R.color.lightGrayTextColor));
        }
    }

    @Override
    public void onServicesDiscovered(String mac) {
        //发现了服务
        //在这里做连接成功做一些事情
        if (bluetoothService != null) {
            //获取蓝牙服务中已经连接的Device
            tpmsDevice = TpmsDevice.getInstance(bluetoothService.getBleDevice(tpmsDeviceMac));
            tpmsDevice.setOnNotifyData(this);
            tpmsDevice.setTpmsInfo(this);
            tpmsDevice.setOnTpmsSetting(this);
            tpmsDevice.getDeviceInfo();
            for (int i = 1; i < 5; i++) {
                //发送查询4轮胎的数据
                tpmsDevice.requestData((byte) i);
            }
            bluetoothStatusTv.setVisibility(View.VISIBLE);
            bluetoothStatusTv.setText(R.string.connected);
            bluetoothStatusTv.stopAnim();
            bluetoothStatusTv.setTextColor(getResources().getColor(R.color.lightGrayTextColor));
        }
    }

    @Override
    public void bleOpen() {
        // Bluetooth came on, so the off warning is hidden and scanning restarts if the service is
        // bound.
        bluetoothStatusTv.setVisibility(View.INVISIBLE);
        //当打开手机蓝牙
        if (bluetoothService != null && BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            bluetoothService.scanLeDevice(0, BleConfig.UUID_SERVER_AILINK);
        }
    }

    @Override
    public void bleClose() {
        bluetoothStatusTv.setVisibility(View.VISIBLE);
        bluetoothStatusTv.setText(R.string.bluetooth_off_tips);
        bluetoothStatusTv.stopAnim();
        bluetoothStatusTv.setTextColor(getResources().getColor(R.color.publicWarningRed));
    }

    /**
     * ble 服务连接回调
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            //服务连接
            Log.i("TAG", "Conn onServiceConnected: ");
            // The callback is set before startScan so scan results reach this activity.
            bluetoothService = ((ELinkBleServer.BluetoothBinder) service).getService();
            //设置server回调
            bluetoothService.setOnCallback(TpmsMainConnActivity.this);
            //开启扫描
            startScan();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            //服务断开
            Log.i("TAG", "Conn onServiceDisconnected: ");
            // Cleared so later calls skip the device through their null checks until a new
            // connection is discovered.
            bluetoothService = null;
            tpmsDevice = null;
        }
    };


    /**
     * Created lazily in initPressureData, so it is null if onCreate ended before that call.
     */
    private TpmsAlarm tpmsAlarm;

    @Override
    public void onTpmsData(int index, int pressure, int pressureUnit, int pressureDecimal, float battery, int temp, int tempUnit, int tempDecimal, int status) {
        Log.i("TAG", "Conn onTpmsData: " + "index " + index + " pressure " + pressure + " pressureUnit " + pressureUnit + " pressureDecimal " + pressureDecimal + " battery " + battery + " temp " + temp + " tempUnit " + tempUnit + " tempDecimal " + tempDecimal + " status " + status);
        // Every reading stamps the time, even one whose index matches no wheel; myFinish uses this
        // stamp.
        mLastTime = System.currentTimeMillis();
        switch (index) {
            case 1:
                oneTpmsView.refreshData(pressure, pressureUnit, pressureDecimal, battery, temp, tempUnit, tempDecimal, status);
                // A wheel without a stored record gets one on its first reading, keyed by deviceId
                // and the wheel name so onStop can save it.
                if (oneTpmsRecord == null) {
                    oneTpmsRecord = new TpmsRecord();
                    oneTpmsRecord.setDeviceId(deviceId);
                    oneTpmsRecord.setDeviceName(oneName);
                }
                updateTpmsRecord(oneTpmsRecord, pressure, pressureUnit, pressureDecimal, battery, temp, tempUnit, tempDecimal, status);
                break;
            case 2:
                twoTpmsView.refreshData(pressure, pressureUnit, pressureDecimal, battery, temp, tempUnit, tempDecimal, status);
                if (twoTpmsRecord == null) {
                    twoTpmsRecord = new TpmsRecord();
                    twoTpmsRecord.setDeviceId(deviceId);
                    twoTpmsRecord.setDeviceName(twoName);
                }
                updateTpmsRecord(twoTpmsRecord, pressure, pressureUnit, pressureDecimal, battery, temp, tempUnit, tempDecimal, status);
                break;
            case 3:
                threeTpmsView.refreshData(pressure, pressureUnit, pressureDecimal, battery, temp, tempUnit, tempDecimal, status);
                if (threeTpmsRecord == null) {
                    threeTpmsRecord = new TpmsRecord();
                    threeTpmsRecord.setDeviceId(deviceId);
                    threeTpmsRecord.setDeviceName(threeName);
                }
                updateTpmsRecord(threeTpmsRecord, pressure, pressureUnit, pressureDecimal, battery, temp, tempUnit, tempDecimal, status);
                break;
            case 4:
                fourTpmsView.refreshData(pressure, pressureUnit, pressureDecimal, battery, temp, tempUnit, tempDecimal, status);
                if (fourTpmsRecord == null) {
                    fourTpmsRecord = new TpmsRecord();
                    fourTpmsRecord.setDeviceId(deviceId);
                    fourTpmsRecord.setDeviceName(fourName);
                }
                updateTpmsRecord(fourTpmsRecord, pressure, pressureUnit, pressureDecimal, battery, temp, tempUnit, tempDecimal, status);
                break;
        }
    }

    /**
     * Stores the raw pressure integer as a float along with its unit and decimal count; no scaling
     * is applied, and the time is the moment of receipt.
     */
    private void updateTpmsRecord(TpmsRecord tpmsRecord, int pressure, int tyreUnit, int tyreDecimal, float battery, float temp, int tempUnit, int tempDecimal, int status) {
        tpmsRecord.setCreateTime(System.currentTimeMillis());
        tpmsRecord.setP((float) pressure);
        tpmsRecord.setTyreUnit(tyreUnit);
        tpmsRecord.setTyreDecimal(tyreDecimal);
        // Callers pass an int temperature widened to float, so this cast gives back the same
        // value.
        tpmsRecord.setT((int) temp);
        tpmsRecord.setTempUnit(tempUnit);
        tpmsRecord.setTempDecimal(tempDecimal);
        tpmsRecord.setV(battery);
        tpmsRecord.setStatus(status);
    }

    @Override
    public void getErr(byte err) {

    }

    @Override
    public void onTpmsType(int type) {
        L.i(TAG, "模式类型 1=一起设置;2=分开设置:" + type);
        mModeType = type;
        if(mDevice != null){
            mDevice.setUnit1(mModeType);
            DBHelper.getInstance().updateDevice(mDevice);
        }
    }

    @Override
    public void onTpmsTemp(byte err) {
        L.i(TAG, "设置的温度结果:" + err);
    }

    @Override
    public void onTpmsThreshold(byte err) {
        L.i(TAG, "设置的阀值结果:" + err);
    }

    @Override
    public void onTpmsAlarm(byte err) {
        L.i(TAG, "报警开关:" + err);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //返回键 判断5分钟没有数据回调，就退出
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            myFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void myFinish() {
        //大于300000毫秒，则没有数据就退出
        boolean b = System.currentTimeMillis() - mLastTime < 300000;
        if (b) {
            showExitHint();
        } else {
            finish();
        }
    }


    /**
     * 显示退出提示
     */
    private void showExitHint() {
        // Only the confirm button's callback finishes the activity.
        HintDataDialogFragment fragment = HintDataDialogFragment.newInstance();
        fragment.setTitle(getString(R.string.tpms_confirm_finish), getResources().getColor(R.color.blackTextColor))
                .setContent(getString(R.string.tpms_exit_monitor_hint),
                        true, getResources().getColor(R.color.lightGrayTextColor))
                .setCancel(getString(R.string.motorcycle_tpms_cancel_bt), getResources().getColor(R.color.publicWarningRed))
                .setOk(getString(R.string.tpms_exit), getResources().getColor(R.color.public_white))
                .setOnDialogListener(new HintDataDialogFragment.OnDialogListener() {
                    @Override
                    public void onSucceedListener(View view) {
                        finish();
                    }
                })
                .setBackground(true)
                .show(getSupportFragmentManager());
    }
    /**
     * Time of the last reading in milliseconds, 0 until the first one arrives.
     */
    private long mLastTime=0;

}
