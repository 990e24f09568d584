/*
 * Shows the current device's clamp-meter records as a history list grouped by day. getData queries
 * the records for the device id kept in SPclampmeter and groups them on a worker thread. It sends
 * the groups to mHandler with what 1, then uiHandlerMessage switches between the list and the
 * empty view and setdata builds or refreshes the adapter. Data loads once when the view is built
 * and again each time the fragment is shown after being hidden; tapping a record opens
 * ClampMeterRecordActivity for it.
 */
package com.normevik.moduleclampmeter.fragment;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.greendaolib.bean.ClampMeterData;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.TimeUtils;
import com.normevik.moduleclampmeter.ClampAppBaseFragment;
import com.normevik.moduleclampmeter.Untils.SPclampmeter;
import com.normevik.moduleclampmeter.activity.ClampMeterRecordActivity;
import com.normevik.moduleclampmeter.adapter.HistoryAdapter;
import com.normevik.moduleclampmeter.adapter.HistoryItemAdapter;
import com.normevik.moduleclampmeter.bean.HistoryBean;
import com.yinbao.xing.moduleclampmeter.R;

import java.util.ArrayList;
import java.util.List;

public class ClampMeterDataFragment extends ClampAppBaseFragment {
    private LinearLayout ll_no_data;
    private RecyclerView recyclerView;
    /**
     * Holds the groups from the latest load and is replaced on each message; the adapter is given
     * this same list.
     */
    private List<HistoryBean> historyBeanList;
    private HistoryAdapter historyAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_clamp_meter_data;
    }

    @Override
    protected void initView(View view) {
        ll_no_data = view.findViewById(R.id.ll_no_data);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

        // First load, made as soon as the views exist, because onHiddenChanged fires only on later
        // hide or show changes.
        getData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            L.e("显示隐藏" + hidden);
            // Reloads on becoming visible again, so records saved while the fragment was hidden
            // show up.
            getData();
        }
    }

    /**
     * 获取数据
     */
    private void getData() {
        final List<ClampMeterData> clampMeterDataList = DBHelper.getDbClampTableHelper().getAllStartClampTable(SPclampmeter.getInstance().getDeviceId());
        // If the query returns null or an empty list, an empty list is sent so the views show the
        // empty state.
        if (clampMeterDataList != null) {
            if (clampMeterDataList.size() > 0) {
                //处理数据
                // Each load groups into a fresh list so that repeated loads do not stack
                // duplicate groups.
                final List<HistoryBean> historyBeanList = new ArrayList<>();
                // Grouping runs off the main thread, and its result goes back through mHandler,
                // because views may only be touched on the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String time = "";
                        for (int i = 0; i < clampMeterDataList.size(); i++) {
                            long starTime = clampMeterDataList.get(i).getStarTime();
                            // A record starts a new group only when its day string differs from
                            // the previous record's, so records of one day must come in a row; for
                            // days A, A, B, A the loop builds three groups, with A appearing
                            // twice.
                            if (i == 0) {
                                //第一个，新建
                                time = TimeUtils.getTimeDayAll(starTime);
                                //新建一个日期大item
                                HistoryBean historyBean = new HistoryBean();
                                // A group's time is the start time of the first record that opened
                                // it.
                                historyBean.setTime(starTime);
                                historyBeanList.add(historyBean);
                                //添加数据
                                historyBeanList.get(historyBeanList.size() - 1).setClampMeterDataList(clampMeterDataList.get(i));
                            } else {
                                if (!time.equals(TimeUtils.getTimeDayAll(starTime))) {
                                    //不相等，新建
                                    HistoryBean historyBean = new HistoryBean();
                                    historyBean.setTime(starTime);
                                    historyBeanList.add(historyBean);
                                    //添加数据
                                    historyBeanList.get(historyBeanList.size() - 1).setClampMeterDataList(clampMeterDataList.get(i));
                                } else {
                                    //相等，添加
                                    historyBeanList.get(historyBeanList.size() - 1).setClampMeterDataList(clampMeterDataList.get(i));
                                }
                            }
                        }
                        // Message code 1 is the one uiHandlerMessage acts on.
                        mHandler.obtainMessage(1, historyBeanList).sendToTarget();
                    }
                }).start();
                // Returning here stops the empty-list message below from also being sent while the
                // worker thread runs.
                return;
            }
        }
        mHandler.obtainMessage(1, new ArrayList<HistoryBean>()).sendToTarget();
    }


    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void uiHandlerMessage(Message msg) {
        if (msg.what == 1) {
            if (msg.obj instanceof List) {
                // The cast is unchecked; a message whose object is not a List keeps the previous
                // list.
                historyBeanList = (List<HistoryBean>) msg.obj;
            }
            // This switches between the list and the empty view according to the result.
            if (historyBeanList != null && historyBeanList.size() > 0) {
                ll_no_data.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                ll_no_data.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
            setdata();
        }
    }


    private void setdata() {
        if (historyBeanList == null) {
            return;
        }
        // The adapter and its click listener are made only once; later loads hand it the new list
        // and redraw everything with notifyDataSetChanged.
        if (historyAdapter == null) {
            L.e("刷新列表");
            historyAdapter = new HistoryAdapter(getContext(), historyBeanList, new HistoryItemAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(ClampMeterData clampMeterData) {
                    // The same Intent is reused across taps, and putExtra overwrites "torecord",
                    // so the activity always receives the start time of the record just tapped.
                    if (intent == null) {
                        intent = new Intent(getContext(), ClampMeterRecordActivity.class);
                    }
                    intent.putExtra("torecord", clampMeterData.getStarTime());
                    startActivity(intent);
                }
            });
            recyclerView.setAdapter(historyAdapter);
        } else {
            L.e("刷新列表");
            historyAdapter.setHistoryBeanList(historyBeanList);
            historyAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Created lazily on the first tap and kept for later taps.
     */
    private Intent intent;

}
