/*
 * Shows the scale's measurement history as a line chart, with a horizontal list of measurement
 * types above it, or a tip text when there is no data. findView binds the views and tints them
 * with the saved theme color. initData builds a label-less Y axis, attaches the type adapter and
 * creates a HistoryModel that reports back through the BaseModel callbacks. When the full load is
 * done, downDataSuccess asks the model for the current type. showData then sets the time title,
 * hides the chart, or supplies the X axis. Picking a type, or coming back from the calendar
 * screen, requests the data again.
 */
package zalvotia.net.modulebroadcastscale.Fragment;

import zalvotia.net.modulebroadcastscale.Activity.HistoryCalendarActivity;
import zalvotia.net.modulebroadcastscale.Adapter.HistoryTypeAdapter;
import zalvotia.net.modulebroadcastscale.Adapter.OnItemClickListener;
import zalvotia.net.modulebroadcastscale.Model.BaseModel;
import zalvotia.net.modulebroadcastscale.Model.HistoryModel;
import zalvotia.net.modulebroadcastscale.R;
import zalvotia.net.modulebroadcastscale.Util.SPBroadCastBodyFat;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.modulebase.LineChart.Axis;
import com.normevik.modulebase.LineChart.AxisValue;
import com.normevik.modulebase.LineChart.OnItemEventListener;
import com.normevik.modulebase.LineChart.OutsideLineChart;
import com.normevik.modulebase.utils.ChangeIconColorUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史数据界面
 */
public class HistoryFragment extends BaseFragment implements OnItemEventListener, BaseModel, OnItemClickListener {
    /**
     * 绘制折线图的控件
     */
    private OutsideLineChart outsideLineChart;
    /**
     * 选择类别的View
     */
    private RecyclerView history_rv;
    /**
     * Shown only while the chart and type list are hidden, as a no-data hint.
     */
    private TextView history_tip_tv;
    private TextView history_time_tv;
    private View history_view;
    private HistoryTypeAdapter historyTypeAdapter;

    private HistoryModel historyModel;
    //测量类型
    private String datatype;

    /**
     * Passed to every getItemData call; nothing in this class changes it from 1.
     */
    private int TimeType = 1;

    private ImageView history_calendar_iv;

    /**
     * Theme color used for the header strip, the chart background and the adapter; chageTheme
     * overwrites it.
     */
    private int textColor;


    public HistoryFragment() {
        LayoutId = R.layout.fragment_bodyfat_broad_history;
    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }

    @Override
    protected void findView(View view) {
        // The saved theme index selects one entry of the color array; an index past the array's
        // end throws ArrayIndexOutOfBoundsException.
        textColor = getResources().getIntArray(R.array.broad_body_fat_theme_color)[SPBroadCastBodyFat.getInstance().getThemeColor()];

        history_rv = (RecyclerView) view.findViewById(R.id.history_rv);
        history_view = view.findViewById(R.id.history_view);
        history_time_tv = (TextView) view.findViewById(R.id.history_time_tv);
        history_view.setBackgroundColor(textColor);
        history_tip_tv = (TextView) view.findViewById(R.id.history_tips_tv);
        history_calendar_iv = (ImageView) view.findViewById(R.id.history_calendar_iv);
        // The fragment itself is the listener; OnclickEvent below reacts to this view's id.
        history_calendar_iv.setOnClickListener(this);
        // The icon is tinted white rather than with the theme color, so chageTheme leaves it
        // alone.
        history_calendar_iv.setImageDrawable(ChangeIconColorUtil.getTintDrawable(getActivity(), R.mipmap.body_fat_scale_history_calendar_bt, getResources().getColor(R.color.white)));
        history_rv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        outsideLineChart = (OutsideLineChart) view.findViewById(R.id.outsideLineChart);
        outsideLineChart.setOnItemEventListener(this);

        outsideLineChart.setBackgroundColor(textColor);
        // Both chart colors follow the theme, and chageTheme repeats these two calls with the new
        // color.
        outsideLineChart.setCirbg(textColor);
    }

