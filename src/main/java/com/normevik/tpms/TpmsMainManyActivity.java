/*
 * Runs the live tyre-pressure screen for one bound multi-sensor device. The device's
 * comma-separated sensor ids fill twelve slots, which are shown on a car diagram and in eight text
 * panels. Slots 0 to 3 each own panels 0 to 3, while slots 4/5, 6/7, 8/9 and 10/11 share panels 4,
 * 5, 6 and 7, and the checked member of a pair decides which one the panel shows. onCreate loads
 * the saved setting and ids, restores the last saved readings and starts a Bluetooth scan. Each
 * reading reported through onGetData updates the diagram status, the panel, the alarm object and
 * an in-memory record, which is written to the database only in onStop.
 */
package com.normevik.tpms;

import android.Manifest;
import android.app.Activity;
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

/**
 * The activity itself is the toolbar menu, click, scan and car-diagram listener, so every callback
 * below shares the fields of this one instance.
 */
public class TpmsMainManyActivity extends BaseLanguageActivity implements Toolbar.OnMenuItemClickListener, View.OnClickListener, TpmsScan.TpmsScanListener, TpmsManyCarView.OnCarViewClickListener {
    /**
     * These request codes only need to match the checks in onRequestPermissionsResult and
     * onActivityResult.
     */
    private int permissionRequestCode = 110;
    private int startForResultCode = 120;
    /**
     * Sent as the "deviceType" extra when the settings screen is opened.
     */
    private final int deviceType = 10;
    private BluetoothReceiver bluetoothReceiver;
    private TpmsManyCarView tpmsManyCarView;
    private TpmsManyAlarm tpmsManyAlarm;
    /**
     * Panels 0 and 1 get the front-wheel limits and panels 2 to 7 the rear ones. Odd indices have
     * their title moved to the right in onCreate.
     */
    private TpmsManyView tpmsManyViewArr[] = new TpmsManyView[8];
    /**
     * One cached record per sensor slot, indexed like deviceIdArr. Filled from the database in
     * onCreate and by onGetData, and saved in onStop.
     */
    private TpmsRecord[] tpmsRecordArr = new TpmsRecord[12];

    private TpmsScan tpmsScan;
    /**
     * Set to -1 when the starting intent carries no "device_id".
     */
    private long deviceId;
    private boolean alarmOffOn;
    /**
     * Sensor ids by slot; a null or empty entry means the slot has no sensor. Because the field is
     * final, initTpmsDevice rewrites the elements of this same array, and this instance is the one
     * handed to the scanner.
     */
    private final String[] deviceIdArr = new String[12];
    private TpmsSetting tpmsSetting;
    //蓝牙状态显示
    private TextView bluetoothStatusTv;
    private TextView titleTv;
    private ImageView alarmIv;

    /**
     * Time of the last matched sensor reading. It stays 0 until a reading arrives, which makes
     * myFinish exit without asking.
     */
    private long mLastTime =0;

