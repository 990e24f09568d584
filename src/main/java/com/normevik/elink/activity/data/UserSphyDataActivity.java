/*
 * Shows one sub user's blood pressure history as a scrolling chart, a block view and a graded
 * reading for the selected entry. initData reads the user ids from the launching intent and starts
 * getData. getData loads records on a worker thread and appends each usable one to mDataBeanList
 * and mLineChartList in the same step, so both lists share indexes. The GET_DATA message then sets
 * the chart data on the UI thread and shows the first entry; later selections arrive through
 * onSelect. refreshList fills the detail views, and getstandard turns a reading into a severity
 * label.
 */
package com.normevik.elink.activity.data;

import android.content.Intent;
import android.os.Message;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;
import com.normevik.elink.activity.data.adapter.UserDataInfoAdapter;
import com.normevik.elink.activity.data.bean.SphyDataBean;
import com.normevik.elink.utils.TimeUtil;
import com.normevik.elink.utils.UserDataSphyUnitUtils;
import com.normevik.elink.views.blood.BloodBlockView;
import com.normevik.elink.views.blood.BloodDataBean;
import com.normevik.elink.views.blood.BloodScrollView;
import com.normevik.greendaolib.bean.UserDataBPM;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.UnitUtils;
import com.normevik.modulebase.utils.UserDataHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 血压详情 图表
 */
public class UserSphyDataActivity extends AppBaseActivity implements UserDataInfoAdapter.OnItemClickListener, BloodScrollView.OnSelectListener {

    {
        // Set in an instance initializer, so the value is in place at construction, before any
        // lifecycle callback runs.
        mStatusBarColor = R.color.user_data_sphy;
    }

    private long mSubUserId;
    private long mAppUserId;

    private ConstraintLayout cl_user_data_title;
    private TextView tv_item_user_data_info_title;
    private BloodScrollView user_data_line_chart_sphy;
    private BloodBlockView user_data_chart_sphy;
    private TextView tv_user_data_name;
    private TextView tv_user_data_type;
    private TextView tv_user_data_time;
    private String mUserName;
    private int mAge;
    /**
     * Written on the worker thread and read on the UI thread after GET_DATA; position i here and
     * in mLineChartList describes the same record.
     */
    private volatile List<SphyDataBean> mDataBeanList;
    private int mColorBg;
    private List<BloodDataBean> mLineChartList;
    private final int GET_DATA = 1;
    private TextView tv_item_user_data_info_data;
    private TextView tv_item_user_data_info_unit;

    @Override
    protected void uiHandlerMessage(Message msg) {
        if (msg.what == GET_DATA) {
            // An empty result leaves the chart untouched and only logs; otherwise index 0, the
            // first record getUserBPM returned, is shown without waiting for a selection.
            if (!mDataBeanList.isEmpty()) {
                user_data_line_chart_sphy.setData(mLineChartList);
                refreshList(mDataBeanList.get(0));
            }else {
                L.e(TAG,"没有搜索到数据");
            }
        }
    }


    /**
     * 选中item
     *
     * @param index 下标
     */
    @Override
    public void onSelect(int index) {
        // The chart index maps straight into mDataBeanList because both lists were appended
        // together in getData; an index outside the list throws.
        SphyDataBean sphyDataBean = mDataBeanList.get(index);
        tv_user_data_time.setText(TimeUtil.getDateDefaultTime(sphyDataBean.getCreateTime()));
        refreshList(sphyDataBean);
        L.i(TAG,"当前选中项:"+index);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes initData read the new extras instead of the first
        // launch's.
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
        mColorBg = mContext.getResources().getColor(R.color.user_data_sphy);
        if (null != cl_user_data_title) {
            cl_user_data_title.setBackgroundColor(mColorBg);
        }
        if (null != tv_user_data_name) {
            tv_user_data_name.setText(mUserName);
        }
        // New lists on every call, so a reload through onNewIntent does not mix one user's records
        // with another's.
        mDataBeanList = new ArrayList<>();
        mLineChartList = new ArrayList<>();
        user_data_line_chart_sphy.setOnSelectListener(this);
        getData();
    }

