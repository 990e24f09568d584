/*
 * Shows and edits one user's profile (nickname, avatar, sex, birthday, height and weight),
 * starting from the record that initData loads with DBHelper.findUserMain. Each dialog callback
 * follows the same order: it writes the new value into a field, updates that row, runs showBtn on
 * the confirm button, copies the value into the shared User object, and calls updateUser.
 * updateUser sends the whole record and writes it to the local database only after a 200 reply. A
 * new avatar goes from the camera or gallery to a crop into mImagePath, then through UPDATE_MSG to
 * an OSS upload whose success posts HTTP_DATA to redraw and sync. The confirm button closes the
 * page only when showBtn has tagged it true.
 */
package com.solretro.modulehsdwatch.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.solretro.modulehsdwatch.R;
import com.solretro.modulehsdwatch.WatchAppBaseActivity;
import com.solretro.modulehsdwatch.dialog.SetHeightDialogFragment;
import com.solretro.modulehsdwatch.dialog.SetWeightDialogFragment;
import com.solretro.modulepermission.permission.CheckCameraPermissionUtils;
import com.solretro.modulepermission.permission.CheckStoragePermissionUtils;
import com.solretro.modulepermission.permission.OnPermissionListener;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.app.bean.UpdateSubUserBean;
import com.normevik.httplib.app.user.SubUserHttpUtils;
import com.normevik.httplib.oss.OssUploadFilesUtils;
import com.normevik.modulebase.dialog.LoadingIosDialogFragment;
import com.normevik.modulebase.dialog.MoveDataDialogFragment;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.dialog.OpenPhotoDialog;
import com.normevik.modulebase.dialog.SetBirthDialogFragment;
import com.normevik.modulebase.dialog.SetSexDialogFragment;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.AllUnitUtils;
import com.normevik.modulebase.utils.AvatarUtils;
import com.normevik.modulebase.utils.FileProvider7;
import com.normevik.modulebase.utils.GlideShowImgUtil;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.PhotoUtils;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.TimeUtils;
import com.normevik.modulebase.utils.UserDataUtils;
import com.normevik.modulebase.widget.MyTextHintImage;
import com.normevik.modulebase.widget.RoundBgTextView;

import java.io.File;

/**
 * 人员信息页面
 */
public class WatchPeopleInfoActivity extends WatchAppBaseActivity implements View.OnClickListener {

    /**
     * Created on first use in upAvatarOss and reused for later uploads.
     */
    private OssUploadFilesUtils mOssUploadFilesUtils;
    private RoundBgTextView img_add_people_avatar;
    /**
     * Each row shows its current value as hint text; the sex, height and weight rows also keep the
     * raw value in their view tag.
     */
    private MyTextHintImage ll_add_people_name, ll_user_info_birthday,
            ll_user_info_sex, ll_user_info_height, ll_user_info_weight;
    /**
     * Its tag holds a Boolean that only showBtn sets; onClick casts that tag, so showBtn must run
     * before a click, which initData ensures.
     */
    private TextView tv_add_people_ok;


    /**
     * Request codes for startActivityForResult, matched in onActivityResult; results from both the
     * camera and the gallery lead on to a crop.
     */
    private final int CAMERA_RETURN = 2;//打开相机返回
    private final int PHOTO_RETURN = 3;//打开相册返回
    private final int CROP_RETURN = 4;//裁剪返回

    /**
     * Message codes read from msg.what in uiHandlerMessage; UPDATE_MSG starts the upload and
     * HTTP_DATA follows a finished upload.
     */
    private final int UPDATE_MSG = 5;//上传头像
    private final int HTTP_DATA = 6;//更新头像

