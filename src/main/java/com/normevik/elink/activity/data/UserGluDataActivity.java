/*
 * Shows one sub-user's blood glucose history as a scrollable line chart, with one series for each
 * of eight meal-time slots picked from a horizontal list. initView finds the views, then initData
 * reads the user ids from the launching Intent, styles the chart and loads the slot held in
 * selectPosition, which starts at 0. getData fills the per-slot lists from UserDataHelper on first
 * use and keeps them in fields, then posts GET_DATA so uiHandlerMessage hands the current slot's
 * list to the chart. When the chart scrolls to a point, selected writes that point's time into the
 * time label.
 */
package com.normevik.elink.activity.data;

import zalvotia.net.modulebloodglucose.Utils.BloodUnit;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;
import com.normevik.elink.activity.data.adapter.EatTimeAdapter;
import com.normevik.elink.utils.TimeUtil;
import com.normevik.elink.views.linechart.AboutScrollLineChart;
import com.normevik.elink.views.linechart.ScrollLineChartBean;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.bean.UserDataGlu;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.UserDataHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the chart's scroll listener in initData, so selected receives the index of the
 * point the chart settles on.
 */
public class UserGluDataActivity extends AppBaseActivity implements AboutScrollLineChart.onScrollListener {

    private ConstraintLayout cl_user_data_title;
    private View view_user_data_line;
    /**
     * Resolved once in initData and applied to the title bar, the divider line and the chart
     * background.
     */
    private int mColorBg;
    /**
     * Falls back to -1 when the Intent lacks the extra, and initData closes the activity in that
     * case.
     */
    private long mSubUserId;
    private long mAppUserId;
    private String mUserName;
    private User mUser;
    //折线图
    private AboutScrollLineChart user_data_line_chart;
    /**
     * Each of the eight slot lists stays null until getData has added at least one row to it, so
     * null means "not loaded" and a non-null list is reused without a new query.
     */
    private List<ScrollLineChartBean> beforeDawnChartList;//空腹血糖 0
    private List<ScrollLineChartBean> beforeBreakfastChartList;//餐前早餐 1
    private List<ScrollLineChartBean> afterBreakfastChartList;//餐后早餐 2
    private List<ScrollLineChartBean> beforeLunchChartList;//餐前午餐 3
    private List<ScrollLineChartBean> afterLunchChartList;//餐后午餐 4
    private List<ScrollLineChartBean> beforeDinnerChartList;//餐前晚餐 5
    private List<ScrollLineChartBean> afterDinnerChartList;//餐后晚餐 6
    private List<ScrollLineChartBean> beforeSleepChartList;//睡前 7

    /**
     * Message code posted by getData; uiHandlerMessage reacts to it by pushing the current slot's
     * list into the chart.
     */
    private final int GET_DATA = 1;

    private TextView tv_user_data_name, tv_user_data_type, tv_user_data_time;
    private RecyclerView rv_user_data;
    private EatTimeAdapter eatTimeAdapter;
    /**
     * Slot index from 0 to 7 chosen in the adapter; it decides which list getData,
     * uiHandlerMessage and selected work on. Any other value matches no case in those switches.
     */
    private int selectPosition;
    private String nodata = "--";

    public UserGluDataActivity() {
        // Sets the status bar colour field from the base class to the glucose colour before the
        // activity is built.
        mStatusBarColor = R.color.gluColor;
    }

    @Override
    protected void uiHandlerMessage(Message msg) {
        switch (msg.what) {
            case GET_DATA:
                // If the query for the chosen slot returned no rows, its list is still null, and
                // that null is what setList receives.
                switch (selectPosition){
                    case 0:
                        user_data_line_chart.setList(beforeDawnChartList);
                        break;

                    case 1:
                        user_data_line_chart.setList(beforeBreakfastChartList);
                        break;

                    case 2:
                        user_data_line_chart.setList(afterBreakfastChartList);
                        break;

                    case 3:
                        user_data_line_chart.setList(beforeLunchChartList);
                        break;

                    case 4:
                        user_data_line_chart.setList(afterLunchChartList);
                        break;

                    case 5:
                        user_data_line_chart.setList(beforeDinnerChartList);
                        break;

                    case 6:
                        user_data_line_chart.setList(afterDinnerChartList);
                        break;

                    case 7:
                        user_data_line_chart.setList(beforeSleepChartList);
                        break;
                }
                break;

        }
    }

