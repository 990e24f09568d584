/*
 * Shows one sub-user's height history as a scrollable line chart and a one-row info list for the
 * selected measurement, plus a comparison line against the following entry. initData reads ids and
 * name from the launching Intent, styles the chart and starts getData, which converts stored
 * records on a worker thread and posts GET_DATA to mHandler. uiHandlerMessage gives the chart its
 * points and shows entry 0, and chart scrolls then call selected with an index into mDataBeanList.
 * refreshList rebuilds the adapter's list in place, and refreshVs updates the comparison text.
 * onStop starts a background upload call when the viewed account matches the app user stored in
 * SP.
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

import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;
import com.normevik.elink.activity.data.adapter.UserDataInfoAdapter;
import com.normevik.elink.activity.data.bean.HeightDataBean;
import com.normevik.elink.activity.data.bean.UserDataInfoBean;
import com.normevik.elink.utils.TimeUtil;
import com.normevik.elink.utils.UserDataHeightUnitUtils;
import com.normevik.elink.utils.UserDataUtils;
import com.normevik.elink.views.linechart.AboutScrollLineChart;
import com.normevik.elink.views.linechart.ScrollLineChartBean;
import com.normevik.greendaolib.bean.UserDataHeight;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.AllUnitUtils;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.TextUtils;
import com.normevik.modulebase.utils.UserDataHelper;
import com.normevik.modulebase.widget.MyItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe：身高详情
 */
public class UserHeightDataActivity extends AppBaseActivity implements UserDataInfoAdapter.OnItemClickListener, AboutScrollLineChart.onScrollListener {

    private ConstraintLayout cl_user_data_title;
    private AboutScrollLineChart user_data_line_chart;
    private TextView tv_user_data_name;
    private TextView tv_user_data_type;
    private TextView tv_user_data_time;
    private RecyclerView rv_user_data;
    private TextView tv_user_data_vs;


    /**
     * Built with mList itself, so refreshList must change mList in place for notifyData to show
     * the new row.
     */
    private UserDataInfoAdapter mAdapter;
    private List<UserDataInfoBean> mList;
    private long mAppUserId;
    private long mSubUserId;
    private String mUserName;
    private int mColorBg;
    /**
     * Filled on the worker thread and read on the UI thread. It keeps only records that have both
     * a standard value and a display height, and entry i matches chart point i.
     */
    private volatile List<HeightDataBean> mDataBeanList;
    private List<ScrollLineChartBean> mLineChartList;
    /**
     * The entry after the one shown, kept from the last refreshVs comparison.
     */
    private HeightDataBean beannext;
    private View view_user_data_line;
    private int mAge;

    public UserHeightDataActivity() {
        mStatusBarColor = R.color.user_data_height;
    }

    private final int GET_DATA = 0x01;

    @Override
    protected void uiHandlerMessage(Message message) {
        switch (message.what) {
            case GET_DATA:
                // Guards the get(0) below; with no beans the chart and list are left unchanged.
                if (!mDataBeanList.isEmpty()) {
                    user_data_line_chart.setList(mLineChartList);
                    refreshList(mDataBeanList.get(0), 0);
                } else {
                    L.e(TAG, "没有搜索到数据");
                }
            default:
        }
    }

    @Override
    public void selected(int selectPosition) {
        // The chart index is used directly on mDataBeanList. This works because the chart list is
        // rebuilt from mDataBeanList, not from the raw records.
        HeightDataBean bean = mDataBeanList.get(selectPosition);
        tv_user_data_time.setText(TimeUtil.getDateDefaultTime(bean.getCreateTime()));
        refreshList(bean, selectPosition);
        L.i(TAG, "当前选中项:" + selectPosition);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new Intent first so initData reads its extras and reloads into fresh lists.
        setIntent(intent);
        initData();
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        mSubUserId = intent.getLongExtra("subUserId", -1);
        mUserName = intent.getStringExtra("subUserName");
        mAppUserId = intent.getLongExtra("appUserId", -1);
        // -1 is the default when no subUserId extra was passed, so the screen closes without
        // loading.
        if (mSubUserId == -1) {
            finish();
            return;
        }

        mColorBg = mContext.getResources().getColor(R.color.user_data_height);
        if (cl_user_data_title != null) {
            cl_user_data_title.setBackgroundColor(mColorBg);
            view_user_data_line.setBackgroundColor(mColorBg);
        }
        if (tv_user_data_name != null) {
            tv_user_data_name.setText(mUserName);
        }
        user_data_line_chart.setBackgroundColor(mColorBg);
        user_data_line_chart.setPointColorBig(mContext.getResources().getColor(R.color.user_data_schedule_big));
        user_data_line_chart.setOnScrollListener(this);
        // Sets the chart's value range; the points it plots are heightCm values built in getData.
        user_data_line_chart.setValueRange(250f, 0);
        mDataBeanList = new ArrayList<>();
        mList = new ArrayList<>();
        mLineChartList = new ArrayList<>();
        mAdapter = new UserDataInfoAdapter(mContext, mList, 18, this);
        rv_user_data.setAdapter(mAdapter);
        getData();
    }

