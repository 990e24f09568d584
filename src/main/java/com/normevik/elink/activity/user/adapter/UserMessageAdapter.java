/*
 * Fills a RecyclerView with message rows from the item_me_message layout, setting only each row's
 * title from the matching entry in the held list. A tap anywhere on a row reports that row's
 * layout position to the listener given at construction, and the caller looks the entry up itself.
 */
package com.normevik.elink.activity.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.normevik.elink.R;
import com.normevik.elink.bean.UserMessageBean;

import java.util.List;

public class UserMessageAdapter extends RecyclerView.Adapter<UserMessageAdapter.UserMessageViewHolder> {
    private List<UserMessageBean> mList;
    private OnItemClickListener listener;
    private Context mContext;

    /**
     * The list is kept by reference, so later additions or removals must be followed by a notify
     * call for the row count to match.
     */
    public UserMessageAdapter(List<UserMessageBean> mList, OnItemClickListener listener, Context mContext) {
        this.mList = mList;
        this.listener = listener;
        this.mContext = mContext;
    }

    @Override
    public UserMessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_me_message, parent, false);
        return new UserMessageViewHolder(view,listener);
    }

    @Override
    public void onBindViewHolder(UserMessageViewHolder holder, int position) {
        UserMessageBean userMessageBean=mList.get(position);
        holder.mTvTitle.setText(userMessageBean.getTitle());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public interface OnItemClickListener {
        void onItemClick( int position);
    }
     /**
      * Static, so it cannot reach the adapter's fields; the listener is therefore handed in
      * through the constructor when each holder is created.
      */
     static class UserMessageViewHolder extends RecyclerView.ViewHolder {
        private ImageView mImgStatus, mImgTitle;
        private TextView mTvTitle, mTvTitleHint,mTvTitleTime,mTvStatus;


        UserMessageViewHolder(View view, OnItemClickListener listener) {
            super(view);
            mImgStatus = view.findViewById(R.id.img_item_me_message_new);
            mImgTitle = view.findViewById(R.id.img_item_me_message_ic);
            mTvTitle = view.findViewById(R.id.tv_item_me_message_title);
            mTvTitleHint = view.findViewById(R.id.tv_item_me_message_hint);
            mTvTitleTime = view.findViewById(R.id.tv_item_me_message_time);
            mTvStatus = view.findViewById(R.id.tv_item_me_message_status);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener!=null){
                        // getLayoutPosition gives the row's position in the latest layout pass,
                        // which the caller uses as an index into its own list.
                        listener.onItemClick(getLayoutPosition());
                    }
                }
            });
        }
    }
}
