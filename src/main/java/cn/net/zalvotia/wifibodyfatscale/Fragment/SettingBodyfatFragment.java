/*
 * Shows and edits the settings of one WiFi body fat scale: findView binds the views, selects the
 * saved weight unit and listens for unit changes, while initData loads the device record by the
 * saved device id and setview fills in version, name, icon, serial and the units the scale
 * supports. A unit change goes to the preferences and to device.unit1 at once, then is debounced
 * through mHandler so changeWiFiDeviceUnit uploads it once. Renaming and deleting go through
 * dialogs and HttpUtil, then update the local database and send local broadcasts. The device
 * record is shared by these handlers and saved again in onStop.
 */
package cn.net.zalvotia.wifibodyfatscale.Fragment;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.net.zalvotia.wifibodyfatscale.Activity.SNCodeActivity;
import cn.net.zalvotia.wifibodyfatscale.Activity.WifiBodyFatMainActivity;
import cn.net.zalvotia.wifibodyfatscale.R;
import cn.net.zalvotia.wifibodyfatscale.Util.HttpUtil;
import cn.net.zalvotia.wifibodyfatscale.Util.WifiSPbodyfat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.solretro.moduleview.ThemeUtils;
import com.normevik.bluetoothlib.bean.SupportUnitBean;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.utils.JsonHelper;
import com.normevik.modulebase.config.BroadcastConfig;
import com.normevik.modulebase.dialog.HintDataDialogFragment;
import com.normevik.modulebase.dialog.MoveDataDialogFragment;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.utils.AppStart;
import com.normevik.modulebase.utils.ChangeIconColorUtil;
import com.normevik.modulebase.utils.GlideShowImgUtil;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.TextUtils;
import com.normevik.modulebase.widget.MyTextHintImage;

import java.util.List;

/**
 * 设置界面
 */
public class SettingBodyfatFragment extends BaseFragment {
    private TextView setting_name;
    private MyTextHintImage setting_version;
    private MyTextHintImage setting_sn;
    private Button setting_del;
    /**
     * Device record loaded in initData; it stays null when no device matches the saved id, and the
     * click, unit and dialog handlers below all read it.
     */
    private Device device;
    private User user;
    /**
     * Theme color resource id from ThemeUtils; it is resolved through getColor wherever the
     * selected unit and the dialog buttons are tinted.
     */
    private int color_2;
    private RadioButton kg;
    private RadioButton lb;
    private RadioButton st;
    private RadioButton jing;
    private RadioGroup unitrg;
    private ImageView setting_device_logo;
    /**
     * Message code for the delayed unit upload handled in uiHandlerMessage.
     */
    private final int CHANGEUNIT = 1;

    public SettingBodyfatFragment() {
        LayoutId = R.layout.fragment_wifi_bodyfat_setting;
    }


