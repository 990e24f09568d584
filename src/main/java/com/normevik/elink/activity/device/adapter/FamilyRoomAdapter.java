/*
 * Lists rooms as selectable text chips in a RecyclerView and highlights one of them. The highlight
 * is stored as selectId, which is compared with the adapter position and not with any room field.
 * Selected rows get white text on the blue rectangle background, and other rows get black text on
 * the white one. Clicks only report the position to the listener. Moving the highlight is up to
 * the caller, which calls setSelectId and then refreshes the adapter.
 */
package com.normevik.elink.activity.device.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.normevik.elink.R;
import com.normevik.greendaolib.bean.Room;

import java.util.List;

public class FamilyRoomAdapter extends RecyclerView.Adapter<FamilyRoomAdapter.RoomViewHolder> {
    private List<Room> mList;
    private OnItemClickListener listener;
    private Context mContext;
    private int selectId;

    public int getSelectId() {
        return selectId;
    }

    /**
     * Stores the new index only; rows already drawn keep their old colours until the adapter is
     * notified.
     */
    public void setSelectId(int selectId) {
        this.selectId = selectId;
    }

    public FamilyRoomAdapter(List<Room> mList, OnItemClickListener listener, Context mContext, int selectId) {
        this.mList = mList;
        this.listener = listener;
        this.mContext = mContext;
        this.selectId = selectId;
    }

    @Override
    public RoomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_lock_relation_text, parent, false);
        return new RoomViewHolder(view, listener);

    }

    @Override
    public void onBindViewHolder(RoomViewHolder holder, int position) {
        Room room = mList.get(position);
        // Both branches set colour and background, because recycled holders would otherwise keep
        // the highlight from an earlier row.
        if (selectId  == position){
            holder.mTvTitle.setTextColor(Color.WHITE);
            holder.mTvTitle.setBackground(mContext.getResources().getDrawable(R.drawable.bg_btn_rectangle_min_blue));
        }else {
            holder.mTvTitle.setTextColor(mContext.getResources().getColor(R.color.blackTextColor));
            holder.mTvTitle.setBackground(mContext.getResources().getDrawable(R.drawable.bg_btn_rectangle_min_white));

        }
        // Room names are shown as given by getRoomName.
        holder.mTvTitle.setText(room.getRoomName());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class RoomViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvTitle;
        public RoomViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            mTvTitle = itemView.findViewById(R.id.tv_item_relation_data);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Passes the position at click time, which matches the index the caller
                        // should store through setSelectId.
                        listener.onItemClick(getLayoutPosition());
                    }
                }
            });
        }
    }

    public interface OnItemClickListener{
        void onItemClick(int position);
    }
}
