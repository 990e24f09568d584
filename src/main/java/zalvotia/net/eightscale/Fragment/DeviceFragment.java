/*
 * Settings page for one bound scale: it shows the device's name, MAC, version and logo, and lets
 * the user pick the weight unit, rename the device or delete it. The Device record comes in
 * through setmDevice and must be set before initData runs, otherwise initData returns without
 * filling or wiring anything; initData also relies on the views bound in findView. A unit change
 * is written to the record, sent to the scale through the shared EightBodyFatBleDeviceData
 * instance and saved with DBHelper. Rename and delete go to the server first through one lazily
 * created DeviceHttpUtils, then touch the local database and broadcast REFRESH_DEVICE_DATA.
 */
package zalvotia.net.eightscale.Fragment;

import zalvotia.net.eightscale.Activity.EightBodyFatScaleMainActivity;
import zalvotia.net.eightscale.BaseConfig;
import zalvotia.net.eightscale.R;
import zalvotia.net.eightscale.SPEightbodyfat;
import com.normevik.httplib.utils.JsonHelper;
import zalvotia.net.eightscale.ble.EightBodyFatBleDeviceData;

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

import com.alibaba.android.arouter.launcher.ARouter;
import com.normevik.bluetoothlib.bean.SupportUnitBean;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.device.DeviceHttpUtils;
import com.normevik.httplib.device.bean.DeleteDeviceBean;
import com.normevik.httplib.device.bean.UpdateDeviceBean;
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
 * @Description: 设置里面的资料
 */
public class DeviceFragment extends BaseFragment implements EightBodyFatBleDeviceData.EightBodyFatSetUnitCallback {
    /**
     * Device being edited; every handler below reads and changes this one object, so its in-memory
     * name or unit can change before the server or database does.
     */
    private Device mDevice;
    private TextView setting_name;
    private MyTextHintImage setting_version;
    private Button setting_del;
    private ImageView setting_mDevice_logo;
    private RadioButton kg, lb, st, jing;
    private RadioGroup unitrg;
    /**
     * Unit code the device had when initData ran, captured before the user changes anything.
     */
    private int oldunit;
    /**
     * Theme colour taken from R.array.theme_color at the index saved in SPEightbodyfat; it
     * highlights the selected unit and tints the dialog buttons.
     */
    private int color_2;

    private EightBodyFatBleDeviceData eightBodyFatBleDeviceData;

    public void setmDevice(Device mDevice) {
        this.mDevice = mDevice;
    }

    public DeviceFragment() {
        LayoutId = R.layout.fragment_eight_device;
    }

    @Override
    protected void findView(View view) {
        // The stored theme index must lie within the theme_color array, otherwise this lookup
        // throws.
        color_2 = getContext().getResources().getIntArray(R.array.theme_color)[SPEightbodyfat.getInstance().getThemeColor()];
        unitrg = view.findViewById(R.id.seting_unit_sg);
        setting_version = view.findViewById(R.id.setting_version);
        setting_name = view.findViewById(R.id.setting_name);
        setting_del = view.findViewById(R.id.setting_del);
        kg = view.findViewById(R.id.setting_kg);
        lb = view.findViewById(R.id.setting_lb);
        st = view.findViewById(R.id.setting_st);
        jing = view.findViewById(R.id.setting_jing);

        setting_name.setOnClickListener(this);
        setting_version.setOnClickListener(this);
        setting_del.setOnClickListener(this);
        // The fragment registers itself as the unit-setting callback, so onSuccess and onFail
        // below run after a unit is pushed to the scale; with no BLE instance, unit changes are
        // only stored locally.
        eightBodyFatBleDeviceData = EightBodyFatBleDeviceData.getInstance();
        if (eightBodyFatBleDeviceData != null) {
            eightBodyFatBleDeviceData.setmEightBodyFataSetUnitCallback(this);
        }
        setting_mDevice_logo = view.findViewById(R.id.setting_device_logo);
    }

