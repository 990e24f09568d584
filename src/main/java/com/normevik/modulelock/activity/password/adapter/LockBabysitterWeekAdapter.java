/*
 * Binds day entries to rows that show a name and a checkbox-style image. Each row picks the on or
 * off drawable from its entry's selected flag. Unlike the month adapter, it keeps the item
 * layout's own size. A row tap is passed to the listener as the layout position. The adapter never
 * changes the list, so the caller updates the bean and refreshes.
 */
package com.normevik.modulelock.activity.password.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.normevik.modulelock.R;

import java.util.List;

public class LockBabysitterWeekAdapter extends RecyclerView.Adapter<LockBabysitterWeekAdapter.WeekViewHolder> {
    private List<LockBabysitterDayBean> mList;
    private Context mContext;

    private OnBabysitterWeekListener mListener;

    /**
     * Receives the tapped row's position in the list. The listener may be null, and then taps are
     * ignored.
     */
    public interface OnBabysitterWeekListener {
        void onItemClick(int position);
    }

    public LockBabysitterWeekAdapter(Context context, List<LockBabysitterDayBean> list, OnBabysitterWeekListener listener) {
        mList = list;
        mContext = context;
        mListener = listener;
    }

    @Override
    public WeekViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_lock_babysitter_week, parent, false);
        return new WeekViewHolder(view);
    }

    @Override
    public void onBindViewHolder(WeekViewHolder holder, int position) {
        LockBabysitterDayBean item = mList.get(position);
        holder.tv_lock_babysitter_week.setText(item.getName());
        // The image is set in both branches, so a recycled row never shows the state of the entry
        // it held before.
        if (item.isStatus()) {
            holder.img_lock_babysitter_week.setImageResource(R.drawable.smart_lock_choose_on);
        } else {
            holder.img_lock_babysitter_week.setImageResource(R.drawable.smart_lock_choose_off);
        }

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class WeekViewHolder extends RecyclerView.ViewHolder {
        TextView tv_lock_babysitter_week;
        ImageView img_lock_babysitter_week;

        public WeekViewHolder(View itemView) {
            super(itemView);
            tv_lock_babysitter_week = (TextView) itemView.findViewById(R.id.tv_lock_babysitter_week);
            img_lock_babysitter_week = (ImageView) itemView.findViewById(R.id.img_lock_babysitter_week);
            // The listener is attached once when the holder is created. The position is read at
            // click time rather than captured, so it stays correct after items move.
            itemView.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onItemClick(getLayoutPosition());
                }
            });
        }
    }


}
