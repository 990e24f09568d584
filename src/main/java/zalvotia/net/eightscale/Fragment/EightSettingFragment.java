/*
 * Settings menu screen for the scale: a header shows the current sub-user's avatar, nickname and
 * weight goal, and menu rows open OtherActivity in different modes, create a desktop shortcut or
 * tint icons with the theme colour. findView binds the views and applies the theme colour;
 * initData then loads the device saved in SPEightbodyfat, fills the header and initialises
 * CustomizeLayoutUtils for that device. Rows start OtherActivity with request code 66, and
 * onActivityResult turns its result codes into refresh requests to the hosting activity through
 * toRefreshActivity.
 */
package zalvotia.net.eightscale.Fragment;

import zalvotia.net.eightscale.Activity.EightBodyFatScaleMainActivity;
import zalvotia.net.eightscale.Activity.OtherActivity;
import zalvotia.net.eightscale.BaseConfig;
import zalvotia.net.eightscale.R;
import zalvotia.net.eightscale.SPEightbodyfat;
import cn.net.zalvotia.modulebodyfatscale.Util.UnitUtil;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import cn.net.zalvotia.modulecustomize.CustomizeLayoutUtils;

import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.dialog.DesktopShortcutDialogFragment;
import com.normevik.modulebase.utils.AppStart;
import com.normevik.modulebase.utils.AvatarUtils;
import com.normevik.modulebase.utils.ChangeIconColorUtil;
import com.normevik.modulebase.utils.GlideShowImgUtil;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.TimeUtils;
import com.normevik.modulebase.widget.RoundBgTextView;

/**
 * @Description:体脂称setting
 */
public class EightSettingFragment extends BaseFragment {
    private TextView me_info_view;
    private TextView me_name_tv;
    private TextView me_goal_tv;
    private TextView me_hsh_tv;
    private LinearLayoutCompat me_themes_ll;
    private LinearLayoutCompat me_setting_ll;
    private LinearLayoutCompat me_mr_ll;
    private ImageView me_setting_iv;
    private ImageView me_themes_iv;
    private ImageView me_mr_iv;
    private ImageView me_wifi_iv;

    /**
     * Cached user for the header; it is loaded from the database only while null, so setUser
     * replaces it for later refreshes.
     */
    private User user;
    /**
     * One Intent is reused for every menu click, so extras put by an earlier click, such as the
     * info flag, stay on it for later ones.
     */
    private Intent intent;
    private int color;
    private RoundBgTextView roundBgTextView;
    private Device mDevice;

    public EightSettingFragment() {
        LayoutId = R.layout.fragment_eight_setting;
    }

    @Override
    protected void findView(View view) {
        color = getResources().getIntArray(R.array.theme_color)[SPEightbodyfat.getInstance().getThemeColor()];
        me_info_view = view.findViewById(R.id.me_info_tv);
        roundBgTextView = view.findViewById(R.id.roundBgTextView);
        me_name_tv = view.findViewById(R.id.me_name_tv);
        me_goal_tv = view.findViewById(R.id.me_goal_tv);
        me_themes_ll = view.findViewById(R.id.me_themes_ll);
        me_setting_ll = view.findViewById(R.id.me_setting_ll);
        me_mr_ll = view.findViewById(R.id.me_mr_ll);

        me_setting_iv = view.findViewById(R.id.me_setting_iv);

        me_hsh_tv = view.findViewById(R.id.me_hsh_tv);

        me_setting_iv = view.findViewById(R.id.me_setting_iv);
        me_themes_iv = view.findViewById(R.id.me_themes_iv);
        me_mr_iv = view.findViewById(R.id.me_mr_iv);
        me_wifi_iv = view.findViewById(R.id.me_wifi_iv);

        me_themes_ll.setOnClickListener(this);
        me_mr_ll.setOnClickListener(this);
        me_setting_ll.setOnClickListener(this);
        me_info_view.setOnClickListener(this);
        me_hsh_tv.setOnClickListener(this);
        chageTheme(color);
    }

