/*
 * Edits the time window and repeat rule of a LockKeyBean passed in the launching intent, and
 * returns it as the result on finish. The time comes from ShowTimeSelectDialog through okListener,
 * and the repeat type (1, 2 or 3, matching the three list entries) comes from ShowListDialog
 * through onItemListener. onItemListener also swaps the week or month fragment inside the
 * FrameLayout, and those fragments report chosen days back through a local broadcast that
 * BabysitterTimeReceiver catches. Each of these paths posts SHOW_TIME_HINT, and uiHandlerMessage
 * then writes mType and the parsed day ids into the bean and refreshes the hint text.
 */
package com.normevik.modulelock.activity.password;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.normevik.modulebase.dialog.ShowListDialog;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.widget.MyTextHintImage;
import com.normevik.modulelock.LockAppBaseActivity;
import com.normevik.modulelock.R;
import com.normevik.modulelock.ble.LockKeyBean;
import com.normevik.modulelock.config.LockConfig;
import com.normevik.modulelock.dailog.ShowTimeSelectDialog;
import com.normevik.modulelock.utils.LockTimeUtils;

import java.util.ArrayList;
import java.util.List;

public class AddLockBabysitterPasswordActivity extends LockAppBaseActivity implements View.OnClickListener, ShowListDialog.onDialogListener, ShowTimeSelectDialog.onDialogListener {

    private FrameLayout mFrameLayout;
    private com.normevik.modulebase.widget.MyTextHintImage tv_lock_babysitter_time;
    private com.normevik.modulebase.widget.MyTextHintImage tv_lock_babysitter_repeat;
    private TextView tv_lock_babysitter_hint;
    private ArrayList<String> mList;
    private LockKeyBean mLockKeyBean;
    //刷新提示的消息
    private final int SHOW_TIME_HINT = 1;
    //重复状态
    private int mType = -1;
    //时间
    private String mTime = "";
    //天
    private String mDayShow = "";
    /**
     * Comma-separated day ids from the last fragment broadcast, such as "1,3,5", which
     * uiHandlerMessage parses into the bean's repeat list.
     */
    private String dayId = "";

    //碎片管理
    private FragmentManager mFragmentManager;
    private AddLockBabysitterMonthFragment mMonthFragment;
    private AddLockBabysitterWeekFragment mWeekFragment;

    private BabysitterTimeReceiver mReceiver;

    /**
     * Hour at index 0 and minute at index 1 of the last chosen window, passed back to the time
     * dialog so it opens on the current choice.
     */
    private String[] mEndTime = new String[2];
    private String[] mStartTime = new String[2];


