/*
 * Lists the meal-time labels from the eat_time string array as single-choice items. The selected
 * label is drawn in white on a blue background and the rest in dark text on white. A tap inside a
 * ViewHolder updates the shared selectPosition, rebinds every row, and then passes the tapped
 * index to the listener.
 */
package com.normevik.elink.activity.data.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.elink.R;

public class EatTimeAdapter extends RecyclerView.Adapter<EatTimeAdapter.ViewHolder> {
    private Context context;
    private String[] timeType;
    /**
     * Starts at 0, so the first label is highlighted before any tap; in this class only a tap
     * changes it.
     */
    private int selectPosition = 0;
    private OnGluItemClickListener onGluItemClickListener;

    public EatTimeAdapter(Context context, OnGluItemClickListener onGluItemClickListener) {
        // The label array is loaded once here, and its length is the item count.
        this.timeType = context.getResources().getStringArray(R.array.eat_time);
        this.context = context;
        this.onGluItemClickListener = onGluItemClickListener;
    }

    @NonNull
    @Override
    public EatTimeAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EatTimeAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_eattime, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull EatTimeAdapter.ViewHolder holder, int position) {
        if (selectPosition == position) {
            holder.tv_time.setTextColor(context.getResources().getColor(R.color.public_white));
            holder.tv_time.setBackgroundResource(R.drawable.dialog_bg_blue);
        } else {
            holder.tv_time.setTextColor(context.getResources().getColor(R.color.blackTextColor));
            holder.tv_time.setBackgroundResource(R.drawable.dialog_bg_white);
        }
        holder.tv_time.setText(timeType[position]);
    }

    @Override
    public int getItemCount() {
        return timeType.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_time;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition gives the row's index as currently drawn;
                    // notifyDataSetChanged then redraws every row, which clears the old highlight
                    // and applies the new one.
                    selectPosition = getLayoutPosition();
                    notifyDataSetChanged();
                    // The listener is called without a null check, so the one passed to the
                    // constructor must not be null.
                    onGluItemClickListener.onItem(getLayoutPosition());
                }
            });
        }
    }

    public interface OnGluItemClickListener {

        void onItem(int position);
    }
}
