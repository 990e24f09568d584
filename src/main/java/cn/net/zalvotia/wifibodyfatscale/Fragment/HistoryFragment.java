/*
 * Shows measurement history as a line chart, with a horizontal list of data types to choose from.
 * initData gives the chart a fixed Y axis, attaches the type adapter and creates a HistoryModel
 * with this fragment as its BaseModel callback, then asks it for all weight data. downDataSuccess
 * and type clicks request item data for the fixed TimeType and the current datatype. showData
 * takes the model's results: a time label (type 4), an empty signal (type 5) or an X Axis
 * (anything else). Opening HistoryCalendarActivity uses request code 1, and returning from it
 * reloads the data through refreshUi.
 */
package cn.net.zalvotia.wifibodyfatscale.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.net.zalvotia.wifibodyfatscale.Activity.HistoryCalendarActivity;
import cn.net.zalvotia.wifibodyfatscale.Adapter.HistoryTypeAdapter;
import cn.net.zalvotia.wifibodyfatscale.Adapter.OnItemClickListener;
import cn.net.zalvotia.wifibodyfatscale.Model.BaseModel;
import cn.net.zalvotia.wifibodyfatscale.Model.HistoryModel;
import cn.net.zalvotia.wifibodyfatscale.R;
import cn.net.zalvotia.wifibodyfatscale.Util.WifiSPbodyfat;

import com.normevik.modulebase.LineChart.Axis;
import com.normevik.modulebase.LineChart.AxisValue;
import com.normevik.modulebase.LineChart.OnItemEventListener;
import com.normevik.modulebase.LineChart.OutsideLineChart;
import com.normevik.modulebase.utils.ChangeIconColorUtil;

import java.util.ArrayList;
import java.util.List;

public class HistoryFragment extends BaseFragment implements OnItemEventListener, BaseModel, OnItemClickListener {

    private RecyclerView history_rv;
    private View history_view;
    private TextView history_time_tv;
    private TextView history_tip_tv;
    private ImageView history_calendar_iv;
    private OutsideLineChart outsideLineChart;
    private int textColor;//主题颜色
    private HistoryTypeAdapter historyTypeAdapter;
    /**
     * Fixed at 1 and never reassigned here, so every getItemData call uses the same time range.
     */
    private int TimeType = 1;

    private HistoryModel historyModel;
    /**
     * Set to the weight string in initData and refreshUi, and replaced by the string the type
     * adapter passes on a click.
     */
    private String datatype;//选中的类型
    private String value;

    public HistoryFragment() {
        super();
        LayoutId = R.layout.fragment_wifi_bodyfat_history;
    }


    @Override
    protected void findView(View mView) {
        // The stored theme index selects an entry in the theme_color array, so the index must lie
        // inside that array's bounds.
        textColor = getResources().getIntArray(R.array.theme_color)[WifiSPbodyfat.getInstance().getThemeColor()];
        history_rv = mView.findViewById(R.id.history_rv);
        history_view = mView.findViewById(R.id.history_view);
        history_time_tv = mView.findViewById(R.id.history_time_tv);
        history_view.setBackgroundColor(textColor);
        history_tip_tv = mView.findViewById(R.id.history_tips_tv);
        history_calendar_iv = mView.findViewById(R.id.history_calendar_iv);
        // The fragment itself takes the click, and OnclickEvent matches this view's id.
        history_calendar_iv.setOnClickListener(this);
        // The icon is always tinted white, whatever the theme color.
        history_calendar_iv.setImageDrawable(ChangeIconColorUtil.getTintDrawable(getActivity(), R.mipmap.body_fat_scale_history_calendar_bt, getResources().getColor(R.color.white)));
        history_rv.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        outsideLineChart = mView.findViewById(R.id.outsideLineChart);
        // Clicks on chart points arrive in onItemClick(long); slides arrive in onItemSlide, which
        // ignores them.
        outsideLineChart.setOnItemEventListener(this);
        outsideLineChart.setBackgroundColor(textColor);
        outsideLineChart.setCirbg(textColor);


    }

    @Override
    protected void initData() {
        datatype = getResources().getString(R.string.body_fat_scale_wifi_weight);
        // Eleven unlabelled values give the Y axis gridlines only, since its text is hidden. The X
        // axis set later in showData is the reverse: labels shown, no lines.
        Axis axisY = new Axis(getAxisValuesY());
        axisY.setAxisColor(getResources().getColor(R.color.white))
                .setTextColor(getResources().getColor(R.color.white)).setHasLines(true).setShowText(false);

        outsideLineChart.setAxisY(axisY);

        // An existing adapter is kept with its theme and listener, but it is reattached to
        // whatever RecyclerView findView just bound.
        if (historyTypeAdapter == null) {
            historyTypeAdapter = new HistoryTypeAdapter(getActivity());
            historyTypeAdapter.setTheme_bg(textColor);
            historyTypeAdapter.setOnItemClickListener(this);
        }
        history_rv.setAdapter(historyTypeAdapter);

        // Needs findView to have run first, because history_rv and outsideLineChart are used
        // above.
        historyModel = new HistoryModel(getActivity(), this);
        historyModel.getAllData(getString(R.string.body_fat_scale_wifi_weight));
    }

