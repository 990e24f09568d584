/*
 * Binds a list of RemotePeopleDeviceBean rows for editing. Each row shows the item's title and a
 * fixed hint text. A tap on the row reports its position through onItemClick, and a tap on the
 * delete area reports it through onDeleteClick. The list is held by reference, so the owner
 * changes it in place and then notifies the adapter.
 */
package com.normevik.elink.activity.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.elink.R;
import com.normevik.elink.bean.RemotePeopleDeviceBean;

import java.util.List;

public class EditRemotePeopleAdapter extends RecyclerView.Adapter<EditRemotePeopleAdapter.RemotePeopleDeviceViewHolder> {
    /**
     * Same list object the owner passed in; the constructor stores the reference without copying
     * it.
     */
    private List<RemotePeopleDeviceBean> mList;
    private OnItemClickListener listener;
    private Context mContext;

    public EditRemotePeopleAdapter(List<RemotePeopleDeviceBean> mList, OnItemClickListener listener, Context mContext) {
        this.mList = mList;
        this.listener = listener;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public RemotePeopleDeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_remote_people_device, parent, false);
        return new RemotePeopleDeviceViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull RemotePeopleDeviceViewHolder holder,final int position) {
        RemotePeopleDeviceBean data = mList.get(position);
        // The delete handler is attached only when the row layout has the delete view and a
        // listener exists. It captures the position at bind time, so after removing a row the
        // owner must rebind, for example with notifyDataSetChanged, for later indices to line up.
        if (holder.mLayoutDelete != null && listener != null) {
            holder.mLayoutDelete.setOnClickListener(view -> listener.onDeleteClick(position));
        }
        holder.mTvTitle.setText(data.getTitle());
        holder.mTvTitleHint.setText("2019/1/17共享");
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    static class RemotePeopleDeviceViewHolder extends RecyclerView.ViewHolder {
        private ImageView mImgAvatar;
        private ConstraintLayout mLayoutDelete;
        private TextView mTvTitle;
        private TextView mTvTitleHint;


        RemotePeopleDeviceViewHolder(@NonNull View view, OnItemClickListener listener) {
            super(view);
            mImgAvatar = view.findViewById(R.id.img_item_family_people_avatar);
            mLayoutDelete = view.findViewById(R.id.cl_item_family_people_next);
            mTvTitle = view.findViewById(R.id.tv_item_family_people_title);
            mTvTitleHint = view.findViewById(R.id.tv_item_family_people_hint);

            // Reads the position at tap time, so it reflects the current layout even if rows moved
            // since binding.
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

    /**
     * Implemented by the owner. Both methods receive an index into the adapter's list.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
        void onDeleteClick(int position);
    }
}
