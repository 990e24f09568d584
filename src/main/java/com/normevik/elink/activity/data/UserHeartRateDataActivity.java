/*
 * Shows one sub-user's heart-rate history as a scrollable line chart, with a graded detail panel
 * for the selected reading. initData reads the user ids and name from the launching Intent,
 * derives age-based band boundaries, sets up the views and starts getData. getData loads readings
 * on a worker thread into two parallel lists and posts GET_DATA to mHandler. uiHandlerMessage then
 * hands the chart its points and shows the first reading, and later chart scrolls call selected
 * with an index into the same lists. onStop starts a background upload call when the viewed
 * account matches the app user stored in SP.
 */
package com.normevik.elink.activity.data;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;
import com.normevik.elink.activity.data.adapter.HeartAdapter;
import com.normevik.elink.activity.data.adapter.UserDataInfoAdapter;
import com.normevik.elink.activity.data.bean.HeartRateDataBean;
import com.normevik.elink.utils.TimeUtil;
import com.normevik.elink.utils.UserDataUtils;
import com.normevik.elink.views.linechart.AboutScrollLineChart;
import com.normevik.elink.views.linechart.ScrollLineChartBean;
import com.normevik.elink.views.schedule.ScheduleGradeView;
import com.normevik.elink.views.schedule.ScheduleViewBean;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.bean.UserDataHeartRate;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.TimeUtils;
import com.normevik.modulebase.utils.UserDataHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe：心率详情
 */
public class UserHeartRateDataActivity extends AppBaseActivity implements UserDataInfoAdapter.OnItemClickListener, AboutScrollLineChart.onScrollListener {

    private ConstraintLayout cl_user_data_title;
    private AboutScrollLineChart user_data_line_chart;
    private TextView tv_user_data_name;
    private TextView tv_user_data_type;
    private TextView tv_user_data_time;
    private ScheduleGradeView scheduleGradeView;
    private View view_user_data_line;
    private ImageView img_item_user_data_info_ic;
    private TextView tv_item_user_data_info_title;
    private TextView tv_item_user_data_info_hint;
    private TextView tv_item_user_data_info_data;
    private TextView tv_item_user_data_info_unit;
    private RecyclerView rv_user_data;

    private long mAppUserId;
    private long mSubUserId;
    private String mUserName;
    private int mColorBg;

    /**
     * Status labels and colors loaded from resources and indexed together, so band i uses
     * mHeartRateStatus[i] and mHeartRateColors[i]; getStandList reads indexes 0 to 5 of both.
     */
    private String[] mHeartRateStatus;
    private int[] mHeartRateColors;
    /**
     * Filled on the worker thread in getData and read on the UI thread. Entry i matches chart
     * point i in mLineChartList because both are appended in the same loop.
     */
    private volatile List<HeartRateDataBean> mDataBeanList;
    private List<ScrollLineChartBean> mLineChartList;
    /**
     * Band boundaries for the current age; getStandList reads indexes 0 to 6, so this list needs
     * at least seven values.
     */
    private List<Float> normalList;

    /**
     * Message code that getData posts once loading has finished.
     */
    private final int GET_DATA = 0x01;

    public UserHeartRateDataActivity() {
        mStatusBarColor = R.color.user_data_heart_rate;
    }

    @Override
    protected void uiHandlerMessage(Message message) {
        switch (message.what) {
            case GET_DATA:
                // Guards the get(0) below; with no beans the chart and panel are left as they
                // were.
                if (!mDataBeanList.isEmpty()) {
                    user_data_line_chart.setList(mLineChartList);
                    //刷新数据
                    refreshList(mDataBeanList.get(0));
                } else {
                    L.e(TAG, "没有搜索到数据");
                }
                break;
            default:
        }
    }

    @Override
    public void selected(int selectPosition) {
        // selectPosition comes from the chart's scroll callback and indexes mDataBeanList
        // directly, relying on the two lists matching point for point.
        HeartRateDataBean bean = mDataBeanList.get(selectPosition);
        tv_user_data_time.setText(TimeUtil.getDateDefaultTime(bean.getCreateTime()));
        refreshList(bean);
        L.i(TAG, "当前选中项:" + selectPosition);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new Intent first so initData reads its extras; initData then builds fresh
        // lists and loads again.
        setIntent(intent);
        initData();
    }

