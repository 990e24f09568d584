/*
 * Shows the settings of one toothbrush: its name and MAC, image, firmware version, Wi-Fi name,
 * brushing mode, duration, battery and use count. From here the user can rename or delete the
 * device, change the duration, or open the mode and use-count screens. Displayed values come from
 * the shared ToothConfig bean and ToothConfig.currentBattery, which the public RefreshUI reads and
 * which can be called again after that data changes. Actions that need the host go through
 * fragmentToActivity.toActivity with numeric codes: 5 starts Wi-Fi setup, 15 is a new duration, 22
 * confirms deletion and 23 is the Wi-Fi name after setup. Renames and deletions are posted through
 * DeviceHttpUtils, then mirrored to the local database and announced with a REFRESH_DEVICE_DATA
 * broadcast.
 */
package zalvotia.net.toothbrush.Fragment;

import zalvotia.net.toothbrush.Activity.ToothBrushModeActivity;
import zalvotia.net.toothbrush.Activity.UseToothBrushNumberActivity;
import zalvotia.net.toothbrush.Ble.ToothBrushBleData;
import zalvotia.net.toothbrush.Dialog.SetTimeDialogFragment;
import zalvotia.net.toothbrush.R;
import zalvotia.net.toothbrush.ToothbrushAppBaseFragment;
import zalvotia.net.toothbrush.Utils.ModeUtil;
import zalvotia.net.toothbrush.Utils.SPToothbrush;
import zalvotia.net.toothbrush.Utils.ToothConfig;

import android.content.Intent;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.net.zalvotia.modulecustomize.CustomizeLayoutUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.device.DeviceHttpUtils;
import com.normevik.httplib.device.ToothBrush.ToothBrushConfigBean;
import com.normevik.httplib.device.bean.UpdateDeviceBean;
import com.normevik.httplib.utils.JsonHelper;
import com.normevik.modulebase.config.BroadcastConfig;
import com.normevik.modulebase.dialog.HintDataDialogFragment;
import com.normevik.modulebase.dialog.MoveDataDialogFragment;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.utils.DeviceTypeUtils;
import com.normevik.modulebase.utils.GlideShowImgUtil;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.TextUtils;
import com.normevik.modulebase.widget.MyTextHintImage;

/**
 * Listens to clicks on the seven rows bound in initView. The Wi-Fi and mode rows are handled later
 * through handler message 6; all other rows are handled directly in onClick.
 */
public class SettingFragment extends ToothbrushAppBaseFragment implements View.OnClickListener {
    private TextView tv_mac;
    private TextView tv_del;

    private ImageView iv_tooth;
    private MyTextHintImage ll_wifi;
    private MyTextHintImage ll_version;
    private MyTextHintImage ll_mode;
    private MyTextHintImage ll_battery, ll_time;
    private MyTextHintImage ll_number;

    private DeviceHttpUtils deviceHttpUtils;
    /**
     * Counts taps on the version row for the whole life of the fragment. It is never reset, so
     * once past five, every further tap shows the toast.
     */
    private int clickNum = 0;
    /**
     * View id of the last deferred click, read by uiHandlerMessage when message 6 fires.
     */
    private int clickId;

    private int currentLevel;
    private int currentId;
    /**
     * Brushing duration in seconds as RefreshUI reads it, so 150 shows as 2 min 30 s. It is also
     * the start value of the duration dialog and is overwritten by the dialog's result.
     */
    private int defaultTime;
    private ToothBrushBleData toothBrushBleData;
    private int battery;
    /**
     * Gates the mode and duration rows; while false they show the not-connected toast instead.
     * Only setClickEnable changes it.
     */
    private boolean clickEnable;
    /**
     * Last Wi-Fi name shown. It starts as a non-empty placeholder, so the first RefreshUI normally
     * sees a difference and writes the hint.
     */
    private String currentWifiName = "   ";
    /**
     * Set once the user opens Wi-Fi setup from this screen. After that, each Wi-Fi name change
     * seen by RefreshUI is reported to the host with code 23.
     */
    private boolean isConfigWifi = false;

    public SettingFragment() {

    }


    /**
     * 设置设备对象
     *
     * @param device
     */
    @Override
    public void setDevice(Device device) {
        // If this runs before initView, initView skips its fallback lookup of the device by stored
        // id.
        this.device = device;
    }

