/*
 * Shows a list of date strings in a RecyclerView and draws the entry at curPos larger than the
 * rest to mark it as current.
 */
package com.normevik.moduleheightmeter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.moduleheightmeter.R;

import java.util.ArrayList;
import java.util.List;

public class DateSelectorAdapter extends RecyclerView.Adapter<DateSelectorAdapter.ViewHolder> {

    private List<String> mList;
    private Context mContext;
    private int curPos = 0;

    public DateSelectorAdapter(ArrayList<String> mList) {
        this.mList = mList;
    }

    /**
     * Only stores the index; the caller must notify the adapter so that visible rows are rebound
     * with the new sizes.
     */
    public void setCurPos(int pos) {
        this.curPos = pos;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The context is taken from the parent on first inflation because the constructor receives
        // none.
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_height_meter_date_selector, parent, false);
        return new ViewHolder(view);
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

        public ViewHolder(View view) {
            super(view);
        }

        void bind(int position) {
            TextView tvTime = itemView.findViewById(R.id.tv_time);
            tvTime.setText(mList.get(position));

            if (position == curPos) {
                // setTextSize(float) uses scaled pixels, so the current entry is 14sp and every
                // other entry is 10sp. Both branches set a size because holders are recycled
                // between positions.
                tvTime.setTextSize(14);
            } else {
                tvTime.setTextSize(10);
            }
        }

    }

}