    @Override
    protected void initData() {
        Intent extras = getIntent();
        // Both ids default to -1 when the extra is absent. Only the sub-user id is checked below.
        mSubUserId = extras.getLongExtra("subUserId", -1);
        mAppUserId = extras.getLongExtra("appUserId", -1);
        mUserName = extras.getStringExtra("subUserName");
        mUser = DBHelper.getInstance().findUserId(mSubUserId);
        // With no sub-user id there is nothing to load, so the activity finishes before the
        // adapter or chart is set up.
        if (mSubUserId == -1) {
            finish();
            return;
        }
        eatTimeAdapter = new EatTimeAdapter(this, new EatTimeAdapter.OnGluItemClickListener() {
            @Override
            public void onItem(int position) {
                Log.e("huang", "选择的Item" + position);
                selectPosition = position;
                getData();
            }
        });
        rv_user_data.setAdapter(eatTimeAdapter);

        mColorBg = mContext.getResources().getColor(R.color.gluColor);
        // The title bar and the name and type labels are styled only when the layout provides
        // them.
        if (null != cl_user_data_title) {
            cl_user_data_title.setBackgroundColor(mColorBg);
            view_user_data_line.setBackgroundColor(mColorBg);
        }
        if (null != tv_user_data_name) {
            tv_user_data_name.setText(mUserName);
        }
        if (null != tv_user_data_type) {
            tv_user_data_type.setText(getResources().getString(R.string.data_blood_sugar_title));
        }

        // The chart is set up before the first getData call, so the first list it receives is
        // drawn with these settings and its scroll callbacks already reach selected.
        user_data_line_chart.setBackgroundColor(mColorBg);
        user_data_line_chart.setPointColorBig(mContext.getResources().getColor(R.color.user_data_schedule_big));
        user_data_line_chart.setOnScrollListener(this);
        user_data_line_chart.setShowLineData(false);
        user_data_line_chart.setValueRange(12f, 0f);
        getData();
    }

    @Override
    protected void initView() {
        cl_user_data_title = findViewById(R.id.cl_user_data_title);
        view_user_data_line = findViewById(R.id.view_user_data_line);

        user_data_line_chart = findViewById(R.id.user_data_line_chart);

        tv_user_data_name = findViewById(R.id.tv_user_data_name);
        tv_user_data_type = findViewById(R.id.tv_user_data_type);
        tv_user_data_time = findViewById(R.id.tv_user_data_time);

        rv_user_data = findViewById(R.id.rv_user_data);
        // The slot list scrolls sideways, one item per meal-time slot.
        rv_user_data.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_data_glu;
    }

    /**
     * Loads the glucose rows for the current slot at most once per slot, sorts them into the
     * matching chart list, and then posts GET_DATA so the chart refreshes.
     */
    private void getData() {
        List<UserDataGlu> list = null;
        // A slot whose list is already built skips the query and only triggers a redraw.
        switch (selectPosition){
            case 0:
                if (beforeDawnChartList != null) {
                    mHandler.sendEmptyMessage(GET_DATA);
                    return;
                }
                break;

            case 1:
                if (beforeBreakfastChartList != null) {
                    mHandler.sendEmptyMessage(GET_DATA);
                    return;
                }
                break;

            case 2:
                if (afterBreakfastChartList != null) {
                    mHandler.sendEmptyMessage(GET_DATA);
                    return;
                }
                break;

            case 3:
                if (beforeLunchChartList != null) {
                    mHandler.sendEmptyMessage(GET_DATA);
                    return;
                }
                break;

            case 4:
                if (afterLunchChartList != null) {
                    mHandler.sendEmptyMessage(GET_DATA);
                    return;
                }
                break;

            case 5:
                if (beforeDinnerChartList != null) {
                    mHandler.sendEmptyMessage(GET_DATA);
                    return;
                }
                break;

            case 6:
                if (afterDinnerChartList != null) {
                    mHandler.sendEmptyMessage(GET_DATA);
                    return;
                }
                break;

            case 7:
                if (beforeSleepChartList != null) {
                    mHandler.sendEmptyMessage(GET_DATA);
                    return;
                }
                break;
        }
        // Rows are requested for the selected slot index, which is passed as the last argument.
        list = UserDataHelper.getInstance().getUserGluByData(mAppUserId, mSubUserId, selectPosition);
        Log.e("huang",list.size() + "'     ;" + selectPosition);
        // An empty result adds nothing, so the slot's list stays null and the next selection of
        // that slot queries again.
        if (null != list && list.size() > 0) {
            for (UserDataGlu glu : list) {
                // Each row is filed by its own time type rather than by selectPosition, so a row
                // is added to the list of the slot it carries. A row whose type is outside 0 to 7
                // is dropped.
                switch (glu.getTimeType()){
                    case 0:
                        if (beforeDawnChartList == null) {
                            beforeDawnChartList = new ArrayList<>();
                        }
                        // The plotted value is the stored standard divided by 1000, so 5600
                        // becomes 5.6f. The raw value is shown as text next to its unit string,
                        // together with a low, normal or higher label from getStandardStr.
                        beforeDawnChartList.add(new ScrollLineChartBean(glu.getUploadTime(), glu.getBsStandard() / 1000f, "" + glu.getBsValue(),BloodUnit.unitToString(glu.getBsUnit()),getStandardStr(glu.getGluFastingResult())));
                        break;

                    case 1:
                        if (beforeBreakfastChartList == null) {
                            beforeBreakfastChartList = new ArrayList<>();
                        }
                        beforeBreakfastChartList.add(new ScrollLineChartBean(glu.getUploadTime(), glu.getBsStandard() / 1000f, "" + glu.getBsValue(),BloodUnit.unitToString(glu.getBsUnit()),getStandardStr(glu.getGluFastingResult())));
                        break;

                    case 2:
                        if (afterBreakfastChartList == null) {
                            afterBreakfastChartList = new ArrayList<>();
                        }
                        afterBreakfastChartList.add(new ScrollLineChartBean(glu.getUploadTime(), glu.getBsStandard() / 1000f, "" + glu.getBsValue(),BloodUnit.unitToString(glu.getBsUnit()),getStandardStr(glu.getGluFastingResult())));
                        break;

                    case 3:
                        if (beforeLunchChartList == null) {
                            beforeLunchChartList = new ArrayList<>();
                        }
                        beforeLunchChartList.add(new ScrollLineChartBean(glu.getUploadTime(), glu.getBsStandard() / 1000f, "" + glu.getBsValue(),BloodUnit.unitToString(glu.getBsUnit()),getStandardStr(glu.getGluFastingResult())));
                        break;

                    case 4:
                        if (afterLunchChartList == null) {
                            afterLunchChartList = new ArrayList<>();
                        }
                        afterLunchChartList.add(new ScrollLineChartBean(glu.getUploadTime(), glu.getBsStandard() / 1000f, "" + glu.getBsValue(),BloodUnit.unitToString(glu.getBsUnit()),getStandardStr(glu.getGluFastingResult())));
                        break;

                    case 5:
                        if (beforeDinnerChartList == null) {
                            beforeDinnerChartList = new ArrayList<>();
                        }
                        beforeDinnerChartList.add(new ScrollLineChartBean(glu.getUploadTime(), glu.getBsStandard() / 1000f, "" + glu.getBsValue(),BloodUnit.unitToString(glu.getBsUnit()),getStandardStr(glu.getGluFastingResult())));
                        break;

                    case 6:
                        if (afterDinnerChartList == null) {
                            afterDinnerChartList = new ArrayList<>();
                        }
                        afterDinnerChartList.add(new ScrollLineChartBean(glu.getUploadTime(), glu.getBsStandard() / 1000f, "" + glu.getBsValue(),BloodUnit.unitToString(glu.getBsUnit()),getStandardStr(glu.getGluFastingResult())));
                        break;

                    case 7:
                        if (beforeSleepChartList == null) {
                            beforeSleepChartList = new ArrayList<>();
                        }
                        beforeSleepChartList.add(new ScrollLineChartBean(glu.getUploadTime(), glu.getBsStandard() / 1000f, "" + glu.getBsValue(),BloodUnit.unitToString(glu.getBsUnit()),getStandardStr(glu.getGluFastingResult())));
                        break;
                }
            }
        }
        // Posted after the loop, so the chart is redrawn only once the lists for this query have
        // been filled.
        mHandler.sendEmptyMessage(GET_DATA);
    }

