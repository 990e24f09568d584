/*
 * Shows one body-fat-scale user's profile (avatar, nickname, birthday, gender, height, weight
 * goal) and lets each row be edited. It either saves every edit at once or, when iscreat is true,
 * keeps edits local until the confirm button adds the user. Each row click in OnclickEvent opens a
 * popup or dialog whose listener writes into the shared user field and calls updateUser, which
 * redraws every row through setData. In edit mode updateUser also sends the change to the server
 * and the local database. Avatar uploads run on a worker thread and return to the UI thread
 * through mHandler and uiHandlerMessage.
 */
package zalvotia.net.modulebroadcastscale.Fragment;

import zalvotia.net.modulebroadcastscale.R;
import com.normevik.modulebase.utils.FileProvider7;
import zalvotia.net.modulebroadcastscale.Util.HttpUtil;
import zalvotia.net.modulebroadcastscale.Util.SPBroadCastBodyFat;
import zalvotia.net.modulebroadcastscale.Util.T;
import zalvotia.net.modulebroadcastscale.Util.Tools;
import zalvotia.net.modulebroadcastscale.Util.UnitUtil;
import zalvotia.net.modulebroadcastscale.ble.HealthyStatusUtil;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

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

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class UserInfoFragment extends BaseFragment {

    private RoundBgTextView roundBgTextView;
    private View view3;
    private TextView fragment_nickname_tv, fragment_birthday_tv, fragment_gender_tv, fragment_height_tv, fragment_model_tv;
    private TextView fragment_goal_tv;
    private TextView fragment_fitbit_tv;
    private TextView fragment_hkit_tv;
    private TextView fragment_nickname_value, fragment_birthday_value, fragment_gender_value, fragment_height_value, fragment_goal_value, fragment_model_value;
    /**
     * Message code the upload thread sends to mHandler once the new photo key is stored on user;
     * uiHandlerMessage reacts by saving and redrawing through updateUser.
     */
    private int REFRESHIMAGE = 1;
    /**
     * Theme colour last applied by chageIconColor; reused to tint the enabled confirm button and
     * the nickname dialog's OK button.
     */
    private int mycolor;
    private TextView tv_user_ok;
    /**
     * True when this fragment builds a new user: the confirm button is shown and updateUser skips
     * the server, leaving the save to addUser.
     */
    private boolean iscreat;
    /**
     * The one profile object that every edit listener mutates and setData reads; addUser and
     * httpUsertoUser also write into it.
     */
    private User user;
    private MoveDataDialog moveDataDialog;
    OpenPhotoDialog mOpenPhotoDialog;
    private String mPhoto = "";
    // camera, gallery and crop request codes
    private final int CAMERA_RETURN = 2;
    private final int PHOTO_RETURN = 3;
    private final int CROP_RETURN = 4;
    /**
     * Set by creatFile during initData; left unset when the activity has no external cache
     * directory.
     */
    private String workingPath;
    private String mImagePath;
    /**
     * Content Uri for mImagePath built through FileProvider7 in initData.
     */
    private Uri photoOutputUri;
    private SetHeightPopupWindow_Body setHeightPopupWindow;
    private SetBirthPopupWindow_Body setBirthPopupWindow;
    private SetSexPopupWindow_Body setSexPopupWindow;
    private SetWeightPopupWindow_Body setWeightPopupWindow_body;
    /**
     * Set when a sync row is opened while subUserId is still 0, so addUser can move the settings
     * stored under id 0 to the newly created id.
     */
    private boolean ISopenGfit = false, ISopenFitBit = false;
    /**
     * A new instance is made for each avatar upload in updataAiLiyun.
     */
    private OssUploadHttpUtils ossUploadHttpUtils;

    /**
     * Used by the system when it recreates the fragment; MeActivity then puts a new one for its
     * page in this one's place.
     */
    public UserInfoFragment() {
        // Delegates with a null user and edit mode, so the fragment starts from the blank
        // placeholder user built in the other constructor.
        this(null, false);
    }

    /**
     * LayoutId is set here so it is in place before the view is created. A null user is replaced
     * by a blank one whose string fields are empty rather than null, because setData and the
     * popups call isEmpty on birthday, height and nickname directly.
     */
    public UserInfoFragment(User user, boolean iscreat) {
        LayoutId = R.layout.fragment_bodyfat_broad_user;
        if (user == null) {
            this.user = new User();
            this.user.setNickname("");
            this.user.setBirthday("");
            // Sex defaults to 1, the same fallback setData uses when drawing the avatar without a
            // sex.
            this.user.setSex(1);
            this.user.setHeight("");
            this.user.setHeightUnit("");
            this.user.setModeType(0);
            this.user.setWeight("");
            this.user.setPhoto("");
            // The stored int unit becomes a string by concatenation, e.g. 0 becomes "0", matching
            // the string form the other unit fields use.
            this.user.setWeightUnit(SPBroadCastBodyFat.getInstance().getWeightUnit() + "");
            this.user.setWieghtGoal("");
            this.user.setWeightGoalUnit("");
            this.user.setRelation("");
        } else {
            this.user = user;
        }
        this.iscreat = iscreat;
    }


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
        if (iscreat) {
            tv_user_ok = view.findViewById(R.id.tv_user_ok);
            tv_user_ok.setVisibility(View.VISIBLE);
            tv_user_ok.setEnabled(false);
            tv_user_ok.setBackgroundResource(R.drawable.bg_btn_noselect);
            tv_user_ok.setOnClickListener(this);
        }
        // The stored theme index selects one entry of the theme colour array, giving the first
        // paint the same colour chageTheme would apply later.
        chageIconColor(getResources().getIntArray(R.array.broad_body_fat_theme_color)[SPBroadCastBodyFat.getInstance().getThemeColor()]);
        setOnclicklistener();
    }


    private void setOnclicklistener() {
        roundBgTextView.setOnClickListener(this);
        fragment_nickname_tv.setOnClickListener(this);
        fragment_birthday_tv.setOnClickListener(this);
        fragment_gender_tv.setOnClickListener(this);
        fragment_height_tv.setOnClickListener(this);
        fragment_goal_tv.setOnClickListener(this);
        fragment_model_tv.setOnClickListener(this);

    }


    @Override
    protected void initData() {
        try {
            setData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        creatFile();
        photoOutputUri = FileProvider7.getUriForFile(getActivity(), new File(mImagePath));
    }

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
        } else if (id == R.id.fragment_fitbit_tv) {
            openFitBit();
        }
        if (id == R.id.fragment_hkit_tv) {
            initPermissionGooleFit();
        } else if (id == R.id.tv_user_ok) {
            addUser(user);
        }

    }

    @Override
    protected void uiHandlerMessage(Message msg) {
        // REFRESHIMAGE is the only message handled; user.photo already holds the uploaded key, so
        // updateUser persists it, or just redraws in creation mode.
        if (msg.what == REFRESHIMAGE) {
            updateUser(user);
        }
    }

    @Override
    public void chageTheme(int colorPrimary) {
        chageIconColor(colorPrimary);
    }

    /**
     * Stores the colour for later tinting, colours the divider view, and tints the left icon of
     * the four lower rows while keeping the untinted arrow on the right. Called from findView for
     * the first paint and from chageTheme on theme changes.
     */
    private void chageIconColor(int colorPrimary) {
        mycolor = colorPrimary;
        view3.setBackgroundColor(colorPrimary);
        fragment_goal_tv.setCompoundDrawablesWithIntrinsicBounds(ChangeIconColorUtil.getTintDrawable(getActivity(), R.mipmap.bodyfat_scale_goal_ic, colorPrimary), null, getActivity().getResources().getDrawable(R.drawable.arrow_next), null);
        fragment_model_tv.setCompoundDrawablesWithIntrinsicBounds(ChangeIconColorUtil.getTintDrawable(getActivity(), R.mipmap.bodyfat_scale_mode_ic, colorPrimary), null, getActivity().getResources().getDrawable(R.drawable.arrow_next), null);
        fragment_fitbit_tv.setCompoundDrawablesWithIntrinsicBounds(ChangeIconColorUtil.getTintDrawable(getActivity(), R.mipmap.bodyfat_scale_fitbit_ic, colorPrimary), null, getActivity().getResources().getDrawable(R.drawable.arrow_next), null);
        fragment_hkit_tv.setCompoundDrawablesWithIntrinsicBounds(ChangeIconColorUtil.getTintDrawable(getActivity(), R.mipmap.bodyfat_scale_health_kit_ic, colorPrimary), null, getActivity().getResources().getDrawable(R.drawable.arrow_next), null);
    }

    /**
     * Replaces the profile without redrawing; setData must run afterwards for the rows to show it.
     */
    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Redraws every row from user. It returns early when there is no user or the views are not
     * bound yet (fragment_nickname_value still null). Birthday, height and nickname are
     * dereferenced directly, so a null in any of them ends the method with an exception that each
     * caller catches and prints.
     */
    public void setData() throws Exception {
        if (user == null || fragment_nickname_value == null) return;
        if (user.getRelation() == null) {
            // A missing relation is filled with the localized "other" label, so later saves always
            // carry a relation.
            user.setRelation(getContext().getResources().getString(R.string.relationship_other));
        }

        String mImguri = null;
        try {
            // Age comes from the birthday; if computing it throws, for example on an empty
            // birthday, the avatar is drawn again with age 20 and sex 1 when sex is null. A
            // non-null returned image reference is written back into user.photo.
            mImguri = AvatarUtils.showAvatarNoFlash(getContext(), roundBgTextView, 160, user.getPhoto(), user.getSex(), TimeUtils.getAge(user.getBirthday()));
        } catch (Exception e) {
            mImguri = AvatarUtils.showAvatarNoFlash(getContext(), roundBgTextView, 160, user.getPhoto(), user.getSex() == null ? 1 : user.getSex(), 20);
        }
        if (mImguri != null) {
            user.setPhoto(mImguri);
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
            fragment_height_value.setText(user.getHeight() + " " + UnitUtil.heightUnittoString(user.getHeightUnit()));
        }
        // The goal is shown only when it is non-null, non-empty, not "0" and has a unit; the unit
        // string is parsed with Integer.parseInt, so a non-numeric unit throws out of setData.
        fragment_goal_value.setText((user.getWieghtGoal() != null && !user.getWieghtGoal().equals("0") && user.getWeightGoalUnit() != null && !user.getWieghtGoal().isEmpty()) ? user.getWieghtGoal() + " " + UnitUtil.weightUnitToString(Integer.parseInt(user.getWeightGoalUnit())) : getActivity().getResources().getString(R.string.broadcast_fat_scale_goal_no_setting_title));

        // The confirm button is enabled and tinted with mycolor only once height, birthday and
        // nickname are all non-empty; in edit mode tv_user_ok is null and this is skipped.
        if ((!user.getHeight().isEmpty()) && (!user.getBirthday().isEmpty()) && (!user.getNickname().isEmpty())) {
            if (tv_user_ok != null) {
                tv_user_ok.setEnabled(true);
                tv_user_ok.setBackground(ChangeIconColorUtil.getTintDrawable(getResources().getDrawable(R.drawable.bg_btn_green), mycolor));
            }
        }

    }

    private void showMoveName() {
        // The nickname dialog is prefilled with the current name and its OK button tinted with the
        // theme colour. Empty input keeps the old name and shows a toast; any other text becomes
        // the nickname and goes through updateUser.
        MoveDataDialogFragment.newInstance().setTitle(getString(R.string.nickname), null)
                .setOk("", 0, ChangeIconColorUtil.getTintDrawable(getResources().getDrawable(R.drawable.bg_btn_green), mycolor))
                .setContent(user.getNickname(), "", 1).setOnDialogListener(new MoveDataDialogFragment.OnDialogListener() {
            @Override
            public void tvSucceedListener(View view, String str) {
                if (!str.isEmpty()) {
                    if (moveDataDialog != null) {
                        moveDataDialog.dismiss();
                    }
                    user.setNickname(str);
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
     * The birthday popup is built on first use and reused afterwards, with initData reloading the
     * current birthday on each later open. An empty birthday starts the picker at the fixed
     * default in bir.
     */
    private void initSelectDate() {
        String bir = "1992-06-15";
        if (setBirthPopupWindow == null) {
            setBirthPopupWindow = new SetBirthPopupWindow_Body(getActivity(), user.getBirthday().isEmpty() ? bir : user.getBirthday(), getActivity().getResources().getString(R.string.birthday), ThemeUtils.getThemeColor(SPBroadCastBodyFat.getInstance().getThemeColor()), new SetBirthPopupWindow_Body.OnBirthChangeListener() {
                @Override
                public void onBirthChanged(String b) {
                    user.setBirthday(b);
                    updateUser(user);
                }
            });
        } else {
            setBirthPopupWindow.initData(user.getBirthday().isEmpty() ? bir : user.getBirthday());
        }
        // All profile popups use the height row as their anchor view; the gravity argument decides
        // where they appear.
        showPopup(fragment_height_tv, setBirthPopupWindow, Gravity.CENTER);
    }


    /**
     * A new height popup is built on each open, starting at "170" and unit "0" when the user has
     * none. On change, the popup's unit string is turned into an int code by
     * UnitUtil.heightUnittoInt and stored as a string. The height is also saved to
     * SPBroadCastBodyFat before updateUser.
     */
    private void showHeightSelect() {
        setHeightPopupWindow = new SetHeightPopupWindow_Body(getActivity(), new SetHeightPopupWindow_Body.OnChangeListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onChanged(String height, String heightUnit) {
                user.setHeight(height);
                user.setHeightUnit("" + UnitUtil.heightUnittoInt(heightUnit));
                SPBroadCastBodyFat.getInstance().setHeight(height, heightUnit);
                updateUser(user);
            }
        }, user.getHeight().isEmpty() ? "170" : user.getHeight(), user.getHeightUnit().isEmpty() ? "0" : user.getHeightUnit(), getActivity().getResources().getString(R.string.height), "", ThemeUtils.getThemeColor(SPBroadCastBodyFat.getInstance().getThemeColor()));
        showPopup(fragment_height_tv, setHeightPopupWindow, Gravity.CENTER);
    }

    private void showSexSelect() {
        // A new gender popup is built on each open, preselected with the current sex, and the
        // chosen int is saved through updateUser.
        setSexPopupWindow = new SetSexPopupWindow_Body(getActivity(), user.getSex(), new SetSexPopupWindow_Body.OnSexChangedListener() {
            @Override
            public void onSexListener(int sex) {
                user.setSex(sex);
                updateUser(user);
            }
        }, getActivity().getResources().getString(R.string.gender), ThemeUtils.getThemeColor(SPBroadCastBodyFat.getInstance().getThemeColor()));
        showPopup(fragment_height_tv, setSexPopupWindow, Gravity.CENTER);
    }

    /**
     * Builds the weight-goal popup. Everything runs inside one try, so any failure, such as a
     * non-numeric height unit or goal unit, means the popup is not shown and only a stack trace is
     * printed.
     */
    private void showWeight() {
        try {
            // A null or empty goal unit, or one containing a double quote, falls back to the
            // stored weight unit, so the Integer.parseInt calls below get a number.
            if (user.getWeightGoalUnit() == null || user.getWeightGoalUnit().contains("\"") || user.getWeightGoalUnit().isEmpty()) {
                user.setWeightGoalUnit(SPBroadCastBodyFat.getInstance().getWeightUnit() + "");
            }
            String goalStandard = "50";
            // With a usable height the default goal is the standard weight for sex and height,
            // converted from kg into the goal unit with one decimal; without one it is "50".
            String weightStandards = (user.getHeight() != null && !user.getHeight().isEmpty() && !user.getHeight().equals("0.0") && !user.getHeight().equals("0")) ? UnitUtil.KgtoOther(HealthyStatusUtil.getStandardsWeight_kg(user.getSex(), user.getHeight(), user.getHeightUnit()), Integer.parseInt(user.getWeightGoalUnit()), 1) : goalStandard;
            // An existing goal always wins over the computed standard.
            String wieghtGoal = user.getWieghtGoal() != null && !user.getWieghtGoal().isEmpty() ? user.getWieghtGoal() : weightStandards;
            String weightGoalUnit = user.getWeightGoalUnit() == null ? "0" : user.getWeightGoalUnit();
            int weightUnit = SPBroadCastBodyFat.getInstance().getWeightUnit();
            // Stays 50 kg when converting the goal string and unit to kg throws.
            float goal_kg = 50;
            try {
                goal_kg = UnitUtil.getKg(wieghtGoal, Integer.valueOf(weightGoalUnit));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The popup works in the stored display unit, which may differ from the goal unit. The
            // goal is therefore converted to kg above and then into the display unit here.
            float goal = UnitUtil.KgtoOther_float(goal_kg, weightUnit);
            // The slider maximum is 180 kg in the display unit, replaced by the top boundary of
            // the standard section when it has exactly five boundaries.
            float max = UnitUtil.KgtoOther_float(180, weightUnit);
            float[] standardSection = StandardHealthUtil.getInstance().getWeightStandardSection(Integer.valueOf(user.getHeightUnit()), user.getHeight(), 1);
            if (standardSection != null && standardSection.length == 5) {
                max = UnitUtil.KgtoOther_float(standardSection[4], weightUnit);
            }
            String[] weightArrStr = getContext().getResources().getStringArray(R.array.broad_body_fat_weight_status);
            // The popup gets the goal both as text and in kg, the display unit and its label, the
            // slider maximum and current value, and four coloured weight bands. If standardSection
            // is null, ScheduleViewBeans throws and the outer catch stops the popup.
            setWeightPopupWindow_body = new SetWeightPopupWindow_Body(getContext(), wieghtGoal, weightUnit, goal_kg, getContext().getResources().getString(R.string.broad_set_goals), user, ThemeUtils.getThemeColor(SPBroadCastBodyFat.getInstance().getThemeColor()), weightArrStr, UnitUtil.weightUnitToString(weightUnit), max, goal,
                    ScheduleViewBeans(standardSection, weightUnit, weightArrStr), new SetWeightPopupWindow_Body.OnChangeListener() {
                @Override
                public void onChanged(String goal, String unit) {
                    user.setWieghtGoal("" + goal);
                    user.setWeightUnit(SPBroadCastBodyFat.getInstance().getWeightUnit() + "");
                    user.setWeightGoalUnit("" + (unit.equals("") ? 0 : unit));
                    updateUser(user);
                }
            });
            showPopup(fragment_height_tv, setWeightPopupWindow_body, Gravity.BOTTOM);

        } catch (
                Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns five kg boundaries into four consecutive bands. Band i runs from standardSection[i] to
     * standardSection[i+1], with label weightstatus[i] and the i-th weight colour. Each bound is
     * kept both as a one-decimal string in the given unit and as the raw kg float. For example,
     * boundaries {a,b,c,d,e} give bands a–b, b–c, c–d and d–e. It needs at least five boundaries
     * and four labels.
     */
    private List<ScheduleViewBean> ScheduleViewBeans(float[] standardSection, int unit, String[] weightstatus) {
        List<ScheduleViewBean> scheduleViewBeans = new ArrayList<>();
        scheduleViewBeans.add(new ScheduleViewBean(getContext().getResources().getColor(R.color.user_data_weight_one), weightstatus[0], AllUnitUtils.getWeightKgToOther(unit, standardSection[0] + "", 1), standardSection[0], AllUnitUtils.getWeightKgToOther(unit, standardSection[1] + "", 1), standardSection[1]));
        scheduleViewBeans.add(new ScheduleViewBean(getContext().getResources().getColor(R.color.user_data_weight_two), weightstatus[1], AllUnitUtils.getWeightKgToOther(unit, standardSection[1] + "", 1), standardSection[1], AllUnitUtils.getWeightKgToOther(unit, standardSection[2] + "", 1), standardSection[2]));
        scheduleViewBeans.add(new ScheduleViewBean(getContext().getResources().getColor(R.color.user_data_weight_three), weightstatus[2], AllUnitUtils.getWeightKgToOther(unit, standardSection[2] + "", 1), standardSection[2], AllUnitUtils.getWeightKgToOther(unit, standardSection[3] + "", 1), standardSection[3]));
        scheduleViewBeans.add(new ScheduleViewBean(getContext().getResources().getColor(R.color.user_data_weight_four), weightstatus[3], AllUnitUtils.getWeightKgToOther(unit, standardSection[3] + "", 1), standardSection[3], AllUnitUtils.getWeightKgToOther(unit, standardSection[4] + "", 1), standardSection[4]));
        return scheduleViewBeans;
    }

    /**
     * Points the avatar file at "avatar.jpg" in the activity's external cache directory.
     */
    private void creatFile() {
        File externalCacheDir = getActivity().getExternalCacheDir();
        if (externalCacheDir != null) {
            workingPath = externalCacheDir.getAbsolutePath() + File.separator;
        }
        mImagePath = workingPath + "avatar" + ".jpg";
    }

    /**
     * The photo-source dialog is created on first use and reused for later taps.
     */
    private void showOpenPhotoDialog() {
        if (mOpenPhotoDialog == null) {
            mOpenPhotoDialog = new OpenPhotoDialog(getActivity(), new OpenPhotoListener());
        }
        mOpenPhotoDialog.show();
    }


    /**
     * Each choice dismisses the dialog first. Gallery and camera both go through PictureSelectUtil
     * with cropping, turn the returned Uri into a local file path, and pass it to updataAiLiyun.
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
                    String fileFromMediaUri = PictureSelectUtil.getFileFromMediaUri(getContext(), uri);
                    updataAiLiyun(fileFromMediaUri);
                }
            }).select();
        }

        @Override
        public void onOpenCameraListener(View view) {
            mOpenPhotoDialog.dismiss();
            PictureSelectUtil.with(UserInfoFragment.this).camera().crop().setCallback(new PictureSelectUtil.OnCallback() {
                @Override
                public void onCallback(Uri uri) {
                    String fileFromMediaUri = PictureSelectUtil.getFileFromMediaUri(getContext(), uri);
                    updataAiLiyun(fileFromMediaUri);
                }
            }).select();
        }
    }

    /**
     * The loader shown here stays up until updateUser finishes on success, or until the failure
     * callback hides it. The remote key is created before the thread starts, so onSuccess writes
     * that same key into user.photo. The success path reaches the UI thread through mHandler; the
     * failure path posts directly to the main looper to hide the loader and show a toast.
     */
    private void updataAiLiyun(String path) {
        showLoading();
        final String photo = newImagePath();
        ossUploadHttpUtils = new OssUploadHttpUtils();
        new Thread(new Runnable() {
            @Override
            public void run() {
                ossUploadHttpUtils.upAvatarOss(getActivity(), photo, path, new OssUploadHttpUtils.OnOssListener() {
                    @Override
                    public void onSuccess(PutObjectRequest request) {
                        user.setPhoto(photo);
                        mHandler.sendEmptyMessage(REFRESHIMAGE);
                    }

                    @Override
                    public void onFailed(PutObjectRequest request) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                                T.showShort(getActivity(), R.string.upload_failed_tips);
                            }
                        });
                    }

                    @Override
                    public void onUploading(Long currentSize, Long totalSize) {
                    }
                });
            }
        }).start();
    }

    /**
     * Builds the remote key from a fixed folder, a year-month folder and the current milliseconds,
     * e.g. a folder named from yyyyMM followed by "<millis>.jpg". Locale.US keeps the digits ASCII
     * whatever the device language.
     */
    private String newImagePath() {
        long time = System.currentTimeMillis();
        Date nowTime = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM", Locale.US);
        return "Elink/" + sdf.format(nowTime) + "/" + time + ".jpg";
    }

    /**
     * In creation mode the edit is only redrawn and the loader is hidden, which also ends an
     * avatar upload. In edit mode the user is sent to the server. Code 200 adopts it, writes it to
     * the database, redraws and broadcasts REFRESH_FAMILY_LIST so other screens reload the family
     * list. Any other code is handed to HttpCodeIm.
     */
    private void updateUser(final User userDataBean) {
        if (iscreat) {
            user = userDataBean;
            try {
                setData();
            } catch (Exception e) {
                e.printStackTrace();
            }
            dismissLoading();
        } else {
            showLoading();
            HttpUtil.getHttpUtil().updateUser(userDataBean, new HttpUtil.ResultCallback<UpdateSubUserBean>() {
                @Override
                public void onSuccess(UpdateSubUserBean bean) {
                    if (bean.getCode() == 200) {
                        user = userDataBean;
                        DBHelper.getInstance().updateUser(userDataBean);
                        try {
                            setData();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(BroadcastConfig.REFRESH_FAMILY_LIST));
                    } else {
                        HttpCodeIm.getInstance().onCode(bean.getCode());
                    }
                    dismissLoading();
                }

                @Override
                public void onFailed() {
                    // A failed request still writes the edit to the local database and redraws it,
                    // but no refresh broadcast is sent.
                    DBHelper.getInstance().updateUser(userDataBean);
                    try {
                        setData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dismissLoading();
                }
            });
        }
    }

    /**
     * Creates the user on the server from the collected profile. A code other than 200 or missing
     * data is handed to HttpCodeIm and stops here. On success the returned user is stored locally
     * and its id becomes the current sub-user.
     */
    private void addUser(User user) {
        if (user == null) return;
        showLoading();
        HttpUtil.getHttpUtil().addUser(user, new HttpUtil.ResultCallback<SubUserDataBean>() {
            @Override
            public void onSuccess(SubUserDataBean bean) {
                if (bean.getCode() != 200 || bean.getData() == null) {
                    HttpCodeIm.getInstance().onCode(bean.getCode());
                    dismissLoading();
                    return;
                }
                DBHelper.getInstance().addUser(httpUsertoUser(bean.getData()));
                SPBroadCastBodyFat.getInstance().setDataSubUserId(bean.getData().getSubUserId());
                // Sync settings chosen during creation were stored under id 0 for this device;
                // they are copied to the new id before the id-0 data is cleared below.
                if (ISopenFitBit) {
                    SPThird.getInstance().saveIsOpenFitBit(bean.getData().getSubUserId(), SPBroadCastBodyFat.getInstance().getDeviceeId(), SPThird.getInstance().IsOpenFitBit(0L, SPBroadCastBodyFat.getInstance().getDeviceeId()));
                }
                if (ISopenGfit) {
                    SPThird.getInstance().saveIsOpenHealthkit(bean.getData().getSubUserId(), SPBroadCastBodyFat.getInstance().getDeviceeId(), SPThird.getInstance().IsOpenHealthkit(0L, SPBroadCastBodyFat.getInstance().getDeviceeId()));
                }
                SPThird.getInstance().clearZeroUserData(SPBroadCastBodyFat.getInstance().getDeviceeId());
                dismissLoading();
                // Closing the activity ends the creation flow once the user is saved.
                getActivity().finish();
            }

            @Override
            public void onFailed() {
                dismissLoading();
            }

        });
    }

    /**
     * Copies the server's fields into this fragment's own user object and returns that object, so
     * the database receives the same instance the screen shows. A null input returns the current
     * user unchanged.
     */
    private User httpUsertoUser(HttpUser user) {
        if (user != null) {
            this.user.setSubUserId(user.getSubUserId());
            this.user.setAppUserId(user.getAppUserId());
            this.user.setNickname(user.getNickname());
            this.user.setPhoto(user.getPhoto());
            this.user.setSex(user.getSex());
            this.user.setBirthday(user.getBirthday());
            this.user.setHeight(user.getHeight());
            this.user.setWeight(user.getWeight());
            this.user.setHeightUnit(user.getHeightUnit());
            this.user.setWeightUnit(user.getWeightUnit());
            this.user.setCreateTime(user.getCreateTime());
            this.user.setRelation(user.getRelation());
            this.user.setUserFlag(user.getUserFlag());
            this.user.setWeightGoalUnit(SPBroadCastBodyFat.getInstance().getWeightUnit() + "");
            this.user.setWeightGoalUnit(user.getWeightGoalUnit());
            this.user.setWieghtGoal(user.getWeightGoal());
        }

        return this.user;
    }

    /**
     * From Android Q upward, the health-kit screen opens only once the activity-recognition
     * permission is granted, either already or through the request; only the success callback
     * opens it. Below Q it opens directly.
     */
    private void initPermissionGooleFit() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (!CheckActivityRecognitionPermissionUtils.checkPermissionIsOk(getContext())) {
                CheckActivityRecognitionPermissionUtils activityRecognitionPermissionUtils = new CheckActivityRecognitionPermissionUtils(getActivity());
                activityRecognitionPermissionUtils.checkPermissions(new OnPermissionListener() {
                    @Override
                    public void onPermissionsSuccess(String[] permissions) {
                        openGoogleFit();
                    }
                });
            } else {
                openGoogleFit();
            }
        } else {
            openGoogleFit();
        }
    }

    /**
     * A subUserId of 0 means the user is not created yet, so the flag tells addUser to carry this
     * device's id-0 setting over. The extras pass the current on/off state from SPThird, the tip
     * texts, the device id and the sub-user id.
     */
    public void openGoogleFit() {
        Intent intent = new Intent(getContext(), HealthKitActivity.class);
        if (user.getSubUserId() == 0) {
            ISopenGfit = true;
        }
        intent.putExtra("openhe_googlefit", SPThird.getInstance().IsOpenHealthkit(user.getSubUserId(), SPBroadCastBodyFat.getInstance().getDeviceeId()));
        intent.putExtra("error_tip", getString(R.string.broad_body_fat_logingooglefail));
        intent.putExtra("describe", getString(R.string.broad_body_fat_healthfit_tip));
        intent.putExtra("deviceid", SPBroadCastBodyFat.getInstance().getDeviceeId());
        intent.putExtra("subiD", user.getSubUserId());
        startActivity(intent);
    }

    /**
     * Mirrors openGoogleFit for the Fitbit screen: it flags the id-0 case for addUser and passes
     * the stored on/off state, the tip text, the device id and the sub-user id.
     */
    private void openFitBit() {
        if (user.getSubUserId() == 0) {
            ISopenFitBit = true;
        }
        Intent intent = new Intent(getContext(), FitbitActivity.class);
        intent.putExtra("openhe_FITBIT", SPThird.getInstance().IsOpenFitBit(user.getSubUserId(), SPBroadCastBodyFat.getInstance().getDeviceeId()));
        intent.putExtra("describe", getString(R.string.broad_body_fat_fitbit_tip));
        intent.putExtra("deviceid", SPBroadCastBodyFat.getInstance().getDeviceeId());
        intent.putExtra("subiD", user.getSubUserId());
        startActivity(intent);
    }


}
