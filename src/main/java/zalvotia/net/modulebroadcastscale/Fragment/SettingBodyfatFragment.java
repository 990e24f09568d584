/*
 * Shows the saved body-fat scale's settings screen (name, version, icon) and lets the user rename
 * or delete the device. initData loads the device and user from the ids kept in
 * SPBroadCastBodyFat, and setview fills the views. Clicks run through OnclickEvent to a rename
 * dialog, a delete confirmation or a hidden VID/PID readout. Renames and deletions are sent
 * through HttpUtil first, and the callbacks then update the local DBHelper copy and send local
 * broadcasts.
 */
package zalvotia.net.modulebroadcastscale.Fragment;

import zalvotia.net.modulebroadcastscale.Activity.BroadCastBodyFatMainActivity;
import zalvotia.net.modulebroadcastscale.R;
import zalvotia.net.modulebroadcastscale.Util.HttpUtil;
import zalvotia.net.modulebroadcastscale.Util.SPBroadCastBodyFat;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.solretro.moduleview.ThemeUtils;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.config.BroadcastConfig;
import com.normevik.modulebase.dialog.HintDataDialogFragment;
import com.normevik.modulebase.dialog.MoveDataDialog;
import com.normevik.modulebase.dialog.MoveDataDialogFragment;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.utils.AppStart;
import com.normevik.modulebase.utils.ChangeIconColorUtil;
import com.normevik.modulebase.utils.GlideShowImgUtil;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.TextUtils;
import com.normevik.modulebase.widget.MyTextHintImage;

public class SettingBodyfatFragment extends BaseFragment {

    private TextView setting_name;
    private ImageView setting_device_logo;
    private MyTextHintImage setting_version;
    private Button setting_del;
    private Device device;
    private User user;

    /**
     * Counts taps on the version row; from the fifth tap on, every tap shows the VID/PID toast.
     */
    private int versionShow = 0;//调试使用

    private MoveDataDialog moveDataDialog;
    //主题色
    private int color_2;

    /**
     * Picks the layout through the inherited LayoutId field.
     */
    public SettingBodyfatFragment() {
        LayoutId = R.layout.fragment_bodyfat_broad_setting;
    }

    @Override
    protected void findView(View view) {
        // color_2 holds a colour resource id, not a colour value, because later code passes it to
        // getResources().getColor when tinting dialog buttons.
        color_2 = ThemeUtils.getThemeColor(SPBroadCastBodyFat.getInstance().getThemeColor());
        setting_version = view.findViewById(R.id.setting_version);
        setting_name = view.findViewById(R.id.setting_name);
        setting_del = view.findViewById(R.id.setting_del);

        // Makes the fragment the click listener for the three views; OnclickEvent then branches on
        // their ids.
        setting_name.setOnClickListener(this);
        setting_version.setOnClickListener(this);
        setting_del.setOnClickListener(this);

        setting_device_logo = view.findViewById(R.id.setting_device_logo);
    }

    @Override
    protected void uiHandlerMessage(Message msg) {
    }


    @Override
    protected void initData() {
        // Either lookup can return null; setview leaves the views empty when the device is
        // missing, and deleteDevice and showMoveName return early in that case.
        device = DBHelper.getInstance().findDevice(SPBroadCastBodyFat.getInstance().getDeviceeId());
        user = DBHelper.getInstance().findUserId(SPBroadCastBodyFat.getInstance().getDataSubUserId());
        setview();
    }

    private void setview() {
        if (device != null) {
            // Appending "" turns the version into text whatever its type.
            setting_version.setTextHint(device.getVersion() + "");
            setting_name.setText(TextUtils.setTitleText(getContext(), device.getDeviceName(), getResources().getColor(R.color.font_1), 14, device.getMac()));
            GlideShowImgUtil.showDefaultImgDevice(getContext(), R.drawable.body_fat_scale_setting_device, device.getIconUrl(), setting_device_logo);
        }
    }

    @Override
    protected void OnclickEvent(int v) {
        if (v == R.id.setting_name) {
            showMoveName();
        } else if (v == R.id.setting_del) {
            showDeleteDialog();
        } else if (v == R.id.setting_version) {
            //////////////////////////////////////////调试使用////////////////////////////////////////////////////////
            versionShow++;
            // Counts at or above 5 all pass, so the toast keeps appearing after the fifth tap
            // rather than only once.
            if (versionShow >= 5) {
                MyToast.makeText(getContext(), "VID=" + device.getVid() + " PID=" + device.getPid(), Toast.LENGTH_SHORT);
            }

        }
    }


