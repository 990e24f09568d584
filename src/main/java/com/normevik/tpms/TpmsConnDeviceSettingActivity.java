/*
 * Lets the user edit a tyre-pressure monitor's alarm limits, display units, alarm sound, name and
 * launcher shortcut, and delete the device. onCreate loads the Device and TpmsSetting rows for the
 * intent's device_id, binds the Bluetooth service, fills the views and then attaches listeners.
 * Seek bars, the alarm switch and the reset dialog write into the in-memory TpmsSetting, which
 * onBackPressed persists and reports through the activity result. A unit change goes to the
 * connected TpmsDevice when there is one and is committed or rolled back in getUnit; otherwise it
 * is written straight into the setting. Renaming and deletion go to the server first and touch the
 * local database only on a 200 code.
 */
package com.normevik.tpms;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.bluetoothlib.listener.CallbackDisIm;
import com.normevik.bluetoothlib.listener.OnCallbackDis;
import com.normevik.bluetoothlib.listener.OnSettingUnit;
import com.normevik.bluetoothlib.server.ELinkBleServer;
import com.normevik.bluetoothlib.utils.BleUnitUtils;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.TpmsSetting;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.device.DeviceHttpUtils;
import com.normevik.httplib.device.bean.DeleteDeviceBean;
import com.normevik.httplib.device.bean.UpdateDeviceBean;
import com.normevik.modulebase.BaseLanguageActivity;
import com.normevik.modulebase.config.BroadcastConfig;
import com.normevik.modulebase.dialog.HintDataDialog;
import com.normevik.modulebase.dialog.LoadingIosDialogFragment;
import com.normevik.modulebase.dialog.MoveDataDialog;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.DeviceTypeUtils;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.widget.MyTextHintImage;
import com.normevik.modulebase.widget.UnitSwitchView;
import com.normevik.tpms.ble.TpmsDevice;
import com.normevik.tpms.ble.TpmsUnitUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