    /**
     * Order matters in this method. The views are bound first. initPressureData then sets their
     * limits and creates tpmsManyAlarm, and initTpmsDevice fills the ids. The record loop below
     * relies on all three.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tpms_activity_main_many);
        tpmsManyCarView = findViewById(R.id.car_view);
        tpmsManyCarView.setmOnCarViewClinkListener(this);
        deviceId = getIntent().getLongExtra("device_id", -1);
        // Keeps the display on while this screen is shown.
        getWindow().getDecorView().setKeepScreenOn(true);
        titleTv = findViewById(R.id.toolbar_title);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back));
        toolbar.setNavigationOnClickListener(v->finish());
        //菜单项
        toolbar.inflateMenu(R.menu.public_toolbar_menu);
        toolbar.getMenu().findItem(R.id.img_public_right).setIcon(R.drawable.inner_page_setting);
        toolbar.setOnMenuItemClickListener(this);
        // This listener replaces the finish() one set above, so the toolbar back arrow goes
        // through the same exit check as the back key.
        toolbar.setNavigationOnClickListener(v -> myFinish());
        //蓝牙监听器
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        bluetoothReceiver = new BluetoothReceiver();
        // Registered here and unregistered in onDestroy.
        registerReceiver(bluetoothReceiver, intentFilter);

        //轮胎
        tpmsManyViewArr[0] = findViewById(R.id.one_tpms_view);
        TpmsManyView two_tpms_view = findViewById(R.id.two_tpms_view);
        two_tpms_view.setTitleOnRight();
        tpmsManyViewArr[1] = two_tpms_view;

        tpmsManyViewArr[2] = findViewById(R.id.three_tpms_view);//左
        TpmsManyView four_tpms_view = findViewById(R.id.four_tpms_view);
        four_tpms_view.setTitleOnRight();
        tpmsManyViewArr[3] = four_tpms_view;//右

        tpmsManyViewArr[4] = findViewById(R.id.five_tpms_view);//左
        TpmsManyView six_tpms_view = findViewById(R.id.six_tpms_view);
        six_tpms_view.setTitleOnRight();
        tpmsManyViewArr[5] = six_tpms_view;//右

        tpmsManyViewArr[6] = findViewById(R.id.seven_tpms_view);//左
        TpmsManyView eight_tpms_view = findViewById(R.id.eight_tpms_view);
        eight_tpms_view.setTitleOnRight();
        tpmsManyViewArr[7] = eight_tpms_view;//右

        //蓝牙状态
        bluetoothStatusTv = findViewById(R.id.bluetooth_status_tv);
        bluetoothStatusTv.setOnClickListener(this);
        //报警声音
        alarmIv = findViewById(R.id.alarm_iv);
        alarmIv.setOnClickListener(this);

        // Runs once after the car diagram has drawn, because the next line detaches the listener.
        // It shifts each rear panel row so its vertical centre lines up with the diagram's getY2,
        // getY3 and getY4 positions.
        tpmsManyCarView.setOnCarViewDrawOverListener(() -> {
            tpmsManyCarView.setOnCarViewDrawOverListener(null);
            int top2 = tpmsManyViewArr[2].getTop();
            int bottom2 = tpmsManyViewArr[2].getBottom();
            // Example: top 100 and bottom 200 give a centre of 150. With getY2 at 180, both panels
            // of that row move down by 30.
            int y2 = (top2 + bottom2) / 2;
            int translationY2 = tpmsManyCarView.getY2() - y2;
            // If the first row would not move down, none of the rows are moved.
            if (translationY2 <= 0) {
                return;
            }
            tpmsManyViewArr[2].setTranslationY(translationY2);
            tpmsManyViewArr[3].setTranslationY(translationY2);
            int top4 = tpmsManyViewArr[4].getTop();
            int bottom4 = tpmsManyViewArr[4].getBottom();
            int y4 = (top4 + bottom4) / 2;
            int translationY4 = tpmsManyCarView.getY3() - y4;
            tpmsManyViewArr[4].setTranslationY(translationY4);
            tpmsManyViewArr[5].setTranslationY(translationY4);

            int top6 = tpmsManyViewArr[6].getTop();
            int bottom6 = tpmsManyViewArr[6].getBottom();
            int y6 = (top6 + bottom6) / 2;
            int translationY6 = tpmsManyCarView.getY4() - y6;
            tpmsManyViewArr[6].setTranslationY(translationY6);
            tpmsManyViewArr[7].setTranslationY(translationY6);
        });
        initPressureData();
        initTpmsDevice();

        // Without a Bluetooth adapter the method stops here. No saved readings are restored and
        // the last-use time is not stamped.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            return;
        }
        // When the adapter is off, the hint is shown instead. Tapping it asks the system to enable
        // Bluetooth, and the receiver starts the scan once the state turns on.
        if (bluetoothAdapter.isEnabled()) {
            startScan();
        } else {
            bluetoothStatusTv.setVisibility(View.VISIBLE);
        }

        // Restores the last saved reading of every bound slot and flags slots whose saved reading
        // is in alarm.
        for (int i = 0, l = tpmsRecordArr.length; i < l; i++) {
            if (TextUtils.isEmpty(deviceIdArr[i])) {
                continue;
            }
            TpmsRecord tpmsRecord = DBHelper.getTpms().getTpmsRecord(deviceId, deviceIdArr[i]);
            tpmsRecordArr[i] = tpmsRecord;
            TpmsManyView tpmsManyView = null;
            // For a pair, the panel shows the checked member's record, otherwise the lower slot's.
            // Slots load in order, so at i == 4 with slot 5 checked, slot 5's record is still null
            // and nothing is shown until i == 5.
            if (i < 4) {
                tpmsManyView = tpmsManyViewArr[i];
            } else if (i == 4 || i == 5) {
                tpmsManyView = tpmsManyViewArr[4];
                if (tpmsManyCarView.isChecked(5)) {
                    tpmsRecord = tpmsRecordArr[5];
                } else {
                    tpmsRecord = tpmsRecordArr[4];
                }
            } else if (i == 6 || i == 7) {
                tpmsManyView = tpmsManyViewArr[5];
                if (tpmsManyCarView.isChecked(7)) {
                    tpmsRecord = tpmsRecordArr[7];
                } else {
                    tpmsRecord = tpmsRecordArr[6];
                }
            } else if (i == 8 || i == 9) {
                tpmsManyView = tpmsManyViewArr[6];
                if (tpmsManyCarView.isChecked(9)) {
                    tpmsRecord = tpmsRecordArr[9];
                } else {
                    tpmsRecord = tpmsRecordArr[8];
                }
            } else if (i == 10 || i == 11) {
                tpmsManyView = tpmsManyViewArr[7];
                if (tpmsManyCarView.isChecked(11)) {
                    tpmsRecord = tpmsRecordArr[11];
                } else {
                    tpmsRecord = tpmsRecordArr[10];
                }
            }
            Log.i("TAG", "onCreate: i " + i + " tpmsManyView " + tpmsManyView + " record " + tpmsRecord);
            if (tpmsManyView != null) {
                if (tpmsRecord != null) {
                    tpmsManyView.setRecordData(tpmsRecord.getP(), tpmsRecord.getV(), tpmsRecord.getT(), tpmsRecord.getStatus(), tpmsRecord.getCreateTime());
                }
                // The alarm is judged on the slot's own record, not the one displayed, so both
                // members of a pair can be flagged.
                if (tpmsRecordArr[i] != null) {
                    TpmsRecord oldRecord = tpmsRecordArr[i];
                    boolean alarm = tpmsManyView.isAlarm(oldRecord.getP(), oldRecord.getV(), oldRecord.getT(), oldRecord.getStatus());
                    if (alarm) {
                        tpmsManyCarView.setAlarm(i);
                        tpmsManyAlarm.putAlarmStatusRes(i, tpmsManyView.getAlarmStatusRes());
                    }
                }
            }
        }

        if (tpmsSetting != null) {
            // A setting that has never been stamped opens the help screen first. The current time
            // is then saved, so later visits skip the help screen.
            if (tpmsSetting.getLastUseTime() == null) {
                startActivity(new Intent(this, TpmsUseHelpActivity.class));
            }
            tpmsSetting.setLastUseTime(System.currentTimeMillis());
            DBHelper.getTpms().insertTpmsSetting(tpmsSetting);
        }
    }

    /**
     * Reads the device's id list into deviceIdArr, then sets every slot's diagram status and each
     * panel's title and visibility.
     */
    private void initTpmsDevice() {
        Device device = DBHelper.getInstance().findDevice(deviceId);
        if (device != null) {
            titleTv.setText(device.getDeviceName());
            // Example: "A,B,C" fills slots 0 to 2 and clears 3 to 11, and ids past the twelfth are
            // ignored. Without a device record, the array keeps its current contents.
            String[] split = device.getMac().split(",");
            int length = deviceIdArr.length;
            int macLength = split.length;
            for (int i = 0; i < length; i++) {
                if (i >= macLength) {
                    deviceIdArr[i] = null;
                } else {
                    deviceIdArr[i] = split[i];
                }
            }
        } else {
            titleTv.setText(R.string.motorcycle_tpms_smart_tpms);
        }
        // Slots 0 to 3 get status 1 when empty and 4 when bound. Each pair is handled once, at its
        // higher slot (5, 7, 9, 11). The lower slots leave tpmsManyView null and are skipped.
        for (int i = 0, l = deviceIdArr.length; i < l; i++) {
            String title = null;
            boolean empty = TextUtils.isEmpty(deviceIdArr[i]);
            TpmsManyView tpmsManyView = null;
            if (i < 4) {
                tpmsManyView = tpmsManyViewArr[i];
                if (empty) {
                    tpmsManyCarView.setStatus(i, 1);
                } else {
                    tpmsManyCarView.setStatus(i, 4);
                    title = tpmsManyCarView.getTitle(i);
                }
            } else if (i == 5) {
                //左中;
                tpmsManyView = tpmsManyViewArr[4];
                boolean empty1 = TextUtils.isEmpty(deviceIdArr[4]);
                title = getTitleAndCalcStatusForLeft(empty, empty1, 5, 4);
                // A shared panel counts as empty only when both slots of its pair are empty.
                empty = empty & empty1;
            } else if (i == 7) {
                //右中
                tpmsManyView = tpmsManyViewArr[5];
                boolean empty1 = TextUtils.isEmpty(deviceIdArr[6]);
                title = getTitleAndCalcStatusForRight(empty, empty1, 7, 6);
                empty = empty & empty1;
            } else if (i == 9) {
                //左后
                tpmsManyView = tpmsManyViewArr[6];
                boolean empty1 = TextUtils.isEmpty(deviceIdArr[8]);
                title = getTitleAndCalcStatusForLeft(empty, empty1, 9, 8);
                empty = empty & empty1;
            } else if (i == 11) {
                //右后
                tpmsManyView = tpmsManyViewArr[7];
                boolean empty1 = TextUtils.isEmpty(deviceIdArr[10]);
                title = getTitleAndCalcStatusForRight(empty, empty1, 11, 10);
                empty = empty & empty1;
            }
            if (tpmsManyView != null) {
                int visibility = tpmsManyView.getVisibility();
                // INVISIBLE keeps the hidden panel's space, so the other panels and the row
                // alignment done above do not move.
                if (empty) {
                    if (visibility == View.VISIBLE) {
                        tpmsManyView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (visibility == View.INVISIBLE) {
                        tpmsManyView.setVisibility(View.VISIBLE);
                    }
                    tpmsManyView.setTitle(title);
                }
            }
        }
    }

    /**
     * Here index is the higher slot of a left pair and index2 the lower. With both bound, the
     * lower slot gets status 4 and supplies the title, and the higher gets 2. With one bound, that
     * one gets 4 and the title. With neither bound, both get 1 and the title is null.
     */
    private String getTitleAndCalcStatusForLeft(boolean empty, boolean empty1, int index, int index2) {
        String title;
        if (empty) {
            tpmsManyCarView.setStatus(index, 1);
            if (empty1) {
                tpmsManyCarView.setStatus(index2, 1);
                title = null;
            } else {
                tpmsManyCarView.setStatus(index2, 4);
                title = tpmsManyCarView.getTitle(index2);
            }
        } else {
            if (empty1) {
                tpmsManyCarView.setStatus(index2, 1);
                tpmsManyCarView.setStatus(index, 4);
                title = tpmsManyCarView.getTitle(index);
            } else {
                tpmsManyCarView.setStatus(index, 2);
                tpmsManyCarView.setStatus(index2, 4);
                title = tpmsManyCarView.getTitle(index2);
            }
        }
        return title;
    }

    /**
     * Works like the left version, except that with both bound the higher slot (index) gets status
     * 4 and the title while the lower gets 2. This makes 7 and 11 the shown slots of the right
     * pairs, matching the updateMainTpmsView calls in onGetData.
     */
    private String getTitleAndCalcStatusForRight(boolean empty, boolean empty1, int index, int index2) {
        String title;
        if (empty) {
            tpmsManyCarView.setStatus(index, 1);
            if (empty1) {
                tpmsManyCarView.setStatus(index2, 1);
                title = null;
            } else {
                tpmsManyCarView.setStatus(index2, 4);
                title = tpmsManyCarView.getTitle(index2);
            }
        } else {
            if (empty1) {
                tpmsManyCarView.setStatus(index2, 1);
            } else {
                tpmsManyCarView.setStatus(index2, 2);
            }
            tpmsManyCarView.setStatus(index, 4);
            title = tpmsManyCarView.getTitle(index);
        }
        return title;
    }

    /**
     * Loads the device's setting and pushes its units and limits to every panel. It runs again
     * when the settings screen reports changed parameters. The alarm object is created only on the
     * first call; later calls just update its on/off state.
     */
    private void initPressureData() {
        tpmsSetting = DBHelper.getTpms().getTpmsSetting(deviceId);
        int tyreUnit = tpmsSetting.getTyreUnit();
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
        if (tpmsManyAlarm == null) {
            tpmsManyAlarm = new TpmsManyAlarm(this);
        }
        tpmsManyAlarm.setOffOn(alarmOffOn);
        for (int i = 0, l = tpmsManyViewArr.length; i < l; i++) {
            if (i < 2) {
                //前轮
                tpmsManyViewArr[i].setPressureUnit(tyreUnit, frontWheelTypeMax, frontWheelTypeMin, tempUnit, tempMax);
            } else {
                tpmsManyViewArr[i].setPressureUnit(tyreUnit, backWheelTypeMax, backWheelTypeMin, tempUnit, tempMax);
            }
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        // Any toolbar item opens the settings screen. Its reply is handled in onActivityResult
        // under startForResultCode.
        Intent intent = new Intent(this, TpmsDeviceSettingActivity.class);
        intent.putExtra("deviceType", deviceType);
        intent.putExtra("device_id", deviceId);
        startActivityForResult(intent, startForResultCode);
        return true;
    }

    @Override
    public void onClick(View v) {
        // A toggle updates the icon, the alarm object and the stored setting at once, so the
        // choice is kept for the next visit.
        int id = v.getId();
        if (id == R.id.alarm_iv) {
            if (alarmOffOn) {
                alarmOffOn = false;
                alarmIv.setImageResource(R.drawable.voice_shutdown_bt);
            } else {
                alarmOffOn = true;
                alarmIv.setImageResource(R.drawable.voice_open_bt);
            }
            tpmsManyAlarm.setOffOn(alarmOffOn);
            tpmsSetting.setVoiceAlarm(alarmOffOn);
            DBHelper.getTpms().insertTpmsSetting(tpmsSetting);
        } else if (id == R.id.bluetooth_status_tv) {
            // The outcome is not read here. BluetoothReceiver reacts when the adapter actually
            // turns on.
            Intent intent1 = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivity(intent1);
        }
    }

    /**
     * Handles a tap on a car-diagram wheel. Front slots 0 to 3 and unbound slots are ignored. For
     * a paired slot, the tapped slot is checked and its panel shows its cached record, or is
     * cleared if none exists yet. The partner is then unchecked, so the tap leaves only the tapped
     * slot of that pair checked.
     */
    @Override
    public void onCarClick(int index) {
        //前车不支持点击
        if (index == 0 || index == 1 || index == 2 || index == 3) {
            return;
        }
        //未绑定设备的轮胎不支持点击
        if (TextUtils.isEmpty(deviceIdArr[index])) {
            return;
        }
        String title = tpmsManyCarView.getTitle(index);
        TpmsRecord record = tpmsRecordArr[index];
        tpmsManyCarView.checked(index);
        if (index == 4 || index == 5) {
            //中左
            tpmsManyViewArr[4].setTitle(title);
            if (record != null) {
                tpmsManyViewArr[4].setRecordData(record.getP(), record.getV(), record.getT(), record.getStatus(), record.getCreateTime());
            } else {
                tpmsManyViewArr[4].resetData();
            }
            int unIndex;
            if (index == 4) {
                //点击，释放5
                unIndex = 5;
            } else {
                //点击5，释放4
                unIndex = 4;
            }
            if (tpmsManyCarView.isChecked(unIndex)) {
                tpmsManyCarView.unchecked(unIndex);
            }
        }
        if (index == 6 || index == 7) {
            //中右
            tpmsManyViewArr[5].setTitle(title);
            if (record != null) {
                tpmsManyViewArr[5].setRecordData(record.getP(), record.getV(), record.getT(), record.getStatus(), record.getCreateTime());
            } else {
                tpmsManyViewArr[5].resetData();
            }
            int unIndex;
            if (index == 6) {
                //点击，释放7
                unIndex = 7;
            } else {
                //点击7，释放6
                unIndex = 6;
            }
            if (tpmsManyCarView.isChecked(unIndex)) {
                tpmsManyCarView.unchecked(unIndex);
            }

        }
        if (index == 8 || index == 9) {
            //后左
            tpmsManyViewArr[6].setTitle(title);
            if (record != null) {
                tpmsManyViewArr[6].setRecordData(record.getP(), record.getV(), record.getT(), record.getStatus(), record.getCreateTime());
            } else {
                tpmsManyViewArr[6].resetData();
            }
            int unIndex;
            if (index == 8) {
                //点击，释放9
                unIndex = 9;
            } else {
                //点击9，释放8
                unIndex = 8;
            }
            if (tpmsManyCarView.isChecked(unIndex)) {
                tpmsManyCarView.unchecked(unIndex);
            }

        }
        if (index == 10 || index == 11) {
            //后右
            tpmsManyViewArr[7].setTitle(title);
            if (record != null) {
                tpmsManyViewArr[7].setRecordData(record.getP(), record.getV(), record.getT(), record.getStatus(), record.getCreateTime());
            } else {
                tpmsManyViewArr[7].resetData();
            }
            int unIndex;
            if (index == 10) {
                //点击，释放11
                unIndex = 11;
            } else {
                //点击11，释放10
                unIndex = 10;
            }
            if (tpmsManyCarView.isChecked(unIndex)) {
                tpmsManyCarView.unchecked(unIndex);
            }

        }
    }

    /**
     * Handles one sensor reading. Only the first slot whose id equals id is updated, then the
     * method returns. An id matching no slot changes nothing, and id must not be null.
     */
    @Override
    public void onGetData(String deviceName, String id, int deviceStatus, float p, float v, int t, int status, float prePressure, int lowerPressureThreshold, int highTempThreshold, int preStatus, float vol) {
        int length = deviceIdArr.length;
        int type = 0;
        for (int i = 0; i < length; i++) {
            if (id.equals(deviceIdArr[i])) {
                int alarmStatusRes;
                // Any matched reading counts as recent activity for the exit check in myFinish.
                mLastTime = System.currentTimeMillis();
                if (i < 4) {
                    boolean alarm = tpmsManyViewArr[i].isAlarm(p, v, t, status);
                    alarmStatusRes = tpmsManyViewArr[i].getAlarmStatusRes();
                        tpmsManyCarView.setStatus(i, alarm ? 5 : 4);

                    tpmsManyViewArr[i].refreshData(p, v, t, status);
                } else {
                    // Paired slots are judged with panel 2, which gets the same rear limits as
                    // panels 4 to 7 in initPressureData.
                    boolean alarm = tpmsManyViewArr[2].isAlarm(p, v, t, status);
                    alarmStatusRes = tpmsManyViewArr[2].getAlarmStatusRes();
                    boolean checked = tpmsManyCarView.isChecked(i);
                    // Slots 4, 7, 8 and 11 are the default-shown slots chosen in initTpmsDevice
                    // and go through updateMainTpmsView. Slots 5, 6, 9 and 10 go through
                    // updateSecondaryRight.
                    if (i == 4) {
                        updateMainTpmsView(tpmsManyViewArr[4], 4, 5, checked, alarm, p, v, t, status);
                    } else if (i == 5) {
                        updateSecondaryRight(tpmsManyViewArr[4], 5, 4, checked, alarm, p, v, t, status);
                    } else if (i == 6) {
                        updateSecondaryRight(tpmsManyViewArr[5], 6, 7, checked, alarm, p, v, t, status);
                    } else if (i == 7) {
                        updateMainTpmsView(tpmsManyViewArr[5], 7, 6, checked, alarm, p, v, t, status);
                    } else if (i == 8) {
                        updateMainTpmsView(tpmsManyViewArr[6], 8, 9, checked, alarm, p, v, t, status);
                    } else if (i == 9) {
                        updateSecondaryRight(tpmsManyViewArr[6], 9, 8, checked, alarm, p, v, t, status);
                    } else if (i == 10) {
                        updateSecondaryRight(tpmsManyViewArr[7], 10, 11, checked, alarm, p, v, t, status);
                    } else if (i == 11) {
                        updateMainTpmsView(tpmsManyViewArr[7], 11, 10, checked, alarm, p, v, t, status);
                    }
                }
                // The alarm object gets this slot's status resource on every matched reading,
                // whether in alarm or not.
                tpmsManyAlarm.putAlarmStatusRes(i, alarmStatusRes);
                TpmsRecord tpmsRecord = tpmsRecordArr[i];
                // The first reading for a slot without a saved record creates one. Its unit and
                // decimal fields are set to 0, and the sensor id is stored as the device name.
                if (tpmsRecord == null) {
                    tpmsRecord = new TpmsRecord();
                    tpmsRecord.setDeviceId(deviceId);
                    tpmsRecord.setDeviceName(deviceIdArr[i]);
                    tpmsRecord.setTyreUnit(type);
                    tpmsRecord.setTyreDecimal(type);
                    tpmsRecord.setTempUnit(type);
                    tpmsRecord.setTempDecimal(type);
                    tpmsRecordArr[i] = tpmsRecord;
                }
                // Only the in-memory record changes here; it reaches the database in onStop.
                tpmsRecord.setCreateTime(System.currentTimeMillis());
                tpmsRecord.setP(p);
                tpmsRecord.setT(t);
                tpmsRecord.setV(v);
                tpmsRecord.setStatus(status);
                return;
            }
        }
    }

    /**
     * Updates a pair's default-shown slot. If the slot is checked, the panel follows every
     * reading. If it is unchecked, an alarm makes it take over the panel (status 5, its title and
     * data) and unchecks the partner. A normal reading only sets status 2, and only when
     * hasId(index) holds, leaving the panel unchanged.
     */
    private void updateMainTpmsView(TpmsManyView tpmsManyView, int index, int index2, boolean checked, boolean alarm, float p, float v, int t, int status) {
        if (checked) {
                tpmsManyCarView.setStatus(index, alarm ? 5 : 4);

            tpmsManyView.refreshData(p, v, t, status);
        } else {//未选中
            if (alarm) {
                tpmsManyCarView.setStatus(index, 5);
                tpmsManyView.setTitle(tpmsManyCarView.getTitle(index));
                tpmsManyView.refreshData(p, v, t, status);
                if (tpmsManyCarView.isChecked(index2)) {
                    tpmsManyCarView.unchecked(index2);
                }
            } else {
                if (tpmsManyCarView.hasId(index)) {
                    tpmsManyCarView.setStatus(index, 2);
                }
            }
        }
    }

    /**
     * Works like updateMainTpmsView except for an unchecked slot in alarm. If the partner is
     * already in alarm, the slot only gets status 3 and the panel keeps showing the partner.
     * Otherwise the slot takes over the panel.
     */
    private void updateSecondaryRight(TpmsManyView tpmsManyView, int index, int index2, boolean checked, boolean alarm, float p, float v, int t, int status) {
        if (checked) {
                tpmsManyCarView.setStatus(index, alarm ? 5 : 4);

            tpmsManyView.refreshData(p, v, t, status);
        } else {
            if (alarm) {
                boolean alarm1 = tpmsManyCarView.isAlarm(index2);
                if (alarm1) {
                    tpmsManyCarView.setStatus(index, 3);
                } else {
                    //点击蓝色，使右边的数据显示为刚报警的轮胎，且车内原中间数据显示为蓝色
                    tpmsManyCarView.setStatus(index, 5);
                    tpmsManyView.setTitle(tpmsManyCarView.getTitle(index));
                    tpmsManyView.refreshData(p, v, t, status);
                    if (tpmsManyCarView.isChecked(index2)) {
                        tpmsManyCarView.unchecked(index2);
                    }
                }
            } else {
                if (tpmsManyCarView.hasId(index)) {
                    tpmsManyCarView.setStatus(index, 2);
                }
            }

        }
    }

    /**
     * Scanning needs fine location permission. Without it the permission is requested, and
     * onRequestPermissionsResult calls this method again once granted. The scanner is created once
     * and reused, for example after Bluetooth is turned off and on.
     */
    private void startScan() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            //没有权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, permissionRequestCode);
            return;
        }
        if (tpmsScan == null) {
            tpmsScan = new TpmsScan(this);
        }
        tpmsScan.startScan(deviceIdArr);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data is ignored, whatever the result code.
        if (data == null) {
            return;
        }
        if (requestCode == startForResultCode && resultCode == Activity.RESULT_OK) {
            boolean paramsChange = data.getBooleanExtra("params_change", false);
            boolean idChange = data.getBooleanExtra("id_change", false);
            boolean nameChange = data.getBooleanExtra("name_change", false);
            if (paramsChange) {
                Log.i("TAG", "TpmsMainManyActivity onActivityResult: 参数发生改变 ");
                //重新设置参数;
                initPressureData();
            }
            // The new ids are written into the same deviceIdArr instance. Every panel and the
            // alarm object are then reset, so no reading from a replaced sensor stays on screen.
            if (idChange) {
                Log.i("TAG", "TpmsMainManyActivity onActivityResult: 设备ID发生改变 ");
                //重新载入设备
                initTpmsDevice();
                // The cached records carry the old ids, so they are dropped too.
                tpmsRecordArr = new TpmsRecord[tpmsRecordArr.length];
                for (TpmsManyView manyView : tpmsManyViewArr) {
                    manyView.resetData();
                }
                tpmsManyAlarm.reset();
            }
            if (nameChange) {
                Log.i("TAG", "TpmsMainManyActivity onActivityResult: 设备name发生改变 ");
                //更新标题
                String name = data.getStringExtra("name");
                titleTv.setText(name);
            }
        }
    }

