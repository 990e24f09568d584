/*
 * Shows a single temperature record, chosen by the "createTime" intent extra. The view lists its
 * date, its time span, its peak temperature with a colour-coded dot, and its curve in
 * ThermometerRecordView. onCreate checks the device, builds the formatters and hides the date,
 * next and choose controls, which this one-record screen does not use. It also sets the side
 * margins in code. initData then fills mRecords through ThermometerUtil.requestHomeRecords and
 * populates every view from the first entry, finishing the activity when nothing comes back.
 */
package com.eldanex.modulethermometer.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.BaseLanguageActivity;
import com.eldanex.modulethermometer.R;
import com.eldanex.modulethermometer.bean.ThermometerMyRecord;
import com.eldanex.modulethermometer.util.SPThermometer;
import com.eldanex.modulethermometer.util.ThermometerUtil;
import com.eldanex.modulethermometer.view.ThermometerRecordView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * @ClassName ThermometerDetailActivity
 * @Description 测温记录详情
 **/
public class ThermometerDetailActivity extends BaseLanguageActivity implements View.OnClickListener {


    private Context mContext;
    private long mDeviceId;
    private Device mDevice;

    private ImageView mIvBack;//返回
    private TextView mTvSubTitle;
    private ImageView mIvChoose;//选择日期
    //总数统计和当日统计
    private TextView mTvMax;//当日最大统计/总最大
    private TextView mTvDate;//日期
    private TextView mTvTemp;//当日最大体温/最大体温
    private TextView mTvTime;//当日统计开始时间/总开始时间
    //测温记录
    private ImageView mIvNext;//下一条/去掉
    private ThermometerRecordView mRecordView;


    /**
     * Locale.US keeps the formatted digits and separators fixed regardless of the app language
     * chosen in the base activity.
     */
    private SimpleDateFormat mSDFyyyyMMdd;
    private SimpleDateFormat mSDFHHmm;

    /**
     * Filled by requestHomeRecords for the given createTime; only the first entry is read.
     */
    private ArrayList<ThermometerMyRecord> mRecords;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thermometer_detail);
        mContext = this;
        mDeviceId = SPThermometer.getInstance().getDeviceId();
        mDevice = DBHelper.getInstance().findDevice(mDeviceId);
        if (mDevice == null) {
            finish();
            return;
        }
        mSDFyyyyMMdd = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        mSDFHHmm = new SimpleDateFormat("HH:mm", Locale.US);
        mIvBack = findViewById(R.id.iv_back);
        mTvSubTitle = findViewById(R.id.tv_sub_title);
        mIvChoose = findViewById(R.id.iv_choose);
        mTvMax = findViewById(R.id.tv_max);
        mTvDate = findViewById(R.id.tv_date);
        mTvTemp = findViewById(R.id.tv_temp);
        mTvTime = findViewById(R.id.tv_time);
        mIvNext = findViewById(R.id.iv_next);
        mRecordView = findViewById(R.id.thermometer_record_view);

        // GONE removes the date and next icon from the layout, while INVISIBLE keeps the choose
        // icon's space so the title stays in place.
        mTvDate.setVisibility(View.GONE);
        mIvNext.setVisibility(View.GONE);
        mIvChoose.setVisibility(View.INVISIBLE);
        // The cast requires both text views to sit directly in a ConstraintLayout; the 15dp
        // margins are converted with dp2px.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mTvMax.getLayoutParams();
        params.leftMargin = dp2px(15);
        mTvMax.setLayoutParams(params);
        params = (ConstraintLayout.LayoutParams) mTvTemp.getLayoutParams();
        params.rightMargin = dp2px(15);
        mTvTemp.setLayoutParams(params);
        mIvBack.setOnClickListener(this);
        initData();
    }

    private void initData() {
        mDevice = DBHelper.getInstance().findDevice(mDeviceId);
        mRecords = new ArrayList<>();
        // When the extra is absent the value defaults to 0.
        long createTime = getIntent().getLongExtra("createTime", 0);
        ThermometerUtil.requestHomeRecords(mRecords, createTime);
        if (mRecords.size() > 0) {
            // The record, its unit and both alert limits from SPThermometer are set before the
            // deferred refresh below draws them.
            mRecordView.setRecord(mRecords.get(0));
            mRecordView.setUnit(mRecords.get(0).getUnit());
            mRecordView.setAlertLow(SPThermometer.getInstance().getAlertLow());
            mRecordView.setAlertHigh(SPThermometer.getInstance().getAlertHigh());
            mRecordView.setShowAll(true);
            // Refresh waits for the first layout pass so the view has its measured size; the
            // listener removes itself so the refresh runs only once.
            mRecordView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mRecordView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    mRecordView.refresh();
                }
            });
            mTvSubTitle.setText((mSDFyyyyMMdd.format(mRecords.get(0).getMinDate())));
            // Time span runs from the record's earliest to its latest date, e.g. "08:15 ~ 09:40".
            mTvTime.setText(mSDFHHmm.format(mRecords.get(0).getMinDate()) + " ~ " + mSDFHHmm.format(mRecords.get(0).getMaxDate()));
            // The peak is shown to two decimals with the unit from getMaxTempUnit, while the chart
            // and colour code use getUnit.
            String temp = ThermometerUtil.getPreFloatString(mRecords.get(0).getMaxTemp(), 2);
            String time = (mSDFHHmm.format(mRecords.get(0).getMaxTempDate()));
            mTvTemp.setText(temp + ThermometerUtil.getUnitString(mRecords.get(0).getMaxTempUnit()) + " | " + time);


            Drawable drawable = null;
            // Colour codes 0, 1 and 2 select the low, medium and very-high dot drawables.
            switch (ThermometerUtil.getColorCodeByTemp(mRecords.get(0).getMaxTemp(), mRecords.get(0).getUnit())) {
                case 0:
                    drawable = mContext.getResources().getDrawable(R.drawable.ic_oval_temp_low);
                    break;
                case 1:
                    drawable = mContext.getResources().getDrawable(R.drawable.ic_oval_temp_medium);
                    break;
                case 2:
                    drawable = mContext.getResources().getDrawable(R.drawable.ic_oval_temp_very_high);
                    break;
            }
            // setCompoundDrawables draws with the bounds already on the drawable, so they are set
            // to its minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTvTemp.setCompoundDrawables(drawable, null, null, null);

        } else {
            // No matching record means nothing to show, so the page closes.
            finish();
        }
    }

    /**
     * Converts dp to pixels with the screen density, adding 0.5 to round to nearest; e.g. 15dp at
     * density 3.0 gives 45.5, cast to 45.
     */
    private int dp2px(float dpVal) {
        return (int) (dpVal * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }
}