    /**
     * 设置当前的Item是会被选中的
     */
    private void setCurrentUnit() {
        // Unit codes used throughout: 0 is kg, 6 is lb and 4 is st, and every other value falls
        // through to the jing button (the listener itself writes 1 for jing). For example unit1 ==
        // 3 still selects jing.
        int intValue = mDevice.getUnit1();
        if (intValue == 0) {
            unitrg.check(R.id.setting_kg);
            selectColor(R.id.setting_kg);
        } else if (intValue == 6) {
            unitrg.check(R.id.setting_lb);
            selectColor(R.id.setting_lb);
        } else if (intValue == 4) {
            unitrg.check(R.id.setting_st);
            selectColor(R.id.setting_st);
        } else {
            unitrg.check(R.id.setting_jing);
            selectColor(R.id.setting_jing);
        }
    }

    /**
     * 选中后变色
     *
     * @param checkedId
     */
    private void selectColor(int checkedId) {
        // All four buttons are first reset to a white background and black text, then only the
        // chosen one is painted with color_2 and white text, so at most one button stays
        // highlighted; an id matching none of the four leaves all plain.
        if (unitrg != null) {
            kg.setBackgroundColor(getContext().getResources().getColor(R.color.public_white));
            kg.setTextColor(getContext().getResources().getColor(R.color.blackTextColor));
            lb.setBackgroundColor(getContext().getResources().getColor(R.color.public_white));
            lb.setTextColor(getContext().getResources().getColor(R.color.blackTextColor));
            st.setBackgroundColor(getContext().getResources().getColor(R.color.public_white));
            st.setTextColor(getContext().getResources().getColor(R.color.blackTextColor));
            jing.setBackgroundColor(getContext().getResources().getColor(R.color.public_white));
            jing.setTextColor(getContext().getResources().getColor(R.color.blackTextColor));
            if (checkedId == R.id.setting_kg) {
                kg.setBackgroundColor(color_2);
                kg.setTextColor(getContext().getResources().getColor(R.color.public_white));
            }
            if (checkedId == R.id.setting_lb) {
                lb.setBackgroundColor(color_2);
                lb.setTextColor(getContext().getResources().getColor(R.color.public_white));
            }
            if (checkedId == R.id.setting_st) {
                st.setBackgroundColor(color_2);
                st.setTextColor(getContext().getResources().getColor(R.color.public_white));
            }
            if (checkedId == R.id.setting_jing) {
                jing.setBackgroundColor(color_2);
                jing.setTextColor(getContext().getResources().getColor(R.color.public_white));
            }
        }

    }

