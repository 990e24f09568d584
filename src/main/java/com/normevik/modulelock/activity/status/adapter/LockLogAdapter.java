/*
 * Shows lock log entries in a RecyclerView as two kinds of row: date header rows and entry rows.
 * Each bean's getType() picks the row type, and that type chooses both the layout inflated in
 * onCreateViewHolder and the fields filled in onBindViewHolder. Clicks reach OnItemClickListener
 * only from rows whose layout has no date view.
 */
package com.normevik.modulelock.activity.status.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.modulelock.R;

import java.util.List;

public class LockLogAdapter extends RecyclerView.Adapter<LockLogAdapter.KeyViewHolder> {


    private List<LockLogBean> mList;
    private Context mContext;
    private OnItemClickListener listener;
    /**
     * DATA and DATE also serve as the view type ids. Any bean type other than DATE is drawn as an
     * entry row, so a type of 5 gives DATA.
     */
    public static final int DATA = 0;
    public static final int DATE = 1;


    public LockLogAdapter(List<LockLogBean> list, OnItemClickListener listener, Context mContext) {
        mList = list;
        this.listener = listener;
        this.mContext = mContext;
    }

    @Override
    public int getItemViewType(int position) {
        if (mList.get(position).getType() == DATE) {
            return DATE;
        }

        return DATA;
    }


    @NonNull
    @Override
    public KeyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v;


        // The view type chosen here must match the branch taken in onBindViewHolder, because each
        // layout holds only its own TextViews.
        if (viewType == DATE) {
            v = LayoutInflater.from(mContext).inflate(R.layout.item_lock_log_time, parent, false);
        } else {
            v = LayoutInflater.from(mContext).inflate(R.layout.item_lock_log, parent, false);
        }


        return new KeyViewHolder(v, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull KeyViewHolder holder, int position) {

        LockLogBean bean = mList.get(position);
        // Only the TextViews of the chosen layout are touched. findViewById returns null for an id
        // the inflated layout lacks, so crossing the branches would throw a NullPointerException.
        if (getItemViewType(position) == DATE) {
            holder.mTvDate.setText(bean.getTime());
        } else {
            holder.mTvTitle.setText(bean.getName());
            holder.mTvTime.setText(bean.getTime());
            holder.mTvHint.setText(bean.getHint());

        }

    }

    @Override
    public int getItemCount() {
        // mList must be non-null here, because unlike FmPagerAdapter there is no null guard.
        return mList.size();
    }


    static class KeyViewHolder extends RecyclerView.ViewHolder {

        private TextView mTvTitle;
        private TextView mTvTime;
        private TextView mTvHint;
        private TextView mTvDate;

        KeyViewHolder(View v, final OnItemClickListener listener) {
            super(v);


            // All four look-ups run for both layouts, and each one yields null when its id is not
            // in the inflated layout.
            mTvTitle = v.findViewById(R.id.tv_lock_log_item_title);
            mTvTime = v.findViewById(R.id.tv_lock_log_item_time);
            mTvHint = v.findViewById(R.id.tv_lock_log_item_hint);
            mTvDate = v.findViewById(R.id.tv_lock_log_item_date);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // A null mTvDate marks a row inflated without the date view. Only such
                        // rows report clicks, so header rows ignore taps.
                        if (mTvDate == null) {
                            // getLayoutPosition is the row's position as of the last layout pass,
                            // which is used to index the caller's list.
                            listener.onItemClick(getLayoutPosition());
                        }
                    }
                }
            });

        }
    }


    /**
     * The adapter calls this with the tapped row's position in mList. The listener may be null, in
     * which case clicks are dropped.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
