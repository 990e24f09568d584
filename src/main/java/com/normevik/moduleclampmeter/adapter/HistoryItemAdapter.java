/*
 * Lists one record's clamp-meter readings, filling each row's time text from the reading's start
 * time, formatted by TimeUtils.getTimeMin with ":" as the separator. A tap on a row's container is
 * resolved by layout position. The matching ClampMeterData goes to the OnItemClickListener given
 * at construction, which HistoryAdapter shares across every nested list it builds.
 */
package com.normevik.moduleclampmeter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.greendaolib.bean.ClampMeterData;
import com.normevik.modulebase.utils.TimeUtils;
import com.yinbao.xing.moduleclampmeter.R;

import java.util.List;

public class HistoryItemAdapter extends RecyclerView.Adapter<HistoryItemAdapter.ViewHolder> {

    private Context mContext;
    private List<ClampMeterData> list;
    private OnItemClickListener onItemClickListener;

    public HistoryItemAdapter(Context mContext, List<ClampMeterData> list, OnItemClickListener onItemClickListener) {
        this.mContext = mContext;
        this.list = list;
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_clamp_meter_history_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int i) {
        ClampMeterData data = list.get(i);
        holder.time.setText(TimeUtils.getTimeMin(data.getStarTime(), ":"));

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView time, content;
        private ConstraintLayout ll;
        private ImageView imgnext;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            time = itemView.findViewById(R.id.time);
            content = itemView.findViewById(R.id.content);
            imgnext = itemView.findViewById(R.id.img_next);
            ll = itemView.findViewById(R.id.ll);

            // The click handler is attached once per holder and reads the position at tap time, so
            // a recycled holder reports whichever reading it currently shows. With a null
            // listener, taps are ignored.
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(list.get(getLayoutPosition()));
                    }
                }
            });
        }
    }

    /**
     * The callback receives the tapped reading object itself rather than its index.
     */
    public interface OnItemClickListener {
        void onItemClick(ClampMeterData data);
    }
}
