/*
 * Shows the body-fat scale measurement history as a line chart, with a horizontal list of data
 * types above it and a calendar button. initData builds a fixed Y axis and asks HistoryModel for
 * all data. When the model reports back through downDataSuccess, the fragment requests the chart
 * for the selected type. Results come back through showData, which sets the time label, hides the
 * chart when there is nothing to show, or installs a new X axis. Choosing a type in the list
 * repeats that request, and returning from HistoryCalendarActivity resets the view to the weight
 * type and downloads again.
 */
package cn.net.zalvotia.modulebodyfatscale.Fragment;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.net.zalvotia.modulebodyfatscale.Activity.HistoryCalendarActivity;
import cn.net.zalvotia.modulebodyfatscale.Adapter.HistoryTypeAdapter;
import cn.net.zalvotia.modulebodyfatscale.Adapter.OnItemClickListener;
import cn.net.zalvotia.modulebodyfatscale.Model.BaseModel;
import cn.net.zalvotia.modulebodyfatscale.Model.HistoryModel;
import cn.net.zalvotia.modulebodyfatscale.R;
import cn.net.zalvotia.modulebodyfatscale.Util.SPbodyfat;

import com.normevik.modulebase.LineChart.Axis;
import com.normevik.modulebase.LineChart.AxisValue;
import com.normevik.modulebase.LineChart.OnItemEventListener;
import com.normevik.modulebase.LineChart.OutsideLineChart;
import com.normevik.modulebase.utils.ChangeIconColorUtil;

import java.util.ArrayList;
import java.util.List;

public class HistoryFragment extends BaseFragment implements OnItemEventListener, BaseModel, OnItemClickListener {
    private View history_view;
    private OutsideLineChart outsideLineChart;
    private RecyclerView history_rv;
    /**
     * Passed unchanged to every getItemData call in this class.
     */
    private int TimeType=1;
    private TextView history_time_tv,history_tip_tv;
    private ImageView history_calendar_iv;
    private int textColor;
    private HistoryModel historyModel;
    private HistoryTypeAdapter historyTypeAdapter;
    /**
     * Remembers the selected type label, so downDataSuccess reloads the type the user last picked
     * rather than the default.
     */
    private String datatype;
    private String value;

    public HistoryFragment() {
        LayoutId = R.layout.fragment_history;
    }

    @Override
    protected void findView(View view) {
        // The stored theme index selects one entry of the theme_color array, and that colour is
        // used for the header, the chart and the list.
        textColor = getResources().getIntArray(R.array.theme_color)[SPbodyfat.getInstance().getThemeColor()];
        history_rv=view.findViewById(R.id.history_rv);
        history_view=view.findViewById(R.id.history_view);
        history_time_tv=view.findViewById(R.id.history_time_tv);
        history_view.setBackgroundColor(textColor);
        history_tip_tv=view.findViewById(R.id.history_tips_tv);
        history_calendar_iv=view.findViewById(R.id.history_calendar_iv);
        // OnclickEvent handles this id and opens the calendar screen.
        history_calendar_iv.setOnClickListener(this);
        history_calendar_iv.setImageDrawable(ChangeIconColorUtil.getTintDrawable(getActivity(), R.mipmap.body_fat_scale_history_calendar_bt, getResources().getColor(R.color.white)));
        history_rv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        outsideLineChart=(OutsideLineChart)view.findViewById(R.id.outsideLineChart);
        outsideLineChart.setOnItemEventListener(this);
        outsideLineChart.setBackgroundColor(textColor);
        outsideLineChart.setCirbg(textColor);
    }

