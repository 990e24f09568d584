/*
 * Shows an array of relation labels as a grid of text cells and reports the tapped cell by
 * position. Each holder wires its click when it is created, so the activity's listener receives
 * the index and looks the label up in its own copy of the array.
 */
package com.normevik.modulelock.activity.fingerprint.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.normevik.modulelock.R;

public class LockUserRelationAdapter extends RecyclerView.Adapter<LockUserRelationAdapter.UserRelationViewHolder> {
    private String[] mList;
    private OnItemClickListener listener;
    private Context mContext;

    public LockUserRelationAdapter(Context context, String[] list,OnItemClickListener listener) {
        this.mList = list;
        this.listener = listener;
        mContext = context;
    }

    //相当于Activity 中的onCreate()
    @Override
    public UserRelationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //把item资源文件，变成View
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_lock_relation_text, parent, false);
        // The listener is handed to each holder once, when its view is created, not on every bind.
        return new UserRelationViewHolder(view, listener);
    }

    //数据与View的绑定
    @Override
    public void onBindViewHolder(UserRelationViewHolder holder, final int position) {
            // Only the text changes on bind; the click handler set at creation stays valid because
            // it reads the position at click time.
            holder.mTvTitle.setText(mList[position]);
    }

    //总共有多少个Item
    @Override
    public int getItemCount() {
        return mList.length;
    }

    //定义内部类，继承ViewHolder，用来存放item资源文件布局中的View
    static class UserRelationViewHolder extends RecyclerView.ViewHolder {

        private TextView mTvTitle;

        UserRelationViewHolder(View view, final OnItemClickListener listener) {
            super(view);
            mTvTitle = view.findViewById(R.id.tv_item_relation_data);
            // getLayoutPosition is read at the moment of the click, so a recycled holder reports
            // its current row. A null listener makes taps do nothing.
            view.setOnClickListener(v -> {
                //设置监听
                if (listener != null) {
                    listener.onItemClick(getLayoutPosition());
                }
            });
        }
    }

    //点击事件接口
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