    /**
     * Six colored bands built by getStandList and given to scheduleGradeView, which refreshList
     * then uses to color and label the current value.
     */
    private List<ScheduleViewBean> mHeartRateList = null;
    /**
     * Kept when the user record is missing or getAge throws, so it stays 18 on a first load or
     * keeps the previous age after onNewIntent.
     */
    private int mAge = 18;

    @Override
    protected void initData() {
        Intent intent = getIntent();
        mSubUserId = intent.getLongExtra("subUserId", -1);
        mAppUserId = intent.getLongExtra("appUserId", -1);
        mUserName = intent.getStringExtra("subUserName");
        // -1 is the default when no subUserId extra was passed; without it nothing can be loaded,
        // so the screen closes.
        if (mSubUserId == -1) {
            finish();
            return;
        }

        User user = DBHelper.getInstance().findUserId(mSubUserId);
        if (user != null) {
            // Any exception from getAge is printed and mAge keeps its current value.
            try {
                mAge = TimeUtils.getAge(user.getBirthday());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mHeartRateStatus = getResources().getStringArray(R.array.heartrate_status);
        mHeartRateColors = getResources().getIntArray(R.array.heartrate_color);

        mColorBg = getResources().getColor(R.color.user_data_heart_rate);
        // Must run after mAge and both resource arrays are set, because it reads all three; it
        // also sets normalList, which the adapter below needs.
        getStandList();
        // New lists on every call, so a reload from onNewIntent replaces the old data instead of
        // appending to it.
        mDataBeanList = new ArrayList<>();
        mLineChartList = new ArrayList<>();
        if (cl_user_data_title != null) {
            cl_user_data_title.setBackgroundColor(mColorBg);
            view_user_data_line.setBackgroundColor(mColorBg);
        }
        if (tv_user_data_name != null) {
            tv_user_data_name.setText(mUserName);
        }
        if (tv_user_data_type != null) {
            tv_user_data_type.setText(getResources().getString(R.string.user_data_hearth_title_data));
        }
        user_data_line_chart.setBackgroundColor(mColorBg);
        user_data_line_chart.setPointColorBig(mContext.getResources().getColor(R.color.user_data_schedule_big));
        user_data_line_chart.setShowLineData(false);
        user_data_line_chart.setOnScrollListener(this);
        tv_item_user_data_info_title.setText(getResources().getString(R.string.user_data_hearth_item_title));
        img_item_user_data_info_ic.setImageResource(R.drawable.data_hr_ic_on);
        scheduleGradeView.setShowData(false);
        scheduleGradeView.setList(mHeartRateList);

        // The adapter gets the same labels, colors and boundaries as the grade view, with the unit
        // "bpm".
        HeartAdapter adapter = new HeartAdapter(UserHeartRateDataActivity.this, mHeartRateStatus,
                mHeartRateColors, normalList, "bpm");
        rv_user_data.setAdapter(adapter);
        getData();

    }

    private void getData() {
        new Thread(() -> {
            // Runs off the UI thread; the two ids and 500 are passed through to UserDataHelper as
            // given.
            List<UserDataHeartRate> userHearRate = UserDataHelper.getInstance().getUserHearRate(mAppUserId, mSubUserId, 500);
            // Returns without posting GET_DATA, so the handler never runs and the screen keeps its
            // empty state.
            if (userHearRate == null || userHearRate.size() <= 0) {
                return;
            }
            HeartRateDataBean heartRateDataBean;
            for (UserDataHeartRate userDataHearth : userHearRate) {
                // intValue truncates the stored value for both the bean and the chart point, while
                // the chart label below uses the value's own string form.
                heartRateDataBean = new HeartRateDataBean(userDataHearth.getUploadTime(),
                        userDataHearth.getHrValue().intValue(), "bpm");
                mDataBeanList.add(heartRateDataBean);
                ScrollLineChartBean lineChartBean = new ScrollLineChartBean(userDataHearth.getUploadTime(),
                        userDataHearth.getHrValue().intValue(), userDataHearth.getHrValue() + "", "bpm");
                mLineChartList.add(lineChartBean);
            }
            // Posting to mHandler hands the finished lists to the UI thread, where
            // uiHandlerMessage reads them.
            mHandler.sendEmptyMessage(GET_DATA);
            L.i(TAG, "mDataBeanList=" + mDataBeanList);
        }).start();
    }

    private void refreshList(HeartRateDataBean bean) {
        // The value is set on the grade view first so that its bands decide the hint's color and
        // text for this reading.
        scheduleGradeView.setValue(bean.getHeartRate());
        tv_item_user_data_info_data.setText(bean.getHeartRate() + "");
        tv_item_user_data_info_hint.setTextColor(scheduleGradeView.getCurrentSelectColor(bean.getHeartRate()));
        tv_item_user_data_info_hint.setText(scheduleGradeView.getCurrentSelectShowdata(bean.getHeartRate()));
        tv_item_user_data_info_unit.setText(bean.getUnit());
    }

    @Override
    protected void initView() {
        cl_user_data_title = findViewById(R.id.cl_user_data_title);
        view_user_data_line = findViewById(R.id.view_user_data_line);
        user_data_line_chart = findViewById(R.id.user_data_line_chart);
        tv_user_data_name = (TextView) findViewById(R.id.tv_user_data_name);
        tv_user_data_type = (TextView) findViewById(R.id.tv_user_data_type);
        tv_user_data_time = (TextView) findViewById(R.id.tv_user_data_time);
        scheduleGradeView = (ScheduleGradeView) findViewById(R.id.schedule_item_user_data_info);
        img_item_user_data_info_ic = (ImageView) findViewById(R.id.img_item_user_data_info_ic);
        rv_user_data = (RecyclerView) findViewById(R.id.rl_item_user_data_info);
        tv_item_user_data_info_title = (TextView) findViewById(R.id.tv_item_user_data_info_title);
        tv_item_user_data_info_hint = (TextView) findViewById(R.id.tv_item_user_data_info_hint);
        tv_item_user_data_info_data = (TextView) findViewById(R.id.tv_item_user_data_info_data);
        tv_item_user_data_info_unit = (TextView) findViewById(R.id.tv_item_user_data_info_unit);
        rv_user_data.setLayoutManager(new LinearLayoutManager(mContext));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_data_heart_rate;
    }

    @Override
    protected void initListener() {
    }

    @Override
    public void onItemClick(int position) {

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs only when the viewed account is the one stored in SP. The user lookup and the
        // upload call run on a new thread, so onStop does not wait for them.
        if (mAppUserId == SP.getInstance().getAppUserId()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    UserDataHelper.getInstance().uploadHeartRateDefeated(DBHelper.getInstance().findUserId(mSubUserId));
                }
            }).start();
        }
    }

    /**
     * Builds six bands, where band i runs from normalList[i] to normalList[i+1]. Labels are
     * truncated by intValue, so a boundary of 99.8 shows as "99" while the band keeps 99.8 as its
     * limit.
     */
    private void getStandList() {
        mHeartRateList = new ArrayList<>();
        normalList = UserDataUtils.getInstance().getNormalHeartRateList(mAge);
        mHeartRateList.add(new ScheduleViewBean(mHeartRateColors[0], mHeartRateStatus[0], "" + normalList.get(0).intValue(), normalList.get(0), "" + normalList.get(1).intValue(), normalList.get(1)));
        mHeartRateList.add(new ScheduleViewBean(mHeartRateColors[1], mHeartRateStatus[1], "" + normalList.get(1).intValue(), normalList.get(1), "" + normalList.get(2).intValue(), normalList.get(2)));
        mHeartRateList.add(new ScheduleViewBean(mHeartRateColors[2], mHeartRateStatus[2], "" + normalList.get(2).intValue(), normalList.get(2), "" + normalList.get(3).intValue(), normalList.get(3)));
        mHeartRateList.add(new ScheduleViewBean(mHeartRateColors[3], mHeartRateStatus[3], "" + normalList.get(3).intValue(), normalList.get(3), "" + normalList.get(4).intValue(), normalList.get(4)));
        mHeartRateList.add(new ScheduleViewBean(mHeartRateColors[4], mHeartRateStatus[4], "" + normalList.get(4).intValue(), normalList.get(4), "" + normalList.get(5).intValue(), normalList.get(5)));
        mHeartRateList.add(new ScheduleViewBean(mHeartRateColors[5], mHeartRateStatus[5], "" + normalList.get(5).intValue(), normalList.get(5), "" + normalList.get(6).intValue(), normalList.get(6)));
    }
}
