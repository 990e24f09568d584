/*
 * Shows and edits one scale user's profile (avatar, nickname, birthday, gender, height, goal
 * weight, mode) and opens the FitbitActivity and HealthKitActivity link screens for that user.
 * Each row click opens a dialog or popup whose callback writes into the shared user field and then
 * calls updateUser. In create mode updateUser only redraws through setData. Otherwise it sends the
 * change to the server, stores it with DBHelper and broadcasts a family-list refresh. A new avatar
 * goes through camera or gallery, then crop into mImagePath, then an upload on a worker thread
 * whose success posts REFRESHIMAGE so updateUser runs through mHandler.
 */
package cn.net.zalvotia.wifibodyfatscale.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.net.zalvotia.wifibodyfatscale.R;
import com.normevik.modulebase.utils.FileProvider7;
import cn.net.zalvotia.wifibodyfatscale.Util.HttpUtil;
import com.normevik.modulebase.utils.PhotoUtils;
import cn.net.zalvotia.wifibodyfatscale.Util.T;
import cn.net.zalvotia.wifibodyfatscale.Util.Tools;
import cn.net.zalvotia.wifibodyfatscale.Util.UnitUtil;
import cn.net.zalvotia.wifibodyfatscale.Util.WifiSPbodyfat;
import cn.net.zalvotia.wifibodyfatscale.ble.HealthyUtil;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.solretro.modulepermission.permission.CheckActivityRecognitionPermissionUtils;
import com.solretro.modulepermission.permission.CheckCameraPermissionUtils;
import com.solretro.modulepermission.permission.CheckStoragePermissionUtils;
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

/**
 * Every editor and callback works on the single user field, changing it in place before passing it
 * on, so a later server failure does not undo an edit already made to the object.
 */
public class UserInfoFragment extends BaseFragment {

    private RoundBgTextView roundBgTextView;
    private TextView fragment_nickname_tv;
    private TextView fragment_birthday_tv;
    private TextView fragment_gender_tv;
    private TextView fragment_height_tv;
    private TextView fragment_model_tv;
    private TextView fragment_goal_tv;
    private TextView fragment_nickname_value;
    private TextView fragment_birthday_value;
    private TextView fragment_gender_value;
    private TextView fragment_height_value;
    private TextView fragment_goal_value;
    private TextView fragment_model_value;
    private TextView fragment_fitbit_tv;
    private TextView fragment_hkit_tv;

    private SetSexPopupWindow_Body setSexPopupWindow;
    private SetHeightPopupWindow_Body setHeightPopupWindow;
    private SetBirthPopupWindow_Body setBirthPopupWindow;
    private SetWeightPopupWindow_Body setWeightPopupWindow_body;

    /**
     * Message code sent from the upload success callback and matched in uiHandlerMessage.
     */
    private int REFRESHIMAGE = 1;
    /**
     * Local file that both the camera writes and the crop step writes, built in creatFile from the
     * external cache directory.
     */
    private String mImagePath;
    /**
     * Remote object key from newImagePath; it is copied into the user's photo only after the
     * upload succeeds.
     */
    private String mPhoto = "";
    private User user;
    /**
     * When true the user does not exist on the server yet, so edits stay local until the confirm
     * button calls addUser.
     */
    private boolean isCreat;
    /**
     * When true, addUser stores the new subUserId as the selected sub-user after the server
     * creates it.
     */
    private boolean isSelect;
    private TextView tv_user_ok;
    private String workingPath;     //根路径
    /**
     * Content URI for mImagePath, passed to the camera as its output and later to the crop step,
     * so both read the same file.
     */
    private Uri photoOutputUri;
    /**
     * Request codes that onActivityResult uses to tell the three steps of the avatar chain apart.
     */
    private final int CAMERA_RETURN = 2; // 调用相机返回
    private final int PHOTO_RETURN = 3;    //调用相册返回
    private final int CROP_RETURN = 4;  //图片裁剪
    private OssUploadHttpUtils ossUploadHttpUtils;

