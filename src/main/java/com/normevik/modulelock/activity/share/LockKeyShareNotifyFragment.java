/*
 * Builds a shareable card telling someone that a smart lock was shared with them, from the start
 * and stop times and the two names passed to newInstance. initData fills in the text and sets the
 * public Pictures directory as the save path. Each button click first screenshots the card layout,
 * then sends that bitmap to WeChat, to Facebook or to storage, and the close icon finishes the
 * host activity. A missing app shows a toast, and saving needs storage write permission.
 */
package com.normevik.modulelock.activity.share;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.solretro.modulepermission.permission.CheckStorageWritePermissionUtils;
import com.solretro.modulepermission.permission.OnPermissionListener;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.ShareSaveUtils;
import com.normevik.modulebase.utils.TimeUtils;
import com.normevik.modulelock.LockAppBaseFragment;
import com.normevik.modulelock.R;
import com.normevik.modulethird.ThirdLoginShare;
import com.normevik.modulethird.listener.PlatformActionListener;
import com.normevik.modulethird.utils.ThirdBean;

public class LockKeyShareNotifyFragment extends LockAppBaseFragment implements View.OnClickListener, PlatformActionListener<ThirdBean> {
    private ImageView img_lock_share_close, img_lock_share_bg;
    private TextView tv_lock_share_people_name, tv_lock_share_message, tv_lock_share_time, tv_lock_share_wechat, tv_lock_share_facebook, tv_lock_share_download;
    private ConstraintLayout ll_lock_share_bg;
    private String mSavePath;
    /**
     * Filled from the arguments in initData, so -1 remains only when there are no arguments; 0 in
     * either field means the share is shown as permanent.
     */
    private long mStartTime = -1, mStopTime = -1;
    private String mUserName = "";
    private String mShareName = "";


    /**
     * The values go into the argument bundle, so the fragment can rebuild them when it is
     * recreated.
     */
    public static LockKeyShareNotifyFragment newInstance(long startTime, long stopTime, String userName, String shareName) {
        Bundle args = new Bundle();
        args.putLong("startTime", startTime);
        args.putLong("stopTime", stopTime);
        args.putString("userName", userName);
        args.putString("shareName", shareName);
        LockKeyShareNotifyFragment fragment = new LockKeyShareNotifyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_lock_share_notify;
    }

    @Override
    protected void initView(View view) {
        img_lock_share_close = view.findViewById(R.id.img_lock_share_close);
        tv_lock_share_people_name = view.findViewById(R.id.tv_lock_share_people_name);
        tv_lock_share_message = view.findViewById(R.id.tv_lock_share_message);
        tv_lock_share_time = view.findViewById(R.id.tv_lock_share_time);
        img_lock_share_bg = view.findViewById(R.id.img_lock_share_bg);
        tv_lock_share_wechat = view.findViewById(R.id.tv_lock_share_wechat);
        tv_lock_share_facebook = view.findViewById(R.id.tv_lock_share_facebook);
        tv_lock_share_download = view.findViewById(R.id.tv_lock_share_download);
        ll_lock_share_bg = view.findViewById(R.id.ll_lock_share_bg);
    }

    @Override
    protected void initListener() {
        tv_lock_share_wechat.setOnClickListener(this);
        tv_lock_share_facebook.setOnClickListener(this);
        tv_lock_share_download.setOnClickListener(this);
        img_lock_share_close.setOnClickListener(this);
    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The screenshot is taken before the id is checked, so every click captures the card,
        // including close; the bitmap stays null if the layout is missing.
        Bitmap bitmap = null;
        if (ll_lock_share_bg != null) {
            bitmap = ShareSaveUtils.screenshotView(ll_lock_share_bg);
        }
        if (id == R.id.tv_lock_share_wechat) {/*微信分享*/
            if (ThirdLoginShare.getInstance().isWXAppInstalled()) {
                ThirdLoginShare.getInstance().wxBitmapShare(bitmap, 0);
            } else {
                L.i(TAG, "未安装微信");
                MyToast.makeText(mContext, mContext.getString(R.string.not_install_wechat_tips), Toast.LENGTH_SHORT);
            }
        } else if (id == R.id.tv_lock_share_facebook) {/*fb分享*/
            if (ThirdLoginShare.getInstance().isFacebookInstalled(mContext)) {
                // Passes this fragment as the result listener; the callback methods at the end of
                // the class have empty bodies.
                ThirdLoginShare.getInstance().fbBitmapShare(bitmap, this);
            } else {
                L.i(TAG, "未安装Facebook");
                MyToast.makeText(mContext, mContext.getString(R.string.not_install_facebook_tips), Toast.LENGTH_SHORT);
            }
        } else if (id == R.id.tv_lock_share_download) {/*下载保存*/
            // getPermissions reports only the current state; when permission is missing it starts
            // a request, and this click saves nothing, so the user must tap again once permission
            // is granted.
            if (getPermissions()) {
                ShareSaveUtils.savePic(bitmap, mSavePath, new ShareSaveUtils.OnSaveListener() {
                    @Override
                    public void onSuccess() {
                        MyToast.makeText(mContext, R.string.lock_operation_success, Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onFailure() {
                        MyToast.makeText(mContext, R.string.lock_operation_failed, Toast.LENGTH_SHORT);
                    }
                });
            }
        } else if (id == R.id.img_lock_share_close) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    /*检测读写权限*/
    private boolean getPermissions() {
        boolean isPermission = CheckStorageWritePermissionUtils.checkPermissionIsOk(mContext);
        if (!isPermission) {
            CheckStorageWritePermissionUtils checkStorageWritePermission = new CheckStorageWritePermissionUtils(this);
            checkStorageWritePermission.checkPermissions(new OnPermissionListener() {
                @Override
                public void onPermissionsSuccess(String[] needPermissions) {

                }
            });
        }
        // Returns the state checked before any request was started, not the outcome of that
        // request.
        return isPermission;
    }


    @Override
    protected void initData() {
        final Bundle args = getArguments();
        if (args != null) {
            mStartTime = args.getLong("startTime");
            mStopTime = args.getLong("stopTime");
            mUserName = args.getString("userName");
            mShareName = args.getString("shareName");
        }
        // The greeting uses the shareName argument, and the line below names userName as the one
        // who shared the lock.
        tv_lock_share_people_name.setText("Hi，" + mShareName);
        tv_lock_share_message.setText(mUserName + "在AILink上与你共享了智能门锁，打开" + getString(R.string.app_name) + " App 查看吧!");
        String strTimeResult = "有效期:永久有效";
        // A range is shown only when both times are non-zero; for example, a start of 0 with any
        // stop time keeps the permanent-validity text.
        if (mStartTime != 0 && mStopTime != 0) {
            String strStartTime = "生效时间:" + TimeUtils.getTimeMinuteAll(mStartTime);
            String strEndTime = "失效时间:" + TimeUtils.getTimeMinuteAll(mStopTime);
            strTimeResult = strStartTime + "\n" + strEndTime;
        }
        tv_lock_share_time.setText(strTimeResult);
        // The save path is set here, before any click, because the download button passes it to
        // savePic.
        mSavePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();
    }

    @Override
    public void onComplete(ThirdBean thirdBean) {
    }

    @Override
    public void onError(int message) {
    }

    @Override
    public void onCancel(int message) {
    }
}
