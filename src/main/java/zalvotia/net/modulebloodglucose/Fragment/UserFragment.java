/*
 * Shows and edits one sub-user's profile (nickname, birthday, sex and avatar), either for a new
 * user being created or for the current sub-user loaded from the local database. isCreate defaults
 * to false, so unless setCreate(…, true) runs before initData the fragment opens in edit mode. In
 * create mode each edit only changes the in-memory User and the screen until the confirm button
 * sends everything in one add request. In edit mode every edit is posted to the server and then
 * written to the local database. Avatar changes pass through a chooser dialog, the camera or
 * gallery, a crop step and an upload, whose success re-enters the same update path through a
 * handler message.
 */
package zalvotia.net.modulebloodglucose.Fragment;

import zalvotia.net.modulebloodglucose.R;
import com.normevik.modulebase.utils.FileProvider7;
import zalvotia.net.modulebloodglucose.Utils.SPGlucose;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.solretro.modulepermission.permission.CheckCameraPermissionUtils;
import com.solretro.modulepermission.permission.CheckStoragePermissionUtils;
import com.solretro.modulepermission.permission.OnPermissionListener;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.app.bean.DeleteSubUserBean;
import com.normevik.httplib.app.bean.HttpUser;
import com.normevik.httplib.app.bean.SubUserDataBean;
import com.normevik.httplib.app.bean.UpdateSubUserBean;
import com.normevik.httplib.app.user.SubUserHttpUtils;
import com.normevik.httplib.oss.OssUploadHttpUtils;
import com.normevik.modulebase.bodyfatView.SetBirthPopupWindow_Body;
import com.normevik.modulebase.bodyfatView.SetSexPopupWindow_Body;
import com.normevik.modulebase.config.BroadcastConfig;
import com.normevik.modulebase.dialog.MoveDataDialogFragment;
import com.normevik.modulebase.dialog.OpenPhotoDialog;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.AvatarUtils;
import com.normevik.modulebase.utils.PhotoUtils;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.TimeUtils;
import com.normevik.modulebase.widget.MyTextHintImage;
import com.normevik.modulebase.widget.RoundBgTextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UserFragment extends BaseFragment {
    private TextView tv_user_ok;
    private MyTextHintImage tv_nickName,tv_birthday,tv_sex;
    private RoundBgTextView fragment_icon_iv;
    private SetSexPopupWindow_Body setSexPopupWindow;
    private SetBirthPopupWindow_Body setBirthPopupWindow;
    private SubUserHttpUtils mSubUserHttpUtils;
    private String token;
    private long appid;
    /**
     * The one profile object that every picker, the upload callback and the HTTP requests read and
     * change; edits go into it before any request is made.
     */
    private User mUser;
    /**
     * Selects between create mode, where edits stay local until addUser, and edit mode, where
     * updateUser posts each edit.
     */
    private boolean isCreate;
    private OssUploadHttpUtils ossUploadHttpUtils;
    /**
     * Remote object key of the latest avatar upload; it is set before the upload starts and copied
     * into the user only when the upload succeeds.
     */
    private String mPhoto = "";
    /**
     * Handler message code sent by a successful upload; uiHandlerMessage turns it into an
     * updateUser call.
     */
    private int REFREIMAGE = 1;
    /**
     * mImagePath is one fixed file in the external cache directory, used both as the camera output
     * and as the crop output; workingPath is that directory with a trailing separator.
     */
    private String mImagePath, workingPath;
    /**
     * Content URI for mImagePath, built once in initData and handed to the camera as its output
     * target.
     */
    private Uri photoOutputUri;
    /**
     * Request codes that let onActivityResult tell the camera, gallery and crop results apart.
     */
    private final int CAMERA_RETURN = 2;
    private final int PHOTO_RETURN = 3;
    private final int CROP_RETURN = 4;
    OpenPhotoDialog mOpenPhotoDialog;

    public UserFragment() {
        LayoutId = R.layout.blood_glucosr_fragment_user;
    }

    @Override
    protected void findView(View view) {
        tv_user_ok=view.findViewById(R.id.tv_user_ok);
        tv_nickName=view.findViewById(R.id.tv_nickName);
        tv_birthday=view.findViewById(R.id.tv_birthday);
        tv_sex=view.findViewById(R.id.tv_sex);
        fragment_icon_iv=view.findViewById(R.id.fragment_icon_iv);
    }

    /**
     * Only the flag matters in the end: initData replaces the User passed in, either with a blank
     * one or with the one loaded from the database.
     */
    public void setCreate(User mUser,boolean isCreate){
        this.isCreate = isCreate;
        this.mUser = mUser;
    }
    @Override
    protected void initData() {
        // A new user starts with empty strings rather than nulls, because showUserData calls
        // isEmpty on the nickname and birthday.
        if(isCreate){//只创建
            mUser = new User();
            mUser = new User();//初始化数据，暂不初始化数据库
            mUser.setNickname("");
            mUser.setBirthday("");
            mUser.setSex(0);
            mUser.setHeight("");
            mUser.setHeightUnit("");
            mUser.setWeight("");
            mUser.setPhoto("");
            mUser.setWeightUnit("");
            mUser.setWieghtGoal("");
            mUser.setWeightGoalUnit("");
                mUser.setRelation("");
        }else {
            // Edit mode loads the current sub-user by the id kept in SPGlucose; if no row is
            // found, showUserData returns early and the fields stay blank.
            mUser = DBHelper.getInstance().findUserId(SPGlucose.getInstance().getSubUserId());

        }
        showUserData();
        setOnclicklistener();

        //初始化参数 (the account's id: a user being created has none yet)
        appid=SP.getInstance().getAppUserId();
        token= SP.getInstance().getToken();
        // In create mode the confirm button appears disabled; showUserData enables it once both
        // nickname and birthday are filled in.
        if(isCreate) {
            tv_user_ok.setVisibility(View.VISIBLE);
            tv_user_ok.setEnabled(false);
        }
        //初始化图片
        creatFile();
        // The file must have been named by creatFile before this URI is built, which is why the
        // two steps run in this order.
        photoOutputUri = FileProvider7.getUriForFile(getActivity(), new File(mImagePath));
    }

    private void setOnclicklistener() {
        fragment_icon_iv.setOnClickListener(this);
        tv_nickName.setOnClickListener(this);
        tv_birthday.setOnClickListener(this);
        tv_sex.setOnClickListener(this);
        tv_user_ok.setOnClickListener(this);
    }
    /**
     * Redraws every row from mUser and is called again after each edit, so the screen always
     * follows the in-memory object.
     */
    private void showUserData(){
        if(mUser==null){
            return;
        }
        tv_nickName.setTextHint(mUser.getNickname());
        // Empty nickname or birthday shows the "not filled" hint instead of a blank value.
        if(mUser.getNickname().isEmpty()){
            tv_nickName.setTextHint(getResources().getString(R.string.personal_information_not_fill_tips));
        }else {
            tv_nickName.setTextHint(mUser.getNickname());
        }
        if(mUser.getBirthday().isEmpty()){
            tv_birthday.setTextHint(getResources().getString(R.string.personal_information_not_fill_tips));
        }else {
            tv_birthday.setTextHint(mUser.getBirthday());
        }

        // Only sex 1 shows the male label; any other value, including the 0 given to a new user,
        // shows female.
        tv_sex.setTextHint(mUser.getSex()==1?getResources().getString(R.string.male):getResources().getString(R.string.female));
        // A missing relation falls back to the "other" label, so the later add request never
        // carries a null relation.
        if (mUser.getRelation()==null){
            mUser.setRelation(getContext().getResources().getString(R.string.relationship_other));
        }
        // This local variable is separate from the mImagePath field; it holds whatever path the
        // avatar helper returns, and a non-null result is written back as the user's photo.
        String mImagePath = "";
        try {
            mImagePath = AvatarUtils.showAvatarNoFlash(getContext(),
                    fragment_icon_iv,170,mUser.getPhoto(), mUser.getSex(), TimeUtils.getAge(mUser.getBirthday()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(mImagePath!=null){
            mUser.setPhoto(mImagePath);
        }
        // This enables the button but nothing here disables it again, because neither field can be
        // emptied: the nickname dialog rejects empty input.
        if(!mUser.getBirthday().isEmpty()&&!mUser.getNickname().isEmpty()){
            if(tv_user_ok!=null) {
                tv_user_ok.setEnabled(true);
                tv_user_ok.setBackgroundResource(R.drawable.bg_btn_rectangle_blue);
            }
        }
    }

    /**
     * Routes clicks from the five views registered in setOnclicklistener to their editors.
     */
    @Override
    protected void OnclickEvent(int vId) {
        if(vId==R.id.tv_nickName){//修改昵称
            showMoveName();

        }else if(vId==R.id.tv_user_ok){//添加用户
            addUser(mUser);

        }else if(vId==R.id.tv_sex){//性别

            showSexSelect();

        }else if(vId==R.id.tv_birthday){//生日

            initSelectDate();

        }else if(vId==R.id.fragment_icon_iv){
            showOpenPhotoDialog();

        }
    }

    /**
     * Reached after a successful avatar upload, which has already stored the new key in mUser.
     */
    @Override
    protected void uiHandlerMessage(Message msg) {
        if(msg.what == REFREIMAGE){
            updateUser();
        }
    }

    private void showMoveName(){
        MoveDataDialogFragment.newInstance().setTitle(getString(R.string.nickname),"")
                .setOk("",0).setContent(mUser.getNickname(),"",1).setOnDialogListener(new MoveDataDialogFragment.OnDialogListener() {
            @Override
            public void tvSucceedListener(View v, String content) {
                // An empty nickname is rejected with a toast and the user object is left
                // unchanged.
                if(!content.isEmpty()){
                    mUser.setNickname(content);
                    updateUser();
                }else {
                    Toast.makeText(getContext(),getResources().getString(R.string.nickname_not_input_tips),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void tvCancelListener(View v) {

            }
        }).show(getFragmentManager());
    }
    /**
     * 选择性别
     */
    private void showSexSelect() {
        // The popup is built anew on each click, seeded with the current sex; the chosen value is
        // saved through updateUser.
        setSexPopupWindow = new SetSexPopupWindow_Body(getActivity(), mUser.getSex(),
                new SetSexPopupWindow_Body.OnSexChangedListener() {
                    @Override
                    public void onSexListener(int sex) {
                        mUser.setSex(sex);
                        updateUser();
                    }
                },getActivity().getResources().getString(R.string.gender),0);

        showPopup(tv_sex, setSexPopupWindow, Gravity.CENTER);
    }

    /**
     * 显示日期选择
     */
    private void initSelectDate() {
        // The birthday popup is created once and reused; later openings only re-seed it with the
        // current birthday. When no birthday is set, it starts at a fixed default date.
        if (setBirthPopupWindow == null) {
            setBirthPopupWindow = new SetBirthPopupWindow_Body(getActivity(),
                    mUser.getBirthday().isEmpty() ? "1992-06-15" : mUser.getBirthday(), getActivity().getResources().getString(R.string.birthday),0,new SetBirthPopupWindow_Body.OnBirthChangeListener() {
                @Override
                public void onBirthChanged(String year_month_day) {
                    mUser.setBirthday(year_month_day);
                    updateUser();
                }

            });
        } else {
            setBirthPopupWindow.initData(mUser.getBirthday().isEmpty() ? "1992-06-15" : mUser.getBirthday());
        }

        showPopup(tv_sex, setBirthPopupWindow, Gravity.CENTER);
    }
    /**
     * In create mode nothing is sent: the screen is simply redrawn, and dismissLoading also closes
     * the spinner that an avatar upload opened.
     */
    private void updateUser() {
        if(isCreate){
            dismissLoading();
            showUserData();
            return;
        }
        showLoading();
        if (mSubUserHttpUtils == null) {
            mSubUserHttpUtils = new SubUserHttpUtils();
        }
        // The request carries the full profile rather than only the changed field; relation and
        // weight goal are not part of this update, only of addUser.
        mSubUserHttpUtils.postUpdateSubUser(appid,token,mUser.getSubUserId(),
                mUser.getNickname(),mUser.getPhoto(),mUser.getSex(),mUser.getBirthday(),mUser.getHeight(),mUser.getWeight(),mUser.getHeightUnit(),mUser.getWeightUnit(), new SubUserHttpUtils.OnUpdateSubUserListener() {
                    @Override
                    public void onSuccess(UpdateSubUserBean updateSubUserBean) {
                        // Only code 200 is stored locally and announced; any other code goes to
                        // HttpCodeIm, and in that case the edit remains in mUser alone.
                        if (updateSubUserBean.getCode()==200){
                            DBHelper.getInstance().updateUser(mUser);
                            showUserData();
                            //更新用户之后，通知家人列表账号有更新
                            LocalBroadcastManager.getInstance(getContext()).
                                    sendBroadcast(new Intent(BroadcastConfig.REFRESH_FAMILY_LIST));
                        }else {
                            HttpCodeIm.getInstance().onCode(updateSubUserBean.getCode());
                        }
                        dismissLoading();
                    }

                    @Override
                    public void onFailed() {
                        // When the request fails, the edit is still saved to the local database
                        // and shown.
                        DBHelper.getInstance().updateUser(mUser);
                        showUserData();
                        dismissLoading();
                    }
                });
    }
    /**
     * http请求，添加用户
     */
    private void addUser(User mUser) {
        // Sends the collected create-mode fields in one request; the confirm button is the only
        // caller.
        if(mUser==null){
            return;
        }
        showLoading();
        if (mSubUserHttpUtils == null) {
            mSubUserHttpUtils = new SubUserHttpUtils();
        }
        mSubUserHttpUtils.postAddSubUser(appid,token,mUser.getNickname(),mUser.getPhoto(), mUser.getSex(), mUser.getBirthday(),
                mUser.getHeight(), mUser.getWeight(), mUser.getHeightUnit(), mUser.getWeightUnit(),mUser.getRelation(),mUser.getWieghtGoal(),mUser.getWeightGoalUnit(), new SubUserHttpUtils.OnAddSubUserListener() {
            @Override
            public void onSuccess(SubUserDataBean httpSubUser) {
                // The server's copy of the user is merged into mUser and stored, so the local row
                // carries the server-assigned sub-user id.
                DBHelper.getInstance().addUser(httpUsertoUser(httpSubUser.getData()));
                // The new user becomes the current sub-user before the activity closes.
                SPGlucose.getInstance().saveCurrentSubUserId(httpSubUser.getData().getSubUserId());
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
     * HTTP返回的用户数据写入当前User
     */
    private User httpUsertoUser(HttpUser httpUser){
        // Writes into the same mUser instance instead of a new object; a null response leaves
        // mUser as it was and still returns it.
        if(httpUser!=null){
            mUser.setSubUserId(httpUser.getSubUserId());
            mUser.setAppUserId(httpUser.getAppUserId());
            mUser.setNickname(httpUser.getNickname());
            mUser.setPhoto(httpUser.getPhoto());
            mUser.setSex(httpUser.getSex());
            mUser.setBirthday(httpUser.getBirthday());
            mUser.setHeight(httpUser.getHeight());
            mUser.setWeight(httpUser.getWeight());
            mUser.setHeightUnit(httpUser.getHeightUnit());
            mUser.setWeightUnit(httpUser.getWeightUnit());
            mUser.setCreateTime(httpUser.getCreateTime());
            mUser.setRelation(httpUser.getRelation());
            mUser.setUserFlag(httpUser.getUserFlag());
            mUser.setWeightGoalUnit(httpUser.getWeightGoalUnit());
            mUser.setWieghtGoal(httpUser.getWeightGoal());
        }

        return mUser;
    }
    /**
     * 删除用户
     */
    public void DelUser() {
        // Public entry point for removing the shown sub-user on the server; the local copy is
        // removed only after the server call succeeds.
        showLoading();
        if (mSubUserHttpUtils == null) {
            mSubUserHttpUtils = new SubUserHttpUtils();
        }
        mSubUserHttpUtils.postDeleteSubUser(appid,token, mUser.getSubUserId(), new SubUserHttpUtils.OnDeleteSubUserListener() {
            @Override
            public void onSuccess(DeleteSubUserBean deleteSubUserBean) {
                DBHelper.getInstance().deleteUser(mUser);
                // After deletion the main user from the database becomes the shown user and the
                // current sub-user id.
                mUser = DBHelper.getInstance().findUserMain();
                SPGlucose.getInstance().saveCurrentSubUserId(mUser.getSubUserId());
                showUserData();//初始化数据
                if(toRefreshActivity!=null){
                    toRefreshActivity.refreshfromFragment(7,UserFragment.this,null);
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
    public void chageTheme(int position) {

    }
    /** * 创建文件 */
    private void creatFile() {
        // getExternalCacheDir can return null, in which case workingPath keeps its previous value.
        File file = getActivity().getExternalCacheDir();
        if (file != null) {
            workingPath = file.getAbsolutePath() + File.separator;
        }
        // A fixed file name, so every capture or crop overwrites the previous one.
        mImagePath = workingPath + "avatar.jpg";
    }

    /** * 显示图像 */
    private void showOpenPhotoDialog() {
        // The dialog is built once and reused across clicks.
        if(mOpenPhotoDialog==null) {
            mOpenPhotoDialog = new OpenPhotoDialog(getActivity(), new OpenPhotoListener());
        }
        mOpenPhotoDialog.show();
        // Removes any earlier capture or crop output before a new choice is made.
        File file = new File(mImagePath);
        if (file.exists()) {
            file.delete();
        }
    }
    /**
     * Each choice checks its runtime permission first; when the permission is missing, the picker
     * opens only from the grant callback.
     */
    private class OpenPhotoListener implements OpenPhotoDialog.DialogListener {
        @Override
        public void onCancelListener(View v) {
            mOpenPhotoDialog.dismiss();
        }

        @Override
        public void onOpenPhotoListener(View v) {
            // Gallery access needs storage permission.
            if (CheckStoragePermissionUtils.checkPermissionIsOk(getContext())) {
                openPhoto();
                mOpenPhotoDialog.dismiss();

            } else {
                new CheckStoragePermissionUtils(getActivity()).checkPermissions(new OnPermissionListener() {
                    @Override
                    public void onPermissionsSuccess(String[] successPermissions) {
                        openPhoto();
                        mOpenPhotoDialog.dismiss();
                    }
                });
            }
        }

        @Override
        public void onOpenCameraListener(View v) {
            // The camera needs camera permission; the output file itself is shared through the
            // FileProvider URI.
            if (CheckCameraPermissionUtils.checkPermissionIsOk(getContext())) {
                openCamera();//打开相机
                mOpenPhotoDialog.dismiss();

            } else {
                new CheckCameraPermissionUtils(getActivity()).checkPermissions(new OnPermissionListener() {
                    @Override
                    public void onPermissionsSuccess(String[] successPermissions) {
                        openCamera();
                        mOpenPhotoDialog.dismiss();

                    }
                });
            }
        }
    }
    //启动相机
    private void openCamera() {
        // EXTRA_OUTPUT makes the camera write the full image to photoOutputUri instead of
        // returning a thumbnail, so onActivityResult reads the file rather than the Intent data.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoOutputUri);
        startActivityForResult(intent, CAMERA_RETURN);
    }

    private void openPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, PHOTO_RETURN);
    }
    /**
     * 截图并且保存
     *
     * @param uri 源图片uri
     */
    private void startPhotoZoom(Uri uri, int size) {
        // The crop request is built with mImagePath as its output path and 200 as its size, so the
        // cropped image lands in the file that is uploaded later.
        Intent intent = PhotoUtils.startPhotoZoom(uri, mImagePath, size);
        startActivityForResult(intent, CROP_RETURN);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed step ends the whole camera or gallery, crop and upload chain here.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case CAMERA_RETURN:
                // The camera result is read from the known output URI, because the returned Intent
                // may carry no data.
                startPhotoZoom(photoOutputUri, 200);
                break;
            case PHOTO_RETURN:
                // The gallery returns the picked image's URI in the Intent; if the Intent is null,
                // nothing happens.
                if (data != null) {
                    startPhotoZoom(data.getData(), 200);
                }
                break;
            case CROP_RETURN:
                // Once cropping succeeds, the cropped file at mImagePath is uploaded.
                updataAiLiyun();
                break;
        }
    }

    /**
     * Uploads the cropped file under a new remote key; success sends the REFREIMAGE message and
     * failure posts a toast, and both go through mHandler instead of acting in the callback
     * directly.
     */
    private void updataAiLiyun() {
        showLoading();
        ossUploadHttpUtils = new OssUploadHttpUtils();
        // The key is fixed before the upload so that the success callback stores the same name
        // that was uploaded.
        mPhoto = newImagePath();
        ossUploadHttpUtils.upAvatarOss(getActivity(), mPhoto, mImagePath, new OssUploadHttpUtils.OnOssListener() {
            @Override
            public void onSuccess(PutObjectRequest request) {
                // Only the remote key is stored; the profile update itself runs when the handler
                // message arrives.
                mUser.setPhoto(mPhoto);
                mHandler.sendEmptyMessage(REFREIMAGE);
            }

            @Override
            public void onFailed(PutObjectRequest request) {
                // Failure closes the spinner opened at the start of the upload and tells the user;
                // mUser keeps its old photo.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        Toast.makeText(getContext(), R.string.upload_failed_tips, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onUploading(Long aLong, Long aLong2) {

            }
        });
    }

    /**
     * Builds a key made of a fixed folder, a year-and-month folder and the millisecond time, for
     * example prefix/YYYYMM/T.jpg for time T. Locale.US keeps the digits ASCII whatever the device
     * locale is.
     */
    private String newImagePath() {
        long currentTime = System.currentTimeMillis();
        String format = "yyyyMM";
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.US);
        Date date = new Date(currentTime);
        return "Elink/" + dateFormat.format(date) + "/" + currentTime + ".jpg";
    }


}
