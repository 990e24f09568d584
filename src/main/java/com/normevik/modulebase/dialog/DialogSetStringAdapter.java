/*
 * Shows a list of DialogStringBean names in a RecyclerView, one item_dialog_set_list row per bean,
 * and reports taps back by position. The adapter keeps the caller's list reference, so the caller
 * must use the usual notify methods after changing it. Each holder captures the listener when it
 * is created and passes the tapped row's layout position to it.
 */
package com.normevik.modulebase.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.modulebase.R;

import java.util.List;

public class DialogSetStringAdapter extends RecyclerView.Adapter<DialogSetStringAdapter.KeyViewHolder> {
    /**
     * Must not be null, because getItemCount and onBindViewHolder read it directly.
     */
    private List<DialogStringBean> mList;
    private OnItemClickListener listener;
    private Context mContext;

    public DialogSetStringAdapter(Context context, List<DialogStringBean> mList, OnItemClickListener listener) {
        this.mList = mList;
        this.listener = listener;
        this.mContext = context;
    }

    @NonNull
    @Override
    public KeyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_dialog_set_list, parent, false);
        return new KeyViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull KeyViewHolder holder, int position) {
        // Only the name is shown. The bean's type is carried for the caller, who can look it up
        // with the reported position.
        DialogStringBean bean = mList.get(position);
        holder.mTvTitle.setText(bean.getName());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class KeyViewHolder extends RecyclerView.ViewHolder {

        private TextView mTvTitle;

        KeyViewHolder(View view, OnItemClickListener listener) {
            super(view);
            mTvTitle = view.findViewById(R.id.tv_dialog_list_data);
            // With a null listener, taps do nothing. getLayoutPosition is read at tap time, so the
            // index matches the row as it is currently drawn rather than the row it was first
            // bound to.
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(getLayoutPosition());
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }


    public static class DialogStringBean {

        String mName;

        int mType;

        public DialogStringBean(String name, int type) {
            mName = name;
            mType = type;
        }

        public String getName() {
            return mName;
        }

        public void setName(String name) {
            mName = name;
        }

        public int getType() {
            return mType;
        }

        public void setType(int type) {
            mType = type;
        }

    }

}