    private void getData() {
        new Thread(() -> {
            if (!mLineChartList.isEmpty()) {
                mLineChartList.clear();
            }
            // Runs on the worker thread, keeping the query off the UI thread; records keep the
            // order getUserBPM returns.
            List<UserDataBPM> userBPM = UserDataHelper.getInstance().getUserBPM(mAppUserId, mSubUserId, 500);
            for (UserDataBPM bpmData : userBPM) {
                // A missing unit is taken as 0; getstandard converts only when the unit is 1.
                int bpUnit = bpmData.getBpUnit() == null ? 0 : bpmData.getBpUnit();
                // Both standard values are unboxed with intValue, so a record with a null standard
                // field is skipped and left out of both lists.
                if (bpmData.getSbpStandard() == null || bpmData.getDbpStandard() == null) {
                    continue;
                }
                SphyDataBean sphyDataBean = new SphyDataBean(bpmData.getUploadTime(), bpmData.getSbpStandard().intValue(), bpmData.getDbpStandard().intValue(),
                        bpUnit, "", bpmData.getSbp(), bpmData.getDbp());
                mDataBeanList.add(sphyDataBean);
                // The chart entry gets the unit as display text from UserDataSphyUnitUtils, while
                // the detail bean keeps the numeric code that getstandard checks.
                mLineChartList.add(new BloodDataBean(bpmData.getUploadTime(), bpmData.getSbpStandard().intValue(), bpmData.getDbpStandard().intValue(), UserDataSphyUnitUtils.getBloodPressureUnitStr(bpUnit), bpmData.getSbp(), bpmData.getDbp()));
            }
            // Posted even when no record was added; uiHandlerMessage then only logs.
            mHandler.sendEmptyMessage(GET_DATA);
            L.i(TAG,"mDataBeanList="+mDataBeanList);
        }).start();

    }

    private void refreshList(SphyDataBean bean) {
            // The steps run in order inside one try: if parsing the pressure strings fails, the
            // block view and value text are already updated but the title keeps its previous text,
            // and the exception is only printed.
            try {
                user_data_chart_sphy.refresh(bean.getHighPressureMmg(), bean.getLowPressureMmg(), bean.getUnit());
                // Shown as high and low joined by a slash, for example 135/85.
                tv_item_user_data_info_data.setText(bean.getHighPressure()+"/"+bean.getLowPressure());
                tv_item_user_data_info_title.setText(getstandard(Integer.parseInt(bean.getHighPressure()), Integer.parseInt(bean.getLowPressure()),bean.getUnit()));
            } catch (Exception e) {
                e.printStackTrace();
            }

    }

