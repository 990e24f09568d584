/*
 * Shows and edits one body-fat-scale user profile, either an existing sub-user or a new one being
 * created. Each row click opens a popup or dialog whose callback writes straight into the shared
 * `user` object and then calls updateUser. In create mode, updateUser only re-renders; otherwise
 * it posts to the server, saves to the local database and re-renders. In create mode, the confirm
 * button calls addUser, which stores the server's copy and finishes the activity. A new avatar is
 * picked, uploaded on a background thread, and fed back through the handler message REFRESHIMAGE
 * into updateUser.
 */
package cn.net.zalvotia.modulebodyfatscale.Fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.net.zalvotia.modulebodyfatscale.R;
import cn.net.zalvotia.modulebodyfatscale.Util.HttpUtil;
import cn.net.zalvotia.modulebodyfatscale.Util.SPbodyfat;
import cn.net.zalvotia.modulebodyfatscale.Util.T;
import cn.net.zalvotia.modulebodyfatscale.Util.Tools;
import cn.net.zalvotia.modulebodyfatscale.Util.UnitUtil;
import cn.net.zalvotia.modulebodyfatscale.View.SetModePopupWindow_Body;
import cn.net.zalvotia.modulebodyfatscale.ble.HealthyStatusUtil;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.solretro.modulepermission.permission.CheckActivityRecognitionPermissionUtils;
import com.solretro.modulepermission.permission.OnPermissionListener;
import com.solretro.moduleview.ThemeUtils;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.app.bean.HttpUser;
import com.normevik.httplib.app.bean.SubUserDataBean;
import com.normevik.httplib.app.bean.UpdateSubUserBean;
import com.normevik.httplib.oss.OssUploadHttpUtils;
import com.normevik.modulebase.bodyfatView.ScheduleViewBean;
import com.normevik.modulebase.bodyfatView.SetBirthPopupWindow_Body;
import com.normevik.modulebase.bodyfatView.SetHeightPopupWindow_Body;
import com.normevik.modulebase.bodyfatView.SetSexPopupWindow_Body;
import com.normevik.modulebase.bodyfatView.SetWeightPopupWindow_Body;
import com.normevik.modulebase.config.BroadcastConfig;
import com.normevik.modulebase.dialog.MoveDataDialog;
import com.normevik.modulebase.dialog.MoveDataDialogFragment;
import com.normevik.modulebase.dialog.OpenPhotoDialog;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.AllUnitUtils;
import com.normevik.modulebase.utils.AvatarUtils;
import com.normevik.modulebase.utils.ChangeIconColorUtil;
import com.normevik.modulebase.utils.PictureSelectUtil;
import com.normevik.modulebase.utils.StandardHealthUtil;
import com.normevik.modulebase.utils.TimeUtils;
import com.normevik.modulebase.widget.RoundBgTextView;
import com.normevik.modulethird.activity.FitbitActivity;
import com.normevik.modulethird.activity.HealthKitActivity;
import com.normevik.modulethird.utils.SPThird;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 用户信息界面
 */

public class UserInfoFragment extends BaseFragment {

    /**
     * Avatar view bound to fragment_icon_iv; clicking it opens the photo dialog, and setData draws
     * the avatar into it at size 160.
     */
    private RoundBgTextView roundBgTextView;
    /**
     * Strip painted with the current theme colour in chageIconColor.
     */
    private View view3;

    /**
     * 用户名
     */
    private TextView fragment_nickname_value;

    /**
     * 生日
     */
    private TextView fragment_birthday_value;

    /**
     * 性别
     */
    private TextView fragment_gender_value;


    /**
     * 身高
     */
    private TextView fragment_height_value;

    /**
     * 目标体重
     */
    private TextView fragment_goal_value;


    /**
     * 模式
     */
    private TextView fragment_model_value;

    /**
     * fitbit
     */
    private TextView fragment_fitbit_tv;

    /**
     * google fit
     */
    private TextView fragment_hkit_tv;

