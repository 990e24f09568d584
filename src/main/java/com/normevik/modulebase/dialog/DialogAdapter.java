/*
 * Binds a list of strings to RecyclerView rows in a dialog, one text per row, and reports a tapped
 * row to OnItemClickListener as its position. The adapter keeps the list it was given, not a copy,
 * so changes the caller makes to that list show once the adapter is notified.
 */
package com.normevik.modulebase.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.normevik.modulebase.R;

import java.util.List;

/**
 * 弹框列表适配器
 */
public class DialogAdapter extends RecyclerView.Adapter<DialogAdapter.KeyViewHolder> {
    //数据源
    private List<String> mList;
    //接口监听
    private OnItemClickListener listener;
    private Context mContext;


    public DialogAdapter(Context context, List<String> strings, OnItemClickListener listener1) {
        // The list is kept by reference and must be non-null, because getItemCount calls size on
        // it.
        mList = strings;
        listener = listener1;
        mContext = context;
    }

    @Override
    public KeyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_dialog_list, viewGroup, false);
        return new KeyViewHolder(view, listener);
    }


    @Override
    public void onBindViewHolder(KeyViewHolder keyViewHolder, int i) {
        String str = mList.get(i);
        keyViewHolder.mTvTitle.setText(str);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class KeyViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvTitle;

        KeyViewHolder(View itemView, final OnItemClickListener listener) {
            super(itemView);
            mTvTitle = itemView.findViewById(R.id.tv_dialog_list_data);
            //View的点击事件
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a null listener, taps do nothing; otherwise the row's layout position
                    // is passed, for example 2 for the third row.
                    if (listener != null) {
                        //把当前View的索引位置传递
                        listener.onItemClick(getLayoutPosition());
                    }
                }
            });
        }
    }

    //接口 在外部实现
    public interface OnItemClickListener {
        /**
         * 点击事件
         *
         * @param position view的索引
         */
        void onItemClick(int position);
    }

}
