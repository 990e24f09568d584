/*
 * Runs the "me" page: the current user's avatar, name and weight goal, the stored WiFi name, and
 * rows for settings, themes, reminders, WiFi setup and a desktop shortcut. findView binds the
 * views, makes the fragment their click listener and tints the icons with the stored theme color.
 * initData loads the stored device from the database and, if one is found, hands the fragment's
 * view together with user id, token, device type, vid and pid to CustomizeLayoutUtils. Every
 * onStart rereads the user and forwards it to toRefreshActivity with code 711. Clicks open
 * MeActivity with a code, open TipConfigActivity, or build a shortcut for WifiBodyFatMainActivity.
 */
package cn.net.zalvotia.wifibodyfatscale.Fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.net.zalvotia.modulecustomize.CustomizeLayoutUtils;
import cn.net.zalvotia.wifibodyfatscale.Activity.MeActivity;
import cn.net.zalvotia.wifibodyfatscale.Activity.WifiBodyFatMainActivity;
import cn.net.zalvotia.wifibodyfatscale.Model.BaseModel;
import cn.net.zalvotia.wifibodyfatscale.R;
import cn.net.zalvotia.wifibodyfatscale.Util.UnitUtil;
import cn.net.zalvotia.wifibodyfatscale.Util.WifiSPbodyfat;
import cn.net.zalvotia.wifibodyfatscale.wifi.TipConfigActivity;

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

public class MeFragment extends BaseFragment implements BaseModel {

    private TextView me_info_view;
    private TextView me_name_tv;
    private TextView me_goal_tv;
    private LinearLayoutCompat me_themes_ll;
    private LinearLayoutCompat me_setting_ll;
    private LinearLayoutCompat me_mr_ll;
    private ImageView me_setting_iv;
    private ImageView me_themes_iv;
    private ImageView me_mr_iv;
    private RoundBgTextView roundBgTextView;
    private TextView me_hsh_tv;
    /**
     * A cache: initData loads it only while null, but createShortCut always reloads it from the
     * stored device id.
     */
    private Device device;
    private TextView me_wifi_name;
    private ConstraintLayout me_wifi_ll;
    private ImageView me_wifi_iv;
    private String wifiname;
    private int color;

    public MeFragment() {
        super();
        LayoutId = R.layout.fragment_wifi_bodyfat_me_body;
    }

    @Override
    protected void findView(View mView) {
        // The same theme lookup as the history page: the stored index selects an entry in
        // theme_color.
        color = getResources().getIntArray(R.array.theme_color)[WifiSPbodyfat.getInstance().getThemeColor()];

        me_info_view = mView.findViewById(R.id.me_info_tv);
        roundBgTextView = mView.findViewById(R.id.roundBgTextView);
        me_name_tv = mView.findViewById(R.id.me_name_tv);
        me_goal_tv = mView.findViewById(R.id.me_goal_tv);
        me_themes_ll = mView.findViewById(R.id.me_themes_ll);
        me_setting_ll = mView.findViewById(R.id.me_setting_ll);
        me_mr_ll = mView.findViewById(R.id.me_mr_ll);
        me_setting_iv = mView.findViewById(R.id.me_setting_iv);
        me_hsh_tv = mView.findViewById(R.id.me_hsh_tv);
        me_setting_iv = mView.findViewById(R.id.me_setting_iv);
        me_themes_iv = mView.findViewById(R.id.me_themes_iv);
        me_mr_iv = mView.findViewById(R.id.me_mr_iv);
        me_wifi_iv = mView.findViewById(R.id.me_wifi_iv);

        me_themes_ll.setOnClickListener(this);
        me_mr_ll.setOnClickListener(this);
        me_setting_ll.setOnClickListener(this);

        me_info_view.setOnClickListener(this);
        me_hsh_tv.setOnClickListener(this);
        // Read once here, and later changes reach the label only through refreWifiName.
        wifiname = WifiSPbodyfat.getInstance().getWifiName();
        me_wifi_ll = mView.findViewById(R.id.me_wifi_ll);
        me_wifi_name = mView.findViewById(R.id.me_wifi_name);
        // The WiFi row is always made visible and clickable.
        me_wifi_ll.setVisibility(View.VISIBLE);
        me_wifi_ll.setOnClickListener(this);
        refreWifiName(wifiname);
        chageIconColor(color);
    }

    @Override
    protected void initData() {
        if (device == null) {
            device = DBHelper.getInstance().findDevice(WifiSPbodyfat.getInstance().getDeviceeId());
        }
        // With no stored device, the customized layout is skipped entirely.
        if (device == null) {
            return;
        }
        new CustomizeLayoutUtils().init(view, null, SP.getInstance().getAppUserId(),
                SP.getInstance().getToken(), device.getType(), device.getVid(), device.getPid());
    }

    @Override
    protected void OnclickEvent(int viewId) {
        // Each row maps to its own code from 400 to 403, sent to MeActivity under the extra key
        // "AcToSFg".
        if (R.id.me_info_tv == viewId) {//用户信息
            OpenActivity(400);
        } else if (R.id.me_setting_ll == viewId) {//设置
            OpenActivity(401);
        } else if (R.id.me_themes_ll == viewId) {//主题
            OpenActivity(402);
        } else if (R.id.me_mr_ll == viewId) {//提醒
            OpenActivity(403);
        } else if (R.id.me_hsh_tv == viewId) {
            showShorCutDialog();
        }
        // This is a separate if rather than another else-if, but no view id can match two
        // branches, so at most one action runs.
        if (R.id.me_wifi_ll == viewId) {
            startActivity(new Intent(getContext(), TipConfigActivity.class));
        }
    }

