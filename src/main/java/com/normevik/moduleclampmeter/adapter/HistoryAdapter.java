/*
 * Shows history records as a vertical list in which each row displays a formatted time and holds
 * its own nested vertical list of that record's clamp-meter readings. Every bind builds a fresh
 * HistoryItemAdapter over the record's reading list. That adapter gets the single click listener
 * passed in here, so a tap on any nested reading reaches the same callback.
 */
package com.normevik.moduleclampmeter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.modulebase.utils.TimeUtils;
import com.normevik.moduleclampmeter.bean.HistoryBean;
import com.yinbao.xing.moduleclampmeter.R;

import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHodler> {

    private Context mContext;
    private List<HistoryBean> historyBeanList;
    private HistoryItemAdapter.OnItemClickListener onItemClickListener;

    public HistoryAdapter(Context mContext, List<HistoryBean> historyBeanList, HistoryItemAdapter.OnItemClickListener onItemClickListener) {
        this.mContext = mContext;
        this.historyBeanList = historyBeanList;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHodler onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHodler(LayoutInflater.from(mContext).inflate(R.layout.item_clamp_meter_history, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ViewHodler hodler, int i) {
        // The record's time goes through TimeUtils.getTimeDayAll. The record's reading list is
        // wrapped in a new adapter on every bind, replacing whatever the recycled holder showed
        // before.
        hodler.time.setText(TimeUtils.getTimeDayAll(historyBeanList.get(i).getTime()));
        HistoryItemAdapter historyItemAdapter = new HistoryItemAdapter(mContext, historyBeanList.get(i).getClampMeterDataList(), onItemClickListener);
        hodler.recyclerView.setAdapter(historyItemAdapter);

    }

    @Override
    public int getItemCount() {
        return historyBeanList.size();
    }

    class ViewHodler extends RecyclerView.ViewHolder {
        private TextView time;
        private RecyclerView recyclerView;

        public ViewHodler(View itemView) {
            super(itemView);

            time = itemView.findViewById(R.id.time);
            recyclerView = itemView.findViewById(R.id.recyclerView);
            // The nested list's layout manager is set once, when the holder is created; later
            // binds only swap its adapter.
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        }
    }

    /**
     * Only the reference is swapped and nothing here notifies the adapter, so the caller must
     * trigger a refresh before the rows reflect the new list.
     */
    public void setHistoryBeanList(List<HistoryBean> historyBeanList) {
        this.historyBeanList = historyBeanList;
    }


}
