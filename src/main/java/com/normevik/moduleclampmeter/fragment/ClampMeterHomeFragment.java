/*
 * Takes each Bluetooth reading passed to setMeasuredvalue, updates the dashboard dial and the
 * running max, min and average, and appends the reading as a ClampMeterData row. The valid rows of
 * a recording session are also plotted on the line chart. Start, stop, reset and disconnect move
 * recordType between -1 (idle), 0 (armed by start) and 1 (recording after the first reading).
 * Messages handled in uiHandlerMessage drive the timing: 4 marks that a sampling interval has
 * elapsed, and 3 closes the last row with the session statistics and stores the list through
 * DBHelper. Statistics and chart points are stashed per unit in maxMap and gearsmap, so switching
 * back to a unit restores its values.
 */
package com.normevik.moduleclampmeter.fragment;

import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normevik.greendaolib.bean.ClampMeterData;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.TimeUtils;
import com.normevik.modulebase.widget.AnimationTextView;
import com.normevik.moduleclampmeter.BaseConfig.BaseConfig;
import com.normevik.moduleclampmeter.ClampAppBaseFragment;
import com.normevik.moduleclampmeter.Untils.SPclampmeter;
import com.normevik.moduleclampmeter.Untils.WarmConfig;
import com.normevik.moduleclampmeter.bean.MaxBean;
import com.normevik.moduleclampmeter.ble.ClampMeterprotocol;
import com.normevik.moduleclampmeter.view.ClampMeterDashboardViewNew;
import com.normevik.moduleclampmeter.view.ClampMeterLinerChartView;
import com.normevik.moduleclampmeter.view.LineChartBean;
import com.yinbao.xing.moduleclampmeter.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ClampMeterHomeFragment extends ClampAppBaseFragment implements View.OnClickListener {
    private HomeFragmentCallback homeFragmentCallback;
    private ClampMeterLinerChartView clampMeterLinerChartView;
    private LinearLayout no_record;
    private TextView tv_max;
    private TextView tv_max_time;
    private TextView tv_min;
    private TextView tv_min_time;
    private TextView tv_avg;
    /**
     * Count and sum of valid readings for the current unit; the average shown is sum divided by
     * count.
     */
    private int aggregatenum = 0;
    private float aggregateValue;
    private String averageValue;
    private AnimationTextView tv_connect_state;
    /**
     * Set by setConnectState; tapping the connection label calls onRestConnect only while this is
     * true.
     */
    private boolean reconnection;
    private long deviceId;


    /**
     * A time of 0 means no value has been seen yet, so disposeMaxMin seeds the max or min from the
     * next valid reading.
     */
    private float maxValue, minValue;
    private long maxValuetime = 0, minValuetime = 0;
    /**
     * Copied into each row's data type: -1 idle, 0 start pressed and waiting for a reading, 1
     * recording.
     */
    private int recordType = -1;
    private long starttime = 0;                             //开始记录时间

    private TextView tv_control_start;
    private TextView tv_control_stop;
    private TextView tv_control_reset;
    /**
     * Every row since the last start, reset or save, whatever its data type; message 3 stores it.
     */
    private List<ClampMeterData> clampMeterDataList;
    /**
     * Last unit seen; starts empty so that the first reading's unit does not stash a snapshot.
     */
    private String currentType = "";
    private List<LineChartBean> lineChartBeans;
    private ClampMeterDashboardViewNew clamp_meter_dashboard_view;
    private Map<String, MaxBean> maxMap;
    /**
     * Last valid reading; stays NaN until one arrives and is shown again on the dial when a
     * reading has no value.
     */
    private float effective = Float.NaN;
    private Map<String, List<LineChartBean>> gearsmap;
    /**
     * -1 until message 4 arrives and sets it to 1; while recording, it becomes the data type of
     * the next row.
     */
    private int MYSAMPING = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_clamp_meter_home;
    }

    @Override
    protected void initData() {
        // Read once here and stamped on every row saveRecord builds.
        deviceId = SPclampmeter.getInstance().getDeviceId();
        clampMeterDataList = new ArrayList<>();
        lineChartBeans = new ArrayList<>();
        maxMap = new HashMap<>();
        gearsmap = new HashMap<>();
    }

    @Override
    protected void uiHandlerMessage(Message msg) {
        // Only the last row is closed: it gets data type 2, the session statistics, and an end
        // time equal to its own creation time.
        if (msg.what == 3) {       //记录数据
            if (clampMeterDataList == null || clampMeterDataList.size() < 1) {
                return;
            }
            ClampMeterData clampMeterData = clampMeterDataList.get(clampMeterDataList.size() - 1);
            clampMeterData.setDataType(2);                   //记录完成
            clampMeterData.setEndTime(clampMeterData.getCreateTime());
            // Rows built while recordType was -1 carry no start time, so the session start is
            // filled in.
            if (clampMeterData.getStarTime() == null) {
                clampMeterData.setStarTime(starttime);       //开始时间
            }
            clampMeterData.setMaxValue(maxValue + "");       //最大值
            clampMeterData.setMinValue(minValue + "");       //最小值
            clampMeterData.setMaxValuetime(maxValuetime);    //最大值时间
            clampMeterData.setMinValuetime(minValuetime);    //最小值时间
            clampMeterData.setAvgValue(averageValue);         //平均值
            // Stores the whole list, including rows of data type -1.
            DBHelper.getDbClampTableHelper().addClampTable(clampMeterDataList);
            // A new list is assigned instead of clearing, so the list object passed to
            // addClampTable is not changed afterward.
            clampMeterDataList = new ArrayList<>();

            starttime = 0;
        } else if (msg.what == 4) {        //采样间隔已到
            this.MYSAMPING = 1;
        }
    }

    //接受蓝牙的数据
    public void setMeasuredvalue(Float value, String showValue, String unit, String type, int point) {
        // Readings that arrive before the dial is bound are dropped entirely, with no row saved.
        if (clamp_meter_dashboard_view == null) {
            return;
        } else {
            // The unit is swapped before the statistics are updated, so the new reading counts
            // toward the new unit's max, min and average.
            if (!currentType.equals(unit)) {
                L.e("单位不相等");
                changeUnit(currentType, unit);
                currentType = unit;
            }
        }
        //表盘的数据处理
        int range = ClampMeterprotocol.getRange(unit, point);
        clamp_meter_dashboard_view.setmDivideNumList(getParkingMeter(range));
        disposeMaxMin(showValue, value, unit);                      //处理最大最小值
        saveRecord(showValue, value, unit, type, point);
    }

    /**
     * 设置测量功能的图标,设置数值
     */
    public void setMeasureIcon(int functional, int[] indicators) {
        Arrays.toString(indicators);
        if (clamp_meter_dashboard_view != null) {
            // The function code selects which dashboard method receives the indicators; codes
            // other than 0 and 9 to 14 are ignored.
            switch (functional) {
                case 0:
                    clamp_meter_dashboard_view.setRSAUDA(indicators);
                    break;
                case 9:
                    clamp_meter_dashboard_view.DKNU(indicators);
                    break;
                case 10:
                    clamp_meter_dashboard_view.IMPM(indicators);
                    break;
                case 11:
                    clamp_meter_dashboard_view.HRRF(indicators);
                    break;
                case 12:
                    clamp_meter_dashboard_view.BHVA(indicators);
                    break;
                case 13:
                    clamp_meter_dashboard_view.SACF(indicators);
                    break;
                case 14:
                    clamp_meter_dashboard_view.MHMB(indicators);
                    break;
                default:
                    break;

            }
        }
    }


    private void initStart() {
        // A pending interval message from an earlier session is dropped so that it cannot mark a
        // row early in the new one.
        mHandler.removeMessages(4);
        MYSAMPING = -1;

        //开始接收数据前去配置采样率
        float v = 60.0f / SPclampmeter.getInstance().getSmapling() * 1000;
        int i = (int) v;
        if (v == 500) {
            i = 400;
        }
        BaseConfig.SAMPING = i;
        no_record.setVisibility(View.GONE);
        aggregatenum = 0;
        averageValue = 0 + "";
        aggregateValue = 0;
        maxValuetime = 0;
        maxValue = 0;
        minValue = 0;
        minValuetime = 0;
        starttime = 0;
        maxMap.clear();
        gearsmap.clear();
        lineChartBeans.clear();
        clampMeterDataList.clear();
        // saveRecord sees 0 on the next reading, switches to 1 and takes the session start time.
        recordType = 0;                //开始记录
        tv_control_stop.setClickable(true);
        tv_control_start.setClickable(false);
        tv_control_start.setTextColor(getResources().getColor(R.color.grayTextColor));
        tv_control_stop.setTextColor(getResources().getColor(R.color.publicWarningRed));
        clampMeterLinerChartView.setSlide(false, false);
        clampMeterLinerChartView.reset();

    }

    //手动停止记录数据
    private void initOnstop() {
        // Unlike initDisConnect, this leaves start clickable so a new session can begin at once.
        recordType = -1;
        tv_control_stop.setClickable(false);
        tv_control_start.setClickable(true);
        tv_control_stop.setTextColor(getResources().getColor(R.color.grayTextColor));
        tv_control_start.setTextColor(getResources().getColor(R.color.colorTheme));
        clampMeterLinerChartView.setSlide(true, true);
    }

    //设备断开连接导致的停止记录
    private void initDisConnect() {
        // Both start and stop are disabled; the connected path of setConnectedViewState enables
        // start again.
        recordType = -1;
        tv_control_stop.setClickable(false);
        tv_control_start.setClickable(false);
        tv_control_stop.setTextColor(getResources().getColor(R.color.grayTextColor));
        tv_control_start.setTextColor(getResources().getColor(R.color.grayTextColor));
        clampMeterLinerChartView.setSlide(true, true);
    }

    @Override
    protected void initView(View contentView) {
        clampMeterLinerChartView = contentView.findViewById(R.id.linerchar);
        clampMeterLinerChartView.setBgcolor(getResources().getColor(R.color.public_bg),
                getResources().getColor(R.color.grayTextColor), getResources().getColor(R.color.colorTheme),
                getResources().getColor(R.color.public_white_t_80), getResources().getColor(R.color.publicWarningRed));
        tv_connect_state = contentView.findViewById(R.id.tv_connect_state);
        clamp_meter_dashboard_view = contentView.findViewById(R.id.clamp_meter_dashboard_view);
        tv_control_start = contentView.findViewById(R.id.tv_control_start);
        tv_control_start.setClickable(false);
        tv_control_stop = contentView.findViewById(R.id.tv_control_stop);
        tv_control_stop.setClickable(false);
        tv_control_reset = contentView.findViewById(R.id.tv_control_reset);
        tv_avg = contentView.findViewById(R.id.tv_avg);
        tv_max = contentView.findViewById(R.id.tv_max);
        tv_max_time = contentView.findViewById(R.id.tv_max_time);
        tv_min = contentView.findViewById(R.id.tv_min);
        tv_min_time = contentView.findViewById(R.id.tv_min_time);
        no_record = contentView.findViewById(R.id.no_record);
        tv_control_start.setOnClickListener(this);
        tv_control_reset.setOnClickListener(this);
        tv_control_stop.setOnClickListener(this);
        tv_connect_state.setOnClickListener(this);
    }


    /**
     * 连接状态 是否显示刷新按钮  是否点亮按键
     *
     * @param connectState
     * @param labStateReconnection
     */
    public void setConnectState(String connectState, boolean labStateReconnection, boolean reconnection) {
        if (tv_connect_state != null) {
            tv_connect_state.setText(connectState);
            // A label containing "..." is animated; any other text stops the animation.
            if (connectState.contains("...")) {
                tv_connect_state.startAnim();
            } else {
                tv_connect_state.stopAnim();
            }
            // Reached only when the label is bound, which means initView has also bound the
            // buttons this uses.
            setConnectedViewState(labStateReconnection);
        }
        // Stored even when the view is not bound yet.
        this.reconnection = reconnection;
    }

    /**
     * 重连控件显示,或者,及点击设定
     */
    private void setConnectedViewState(boolean connected) {
        clamp_meter_dashboard_view.setConnected(connected);
        // Connecting enables start and reset but leaves stop untouched; disconnecting disables all
        // three.
        if (connected) {
            tv_control_start.setClickable(true);
            tv_control_reset.setClickable(true);
            tv_control_start.setTextColor(getResources().getColor(R.color.colorTheme));
            tv_control_reset.setTextColor(getResources().getColor(R.color.colorTheme));
        } else {
            tv_control_start.setTextColor(getResources().getColor(R.color.grayTextColor));
            tv_control_stop.setTextColor(getResources().getColor(R.color.grayTextColor));
            tv_control_reset.setTextColor(getResources().getColor(R.color.grayTextColor));
            tv_control_start.setClickable(false);
            tv_control_stop.setClickable(false);
            tv_control_reset.setClickable(false);

        }

    }

    private void saveRecord(String showValue, Float value, String unit, String type, int point) {
        ClampMeterData clampMeterData = new ClampMeterData();
        clampMeterData.setDataType(recordType);
        clampMeterData.setDeviceId(deviceId);
        clampMeterData.setCreateTime(System.currentTimeMillis());
        clampMeterData.setShowValue(showValue);
        clampMeterData.setUnit(unit);
        clampMeterData.setType(type);
        clampMeterData.setPoint(point);

        // A reading without a value is still stored, with its show text, but is flagged invalid
        // and never plotted.
        if (value == null) {
            clampMeterData.setValidData(false);
        } else {
            clampMeterData.setValidData(true);
            clampMeterData.setValue(value);
        }

        // The first reading after start begins the session and posts the first interval message,
        // which arrives after BaseConfig.SAMPING ms.
        if (recordType == 0) {                   //开始记录
            recordType = 1;                      //记录中
            starttime = System.currentTimeMillis();
            clampMeterData.setStarTime(starttime);       //开始时间
            mHandler.sendEmptyMessageDelayed(4, BaseConfig.SAMPING);
        } else if (recordType == 1) {
            clampMeterData.setDataType(MYSAMPING);
            if (MYSAMPING == 1) {
                mHandler.sendEmptyMessageDelayed(4, BaseConfig.SAMPING);
                MYSAMPING = -1;
            }
            clampMeterData.setStarTime(starttime);       //开始时间
        }

        // Plotting happens before the row joins the list; both use the same object.
        showLineChart(clampMeterData, point);
        clampMeterDataList.add(clampMeterData);
    }

    private void showLineChart(ClampMeterData clampMeterData, int point) {

        // Only the session's first row (type 0) and the interval rows (type 1) reach the chart.
        if ((clampMeterData.getDataType() == 0
                || clampMeterData.getDataType() == 1)) {
            if (clampMeterData.getValidData()) {
                //能够显示的数据才进行XML折线图显示
                L.e("添加了一个数据");
                LineChartBean lineChartBean = new LineChartBean();
                lineChartBean.setTimeid(clampMeterData.getCreateTime());
                lineChartBean.setValue(clampMeterData.getValue());
                lineChartBean.setUnit(clampMeterData.getUnit());
                // Axis label text is derived from the row's creation time.
                lineChartBean.setScale(TimeUtils.getTimeMS(clampMeterData.getCreateTime(), ":"));
                lineChartBeans.add(lineChartBean);

                int range = ClampMeterprotocol.getRange(clampMeterData.getUnit(), point);
                clampMeterLinerChartView.setmMaxValue(range);
                clampMeterLinerChartView.setLineChartBeans(lineChartBeans);
                // Alarm limits and voice are checked only for plotted points.
                warmVoice(clampMeterData.getUnit(), clampMeterData.getValue());

            }
        }
    }

    //刷新单位的转换
    private void changeUnit(String oldunit, String newunit) {
        // An empty old unit means this is the first reading, so there is nothing to stash.
        if (!oldunit.isEmpty()) {
            MaxBean maxBean = new MaxBean();
            maxBean.setMax(maxValue);
            maxBean.setMin(minValue);
            maxBean.setMaxtime(maxValuetime);
            maxBean.setMintime(minValuetime);
            maxBean.setAggregatenum(aggregatenum);
            maxBean.setAggregateValue(aggregateValue);
            // A snapshot of the old unit's statistics, overwriting any earlier snapshot for that
            // unit.
            maxMap.put(oldunit, maxBean);

            // A unit seen before gets its statistics back; a new unit starts from zero, so its
            // first reading seeds max and min.
            MaxBean maxBean1 = maxMap.get(newunit);
            if (maxBean1 != null) {
                maxValue = maxBean1.getMax();
                minValue = maxBean1.getMin();
                minValuetime = maxBean1.getMintime();
                maxValuetime = maxBean1.getMaxtime();
                aggregatenum = maxBean1.getAggregatenum();
                aggregateValue = maxBean1.getAggregateValue();
            } else {
                maxValue = 0;
                minValue = 0;
                minValuetime = 0;
                maxValuetime = 0;
                aggregatenum = 0;
                aggregateValue = 0;
            }

            // The current list object itself is stored; lineChartBeans then points to another
            // list, so later points do not touch the stashed one.
            gearsmap.put(oldunit, lineChartBeans);
            List<LineChartBean> beans = gearsmap.get(newunit);
            if (beans == null) {
                beans = new ArrayList<>();
            }
            // The chart is not redrawn here; the next plotted point hands it the swapped list.
            lineChartBeans = beans;
        }

    }

    /**
     * 传入仪表最大档的值,返回对应的量程
     *
     * @param max
     */
    private List<Integer> getParkingMeter(int max) {
        List<Integer> list = new ArrayList<>();
        // Labels run from max down to 0 and back up in equal steps. For 100 the step is 10, giving
        // 100, 90, …, 0, 10, …, 100, which is 21 entries.
        if (max == 1000 || max == 10 || max == 100) {
            for (int i = 0; i < 21; i++) {
                if (i <= 10) {
                    list.add(max / 10 * (10 - i));
                } else {
                    list.add(max / 10 * (i - 10));
                }
            }
            return list;
        } else if (max == 60 || max == 6 || max == 600) {
            for (int i = 0; i < 13; i++) {
                if (i <= 6) {
                    list.add(max / 6 * (6 - i));
                } else {
                    list.add(max / 6 * (i - 6));
                }
            }
            return list;
        } else if (max == 500 || max == 50 || max == 5) {
            for (int i = 0; i < 11; i++) {
                if (i <= 5) {
                    list.add(max / 5 * (5 - i));
                } else {
                    list.add(max / 5 * (i - 5));
                }
            }
            return list;
        } else if (max == 200) {
            list.add(200);
            list.add(100);
            list.add(0);
            list.add(100);
            list.add(200);

        }
        // Any range not listed yields an empty list.
        return list;


    }

    /**
     * 处理最大最小平均值数据
     *
     * @param value
     * @param unit
     */
    private void disposeMaxMin(String showvalue, Float value, String unit) {

        if (value != null) {
            effective = value;
            // Comparisons use >= and <=, so a repeat of the current max or min moves its time to
            // the latest occurrence.
            if (maxValuetime == 0) {
                maxValue = effective;
                maxValuetime = System.currentTimeMillis();
            } else {
                if (effective >= maxValue) {
                    maxValuetime = System.currentTimeMillis(); //最大值发现时间
                    maxValue = effective;
                }
            }
            if (minValuetime == 0) {
                minValue = effective;
                minValuetime = System.currentTimeMillis();
            } else {
                if (effective <= minValue) {
                    minValuetime = System.currentTimeMillis();   //最小值发现时间
                    minValue = effective;
                }
            }
            aggregatenum++;//接受数据了,个数就+1
            aggregateValue = aggregateValue + effective;
            // Formatted to three decimals with Locale.US so the separator is always a dot.
            // Readings 1.5, 2.0 and 2.5 give a sum of 6.0 over 3, shown as "2.000".
            averageValue = String.format(Locale.US, "%.3f", aggregateValue / (aggregatenum));
            setMaxView(maxValue + "", minValue + "", TimeUtils.getTimeMSSS(maxValuetime), TimeUtils.getTimeMSSS(minValuetime), averageValue);
        }

        //表盘的数据处理
        clamp_meter_dashboard_view.setCurNum(effective, showvalue);


    }

    private void setMaxView(String maxValue, String minValue, String maxValuetime, String minValuetime, String aggregate) {
        tv_max.setText(maxValue);
        tv_min.setText(minValue);
        tv_max_time.setText(maxValuetime);
        tv_min_time.setText(minValuetime);
        tv_avg.setText(aggregate);

    }

    @Override
    protected void initListener() {
    }

    //开始和停止,重置
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_control_start) {   //开始
            initStart();
        } else if (id == R.id.tv_control_stop) {  //停止,手动停止就保存记录数据
            initOnstop();
            // recordType is already -1 when message 3 is handled, so readings that arrive in
            // between join the list with type -1 before the save.
            mHandler.sendEmptyMessage(3);
        } else if (id == R.id.tv_control_reset) { //重置
            initreset();
        } else if (id == R.id.tv_connect_state) {
            // The tap does nothing unless the reconnection flag is set and a callback is
            // registered.
            if (reconnection) {
                if (homeFragmentCallback != null) {
                    homeFragmentCallback.onRestConnect();
                }
            }
        }
    }

    /**
     * minValuetime is reset here, so the next minimum is seeded from the first value.
     */
    private void initreset() {
        maxValuetime = 0;
        minValuetime = 0;
        minValue = 0;
        aggregateValue = 0;
        aggregatenum = 0;
        minValue = 0;
        maxValue = 0;
        clampMeterDataList.clear();
        maxMap.clear();
        gearsmap.clear();
        // Returns to idle without saving; rows and chart points gathered so far are discarded.
        recordType = -1;
        clampMeterLinerChartView.setSlide(false, false);
        clampMeterLinerChartView.reset();
        lineChartBeans.clear();
        tv_control_stop.setClickable(false);
        tv_control_start.setClickable(true);
        tv_control_stop.setTextColor(getResources().getColor(R.color.grayTextColor));
        tv_control_start.setTextColor(getResources().getColor(R.color.colorTheme));
        // Dashes replace the statistics until the next valid reading redraws them.
        setMaxView("-", "-", "-", "-", "-");
    }

    public void disconnect() {
        // recordType is -1 unless a recording was started, so a disconnect saves data only if a
        // session was running.
        if (recordType != -1) {
            initDisConnect();
            if (clamp_meter_dashboard_view != null) {
                // The dial is reset only if bound; the save message is sent either way.
                clamp_meter_dashboard_view.reset();
            }
            mHandler.sendEmptyMessage(3);
        }

    }

    /**
     * Registered by the host through setHomeFragmentCallback and called when a reconnect is
     * requested from the label.
     */
    public interface HomeFragmentCallback {
        void onRestConnect();
    }

    public void setHomeFragmentCallback(HomeFragmentCallback homeFragmentCallback) {

        this.homeFragmentCallback = homeFragmentCallback;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (clamp_meter_dashboard_view != null) {
            clamp_meter_dashboard_view.resetBitmap();
        }
        //移除待处理的消息
        mHandler.removeMessages(3);
        mHandler.removeMessages(4);
        WarmConfig.getInstance().stopText();
        maxMap.clear();
        gearsmap.clear();
    }

    /**
     * 是否播放声音
     *
     * @param value
     */
    private void warmVoice(String unit, float value) {
        // The limit band is drawn only when warnings are on and the unit contains "V"; in every
        // other case it is cleared with zero limits.
        if (WarmConfig.getInstance().isIsopenWarm()) {
            //单位含V时才报警
            if (!unit.contains("V")) {
                clampMeterLinerChartView.setMaxlimit(0, 0, false);
                return;
            }
        } else {
            clampMeterLinerChartView.setMaxlimit(0, 0, false);
            return;
        }
        clampMeterLinerChartView.setMaxlimit(WarmConfig.getInstance().getMaxLimitMax(),
                WarmConfig.getInstance().getMaxLimitMin(), true);
        //判断是否是否超过报警值超过就播放语音
        if (WarmConfig.getInstance().isIsopenWarmVoice() && WarmConfig.getInstance().isIsopenMax()) {
            // Limits are inclusive: with limits 10 and 250, a value of 250 or 10 triggers speech
            // and 100 does not. This repeats for every plotted point outside the band.
            if (value <= WarmConfig.getInstance().getMaxLimitMin() ||
                    value >= WarmConfig.getInstance().getMaxLimitMax()) {
                WarmConfig.getInstance().speaktext("滴！滴！滴！");
            }
        }

    }
}
