/*
 * Fills a RecyclerView with message rows from the item_me_message_data layout, each showing the
 * title of the matching list entry. Only the status text of a row reports the row's layout
 * position to the listener, so taps elsewhere on the row are ignored.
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
import com.normevik.elink.bean.UserMessageDataBean;

import java.util.List;

public class UserMessageDataAdapter extends RecyclerView.Adapter<UserMessageDataAdapter.UserMessageViewHolder> {
    private List<UserMessageDataBean> mList;
    private OnItemClickListener listener;
    private Context mContext;

    /**
     * The list is stored as given, not copied; it must not be null, since getItemCount and binding
     * read it directly.
     */
    public UserMessageDataAdapter(List<UserMessageDataBean> mList, OnItemClickListener listener, Context mContext) {
        this.mList = mList;
        this.listener = listener;
        this.mContext = mContext;
    }

    @Override
    public UserMessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_me_message_data, parent, false);
        return new UserMessageViewHolder(view,listener);
    }

    @Override
    public void onBindViewHolder(UserMessageViewHolder holder, int position) {
        UserMessageDataBean userMessageBean=mList.get(position);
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
      * Views are looked up once per holder and reused across rebinds; the listener arrives through
      * the constructor because this static class has no reference to the adapter.
      */
     static class UserMessageViewHolder extends RecyclerView.ViewHolder {
        private ImageView mImgAvatar;
        private TextView mTvTitle, mTvTitleHint,mTvTitleTime,mTvStatus,mTvName;


        UserMessageViewHolder(View view, OnItemClickListener listener) {
            super(view);
            mImgAvatar = view.findViewById(R.id.img_item_me_message_data_avatar);
            mTvName = view.findViewById(R.id.tv_item_me_message_data_name);
            mTvTitle = view.findViewById(R.id.tv_item_me_message_data_title);
            mTvTitleHint = view.findViewById(R.id.tv_item_me_message_data_hint);
            mTvTitleTime = view.findViewById(R.id.tv_item_me_message_data_time);
            mTvStatus = view.findViewById(R.id.tv_item_me_message_data_status);
            mTvStatus.setOnClickListener(view1 -> {
                // A null listener turns status taps into no-ops.
                if (listener!=null){
                    listener.onItemClick(getLayoutPosition());
                }
            });
        }
    }
}
