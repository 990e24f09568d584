/*
 * Shows one sub-user's weight history as a scrollable chart, with a detail card and two
 * comparisons: against the next stored record and against the user's weight goal. initData
 * resolves the user from the intent, styles the views, attaches the adapter and calls getData.
 * getData fills the bean and chart lists on a worker thread and always posts GET_DATA.
 * uiHandlerMessage hands the chart its points and shows the first record. Chart scrolling calls
 * selected, and refreshList rebuilds the comparison values and the one-item adapter list for the
 * chosen record.
 */
package com.normevik.elink.activity.data;

import android.content.Intent;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.net.zalvotia.modulebodyfatscale.Util.Tools;
import cn.net.zalvotia.modulebodyfatscale.Util.UnitUtil;

import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;
import com.normevik.elink.activity.data.adapter.UserDataInfoAdapter;
import com.normevik.elink.activity.data.bean.UserDataInfoBean;
import com.normevik.elink.activity.data.bean.WeightDataBean;
import com.normevik.elink.utils.TimeUtil;
import com.normevik.elink.utils.UserDataUtils;
import com.normevik.elink.utils.UserDataWeightUnitUtils;
import com.normevik.elink.views.linechart.AboutScrollLineChart;
import com.normevik.elink.views.linechart.ScrollLineChartBean;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.bean.UserDataWeight;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.UnitUtils;
import com.normevik.modulebase.utils.UserDataHelper;
import com.normevik.modulebase.widget.MyItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * @explain 用户数据 体重体脂
 **/
