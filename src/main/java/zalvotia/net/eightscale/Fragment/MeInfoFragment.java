/*
 * Shows and edits one person's profile: nickname, birthday, sex, height, goal weight and avatar.
 * The person is either a blank user built in memory for creation or the current sub-user loaded
 * from the local database. Every editor writes into the shared `user` field and then calls
 * updateUser. In create mode updateUser only redraws through setData; otherwise it posts the
 * change to the server, stores it locally and broadcasts a family-list refresh. A new avatar goes
 * through capture or pick, then crop, then OSS upload, then a handler message and finally
 * updateUser. setIscreat must run before findView, because that decides whether the confirm button
 * that triggers addUser is shown.
 */
package zalvotia.net.eightscale.Fragment;

import zalvotia.net.eightscale.Interface.ToRefreshActivity;
import zalvotia.net.eightscale.R;
import zalvotia.net.eightscale.SPEightbodyfat;
import com.normevik.modulebase.utils.FileProvider7;
import zalvotia.net.eightscale.Utils.HealthyStatusUtil;
import cn.net.zalvotia.modulebodyfatscale.Util.UnitUtil;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.solretro.modulepermission.permission.CheckActivityRecognitionPermissionUtils;
import com.solretro.modulepermission.permission.CheckCameraPermissionUtils;
import com.solretro.modulepermission.permission.CheckStoragePermissionUtils;
import com.solretro.modulepermission.permission.OnPermissionListener;
import com.solretro.moduleview.ThemeUtils;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.app.bean.DeleteSubUserBean;
import com.normevik.httplib.app.bean.HttpUser;
import com.normevik.httplib.app.bean.SubUserDataBean;
import com.normevik.httplib.app.bean.UpdateSubUserBean;
import com.normevik.httplib.app.user.SubUserHttpUtils;
import com.normevik.httplib.oss.OssUploadHttpUtils;
import com.normevik.modulebase.bodyfatView.ScheduleViewBean;
import com.normevik.modulebase.bodyfatView.SetBirthPopupWindow_Body;
import com.normevik.modulebase.bodyfatView.SetHeightPopupWindow_Body;
import com.normevik.modulebase.bodyfatView.SetSexPopupWindow_Body;
import com.normevik.modulebase.bodyfatView.SetWeightPopupWindow_Body;
import com.normevik.modulebase.config.BroadcastConfig;
import com.normevik.modulebase.dialog.MoveDataDialogFragment;
import com.normevik.modulebase.dialog.OpenPhotoDialog;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.AllUnitUtils;
import com.normevik.modulebase.utils.AvatarUtils;
import com.normevik.modulebase.utils.ChangeIconColorUtil;
import com.normevik.modulebase.utils.PhotoUtils;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.StandardHealthUtil;
import com.normevik.modulebase.utils.TimeUtils;
import com.normevik.modulebase.widget.RoundBgTextView;
import com.normevik.modulethird.activity.FitbitActivity;
import com.normevik.modulethird.activity.HealthKitActivity;
import com.normevik.modulethird.utils.SPThird;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MeInfoFragment extends BaseFragment {

    private View view3;
    private RoundBgTextView roundBgTextView;//图片
    private TextView fragment_nickname_tv;   //昵称
    private TextView fragment_birthday_tv; //出生日期
    private TextView fragment_gender_tv; //性别
    private TextView fragment_height_tv; //身高
    private TextView fragment_goal_tv;//目标体重

    private TextView fragment_nickname_value, fragment_birthday_value, fragment_gender_value, fragment_height_value, fragment_goal_value;

    private TextView fragment_fitbit_tv;//fitbi
    private TextView fragment_hkit_tv;//healthkit


    /**
     * mImagePath is the one fixed file that receives both the camera capture and the crop output,
     * and is built by creatFile; workingPath is its folder.
     */
    private String mImagePath, workingPath;
    /**
     * Message code that the upload success callback sends through mHandler; uiHandlerMessage
     * answers it by saving the user.
     */
    private int REFREIMAGE = 1;
    OpenPhotoDialog mOpenPhotoDialog;

    private ToRefreshActivity toRefreshActivity;

    private SetBirthPopupWindow_Body setBirthPopupWindow;
    private SetSexPopupWindow_Body setSexPopupWindow;
    private SetHeightPopupWindow_Body setHeightPopupWindow;
    private User user;
    /**
     * Remote object key for the avatar, made by newImagePath before each upload and copied into
     * the user only when the upload succeeds.
     */
    private String mPhoto = "";
    /**
     * appid and token are read once in initData and sent with every add, update and delete
     * request.
     */
    private long appid;
    private String token;

    private SubUserHttpUtils mSubUserHttpUtils;

    private boolean iscreat;//true 代表 创建新用户 ，false 用户修改 和 登录返回
    /**
     * Must be called before the view is built, because findView only wires the confirm button when
     * this flag is true.
     */
    public void setIscreat(boolean iscreat) {
        this.iscreat = iscreat;
        // Create mode replaces any user with a blank one. Empty strings rather than nulls let the
        // isEmpty checks in setData and the popups pass, and sex is preset to 1, which setData
        // shows as male.
        if (iscreat) {
            this.user = new User();
            user.setNickname("");//昵称
            user.setBirthday("");//出生年月日
            user.setSex(1);//性别M
            user.setHeight("");//身高
            user.setHeightUnit("");//身高单位
            user.setWeight("");//体重
            user.setPhoto("");//图片
            user.setWeightUnit("");//体重单位
            user.setWieghtGoal("");//目标体重
            user.setWeightGoalUnit("");//目标体重单位
            user.setRelation("");//关系
        }
    }


    /**
     * Found only in create mode and null otherwise; setData checks for null before enabling it.
     */
    private TextView tv_user_ok;
    /**
     * Content Uri for mImagePath from FileProvider7; the camera writes to it and the crop step
     * then reads from it.
     */
    private Uri photoOutputUri;
    /**
     * Request codes that onActivityResult uses to tell camera, gallery and crop results apart.
     */
    private final int CAMERA_RETURN = 2, PHOTO_RETURN = 3, CROP_RETURN = 4;
    /**
     * Current theme color, used to tint the icons, the nickname dialog button and the confirm
     * button.
     */
    private int mycolor;

    public MeInfoFragment() {
        // BaseFragment inflates whatever layout id is set here.
        LayoutId = R.layout.fragment_eight_me_info;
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
        fragment_fitbit_tv = view.findViewById(R.id.fragment_fitbit_tv);
        fragment_fitbit_tv.setOnClickListener(this);
        fragment_hkit_tv = view.findViewById(R.id.fragment_hkit_tv);
        fragment_hkit_tv.setOnClickListener(this);

        fragment_nickname_value = view.findViewById(R.id.fragment_nickname_value);
        fragment_birthday_value = view.findViewById(R.id.fragment_birthday_value);
        fragment_gender_value = view.findViewById(R.id.fragment_gender_value);
        fragment_height_value = view.findViewById(R.id.fragment_height_value);
        fragment_goal_value = view.findViewById(R.id.fragment_goal_value);
        fragment_fitbit_tv = view.findViewById(R.id.fragment_fitbit_tv);

        // In create mode the confirm button starts visible but disabled and grey, until setData
        // sees nickname, birthday and height all filled.
        if (iscreat) {
            tv_user_ok = view.findViewById(R.id.tv_user_ok);
            tv_user_ok.setVisibility(View.VISIBLE);
            tv_user_ok.setEnabled(false);
            tv_user_ok.setBackgroundResource(R.drawable.bg_btn_noselect);
            tv_user_ok.setOnClickListener(this);
        }

        // The saved theme index selects an entry of the theme_color array; for example, index 2
        // picks the third color.
        mycolor = getResources().getIntArray(R.array.theme_color)[SPEightbodyfat.getInstance().getThemeColor()];
        chageIconColor(mycolor);
        setOnclicklistener();
    }

    private void setOnclicklistener() {
        roundBgTextView.setOnClickListener(this);
        fragment_nickname_tv.setOnClickListener(this);
        fragment_birthday_tv.setOnClickListener(this);
        fragment_gender_tv.setOnClickListener(this);
        fragment_height_tv.setOnClickListener(this);
        fragment_goal_tv.setOnClickListener(this);
    }

    /**
     * Tints the left icons of the goal, fitbit and hkit rows with the given color, keeps a plain
     * arrow on the right and colors view3. The color is stored so later dialogs and buttons use
     * the new theme.
     */
    private void chageIconColor(int color) {
        this.mycolor = color;
        view3.setBackgroundColor(color);
        //目标用户
        fragment_goal_tv.setCompoundDrawablesWithIntrinsicBounds(ChangeIconColorUtil.getTintDrawable(getActivity(), R.mipmap.bodyfat_scale_goal_ic, color), null,
                getActivity().getResources().getDrawable(R.drawable.arrow_next), null);
        //fitbit
        fragment_fitbit_tv.setCompoundDrawablesWithIntrinsicBounds(ChangeIconColorUtil.getTintDrawable(getActivity(), R.mipmap.bodyfat_scale_fitbit_ic, color), null,
                getActivity().getResources().getDrawable(R.drawable.arrow_next), null);
        //Googless fit
        fragment_hkit_tv.setCompoundDrawablesWithIntrinsicBounds(ChangeIconColorUtil.getTintDrawable(getActivity(), R.mipmap.bodyfat_scale_health_kit_ic, color), null,
                getActivity().getResources().getDrawable(R.drawable.arrow_next), null);
    }


    @Override
    protected void initData() {
        // Credentials and device come from preferences and the database. The current sub-user is
        // loaded only if setIscreat did not already supply a blank user.
        appid = SP.getInstance().getAppUserId();
        token = SP.getInstance().getToken();
        mDevice = DBHelper.getInstance().findDevice(SPEightbodyfat.getInstance().getDeviceeId());
        if (user == null) {
            user = DBHelper.getInstance().findUserId(SPEightbodyfat.getInstance().getCurrenSubUserId());
        }
        // creatFile has to run first because the Uri below is built from mImagePath.
        creatFile();
        photoOutputUri = FileProvider7.getUriForFile(getActivity(), new File(mImagePath));
        setData();
    }

    /**
     * Redraws every value from `user`. It returns early when there is no user or the views are not
     * yet found, so calls made before findView do nothing.
     */
    public void setData() {
        if (user == null || fragment_nickname_value == null) {
            return;
        }
        // A null relation becomes the localized "other" text, which addUser later sends to the
        // server.
        if (user.getRelation() == null) {
            user.setRelation(getContext().getResources().getString(R.string.relationship_other));
        }
        String newpath = null;
        // Draws the avatar at size 170 from photo, sex and age. When a path comes back it replaces
        // the stored photo; when an exception occurs it is printed and the old photo is kept.
        try {
            newpath = AvatarUtils.showAvatarNoFlash(getContext(), roundBgTextView, 170, user.getPhoto(), user.getSex(), TimeUtils.getAge(user.getBirthday()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (newpath != null) {
            user.setPhoto(newpath);
        }
        fragment_nickname_value.setText(user.getNickname());//名字
        // An empty birthday or height shows the "not filled" tip instead of a value.
        if (user.getBirthday().isEmpty()) {
            fragment_birthday_value.setText(getResources().getString(R.string.personal_information_not_fill_tips));
        } else {
            fragment_birthday_value.setText(user.getBirthday());//生日
        }
        // Sex 1 shows male and any other value shows female.
        fragment_gender_value.setText(user.getSex() == 1 ? getResources().getString(R.string.male) : getResources().getString(R.string.female));//性别
        if (user.getHeight().isEmpty()) {
            fragment_height_value.setText(getResources().getString(R.string.personal_information_not_fill_tips));
        } else {
            // The height text is followed by the label that UnitUtil derives from the stored unit
            // code.
            fragment_height_value.setText(user.getHeight() + " " + UnitUtil.heightUnittoString(user.getHeightUnit()));//身高
        }
        // Shows the goal title when the goal is null, empty or "0", or the goal unit is null.
        // Otherwise it shows the goal plus a unit label; for example, goal "60" with unit "0"
        // shows "60 " followed by weightUnitToString(0).
        fragment_goal_value.setText(user.getWieghtGoal() == null || user.getWieghtGoal().equals("0") || user.getWeightGoalUnit() == null || user.getWieghtGoal().isEmpty() ? getActivity().getResources().getString(R.string.eight_body_fat_scale_goal_title) : user.getWieghtGoal() + " " + UnitUtil.weightUnitToString(Integer.parseInt(user.getWeightGoalUnit())));//目标体重
        // This only ever enables the button; nothing here disables it again once the three fields
        // are filled.
        if (!user.getHeight().isEmpty() && !user.getBirthday().isEmpty() && !user.getNickname().isEmpty() && tv_user_ok != null) {
            tv_user_ok.setEnabled(true);
            tv_user_ok.setBackground(ChangeIconColorUtil.getTintDrawable(getResources().getDrawable(R.drawable.bg_btn_green), mycolor));
        }

    }

    @Override
    protected void OnclickEvent(int id) {
        // Maps each clicked view id to its editor or action.
        if (id == R.id.fragment_icon_iv) { //修改头像
            showOpenPhotoDialog();
        } else if (id == R.id.fragment_nickname_tv) {//昵称
            showMoveName();
        } else if (id == R.id.fragment_gender_tv) {//性别
            showSexSelect();
        } else if (id == R.id.fragment_height_tv) {//身高
            showHeightSelect();
        } else if (id == R.id.fragment_birthday_tv) {//生日
            initSelectDate();
        } else if (id == R.id.fragment_goal_tv) {
            showWeight();
        } else if (id == R.id.fragment_fitbit_tv) {
            openFitBit();
        } else if (id == R.id.fragment_hkit_tv) {
            initPermissionGooleFit();
        } else if (id == R.id.tv_user_ok) {
            addUser(user);
        }

    }

    @Override
    protected void uiHandlerMessage(Message msg) {
        // Runs after a successful avatar upload, so the new photo key is saved like any other
        // edit.
        if (msg.what == REFREIMAGE) {
            updateUser(user);
        }
    }

    @Override
    public void chageTheme(int color) {
        chageIconColor(color);
    }


    /**
     * The nickname dialog opens prefilled with the current name. An empty entry shows a toast and
     * leaves the user unchanged.
     */
    private void showMoveName() {
        MoveDataDialogFragment.newInstance()
                .setTitle(getString(R.string.nickname), "")
                .setOk("",
                        0,
                        ChangeIconColorUtil.getTintDrawable(getResources().getDrawable(R.drawable.bg_btn_green), mycolor))
                .setContent(user.getNickname(),
                        "",
                        1)
                .setOnDialogListener(new MoveDataDialogFragment.OnDialogListener() {
                    @Override
                    public void tvSucceedListener(View view, String content) {
                        if (!content.isEmpty()) {
                            user.setNickname(content);//名字
                            updateUser(user);
                        } else {
                            Toast.makeText(getContext(), getResources().getString(R.string.nickname_not_input_tips), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void tvCancelListener(View view) {

                    }
                })
                .show(getFragmentManager());
    }

    /**
     * The birthday popup is built once and reused; later opens only reset its selected date. An
     * empty birthday preselects a fixed default date.
     */
    private void initSelectDate() {//年月日
        if (setBirthPopupWindow == null) {
            //生日
            setBirthPopupWindow = new SetBirthPopupWindow_Body(getActivity(), user.getBirthday().isEmpty() ? "1992-06-15" : user.getBirthday(), getActivity().getResources().getString(R.string.birthday_txt), ThemeUtils.getThemeColor(SPEightbodyfat.getInstance().getThemeColor()), new SetBirthPopupWindow_Body.OnBirthChangeListener() {
                @Override
                public void onBirthChanged(String str) {
                    // `user` is read through the fragment when the callback fires, so a reused
                    // popup still updates whichever user is current.
                    user.setBirthday(str);//出生日期
                    updateUser(user);
                }
            });
        } else {
            setBirthPopupWindow.initData(user.getBirthday().isEmpty() ? "1992-06-15" : user.getBirthday());
        }
        // Every editor popup in this class uses fragment_height_tv as its anchor.
        showPopup(fragment_height_tv, setBirthPopupWindow, Gravity.CENTER);
    }


    private void showSexSelect() {

        // The sex popup is rebuilt on each open, starting from the current sex value.
        setSexPopupWindow = new SetSexPopupWindow_Body(getActivity(), user.getSex(), new SetSexPopupWindow_Body.OnSexChangedListener() {
            @Override
            public void onSexListener(int sex) {
                user.setSex(sex);//性别
                updateUser(user);
            }
        }, getActivity().getResources().getString(R.string.gender), ThemeUtils.getThemeColor(SPEightbodyfat.getInstance().getThemeColor()));
        showPopup(fragment_height_tv, setSexPopupWindow, Gravity.CENTER);
    }

    private void showHeightSelect() {
        // The height popup starts at "170" and unit "0" when these are empty. On change, the unit
        // label is converted back to an int code with heightUnittoInt and stored as a string.
        setHeightPopupWindow = new SetHeightPopupWindow_Body(getActivity(), new SetHeightPopupWindow_Body.OnChangeListener() {
            @Override
            public void onChanged(String str, String unit) {
                user.setHeight(str);//身高
                user.setHeightUnit("" + UnitUtil.heightUnittoInt(unit));//身高单位
                updateUser(user);
            }

            @Override
            public void onCancel() {

            }
        }, user.getHeight().isEmpty() ? "170" : user.getHeight(), user.getHeightUnit().isEmpty() ? "0" : user.getHeightUnit(), getActivity().getResources().getString(R.string.height), "", ThemeUtils.getThemeColor(SPEightbodyfat.getInstance().getThemeColor()));
        showPopup(fragment_height_tv, setHeightPopupWindow, Gravity.CENTER);
    }

    private SetWeightPopupWindow_Body setWeightPopupWindow_body;
    /**
     * Loaded in initData from the saved device id; its getUnit1 is the weight unit the goal popup
     * displays.
     */
    private Device mDevice;

    /**
     * Computes a starting goal, a lower limit and four reference bands, then opens the goal weight
     * popup.
     */
    private void showWeight() {//目标体重
        // A goal unit that is null, empty or contains a quote character is replaced with the
        // device unit before any parsing.
        if (user.getWeightGoalUnit() == null || user.getWeightGoalUnit().contains("\"") || user.getWeightGoalUnit().isEmpty()) {
            user.setWeightGoalUnit(mDevice.getUnit1() + "");
        }
        // Default goal: "50" when height is missing, empty, "0" or "0.0"; otherwise the standard
        // weight for sex and height, converted from kg into the goal unit at one decimal.
        String wtweight = (user.getHeight() == null || user.getHeight().isEmpty() || user.getHeight().equals("0.0") || user.getHeight().equals("0")) ? 50 + "" : UnitUtil.KgtoOther(HealthyStatusUtil.getStandardsWeight_kg(user.getSex(), user.getHeight(), user.getHeightUnit()), Integer.parseInt(user.getWeightGoalUnit()), 1) + "";
        // A saved goal takes priority over the computed default.
        String weight = (user.getWieghtGoal() == null || user.getWieghtGoal().isEmpty()) ? wtweight : user.getWieghtGoal();
        String weightgoalunit = null;
        if (user.getWeightGoalUnit() != null) {
            weightgoalunit = user.getWeightGoalUnit() ;
        }else {
            weightgoalunit ="0";
        }
        int wtdevice = mDevice.getUnit1();
        float kgweightfloat = 50;
        // Converts the goal into kg; if parsing fails, the preset 50 kg stays.
        try {
            kgweightfloat = UnitUtil.getKg(weight, Integer.valueOf(weightgoalunit));
        } catch (Exception e) {
            e.printStackTrace();
        }
        //目标体重
        float weightfloat = UnitUtil.KgtoOther_float(kgweightfloat, wtdevice);

        //设置目标体重上限 (kg)
        float maxGoal = UnitUtil.KgtoOther_float(180, wtdevice);

        //展示参考值
        float[] sectionWeight = StandardHealthUtil.getInstance().getWeightStandardSection(user.getHeightUnit().isEmpty() ? 0 : Integer.valueOf(user.getHeightUnit()), user.getHeight().isEmpty() ? "170" : user.getHeight(), 1);
        // The lower limit is the fifth band edge converted to the device unit. It falls back to
        // the 180 kg cap when the section array is missing or does not have exactly five entries.
        float minGoal = sectionWeight != null && sectionWeight.length == 5 ? UnitUtil.KgtoOther_float(sectionWeight[4], wtdevice) : maxGoal;

        // Status labels for the bands; ScheduleViewBeans reads the first four of them.
        String[] stata = getContext().getResources().getStringArray(R.array.eight_weight_status);
        // On change, the goal is stored as given, the weight unit is set to the device unit and an
        // empty goal unit becomes "0".
        setWeightPopupWindow_body = new SetWeightPopupWindow_Body(getContext(), weight, wtdevice, kgweightfloat, getContext().getResources().getString(R.string.eight_body_fat_scale_set_goal), user, ThemeUtils.getThemeColor(SPEightbodyfat.getInstance().getThemeColor()), stata, UnitUtil.weightUnitToString(wtdevice), minGoal, weightfloat, ScheduleViewBeans(sectionWeight, wtdevice, stata), new SetWeightPopupWindow_Body.OnChangeListener() {
            @Override
            public void onChanged(String weight, String weightUnit) {

                user.setWieghtGoal(weight + "");//目标体重
                user.setWeightUnit(mDevice.getUnit1() + "");//体重单位
                user.setWeightGoalUnit(weightUnit.equals("") ? 0 + "" : weightUnit);//目标体重单位

                updateUser(user);
            }
        });

        showPopup(fragment_height_tv, setWeightPopupWindow_body, Gravity.BOTTOM);
    }

    /**
     * Turns five ascending kg edges into four consecutive bands, band i spanning sectionWeight[i]
     * to sectionWeight[i+1]. Each band has its own color and label stata[i], and both ends appear
     * as device-unit text at one decimal and as raw kg. For example, edges a,b,c,d,e give [a,b],
     * [b,c], [c,d], [d,e]; this needs at least five edges and four labels.
     */
    private List<ScheduleViewBean> ScheduleViewBeans(float[] sectionWeight, int wtdevice, String[] stata) {
        List<ScheduleViewBean> scheduleViewBeans = new ArrayList<>();
        scheduleViewBeans.add(new ScheduleViewBean(getContext().getResources().getColor(R.color.user_data_weight_one), stata[0], AllUnitUtils.getWeightKgToOther(wtdevice, sectionWeight[0] + "", 1), sectionWeight[0], AllUnitUtils.getWeightKgToOther(wtdevice, sectionWeight[1] + "", 1), sectionWeight[1]));
        scheduleViewBeans.add(new ScheduleViewBean(getContext().getResources().getColor(R.color.user_data_weight_two), stata[1], AllUnitUtils.getWeightKgToOther(wtdevice, sectionWeight[1] + "", 1), sectionWeight[1], AllUnitUtils.getWeightKgToOther(wtdevice, sectionWeight[2] + "", 1), sectionWeight[2]));
        scheduleViewBeans.add(new ScheduleViewBean(getContext().getResources().getColor(R.color.user_data_weight_three), stata[2], AllUnitUtils.getWeightKgToOther(wtdevice, sectionWeight[2] + "", 1), sectionWeight[2], AllUnitUtils.getWeightKgToOther(wtdevice, sectionWeight[3] + "", 1), sectionWeight[3]));
        scheduleViewBeans.add(new ScheduleViewBean(getContext().getResources().getColor(R.color.user_data_weight_four), stata[3], AllUnitUtils.getWeightKgToOther(wtdevice, sectionWeight[3] + "", 1), sectionWeight[3], AllUnitUtils.getWeightKgToOther(wtdevice, sectionWeight[4] + "", 1), sectionWeight[4]));
        return scheduleViewBeans;
    }


    /**
     * 1、初始化拍照图片文件
     */
    private void creatFile() {
        File mImageDir = getActivity().getExternalCacheDir();
        // workingPath is set only when the external cache directory is available.
        if (mImageDir != null) {
            workingPath = mImageDir.getAbsolutePath() + File.separator;
        }
        // The same file name is used every time, so each capture or crop overwrites the previous
        // one.
        mImagePath = workingPath + "avatar.jpg";// 这个是 准备用来存放照片的名字，可以改成动态的，比如时间啥的，避免覆盖
    }

    /**
     * 2、显示打开相机、照片的按钮
     */
    private void showOpenPhotoDialog() {
        // The chooser dialog is created on first use and reused afterwards.
        if (mOpenPhotoDialog == null) {
            mOpenPhotoDialog = new OpenPhotoDialog(getActivity(), new OpenPhotoListener());
        }
        mOpenPhotoDialog.show();
        // The old image is deleted whenever the chooser opens, so a new capture or crop never
        // starts from the previous file.
        File file = new File(mImagePath);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Each choice launches its picker and closes the dialog once permission is held or granted;
     * only the grant callback is handled, so after a refusal the dialog stays open.
     */
    private class OpenPhotoListener implements OpenPhotoDialog.DialogListener {
        @Override
        public void onOpenPhotoListener(View view) {
            if (CheckStoragePermissionUtils.checkPermissionIsOk(getActivity())) {
                openPhoto();
                mOpenPhotoDialog.dismiss();
            } else {
                new CheckStoragePermissionUtils(getActivity()).checkPermissions(new OnPermissionListener() {
                    @Override
                    public void onPermissionsSuccess(String[] mPermissionList) {
                        openPhoto();
                        mOpenPhotoDialog.dismiss();
                    }
                });
            }
        }

        @Override
        public void onOpenCameraListener(View view) {

            if (CheckCameraPermissionUtils.checkPermissionIsOk(getActivity())) {
                openCamera();
                mOpenPhotoDialog.dismiss();
            } else {
                new CheckCameraPermissionUtils(getActivity()).checkPermissions(new OnPermissionListener() {
                    @Override
                    public void onPermissionsSuccess(String[] mPermissionList) {
                        openCamera();
                        mOpenPhotoDialog.dismiss();
                    }
                });
            }
        }

        @Override
        public void onCancelListener(View view) {
            mOpenPhotoDialog.dismiss();

        }
    }

    /**
     * 3、打开相机
     */
    private void openCamera() {
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The read-grant flag lets the camera app open photoOutputUri, where it writes the full
        // image that onActivityResult then crops.
        camera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        camera.putExtra(MediaStore.EXTRA_OUTPUT, photoOutputUri);
        startActivityForResult(camera, CAMERA_RETURN);
    }

    /**
     * 4、打开相册
     */
    private void openPhoto() {
        // The gallery returns the chosen image's Uri in the result data.
        Intent PickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(PickPhoto, PHOTO_RETURN);
    }

    private void startPhotoZoom(Uri photoUri, int size) {
        // PhotoUtils builds the crop intent with mImagePath as output and the given size; the
        // result comes back as CROP_RETURN.
        startActivityForResult(PhotoUtils.startPhotoZoom(photoUri, mImagePath, size), CROP_RETURN);
    }


    /**
     * 5、拍照、图库、第三方授权返回
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any cancelled or failed result is ignored, whatever the request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // A camera result carries no data, so the image is read back from photoOutputUri and
            // cropped to 200.
            case CAMERA_RETURN:
                startPhotoZoom(photoOutputUri, 200);
                break;
            case PHOTO_RETURN:
                if (data != null) {
                    Uri photoUri = data.getData();
                    startPhotoZoom(photoUri, 200);
                }
                break;
            // The cropped image now sits in mImagePath and is uploaded.
            case CROP_RETURN:
                updataAiLiyun();
                break;
            // Stores the boolean returned under "openhe_googlefit" with saveIsOpenHealthkit; 10087
            // does the same for "openhe_FITBIT" and also keeps a returned token.
            case 10086:
                if (data != null) {//登录
                    boolean isopen = data.getBooleanExtra("openhe_googlefit", false);
                    SPEightbodyfat.getInstance().saveIsOpenHealthkit(isopen);
                }
                break;
            case 10087:
                if (data != null) {
                    boolean isopen = data.getBooleanExtra("openhe_FITBIT", false);
                    SPEightbodyfat.getInstance().saveIsOpenFitBit(isopen);
                    // This local token holds the returned fitbittoken and is separate from the
                    // request token field.
                    String token = data.getStringExtra("fitbittoken");
                    if (token != null) {
                        SP.getInstance().setFitbitToken(token);//存起来啦
                    }
                }
        }
    }

    /**
     * 6、上传头像到阿里云
     */
    private OssUploadHttpUtils ossUploadHttpUtils;

    /**
     * Shows loading and uploads mImagePath under a fresh key. Loading stays visible on success
     * until updateUser's path dismisses it.
     */
    private void updataAiLiyun() {//上传服务器阿里云
        showLoading();
        ossUploadHttpUtils = new OssUploadHttpUtils();
        mPhoto = newImagePath();
        ossUploadHttpUtils.upAvatarOss(getActivity(), mPhoto, mImagePath, new OssUploadHttpUtils.OnOssListener() {
            @Override
            public void onSuccess(PutObjectRequest request) {
                // On success the photo key is set and REFREIMAGE is sent, so the save runs through
                // mHandler rather than inside the upload callback.
                user.setPhoto(mPhoto);
                mHandler.sendEmptyMessage(REFREIMAGE);
            }

            @Override
            public void onFailed(PutObjectRequest request) {
                // On failure mHandler clears loading and shows a toast; the user's photo is left
                // unchanged.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        Toast.makeText(getContext(), R.string.upload_failed_tips, Toast.LENGTH_SHORT).show();
                    }
                });
            }


            @Override
            public void onUploading(Long currentSize, Long totalSize) {//上传到阿里云进度回调

            }
        });
    }


    /**
     * Builds the key "Elink/<year and month as yyyyMM>/<current millis>.jpg". The millisecond part
     * makes each upload a new object, and Locale.US keeps the digits in ASCII.
     */
    private String newImagePath() {
        java.text.SimpleDateFormat mSimpleDateFormat = new java.text.SimpleDateFormat("yyyyMM", java.util.Locale.US);
        /*获取系统时间*/
        long nowtime = System.currentTimeMillis();
        Date mNowDate = new Date(nowtime);
        String path = "Elink/" + mSimpleDateFormat.format(mNowDate) + "/" + nowtime + ".jpg";
        return path;
    }

    /**
     * Every caller passes the `user` field itself, so the fields sent and the object stored are
     * the same user.
     */
    private void updateUser(User userDataBean) {
        // In create mode nothing is sent; the edit is only redrawn, and loading left from an
        // avatar upload is cleared.
        if (iscreat) {//如果是注册新用户的情况下返回刷新页面，等待注册,刷新后，会设置 this.user = userDataBean
            dismissLoading();
            setData();
        } else {
            showLoading();
            if (mSubUserHttpUtils == null) {
                mSubUserHttpUtils = new SubUserHttpUtils();
            }
            // The goal weight, goal unit and relation are not part of this request; they reach
            // storage only through DBHelper.updateUser.
            mSubUserHttpUtils.postUpdateSubUser(appid, token, user.getSubUserId(), user.getNickname(),
                    user.getPhoto(), user.getSex(), user.getBirthday(), user.getHeight(),
                    user.getWeight(), user.getHeightUnit(), user.getWeightUnit(),
                    new SubUserHttpUtils.OnUpdateSubUserListener() {
                        @Override
                        public void onSuccess(UpdateSubUserBean updateSubUserBean) {
                            // Only code 200 saves to the database, redraws and broadcasts
                            // REFRESH_FAMILY_LIST. Other codes go to HttpCodeIm and local data is
                            // left as is, while loading is dismissed either way.
                            if (updateSubUserBean.getCode() == 200) {
                                user = userDataBean;
                                DBHelper.getInstance().updateUser(userDataBean);//更新到本地数据库
                                setData();
                                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(BroadcastConfig.REFRESH_FAMILY_LIST));
                            } else {
                                HttpCodeIm.getInstance().onCode(updateSubUserBean.getCode());
                            }
                            dismissLoading();
                        }

                        @Override
                        public void onFailed() {
                            // On a network failure the edit is still stored locally and redrawn,
                            // but no refresh broadcast is sent.
                            DBHelper.getInstance().updateUser(userDataBean);//更新到本地数据库
                            setData();
                            dismissLoading();
                        }
                    });
        }

    }

    /**
     * Sends every profile field, including relation and goal. On success the server's copy is
     * merged into `user`, added to the database and made the current sub-user.
     */
    private void addUser(User user) {
        if (user == null) {
            return;
        }
        showLoading();
        if (mSubUserHttpUtils == null) {
            mSubUserHttpUtils = new SubUserHttpUtils();
        }
        mSubUserHttpUtils.postAddSubUser(appid, token, user.getNickname(), user.getPhoto(), user.getSex(), user.getBirthday(), user.getHeight(), user.getWeight(), user.getHeightUnit(), user.getWeightUnit(), user.getRelation(), user.getWieghtGoal(), user.getWeightGoalUnit(), new SubUserHttpUtils.OnAddSubUserListener() {
            @Override
            public void onSuccess(SubUserDataBean info) {//创建新用户返回
                DBHelper.getInstance().addUser(httpUsertoUser(info.getData()));
                SPEightbodyfat.getInstance().saveCurrenSubUserId(info.getData().getSubUserId());//设置 当前用户
                //配置 该用户新 第三方
                if (ISopenFitBit) {
                    SPThird.getInstance().saveIsOpenFitBit(info.getData().getSubUserId(), SPEightbodyfat.getInstance().getDeviceeId(), SPThird.getInstance().IsOpenFitBit(0L, SPEightbodyfat.getInstance().getDeviceeId()));
                }
                if (ISopenGfit) {
                    SPThird.getInstance().saveIsOpenHealthkit(info.getData().getSubUserId(), SPEightbodyfat.getInstance().getDeviceeId(), SPThird.getInstance().IsOpenHealthkit(0L, SPEightbodyfat.getInstance().getDeviceeId()));
                }
                SPThird.getInstance().clearZeroUserData(SPEightbodyfat.getInstance().getDeviceeId());//清楚之前用户的开启状态
                dismissLoading();
                // Success closes the host activity; failure only clears loading and leaves the
                // form filled.
                getActivity().finish();
            }

            @Override
            public void onFailed() {
                dismissLoading();
            }
        });
    }

    /**
     * Copies the server's fields into the existing `user` object and returns that object; a null
     * input returns `user` untouched.
     */
    private User httpUsertoUser(HttpUser httpUser) {
        if (null != httpUser) {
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
            user.setWeightGoalUnit(httpUser.getWeightGoalUnit());
            user.setWieghtGoal(httpUser.getWeightGoal());
        }
        return user;
    }

    /**
     * Deletes the current sub-user on the server. On success it removes the user locally, switches
     * to the main user and saves that user's id as current, redraws, and passes code 8 with this
     * fragment and the new user to the activity.
     */
    public void DelUser() {//删除用户
        showLoading();
        if (mSubUserHttpUtils == null) {
            mSubUserHttpUtils = new SubUserHttpUtils();
        }
        mSubUserHttpUtils.postDeleteSubUser(appid, token, user.getSubUserId(), new SubUserHttpUtils.OnDeleteSubUserListener() {
            @Override
            public void onSuccess(DeleteSubUserBean deleteSubUserBean) {
                DBHelper.getInstance().deleteUser(user);//本地删除
                user = DBHelper.getInstance().findUserMain();//本地查找主份
                SPEightbodyfat.getInstance().saveCurrenSubUserId(user.getSubUserId());
                setData();
                if (toRefreshActivity != null) {
                    toRefreshActivity.refreshfromFragment(8, MeInfoFragment.this, user);
                }

                dismissLoading();
            }

            @Override
            public void onFailed() {
                dismissLoading();
            }
        });


    }

    @Override
    public void setToRefreshActivity(ToRefreshActivity toRefreshActivity) {
        this.toRefreshActivity = toRefreshActivity;
    }

    //打开fit
    private boolean ISopenGfit = false, ISopenFitBit = false;

    private void initPermissionGooleFit() {//Android 10 以上权限的申请
        // On Android 10 and above the sync screen opens only after activity recognition permission
        // is held or granted; older versions open it directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (!CheckActivityRecognitionPermissionUtils.checkPermissionIsOk(getActivity())) {
                new CheckActivityRecognitionPermissionUtils(getActivity()).checkPermissions(new OnPermissionListener() {
                    @Override
                    public void onPermissionsSuccess(String[] mPermissionList) {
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
     * Passes this sub-user's current open state on this device, two texts, the device id and the
     * sub-user id under "subiD" to HealthKitActivity.
     */
    public void openGoogleFit() {
        Intent intent = new Intent(getContext(), HealthKitActivity.class);
        if (user.getSubUserId() == 0) {//主 且是绑定时
            ISopenGfit = true;
        }
        intent.putExtra("openhe_googlefit", SPThird.getInstance().IsOpenHealthkit(user.getSubUserId(), SPEightbodyfat.getInstance().getDeviceeId()));
        intent.putExtra("error_tip", getString(R.string.eight_body_fat_scale_logingooglefail));
        intent.putExtra("describe", getString(R.string.eight_body_fat_scale_healthfit_tip));
        intent.putExtra("deviceid", SPEightbodyfat.getInstance().getDeviceeId());
        intent.putExtra("subiD", user.getSubUserId());
        startActivity(intent);
    }

    //打开fitbit
    private void openFitBit() {
        // Same as openGoogleFit but for FitbitActivity, without the error text.
        Intent intent = new Intent(getContext(), FitbitActivity.class);
        if (user.getSubUserId() == 0) {//主 且是绑定时
            ISopenFitBit = true;
        }
        intent.putExtra("openhe_FITBIT", SPThird.getInstance().IsOpenFitBit(user.getSubUserId(), SPEightbodyfat.getInstance().getDeviceeId()));
        intent.putExtra("describe", getString(R.string.eight_body_fat_scale_fitbit_tip));
        intent.putExtra("deviceid", SPEightbodyfat.getInstance().getDeviceeId());
        intent.putExtra("subiD", user.getSubUserId());
        startActivity(intent);
    }


}
