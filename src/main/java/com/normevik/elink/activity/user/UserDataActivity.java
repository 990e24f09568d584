/*
 * Shows and edits one family member's profile (nickname, birthday, sex, avatar) loaded from the
 * local database, and lets that member be deleted. initData reads the intent extras and the stored
 * credentials, then initStyle loads the matching User row, and the views are filled from it. Each
 * edit changes the shared mUserDataBean, posts it to the server with updateUser, and writes it
 * back locally once the server returns 200. An avatar change picks and crops an image, uploads it
 * to OSS under a new path, then hands off through the UI handler to redraw the avatar and sync the
 * record.
 */
package com.normevik.elink.activity.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;
import com.normevik.elink.views.SetBirthPopupWindow;
import com.normevik.elink.views.SetSexPopupWindow;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.app.bean.DeleteSubUserBean;
import com.normevik.httplib.app.bean.UpdateSubUserBean;
import com.normevik.httplib.app.user.SubUserHttpUtils;
import com.normevik.httplib.oss.OssUploadFilesUtils;
import com.normevik.modulebase.config.BroadcastConfig;
import com.normevik.modulebase.dialog.HintDataDialog;
import com.normevik.modulebase.dialog.LoadingIosDialogFragment;
import com.normevik.modulebase.dialog.MoveDataDialog;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.dialog.OpenPhotoDialog;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.AvatarUtils;
import com.normevik.modulebase.utils.GlideShowImgUtil;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.PhotoUtils;
import com.normevik.modulebase.utils.PictureSelectUtil;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.TimeUtils;
import com.normevik.modulebase.utils.UserDataUtils;
import com.normevik.modulebase.widget.MyTextHintImage;
import com.normevik.modulebase.widget.RoundBgTextView;

import java.io.File;

/**
 * Rows are opened by a click on their view; popups and dialogs report back through the inner
 * listener classes, which all change the shared mUserDataBean.
 */
public class UserDataActivity extends AppBaseActivity implements View.OnClickListener {

    private RoundBgTextView mImgAvatar;
    private MyTextHintImage mLayoutCompatName;
    private MyTextHintImage mLayoutCompatBirthday;
    private MyTextHintImage mLayoutCompatSex;
    private OpenPhotoDialog mOpenPhotoDialog;
    private TextView mTvUserId;
    private MoveDataDialog moveDataDialog;
    /**
     * Created lazily on the first avatar upload and reused after that.
     */
    private OssUploadFilesUtils mOssUploadFilesUtils;

    //上传的头像
    private final int UPDATE_MSG = 5;
    //刷新网络数据
    private final int HTTP_DATA = 6;
    /**
     * Local file of the avatar image; initData sets it to the app's avatar path, and the photo
     * picker callbacks replace it with the chosen file.
     */
    private String mImagePath;
    /**
     * Remote object path of the avatar; upAvatarOss replaces it with a fresh path on every upload.
     */
    private String mPhoto = "";//网络请求获取的头像
    private int sex = 0;
    private String nickname = "u123456";
    /**
     * Placeholder values; initData replaces sex, nickname and birthday with the loaded user's
     * data.
     */
    private String birthday = "1992-06-15";
    private SubUserHttpUtils mSubUserHttpUtils;
    private long appUserId;
    private String token;
    private HintDataDialog mHintDataDialog;
    private LoadingIosDialogFragment mDialogFragment;
    /**
     * Id of the member being shown, read from the "subUserId" extra, which defaults to -1 when
     * absent.
     */
    private long mSubUserId = 0;
    /**
     * From the "userFlag" extra; 1 selects the header that shows the account id and hides the
     * delete menu, any other value shows the relationship and the delete icon.
     */
    private int userFlag = 0;
    /**
     * Shared record that every editor changes and that updateUser sends; set only by initStyle
     * from the database.
     */
    private User mUserDataBean = null;

    public UserDataActivity() {
        // Sets the status bar color field inherited from the base activity.
        mStatusBarColor = R.color.colorMain;
    }

