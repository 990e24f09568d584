/*
 * Lists the entries of language_array, each in a MyTextHintImage with its hint hidden, and marks
 * the row at selectOk with the checked image. Row taps only report the layout position. The owner
 * updates selectOk through setSelectOk and then notifies the adapter to move the mark.
 */
package com.normevik.elink.activity.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.elink.R;
import com.normevik.modulebase.widget.MyTextHintImage;

public class LanguageListAdapter extends RecyclerView.Adapter<LanguageListAdapter.LanguageViewHolder> {
    private String[] mList;
    private OnItemClickListener listener;
    private Context mContext;
    /**
     * Starts at 0, so the first language is marked until the owner sets another index.
     */
    private int selectOk = 0;
    public int getSelectOk() {
        return selectOk;
    }

    /**
     * Stores the index only; nothing is redrawn here.
     */
    public void setSelectOk(int selectOk) {
        this.selectOk = selectOk;
    }

    public LanguageListAdapter(OnItemClickListener listener, Context mContext) {
        mList = mContext.getResources().getStringArray(R.array.language_array);
        this.listener = listener;
        this.mContext = mContext;

    }

    @NonNull
    @Override
    public LanguageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_first_login_data, parent, false);
        return new LanguageViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull LanguageViewHolder holder, int position) {
        String data = mList[position];
        holder.mTvTitle.setTextTitle(data);
        // Both branches set an image, so recycled rows are reset on each bind.
        if (selectOk == position){
            holder.mTvTitle.setImageResource(R.drawable.choose_room_on);
        }else {
            holder.mTvTitle.setImageResource(R.drawable.choose_room);
        }
    }

    @Override
    public int getItemCount() {
        return mList.length;
    }


    static class LanguageViewHolder extends RecyclerView.ViewHolder {
        private MyTextHintImage mTvTitle;


        LanguageViewHolder(@NonNull View view, OnItemClickListener listener) {
            super(view);
            mTvTitle = (MyTextHintImage) view.findViewById(R.id.ll_title);
            // Hides the widget's hint once per holder, since every row shows only the title and
            // the check image.
            if (mTvTitle != null) {
                mTvTitle.setShowHint(false);
            }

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
}