    @Override
    protected void initView() {
        cl_user_data_title = findViewById(R.id.cl_user_data_title);
        tv_item_user_data_info_title = findViewById(R.id.tv_item_user_data_info_title);
        user_data_line_chart_sphy = findViewById(R.id.user_data_line_chart_sphy);
        user_data_chart_sphy = findViewById(R.id.user_data_chart_sphy);
        tv_user_data_name = findViewById(R.id.tv_user_data_name);
        tv_user_data_type = findViewById(R.id.tv_user_data_type);
        tv_user_data_time = findViewById(R.id.tv_user_data_time);
        tv_item_user_data_info_data = findViewById(R.id.tv_item_user_data_info_data);
        tv_item_user_data_info_unit = findViewById(R.id.tv_item_user_data_info_unit);
        // Label strings are passed with the diastolic one first and the systolic one second.
        user_data_chart_sphy.setXYTtitle(getResources().getString(R.string.frame_data_blood_pressure_diastolic),getResources().getString(R.string.frame_data_blood_pressure_systolic));

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_data_sphy;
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
        // The SP check runs on the calling thread; only the DBHelper lookup and the
        // uploadBPMDefeated call go to a new thread.
        if (mAppUserId==SP.getInstance().getAppUserId()){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    UserDataHelper.getInstance().uploadBPMDefeated(DBHelper.getInstance().findUserId(mSubUserId));

                }
            }).start();
        }

    }

    /**
     * Returns the more severe of two grades, one from high alone (180 and up severe, 160 moderate,
     * 140 mild, 130 a little higher, 120 normal, below that ideal) and one from low alone (110 and
     * up severe, 100 moderate, 90 mild, 85 a little higher, 80 normal, below that ideal). Example:
     * 150/105 gives mild from high and moderate from low, so the result is moderate.
     */
    private String getstandard(int high, int low, int unit) {
        // unit 1: kPa, converted to mmHg before grading
        if (unit == 1) {
            // The int cast truncates the converted value toward zero before the thresholds are
            // compared.
            high = (int) UnitUtils.kpaToMmhg(high);
            low = (int) UnitUtils.kpaToMmhg(low);
        }
        // Bands are tried from the highest high value down and the first match returns; within
        // each band only the low thresholds that can raise the grade are checked.
        if (high >= 180) {
            return getResources().getString(R.string.frame_data_blood_pressure_judge_severe_hypertension);
        }else if (high>=160){
            if (low >= 110) {
                return getResources().getString(R.string.frame_data_blood_pressure_judge_severe_hypertension);
            }else {
                return getResources().getString(R.string.frame_data_blood_pressure_judge_moderate_hypertension);
            }
        }else if (high>=140){
            if (low >= 110) {
                return getResources().getString(R.string.frame_data_blood_pressure_judge_severe_hypertension);
            }else if (low >= 100){
                return getResources().getString(R.string.frame_data_blood_pressure_judge_moderate_hypertension);
            }else {
                return getResources().getString(R.string.frame_data_blood_pressure_judge_mild_hypertension);
            }
        }else if (high>=130){
            if (low >= 110) {
                return getResources().getString(R.string.frame_data_blood_pressure_judge_severe_hypertension);
            }else if (low >= 100){
                return getResources().getString(R.string.frame_data_blood_pressure_judge_moderate_hypertension);
            }else if (low >= 90){
                return getResources().getString(R.string.frame_data_blood_pressure_judge_mild_hypertension);
            }else {
                return getResources().getString(R.string.frame_data_blood_pressure_judge_a_little_higher);
            }
        }else if (high>=120){
            if (low >= 110) {
                return getResources().getString(R.string.frame_data_blood_pressure_judge_severe_hypertension);
            }else if (low >= 100){
                return getResources().getString(R.string.frame_data_blood_pressure_judge_moderate_hypertension);
            }else if (low >= 90){
                return getResources().getString(R.string.frame_data_blood_pressure_judge_mild_hypertension);
            }else if (low >= 85){
                return getResources().getString(R.string.frame_data_blood_pressure_judge_a_little_higher);
            }else {
                return getResources().getString(R.string.frame_data_blood_pressure_judge_normal);
            }
        }else {
            if (low >= 110) {
                return getResources().getString(R.string.frame_data_blood_pressure_judge_severe_hypertension);
            }else if (low >= 100){
                return getResources().getString(R.string.frame_data_blood_pressure_judge_moderate_hypertension);
            }else if (low >= 90){
                return getResources().getString(R.string.frame_data_blood_pressure_judge_mild_hypertension);
            }else if (low >= 85){
                return getResources().getString(R.string.frame_data_blood_pressure_judge_a_little_higher);
            }else if (low >= 80){
                return getResources().getString(R.string.frame_data_blood_pressure_judge_normal);
            }else {
                return getResources().getString(R.string.frame_data_blood_pressure_judge_ideal);
            }
        }
    }
}