    @Override
    protected void initData() {
        datatype=getResources().getString(R.string.body_fat_scale_weight);
        // The Y axis is 11 label-less values, so it only draws grid lines; the labelled X axis
        // arrives later through showData.
        Axis axis= new Axis(getAxisValuesY());
        axis.
                setAxisColor(getResources().getColor(R.color.white))
                .setTextColor(getResources().getColor(R.color.white))
                .setHasLines(true)
                .setShowText(false);
        outsideLineChart.setAxisY(axis);
        // The adapter is kept across repeated initData calls, so its theme and listener are set up
        // only once.
        if(historyTypeAdapter==null){
            historyTypeAdapter=new HistoryTypeAdapter(getActivity());
            historyTypeAdapter.setTheme_bg(textColor);
            historyTypeAdapter.setOnItemClickListener(this);
        }
        // Selects the first entry, which matches the weight type requested just below.
        historyTypeAdapter.setWhoshow(0);
        history_rv.setAdapter(historyTypeAdapter);
        historyModel=new HistoryModel(getActivity(),this);
        historyModel.getAllData(getString(R.string.body_fat_scale_weight));

    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }
    @Override
    protected void OnclickEvent(int id) {
        if(R.id.history_calendar_iv==id){
            // Request code 1 is the code onActivityResult checks to trigger refreshUi.
            openActivity(HistoryCalendarActivity.class,System.currentTimeMillis(),1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code refreshes, including a cancelled return.
        if(requestCode==1){
            refreshUi();
        }
    }

    /**
     * history_rv's visibility is the only state checked, so calling this while the list is already
     * visible does nothing.
     */
    private void setViewVisble(){
        if(history_rv.getVisibility()==View.GONE){
            history_tip_tv.setVisibility(View.GONE);
            history_rv.setVisibility(View.VISIBLE);
            outsideLineChart.setVisibility(View.VISIBLE);
        }
    }

    private void setViewHide(){
        if(history_rv.getVisibility()==View.VISIBLE){
            history_tip_tv.setVisibility(View.VISIBLE);
            history_rv.setVisibility(View.GONE);
            // Clears the period label so a stale range is not left behind while the no-data tip
            // shows.
            history_time_tv.setText("");
            outsideLineChart.setVisibility(View.GONE);
        }
    }

    @Override
    public void chageTheme(int theme) {
        textColor=theme;
        history_view.setBackgroundColor(textColor);
        outsideLineChart.setBackgroundColor(textColor);
        outsideLineChart.setCirbg(textColor);
        if(historyTypeAdapter!=null){
            historyTypeAdapter.setTheme_bg(textColor);
            historyTypeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(long pos) {
        openActivity(HistoryCalendarActivity.class,pos,1);
    }

    @Override
    public void showData(final int Type, final Object data) {
        final android.app.Activity activity = getActivity();
        // A detached fragment has no activity, so the update is dropped.
        if(activity==null){
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Type 4 carries the time-range String, and type 5 means no data. Any other type
                // is cast to Axis and becomes the chart's X axis.
                if(Type==4){
                    if(history_time_tv!=null) {
                        history_time_tv.setText((String) data);
                    }
                }else if(Type==5){
                    setViewHide();
                }else{
                    setViewVisble();
                    if(outsideLineChart!=null){
                        Axis axis=(Axis) data;
                        // The X axis shows text without grid lines, the reverse of the Y axis
                        // settings.
                        axis.setTextColor(getResources().getColor(R.color.white))
                                .setHasLines(false)
                                .setShowText(true);
                        outsideLineChart.setAxisX(axis);
                    }
                }

            }
        });
    }

    @Override
    public void downDataSuccess() {
        historyModel.getItemData(TimeType,datatype);
    }

    @Override
    public void onItemClick(int pos, String value) {
        // Stores the chosen type before the request so later downloads reuse it.
        datatype=value;
        historyModel.getItemData(TimeType,value);
    }

    @Override
    public void onItemSlide(String date, String value) {

    }

    /**
     * Builds 11 entries that only define Y-axis grid positions; none shows a label.
     */
    private List<AxisValue> getAxisValuesY() {
        List<AxisValue> list=new ArrayList<AxisValue>();
        for (int x=0;x<11;x++){
            AxisValue axisValue=new AxisValue();
            axisValue.setShowLabel(false);
            list.add(axisValue);
        }
        return list;
    }

    /**
     * Resets both the list selection and datatype to weight, keeping them in step before
     * getAllData starts a fresh download.
     */
    public  void refreshUi(){
        if(historyTypeAdapter!=null){
            historyTypeAdapter.setWhoshow(0);
            historyTypeAdapter.notifyDataSetChanged();
        }
        datatype=getResources().getString(R.string.body_fat_scale_weight);
        historyModel.getAllData(datatype);
    }

}