    /**
     * A denial only shows a toast. A later startScan call, such as when Bluetooth turns on, asks
     * again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != permissionRequestCode) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            //允许了权限
            Log.i("TAG", "onRequestPermissionsResult: 同意了权限 ");
            startScan();
        } else {
            Toast.makeText(this, R.string.request_permission_failed, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Runs on every stop, not only when leaving, so cached readings are saved each time the screen
     * goes to the background. The local broadcast then tells other screens to reload device data.
     */
    @Override
    protected void onStop() {
        for (TpmsRecord tpmsRecord : tpmsRecordArr) {
            if (tpmsRecord != null) {
                DBHelper.getTpms().insertTpmsRecord(tpmsRecord);
            }
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
        super.onStop();
    }

    /**
     * Releases the receiver registered in onCreate, the alarm object and, if one was created, the
     * scanner.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(bluetoothReceiver);
        tpmsManyAlarm.destroy();
        if (tpmsScan != null) {
            tpmsScan.stopScan();
            tpmsScan.destroy();
        }
    }

    /**
     * Only the first back event is handled and consumed. Repeats from a held key go to the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            myFinish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Asks before leaving only if a reading matched within the last five minutes. Example: a
     * reading 2 minutes ago gives 120000 ms, below 300000, so the dialog appears. With no reading
     * yet, mLastTime is 0 and the screen closes at once.
     */
    private void myFinish() {
        //5分钟=300s
        if ((System.currentTimeMillis() - mLastTime) < 5 * 60 * 1000) {
            showExitHint();
        } else {
            finish();
        }
    }

    private void showExitHint() {

        // Only the confirm button finishes the screen; cancelling keeps it and its monitoring
        // running.
        HintDataDialogFragment.newInstance()
                .setTitle("确认退出?", getResources().getColor(R.color.blackTextColor))
                .setContent("退出后停止监测,如需继续监测\n请点击取消", true,getResources().getColor(R.color.lightGrayTextColor))
                .setCancel("取消",getResources().getColor(R.color.publicWarningRed))
                .setOk("退出", getResources().getColor(R.color.public_white))
                .setOnDialogListener(new HintDataDialogFragment.OnDialogListener() {
                    @Override
                    public void onSucceedListener(View v) {
                        finish();
                    }
                }).setBackground(true)
                .show(getSupportFragmentManager());
    }


    //蓝牙广播监听
    class BluetoothReceiver extends BroadcastReceiver {

        /**
         * Reacts only to the final on and off states. Intermediate states and a missing extra
         * (read as -1) change nothing. Turning on hides the hint and starts scanning; turning off
         * shows the hint and stops any existing scanner.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            int state = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", -1);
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
}