    /**
     * Created anew for each avatar upload in updataAiLiyun.
     */
    private OssUploadHttpUtils ossUploadHttpUtils;
    /**
     * These *_tv views are the clickable rows, each wired to OnclickEvent; the matching *_value
     * views only display the current value.
     */
    private TextView fragment_nickname_tv;
    private TextView fragment_birthday_tv;
    private TextView fragment_gender_tv;
    private TextView fragment_height_tv;
    private TextView fragment_goal_tv;
    private TextView fragment_model_tv;
    /**
     * The profile being edited, shared by every popup callback, the upload callback and addUser;
     * callbacks mutate it in place before calling updateUser. setData and the popups read
     * birthday, height, nickname and height unit without null checks, so those must be non-null
     * strings.
     */
    private User user;
    /**
     * Message id sent to mHandler after a successful avatar upload and matched in
     * uiHandlerMessage.
     */
    private int REFRESHIMAGE = 1;
    /**
     * Last applied theme colour, set by chageIconColor (first called from findView); used to tint
     * the confirm button and the name dialog's OK button.
     */
    private int mycolor;
    /**
     * The birthday and mode popups are built once and reused; the height, sex and weight popups
     * are rebuilt on every click so they start from the current user values.
     */
    private SetHeightPopupWindow_Body setHeightPopupWindow;
    private SetBirthPopupWindow_Body setBirthPopupWindow;
    private SetSexPopupWindow_Body setSexPopupWindow;
    private SetWeightPopupWindow_Body setWeightPopupWindow_body;
    private SetModePopupWindow_Body setModePopupWindow_body;

    /**
     * Both flags are set only when the user has no sub-user id yet (id 0); addUser then copies the
     * third-party settings stored under id 0 to the newly created id.
     */
    private boolean ISopenGfit = false;//是否开通googlefit
    private boolean ISopenFitBit = false; //是否开通fitbit

    /**
     * Looked up only in create mode, so it stays null for an existing user; setData and
     * OnclickEvent rely on that.
     */
    private TextView tv_user_ok;

    /**
     * When true, edits stay local until addUser sends the whole profile to the server.
     */
    private boolean isCreat; //是否是创建
    /**
     * When true, addUser stores the new sub-user id as the data user in SPbodyfat.
     */
    private boolean isselect; //创建后是否设为数据用户

    private MoveDataDialog moveDataDialog;

    /**
     * A null user is replaced by a blank profile whose strings are all empty rather than null.
     * This lets setData's isEmpty checks run, and the empty relation is not overwritten by
     * setData's null check. Sex defaults to 1, mode to 0, and the weight unit comes from the saved
     * global unit.
     */
    public UserInfoFragment(User user, boolean isCreat, boolean isselect) {
        LayoutId = R.layout.fragment_user;
        if (user == null) {
            this.user = new User();
            this.user.setNickname("");
            this.user.setBirthday("");
            this.user.setSex(1);
            this.user.setHeight("");
            this.user.setHeightUnit("");
            this.user.setModeType(0);
            this.user.setWeight("");
            this.user.setPhoto("");
            this.user.setWeightUnit("" + SPbodyfat.getInstance().getWeightUnit());
            this.user.setWieghtGoal("");
            this.user.setWeightGoalUnit("");
            this.user.setRelation("");
        } else {
            this.user = user;
        }

        this.isCreat = isCreat;
        this.isselect = isselect;

    }


    /**
     * Binds all views, shows the confirm button only in create mode (disabled, with the grey
     * background until setData enables it), then applies the saved theme colour. chageIconColor
     * needs view3 and the row views bound first, so the lookups must come before it. The saved
     * theme index selects an entry of the theme_color array.
     */
    @Override
    protected void findView(View view) {

        roundBgTextView = view.findViewById(R.id.fragment_icon_iv);
        view3 = view.findViewById(R.id.view3);

        fragment_nickname_tv = view.findViewById(R.id.fragment_nickname_tv);
        fragment_birthday_tv = view.findViewById(R.id.fragment_birthday_tv);
        fragment_gender_tv = view.findViewById(R.id.fragment_gender_tv);
        fragment_height_tv = view.findViewById(R.id.fragment_height_tv);
        fragment_goal_tv = view.findViewById(R.id.fragment_goal_tv);
        fragment_model_tv = view.findViewById(R.id.fragment_model_tv);

        fragment_fitbit_tv = view.findViewById(R.id.fragment_fitbit_tv);
        fragment_fitbit_tv.setOnClickListener(this);

        fragment_hkit_tv = view.findViewById(R.id.fragment_hkit_tv);
        fragment_hkit_tv.setOnClickListener(this);

        fragment_nickname_value = view.findViewById(R.id.fragment_nickname_value);
        fragment_birthday_value = view.findViewById(R.id.fragment_birthday_value);
        fragment_gender_value = view.findViewById(R.id.fragment_gender_value);
        fragment_height_value = view.findViewById(R.id.fragment_height_value);
        fragment_goal_value = view.findViewById(R.id.fragment_goal_value);
        fragment_model_value = view.findViewById(R.id.fragment_model_value);
        fragment_fitbit_tv = view.findViewById(R.id.fragment_fitbit_tv);

        if (isCreat) {
            tv_user_ok = view.findViewById(R.id.tv_user_ok);
            tv_user_ok.setVisibility(View.VISIBLE);
            tv_user_ok.setEnabled(false);
            tv_user_ok.setBackgroundResource(R.drawable.bg_btn_noselect);
            tv_user_ok.setOnClickListener(this);
        }
        //获取默认主题颜色
        int[] color = getResources().getIntArray(R.array.theme_color);
        chageIconColor(color[SPbodyfat.getInstance().getThemeColor()]);
        setOnclicklistener();
    }


