/*
 * Shows a RecyclerView list of key-share entries, where each row holds a name, an "ID:"-prefixed
 * user id, an expiry label and an avatar. onCreateViewHolder inflates one row per holder and gives
 * it the click listener. onBindViewHolder fills that row from the LockKeyShareBean at the same
 * position. Clicks report only the row position, so the caller must look the entry up in the same
 * list it passed in.
 */
package com.normevik.modulelock.activity.share.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.normevik.modulebase.utils.AvatarUtils;
import com.normevik.modulebase.utils.TimeUtils;
import com.normevik.modulebase.widget.RoundBgTextView;
import com.normevik.modulelock.R;

import java.util.List;

public class LockKeyShareAdapter extends RecyclerView.Adapter<LockKeyShareAdapter.KeyViewHolder> {
    private List<LockKeyShareBean> mList;
    private Context mContext;
    private OnItemClickListener listener;

    public LockKeyShareAdapter(List<LockKeyShareBean> list, OnItemClickListener listener, Context context) {
        mList = list;
        this.listener = listener;
        mContext = context;
    }

    @Override
    public KeyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_lock_key_share, parent, false);
        return new KeyViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(KeyViewHolder holder, int position) {
        // The list is held by reference, so the caller must call a notify method on this adapter
        // after changing it.
        LockKeyShareBean bean = mList.get(position);
        holder.mTvTitle.setText(bean.getName());
        holder.mTvUserId.setText("ID:" + bean.getAppUserId());
        String endTime = TimeUtils.getTimeDayAll(bean.getStopTime());
        // The expiry label has three cases: a stop time of zero or below means permanent, a past
        // stop time means overdue, and otherwise the formatted date gets the maturity suffix. For
        // example, a stop time of 0 shows permanent even though endTime is still formatted.
        if (bean.getStopTime() <= 0) {
            holder.mTvTime.setText(mContext.getString(R.string.smart_door_lock_time_permanent));
        } else {
            //判断失效日期是否>=当前日期
            if (System.currentTimeMillis() - bean.getStopTime() > 0) {
                holder.mTvTime.setText(mContext.getString(R.string.smart_door_lock_time_overdue));
            } else {
                holder.mTvTime.setText(endTime + mContext.getString(R.string.lock_maturity));
            }
        }
        AvatarUtils.showAvatar(mContext, holder.mAvatarIc, 40,bean.getAvatarPath(), 1, 20);
    }
    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class KeyViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvTitle;
        private RoundBgTextView mAvatarIc;
        private TextView mTvUserId;
        private TextView mTvTime;

        KeyViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            mTvTitle = itemView.findViewById(R.id.tv_item_lock_key_share_title);
            mAvatarIc = itemView.findViewById(R.id.img_item_lock_key_share_ic);
            mTvUserId = itemView.findViewById(R.id.tv_item_lock_key_share_hint);
            mTvTime = itemView.findViewById(R.id.tv_item_lock_key_share_time);
            // getLayoutPosition is read when the click happens, not when the holder is built, so a
            // recycled holder reports the row it shows now; a null listener makes clicks do
            // nothing.
            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(getLayoutPosition());
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
