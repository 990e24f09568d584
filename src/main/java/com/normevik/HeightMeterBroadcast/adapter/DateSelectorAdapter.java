/*
 * Feeds a horizontal RecyclerView of date strings, one row per list entry, and enlarges the row at
 * curPos so the selected date stands out. The list is kept by reference, so later changes to it
 * show only after the adapter is notified. setCurPos only stores the index, and rows take the new
 * size once they are rebound.
 */
package com.normevik.HeightMeterBroadcast.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.HeightMeterBroadcast.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName DateSelectorAdapter
 * @Description 日期横向选择时间适配器
 */
public class DateSelectorAdapter extends RecyclerView.Adapter<DateSelectorAdapter.ViewHolder> {
    private List<String> mList;
    private Context mContext;
    /**
     * Index of the highlighted row; it starts at the first entry.
     */
    private int curPos = 0;

    public DateSelectorAdapter(ArrayList<String> list) {
        this.mList = list;
    }

    public void setCurPos(int curPos) {
        this.curPos = curPos;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        final View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_height_meter_date_selector_broadcast, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        void bind(int position) {
            TextView tvTime = itemView.findViewById(R.id.tv_time);
            tvTime.setText(mList.get(position));
            // The selected row uses 14sp and every other row 10sp; both branches set a size, so a
            // recycled view never keeps the size from its previous row.
            if (position == curPos) {
                tvTime.setTextSize(14);
            } else {
                tvTime.setTextSize(10);
            }
        }
    }
}