    /**
     * Every editable row and the avatar route their clicks through OnclickEvent via this fragment.
     */
    private void setOnclicklistener() {
        roundBgTextView.setOnClickListener(this);
        fragment_nickname_tv.setOnClickListener(this);
        fragment_birthday_tv.setOnClickListener(this);
        fragment_gender_tv.setOnClickListener(this);
        fragment_height_tv.setOnClickListener(this);
        fragment_goal_tv.setOnClickListener(this);
        fragment_model_tv.setOnClickListener(this);
    }

    /**
     * Renders the user once the views exist; setData returns early if called earlier.
     */
    @Override
    protected void initData() {
        setData();
    }

    /**
     * Dispatches by view id. tv_user_ok can only arrive in create mode, because its listener is
     * attached only then.
     */
    @Override
    protected void OnclickEvent(int id) {
        if (id == R.id.fragment_icon_iv) {
            showOpenPhotoDialog();
        } else if (id == R.id.fragment_nickname_tv) {
            showMoveName();
        } else if (id == R.id.fragment_gender_tv) {
            showSexSelect();
        } else if (id == R.id.fragment_height_tv) {
            showHeightSelect();
        } else if (id == R.id.fragment_birthday_tv) {
            initSelectDate();
        } else if (id == R.id.fragment_goal_tv) {
            showWeight();
        } else if (id == R.id.fragment_model_tv) {
            showMode();
        } else if (id == R.id.fragment_fitbit_tv) {
            openFitBit();

        } else if (id == R.id.fragment_hkit_tv) {
            initPermissionGooleFit();

        } else if (id == R.id.tv_user_ok) {
            addUser(user);
        }
    }

    /**
     * Runs on the handler after an avatar upload succeeds. By then the upload callback has already
     * stored the new photo path in user, so updateUser persists it and redraws.
     */
    @Override
    protected void uiHandlerMessage(Message msg) {
        if (msg.what == REFRESHIMAGE) {
            updateUser(user);
        }
    }

    /**
     * Re-tints the icons when the app theme changes while the fragment is shown.
     */
    @Override
    public void chageTheme(int themeColor) {
        chageIconColor(themeColor);
    }

    /**
     * Stores the colour, paints view3 and tints the left icons of the goal, mode, Fitbit and
     * health rows; the right arrows keep their own drawable. The nickname, birthday, gender and
     * height rows are not re-tinted here.
     */
    private void chageIconColor(int color) {
        mycolor = color;
        view3.setBackgroundColor(mycolor);

        fragment_goal_tv.setCompoundDrawablesWithIntrinsicBounds(
                ChangeIconColorUtil.getTintDrawable(getActivity(), R.mipmap.bodyfat_scale_goal_ic, mycolor), null,
                getActivity().getResources().getDrawable(R.drawable.arrow_next), null);

        fragment_model_tv.setCompoundDrawablesWithIntrinsicBounds(
                ChangeIconColorUtil.getTintDrawable(getActivity(), R.mipmap.bodyfat_scale_mode_ic, mycolor), null,
                getActivity().getResources().getDrawable(R.drawable.arrow_next), null);

        fragment_fitbit_tv.setCompoundDrawablesWithIntrinsicBounds(
                ChangeIconColorUtil.getTintDrawable(getActivity(), R.mipmap.bodyfat_scale_fitbit_ic, mycolor), null,
                getActivity().getResources().getDrawable(R.drawable.arrow_next), null);

        fragment_hkit_tv.setCompoundDrawablesWithIntrinsicBounds(
                ChangeIconColorUtil.getTintDrawable(getActivity(), R.mipmap.bodyfat_scale_health_kit_ic, mycolor), null,
                getActivity().getResources().getDrawable(R.drawable.arrow_next), null);
    }


