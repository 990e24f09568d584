/*
 * Shows a sub-user's body-composition history one index at a time, as a scrolling line chart above
 * a grading bar. initData relies on the views bound in initView. It loads up to 500 stored
 * records, sets up a horizontal type selector and the chart, then draws the type at mPosition.
 * getOneData builds each type's chart points lazily and caches them in hash by position, so
 * returning to a type reuses its list. Picking a type or scrolling the chart updates
 * standardSection, weightUnit and data, which setchedulelist turns into the grading bar and its
 * pointer. On stop, a background thread passes mUser to UserDataHelper when the current app user
 * matches mAppUserId.
 */
package com.normevik.elink.activity.data;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.net.zalvotia.modulebodyfatscale.Util.UnitUtil;

import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;
import com.normevik.elink.activity.data.adapter.UserDataBodyFatTypeAdapter;
import com.normevik.elink.utils.UserDataBodyfatUtil;
import com.normevik.elink.views.linechart.AboutScrollLineChart;
import com.normevik.elink.views.linechart.ScrollLineChartBean;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.bean.UserDataBodyindex;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.bodyfatView.ScheduleGradeView_Body;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.UserDataHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 解析各类型身体各指标详情
 */
public class UserBodyfatDataActivity extends AppBaseActivity {
    /**
     * Read from the "subUserName" extra and shown in the title area.
     */
    private String mUserName;
    /**
     * Both come from intent extras and default to -1 when absent; they select the records to load,
     * and mAppUserId is compared in onStop.
     */
    private long mSubUserId, mAppUserId;
    /**
     * Selected type index, starting at 0. It is the key into hash, the index into namelist and
     * typetiplist, and chooses the chart range in getOneData.
     */
    private int mPosition;
    private String[] namelist;
    private AboutScrollLineChart user_data_line_chart;
    private ConstraintLayout cl_user_data_title;
    private RecyclerView userdataTypeRV;
    private TextView tv_user_data_name;
    private TextView tv_user_data_type;
    private TextView tv_user_data_time;
    private UserDataBodyFatTypeAdapter userDataBodyFatTypeAdapter;
    private View view_user_data_line;
    private LinearLayoutCompat user_data_type_ll;
    private ScheduleGradeView_Body user_data_type_schedule;
    private TextView user_data_type_tv;
    private String selectTypeName;
    /**
     * Tip text per type, indexed the same way as namelist.
     */
    private String[] typetiplist;
    /**
     * Records loaded once in getAllData; every cached chart list is built from this same list.
     */
    private List<UserDataBodyindex> allData;
    /**
     * Cache from type position to its chart points, filled on first selection of each type and
     * never cleared.
     */
    private Map<Integer, List<ScrollLineChartBean>> hash;
    /**
     * Comma-separated section bounds of the selected point, parsed by getSection; null until a
     * point has been read.
     */
    private String standardSection;
    /**
     * Unit of the selected point. It is still 0 when the util is constructed in getAllData,
     * because no point has been read yet.
     */
    private int weightUnit;
    /**
     * Value of the selected point, or 0 when the selected type has no points; a non-zero value
     * re-shows the grading bar.
     */
    private float data;
    /**
     * Created only when records exist; setchedulelist asks it for the bar segments.
     */
    private UserDataBodyfatUtil userDataBodyfatUtil;
    private User mUser;