public class UserWeightDataActivity extends AppBaseActivity implements UserDataInfoAdapter.OnItemClickListener,
        AboutScrollLineChart.onScrollListener {
    private ConstraintLayout cl_user_data_title;
    private View view_user_data_line;
    private RecyclerView rv_user_data;
    /**
     * Backing list for mAdapter; refreshList clears it and adds exactly one item per selection.
     */
    private List<UserDataInfoBean> mList;
    private UserDataInfoAdapter mAdapter;
    /**
     * Appended to by the worker thread in getData and read by the UI thread; indices match
     * mLineChartList.
     */
    private volatile List<WeightDataBean> mDataBeanList;
    private List<ScrollLineChartBean> mLineChartList;
    private TextView tv_user_data_name;
    private TextView tv_user_data_type;
    private TextView tv_user_data_time;
    private TextView layout_user_data_user_weight_right_value;
    private TextView layout_user_data_user_weight_left_value;
    private TextView layout_user_data_user_weight_left_title;
    private TextView layout_user_data_user_weight_right_title;
    private User mUser;
    private String mUserName;
    private long mSubUserId;//子账号id

    private int mColorBg;
    private AboutScrollLineChart user_data_line_chart;
    private int mAge;
    private long mAppUserId;
    private final int GET_DATA = 1;
    /**
     * Formatted comparison texts passed to setCorrelationData, or the nodata placeholder when a
     * comparison is impossible.
     */
    private String vsWeight;
    private String vsgoal;
    private ConstraintLayout layout_user_data_weight;
    private String lastwight;
    private String goal;
    /**
     * Placeholder shown when there is no next record or no usable goal.
     */
    private String nodata = "--";

    public UserWeightDataActivity() {
        mStatusBarColor = R.color.user_data_weight;
    }

    /**
     * Runs on the UI thread after getData; when nothing was loaded it only logs and the chart
     * stays empty.
     */
    @Override
    protected void uiHandlerMessage(Message msg) {
        if (msg.what == GET_DATA) {
            if (!mDataBeanList.isEmpty()) {
                user_data_line_chart.setList(mLineChartList);
                refreshList(mDataBeanList.get(0), 1);
            } else {
                L.e(TAG, "没有搜索到数据");
            }
        }
    }

    @Override
    public void selected(int pos) {
        WeightDataBean bean = mDataBeanList.get(pos);
        tv_user_data_time.setText(TimeUtil.getDateDefaultTime(bean.getCreateTime()));
        // Passes pos + 1 so that refreshList compares the chosen record with the entry stored
        // after it.
        refreshList(bean, pos + 1);
        L.i(TAG, "当前选中项:" + pos);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        initData();
    }

    /**
     * Reads ids and name from the intent, loads the User row, styles the header and chart, and
     * creates fresh lists and adapter before loading.
     */
    @Override
    protected void initData() {
        Intent intent = getIntent();
        mSubUserId = intent.getLongExtra("subUserId", -1);
        mAppUserId = intent.getLongExtra("appUserId", -1);
        mUserName = intent.getStringExtra("subUserName");
        // Looked up before the -1 check; a null result hides the weight layout and disables the
        // goal comparison in refreshList.
        mUser = DBHelper.getInstance().findUserId(mSubUserId);
        if (mSubUserId == -1) {
            finish();
            return;
        }

        if (mUser == null) {
            layout_user_data_weight.setVisibility(View.GONE);
        }
        mColorBg = mContext.getResources().getColor(R.color.user_data_weight);
        if (cl_user_data_title != null) {
            cl_user_data_title.setBackgroundColor(mColorBg);
            view_user_data_line.setBackgroundColor(mColorBg);
        }
        if (tv_user_data_name != null) {
            tv_user_data_name.setText(mUserName);
        }
        if (tv_user_data_type != null) {
            tv_user_data_type.setText(getResources().getString(R.string.user_data_weight_title_data));
        }

        user_data_line_chart.setBackgroundColor(mColorBg);
        user_data_line_chart.setPointColorBig(mContext.getResources().getColor(R.color.user_data_schedule_big));
        user_data_line_chart.setOnScrollListener(this);
        user_data_line_chart.setShowLineData(false);
        // Fresh lists and a new adapter on every call, so reloading through onNewIntent starts
        // empty.
        mDataBeanList = new ArrayList<>();
        mList = new ArrayList<>();
        mLineChartList = new ArrayList<>();
        mAdapter = new UserDataInfoAdapter(mContext, mList, this);
        rv_user_data.setAdapter(mAdapter);
        getData();
    }

    /**
     * Loads at most 500 weight rows off the UI thread. GET_DATA is posted even when the result is
     * empty, so uiHandlerMessage decides what to show.
     */
    private void getData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<UserDataWeight> userWeightDataList = UserDataHelper.getInstance().getUserWeightdata(mAppUserId, mSubUserId, 500);
                if (userWeightDataList != null && userWeightDataList.size() > 0) {
                    for (UserDataWeight dataBean : userWeightDataList) {
                        // Weight standard is divided by 1000f. The display unit string and numeric
                        // unit id both come from the stored weight unit.
                        mDataBeanList.add(new WeightDataBean(dataBean.getUploadTime(), dataBean.getWeightStandard() / 1000f,
                                dataBean.getWeight(), UserDataWeightUnitUtils.getWeightUnitStr(dataBean.getWeightUnit()), dataBean.getWeightUnit(), dataBean.getWeightInterval()));
                        mLineChartList.add(new ScrollLineChartBean(dataBean.getUploadTime(), dataBean.getWeightStandard() / 1000f,
                                dataBean.getWeight(), UserDataWeightUnitUtils.getWeightUnitStr(dataBean.getWeightUnit())));
                    }
                }
                mHandler.sendEmptyMessage(GET_DATA);
            }
        }).start();
    }

    /**
     * pos is the index of the record to compare against, normally the selected index plus one.
     */
    private void refreshList(WeightDataBean bean, int pos) {
        if (mList == null) {
            mList = new ArrayList<>();
        } else {
            mList.clear();
        }
        //与上次的比较
        if (pos > mDataBeanList.size() - 1) {
            // No record exists after the selected one, so the "vs last" value shows the
            // placeholder.
            vsWeight = nodata;
        } else {
            // Difference from the following record in kilograms. Example: 70.5 kg selected against
            // 71.0 kg stored next gives -0.5. The value is formatted to two decimals, and only
            // positive results get a leading "+".
            float lastWeight = bean.getWeightKg() - mDataBeanList.get(pos).getWeightKg();

            lastwight = UnitUtils.getHoldDecimal(2, lastWeight);
            if (lastWeight > 0) {
                vsWeight = "+" + lastwight;
            } else if(lastwight.equals(0.00)){
                vsWeight = "-" + lastwight;
            }else {
                vsWeight =  lastwight;
            }

        }


        //与目标比较
        if (mUser != null && mUser.getWieghtGoal() != null && !mUser.getWieghtGoal().equals("0") && mUser.getWeightGoalUnit() != null && !mUser.getWeightGoalUnit().isEmpty()) {
            // The goal is used only when the user exists, the goal is set and not "0", and a goal
            // unit is stored. The goal is converted to kilograms from its unit id, then subtracted
            // from the record's kilogram weight.
            float goalWeight = bean.getWeightKg() - UserDataUtils.getInstance().otherUnitToKg(Integer.parseInt(mUser.getWeightGoalUnit()), mUser.getWieghtGoal());

            goal = UnitUtils.getHoldDecimal(2, goalWeight);
            if (goalWeight > 0) {
                vsgoal = "+" + goal;
            } else if(goal.equals(0.00)){
                vsgoal = "-" + goal;
            }else {
                vsgoal =  goal;
            }

        } else {
            vsgoal = nodata;
        }
        // Both comparison values are written before the card item is rebuilt.
        setCorrelationData(vsWeight, vsgoal, UnitUtil.weightUnitToString(bean.getUnitId()));
        // The single card item holds the title, a status computed from mAge and the kilogram
        // weight, the raw and kilogram weights, the unit, the icon, the creation time and the
        // standard section.
        mList.add(new UserDataInfoBean(getResources().getString(R.string.data_weight_title),
                UserDataUtils.getInstance().getWeightStatus(mAge, bean.getWeightKg()), bean.getWeight(), bean.getWeightKg(),
                bean.getUnit(), bean.getUnitId(), R.drawable.data_weight_ic_on, 7,
                bean.getCreateTime(), bean.getStandardsection()));
        if (mAdapter != null) {
            mAdapter.notifyData();
        }

    }


    /**
     * Binds views, sets the "vs last" and "vs goal" titles, and gives the list a vertical layout
     * with a 10dp divider.
     */
    @Override
    protected void initView() {
        layout_user_data_weight = findViewById(R.id.layout_user_data_weight);
        cl_user_data_title = findViewById(R.id.cl_user_data_title);
        view_user_data_line = findViewById(R.id.view_user_data_line);
        user_data_line_chart = findViewById(R.id.user_data_line_chart);
        tv_user_data_name = findViewById(R.id.tv_user_data_name);
        tv_user_data_type = findViewById(R.id.tv_user_data_type);
        tv_user_data_time = findViewById(R.id.tv_user_data_time);
        rv_user_data = findViewById(R.id.rv_user_data);

        layout_user_data_user_weight_right_value = findViewById(R.id.layout_user_data_user_weight_right_value);
        layout_user_data_user_weight_left_value = findViewById(R.id.layout_user_data_user_weight_left_value);
        layout_user_data_user_weight_left_title = findViewById(R.id.layout_user_data_user_weight_left_title);
        layout_user_data_user_weight_right_title = findViewById(R.id.layout_user_data_user_weight_right_title);
        layout_user_data_user_weight_left_title.setText(getResources().getString(R.string.user_data_weight_vslast_text));
        layout_user_data_user_weight_right_title.setText(getResources().getString(R.string.user_data_weight_vsgoal_text));


        rv_user_data.setLayoutManager(new LinearLayoutManager(mContext));
        rv_user_data.addItemDecoration(new MyItemDecoration(mContext, LinearLayoutManager.VERTICAL, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, mContext.getResources().getDisplayMetrics()), getResources().getColor(R.color.public_bg)));
    }

    /**
     * Writes both comparison values styled with a Kg suffix; it does nothing when the layout lacks
     * the left value view.
     */
    private void setCorrelationData(String valLeft, String valRight, String unit) {
        if (layout_user_data_user_weight_left_value == null) {
            return;
        }
        layout_user_data_user_weight_left_value.setText(Tools.setTextbignadsmall(this, valLeft, getResources().getColor(R.color.colorPrimary), 22, "Kg"));
        layout_user_data_user_weight_right_value.setText(Tools.setTextbignadsmall(this, valRight, getResources().getColor(R.color.colorPrimary), 22, "Kg"));
    }

    @Override
    public void onItemClick(int pos) {
    }

    /**
     * The account check runs on the UI thread, and the upload of mUser's weight data runs on a new
     * thread.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mAppUserId == SP.getInstance().getAppUserId()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    UserDataHelper.getInstance().uploadWeightDefeated(mUser);
                }
            }).start();
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_data_weight;
    }

    @Override
    protected void initListener() {

    }
}