//胎压设置
public class TpmsConnDeviceSettingActivity extends BaseLanguageActivity implements View.OnClickListener,
        HintDataDialog.DialogListener, CompoundButton.OnCheckedChangeListener,
        SeekBar.OnSeekBarChangeListener, MoveDataDialog.DialogListener, OnSettingUnit, OnCallbackDis {
    private static String TAG = TpmsConnDeviceSettingActivity.class.getName();
    /**
     * Keys of the extras that onBackPressed puts on the result intent; the screen reading the
     * result must use the same strings.
     */
    private final String TPMS_NAME = "name";
    private final String TPMS_PARAMS_CHANGE = "params_change";
    private final String TPMS_NAME_CHANGE = "name_change";
    private MyTextHintImage theme_tv;
    private TextView fwUpperProgressTv;
    private TextView fwLowerProgressTv;
    private TextView rwUpperProgressTv;
    private TextView rwLowerProgressTv;
    private TextView tempProgressTv;
    private SeekBar fwUpperLimitSeekBar;
    private SeekBar fwLowerLimitSeekBar;
    private SeekBar rwUpperLimitSeekBar;
    private SeekBar rwLowerLimitSeekBar;
    private SeekBar temSeekBar;
    /**
     * Tells the shared HintDataDialog callbacks which dialog is showing: true after the reset
     * item, false after the delete button.
     */
    private boolean isReset;
    private SwitchCompat alarmSwitch;
    /**
     * In-memory copy of the stored settings; the controls edit it and onBackPressed writes it back
     * with insertTpmsSetting.
     */
    private TpmsSetting tpmsSetting;
    private Device mDevice;
    private TextView nameTv;
    private Context mContext;
    /**
     * Read from the device_id extra; -1 means the extra is missing and stops onCreate before any
     * view is set up.
     */
    private long deviceId;
    private int deviceType;
    private UnitSwitchView mUnitSwitchViewPressure;
    private UnitSwitchView mUnitSwitchViewTemperature;
    private MoveDataDialog moveDataDialog;
    /**
     * 参数已修改
     */
    public boolean paramsHasChange = false;
    /**
     * Set only after the server accepts a rename; makes onBackPressed return the new name.
     */
    public boolean nameHasChange = false;
    /**
     * Label that switches to the monitoring-range text when setType is 1.
     */
    private TextView mTwoView;
    /**
     * Rear-wheel limit block, hidden when setType is 1 because the front bars then set both
     * wheels.
     */
    private ConstraintLayout mClTpmsRear;
    private MyTextHintImage ll_show_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tpms_activity_device_setting);
        mContext = this;
        deviceId = getIntent().getLongExtra("device_id", -1);
        // Without an id, or below without a matching Device row, onCreate returns before binding
        // or wiring any view, so onDestroy later skips unbinding because bindIntent is still null.
        if (deviceId == -1) {
            return;
        }
        tpmsSetting = DBHelper.getTpms().getTpmsSetting(deviceId);
        mDevice = DBHelper.getInstance().findDevice(deviceId);
        if (mDevice == null) {
            return;
        }
        deviceType = mDevice.getType();
        // unit1 selects the layout mode: null defaults to 2, and 1 means one set of limits for
        // both wheels (see initData and progressChange).
        setType = mDevice.getUnit1() == null ? 2 : mDevice.getUnit1();

        // The connection callback is delivered later on the main thread, so initData below runs
        // with mTpmsDevice still null and its unit codes go straight into tpmsSetting.
        bindService();
        initView();
        initData();
        initListener();
    }

    /**
     * Required by an implemented listener interface; does nothing here.
     */
    @Override
    public void etModifyName(EditText etModifyName) {

    }

    /**
     * Runs after initData, so the setProgress and setChecked calls that load stored values there
     * reach no listener and cannot mark changes or rewrite tpmsSetting.
     */
    private void initListener() {
        alarmSwitch.setOnCheckedChangeListener(this);
        fwUpperLimitSeekBar.setOnSeekBarChangeListener(this);
        fwLowerLimitSeekBar.setOnSeekBarChangeListener(this);
        rwUpperLimitSeekBar.setOnSeekBarChangeListener(this);
        rwLowerLimitSeekBar.setOnSeekBarChangeListener(this);
        temSeekBar.setOnSeekBarChangeListener(this);
        // Unit switches go through initPressure and initTemperature, which also record which unit
        // is pending for getUnit.
        mUnitSwitchViewPressure.setOnSwitchListener((oldPosition, newPosition) -> {
            initPressure(newPosition);
        });
        mUnitSwitchViewTemperature.setOnSwitchListener((oldPosition, newPosition) -> {
            initTemperature(newPosition);
        });
    }

    private void initData() {
        alarmSwitch.setChecked(tpmsSetting.getVoiceAlarm());
        mPressureUnit = tpmsSetting.getTyreUnit();
        mTemperatureUnit = tpmsSetting.getTempUnit();
        // Progress is the limit in tenths minus the bar's minimum: upper bars start at 2.8 and
        // lower bars at 1.0, so a stored upper limit of 3.0 gives 30 - 28 = 2 and a lower limit of
        // 2.0 gives 20 - 10 = 10. progressChange applies the inverse.
        fwUpperLimitSeekBar.setProgress(((int) (tpmsSetting.getFrontWheelTypeMax() * 10) - 28));
        fwLowerLimitSeekBar.setProgress(((int) (tpmsSetting.getFrontWheelTypeMin() * 10) - 10));
        rwUpperLimitSeekBar.setProgress(((int) (tpmsSetting.getBackWheelTypeMax() * 10) - 28));
        rwLowerLimitSeekBar.setProgress(((int) (tpmsSetting.getBackWheelTypeMin() * 10) - 10));
        // Temperature progress starts at 60, so a stored 65 gives progress 5.
        temSeekBar.setProgress(tpmsSetting.getTempMax() - 60);
        setPressureProgressTvText();
        setTemProgressTvText();
        nameTv.setText(mDevice.getDeviceName());
        // Single-range mode: only the front block stays visible and the second heading reads as a
        // monitoring range.
        if (setType == 1) {
            mTwoView.setText(getString(R.string.tpms_monitoring_range));
            mClTpmsRear.setVisibility(View.GONE);
        }
        String units = mDevice.getSupportUnit();
        // The supported codes come from the device's unit string, filtered by the category keys
        // "5" and "3".
        List<Integer> pressureList = BleUnitUtils.getUnits("5", units);
        List<Integer> temperatureList = BleUnitUtils.getUnits("3", units);
        if (pressureList == null) {
            pressureList = new ArrayList<>();
        }
        // A null or empty list falls back to pressure codes 0, 1 and 2, the three branches
        // setPressureProgressTvText handles.
        if (pressureList.size() <= 0) {
            pressureList.add(0);
            pressureList.add(1);
            pressureList.add(2);

        }
        if (temperatureList == null) {
            temperatureList = new ArrayList<>();
        }
        // Temperature falls back to codes 0 and 1, the two cases setTemProgressTvText handles.
        if (temperatureList.size() <= 0) {
            temperatureList.add(0);
            temperatureList.add(1);
        }
        // Pairs of unit code and display label for the switch views.
        ArrayList<Pair<Integer, String>> pressures = new ArrayList<>();
        for (Integer unit : pressureList) {
            pressures.add(new Pair<>(unit, TpmsUnitUtils.getPressureUnitStr(mContext, unit)));
        }
        ArrayList<Pair<Integer, String>> temperatures = new ArrayList<>();
        for (Integer unit : temperatureList) {
            temperatures.add(new Pair<>(unit, TpmsUnitUtils.getTemperatureUnitStr(mContext, unit)));
        }
        mUnitSwitchViewPressure.setUnits(pressures);
        mUnitSwitchViewPressure.setColorTextSelect(mContext.getResources().getColor(R.color.public_white));
        mUnitSwitchViewPressure.setColorTextUnSelect(mContext.getResources().getColor(R.color.blackTextColor));
        mUnitSwitchViewTemperature.setUnits(temperatures);
        mUnitSwitchViewTemperature.setColorTextSelect(mContext.getResources().getColor(R.color.public_white));
        mUnitSwitchViewTemperature.setColorTextUnSelect(mContext.getResources().getColor(R.color.blackTextColor));
        // A stored unit that the device does not list is replaced by the first listed code; for
        // example stored 2 with the list [0, 1] selects 0.
        if (!pressureList.contains(mPressureUnit)) {
            mPressureUnit = pressureList.get(0);
        }
        if (!temperatureList.contains(mTemperatureUnit)) {
            mTemperatureUnit = temperatureList.get(0);
        }
        mUnitSwitchViewPressure.setSelectValue(mPressureUnit);
        mUnitSwitchViewTemperature.setSelectValue(mTemperatureUnit);
        // These calls also set paramsHasChange, so once initData has run, onBackPressed saves the
        // setting and returns params_change even if the user edited nothing.
        initPressure(mPressureUnit);
        initTemperature(mTemperatureUnit);
        ll_show_version.setTextHint(mDevice.getVersion());
    }

    /**
     * Records a new pressure unit and refreshes the labels. With a connected device it sends both
     * current units and leaves tpmsSetting unchanged until getUnit reports the outcome; without
     * one it writes the unit into tpmsSetting at once.
     */
    private void initPressure(int newPosition) {
        // Marks the pending change as pressure so getUnit commits or reverts the right unit.
        mPressure = true;
        paramsHasChange = true;
        mPressureUnit = newPosition;
        setPressureProgressTvText();
        if (mTpmsDevice != null) {
            mTpmsDevice.setUnit(mPressureUnit, mTemperatureUnit);
        } else {
            tpmsSetting.setTyreUnit(newPosition);
        }
    }

    /**
     * Temperature counterpart of initPressure; clears mPressure so getUnit acts on the temperature
     * unit.
     */
    private void initTemperature(int newPosition) {
        mPressure = false;
        paramsHasChange = true;
        mTemperatureUnit = newPosition;
        setTemProgressTvText();
        if (mTpmsDevice != null) {
            mTpmsDevice.setUnit(mPressureUnit, mTemperatureUnit);
        } else {
            tpmsSetting.setTempUnit(newPosition);
        }
    }

    private void initView() {
        //  胎压上限
        fwUpperProgressTv = (TextView) findViewById(R.id.fw_upper_limit_progress_tv);
        //  胎压下限
        fwLowerProgressTv = (TextView) findViewById(R.id.fw_lower_limit_progress_tv);
        // 胎压上限
        rwUpperProgressTv = (TextView) findViewById(R.id.rw_upper_limit_progress_tv);
        // 胎压下限
        rwLowerProgressTv = (TextView) findViewById(R.id.rw_lower_limit_progress_tv);
        // 温度上限
        tempProgressTv = (TextView) findViewById(R.id.tem_upper_limit_progress_tv);
        // 压力单位
        mUnitSwitchViewPressure = findViewById(R.id.device_unit_pressure);
        mUnitSwitchViewTemperature = findViewById(R.id.device_unit_temperature);
        theme_tv = findViewById(R.id.item_theme_tv);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back));
        // The back arrow goes through onBackPressed so the save-and-result step runs for it too.
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.motorcycle_tpms_title_title);
        alarmSwitch = (SwitchCompat) findViewById(R.id.alarm_switch);
        findViewById(R.id.change_device_tv).setVisibility(View.GONE);
        findViewById(R.id.reset_tv).setOnClickListener(this);
        findViewById(R.id.delete_device_btn).setOnClickListener(this);
        findViewById(R.id.add_shortcut_tv).setOnClickListener(this);
        findViewById(R.id.change_name_view).setOnClickListener(this);
        nameTv = (TextView) findViewById(R.id.name_tv);
        fwUpperLimitSeekBar = (SeekBar) findViewById(R.id.fw_upper_limit_seekBar);
        fwLowerLimitSeekBar = (SeekBar) findViewById(R.id.fw_lower_limit_seekBar);
        rwUpperLimitSeekBar = (SeekBar) findViewById(R.id.rw_upper_limit_seekBar);
        rwLowerLimitSeekBar = (SeekBar) findViewById(R.id.rw_lower_limit_seekBar);
        temSeekBar = (SeekBar) findViewById(R.id.tem_upper_limit_seekBar);
        mTwoView = (TextView) findViewById(R.id.two_view);
        mClTpmsRear = (ConstraintLayout) findViewById(R.id.cl_tpms_rear);
        ll_show_version = (MyTextHintImage) findViewById(R.id.ll_show_version);
        theme_tv.setOnClickListener(this);
    }

    /**
     * 压力
     */
    private int mPressureUnit;
    /**
     * 温度
     */
    private int mTemperatureUnit;

    /**
     * Redraws all four pressure labels from tpmsSetting in the selected unit: code 1 passes each
     * value through bar2psi with 2 decimals, code 0 through bar2kpa, and any other code shows the
     * stored float unchanged.
     */
    private void setPressureProgressTvText() {
        int pUnit = mPressureUnit;
        float fwUpperLimit = tpmsSetting.getFrontWheelTypeMax();
        float fwLowerLimit = tpmsSetting.getFrontWheelTypeMin();
        float rwUpperLimit = tpmsSetting.getBackWheelTypeMax();
        float rwLowerLimit = tpmsSetting.getBackWheelTypeMin();
        if (pUnit == 1) {
            fwUpperProgressTv.setText(String.valueOf(TpmsUnitTransform.bar2psi(fwUpperLimit, 2)));
            fwLowerProgressTv.setText(String.valueOf(TpmsUnitTransform.bar2psi(fwLowerLimit, 2)));
            rwUpperProgressTv.setText(String.valueOf(TpmsUnitTransform.bar2psi(rwUpperLimit, 2)));
            rwLowerProgressTv.setText(String.valueOf(TpmsUnitTransform.bar2psi(rwLowerLimit, 2)));
        } else if (pUnit == 0) {
            fwUpperProgressTv.setText(String.valueOf(TpmsUnitTransform.bar2kpa(fwUpperLimit)));
            fwLowerProgressTv.setText(String.valueOf(TpmsUnitTransform.bar2kpa(fwLowerLimit)));
            rwUpperProgressTv.setText(String.valueOf(TpmsUnitTransform.bar2kpa(rwUpperLimit)));
            rwLowerProgressTv.setText(String.valueOf(TpmsUnitTransform.bar2kpa(rwLowerLimit)));
        } else {
            fwUpperProgressTv.setText(String.valueOf(fwUpperLimit));
            fwLowerProgressTv.setText(String.valueOf(fwLowerLimit));
            rwUpperProgressTv.setText(String.valueOf(rwUpperLimit));
            rwLowerProgressTv.setText(String.valueOf(rwLowerLimit));
        }

    }

    /**
     * Shows the stored upper temperature limit, converted with c2f when the unit code is 1 and
     * unchanged otherwise.
     */
    private void setTemProgressTvText() {
        int tUnit = mTemperatureUnit;
        int temUpperLimit = tpmsSetting.getTempMax();
        if (tUnit == 1) {
            tempProgressTv.setText(String.valueOf(TpmsUnitTransform.c2f(temUpperLimit)));
        } else {
            tempProgressTv.setText(String.valueOf(temUpperLimit));
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // This check stands apart from the else-if chain below; the ids differ, so at most one
        // branch runs per click.
        if (i == R.id.item_theme_tv) {
            Intent intent = new Intent(this, TpmsThemeActivity.class);
            intent.putExtra("device_id", mDevice.getDeviceId());
            startActivity(intent);
        }
        if (i == R.id.change_name_view) {// 修改名称
            moveDataDialog = new MoveDataDialog(this, new MoveDataDialog.DialogListener() {
                @Override
                public void tvSucceedListener(View view, String data) {
                    // Empty input or an unchanged name keeps the dialog open and sends nothing.
                    if (!TextUtils.isEmpty(data) && !data.equals(nameTv.getText().toString())) {
                        moveDataDialog.dismiss();
                        LoadingIosDialogFragment loadingIosDialogFragment = new LoadingIosDialogFragment();
                        loadingIosDialogFragment.show(getSupportFragmentManager());
                        DeviceHttpUtils utils = new DeviceHttpUtils();
                        long userId = SP.getInstance().getAppUserId();
                        String token = SP.getInstance().getToken();
                        // The request places the device in the main room of the currently selected
                        // home.
                        long roomId = DBHelper.getInstance().findRoomMain(SP.getInstance().getSelectedHomeId()).getRoomId();
                        utils.postUpdateDevice(userId, token, deviceId, roomId, data, mDevice.getMac(), deviceType, mDevice.getVid(), mDevice.getPid(), new DeviceHttpUtils.OnUpdateDeviceListener() {
                            @Override
                            public void onSuccess(UpdateDeviceBean updateDeviceBean) {
                                loadingIosDialogFragment.dismiss();
                                int code = updateDeviceBean.getCode();
                                // Only code 200 updates the label, the local Device row and the
                                // device list through the REFRESH_DEVICE_DATA broadcast; any other
                                // code goes to HttpCodeIm.
                                if (code == 200) {
                                    nameHasChange = true;
                                    nameTv.setText(data);
                                    mDevice.setDeviceName(data);
                                    DBHelper.getInstance().updateDevice(mDevice);
                                    LocalBroadcastManager.getInstance(TpmsConnDeviceSettingActivity.this).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
                                } else {
                                    HttpCodeIm.getInstance().onCode(code);
                                }
                            }

                            @Override
                            public void onFailed(UpdateDeviceBean updateDeviceBean) {
                                loadingIosDialogFragment.dismiss();
                                // Transport failures are reported as code 400.
                                HttpCodeIm.getInstance().onCode(400);
                            }
                        });

                    }
                }
            }, getString(R.string.rename_input), null, getString(R.string.tpms_move_name_hint), nameTv.getText().toString(),
                    0, 0, InputType.TYPE_CLASS_TEXT);
            moveDataDialog.show();
        } else if (i == R.id.reset_tv) {//重置
            // Reset and delete share this activity as HintDataDialog listener; isReset tells the
            // callbacks which one is showing.
            isReset = true;
            new HintDataDialog(this, null, getString(R.string.motorcycle_tpms_restore_dafault_box_txt), true,
                    "", "", this, 0, 0).show();
        } else if (i == R.id.delete_device_btn) {//删除设备
            isReset = false;
            new HintDataDialog(this, null, getString(R.string.delete_device_tips_title), true,
                    getResources().getString(R.string.ok_bt),
                    getResources().getString(R.string.cancel_bt), this, 0, 0).show();
        } else if (i == R.id.add_shortcut_tv) {   // 添加快捷方式
            Intent intent = new Intent(this, TpmsMainConnActivity.class);
            int imageResource = DeviceTypeUtils.getDeviceImage(13);
            intent.putExtra("device_id", deviceId);
            // The shortcut opens TpmsMainConnActivity for this device; ShortcutInfo.Builder
            // rejects an intent without an action, hence ACTION_VIEW.
            intent.setAction(Intent.ACTION_VIEW);
            Device device = DBHelper.getInstance().findDevice(deviceId);
            // The device is read again so the shortcut label uses the name now stored in the
            // database.
            if (device == null) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ShortcutManager shortcutManager = (ShortcutManager) this.getSystemService(SHORTCUT_SERVICE);
                // When the launcher cannot pin shortcuts, the tap does nothing.
                if (shortcutManager.isRequestPinShortcutSupported()) {
                    // The device id is the shortcut id, so a device has at most one pinned
                    // shortcut and a later tap updates it instead of pinning a duplicate.
                    String shortcutId = String.valueOf(deviceId);
                    ShortcutInfo info = new ShortcutInfo.Builder(this, shortcutId)
                            .setShortLabel(device.getDeviceName())
                            .setIcon(Icon.createWithResource(this, imageResource))
                            .setIntent(intent)
                            .build();
                    boolean isExists = false;
                    List<ShortcutInfo> pinnedShortcuts = shortcutManager.getPinnedShortcuts();
                    Log.i("TAG", "onClick: pinnedShortcuts size " + pinnedShortcuts.size());
                    for (ShortcutInfo pinnedShortcut : pinnedShortcuts) {
                        if (pinnedShortcut.getId().equals(shortcutId)) {
                            isExists = true;
                            break;
                        }
                    }
                    if (isExists) {
                        Log.i("TAG", "onClick: 更新快捷方式");
                        shortcutManager.updateShortcuts(Collections.singletonList(info));
                    } else {
                        Log.i("TAG", "onClick: 创建快捷方式");
                        Intent pinnedShortcutCallbackIntent = shortcutManager.createShortcutResultIntent(info);
                        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent,
                        // refreshing its extras for each new pin request.
                        PendingIntent successCallback = PendingIntent.getBroadcast(this, 0, pinnedShortcutCallbackIntent,
                                PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                        shortcutManager.requestPinShortcut(info, successCallback.getIntentSender());
                    }
                }
            } else {
                // Below Android 8 the launcher install broadcast is used; this path has no
                // duplicate check.
                Intent installShortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
                installShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, device.getDeviceName());
                Intent.ShortcutIconResource icon = Intent.ShortcutIconResource.fromContext(this, imageResource);
                installShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
                installShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
                sendBroadcast(installShortcutIntent);
            }
        }
    }

    @Override
    public void onBackPressed() {
        L.i(TAG, "onBackPressed");
        // Saves and reports only when something was flagged. The unit fields are copied into
        // tpmsSetting first, so the unit shown on screen is saved even when no device has
        // confirmed it.
        if (paramsHasChange || nameHasChange) {
            tpmsSetting.setTyreUnit(mPressureUnit);
            tpmsSetting.setTempUnit(mTemperatureUnit);
            DBHelper.getTpms().insertTpmsSetting(tpmsSetting);
            Intent intent = new Intent();
            if (paramsHasChange) {
                intent.putExtra(TPMS_PARAMS_CHANGE, true);
            }
            if (nameHasChange) {
                intent.putExtra(TPMS_NAME_CHANGE, true);
                intent.putExtra(TPMS_NAME, nameTv.getText().toString());
            }
            // With nothing flagged the result is left as it was, RESULT_CANCELED unless set
            // elsewhere.
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Any toggle, including the one made by reset, marks the settings as changed.
        paramsHasChange = true;
        tpmsSetting.setVoiceAlarm(isChecked);
    }

    @Override
    public void tvSucceedListener(View view) {
        // Only the reset dialog acts on confirm. The defaults written here match the progress
        // values set below (3.0 gives 2, 2.0 gives 10, 65 gives 5), and setProgress then fires
        // onProgressChanged, which only refreshes the labels.
        if (isReset) {
            paramsHasChange = true;
            tpmsSetting.setFrontWheelTypeMax(3.0f);
            tpmsSetting.setFrontWheelTypeMin(2.0f);
            tpmsSetting.setBackWheelTypeMax(3.0f);
            tpmsSetting.setBackWheelTypeMin(2.0f);
            tpmsSetting.setTempMax(65);
            fwUpperLimitSeekBar.setProgress(2);
            fwLowerLimitSeekBar.setProgress(10);
            rwUpperLimitSeekBar.setProgress(2);
            rwLowerLimitSeekBar.setProgress(10);
            temSeekBar.setProgress(5);
            alarmSwitch.setChecked(true);
        }
    }

    @Override
    public void tvCancelListener(View view) {
        // Deletion is tied to this callback and runs only when the delete dialog, not the reset
        // dialog, was shown.
        if (!isReset) {
            deleteDevice();
        }
    }


    /**
     * 删除设备
     */
    private void deleteDevice() {
        // On code 200 the device row, its setting and its records are removed locally, other
        // screens are told to refresh and ARouter opens the main screen; the loading dialog is
        // dismissed on every outcome.
        LoadingIosDialogFragment loadingIosDialogFragment = new LoadingIosDialogFragment();
        loadingIosDialogFragment.show(getSupportFragmentManager());
        DeviceHttpUtils utils = new DeviceHttpUtils();
        long userId = SP.getInstance().getAppUserId();
        String token = SP.getInstance().getToken();
        // Reads the id from the intent again; this local shadows the field and holds the same
        // value.
        long deviceId = getIntent().getLongExtra("device_id", -1);
        utils.postDeleteDevice(userId, token, deviceId, new DeviceHttpUtils.OnDeleteDeviceListener() {
            @Override
            public void onSuccess(DeleteDeviceBean deleteDeviceBean) {
                loadingIosDialogFragment.dismiss();
                int code = deleteDeviceBean.getCode();
                if (code == 200) {
                    DBHelper.getInstance().deleteDevice(deviceId);
                    DBHelper.getTpms().deleteTpmsSetting(tpmsSetting);
                    DBHelper.getTpms().deleteTpmsRecord(tpmsSetting.getDeviceId());
                    LocalBroadcastManager.getInstance(TpmsConnDeviceSettingActivity.this).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
                    ARouter.getInstance().build("/app/MainActivity").navigation();
                } else {
                    HttpCodeIm.getInstance().onCode(code);
                }
            }

            @Override
            public void onFailed(DeleteDeviceBean deleteDeviceBean) {
                loadingIosDialogFragment.dismiss();
                HttpCodeIm.getInstance().onCode(400);
            }
        });
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Fires for drags and for programmatic setProgress calls; passing true makes
        // progressChange refresh only the label.
        progressChange(seekBar.getId(), progress, true);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Called once when the finger lifts; passing false makes progressChange store the value in
        // tpmsSetting.
        int progress = seekBar.getProgress();
        progressChange(seekBar.getId(), progress, false);
    }

    /**
     * Formats a limit for a label in the current pressure unit; psi uses Locale.US with two
     * decimals so the separator is a dot in every locale.
     */
    private String getProgressText(float value) {
        if (mPressureUnit == 1) {
            return String.format(Locale.US, "%.2f", TpmsUnitTransform.bar2psi(value, 2));
        } else if (mPressureUnit == 0) {
            return String.valueOf(TpmsUnitTransform.bar2kpa(value));
        }
        return String.valueOf(value);
    }

    /**
     * Layout mode from Device.unit1, set in onCreate; 1 links the front and rear limits.
     */
    private int setType;

    /**
     * A true third argument updates only the label and false stores the value, so dragging
     * refreshes text continuously while tpmsSetting changes only on release.
     */
    private void progressChange(int id, int progress, boolean stopTrackingTouch) {
        // Set on every call, including label-only updates from programmatic setProgress.
        paramsHasChange = true;
        if (id == R.id.tem_upper_limit_seekBar) {
            // Progress 5 gives 65, shown through c2f when the temperature unit is 1.
            int progresss = progress + 60;
            if (stopTrackingTouch) {
                if (mTemperatureUnit == 1) {
                    tempProgressTv.setText(String.valueOf(TpmsUnitTransform.c2f(progresss)));
                } else {
                    tempProgressTv.setText(String.valueOf(progresss));
                }
            } else {
                tpmsSetting.setTempMax(progresss);
            }

        } else if (id == R.id.fw_upper_limit_seekBar) {
            // Upper bars start at 2.8: progress 2 gives (2 + 28) / 10 = 3.0.
            float progresss = (progress + 28) / 10f;
            if (stopTrackingTouch) {
                fwUpperProgressTv.setText(getProgressText(progresss));
            } else {
                tpmsSetting.setFrontWheelTypeMax(progresss);
                // In single-range mode the hidden rear limits follow the front ones.
                if (setType == 1) {
                    tpmsSetting.setBackWheelTypeMax(progresss);
                }
            }
        } else if (id == R.id.fw_lower_limit_seekBar) {
            // Lower bars start at 1.0: progress 10 gives (10 + 10) / 10 = 2.0.
            float progresss = (progress + 10) / 10f;
            if (stopTrackingTouch) {
                fwLowerProgressTv.setText(getProgressText(progresss));
            } else {
                tpmsSetting.setFrontWheelTypeMin(progresss);
                if (setType == 1) {
                    tpmsSetting.setBackWheelTypeMin(progresss);
                }
            }
        } else if (id == R.id.rw_upper_limit_seekBar) {
            float progresss = (progress + 28) / 10f;
            if (stopTrackingTouch) {
                rwUpperProgressTv.setText(getProgressText(progresss));
            } else {
                tpmsSetting.setBackWheelTypeMax(progresss);
            }
        } else if (id == R.id.rw_lower_limit_seekBar) {
            float progresss = (progress + 10) / 10f;
            if (stopTrackingTouch) {
                rwLowerProgressTv.setText(getProgressText(progresss));
            } else {
                tpmsSetting.setBackWheelTypeMin(progresss);
            }
        }
    }

    @Override
    public void tvSucceedListener(View view, String data) {

    }

    //*******************************************************服务***********************************************************************
    protected ELinkBleServer mBluetoothService;

    /**
     * Keeps the service from the binder on connect and hands off to onServiceSuccess; drops the
     * reference on disconnect.
     */
    private ServiceConnection mFhrSCon = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mBluetoothService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mBluetoothService = ((ELinkBleServer.BluetoothBinder) service).getService();
            onServiceSuccess();
        }
    };

    /**
     * Set only while the service holds a device with mDevice's MAC; its presence decides whether
     * unit changes go to the device or straight into tpmsSetting.
     */
    private TpmsDevice mTpmsDevice;

    /**
     * Serves as the bound flag: non-null from bindService until unbindService.
     */
    private Intent bindIntent;

    /**
     * 绑定服务
     */
    private void bindService() {
        // The null check prevents a second bind and a second listener registration.
        if (bindIntent == null) {
            bindIntent = new Intent(this, ELinkBleServer.class);
            // 绑定 Service
            if (mFhrSCon != null) {
                bindService(bindIntent, mFhrSCon, Context.BIND_AUTO_CREATE);
            }
            // Connect and disconnect news reaches this screen through CallbackDisIm.
            CallbackDisIm.getInstance().addListListener(this);
        }

    }

    /**
     * 解绑服务
     */
    private void unbindService() {
        if (mFhrSCon != null) {
            unbindService(mFhrSCon);
        }
        // Removes the connect/disconnect listener added in bindService, and clearing bindIntent
        // allows a later rebind.
        CallbackDisIm.getInstance().removeListener(this);
        bindIntent = null;
    }

    /**
     * 连接成功
     */
    public void onServiceSuccess() {
        // Attaches only if the service already has a BleDevice for this MAC; otherwise
        // onServicesDiscovered attaches once the device connects.
        if (mBluetoothService == null) {
            return;
        }
        BleDevice device = mBluetoothService.getBleDevice(mDevice.getMac());
        if (device != null) {
            mTpmsDevice = TpmsDevice.getInstance(device);
            mTpmsDevice.setOnSettingUnit(this);
        }
    }

    @Override
    public void onServicesDiscovered(String mac) {
        // MACs compare case-insensitively; events for other devices are ignored.
        if (mac.equalsIgnoreCase(mDevice.getMac())) {
            BleDevice device = mBluetoothService.getBleDevice(mac);
            if (device != null) {
                mTpmsDevice = TpmsDevice.getInstance(device);
                mTpmsDevice.setOnSettingUnit(this);
            }
        }
    }

    @Override
    public void onDisConnected(String mac, int status) {
        if (mac.equalsIgnoreCase(mDevice.getMac())) {
            // After a disconnect, unit changes fall back to writing tpmsSetting directly.
            mTpmsDevice = null;
        }
    }

    @Override
    public void bleClose() {
        // With Bluetooth closed no device is reachable, so the reference is dropped regardless of
        // MAC.
        mTpmsDevice = null;
    }

    /**
     * True when the last unit change was pressure, false for temperature; getUnit uses it to
     * decide which unit a reply concerns.
     */
    private boolean mPressure;

    @Override
    public void getUnit(byte result) {
        if (tpmsSetting == null) {
            return;
        }
        // Reply to setUnit: 0 commits the pending unit into tpmsSetting, 1 restores the switch,
        // the unit field and the labels from tpmsSetting, and any other value restores only the
        // switch selection.
        if (result == 0) {
            L.i(TAG, "设置单位成功");
            if (mPressure) {
                tpmsSetting.setTyreUnit(mPressureUnit);
            } else {
                tpmsSetting.setTempUnit(mTemperatureUnit);
            }
        } else if (result == 1) {
            L.i(TAG, "设置单位失败");
            if (mPressure) {
                mUnitSwitchViewPressure.setSelectValue(tpmsSetting.getTyreUnit());
                mPressureUnit = tpmsSetting.getTyreUnit();
                setPressureProgressTvText();
            } else {
                mUnitSwitchViewTemperature.setSelectValue(tpmsSetting.getTempUnit());
                mTemperatureUnit = tpmsSetting.getTempUnit();
                setTemProgressTvText();
            }
        } else {
            L.e(TAG, "设置单位不支持");
            if (mPressure) {
                mUnitSwitchViewPressure.setSelectValue(tpmsSetting.getTyreUnit());
            } else {
                mUnitSwitchViewTemperature.setSelectValue(tpmsSetting.getTempUnit());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding runs only if onCreate bound the service. If onCreate returned early it never
        // bound, and unbindService would then throw for an unregistered connection.
        if (bindIntent != null) {
            unbindService();
        }
    }
}
