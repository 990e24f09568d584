/*
 * Binds a list of LockMainBean entries to rows built from item_lock_main, each row with an icon, a
 * title and an optional hint, and reports row taps as positions. The adapter keeps the caller's
 * list object, so the caller changes that list and then notifies the adapter. The click listener
 * is handed to each KeyViewHolder when the holder is created.
 */
package com.normevik.modulelock.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.modulelock.R;

import java.util.List;

public class LockMainAdapter extends RecyclerView.Adapter<LockMainAdapter.KeyViewHolder> {

    private List<LockMainBean> mList;

    private OnItemClickListener listener;
    private Context mContext;

    public LockMainAdapter(List<LockMainBean> mList, OnItemClickListener listener, Context mContext) {
        this.mList = mList;
        this.listener = listener;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public KeyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_lock_main, parent, false);
        return new KeyViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull KeyViewHolder holder, int position) {
        LockMainBean bean = mList.get(position);
        holder.mTvTitle.setText(bean.getTitle());
        // Visibility is set in both branches because rows are recycled: a row that hid its hint
        // for one item must show it again when it is bound to an item with a hint.
        if (TextUtils.isEmpty(bean.getHint())) {
            holder.mTvHint.setVisibility(View.GONE);
        }else {
            holder.mTvHint.setVisibility(View.VISIBLE);
            holder.mTvHint.setText(bean.getHint());
        }
        holder.mImageIc.setImageResource(bean.getImageId());
    }

    @Override
    public int getItemCount() {

        return mList.size();
    }


    static class KeyViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvTitle;
        private TextView mTvHint;
        private ImageView mImageIc;

        KeyViewHolder(View itemView, final OnItemClickListener listener) {
            super(itemView);
            mImageIc = itemView.findViewById(R.id.img_item_lock_main_ic);
            mTvTitle = itemView.findViewById(R.id.tv_item_lock_main_title);
            mTvHint = itemView.findViewById(R.id.tv_item_lock_main_hint);

            // The listener is captured once per holder, and getLayoutPosition reads the row's
            // position at tap time, so a recycled row reports its current position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If a null listener was passed to the constructor, taps do nothing.
                    if (null != listener)
                        listener.onItemClick(getLayoutPosition());
                }
            });
        }
    }

    public interface OnItemClickListener {
        /**
         * 当item被点击的时候回调的方法
         */
        void onItemClick(int position);
    }
}