    /**
     * Replaced with a new remote path in upAvatarOss just before each upload, and then copied into
     * the user record on success.
     */
    private String mPhoto = "";//人员头像链接
    /**
     * Starts at 2, a value showBtn counts as not chosen, until initData loads the stored sex.
     */
    private int mSex = 2;//人员性别
    private String mNickname = ""; //人员昵称
    /**
     * showBtn and showBirthDialog both treat "1900-01-01" the same as an empty birthday.
     */
    private String mBirthday = "1900-01-01"; //出生
    /**
     * Shown with a "cm" suffix, and weight with "kg"; a value of 0 or less counts as unset in
     * showBtn.
     */
    private float mHeight = 0;//身高
    private float mWeight = 0;//体重

    /**
     * The single mutable record that every dialog callback edits in place and that updateUser
     * sends; initData replaces it on every load.
     */
    private User mUserDataBean;//当前人员信息

    private SubUserHttpUtils mSubUserHttpUtils;//家人的HTTP工具类

    /**
     * Content URI for mImagePath built by FileProvider7; the camera writes its capture here and
     * CAMERA_RETURN passes it on to the crop.
     */
    private Uri photoOutputUri;
    /**
     * The crop writes its output to this path and upAvatarOss uploads from it; UPDATE_MSG uses the
     * file's existence to decide whether to upload.
     */
    private String mImagePath;
    /**
     * appUserId and token are read from SP in initData; updateUser sends nothing when either is
     * missing.
     */
    private long appUserId;//用户id
    private String token;//用户token