    {
        // Instance initializer, so the color is set during construction, before any lifecycle
        // method runs.
        mStatusBarColor = R.color.theme_green;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_data_bodyfat;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        // Must run first: it creates hash and loads allData, which getOneData reads.
        getAllData();
        namelist = getResources().getStringArray(R.array.Userdata_bodyfat_type_name);
        typetiplist = getResources().getStringArray(R.array.Userdata_bodyfat_type_tip);
        if (tv_user_data_name != null) {
            tv_user_data_name.setText(mUserName);
        }
        if (tv_user_data_type != null) {
            tv_user_data_type.setText(getResources().getString(R.string.user_data_bodyfat_title_data));
        }

        // The adapter is created only once. A click on a different position changes mPosition and
        // redraws, while a click on the current position is ignored.
        if (userDataBodyFatTypeAdapter == null) {
            userDataBodyFatTypeAdapter = new UserDataBodyFatTypeAdapter(this, namelist);
            userDataBodyFatTypeAdapter.setOnItemClickListener(new UserDataBodyFatTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    if (mPosition != position) {
                        mPosition = position;
                        try {
                            // Any exception from building or drawing the type is caught and
                            // printed instead of reaching the click handler.
                            getOneData();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
        userdataTypeRV.setAdapter(userDataBodyFatTypeAdapter);
        user_data_line_chart.setShowDataAndTriangle(false);
        user_data_line_chart.isShowValueElseTime(false, 10);
        user_data_line_chart.setPointColorBig(mContext.getResources().getColor(R.color.user_data_schedule_big));
        user_data_line_chart.setShowLineData(true);
        user_data_line_chart.setOnScrollListener(new AboutScrollLineChart.onScrollListener() {
            @Override
            public void selected(int index) {
                // The index refers to the list cached for mPosition, the same list passed to
                // setList, so it counts filtered points rather than positions in allData.
                standardSection = hash.get(mPosition).get(index).getStandardsection();
                weightUnit = hash.get(mPosition).get(index).getWeightUnit();
                data = hash.get(mPosition).get(index).getData();
                setchedulelist(mPosition, data);
            }
        });
        try {
            // Initial draw of the type at mPosition, which is 0 unless already changed.
            getOneData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取所有类型数据
     */
    private void getAllData() {
        hash = new HashMap<>();
        // At most 500 records for this app user and sub-user.
        allData = UserDataHelper.getInstance().getUserUserDataBodyindex(mAppUserId, mSubUserId, 500);
        // With no records this returns early: hash stays an empty map, the util stays null, and
        // the type row and panel keep their layout visibility.
        if (allData == null || allData.size() == 0) {
            return;
        }
        if (userDataBodyfatUtil == null) {
            userDataBodyfatUtil = new UserDataBodyfatUtil(this, weightUnit, null);
        }
        // The type selector and detail panel are made visible only when records exist.
        userdataTypeRV.setVisibility(View.VISIBLE);
        user_data_type_ll.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化选中数据
     *
     * @throws Exception
     */
    private void getOneData() throws Exception {
        // Picks the chart range per type: position 5 gets (3000, 0), positions 1, 3 and 7 get (80,
        // 0), 8 and 4 get (20, 0), 0 and 2 get (100, 0), and the rest (6 and 9) get (40, 0).
        if (mPosition == 5) {
            user_data_line_chart.setValueRange(3000, 0);
        } else if (mPosition == 1 || mPosition == 3 || mPosition == 7) {
            user_data_line_chart.setValueRange(80, 0);
        } else if (mPosition == 8 || mPosition == 4) {
            user_data_line_chart.setValueRange(20, 0);
        } else if (mPosition == 0 || mPosition == 2) {
            user_data_line_chart.setValueRange(100, 0);
        } else {
            user_data_line_chart.setValueRange(40, 0);
        }
        // Points are built only on the first selection of a type; later selections reuse the
        // cached list.
        if (hash.get(mPosition) == null) {
            List<ScrollLineChartBean> list = new ArrayList<>();
            switch (mPosition) {
                case 0:
                    // Each case keeps, in allData order, only records whose field for that type is
                    // non-null and non-zero. Each point gets the upload time, the value, a label
                    // string, a unit suffix, the interval string and the record's weight unit.
                    for (UserDataBodyindex data : allData) {
                        if (data.getBmi() != null && data.getBmi() != 0) {
                            ScrollLineChartBean scrollLineChartBean = new ScrollLineChartBean(data.getUploadTime(), data.getBmi(), "" + data.getBmi(), "", data.getBmiInterval(), data.getWeightUnit());
                            list.add(scrollLineChartBean);
                        }
                    }
                    break;
                case 1:
                    for (UserDataBodyindex data : allData) {
                        if (data.getBfr() != null && data.getBfr() != 0) {
                            ScrollLineChartBean scrollLineChartBean = new ScrollLineChartBean(data.getUploadTime(), data.getBfr(), "" + data.getBfr(), "%", data.getBfrInterval(), data.getWeightUnit());
                            list.add(scrollLineChartBean);
                        }
                    }
                    break;
                case 2:
                    for (UserDataBodyindex data : allData) {
                        if (data.getRom() != null && data.getRom() != 0) {
                            ScrollLineChartBean scrollLineChartBean = new ScrollLineChartBean(data.getUploadTime(), data.getRom(), "" + data.getRom(), "%", data.getRomInterval(), data.getWeightUnit());
                            list.add(scrollLineChartBean);
                        }
                    }
                    break;
                case 3:
                    for (UserDataBodyindex data : allData) {
                        if (data.getVwc() != null && data.getVwc() != 0) {
                            ScrollLineChartBean scrollLineChartBean = new ScrollLineChartBean(data.getUploadTime(), data.getVwc(), "" + data.getVwc(), "%", data.getVwcInterval(), data.getWeightUnit());
                            list.add(scrollLineChartBean);
                        }
                    }
                    break;
                case 4:
                    for (UserDataBodyindex data : allData) {
                        // This case differs from the others. It filters on the getBm string not
                        // being "0.0", plots getBmStandard() divided by 1000 (e.g. 65000 is
                        // plotted as 65), shows the getBm string as the label, and takes its unit
                        // text from UnitUtil.
                        if (data.getBm() != null && !data.getBm().equals("0.0")) {
                            ScrollLineChartBean scrollLineChartBean = new ScrollLineChartBean(data.getUploadTime(), data.getBmStandard() / 1000, data.getBm(), UnitUtil.weightUnitToString(data.getWeightUnit()), data.getBmInterval(), data.getWeightUnit());
                            list.add(scrollLineChartBean);
                        }
                    }
                    break;
                case 5:
                    for (UserDataBodyindex data : allData) {
                        if (data.getBmr() != null && data.getBmr() != 0) {
                            ScrollLineChartBean scrollLineChartBean = new ScrollLineChartBean(data.getUploadTime(), data.getBmr(), "" + data.getBmr(), "Kcal", data.getBmrInterval(), data.getWeightUnit());
                            list.add(scrollLineChartBean);
                        }
                    }
                    break;
                case 6:
                    for (UserDataBodyindex data : allData) {
                        if (data.getPp() != null && data.getPp() != 0) {
                            ScrollLineChartBean scrollLineChartBean = new ScrollLineChartBean(data.getUploadTime(), data.getPp(), "" + data.getPp(), "%", data.getPpInterval(), data.getWeightUnit());
                            list.add(scrollLineChartBean);
                        }
                    }
                    break;
                case 7:
                    for (UserDataBodyindex data : allData) {
                        if (data.getBodyAge() != null && data.getBodyAge() != 0) {
                            ScrollLineChartBean scrollLineChartBean = new ScrollLineChartBean(data.getUploadTime(), data.getBodyAge(), "" + data.getBodyAge(), "", data.getBodyAgeInterval(), data.getWeightUnit());
                            list.add(scrollLineChartBean);
                        }
                    }
                    break;
                case 8:
                    for (UserDataBodyindex data : allData) {
                        if (data.getUvi() != null && data.getUvi() != 0) {
                            ScrollLineChartBean scrollLineChartBean = new ScrollLineChartBean(data.getUploadTime(), data.getUvi(), "" + data.getUvi(), "", data.getUviInterval(), data.getWeightUnit());
                            list.add(scrollLineChartBean);
                        }
                    }
                    break;
                case 9:
                    for (UserDataBodyindex data : allData) {
                        if (data.getSfr() != null && data.getSfr() != 0) {
                            ScrollLineChartBean scrollLineChartBean = new ScrollLineChartBean(data.getUploadTime(), data.getSfr(), "" + data.getSfr(), "", data.getSfrInterval(), data.getWeightUnit());
                            list.add(scrollLineChartBean);
                        }
                    }
                    break;
            }
            // Positions outside 0–9 match no case and cache an empty list.
            hash.put(mPosition, list);
        }
        List<ScrollLineChartBean> list = hash.get(mPosition);
        // The first point seeds the selection. When the list is empty only data is reset to 0;
        // standardSection and weightUnit keep the previous type's values.
        if (list.size() > 0) {
            ScrollLineChartBean scrollLineChartBean = list.get(0);
            if (scrollLineChartBean != null) {
                weightUnit = scrollLineChartBean.getWeightUnit();
                standardSection = scrollLineChartBean.getStandardsection();
                data = scrollLineChartBean.getData();
            }
        } else {
            data = 0;
        }

        user_data_line_chart.setList(list);
        // setTypeDetail may hide the grading bar for an empty list; setchedulelist then shows it
        // again only when data is non-zero.
        setTypeDetail(mPosition, list.size());
        setchedulelist(mPosition, data);
    }


    @Override
    protected void initView() {
        Intent intent = getIntent();
        // -1 is the default when the extra is missing.
        mSubUserId = intent.getLongExtra("subUserId", -1);
        mUserName = intent.getStringExtra("subUserName");
        mAppUserId = intent.getLongExtra("appUserId", -1);
        mUser = DBHelper.getInstance().findUserId(mSubUserId);
        userdataTypeRV = findViewById(R.id.user_data_type_rv);
        // Types scroll horizontally, left to right.
        userdataTypeRV.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        cl_user_data_title = findViewById(R.id.cl_user_data_title);
        view_user_data_line = findViewById(R.id.view_user_data_line);
        //曲线图表
        user_data_line_chart = findViewById(R.id.user_data_line_chart);
        //姓名
        tv_user_data_name = findViewById(R.id.tv_user_data_name);
        //类型
        tv_user_data_type = findViewById(R.id.tv_user_data_type);
        tv_user_data_time = findViewById(R.id.tv_user_data_time);
        user_data_type_ll = findViewById(R.id.user_data_type_ll);
        user_data_type_schedule = findViewById(R.id.user_data_type_schedule);
        user_data_type_tv = findViewById(R.id.user_data_type_tv);
    }

    /**
     * 设置选中类型的名称和提示，无数据时隐藏评分条
     *
     * @param pos
     * @param size
     */
    private void setTypeDetail(int pos, int size) {
        // pos indexes both string arrays, so each must have an entry for every position shown in
        // the selector.
        selectTypeName = namelist[pos];
        user_data_type_tv.setText(typetiplist[pos]);
        // This only hides the bar; showing it again is left to setchedulelist.
        if (size == 0 && user_data_type_schedule.getVisibility() == View.VISIBLE) {
            user_data_type_schedule.setVisibility(View.GONE);
        }
    }

    /**
     * 获取数据设置评分
     *
     * @param data
     */
    private void setchedulelist(int position, float data) {
        try {
            // A zero value leaves a hidden bar hidden.
            if (data != 0 && user_data_type_schedule.getVisibility() == View.GONE) {
                user_data_type_schedule.setVisibility(View.VISIBLE);
            }
            // The util takes a 1-based type, hence position + 1. getSection returns null when no
            // section string is set.
            user_data_type_schedule.setList(userDataBodyfatUtil.getList(position + 1, weightUnit, getSection()));
            setcheduleValue(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置指针
     *
     * @param data
     */
    private void setcheduleValue(float data) {
        user_data_type_schedule.setValue(data);
    }

    /**
     * 将服务器端指标标准转化成float[]
     *
     * @return
     */
    private float[] getSection() {
        // Splits on commas and parses each piece, e.g. "1.5,3,6" becomes {1.5f, 3f, 6f}. A
        // non-numeric piece throws NumberFormatException, which the caller catches.
        if (standardSection != null) {
            String[] standard = this.standardSection.split(",");
            float[] mSection = new float[standard.length];
            for (int i = 0; i < standard.length; i++) {
                mSection[i] = Float.valueOf(standard[i]);
            }
            return mSection;
        }
        return null;
    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Uploads only when the stored app user id equals this screen's mAppUserId. The call runs
        // on a new thread, off the main thread.
        if (SP.getInstance().getAppUserId() == mAppUserId) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    UserDataHelper.getInstance().uploadBodyIndexDefeated(mUser);
                }
            }).start();
        }
    }

    private void getBm(UserDataBodyindex data) {
    }
}
