/*
 * The profile tab of the scale app. It shows the current sub-user's avatar, nickname and weight
 * goal, plus theme-tinted rows that open MeActivity. For Wi-Fi scales it also shows a row with the
 * saved network name. The iswifi_ble flag is set only by the constructor and decides whether the
 * Wi-Fi views are bound, tinted and forwarded. onStart reloads the user every time, and initData
 * hands the stored device's type, vid and pid to CustomizeLayoutUtils. OnclickEvent sends the four
 * rows to MeActivity with codes 400 to 403. The shortcut text builds a home-screen shortcut and
 * shows a dialog, and the Wi-Fi row calls the listener set from outside.
 */
package zalvotia.net.modulebroadcastscale.Fragment;

import zalvotia.net.modulebroadcastscale.Activity.BroadCastBodyFatMainActivity;
import zalvotia.net.modulebroadcastscale.Activity.MeActivity;
import zalvotia.net.modulebroadcastscale.Model.BaseModel;
import zalvotia.net.modulebroadcastscale.R;
import zalvotia.net.modulebroadcastscale.Util.SPBroadCastBodyFat;
import zalvotia.net.modulebroadcastscale.Util.UnitUtil;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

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
 * 我界面
 */
public class MeFragment extends BaseFragment implements BaseModel {
    /**
     * Cached device record; initData loads it only when null, while createShortCut reloads it
     * every time.
     */
    private Device device;
    private ImageView me_setting_iv;
    private ImageView me_themes_iv;
    private ImageView me_mr_iv;
    private ImageView me_wifi_iv;
    private TextView me_name_tv;
    private TextView me_goal_tv;
    /**
     * Assigned only for Wi-Fi scales; refreWifiName checks it for null, so the method can be
     * called for any scale.
     */
    private TextView me_wifi_name;
    private RoundBgTextView roundBgTextView;
    private TextView me_info_view;
    private TextView me_hsh_tv;
    //设置
    private LinearLayoutCompat me_setting_ll;
    //主题
    private LinearLayoutCompat me_themes_ll;
    //提醒设置
    private LinearLayoutCompat me_mr_ll;
    //wifi
    private ConstraintLayout me_wifi_ll;
    private int color;
    /**
     * Null until setOnItemOnClickListener is called; until then, taps on the Wi-Fi row do nothing.
     */
    private OnItemOnClickListener onItemOnClickListener;

    private String wifiname;

    /**
     * False with the no-argument constructor; it is also sent to MeActivity as IS_WIFIBLE.
     */
    private boolean iswifi_ble = false;

    @Override
    public void downDataSuccess() {

    }

    /**
     * This screen takes no data through the BaseModel callbacks, so both are empty.
     */
    @Override
    public void showData(int type, Object value) {
    }

    /**
     * Notified when the Wi-Fi row is tapped.
     */
    public interface OnItemOnClickListener {
        void onItemClick();
    }

    public MeFragment() {
        LayoutId = R.layout.fragment_bodyfat_broad_me;
    }

    /**
     * @param iswifi_ble true wifi蓝牙体脂称
     */
    public MeFragment(boolean iswifi_ble) {
        LayoutId = R.layout.fragment_bodyfat_broad_me;
        this.iswifi_ble = iswifi_ble;
    }


    @Override
    protected void uiHandlerMessage(Message msg) {

    }