    @Override
    protected void initData() {
        datatype = getResources().getString(R.string.broad_body_fat_scale_weight);
        Axis axisY = new Axis(getAxisValuesY());
        // The Y axis draws white grid lines but no text, because its eleven values carry no
        // labels.
        axisY.setAxisColor(getResources().getColor(R.color.white)).setTextColor(getResources().getColor(R.color.white)).setHasLines(true).setShowText(false);
        outsideLineChart.setAxisY(axisY);
        // The adapter is created only once, so a repeated initData keeps its listener and theme;
        // it is still re-attached to the list each time.
        if (historyTypeAdapter == null) {
            historyTypeAdapter = new HistoryTypeAdapter(getActivity());
            historyTypeAdapter.setTheme_bg(textColor);
            historyTypeAdapter.setOnItemClickListener(this);
        }
        history_rv.setAdapter(historyTypeAdapter);
        // A fresh model on every initData, with this fragment receiving its callbacks.
        historyModel = new HistoryModel(getActivity(), this);
        historyModel.getAllData(getString(R.string.broad_body_fat_scale_weight));
    }

    @Override
    protected void OnclickEvent(int viewId) {
        if (R.id.history_calendar_iv == viewId) {
            // Request code 1 makes onActivityResult refresh the history when the calendar screen
            // closes.
            openActivity(HistoryCalendarActivity.class, System.currentTimeMillis(), 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked; any result code, including a cancel, triggers the
        // refresh.
        if (requestCode == 1) {
            refreshUi();
        }
    }


    @Override
    public void onItemSlide(String distance, String t) {
    }

    @Override
    public void onItemClick(long selectMax) {
        // The chart passes a time value, and the calendar opens at that time instead of at now.
        openActivity(HistoryCalendarActivity.class, selectMax, 1);
    }

    /**
     * Guarded by the list's visibility, so the views are switched only on a real change between
     * hidden and shown.
     */
    private void setViewVisble() {
        if (history_rv.getVisibility() == View.GONE) {
            history_tip_tv.setVisibility(View.GONE);
            history_rv.setVisibility(View.VISIBLE);
            outsideLineChart.setVisibility(View.VISIBLE);
        }
    }


    private void setViewHide() {
        if (history_rv.getVisibility() == View.VISIBLE) {
            history_tip_tv.setVisibility(View.VISIBLE);
            history_rv.setVisibility(View.GONE);
            // Clears the time title so no stale period remains next to the tip.
            history_time_tv.setText("");
            outsideLineChart.setVisibility(View.GONE);
        }
    }

    @Override
    public void chageTheme(int theme) {
        textColor = theme;
        history_view.setBackgroundColor(theme);
        outsideLineChart.setBackgroundColor(textColor);
        outsideLineChart.setCirbg(textColor);
        if (historyTypeAdapter != null) {
            historyTypeAdapter.setTheme_bg(theme);
            historyTypeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Eleven AxisValue entries with hidden labels; only their count reaches the Y axis.
     */
    private List<AxisValue> getAxisValuesY() {
        List<AxisValue> list = new ArrayList<>();
        for (int i = 0; i < 11; i++) {
            AxisValue axisValue = new AxisValue();
            axisValue.setShowLabel(false);
            list.add(axisValue);
        }
        return list;
    }


    @Override
    public void showData(final int type, final Object value) {
        // Model callbacks may arrive off the main thread, so all view work is posted to the UI
        // thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //4: 时间标题, 5: 无数据, 其他: X轴数据
                if (type == 4) {
                    if (history_time_tv != null) {
                        history_time_tv.setText((String) value);
                    }
                } else if (type == 5) {
                    setViewHide();
                } else {
                    setViewVisble();
                    if (outsideLineChart != null) {
                        // Any type other than 4 or 5 must carry an Axis, or this cast throws
                        // ClassCastException.
                        Axis axisX = (Axis) value;
                        // Unlike the Y axis, the X axis shows white text and draws no grid lines.
                        axisX.setTextColor(getResources().getColor(R.color.white)).setHasLines(false).setShowText(true);
                        outsideLineChart.setAxisX(axisX);
                    }
                }
            }
        });
    }

    /**
     * Resets the type list to its first entry and datatype to weight, then reloads everything;
     * downDataSuccess then requests the chart data for weight.
     */
    public void refreshUi() {
        if (historyTypeAdapter != null) {
            historyTypeAdapter.setWhoshow(0);
            historyTypeAdapter.notifyDataSetChanged();
        }
        datatype = getResources().getString(R.string.broad_body_fat_scale_weight);
        historyModel.getAllData(datatype);
    }


    @Override
    public void downDataSuccess() {
        // Runs after the full load and requests chart data for whichever type is currently
        // selected.
        historyModel.getItemData(TimeType, datatype);
    }

    @Override
    public void onItemClick(int positon, String type) {
        // The chosen type is kept, so later loads through downDataSuccess use it until refreshUi
        // resets it to weight.
        datatype = type;
        historyModel.getItemData(TimeType, datatype);
    }
}
