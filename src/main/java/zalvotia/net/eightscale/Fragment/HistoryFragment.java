/*
 * Shows a user's stored body-fat scale records as a line chart, one metric at a time, with a
 * horizontal strip of metric types above it. getAllData reads the current device and sub-user's
 * records on a worker thread. It then rebuilds, on the handler's thread, one AxisValue list per
 * metric, keeping one record per change of calendar day. A REFRESHUI message shows the views and
 * hands the list for the selected metric to the chart's X axis, while NoData hides them. Tapping a
 * point or the calendar icon opens HistoryRecordActivity for a timestamp. A result code of 9 from
 * that activity reloads the data.
 */
package zalvotia.net.eightscale.Fragment;

import zalvotia.net.eightscale.Activity.HistoryRecordActivity;
import zalvotia.net.eightscale.Adapter.HistoryTypeAdapter;
import zalvotia.net.eightscale.BaseConfig;
import zalvotia.net.eightscale.R;
import zalvotia.net.eightscale.SPEightbodyfat;
import cn.net.zalvotia.modulebodyfatscale.Util.UnitUtil;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.greendaolib.bean.EightBodyFatRecord;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.LineChart.Axis;
import com.normevik.modulebase.LineChart.AxisValue;
import com.normevik.modulebase.LineChart.OnItemEventListener;
import com.normevik.modulebase.LineChart.OutsideLineChart;
import com.normevik.modulebase.utils.AllUnitUtils;
import com.normevik.modulebase.utils.ChangeIconColorUtil;
import com.normevik.modulebase.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史记录页面Fragment
 */
public class HistoryFragment extends BaseFragment implements HistoryTypeAdapter.OnItemClickListener, OnItemEventListener {

    private ImageView history_calendar_iv;
    private TextView history_time_tv;
    private RecyclerView history_rv;
    private View history_view;
    private TextView history_tip_tv;
    private HistoryTypeAdapter historyTypeAdapter;
    /**
     * Used as Message.what codes, handled in uiHandlerMessage; NoData hides the chart and list,
     * REFRESHUI shows them and redraws the X axis.
     */
    private final int NoData = -1;//无数据
    private final int REFRESHUI = 0;//刷新UI
    /**
     * One list per metric, filled by classificationData and handed to the chart by getAxis. All
     * stay null until the first non-empty load runs initList; after that the same list objects are
     * cleared and reused.
     */
    private List<AxisValue> axisValuesCl;
    private List<AxisValue> axisValuesFm;
    private List<AxisValue> axisValuesWeight;
    private List<AxisValue> axisValuesBmi;
    private List<AxisValue> axisValuesBfr;
    private List<AxisValue> axisValuesRom;
    private List<AxisValue> axisValuesVwc;
    private List<AxisValue> axisValuesBm;
    private List<AxisValue> axisValuesBmr;
    private List<AxisValue> axisValuesPp;
    private List<AxisValue> axisValuesBodyAge;
    private List<AxisValue> axisValuesUvi;
    private List<AxisValue> axisValuesSfr;
    private List<AxisValue> axisValuesWF;


    private List<AxisValue> axisValuesMm;
    private List<AxisValue> axisValuesPm;
    private List<AxisValue> axisValuesLmi;

    /**
     * Current theme colour, used as the background of the header view, the chart, the chart's
     * point circles and the type adapter; chageTheme replaces it.
     */
    private int color_2;
    private OutsideLineChart outsideLineChart;
    /**
     * Single X axis created lazily in getAxis and reused for every metric; only its values are
     * swapped.
     */
    private Axis axis;
    /**
     * Day string of the most recent kept record during a load; after the loop it holds the last
     * kept day and is shown as the end of the range.
     */
    private String daytime;
    /**
     * Day string of the first record returned by the query, shown as the start of the date range.
     */
    private String startime;
    /**
     * Index into the metric constants below, taken directly from the adapter position in
     * onItemClick and reset to WEIGHT by refresh.
     */
    private int SELECTDATA = 0;//当前选中的数据
    /**
     * These values are matched against adapter positions in getAxis, so their order must follow
     * the order of rows in the type list.
     */
    private static final int WEIGHT = 0;//体重
    private static final int BMI = 1;//Bmi
    private static final int BFR = 2;//体脂率
    private static final int ROM = 3;//肌肉比例
    private static final int VWC = 4;
    private static final int BM = 5;
    private static final int BMR = 6;//基础代谢
    private static final int PR = 7;//蛋白质比例
    private static final int AGE = 8;//身体年龄
    private static final int UVI = 9;//内脏脂肪等级
    private static final int SFR = 10;//皮下脂肪率
    private static final int WC = 11;//体重控制
    private static final int FM = 12;//脂肪量
    private static final int WWF = 13;//去脂体重
    private static final int MM = 14;//肌肉质量
    private static final int LMI = 15;//肢体肌肉量
    private static final int PM = 16;//蛋白质量

