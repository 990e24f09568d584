/*
 * Lists rooms with their name and device count, followed by one extra row that holds the add-room
 * label. getItemViewType marks the position just past the last room as type 1, onCreateViewHolder
 * inflates a separate layout for it, and onBindViewHolder repeats the same position test to fill
 * either the room or the label. The count comes from the size of each RoomDataBean's device list.
 * Taps on every row, the add row included, go to onItemClick with the layout position.
 */
package com.normevik.elink.activity.family.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.normevik.elink.R;
import com.normevik.httplib.app.bean.RoomDataBean;
import com.normevik.modulebase.widget.MyTextHintImage;

import java.util.List;

/**
 * 房间适配器
 * */

public class RoomAdapter extends   RecyclerView.Adapter<RoomAdapter.FamilyPeopleViewHolder> {
    private  List<RoomDataBean> roomDataBeans;
    private Context mContext;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public RoomAdapter(List<RoomDataBean> roomDataBeans, OnItemClickListener listener, Context context) {
        this.roomDataBeans = roomDataBeans;
        this.listener = listener;
        this.mContext = context;
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 rooms, positions 0 and 1 are room rows and position 2 is the add row, type 1.
        if (position == roomDataBeans.size()) {
            return 1;
        }
        return 0;
    }

    @Override
    public FamilyPeopleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == 0) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_first_login_data, parent, false);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_add_people, parent, false);
        }
        return new FamilyPeopleViewHolder(view,listener);
    }

    @Override
    public void onBindViewHolder(FamilyPeopleViewHolder holder, int position) {
        if (position == roomDataBeans.size()) {
            holder.mTvAddRoom.setText(R.string.add_room_bt);
        } else {
            RoomDataBean roomDataBean = roomDataBeans.get(position);
            int deviceSize;
            // A missing device list counts as 0, so the hint still gets a number instead of
            // failing on a null list.
            if (roomDataBean.getDeviceList() != null) {
                deviceSize = roomDataBean.getDeviceList().size();
            } else {
                deviceSize = 0;
            }
            // The count fills the devices_quantity_txt format; a room with 3 devices passes 3.
            holder.mTvTitle.setTextHint(String.format(mContext.getString(R.string.devices_quantity_txt), deviceSize));
            holder.mTvTitle.setTextTitle(roomDataBean.getRoomName());
        }
    }

    @Override
    public int getItemCount() {
        // One more than the room count, for the trailing add row; with no rooms only the add row
        // shows.
        return roomDataBeans.size() + 1;
    }

    static class FamilyPeopleViewHolder extends RecyclerView.ViewHolder {
        private MyTextHintImage mTvTitle;
        private TextView  mTvAddRoom;
        FamilyPeopleViewHolder(View view, final OnItemClickListener listener) {
            super(view);
            mTvTitle = view.findViewById(R.id.ll_title);
            // The hint is left on here because bind writes the device count into it.
            mTvAddRoom = view.findViewById(R.id.tv_add_people);
            //为ItemView设置监听器
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // A position equal to the room list size means the add row was tapped; any
                        // smaller value indexes the room list.
                        listener.onItemClick(getLayoutPosition());
                    }
                }
            });
        }
    }
}
