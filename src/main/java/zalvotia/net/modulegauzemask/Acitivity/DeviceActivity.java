/*
 * Device settings screen built on BaseActivity. It shows the device icon, version, and name with
 * MAC, and lets the user pick Celsius or Fahrenheit; whoSelect stores the choice in SPMask
 * immediately. Renaming and deletion each call the server first; only after a success callback are
 * the local database and the other screens updated through local broadcasts. Deletion also
 * navigates to the main route and finishes the screen.
 */
package zalvotia.net.modulegauzemask.Acitivity;

import zalvotia.net.modulegauzemask.R;
import zalvotia.net.modulegauzemask.Utils.SPMask;

import android.content.Intent;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.device.DeviceHttpUtils;
import com.normevik.httplib.device.bean.DeleteDeviceBean;
import com.normevik.httplib.device.bean.UpdateDeviceBean;
import com.normevik.modulebase.config.BroadcastConfig;
import com.normevik.modulebase.dialog.HintDataDialogFragment;
import com.normevik.modulebase.dialog.LoadingIosDialogFragment;
import com.normevik.modulebase.dialog.MoveDataDialogFragment;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.utils.GlideShowImgUtil;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.TextUtils;
import com.normevik.modulebase.widget.MyTextHintImage;

public class DeviceActivity extends BaseActivity implements View.OnClickListener {

    private DeviceHttpUtils deviceHttpUtils;
    private LoadingIosDialogFragment mDialogFragment;
    private RadioButton rb_f;
    private RadioButton rb_c;
    private RadioGroup rb_unit;
    private Button setting_del;
    /**
     * Counts taps on the version row and is never reset, so the fifth tap and every later tap show
     * the VID/PID toast.
     */
    private int versionShow = 0;
    private ImageView setting_device_logo;
    private MyTextHintImage setting_version;
    private TextView setting_name;
    /**
     * 1 means Celsius and 2 means Fahrenheit. It is read from SPMask and saved back by whoSelect.
     */
    private int unit;


    @Override
    protected int getLayout() {
        return R.layout.activity_gauzemask_device;
    }

    @Override
    protected void onClickRight() {
    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }

    @Override
    protected void initData() {
        // Appending "" turns the version into a string, so a null version shows as "null".
        setting_version.setTextHint(mDevice.getVersion() + "");//版本号
        setting_name.setText(TextUtils.setTitleText(this, mDevice.getDeviceName(),
                getResources().getColor(R.color.blackTextColor), 14,
                "Mac: " + mDevice.getMac(), true, true));
        GlideShowImgUtil.showDefaultImgDevice(this, R.drawable.smart_mask_bind_device_ic, mDevice.getIconUrl(), setting_device_logo);

        unit = SPMask.getInstance().getTempUnit();
        // whoSelect also saves the unit right away. A stored value other than 1 or 2 gets no
        // styling, but it is still saved, and the Celsius button ends up checked.
        whoSelect(unit);
        if (unit == 2) {
            rb_f.setChecked(true);
        } else {
            rb_c.setChecked(true);
        }
        // The listener is attached after the initial setChecked, so the initial selection does not
        // trigger it.
        rb_unit.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // 1 = 摄氏度, 2 = 华氏度
                if (checkedId == R.id.rb_f) {
                    unit = 2;
                } else if (checkedId == R.id.rb_c) {
                    unit = 1;
                }

                // If the checked id matches neither button, unit keeps its previous value and is
                // saved again.
                whoSelect(unit);
            }
        });
        setting_name.setOnClickListener(this);
        setting_del.setOnClickListener(this);
        setting_version.setOnClickListener(this);
    }

    private void whoSelect(int unit) {
        if (unit == 1) {
            rb_c.setBackgroundColor(getResources().getColor(R.color.gauze_mask_main));
            rb_c.setTextColor(getResources().getColor(R.color.public_white));
            rb_f.setBackgroundColor(getResources().getColor(R.color.public_white));
            rb_f.setTextColor(getResources().getColor(R.color.blackTextColor));
        } else if (unit == 2) {
            rb_f.setBackgroundColor(getResources().getColor(R.color.gauze_mask_main));
            rb_f.setTextColor(getResources().getColor(R.color.public_white));
            rb_c.setBackgroundColor(getResources().getColor(R.color.public_white));
            rb_c.setTextColor(getResources().getColor(R.color.blackTextColor));
        }
        SPMask.getInstance().saveTempUnit(unit);//保存单位
    }


    @Override
    protected void initView() {
        // tv_public_title is already bound here because BaseActivity runs findTopView before
        // initView.
        tv_public_title.setText("");
        setting_device_logo = (ImageView) findViewById(R.id.setting_device_logo);
        setting_version = (MyTextHintImage) findViewById(R.id.setting_version);
        setting_name = (TextView) findViewById(R.id.setting_name);
        rb_f = (RadioButton) findViewById(R.id.rb_f);
        rb_c = (RadioButton) findViewById(R.id.rb_c);
        setting_del = (Button) findViewById(R.id.setting_del);
        rb_unit = (RadioGroup) findViewById(R.id.rb_unit);
    }

    @Override
    public void onClick(View v) {
        int id1 = v.getId();
        if (id1 == R.id.setting_name) {
            showMoveName();
        } else if (id1 == R.id.setting_del) {
            showDeleteDialog();
        } else if (id1 == R.id.setting_version) {
            versionShow++;
            if (versionShow >= 5) {
                MyToast.makeText(this, "VID="+mDevice.getVid() + " PID=" + mDevice.getPid(), 0);
            }
        }

    }


    /**
     * Opens a rename dialog prefilled with the current name. Empty input only shows a toast; any
     * other text goes to updateDevices.
     */
    private void showMoveName() {
        MoveDataDialogFragment.newInstance()
                .setTitle(getString(R.string.rename_input), "")
                .setOk("", 0, getResources().getDrawable(R.drawable.bg_gauzemask_btn))
                .setContent(mDevice.getDeviceName(), "", InputType.TYPE_CLASS_TEXT)
                .setOnDialogListener(new MoveDataDialogFragment.OnDialogListener() {
                    @Override
                    public void tvCancelListener(View v) {

                    }


                    @Override
                    public void tvSucceedListener(View v, String info) {
                        if (info.isEmpty()) {
                            Toast.makeText(DeviceActivity.this, getResources().getString(R.string.input_device_name_txt), Toast.LENGTH_SHORT).show();
                        } else {
                            updateDevices(info);
                        }
                    }
                }).show(getSupportFragmentManager());
    }

    /**
     * 弹出对话框让用户确认是否删除当前设备
     */
    private void showDeleteDialog() {
        // The label and colour arguments are swapped: the ok slot shows the cancel text, and the
        // cancel slot shows the ok text in warning red. Because of this, deletion runs from
        // onCancelListener, while onSucceedListener does nothing.
        HintDataDialogFragment.newInstance()
                .setTitle(" ")
                .setContent(getString(R.string.delete_device_tips_title), true, 0)
                .setOk(getResources().getString(R.string.cancel_bt), getResources().getColor(R.color.public_white),
                        getResources().getDrawable(R.drawable.bg_gauzemask_btn))
                .setCancel(getResources().getString(R.string.ok_bt), getResources().getColor(R.color.publicWarningRed))
                .setOnDialogListener(new HintDataDialogFragment.OnDialogListener() {
                    @Override
                    public void onCancelListener(View v) {
                        showLoading();
                        deleteDevice();
                    }

                    @Override
                    public void onSucceedListener(View v) {

                    }

                }).show(getSupportFragmentManager());
    }

    private void deleteDevice() {
        // Created lazily and shared with updateDevices, so at most one instance exists per screen.
        if (deviceHttpUtils == null) {
            deviceHttpUtils = new DeviceHttpUtils();
        }

        deviceHttpUtils.postDeleteDevice(mDevice.getDeviceId(), new DeviceHttpUtils.OnDeleteDeviceListener() {
            @Override
            public void onSuccess(DeleteDeviceBean bean) {
                dismissLoading();
                del();
            }

            @Override
            public void onFailed(DeleteDeviceBean bean) {
                // On failure the loading dialog closes, and the device stays in the local
                // database.
                dismissLoading();
            }
        });
    }

    /**
     * Runs only after the server confirms deletion. It removes the local record, then broadcasts
     * REFRESH_DEVICE_LIST, then routes to "/app/MainActivity" through ARouter, and finally
     * finishes this screen. The repeated dismissLoading is harmless because of the isShow check.
     */
    private void del() {
        DBHelper.getInstance().deleteDevice(mDevice);
        dismissLoading();
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_LIST));
        //需要更新设备
        ARouter.getInstance()
                .build("/app/MainActivity")
                .navigation();
        finish();
    }

    public void showLoading() {
        // The same loading fragment is reused for every request.
        if (mDialogFragment == null) {
            mDialogFragment = new LoadingIosDialogFragment();
        }
        mDialogFragment.show(getSupportFragmentManager());
    }

    public void dismissLoading() {
        // The isShow check makes a repeated or early dismissal a no-op.
        if (mDialogFragment != null && mDialogFragment.isShow()) {
            mDialogFragment.dismiss();
        }
    }

    /**
     * 修改设备名称
     */
    private void updateDevices(final String name) {
        // Sends the user id, token and current device fields together with the new name. The
        // in-memory name changes only after the server reports success.
        showLoading();
        if (deviceHttpUtils == null) {
            deviceHttpUtils = new DeviceHttpUtils();
        }
        deviceHttpUtils.postUpdateDevice(SP.getInstance().getAppUserId(), SP.getInstance().getToken(), mDevice.getDeviceId(),
                mDevice.getRoomId(), name, mDevice.getMac(), mDevice.getType(), mDevice.getVid(), mDevice.getPid(),
                new DeviceHttpUtils.OnUpdateDeviceListener() {
                    @Override
                    public void onSuccess(UpdateDeviceBean bean) {
                        dismissLoading();
                        // The local name is updated, the row is redrawn and stored, and only then
                        // is REFRESH_DEVICE_DATA broadcast, so receivers read the new name.
                        mDevice.setDeviceName(name);
                        setting_name.setText(TextUtils.setTitleText(DeviceActivity.this, mDevice.getDeviceName(), getResources().getColor(R.color.blackTextColor), 14,
                                "Mac: " + mDevice.getMac(), true, true));
                        DBHelper.getInstance().updateDevice(mDevice);
                        //通知更新设备
                        LocalBroadcastManager.getInstance(DeviceActivity.this).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
                    }

                    @Override
                    public void onFailed(UpdateDeviceBean bean) {
                        dismissLoading();
                        // On failure the device is written back with its old name, because
                        // setDeviceName runs only in the success branch.
                        DBHelper.getInstance().updateDevice(mDevice);
                    }
                });
    }


}