    @Override
    protected void uiHandlerMessage(Message msg) {
        switch (msg.what) {
            case UPDATE_MSG:
                // Only a file written by the crop step starts an upload; when none exists, the
                // loading dialog closes and the record stays unchanged.
                if (new File(mImagePath).exists()) {
                    showLoading();
                    upAvatarOss();
                } else {
                    dismissLoading();
                }
                break;
            case HTTP_DATA:
                dismissLoading();
                GlideShowImgUtil.key = System.currentTimeMillis();
                try {
                    // A failure while drawing the avatar is caught and printed, so the server sync
                    // below still runs.
                    AvatarUtils.showAvatar(mContext, img_add_people_avatar, 100,
                            mUserDataBean.getPhoto(), mUserDataBean.getSex(), TimeUtils.getAge(mUserDataBean.getBirthday()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //更新网络
                updateUser(mUserDataBean, false);

                // Sets RESULT_OK without finishing, so the caller sees a changed avatar even when
                // the user leaves without the confirm button.
                setResult(RESULT_OK);
                break;

            default:
                break;
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_watch_people_info;
    }

    @Override
    protected void initView() {
        ARouter.getInstance().inject(this);
        img_add_people_avatar = findViewById(R.id.img_add_people_avatar);
        ll_add_people_name = findViewById(R.id.ll_add_people_name);
        ll_user_info_birthday = findViewById(R.id.ll_user_info_birthday);
        ll_user_info_sex = findViewById(R.id.ll_user_info_sex);
        ll_user_info_height = findViewById(R.id.ll_user_info_height);
        ll_user_info_weight = findViewById(R.id.ll_user_info_weight);
        tv_add_people_ok = findViewById(R.id.tv_add_people_ok);
    }

    @Override
    protected void initListener() {
        img_add_people_avatar.setOnClickListener(this);
        ll_add_people_name.setOnClickListener(this);
        ll_user_info_birthday.setOnClickListener(this);
        ll_user_info_sex.setOnClickListener(this);
        tv_add_people_ok.setOnClickListener(this);
        ll_user_info_height.setOnClickListener(this);
        ll_user_info_weight.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.img_add_people_avatar) {
            showOpenPhotoDialog();

        } else if (i == R.id.ll_add_people_name) {
            showMoveName(mNickname);
        } else if (i == R.id.ll_user_info_birthday) {
            showBirthDialog();

        } else if (i == R.id.ll_user_info_sex) {
            showSexDialog();

        } else if (i == R.id.ll_user_info_height) {
            showHeightDialog();

        } else if (i == R.id.ll_user_info_weight) {
            showWeightDialog();

        } else if (i == R.id.tv_add_people_ok) {
            // When the tag is false, clicks do nothing. Every edit has already been sent by its
            // own dialog, so this branch only returns RESULT_OK and closes.
            if ((boolean) tv_add_people_ok.getTag()) {
                setResult(RESULT_OK);
                finish();

            }

        }
    }


    /**
     * 更新用户信息
     *
     * @param mUserDataBean 用户信息
     * @param isName        是否是修改名称后保存
     */
    private void updateUser(final User mUserDataBean, final boolean isName) {
        // Created on first use, even when the check below returns before any request is sent.
        if (mSubUserHttpUtils == null) {
            mSubUserHttpUtils = new SubUserHttpUtils();
        }
        // Without a user id and token, no request goes out. The edit then lives only in memory and
        // on screen, because the database write happens only on success.
        if (appUserId == 0 || token == null || token.equals("")) {
            return;
        }
        // Only name edits show the loading dialog; the other edits send in the background.
        if (isName) {
            showLoading();
        }
        // Sends every field of the record, not just the changed one, so each call carries the
        // whole current profile.
        mSubUserHttpUtils.postUpdateSubUser(appUserId, token, mUserDataBean.getSubUserId(), mUserDataBean.getNickname(),
                mUserDataBean.getPhoto(), mUserDataBean.getSex(), mUserDataBean.getBirthday(), mUserDataBean.getHeight(),
                mUserDataBean.getWeight(), mUserDataBean.getHeightUnit(), mUserDataBean.getWeightUnit(), new SubUserHttpUtils.OnUpdateSubUserListener() {
                    @Override
                    public void onSuccess(UpdateSubUserBean updateSubUserBean) {
                        dismissLoading();
                        int code = updateSubUserBean.getCode();
                        // Only code 200 writes the record to the local database. Any other code
                        // goes to httpDataProcess; the database keeps its old values while the
                        // in-memory record keeps the edit.
                        if (code == 200) {
                            L.i(TAG, "修改成功:" + isName);
                            if (isName) {
                                // The parameter shadows the field of the same name, so the avatar
                                // call below names the field explicitly. Every caller in this
                                // class passes that field, so both refer to the same object.
                                mNickname = mUserDataBean.getNickname();
                                ll_add_people_name.setTextHint(mNickname);

                                try {
                                    AvatarUtils.showAvatar(mContext, img_add_people_avatar, 100,
                                            WatchPeopleInfoActivity.this.mUserDataBean.getPhoto(),
                                            WatchPeopleInfoActivity.this.mUserDataBean.getSex(),
                                            TimeUtils.getAge(WatchPeopleInfoActivity.this.mUserDataBean.getBirthday()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            DBHelper.getInstance().updateUser(mUserDataBean);

                        } else {
                            httpDataProcess(code);
                        }
                    }

                    @Override
                    public void onFailed() {
                        dismissLoading();
                        // A network failure is reported to the shared code handler as 400.
                        httpDataProcess(400);
                    }
                });
    }

    private void httpDataProcess(int code) {
        // Passes any non-200 code to the shared HttpCodeIm handler.
        HttpCodeIm.getInstance().onCode(code);
    }


    /**
     * One loading dialog, created on first use and reused for the life of the activity.
     */
    private LoadingIosDialogFragment mDialogFragment;

    private void showLoading() {

        if (mDialogFragment == null) {
            mDialogFragment = new LoadingIosDialogFragment();
        }
        mDialogFragment.show(getSupportFragmentManager());
    }

    private void dismissLoading() {
        if (mDialogFragment != null) {
            mDialogFragment.dismiss();
        }
    }

    private OpenPhotoDialog mOpenPhotoDialog;

    private void showOpenPhotoDialog() {
        if (mOpenPhotoDialog == null) {
            // Created once with an OpenPhotoListener and shown again on later avatar taps.
            mOpenPhotoDialog = new OpenPhotoDialog(mContext, new OpenPhotoListener());
        }
        mOpenPhotoDialog.show();
        // Deleting the last crop output means UPDATE_MSG uploads only if this round's crop writes
        // a new file.
        File file = new File(mImagePath);
        if (file.exists()) {
            file.delete();
        }
    }


    /**
     * 打开相机
     */
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The capture is written to photoOutputUri, which the CAMERA_RETURN branch then hands to
        // the crop step.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoOutputUri);
        startActivityForResult(intent, CAMERA_RETURN);
    }


    /**
     * 打开相册
     */
    private void openPhoto() {

        // The gallery returns the chosen image's URI as the data of the result intent.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, PHOTO_RETURN);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored at every step, so abandoning any stage leaves the avatar
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CAMERA_RETURN:
                    // Images from both sources are cropped with size 200, the value passed to
                    // PhotoUtils.
                    startPhotoZoom(photoOutputUri, 200);
                    break;

                case PHOTO_RETURN:
                    // A gallery result without an intent is dropped.
                    if (data != null) {
                        startPhotoZoom(data.getData(), 200);
                    }

                    break;

                case CROP_RETURN:
                    // The upload is not started directly here but through UPDATE_MSG, which first
                    // checks that the crop file exists.
                    mHandler.sendEmptyMessage(UPDATE_MSG);
                    break;
                default:
                    break;

            }
        }
    }


    /**
     * 图片裁剪
     */
    private void startPhotoZoom(Uri uri, int size) {
        // PhotoUtils builds the crop intent with mImagePath as its output path, which is the file
        // UPDATE_MSG checks afterwards.
        Intent intent = PhotoUtils.startPhotoZoom(uri, mImagePath, size);
        startActivityForResult(intent, CROP_RETURN);
    }


    private void upAvatarOss() {
        if (mOssUploadFilesUtils == null) {
            mOssUploadFilesUtils = new OssUploadFilesUtils();
        }
        if (mPhoto != null && !mPhoto.equals("")) {
            if (mPhoto.startsWith(mOssUploadFilesUtils.startStr)) {
            }
        }
        // Each upload gets a fresh path from newImagePath, and that path becomes the photo link
        // stored on the user.
        mPhoto = mOssUploadFilesUtils.newImagePath();
        L.i(TAG, "上传的链接:" + mPhoto + "||本地链接:" + mImagePath);
        mOssUploadFilesUtils.upAvatarOss(mContext, mPhoto, mImagePath,new OssUploadFilesUtils.OnOssListener() {
                    @Override
                    public void onSuccess(PutObjectRequest putObjectRequest) {
                        L.i(TAG, "成功");
                        // The new photo link is set on the user here; HTTP_DATA then sends it to
                        // the server and, once accepted, to the database through updateUser.
                        mUserDataBean.setPhoto(mPhoto);
                        mHandler.sendEmptyMessage(HTTP_DATA);
                    }

                    @Override
                    public void onUploading(long currentSize, long totalSize) {
                        L.i(TAG, "上传中");
                    }

                    @Override
                    public void onFailed(PutObjectRequest putObjectRequest) {
                        L.i(TAG, "失败");
                        // The failure path moves its UI work onto mHandler, closing the loading
                        // dialog and showing the upload-failed toast.
                        mHandler.post(() -> {
                            dismissLoading();
                            MyToast.makeText(mContext, R.string.upload_failed_tips, Toast.LENGTH_SHORT);
                        });
                    }
                });
    }


    private void showSexDialog() {
        // Reads the sex from the row tag that showSex sets, so the dialog opens on the value being
        // displayed.
        mSex = (int) ll_user_info_sex.getTag();
        SetSexDialogFragment dialogFragment = SetSexDialogFragment.newInstance();
        dialogFragment
                .setTitle(getString(R.string.watch_user_gender))
                .setGender(mSex)
                .setOnSexChangedListener(new SetSexDialogFragment.OnSexChangedListener() {
                    @Override
                    public void onSexListener(int sex) {
                        // The field is updated before showBtn so the button state reflects the new
                        // sex. The avatar is redrawn because AvatarUtils takes sex and age as
                        // inputs.
                        mSex = sex;
                        showSex(mSex);
                        showBtn(tv_add_people_ok);
                        mUserDataBean.setSex(mSex);
                        updateUser(mUserDataBean, false);
                        try {
                            AvatarUtils.showAvatar(mContext, img_add_people_avatar, 100,
                                    mUserDataBean.getPhoto(), mUserDataBean.getSex(), TimeUtils.getAge(mUserDataBean.getBirthday()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .show(getSupportFragmentManager());

    }

    private void showMoveName(String name) {

        MoveDataDialogFragment.newInstance()
                .setTitle(getString(R.string.watch_user_nickname), "")
                .setContent(name, "", 1)
                .setOnDialogListener(new MoveDataDialogFragment.OnDialogListener() {
                    @Override
                    public void tvSucceedListener(View v, String move) {

                        // No check is made on the entered text; an empty name sets the button tag
                        // to false through showBtn.
                        mNickname = move;
                        ll_add_people_name.setTextHint(mNickname);
                        mUserDataBean.setNickname(mNickname);
                        showBtn(tv_add_people_ok);
                        // Passes true, so updateUser shows the loading dialog and, after a 200
                        // reply, applies the name and the avatar again.
                        updateUser(mUserDataBean, true);
                    }
                })
                .show(getSupportFragmentManager());

    }

    private void showHeightDialog() {

        SetHeightDialogFragment dialogFragment = SetHeightDialogFragment.newInstance();
        dialogFragment
                .setTitle(getString(R.string.watch_user_no_height_tip))//设置标题
                .setHeight(mHeight)//设置身高
                .setOnChangeListener(new SetHeightDialogFragment.OnChangeListener() {
                    @Override
                    public void onChanged(float mHeight, String scaleUnit) {
                        // Assigned through WatchPeopleInfoActivity.this because the callback
                        // parameter mHeight shadows the field.
                        WatchPeopleInfoActivity.this.mHeight = mHeight;
                        showHeight(WatchPeopleInfoActivity.this.mHeight);
                        showBtn(tv_add_people_ok);
                        // Stored as a string with the height unit set to "0", the same unit
                        // initData falls back to when none is stored.
                        mUserDataBean.setHeight(String.valueOf(WatchPeopleInfoActivity.this.mHeight));
                        mUserDataBean.setHeightUnit(String.valueOf(0));

                        updateUser(mUserDataBean, false);
                    }
                })
                .show(getSupportFragmentManager());
    }

    private void showWeightDialog() {

        SetWeightDialogFragment dialogFragment = SetWeightDialogFragment.newInstance();
        dialogFragment
                .setTitle(getString(R.string.watch_user_no_weight_tip))//设置标题
                .setWeight(mWeight)//设置体重
                .setOnChangeListener(new SetWeightDialogFragment.OnChangeListener() {
                    @Override
                    public void onChanged(float mWeight) {

                        // Assigned through WatchPeopleInfoActivity.this because the callback
                        // parameter mWeight shadows the field.
                        WatchPeopleInfoActivity.this.mWeight = mWeight;
                        showWeight(WatchPeopleInfoActivity.this.mWeight);
                        showBtn(tv_add_people_ok);

                        // Stored as a string with the weight unit set to "0", in the same way as
                        // height.
                        mUserDataBean.setWeight(String.valueOf(WatchPeopleInfoActivity.this.mWeight));
                        mUserDataBean.setWeightUnit(String.valueOf(0));

                        updateUser(mUserDataBean, false);

                    }
                })
                .show(getSupportFragmentManager());
    }

    private void showBirthDialog() {

        // When no birthday is set (empty or 1900-01-01), the picker starts from 1992-06-15. This
        // changes only the field; the record changes only when a date is picked.
        if (mBirthday.equals("") || mBirthday.equals("1900-01-01")) {
            mBirthday = "1992-06-15";//默认值
        }

        SetBirthDialogFragment.newInstance()
                .setTitle(getString(R.string.watch_user_birthday))//设置标题
                .setCancel("", 0)//设置取消
                .setOk("", 0)//设置确定
                .setTime(mBirthday, "1900-01-01")
                .setOnBirthChangeListener(new SetBirthDialogFragment.OnBirthChangeListener() {
                    @Override
                    public void onBirthChanged(String birthday) {

                        // Same order as the other editors: field, row, button, record, send. The
                        // avatar is then redrawn because its age input comes from the birthday.
                        mBirthday = birthday;
                        showBirthday(mBirthday);
                        showBtn(tv_add_people_ok);
                        mUserDataBean.setBirthday(mBirthday);

                        updateUser(mUserDataBean, false);
                        try {
                            AvatarUtils.showAvatar(mContext, img_add_people_avatar, 100,
                                    mUserDataBean.getPhoto(), mUserDataBean.getSex(), TimeUtils.getAge(mUserDataBean.getBirthday()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .show(getSupportFragmentManager());
    }


    @Override
    protected void initWindows() {
        super.initWindows();
        // setStatusBarColor exists only from API 21 (Lollipop), hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorMain));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Running initData again reloads the record from the database and refreshes every row;
        // edits the server rejected are replaced by the stored values.
        initData();
    }


    @Override
    protected void initData() {

        // All later dialog edits and server updates work on this object.
        mUserDataBean = DBHelper.getInstance().findUserMain();
        mSex = mUserDataBean.getSex();
        mNickname = mUserDataBean.getNickname();
        mBirthday = mUserDataBean.getBirthday();

        appUserId = SP.getInstance().getAppUserId();
        token = SP.getInstance().getToken();

        ll_add_people_name.setTextHint(mNickname);
        try {
            String photo =mUserDataBean.getPhoto();
            AvatarUtils.showAvatar(mContext, img_add_people_avatar, 100, mUserDataBean.getPhoto(), mUserDataBean.getSex(), TimeUtils.getAge(mUserDataBean.getBirthday()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An empty unit falls back to "0". A non-numeric unit or converted value would throw
        // NumberFormatException from the parse calls, which this method does not catch.
        String unit = TextUtils.isEmpty(mUserDataBean.getHeightUnit()) ? "0" : mUserDataBean.getHeightUnit();
        mHeight = Float.parseFloat(AllUnitUtils.getHeightToCm(Integer.parseInt(unit),
                mUserDataBean.getHeight(), 2));

        String unit1 = TextUtils.isEmpty(mUserDataBean.getWeightUnit()) ? "0" : mUserDataBean.getWeightUnit();
        mWeight = Float.parseFloat(AllUnitUtils.getHeightToCm(Integer.parseInt(unit1),
                mUserDataBean.getWeight(), 2));

        // The path and its URI are computed once per load and reused for every photo round until
        // the next initData.
        mImagePath = PhotoUtils.getAvatarImagePath(getApplicationContext());
        photoOutputUri = FileProvider7.getUriForFile(mContext, new File(mImagePath));

        // Runs after the fields are loaded, giving the confirm button the Boolean tag that onClick
        // needs.
        showBtn(tv_add_people_ok);
        showBirthday(mBirthday);

        showSex(mSex);

        showWeight(mWeight);

        showHeight(mHeight);
    }

    private void showBtn(View view) {
        // Example: sex 1, a nickname, birthday 1992-06-15, height 170 and weight 0 fail only the
        // weight check, so the button stays gray with tag false. Setting the weight to 60 turns it
        // blue with tag true.
        if (mSex == 2 || mNickname.equals("") || mBirthday.equals("")
                || mBirthday.equals("1900-01-01") || mHeight <= 0 || mWeight <= 0) {
            view.setTag(false);
            view.setBackgroundResource(R.drawable.bg_btn_rectangle_gray);
        } else {
            view.setBackgroundResource(R.drawable.bg_btn_rectangle_blue);
            view.setTag(true);
        }
    }

    private void showSex(int sex) {

        String tipSex = mContext.getString(R.string.watch_user_goal_no_setting_title);
        // UserDataUtils picks the man or woman label for the value, or falls back to the not-set
        // text.
        tipSex = UserDataUtils.showSex(sex, mContext.getString(R.string.watch_user_sex_man), mContext.getString(R.string.watch_user_sex_women), tipSex);

        this.ll_user_info_sex.setTextHint(tipSex);
        // showSexDialog reads this tag back to open on the current value.
        this.ll_user_info_sex.setTag(sex);

    }

    private void showHeight(float height) {
        String tipHeight = mContext.getString(R.string.watch_user_goal_no_setting_title);
        // Example: 170.0f shows as "170.0cm", because the float keeps its decimal when joined to
        // the string; 0 shows the not-set text.
        if (height > 0) {
            tipHeight = height + "cm";
        }
        this.ll_user_info_height.setTextHint(tipHeight);
        this.ll_user_info_height.setTag(height);

    }

    private void showWeight(float weight) {
        String tipWeight = mContext.getString(R.string.watch_user_goal_no_setting_title);
        if (weight > 0) {
            tipWeight = weight + "kg";
        }
        this.ll_user_info_weight.setTextHint(tipWeight);
        this.ll_user_info_weight.setTag(weight);
    }

    private void showBirthday(String birthday) {

        // UserDataUtils either formats the date or returns the not-set text passed in.
        String tipBirthday = UserDataUtils.showBirthday(birthday, mContext.getString(R.string.watch_user_goal_no_setting_title));

        this.ll_user_info_birthday.setTextHint(tipBirthday);
    }

    @Override
    protected void SaveActivityData(Bundle outState) {
        super.SaveActivityData(outState);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    /**
     * The empty body means nothing happens in this activity when myFinish is called.
     */
    @Override
    protected void myFinish() {

    }


    /**
     * Handles the photo dialog's buttons. The dialog closes only after the gallery or camera is
     * opened; when a permission is missing, it waits for the grant callback. A refusal leaves the
     * dialog open, since only the success callback is handled.
     */
    private class OpenPhotoListener implements OpenPhotoDialog.DialogListener {

        @Override
        public void onCancelListener(View view) {
            mOpenPhotoDialog.dismiss();

        }

        @Override
        public void onOpenPhotoListener(View view) {
            // With storage permission already granted, the gallery opens at once; otherwise the
            // request runs first and opens it on success.
            if (!CheckStoragePermissionUtils.checkPermissionIsOk(WatchPeopleInfoActivity.this)) {
                new CheckStoragePermissionUtils(WatchPeopleInfoActivity.this).checkPermissions(new OnPermissionListener() {
                    @Override
                    public void onPermissionsSuccess(String[] permissions) {
                        WatchPeopleInfoActivity.this.openPhoto();
                        mOpenPhotoDialog.dismiss();
                    }
                });
            } else {
                WatchPeopleInfoActivity.this.openPhoto();
                mOpenPhotoDialog.dismiss();

            }
        }

        @Override
        public void onOpenCameraListener(View view) {
            // Camera permission follows the same pattern: open at once when granted, otherwise
            // only after a successful request.
            if (!CheckCameraPermissionUtils.checkPermissionIsOk(WatchPeopleInfoActivity.this)) {
                new CheckCameraPermissionUtils(WatchPeopleInfoActivity.this).checkPermissions(new OnPermissionListener() {
                    @Override
                    public void onPermissionsSuccess(String[] permissions) {
                        WatchPeopleInfoActivity.this.openCamera();
                        mOpenPhotoDialog.dismiss();
                    }
                });
            } else {
                WatchPeopleInfoActivity.this.openCamera();
                mOpenPhotoDialog.dismiss();
            }
        }
    }


}
