/*
 * Builds a family sub-user from a nickname, sex, birthday, relation and avatar, posts it to the
 * server, and on success stores the returned user locally and finishes with RESULT_OK. initView
 * binds the widgets. initData, which also runs again from onNewIntent, picks the relation list
 * from the "deviceType" extra, rebuilds mUserDataBean from the fields and attaches a new adapter.
 * Each picker or dialog callback updates both the field and mUserDataBean, then calls showBtn to
 * decide whether the confirm button is active. Avatar uploads go through OssUploadFilesUtils, and
 * their UI follow-up runs through the base class handler.
 */
package com.normevik.elink.activity.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;
import com.normevik.elink.activity.user.adapter.UserRelationAdapter;
import com.normevik.elink.db.TableUtils;
import com.normevik.elink.views.SetBirthPopupWindow;
import com.normevik.elink.views.SetSexPopupWindow;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.app.bean.SubUserDataBean;
import com.normevik.httplib.app.user.SubUserHttpUtils;
import com.normevik.httplib.oss.OssUploadFilesUtils;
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
import com.normevik.modulebase.utils.PictureSelectUtil;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.TimeUtils;
import com.normevik.modulebase.utils.UserDataUtils;
import com.normevik.modulebase.widget.MyTextHintImage;
import com.normevik.modulebase.widget.SpaceItemDecoration;

import java.io.File;

public class AddFamilyPeopleActivity extends AppBaseActivity implements View.OnClickListener, UserRelationAdapter.OnItemClickListener {
    /**
     * Message codes read by uiHandlerMessage: UPDATE_MSG starts an upload of the local avatar
     * file, and HTTP_DATA closes the loading dialog after a successful upload and redraws the
     * avatar.
     */
    private final int UPDATE_MSG = 5;
    private final int HTTP_DATA = 6;
    private static String TAG = AddFamilyPeopleActivity.class.getCanonicalName();
    /**
     * 用户头像
     */
    private ImageView img_add_people_avatar;
    private MyTextHintImage mLayoutCompatNickName;
    private MyTextHintImage mLayoutCompatBirthday;
    private MyTextHintImage mLayoutCompatSex;
    private TextView tv_add_people_ok;
    private MoveDataDialog moveDataDialog;
    private OpenPhotoDialog mOpenPhotoDialog;

    /**
     * 照片路径
     */
    private String mImagePath;
    /**
     * Remote object path created for the latest upload. It stays empty until the first upload, and
     * onSuccess copies it into the User's photo.
     */
    private String mPhoto = "";
    private OssUploadFilesUtils mOssUploadFilesUtils;
    private LoadingIosDialogFragment mDialogFragment;

    /**
     * 拍照保存图片地址URI
     */
    private Uri photoOutputUri;

    /**
     * 2 is the "not chosen" value; while sex is 2, showBtn keeps the confirm button inactive.
     */
    private int sex = 2;
    private String nickname = "";
    /**
     * "1900-01-01" marks a birthday not yet chosen; showBtn and showBirthPop treat it the same as
     * an empty string.
     */
    private String birthday = "1900-01-01";
    /**
     * Height and weight never change on this screen; initData stores them as strings, so with
     * float 0 the User gets "0.0" and empty units.
     */
    private float height = 0;
    private String heightUnit = "";

    private float weight = 0;
    private String weightUnit = "";

