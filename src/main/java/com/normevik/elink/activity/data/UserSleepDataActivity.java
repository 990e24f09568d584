/*
 * Shows one sub user's sleep history as a scrolling histogram plus a detail panel for the selected
 * day. initData reads the user ids from the launching intent, styles the chart and starts getData.
 * getData loads sleep records on a worker thread and builds a SleepDataBean and a
 * ScrollHistogramBean for each record at the same index, then posts GET_DATA so uiHandlerMessage
 * hands the chart list to the view on the UI thread. Scrolling the chart calls selected with an
 * index into the bean list, which fills the detail views. onStop calls uploadSleepDefeated for the
 * sub user when the viewed app user is the stored one.
 */
package com.normevik.elink.activity.data;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.net.zalvotia.modulebodyfatscale.Util.Tools;

import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;
import com.normevik.elink.activity.data.adapter.UserDataInfoAdapter;
import com.normevik.elink.activity.data.bean.SleepDataBean;
import com.normevik.elink.activity.data.bean.UserDataInfoBean;
import com.normevik.elink.utils.TimeUtil;
import com.normevik.elink.views.linechart.AboutScrollHistogram;
import com.normevik.elink.views.linechart.ScrollHistogramBean;
import com.normevik.greendaolib.bean.SleepRecord;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.UserDataHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 睡眠记录
 */
public class UserSleepDataActivity extends AppBaseActivity implements UserDataInfoAdapter.OnItemClickListener, AboutScrollHistogram.onScrollListener {


    private long mSubUserId;
    private long mAppUserId;
    private String mUserName;
    private int mAge;
    /**
     * Filled on the worker thread and read on the UI thread by selected; its order must match
     * mLineChartList so a chart index picks the same record.
     */
    private volatile List<SleepDataBean> mDataBeanList;
    private List<UserDataInfoBean> mList;
    private List<ScrollHistogramBean> mLineChartList;

    private final int GET_DATA = 1;
    private int mColorBg;
    {
        // Set in an instance initializer, so the value is in place at construction, before any
        // lifecycle callback runs.
        mStatusBarColor = R.color.user_data_sleep;
    }
    @Override
    protected void uiHandlerMessage(Message msg) {
        // GET_DATA is posted only after getData has finished filling mLineChartList, so the chart
        // gets the complete list.
        if (msg.what == GET_DATA) {
            user_data_line_chart.setList(mLineChartList);
        }
    }


    private ConstraintLayout cl_user_data_title;
    private TextView tv_user_data_name;
    private TextView tv_user_data_type;
    private TextView tv_user_data_time;
    private AboutScrollHistogram user_data_line_chart;
    private View view_user_data_line;
    private ImageView img_item_user_data_info_ic;
    private TextView tv_item_user_data_info_title;
    private TextView tv_item_user_data_info_hint;
    private TextView tv_item_user_data_info_data;
    private TextView tv_item_user_data_info_unit;

    private TextView tv_sleep_deep_value;
    private TextView tv_sleep_light_value;
    private TextView tv_sleep_respite_value;
    private TextView tv_sleep_wake_value;