    @Override
    protected void findView(View view) {
        // Same lookup as the history screen: the saved theme index selects an entry of the theme
        // color array.
        color = getResources().getIntArray(R.array.broad_body_fat_theme_color)[SPBroadCastBodyFat.getInstance().getThemeColor()];
        me_info_view = (TextView) view.findViewById(R.id.me_info_tv);
        roundBgTextView = (RoundBgTextView) view.findViewById(R.id.roundBgTextView);
        me_name_tv = (TextView) view.findViewById(R.id.me_name_tv);
        me_goal_tv = (TextView) view.findViewById(R.id.me_goal_tv);
        me_themes_ll = (LinearLayoutCompat) view.findViewById(R.id.me_themes_ll);
        me_setting_ll = (LinearLayoutCompat) view.findViewById(R.id.me_setting_ll);
        me_mr_ll = (LinearLayoutCompat) view.findViewById(R.id.me_mr_ll);

        me_setting_iv = (ImageView) view.findViewById(R.id.me_setting_iv);

        me_hsh_tv = (TextView) view.findViewById(R.id.me_hsh_tv);


        me_setting_iv = (ImageView) view.findViewById(R.id.me_setting_iv);
        me_themes_iv = (ImageView) view.findViewById(R.id.me_themes_iv);
        me_mr_iv = (ImageView) view.findViewById(R.id.me_mr_iv);

        // Looked up for every scale but tinted only when iswifi_ble is true.
        me_wifi_iv = (ImageView) view.findViewById(R.id.me_wifi_iv);
        me_themes_ll.setOnClickListener(this);
        me_mr_ll.setOnClickListener(this);
        me_setting_ll.setOnClickListener(this);
        me_info_view.setOnClickListener(this);
        me_hsh_tv.setOnClickListener(this);

        // The Wi-Fi row is made visible and clickable only here; for other scales it keeps its
        // layout visibility.
        if (iswifi_ble) {
            wifiname = SPBroadCastBodyFat.getInstance().getWifiName();
            me_wifi_ll = (ConstraintLayout) view.findViewById(R.id.me_wifi_ll);
            me_wifi_name = (TextView) view.findViewById(R.id.me_wifi_name);
            me_wifi_ll.setVisibility(View.VISIBLE);
            me_wifi_ll.setOnClickListener(this);
            refreWifiName(wifiname);
        }

        // Applies the saved theme color; chageTheme later repeats this with a new color.
        chageIconColor(color);

    }

    @Override
    protected void initData() {
        // The init call below reads type, vid and pid from the device, so a record must exist for
        // the saved device id.
        if (device == null) {
            device = DBHelper.getInstance().findDevice(SPBroadCastBodyFat.getInstance().getDeviceeId());
        }
        //自定义界面显示
        CustomizeLayoutUtils customizeLayoutUtils = new CustomizeLayoutUtils();
        customizeLayoutUtils.init(view, null, SP.getInstance().getAppUserId(), SP.getInstance().getToken(),
                device.getType(), device.getVid(), device.getPid());
    }

    @Override
    protected void OnclickEvent(int viewId) {
        // Each row opens MeActivity with its own code: 400 info, 401 settings, 402 themes, 403
        // reminders.
        if (R.id.me_info_tv == viewId) {
            OpenActivity(400);
        } else if (R.id.me_setting_ll == viewId) {
            OpenActivity(401);
        } else if (R.id.me_themes_ll == viewId) {
            OpenActivity(402);
        } else if (R.id.me_mr_ll == viewId) {
            OpenActivity(403);
        } else if (R.id.me_hsh_tv == viewId) {
            showShorCutDialog();
        }
        // A separate check rather than another else branch; the row only has this listener when
        // iswifi_ble is true.
        if (R.id.me_wifi_ll == viewId) {
            if (onItemOnClickListener != null) {
                onItemOnClickListener.onItemClick();
            }
        }

    }


    /**
     * MeActivity receives the screen code under AcToSFg and the Wi-Fi flag under IS_WIFIBLE.
     */
    private void OpenActivity(int AcToSFg) {
        Intent startSetting = new Intent(getActivity(), MeActivity.class);
        startSetting.putExtra("AcToSFg", AcToSFg);
        startSetting.putExtra("IS_WIFIBLE", iswifi_ble);
        startActivity(startSetting);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshing on every start picks up edits made in MeActivity once the user returns here.
        refreUserInfo();
    }

    @Override
    public void chageTheme(int theme) {
        chageIconColor(theme);

    }

    /**
     * Tints the info text background and three row icons with the theme color, and the Wi-Fi icon
     * only on Wi-Fi scales.
     */
    private void chageIconColor(int theme) {
        me_info_view.setBackgroundColor(theme);
        me_setting_iv.setImageDrawable(ChangeIconColorUtil.getTintDrawable(getActivity(), R.mipmap.bodyfat_scale_setting_device, theme));
        me_themes_iv.setImageDrawable(ChangeIconColorUtil.getTintDrawable(getActivity(), R.mipmap.bodyfat_scale_themes, theme));
        me_mr_iv.setImageDrawable(ChangeIconColorUtil.getTintDrawable(getActivity(), R.mipmap.bodyfat_scale_reminder, theme));
        if (iswifi_ble) {
            me_wifi_iv.setImageDrawable(ChangeIconColorUtil.getTintDrawable(getActivity(), R.mipmap.wifi_scale_wifi_configure_ic, theme));
        }
    }