    private void getData() {
        new Thread(() -> {
            List<UserDataHeight> userHeight = UserDataHelper.getInstance().getUserHeight(mAppUserId, mSubUserId, 500);
            if (userHeight == null || userHeight.isEmpty()) {
                return;
            }
            for (UserDataHeight userDataRate : userHeight) {
                int heightUnit = userDataRate.getHeightUnit();
                //标准单位
                float heightCm = -1f;
                if (userDataRate.getHeightStandard() != null) {
                    // The stored standard value is divided by 10; for example, 1755 gives 175.5,
                    // which the chart plots and the comparisons use.
                    heightCm = (float) userDataRate.getHeightStandard() / 10;
                }
                // Records that lack either value are dropped, so mDataBeanList can be shorter than
                // the query result.
                if (heightCm < 0 || userDataRate.getHeight() == null) {
                    continue;
                }
                HeightDataBean heightDataBean = new HeightDataBean(userDataRate.getUploadTime(), heightCm, userDataRate.getHeight(), UserDataHeightUnitUtils.getHeightUnitStr(heightUnit), heightUnit);
                mDataBeanList.add(heightDataBean);
            }
            // Rebuilt from mDataBeanList rather than from the raw records, so skipped records
            // cannot shift chart indexes against bean indexes.
            if (!mLineChartList.isEmpty()) {
                mLineChartList.clear();
            }
            for (HeightDataBean bean : mDataBeanList) {
                // Each point is plotted at heightCm but labelled with the display height and its
                // unit string.
                ScrollLineChartBean lineChartBean = new ScrollLineChartBean(bean.getCreateTime(), bean.getHeightCm(), bean.getHeight(), bean.getUnit());
                mLineChartList.add(lineChartBean);
            }
            mHandler.sendEmptyMessage(GET_DATA);
            L.i(TAG, "mDataBeanList=" + mDataBeanList);
        }).start();
    }

    private void refreshList(HeightDataBean bean, int index) {
        if (mList == null) {
            mList = new ArrayList<>();
        } else {
            mList.clear();
        }
        // Updates the comparison line before the row is rebuilt; it reads mDataBeanList, not
        // mList.
        refreshVs(bean, index);

        // The status comes from UserDataUtils using mAge and heightCm, while the row carries the
        // display height, heightCm, the unit string and the unit id.
        mList.add(new UserDataInfoBean(getResources().getString(R.string.height),
                UserDataUtils.getInstance().getHeightStatus(mAge, bean.getHeightCm()),
                bean.getHeight(), bean.getHeightCm(), bean.getUnit(), bean.getUnitId(), R.drawable.data_height_ic_on, 6));

        // mAdapter is still null if this runs before initData has created it; the row is then only
        // stored in mList.
        if (mAdapter != null) {
            mAdapter.notifyData();
        }
    }

    private void refreshVs(HeightDataBean bean, int index) {
        if (tv_user_data_vs == null) {
            return;
        }
        try {
            // A comparison needs an entry at index + 1; for the last index the line is hidden.
            if ((mDataBeanList.size() - 1) >= (index + 1)) {
                beannext = mDataBeanList.get(index + 1);
                // The comparison is made only when both entries report the same unit; otherwise
                // the line is hidden.
                if (bean.getUnit() == beannext.getUnit()) {
                    // For example, 175.5 now and 174.0 for the next entry gives 1.5, which is
                    // passed to AllUnitUtils with the bean's unit code and then suffixed with the
                    // unit string.
                    float v = bean.getHeightCm() - beannext.getHeightCm();
                    String getHeight = AllUnitUtils.getHeightToUnit(0, UserDataHeightUnitUtils.getHeightUnitint(bean.getUnit()), v + "", 1) + bean.getUnit();
                    if (tv_user_data_vs.getVisibility() == View.GONE) {
                        tv_user_data_vs.setVisibility(View.VISIBLE);
                    }
                    String vstitle = getResources().getString(R.string.data_height_vs_height, TimeUtil.getDateDefaultTime(beannext.getCreateTime()));
                    tv_user_data_vs.setText(TextUtils.setTitleText(vstitle, getResources().getColor(R.color.blackTextColor), getHeight + ""));
                } else {
                    tv_user_data_vs.setVisibility(View.GONE);
                }
            } else {
                tv_user_data_vs.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView() {
        cl_user_data_title = findViewById(R.id.cl_user_data_title);
        view_user_data_line = findViewById(R.id.view_user_data_line);
        user_data_line_chart = findViewById(R.id.user_data_line_chart);
        tv_user_data_name = (TextView) findViewById(R.id.tv_user_data_name);
        tv_user_data_type = (TextView) findViewById(R.id.tv_user_data_type);
        tv_user_data_time = (TextView) findViewById(R.id.tv_user_data_time);
        rv_user_data = (RecyclerView) findViewById(R.id.rv_user_data);
        tv_user_data_vs = (TextView) findViewById(R.id.tv_user_data_vs);
        rv_user_data.setLayoutManager(new LinearLayoutManager(mContext));
        // The divider gets 10dp converted to pixels for the current display density, drawn in the
        // public_bg color.
        rv_user_data.addItemDecoration(new MyItemDecoration(mContext, 1,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, mContext.getResources().getDisplayMetrics())
                , getResources().getColor(R.color.public_bg)));

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_data_height;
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
                    UserDataHelper.getInstance().uploadHeightDefeated(DBHelper.getInstance().findUserId(mSubUserId));
                }
            }).start();
        }
    }
}