    @Override
    public void selected(int index) {
        {
            // The index comes from the chart, whose list was built from mDataBeanList in the same
            // order; an index outside the list throws.
            SleepDataBean sleepDataBean = mDataBeanList.get(index);
            tv_user_data_time.setText(TimeUtil.getDate(sleepDataBean.getCreateTime(), "MM-dd"));
            refreshData(sleepDataBean);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes initData read the new extras; without it getIntent
        // would still return the first launch intent and reload the old user.
        setIntent(intent);
        initData();
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        mSubUserId = intent.getLongExtra("subUserId", -1);
        mAppUserId = intent.getLongExtra("appUserId", -1);
        mUserName = intent.getStringExtra("subUserName");
        // -1 is the default for a missing extra, so a launch without a sub user id closes the
        // screen before any view is touched.
        if (mSubUserId == -1) {
            finish();
            return;
        }
        mColorBg = mContext.getResources().getColor(R.color.user_data_sleep);
        // The title and name views are null-checked, but user_data_line_chart is used below
        // without a check, so initView must have bound it first.
        if (null != cl_user_data_title) {
            cl_user_data_title.setBackgroundColor(mColorBg);
            view_user_data_line.setBackgroundColor(mColorBg);
        }
        if (null != tv_user_data_name){
            tv_user_data_name.setText(mUserName);
        }
        if (null != tv_user_data_type) {
            tv_user_data_type.setText(getResources().getString(R.string.frame_data_sleep_data_title));
        }
        user_data_line_chart.setBackgroundColor(mColorBg);
        //设置最大的值
        user_data_line_chart.setValueRange(24 * 60, 0);
        //单位
        String hour = getString(R.string.user_data_hour);
        String minute = getString(R.string.user_data_minute);
        user_data_line_chart.setUnit(hour, minute);
        // Three legend entries, awake, light sleep and deep sleep, each pairing a color resource
        // with its label.
        List<AboutScrollHistogram.ShadeColorsData> shadeColorsLine = new ArrayList<>();
        shadeColorsLine.add(new AboutScrollHistogram.ShadeColorsData(mContext.getResources().getColor(R.color.user_data_sleep_one), getResources().getString(R.string.frame_data_sleep_stutas_awake)));
        shadeColorsLine.add(new AboutScrollHistogram.ShadeColorsData(mContext.getResources().getColor(R.color.user_data_sleep_three), getResources().getString(R.string.frame_data_sleep_stutas_light_sleep)));
        shadeColorsLine.add(new AboutScrollHistogram.ShadeColorsData(mContext.getResources().getColor(R.color.user_data_sleep_four), getResources().getString(R.string.frame_data_sleep_stutas_deep_sleep)));
        user_data_line_chart.setShadeColorsLine(shadeColorsLine);
        user_data_line_chart.setOnScrollListener(this);
        // New lists on every call, so a reload through onNewIntent does not append to the previous
        // user's data.
        mDataBeanList = new ArrayList<>();
        mList = new ArrayList<>();
        mLineChartList = new ArrayList<>();
        getData();
    }

    private void getData() { //本地
        new Thread(() -> {

            List<SleepRecord> sleepRecord = DBHelper.getSleep().getSleepRecordBySubUserId(mAppUserId, mSubUserId);
            if (sleepRecord != null && sleepRecord.size() > 0) {
                for (int i = 0; i < sleepRecord.size(); i++) {
                    SleepRecord sleepRecord1 = sleepRecord.get(i);
                    // Null durations count as 0. Each value is divided by 60 with long division,
                    // so 150 becomes 2 and the remainder is dropped; heavy fills the first
                    // duration slot, light the second, 0 the third and the up value the fourth.
                    Long sleepPrevious = sleepRecord1.getSleepLight() == null ? 0 : sleepRecord.get(i).getSleepLight();
                    Long sleepEnd = sleepRecord1.getSleepHeavy() == null ? 0 : sleepRecord.get(i).getSleepHeavy();
                    Long sleepWakeSum = sleepRecord1.getSleepUp() == null ? 0 : sleepRecord.get(i).getSleepUp();
                    SleepDataBean sleepDataBean = new SleepDataBean(sleepRecord1.getUploadTime(), sleepEnd / 60, sleepPrevious / 60, 0, sleepWakeSum / 60);
                    mDataBeanList.add(sleepDataBean);
                }
            }
            //数据转换
            if (!mLineChartList.isEmpty()) {
                mLineChartList.clear();
            }
            for (SleepDataBean bean : mDataBeanList) {
                mLineChartList.add(new ScrollHistogramBean(bean.getCreateTime(), bean.getLongSleep(), bean.getMidSleep(), bean.getShortSleep(), bean.getNoSleep()));
            }
            // The handler runs uiHandlerMessage on the UI thread; an empty result still posts and
            // gives the chart an empty list.
            mHandler.sendEmptyMessage(GET_DATA);
        }).start();
    }


    /**
     * Each duration is split into whole hours (value / 60) and leftover minutes (value % 60), so
     * 135 shows as 2 and 15 beside the hour and minute labels; the hint is blanked each time.
     */
    private void refreshData(SleepDataBean bean) {

        img_item_user_data_info_ic.setImageResource(R.drawable.data_sleep_ic_on);
        tv_item_user_data_info_title.setText(getResources().getString(R.string.data_sleep_title));
        tv_item_user_data_info_hint.setText("");
        setdetaildata(tv_sleep_deep_value, String.valueOf(bean.getLongSleep()/60),String.valueOf(bean.getLongSleep()%60));
        setdetaildata(tv_sleep_light_value,String.valueOf(bean.getMidSleep()/60), String.valueOf(bean.getMidSleep()%60));
        setdetaildata(tv_sleep_respite_value, String.valueOf(bean.getShortSleep()/60),String.valueOf(bean.getShortSleep()%60));
        setdetaildata(tv_sleep_wake_value, String.valueOf(bean.getNoSleep()/60),String.valueOf(bean.getNoSleep()%60));
    }

    @Override
    protected void initView() {
        cl_user_data_title = findViewById(R.id.cl_user_data_title);
        view_user_data_line = findViewById(R.id.view_user_data_line);
        user_data_line_chart = findViewById(R.id.user_data_line_chart);
        tv_user_data_name = findViewById(R.id.tv_user_data_name);
        tv_user_data_type = findViewById(R.id.tv_user_data_type);
        tv_user_data_time = findViewById(R.id.tv_user_data_time);
        img_item_user_data_info_ic = findViewById(R.id.img_item_user_data_info_ic);
        tv_item_user_data_info_title = findViewById(R.id.tv_item_user_data_info_title);
        tv_item_user_data_info_hint = findViewById(R.id.tv_item_user_data_info_hint);
        tv_item_user_data_info_data = findViewById(R.id.tv_item_user_data_info_data);
        // The single value and unit views are hidden; this screen shows the four per-stage values
        // instead.
        tv_item_user_data_info_data.setVisibility(View.GONE);
        tv_item_user_data_info_unit = findViewById(R.id.tv_item_user_data_info_unit);
        tv_item_user_data_info_unit.setVisibility(View.GONE);
        tv_sleep_deep_value = findViewById(R.id.tv_sleep_deep_value);
        tv_sleep_light_value = findViewById(R.id.tv_sleep_light_value);
        tv_sleep_respite_value = findViewById(R.id.tv_sleep_respite_value);
        tv_sleep_wake_value = findViewById(R.id.tv_sleep_wake_vale);

    }
    /**
     * A missing view is skipped; otherwise both numbers go to Tools.setTextbignadsmallbigsmall
     * with black text color, size 19 and the hour and minute labels.
     */
    private void setdetaildata(TextView tx, String data, String dataSmall) {
        if (tx != null) {
            tx.setText(Tools.setTextbignadsmallbigsmall(
                    this, data, dataSmall, getResources().getColor(R.color.blackTextColor),
                    19, getString(R.string.user_data_hour), getString(R.string.user_data_minute)));
        }
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_data_sleep;
    }


    @Override
    public void onItemClick(int position) {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onStop() {
        super.onStop();
        // The check and call both run on a new thread, so the SP read and the DBHelper lookup stay
        // off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mAppUserId==SP.getInstance().getAppUserId()){
                    UserDataHelper.getInstance().uploadSleepDefeated(DBHelper.getInstance().findUserId(mSubUserId));
                }
            }
        }).start();

    }

}
