/*
 * Shows and edits the alarm settings of one tyre-pressure device, picked by the "device_id" extra:
 * front and rear pressure limits, a temperature ceiling, the voice alarm, the pressure and
 * temperature display units, the device name and a theme entry. Seek bars, switches and unit
 * pickers write straight into a TpmsSetting entity held in memory, and each edit raises one of
 * three change flags. The entity is saved to the database only in onBackPressed, which also
 * returns the flags as result extras. Renaming and deleting call the server through
 * DeviceHttpUtils first and change the local database only after a 200 code. Other buttons open
 * the bind screen for the device type or pin a launcher shortcut to its main screen.
 */
package com.normevik.tpms;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.net.zalvotia.modulecustomize.CustomizeLayoutUtils;

import com.alibaba.android.arouter.launcher.ARouter;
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
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.widget.MyTextHintImage;
import com.normevik.modulebase.widget.UnitSwitchView;
import com.normevik.tpms.ble.TpmsUnitUtils;
import com.normevik.tpms.utils.TpmsThemeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as the listener for its own views and dialogs. HintDataDialog serves both the reset prompt
 * and the delete prompt, so its callbacks use isReset to tell which one is open.
 */
public class TpmsDeviceSettingActivity extends BaseLanguageActivity implements View.OnClickListener, HintDataDialog.DialogListener, CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener, MoveDataDialog.DialogListener {
    /**
     * Kept in a field so the anonymous rename listener can dismiss the dialog that created it.
     */
    private MoveDataDialog moveDataDialog;
    /**
     * Extra keys for the result intent built in onBackPressed, read by whichever screen started
     * this one for a result.
     */
    public static final String TPMS_PARAMS_CHANGE = "params_change";
    public static final String TPMS_ID_CHANGE = "id_change";
    public static final String TPMS_NAME_CHANGE = "name_change";
    public static final String TPMS_THEME_CHANGE = "theme_chagne";
    public static final String TPMS_NAME = "name";

    /**
     * Change flags. Any one being true makes onBackPressed save tpmsSetting and return RESULT_OK
     * with the matching extras.
     */
    public boolean paramsHasChange = false;
    public boolean idHasChange = false;
    public boolean nameHasChange = false;

    /**
     * Request code for the bind screen, matched again in onActivityResult.
     */
    private int startForResultCode = 130;
    private UnitSwitchView mUnitSwitchViewPressure;
    private UnitSwitchView mUnitSwitchViewTemperature;
    private TextView fwUpperProgressTv, fwLowerProgressTv, rwUpperProgressTv, rwLowerProgressTv, tempProgressTv, nameTv;
    private SwitchCompat alarmSwitch;
    private MyTextHintImage theme_tv;


    private SeekBar fwUpperLimitSeekBar, fwLowerLimitSeekBar, rwUpperLimitSeekBar,
            rwLowerLimitSeekBar, temSeekBar;

    private TpmsSetting tpmsSetting;
    /**
     * Set by the reset and delete buttons before their prompt is shown. The HintDataDialog
     * callbacks read it to choose between restoring defaults and deleting the device.
     */
    private boolean isReset;
    private long deviceId;
    private Device tpmsDevice;
    private Context mContext;
    private int deviceType;

