/*
 * Shows one stored clamp-meter record as a summary header and a line chart. A caller hands in the
 * record and the chart points through setClampMeterData and setLineChartBeans, which only store
 * the references. updata writes the date, the start–end time, the duration and the max/min/avg
 * rows, but only once both the record and the views exist. initData then queues handler message 1,
 * and 200 ms later uiHandlerMessage runs upLine to load the points into the chart. Data set after
 * that is only shown if updata or upLine is called again.
 */
package com.normevik.moduleclampmeter.fragment;

import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.normevik.greendaolib.bean.ClampMeterData;
import com.normevik.modulebase.utils.TimeUtils;
import com.normevik.moduleclampmeter.ClampAppBaseFragment;
import com.normevik.moduleclampmeter.ble.ClampMeterprotocol;
import com.normevik.moduleclampmeter.view.ClampMeterLinerChartView;
import com.normevik.moduleclampmeter.view.LineChartBean;
import com.yinbao.xing.moduleclampmeter.R;

import java.util.List;
import java.util.Locale;

/**
 * 电表
 **/

public class ClampMeterRecordPicFragment extends ClampAppBaseFragment {
    /**
     * Chart view that receives its five colours once in initView and its points in upLine.
     */
    private ClampMeterLinerChartView clampMeterLinerChartView;
    private TextView day;
    private TextView time;
    private TextView duration;
    private TextView max;
    private TextView min;
    private TextView avg;

    /**
     * Cached display strings, empty until updata has run with a record; testTime is the only one
     * read back, through getTestTime.
     */
    private String testTime = "";
    private String startTime = "";
    private String endTime = "";
    private String durationTime = "";
    private String maxValue = "";
    private String minValue = "";
    private String avgValue = "";

    private ClampMeterData clampMeterData;
    private List<LineChartBean> lineChartBeans;
    private String unit;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_record_pic;
    }

    @Override
    protected void initData() {
        updata();
        // Clearing any pending message 1 first leaves at most one delayed chart refresh queued,
        // even if initData runs more than once.
        mHandler.removeMessages(1);
        mHandler.sendEmptyMessageDelayed(1, 200);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView(View view) {
        day = view.findViewById(R.id.tv_record_day);
        time = view.findViewById(R.id.tv_record_time);
        duration = view.findViewById(R.id.tv_record_duration);
        max = view.findViewById(R.id.layout_max);
        min = view.findViewById(R.id.layout_min);
        avg = view.findViewById(R.id.layout_avg);
        clampMeterLinerChartView = view.findViewById(R.id.linerchart);
        // The five colours are passed in this fixed order, and their meaning is defined by the
        // chart view.
        clampMeterLinerChartView.setBgcolor(getResources().getColor(R.color.public_white)
                , getResources().getColor(R.color.grayTextColor)
                , getResources().getColor(R.color.colorTheme)
                , getResources().getColor(R.color.colorDashboardFont)
                , getResources().getColor(R.color.publicWarningRed));
    }

    @Override
    protected void uiHandlerMessage(Message msg) {
        switch (msg.what) {
            case 1:
                upLine();
                break;
        }
    }

    public void setClampMeterData(ClampMeterData clampMeterData) {
        this.clampMeterData = clampMeterData;

    }
    public void setLineChartBeans(List<LineChartBean> lineChartBeans) {
        this.lineChartBeans = lineChartBeans;
    }

    public void updata() {
        // max is bound in initView together with the other labels, so a non-null max means the
        // views exist; a null record leaves every label and cached string unchanged.
        if (clampMeterData != null && max != null) {
            testTime = TimeUtils.getTimeDay(clampMeterData.getStarTime(), "-");
            startTime = TimeUtils.getTimeSecond(clampMeterData.getStarTime(), ":");
            endTime = TimeUtils.getTimeSecond(clampMeterData.getEndTime(), ":");
            day.setText(Html.fromHtml(getResources().getString(R.string.clamp_meter_record_item_type_1
                    , getResources().getString(R.string.clamp_meter_record_item_date)
                    , testTime)));
            time.setText(Html.fromHtml(getResources().getString(R.string.clamp_meter_record_item_type_2
                    , getResources().getString(R.string.clamp_meter_tv_time)
                    , startTime, endTime)));
            // whole seconds first, then minutes with one decimal
            durationTime = String.format(Locale.US, "%.1f", (clampMeterData.getEndTime() - clampMeterData.getStarTime()) / 1000L / 60f);
            duration.setText(Html.fromHtml(getResources().getString(R.string.clamp_meter_record_item_type_1
                    , getResources().getString(R.string.clamp_meter_record_item_duration)
                    , durationTime)));
            maxValue = clampMeterData.getMaxValue();
            minValue = clampMeterData.getMinValue();
            avgValue = clampMeterData.getAvgValue();
            // The chart_type string takes the label, unit, value and time of that value, so max
            // and min show when they occurred.
            max.setText(Html.fromHtml(getResources().getString(R.string.clamp_meter_record_chart_type
                    , getResources().getString(R.string.clamp_meter_tv_max)
                    , clampMeterData.getUnit(),
                    maxValue, TimeUtils.getTimeSecond(clampMeterData.getMaxValuetime(), ":"))));
            min.setText(Html.fromHtml(getResources().getString(R.string.clamp_meter_record_chart_type
                    , getResources().getString(R.string.clamp_meter_tv_min)
                    , clampMeterData.getUnit(),
                    minValue, TimeUtils.getTimeSecond(clampMeterData.getMinValuetime(), ":"))));
            // The average has no single moment, so a blank fills the time slot.
            avg.setText(Html.fromHtml(getResources().getString(R.string.clamp_meter_record_chart_type
                    , getResources().getString(R.string.clamp_meter_tv_avg)
                    , clampMeterData.getUnit(),
                    avgValue," ")));
        }

    }

    public void upLine(){
        // A null or empty point list leaves the chart as it was.
        if (lineChartBeans != null&&lineChartBeans.size()>0) {
            if(clampMeterLinerChartView!=null){
                // Only the first point's unit and point value set the chart's maximum for the
                // whole list.
                clampMeterLinerChartView.setmMaxValue(ClampMeterprotocol.getRange(lineChartBeans.get(0).getUnit(),lineChartBeans.get(0).getPoint()));
                clampMeterLinerChartView.setLineChartBeans(lineChartBeans);
                clampMeterLinerChartView.setSlide(true,true);
            }
        }

    }


    /**
     * Returns the formatted record date, or "" if updata has not yet filled it.
     */
    public String getTestTime() {
        return testTime;
    }
}
