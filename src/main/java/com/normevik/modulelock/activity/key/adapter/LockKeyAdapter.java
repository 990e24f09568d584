/*
 * Shows a list of LockKeyAdapterBean rows as RecyclerView items, each with a name and an optional
 * hint, and reports taps to a caller-supplied listener by position. Each holder gets the listener
 * when onCreateViewHolder creates it and wires its own click, so binding only has to fill the
 * text.
 */
package com.normevik.modulelock.activity.key.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.modulelock.R;

import java.util.List;

public class LockKeyAdapter extends RecyclerView.Adapter<LockKeyAdapter.KeyViewHolder>{
    /**
     * Held by reference, not copied, so changes the caller makes to the list appear only after the
     * adapter is notified.
     */
    private List<LockKeyAdapterBean> mList;

    private OnItemClickListener listener;

    private Context mContext;

    public LockKeyAdapter(List<LockKeyAdapterBean> listGroupBeans, OnItemClickListener listener, Context context) {
        this.mList = listGroupBeans;
        this.listener = listener;
        this.mContext = context;
    }

    static class KeyViewHolder extends RecyclerView.ViewHolder {

        private TextView mTvTitle;
        private TextView mTvHint;

        KeyViewHolder(@NonNull View itemView, OnItemClickListener listener) {
            super(itemView);
            mTvTitle=itemView.findViewById(R.id.tv_item_lock_key_name);
            mTvHint=itemView.findViewById(R.id.tv_item_lock_key_hint);

            // A null listener makes taps do nothing; getLayoutPosition is the position from the
            // last layout pass, which can lag the data while updates are pending.
            itemView.setOnClickListener((v)->{
                if(listener!=null){
                    listener.onItemClick(getLayoutPosition());
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public KeyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate;
        inflate = LayoutInflater.from(mContext).inflate(R.layout.item_lock_key, parent, false);
        return new KeyViewHolder(inflate, listener);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull KeyViewHolder holder, int position) {
        LockKeyAdapterBean bean = mList.get(position);
        holder.mTvTitle.setText(bean.getName());

        // TextUtils.isEmpty also treats null as empty. Visibility is set in both branches because
        // holders are recycled, so a hint hidden for one row would otherwise stay hidden for the
        // next.
        if (TextUtils.isEmpty(bean.getHint())) {
            holder.mTvHint.setVisibility(View.GONE);
        } else {
            holder.mTvHint.setVisibility(View.VISIBLE);
            holder.mTvHint.setText(bean.getHint());
        }

    }

    public interface OnItemClickListener {
        /**
         * The position is an index into the list given to the constructor.
         */
        void onItemClick(int position);
    }
}
