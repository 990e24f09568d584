/*
 * Lets the user grant another account access to a lock, or view, edit and delete an existing
 * grant. The intent extras feed initData, and the "add" flag picks the mode. The validity period
 * lives in mStartTime and mStopTime: -1 means not yet chosen, 0 and 0 means permanent, and any
 * other pair is a custom range in epoch milliseconds. The click handlers and dialogs change that
 * pair, and the add, update or delete request reads it and reports the server result through
 * toasts, HttpCodeIm or a handler message.
 */
package com.normevik.modulelock.activity.share;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.device.DeviceHttpUtils;
import com.normevik.httplib.device.bean.ShareAddDeviceBean;
import com.normevik.httplib.device.bean.ShareDeleteDeviceBean;
import com.normevik.modulebase.dialog.DialogStringImageAdapter;
import com.normevik.modulebase.dialog.LoadingIosDialogFragment;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.dialog.ShowListDialogFragment;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.AvatarUtils;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.TimeUtils;
import com.normevik.modulebase.widget.MyTextHintImage;
import com.normevik.modulebase.widget.RoundBgTextView;
import com.normevik.modulelock.LockAppBaseActivity;
import com.normevik.modulelock.R;
import com.normevik.modulelock.dailog.ShowDateTimeSelectDialogFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class LockKeyShareActivity extends LockAppBaseActivity implements View.OnClickListener {
    /**
     * Handler message posted after a successful add, so the notification fragment is attached
     * through uiHandlerMessage rather than inside the network callback.
     */
    private final int SHARE_LOCK = 2;
    private final int SHARE_LOCK_OK = 3;
    private RoundBgTextView tv_lock_key_share_avatar;
    private MyTextHintImage tv_lock_key_share_name, tv_lock_key_share_time;
    private TextView tv_lock_key_share_id, tv_add_lock_key_ok;
    private String mSubUserName, mSubUserUrl,mMyName;
    private DeviceHttpUtils mDeviceHttpUtils;
    /**
     * mStartTime starts at the current time here, but the instance initializer below runs
     * afterwards and sets it back to -1.
     */
    private long mStartTime = System.currentTimeMillis(), mStopTime, mDeviceId, mSubUserId, mShareId;
    /**
     * True when granting a new share, false when opening an existing one, where the button deletes
     * and the toolbar item saves edits.
     */
    private boolean mAdd;
    private MenuItem mBtnRight;
    private LoadingIosDialogFragment mDialogFragment;
    private LinearLayoutCompat ll_lock_key_time;
    private MyTextHintImage tv_lock_key_start_time, tv_lock_key_stop_time;
    /**
     * Labels for the two period choices. Index 0 is permanent and index 1 is custom, matching the
     * positions the period dialog reports.
     */
    private ArrayList<String> mList;
    private List<DialogStringImageAdapter.DialogStringImageBean> mDialogStringImageBeanList;
    private FrameLayout fragment_share_notification;

    {
        // -1 marks "no period chosen"; onClick and moveLockShareInfo refuse to send a request
        // while either value is negative.
        mStartTime = -1;
        mStopTime = -1;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The edit icon only appears for an existing share, because a new share is sent with the
        // confirm button instead.
        if (!mAdd) {
            getMenuInflater().inflate(R.menu.public_toolbar_menu, menu);
            mBtnRight = menu.findItem(R.id.img_public_right);
            if (mBtnRight != null) {
                mBtnRight.setIcon(R.drawable.smart_lock_share_validity_period_edit_on);
            }
        }
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent first, so initData reads the new extras rather than those of
        // the first launch.
        setIntent(intent);
        initData();
    }

    @Override
    protected void uiHandlerMessage(Message msg) {
        switch (msg.what) {
            case SHARE_LOCK:
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // Shows the share notice in the overlay container, built from the chosen period,
                // the current user's nickname and the recipient's name.
                transaction.add(R.id.fragment_share_notification, LockKeyShareNotifyFragment.newInstance(mStartTime, mStopTime, mMyName, mSubUserName));
                transaction.commit();
                break;
            case SHARE_LOCK_OK:
                MyToast.makeText(mContext,"分享成功",0);
                myFinish();
                break;
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_lock_key_share;
    }

    @Override
    protected void initView() {
        tv_lock_key_share_avatar = findViewById(R.id.tv_lock_key_share_avatar);
        tv_lock_key_share_name = findViewById(R.id.tv_lock_key_share_name);
        tv_lock_key_share_time = findViewById(R.id.tv_lock_key_share_time);
        tv_lock_key_share_id = findViewById(R.id.tv_lock_key_share_id);
        tv_add_lock_key_ok = findViewById(R.id.tv_add_lock_key_ok);
        ll_lock_key_time = findViewById(R.id.ll_lock_key_time);
        tv_lock_key_start_time = findViewById(R.id.tv_lock_key_start_time);
        tv_lock_key_stop_time = findViewById(R.id.tv_lock_key_stop_time);
        fragment_share_notification = findViewById(R.id.fragment_share_notification);
    }

    @Override
    protected void initListener() {
        tv_add_lock_key_ok.setOnClickListener(this);
        tv_lock_key_share_time.setOnClickListener(this);
        tv_lock_key_start_time.setOnClickListener(this);
        tv_lock_key_stop_time.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_add_lock_key_ok) {
            if (mAdd) {
                // Both values must be at least 0, so permanent (0, 0) or a custom range with both
                // ends picked. A range with only its start chosen still has stop at -1 and is
                // rejected.
                if (mStartTime >= 0 && mStopTime >= 0) {
                    //添加
                    addLockShare();
                } else {
                    MyToast.makeText(mContext, "请选择有效期", 0);
                }
            } else {
                //删除
                deleteLockShare();
            }
        } else if (id == R.id.tv_lock_key_share_time) {
            //选择时间
            ShowListDialogFragment.newInstance().setTitle(null).setCancel(mContext.getString(R.string.cancel_bt), ContextCompat.getColor(mContext, R.color.publicWarningRed))
                    .setList(mDialogStringImageBeanList).setBottom(true).setBottomDistance(0).setBackground(true).setCancelBlank(true)
                    .setWidthPercent(1.0f).setOnDialogListener(position -> {
                // Permanent is stored as 0/0 and hides the start and stop row, since no dates
                // apply.
                if (position == 0) {
                    //永久
                    mStartTime = 0;
                    mStopTime = 0;
                    tv_lock_key_share_time.setTextHint(mList.get(position));
                    ll_lock_key_time.setVisibility(View.GONE);
                } else if (position == 1) {
                    //自定义
                    mStartTime = -1;
                    mStopTime = -1;
                    tv_lock_key_start_time.setTextHint("");
                    tv_lock_key_stop_time.setTextHint("");
                    tv_lock_key_share_time.setTextHint(mList.get(position));
                    ll_lock_key_time.setVisibility(View.VISIBLE);
                }
            }).show(getSupportFragmentManager());
        } else if (id == R.id.tv_lock_key_start_time) {
            //生效时间
            if (mStartTime< System.currentTimeMillis()){
                mStartTime = System.currentTimeMillis();
            }
            ShowDateTimeSelectDialogFragment.newInstance().setBackground(true).setBottom(true)
                    .setBottomDistance(0).setWidthPercent(1.0f).setCancelBlank(true).setTitle("生效时间")
                    .setStartTime(System.currentTimeMillis()).setSelectTime(mStartTime)
                    .setOnDialogListener(new ShowDateTimeSelectDialogFragment.onDialogListener() {
                        @Override
                        public void okListener(View view, String year, String month, String day, String hour, String minute) {
                            // Calendar.getInstance() starts from the current moment, and only year
                            // to minute are overwritten, so seconds and milliseconds keep the
                            // current clock's values.
                            Calendar calendar = Calendar.getInstance();
                            calendar.set(Calendar.YEAR, Integer.valueOf(year));
                            // Calendar months count from 0, so a picker value of "3" becomes 2,
                            // which is March.
                            calendar.set(Calendar.MONTH, Integer.valueOf(month) - 1);
                            calendar.set(Calendar.DAY_OF_MONTH, Integer.valueOf(day));
                            calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(hour));
                            calendar.set(Calendar.MINUTE, Integer.valueOf(minute));

                            mStartTime = calendar.getTimeInMillis();
                            tv_lock_key_start_time.setTextHint(TimeUtils.getTimeMinuteAll(mStartTime));
                            // A stop time earlier than the new start is cleared to -1, so the user
                            // must pick the end again. An unset stop (-1) also takes this branch.
                            if (mStartTime>mStopTime){
                                mStopTime = -1;
                                tv_lock_key_stop_time.setTextHint("");
                            }
                        }
                    }).show(getSupportFragmentManager());
        } else if (id == R.id.tv_lock_key_stop_time) {
            //失效时间
            ShowDateTimeSelectDialogFragment.newInstance().setBackground(true).setBottom(true)
                    .setBottomDistance(0).setWidthPercent(1.0f).setCancelBlank(true).setTitle("失效时间")
                    .setStartTime(mStartTime).setSelectTime(mStopTime).setOnDialogListener(new ShowDateTimeSelectDialogFragment.onDialogListener() {
                @Override
                public void okListener(View view, String year, String month, String day, String hour, String minute) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.YEAR, Integer.valueOf(year));
                    calendar.set(Calendar.MONTH, Integer.valueOf(month) - 1);
                    calendar.set(Calendar.DAY_OF_MONTH, Integer.valueOf(day));
                    calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(hour));
                    calendar.set(Calendar.MINUTE, Integer.valueOf(minute));

                    mStopTime = calendar.getTimeInMillis();
                    tv_lock_key_stop_time.setTextHint(TimeUtils.getTimeMinuteAll(mStopTime));
                }
            }).show(getSupportFragmentManager());
        }
    }

    /**
     * Override of the base activity's right-button hook. The toolbar item exists only for an
     * existing share, and here it saves the edited period.
     */
    @Override
    protected void onClickRight() {
        //修改
        moveLockShareInfo();
    }

    @Override
    protected void initData() {
        if (mTvTopTitle != null) {
            mTvTopTitle.setText(getResources().getString(R.string.smart_door_lock_equipment_shared));
        }
        // Reads everything from the current intent. The time extras fall back to -1 (unchosen),
        // and the id extras fall back to 0.
        if (getIntent() != null) {
            mSubUserId = getIntent().getLongExtra("subUserId", 0);
            mSubUserName = getIntent().getStringExtra("subUserName");
            mSubUserUrl = getIntent().getStringExtra("subUserUrl");
            mStartTime = getIntent().getLongExtra("startTime", -1);
            mStopTime = getIntent().getLongExtra("stopTime", -1);
            mAdd = getIntent().getBooleanExtra("add", false);
            mDeviceId = getIntent().getLongExtra("device_id", 0);
            mShareId = getIntent().getLongExtra("shareId", 0);

            // A share needs both a recipient and a device. If either id is missing, the screen
            // closes before any view is filled.
            if (mSubUserId == 0 || mDeviceId == 0) {
                finish();
                return;
            }
        }
        // The current user's nickname is taken from the local database and later shown in the
        // share notice.
        mMyName = DBHelper.getInstance().findUserMain().getNickname();
        mDeviceHttpUtils = new DeviceHttpUtils();
        AvatarUtils.showAvatar(mContext, tv_lock_key_share_avatar, 80, mSubUserUrl, 1, 20);
        tv_lock_key_share_id.setText("ID:" + mSubUserId);
        tv_lock_key_share_name.setTextHint(mSubUserName);
        mList = new ArrayList<>();
        mList.add(getString(R.string.smart_door_lock_time_permanent));
        mList.add(getString(R.string.smart_door_lock_custom));
        // The second value in each dialog entry is the same 0 or 1 index that the period listener
        // in onClick checks.
        mDialogStringImageBeanList = new ArrayList<>();
        mDialogStringImageBeanList.add(new DialogStringImageAdapter.DialogStringImageBean(mList.get(0), 0));
        mDialogStringImageBeanList.add(new DialogStringImageAdapter.DialogStringImageBean(mList.get(1), 1));
        // Shows the stored period. For example, (0, 0) shows the permanent label and hides the
        // date row, while (1700000000000, 1710000000000) shows the custom label with both
        // formatted dates. Any negative value leaves the period label blank.
        if (mStartTime >= 0 && mStopTime >= 0) {
            if (mStartTime == 0 && mStopTime == 0) {
                tv_lock_key_share_time.setTextHint(mList.get(0));
                ll_lock_key_time.setVisibility(View.GONE);
                tv_lock_key_start_time.setTextHint("");
                tv_lock_key_stop_time.setTextHint("");
            } else {
                tv_lock_key_share_time.setTextHint(mList.get(1));
                ll_lock_key_time.setVisibility(View.VISIBLE);
                tv_lock_key_start_time.setTextHint(TimeUtils.getTimeMinuteAll(mStartTime));
                tv_lock_key_stop_time.setTextHint(TimeUtils.getTimeMinuteAll(mStopTime));
            }
        } else {
            tv_lock_key_share_time.setTextHint("");
        }

        // The confirm button adds in add mode and deletes otherwise, matching the branch in
        // onClick.
        if (mAdd) {
            tv_add_lock_key_ok.setText(R.string.ok_bt);
        } else {
            tv_add_lock_key_ok.setText(getString(R.string.smart_door_lock_shared_delete));
        }
    }

    /**
     * 添加锁分享
     */
    private void addLockShare() {
        showLoading();
        // The logged-in user's id is sent in two argument positions, together with the session
        // token, the device, the recipient and the period.
        long userId = SP.getInstance().getAppUserId();
        String token = SP.getInstance().getToken();
        mDeviceHttpUtils.postAddDeviceShare(userId, token, mDeviceId, userId, mSubUserId, mStartTime, mStopTime, new DeviceHttpUtils.OnShareAddDeviceListener() {
            @Override
            public void onSuccess(ShareAddDeviceBean shareAddDeviceBean) {
                dismissLoading();
                // Only code 200 counts as success. Other codes and messages go to HttpCodeIm.
                if (shareAddDeviceBean.getCode() == 200) {
                    mHandler.sendEmptyMessage(SHARE_LOCK);
                } else {
                    HttpCodeIm.getInstance().onCode(shareAddDeviceBean.getCode(), shareAddDeviceBean.getMsg());
                }
            }

            @Override
            public void onFailed(ShareAddDeviceBean shareAddDeviceBean) {
                dismissLoading();
                if (shareAddDeviceBean != null) {
                    HttpCodeIm.getInstance().onCode(shareAddDeviceBean.getCode(), shareAddDeviceBean.getMsg());
                } else {
                    // When the failure carries no response body, a generic 400 is reported so the
                    // user still sees an error.
                    HttpCodeIm.getInstance().onCode(400);
                }
            }
        });
    }

    /**
     * 修改锁分享信息
     */
    private void moveLockShareInfo() {
        // Uses the same rule as adding: the period must be permanent or fully chosen. Unlike the
        // add request, this one also sends mShareId to identify the grant being changed.
        if (mStartTime >= 0 && mStopTime >= 0) {
            showLoading();
            long userId = SP.getInstance().getAppUserId();
            String token = SP.getInstance().getToken();
            mDeviceHttpUtils.postUpdateShare(userId, token, mDeviceId, mShareId, userId, mSubUserId, mStartTime, mStopTime, new DeviceHttpUtils.OnShareAddDeviceListener() {
                @Override
                public void onSuccess(ShareAddDeviceBean shareAddDeviceBean) {
                    dismissLoading();
                    if (shareAddDeviceBean.getCode() == 200) {
                        // Logs the whole response as JSON before the success toast and closing the
                        // screen.
                        Log.e("锁分享",new Gson().toJson(shareAddDeviceBean));
                        MyToast.makeText(mContext, "修改成功", 0);
                        myFinish();
                    } else {
                        HttpCodeIm.getInstance().onCode(shareAddDeviceBean.getCode(), shareAddDeviceBean.getMsg());
                    }
                }

                @Override
                public void onFailed(ShareAddDeviceBean shareAddDeviceBean) {
                    dismissLoading();
                    if (shareAddDeviceBean != null) {
                        HttpCodeIm.getInstance().onCode(shareAddDeviceBean.getCode(), shareAddDeviceBean.getMsg());
                    } else {
                        HttpCodeIm.getInstance().onCode(400);
                    }
                }
            });
        } else {
            MyToast.makeText(mContext, "请选择有效期", 0);
        }
    }

    /**
     * 删除分享的锁
     */
    private void deleteLockShare() {
        // Deleting needs only the share id, so no period check is made first.
        showLoading();
        long userId = SP.getInstance().getAppUserId();
        String token = SP.getInstance().getToken();
        mDeviceHttpUtils.postDelLockShareInfoById(userId, token, mShareId, new DeviceHttpUtils.OnShareDeleteDeviceListener() {
            @Override
            public void onSuccess(ShareDeleteDeviceBean shareDeleteDeviceBean) {
                dismissLoading();
                // A successful delete closes the screen. Any other code leaves it open, and
                // HttpCodeIm reports the code.
                if (shareDeleteDeviceBean.getCode() == 200) {
                    MyToast.makeText(mContext, "删除成功", 0);
                    myFinish();
                } else {
                    HttpCodeIm.getInstance().onCode(shareDeleteDeviceBean.getCode(), shareDeleteDeviceBean.getMsg());
                }
            }

            @Override
            public void onFailed(ShareDeleteDeviceBean shareDeleteDeviceBean) {
                dismissLoading();

                // Same null fallback as the add and update callbacks: no body means code 400 is
                // reported.
                if (shareDeleteDeviceBean != null) {
                    HttpCodeIm.getInstance().onCode(shareDeleteDeviceBean.getCode(), shareDeleteDeviceBean.getMsg());
                } else {
                    HttpCodeIm.getInstance().onCode(400);
                }
            }
        });
    }


    private void showLoading() {
        // One loading dialog is created on first use and reused for every later request.
        if (mDialogFragment == null) {
            mDialogFragment = LoadingIosDialogFragment.newInstance();
        }
        mDialogFragment.show(getSupportFragmentManager());
    }

    private void dismissLoading() {
        // Does nothing if showLoading never ran, so a callback can dismiss without knowing whether
        // a dialog was made.
        if (mDialogFragment != null) {
            mDialogFragment.dismiss();
        }
    }
}
