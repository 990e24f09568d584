/*
 * Edits a baby sub-user's profile (nickname, birthday, sex and avatar), loaded from the local
 * database by the "subUserId" extra in initData. Each dialog or popup callback writes the new
 * value both into the form fields and into mUser, then calls showBtn to re-check whether the
 * confirm button is enabled. The avatar flow goes from the photo dialog to the camera or gallery,
 * then to a crop into mImagePath, then through UPDATE_MSG to an OSS upload, and then through
 * HTTP_DATA to a silent server update. Confirming posts the whole user; on code 200 it saves to
 * the database, opens BabyScaleHomeActivity with the device and sub-user ids, and finishes. The
 * tag of tv_user_ok holds the Boolean ready state and the tag of ll_user_info_sex holds the
 * current sex int, and both are read back later.
 */
package com.normevik.elink.activity.user.baby;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;
import com.normevik.elink.views.SetBirthPopupWindow;
import com.normevik.elink.views.SetSexPopupWindow;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.app.bean.UpdateSubUserBean;
import com.normevik.httplib.app.user.SubUserHttpUtils;
import com.normevik.httplib.oss.OssUploadFilesUtils;
import com.normevik.modulebabyscale.activity.BabyActivityManageUtil;
import com.normevik.modulebabyscale.activity.home.BabyScaleHomeActivity;
import com.normevik.modulebase.dialog.LoadingIosDialogFragment;
import com.normevik.modulebase.dialog.MoveDataDialog;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.dialog.OpenPhotoDialog;
import com.normevik.modulebase.listener.HttpCodeIm;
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
 * 宝宝用户信息
 */
public class BabyUserDataActivity extends AppBaseActivity implements View.OnClickListener {

    private MyTextHintImage ll_user_info_name, ll_user_info_birthday, ll_user_info_sex;
    private TextView tv_relation, tv_user_ok;
    private RoundBgTextView tv_name;
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to
     * route each result.
     */
    private static final int CAMERA_RETURN = 2, PHOTO_RETURN = 3, CROP_RETURN = 4;//相机回传 、 相册回传 、 裁剪回传
    /**
     * Handler message ids: UPDATE_MSG is sent after a crop finishes, and HTTP_DATA is sent after
     * the OSS upload succeeds.
     */
    private static final int UPDATE_MSG = 5;//更新头像
    private static final int HTTP_DATA = 6;

    private long subUserId;//子用户ID
    private SubUserHttpUtils mSubUserHttpUtils;
    /**
     * Stays -1 when the launching intent has no "device_id" extra; it is only forwarded to the
     * home screen after a confirmed save.
     */
    private long mDeviceId = -1;
    private MoveDataDialog moveDataDialog;
    private OssUploadFilesUtils mOssUploadFilesUtils;
    private User mUser;
    /**
     * These three mirror the form state that showBtn checks; sex 2 counts as not chosen.
     */
    private int sex = 0;
    private String nickname = "", birthday = "";
    private LoadingIosDialogFragment mDialogFragment;
    private String mImagePath;
    private Uri photoOutputUri;
    private OpenPhotoDialog mOpenPhotoDialog;
    /**
     * Set to the stored photo value in initUserData, then replaced by the freshly generated remote
     * path at the start of every upload.
     */
    private String mPhoto = "";//服务器图片路径，如果不是服务器图片路径就要判断是否有新的上传