    @Override
    protected void uiHandlerMessage(Message msg) {
        // delayed handling of the clicked view stored in clickId
        if (msg.what == 6) {
            // Only the Wi-Fi and mode rows reach this message, because onClick handles every other
            // registered row directly.
            if (clickId == R.id.ll_wifi) {
                isConfigWifi = true;
                if (fragmentToActivity != null) {
                    // isConfigWifi is set before code 5 asks the host for Wi-Fi setup, so the name
                    // change that follows gets reported.
                    fragmentToActivity.toActivity(5, null);
                }
            } else if (clickId == R.id.ll_mode) {
                if (clickEnable) {
                    startActivity(new Intent(getContext(), ToothBrushModeActivity.class));
                } else {
                    MyToast.makeText(getContext(), R.string.tooth_brush_device_unconnect, Toast.LENGTH_SHORT);
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_toothbrush_setting;
    }

    @Override
    protected void initView(View view) {
        // Falls back to the device whose id was saved in SPToothbrush. If none is found, the views
        // stay unbound and no listeners are set.
        if (device == null) {
            device = DBHelper.getInstance().findDevice(SPToothbrush.getInstance().getDeviceeId());
        }
        if (device == null) {
            return;
        }
        tv_mac = view.findViewById(R.id.tv_mac);
        iv_tooth = view.findViewById(R.id.iv_tooth);
        ll_wifi = view.findViewById(R.id.ll_wifi);
        ll_version = view.findViewById(R.id.ll_version);
        tv_del = view.findViewById(R.id.tv_del);
        ll_mode = view.findViewById(R.id.ll_mode);
        ll_time = view.findViewById(R.id.ll_time);
        ll_battery = view.findViewById(R.id.ll_battery);
        ll_number = view.findViewById(R.id.ll_number);

        ll_wifi.setOnClickListener(this);
        ll_version.setOnClickListener(this);
        tv_mac.setOnClickListener(this);
        tv_del.setOnClickListener(this);
        ll_mode.setOnClickListener(this);
        ll_number.setOnClickListener(this);
        ll_time.setOnClickListener(this);
        //定制皮肤
        new CustomizeLayoutUtils().init(view, iv_tooth, SP.getInstance().getAppUserId()
                , SP.getInstance().getToken(), device.getType(), device.getVid(), device.getPid());

    }

    @Override
    protected void initData() {
        // The initial texts come from the shared config bean and the device record. RefreshUI then
        // fills in duration, mode, battery, count and Wi-Fi.
        ll_wifi.setTextHint(ToothConfig.getToothBrushConfigBean().getWifiName());
        GlideShowImgUtil.showDefaultImg(getContext(), DeviceTypeUtils.getDeviceImage(device.getType()), device.getIconUrl(), iv_tooth);
        tv_mac.setText(TextUtils.setTitleText(getContext(), device.getDeviceName(), getResources().getColor(R.color.grayTextColor), 14, device.getMac()));
        ll_version.setTextHint(device.getVersion());
        RefreshUI();
        setClickEnable(clickEnable);
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_version) {
            ++clickNum;
            // Hidden diagnostic: from the sixth tap on, a toast shows the device pid and vid.
            if (clickNum > 5) {
                Toast.makeText(getContext(), "pid=" + device.getPid() + " vid=" + device.getVid(), Toast.LENGTH_SHORT).show();
            }
        } else if (view.getId() == R.id.tv_mac) {
            showMoveName();
        } else if (view.getId() == R.id.tv_del) {
            showDeleteDialog();
        } else if (view.getId() == R.id.ll_time) {
            // Changing the duration needs an enabled connection, the same rule the mode row
            // follows in uiHandlerMessage.
            if (clickEnable) {
                showDurationDialog();
            } else {
                MyToast.makeText(getContext(), R.string.tooth_brush_device_unconnect, Toast.LENGTH_SHORT);
            }
        } else if (view.getId() == R.id.ll_number) {
            startActivity(new Intent(getContext(), UseToothBrushNumberActivity.class));
        } else {
            // Wi-Fi and mode taps are deferred by 100 ms. Removing any pending message 6 first
            // means a burst of taps acts once, on the last row tapped.
            clickId = view.getId();
            mHandler.removeMessages(6);
            mHandler.sendEmptyMessageDelayed(6, 100);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    public void RefreshUI() {
        // Returns quietly if the views were never bound, the fragment is detached, or no config
        // bean exists yet, so callers may invoke it at any time.
        if (ll_time == null) {
            return;
        }

        if (getContext() == null) {
            return;
        }

        if (ToothConfig.getToothBrushConfigBean() == null) {
            return;
        }
        currentLevel = ToothConfig.getToothBrushConfigBean().getModeLevel();
        currentId = ToothConfig.getToothBrushConfigBean().getCurrentMode();
        defaultTime = ToothConfig.getToothBrushConfigBean().getCurrentDuration();

        // A zero duration leaves the previous hint. Otherwise seconds are split into minutes and
        // seconds, so 150 gives "2" and "30" for the format string.
        if (defaultTime != 0)
            ll_time.setTextHint(getResources().getString(R.string.tooth_brush_min_second, defaultTime / 60 + "", (defaultTime % 60) + ""));

        // Mode id 255 shows the user's manual name. If that name is empty, it falls back to the
        // standard name from ModeUtil.
        if (currentId == 255) {
            String manualName = ToothConfig.getToothBrushConfigBean().getManualName();
            ll_mode.setTextHint(manualName.isEmpty() ? getResources().getString(ModeUtil.getModeName(currentId)) : manualName);
        } else {
            ll_mode.setTextHint(getResources().getString(ModeUtil.getModeName(currentId)));
        }

        battery = ToothConfig.currentBattery;
        // A battery value of zero is treated as unknown and nothing is shown. Below 30, for
        // example 25, the hint turns warning red before "25%" is set.
        if (battery != 0) {
            if (battery < 30)
                ll_battery.setTextHintColor(getResources().getColor(R.color.publicWarningRed));
            ll_battery.setTextHint(battery + "%");
        }

        ll_number.setTextHint(ToothConfig.getToothBrushConfigBean().getUseNumber() + "");

        // The Wi-Fi hint is rewritten only when the name changes. Only then is the new name
        // reported to the host, and only if Wi-Fi setup was started here.
        if (!currentWifiName.equals(ToothConfig.getToothBrushConfigBean().getWifiName())) {
            currentWifiName = ToothConfig.getToothBrushConfigBean().getWifiName();
            ll_wifi.setTextHint(ToothConfig.getToothBrushConfigBean().getWifiName());
            if (isConfigWifi) {
                if (null != fragmentToActivity) {
                    fragmentToActivity.toActivity(23, currentWifiName);
                }
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the Wi-Fi name on every resume without touching currentWifiName, so RefreshUI
        // still compares against its own last value.
        ll_wifi.setTextHint(ToothConfig.getToothBrushConfigBean().getWifiName());
    }

    private void getConfigLocal() {
        ToothBrushConfigBean bean = JsonHelper.transToObject(SPToothbrush.getInstance().getBasicBrushParameter(device.getMac()), ToothBrushConfigBean.class);
        if (bean == null || bean.getMac() == null) {
            bean = new ToothBrushConfigBean(-1L, SP.getInstance().getAppUserId()
                    , SPToothbrush.getInstance().getCurrenSubUserId(device.getMac()), device.getDeviceId(), device.getMac());
        }
        ToothConfig.setToothBrushConfigBean(bean);
    }

    public void setClickEnable(boolean clickEnable) {
        // Read by the mode and duration rows; the connection state is supplied from outside.
        this.clickEnable = clickEnable;
    }

    /**
     * 显示删除设备提示框
     */
    private void showDeleteDialog() {
        // The left button carries the cancel text and the right one, in warning red, the ok text.
        // Confirming deletion therefore arrives in onCancelListener, which sends code 22 to the
        // host, while onSucceedListener does nothing.
        HintDataDialogFragment.newInstance()
                .setTitle(getString(R.string.delete_device_tips_title))
                .setOk(getContext().getResources().getString(R.string.cancel_bt), getContext().getResources().getColor(R.color.public_white)
                        , getResources().getDrawable(R.drawable.booth_bg_btn))
                .setCancel(getContext().getResources().getString(R.string.ok_bt), getContext().getResources().getColor(R.color.publicWarningRed))
                .setContent(getString(R.string.delete_device_tips_txt), true, 0)
                .setOnDialogListener(new HintDataDialogFragment.OnDialogListener() {
                    @Override
                    public void onSucceedListener(View view) {
                    }

                    @Override
                    public void onCancelListener(View view) {
                        if (null != fragmentToActivity) {
                            fragmentToActivity.toActivity(22, null);
                        }
                    }
                }).show(getChildFragmentManager());
    }

    /**
     * 删除设备
     */
    public void deleteDevice() {
        // Posts the device with room id 0 through the same update endpoint used for renaming. A
        // response code of 200 clears the stored brush parameters, deletes the local record, tells
        // other screens to reload and routes to the main screen. Any other code only hides the
        // loading view.
        showLoading();
        if (deviceHttpUtils == null) {
            deviceHttpUtils = new DeviceHttpUtils();
        }
        deviceHttpUtils.postUpdateDevice(SP.getInstance().getAppUserId(), SP.getInstance().getToken(),
                device.getDeviceId(), 0L, device.getDeviceName(), device.getMac(), device.getType(), device.getVid(),
                device.getPid(), new DeviceHttpUtils.OnUpdateDeviceListener() {
                    @Override
                    public void onSuccess(UpdateDeviceBean bean) {
                        dismissLoading();
                        if (bean.getCode() == 200) {
                            SPToothbrush.getInstance().clearBasicBrushParameter(device.getMac());
                            DBHelper.getInstance().deleteDevice(device);
                            dismissLoading();
                            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
                            ARouter.getInstance().build("/app/MainActivity").navigation();
                        }
                    }

                    @Override
                    public void onFailed(UpdateDeviceBean bean) {
                        dismissLoading();
                        L.e(TAG, "网络异常");
                    }
                });
    }

    /**
     * 修改设备
     */
    private void updateDevices() {
        // Sends the device with its new name and its current room id.
        showLoading();
        if (deviceHttpUtils == null) {
            deviceHttpUtils = new DeviceHttpUtils();
        }
        deviceHttpUtils.postUpdateDevice(SP.getInstance().getAppUserId(), SP.getInstance().getToken(),
                device.getDeviceId(), device.getRoomId(), device.getDeviceName(), device.getMac(), device.getType(), device.getVid(),
                device.getPid(), new DeviceHttpUtils.OnUpdateDeviceListener() {
                    @Override
                    public void onSuccess(UpdateDeviceBean bean) {
                        dismissLoading();
                        if (bean.getCode() == 200) {
                            DBHelper.getInstance().updateDevice(device);
                            // On success the stored record and the title line both take the new
                            // name before other screens are told to reload.
                            tv_mac.setText(TextUtils.setTitleText(getContext(), device.getDeviceName(), getResources().getColor(R.color.grayTextColor), 14, device.getMac()));
                            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
                        }
                    }

                    @Override
                    public void onFailed(UpdateDeviceBean bean) {
                        dismissLoading();
                        // The local record is written even when the request fails, so the new name
                        // stays locally whether or not the server accepted it.
                        DBHelper.getInstance().updateDevice(device);
                    }
                });
    }

    private void showMoveName() {
        MoveDataDialogFragment.newInstance().setTitle(getString(R.string.tooth_brush_device_name), "")
                .setOk("", 0, getContext().getResources().getDrawable(R.drawable.booth_bg_btn))
                .setContent(device.getDeviceName(), "", 1)
                .setOnDialogListener(new MoveDataDialogFragment.OnDialogListener() {
                    @Override
                    public void tvSucceedListener(View view, String name) {
                        // An empty name is rejected with a toast. Otherwise the device object is
                        // renamed before the request, so it holds the new name whatever the
                        // outcome.
                        if (name.isEmpty()) {
                            Toast.makeText(getContext(), getResources().getString(R.string.input_device_name_txt), Toast.LENGTH_SHORT).show();
                        } else {
                            device.setDeviceName(name);
                            updateDevices();
                        }
                    }

                    @Override
                    public void tvCancelListener(View view) {

                    }
                }).show(getFragmentManager());
    }

    public void setToothBrushBleData(ToothBrushBleData toothBrushBleData) {
        // Without this object, a duration chosen in the dialog is not stored or sent to the brush.
        this.toothBrushBleData = toothBrushBleData;
    }

    /**
     * 时间设置
     */
    private void showDurationDialog() {
        // The dialog opens at defaultTime. On ok, the chosen float is truncated toward zero,
        // reported to the host with code 15, and written to the brush through setDefault.
        SetTimeDialogFragment timeDialogFragment = new SetTimeDialogFragment(getContext(), defaultTime, new SetTimeDialogFragment.OnClickListener() {

            @Override
            public void onOk(float min) {
                // Both buttons re-enable the duration row.
                ll_time.setEnabled(true);
                if (toothBrushBleData != null) {
                    defaultTime = (int) min;
                    if (null != fragmentToActivity) {
                        fragmentToActivity.toActivity(15, defaultTime);
                    }
                    toothBrushBleData.setDefault(defaultTime, 0, 1);
                }
            }

            @Override
            public void onCancel() {
                ll_time.setEnabled(true);
            }
        });

        // Passed to showPopup with the mode row as its view and bottom gravity.
        showPopup(ll_mode, timeDialogFragment, Gravity.BOTTOM);
    }

}
