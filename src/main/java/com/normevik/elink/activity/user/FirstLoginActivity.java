/*
 * Collects a profile's nickname, birthday, sex and avatar after first login, then posts them to
 * the server and opens the main screen. initData loads the User record for the "subUserId" extra,
 * or a new User, from the local database and copies its fields into this activity. Each dialog or
 * picker callback writes the chosen value into both the matching field and mUserDataBean, then
 * calls showBtn, which stores in the Next button's tag whether sex, nickname and birthday are all
 * filled. A picked picture is uploaded to OSS. On success the HTTP_DATA message shows it and posts
 * the profile without leaving; tapping an enabled Next posts again and, on code 200, saves the
 * record and finishes.
 */
package com.normevik.elink.activity.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;
import com.normevik.elink.activity.main.MainActivity;
import com.normevik.elink.views.SetBirthPopupWindow;
import com.normevik.elink.views.SetSexPopupWindow;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.app.bean.UpdateSubUserBean;
import com.normevik.httplib.app.user.SubUserHttpUtils;
import com.normevik.httplib.oss.OssUploadFilesUtils;
import com.normevik.modulebase.dialog.LoadingIosDialogFragment;
import com.normevik.modulebase.dialog.MoveDataDialog;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.dialog.OpenPhotoDialog;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.AvatarUtils;
import com.normevik.modulebase.utils.FileProvider7;
import com.normevik.modulebase.utils.GlideRoundTransform;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.PhotoUtils;
import com.normevik.modulebase.utils.PictureSelectUtil;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.TimeUtils;
import com.normevik.modulebase.utils.UserDataUtils;
import com.normevik.modulebase.widget.MyTextHintImage;

import java.io.File;

/**
 * 完善个人信息界面
 */
