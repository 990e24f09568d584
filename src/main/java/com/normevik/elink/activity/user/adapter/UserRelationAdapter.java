/*
 * Lists relation labels from a string array, one text row each, and highlights the row whose index
 * equals selectId while the others get dark text on white. Row taps report the tapped position to
 * the listener; the adapter never changes selectId by itself, so the caller moves the highlight
 * with setSelectId and then notifies the adapter.
 */
package com.normevik.elink.activity.user.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.normevik.elink.R;

public class UserRelationAdapter extends RecyclerView.Adapter<UserRelationAdapter.UserRelationViewHolder> {
    private String[] mList;
    private OnItemClickListener listener;
    private Context mContext;
    /**
     * Index into mList of the highlighted row; a value outside 0 to length-1, such as -1, leaves
     * every row unhighlighted.
     */
    private int selectId;

    public int getSelectId() {
        return selectId;
    }

    /**
     * Only stores the index; rows already on screen keep their old colors until they are rebound,
     * for example after notifyDataSetChanged.
     */
    public void setSelectId(int selectId) {
        this.selectId = selectId;
    }

    public UserRelationAdapter(String[] mList, OnItemClickListener listener, Context mContext,int selectId) {
        this.mList = mList;
        this.listener = listener;
        this.mContext = mContext;
        this.selectId=selectId;

    }

    @Override
    public UserRelationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_lock_relation_text, parent, false);
        return new UserRelationViewHolder(view,listener);
    }

    @Override
    public void onBindViewHolder(UserRelationViewHolder holder, int position) {
        // Both branches set text color and background because recycled holders keep the styling of
        // their previous row. With selectId 2 and four labels, row 2 gets white text on blue and
        // rows 0, 1 and 3 the white style.
        if(selectId==position){
            holder.mTvTitle.setTextColor(Color.WHITE);
            holder.mTvTitle.setBackground(mContext.getResources().getDrawable(R.drawable.bg_btn_rectangle_min_blue));
        }else{
            holder.mTvTitle.setTextColor(mContext.getResources().getColor(R.color.blackTextColor));
            holder.mTvTitle.setBackground(mContext.getResources().getDrawable(R.drawable.bg_btn_rectangle_min_white));
        }
        String userRelationBean=mList[position];
        holder.mTvTitle.setText(userRelationBean);
    }

    @Override
    public int getItemCount() {
        return mList.length;
    }

    public interface OnItemClickListener {
        void onItemClick( int position);
    }
     static class UserRelationViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvTitle;


        UserRelationViewHolder(View view, OnItemClickListener listener) {
            super(view);

            mTvTitle = view.findViewById(R.id.tv_item_relation_data);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        listener.onItemClick(getLayoutPosition());
                    }
                }
            });
        }
    }
}