    @Override
    protected void findView(View view) {
        color_2 = ThemeUtils.getThemeColor(WifiSPbodyfat.getInstance().getThemeColor());
        unitrg = view.findViewById(R.id.seting_unit_sg);
        setting_version = view.findViewById(R.id.setting_version);
        setting_name = view.findViewById(R.id.setting_name);
        setting_del = view.findViewById(R.id.setting_del);
        setting_sn = view.findViewById(R.id.setting_sn);
        kg = view.findViewById(R.id.setting_kg);
        lb = view.findViewById(R.id.setting_lb);
        st = view.findViewById(R.id.setting_st);
        jing = view.findViewById(R.id.setting_jing);

        setting_name.setOnClickListener(this);
        setting_version.setOnClickListener(this);
        setting_del.setOnClickListener(this);
        setting_sn.setOnClickListener(this);
        setting_device_logo = view.findViewById(R.id.setting_device_logo);
        // Unit codes map to buttons as 0 kg, 6 lb and 4 st; any other stored code, such as 1,
        // selects jing. The check runs before the listener is attached, so showing the saved unit
        // neither writes it back nor schedules an upload.
        if (WifiSPbodyfat.getInstance().getWeightUnit() == 0) {
            unitrg.check(R.id.setting_kg);
            selectColor(R.id.setting_kg);
        } else if (WifiSPbodyfat.getInstance().getWeightUnit() == 6) {
            unitrg.check(R.id.setting_lb);
            selectColor(R.id.setting_lb);
        } else if (WifiSPbodyfat.getInstance().getWeightUnit() == 4) {
            unitrg.check(R.id.setting_st);
            selectColor(R.id.setting_st);
        } else {
            unitrg.check(R.id.setting_jing);
            selectColor(R.id.setting_jing);
        }


        // Each change stores the new code in the preferences and in device.unit1 straight away;
        // the server update waits for the handler message.
        unitrg.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.setting_kg) {
                WifiSPbodyfat.getInstance().setWeightUnit(0);
                device.setUnit1(0);
            } else if (checkedId == R.id.setting_lb) {
                WifiSPbodyfat.getInstance().setWeightUnit(6);
                device.setUnit1(6);
            } else if (checkedId == R.id.setting_st) {
                WifiSPbodyfat.getInstance().setWeightUnit(4);
                device.setUnit1(4);
            } else {
                WifiSPbodyfat.getInstance().setWeightUnit(1);
                device.setUnit1(1);
            }
            // Removing the pending message first debounces the upload: picking kg and then lb
            // within 600 ms sends a single update carrying code 6.
            mHandler.removeMessages(CHANGEUNIT);
            mHandler.sendEmptyMessageDelayed(CHANGEUNIT, 600);
            selectColor(checkedId);
        });
    }

    /**
     * Paints every unit button white with font_1 text, then gives only the button matching id the
     * theme background and white text; an id matching none leaves all four plain.
     */
    private void selectColor(int id) {
        if (unitrg != null) {
            kg.setBackgroundColor(getContext().getResources().getColor(R.color.white));
            kg.setTextColor(getContext().getResources().getColor(R.color.font_1));
            lb.setBackgroundColor(getContext().getResources().getColor(R.color.white));
            lb.setTextColor(getContext().getResources().getColor(R.color.font_1));
            st.setBackgroundColor(getContext().getResources().getColor(R.color.white));
            st.setTextColor(getContext().getResources().getColor(R.color.font_1));
            jing.setBackgroundColor(getContext().getResources().getColor(R.color.white));
            jing.setTextColor(getContext().getResources().getColor(R.color.font_1));
            if (id == R.id.setting_kg) {
                kg.setBackgroundColor(getContext().getResources().getColor(color_2));
                kg.setTextColor(getContext().getResources().getColor(R.color.white));
            }
            if (id == R.id.setting_lb) {
                lb.setBackgroundColor(getContext().getResources().getColor(color_2));
                lb.setTextColor(getContext().getResources().getColor(R.color.white));
            }
            if (id == R.id.setting_st) {
                st.setBackgroundColor(getContext().getResources().getColor(color_2));
                st.setTextColor(getContext().getResources().getColor(R.color.white));
            }
            if (id == R.id.setting_jing) {
                jing.setBackgroundColor(getContext().getResources().getColor(color_2));
                jing.setTextColor(getContext().getResources().getColor(R.color.white));
            }
        }

    }



    @Override
    protected void initData() {

        // Without a stored device the views keep their layout defaults and setview is not called.
        device = DBHelper.getInstance().findDevice(WifiSPbodyfat.getInstance().getDeviceeId());
        if (device == null) {
            return;
        }
        user = DBHelper.getInstance().findUserId(WifiSPbodyfat.getInstance().getDataSubUserId());

        setview();
    }


    private void setview() {
        if (device != null) {

            // Concatenating with an empty string turns the version value into a string for the
            // hint.
            setting_version.setTextHint("" + device.getVersion());
            setting_name.setText(TextUtils.setTitleText(getContext(),
                    device.getDeviceName(), getResources().getColor(R.color.font_1), 14, device.getMac()));
            GlideShowImgUtil.showDefaultImgDevice(getContext(), R.drawable.body_fat_scale_setting_device, device.getIconUrl(), setting_device_logo);
            setting_sn.setTextHint(device.getImei() != null ? device.getImei() : "");

            // Only the first entry of the parsed JSON list is read, and its codes use the same
            // mapping as findView. Buttons are only ever made visible here, so codes the list
            // lacks keep the visibility set by the layout; an empty or missing list shows all
            // four.
            if (device.getSupportUnit() != null && !device.getSupportUnit().isEmpty()) {
                List<SupportUnitBean> mSupportUnitBean = JsonHelper.jsonToArrayList(device.getSupportUnit(), SupportUnitBean.class);
                if (mSupportUnitBean != null && mSupportUnitBean.size() > 0) {
                    for (Integer mBean : mSupportUnitBean.get(0).getSupportUnit()) {
                        if (mBean == 0) {
                            kg.setVisibility(View.VISIBLE);
                        } else if (mBean == 1) {
                            jing.setVisibility(View.VISIBLE);
                        } else if (mBean == 6) {
                            lb.setVisibility(View.VISIBLE);
                        } else if (mBean == 4) {
                            st.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else {
                kg.setVisibility(View.VISIBLE);
                st.setVisibility(View.VISIBLE);
                lb.setVisibility(View.VISIBLE);
                jing.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public void chageTheme(int themeResId) {

    }

    private int versionShow = 0;

    @Override
    protected void OnclickEvent(int v) {
        if (v == R.id.setting_name) {
            showMoveName();
        } else if (v == R.id.setting_del) {
            showDeleteDialog();
        } else if (v == R.id.setting_version) {
            // Each tap on the version row counts up; from the fifth tap onward every tap shows the
            // device VID and PID.
            versionShow++;
            if (versionShow >= 5) {
                MyToast.makeText(getContext(), "VID=" + device.getVid() + " PID=" + device.getPid(), Toast.LENGTH_SHORT);
            }
        } else if (v == R.id.setting_sn) {
            startActivity(new Intent(getContext(), SNCodeActivity.class));
        }
    }

    @Override
    protected void uiHandlerMessage(Message msg) {
        // Runs 600 ms after the last unit change, once per burst of changes.
        if (msg.what == CHANGEUNIT) {
            changeWiFiDeviceUnit();
        }
    }

    //删除
    private void showDeleteDialog() {
        // The dialog's OK slot shows the cancel label and does nothing, while the cancel slot
        // carries the ok label in warning red; so the confirming tap arrives in onCancelListener,
        // which starts deletion.
        HintDataDialogFragment.newInstance().setTitle(" ").setContent(getString(R.string.delete_device_tips_title), true, 0).
                setOk(getContext().getResources().getString(R.string.cancel_bt),
                        getContext().getResources().getColor(R.color.public_white),
                        ChangeIconColorUtil.getTintDrawable(getContext().getResources().getDrawable(R.drawable.bg_btn_green), getResources().getColor(color_2))).
                setCancel(getContext().getResources().getString(R.string.ok_bt),
                        getContext().getResources().getColor(R.color.publicWarningRed)).
                setOnDialogListener(new HintDataDialogFragment.OnDialogListener() {
                    @Override
                    public void onSucceedListener(View view) {

                    }

                    @Override
                    public void onCancelListener(View view) {
                        if (device == null) return;
                        showLoading();
                        deleteWiFiDevice();
                    }
                }).show(getChildFragmentManager());
    }

    //WiFi删除设备
    private void deleteWiFiDevice() {
        // The true flag is passed here, while the rename call passes false. The local copy is
        // removed whether the server call fails or succeeds, so the scale leaves the app either
        // way.
        HttpUtil.getHttpUtil().updataDevices(device, SP.getInstance().getAppUserId(), true, new HttpUtil.ResultCallback() {
            @Override
            public void onFailed() {
                delLocalDevice();
                dismissLoading();
            }

            @Override
            public void onSuccess(Object result) {
                delLocalDevice();
            }


        });
    }

    //修改单位到云端
    private void changeWiFiDeviceUnit() {
        // The choice was kept in unit1; the server and the next start read deviceUnit.
        device.setDeviceUnit(String.valueOf(device.getUnit1()));
        // A failure is only logged; the chosen unit remains in the preferences and in the local
        // record, which onStop saves.
        HttpUtil.getHttpUtil().updataDevicesUnit(device, SP.getInstance().getAppUserId(), new HttpUtil.ResultCallback() {
            @Override
            public void onFailed() {
                L.e("Constraints", "网络异常");
            }

            @Override
            public void onSuccess(Object result) {

            }
        });
    }


    //修改设备名称到云端
    private void updateDevices() {
        showLoading();
        // On failure the new name is still saved locally, but the view is not refreshed and no
        // broadcast goes out. On success the view is redrawn, the record saved and
        // REFRESH_DEVICE_DATA broadcast so other screens reload it.
        HttpUtil.getHttpUtil().updataDevices(device, SP.getInstance().getAppUserId(), false, new HttpUtil.ResultCallback() {
            @Override
            public void onFailed() {
                dismissLoading();
                DBHelper.getInstance().updateDevice(device);
            }

            @Override
            public void onSuccess(Object result) {
                dismissLoading();
                setview();

                DBHelper.getInstance().updateDevice(device);

                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
            }
        });
    }

    //删除本地设备
    private void delLocalDevice() {
        // The shortcut is identified by the device id and name read from the record before its row
        // is deleted; afterwards the device list is told to refresh and the app navigates to its
        // main activity route.
        AppStart.removeShortcut(getContext(),
                new Intent(getContext().getApplicationContext(), WifiBodyFatMainActivity.class),
                device.getDeviceId(), device.getDeviceName());
        DBHelper.getInstance().deleteDevice(device);
        dismissLoading();
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_LIST));
        ARouter.getInstance().build("/app/MainActivity").navigation();
    }


    //修改名字
    private void showMoveName() {
        if (device == null) return;
        MoveDataDialogFragment.newInstance().setTitle(getString(R.string.rename_input), "").
                setOk("", 0, ChangeIconColorUtil.getTintDrawable(getResources().getDrawable(R.drawable.bg_btn_green),
                        getResources().getColor(color_2))).setContent(device.getDeviceName(), "", 1).
                setOnDialogListener(new MoveDataDialogFragment.OnDialogListener() {
                    @Override
                    public void tvSucceedListener(View view, String content) {
                        // Only an exact empty string is rejected; the name is set on the record
                        // before updateDevices sends it.
                        if (content.isEmpty()) {
                            Toast.makeText(getContext(), getResources().getString(R.string.input_device_name_txt), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        device.setDeviceName(content);
                        updateDevices();
                    }

                    @Override
                    public void tvCancelListener(View view) {

                    }
                }).show(getFragmentManager());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Saving on stop keeps unit changes held in device.unit1 and deviceUnit in the database
        // even when the fragment stops before the debounced upload has run.
        DBHelper.getInstance().updateDevice(device);
    }
}