    public HistoryFragment() {
        LayoutId = R.layout.fragment_eight_history;
    }

    @Override
    protected void findView(View view) {
        // The saved theme index selects an entry of the theme_color array; an index outside that
        // array throws here.
        color_2 = getResources().getIntArray(R.array.theme_color)[SPEightbodyfat.getInstance().getThemeColor()];
        history_rv = view.findViewById(R.id.history_rv);
        history_view = view.findViewById(R.id.history_view);
        history_time_tv = view.findViewById(R.id.history_time_tv);
        history_view.setBackgroundColor(color_2);
        history_tip_tv = view.findViewById(R.id.history_tips_tv);
        history_calendar_iv = view.findViewById(R.id.history_calendar_iv);
        history_calendar_iv.setOnClickListener(this);

        // Tints the calendar icon white so it stays visible on the coloured header.
        history_calendar_iv.setImageDrawable(ChangeIconColorUtil.getTintDrawable(getActivity(), R.mipmap.body_fat_scale_history_calendar_bt, getResources().getColor(R.color.public_white)));

        // Metric types scroll sideways in a single row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        history_rv.setLayoutManager(layoutManager);
        outsideLineChart = (OutsideLineChart) view.findViewById(R.id.outsideLineChart);
        // Taps on chart points come back through onItemClick(long) with the point's timestamp.
        outsideLineChart.setOnItemEventListener(this);
        outsideLineChart.setBackgroundColor(color_2);
        outsideLineChart.setCirbg(color_2);
    }

    @Override
    protected void initData() {

        // Loading is asynchronous, so the code below runs before any record arrives; the X axis is
        // only set later, when REFRESHUI is handled.
        getAllData();
        datatype = getResources().getString(R.string.eight_body_fat_scale_weight);
        // Eleven unlabeled values give the Y axis ten bands of grid lines with no text.
        Axis axisy = new Axis(getAxisValuesY());
        axisy.setAxisColor(getResources().getColor(R.color.public_white))
                .setTextColor(getResources().getColor(R.color.public_white))
                .setHasLines(true)
                .setShowText(false);

        outsideLineChart.setAxisY(axisy);

        // The adapter is built once and kept, so running initData again reattaches the same
        // instance without losing its click listener or theme.
        if (historyTypeAdapter == null) {
            historyTypeAdapter = new HistoryTypeAdapter(getActivity());
            historyTypeAdapter.setTheme_bg(color_2);
            historyTypeAdapter.setOnItemClickListener(this);
        }
        history_rv.setAdapter(historyTypeAdapter);
    }


    @Override
    protected void OnclickEvent(int id) {
        if (id == R.id.history_calendar_iv) {
            // The calendar icon opens the record screen at the current time.
            startAcitivty(System.currentTimeMillis());
        }
    }

    @Override
    protected void uiHandlerMessage(Message msg) {
        // Messages come from getAllData and onItemClick; any other code is ignored.
        switch (msg.what) {

            case NoData:
                setViewHide();
                break;
            case REFRESHUI:
                setViewVisble();
                if (outsideLineChart != null) {

                    // Swaps in the list for the selected metric; the same Axis instance is passed
                    // each time.
                    outsideLineChart.setAxisX(getAxis(SELECTDATA));
                    if (!TextUtils.isEmpty(daytime)) {
                        // Shows the range as "start-end", for example "2/3" style day strings
                        // joined with a dash; skipped when no day was recorded.
                        history_time_tv.setText(startime + "-" + daytime);
                    }
                }
                break;
        }
    }