    @Override
    protected void uiHandlerMessage(Message message) {
        switch (message.what) {
            case UPDATE_MSG:
                // Continues the upload only while the image file at mImagePath exists; otherwise
                // the loading dialog is closed.
                File file = new File(mImagePath);
                if (file.exists()) {
                    showLoading();
                    upAvatarOss();
                } else {
                    dismissLoading();
                }
                break;
            case HTTP_DATA:
                // Assigns a new value to the image helper's static key before the avatar is
                // reloaded after an upload.
                GlideShowImgUtil.key = System.currentTimeMillis();
                showAvatar();
                //更新网络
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
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //修改头像
            case R.id.img_first_login_avatar:
                showOpenPhotoDialog();
                break;
            case R.id.ll_user_info_birthday:
                //修改生日弹出框
                showBirthPop();
                break;
            case R.id.ll_user_info_name:
                //修改用户名称
                showMoveName(mLayoutCompatName.getText());
                break;
            case R.id.ll_user_info_sex:
                //修改性别弹出框
                showSexPop();
                break;


        }
    }

    @Override
    protected void myFinish() {
        finish();
    }

    /**
     * 点击右上角删除家庭成员
     */
    private void next() {
        // Runs when the toolbar's right button is tapped; see onClickRight.
        showDeleteUser();
    }

    private void showDeleteUser() {

        // The confirm dialog is built once and then refilled with initData and shown again on
        // later taps.
        if (mHintDataDialog == null) {
            mHintDataDialog = new HintDataDialog(mContext,
                    mContext.getString(R.string.deleter_family_member_tips_txt),
                    mContext.getString(R.string.deleter_family_member_tips),
                    true,
                    getResources().getString(R.string.ok_bt), getResources().getString(R.string.cancel_bt),
                    new DeleteUserListener(), getResources().getColor(R.color.publicWarningRed), getResources().getColor(R.color.white));
            mHintDataDialog.show();
        } else {
            mHintDataDialog.initData(getString(R.string.deleter_family_member_tips_txt),
                    mContext.getString(R.string.deleter_family_member_tips),
                    true,
                    getResources().getString(R.string.ok_bt), getResources().getString(R.string.cancel_bt));
            mHintDataDialog.show();
        }


    }