    public void refreWifiName(String name) {
        if (me_wifi_name != null) {
            me_wifi_name.setText(name);
        }
    }

    public void refreUserInfo() {
        // The user is looked up by the saved sub-user id; if none is found, the views stay as they
        // were.
        User mUser = DBHelper.getInstance().findUserId(SPBroadCastBodyFat.getInstance().getDataSubUserId());
        if (mUser != null && me_name_tv != null) {
            // Avatar errors, such as a birthday that can't be read, are only printed, so the name
            // and goal are still filled in.
            try {
                int age = TimeUtils.getAge(mUser.getBirthday());
                int sex = (int) mUser.getSex();
                AvatarUtils.showAvatar(getActivity(), roundBgTextView, 30, mUser.getPhoto(), sex, age);
            } catch (Exception e) {
                e.printStackTrace();
            }

            me_name_tv.setText(mUser.getNickname());

            // The goal is shown only when both the goal and its unit are non-empty; otherwise the
            // "not set" text appears.
            if (mUser.getWieghtGoal() != null && mUser.getWeightGoalUnit() != null && !mUser.getWieghtGoal().isEmpty() && !mUser.getWeightGoalUnit().isEmpty()) {
                // A unit containing a double quote is replaced with 0 before parsing. For example,
                // goal 60 with unit 1 shows "60 " plus weightUnitToString(1). Any other
                // non-numeric unit makes parseInt throw NumberFormatException.
                if (mUser.getWeightGoalUnit() == null || mUser.getWeightGoalUnit().contains("\"")) {
                    mUser.setWeightGoalUnit("0");
                }
                me_goal_tv.setText(mUser.getWieghtGoal() + " " + UnitUtil.weightUnitToString(Integer.parseInt(mUser.getWeightGoalUnit())));
            } else {
                me_goal_tv.setText(getResources().getString(R.string.broadcast_fat_scale_goal_no_setting_title));
            }
        }
        // The host is notified with code 711 even when the user lookup returned null.
        if (toRefreshActivity != null) {
            toRefreshActivity.refreshfromFragment(711, this, mUser);
        }
    }


    /**
     * Reloads the device each time. Without an icon URL the built-in icon is used; otherwise the
     * image is downloaded, and the built-in icon is used again if the download yields null.
     */
    private void createShortCut() {
        device = DBHelper.getInstance().findDevice(SPBroadCastBodyFat.getInstance().getDeviceeId());
        if (device != null) {
            if (device.getIconUrl() == null || device.getIconUrl().isEmpty()) {
                AppStart.createShortCut(getActivity(), BroadCastBodyFatMainActivity.class, device.getDeviceId(), device.getType(),
                        R.mipmap.type_body_fat_scale_ic, device.getDeviceName());
            } else {
                // The shortcut is created inside the download callback, so it can appear after the
                // dialog below is already showing.
                GlideShowImgUtil.downloadImg(getContext(), device.getIconUrl(), new GlideShowImgUtil.onDownImgCallback() {
                    @Override
                    public void success(Object img) {
                        if (img != null) {
                            AppStart.createShortCut(getActivity(), BroadCastBodyFatMainActivity.class, device.getDeviceId(), device.getType(),
                                    (Bitmap) img, device.getDeviceName());
                        } else {
                            AppStart.createShortCut(getActivity(), BroadCastBodyFatMainActivity.class, device.getDeviceId(), device.getType(),
                                    R.mipmap.type_body_fat_scale_ic, device.getDeviceName());
                        }
                    }
                });
            }

        }

    }


    /**
     * Starts shortcut creation before showing the dialog; when no device record exists, only the
     * dialog appears.
     */
    public void showShorCutDialog() {
        createShortCut();
        DesktopShortcutDialogFragment.newInstance().show(getFragmentManager());
    }

    public void setOnItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
        this.onItemOnClickListener = onItemOnClickListener;
    }
}
