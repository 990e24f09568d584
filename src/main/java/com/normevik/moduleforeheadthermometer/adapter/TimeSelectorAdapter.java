/*
 * Lists time values as strings in a RecyclerView, with an empty row added at both ends. Adapter
 * positions are shifted by one against the list: bind blanks the first and last positions and
 * shows list entry position minus one for the rest. Values of a single character get a leading
 * zero.
 */
package com.normevik.moduleforeheadthermometer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.moduleforeheadthermometer.R;

import java.util.List;

public class TimeSelectorAdapter extends RecyclerView.Adapter<TimeSelectorAdapter.ViewHolder> {
    private Context mContext;
    private List<String> mList;

    public TimeSelectorAdapter(Context context, List<String> list) {
        mContext = context;
        mList = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_temp_gun_time, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(position);
    }

    // One blank item before and after the list
    @Override
    public int getItemCount() {
        return mList.size() + 2;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvTime;
        public ViewHolder(@NonNull View itemView) {

            super(itemView);
        }

        public void bind(int position) {
            mTvTime = itemView.findViewById(R.id.tv_time);
            // With three values, positions 0 and 4 are blank and positions 1 to 3 show entries 0
            // to 2.
            if(position == 0 || position == mList.size() + 1) {
                mTvTime.setText("");
            } else {
                String time = mList.get(position - 1);
                // Example: "7" shows as "07"; longer strings show unchanged.
                if(time.length() == 1) {
                    time = "0" + time;
                }
                mTvTime.setText(time);
            }
        }
    }
}