    /**
     * 修改主题
     */
    @Override
    public void chageTheme(int colors) {

        // Repaints the header, chart and list in place with the new colour instead of rebuilding
        // the views.
        color_2 = colors;
        history_view.setBackgroundColor(colors);
        outsideLineChart.setBackgroundColor(colors);
        outsideLineChart.setCirbg(colors);
        if (historyTypeAdapter != null) {
            historyTypeAdapter.setTheme_bg(colors);
            historyTypeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(int positon, String typeName) {
        // The adapter position becomes the metric index directly, for example position 2 selects
        // BFR and its body-fat list.
        SELECTDATA = positon;
        // Redraws through the handler so the chart is updated in the same way as after a data
        // load.
        mHandler.sendEmptyMessage(REFRESHUI);
    }
    private String datatype;

    private Axis getAxis(int positon) {

        // Created on first use with white labels and no grid lines; later calls only replace its
        // values.
        if (axis == null) {
            axis = new Axis();
            axis.setTextColor(getResources().getColor(R.color.public_white))
                    .setHasLines(false)
                    .setShowText(true);
        }

        // A position with no matching case leaves the axis holding the previously selected list.
        // If no load has filled the lists yet, the chosen list is null.
        switch (positon) {
            case WEIGHT:
                axis.setValues(axisValuesWeight);
                break;

            case BMI:
                axis.setValues(axisValuesBmi);
                break;

            case BFR:
                axis.setValues(axisValuesBfr);
                break;

            case ROM:
                axis.setValues(axisValuesRom);
                break;
            case VWC:
                axis.setValues(axisValuesVwc);
                break;

            case BM:
                axis.setValues(axisValuesBm);
                break;

            case BMR:
                axis.setValues(axisValuesBmr);
                break;

            case PR:
                axis.setValues(axisValuesPp);
                break;

            case AGE:
                axis.setValues(axisValuesBodyAge);
                break;
            case UVI:
                axis.setValues(axisValuesUvi);
                break;
            case SFR:
                axis.setValues(axisValuesSfr);
                break;
            case WC:
                axis.setValues(axisValuesCl);
                break;

            case FM:
                axis.setValues(axisValuesFm);
                break;

            case WWF:
                axis.setValues(axisValuesWF);
                break;
            case MM:
                axis.setValues(axisValuesMm);
                break;

            case PM:
                axis.setValues(axisValuesPm);
                break;

            case LMI:
                axis.setValues(axisValuesLmi);
                break;
        }

        return axis;
    }

    @Override
    public void onItemSlide(String type, String time) {

    }

    /**
     * 根据时间戳startAcitivty
     *
     * @param time
     */
    @Override
    public void onItemClick(long time) {
        // Opens the record screen at the timestamp of the tapped chart point.
        startAcitivty(time);
    }

    /**
     * Request code checked in onActivityResult to recognise results from HistoryRecordActivity.
     */
    private static final int REQUESTCODE = 67;

    private void startAcitivty(long time) {

        Intent intent = new Intent();
        // The timestamp travels under BaseConfig.TIME; the activity's result is delivered back to
        // onActivityResult.
        intent.setClass(getContext(), HistoryRecordActivity.class);
        intent.putExtra(BaseConfig.TIME, time);
        startActivityForResult(intent, REQUESTCODE);
    }

    public void refresh() {
        // Selection falls back to weight, and the adapter highlight is moved to row 0 to match
        // before the reload completes.
        SELECTDATA = 0;
        getAllData();
        if (historyTypeAdapter != null) {
            historyTypeAdapter.setWhoshow(0);
            historyTypeAdapter.notifyDataSetChanged();
        }
    }

    private void setViewVisble() {

        // The visibility check makes repeated REFRESHUI messages cheap; views are only toggled
        // when they are currently hidden.
        if (history_rv.getVisibility() == View.GONE) {
            history_tip_tv.setVisibility(View.GONE);
            history_rv.setVisibility(View.VISIBLE);
            outsideLineChart.setVisibility(View.VISIBLE);
        }
    }

    private void setViewHide() {
        // Only acts when the list is showing; clears the date range so a stale range is not left
        // behind when there is no data.
        if (history_rv.getVisibility() == View.VISIBLE) {
            history_tip_tv.setVisibility(View.VISIBLE);
            history_rv.setVisibility(View.GONE);
            history_time_tv.setText("");
            outsideLineChart.setVisibility(View.GONE);
        }
    }

    private List<AxisValue> getAxisValuesY() {

        List<AxisValue> list1 = new ArrayList<>();
        // Eleven entries, to match the ten Y-axis bands described in initData.
        for (int i = 0; i < 11; i++) {

            AxisValue axisValueY = new AxisValue();
            axisValueY.setShowLabel(false);
            list1.add(axisValueY);
        }
        return list1;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for REQUESTCODE are handled, and among them only result code 9, which
        // reloads this page and then tells the host through toRefreshActivity, passing this
        // fragment.
        if (requestCode == REQUESTCODE) {

            switch (resultCode) {

                case 9:
                    refresh();
                    if (toRefreshActivity != null) {
                        toRefreshActivity.refreshfromFragment(9, this, null);
                    }
                    break;

            }
        }

    }

    private void getAllData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread because it is a database query; the record list is read
                // for the saved device id and current sub-user, with 1200 and 0 passed as the last
                // two arguments.
                final List<EightBodyFatRecord> bodyDatas = DBHelper.getEightBodyFat().getBodyDataByDeviceAndSubUserId(SPEightbodyfat.getInstance().getDeviceeId(), SPEightbodyfat.getInstance().getCurrenSubUserId(),
                        60 * 20, 0);

                // Results are posted back to the handler so the axis lists and views are only
                // changed on its thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                if (bodyDatas != null && bodyDatas.size() != 0) {
                    // Lists are cleared and refilled on the UI thread, so the chart never sees a
                    // partly rebuilt list while it draws or handles touches.
                    initList();
                    for (int i = 0; i < bodyDatas.size(); i++) {

                        // Keeps the first record, then each record whose day differs from the last
                        // kept day. Days A, A, B, B, A keep indexes 0, 2 and 4, because the
                        // comparison is against the previous kept day and not against every day
                        // seen.
                        if (i == 0) {
                            daytime = startime = TimeUtils.getTimeDayAll(bodyDatas.get(i).getCreateTime(), "/");
                            classificationData(bodyDatas.get(i));
                        } else {

                            if (!TimeUtils.getTimeDayAll(bodyDatas.get(i).getCreateTime(), "/").equals(daytime)) {
                                daytime = TimeUtils.getTimeDayAll(bodyDatas.get(i).getCreateTime(), "/");
                                classificationData(bodyDatas.get(i));
                            }
                        }
                    }
                    // If the day string came out empty, the load is treated as having no data.
                    if (TextUtils.isEmpty(daytime)) {
                        mHandler.sendEmptyMessage(NoData);
                    } else {
                        mHandler.sendEmptyMessage(REFRESHUI);
                    }

                } else {
                    // A null or empty result hides the chart and shows the tip text.
                    mHandler.sendEmptyMessage(NoData);
                }
                    }
                });
            }
        }).start();

    }

    /**
     * Reuses the existing lists when they are present, so the Axis that already holds one of them
     * sees the new contents without a new setValues call.
     */
    private void initList() {

        if (axisValuesWeight == null) {
            axisValuesWeight = new ArrayList<>();
        } else {
            axisValuesWeight.clear();
        }

        if (axisValuesBmi == null) {
            axisValuesBmi = new ArrayList<>();
        } else {
            axisValuesBmi.clear();
        }

        if (axisValuesBfr == null) {
            axisValuesBfr = new ArrayList<>();
        } else {
            axisValuesBfr.clear();
        }

        if (axisValuesRom == null) {
            axisValuesRom = new ArrayList<>();
        } else {
            axisValuesRom.clear();
        }

        if (axisValuesVwc == null) {
            axisValuesVwc = new ArrayList<>();
        } else {
            axisValuesVwc.clear();
        }

        if (axisValuesBm == null) {
            axisValuesBm = new ArrayList<>();
        } else {
            axisValuesBm.clear();
        }

        if (axisValuesBmr == null) {
            axisValuesBmr = new ArrayList<>();
        } else {
            axisValuesBmr.clear();
        }

        if (axisValuesPp == null) {
            axisValuesPp = new ArrayList<>();
        } else {
            axisValuesPp.clear();
        }

        if (axisValuesBodyAge == null) {
            axisValuesBodyAge = new ArrayList<>();
        } else {
            axisValuesBodyAge.clear();
        }

        if (axisValuesUvi == null) {
            axisValuesUvi = new ArrayList<>();
        } else {
            axisValuesUvi.clear();
        }

        if (axisValuesSfr == null) {
            axisValuesSfr = new ArrayList<>();
        } else {
            axisValuesSfr.clear();
        }

        if (axisValuesCl == null) {
            axisValuesCl = new ArrayList<>();
        } else {
            axisValuesCl.clear();
        }

        if (axisValuesFm == null) {
            axisValuesFm = new ArrayList<>();
        } else {
            axisValuesFm.clear();
        }


        if (axisValuesWF == null) {
            axisValuesWF = new ArrayList<>();
        } else {
            axisValuesWF.clear();
        }

        if (axisValuesMm == null) {
            axisValuesMm = new ArrayList<>();
        } else {
            axisValuesMm.clear();
        }

        if (axisValuesPm == null) {
            axisValuesPm = new ArrayList<>();
        } else {
            axisValuesPm.clear();
        }

        if (axisValuesLmi == null) {
            axisValuesLmi = new ArrayList<>();
        } else {
            axisValuesLmi.clear();
        }


    }

    /**
     * Adds one point per metric that the record carries, all labelled with the record's day and
     * time. A metric is skipped when it is null, or zero for numeric fields, or exactly the string
     * "0" for text fields, so that metric's line has fewer points than the weight line. The value
     * is what the chart plots, and value_1 is the text shown for the point.
     */
    private void classificationData(EightBodyFatRecord data) {


        // The record's weight unit and decimal-point setting are read once and reused for every
        // mass metric below.
        int unit = data.getWeightUnit();
        int point = data.getWeightPoint();
        // Weight and BMI are only checked for null, so a stored zero still becomes a point.
        if (data.getWeight() != null) {

            AxisValue axisValue = new AxisValue();
            axisValue.setLabel(TimeUtils.getTimeDay(data.getCreateTime(), "/"));
            axisValue.setTime(data.getCreateTime());
            axisValue.setShowLabel(true);
            // The plotted weight is converted to kilograms and rounded to a whole number, while
            // the label keeps the stored figure and its own unit. For example, a stored pound
            // value gives a kilogram-rounded height with a label ending in the pound unit text.
            axisValue.setValue(Math.round(UnitUtil.getKg(data.getWeight(), data.getWeightUnit())));
            axisValue.setValue_1(data.getWeight() + UnitUtil.weightUnitToString(data.getWeightUnit()));
            axisValuesWeight.add(axisValue);
        }

        if (data.getBmi() != null) {

            AxisValue axisValue = new AxisValue();
            axisValue.setLabel(TimeUtils.getTimeDay(data.getCreateTime(), "/"));
            axisValue.setTime(data.getCreateTime());
            axisValue.setShowLabel(true);
            axisValue.setValue(data.getBmi());
            axisValue.setValue_1(data.getBmi() + "");
            axisValuesBmi.add(axisValue);
        }

        // Percentage metrics are plotted as stored and labelled with a "%" suffix.
        if (data.getBfr() != null && data.getBfr() != 0) {

            AxisValue axisValue = new AxisValue();
            axisValue.setLabel(TimeUtils.getTimeDay(data.getCreateTime(), "/"));
            axisValue.setTime(data.getCreateTime());
            axisValue.setShowLabel(true);
            axisValue.setValue(data.getBfr());
            axisValue.setValue_1(data.getBfr() + "%");
            axisValuesBfr.add(axisValue);
        }

        if (data.getRom() != null && data.getRom() != 0) {

            AxisValue axisValue = new AxisValue();
            axisValue.setLabel(TimeUtils.getTimeDay(data.getCreateTime(), "/"));
            axisValue.setTime(data.getCreateTime());
            axisValue.setShowLabel(true);
            axisValue.setValue(data.getRom());
            axisValue.setValue_1(data.getRom() + "%");
            axisValuesRom.add(axisValue);
        }

        if (data.getVwc() != null && data.getVwc() != 0) {

            AxisValue axisValue = new AxisValue();
            axisValue.setLabel(TimeUtils.getTimeDay(data.getCreateTime(), "/"));
            axisValue.setTime(data.getCreateTime());
            axisValue.setShowLabel(true);
            axisValue.setValue(data.getVwc());
            axisValue.setValue_1(data.getVwc() + "%");
            axisValuesVwc.add(axisValue);
        }

        // Mass fields stored as strings are converted to kilograms for plotting and parsed as
        // floats; the label keeps the original string with the record's unit text. Only the exact
        // string "0" is skipped, and a converted result that is not numeric makes Float.parseFloat
        // throw.
        if (data.getBm() != null && !data.getBm().equals("0")) {

            AxisValue axisValue = new AxisValue();
            axisValue.setLabel(TimeUtils.getTimeDay(data.getCreateTime(), "/"));
            axisValue.setTime(data.getCreateTime());
            axisValue.setShowLabel(true);
            axisValue.setValue(Float.parseFloat(AllUnitUtils.getWeightToKg(data.getWeightUnit(), data.getBm(), data.getWeightPoint())));
            axisValue.setValue_1(data.getBm() + UnitUtil.weightUnitToString(data.getWeightUnit()));
            axisValuesBm.add(axisValue);
        }

        if (data.getBmr() != null && data.getBmr() != 0) {

            AxisValue axisValue = new AxisValue();
            axisValue.setLabel(TimeUtils.getTimeDay(data.getCreateTime(), "/"));
            axisValue.setTime(data.getCreateTime());
            axisValue.setShowLabel(true);
            // Basal metabolism is labelled in kilocalories; the order of the two setters here has
            // no effect on the point.
            axisValue.setValue_1(data.getBmr() + "Kcal");
            axisValue.setValue(data.getBmr());
            axisValuesBmr.add(axisValue);
        }


        if (data.getPp() != null && data.getPp() != 0) {

            AxisValue axisValue = new AxisValue();
            axisValue.setLabel(TimeUtils.getTimeDay(data.getCreateTime(), "/"));
            axisValue.setTime(data.getCreateTime());
            axisValue.setShowLabel(true);
            axisValue.setValue(data.getPp());
            axisValue.setValue_1(data.getPp() + "%");
            axisValuesPp.add(axisValue);
        }

        if (data.getBodyAge() != null && data.getBodyAge() != 0) {

            AxisValue axisValue = new AxisValue();
            axisValue.setLabel(TimeUtils.getTimeDay(data.getCreateTime(), "/"));
            axisValue.setTime(data.getCreateTime());
            axisValue.setShowLabel(true);
            axisValue.setValue(data.getBodyAge());
            // Body age is shown as a whole number even though the plotted value keeps the stored
            // figure.
            axisValue.setValue_1(data.getBodyAge().intValue() + "");
            axisValuesBodyAge.add(axisValue);
        }

        if (data.getUvi() != null && data.getUvi() != 0) {

            AxisValue axisValue = new AxisValue();
            axisValue.setLabel(TimeUtils.getTimeDay(data.getCreateTime(), "/"));
            axisValue.setTime(data.getCreateTime());
            axisValue.setShowLabel(true);
            axisValue.setValue(data.getUvi());
            axisValue.setValue_1(data.getUvi() + "");
            axisValuesUvi.add(axisValue);
        }

        if (data.getSfr() != null && data.getSfr() != 0) {

            AxisValue axisValue = new AxisValue();
            axisValue.setLabel(TimeUtils.getTimeDay(data.getCreateTime(), "/"));
            axisValue.setTime(data.getCreateTime());
            axisValue.setShowLabel(true);
            axisValue.setValue(data.getSfr());
            axisValue.setValue_1(data.getSfr() + "%");
            axisValuesSfr.add(axisValue);
        }


        // Weight control can be negative; the chart plots its absolute value in kilograms, while
        // the label keeps the original sign and unit.
        if (data.getWeightControl() != null && !data.getWeightControl().equals("0")) {

            AxisValue axisValue = new AxisValue();
            axisValue.setLabel(TimeUtils.getTimeDay(data.getCreateTime(), "/"));
            axisValue.setTime(data.getCreateTime());
            axisValue.setShowLabel(true);
            axisValue.setValue(Math.abs(Float.parseFloat(AllUnitUtils.getWeightToKg(unit,
                    data.getWeightControl(), point))));
            axisValue.setValue_1(data.getWeightControl() + UnitUtil.weightUnitToString(data.getWeightUnit()));
            axisValuesCl.add(axisValue);
        }

        if (data.getFatMass() != null && !data.getFatMass().equals("0")) {

            AxisValue axisValue = new AxisValue();

            axisValue.setLabel(TimeUtils.getTimeDay(data.getCreateTime(), "/"));
            axisValue.setTime(data.getCreateTime());
            axisValue.setShowLabel(true);
            axisValue.setValue(Float.parseFloat(AllUnitUtils.getWeightToKg(unit, data.getFatMass(), point)));
            axisValue.setValue_1(data.getFatMass() + UnitUtil.weightUnitToString(unit));
            axisValuesFm.add(axisValue);
        }

        if (data.getWeightWithoutFat() != null && !data.getWeightWithoutFat().equals("0")) {

            AxisValue axisValue = new AxisValue();
            axisValue.setLabel(TimeUtils.getTimeDay(data.getCreateTime(), "/"));
            axisValue.setTime(data.getCreateTime());
            axisValue.setShowLabel(true);
            // Converted to kilograms before the label is set. The plotted value and the text can
            // therefore differ in unit, as with the other mass fields.
            float f = Float.parseFloat(AllUnitUtils.getWeightToKg(unit, data.getWeightWithoutFat(), point));
            axisValue.setValue_1(data.getWeightWithoutFat() + UnitUtil.weightUnitToString(unit));
            axisValue.setValue(f);
            axisValuesWF.add(axisValue);
        }


        if (data.getMusleMass() != null && !data.getMusleMass().equals("0")) {

            AxisValue axisValue = new AxisValue();
            axisValue.setLabel(TimeUtils.getTimeDay(data.getCreateTime(), "/"));
            axisValue.setTime(data.getCreateTime());
            axisValue.setShowLabel(true);
            axisValue.setValue(Float.parseFloat(AllUnitUtils.getWeightToKg(unit, data.getMusleMass(), point)));
            axisValue.setValue_1(data.getMusleMass() + UnitUtil.weightUnitToString(unit));
            axisValuesMm.add(axisValue);
        }

        if (data.getProteinMass() != null && !data.getProteinMass().equals("0")) {

            AxisValue axisValue = new AxisValue();
            axisValue.setLabel(TimeUtils.getTimeDay(data.getCreateTime(), "/"));
            axisValue.setTime(data.getCreateTime());
            axisValue.setShowLabel(true);
            axisValue.setValue(Float.parseFloat(AllUnitUtils.getWeightToKg(unit, data.getProteinMass(), point)));
            axisValue.setValue_1(data.getProteinMass() + UnitUtil.weightUnitToString(unit));
            axisValuesPm.add(axisValue);
        }

        // Limb muscle mass is plotted as stored, with no unit conversion and no unit text in its
        // label.
        if (data.getMusleMassLimbs() != null && data.getMusleMassLimbs() != 0) {

            AxisValue axisValue = new AxisValue();
            axisValue.setLabel(TimeUtils.getTimeDay(data.getCreateTime(), "/"));
            axisValue.setTime(data.getCreateTime());
            axisValue.setShowLabel(true);
            axisValue.setValue(data.getMusleMassLimbs());
            axisValue.setValue_1(data.getMusleMassLimbs() + "");
            axisValuesLmi.add(axisValue);
        }


    }
}