    /**
     * @param subUserId 删除用户id
     */
    private void deleteUser(long subUserId) {
        if (mSubUserHttpUtils == null) {
            mSubUserHttpUtils = new SubUserHttpUtils();
        }

        // Without a stored account id and token the method returns at once, so no loading dialog
        // opens and nothing is sent.
        if (appUserId == 0 || token == null || token.equals("")) {
            return;
        }

        showLoading();
        mSubUserHttpUtils.postDeleteSubUser(appUserId, token, subUserId,
                new SubUserHttpUtils.OnDeleteSubUserListener() {
                    @Override
                    public void onSuccess(DeleteSubUserBean bean) {
                        dismissLoading();
                        int code = bean.getCode();
                        if (code == 200) {
                            // On code 200 the screen is closed, the local row is deleted, and a
                            // local broadcast asks other screens to reload their lists.
                            finish();
                            DBHelper.getInstance().deleteUser(subUserId);
                            //刷新列表
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
                        } else {
                            // Any other server code is passed to the shared HttpCodeIm handler; a
                            // network failure is reported to it as 400.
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

    /**
     * @param userDataBean 新的用户数据
     * @param showLoad     是否显示加载框
     */
    private void updateUser(User userDataBean, boolean showLoad) {
        if (mSubUserHttpUtils == null) {
            mSubUserHttpUtils = new SubUserHttpUtils();
        }

        // The same credential guard as deleteUser; returning here leaves the changed bean unsaved
        // both remotely and locally.
        if (appUserId == 0 || token == null || token.equals("")) {
            return;
        }

        if (showLoad) {
            showLoading();
        }

        mSubUserHttpUtils.postUpdateSubUser(appUserId, token, userDataBean.getSubUserId(), userDataBean.getNickname(),
                userDataBean.getPhoto(), userDataBean.getSex(), userDataBean.getBirthday(), userDataBean.getHeight(),
                userDataBean.getWeight(), userDataBean.getHeightUnit(), userDataBean.getWeightUnit(),
                new SubUserHttpUtils.OnUpdateSubUserListener() {
                    @Override
                    public void onSuccess(UpdateSubUserBean bean) {
                        // dismissLoading checks for null, so this also runs safely when no dialog
                        // was opened for this call.
                        dismissLoading();
                        int code = bean.getCode();
                        if (code == 200) {
                            L.i(TAG, "修改成功:" + showLoad);
                            if (showLoad) {
                                //修改用户名称
                                nickname = userDataBean.getNickname();
                                mLayoutCompatName.setTextHint(nickname);
                                showAvatar();
                            }
                            //跟新本地
                            DBHelper.getInstance().updateUser(userDataBean);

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

    private void httpDataProcess(int code) {
        // All non-200 codes and failures go through this single point.
        HttpCodeIm.getInstance().onCode(code);
    }

    /**
     * 加载框
     */
    private void showLoading() {
        if (mDialogFragment == null) {
            mDialogFragment = new LoadingIosDialogFragment();
        }
        // A single fragment instance is reused for every loading display.
        mDialogFragment.show(getSupportFragmentManager());
    }

    /**
     * 取消加载框
     */
    private void dismissLoading() {
        if (mDialogFragment != null) {
            mDialogFragment.dismiss();
        }
    }

    private void showBirthPop() {
        // A new popup is built on each tap and starts from the current birthday string.
        SetBirthPopupWindow mBirthPopupWindow = new SetBirthPopupWindow(mContext,
                birthday, new BirthListener(),
                getString(R.string.birthday));
        // Dims the window now; the dismiss listener restores full opacity however the popup is
        // closed.
        isShowPop(true);
        mBirthPopupWindow.setOnDismissListener(() -> isShowPop(false));
        mBirthPopupWindow.showAtLocation(mLayoutCompatBirthday,
                Gravity.CENTER, 0, 0);
    }

    private class BirthListener implements SetBirthPopupWindow.OnBirthChangeListener {
        @Override
        public void onBirthChanged(String time) {
            birthday = time;

            // Updates the view, the shared bean, and the server in that order, then redraws the
            // avatar, because showAvatar passes the age derived from the birthday.
            showBirthday(birthday);

            mUserDataBean.setBirthday(time);

            updateUser(mUserDataBean, false);

            showAvatar();

        }
    }


    private void showSexPop() {
        // The sex row's tag holds the value last passed to showSex, so the popup opens on the
        // current value.
        sex = (int) mLayoutCompatSex.getTag();
        // A stored 2 is shown in the popup as 0; every other value is passed through, for example
        // 1 stays 1.
        int showSex = sex == 2 ? 0 : sex;
        SetSexPopupWindow sexPopupWindow = new SetSexPopupWindow(mContext,
                showSex, new SexListener(), getString(R.string.gender));
        isShowPop(true);
        sexPopupWindow.setOnDismissListener(() -> isShowPop(false));
        sexPopupWindow.showAtLocation(mLayoutCompatSex,
                Gravity.CENTER, 0, 0);
    }

    private class SexListener implements SetSexPopupWindow.OnSexChangedListener {
        @Override
        public void onSexListener(int sexType) {
            sex = sexType;

            showSex(sex);

            mUserDataBean.setSex(sex);

            updateUser(mUserDataBean, false);

            // The avatar is redrawn because showAvatar also takes the sex.
            showAvatar();
        }
    }


    /**
     * 修改名字
     *
     * @param mUserName 用户名称
     */
    private void showMoveName(String mUserName) {
        // The name dialog is created once and then refilled with the current row text on later
        // taps.
        if (moveDataDialog == null) {
            moveDataDialog = new MoveDataDialog(mContext, new MoveNameListener(), getString(R.string.nickname),
                    "", mUserName, 1);
            moveDataDialog.show();
        } else {
            moveDataDialog.initData(getString(R.string.nickname),
                    "", mUserName, 1);
            moveDataDialog.show();
        }

    }

    private class MoveNameListener implements MoveDataDialog.DialogListener {
        @Override
        public void tvCancelListener(View view) {
            if (moveDataDialog != null) {
                moveDataDialog.dismiss();
            }
        }

        @Override
        public void tvSucceedListener(View view, String name) {
            if (moveDataDialog != null) {
                moveDataDialog.dismiss();
            }
            nickname = name;
            // The bean takes the new name even when it is unchanged; the request is sent, with a
            // loading dialog, only when it differs from the text shown in the row.
            mUserDataBean.setNickname(nickname);
            //判断是否修改
            if (!mLayoutCompatName.getText().equals(nickname)) {
                updateUser(mUserDataBean, true);
            }


        }

        @Override
        public void etModifyName(EditText editText) {

        }
    }


    /**
     * 设置头像dialog
     */
    private void showOpenPhotoDialog() {
        if (mOpenPhotoDialog == null) {
            mOpenPhotoDialog = new OpenPhotoDialog(mContext, new OpenPhotoListener());
        }
        mOpenPhotoDialog.show();
        // Deletes any earlier image at mImagePath when the picker dialog opens.
        File file = new File(mImagePath);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 设置头像dialog监听
     */
    private class OpenPhotoListener implements OpenPhotoDialog.DialogListener {

        @Override
        public void onCancelListener(View view) {
            mOpenPhotoDialog.dismiss();

        }

        @Override
        public void onOpenPhotoListener(View view) {
            mOpenPhotoDialog.dismiss();
            //从相册中获取
            PictureSelectUtil.with(UserDataActivity.this).gallery().crop().
                    setCallback(new PictureSelectUtil.OnCallback() {
                        @Override
                        public void onCallback(Uri uri) {
                            // The picked and cropped image is turned into a file path, which the
                            // upload then reads.
                            mImagePath = PictureSelectUtil.getFileFromMediaUri(mContext, uri);
                            upAvatarOss();
                        }
                    }).select();
        }

        @Override
        public void onOpenCameraListener(View view) {
            mOpenPhotoDialog.dismiss();
            //拍照获取
            PictureSelectUtil.with(UserDataActivity.this).camera().crop().
                    setCallback(new PictureSelectUtil.OnCallback() {
                        @Override
                        public void onCallback(Uri uri) {
                            mImagePath = PictureSelectUtil.getFileFromMediaUri(mContext, uri);
                            upAvatarOss();
                        }
                    }).select();
        }
    }

    /**
     * 上传头像到oss
     */
    private void upAvatarOss() {
        if (mOssUploadFilesUtils == null) {
            mOssUploadFilesUtils = new OssUploadFilesUtils();
        }
        // The upload always goes to a new remote path, and mPhoto keeps that path for the success
        // callback.
        if (mPhoto != null && !mPhoto.equals("")) {
            mPhoto.startsWith(mOssUploadFilesUtils.startStr);
        }
        //生成一个新的图片链接
        mPhoto = mOssUploadFilesUtils.newImagePath();
        L.i(TAG, "上传的链接:" + mPhoto + "||本地:" + mImagePath);
        //上传头像oss
        mOssUploadFilesUtils.upAvatarOss(mContext, mPhoto, mImagePath, new OssUploadFilesUtils.OnOssListener() {
            @Override
            public void onSuccess(PutObjectRequest putObjectRequest) {
                L.i(TAG, "上传成功");
                // The new path goes into the bean here, but it is sent to the server only after
                // the HTTP_DATA message is handled on the UI thread.
                mUserDataBean.setPhoto(mPhoto);
                mHandler.sendEmptyMessage(HTTP_DATA);
            }

            @Override
            public void onFailed(PutObjectRequest putObjectRequest) {
                L.i(TAG, "上传失败");
                // The failure work is posted to the handler, so the dialog and the toast are
                // handled on the UI thread.
                mHandler.post(() -> {
                    dismissLoading();
                    MyToast.makeText(mContext, R.string.upload_failed_tips, Toast.LENGTH_SHORT);
                });
            }

            @Override
            public void onUploading(long currentSize, long totalSize) {

            }
        });
    }


    /**
     * 显示或消失弹出框
     *
     * @param showOrDismiss 显示或者消失
     */
    private void isShowPop(boolean showOrDismiss) {
        if (showOrDismiss) {
            // The popups call this with true when they open and with false from their dismiss
            // listener, switching the window between alpha 0.6 and 1.0.
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 0.6f;
            getWindow().setAttributes(lp);
        } else {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 1.0f;
            getWindow().setAttributes(lp);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The delete icon is added only when userFlag is not 1; in that case the base menu is
        // used.
        if (userFlag != 1) {
            getMenuInflater().inflate(R.menu.public_toolbar_menu, menu);
            MenuItem menuItem = menu.findItem(R.id.img_public_right);
            if (menuItem != null) {
                menuItem.setIcon(R.drawable.delete_family_bt);
            }

            return true;
        } else {
            return super.onCreateOptionsMenu(menu);
        }

    }

    @Override
    protected void onClickRight() {
        // Right toolbar button: after the base handling, opens the delete confirmation.
        super.onClickRight();
        next();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // Rereads the extras and reruns initStyle, which reloads the bean and header; the
            // name, birthday and sex rows are not redrawn here.
            mSubUserId = intent.getLongExtra("subUserId", -1);

            userFlag = intent.getIntExtra("userFlag", 0);

        }
        initStyle(userFlag);
    }

    @Override
    protected void initData() {
        Intent mIntent = getIntent();
        if (mIntent != null) {
            mSubUserId = mIntent.getLongExtra("subUserId", -1);
            userFlag = mIntent.getIntExtra("userFlag", 0);
        }
        // The account id and token come from shared preferences; updateUser and deleteUser check
        // them before each request.
        appUserId = SP.getInstance().getAppUserId();
        token = SP.getInstance().getToken();
        // initStyle has to run before the reads below, because it loads mUserDataBean from the
        // database by mSubUserId.
        initStyle(userFlag);

        //显示数据
        sex = mUserDataBean.getSex();
        nickname = mUserDataBean.getNickname();
        birthday = mUserDataBean.getBirthday();
        // A null photo is kept as an empty string here.
        mPhoto = mUserDataBean.getPhoto() == null ? "" : mUserDataBean.getPhoto();


        mLayoutCompatName.setTextHint(nickname);
        showBirthday(birthday);
        showSex(sex);

        // The default local avatar file, which showOpenPhotoDialog deletes when the picker opens.
        mImagePath = PhotoUtils.getAvatarImagePath(getApplicationContext());

        showAvatar();

    }


    /**
     * 显示头像
     */
    private void showAvatar() {
        // AvatarUtils draws the avatar from the photo, sex and age at size 60 and returns an image
        // URL; a non-null URL is written back into the bean's photo. Any exception, for example
        // from parsing the birthday into an age, is printed and leaves the photo unchanged.
        String mImgUrl = null;
        try {
            mImgUrl = AvatarUtils.showAvatar(mContext, mImgAvatar, 60,
                    mUserDataBean.getPhoto(), mUserDataBean.getSex(), TimeUtils.getAge(mUserDataBean.getBirthday()));

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null != mImgUrl) {
            mUserDataBean.setPhoto(mImgUrl);
        }
    }

    /**
     * 显示性别
     *
     * @param sex
     */
    private void showSex(int sex) {
        String sex_not = mContext.getString(R.string.personal_information_not_fill_tips);
        String showSex = UserDataUtils.showSex(sex, mContext.getString(R.string.male), mContext.getString(R.string.female), sex_not);
        mLayoutCompatSex.setTextHint(showSex);
        // The raw value is stored as the tag, and showSexPop reads it back.
        mLayoutCompatSex.setTag(sex);
    }

    /**
     * 显示生日
     *
     * @param birthday
     */
    private void showBirthday(String birthday) {
        String mHintStr = mContext.getString(R.string.personal_information_not_fill_tips);
        // UserDataUtils gets the "not filled" text to use when it has no date to show.
        String showBirthday = UserDataUtils.showBirthday(birthday, mHintStr);
        mLayoutCompatBirthday.setTextHint(showBirthday);
    }

    private void initStyle(int userFlag) {
        // Any nonzero id is looked up, including -1 from a missing extra; when no row is found the
        // bean and mPhoto keep their previous values.
        if (mSubUserId != 0) {
            User userData = DBHelper.getInstance().findUserId(mSubUserId);
            if (userData != null) {
                mUserDataBean = userData;
                mPhoto = userData.getPhoto();
            }
        }

        if (mTvTopTitle != null) {
            mTvTopTitle.setVisibility(View.GONE);
        }
        if (userFlag == 1) {
            // userFlag 1 shows the account's own id; any other value shows the member's
            // relationship, with a null relationship shown as empty.
            mTvUserId.setText(mContext.getString(R.string.user_id) + ":" + appUserId);
        } else {
            mTvUserId.setText(getResources().getString(R.string.relationship_txt)
                    + (mUserDataBean.getRelation() == null ? "" : mUserDataBean.getRelation()));
        }
        mTvUserId.setTextColor(getResources().getColor(R.color.public_white));
    }


    @Override
    protected void initView() {
        mImgAvatar = (RoundBgTextView) findViewById(R.id.img_first_login_avatar);
        mTvUserId = (TextView) findViewById(R.id.tv_first_login_userId);
        mLayoutCompatName = (MyTextHintImage) findViewById(R.id.ll_user_info_name);
        mLayoutCompatBirthday = (MyTextHintImage) findViewById(R.id.ll_user_info_birthday);
        mLayoutCompatSex = (MyTextHintImage) findViewById(R.id.ll_user_info_sex);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_data;
    }


    private class DeleteUserListener implements HintDataDialog.DialogListener {
        @Override
        public void tvCancelListener(View view) {
            if (mHintDataDialog != null) {
                mHintDataDialog.dismiss();
            }
            deleteUser(mSubUserId);
        }

        @Override
        public void tvSucceedListener(View view) {
            if (mHintDataDialog != null) {
                mHintDataDialog.dismiss();
            }
        }

    }


}
