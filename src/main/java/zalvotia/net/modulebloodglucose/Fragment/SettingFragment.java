/*
 * Settings page for the glucose module: it shows the current user's name and avatar, opens other
 * screens and creates a desktop shortcut for the bound device. The info and settings entries start
 * OtherAcitvity with type 3 or 4 under request code 6. onActivityResult handles that request code:
 * when the result is 3 or 5, it reloads the user and tells the host with code 3. The device is
 * looked up by the id stored in module preferences, both in initData and again when the shortcut
 * is requested.
 */
package zalvotia.net.modulebloodglucose.Fragment;

import zalvotia.net.modulebloodglucose.Activity.BloodGlucoseMainActivity;
import zalvotia.net.modulebloodglucose.Activity.OtherAcitvity;
import zalvotia.net.modulebloodglucose.R;
import zalvotia.net.modulebloodglucose.Utils.BaseConfig;
import zalvotia.net.modulebloodglucose.Utils.SPGlucose;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import cn.net.zalvotia.modulecustomize.CustomizeLayoutUtils;

import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.dialog.DesktopShortcutDialogFragment;
import com.normevik.modulebase.utils.AppStart;
import com.normevik.modulebase.utils.AvatarUtils;
import com.normevik.modulebase.utils.GlideShowImgUtil;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.TimeUtils;
import com.normevik.modulebase.widget.RoundBgTextView;

import java.util.Map;

public class SettingFragment extends BaseFragment {
    private LinearLayoutCompat me_setting_ll;
    private RoundBgTextView roundBgTextView;
    private User mUser;
    private TextView me_hsh_tv;
    private Device mDevice;
    private TextView me_name_tv;

    public SettingFragment() {
        LayoutId = R.layout.blood_glucosr_fragment_setting;
    }

    @Override
    protected void findView(View view) {
        roundBgTextView = view.findViewById(R.id.roundBgTextView);
        me_setting_ll = view.findViewById(R.id.me_setting_ll);
        me_hsh_tv = view.findViewById(R.id.me_hsh_tv);
        me_name_tv = (TextView) view.findViewById(R.id.me_name_tv);
        view.findViewById(R.id.me_info_tv).setOnClickListener(this);
        me_hsh_tv.setOnClickListener(this);
        me_setting_ll.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The device is looked up by the stored id. The custom layout is initialised only when a
        // device is found.
        mDevice = DBHelper.getInstance().findDevice(SPGlucose.getInstance().getDeviceeId());
        refreshUser();
        if (mDevice != null) {
            CustomizeLayoutUtils customizeLayoutUtils = new CustomizeLayoutUtils();
            customizeLayoutUtils.init(view, null, SP.getInstance().getAppUserId(), SP.getInstance().getToken(),
                    mDevice.getType(), mDevice.getVid(), mDevice.getPid());
        }
    }

    @Override
    protected void OnclickEvent(int id) {
        if (id == R.id.me_hsh_tv) {//显示创建桌面图标弹窗
            showShorCutDialog();
        } else if (id == R.id.me_info_tv) {
            startActivity(3, null);
        } else if (id == R.id.me_setting_ll) {
            startActivity(4, null);
        }
    }

    /**
     * Every entry in values becomes an extra. Request code 6 is the one onActivityResult checks.
     */
    private void startActivity(int type, Map<String, Integer> values) {
        Intent intent = new Intent(getContext(), OtherAcitvity.class);
        intent.putExtra(BaseConfig.TO_OTHER_ACTIVITY_TYPE, type);
        if (values != null) {
            for (String key : values.keySet()) {
                intent.putExtra(key, values.get(key));
            }
        }

        startActivityForResult(intent, 6);
    }

    /**
     * Before findView has run, only the field is stored, and initData's refreshUser displays this
     * user later.
     */
    public void setmUser(User mUser) {
        this.mUser = mUser;
        if (roundBgTextView != null) {
            refreshUser();
        }
    }

    /**
     * Chooses the user in order: the one already set, then the stored sub-user id, then the main
     * user. Any avatar error is printed and ignored.
     */
    private void refreshUser() {

        if (mUser == null) {
            mUser = DBHelper.getInstance().findUserId(SPGlucose.getInstance().getSubUserId());
        }
        if (mUser == null) {
            mUser = DBHelper.getInstance().findUserMain();
        }
        me_name_tv.setText(mUser.getNickname());

        try {
            AvatarUtils.showAvatarNoFlash(getContext(), roundBgTextView, 80, mUser.getPhoto(), mUser.getSex(),
                    TimeUtils.getAge(mUser.getBirthday()));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 显示创建桌面图标弹窗
     */
    private void showShorCutDialog() {

        // The lookup is retried in case initData found no device. If there is still no device,
        // nothing happens and no dialog is shown.
        if (mDevice == null) {
            mDevice = DBHelper.getInstance().findDevice(SPGlucose.getInstance().getDeviceeId());
        }

        if (mDevice == null) {
            return;
        }
        // Without an icon URL, the bundled glucose drawable is used. Otherwise the image is
        // downloaded, its bitmap is used on success, and a different bundled drawable is used when
        // the result is null.
        if (TextUtils.isEmpty(mDevice.getIconUrl())) {
            AppStart.createShortCut(getActivity(), BloodGlucoseMainActivity.class, mDevice.getDeviceId(),
                    mDevice.getType(), R.drawable.bloodsugar_binding_ic, mDevice.getDeviceName());
        } else {
            GlideShowImgUtil.downloadImg(getContext(), mDevice.getIconUrl(), new GlideShowImgUtil.onDownImgCallback() {
                        @Override
                        public void success(Object o) {
                            if (o != null) {
                                AppStart.createShortCut(getActivity(), BloodGlucoseMainActivity.class,
                                        mDevice.getDeviceId(), mDevice.getType(), (Bitmap) o, mDevice.getDeviceName());

                            } else {
                                AppStart.createShortCut(getActivity(), BloodGlucoseMainActivity.class,
                                        mDevice.getDeviceId(), mDevice.getType(),
                                        R.drawable.eight_electrode_measurement_bind_device, mDevice.getDeviceName());

                            }
                        }
                    }
            );
        }

        // The dialog is shown right away and does not wait for the icon download to finish.
        DesktopShortcutDialogFragment.newInstance().show(getFragmentManager());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Result codes 3 and 5 clear the cached user, so refreshUser reloads it from
            // preferences. Other result codes are ignored.
            case 6://从其他界面返回
                switch (resultCode) {
                    case 3:
                    case 5:
                        mUser = null;
                        refreshUser();

                        if (toRefreshActivity != null) {
                            toRefreshActivity.refreshfromFragment(3, null, null);
                        }
                        break;
                }
                break;

        }
    }


    @Override
    public void chageTheme(int style) {

    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }
}
