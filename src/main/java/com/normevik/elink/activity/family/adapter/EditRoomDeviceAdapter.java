/*
 * Lists the devices of a room, each row showing the name, an icon chosen from the device type and
 * a delete image. setRoomMain hides that delete image on every row while the flag is true. Bind
 * reads the flag each time, so it must be set before rows are bound, or followed by a notify call
 * to reach rows already on screen. Taps pass the row's layout position to onItemClick.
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
 *   编辑房间设备适配器
 *
 */

public class EditRoomDeviceAdapter extends RecyclerView.Adapter<EditRoomDeviceAdapter.EditRoomDeviceViewHolder> {

    private Context mContext;
    private List<Device> mList;
    private OnItemClickListener listener;
    /**
     * Starts false, so the delete image shows unless the caller turns the flag on.
     */
    private boolean roomMain = false;
    public void setRoomMain(boolean roomMain) {
        this.roomMain = roomMain;
    }
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public EditRoomDeviceAdapter(List<Device> mList, OnItemClickListener listener, Context context) {
        this.mList = mList;
        this.listener = listener;
        this.mContext = context;
    }

    @Override
    public EditRoomDeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_edit_room, parent, false);
        //创建一个ViewHolder
        return new EditRoomDeviceViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(EditRoomDeviceViewHolder holder, int position) {
        Device device = mList.get(position);
        // For a null entry bind returns early, so a recycled row keeps the name and icon of
        // whatever it last showed.
        if (device == null) {
            return;
        }
        holder.tv_item_add_device.setText(device.getDeviceName() == null ? "" : device.getDeviceName());
        // Visibility is set in both cases on each bind, because a recycled holder would otherwise
        // keep the visibility from its previous row.
        holder.img_item_device_status.setVisibility(roomMain ? View.GONE : View.VISIBLE);
        //设置ItemView的属性
        int image = DeviceTypeUtils.getDeviceImage(device.getType());
        holder.img_item_add_device.setImageResource(image);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class EditRoomDeviceViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_item_add_device;
        private ImageView img_item_add_device, img_item_device_status;

        public EditRoomDeviceViewHolder(View view, final OnItemClickListener listener) {
            super(view);
            //获取在Item定义的View
            img_item_add_device = view.findViewById(R.id.img_item_device_ic);
            img_item_device_status = view.findViewById(R.id.img_item_device_status);
            if (img_item_device_status != null) {
                // The delete image is set once per holder; bind changes only whether it is
                // visible.
                img_item_device_status.setImageResource(R.drawable.edit_room_delete);
            }
            tv_item_add_device = view.findViewById(R.id.tv_item_device_name);
            //为ItemView设置监听器
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The position is read at click time, so after rows shift it still indexes
                        // the list the caller passed in.
                        listener.onItemClick(getLayoutPosition());
                    }
                }
            });
        }
    }
}
