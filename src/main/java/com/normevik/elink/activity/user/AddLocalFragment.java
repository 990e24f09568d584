/*
 * Collects the profile of a new local family member (avatar, nickname, birthday, sex and relation)
 * into one User and posts it to the server as a sub-user. initData fills mUserDataBean with
 * defaults, and each dialog or popup listener writes its result to both a field and that User, so
 * the confirm tap sends whatever has been chosen so far. The avatar passes through a chain of
 * activity results: camera or gallery, then a crop into mImagePath, then a handler message that
 * uploads the file to OSS and, on success, stores the new remote path and redraws the avatar. When
 * the server answers with code 200, the returned user is saved to the local database and the host
 * activity finishes.
 */
package com.normevik.elink.activity.user;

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

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.solretro.modulepermission.permission.CheckCameraPermissionUtils;
import com.solretro.modulepermission.permission.CheckStoragePermissionUtils;
import com.solretro.modulepermission.permission.OnPermissionListener;
import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseFragment;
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
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.PhotoUtils;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.TimeUtils;
import com.normevik.modulebase.utils.UserDataUtils;
import com.normevik.modulebase.widget.MyTextHintImage;
import com.normevik.modulebase.widget.RoundBgTextView;
import com.normevik.modulebase.widget.SpaceItemDecoration;

import java.io.File;

public class AddLocalFragment extends AppBaseFragment implements View.OnClickListener, UserRelationAdapter.OnItemClickListener {
    /**
     * Log tag used by the upload callbacks.
     */
    private static String TAG = AddLocalFragment.class.getCanonicalName();
    /**
     * Values 2–4 are request codes for startActivityForResult and 5–6 are handler message codes;
     * onActivityResult and uiHandlerMessage switch on them, so the values in each group must stay
     * distinct.
     */
    private final int CAMERA_RETURN = 2;
    private final int PHOTO_RETURN = 3;
    private final int CROP_RETURN = 4;
    private final int UPDATE_MSG = 5;
    private final int HTTP_DATA = 6;

    private OpenPhotoDialog mOpenPhotoDialog;
    /**
     * Local file that the crop writes to and the upload reads; initData sets it through
     * PhotoUtils.
     */
    private String mImagePath;
    private OssUploadFilesUtils mOssUploadFilesUtils;

    private LoadingIosDialogFragment mDialogFragment;

    private LinearLayoutCompat mLayoutCompatAvatar;
    private RoundBgTextView img_me_data_avatar;
    private MyTextHintImage mLayoutCompatNickName;
    private MyTextHintImage mLayoutCompatBirthday;
    private MyTextHintImage mLayoutCompatSex;

    private TextView mTvAddLocalPeople;


    private RecyclerView mRecyclerView;
    private UserRelationAdapter mAdapter;

    /**
     * Remote path of the uploaded avatar; empty until upAvatarOss assigns a newly generated path.
     */
    private String mPhoto = "";
    /**
     * Defaults that initData copies into mUserDataBean; height and weight are stored as strings
     * made from these floats, so 0 becomes "0.0".
     */
    private int sex = 2;
    private String nickname = "name";
    private String birthday="1900-01-01";
    private float height=0;
    private String heightUnit="";
    private float weight=0;
    private String weightUnit="";
    /**
     * Index of the selected relation in mListRelation; the last index stands for the custom
     * relation that the user types.
     */
    private int mSelectId=0;
    private String weightgoal = "0";
    private String weightgoalUnit = "0";


    /**
     * Relation labels loaded from the user_relation array resource; MoveRelationListener
     * overwrites the last entry with custom text.
     */
    private String[] mListRelation;


    /**
     * Content URI for mImagePath, passed to the camera as EXTRA_OUTPUT so that the photo is
     * written into that file.
     */
    private Uri photoOutputUri;


    /**
     * The User being assembled; every editor writes into it and addUser sends it.
     */
    private User mUserDataBean;

    private SubUserHttpUtils mSubUserHttpUtils;