    private void showDeleteDialog() {
        // The button labels are placed crosswise: the OK-side slot shows the cancel text, and the
        // cancel-side slot shows the OK text in warning red. Only onCancelListener acts, so the
        // button with the OK text is the one that deletes.
        HintDataDialogFragment.newInstance()
                .setTitle(" ")
                .setContent(getString(R.string.delete_device_tips_title), true, 0)
                .setOk(getContext().getResources().getString(R.string.cancel_bt), getContext().getResources().getColor(R.color.public_white), ChangeIconColorUtil.getTintDrawable(getContext().getResources().getDrawable(R.drawable.bg_btn_green), getResources().getColor(color_2)))
                .setCancel(getContext().getResources().getString(R.string.ok_bt), getContext().getResources().getColor(R.color.publicWarningRed))
                .setOnDialogListener(new HintDataDialogFragment.OnDialogListener() {
                    @Override
                    public void onCancelListener(View v) {
                        deleteDevice();
                    }

                    @Override
                    public void onSucceedListener(View v) {

                    }
                })
                .show(getChildFragmentManager());


    }

    private void deleteDevice() {
        if (device == null) return;
        showLoading();
        // Type 14 devices are removed with delDevices and then send REFRESH_DEVICE_DATA. Every
        // other type goes through updataDevices with the flag true and then sends
        // REFRESH_DEVICE_LIST.
        if (device.getType() == 14) {
            HttpUtil.getHttpUtil().delDevices(device, user, new HttpUtil.ResultCallback() {
                @Override
                public void onSuccess(Object data) {
                    // Only after the server succeeds are the home-screen shortcut and the local
                    // row removed; the app then moves to the main activity.
                    Intent intent = new Intent(getContext().getApplicationContext(), BroadCastBodyFatMainActivity.class);
                    AppStart.removeShortcut(getContext(), intent, device.getDeviceId(), device.getDeviceName());
                    DBHelper.getInstance().deleteDevice(device);
                    dismissLoading();
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
                    ARouter.getInstance().build("/app/MainActivity").navigation();
                }

                @Override
                public void onFailed() {
                    // On failure the device stays in the database, and only a log line records the
                    // network error.
                    dismissLoading();
                    L.e("Constraints", "网络异常");
                }
            });
        } else {
            HttpUtil.getHttpUtil().updataDevices(device, user, true, new HttpUtil.ResultCallback() {
                @Override
                public void onSuccess(Object data) {
                    Intent intent = new Intent(getContext().getApplicationContext(), BroadCastBodyFatMainActivity.class);
                    AppStart.removeShortcut(getContext(), intent, device.getDeviceId(), device.getDeviceName());
                    DBHelper.getInstance().deleteDevice(device);
                    dismissLoading();
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_LIST));
                    ARouter.getInstance().build("/app/MainActivity").navigation();
                }

                @Override
                public void onFailed() {
                    dismissLoading();
                    L.e("Constraints", "网络异常");
                }
            });
        }

    }

    private void updateDevices() {
        showLoading();

        // The flag false separates a plain update from the deleting call in deleteDevice.
        HttpUtil.getHttpUtil().updataDevices(device, user, false, new HttpUtil.ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                dismissLoading();
                // setview reads the renamed device field, so the name set in showMoveName shows up
                // only once the server accepts it.
                setview();
                DBHelper.getInstance().updateDevice(device);
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
            }

            @Override
            public void onFailed() {
                dismissLoading();
                // The local row is saved even when the request fails, so the new name is stored
                // locally despite the error.
                DBHelper.getInstance().updateDevice(device);

            }
        });
    }


    /* 改变名字 */
    private void showMoveName() {
        // Without a loaded device there is no name to prefill or change.
        if (device == null) return;

        MoveDataDialogFragment.newInstance()
                .setTitle(getString(R.string.rename_input), null)
                .setOk("", 0, ChangeIconColorUtil.getTintDrawable(getResources().getDrawable(R.drawable.bg_btn_green), getResources().getColor(color_2)))
                .setContent(device.getDeviceName(), "", 1)
                .setOnDialogListener(new MoveDataDialogFragment.OnDialogListener() {
                    @Override
                    public void tvSucceedListener(View view, String data) {
                        // An empty entry only shows a hint toast and leaves the current name as it
                        // is.
                        if (data.isEmpty()) {
                            Toast.makeText(getContext(), getResources().getString(R.string.input_device_name_txt), Toast.LENGTH_SHORT).show();
                        } else {
                            device.setDeviceName(data);
                            updateDevices();
                        }
                    }

                    @Override
                    public void tvCancelListener(View view) {

                    }
                })
                .show(getFragmentManager());

    }

    @Override
    public void onStop() {
        super.onStop();
        // Saves the in-memory device again whenever the fragment stops, which also keeps any
        // rename made while the screen was open.
        DBHelper.getInstance().updateDevice(device);
    }

    @Override
    public void chageTheme(int pos) {

    }
}
