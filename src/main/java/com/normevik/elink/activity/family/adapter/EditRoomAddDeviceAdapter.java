/*
 * Lists Device entries, each row showing the device name, an icon chosen from the device type and
 * a fixed add image. The holder looks up the row's views once, and each bind only refreshes the
 * name and icon. A tap reports the row's current layout position through onItemAddClick, and the
 * caller uses that index into the same list it passed in.
 */
package com.normevik.elink.activity.family.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.normevik.elink.R;
import com.normevik.greendaolib.bean.Device;
import com.normevik.modulebase.utils.DeviceTypeUtils;

import java.util.List;

/**
 *
 *   编辑房间添加设备适配器
 *
 */

public class EditRoomAddDeviceAdapter extends RecyclerView.Adapter<EditRoomAddDeviceAdapter.EditRoomDeviceViewHolder> {

    private Context mContext;
    /**
     * Kept by reference, so the row count and contents follow the caller's list once the adapter
     * is notified.
     */
    private List<Device> mList;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemAddClick(int position);
    }

    public EditRoomAddDeviceAdapter(List<Device> mList, OnItemClickListener listener, Context context) {
        this.mList = mList;
        this.listener = listener;
        this.mContext = context;
    }

    @Override
    public EditRoomDeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // EditRoomDeviceAdapter inflates this same row layout; only the status image set in the
        // holder differs between the two lists.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_edit_room, parent, false);
        //创建一个ViewHolder
        return new EditRoomDeviceViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(EditRoomDeviceViewHolder holder, int position) {
        Device device = mList.get(position);

        holder.mTextViewName.setText(device.getDeviceName());
        // DeviceTypeUtils maps the device type to a drawable id, which is passed straight to the
        // icon view.
        holder.mImgIc.setImageResource(DeviceTypeUtils.getDeviceImage(device.getType()));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class EditRoomDeviceViewHolder extends RecyclerView.ViewHolder {
        private TextView mTextViewName;
        private ImageView mImgIc, mImgStatus;

        public EditRoomDeviceViewHolder(View view, final OnItemClickListener listener) {
            super(view);
            //获取在Item定义的View
            mImgStatus = view.findViewById(R.id.img_item_device_status);
            // The add image is the same for every row, so it is set once per holder rather than on
            // each bind and stays through recycling.
            mImgStatus.setImageResource(R.drawable.edit_room_add);
            mImgIc = view.findViewById(R.id.img_item_device_ic);
            mTextViewName = view.findViewById(R.id.tv_item_device_name);
            //为ItemView设置监听器
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The layout position is read when the click happens, not when the holder
                        // is created, so it matches the row currently bound.
                        listener.onItemAddClick(getLayoutPosition());
                    }
                }
            });
        }
    }
}
