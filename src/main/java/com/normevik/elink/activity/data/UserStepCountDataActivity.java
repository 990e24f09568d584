/*
 * Shows one sub-user's step-count history as a scrollable line chart, with the selected day's
 * steps, goal state, distance and calories. initData reads the user ids from the launching intent,
 * styles the chart and starts getData. getData loads records on a worker thread, builds the chart
 * points and the largest step count, then posts GET_DATA. uiHandlerMessage then scales the chart
 * to that maximum and shows the first record. Scrolling the chart calls selected, which redraws
 * the detail views for that record. onStop uploads step data in the background when the viewed
 * account is the logged-in app user.
 */
package com.normevik.elink.activity.data;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;
import com.normevik.elink.activity.data.adapter.UserDataInfoAdapter;
import com.normevik.elink.utils.TimeUtil;
import com.normevik.elink.utils.UserDataHeightUnitUtils;
import com.normevik.elink.views.linechart.AboutScrollLineChart;
import com.normevik.elink.views.linechart.ScrollLineChartBean;
import com.normevik.greendaolib.bean.WatchRecord;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.TextUtils;
import com.normevik.modulebase.utils.UserDataHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * @explain 用户数据 健康数据
 **/
public class UserStepCountDataActivity extends AppBaseActivity implements UserDataInfoAdapter.OnItemClickListener, AboutScrollLineChart.onScrollListener {
    private ConstraintLayout cl_user_data_title;
    private View view_user_data_line;
    /**
     * Replaced by the worker thread in getData and read by the UI thread, so it is volatile; chart
     * positions index straight into it.
     */
    private volatile List<WatchRecord> mDataBeanList;
    private List<ScrollLineChartBean> mLineChartList;
    private TextView tv_user_data_name;
    private TextView tv_user_data_type;
    private TextView tv_user_data_time;
    private TextView layout_user_data_user_weight_right_value;
    private TextView layout_user_data_user_weight_left_value;
    private TextView layout_user_data_user_weight_left_title;
    private TextView layout_user_data_user_weight_right_title;


    private String mUserName;
    private long mSubUserId;//子账号id

    private int mColorBg;
    private AboutScrollLineChart user_data_line_chart;
    private int mAge;
    private long mAppUserId;
    /**
     * Three standard-line values handed to the chart by reference; uiHandlerMessage overwrites
     * indices 0 to 2 in place once data arrives.
     */
    private List<Integer> baseLines;
    /**
     * Message code posted by getData and handled in uiHandlerMessage.
     */
    private final int GET_DATA = 1;
    /**
     * Largest step count seen by getData; it picks the chart scale.
     */
    private int maxValue;

    private TextView tv_item_user_data_info_title;
    private TextView tv_item_user_data_info_hint;
    private TextView tv_item_user_data_info_data;
    private TextView tv_item_user_data_info_unit;
    private ImageView img_item_user_data_info_ic;

    public UserStepCountDataActivity() {
        mStatusBarColor = R.color.user_data_step_count;
    }

    /**
     * Runs on the UI thread after getData has filled both lists, so chart and views are only
     * touched here.
     */
    @Override
    protected void uiHandlerMessage(Message msg) {
        if (msg.what == GET_DATA) {
            if (!mDataBeanList.isEmpty()) {
                int[] steps = {3000, 6000, 12000, 15000, 18000, 24000, 30000};
                for (int i = 0; i < steps.length; i++) {
                    if (maxValue > steps[i] && i != steps.length - 1) {
                        continue;
                    }
                    // Each tier divides by 3 with no remainder, so the three lines split the range
                    // into equal thirds and the top line equals the tier.
                    baseLines.set(0, steps[i] / 3);
                    baseLines.set(1, steps[i] / 3 * 2);
                    baseLines.set(2, steps[i] / 3 * 3);
                    // Chart range runs from one third of the tier up to the tier itself, e.g. 4000
                    // to 12000.
                    user_data_line_chart.setValueRange(steps[i] / 3 * 3, steps[i] / 3);
                    break;
                }
                user_data_line_chart.setList(mLineChartList);
                // Shows details for index 0, the same record the chart list starts with.
                refreshList(mDataBeanList.get(0));
            } else {
                L.e(TAG, "没有搜索到数据");
            }
        }
    }