    /**
     * Set when a link screen is opened for a user whose subUserId is still 0; addUser then copies
     * the settings saved under id 0 to the new id.
     */
    private boolean ISopenGfit = false;
    private boolean ISopenFitBit = false;

    /**
     * A null user is replaced by a blank one: empty strings, sex 1, mode 0 and the stored weight
     * unit. This lets the isEmpty checks in setData and the popups run without null checks on
     * those fields.
     */
    public UserInfoFragment(User user, boolean isCreat, boolean isselect) {
        LayoutId = R.layout.fragment_wifi_bodyfat_user;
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
            // The preference holds the unit as a number, and appending an empty string turns it
            // into the text form the User fields use.
            this.user.setWeightUnit(WifiSPbodyfat.getInstance().getWeightUnit() + "");
            this.user.setWieghtGoal("");
            this.user.setWeightGoalUnit("");
            this.user.setRelation("");
        } else {
            this.user = user;
        }
        this.isCreat = isCreat;
        this.isSelect = isselect;
    }

    private View view3;

    /**
     * tv_user_ok is looked up and wired only in create mode, so it stays null otherwise; setData
     * checks for that before enabling it.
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

        // The confirm button starts disabled with the grey background, and setData enables it once
        // the required fields are filled.
        if (isCreat) {
            tv_user_ok = view.findViewById(R.id.tv_user_ok);
            tv_user_ok.setVisibility(View.VISIBLE);
            tv_user_ok.setEnabled(false);
            tv_user_ok.setBackgroundResource(R.drawable.bg_btn_noselect);
            tv_user_ok.setOnClickListener(this);
        }
        // The stored theme setting is an index into the theme_color array, and the colour at that
        // index tints the icons.
        int[] colorList = getResources().getIntArray(R.array.theme_color);
        int color = WifiSPbodyfat.getInstance().getThemeColor();
        chageIconColor(colorList[color]);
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

    /**
     * creatFile must run before the URI is built, because photoOutputUri is made from mImagePath.
     */
    @Override
    protected void initData() {
        setData();
        creatFile();
        photoOutputUri = FileProvider7.getUriForFile(getActivity(), new File(mImagePath));

    }

    /**
     * The fitbit, hkit and confirm checks sit outside the else-if chain, so each is tested on
     * every click.
     */
    @Override
    protected void OnclickEvent(int viewId) {
        if (viewId == R.id.fragment_icon_iv) {
            showOpenPhotoDialog();
        } else if (viewId == R.id.fragment_nickname_tv) { //昵称
            showMoveName();
        } else if (viewId == R.id.fragment_gender_tv) {
            showSexSelect();
        } else if (viewId == R.id.fragment_height_tv) {
            showHeightSelect();
        } else if (viewId == R.id.fragment_birthday_tv) {
            initSelectDate();
        } else if (viewId == R.id.fragment_goal_tv) {
            showWeight();
        } else if (viewId == R.id.fragment_fitbit_tv) {
            openFitBit();
        }
        if (viewId == R.id.fragment_hkit_tv) {
            initPermissionGooleFit();
        }
        if (viewId == R.id.tv_user_ok) {
            addUser(user);
        }
    }

    /**
     * Upload success runs off the UI thread and sends REFRESHIMAGE here, so updateUser and its
     * view updates run on mHandler's thread.
     */
    @Override
    protected void uiHandlerMessage(Message msg) {
        if (msg.what == REFRESHIMAGE) {
            updateUser(user);
        }
    }

    @Override
    public void chageTheme(int color) {
        chageIconColor(color);

    }

    /**
     * The last theme colour applied, reused to tint the confirm button in setData and the OK
     * button of the nickname dialog.
     */
    private int mycolor;

    /**
     * Tints the left icon of the goal, mode, fitbit and hkit rows and keeps the arrow_next
     * drawable on the right; view3 gets the plain colour.
     */
    private void chageIconColor(int color) {
        mycolor = color;
        view3.setBackgroundColor(color);
        fragment_goal_tv.setCompoundDrawablesWithIntrinsicBounds(ChangeIconColorUtil.getTintDrawable(getActivity(), R.mipmap.bodyfat_scale_goal_ic, color), null, getActivity().getResources().getDrawable(R.drawable.arrow_next), null);

        fragment_model_tv.setCompoundDrawablesWithIntrinsicBounds(ChangeIconColorUtil.getTintDrawable(getActivity(), R.mipmap.bodyfat_scale_mode_ic, color), null, getActivity().getResources().getDrawable(R.drawable.arrow_next), null);
        fragment_fitbit_tv.setCompoundDrawablesWithIntrinsicBounds(ChangeIconColorUtil.getTintDrawable(getActivity(), R.mipmap.bodyfat_scale_fitbit_ic, color), null, getActivity().getResources().getDrawable(R.drawable.arrow_next), null);
        fragment_hkit_tv.setCompoundDrawablesWithIntrinsicBounds(ChangeIconColorUtil.getTintDrawable(getActivity(), R.mipmap.bodyfat_scale_health_kit_ic, color), null, getActivity().getResources().getDrawable(R.drawable.arrow_next), null);
    }


    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Returns early when the views are not bound yet, so setUser can be called before the view
     * exists and the values appear on the next setData call.
     */
    public void setData() {
        if (user == null) {
            return;
        }
        if (fragment_nickname_value == null) {
            return;
        }
        // A missing relation is filled with the localised relationship_other text and stored on
        // the user object.
        if (user.getRelation() == null) {
            user.setRelation(getContext().getResources().getString(R.string.relationship_other));
        }
        // AvatarUtils draws the avatar into roundBgTextView at size 160 and may return a photo
        // string. Any exception is printed and ignored so the text rows still render.
        String photo = null;
        try {
            photo = AvatarUtils.showAvatarNoFlash(getContext(),
                    roundBgTextView, 160,
                    user.getPhoto(), user.getSex(),
                    TimeUtils.getAge(user.getBirthday()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (photo != null) {
            user.setPhoto(photo);
        }
        fragment_nickname_value.setText(user.getNickname());
        // An empty birthday or height shows the not-filled hint instead of a value.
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

        // The goal is shown only when it is non-empty, not "0" and has a unit. The unit text is
        // parsed as an int code, so goal "60" with unit "0" shows "60" followed by the name
        // UnitUtil gives code 0.
        if (user.getWieghtGoal() == null || user.getWieghtGoal().equals("0") || user.getWeightGoalUnit() == null || user.getWieghtGoal().isEmpty()) {
            fragment_goal_value.setText(getActivity().getResources().getString(R.string.body_fat_scale_wifi_set_goal_title));
        } else {
            fragment_goal_value.setText(user.getWieghtGoal()
                    + " "
                    + UnitUtil.weightUnitToString(Integer.parseInt(user.getWeightGoalUnit())));
        }
        fragment_model_value.setText(Tools.modeltoString(getActivity(), user.getModeType()));
        // Enables the confirm button and tints it with mycolor once height, birthday and nickname
        // are all non-empty; nothing in this method disables it again.
        if (!user.getHeight().isEmpty() && !user.getBirthday().isEmpty() && !user.getNickname().isEmpty()) {
            if (tv_user_ok != null) {
                tv_user_ok.setEnabled(true);
                tv_user_ok.setBackground(ChangeIconColorUtil.getTintDrawable(getResources().getDrawable(R.drawable.bg_btn_green), mycolor));
            }
        }
    }

    private MoveDataDialog moveDataDialog;

    /**
     * 修改昵称
     */
    private void showMoveName() {
        MoveDataDialogFragment.newInstance().setTitle(getString(R.string.nickname), null)
                .setOk("", 0, ChangeIconColorUtil.getTintDrawable(getResources().getDrawable(R.drawable.bg_btn_green), mycolor))
                .setContent(user.getNickname(), "", 1).setOnDialogListener(new MoveDataDialogFragment.OnDialogListener() {
            @Override
            public void tvSucceedListener(View v, String moveData) {
                if (!moveData.isEmpty()) {
                    if (moveDataDialog != null) {
                        moveDataDialog.dismiss();
                    }
                    user.setNickname(moveData);
                    updateUser(user);
                } else {
                    T.showShort(getContext(), getResources().getString(R.string.nickname_not_input_tips));
                }
            }

            @Override
            public void tvCancelListener(View v) {

            }
        }).show(getFragmentManager());
    }

    /**
     * 初始化时间选择器
     */

    private void initSelectDate() {
        if (setBirthPopupWindow == null) {
            setBirthPopupWindow = new SetBirthPopupWindow_Body(getActivity(),
                    user.getBirthday().isEmpty() ? "1992-06-15" : user.getBirthday()
                    , getActivity().getResources().getString(R.string.birthday_txt),
                    ThemeUtils.getThemeColor(WifiSPbodyfat.getInstance().getThemeColor())
                    , new SetBirthPopupWindow_Body.OnBirthChangeListener() {
                @Override
                public void onBirthChanged(String birth) {
                    user.setBirthday(birth);
                    updateUser(user);
                }
            });
        } else {
            setBirthPopupWindow.initData(user.getBirthday().isEmpty() ? "1992-06-15" : user.getBirthday());
        }
        showPopup(fragment_height_tv, setBirthPopupWindow, Gravity.CENTER);
    }

    /**
     * 身高选择
     */
    private void showHeightSelect() {
        //身高
        setHeightPopupWindow = new SetHeightPopupWindow_Body(getActivity(), new SetHeightPopupWindow_Body.OnChangeListener() {
            @Override
            public void onChanged(String val, String unit) {
                user.setHeight(val);
                // The popup returns the unit as text; it is turned back into the int code the User
                // stores and also saved, with the value, as the default height in preferences.
                user.setHeightUnit(UnitUtil.heightUnittoInt(unit) + "");
                WifiSPbodyfat.getInstance().setHeight(val, unit);
                updateUser(user);
            }

            @Override
            public void onCancel() {

            }
        }, user.getHeight().isEmpty() ? "170" : user.getHeight(), user.getHeightUnit().isEmpty() ? "0" : user.getHeightUnit()
                , getActivity().getResources().getString(R.string.height), ""
                , ThemeUtils.getThemeColor(WifiSPbodyfat.getInstance().getThemeColor()));
        showPopup(fragment_height_tv, setHeightPopupWindow, Gravity.CENTER);
    }

    /**
     * Builds a new gender popup on each open, starting from the current sex code; the picked code
     * is saved through updateUser.
     */
    private void showSexSelect() {
        setSexPopupWindow = new SetSexPopupWindow_Body(getActivity(), user.getSex(), new SetSexPopupWindow_Body.OnSexChangedListener() {
            @Override
            public void onSexListener(int sex) {
                user.setSex(sex);
                updateUser(user);
            }
        }, getActivity().getResources().getString(R.string.gender)
                , ThemeUtils.getThemeColor(WifiSPbodyfat.getInstance().getThemeColor()));
        showPopup(fragment_height_tv, setSexPopupWindow, Gravity.CENTER);
    }

    /**
     * 设置目标体重
     */
    private void showWeight() {

        try {
            float thisweight = 50.0f;
            String goalweights = "50";
            // A goal unit that is null, empty or contains a double quote is replaced by the
            // current preference unit before it is parsed as an int below.
            if (user.getWeightGoalUnit() == null || user.getWeightGoalUnit().contains("\"") || user.getWeightGoalUnit().isEmpty()) {
                user.setWeightGoalUnit(WifiSPbodyfat.getInstance().getWeightUnit() + "");
            }
            // With a missing or zero height, goalweights keeps its "50" default. Otherwise the
            // standard weight in kg for sex and height is converted into the goal unit.
            if (user.getHeight() == null || user.getHeight().isEmpty() || user.getHeight().equals("0.0") || user.getHeight().equals("0")) {

            } else {
                goalweights = UnitUtil.KgtoOther(HealthyUtil.getStandardsWeight_kg(user.getSex(), user.getHeight(), user.getHeightUnit()), Integer.parseInt(user.getWeightGoalUnit()), 1);
            }
            String goalvalue = goalweights;
            if (user.getWieghtGoal() != null && !user.getWieghtGoal().isEmpty()) {
                goalvalue = user.getWieghtGoal();
            }
            String goalUnit = "0";
            if (user.getWeightGoalUnit() != null) {
                goalUnit = user.getWeightGoalUnit();
            }
            int weightUnit = WifiSPbodyfat.getInstance().getWeightUnit();
            // If the value or unit cannot be parsed, thisweight keeps the 50 kg default instead of
            // dropping the popup.
            try {
                thisweight = UnitUtil.getKg(goalvalue, Integer.valueOf(goalUnit));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // goodWeight is the start value in the display unit. max starts as 180 kg in that unit
            // and becomes the top boundary of the standard range when a five-element range exists.
            float goodWeight = UnitUtil.KgtoOther_float(thisweight, weightUnit);
            float max = UnitUtil.KgtoOther_float(180.0f, weightUnit);
            // The range has five boundaries in kg; ScheduleViewBeans turns them into four coloured
            // bands.
            float[] weightStandardSection = StandardHealthUtil.getInstance().getWeightStandardSection(Integer.valueOf(user.getHeightUnit()), user.getHeight(), 1);
            if (weightStandardSection != null && weightStandardSection.length == 5) {
                max = UnitUtil.KgtoOther_float(weightStandardSection[4], weightUnit);
            }
            String[] weightStatus = getContext().getResources().getStringArray(R.array.weight_status);
            setWeightPopupWindow_body = new SetWeightPopupWindow_Body(getContext(), goalvalue, weightUnit,
                    thisweight, getContext().getResources().getString(R.string.body_fat_scale_wifi_set_goal_title),
                    user, ThemeUtils.getThemeColor(WifiSPbodyfat.getInstance().getThemeColor()), weightStatus,
                    UnitUtil.weightUnitToString(weightUnit),
                    max, goodWeight, ScheduleViewBeans(weightStandardSection, weightUnit, weightStatus),
                    new SetWeightPopupWindow_Body.OnChangeListener() {
                        @Override
                        public void onChanged(String goal, String goalUnit) {
                            // On confirm the goal is stored as given, the user's weight unit is
                            // set to the current preference, and an empty goal unit is saved as
                            // "0".
                            user.setWieghtGoal(goal + "");
                            user.setWeightUnit("" + WifiSPbodyfat.getInstance().getWeightUnit() + "");
                            user.setWeightGoalUnit(goalUnit.equals("") ? "0" : goalUnit);
                            updateUser(user);
                        }
                    });


            showPopup(fragment_height_tv, setWeightPopupWindow_body, Gravity.BOTTOM);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds four bands where band i runs from boundary i to boundary i+1, using label
     * weightStatus[i] and a colour from user_data_weight_one to user_data_weight_four. Each bound
     * is kept both as display-unit text and as the raw kg value. A null or shorter array throws
     * here, which showWeight's outer catch swallows.
     */
    private List<ScheduleViewBean> ScheduleViewBeans(float[] weightStandardSection,
                                                     int weightUnit, String[] weightStatus) {
        List<ScheduleViewBean> list = new ArrayList<>();
        list.add(new ScheduleViewBean(getContext().getResources().getColor(R.color.user_data_weight_one),
                weightStatus[0], AllUnitUtils.getWeightKgToOther(weightUnit, weightStandardSection[0] + "", 1), weightStandardSection[0], AllUnitUtils.getWeightKgToOther(weightUnit, weightStandardSection[1] + "", 1), weightStandardSection[1]));

        list.add(new ScheduleViewBean(getContext().getResources().getColor(R.color.user_data_weight_two),
                weightStatus[1], AllUnitUtils.getWeightKgToOther(weightUnit, weightStandardSection[1] + "", 1), weightStandardSection[1], AllUnitUtils.getWeightKgToOther(weightUnit, weightStandardSection[2] + "", 1), weightStandardSection[2]));

        list.add(new ScheduleViewBean(getContext().getResources().getColor(R.color.user_data_weight_three),
                weightStatus[2], AllUnitUtils.getWeightKgToOther(weightUnit, weightStandardSection[2] + "", 1), weightStandardSection[2], AllUnitUtils.getWeightKgToOther(weightUnit, weightStandardSection[3] + "", 1), weightStandardSection[3]));

        list.add(new ScheduleViewBean(getContext().getResources().getColor(R.color.user_data_weight_four),
                weightStatus[3], AllUnitUtils.getWeightKgToOther(weightUnit, weightStandardSection[3] + "", 1), weightStandardSection[3], AllUnitUtils.getWeightKgToOther(weightUnit, weightStandardSection[4] + "", 1), weightStandardSection[4]));
        return list;
    }

    /**
     * 创建文件
     */
    private void creatFile() {
        File file = getActivity().getExternalCacheDir();
        if (file != null) {
            workingPath = file.getAbsolutePath() + File.separator;
        }
        mImagePath = workingPath + "avatar.jpg";
    }

    OpenPhotoDialog mOpenPhotoDialog;

    /**
     * The dialog is created once and reused. Any old avatar.jpg is deleted each time it opens so
     * the next camera or crop step cannot pick up an earlier picture.
     */
    private void showOpenPhotoDialog() {
        if (mOpenPhotoDialog == null) {
            mOpenPhotoDialog = new OpenPhotoDialog(getActivity(), new OpenPhotoListener());
        }
        mOpenPhotoDialog.show();
        File file = new File(mImagePath);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * The camera writes the full image to photoOutputUri, so its result intent is not read; the
     * read-grant flag lets the camera app use that URI.
     */
    private void openCamera() {
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        openCameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoOutputUri); // 賦值使用相機拍出圖片的儲存路徑
        startActivityForResult(openCameraIntent, CAMERA_RETURN);
    }

    /**
     * Opens the system image picker; the chosen image's URI comes back in the result intent under
     * PHOTO_RETURN.
     */
    private void openPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, PHOTO_RETURN);
    }

    /**
     * 裁剪图片，储存并更新相关的
     */
    private void startPhotoZoom(Uri data, int size) {
        startActivityForResult(PhotoUtils.startPhotoZoom(data, mImagePath, size), CROP_RETURN);
    }

    /**
     * Each step starts the next: a gallery pick or a camera shot goes to crop, and a finished crop
     * starts the upload. Any result other than RESULT_OK, such as a cancel, ends the chain at that
     * step.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case PHOTO_RETURN:
                // Only the gallery path needs the result intent, since the camera output lives at
                // the fixed photoOutputUri.
                if (data != null) {
                    startPhotoZoom(data.getData(), 200);
                }
                break;
            case CAMERA_RETURN:
                startPhotoZoom(photoOutputUri, 200);
                break;
            case CROP_RETURN:
                updataAiLiyun();
                break;
            default:
                break;
        }
    }

    /**
     * 上传图片到阿里云
     */
    private void updataAiLiyun() {
        showLoading();
        ossUploadHttpUtils = new OssUploadHttpUtils();

        mPhoto = newImagePath();
        new Thread(new Runnable() {
            @Override
            public void run() {
                ossUploadHttpUtils.upAvatarOss(getActivity(), mPhoto, mImagePath, new OssUploadHttpUtils.OnOssListener() {
                    @Override
                    public void onSuccess(PutObjectRequest request) {
                        user.setPhoto(mPhoto);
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
                    public void onUploading(Long currentSize, Long totalSize) {

                    }
                });
            }
        }).start();


    }

    /**
     * 上传的路径
     */
    private String newImagePath() {
        long currentTimeMillis = System.currentTimeMillis();
        Date date = new Date(currentTimeMillis);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM", Locale.US);  //按月分目录
        String folder = sdf.format(date);
        return "Elink" + "/" + folder + "/" + currentTimeMillis + ".jpg";
    }

    /**
     * Each option launches at once if its permission is granted, otherwise it asks first and
     * launches on success. The dialog is dismissed only after launching, and no denial callback is
     * overridden here, so a refusal leaves the dialog open.
     */
    private class OpenPhotoListener implements OpenPhotoDialog.DialogListener {

        @Override
        public void onCancelListener(View view) {
            mOpenPhotoDialog.dismiss();
        }

        @Override
        public void onOpenPhotoListener(View view) {
            if (CheckStoragePermissionUtils.checkPermissionIsOk(getContext())) {
                openPhoto();
                mOpenPhotoDialog.dismiss();
            } else {
                new CheckStoragePermissionUtils(getActivity()).checkPermissions(new OnPermissionListener() {
                    @Override
                    public void onPermissionsSuccess(String[] permission) {
                        openPhoto();
                        mOpenPhotoDialog.dismiss();
                    }
                });
            }
        }

        @Override
        public void onOpenCameraListener(View view) {
            if (CheckCameraPermissionUtils.checkPermissionIsOk(getContext())) {
                openCamera();
                mOpenPhotoDialog.dismiss();
            } else {
                new CheckCameraPermissionUtils(getActivity()).checkPermissions(new OnPermissionListener() {
                    @Override
                    public void onPermissionsSuccess(String[] permission) {
                        openCamera();
                        mOpenPhotoDialog.dismiss();
                    }
                });
            }
        }
    }

    /**
     * 更新用户信息
     */
    private void updateUser(User userDataBean) {
        if (isCreat) {
            this.user = userDataBean;
            setData();
            dismissLoading();
            return;
        }
        showLoading();
        HttpUtil.getHttpUtil().updateUser(userDataBean, new HttpUtil.ResultCallback<UpdateSubUserBean>() {

            @Override
            public void onSuccess(UpdateSubUserBean bean) {
                if (bean.getCode() == 200) {
                    user = userDataBean;
                    DBHelper.getInstance().updateUser(userDataBean);
                    setData();
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(BroadcastConfig.REFRESH_FAMILY_LIST));
                } else {
                    HttpCodeIm.getInstance().onCode(bean.getCode());
                }
                dismissLoading();
            }

            @Override
            public void onFailed() {
                DBHelper.getInstance().updateUser(userDataBean);
                setData();
                dismissLoading();
            }
        });
    }

    /**
     * 添加用户
     */
    private void addUser(User user) {
        if (user == null) {
            return;
        }
        showLoading();
        HttpUtil.getHttpUtil().addUser(user, new HttpUtil.ResultCallback<SubUserDataBean>() {
            @Override
            public void onSuccess(SubUserDataBean bean) {
                DBHelper.getInstance().addUser(httpUsertoUser(bean.getData()));
                // Only when the fragment was created with isselect true does the new sub-user
                // become the stored data sub-user.
                if (isSelect) {
                    WifiSPbodyfat.getInstance().setDataSubUserId(bean.getData().getSubUserId());
                }
                if (ISopenFitBit) {
                    SPThird.getInstance().saveIsOpenFitBit(bean.getData().getSubUserId(), WifiSPbodyfat.getInstance().getDeviceeId(), SPThird.getInstance().IsOpenFitBit(0L, WifiSPbodyfat.getInstance().getDeviceeId()));
                }
                if (ISopenGfit) {
                    SPThird.getInstance().saveIsOpenHealthkit(bean.getData().getSubUserId(), WifiSPbodyfat.getInstance().getDeviceeId(), SPThird.getInstance().IsOpenHealthkit(0L, WifiSPbodyfat.getInstance().getDeviceeId()));
                }
                SPThird.getInstance().clearZeroUserData(WifiSPbodyfat.getInstance().getDeviceeId());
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
     * Writes the server's fields into the existing user object instead of making a new one, so the
     * fragment and the database share the same instance. A null response returns the user
     * unchanged.
     */
    private User httpUsertoUser(HttpUser httpuser) {
        if (httpuser != null) {
            user.setSubUserId(httpuser.getSubUserId());
            user.setAppUserId(httpuser.getAppUserId());
            user.setNickname(httpuser.getNickname());
            user.setPhoto(httpuser.getPhoto());
            user.setSex(httpuser.getSex());
            user.setBirthday(httpuser.getBirthday());
            user.setHeight(httpuser.getHeight());
            user.setWeight(httpuser.getWeight());
            user.setHeightUnit(httpuser.getHeightUnit());
            user.setWeightUnit(httpuser.getWeightUnit());
            user.setCreateTime(httpuser.getCreateTime());
            user.setRelation(httpuser.getRelation());
            user.setUserFlag(httpuser.getUserFlag());
            user.setWeightGoalUnit(WifiSPbodyfat.getInstance().getWeightUnit() + "");
            user.setWeightGoalUnit(httpuser.getWeightGoalUnit());
            user.setWieghtGoal(httpuser.getWeightGoal());
        }
        return user;
    }

    /**
     * On Android 10 (Q) and above the activity-recognition permission must be granted first, and
     * openGoogleFit runs only after the grant. Older versions open directly.
     */
    private void initPermissionGooleFit() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (!CheckActivityRecognitionPermissionUtils.checkPermissionIsOk(getContext())) {
                new CheckActivityRecognitionPermissionUtils(getActivity()).checkPermissions(new OnPermissionListener() {
                    @Override
                    public void onPermissionsSuccess(String[] permission) {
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
     * A subUserId of 0 means the user is not on the server yet, so ISopenGfit marks that settings
     * made now must be moved to the real id in addUser. The extras pass the current link state for
     * this user and device.
     */
    public void openGoogleFit() {
        Intent intent = new Intent(getContext(), HealthKitActivity.class);
        if (user.getSubUserId() == 0L) {
            ISopenGfit = true;
        }
        intent.putExtra("openhe_googlefit", SPThird.getInstance().IsOpenHealthkit(user.getSubUserId(), WifiSPbodyfat.getInstance().getDeviceeId()));
        intent.putExtra("error_tip", getString(R.string.body_fat_scale_wifi_logingooglefail));
        intent.putExtra("describe", getString(R.string.body_fat_scale_wifi_healthfit_tip));
        intent.putExtra("deviceid", WifiSPbodyfat.getInstance().getDeviceeId());
        intent.putExtra("subiD", user.getSubUserId());
        startActivity(intent);
    }

    /**
     * Same flow as openGoogleFit for the FitbitActivity screen, passing the link state under
     * "openhe_FITBIT" and setting ISopenFitBit while the user has no server id.
     */
    private void openFitBit() {
        if (user.getSubUserId() == 0L) {
            ISopenFitBit = true;
        }
        Intent intent = new Intent(getContext(), FitbitActivity.class);
        intent.putExtra("openhe_FITBIT", SPThird.getInstance().IsOpenFitBit(user.getSubUserId(), WifiSPbodyfat.getInstance().getDeviceeId()));
        intent.putExtra("describe", getString(R.string.body_fat_scale_wifi_fitbit_tip));
        intent.putExtra("deviceid", WifiSPbodyfat.getInstance().getDeviceeId());
        intent.putExtra("subiD", user.getSubUserId());
        startActivity(intent);
    }
}
