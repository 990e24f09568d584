/*
 * Settings screen for a body-fat scale: it shows the stored device's name, version and icon, lets
 * the user pick a weight unit, rename the device or delete it. findView binds the views and
 * restores the saved unit, then initData loads the device and user from the database and fills the
 * views through setview. A unit change is written to preferences and to the shared Device object,
 * and sent to the scale over BLE; the Device is written back to the database in onStop. Deletion
 * picks its server calls by device type and bind status, and each successful path ends in
 * delDevice, which clears local data and returns to the main screen.
 */
package cn.net.zalvotia.modulebodyfatscale.Fragment;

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

import cn.net.zalvotia.modulebodyfatscale.Activity.BodyFatMainActivity;
import cn.net.zalvotia.modulebodyfatscale.R;
import cn.net.zalvotia.modulebodyfatscale.Util.HttpUtil;
import cn.net.zalvotia.modulebodyfatscale.Util.SPbodyfat;
import cn.net.zalvotia.modulebodyfatscale.ble.BodyFatDataUtil;
import cn.net.zalvotia.modulebodyfatscale.ble.BodyfatbleUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.solretro.moduleview.ThemeUtils;
import com.normevik.bluetoothlib.bean.SupportUnitBean;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.device.bean.DeviceIsBindBean;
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
 * Describe:设置的Fragment
 */

public class SettingBodyfatFragment extends BaseFragment {


    /**
     * Its checked id selects the weight unit; selectColor skips all recolouring while it is still
     * null.
     */
    private RadioGroup mUnitrg;

    private MyTextHintImage setting_version;
    private TextView setting_name;
    private Button setting_del;
    /**
     * Counts taps on the version row and is never reset here: taps five to nine show VID/PID, and
     * the tenth and every later tap send the factory-setting command.
     */
    private int versionShow = 0;

    /**
     * Loaded in initData from the device id kept in SPbodyfat; the unit listener, rename, delete
     * flow and onStop all read or change this one object.
     */
    private Device mDevice;
    private RadioButton mKg;
    private RadioButton mLb;
    private RadioButton mSt;
    private RadioButton mJing;
    private ImageView setting_device_logo;
    /**
     * Holds a colour resource id, not a colour value, so it is always passed through
     * getResources().getColor(); it paints the selected unit button and tints dialog buttons.
     */
    private int color_2;

    /**
     * LayoutId is the layout resource the base fragment inflates for this screen.
     */
    public SettingBodyfatFragment() {
        LayoutId = R.layout.fragment_bodyfat_setting;
    }


