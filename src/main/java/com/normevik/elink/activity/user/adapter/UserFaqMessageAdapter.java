/*
 * Shows a list of feedback answers, one row each, with the answer text, its formatted answer time
 * and an icon that marks whether the answer has been read. The constructor's list is held by
 * reference and indexed directly by position, so its size drives getItemCount and changes to it
 * appear once the adapter is notified. Tapping a row's detail text marks that entry read in the
 * list and hands the entry to the click callback.
 */
package com.normevik.elink.activity.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.elink.R;
import com.normevik.elink.utils.TimeUtil;
import com.normevik.httplib.app.bean.FeedBackDataDetail;

import java.util.List;

public class UserFaqMessageAdapter extends RecyclerView.Adapter<UserFaqMessageAdapter.ViewHolder> {

    private Context context;
    private List<FeedBackDataDetail> list;
    /**
     * May be null; then detail taps do nothing at all, not even marking the entry read.
     */
    private OnItemClick onItemClick;

    public UserFaqMessageAdapter(Context context, List<FeedBackDataDetail> list, OnItemClick onItemClick) {
        this.context = context;
        this.list = list;
        this.onItemClick = onItemClick;
    }

    @NonNull
    @Override
    public UserFaqMessageAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_faq_message, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull UserFaqMessageAdapter.ViewHolder holder, int position) {
        FeedBackDataDetail feedBackDataDetail = list.get(position);
        // The answer time is converted to a Long before TimeUtil formats it for display.
        holder.tv_time.setText(TimeUtil.getdate(Long.valueOf(feedBackDataDetail.getAnswerTime())));
        holder.tv_content.setText(feedBackDataDetail.getAnswer());
        // A status of 0 selects the new-message icon; any other value, such as the 1 set on a tap,
        // selects the plain icon.
        if (feedBackDataDetail.getAnswerReadStatus()==0){
            //未读
            holder.iv_icon.setImageResource(R.drawable.ailink_frame_system_ic_new);
        }else {
            holder.iv_icon.setImageResource(R.drawable.ailink_frame_system_ic);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_icon;  //是否查看
        TextView tv_content, tv_detail, tv_back_cmd, tv_time;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            tv_content = itemView.findViewById(R.id.tv_content);
            tv_detail = itemView.findViewById(R.id.tv_detail);
            tv_back_cmd = itemView.findViewById(R.id.tv_back_cmd);
            tv_time = itemView.findViewById(R.id.tv_time);

            tv_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClick != null) {
                        // The entry is marked read before the callback runs, so the callback
                        // already sees status 1; the icon switches only when this row is next
                        // bound.
                        list.get(getLayoutPosition()).setAnswerReadStatus(1);
                        onItemClick.onItem(list.get(getLayoutPosition()));
                    }
                }
            });
        }
    }

    public interface OnItemClick {
        void onItem(FeedBackDataDetail feedBackDataDetail);
    }
}