    @Override
    protected void uiHandlerMessage(Message msg) {
        if (msg.what == SHOW_TIME_HINT) {
            // mType is read from the field here, not from the message, so the latest value wins
            // even when several messages are queued.
            mLockKeyBean.setRepeat(mType);
            List<Integer> list = new ArrayList<>();
            // Examples: "2,4" becomes [2, 4], "7" becomes [7], and an empty or null dayId becomes
            // an empty list. The fragments send only digits and commas, which Integer.valueOf
            // accepts.
            if (!TextUtils.isEmpty(dayId)) {
                if (dayId.contains(",")) {
                    String[] split = dayId.split(",");
                    for (String day : split) {
                        list.add(Integer.valueOf(day));
                    }
                } else {
                    list.add(Integer.valueOf(dayId));
                }
            }
            mLockKeyBean.setRepeatList(list);
            // Type 1 shows the label plus the time window. That label is the first list entry
            // after initData but empty after switching back from week or month, so then only the
            // time appears. Types 2 and 3 show only the days, and any other value (such as 0 from
            // a broadcast without a type) leaves the text unchanged.
            switch (mType) {
                case 1:
                    String hintDay = getResources().getString(R.string.smart_door_lock_password_repeat, mDayShow + mTime);
                    tv_lock_babysitter_hint.setText(hintDay);
                    break;
                case 2:
                    String s2 = "周重复:" + mDayShow;
                    tv_lock_babysitter_hint.setText(s2);
                    break;
                case 3:
                    String s3 = "月重复:" + mDayShow;
                    tv_lock_babysitter_hint.setText(s3);
                    break;
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lock_babysitter_pwd;
    }

    @Override
    protected void initView() {
        mFrameLayout = (FrameLayout) findViewById(R.id.FrameLayout);

        tv_lock_babysitter_time = (com.normevik.modulebase.widget.MyTextHintImage) findViewById(R.id.tv_lock_babysitter_time);
        tv_lock_babysitter_repeat = (com.normevik.modulebase.widget.MyTextHintImage) findViewById(R.id.tv_lock_babysitter_repeat);

        tv_lock_babysitter_hint = (TextView) findViewById(R.id.tv_lock_babysitter_hint);

    }

    @Override
    protected void initListener() {
        tv_lock_babysitter_time.setOnClickListener(this);
        tv_lock_babysitter_repeat.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_lock_babysitter_time) {// 时间
            ShowTimeSelectDialog showTimeSelectDialog = ShowTimeSelectDialog.newInstance();
            showTimeSelectDialog.setSelectTime(mStartTime[0], mStartTime[1], mEndTime[0], mEndTime[1]);
            showTimeSelectDialog.setOnDialogListener(this);
            showTimeSelectDialog.show(getSupportFragmentManager(), "");
        } else if (id == R.id.tv_lock_babysitter_repeat) {// 重复状态
            ShowListDialog listDialog = new ShowListDialog(mContext, mList, this);
            listDialog.show();
        }
    }

    @Override
    public void okListener(String startHour, String startMinute, String stopHour, String stopMinute) {
        mStartTime[0] = startHour;
        mStartTime[1] = startMinute;
        mEndTime[0] = stopHour;
        mEndTime[1] = stopMinute;
        // A fixed date is prefixed to the hour and minute, so only the time of day carries
        // meaning. For example, 08:05 becomes "20000101" followed by "0805".
        long startTiem = LockTimeUtils.getTimeNoSec("20000101" + startHour + startMinute);
        long stopTiem = LockTimeUtils.getTimeNoSec("20000101" + stopHour + stopMinute);
        mLockKeyBean.setStartTime(startTiem);
        mLockKeyBean.setStopTime(stopTiem);
        // Example display text: "08:05~08:35".
        mTime = startHour + ":" + startMinute + "~" + stopHour + ":" + stopMinute;
        mHandler.sendEmptyMessage(SHOW_TIME_HINT);
        tv_lock_babysitter_time.setTextHint(mTime);
    }

    @Override
    public void onItemListener(int position) {
        String s = mList.get(position);
        tv_lock_babysitter_repeat.setTextHint(s);
        // List positions 0, 1 and 2 map to types 1, 2 and 3, in the order mList is filled in
        // initData.
        int type = position + 1;
        // Re-selecting the current type keeps the shown fragment and the selected days. Switching
        // type clears the display text and dayId until a fragment broadcasts again.
        if (mType == type) return;
        mType = type;
        mDayShow = "";
        dayId = "";
        FragmentTransaction fragmentTransaction = null;
        switch (mType) {
            case 1:
                // INVISIBLE keeps the container's layout space. Fragments already added stay
                // attached, and the next switch to week or month shows one of them and hides the
                // other.
                mFrameLayout.setVisibility(View.INVISIBLE);
                break;
            case 2:// 周
                mFrameLayout.setVisibility(View.VISIBLE);
                fragmentTransaction = mFragmentManager.beginTransaction();
                // A fragment is added on first use and shown afterwards, and the other one is
                // hidden if it exists, so at most one is visible. Showing an existing fragment
                // fires its onHiddenChanged(false), which re-broadcasts its kept selection and
                // restores dayId after the reset above. A newly added fragment starts with nothing
                // selected.
                if (mWeekFragment == null) {
                    mWeekFragment = new AddLockBabysitterWeekFragment();
                    if (mMonthFragment != null) {
                        fragmentTransaction.hide(mMonthFragment);
                    }
                    fragmentTransaction.add(R.id.FrameLayout, mWeekFragment);
                } else {
                    if (mMonthFragment != null) {
                        fragmentTransaction.hide(mMonthFragment);
                    }
                    fragmentTransaction.show(mWeekFragment);
                }
                break;
            case 3:// 月
                mFrameLayout.setVisibility(View.VISIBLE);
                fragmentTransaction = mFragmentManager.beginTransaction();
                if (mMonthFragment == null) {
                    mMonthFragment = new AddLockBabysitterMonthFragment();
                    if (mWeekFragment != null) {
                        fragmentTransaction.hide(mWeekFragment);
                    }
                    fragmentTransaction.add(R.id.FrameLayout, mMonthFragment);
                } else {
                    if (mWeekFragment != null) {
                        fragmentTransaction.hide(mWeekFragment);
                    }
                    fragmentTransaction.show(mMonthFragment);
                }
                break;
        }
        // Only types 2 and 3 open a transaction.
        if (fragmentTransaction != null) {
            fragmentTransaction.commit();
        }

        Message obtain = Message.obtain();
        obtain.arg1 = mType;
        obtain.what = SHOW_TIME_HINT;
        mHandler.sendMessage(obtain);
    }

    @Override
    protected void initData() {
        if (mTvTopTitle != null) {
            mTvTopTitle.setText(getResources().getString(R.string.smart_door_lock_password_nanny));
        }

        mList = new ArrayList<>();
        mList.add(getResources().getString(R.string.smart_door_lock_time_day));
        mList.add(getResources().getString(R.string.smart_door_lock_time_weeks));
        mList.add(getResources().getString(R.string.smart_door_lock_time_month));
        // The receiver is registered before the bean check, so onDestroy still unregisters it when
        // the activity finishes early.
        initReceiver();
        mFragmentManager = getSupportFragmentManager();
        // Without a bean there is nothing to edit, so the activity finishes immediately.
        mLockKeyBean = (LockKeyBean) getIntent().getSerializableExtra(LockConfig.LOCK_KEY_DATA);
        if (mLockKeyBean == null) {
            finish();
            return;
        }
        // Expects hour:minute strings, using index 0 as the hour and 1 as the minute. The end
        // comes from LockTimeUtils.getFutureTime(30).
        String[] hourMinute = LockTimeUtils.getTimeMin(System.currentTimeMillis()).split(":");
        String[] futureHourMinute = LockTimeUtils.getTimeMin(LockTimeUtils.getFutureTime(30)).split(":");
        // Seeds mStartTime, mEndTime and the bean's times as if the dialog had been confirmed. Its
        // SHOW_TIME_HINT message is only queued, so by the time it is handled mType is already 1.
        okListener(hourMinute[0], hourMinute[1], futureHourMinute[0], futureHourMinute[1]);
        mType = 1;
        // With type 1 the hint shows the first list entry's label before the time.
        mDayShow = mList.get(0);
        mHandler.sendEmptyMessage(SHOW_TIME_HINT);
        tv_lock_babysitter_repeat.setTextHint(mList.get(0));
    }

    private void initReceiver() {
        mReceiver = new BabysitterTimeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(LockConfig.LOCK_BABYSITTER_TIME);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    @Override
    protected void myFinish() {
        // Reuses the launching intent, replacing LOCK_KEY_DATA with the edited bean, and always
        // reports RESULT_OK.
        Intent intent = getIntent();
        intent.putExtra(LockConfig.LOCK_KEY_DATA, mLockKeyBean);
        setResult(RESULT_OK, intent);
        super.myFinish();
    }

    private class BabysitterTimeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String intentAction = intent.getAction();
            L.i(TAG, "intentAction =" + intentAction);
            if (TextUtils.equals(intentAction, LockConfig.LOCK_BABYSITTER_TIME)) {
                // The sending fragment sets the type (2 for week, 3 for month); a missing extra
                // gives 0, which uiHandlerMessage ignores when choosing hint text.
                mType = intent.getIntExtra(LockConfig.LOCK_BABYSITTER_TIME_TYPE_KEY, 0);
                mDayShow = intent.getStringExtra(LockConfig.LOCK_BABYSITTER_TIME_DAY_SHOW);
                dayId = intent.getStringExtra(LockConfig.LOCK_BABYSITTER_TIME_DAY_KEY);
                mHandler.sendEmptyMessage(SHOW_TIME_HINT);
            }
        }
    }

}