public class FirstLoginActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * 相机
     */
    private final int CAMERA_RETURN = 2;
    /**
     * 相册
     */
    private final int PHOTO_RETURN = 3;
    /**
     * 裁剪
     */
    private final int CROP_RETURN = 4;

    /**
     * Message codes handled in uiHandlerMessage; the upload success callback sends HTTP_DATA.
     */
    private final int UPDATE_MSG = 5;
    private final int HTTP_DATA = 6;
    /**
     * 登录后的返回ID
     */
    private long appUserId;
    /**
     * 头像图片路径
     */
    private String mPhoto = "";

    private ImageView mImgAvatar;
    private MyTextHintImage mLayoutCompatName;
    private MyTextHintImage mLayoutCompatBirthday;
    private MyTextHintImage mLayoutCompatSex;
    private TextView mTvUserId;
    private TextView mTvNext;
    /**
     * 性别
     **/
    private int sex = 2;
    /**
     * These start at the values showBtn treats as unfilled: an empty name, the "1900-01-01"
     * birthday and, above, sex 2.
     */
    private String nickname = "";
    private String birthday = "1900-01-01";
    /**
     * Height, weight and their units are copied from the stored record in initData; the server
     * request reads them from mUserDataBean, not from these fields.
     */
    private float height = 0;
    private String heightUnit = "";
    private float weight = 0;
    private String weightUnit = "";
    private SubUserHttpUtils mSubUserHttpUtils;
    /**
     * Read from SP in initData together with appUserId; updateUser sends nothing unless appUserId
     * is non-zero and this token is non-empty.
     */
    private String token;
    /**
     * Taken from the "subUserId" extra, -1 when the extra is absent, and used to look up the local
     * User record.
     */
    private long mSubUserId = 0;
    /**
     * The record every callback edits and updateUser sends; it is assigned in initData, and the
     * callbacks dereference it without a null check.
     */
    private User mUserDataBean = null;
    private MoveDataDialog moveDataDialog;
    /**
     * 本地头像图片路径
     */
    private String mImagePath;
    private Uri photoOutputUri;

    /**
     * 上传OSS 头像的工具类
     **/
    private OssUploadFilesUtils mOssUploadFilesUtils;
    /**
     * 打开相册的Dialog
     **/
    private OpenPhotoDialog mOpenPhotoDialog;

    /**
     * Sets the base class's status bar colour field when the activity is constructed.
     */
    public FirstLoginActivity() {
        mStatusBarColor = R.color.public_white;
    }

    /**
     * UPDATE_MSG uploads only if the local avatar file exists, otherwise it just closes the
     * loading dialog. HTTP_DATA shows the local image and posts the profile with loading false, so
     * a 200 reply neither saves locally nor leaves this screen.
     */
    @Override
    protected void uiHandlerMessage(Message msg) {
        switch (msg.what) {
            case UPDATE_MSG:
                if (new File(mImagePath).exists()) {
                    showLoading();
                    upAvatarOss();
                } else {
                    dismissLoading();
                }

                break;

            case HTTP_DATA:
                showAvatar(mImagePath, false);
                updateUser(mUserDataBean, false);
                break;

        }
    }

    @Override
    protected void initListener() {
        mImgAvatar.setOnClickListener(this);
        mLayoutCompatName.setOnClickListener(this);
        mLayoutCompatBirthday.setOnClickListener(this);
        mLayoutCompatSex.setOnClickListener(this);
        mTvNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_first_login_avatar:
                showOpenPhotoDialog();
                break;

            case R.id.ll_first_login_name:
                showMoveName(nickname);
                break;
            case R.id.ll_user_info_birthday:
                showBirthPop();
                break;
            case R.id.ll_user_info_sex://性别
                showSexPop();
                break;
            case R.id.tv_first_login_next:
                // The tag is the Boolean showBtn last stored, so Next does nothing while any
                // required field is unfilled.
                if ((boolean) mTvNext.getTag()) {
                    next();
                }
                break;
        }
    }

    private void next() {
        updateUser(mUserDataBean, true);

    }

    /**
     * The loading flag also marks the final submit: when true it shows the dialog and, on code
     * 200, saves mUserDataBean locally, opens MainActivity and finishes. Other codes go to
     * httpDataProcess, and a transport failure is reported as code 400. Without an appUserId or
     * token, no request is made and no dialog appears.
     */
    private void updateUser(final User mSub, final boolean loading) {
        if (mSubUserHttpUtils == null) {
            mSubUserHttpUtils = new SubUserHttpUtils();
        }
        if (appUserId != 0 && token != null && !token.equals("")) {
            if (loading) {
                showLoading();
            }
            // Every profile value comes from mSub; both callers pass mUserDataBean, so this is the
            // record the callbacks have been editing.
            mSubUserHttpUtils.postUpdateSubUser(appUserId, token, mSub.getSubUserId(), mSub.getNickname(), mSub.getPhoto(), mSub.getSex(), mSub.getBirthday(), mSub.getHeight(), mSub.getWeight(), mSub.getHeightUnit(), mSub.getWeightUnit(), new SubUserHttpUtils.OnUpdateSubUserListener() {
                @Override
                public void onSuccess(UpdateSubUserBean mSucceedBean) {
                    dismissLoading();
                    int code = mSucceedBean.getCode();
                    if (code == 200) {
                        if (loading) {
                            DBHelper.getInstance().updateUser(mUserDataBean);
                            Intent i = new Intent(mContext, MainActivity.class);
                            startActivity(i);
                            finish();

                        }
                    } else {
                        httpDataProcess(code);
                    }
                }

                @Override
                public void onFailed() {
                    dismissLoading();
                    httpDataProcess(400);
                }
            });

        }
    }


    /**
     * Passes the server or failure code to the shared HttpCodeIm handler.
     */
    private void httpDataProcess(int code) {
        HttpCodeIm.getInstance().onCode(code);
    }

    /**
     * Created on first use and reused, so repeated showLoading calls show the same fragment.
     */
    private LoadingIosDialogFragment mDialogFragment;

    /**
     * 显示等待加载
     */
    private void showLoading() {
        if (mDialogFragment == null) {
            mDialogFragment = new LoadingIosDialogFragment();
        }
        mDialogFragment.show(getSupportFragmentManager());
    }

    /**
     * 取消等待加载
     */
    private void dismissLoading() {
        if (mDialogFragment != null) {
            mDialogFragment.dismiss();
        }
    }

    /**
     * 生日弹窗
     */
    private void showBirthPop() {
        // A placeholder or empty birthday starts the date picker at "1992-06-15" instead. This
        // only changes the picker's starting date and does not mark the birthday as filled.
        String initBirth = birthday;
        if (birthday.equalsIgnoreCase("1900-01-01") || TextUtils.isEmpty(birthday)) {
            initBirth = "1992-06-15";
        }
        SetBirthPopupWindow mSetBirthPop = new SetBirthPopupWindow(mContext, initBirth, new BirthListener(), getString(R.string.birthday));
        // Dims the window to 0.6 while the picker is open; the dismiss listener restores full
        // opacity.
        isShowPop(true);
        mSetBirthPop.setOnDismissListener(() -> isShowPop(false));
        mSetBirthPop.showAtLocation(mLayoutCompatBirthday, Gravity.CENTER, 0, 0);
    }

    /**
     * 输入名字的
     */
    private class MoveNameListener implements MoveDataDialog.DialogListener {

        @Override
        public void tvCancelListener(View view) {
            if (moveDataDialog != null) {
                moveDataDialog.dismiss();
            }
        }

        @Override
        public void tvSucceedListener(View view, String etString) {

            if (moveDataDialog != null) {
                moveDataDialog.dismiss();
            }
            // The confirmed text becomes the nickname with no checks here; an empty string leaves
            // Next disabled through showBtn.
            nickname = etString;
            mUserDataBean.setNickname(nickname);
            mLayoutCompatName.setTextHint(nickname);
            showBtn(sex, nickname, birthday, mTvNext);
        }

        @Override
        public void etModifyName(EditText editText) {

        }
    }

    /**
     * 性别提示弹窗
     */
    private void showSexPop() {
        // Reads the sex back from the tag showSex stored, so the picker opens on the value
        // currently displayed.
        sex = (int) mLayoutCompatSex.getTag();
        SetSexPopupWindow mSetSexPop = new SetSexPopupWindow(mContext, sex, new SexListener(), getString(R.string.gender));
        isShowPop(true);
        mSetSexPop.setOnDismissListener(() -> isShowPop(false));
        mSetSexPop.showAtLocation(mLayoutCompatSex, Gravity.CENTER, 0, 0);


    }

    private void showMoveName(String name) {
        // The dialog is built once; later calls reload it through initData with the current
        // nickname before showing it.
        if (moveDataDialog == null) {
            moveDataDialog = new MoveDataDialog(mContext, new MoveNameListener(), getString(R.string.nickname), "", name, 1);
            moveDataDialog.show();

        } else {
            moveDataDialog.initData(getString(R.string.nickname), "", name, 1);
            moveDataDialog.show();
        }
    }

    private void showOpenPhotoDialog() {
        if (mOpenPhotoDialog == null) {
            mOpenPhotoDialog = new OpenPhotoDialog(mContext, new OpenPhotoListener());
        }
        mOpenPhotoDialog.show();

        //删除旧的本地头像文件
        File photo = new File(mImagePath);
        // The previous local file is deleted as soon as the dialog opens, before any new picture
        // has been chosen.
        if (photo.isFile() && photo.exists()) {
            photo.delete();
        }
    }


    /**
     * OSS上传头像到服务器
     */
    private void upAvatarOss() {

        // Created on first use and kept for later uploads.
        if (mOssUploadFilesUtils == null) {
            mOssUploadFilesUtils = new OssUploadFilesUtils();

        }
        if (mPhoto != null && !mPhoto.equals("")) {
            mPhoto.startsWith(mOssUploadFilesUtils.startStr);
        }
        // Each upload gets a new remote path from newImagePath; mUserDataBean only receives it
        // after the upload succeeds.
        mPhoto = mOssUploadFilesUtils.newImagePath();
        L.i(TAG, "上传的链接:" + mPhoto + "||本地链接:" + mImagePath);

        // Success is relayed as HTTP_DATA and failure work is posted to mHandler, so UI changes
        // run through the handler rather than directly in these callbacks.
        mOssUploadFilesUtils.upAvatarOss(mContext, mPhoto, mImagePath, new OssUploadFilesUtils.OnOssListener() {
            @Override
            public void onSuccess(PutObjectRequest request) {
                L.i(TAG, "成功");
                mUserDataBean.setPhoto(mPhoto);
                mHandler.sendEmptyMessage(HTTP_DATA);
            }

            @Override
            public void onUploading(long currentSize, long totalSize) {
                L.i(TAG, "上传中");

            }

            @Override
            public void onFailed(PutObjectRequest request) {
                L.i(TAG, "失败");
                mHandler.post(() -> {
                    dismissLoading();
                    MyToast.makeText(mContext, R.string.upload_failed_tips, Toast.LENGTH_SHORT);
                });
            }
        });

    }

    /**
     * 打开相册监听器
     */
    private class OpenPhotoListener implements OpenPhotoDialog.DialogListener {

        @Override
        public void onCancelListener(View v) {
            mOpenPhotoDialog.dismiss();
        }

        @Override
        public void onOpenPhotoListener(View v) {
            mOpenPhotoDialog.dismiss();
            PictureSelectUtil.with(FirstLoginActivity.this)
                    .gallery()// 相册
                    .crop()
                    .setCallback(new PictureSelectUtil.OnCallback() {
                        @Override
                        public void onCallback(Uri uri) {
                            // The cropped result's Uri is resolved to a file path that replaces
                            // mImagePath, and the upload starts directly, without showing the
                            // loading dialog.
                            mImagePath = PictureSelectUtil.getFileFromMediaUri(mContext, uri);
                            upAvatarOss();
                        }

                    }).select();


        }

        @Override
        public void onOpenCameraListener(View v) {
            mOpenPhotoDialog.dismiss();
            PictureSelectUtil.with(FirstLoginActivity.this)
                    .camera()// 拍照
                    .crop()
                    .setCallback(new PictureSelectUtil.OnCallback() {
                        @Override
                        public void onCallback(Uri uri) {
                            mImagePath = PictureSelectUtil.getFileFromMediaUri(mContext, uri);
                            // The camera path ends the same way as the gallery path: a new
                            // mImagePath and an immediate upload.
                            upAvatarOss();
                        }
                    }).select();

        }
    }

    /**
     * 性别回调方法
     */
    private class SexListener implements SetSexPopupWindow.OnSexChangedListener {
        @Override
        public void onSexListener(int mSex) {
            // Like the name and birthday callbacks, this updates the field, the displayed row and
            // the record, then re-checks the Next button.
            sex = mSex;
            showSex(sex);
            mUserDataBean.setSex(sex);
            showBtn(sex, nickname, birthday, mTvNext);

        }
    }

    /**
     * 生日回调方法
     */
    private class BirthListener implements SetBirthPopupWindow.OnBirthChangeListener {
        @Override
        public void onBirthChanged(String mBirth) {

            // The picker's string is stored as-is and shown through showBirthday; showBtn enables
            // Next only if it is neither empty nor "1900-01-01".
            birthday = mBirth;
            showBirthday(birthday);
            mUserDataBean.setBirthday(birthday);
            showBtn(sex, nickname, birthday, mTvNext);
        }
    }

    /**
     * 弹窗显示时调暗窗口，透明度=0.6
     */
    private void isShowPop(boolean mBoo) {
        // True dims the window to alpha 0.6 for an open pop-up; false restores alpha 1.
        if (mBoo) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 0.6f; // 设置透明度
            getWindow().setAttributes(lp);
        } else {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 1f; // 设置透明度
            getWindow().setAttributes(lp);
        }
    }

    @Override
    protected void myFinish() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_first_login;
    }

    /**
     * When the running activity receives a new intent, it reads the extra and rebuilds the screen
     * through initData.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            mSubUserId = intent.getLongExtra("subUserId", -1);
        }
        initData();
    }

    @Override
    protected void initData() {

        Intent intent = getIntent();
        if (intent != null) {
            mSubUserId = intent.getLongExtra("subUserId", -1);
        }
        appUserId = SP.getInstance().getAppUserId();
        token = SP.getInstance().getToken();
        // If no stored record matches, including the -1 default, a new empty User is edited
        // instead.
        User mainUser = DBHelper.getInstance().findUserId(mSubUserId);
        if (mainUser != null) {
            mUserDataBean = mainUser;
        } else {
            mUserDataBean = new User();
        }
        if (mTvTopTitle != null) {
            mTvTopTitle.setVisibility(View.GONE);
        }
        // If the views are not yet bound, the method stops after loading the record, leaving the
        // fields, rows and button state unset.
        if (mTvNext == null) {
            return;
        }
        mTvNext.setVisibility(View.VISIBLE);
        mTvUserId.setText("ID:" + appUserId);
        mTvUserId.setTextColor(getResources().getColor(R.color.btnDisenableColor));
        mTvNext.setText(R.string.next_bt);


        sex = mUserDataBean.getSex();
        nickname = mUserDataBean.getNickname();
        birthday = mUserDataBean.getBirthday();

        // Float.parseFloat throws on a null or non-numeric stored height or weight, which would
        // stop initData here.
        height = Float.parseFloat(mUserDataBean.getHeight());
        heightUnit = mUserDataBean.getHeightUnit();
        weight = Float.parseFloat(mUserDataBean.getWeight());
        weightUnit = mUserDataBean.getWeightUnit();
        mPhoto = mUserDataBean.getPhoto();
        String avatar = null;
        // Any exception, for example from computing the age from the birthday, leaves the photo
        // unchanged. A non-null result replaces it, and the record is written back to the database
        // either way, while mPhoto keeps the value read before this call.
        try {
            avatar = AvatarUtils.showAvatarNoFlash(mContext, null, 100, mUserDataBean.getPhoto(), mUserDataBean.getSex(), TimeUtils.getAge(mUserDataBean.getBirthday()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (avatar != null) {
            mUserDataBean.setPhoto(avatar);
        }
        DBHelper.getInstance().updateUser(mUserDataBean);

        mLayoutCompatName.setTextHint(nickname);
        showBirthday(birthday);
        showSex(sex);
        // The default local avatar path from PhotoUtils; a picked picture later replaces it.
        mImagePath = PhotoUtils.getAvatarImagePath(getApplicationContext());
        photoOutputUri = FileProvider7.getUriForFile(mContext, new File(mImagePath));
        showBtn(sex, nickname, birthday, mTvNext);

    }

    /**
     * Example: a sex other than 2, name "Ann" and birth "1990-05-01" give a blue background and
     * tag true. Sex 2, an empty name, or birth "" or "1900-01-01" give gray and false.
     */
    private void showBtn(int sex, String name, String birth, View btn) {
        if (sex != 2 && !name.equals("") && !birth.equals("") && !birth.equals("1900-01-01")) {
            btn.setBackgroundResource(R.drawable.bg_btn_rectangle_blue);
            btn.setTag(true);

        } else {
            btn.setTag(false);
            btn.setBackgroundResource(R.drawable.bg_btn_rectangle_gray);

        }
    }

    /**
     * UserDataUtils chooses among the male, female and not-filled strings; the tag keeps the raw
     * int for showSexPop.
     */
    private void showSex(int sex) {
        String notFillTips = mContext.getString(R.string.personal_information_not_fill_tips);
        String showSex = UserDataUtils.showSex(sex, mContext.getString(R.string.male), mContext.getString(R.string.female), notFillTips);
        mLayoutCompatSex.setTextHint(showSex);
        mLayoutCompatSex.setTag(sex);
    }

    /**
     * 加载出用户生日
     */
    private void showBirthday(String birth) {

        // The not-filled tip is passed so UserDataUtils can show it instead of a date when it
        // judges the birthday unset.
        String notFillTips = mContext.getString(R.string.personal_information_not_fill_tips);
        String showBirthday = UserDataUtils.showBirthday(birth, notFillTips);
        mLayoutCompatBirthday.setTextHint(showBirthday);

    }

    /**
     * 显示头像
     */
    private void showAvatar(String photoData, boolean http) {
        // With http true, a non-empty path without "http" gets a fixed host prefix; this class's
        // only caller passes false, so the local path loads as-is. Memory and disk caching are
        // off, so a file rewritten at the same path is not served from an old cached copy.
        RequestOptions mOptions = new RequestOptions();
        String url = photoData;
        if (http && !photoData.contains("http") && !photoData.equals("")) {
            url = "http://res.avatar-host.example/" + photoData;
        }
        mOptions.placeholder(R.drawable.avatar)
                //不使用内存缓存策略
                .skipMemoryCache(true)
                //不使用磁盘缓存策略
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                //圆角图片
                .transform(new GlideRoundTransform(mContext, 100));
        Glide.with(mContext)
                .load(url)
                .apply(mOptions)
                .into(mImgAvatar);
    }

    @Override
    protected void initView() {
        // Hides the toolbar's up arrow on this screen.
        if (mToolbar != null && getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

        mImgAvatar = findViewById(R.id.img_first_login_avatar);
        mTvUserId = findViewById(R.id.tv_first_login_userId);
        mLayoutCompatName = findViewById(R.id.ll_first_login_name);
        mLayoutCompatBirthday = findViewById(R.id.ll_user_info_birthday);
        mLayoutCompatSex = findViewById(R.id.ll_user_info_sex);
        mTvNext = findViewById(R.id.tv_first_login_next);
    }

}