    /**
     * Chart scroll callback; mLineChartList was built in the same order as mDataBeanList, so pos
     * selects the matching record.
     */
    @Override
    public void selected(int pos) {
        WatchRecord bean = mDataBeanList.get(pos);
        tv_user_data_time.setText(TimeUtil.getDate(bean.getUploadTime(), "MM-dd"));
        refreshList(bean);
        L.i(TAG, "当前选中项:" + pos);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that initData reads the new user's extras rather than the ones
        // from the first launch.
        setIntent(intent);
        initData();
    }

    /**
     * Reads ids and name from the intent, styles the header and chart, resets both lists and the
     * chart, then starts loading. It uses views found in initView.
     */
    @Override
    protected void initData() {
        Intent intent = getIntent();
        mSubUserId = intent.getLongExtra("subUserId", -1);
        mAppUserId = intent.getLongExtra("appUserId", -1);
        mUserName = intent.getStringExtra("subUserName");

        // A missing subUserId extra defaults to -1, and the screen closes without loading
        // anything.
        if (mSubUserId == -1) {
            finish();
            return;
        }
        mColorBg = mContext.getResources().getColor(R.color.user_data_step_count);
        // Header views are null-checked here, but the chart below is used directly and must exist
        // in the layout.
        if (cl_user_data_title != null) {
            cl_user_data_title.setBackgroundColor(mColorBg);
            view_user_data_line.setBackgroundColor(mColorBg);
        }
        if (tv_user_data_name != null) {
            tv_user_data_name.setText(mUserName);
        }
        if (tv_user_data_type != null) {
            tv_user_data_type.setText(getResources().getString(R.string.frame_data_sport_record));
        }

        user_data_line_chart.setBackgroundColor(mColorBg);
        user_data_line_chart.setPointColorBig(mContext.getResources().getColor(R.color.user_data_schedule_big));
        user_data_line_chart.setOnScrollListener(this);
        // Range and lines are placeholders until uiHandlerMessage replaces them with values scaled
        // to the data.
        user_data_line_chart.setValueRange(25000, 100);
        user_data_line_chart.setShowLineData(false);
        baseLines = new ArrayList<Integer>() {
            {
                add(8000);
                add(14000);
                add(20000);
            }
        };
        user_data_line_chart.setStandardLineList(baseLines);
        // Fresh lists, so a reload through onNewIntent does not append to the previous user's
        // chart points.
        mDataBeanList = new ArrayList<>();
        mLineChartList = new ArrayList<>();
        user_data_line_chart.setList(new ArrayList<>());
        getData();
    }

    private void getData() {
        new Thread(() -> {
            // Asks for at most 1200 step records, with zero-step records excluded by the helper's
            // name.
            int searchNumberData = 1200;
            List<WatchRecord> records = UserDataHelper.getInstance().getUserStepNoZero(mAppUserId, mSubUserId, searchNumberData);
            // On null or empty results no GET_DATA is sent, and the chart keeps the empty list set
            // in initData.
            if (records == null || records.size() == 0) {
                return;
            }
            // The list is published before mLineChartList is filled, but the handler message goes
            // out only after the loop ends.
            mDataBeanList = records;
            for (WatchRecord singleRecord : mDataBeanList) {
                if (maxValue < singleRecord.getStepNumber()) {
                    maxValue = singleRecord.getStepNumber();
                }
                // Each chart point carries the upload time, the step number as value and label,
                // and the steps title.
                mLineChartList.add(new ScrollLineChartBean(singleRecord.getUploadTime(), singleRecord.getStepNumber(), String.valueOf(singleRecord.getStepNumber()), getResources().getString(R.string.data_steps_title)));
            }
            mHandler.sendEmptyMessage(GET_DATA);
        }).start();
    }