    @Override
    public void selected(int position) {
        String result = "";
        switch (selectPosition) {
            case 0:
                // The index is checked against the list size. With three points, position 3 leaves
                // result empty.
                if (position < beforeDawnChartList.size()) {
                    result = TimeUtil.getDateDefaultTime(beforeDawnChartList.get(position).getTime());
                }
                break;
            case 1:
                if (position < beforeBreakfastChartList.size()) {
                    result = TimeUtil.getDateDefaultTime(beforeBreakfastChartList.get(position).getTime());
                }
                break;
            case 2:
                if (position < afterBreakfastChartList.size()) {
                    result = TimeUtil.getDateDefaultTime(afterBreakfastChartList.get(position).getTime());
                }
                break;
            case 3:
                if (position < beforeLunchChartList.size()) {
                    result = TimeUtil.getDateDefaultTime(beforeLunchChartList.get(position).getTime());
                }
                break;
            case 4:
                if (position < afterLunchChartList.size()) {
                    result = TimeUtil.getDateDefaultTime(afterLunchChartList.get(position).getTime());
                }
                break;
            case 5:
                if (position < beforeDinnerChartList.size()) {
                    result = TimeUtil.getDateDefaultTime(beforeDinnerChartList.get(position).getTime());
                }
                break;
            case 6:
                if (position < afterDinnerChartList.size()) {
                    result = TimeUtil.getDateDefaultTime(afterDinnerChartList.get(position).getTime());
                }
                break;
            case 7:
                if (position < beforeSleepChartList.size()) {
                    result = TimeUtil.getDateDefaultTime(beforeSleepChartList.get(position).getTime());
                }
                break;
        }
        // Always called, so an out-of-range index or an unknown slot clears the label to the empty
        // string.
        tv_user_data_time.setText(result);
    }

    /**
     * Maps a judged result code to a label: 0 gives low, 1 gives normal and 2 gives higher.
     */
    private String getStandardStr(int typeType){
        if (typeType == 0){
            return getString(R.string.frame_data_scale_judge_low);
        } else if (typeType == 1){
            return getString(R.string.frame_data_sleep_judge_normal);
        } else if (typeType == 2){
            return getString(R.string.frame_data_scale_judge_higher);
        }
        // Any other code, such as 3 or -1, gets the normal label.
        return getString(R.string.frame_data_sleep_judge_normal);
    }
}