    /**
     * 点击切换单位，并在界面、数据库和秤上同步修改
     */
    private void setChangeListener() {
        // Registered in initData only after setCurrentUnit has checked the stored unit, so that
        // first check does not fire this listener, resend the unit to the scale or rewrite the
        // database.
        unitrg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Global flag set on any unit change and read elsewhere in the app.
                BaseConfig.ISCHANGEDEVICE = true;
                if (checkedId == R.id.setting_kg) {
                    mDevice.setUnit1(0);
                    if (eightBodyFatBleDeviceData != null) {
                        eightBodyFatBleDeviceData.setWeightUnit(0);
                    }
                } else if (checkedId == R.id.setting_lb) {
                    mDevice.setUnit1(6);
                    if (eightBodyFatBleDeviceData != null) {
                        eightBodyFatBleDeviceData.setWeightUnit(6);
                    }
                } else if (checkedId == R.id.setting_st) {
                    mDevice.setUnit1(4);
                    if (eightBodyFatBleDeviceData != null) {
                        eightBodyFatBleDeviceData.setWeightUnit(4);
                    }
                } else {
                    mDevice.setUnit1(1);
                    if (eightBodyFatBleDeviceData != null) {
                        eightBodyFatBleDeviceData.setWeightUnit(1);
                    }
                }
                // Order for each change: update the record, push the code to the scale, repaint
                // the buttons, then save the record; onSuccess or onFail saves it again when the
                // scale answers.
                selectColor(checkedId);
                DBHelper.getInstance().updateDevice(mDevice);
            }
        });
    }

    @Override
    public void chageTheme(int themeColor) {

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void initData() {
        // Without a device the views keep their layout defaults and no unit listener is attached.
        if (mDevice == null) {
            return;
        }
        oldunit = mDevice.getUnit1();
        setCurrentUnit();
        setChangeListener();
        showdata();
    }

    /**
     * Counts taps on the version row and is never reset while this fragment instance lives.
     */
    private int versionShow = 0;

    private void showdata() {
        setting_version.setTextHint(mDevice.getVersion() + "");
        setting_name.setText(TextUtils.setTitleText(getContext(), mDevice.getDeviceName(), getResources().getColor(R.color.grayTextColor), 14, "Mac: " + mDevice.getMac()));
        GlideShowImgUtil.showDefaultImgDevice(getContext(), R.drawable.eight_electrode_measurement_bind_device, mDevice.getIconUrl(), setting_mDevice_logo);
        // With no supported-unit data, every unit button is shown. Otherwise the JSON is parsed
        // into SupportUnitBean entries and only the first entry's list is used: each known code
        // makes its button visible and unknown codes are ignored. Nothing here hides a button, so
        // any button not listed keeps the visibility it already had. Example: a first entry
        // listing 0 and 6 makes kg and lb visible.
        if (mDevice.getSupportUnit() == null || mDevice.getSupportUnit().isEmpty()) {
            kg.setVisibility(View.VISIBLE);
            st.setVisibility(View.VISIBLE);
            lb.setVisibility(View.VISIBLE);
            jing.setVisibility(View.VISIBLE);
        } else {
            List<SupportUnitBean> list = JsonHelper.jsonToArrayList(mDevice.getSupportUnit(), SupportUnitBean.class);
            if (list != null && list.size() > 0) {
                for (Integer unit : list.get(0).getSupportUnit()) {
                    if (unit == 0) {
                        kg.setVisibility(View.VISIBLE);
                    } else if (unit == 1) {
                        jing.setVisibility(View.VISIBLE);
                    } else if (unit == 6) {
                        lb.setVisibility(View.VISIBLE);
                    } else if (unit == 4) {
                        st.setVisibility(View.VISIBLE);
                    }
                }
            }

        }
    }

    @Override
    protected void OnclickEvent(int viewId) {
        if (viewId == R.id.setting_name) {
            showMoveName();
        } else if (viewId == R.id.setting_del) {
            showDeleteDialog();
        } else if (viewId == R.id.setting_version) {
            // From the fifth tap on, every tap shows the VID and PID in a toast; taps one to four
            // show nothing.
            versionShow++;
            if (versionShow >= 5) {
                MyToast.makeText(getContext(), "VID=" + mDevice.getVid() + " PID=" + mDevice.getPid(), Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Created on first use by deleteDevice or updateDevices and then shared by both.
     */
    private DeviceHttpUtils deviceHttpUtils;

    /**
     * 是否清除数据和设备的展示
     */
    private void showDeleteDialog() {
        // The button wired as "ok" carries the cancel label and the theme-tinted green background,
        // while the one wired as "cancel" carries the ok label in warning red. So onCancelListener
        // is the confirm action that deletes, and onSucceedListener only closes the dialog.
        HintDataDialogFragment.newInstance()
                .setTitle(" ")
                .setOk(getContext().getResources().getString(R.string.cancel_bt),
                        getContext().getResources().getColor(R.color.public_white),
                        ChangeIconColorUtil.getTintDrawable(
                                getContext().getResources().getDrawable(R.drawable.bg_btn_green)
                                , color_2))
                .setCancel(getContext().getResources().getString(R.string.ok_bt), getContext().getResources().getColor(R.color.publicWarningRed))
                .setContent(getString(R.string.delete_device_tips_title), true, 0)
                .setOnDialogListener(new HintDataDialogFragment.OnDialogListener() {
                    @Override
                    public void onSucceedListener(View mView) {
                    }

                    @Override
                    public void onCancelListener(View mView) {
                        deleteDevice();
                    }
                })
                .show(getChildFragmentManager());
    }

    /**
     * 删除设备
     */
    private void deleteDevice() {
        // Loading stays up until a callback arrives; every branch below dismisses it.
        showLoading();
        if (deviceHttpUtils == null) {
            deviceHttpUtils = new DeviceHttpUtils();
        }

        deviceHttpUtils.postDeleteDevice(SP.getInstance().getAppUserId(), SP.getInstance().getToken(), mDevice.getDeviceId(),
                new DeviceHttpUtils.OnDeleteDeviceListener() {
                    @Override
                    public void onSuccess(DeleteDeviceBean deleteDeviceBean) {
                        // Only code 200 counts as deleted: the desktop shortcut for this device is
                        // removed, the local row is deleted, other screens are told to refresh,
                        // and the app is routed to the main activity. Any other code only hides
                        // the loading and leaves the device and database untouched.
                        if (deleteDeviceBean.getCode() == 200) {
                            AppStart.removeShortcut(getContext(), new Intent(getContext().getApplicationContext(), EightBodyFatScaleMainActivity.class),
                                    mDevice.getDeviceId(), mDevice.getDeviceName());
                            DBHelper.getInstance().deleteDevice(mDevice);
                            dismissLoading();
                            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
                            ARouter.getInstance().build("/app/MainActivity").navigation();
                        } else {
                            dismissLoading();
                        }
                    }

                    @Override
                    public void onFailed(DeleteDeviceBean deleteDeviceBean) {
                        // A network failure leaves the device in place and only writes a log line.
                        dismissLoading();
                        L.e("Constraints", "网络异常");
                    }
                });
    }

    /**
     * 更改昵称，设备
     */
    private void updateDevices() {
        // Sends the whole current record, including the name that showMoveName has already changed
        // in memory.
        showLoading();
        if (deviceHttpUtils == null) {
            deviceHttpUtils = new DeviceHttpUtils();
        }
        deviceHttpUtils.postUpdateDevice(SP.getInstance().getAppUserId(), SP.getInstance().getToken(),
                mDevice.getDeviceId(), mDevice.getRoomId(), mDevice.getDeviceName(), mDevice.getMac(), mDevice.getType(),
                mDevice.getVid(), mDevice.getPid(),
                new DeviceHttpUtils.OnUpdateDeviceListener() {
                    @Override
                    public void onSuccess(UpdateDeviceBean deviceBean) {
                        dismissLoading();
                        // On code 200 the rename is saved locally and the title is rebuilt; any
                        // other code leaves the new name only in the in-memory record.
                        if (deviceBean.getCode() == 200) {
                            DBHelper.getInstance().updateDevice(mDevice);
                            setting_name.setText(TextUtils.setTitleText(getContext(), mDevice.getDeviceName(), getResources().getColor(R.color.grayTextColor), 14, mDevice.getMac()));
                            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));

                        }
                    }

                    @Override
                    public void onFailed(UpdateDeviceBean deviceBean) {
                        dismissLoading();
                        // On a network failure the renamed record is still saved to the local
                        // database, so the local name can differ from the server's.
                        DBHelper.getInstance().updateDevice(mDevice);
                    }
                });
    }

    /**
     * 更改体脂称的名字
     */
    private void showMoveName() {
        MoveDataDialogFragment.newInstance()
                .setTitle(getString(R.string.eight_body_fat_scale_device_name), "")
                .setOk("", 0, ChangeIconColorUtil.getTintDrawable(
                        getResources().getDrawable(R.drawable.bg_btn_green)
                        , color_2))
                .setContent(mDevice.getDeviceName(), "", 1)
                .setOnDialogListener(new MoveDataDialogFragment.OnDialogListener() {

                    @Override
                    public void tvSucceedListener(View mView, String content) {
                        // An empty name is rejected with a toast and nothing changes; otherwise
                        // the record is renamed before the server call.
                        if (content.isEmpty()) {
                            Toast.makeText(getContext(), getResources().getString(R.string.input_device_name_txt), Toast.LENGTH_SHORT).show();
                        } else {
                            mDevice.setDeviceName(content);
                            updateDevices();
                        }
                    }

                    @Override
                    public void tvCancelListener(View mView) {

                    }
                })
                .show(getFragmentManager());
    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }

    @Override
    public void onSuccess() {
        // Runs after a unit is pushed to the scale; onFail saves the record in the same way, so
        // the database keeps the chosen unit whether or not the scale accepted it.
        DBHelper.getInstance().updateDevice(mDevice);
    }

    @Override
    public void onFail() {
        DBHelper.getInstance().updateDevice(mDevice);
    }

}
