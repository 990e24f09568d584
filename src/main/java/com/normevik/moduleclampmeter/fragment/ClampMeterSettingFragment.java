/*
 * Settings screen for the current clamp meter. It looks up the device by the id saved in
 * SPclampmeter, shows its name, MAC and version, and offers rename, delete, alarm settings, a
 * home-screen shortcut and a sampling rate. Rename and delete go through DeviceHttpUtils. On code
 * 200 the local database copy is updated or removed and REFRESH_DEVICE_DATA is broadcast locally;
 * any other code goes to HttpCodeIm. The seek bar updates its label while dragging, but stores the
 * rate and sets BaseConfig.SAMPING only when the touch ends. Every handler reads mDevice, which is
 * loaded in initView.
 */
package com.normevik.moduleclampmeter.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.net.zalvotia.modulecustomize.CustomizeLayoutUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.device.DeviceHttpUtils;
import com.normevik.httplib.device.bean.DeleteDeviceBean;
import com.normevik.httplib.device.bean.UpdateDeviceBean;
import com.normevik.modulebase.config.BroadcastConfig;
import com.normevik.modulebase.dialog.DesktopShortcutDialogFragment;
import com.normevik.modulebase.dialog.HintDataDialogFragment;
import com.normevik.modulebase.dialog.MoveDataDialog;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.AppStart;
import com.normevik.modulebase.utils.GlideShowImgUtil;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.TextUtils;
import com.normevik.moduleclampmeter.BaseConfig.BaseConfig;
import com.normevik.moduleclampmeter.ClampAppBaseFragment;
import com.normevik.moduleclampmeter.Untils.SPclampmeter;
import com.normevik.moduleclampmeter.activity.ClampMeterActivity;
import com.normevik.moduleclampmeter.activity.ClampMeterWarmActivity;
import com.yinbao.xing.moduleclampmeter.R;

/**
 * 设置界面
 **/