    @Override
    protected void OnclickEvent(int viewId) {
        if (R.id.history_calendar_iv == viewId) {
            // Request code 1 is what onActivityResult checks. The current time is passed as the
            // date to open at.
            openActivity(HistoryCalendarActivity.class, System.currentTimeMillis(), 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any return from request 1 reloads the data.
        if (requestCode == 1) {
            refreshUi();
        }
    }

    /**
     * 设置整个 View显示出来 图标与文字提示隐藏
     */
    private void setViewVisble() {
        // Only history_rv's visibility serves as the state flag for all three views, which makes
        // repeated calls no-ops.
        if (history_rv.getVisibility() == View.GONE) {
            history_tip_tv.setVisibility(View.GONE);
            history_rv.setVisibility(View.VISIBLE);
            outsideLineChart.setVisibility(View.VISIBLE);

        }
    }

    /**
     * 设置整个 View隐藏显示文字提示图标 隐藏文字 图标显示
     */
    private void setViewHide() {
        if (history_rv.getVisibility() == View.VISIBLE) {
            history_tip_tv.setVisibility(View.VISIBLE);
            history_rv.setVisibility(View.GONE);
            // Clears the time label so a stale range does not remain while the empty tip shows.
            history_time_tv.setText("");
            outsideLineChart.setVisibility(View.GONE);
        }
    }

    @Override
    public void chageTheme(int textColor) {
        this.textColor = textColor;
        history_view.setBackgroundColor(this.textColor);

        outsideLineChart.setBackgroundColor(this.textColor);
        outsideLineChart.setCirbg(this.textColor);
        if (historyTypeAdapter != null) {
            historyTypeAdapter.setTheme_bg(textColor);
            historyTypeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(long date) {
        // Opens the calendar at the tapped point's date, with the same request code as the
        // calendar icon.
        openActivity(HistoryCalendarActivity.class, date, 1);
    }

    @Override
    public void onItemSlide(String longtime, String date) {
    }


    @Override
    protected void uiHandlerMessage(Message msg) {

    }

    /**
     * 获取曲线全部数据
     *
     * @param type 4 日期，5 为空，其余为曲线数据
     * @param data 返回的数据
     */
    @Override
    public void showData(int type, Object data) {
        // The model may call back off the main thread, so all view changes run on the UI thread.
        // getActivity() is null once the fragment is detached, and then the data is dropped.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // For example, showData(4, "label") only sets the time text, showData(5, null)
                // switches to the tip, and any other type casts data to Axis, so any other type
                // must carry an Axis.
                if (type == 4) {
                    if (history_time_tv != null) {
                        history_time_tv.setText((String) data);

                    }
                } else if (type == 5) {
                    setViewHide();
                } else {
                    setViewVisble();
                    if (outsideLineChart != null) {
                        ((Axis) data).setTextColor(getResources().getColor(R.color.white)).setHasLines(false).setShowText(true);
                        outsideLineChart.setAxisX((Axis) data);

                    }
                }

            }
        });
    }

    public void refreshUi() {
        if (historyTypeAdapter != null) {
            // Resets the adapter's shown item to 0 and datatype to weight before reloading.
            // historyModel must already exist, so this runs only after initData.
            historyTypeAdapter.setWhoshow(0);
            historyTypeAdapter.notifyDataSetChanged();
        }
        datatype = getResources().getString(R.string.body_fat_scale_wifi_weight);
        historyModel.getAllData(datatype);
    }


    @Override
    public void downDataSuccess() {
        // The item data request reuses the type the user last picked, or weight after a reload.
        historyModel.getItemData(TimeType, datatype);
    }

    @Override
    public void onItemClick(int Position, String data) {
        datatype = data;
        historyModel.getItemData(TimeType, datatype);
    }


    private List<AxisValue> getAxisValuesY() {
        List<AxisValue> mAxisValues = new ArrayList<>();
        // 11 points, which matches the gridline count on the Y axis.
        for (int i = 0; i < 11; i++) {
            AxisValue axisValue = new AxisValue();
            axisValue.setShowLabel(false);
            mAxisValues.add(axisValue);
        }
        return mAxisValues;
    }

}
