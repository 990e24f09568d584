/*
 * Builds the "me" page of the body-fat scale: the current sub-user's avatar, nickname and weight
 * goal, theme-tinted menu icons, and an optional Wi-Fi row. findView wires the views and tints
 * them. initData looks up the bound device and hands it to CustomizeLayoutUtils, and onStart
 * reloads the user every time the page becomes visible. Menu taps open MeActivity with a numeric
 * flag. The shortcut entry creates a home-screen shortcut to the main activity that matches the
 * iswifi_ble mode. A tap on the Wi-Fi row is forwarded to whatever OnItemOnClickListener the host
 * registered.
 */
package cn.net.zalvotia.modulebodyfatscale.Fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.net.zalvotia.modulebodyfatscale.Activity.BodyFatMainActivity;
import cn.net.zalvotia.modulebodyfatscale.Activity.MeActivity;
import cn.net.zalvotia.modulebodyfatscale.Model.BaseModel;
import cn.net.zalvotia.modulebodyfatscale.R;
import cn.net.zalvotia.modulebodyfatscale.Util.SPbodyfat;
import cn.net.zalvotia.modulebodyfatscale.Util.UnitUtil;
import cn.net.zalvotia.modulebodyfatscale.Wifi.BodyFatMainWifiBleActivity;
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

public class MeFragment extends BaseFragment  implements BaseModel {
    private LinearLayoutCompat me_themes_ll,me_setting_ll,me_mr_ll;
    private  TextView me_info_view;
    private int color;
    private TextView me_hsh_tv,me_name_tv,me_goal_tv;
    private ImageView me_setting_iv, me_themes_iv, me_mr_iv;
    /**
     * Fixed at construction. It decides whether the Wi-Fi row exists, which main activity the
     * shortcut launches and the IS_WIFIBLE extra sent to MeActivity.
     */
    private boolean iswifi_ble=false;
    private boolean bleIsClose=false;
    private RoundBgTextView roundBgTextView;
    /**
     * The only route by which a Wi-Fi row tap leaves this fragment; with no listener set the tap
     * is ignored.
     */
    private OnItemOnClickListener onItemOnClickListener;
    private ConstraintLayout me_wifi_ll;
    private ImageView me_wifi_iv;
    private TextView me_wifi_name;
    public MeFragment() {
        LayoutId = R.layout.fragment_me_body;
    }
    /**
     * When Android recreates the fragment it uses the no-argument constructor, so iswifi_ble falls
     * back to false.
     */
    @SuppressLint("ValidFragment")
    public MeFragment(boolean iswifi_ble) {
        LayoutId = R.layout.fragment_me_body;
        this.iswifi_ble=iswifi_ble;
    }
    private String wifiname;
    /**
     * Cached by initData and replaced by createShortCut with a fresh database lookup.
     */
    private Device device;
    @Override
    protected void findView(View view) {
        color = getResources().getIntArray(R.array.theme_color)[SPbodyfat.getInstance().getThemeColor()];
        me_info_view=view.findViewById(R.id.me_info_tv);
        roundBgTextView=view.findViewById(R.id.roundBgTextView);
        me_name_tv=view.findViewById(R.id.me_name_tv);
        me_goal_tv=view.findViewById(R.id.me_goal_tv);
        me_themes_ll=view.findViewById(R.id.me_themes_ll);
        me_setting_ll=view.findViewById(R.id.me_setting_ll);
        me_mr_ll=view.findViewById(R.id.me_mr_ll);
        me_setting_iv=view.findViewById(R.id.me_setting_iv);
        me_hsh_tv=view.findViewById(R.id.me_hsh_tv);
        me_setting_iv = view.findViewById(R.id.me_setting_iv);
        me_themes_iv = view.findViewById(R.id.me_themes_iv);
        me_mr_iv = view.findViewById(R.id.me_mr_iv);
        me_wifi_iv=view.findViewById(R.id.me_wifi_iv);
        me_themes_ll.setOnClickListener(this);
        me_mr_ll.setOnClickListener(this);
        me_setting_ll.setOnClickListener(this);
        me_info_view.setOnClickListener(this);
        me_hsh_tv.setOnClickListener(this);
        // The Wi-Fi views are looked up only in this mode; otherwise me_wifi_name stays null,
        // which refreWifiName checks for.
        if (iswifi_ble) {
            wifiname = SPbodyfat.getInstance().getWifiName();
            me_wifi_ll = view.findViewById(R.id.me_wifi_ll);
            me_wifi_name = view.findViewById(R.id.me_wifi_name);
            me_wifi_ll.setVisibility(View.VISIBLE);
            me_wifi_ll.setOnClickListener(this);
            refreWifiName(wifiname);
        }
        // Runs after every view above is bound, because chageIconColor writes to them; me_wifi_iv
        // is tinted only in Wi-Fi mode, matching when it is used.
        chageIconColor(color);
    }