public class ClampMeterSettingFragment extends ClampAppBaseFragment implements View.OnClickListener {
    private ImageView iv_anemometer;
    /**
     * Set once in initView from the database; if it is null, no view is bound and no listener is
     * attached.
     */
    private Device mDevice;//首先获取设备信息
    private MoveDataDialog mMoveDataDialog;
    private TextView tv_mac;
    private TextView tv_version;
    private TextView tv_remove_device;
    private TextView me_hsh_tv;
    private TextView tv_sampling;
    private TextView alarm_set;
    private SeekBar sb_sampling;
    private DeviceHttpUtils mDeviceHttpUtils;
    /**
     * Counts taps on the version label and is never reset. The check runs before the increment, so
     * the vid/pid toast appears from the seventh tap on.
     */
    private int showpidvie = 0;
    /**
     * Sampling value kept between 1 and 120 by the seek-bar listener; it is persisted through
     * SPclampmeter.
     */
    private int smapling;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_clamp_meter_setting;
    }

    @Override
    protected void initData() {
        if (mDevice == null) {
            return;
        }
        tv_version.setText(mDevice.getVersion());
        tv_mac.setText(TextUtils.setTitleText(getContext(), mDevice.getDeviceName(), getContext().getResources().getColor(R.color.blackTextColor), 14, mDevice.getMac()));
        // Restores the saved sampling value into the seek bar and the label.
        smapling = SPclampmeter.getInstance().getSmapling();
        sb_sampling.setProgress(smapling);
        tv_sampling.setText(getResources().getString(R.string.clamp_meter_setting_sampling_unit, "" + smapling));
    }

    @Override
    protected void initView(View view) {
        // If no stored device matches the saved id, the view setup stops here and the fields stay
        // null, so initData then skips filling the views.
        mDevice = DBHelper.getInstance().findDevice(SPclampmeter.getInstance().getDeviceId());
        if (mDevice == null) {
            return;
        }
        iv_anemometer = view.findViewById(R.id.iv_anemometer);
        tv_mac = view.findViewById(R.id.tv_mac);
        tv_version = view.findViewById(R.id.tv_version);
        tv_remove_device = view.findViewById(R.id.tv_remove_device);
        sb_sampling = view.findViewById(R.id.sb_sampling);
        tv_sampling = view.findViewById(R.id.tv_sampling);
        me_hsh_tv = view.findViewById(R.id.me_hsh_tv);
        alarm_set = view.findViewById(R.id.alarm_set);

        new CustomizeLayoutUtils().init(view, iv_anemometer
                , SP.getInstance().getAppUserId()
                , SP.getInstance().getToken()
                , mDevice.getType(), mDevice.getVid(), mDevice.getPid());
        tv_version.setOnClickListener(this);
        tv_mac.setOnClickListener(this);
        tv_remove_device.setOnClickListener(this);
        alarm_set.setOnClickListener(this);
        me_hsh_tv.setOnClickListener(this);
        sb_sampling.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 is raised to 1, so the 60f / smapling division on release never
                // divides by zero; anything at or above 120 is capped at 120.
                if (progress == 0) {
                    smapling = 1;
                } else if (progress >= 120) {
                    smapling = 120;
                } else {
                    smapling = progress;
                }

                tv_sampling.setText(getResources().getString(R.string.clamp_meter_setting_sampling_unit, "" + smapling));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Persisting on release writes the value once per drag rather than on every
                // progress step.
                SPclampmeter.getInstance().saveSmapling(smapling);
                // The value is stored as milliseconds per sample, 60000 / smapling. For example, 1
                // gives 60000, 60 gives 1000 and 7 gives 8571 after the cast truncates. At 120 the
                // exact result 500f is replaced by 400.
                BaseConfig.SAMPING = 60f / smapling * 1000 == 500f ? 400 : (int) (60f / smapling * 1000);
                L.e("离开SeekBar事件");
            }
        });
    }

    @Override
    protected void initListener() {


    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Dispatch by clicked view id; the version label only counts taps and shows a toast.
        if (id == R.id.tv_mac) {//修改设备名字
            rename();
        } else if (id == R.id.tv_remove_device) {//删除设备
            delDevice();
        } else if (id == R.id.alarm_set) {//铃声设置
            startActivity(new Intent(getContext(), ClampMeterWarmActivity.class));
        } else if (id == R.id.tv_version) {//版本
            if (showpidvie > 5)
                MyToast.makeText(getContext(), "vid=" + mDevice.getVid() + "pid=" + mDevice.getPid(), Toast.LENGTH_SHORT);
            showpidvie++;
        } else if (id == R.id.me_hsh_tv) {//创建快捷方式
            showShorCutDialog();
        }
    }

    /**
     * 修改名字
     */
    private void rename() {
        // The dialog and HTTP helper are built once and reused, so the dialog's preset text is the
        // device name at the time of the first rename.
        if (mMoveDataDialog == null) {
            if(mDeviceHttpUtils==null){
                mDeviceHttpUtils = new DeviceHttpUtils();
            }
            mMoveDataDialog = new MoveDataDialog(getContext(), new MoveDataDialog.DialogListener() {
                @Override
                public void etModifyName(EditText name) {

                }

                @Override
                public void tvSucceedListener(View view, String name) {
                    // An empty name closes the dialog without sending a request.
                    if (android.text.TextUtils.isEmpty(name)) {
                        if (mMoveDataDialog != null) {
                            mMoveDataDialog.cancel();
                        }
                        return;
                    }
                    // Sends every current device field unchanged except the new name.
                    mDeviceHttpUtils.postUpdateDevice(SP.getInstance().getAppUserId(), SP.getInstance().getToken(),
                            mDevice.getDeviceId(), mDevice.getRoomId(), name, mDevice.getMac(),
                            mDevice.getType(), mDevice.getVid(), mDevice.getPid(), new DeviceHttpUtils.OnUpdateDeviceListener() {
                        @Override
                        public void onSuccess(UpdateDeviceBean bean) {
                            int code = bean.getCode();
                            // On code 200 the label, the local record and the broadcast follow,
                            // then the dialog closes. On any other code the dialog stays open and
                            // HttpCodeIm handles the code.
                            if (code == 200) {
                                tv_mac.setText(TextUtils.setTitleText(getContext(), name, getResources().getColor(R.color.blackTextColor), 14, mDevice.getMac()));
                                mDevice.setDeviceName(name);
                                DBHelper.getInstance().updateDevice(mDevice);
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
                                if (mMoveDataDialog != null) {
                                    mMoveDataDialog.dismiss();
                                }
                            } else {
                                HttpCodeIm.getInstance().onCode(code);
                            }
                        }

                        @Override
                        public void onFailed(UpdateDeviceBean bean) {
                            // A failed request is reported as code 400.
                            HttpCodeIm.getInstance().onCode(400);
                        }
                    });
                }


            }, getResources().getString(R.string.rename_input), mDevice.getDeviceName());
        }
        mMoveDataDialog.show();
    }

    /**
     * 删除设备
     */
    private void delDevice() {
        // The ok slot carries the cancel_bt text and the cancel slot carries the red ok_bt text.
        // The deletion therefore runs from onCancelListener, which is attached to the button
        // labelled ok_bt.
        HintDataDialogFragment.newInstance().setTitle(" ").setContent(mContext.getString(R.string.delete_device_tips_title), true, 0)
                .setOk(getResources().getString(R.string.cancel_bt)
                        , getResources().getColor(R.color.public_white))
                .setCancel(getResources().getString(R.string.ok_bt)
                        , getResources().getColor(R.color.publicWarningRed)).setOnDialogListener(new HintDataDialogFragment.OnDialogListener() {
            @Override
            public void onSucceedListener(View view) {

            }

            @Override
            public void onCancelListener(View view) {
                // Created lazily, and shared with rename if that already built it.
                if (mDeviceHttpUtils == null) {
                    mDeviceHttpUtils = new DeviceHttpUtils();
                }
                mDeviceHttpUtils.postDeleteDevice(SP.getInstance().getAppUserId(), SP.getInstance().getToken(),
                        mDevice.getDeviceId(), new DeviceHttpUtils.OnDeleteDeviceListener() {
                    @Override
                    public void onSuccess(DeleteDeviceBean bean) {
                        int code = bean.getCode();
                        // After a successful server delete, the local row is removed, listeners
                        // are told to reload, and the main route is opened.
                        if (code == 200) {
                            DBHelper.getInstance().deleteDevice(mDevice);
                            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
                            ARouter.getInstance().build("/app/MainActivity")
                                    .navigation();
                        } else {
                            HttpCodeIm.getInstance().onCode(code);
                        }
                    }

                    @Override
                    public void onFailed(DeleteDeviceBean bean) {
                        HttpCodeIm.getInstance().onCode(400);
                    }
                });
            }
        }).show(getChildFragmentManager());

    }

    /**
     * 创建快捷方式
     */
    private void createShortCut() {
        if (mDevice != null) {
            // With no icon URL the bundled drawable is used. Otherwise the icon is downloaded, and
            // a null result falls back to the same drawable.
            if (mDevice.getIconUrl() == null) {
                AppStart.createShortCut(getActivity(), ClampMeterActivity.class, mDevice.getDeviceId(), mDevice.getType(), R.drawable.clamp_meter_icon, mDevice.getDeviceName());
            } else {
                GlideShowImgUtil.downloadImg(getContext(), mDevice.getIconUrl(), new GlideShowImgUtil.onDownImgCallback() {
                    @Override
                    public void success(Object bitmap) {
                        if (bitmap != null) {
                            AppStart.createShortCut(getActivity(), ClampMeterActivity.class, mDevice.getDeviceId(), mDevice.getType(), (Bitmap) bitmap, mDevice.getDeviceName());
                        } else {
                            AppStart.createShortCut(getActivity(), ClampMeterActivity.class, mDevice.getDeviceId(), mDevice.getType(), R.drawable.clamp_meter_icon, mDevice.getDeviceName());
                        }
                    }
                });
            }
        }
    }

    /**
     * 显示桌面快捷方式提示
     */
    public void showShorCutDialog() {
        // The shortcut may still be waiting for its icon download when the hint dialog opens,
        // because the dialog is shown at once.
        createShortCut();
        DesktopShortcutDialogFragment.newInstance().show(getFragmentManager());
    }
}