    /**
     * Listeners are attached only after initData has loaded the stored values. Without that order,
     * the initial setProgress, setChecked and setSelectValue calls would fire the change callbacks
     * and raise paramsHasChange before the user touched anything.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tpms_activity_device_setting);
        mContext = this;
        // -1 marks a missing extra. In that case, or when no Device row matches, the method
        // returns early, so no views are bound and no listeners are set.
        deviceId = getIntent().getLongExtra("device_id", -1);
        if (deviceId == -1) {
            return;
        }
        // The setting and the device are looked up by the same id. Everything after this point
        // uses tpmsSetting without a null check.
        tpmsSetting = DBHelper.getTpms().getTpmsSetting(deviceId);
        tpmsDevice = DBHelper.getInstance().findDevice(deviceId);
        if (tpmsDevice == null) return;
        deviceType = tpmsDevice.getType();
        initView();
        initData();
        initListener();
    }

    /**
     * Every click, seek bar and switch callback is routed to this activity. The two unit pickers
     * instead call initPressure or initTemperature with the newly chosen unit.
     */
    private void initListener() {
        findViewById(R.id.change_device_tv).setOnClickListener(this);
        findViewById(R.id.reset_tv).setOnClickListener(this);
        findViewById(R.id.delete_device_btn).setOnClickListener(this);
        findViewById(R.id.add_shortcut_tv).setOnClickListener(this);
        findViewById(R.id.change_name_view).setOnClickListener(this);
        theme_tv.setOnClickListener(this);
        alarmSwitch.setOnCheckedChangeListener(this);
        fwUpperLimitSeekBar.setOnSeekBarChangeListener(this);
        fwLowerLimitSeekBar.setOnSeekBarChangeListener(this);
        rwUpperLimitSeekBar.setOnSeekBarChangeListener(this);
        rwLowerLimitSeekBar.setOnSeekBarChangeListener(this);
        temSeekBar.setOnSeekBarChangeListener(this);
        mUnitSwitchViewPressure.setOnSwitchListener((oldType, newType) -> initPressure(newType));
        mUnitSwitchViewTemperature.setOnSwitchListener((oldType, newType) -> initTemperature(newType));
    }

    /**
     * Fills the widgets from tpmsSetting and the device, then gives the unit pickers their choices
     * and colours. It runs before initListener, so none of these assignments counts as a user
     * change.
     */
    private void initData() {
        alarmSwitch.setChecked(tpmsSetting.getVoiceAlarm());

        int pressureType = tpmsSetting.getTyreUnit();
        int temperatureType = tpmsSetting.getTempUnit();
        // Inverts the mapping in progressChange. Upper limits use progress = value*10 - 28 and
        // lower limits use value*10 - 10, so a 3.0 upper limit gives progress 2 and a 2.0 lower
        // limit gives progress 10.
        fwUpperLimitSeekBar.setProgress((int) (tpmsSetting.getFrontWheelTypeMax() * 10) - 28);
        fwLowerLimitSeekBar.setProgress((int) (tpmsSetting.getFrontWheelTypeMin() * 10) - 10);
        rwUpperLimitSeekBar.setProgress((int) (tpmsSetting.getBackWheelTypeMax() * 10) - 28);
        rwLowerLimitSeekBar.setProgress((int) (tpmsSetting.getBackWheelTypeMin() * 10) - 10);
        // The temperature bar starts at 60, so a stored ceiling of 65 gives progress 5.
        temSeekBar.setProgress(tpmsSetting.getTempMax() - 60);
        setPressureProgressTvText();

        setTemProgressTvText();
        nameTv.setText(tpmsDevice.getDeviceName());

        // Unit codes offered in the pickers: 0, 1 and 2 for pressure, 0 and 1 for temperature. The
        // same codes are tested in setPressureProgressTvText, getProgressText and
        // setTemProgressTvText.
        List<Integer> pressureTypelist = new ArrayList<>();
        pressureTypelist.add(0);
        pressureTypelist.add(1);
        pressureTypelist.add(2);

        List<Integer> temperaturetypelist = new ArrayList<>();
        temperaturetypelist.add(0);
        temperaturetypelist.add(1);


        ArrayList<Pair<Integer, String>> mPressureUnitDataList = new ArrayList<>();
        for (Integer unit : pressureTypelist) {
            mPressureUnitDataList.add(new Pair<>(unit, TpmsUnitUtils.getPressureUnitStr(mContext, unit)));
        }
        ArrayList<Pair<Integer, String>> mTemperatureUnitDataList = new ArrayList<>();
        for (Integer unit : temperaturetypelist) {
            mTemperatureUnitDataList.add(new Pair<>(unit, TpmsUnitUtils.getTemperatureUnitStr(mContext, unit)));
        }
        mUnitSwitchViewPressure.setUnits(mPressureUnitDataList);
        mUnitSwitchViewPressure.setColorTextSelect(mContext.getResources().getColor(R.color.public_white));
        mUnitSwitchViewPressure.setColorTextUnSelect(mContext.getResources().getColor(R.color.blackTextColor));
        mUnitSwitchViewTemperature.setUnits(mTemperatureUnitDataList);
        mUnitSwitchViewTemperature.setColorTextSelect(mContext.getResources().getColor(R.color.public_white));
        mUnitSwitchViewTemperature.setColorTextUnSelect(mContext.getResources().getColor(R.color.blackTextColor));
        // Selects the stored units. This runs before the switch listeners exist, so initPressure
        // and initTemperature are not called here.
        mUnitSwitchViewPressure.setSelectValue(pressureType);
        mUnitSwitchViewTemperature.setSelectValue(temperatureType);

        // Hands the user id, token, device type, vid and pid to CustomizeLayoutUtils for this
        // activity.
        CustomizeLayoutUtils utils = new CustomizeLayoutUtils();
        utils.init(this, null,
                SP.getInstance().getAppUserId(),
                SP.getInstance().getToken(),
                tpmsDevice.getType(),
                tpmsDevice.getVid(),
                tpmsDevice.getPid());
    }