    /**
     * Only swaps the reference; nothing is redrawn until setData is called.
     */
    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Returns early while the views are unbound, so it can be called before findView. A null
     * relation becomes the localized "other" string. Avatar drawing errors are caught and printed,
     * and a returned path replaces the stored photo. An empty birthday or height shows the
     * not-filled tip.
     */
    public void setData() {
        if (user == null || fragment_nickname_value == null) return;
        if (user.getRelation() == null) {
            user.setRelation(getContext().getResources().getString(R.string.relationship_other));
        }
        String photo = null;
        try {
            photo = AvatarUtils.showAvatarNoFlash(getContext(), roundBgTextView, 160, user.getPhoto(), user.getSex(), TimeUtils.getAge(user.getBirthday()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (photo != null) {
            user.setPhoto(photo);
        }
        fragment_nickname_value.setText(user.getNickname());
        if (user.getBirthday().isEmpty()) {
            fragment_birthday_value.setText(getResources().getString(R.string.personal_information_not_fill_tips));
        } else {
            fragment_birthday_value.setText(user.getBirthday());
        }

        fragment_gender_value.setText(Tools.sextostr(getContext(), user.getSex()));

        if (user.getHeight().isEmpty()) {
            fragment_height_value.setText(getResources().getString(R.string.personal_information_not_fill_tips));
        } else {
            fragment_height_value.setText(user.getHeight() + " "+UnitUtil.heightUnittoString(user.getHeightUnit()));
        }
        String goalWeight;
        // Goal shows "not set" if it is null, empty or "0", or its unit is null. Otherwise the
        // unit string is parsed as an int for its label, e.g. goal "60" with unit "0" becomes "60
        // " plus the label for unit 0.
        if (user.getWieghtGoal() == null || user.getWieghtGoal().equals("0") || user.getWeightGoalUnit() == null || user.getWieghtGoal().isEmpty()) {
            goalWeight = getActivity().getResources().getString(R.string.body_fat_scale_not_set);
        } else {
            goalWeight = user.getWieghtGoal() + " " + UnitUtil.weightUnitToString(Integer.parseInt(user.getWeightGoalUnit()));
        }
        fragment_goal_value.setText(goalWeight);
        fragment_model_value.setText(Tools.modeltoString(getActivity(), user.getModeType()));

        // Enables and tints the confirm button once height, birthday and nickname are all
        // non-empty; nothing here disables it again.
        if (!user.getHeight().isEmpty() && !user.getBirthday().isEmpty() && !user.getNickname().isEmpty()) {
            if (tv_user_ok != null) {
                tv_user_ok.setEnabled(true);
                tv_user_ok.setBackground(ChangeIconColorUtil.getTintDrawable(getResources().getDrawable(R.drawable.bg_btn_green), mycolor));
            }
        }
    }


    /**
     * 显示名字修改
     */
    private void showMoveName() {


        // Opens the name dialog prefilled with the current nickname. An empty entry only shows a
        // toast; a non-empty one is written to user and saved through updateUser.
        MoveDataDialogFragment.newInstance()
                .setTitle(getString(R.string.nickname), null)
                .setOk("", 0, ChangeIconColorUtil.getTintDrawable(getResources().getDrawable(R.drawable.bg_btn_green), mycolor))
                .setContent(user.getNickname(), "", 1).setOnDialogListener(new MoveDataDialogFragment.OnDialogListener() {
            @Override
            public void tvSucceedListener(View view, String text) {
                if (!text.isEmpty()) {

                    if (moveDataDialog != null) moveDataDialog.dismiss();
                    user.setNickname(text);
                    updateUser(user);
                } else {
                    T.showShort(getContext(), getResources().getString(R.string.nickname_not_input_tips));
                }
            }

            @Override
            public void tvCancelListener(View view) {

            }
        }).show(getFragmentManager());
    }

    /**
     * 显示生日选择
     */
    private void initSelectDate() {
        // First open builds the popup with the current birthday, or "1992-06-15" when empty, as
        // the starting date. Later opens only reset that date through initData, so the listener
        // created the first time keeps writing into the user field.
        if (setBirthPopupWindow == null) {
            setBirthPopupWindow = new SetBirthPopupWindow_Body(getActivity(), user.getBirthday().isEmpty() ? "1992-06-15" : user.getBirthday()
                    , getActivity().getResources().getString(R.string.birthday_txt), ThemeUtils.getThemeColor(SPbodyfat.getInstance().getThemeColor()), new SetBirthPopupWindow_Body.OnBirthChangeListener() {
                @Override
                public void onBirthChanged(String strDateTime) {
                    user.setBirthday(strDateTime);
                    updateUser(user);
                }
            });
        } else {
            setBirthPopupWindow.initData(user.getBirthday().isEmpty() ? "1992-06-15" : user.getBirthday());
        }
        // Every popup in this fragment anchors on the height row; the gravity decides placement.
        showPopup(fragment_height_tv, setBirthPopupWindow, Gravity.CENTER);

    }

    /**
     * 身高选择
     */
    private void showHeightSelect() {
        // Starts at height "170" and unit "0" when empty. The callback converts the unit name back
        // to its int code for the user, also saves height and unit as the global default in
        // SPbodyfat, then updates.
        setHeightPopupWindow = new SetHeightPopupWindow_Body(getActivity(), new SetHeightPopupWindow_Body.OnChangeListener() {
            @Override
            public void onChanged(String height, String heightUnit) {
                user.setHeight(height);
                user.setHeightUnit("" + UnitUtil.heightUnittoInt(heightUnit));
                SPbodyfat.getInstance().setHeight(height, heightUnit);
                updateUser(user);
            }

            @Override
            public void onCancel() {
            }
        }, user.getHeight().isEmpty() ? "170" : user.getHeight(), user.getHeightUnit().isEmpty() ? "0" : user.getHeightUnit(), getActivity().getResources().getString(R.string.height),"",ThemeUtils.getThemeColor(SPbodyfat.getInstance().getThemeColor()));

        showPopup(fragment_height_tv, setHeightPopupWindow, Gravity.CENTER);
    }

    /**
     * 性别选项
     */
    private void showSexSelect() {
        // Opens preselected on the current sex; the chosen value is written and saved through
        // updateUser.
        setSexPopupWindow = new SetSexPopupWindow_Body(getActivity(), user.getSex(), new SetSexPopupWindow_Body.OnSexChangedListener() {
            @Override
            public void onSexListener(int sex) {
                user.setSex(sex);
                updateUser(user);
            }
        }, getActivity().getResources().getString(R.string.gender), ThemeUtils.getThemeColor(SPbodyfat.getInstance().getThemeColor()));
        showPopup(fragment_height_tv, setSexPopupWindow, Gravity.CENTER);
    }

    /**
     * 体重设置
     */
    private void showWeight() {
        // Builds the goal-weight picker. Everything runs inside one try, so any exception here
        // (for example a null or too-short standard section, or a non-numeric height unit) is
        // printed and no popup appears.
        try {
            // A null, empty or quote-containing goal unit is replaced by the global weight unit,
            // so the parses below see a number.
            if (user.getWeightGoalUnit() == null || user.getWeightGoalUnit().contains("\"") || user.getWeightGoalUnit().isEmpty())
                user.setWeightGoalUnit("" + SPbodyfat.getInstance().getWeightUnit());
            // Suggested value: "50" when height is missing or zero; otherwise the standard weight
            // for sex and height, converted from kg into the goal unit with one decimal.
            String hintTxt = user.getHeight() == null || user.getHeight().isEmpty() || user.getHeight().equals("0.0") || user.getHeight().equals("0") ? "50" : UnitUtil.KgtoOther(HealthyStatusUtil.getStandardsWeight_kg(user.getSex(), user.getHeight(), user.getHeightUnit()), Integer.parseInt(user.getWeightGoalUnit()), 1);
            // An existing goal wins over the suggestion; the goal is then turned into kg, falling
            // back to 50 kg if the conversion throws.
            String strWeight = user.getWieghtGoal() != null && !user.getWieghtGoal().isEmpty() ? user.getWieghtGoal() : hintTxt;
            String strUnit = user.getWeightGoalUnit() != null ? user.getWeightGoalUnit() : "0";

            int unit = SPbodyfat.getInstance().getWeightUnit();
            float kg;
            try {
                kg =UnitUtil.getKg(strWeight, Integer.valueOf(strUnit));
            } catch (Exception e) {
                e.printStackTrace();
                kg=50;
            }
            // The picker works in the global display unit, not the goal unit, so kg is converted
            // again. The upper bound is 180 kg unless the standard section has five boundaries, in
            // which case the last boundary is used.
            float fWeight =UnitUtil.KgtoOther_float(kg, unit);
            float max = UnitUtil.KgtoOther_float(180, unit);
            float[] fWeightTag = StandardHealthUtil.getInstance().getWeightStandardSection(Integer.valueOf(user.getHeightUnit()), user.getHeight(), 1);
            if (fWeightTag != null && fWeightTag.length == 5) {
                max = UnitUtil.KgtoOther_float(fWeightTag[4], unit);
            }
            String unitString = UnitUtil.weightUnitToString(unit);
            String[] standardName = getContext().getResources().getStringArray(R.array.weight_status);
            // The popup receives the value in both kg and display unit, plus four coloured
            // standard bands. The callback stores the goal as given, sets the user's weight unit
            // to the global unit, and maps an empty goal unit to "0".
            setWeightPopupWindow_body = new SetWeightPopupWindow_Body(getContext(), strWeight, unit
                    , kg, getContext().getResources().getString(R.string.body_fat_scale_not_set), user, ThemeUtils.getThemeColor(SPbodyfat.getInstance().getThemeColor()),
                    standardName, unitString, max, fWeight
                    , ScheduleViewBeans(fWeightTag, unit, standardName)
                    , new SetWeightPopupWindow_Body.OnChangeListener() {
                @Override
                public void onChanged(String weight, String weightGoalUnit) {
                    user.setWieghtGoal(weight + "");
                    user.setWeightUnit(SPbodyfat.getInstance().getWeightUnit() + "");
                    user.setWeightGoalUnit(weightGoalUnit.equals("") ? "0" : weightGoalUnit);
                    updateUser(user);
                }
            });
            showPopup(fragment_height_tv, setWeightPopupWindow_body, Gravity.BOTTOM);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 体重的范围显示
     */
    private List<ScheduleViewBean> ScheduleViewBeans(float[] fWeightTag, int unit, String[] standardName) {
        // Turns five boundaries b0..b4 (kg) into four bands [b0,b1], [b1,b2], [b2,b3] and [b3,b4].
        // Each band has its own colour, name standardName[i], and both ends in kg and as
        // display-unit text with one decimal. A null array or one with fewer than five entries
        // throws, which showWeight's catch absorbs.
        List s = new ArrayList<>();
        s.add(new ScheduleViewBean(getContext().getResources().getColor(R.color.user_data_weight_one), standardName[0], AllUnitUtils.getWeightKgToOther(unit, fWeightTag[0] + "", 1), fWeightTag[0], AllUnitUtils.getWeightKgToOther(unit, fWeightTag[1] + "", 1), fWeightTag[1]));
        s.add(new ScheduleViewBean(getContext().getResources().getColor(R.color.user_data_weight_two), standardName[1], AllUnitUtils.getWeightKgToOther(unit, fWeightTag[1] + "", 1), fWeightTag[1], AllUnitUtils.getWeightKgToOther(unit, fWeightTag[2] + "", 1), fWeightTag[2]));
        s.add(new ScheduleViewBean(getContext().getResources().getColor(R.color.user_data_weight_three), standardName[2], AllUnitUtils.getWeightKgToOther(unit, fWeightTag[2] + "", 1), fWeightTag[2], AllUnitUtils.getWeightKgToOther(unit, fWeightTag[3] + "", 1), fWeightTag[3]));
        s.add(new ScheduleViewBean(getContext().getResources().getColor(R.color.user_data_weight_four), standardName[3], AllUnitUtils.getWeightKgToOther(unit, fWeightTag[3] + "", 1), fWeightTag[3], AllUnitUtils.getWeightKgToOther(unit, fWeightTag[4] + "", 1), fWeightTag[4]));
        return s;
    }


    /**
     * Built once; the mode preselected is the one the user had at first open. The callback saves
     * the chosen mode through updateUser.
     */
    private void showMode() {
        if (setModePopupWindow_body == null) {
            setModePopupWindow_body = new SetModePopupWindow_Body(getActivity(), user.getModeType(), getActivity().getResources().getString(R.string.body_fat_scale_mode_title), new SetModePopupWindow_Body.OnChangeListener() {
                @Override
                public void onChanged(int modelType) {
                    user.setModeType(modelType);
                    updateUser(user);
                }
            });
        }
        showPopup(fragment_height_tv, setModePopupWindow_body, Gravity.BOTTOM);
    }


    /**
     * Created on first use and reused for later avatar clicks.
     */
    OpenPhotoDialog mOpenPhotoDialog;

    private void showOpenPhotoDialog() {

        if (mOpenPhotoDialog == null) {
            mOpenPhotoDialog = new OpenPhotoDialog(getActivity(), new OpenPhotoListener());
        }
        mOpenPhotoDialog.show();
    }

    /**
     * Each option dismisses the dialog first. Gallery and camera both crop, then resolve the
     * returned Uri to a file path and hand it to updataAiLiyun.
     */
    private class OpenPhotoListener implements OpenPhotoDialog.DialogListener {
        @Override
        public void onCancelListener(View view) {
            mOpenPhotoDialog.dismiss();
        }

        @Override
        public void onOpenPhotoListener(View view) {
            mOpenPhotoDialog.dismiss();
            PictureSelectUtil.with(UserInfoFragment.this).gallery().crop().setCallback(new PictureSelectUtil.OnCallback() {
                @Override
                public void onCallback(Uri uri) {
                    String filepath = PictureSelectUtil.getFileFromMediaUri(getContext(), uri);
                    updataAiLiyun(filepath);
                }

            }).select();

        }

        @Override
        public void onOpenCameraListener(View view) {
            mOpenPhotoDialog.dismiss();
            PictureSelectUtil.with(UserInfoFragment.this).camera().crop().setCallback(new PictureSelectUtil.OnCallback() {
                @Override
                public void onCallback(Uri uri) {
                    String filepath = PictureSelectUtil.getFileFromMediaUri(getContext(), uri);
                    updataAiLiyun(filepath);
                }

            }).select();

        }
    }

    /*
     * 上传头像
     */
    private void updataAiLiyun(final String imgPath) {

        // The loading indicator is dismissed by the failure branch below, or on success by
        // updateUser, which dismisses it in every branch. The remote path is fixed before the
        // thread starts, so the same key is uploaded and stored in user.
        showLoading();
        final String photo = newImagePath();
        ossUploadHttpUtils = new OssUploadHttpUtils();
        // The upload runs off the UI thread. Success and failure both go through mHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // onSuccess sets the photo on the upload thread and leaves the rest to the
                // handler; progress reports are ignored.
                ossUploadHttpUtils.upAvatarOss(getActivity(), photo, imgPath, new OssUploadHttpUtils.OnOssListener() {
                    @Override
                    public void onSuccess(PutObjectRequest newputObjectRequest) {
                        user.setPhoto(photo);
                        mHandler.sendEmptyMessage(REFRESHIMAGE);
                    }

                    @Override
                    public void onFailed(PutObjectRequest request) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                                T.showShort(getActivity(), R.string.upload_failed_tips);
                            }
                        });
                    }

                    @Override
                    public void onUploading(Long v1, Long v2) {

                    }
                });
            }
        }).start();
    }

    /**
     * Builds the remote key "Elink/" + year-month (yyyyMM) + "/" + current milliseconds + ".jpg".
     * Locale.US keeps the digits ASCII. Distinct keys depend on the millisecond timestamp.
     */
    private String newImagePath() {
        long time = System.currentTimeMillis();

        Date date = new Date(time);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMM", Locale.US);
        //保存的路径
        return "Elink/" + formatter.format(date) + "/" + time + ".jpg";
    }


    /**
     * 更新用户信息
     */
    private void updateUser(final User user) {
        // In create mode, the edit only lives in memory: store, redraw, hide loading.
        if (isCreat) {
            this.user = user;
            setData();
            dismissLoading();
            return;
        }
        showLoading();
        // Otherwise the whole profile is posted. On code 200 it is saved to the database, redrawn,
        // and REFRESH_FAMILY_LIST is broadcast so other screens reload. Any other code goes to
        // HttpCodeIm without a local save, though the caller has already changed the in-memory
        // user.
        HttpUtil.getHttpUtil().updateUser(user, new HttpUtil.ResultCallback<UpdateSubUserBean>() {
            @Override
            public void onSuccess(UpdateSubUserBean updateSubUserBean) {
                int code = updateSubUserBean.getCode();
                if (code == 200) {
                    UserInfoFragment.this.user = user;
                    DBHelper.getInstance().updateUser(user);
                    setData();

                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(BroadcastConfig.REFRESH_FAMILY_LIST));
                } else {
                    HttpCodeIm.getInstance().onCode(code);
                }
                dismissLoading();
            }

            @Override
            public void onFailed() {
                // A failed request still writes the edit to the local database and redraws, but
                // sends no refresh broadcast.
                DBHelper.getInstance().updateUser(user);
                setData();
                dismissLoading();
            }
        });
    }


    /**
     * 用户添加
     */
    private void addUser(User user) {
        // Posts the new profile. On success, the server's record is merged into user and added to
        // the database, and the new id becomes the data user if isselect is set.
        if (user == null) return;
        showLoading();
        HttpUtil.getHttpUtil().addUser(user, new HttpUtil.ResultCallback<SubUserDataBean>() {
            @Override
            public void onSuccess(SubUserDataBean subUserDataBean) {
                DBHelper.getInstance().addUser(httpUsertoUser(subUserDataBean.getData()));
                if (isselect)
                    SPbodyfat.getInstance().setDataSubUserId(subUserDataBean.getData().getSubUserId());
                // Settings toggled for id 0 on this screen are copied to the new id for the
                // current device. The id-0 data is then cleared, and the activity closes. Failure
                // only hides loading, so the still-enabled button can be pressed again.
                if (ISopenFitBit)
                    SPThird.getInstance().saveIsOpenFitBit(subUserDataBean.getData().getSubUserId(), SPbodyfat.getInstance().getDeviceeId(), SPThird.getInstance().IsOpenFitBit(0, SPbodyfat.getInstance().getDeviceeId()));
                if (ISopenGfit) {
                    SPThird.getInstance().saveIsOpenHealthkit(subUserDataBean.getData().getSubUserId(), SPbodyfat.getInstance().getDeviceeId(), SPThird.getInstance().IsOpenHealthkit(0, SPbodyfat.getInstance().getDeviceeId()));
                }
                SPThird.getInstance().clearZeroUserData(SPbodyfat.getInstance().getDeviceeId());

                dismissLoading();
                getActivity().finish();
            }

            @Override
            public void onFailed() {
                dismissLoading();
            }
        });
    }

    /**
     * Copies the server record onto the existing user object rather than a new one, so the
     * fragment's user becomes the stored one. A null record returns user unchanged.
     */
    private User httpUsertoUser(HttpUser httpUser) {
        if (httpUser != null) {
            user.setSubUserId(httpUser.getSubUserId());
            user.setAppUserId(httpUser.getAppUserId());
            user.setNickname(httpUser.getNickname());
            user.setPhoto(httpUser.getPhoto());
            user.setSex(httpUser.getSex());
            user.setBirthday(httpUser.getBirthday());
            user.setHeight(httpUser.getHeight());
            user.setWeight(httpUser.getWeight());
            user.setHeightUnit(httpUser.getHeightUnit());
            user.setWeightUnit(httpUser.getWeightUnit());
            user.setCreateTime(httpUser.getCreateTime());
            user.setRelation(httpUser.getRelation());
            user.setUserFlag(httpUser.getUserFlag());
            user.setWeightGoalUnit(SPbodyfat.getInstance().getWeightUnit() + "");
            user.setWeightGoalUnit(httpUser.getWeightGoalUnit());
            user.setWieghtGoal(httpUser.getWeightGoal());
        }
        return user;
    }


    /**
     * Opens the health screen directly if activity-recognition permission is already granted,
     * otherwise only after the permission request succeeds.
     */
    private void initPermissionGooleFit() {

        if (!CheckActivityRecognitionPermissionUtils.checkPermissionIsOk(getContext())) {
            CheckActivityRecognitionPermissionUtils recognitionPermissionUtils = new CheckActivityRecognitionPermissionUtils(getActivity());
            recognitionPermissionUtils.checkPermissions(new OnPermissionListener() {
                @Override
                public void onPermissionsSuccess(String[] permissions) {
                    openGoogleFit();
                }
            });

        } else {
            openGoogleFit();
        }


    }

    /**
     * Passes the current per-device, per-sub-user health flag and texts to HealthKitActivity. For
     * a user not yet created (id 0), ISopenGfit is set so addUser later copies whatever is stored
     * for id 0.
     */
    public void openGoogleFit() {
        Intent mText = new Intent(getContext(), HealthKitActivity.class);
        if (user.getSubUserId() == 0) {
            ISopenGfit = true;
        }
        mText.putExtra("openhe_googlefit", SPThird.getInstance().IsOpenHealthkit(user.getSubUserId(), SPbodyfat.getInstance().getDeviceeId()));
        mText.putExtra("error_tip", getString(R.string.body_fat_logingooglefail));
        mText.putExtra("describe", getString(R.string.body_fat_healthfit_tip));
        mText.putExtra("deviceid", SPbodyfat.getInstance().getDeviceeId());
        mText.putExtra("subiD", user.getSubUserId());
        startActivity(mText);
    }


    /**
     * Same flow for Fitbit: id 0 marks ISopenFitBit, and the activity receives the stored flag,
     * description, device id and sub-user id.
     */
    private void openFitBit() {
        if (user.getSubUserId() == 0) {
            ISopenFitBit = true;
        }
        Intent mIntent = new Intent(getContext(), FitbitActivity.class);
        mIntent.putExtra("openhe_FITBIT", SPThird.getInstance().IsOpenFitBit(user.getSubUserId(), SPbodyfat.getInstance().getDeviceeId()));
        mIntent.putExtra("describe", getString(R.string.body_fat_fitbit_tip));
        mIntent.putExtra("deviceid", SPbodyfat.getInstance().getDeviceeId());
        mIntent.putExtra("subiD", user.getSubUserId());
        startActivity(mIntent);

    }
}