    private User mUserDataBean;
    private SubUserHttpUtils mSubUserHttpUtils;
    private MoveDataDialog moveRelationDialog;
    /**
     * 家庭成员角色
     */
    private RecyclerView mRecyclerView;
    /**
     * Relation labels shown in the grid. The last entry is the custom slot, whose text is replaced
     * by whatever the custom relation dialog confirms.
     */
    private String[] mListRelation;
    /**
     * Index of the selected relation in mListRelation; starts at the first entry and is used by
     * initData for the User's default relation.
     */
    private int mSelectId = 0;
    private UserRelationAdapter mAdapter;
    /**
     * 添加的设备类型
     */
    private int mDeviceType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_people;
    }

    @Override
    protected void uiHandlerMessage(Message msg) {
        switch (msg.what) {
            case UPDATE_MSG:
                // Uploading only starts if the image at mImagePath is on disk; otherwise any open
                // loading dialog is just closed.
                if (new File(mImagePath).exists()) {
                    showLoading();
                    upAvatarOss();
                } else {
                    dismissLoading();
                }
                break;
            case HTTP_DATA:
//                初始化头像
                dismissLoading();
                // Redraws the avatar view from the local file that was just uploaded, clipped
                // round with radius 100.
                GlideShowImgUtil.showRoundImgNoCache(mContext, R.drawable.avatar, mImagePath, img_add_people_avatar, 100);
                break;
        }
    }

    /**
     * 监听事件
     */
    @Override
    protected void initListener() {
        img_add_people_avatar.setOnClickListener(this);
        mLayoutCompatNickName.setOnClickListener(this);
        mLayoutCompatBirthday.setOnClickListener(this);
        mLayoutCompatSex.setOnClickListener(this);
        tv_add_people_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_add_people_avatar:
                showOpenPhotoDialog();
                break;
            case R.id.ll_add_people_name:
                showMoveName(nickname);
                break;
            case R.id.ll_user_info_sex:
                showSexPop();
                break;
            case R.id.ll_user_info_birthday:
                showBirthPop();
                break;
            case R.id.tv_add_people_ok:
                // The tag is the Boolean written by showBtn; initData always calls showBtn, so the
                // tag is set before a click can reach here.
                if ((boolean) tv_add_people_ok.getTag()) {
                    addUser(mUserDataBean);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(int position) {
        // The last position is the custom relation: tapping it opens the text dialog, and the
        // selection only moves there once a name is confirmed. With eight labels, position 7 opens
        // the dialog, while positions 0 to 6 are selected at once.
        if (position == mListRelation.length - 1) {
//                自定义
            showMoveRelation(mListRelation[position]);
        } else {
            mSelectId = position;
            mAdapter.setSelectId(mSelectId);
            mAdapter.notifyDataSetChanged();
            // Keeps the User's relation in step with the highlighted grid item.
            mUserDataBean.setRelation(mListRelation[mSelectId]);
        }
    }

    //添加子用户
    private void addUser(User user) {
        // The HTTP helper is created lazily and then reused for later submissions.
        if (mSubUserHttpUtils == null) {
            mSubUserHttpUtils = new SubUserHttpUtils();
        }
        long id = SP.getInstance().getAppUserId();
        String token = SP.getInstance().getToken();
        // Without a stored user id or token the request is not sent and no loading dialog is
        // shown.
        if (id == 0 || token == null || token.equals("")) {
            return;
        }
        showLoading();
        // Every field comes from the User assembled on this screen, including the goal weight
        // fields, which this screen never sets.
        mSubUserHttpUtils.postAddSubUser(id, token, user.getNickname(), user.getPhoto(),
                user.getSex(), user.getBirthday(), user.getHeight(),
                user.getWeight(), user.getHeightUnit(), user.getWeightUnit(),
                user.getRelation(), user.getWieghtGoal(), user.getWeightGoalUnit(),
                new SubUserHttpUtils.OnAddSubUserListener() {
                    @Override
                    public void onSuccess(SubUserDataBean bean) {
                        dismissLoading();
                        int code = bean.getCode();
                        // Code 200 means the sub-user was created: the returned data is turned
                        // into a User, saved through DBHelper, and the caller gets RESULT_OK.
                        if (code == 200) {
                            DBHelper.getInstance().addUser(TableUtils.getUser(bean.getData()));
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            // Any other server code goes to the shared HttpCodeIm handler.
                            httpDataProcess(code);
                        }
                    }

                    @Override
                    public void onFailed() {
                        dismissLoading();
                        // A failed request is reported as code 400, so it goes through the same
                        // handler as server errors.
                        httpDataProcess(400);
                    }
                });

    }

    private void httpDataProcess(int code) {
        HttpCodeIm.getInstance().onCode(code);
    }

    private void showLoading() {
        // One loading dialog fragment is created once and reused for both saving and uploading.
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
     * 打开相册上传头像
     */
    private void showOpenPhotoDialog() {
        // The dialog and its listener are built once; later calls only show it again.
        if (mOpenPhotoDialog == null) {
            mOpenPhotoDialog = new OpenPhotoDialog(mContext,
                    new OpenPhotoDialog.DialogListener() {
                        @Override
                        public void onCancelListener(View v) {
                            mOpenPhotoDialog.dismiss();
                        }

                        @Override
                        public void onOpenPhotoListener(View v) {
                            mOpenPhotoDialog.dismiss();
                            PictureSelectUtil
                                    .with(AddFamilyPeopleActivity.this)
                                    .gallery()
                                    .crop()
                                    .setCallback(new PictureSelectUtil.OnCallback() {
                                        @Override
                                        public void onCallback(Uri uri) {
                                            // The cropped gallery result is resolved to a file
                                            // path and uploaded straight away, without going
                                            // through UPDATE_MSG.
                                            mImagePath = PictureSelectUtil.getFileFromMediaUri(mContext, uri);
                                            upAvatarOss();
                                        }
                                    }).select();
                        }

                        @Override
                        public void onOpenCameraListener(View v) {
                            mOpenPhotoDialog.dismiss();
                            PictureSelectUtil
                                    .with(AddFamilyPeopleActivity.this)
                                    .camera()
                                    .crop()
                                    .setCallback(new PictureSelectUtil.OnCallback() {
                                        @Override
                                        public void onCallback(Uri uri) {
                                            // Same as the gallery path: the cropped camera image's
                                            // file path replaces mImagePath and is uploaded at
                                            // once.
                                            mImagePath = PictureSelectUtil.getFileFromMediaUri(mContext, uri);
                                            upAvatarOss();
                                        }
                                    }).select();
                        }
                    });
        }
        mOpenPhotoDialog.show();
        // Any image left at mImagePath from an earlier pick is removed when the picker dialog
        // opens.
        File file = new File(mImagePath);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 上传头像
     */
    private void upAvatarOss() {
        // The uploader is created lazily and kept for later uploads.
        if (mOssUploadFilesUtils == null) {
            mOssUploadFilesUtils = new OssUploadFilesUtils();
        }
        if (mPhoto != null && !mPhoto.equals("")) {
            if (mPhoto.startsWith(mOssUploadFilesUtils.startStr)) {
            }
        }
        // Each upload gets a fresh remote path from newImagePath, so a second pick never
        // overwrites the first object's path in mPhoto.
        mPhoto = mOssUploadFilesUtils.newImagePath();
        L.i(TAG, "上传的链接:" + mPhoto + "||本地链接:" + mImagePath);
        mOssUploadFilesUtils.upAvatarOss(mContext, mPhoto, mImagePath, new OssUploadFilesUtils.OnOssListener() {
            @Override
            public void onSuccess(PutObjectRequest putObjectRequest) {
                L.i(TAG, "成功");
                // On success the User's photo becomes the remote path, replacing the AvatarUtils
                // default set in initData.
                mUserDataBean.setPhoto(mPhoto);
                // The view update is posted to the handler rather than done in the callback.
                mHandler.sendEmptyMessage(HTTP_DATA);
            }

            @Override
            public void onUploading(long currentSize, long totalSize) {
                L.i(TAG, "上传中");
            }

            @Override
            public void onFailed(PutObjectRequest putObjectRequest) {
                L.i(TAG, "失败");
                // On failure the loading dialog opened from UPDATE_MSG is closed and a toast is
                // shown.
                mHandler.post(() -> {
                    dismissLoading();
                    MyToast.makeText(mContext, R.string.upload_failed_tips, Toast.LENGTH_SHORT);
                });
            }
        });
    }

    /**
     * 显示年月日
     */
    private class BirthListener implements SetBirthPopupWindow.OnBirthChangeListener {
        @Override
        public void onBirthChanged(String time) {
            // Stores the chosen date, refreshes its label, re-checks the confirm button and copies
            // the date into the User.
            birthday = time;
            showBirthday(birthday);
            showBtn(sex, nickname, birthday, tv_add_people_ok);
            mUserDataBean.setBirthday(birthday);
        }
    }

    private void showBirthPop() {
        String startTime = "1900-01-01";
        String pickerBirthday = birthday;
        // For deviceType 4 the picker's starting birthday is cleared and its earliest date comes from
        // TimeUtils.getBabyStartTime(5). Every other type keeps 1900-01-01 as the lower bound.
        if (mDeviceType == 4) {
            pickerBirthday = "";
            startTime = TimeUtils.getBabyStartTime(5);
        } else {
            // If no birthday has been chosen, the picker opens on 1992-06-15 instead of the
            // 1900-01-01 lower bound; otherwise it opens on the chosen date.
            if (birthday.equals("") || birthday.equals("1900-01-01")) {
                pickerBirthday = "1992-06-15";
            }
        }
        SetBirthPopupWindow birthPopupWindow = new SetBirthPopupWindow(mContext, pickerBirthday,
                startTime, new BirthListener()
                , getString(R.string.birthday));
        // The window is dimmed while the popup is up, and the dismiss listener restores full
        // opacity.
        isShowPop(true);
        birthPopupWindow.setOnDismissListener(() -> isShowPop(false));
        birthPopupWindow.showAtLocation(mLayoutCompatBirthday, Gravity.CENTER, 0, 0);
    }


    private class SexListener implements SetSexPopupWindow.OnSexChangedListener {

        @Override
        public void onSexListener(int index) {
            // Stores the picked index as the sex, so the label, the button state and the User all
            // use the same value.
            sex = index;
            showSex(sex);
            showBtn(sex, nickname, birthday, tv_add_people_ok);
            mUserDataBean.setSex(sex);
        }
    }

    private void showSexPop() {
        // Reads back the raw sex value that showSex stored in the row's tag, so the picker opens
        // on the current choice.
        sex = (int) mLayoutCompatSex.getTag();
        SetSexPopupWindow sexPopupWindow = new SetSexPopupWindow(mContext, sex, new SexListener(), getString(R.string.gender));
        isShowPop(true);
        sexPopupWindow.setOnDismissListener(() -> isShowPop(false));
        sexPopupWindow.showAtLocation(mLayoutCompatBirthday, Gravity.CENTER, 0, 0);
    }

    /**
     * 修改名字
     *
     * @param name
     */
    private void showMoveName(String name) {
        // The nickname dialog is created once; later opens reload it through initData with the
        // current nickname, so it always shows the latest value.
        if (moveDataDialog == null) {
            moveDataDialog = new MoveDataDialog(mContext, new MoveNameListener(), getString(R.string.nickname),
                    "", name, 1);
            moveDataDialog.show();
        } else {
            moveDataDialog.initData(getString(R.string.nickname), "", name, 1);
            moveDataDialog.show();
        }
    }

    private class MoveNameListener implements MoveDataDialog.DialogListener {

        @Override
        public void tvCancelListener(View v) {
            if (moveDataDialog != null) {
                moveDataDialog.dismiss();
            }
        }

        @Override
        public void tvSucceedListener(View v, String s) {
            if (moveDataDialog != null) {
                moveDataDialog.dismiss();
            }
            // The text is accepted as entered; an empty name is stored but leaves the confirm
            // button inactive through showBtn.
            nickname = s;
            mLayoutCompatNickName.setTextHint(nickname);
            mUserDataBean.setNickname(nickname);
            showBtn(sex, nickname, birthday, tv_add_people_ok);
        }

        @Override
        public void etModifyName(EditText et) {

        }
    }

    /**
     * 显示对方角色
     *
     * @param name
     */
    private void showMoveRelation(String name) {

        if (moveRelationDialog == null) {
            moveRelationDialog = new MoveDataDialog(mContext, new MoveRelationListener(), getString(R.string.relationship_txt),
                    getString(R.string.relationship_empty_tips), name, 1);
            moveRelationDialog.show();
        } else {
            moveRelationDialog.initData(getString(R.string.relationship_txt), getString(R.string.relationship_empty_tips), name, 1);
            moveRelationDialog.show();
        }
    }

    private class MoveRelationListener implements MoveDataDialog.DialogListener {

        @Override
        public void tvCancelListener(View v) {
            if (moveRelationDialog != null) {
                moveRelationDialog.dismiss();
            }
        }

        @Override
        public void tvSucceedListener(View v, String s) {
            // A name counts as a duplicate only if it matches a label other than the custom slot's
            // current text. Re-entering the custom slot's present value is accepted, but typing
            // the text of any earlier entry shows a toast and keeps the dialog open.
            boolean exists = false;
            for (String item : mListRelation) {
                if (item.equals(s)) {
                    if (!mListRelation[mListRelation.length - 1].equals(item)) {
                        exists = true;
                        break;
                    }
                }
            }
            if (exists) {
                MyToast.makeText(mContext, R.string.relationship_exists_tips, Toast.LENGTH_SHORT);
            } else {
                if (moveRelationDialog != null) {
                    moveRelationDialog.dismiss();
                }
                // The custom text is written into the last element of the array itself, so the
                // grid and later taps on that position use the new label.
                mListRelation[mListRelation.length - 1] = s;
                mAdapter.setSelectId(mListRelation.length - 1);
                mSelectId = mListRelation.length - 1;
                mAdapter.notifyDataSetChanged();
                mUserDataBean.setRelation(s);
            }
        }

        @Override
        public void etModifyName(EditText et) {

        }
    }


    /**
     * Alpha 0.6 dims the whole activity window behind a popup, and 1 restores it; both branches
     * reread the current attributes before changing them.
     */
    private void isShowPop(boolean show) {
        WindowManager.LayoutParams lp;
        if (show) {
            lp = getWindow().getAttributes();
            lp.alpha = 0.6f;
            getWindow().setAttributes(lp);
        } else {
            lp = getWindow().getAttributes();
            lp.alpha = 1f;
            getWindow().setAttributes(lp);
        }
    }

    /**
     * 设置状态栏颜色
     */
    @Override
    protected void initWindows() {
        super.initWindows();
        // Window.setStatusBarColor exists only from API 21 (Lollipop), hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.public_white));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first so initData reads the new extras. The fields for nickname,
        // sex, birthday and mSelectId are not reset, so values chosen earlier carry into the
        // rebuilt User.
        setIntent(intent);
        initData();
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        // A missing extra gives -1, which falls into the general relation list; only deviceType 4
        // uses R.array.user_relation_bady.
        mDeviceType = getIntent().getIntExtra("deviceType", -1);
        if (mDeviceType == 4) {
            mListRelation = mContext.getResources().getStringArray(R.array.user_relation_bady);
        } else {
            mListRelation = mContext.getResources().getStringArray(R.array.user_relation);
        }
        // A new User is built from the current fields every time initData runs; flag 0 is set
        // before the request is sent.
        mUserDataBean = new User();
        mUserDataBean.setNickname(nickname);
        mUserDataBean.setBirthday(birthday);
        mUserDataBean.setSex(sex);
        mUserDataBean.setHeight(height + "");
        mUserDataBean.setHeightUnit(heightUnit);
        mUserDataBean.setWeight(weight + "");
        mUserDataBean.setWeightUnit(weightUnit);
        mUserDataBean.setUserFlag(0);
        mUserDataBean.setRelation(mListRelation[mSelectId]);
        // The default photo from AvatarUtils.addFamily stays on the User until an upload succeeds.
        mUserDataBean.setPhoto(AvatarUtils.addFamily(mContext));
        if (!TextUtils.isEmpty(nickname)) {
            mLayoutCompatNickName.setTextHint(nickname);
        }
        showBirthday(birthday);
        showSex(sex);
        mAdapter = new UserRelationAdapter(mListRelation, this, mContext, mSelectId);
        mRecyclerView.setAdapter(mAdapter);
        // The local avatar path that uploads read from, together with its FileProvider URI.
        mImagePath = PhotoUtils.getAvatarImagePath(getApplicationContext());
        photoOutputUri = FileProvider7.getUriForFile(mContext, new File(mImagePath));
        showBtn(sex, nickname, birthday, tv_add_people_ok);
    }

    /**
     * 按钮显示
     *
     * @param nickname
     * @param birthday
     */
    private void showBtn(int sex, String nickname, String birthday, View v) {
        // Active only when sex is not 2, the nickname is not empty, and the birthday is neither
        // empty nor "1900-01-01". For example, sex 1, nickname "Tom" and birthday "1900-01-01"
        // give a gray button with tag false.
        if ((sex != 2) && !nickname.equals("") && (!birthday.equals("") && !birthday.equals("1900-01-01"))) {
            v.setBackgroundResource(R.drawable.bg_btn_rectangle_blue);
            // This Boolean tag is what onClick checks before calling addUser.
            v.setTag(true);
        } else {
            v.setTag(false);
            v.setBackgroundResource(R.drawable.bg_btn_rectangle_gray);
        }
    }

    /**
     * 显示性别
     *
     * @param sex
     */
    private void showSex(int sex) {
        String emptyStr = mContext.getString(R.string.personal_information_not_fill_tips);
        // The male, female and not-filled strings are handed to UserDataUtils.showSex, which
        // returns the label for this value.
        String str = UserDataUtils.showSex(sex, mContext.getString(R.string.male), mContext.getString(R.string.female), emptyStr);
        mLayoutCompatSex.setTextHint(str);
        // The tag keeps the raw sex value that showSexPop reads back.
        mLayoutCompatSex.setTag(sex);
    }

    /**
     * 显示生日
     *
     * @param birthday
     */
    private void showBirthday(String birthday) {
        String emptyStr = mContext.getString(R.string.personal_information_not_fill_tips);
        // UserDataUtils.showBirthday turns the stored date into the row's label, with the
        // not-filled text passed in for the empty case.
        String str = UserDataUtils.showBirthday(birthday, emptyStr);
        mLayoutCompatBirthday.setTextHint(str);
    }

    @Override
    protected void SaveActivityData(Bundle outState) {
        // Both save overrides only call super, so the choices made on this screen live only in the
        // activity's fields.
        super.SaveActivityData(outState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initView() {
        // ARouter injection runs before any views are looked up.
        ARouter.getInstance().inject(this);
        img_add_people_avatar = findViewById(R.id.img_add_people_avatar);
        mLayoutCompatNickName = findViewById(R.id.ll_add_people_name);
        mLayoutCompatBirthday = findViewById(R.id.ll_user_info_birthday);
        mLayoutCompatSex = findViewById(R.id.ll_user_info_sex);
        tv_add_people_ok = findViewById(R.id.tv_add_people_ok);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_relation_data);
        // Relation labels are laid out as a vertical grid of four columns, spaced by
        // SpaceItemDecoration(10).
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 4, GridLayoutManager.VERTICAL, false));
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(10));
    }

}