    public void refreUserInfo() {
        if (user == null) {
            user = DBHelper.getInstance().findUserId(SPEightbodyfat.getInstance().getCurrenSubUserId());
        }
        // Returns early when no user is found or the views are not bound yet, so a setUser call
        // before findView only stores the user.
        if (user == null || me_name_tv == null) {
            return;
        }
        // Avatar errors are printed and swallowed so the name and goal below still render.
        try {
            AvatarUtils.showAvatar(getContext(), roundBgTextView, 30, user.getPhoto(), user.getSex(), TimeUtils.getAge(user.getBirthday()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        me_name_tv.setText(user.getNickname());
        // A null or empty goal value or goal unit shows the "set goal" prompt instead.
        if (user.getWieghtGoal() == null
                || user.getWeightGoalUnit() == null
                || user.getWieghtGoal().isEmpty()
                || user.getWeightGoalUnit().isEmpty()) {
            me_goal_tv.setText(getResources().getString(R.string.eight_body_fat_scale_set_goal));
        } else {
            // A unit string containing a double quote is replaced with "0" on the in-memory user
            // only, since nothing saves it here; otherwise the unit must parse as an integer.
            // Example: goal "65" with unit "6" shows "65 " followed by the text UnitUtil returns
            // for 6.
            if (user.getWeightGoalUnit() == null || user.getWeightGoalUnit().contains("\"")) {
                user.setWeightGoalUnit("0");
            }
            me_goal_tv.setText(user.getWieghtGoal() + " " + UnitUtil.weightUnitToString(Integer.parseInt(user.getWeightGoalUnit())));
        }
    }

    public void setUser(User user) {
        this.user = user;
        refreUserInfo();
    }

    @Override
    protected void initData() {

        // The device id comes from SPEightbodyfat; with no matching device, the customised layout
        // is not initialised.
        mDevice = DBHelper.getInstance().findDevice(SPEightbodyfat.getInstance().getDeviceeId());

        refreUserInfo();
        if (mDevice != null) {
            CustomizeLayoutUtils customizeLayoutUtils = new CustomizeLayoutUtils();
            customizeLayoutUtils.init(view, null, SP.getInstance().getAppUserId(),
                    SP.getInstance().getToken(), mDevice.getType(), mDevice.getVid(), mDevice.getPid());
        }
    }

    @Override
    protected void uiHandlerMessage(Message msg) {
    }

    @Override
    protected void OnclickEvent(int viewid) {
        if (intent == null) {
            intent = new Intent();
        }
        // Menu rows map to OtherActivity type codes: me_info_tv gives 4 with
        // SETTING_TO_OTHER_PARAMETER_1 set to false, me_setting_ll gives 2, me_themes_ll gives 3
        // and me_mr_ll gives 5; me_hsh_tv creates a shortcut instead.
        if (R.id.me_info_tv == viewid) {
            intent.putExtra(BaseConfig.SETTING_TO_OTHER_PARAMETER_1, false);
            OpenActivity(4, intent);
        } else if (R.id.me_setting_ll == viewid) {
            OpenActivity(2, intent);
        } else if (R.id.me_themes_ll == viewid) {
            OpenActivity(3, intent);
        } else if (R.id.me_mr_ll == viewid) {
            OpenActivity(5, intent);
        } else if (R.id.me_hsh_tv == viewid) {
            showShorCutDialog();
        }
    }

    /**
     * 打开其它activity
     *
     * @param type
     */
    private void OpenActivity(int type, Intent intent) {
        intent.setClass(getContext(), OtherActivity.class);
        intent.putExtra(BaseConfig.TO_OTHER_ACTIVITY_TYPE, type);
        // Request code 66 is the one onActivityResult checks for.
        startActivityForResult(intent, 66);
    }

    /**
     * 是否要创建快捷方式
     */
    public void showShorCutDialog() {
        if (mDevice == null) {
            mDevice = DBHelper.getInstance().findDevice(SPEightbodyfat.getInstance().getDeviceeId());

        }
        if (mDevice == null) {
            return;
        }
        // Without an icon URL the bundled drawable is used at once. With one, the image is
        // downloaded and the shortcut is created in the callback, which casts the result to Bitmap
        // or falls back to the drawable if the result is null.
        if (TextUtils.isEmpty(mDevice.getIconUrl())) {
            AppStart.createShortCut(getActivity(), EightBodyFatScaleMainActivity.class, mDevice.getDeviceId(),
                    mDevice.getType(),
                    R.drawable.eight_electrode_measurement_bind_device,
                    mDevice.getDeviceName());
        } else {
            GlideShowImgUtil.downloadImg(getContext(), mDevice.getIconUrl(),
                    new GlideShowImgUtil.onDownImgCallback() {
                        @Override
                        public void success(Object result) {
                            if (result != null) {
                                AppStart.createShortCut(getActivity(), EightBodyFatScaleMainActivity.class, mDevice.getDeviceId(),
                                        mDevice.getType(),
                                        (Bitmap) result,
                                        mDevice.getDeviceName());
                            } else {
                                AppStart.createShortCut(getActivity(), EightBodyFatScaleMainActivity.class, mDevice.getDeviceId(),
                                        mDevice.getType(),
                                        R.drawable.eight_electrode_measurement_bind_device,
                                        mDevice.getDeviceName());
                            }

                        }
                    });

        }
        // Shown right away, so with a remote icon it may appear before the shortcut is actually
        // created.
        DesktopShortcutDialogFragment.newInstance().show(getFragmentManager());
    }

    @Override
    public void chageTheme(int themeColor) {
        // Skips tinting until findView has bound the views; me_wifi_iv is not tinted here.
        if (me_info_view == null) {
            return;
        }
        me_info_view.setBackgroundColor(themeColor);
        me_setting_iv.setImageDrawable(ChangeIconColorUtil.getTintDrawable(getActivity(), R.mipmap.bodyfat_scale_setting_device, themeColor));
        me_themes_iv.setImageDrawable(ChangeIconColorUtil.getTintDrawable(getActivity(), R.mipmap.bodyfat_scale_themes, themeColor));
        me_mr_iv.setImageDrawable(ChangeIconColorUtil.getTintDrawable(getActivity(), R.mipmap.bodyfat_scale_reminder, themeColor));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request 66 are handled: result 2 asks the host activity to refresh with
        // code 2 and result 4 with code 1, while any other result, or a null toRefreshActivity, is
        // ignored.
        if (requestCode == 66) {
            if (resultCode == 2) {
                if (toRefreshActivity != null) {
                    toRefreshActivity.refreshfromFragment(2, this, null);
                }
            } else if (resultCode == 4) {
                if (toRefreshActivity != null) {
                    toRefreshActivity.refreshfromFragment(1, this, null);
                }
            }
        }
    }
}