    @Override
    protected void uiHandlerMessage(Message msg) {
        switch (msg.what) {
            case UPDATE_MSG://更新头像 path
                // mImagePath is the crop output file. If the crop produced no file, the loading
                // dialog is closed and nothing is uploaded.
                File fileAvatar = new File(mImagePath);
                if (fileAvatar.exists()) {
                    showLoading();
                    upAvatarOss();//上传OSS 更新头像
                } else {
                    dismissLoading();
                }
                break;

            case HTTP_DATA://重新获取最新数据（保存数据）
                GlideShowImgUtil.key = System.currentTimeMillis();
                String avatar = null;//更新头像数据
                try {
                    // Redraws the avatar into tv_name at size 100 from photo, sex and age. A
                    // non-null return replaces the photo value, and any exception leaves the photo
                    // unchanged.
                    avatar = AvatarUtils.showAvatar(mContext, tv_name, 100, mUser.getPhoto(), mUser.getSex(), TimeUtils.getAge(mUser.getBirthday()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (avatar != null) {
                    mUser.setPhoto(avatar);
                }
                // Passing false means updateUser neither shows a dialog nor navigates; the loading
                // dialog opened for UPDATE_MSG is closed by updateUser's result callbacks.
                updateUser(mUser, false);
                break;
        }
    }

    @Override
    protected void initListener() {
        tv_name.setOnClickListener(this);
        ll_user_info_name.setOnClickListener(this);
        ll_user_info_birthday.setOnClickListener(this);
        ll_user_info_sex.setOnClickListener(this);
        tv_user_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_user_info_birthday://生日
                showBirthPop();
                break;
            case R.id.ll_user_info_name://姓名
                showMoveName(ll_user_info_name.getText());
                break;
            case R.id.ll_user_info_sex://性别
                showSexPop();
                break;
            case R.id.tv_name://头像
                showOpenPhotoDialog();
                break;
            case R.id.tv_user_ok:
                // The tag is the Boolean that showBtn stores, so a tap does nothing until sex,
                // nickname and birthday are all filled in.
                if ((boolean) tv_user_ok.getTag()) {
                    // A null photo is replaced with this fixed string before the user is posted.
                    if(mUser.getPhoto()==null){
                        mUser.setPhoto("color=");
                    }
                    updateUser(mUser, true);//上传到服务器
                }
                break;
        }
    }

    //根据性别、昵称、生日是否已填写设置按钮状态
    private void showBtn(int sex, String nickname, String birth, View btn) {
        // The button is disabled if sex is 2, the nickname is empty, or the birthday is empty or
        // "1900-01-01". For example, a filled nickname with sex 0 and birthday "2020-05-01"
        // enables it, while the same values with birthday "1900-01-01" disable it.
        if (sex == 2 || nickname.equals("") || birth.equals("") || birth.equals("1900-01-01")) {
            btn.setTag(false);
            btn.setBackgroundResource(R.drawable.bg_btn_rectangle_gray);
        } else {
            btn.setBackgroundResource(R.drawable.bg_btn_rectangle_blue);
            btn.setTag(true);
        }
    }

    /**
     * 显示选择拍照还是打开相册
     */
    private void showOpenPhotoDialog() {
        // The dialog is created once and reused on later taps.
        if (mOpenPhotoDialog == null) {
            mOpenPhotoDialog = new OpenPhotoDialog(mContext, new OpenPhotoListener());
        }
        mOpenPhotoDialog.show();
        // Deleting the old crop file means the existence check in UPDATE_MSG fails, rather than
        // re-uploading a previous image, if the new pick produces no output.
        File header = new File(mImagePath);
        if (header.exists()) {//防止这个裁剪之后复用
            header.delete();
        }
    }

    /**
     * 选择相机
     */
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes straight into photoOutputUri, a FileProvider Uri for mImagePath, so
        // CAMERA_RETURN reads that Uri rather than the returned intent.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoOutputUri);
        startActivityForResult(intent, CAMERA_RETURN);//返回相机 ，缩放图片
    }

    /**
     * 打开相册
     */
    private void openPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, PHOTO_RETURN);
    }

    /**
     * ==================================
     * 裁剪
     * ==================================
     */
    private void startPhotoZoom(Uri uri, int imageSize) {
        // PhotoUtils builds the crop intent with its output set to mImagePath; both callers pass a
        // size of 200.
        Intent intent = PhotoUtils.startPhotoZoom(uri, mImagePath, imageSize);
        startActivityForResult(intent, CROP_RETURN);
    }


    /**
     * 接收返回值 摄像头 相册
     *
     * @param requestCode 当前值
     * @param resultCode  是否回调成功
     * @param intent
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled or failed results are ignored, so the previous avatar stays as it is.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CAMERA_RETURN://相机 photoOutputUri
                    startPhotoZoom(photoOutputUri, 200);
                    break;
                case PHOTO_RETURN://相册
                    if (intent != null) {
                        Uri uri = intent.getData();
                        startPhotoZoom(uri, 200);
                    }
                    break;
                case CROP_RETURN://裁剪图片后
                    // The upload starts from the handler so that it runs from uiHandlerMessage.
                    mHandler.sendEmptyMessage(UPDATE_MSG);
                    break;
            }
        }
    }


    /**
     * 上传到oss
     */
    private void upAvatarOss() {
        if (mOssUploadFilesUtils == null) {
            mOssUploadFilesUtils = new OssUploadFilesUtils();
        }
        if (mPhoto != null) {
            if (!mPhoto.equals("")) {//以前已经上传过
                if (mPhoto.startsWith(mOssUploadFilesUtils.startStr)) {
                    //这里可以删除服务器上面文件 最好是保留服务器上面文件
                }
            }
        }
        // A new remote path is generated for each upload. onSuccess then writes this same value
        // into mUser before HTTP_DATA saves it.
        mPhoto = mOssUploadFilesUtils.newImagePath();//新的path
        L.i(TAG, "上传的链接:" + mPhoto + "||" + "本地:" + mImagePath);
        mOssUploadFilesUtils.upAvatarOss(mContext, mPhoto, mImagePath, new OssUploadFilesUtils.OnOssListener() {
            @Override
            public void onSuccess(PutObjectRequest request) {
                L.i(TAG, "上传成功");
                mUser.setPhoto(mPhoto);//设置上传成功的照片
                // Success continues through HTTP_DATA, which redraws the avatar and posts the user
                // without navigating.
                mHandler.sendEmptyMessage(HTTP_DATA);
            }

            @Override
            public void onFailed(PutObjectRequest request) {
                L.i(TAG, "上传失败");
                // The dialog and toast are run through mHandler.post rather than directly inside
                // the upload callback.
                mHandler.post(() -> {
                    dismissLoading();
                    MyToast.makeText(mContext, R.string.upload_failed_tips, Toast.LENGTH_SHORT);
                });
            }

            @Override
            public void onUploading(long currentSize, long totalSize) {
                //实时获取当前进度 这里屏蔽
            }
        });
    }

    //**************************显示修改昵称框
    private void showMoveName(String name) {
        // The dialog is built once with the current name; later calls re-initialise it with the
        // text currently shown in the name row.
        if (moveDataDialog == null) {
            moveDataDialog = new MoveDataDialog(mContext, new MoveNameListener(), getString(R.string.nickname), "", name, 1);
            moveDataDialog.show();
        } else {
            moveDataDialog.initData(getString(R.string.nickname), "", name, 1);
            moveDataDialog.show();
        }
    }

    /**
     * 显示日期
     */
    private void showBirthPop() {
        // The picker opens at the current birthday value, with its end date supplied by
        // TimeUtils.getBabyStartTime(5).
        String endTime = TimeUtils.getBabyStartTime(5);
        SetBirthPopupWindow setBirthPopupWindow = new SetBirthPopupWindow(mContext, birthday, endTime, new BirthListener(), getString(R.string.birthday));
        // The window is dimmed to 0.6 alpha while the popup is open, and the dismiss listener
        // restores it to 1.
        isShowPop(true);
        setBirthPopupWindow.setOnDismissListener(() -> isShowPop(false));
        setBirthPopupWindow.showAtLocation(ll_user_info_birthday, Gravity.CENTER, 0, 0);//位置
    }

    /**
     * 性别
     */
    private void showSexPop() {
        // The sex is read from the tag that showSex last set, so the popup opens on the value
        // currently displayed.
        sex = (int) ll_user_info_sex.getTag();
        SetSexPopupWindow setSexPopupWindow = new SetSexPopupWindow(mContext, sex, new SexListener(), getString(R.string.gender));
        isShowPop(true);
        setSexPopupWindow.setOnDismissListener(() -> isShowPop(false));
        setSexPopupWindow.showAtLocation(ll_user_info_sex, Gravity.CENTER, 0, 0);
    }

    //**************************修改昵称回调
    private class MoveNameListener implements MoveDataDialog.DialogListener {

        @Override
        public void tvCancelListener(View v) {
            if (moveDataDialog != null)
                moveDataDialog.dismiss();
        }

        /**
         * The name is only stored locally in the field and in mUser; the server sees it when the
         * user confirms.
         */
        @Override
        public void tvSucceedListener(View v, String name) {
            if (moveDataDialog != null)
                moveDataDialog.dismiss();
            nickname = name;
            mUser.setNickname(nickname);
            ll_user_info_name.setTextHint(name);
            showBtn(sex, nickname, birthday, tv_user_ok);//显示对应
        }

        @Override
        public void etModifyName(EditText et) {

        }
    }

    private class BirthListener implements SetBirthPopupWindow.OnBirthChangeListener {
        @Override
        public void onBirthChanged(String nDay) {
            // The birthday is kept both in the field checked by showBtn and in mUser, which is
            // what gets posted.
            birthday = nDay;
            showBirthday(birthday);
            mUser.setBirthday(nDay);
            showBtn(sex, nickname, birthday, tv_user_ok);//显示对应
        }
    }

    //*******************性别回调
    private class SexListener implements SetSexPopupWindow.OnSexChangedListener {
        @Override
        public void onSexListener(int sex) {
            // The outer field is qualified because the parameter has the same name.
            BabyUserDataActivity.this.sex = sex;
            showSex(BabyUserDataActivity.this.sex);
            mUser.setSex(BabyUserDataActivity.this.sex);
            showBtn(BabyUserDataActivity.this.sex, nickname, birthday, tv_user_ok);//显示对应
        }

    }

    /**
     * The request is sent only when SP has a non-zero app user id and a non-empty token; otherwise
     * nothing is posted and no callback runs. With show true, a loading dialog is shown and a
     * successful save navigates away. Code 200 saves userDataBean to the database. Any other code,
     * or a failed request passed on as 400, goes to httpDataProcess.
     */
    private void updateUser(User userDataBean, boolean show) {
        if (mSubUserHttpUtils == null) {
            mSubUserHttpUtils = new SubUserHttpUtils();
        }
        long appUserId = SP.getInstance().getAppUserId();
        String token = SP.getInstance().getToken();
        if (appUserId != 0 && token != null && !token.equals("")) {
            if (show)
                showLoading();
            mSubUserHttpUtils.postUpdateSubUser(appUserId, token, userDataBean.getSubUserId(),
                    userDataBean.getNickname(), userDataBean.getPhoto(), userDataBean.getSex(),
                    userDataBean.getBirthday(), userDataBean.getHeight(), userDataBean.getWeight(), userDataBean.getHeightUnit(), userDataBean.getWeightUnit(), new SubUserHttpUtils.OnUpdateSubUserListener() {
                        @Override
                        public void onSuccess(UpdateSubUserBean bean) {
                            dismissLoading();
                            int code = bean.getCode();
                            if (code == 200) {
                                L.i(TAG, "修改成功");
                                DBHelper.getInstance().updateUser(userDataBean);
                                if (show) {
                                    Intent intent = new Intent(mContext, BabyScaleHomeActivity.class);
                                    intent.putExtra("device_id", mDeviceId);
                                    intent.putExtra("subUserId", userDataBean.getSubUserId());
                                    startActivity(intent);
                                    // Other activities tracked by BabyActivityManageUtil are
                                    // closed first, then this one finishes, leaving the newly
                                    // started home screen.
                                    BabyActivityManageUtil.getInstance().exitActivity();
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

    //token 异常处理 , HttpCodeIm.getInstance().onCode(code);
    private void httpDataProcess(int code) {
        // The response code is passed to the shared HttpCodeIm handler.
        HttpCodeIm.getInstance().onCode(code);
    }

    //显示loading
    private void showLoading() {
        // The loading fragment is created lazily and reused for every show.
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

    /**
     * @param show 透明度
     */
    private void isShowPop(boolean show) {
        // True dims the window behind a popup to 0.6 alpha, and false restores full opacity.
        if (show) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 0.6f;
            getWindow().setAttributes(lp);
        } else {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 1f;
            getWindow().setAttributes(lp);
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent replaces the old one so that initData reads the new extras and reloads
        // the user.
        super.onNewIntent(intent);
        setIntent(intent);
        initData();
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // With no "subUserId" extra the id is -1 and mUser is not looked up, so it keeps any
        // earlier value; if mUser is null, initUserData skips filling the form.
        subUserId = intent.getLongExtra("subUserId", -1);
        mDeviceId = intent.getLongExtra("device_id", -1);
        if (subUserId != -1) {
            mUser = DBHelper.getInstance().findUserId(subUserId);
        }

        initUserData();
        // The same avatar file path is reused for every capture and crop, and photoOutputUri wraps
        // it for the camera.
        mImagePath = PhotoUtils.getAvatarImagePath(getApplicationContext());//这里图片重复利用
        photoOutputUri = FileProvider7.getUriForFile(mContext, new File(mImagePath));//拍照 输出图片的地方


    }

    private void initUserData() {
        if (mUser != null) {
            // mPhoto is captured before showAvatarNoFlash may replace the photo on mUser, so it
            // keeps the value loaded from the database.
            mPhoto = mUser.getPhoto();
            String avatar = null;//更新头像数据
            try {
                avatar = AvatarUtils.showAvatarNoFlash(mContext, tv_name, 100, mUser.getPhoto(), mUser.getSex(), TimeUtils.getAge(mUser.getBirthday()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (avatar != null) {
                mUser.setPhoto(avatar);
            }
            tv_relation.setText(mContext.getString(R.string.relationship_txt) + mUser.getRelation());
            nickname = mUser.getNickname();
            sex = mUser.getSex();
            birthday = mUser.getBirthday();
            ll_user_info_name.setTextHint(nickname);
            showBirthday(birthday);
            showSex(sex);
            // The button state is set from the loaded data, so a fully filled user can be
            // confirmed without any edits.
            showBtn(sex, nickname, birthday, tv_user_ok);//显示对应
            L.i(TAG, "user=" + mUser.toString());
        }
    }

    /**
     * 显示性别
     */
    private void showSex(int sex) {
        String tip = mContext.getString(R.string.personal_information_not_fill_tips);
        // UserDataUtils maps the sex int to the male or female label, falling back to the
        // not-filled tip.
        String showSex = UserDataUtils.showSex(sex,
                mContext.getString(R.string.male),
                mContext.getString(R.string.female),
                tip);
        ll_user_info_sex.setTextHint(showSex);
        // The int stored here is the one showSexPop reads back as the popup's starting value.
        ll_user_info_sex.setTag(sex);
    }

    /**
     * 生日显示
     *
     * @param birthday
     */
    private void showBirthday(String birthday) {
        // An unset birthday is shown as the not-filled tip.
        String birth = UserDataUtils.showBirthday(birthday, mContext.getString(R.string.personal_information_not_fill_tips));
        ll_user_info_birthday.setTextHint(birth);
    }

    @Override
    protected void initView() {
        // ARouter injects any routed fields before the views are looked up.
        ARouter.getInstance().inject(this);
        tv_name = findViewById(R.id.tv_name);
        tv_relation = findViewById(R.id.tv_relation);
        ll_user_info_name = findViewById(R.id.ll_user_info_name);
        ll_user_info_birthday = findViewById(R.id.ll_user_info_birthday);
        ll_user_info_sex = findViewById(R.id.ll_user_info_sex);
        tv_user_ok = findViewById(R.id.tv_user_ok);
    }

    @Override
    protected void myFinish() {
        super.myFinish();
    }

    @Override
    protected int getLayoutId() {
        // This layout must contain every view id that initView looks up.
        return R.layout.activity_baby_user_data;
    }

    /***********************相册Dialog回调************************************/
    private class OpenPhotoListener implements OpenPhotoDialog.DialogListener {

        @Override
        public void onCancelListener(View v) {
            // Each action of the dialog launches its intent (if any) and then closes the dialog.
            mOpenPhotoDialog.dismiss();
        }

        @Override
        public void onOpenPhotoListener(View v) {
            openPhoto();
            mOpenPhotoDialog.dismiss();
        }

        @Override
        public void onOpenCameraListener(View v) {
            openCamera();
            mOpenPhotoDialog.dismiss();
        }
    }

}