    @Override
    protected void initData() {
        // The device is found by the stored device id; if none matches, the customized layout is
        // not initialised at all.
        if(device==null){
            device= DBHelper.getInstance().findDevice(SPbodyfat.getInstance().getDeviceeId());
        }
        if(device==null){
            return;
        }
        CustomizeLayoutUtils customizeLayoutUtils=new CustomizeLayoutUtils();
        // Passes the current app user id, token and the device's type, vid and pid so the layout
        // helper can build for this device.
        customizeLayoutUtils.init(view,null, SP.getInstance().getAppUserId(),
                SP.getInstance().getToken(),device.getType(),device.getVid(),device.getPid());
    }

    @Override
    protected void OnclickEvent(int id) {
        // Each menu entry maps to a flag from 400 to 403, which OpenActivity sends as the
        // "AcToSFg" extra.
        if(R.id.me_info_tv==id){
            OpenActivity(400);
        }else if(R.id.me_setting_ll==id){
            OpenActivity(401);
        }else if(R.id.me_themes_ll==id){
            OpenActivity(402);
        }else if(R.id.me_mr_ll==id){
            OpenActivity(403);
        }else if(R.id.me_hsh_tv==id){
            showShorCutDialog();
        }
        // Checked separately from the chain above; the Wi-Fi row only reports the tap to the host.
        if(R.id.me_wifi_ll==id){
            if(onItemOnClickListener!=null){
                onItemOnClickListener.onItemClick();
            }
        }
    }

    private void OpenActivity(int Flag) {
        Intent intent=new Intent(getActivity(), MeActivity.class);
        intent.putExtra("AcToSFg",Flag);
        intent.putExtra("IS_WIFIBLE",iswifi_ble);
        startActivity(intent);
    }

    @Override
    protected void uiHandlerMessage(android.os.Message msg) {

    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloading in onStart means edits made in MeActivity show up when the user comes back.
        refreUserInfo();
    }

    @Override
    public void chageTheme(int theme) {

        chageIconColor(theme);
    }
    /**
     * Tints each menu icon and the info background with one colour, so a theme change and the
     * first layout give the same look.
     */
    private void chageIconColor(int Color){
        me_info_view.setBackgroundColor(Color);
        me_setting_iv.setImageDrawable(ChangeIconColorUtil.getTintDrawable(getActivity(), R.mipmap.bodyfat_scale_setting_device, Color));
        me_themes_iv.setImageDrawable(ChangeIconColorUtil.getTintDrawable(getActivity(), R.mipmap.bodyfat_scale_themes, Color));
        me_mr_iv.setImageDrawable(ChangeIconColorUtil.getTintDrawable(getActivity(), R.mipmap.bodyfat_scale_reminder, Color));
        if(iswifi_ble){
            me_wifi_iv.setImageDrawable(ChangeIconColorUtil.getTintDrawable(getActivity(), R.mipmap.wifi_scale_wifi_configure_ic, Color));
        }
    }
    /**
     * Does nothing before findView has run or when the fragment is not in Wi-Fi mode, since
     * me_wifi_name is then null.
     */
    public void refreWifiName(String ssid) {
        if (me_wifi_name != null) {
            me_wifi_name.setText(ssid);
        }
    }


    @Override
    public void downDataSuccess() {

    }

    @Override
    public void showData(int Type, Object data) {

    }