    /**
     * Separate nickname and relation dialogs, each created on first use and reused afterwards.
     */
    private MoveDataDialog moveDataDialog, moveRelationDialog;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_add_local_people;
    }

    @Override
    protected void uiHandlerMessage(Message msg) {
        // UPDATE_MSG follows a successful crop, and the upload starts only if the crop actually
        // produced the file, otherwise the spinner is dismissed; HTTP_DATA follows a successful
        // upload.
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
                dismissLoading();
                // Redraws the avatar from the User's photo path, and a non-null return value
                // replaces that path on the User; this local mPhoto hides the field of the same
                // name.
                String mPhoto = AvatarUtils.showAvatarNoCache(mContext, img_me_data_avatar, 50, mUserDataBean.getPhoto(), nickname);
                if (mPhoto != null) {
                    mUserDataBean.setPhoto(mPhoto);
                }
                break;
        }
    }

    @Override
    protected void initListener() {
        mLayoutCompatAvatar.setOnClickListener(this);
        mLayoutCompatNickName.setOnClickListener(this);
        mLayoutCompatBirthday.setOnClickListener(this);
        mLayoutCompatSex.setOnClickListener(this);
        mTvAddLocalPeople.setOnClickListener(this);
    }

    @Override
    protected void initView(View v) {
        mLayoutCompatAvatar = v.findViewById(R.id.ll_add_local_avatar);
        img_me_data_avatar = v.findViewById(R.id.img_me_data_avatar);
        mLayoutCompatNickName = v.findViewById(R.id.ll_add_local_name);
        mLayoutCompatBirthday = v.findViewById(R.id.ll_user_info_birthday);
        mLayoutCompatSex = v.findViewById(R.id.ll_user_info_sex);

        mTvAddLocalPeople = v.findViewById(R.id.tv_add_local_ok);

        mRecyclerView = v.findViewById(R.id.rv_relation_data);
        // Relation chips are laid out four per row, with a spacing value of 10 between items.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 4, GridLayoutManager.VERTICAL, false));
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(10));

    }

    @Override
    public void onClick(View v) {
        // Sends each tapped row to its editor; the confirm view submits mUserDataBean as it
        // stands, with defaults for any field left untouched.
        switch (v.getId()) {
            case R.id.ll_add_local_avatar:
                showOpenPhotoDialog();
                break;
            case R.id.ll_add_local_name:
                showMoveName(nickname);
                break;
            case R.id.ll_user_info_birthday:
                showBirthPop();
                break;
            case R.id.ll_user_info_sex:
                showSexPop();
                break;
            case R.id.tv_add_local_ok:
                addUser(mUserDataBean);
                break;
        }

    }

    @Override
    public void onItemClick(int position) {
        // The last item is the custom relation, so tapping it only opens the text dialog, and the
        // selection moves there once the dialog is confirmed; any other item is selected at once.
        // With five labels, for example, position 4 opens the dialog while positions 0–3 select
        // directly.
        if (position == mListRelation.length - 1) {
            showMoveRelation(mListRelation[position]);
        } else {
            mSelectId = position;
            mAdapter.setSelectId(position);
            mAdapter.notifyDataSetChanged();
            mUserDataBean.setRelation(mListRelation[position]);
        }
    }

    private void addUser(User userDataBean) {
        if (mSubUserHttpUtils == null) {
            mSubUserHttpUtils = new SubUserHttpUtils();
        }
        long uid = SP.getInstance().getAppUserId();
        String token = SP.getInstance().getToken();
        // Submits only when a user id and a non-empty token are stored; otherwise the method
        // returns without a spinner or any message.
        if (uid != 0 && token != null && !token.equals("")) {
            showLoading();
            mSubUserHttpUtils.postAddSubUser(uid, token, userDataBean.getNickname(), userDataBean.getPhoto(), userDataBean.getSex(),
                    userDataBean.getBirthday(), userDataBean.getHeight(), userDataBean.getWeight(), userDataBean.getHeightUnit(),userDataBean.getWeightUnit(),
                    userDataBean.getRelation(),userDataBean.getWieghtGoal(),userDataBean.getWeightGoalUnit(), new SubUserHttpUtils.OnAddSubUserListener() {
                        @Override
                        public void onSuccess(SubUserDataBean bean) {
                            dismissLoading();
                            int code = bean.getCode();
                            // Code 200 means success: the server's data is converted to a local
                            // User and stored before the host activity closes. Any other code goes
                            // to httpDataProcess.
                            if (code == 200) {
                                User user = TableUtils.getUser(bean.getData());
                                DBHelper.getInstance().addUser(user);
                                if (getActivity() != null) {
                                    getActivity().finish();
                                }
                            } else {
                                httpDataProcess(code);
                            }
                        }

                        @Override
                        public void onFailed() {
                            dismissLoading();
                            // A failed request is reported as code 400, so it goes through the
                            // same handling as a rejected one.
                            httpDataProcess(400);
                        }
                    });
        }
    }

    private void httpDataProcess(int code) {
        // Non-200 codes are handed to the shared HttpCodeIm instance; this fragment shows nothing
        // for them itself.
        HttpCodeIm.getInstance().onCode(code);
    }

    private void showLoading() {
        // A single loading dialog is created once and reused; it is shown only while the fragment
        // is attached to an activity.
        if (mDialogFragment == null) {
            mDialogFragment = new LoadingIosDialogFragment();
        }
        if (getActivity() != null) {
            mDialogFragment.show(getActivity().getSupportFragmentManager());
        }
    }

    private void dismissLoading() {
        if (mDialogFragment != null) {
            mDialogFragment.dismiss();
        }
    }


    /**
     * 弹出选择相机或相册
     */
    private void showOpenPhotoDialog() {
        if (mOpenPhotoDialog == null) {
            mOpenPhotoDialog = new OpenPhotoDialog(mContext, new OpenPhotoListener());
        }
        mOpenPhotoDialog.show();
        // Deletes any earlier crop so that the existence check in uiHandlerMessage reflects only
        // the file produced this round.
        File file = new File(mImagePath);
        if (file.exists()) {
            //删除文件
            file.delete();
        }
    }

    /**
     * 打开相机
     */
    private void openCamera() {
        //启动相机程序
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT set, the camera app writes the captured image to photoOutputUri; the
        // read grant applies to that URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoOutputUri);

        startActivityForResult(intent, CAMERA_RETURN);
    }

    /**
     * 打开相册
     */
    private void openPhoto() {
        // Gallery pick; the URI of the chosen image comes back as the result Intent's data.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, PHOTO_RETURN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, so the avatar chain stops at that step. After
        // the camera step the result Intent is not read, because the image is already at
        // photoOutputUri.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CAMERA_RETURN:
                    // 将拍照得到的uri取出并进行裁切
                    startPhotoZoom(photoOutputUri, 200);
                    break;
                case PHOTO_RETURN:
                    if (data != null) {
                        Uri uri2 = data.getData();
                        // 将选中照片的uri取出并进行裁切
                        startPhotoZoom(uri2, 200);
                    }
                    break;
                case CROP_RETURN:
                    //更新UI,头像
                    mHandler.sendEmptyMessage(UPDATE_MSG);
                    break;
            }
        }
    }

    /**
     * 裁切照片
     *
     * @param uri 照片地址
     */
    private void startPhotoZoom(Uri uri, int size) {
        // PhotoUtils builds the crop Intent from the source URI, the target path mImagePath and a
        // size, which both callers pass as 200.
        startActivityForResult(PhotoUtils.startPhotoZoom(uri, mImagePath, size), CROP_RETURN);
    }

    /**
     * 上传头像
     */
    private void upAvatarOss() {
        if (mOssUploadFilesUtils == null) {
            mOssUploadFilesUtils = new OssUploadFilesUtils();
        }
        if (mPhoto != null && !mPhoto.equals("")) {
            if (mPhoto.startsWith(mOssUploadFilesUtils.startStr)) {

            }
        }
        //新生成的文件地址
        mPhoto = mOssUploadFilesUtils.newImagePath();
        L.i(TAG, "上传的链接:" + mPhoto + "||本地链接:" + mImagePath);

        mOssUploadFilesUtils.upAvatarOss(mContext, mPhoto, mImagePath, new OssUploadFilesUtils.OnOssListener() {
            @Override
            public void onSuccess(PutObjectRequest request) {
                L.i(TAG, "成功");
                //更新头像地址
                mUserDataBean.setPhoto(mPhoto);
                //更新UI
                mHandler.sendEmptyMessage(HTTP_DATA);

            }

            @Override
            public void onUploading(long currentSize, long totalSize) {
                L.i(TAG, "上传中");
            }

            @Override
            public void onFailed(PutObjectRequest request) {
                L.i(TAG, "失败");
                // Posting to mHandler puts the dismissal and the toast on the handler's thread
                // instead of the upload callback's.
                mHandler.post(() -> {
                    dismissLoading();
                    MyToast.makeText(mContext, R.string.upload_failed_tips, Toast.LENGTH_SHORT);
                });
            }
        });
    }

    /**
     * Both choices check the runtime permission first. If it is missing, the action and the
     * dismissal run only after the permission helper reports success, and the dialog stays open
     * until then.
     */
    private class OpenPhotoListener implements OpenPhotoDialog.DialogListener {

        @Override
        public void onCancelListener(View v) {
            mOpenPhotoDialog.dismiss();
        }

        @Override
        public void onOpenPhotoListener(View v) {
            //选择相册,先检查权限
            if (CheckStoragePermissionUtils.checkPermissionIsOk(mContext)) {
                openPhoto();
                mOpenPhotoDialog.dismiss();
            } else {
                new CheckStoragePermissionUtils(getActivity()).checkPermissions(new OnPermissionListener() {
                    @Override
                    public void onPermissionsSuccess(String[] permissions) {
                        openPhoto();
                        mOpenPhotoDialog.dismiss();
                    }
                });
            }
        }

        @Override
        public void onOpenCameraListener(View v) {
            //选择拍照,先检查权限
            if (CheckCameraPermissionUtils.checkPermissionIsOk(mContext)) {
                openCamera();
                mOpenPhotoDialog.dismiss();
            } else {
                new CheckCameraPermissionUtils(getActivity()).checkPermissions(new OnPermissionListener() {
                    @Override
                    public void onPermissionsSuccess(String[] permissions) {
                        openCamera();
                        mOpenPhotoDialog.dismiss();
                    }
                });
            }
        }
    }

    /**
     * 选择生日
     */
    private class BirthListener implements SetBirthPopupWindow.OnBirthChangeListener {

        @Override
        public void onBirthChanged(String birth) {
            // The birthday field is also what the next birthday popup opens with.
            birthday = birth;
            showBirthday(birthday);
            mUserDataBean.setBirthday(birthday);
        }
    }

    private void showBirthPop() {
        // The popup starts at the current birthday; the window is dimmed while it is shown and
        // restored when it is dismissed.
        SetBirthPopupWindow setBirthPopupWindow = new SetBirthPopupWindow(mContext, birthday, new BirthListener(), getString(R.string.birthday));
        isShowPop(true);
        setBirthPopupWindow.setOnDismissListener(() -> {
            isShowPop(false);
        });
        setBirthPopupWindow.showAtLocation(mLayoutCompatBirthday, Gravity.CENTER, 0, 0);

    }

    private class SexListener implements SetSexPopupWindow.OnSexChangedListener {
        @Override
        public void onSexListener(int sexInt) {
            sex = sexInt;
            showSex(sex);
            mUserDataBean.setSex(sex);
        }
    }

    private void showSexPop() {
        // Reads the sex code back from the tag set by showSex; initData calls showSex, and without
        // that tag the unboxing cast would throw.
        sex = (int) mLayoutCompatSex.getTag();
        SetSexPopupWindow setSexPopupWindow = new SetSexPopupWindow(mContext, sex, new SexListener(), getString(R.string.gender));
        isShowPop(true);
        setSexPopupWindow.setOnDismissListener(() -> {
            isShowPop(false);
        });
        // showAtLocation uses the anchor view only to find its window, so Gravity.CENTER with zero
        // offsets centres the popup whichever view is passed.
        setSexPopupWindow.showAtLocation(mLayoutCompatBirthday, Gravity.CENTER, 0, 0);


    }

    private void showMoveName(String name) {
        // Later calls reuse the dialog and reload it with the current name, so it always opens
        // showing the latest value.
        if (moveDataDialog == null) {
            moveDataDialog = new MoveDataDialog(mContext, new MoveNameListener(),
                    getString(R.string.nickname), "", name, 1);
            moveDataDialog.show();
        } else {
            moveDataDialog.initData(getString(R.string.nickname), "", name, 1);
            moveDataDialog.show();
        }
    }

    private void showMoveRelation(String relation) {
        // Opens with the current text of the custom label, which becomes the user's earlier entry
        // once one has been confirmed.
        if (moveRelationDialog == null) {
            moveRelationDialog = new MoveDataDialog(mContext, new MoveRelationListener(),
                    getString(R.string.relationship_txt), getString(R.string.relationship_txt), relation, 1);
            moveRelationDialog.show();
        } else {
            moveRelationDialog.initData(getString(R.string.relationship_txt), getString(R.string.relationship_txt), relation, 1);
            moveRelationDialog.show();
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
        public void tvSucceedListener(View v, String dataStr) {
            if (moveDataDialog != null) {
                moveDataDialog.dismiss();
            }
            // The text is taken as given, empty included, and written to the field, the row hint
            // and the User.
            nickname = dataStr;
            mLayoutCompatNickName.setTextHint(nickname);
            mUserDataBean.setNickname(nickname);
        }

        @Override
        public void etModifyName(EditText editText) {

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
        public void tvSucceedListener(View v, String dataStr) {
            if (moveRelationDialog != null) {
                moveRelationDialog.dismiss();
            }
            // The custom text replaces the last relation label and that position becomes selected,
            // so a later tap on it reopens the dialog with this text.
            mListRelation[mListRelation.length - 1] = dataStr;
            mAdapter.setSelectId(mListRelation.length - 1);
            mSelectId = mListRelation.length - 1;
            mAdapter.notifyDataSetChanged();
            mUserDataBean.setRelation(dataStr);
        }

        @Override
        public void etModifyName(EditText editText) {

        }
    }

    /**
     * Sets the host window's alpha to 0.6 while a popup is open and back to 1 on dismissal; does
     * nothing when the fragment is detached.
     */
    private void isShowPop(boolean is) {
        if (getActivity() == null) {
            return;
        }
        if (is) {
            WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
            lp.alpha = 0.6f;
            getActivity().getWindow().setAttributes(lp);
        } else {
            WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
            lp.alpha = 1f;
            getActivity().getWindow().setAttributes(lp);
        }
    }

    @Override
    protected void initData() {
        // Labels must be loaded before the User is built, since its relation is taken from
        // mSelectId, which starts at 0.
        mListRelation = mContext.getResources().getStringArray(R.array.user_relation);

        mUserDataBean = new User();
        mUserDataBean.setNickname(nickname);
        mUserDataBean.setBirthday(birthday);
        mUserDataBean.setSex(sex);
        mUserDataBean.setHeight(height+"");
        mUserDataBean.setHeightUnit(heightUnit);
        mUserDataBean.setWeight(weight+"");
        mUserDataBean.setWeightUnit(weightUnit);
        mUserDataBean.setWieghtGoal(weightgoal);
        mUserDataBean.setWeightGoalUnit(weightgoalUnit);
        mUserDataBean.setUserFlag(0);
        mUserDataBean.setRelation(mListRelation[mSelectId]);

        // The fixed placeholder photo value stays on the User unless the avatar helper returns a
        // value; any exception from drawing the avatar or computing the age is caught so that
        // setup continues.
        mUserDataBean.setPhoto("color=");
        String photo = null;
        try {
            photo = AvatarUtils.showAvatarNoFlash(mContext, img_me_data_avatar, 50, mPhoto, sex, TimeUtils.getAge(birthday));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (photo != null) {
            mUserDataBean.setPhoto(photo);
        }

        mLayoutCompatNickName.setTextHint(nickname);// 昵称
        showBirthday(birthday);
        showSex(sex);

        mAdapter = new UserRelationAdapter(mListRelation, this, mContext,mSelectId);
        mRecyclerView.setAdapter(mAdapter);

        // The avatar file path and its URI are set last, and they must exist before the avatar row
        // is tapped, because showOpenPhotoDialog and openCamera use them.
        mImagePath = PhotoUtils.getAvatarImagePath(mContext.getApplicationContext());
        photoOutputUri = FileProvider7.getUriForFile(mContext, new File(mImagePath));
    }

    /**
     * 设置性别
     */
    private void showSex(int sex) {
        String noFillTips = mContext.getString(R.string.personal_information_not_fill_tips);
        // UserDataUtils turns the code into a label, with a not-filled tip as fallback; the raw
        // code goes into the tag for showSexPop to read.
        String sexStr = UserDataUtils.showSex(sex, mContext.getString(R.string.male), mContext.getString(R.string.female), noFillTips);
        mLayoutCompatSex.setTextHint(sexStr);// 性别
        mLayoutCompatSex.setTag(sex);
    }

    /**
     * 设置生日
     */
    private void showBirthday(String birthday) {
        String noFillTips = mContext.getString(R.string.personal_information_not_fill_tips);
        // The stored birthday string is formatted by UserDataUtils, which is given the not-filled
        // tip as its fallback text.
        String birthDayStr = UserDataUtils.showBirthday(birthday, noFillTips);
        mLayoutCompatBirthday.setTextHint(birthDayStr);// 生日
    }
}