    private void OpenActivity(int AcToSFq) {
        Intent startintent = new Intent(getActivity(), MeActivity.class);
        startintent.putExtra("AcToSFg", (AcToSFq));
        startActivity(startintent);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so edits made in MeActivity appear when the user comes back.
        refreUserInfo();
    }

    @Override
    public void chageTheme(int textColor) {
        chageIconColor(textColor);
    }

    /**
     * Tints the four row icons and colours the info header, so a theme change needs only this
     * call.
     */
    private void chageIconColor(int textColor) {
        me_info_view.setBackgroundColor(textColor);
        me_setting_iv.setImageDrawable(ChangeIconColorUtil.getTintDrawable(getActivity(), R.mipmap.bodyfat_scale_setting_device, textColor));
        me_themes_iv.setImageDrawable(ChangeIconColorUtil.getTintDrawable(getActivity(), R.mipmap.bodyfat_scale_themes, textColor));
        me_mr_iv.setImageDrawable(ChangeIconColorUtil.getTintDrawable(getActivity(), R.mipmap.bodyfat_scale_reminder, textColor));
        me_wifi_iv.setImageDrawable(ChangeIconColorUtil.getTintDrawable(getActivity(), R.mipmap.wifi_scale_wifi_configure_ic, textColor));
    }

    @Override
    protected void uiHandlerMessage(Message msg) {
    }

    public void refreWifiName(String wifi_cache_name) {
        // The null guard allows calls before findView has bound the label; such calls do nothing.
        if (me_wifi_name != null) {
            me_wifi_name.setText(wifi_cache_name);
        }
    }

    /**
     * 刷新用户信息
     */
    public void refreUserInfo() {
        User user = DBHelper.getInstance().findUserId(WifiSPbodyfat.getInstance().getDataSubUserId());
        // Skips the view updates when the user is missing or the views are not yet bound, but
        // still notifies toRefreshActivity below.
        if (user != null && me_name_tv != null) {

            try {
                // Avatar errors are caught and logged so that the name and goal are still filled
                // in.
                AvatarUtils.showAvatar(getActivity(), roundBgTextView, 30, user.getPhoto(), user.getSex(), TimeUtils.getAge(user.getBirthday()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            me_name_tv.setText(user.getNickname());

            // A missing or empty goal or unit shows the "set goal" prompt. For example, goal "60"
            // with unit "1" shows "60 " followed by weightUnitToString(1).
            if (user.getWieghtGoal() == null || user.getWeightGoalUnit() == null || user.getWieghtGoal().isEmpty() || user.getWeightGoalUnit().isEmpty()) {
                me_goal_tv.setText(getResources().getString(R.string.body_fat_scale_wifi_set_goal_title));
            } else {
                if (user.getWeightGoalUnit() == null || user.getWeightGoalUnit().contains("\"")) {
                    // A unit containing a double quote is replaced by "0" before parseInt. This
                    // changes only the loaded User object; nothing here saves it.
                    user.setWeightGoalUnit("0");
                }
                me_goal_tv.setText(user.getWieghtGoal() + " " + UnitUtil.weightUnitToString(Integer.parseInt(user.getWeightGoalUnit())));
            }
        }
        if (toRefreshActivity != null) {
            // Code 711 is sent even when user is null, so the receiver gets the null too.
            toRefreshActivity.refreshfromFragment(711, this, user);
        }
    }

    /**
     * 创建快捷键
     */
    private void createShortCut() {
        //查找当前选中的设备
        device = DBHelper.getInstance().findDevice(WifiSPbodyfat.getInstance().getDeviceeId());
        if (device != null) {
            // With an icon URL, the image downloads asynchronously. If the callback gets a null
            // object, the shortcut falls back to the built-in scale icon, the same one used when
            // no URL is set.
            if (device.getIconUrl() != null && !device.getIconUrl().isEmpty()) {//设置的第三方图标可用
                GlideShowImgUtil.downloadImg(getContext(), device.getIconUrl(), new GlideShowImgUtil.onDownImgCallback() {
                    @Override
                    public void success(Object object) {
                        if (object != null) {
                            AppStart.createShortCut(getActivity(), WifiBodyFatMainActivity.class, device.getDeviceId(), device.getType(), (Bitmap) object, device.getDeviceName());
                        } else {
                            AppStart.createShortCut(getActivity(), WifiBodyFatMainActivity.class, device.getDeviceId(), device.getType(), R.mipmap.type_body_fat_scale_ic, device.getDeviceName());
                        }

                    }
                });
            } else {
                AppStart.createShortCut(getActivity(), WifiBodyFatMainActivity.class, device.getDeviceId(), device.getType(), R.mipmap.type_body_fat_scale_ic, device.getDeviceName());

            }
        }
    }

    public void showShorCutDialog() {
        // The dialog is shown at once, so with a downloaded icon the shortcut may still be in
        // progress while the dialog is up.
        createShortCut();
        DesktopShortcutDialogFragment.newInstance()
                .show(getFragmentManager());

    }

    @Override
    public void downDataSuccess() {
    }

    @Override
    public void showData(int type, Object data) {
    }

    public interface OnItemOnClickListener {
        void onItemClick();
    }

    private OnItemOnClickListener onItemOnClickListener;

}
