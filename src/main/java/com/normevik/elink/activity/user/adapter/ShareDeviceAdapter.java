/*
 * Lists ShareDeviceBean items in the family-people row layout. Each row shows the device name, its
 * MAC address as the hint, and a checked or unchecked image from its share status. Row taps only
 * report the layout position. The adapter never flips shareStatus itself, so the owner updates the
 * bean and notifies the adapter to redraw the row.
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
import com.normevik.elink.bean.ShareDeviceBean;

import java.util.List;

public class ShareDeviceAdapter extends RecyclerView.Adapter<ShareDeviceAdapter.ShareDeviceViewHolder> {
    private List<ShareDeviceBean> mList;
    private OnItemClickListener listener;
    private Context mContext;

    public ShareDeviceAdapter(List<ShareDeviceBean> mList, OnItemClickListener listener, Context mContext) {
        this.mList = mList;
        this.listener = listener;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public ShareDeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Reuses item_family_people. The image view with id img_item_family_people_next serves as
        // the share-status indicator.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_family_people, parent, false);
        return new ShareDeviceViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull ShareDeviceViewHolder holder, int position) {
        ShareDeviceBean data = mList.get(position);
        holder.mTvTitle.setText(data.getDeviceName());
        holder.mTvTitleHint.setText(data.getMacAddress());
        // Both states set an image, so a recycled row does not keep the previous device's state.
        if (data.isShareStatus()){
            holder.mImgStatus.setImageResource(R.drawable.choose_room_on);
        }else {
            holder.mImgStatus.setImageResource(R.drawable.choose_room);
        }



    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    static class ShareDeviceViewHolder extends RecyclerView.ViewHolder {
        private ImageView mImgAvatar;
        private ImageView mImgStatus;
        private TextView mTvTitle;
        private TextView mTvTitleHint;


        ShareDeviceViewHolder(@NonNull View view, OnItemClickListener listener) {
            super(view);
            mImgAvatar = view.findViewById(R.id.img_item_family_people_avatar);
            mImgStatus = view.findViewById(R.id.img_item_family_people_next);
            mTvTitle = view.findViewById(R.id.tv_item_family_people_title);
            mTvTitleHint = view.findViewById(R.id.tv_item_family_people_hint);

            // The position is read when the row is tapped, so it matches the current order of
            // mList.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(getLayoutPosition());
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