    /**
     * Loads the user by the stored sub-user id. If the views are not bound yet or no user is
     * found, only the activity callback below runs. A failure while drawing the avatar is printed
     * and does not stop the name and goal from being set.
     */
    public void refreUserInfo(){
        User user = DBHelper.getInstance().findUserId(SPbodyfat.getInstance().getDataSubUserId());
        if(user!=null&& me_name_tv !=null){
            try {
                AvatarUtils.showAvatar(getContext(),roundBgTextView, 30,user.getPhoto(),user.getSex(), TimeUtils.getAge(user.getBirthday()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            me_name_tv.setText(user.getNickname());
            // The goal is shown only when both goal and unit are non-empty. A unit containing a
            // double quote is replaced with "0" before parsing, so goal "65" with unit "0" shows
            // "65 " followed by weightUnitToString(0).
            if(user.getWieghtGoal()!=null && user.getWeightGoalUnit()!=null && !user.getWieghtGoal().isEmpty()&& !user.getWeightGoalUnit().isEmpty()){
                if(user.getWeightGoalUnit()==null||user.getWeightGoalUnit().contains("\"")){
                    user.setWeightGoalUnit("0");
                }
                me_goal_tv.setText(user.getWieghtGoal() + " "+ UnitUtil.weightUnitToString(Integer.parseInt(user.getWeightGoalUnit())));
            }else {
                me_goal_tv.setText(getResources().getString(R.string.body_fat_scale_not_set));
            }
        }
        // Code 711 tells the host activity the user was refreshed; it is sent even when user is
        // null.
        if(toRefreshActivity!=null){
            toRefreshActivity.refreshfromFragment(711,this,user);
        }
    }

    /**
     * Reads the device again from the database. With an icon URL, the shortcut is created in the
     * download callback, using the downloaded bitmap or the default mipmap if the result is null.
     * Without an icon URL, it is created at once with the mipmap. Each branch targets the Wi-Fi or
     * Bluetooth main activity according to iswifi_ble.
     */
    private void createShortCut(){
        device = DBHelper.getInstance().findDevice(SPbodyfat.getInstance().getDeviceeId());
        if (device != null) {
            if (device.getIconUrl() != null && !device.getIconUrl().isEmpty()) {
                GlideShowImgUtil.downloadImg(getContext(), device.getIconUrl(), new GlideShowImgUtil.onDownImgCallback() {
                    @Override
                    public void success(Object object) {
                        if (object != null) {
                            if (iswifi_ble) {
                                AppStart.createShortCut(getActivity(), BodyFatMainWifiBleActivity.class, device.getDeviceId(),
                                        device.getType(), (Bitmap) object, device.getDeviceName());
                            } else {
                                AppStart.createShortCut(getActivity(), BodyFatMainActivity.class, device.getDeviceId(),
                                        device.getType(), (Bitmap) object, device.getDeviceName());
                            }

                        } else {
                            if (iswifi_ble) {
                                AppStart.createShortCut(getActivity(), BodyFatMainWifiBleActivity.class, device.getDeviceId(), device.getType(),
                                        R.mipmap.type_body_fat_scale_ic, device.getDeviceName());
                            } else {
                                AppStart.createShortCut(getActivity(), BodyFatMainActivity.class, device.getDeviceId(), device.getType(),
                                        R.mipmap.type_body_fat_scale_ic, device.getDeviceName());
                            }

                        }
                    }
                });
            } else {
                if (iswifi_ble) {
                    AppStart.createShortCut(getActivity(), BodyFatMainWifiBleActivity.class, device.getDeviceId(), device.getType(),
                            R.mipmap.type_body_fat_scale_ic, device.getDeviceName());
                } else {
                    AppStart.createShortCut(getActivity(), BodyFatMainActivity.class, device.getDeviceId(),
                            device.getType(), R.mipmap.type_body_fat_scale_ic, device.getDeviceName());
                }

            }
        }
    }

    /**
     * Shortcut creation starts first, but when an icon is downloaded it can finish after the
     * dialog is already showing.
     */
    public void  showShorCutDialog() {
        createShortCut();
        DesktopShortcutDialogFragment.newInstance().show(getFragmentManager());
    }
    /**
     * Implemented by the host to react to a tap on the Wi-Fi configuration row.
     */
    public interface OnItemOnClickListener {
        void onItemClick();
    }

    public void setOnItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
        this.onItemOnClickListener = onItemOnClickListener;
    }



}