    /**
     * Called when the temperature unit changes. It stores the unit and redraws the label from the
     * stored ceiling, so a value still being dragged is replaced by the saved one.
     */
    private void initTemperature(int newType) {
        paramsHasChange = true;
        tpmsSetting.setTempUnit(newType);
        setTemProgressTvText();
    }

    /**
     * Same as initTemperature, but for the pressure unit and the four pressure labels.
     */
    private void initPressure(int newType) {
        paramsHasChange = true;
        tpmsSetting.setTyreUnit(newType);
        setPressureProgressTvText();
    }

    /**
     * Refreshed on every resume so the theme row shows the value TpmsThemeActivity saved in SP.
     * The null check covers an onCreate that returned before initView.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (theme_tv != null) {
            // The SP key is the device id concatenated with TpmsThemeUtils.DEFAULTThEME, so each
            // device keeps its own theme value.
            theme_tv.setTextHint(getString(R.string.smart_tpms_theme_title, SP.getInstance().getInt(deviceId + TpmsThemeUtils.DEFAULTThEME) + ""));
        }
    }

    /**
     * Binds the views. deviceType has already been read in onCreate, and the theme row depends on
     * it.
     */
    private void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back));
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        TextView toolbar_title = findViewById(R.id.toolbar_title);
        toolbar_title.setText(R.string.motorcycle_tpms_title_title);
        mUnitSwitchViewPressure = findViewById(R.id.device_unit_pressure);
        mUnitSwitchViewTemperature = findViewById(R.id.device_unit_temperature);
        fwUpperProgressTv = findViewById(R.id.fw_upper_limit_progress_tv);
        theme_tv = findViewById(R.id.item_theme_tv);
        fwLowerProgressTv = findViewById(R.id.fw_lower_limit_progress_tv);
        rwUpperProgressTv = findViewById(R.id.rw_upper_limit_progress_tv);
        rwLowerProgressTv = findViewById(R.id.rw_lower_limit_progress_tv);
        tempProgressTv = findViewById(R.id.tem_upper_limit_progress_tv);
        alarmSwitch = findViewById(R.id.alarm_switch);
        fwUpperLimitSeekBar = findViewById(R.id.fw_upper_limit_seekBar);
        fwLowerLimitSeekBar = findViewById(R.id.fw_lower_limit_seekBar);
        rwUpperLimitSeekBar = findViewById(R.id.rw_upper_limit_seekBar);
        rwLowerLimitSeekBar = findViewById(R.id.rw_lower_limit_seekBar);
        temSeekBar = findViewById(R.id.tem_upper_limit_seekBar);
        nameTv = findViewById(R.id.name_tv);

        // Only type 9 makes the theme row visible. Every other type keeps the visibility set in
        // the layout.
        LinearLayout item_theme_ll = findViewById(R.id.item_theme_ll);
        if (deviceType == 9)
            item_theme_ll.setVisibility(View.VISIBLE);
    }

    /**
     * Stored pressures are taken as bar. Unit 1 shows psi through bar2psi, unit 0 shows kPa
     * through bar2kpa, and any other code shows the raw value.
     */
    private void setPressureProgressTvText() {
        int unit = tpmsSetting.getTyreUnit();
        float fwu = tpmsSetting.getFrontWheelTypeMax();
        float fwl = tpmsSetting.getFrontWheelTypeMin();
        float rwu = tpmsSetting.getBackWheelTypeMax();
        float rwl = tpmsSetting.getBackWheelTypeMin();
        if (unit == 1) {
            fwUpperProgressTv.setText(String.valueOf(TpmsUnitTransform.bar2psi(fwu, 1)));
            fwLowerProgressTv.setText(String.valueOf(TpmsUnitTransform.bar2psi(fwl, 1)));
            rwUpperProgressTv.setText(String.valueOf(TpmsUnitTransform.bar2psi(rwu, 1)));
            rwLowerProgressTv.setText(String.valueOf(TpmsUnitTransform.bar2psi(rwl, 1)));
        } else if (unit == 0) {
            fwUpperProgressTv.setText(String.valueOf(TpmsUnitTransform.bar2kpa(fwu)));
            fwLowerProgressTv.setText(String.valueOf(TpmsUnitTransform.bar2kpa(fwl)));
            rwUpperProgressTv.setText(String.valueOf(TpmsUnitTransform.bar2kpa(rwu)));
            rwLowerProgressTv.setText(String.valueOf(TpmsUnitTransform.bar2kpa(rwl)));
        } else {
            fwUpperProgressTv.setText(String.valueOf(fwu));
            fwLowerProgressTv.setText(String.valueOf(fwl));
            rwUpperProgressTv.setText(String.valueOf(rwu));
            rwLowerProgressTv.setText(String.valueOf(rwl));
        }
    }

    /**
     * The ceiling is stored in Celsius. Unit 1 shows it converted with c2f, and any other unit
     * shows it unchanged.
     */
    private void setTemProgressTvText() {

        int max = tpmsSetting.getTempMax();
        if (tpmsSetting.getTempUnit() == 1) {
            tempProgressTv.setText(String.valueOf((TpmsUnitTransform.c2f(max))));
        } else {
            tempProgressTv.setText(String.valueOf((max)));

        }

    }


    /**
     * Reset and delete share HintDataDialog, so each branch sets isReset first and the dialog
     * callbacks act on it. The bind and shortcut branches pick the target activity by deviceType
     * with the same four-way split.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.item_theme_tv) {
            Intent intent = new Intent(TpmsDeviceSettingActivity.this, TpmsThemeActivity.class);
            intent.putExtra("device_id", deviceId);
            startActivity(intent);
        } else if (i == R.id.change_name_view) {
            // The rename dialog starts with the current name filled in.
            moveDataDialog = new MoveDataDialog(TpmsDeviceSettingActivity.this, new MoveDataDialog.DialogListener() {
                @Override
                public void tvSucceedListener(View view, String name) {
                    // An empty name or an unchanged name leaves the dialog open and sends nothing.
                    // Otherwise the dialog closes before the request starts.
                    if (!TextUtils.isEmpty(name) && !name.equals(nameTv.getText().toString())) {
                        moveDataDialog.dismiss();

                        LoadingIosDialogFragment loadingIosDialogFragment = new LoadingIosDialogFragment();
                        loadingIosDialogFragment.show(getSupportFragmentManager());
                        DeviceHttpUtils deviceHttpUtils = new DeviceHttpUtils();
                        Long appId = SP.getInstance().getAppUserId();
                        String token = SP.getInstance().getToken();
                        // The request sends the device's current room, MAC, type, vid and pid
                        // along with the new name, so only the name differs from what the device
                        // already has.
                        deviceHttpUtils.postUpdateDevice(appId, token, deviceId, tpmsDevice.getRoomId(), name, tpmsDevice.getMac(), deviceType, tpmsDevice.getVid(), tpmsDevice.getPid(), new DeviceHttpUtils.OnUpdateDeviceListener() {
                            @Override
                            public void onSuccess(UpdateDeviceBean updateDeviceBean) {
                                loadingIosDialogFragment.dismiss();
                                int code = updateDeviceBean.getCode();
                                // Only a 200 code changes the label, entity and database and sets
                                // nameHasChange. It also broadcasts REFRESH_DEVICE_DATA so other
                                // screens reload. Any other code goes to HttpCodeIm.
                                if (code == 200) {
                                    nameHasChange = true;
                                    nameTv.setText(name);
                                    tpmsDevice.setDeviceName(name);
                                    DBHelper.getInstance().updateDevice(tpmsDevice);
                                    LocalBroadcastManager.getInstance(TpmsDeviceSettingActivity.this).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
                                } else {
                                    HttpCodeIm.getInstance().onCode(code);
                                }
                            }

                            @Override
                            public void onFailed(UpdateDeviceBean updateDeviceBean) {
                                // A transport failure is reported to HttpCodeIm as code 400.
                                loadingIosDialogFragment.dismiss();
                                HttpCodeIm.getInstance().onCode(400);
                            }
                        });

                    }
                }
            }, getString(R.string.rename_input), null, getString(R.string.tpms_move_name_hint), nameTv.getText().toString(), 0, 0, 1);
            moveDataDialog.show();
        } else if (i == R.id.change_device_tv) {
            Intent intent;
            // Type 6 opens TpmsBindTwoActivity, 9 opens TpmsBindFourActivity and 10 opens
            // TpmsBindManyActivity. Every other type falls through to TpmsBindThreeActivity.
            if (deviceType == 6) {
                intent = new Intent(TpmsDeviceSettingActivity.this, TpmsBindTwoActivity.class);
            } else if (deviceType == 9) {
                intent = new Intent(TpmsDeviceSettingActivity.this, TpmsBindFourActivity.class);
            } else if (deviceType == 10) {
                intent = new Intent(TpmsDeviceSettingActivity.this, TpmsBindManyActivity.class);
            } else {
                intent = new Intent(TpmsDeviceSettingActivity.this, TpmsBindThreeActivity.class);
            }
            intent.putExtra("device_id", deviceId);
            intent.putExtra("deviceType", deviceType);
            // Started for a result so that a RESULT_OK return from the bind screen can raise
            // idHasChange.
            startActivityForResult(intent, startForResultCode);
        } else if (i == R.id.reset_tv) {
            isReset = true;
            HintDataDialog hintDataDialog = new HintDataDialog(TpmsDeviceSettingActivity.this, null, getString(R.string.motorcycle_tpms_restore_dafault_box_txt), true, "", "", TpmsDeviceSettingActivity.this, 0, 0);
            hintDataDialog.show();
        } else if (i == R.id.delete_device_btn) {
            // The delete prompt sets isReset to false. Deletion then runs from tvCancelListener,
            // not tvSucceedListener.
            isReset = false;
            HintDataDialog hintDataDialog = new HintDataDialog(TpmsDeviceSettingActivity.this, null, getString(R.string.delete_device_tips_title), true, getResources().getString(R.string.ok_bt), getResources().getString(R.string.cancel_bt), TpmsDeviceSettingActivity.this, 0, 0);
            hintDataDialog.show();
        } else if (i == R.id.add_shortcut_tv) {
            // Builds the launch intent for the same per-type main screen. It carries the device id
            // and type so the shortcut opens this device directly.
            int img = DeviceTypeUtils.getDeviceImage(deviceType);
            Intent shortcutIntent;
            if (deviceType == 6) {
                shortcutIntent = new Intent(TpmsDeviceSettingActivity.this, TpmsMainTwoActivity.class);
            } else if (deviceType == 9) {
                shortcutIntent = new Intent(TpmsDeviceSettingActivity.this, TpmsMainFourActivity.class);
            } else if (deviceType == 10) {
                shortcutIntent = new Intent(TpmsDeviceSettingActivity.this, TpmsMainManyActivity.class);
            } else {
                shortcutIntent = new Intent(TpmsDeviceSettingActivity.this, TpmsMainThreeActivity.class);
            }
            shortcutIntent.putExtra("device_id", deviceId);
            shortcutIntent.putExtra("deviceType", deviceType);
            shortcutIntent.setAction(Intent.ACTION_VIEW);
            // The device is read again here so the label uses the name stored in the database.
            Device device = DBHelper.getInstance().findDevice(deviceId);
            if (device == null) return;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //Android版本大于8.0，API>=26
                ShortcutManager shortcutmanager=(ShortcutManager)getSystemService(Context.SHORTCUT_SERVICE);
                //如果当前应用不支持shortcut就退出
                if (!shortcutmanager.isRequestPinShortcutSupported()){
                    return;
                }

                // Using the device id as the shortcut id means a pinned shortcut for this device
                // is found by the loop below and updated rather than duplicated.
                String id= String.valueOf(deviceId);//如果多次添加就更新数据
                ShortcutInfo pinShortcutInfo=new ShortcutInfo.Builder(this,id)
                        .setShortLabel(device.getDeviceName())
                        .setIcon(Icon.createWithResource(this, img))
                        .setIntent(shortcutIntent)
                        .build();
                // 判断是否已添加过
                List<ShortcutInfo> pinnedShortcuts = shortcutmanager.getPinnedShortcuts();
                Log.i("TAG", "onClick: pinnedShortcuts size " + pinnedShortcuts.size());
                // Scans the already pinned shortcuts for this id to choose between updating in
                // place and requesting a new pin.
                boolean exists = false;
                for (ShortcutInfo item :
                        pinnedShortcuts) {
                    if (item.getId().equals(id)) {
                        exists = true;
                        break;
                    }
                }
                if (exists) {
                    Log.i("TAG", "onClick: 更新快捷方式");
                    shortcutmanager.updateShortcuts(Collections.singletonList(pinShortcutInfo));
                } else {
                    Log.i("TAG", "onClick: 创建快捷方式");
                    // The launcher broadcasts the result intent once the pin is accepted.
                    // FLAG_UPDATE_CURRENT reuses request code 0 and replaces any earlier extras.
                    Intent resultIntent = shortcutmanager.createShortcutResultIntent(pinShortcutInfo);
                    PendingIntent resultPendingIntent = PendingIntent.getBroadcast(this,0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

                    //发送添加请求
                    shortcutmanager.requestPinShortcut(pinShortcutInfo, resultPendingIntent.getIntentSender());
                }
            } else {
                //Android8.0以下创建快捷方式
                Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
                // 快捷方式的标题
                shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, device.getDeviceName());
                // 快捷方式的图标
                Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(TpmsDeviceSettingActivity.this, img);
                shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
                // 快捷方式的动作
                shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
                // Below API 26 the shortcut is requested through the launcher's INSTALL_SHORTCUT
                // broadcast, and nothing checks whether one already exists.
                sendBroadcast(shortcut);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. Any other result code, including a back press on the bind
        // screen, leaves idHasChange false.
        if (requestCode == startForResultCode && resultCode == -1) {
            idHasChange = true;
        }
    }

    @Override
    public void onBackPressed() {
        // With no flag set, nothing is saved and no result is set, so the caller receives the
        // default canceled result.
        if (paramsHasChange || idHasChange || nameHasChange) {
            // This is the only place slider, switch and unit edits reach the database. Leaving the
            // screen any other way keeps them in memory only.
            DBHelper.getTpms().insertTpmsSetting(tpmsSetting);
            Intent intent = new Intent();

            if (paramsHasChange) intent.putExtra(TPMS_PARAMS_CHANGE, true);
            if (idHasChange) intent.putExtra(TPMS_ID_CHANGE, true);
            if (nameHasChange) {
                intent.putExtra(TPMS_NAME_CHANGE, true);
                // The new name is taken from the label, which the rename success path has already
                // updated.
                intent.putExtra(TPMS_NAME, nameTv.getText().toString());
            }
            setResult(-1, intent);
        }
        super.onBackPressed();
    }

    /**
     * Required by HintDataDialog.DialogListener and left empty.
     */
    @Override
    public void etModifyName(EditText editText) {

    }

    /**
     * Confirming the reset prompt restores defaults: 3.0 and 2.0 for both wheels, a 65 degree
     * ceiling and the alarm on. The entity is written first and the bars moved afterwards.
     */
    @Override
    public void tvSucceedListener(View view) {
        if (isReset) {
            paramsHasChange = true;
            tpmsSetting.setFrontWheelTypeMax(3.0f);
            tpmsSetting.setFrontWheelTypeMin(2.0f);
            tpmsSetting.setBackWheelTypeMax(3.0f);
            tpmsSetting.setBackWheelTypeMin(2.0f);
            tpmsSetting.setTempMax(65);
            // Progress 2, 10, 2, 10 and 5 map back to 3.0, 2.0, 3.0, 2.0 and 65 through
            // progressChange. Each setProgress fires onProgressChanged, which only redraws the
            // labels because it passes isMove as true.
            fwUpperLimitSeekBar.setProgress(2);
            fwLowerLimitSeekBar.setProgress(10);
            rwUpperLimitSeekBar.setProgress(2);
            rwLowerLimitSeekBar.setProgress(10);
            temSeekBar.setProgress(5);
            // If the switch was off, this fires onCheckedChanged, which stores true again. If it
            // was already on, no callback fires and the value set by the reset is not changed.
            alarmSwitch.setChecked(true);
        }
    }

    /**
     * Required by MoveDataDialog.DialogListener. Renaming uses its own anonymous listener instead.
     */
    @Override
    public void tvSucceedListener(View view, String name) {

    }

    /**
     * The delete prompt runs deletion from this callback. During a reset prompt the callback does
     * nothing.
     */
    @Override
    public void tvCancelListener(View view) {
        if (!isReset) {
            deleteDevice();
        }
    }

    /**
     * Shows a loading dialog and asks the server to delete the device. The local device row, its
     * TpmsSetting and its records are removed only after a 200 reply.
     */
    private void deleteDevice() {
        LoadingIosDialogFragment loadingIosDialogFragment = new LoadingIosDialogFragment();
        loadingIosDialogFragment.show(getSupportFragmentManager());
        DeviceHttpUtils deviceHttpUtils = new DeviceHttpUtils();
        Long appId = SP.getInstance().getAppUserId();
        String token = SP.getInstance().getToken();
        // Re-reads the id from the intent into a final local, which shadows the field and can be
        // used inside the anonymous listener.
        final long deviceId = getIntent().getLongExtra("device_id", -1);
        deviceHttpUtils.postDeleteDevice(appId, token, deviceId, new DeviceHttpUtils.OnDeleteDeviceListener() {
            @Override
            public void onSuccess(DeleteDeviceBean deleteDeviceBean) {
                loadingIosDialogFragment.dismiss();
                int code = deleteDeviceBean.getCode();
                // After the local rows are deleted, other screens are told to refresh and the app
                // navigates to the "/app/MainActivity" route.
                if (code == 200) {
                    DBHelper.getInstance().deleteDevice(deviceId);
                    DBHelper.getTpms().deleteTpmsSetting(tpmsSetting);
                    DBHelper.getTpms().deleteTpmsRecord(tpmsSetting.getDeviceId());
                    LocalBroadcastManager.getInstance(TpmsDeviceSettingActivity.this).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
                    ARouter.getInstance().build("/app/MainActivity").navigation();
                } else {
                    HttpCodeIm.getInstance().onCode(code);
                }
            }

            // A transport failure is reported to HttpCodeIm as code 400.
            @Override
            public void onFailed(DeleteDeviceBean deleteDeviceBean) {
                loadingIosDialogFragment.dismiss();
                HttpCodeIm.getInstance().onCode(400);

            }
        });
    }

    /**
     * Fires for user taps and for setChecked calls made after initListener, such as the one in the
     * reset path. Either way it marks params as changed.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        paramsHasChange = true;
        tpmsSetting.setVoiceAlarm(isChecked);

    }

    /**
     * fromUser is ignored, so programmatic setProgress calls also reach progressChange. Because
     * isMove is true here, dragging only redraws labels and never writes to tpmsSetting.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int id = seekBar.getId();
        progressChange(id, progress, true);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * The value is stored only when the finger lifts, using the bar's final progress.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int id = seekBar.getId();
        int progress = seekBar.getProgress();
        progressChange(id, progress, false);
    }

    /**
     * Formats a pressure in bar for the current tyre unit, with the same three-way choice as
     * setPressureProgressTvText.
     */
    private String getProgressText(float progress) {
        int unit = tpmsSetting.getTyreUnit();
        if (unit == 1) {
            return String.valueOf(TpmsUnitTransform.bar2psi(progress, 1));
        } else if (unit == 0) {
            return String.valueOf(TpmsUnitTransform.bar2kpa(progress));
        } else
            return String.valueOf(progress);
    }


    // isMove: only refresh the label while dragging; otherwise store the value
    private void progressChange(int id, int progress, boolean isMove) {
        // The flag is raised on any call, including label-only ones from onProgressChanged.
        paramsHasChange = true;
        if (id == R.id.tem_upper_limit_seekBar) {
            // The temperature bar is offset by 60, so progress 5 gives 65. With unit 1 the label
            // shows c2f(65), while the stored value stays in Celsius.
            int p = progress + 60;
            if (isMove) {
                if (tpmsSetting.getTempUnit() == 1) {
                    tempProgressTv.setText(String.valueOf((TpmsUnitTransform.c2f(p))));
                } else {
                    tempProgressTv.setText(String.valueOf((p)));
                }
            } else {
                tpmsSetting.setTempMax(p);
            }

        } else if (id == R.id.fw_upper_limit_seekBar) {
            // Upper limits start at 2.8 bar in 0.1 steps. For example, progress 7 gives (7+28)/10
            // = 3.5, and progress 0 gives 2.8.
            float p = (float) (progress + 28) / 10;
            if (isMove)
                fwUpperProgressTv.setText(getProgressText(p));
            else
                tpmsSetting.setFrontWheelTypeMax(p);
        } else if (id == R.id.fw_lower_limit_seekBar) {
            // Lower limits start at 1.0 bar in 0.1 steps, so progress 10 gives (10+10)/10 = 2.0.
            float p = (float) (progress + 10) / 10;
            if (isMove)
                fwLowerProgressTv.setText(getProgressText(p));
            else
                tpmsSetting.setFrontWheelTypeMin(p);
        } else if (id == R.id.rw_upper_limit_seekBar) {
            // Same mapping as the front upper limit, applied to the rear wheel.
            float p = (float) (progress + 28) / 10;
            if (isMove)
                rwUpperProgressTv.setText(getProgressText(p));
            else
                tpmsSetting.setBackWheelTypeMax(p);
        } else if (id == R.id.rw_lower_limit_seekBar) {
            // Same mapping as the front lower limit, applied to the rear wheel.
            float p = (float) (progress + 10) / 10;
            if (isMove)
                rwLowerProgressTv.setText(getProgressText(p));
            else
                tpmsSetting.setBackWheelTypeMin(p);
        }
    }
}