    /**
     * Fills the detail card. Step value and "/target" are shown only when both numbers are
     * present. The hint says the goal is complete when steps reach a non-zero target, stays empty
     * when the target is zero, and otherwise says the goal is unfinished.
     */
    private void refreshList(WatchRecord bean) {
        if (bean.getStepNumberTarget() != null && bean.getStepNumber() != null) {
            tv_item_user_data_info_data.setText(bean.getStepNumber() + "");
            tv_item_user_data_info_unit.setText("/" + bean.getStepNumberTarget());

            if (bean.getStepNumber() >= bean.getStepNumberTarget()) {
                if (bean.getStepNumberTarget() != null && bean.getStepNumberTarget() != 0) {
                    tv_item_user_data_info_hint.setText(getResources().getString(R.string.frame_data_goal_completion));
                }else {
                    tv_item_user_data_info_hint.setText("");
                }
            } else {

                tv_item_user_data_info_hint.setText(getResources().getString(R.string.frame_data_unfinish_goal));
            }
        }
        // Distance and calories arrive as strings, are divided by 1000 and shown with two decimals
        // in US format. For example, "1534" becomes "1.53". The distance unit label comes from the
        // numeric run-length unit; calories always carry "Kcal".
        setCorrelationData("" + String.format(Locale.US, "%.2f", Float.parseFloat(bean.getRunLength()) / 1000), String.format(Locale.US, "%.2f", Float.parseFloat(bean.getRunCalories()) / 1000), UserDataHeightUnitUtils.getHeightUnitStr(Integer.parseInt(bean.getRunLengthUnit())), "Kcal");
    }


    /**
     * Binds all views and sets the texts and colors that never change: distance and calories
     * titles, the steps icon and title, and the card text colors.
     */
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
        tv_item_user_data_info_unit = findViewById(R.id.tv_item_user_data_info_unit);

        layout_user_data_user_weight_right_value = findViewById(R.id.layout_user_data_user_weight_right_value);
        layout_user_data_user_weight_left_value = findViewById(R.id.layout_user_data_user_weight_left_value);
        layout_user_data_user_weight_right_title = findViewById(R.id.layout_user_data_user_weight_right_title);
        layout_user_data_user_weight_left_title = findViewById(R.id.layout_user_data_user_weight_left_title);

        layout_user_data_user_weight_left_title.setText(getResources().getString(R.string.frame_data_sport_distance));
        layout_user_data_user_weight_right_title.setText(getResources().getString(R.string.frame_data_sport_calories));

        img_item_user_data_info_ic.setImageResource(R.drawable.data_sport_ic_on);
        tv_item_user_data_info_title.setText(getResources().getString(R.string.data_steps_title));
        tv_item_user_data_info_hint.setTextColor(ContextCompat.getColor(mContext, R.color.user_data_step_count));
        tv_item_user_data_info_unit.setTextColor(ContextCompat.getColor(mContext, R.color.grayTextColor));
        tv_item_user_data_info_data.setTextColor(ContextCompat.getColor(mContext, R.color.user_data_step_count));
    }

    /**
     * Writes the two side values, each styled with the given unit through TextUtils; it does
     * nothing when the layout lacks the left value view.
     */
    private void setCorrelationData(String val1, String val2, String unit1, String unit2) {
        if (layout_user_data_user_weight_left_value == null) {
            return;
        }
        layout_user_data_user_weight_left_value.setText(TextUtils.setTextbignadsmall(this, val1, getResources().getColor(R.color.blackTextColor), 22, unit1));
        layout_user_data_user_weight_right_value.setText(TextUtils.setTextbignadsmall(this, val2, getResources().getColor(R.color.blackTextColor), 22, unit2));
    }


    /**
     * Runs after the screen stops. The ownership check and upload both happen on a new thread, so
     * the UI thread does no database or network work.
     */
    @Override
    protected void onStop() {
        super.onStop();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Uploads only when the viewed data belongs to the account stored as the current
                // app user.
                if (mAppUserId == SP.getInstance().getAppUserId()) {
                    UserDataHelper.getInstance().uploadStepDefeated(DBHelper.getInstance().findUserId(mSubUserId));
                }
            }
        }).start();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_data_step_count;
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onItemClick(int pos) {
    }
}