    /**
     * Maps the stored unit code to a radio button: 0 is kg, 6 is lb, 4 is st, and any other code
     * checks jing, so a stored 1 or an unknown 3 both show jing.
     */
    @Override
    protected void findView(View view) {

        //获取主题色
        color_2 = ThemeUtils.getThemeColor(SPbodyfat.getInstance().getThemeColor());

        mUnitrg = view.findViewById(R.id.seting_unit_sg);
        setting_version = view.findViewById(R.id.setting_version);
        setting_name = view.findViewById(R.id.setting_name);
        setting_del = view.findViewById(R.id.setting_del);
        mKg = view.findViewById(R.id.setting_kg);
        mLb = view.findViewById(R.id.setting_lb);
        mSt = view.findViewById(R.id.setting_st);
        mJing = view.findViewById(R.id.setting_jing);

        setting_name.setOnClickListener(this);
        setting_version.setOnClickListener(this);
        setting_del.setOnClickListener(this);

        bodyfatbleUtils = BodyfatbleUtils.getInstance();

        setting_device_logo = view.findViewById(R.id.setting_device_logo);
        if (SPbodyfat.getInstance().getWeightUnit() == 0) {
            mUnitrg.check(R.id.setting_kg);
            selectColor(R.id.setting_kg);
        } else if (SPbodyfat.getInstance().getWeightUnit() == 6) {
            mUnitrg.check(R.id.setting_lb);
            selectColor(R.id.setting_lb);
        } else if (SPbodyfat.getInstance().getWeightUnit() == 4) {
            mUnitrg.check(R.id.setting_st);
            selectColor(R.id.setting_st);
        } else {
            mUnitrg.check(R.id.setting_jing);
            selectColor(R.id.setting_jing);
        }

        // The listener is attached only after the initial check() above, so restoring the saved
        // unit does not rewrite preferences or send a BLE command; the handler needs mDevice
        // already loaded by initData.
        mUnitrg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Each branch writes one code to three places (preferences, the device's unit1 and
                // a BLE unit command built with the device type); any id other than kg, lb or st
                // falls to the last branch and writes 1.
                if (i == R.id.setting_kg) {
                    SPbodyfat.getInstance().setWeightUnit(0);
                    mDevice.setUnit1(0);
                    if (bodyfatbleUtils != null) {
                        bodyfatbleUtils.sendData(BodyFatDataUtil.getInstance().setWeightUnit(0, mDevice.getType()));
                    }
                } else if (i == R.id.setting_lb) {
                    SPbodyfat.getInstance().setWeightUnit(6);
                    mDevice.setUnit1(6);
                    if (bodyfatbleUtils != null) {
                        bodyfatbleUtils.sendData(BodyFatDataUtil.getInstance().setWeightUnit(6, mDevice.getType()));
                    }
                } else if (i == R.id.setting_st) {
                    SPbodyfat.getInstance().setWeightUnit(4);
                    mDevice.setUnit1(4);
                    if (bodyfatbleUtils != null) {
                        bodyfatbleUtils.sendData(BodyFatDataUtil.getInstance().setWeightUnit(4, mDevice.getType()));
                    }
                } else {
                    SPbodyfat.getInstance().setWeightUnit(1);
                    mDevice.setUnit1(1);
                    if (bodyfatbleUtils != null) {
                        bodyfatbleUtils.sendData(BodyFatDataUtil.getInstance().setWeightUnit(1, mDevice.getType()));
                    }
                }
                // Recolours the buttons after the new unit is stored so the highlight follows the
                // checked id.
                selectColor(i);
            }
        });
    }

    /**
     * Set in findView; the null checks before sendData let unit changes still save locally when it
     * is absent.
     */
    private BodyfatbleUtils bodyfatbleUtils = null;

    /**
     * Resets all four unit buttons to a white background with font_1 text, then highlights only
     * the one whose id matches; an id matching none leaves every button plain.
     */
    private void selectColor(int checkId) {
        if (mUnitrg != null) {
            mKg.setBackgroundColor(getContext().getResources().getColor(R.color.white));
            mKg.setTextColor(getContext().getResources().getColor(R.color.font_1));

            mLb.setBackgroundColor(getContext().getResources().getColor(R.color.white));
            mLb.setTextColor(getContext().getResources().getColor(R.color.font_1));

            mSt.setBackgroundColor(getContext().getResources().getColor(R.color.white));
            mSt.setTextColor(getContext().getResources().getColor(R.color.font_1));

            mJing.setBackgroundColor(getContext().getResources().getColor(R.color.white));
            mJing.setTextColor(getContext().getResources().getColor(R.color.font_1));

            if (checkId == R.id.setting_kg) {
                mKg.setBackgroundColor(getContext().getResources().getColor(color_2));
                mKg.setTextColor(getContext().getResources().getColor(R.color.white));

            }
            if (checkId == R.id.setting_lb) {
                mLb.setBackgroundColor(getContext().getResources().getColor(color_2));
                mLb.setTextColor(getContext().getResources().getColor(R.color.white));

            }
            if (checkId == R.id.setting_st) {
                mSt.setBackgroundColor(getContext().getResources().getColor(color_2));
                mSt.setTextColor(getContext().getResources().getColor(R.color.white));

            }
            if (checkId == R.id.setting_jing) {
                mJing.setBackgroundColor(getContext().getResources().getColor(color_2));
                mJing.setTextColor(getContext().getResources().getColor(R.color.white));

            }
        }
    }

    @Override
    public void chageTheme(int tagColor) {

    }

    @Override
    protected void initData() {
        // Both lookups use ids stored in SPbodyfat; mUser is needed later only for the server
        // delete call.
        mDevice = DBHelper.getInstance().findDevice(SPbodyfat.getInstance().getDeviceeId());

        mUser = DBHelper.getInstance().findUserId(SPbodyfat.getInstance().getDataSubUserId());
        setview();
    }

    /**
     * Does nothing when no device was found; otherwise fills name, version and icon, then decides
     * which unit buttons are shown.
     */
    private void setview() {
        if (mDevice != null) {
            setting_version.setTextHint("" + mDevice.getVersion());
            setting_name.setText(TextUtils.setTitleText(getContext(), mDevice.getDeviceName() != null ? mDevice.getDeviceName() : "", getResources().getColor(R.color.font_1), 14, mDevice.getMac()));
            GlideShowImgUtil.showDefaultImgDevice(getContext(), R.drawable.body_fat_scale_setting_device, mDevice.getIconUrl(), setting_device_logo);

            // Only the first entry of the parsed supportUnit list is read; codes 0, 1, 6 and 4
            // reveal kg, jing, lb and st, and other codes are ignored, so an entry with units 0
            // and 6 shows only kg and lb. Buttons not revealed keep their layout visibility.
            if (mDevice.getSupportUnit() != null && !mDevice.getSupportUnit().isEmpty()) {
                List<SupportUnitBean> list = JsonHelper.jsonToArrayList(mDevice.getSupportUnit(), SupportUnitBean.class);
                if (list != null && list.size() > 0) {
                    for (Integer i : list.get(0).getSupportUnit()) {
                        if (i == 0) {
                            mKg.setVisibility(View.VISIBLE);
                        } else if (i == 1) {
                            mJing.setVisibility(View.VISIBLE);
                        } else if (i == 6) {
                            mLb.setVisibility(View.VISIBLE);
                        } else if (i == 4) {
                            mSt.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else {
                // With no supportUnit data every unit button is made visible.
                mKg.setVisibility(View.VISIBLE);
                mSt.setVisibility(View.VISIBLE);
                mLb.setVisibility(View.VISIBLE);
                mJing.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Dispatches on the clicked view id: name opens rename, delete opens the confirm dialog,
     * version counts taps.
     */
    @Override
    protected void OnclickEvent(int v) {

        if (v == R.id.setting_name) {
            showMoveName();
        } else if (v == R.id.setting_del) {
            showDeleteDialog();
        } else if (v == R.id.setting_version) {
            versionShow++;
            if (versionShow >= 10) {
                if (bodyfatbleUtils != null) {
                    bodyfatbleUtils.sendData(BodyFatDataUtil.getInstance().factorySetting());
                }
                MyToast.makeText(getContext(), "恢复出厂设置", Toast.LENGTH_SHORT);
            } else if (versionShow >= 5) {
                MyToast.makeText(getContext(), "VID=" + mDevice.getVid() + " PID=" + mDevice.getPid(), Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Button roles are swapped: the ok slot carries the cancel label in the theme colour and the
     * cancel slot carries the OK label in warning red, so a confirmed delete arrives in
     * onCancelListener.
     */
    private void showDeleteDialog() {

        //提示弹窗
        HintDataDialogFragment.newInstance().setTitle(" ").setContent(getString(R.string.delete_device_tips_title), true, 0)
                .setOk(getContext().getResources().getString(R.string.cancel_bt), getContext().getResources().getColor(R.color.public_white),
                        ChangeIconColorUtil.getTintDrawable(getContext().getResources().getDrawable(R.drawable.bg_btn_green), getResources().getColor(color_2)))
                .setCancel(getContext().getResources().getString(R.string.ok_bt), getContext().getResources().getColor(R.color.publicWarningRed))
                .setOnDialogListener(new HintDataDialogFragment.OnDialogListener() {
                    @Override
                    public void onSucceedListener(View view) {

                    }

                    @Override
                    public void onCancelListener(View view) {
                        if (mDevice == null) return;
                        showLoading();
                        // Type 14 devices go straight to the server delete with the user; all
                        // other types first ask the server whether the device is bound.
                        if (mDevice.getType() == 14) {
                            deleteDevice();
                        } else {
                            deviceIsBing();
                        }
                    }
                })
                .show(getChildFragmentManager());
    }

    /**
     * Filled in initData and sent with the server delete request.
     */
    private User mUser;

    /**
     * 通过服务端删除设备后删除本地设备
     */
    private void deleteDevice() {
        // On failure the loading view is closed and the local device is kept.
        HttpUtil.getHttpUtil().delDevices(mDevice, mUser, new HttpUtil.ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                delDevice();
            }

            @Override
            public void onFailed() {
                dismissLoading();
                L.e("Constraints", "网络异常");
            }
        });
    }

    /**
     * 更新服务端设备后删除本地设备
     */
    private void deleteWiFiDevice() {


        // Calls the update endpoint with the flag set to true; local removal happens only after
        // the server answers with success.
        HttpUtil.getHttpUtil().updataDevices(mDevice, SP.getInstance().getAppUserId(), true, new HttpUtil.ResultCallback() {
            @Override
            public void onSuccess(Object response) {

                delDevice();
            }

            @Override
            public void onFailed() {
                dismissLoading();
                L.e("Constraints", "网络异常");
            }
        });
    }

    /**
     * 更新设备
     */
    private void updateDevices() {

        // Rename path: on success it refreshes views, saves and broadcasts REFRESH_DEVICE_DATA; on
        // failure the new name is still saved locally, but no broadcast is sent.
        showLoading();
        HttpUtil.getHttpUtil().updataDevices(mDevice, SP.getInstance().getAppUserId(), false, new HttpUtil.ResultCallback() {
            @Override
            public void onSuccess(Object response) {

                dismissLoading();
                setview();
                DBHelper.getInstance().updateDevice(mDevice);
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
            }

            @Override
            public void onFailed() {
                dismissLoading();
                DBHelper.getInstance().updateDevice(mDevice);
            }
        });
    }


    /**
     * 查询设备绑定
     */
    private void deviceIsBing() {
        //deviceId有效时先查询服务端绑定状态
        if (mDevice.getDeviceId() >= 0) {
            // A non-negative device id means the server knows the device; a bind result of 0
            // removes only the local copy, while any other result or a failed request also goes
            // through deleteWiFiDevice.
            HttpUtil.getHttpUtil().isbing(SP.getInstance().getAppUserId(), SP.getInstance().getToken(), mDevice, new HttpUtil.ResultCallback() {
                @Override
                public void onSuccess(Object response) {
                    //只删除本地
                    if (((DeviceIsBindBean) response).getData() == 0) {
                        delDevice();
                    }
                    //同时删除服务端的
                    else {
                        deleteWiFiDevice();
                    }
                }

                @Override
                public void onFailed() {
                    //失败时也删除服务端的
                    deleteWiFiDevice();
                }
            });
        } else {
            // A negative device id skips the server entirely.
            delDevice();
        }
    }

    /**
     * Runs while mDevice still holds its id and name, which the shortcut removal needs; it then
     * deletes the database row, closes loading, broadcasts REFRESH_DEVICE_LIST and routes to
     * "/app/MainActivity".
     */
    private void delDevice() {
        AppStart.removeShortcut(getContext(), new Intent(getContext().getApplicationContext(), BodyFatMainActivity.class), mDevice.getDeviceId(), mDevice.getDeviceName());

        DBHelper.getInstance().deleteDevice(mDevice);
        dismissLoading();
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_LIST));
        ARouter.getInstance().build("/app/MainActivity")
                .navigation();
    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }

    /**
     * Opens a rename dialog prefilled with the current name; an empty entry shows a toast and
     * changes nothing, otherwise the name is set on mDevice and sent to the server.
     */
    private void showMoveName() {
        if (mDevice == null) return;
        MoveDataDialogFragment.newInstance().setTitle(getString(R.string.rename_input), "")
                .setOk("", 0, ChangeIconColorUtil.getTintDrawable(getResources().getDrawable(R.drawable.bg_btn_green), getResources().getColor(color_2)))
                .setContent(mDevice.getDeviceName(), "", 1)
                .setOnDialogListener(new MoveDataDialogFragment.OnDialogListener() {
                    @Override
                    public void tvCancelListener(View view) {

                    }

                    @Override
                    public void tvSucceedListener(View view, String deviceName) {
                        if (deviceName.isEmpty()) {
                            Toast.makeText(getContext(), getResources().getString(R.string.input_device_name_txt), Toast.LENGTH_SHORT).show();
                        } else {
                            mDevice.setDeviceName(deviceName);
                            updateDevices();
                        }
                    }
                })
                .show(getFragmentManager());
    }

    /**
     * Saves mDevice on every stop; unit changes from the radio listener reach the database only
     * here or through a later rename.
     */
    @Override
    public void onStop() {
        super.onStop();
        DBHelper.getInstance().updateDevice(mDevice);
    }
}
