/*
 * Fills a RecyclerView with one row per AddDeviceType, each showing the type's name and image. The
 * constructor takes the list, a click listener and a context. Each row is inflated from
 * item_add_device, and its holder wires the click once when it is created. A click reports only
 * the row position, so the caller maps it back into the same list it passed in. The list is held
 * by reference and never copied.
 */
package com.normevik.elink.activity.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.normevik.elink.R;
import com.normevik.elink.bean.AddDeviceType;
import com.normevik.modulebase.utils.GlideShowImgUtil;

import java.util.List;

public class AddDeviceAdapter extends RecyclerView.Adapter<AddDeviceAdapter.AddDeviceViewHolder> {
    private List<AddDeviceType> mList;
    private OnItemClickListener listener;
    private Context mContext;


    /**
     * Keeps the caller's list as is, so later changes to it appear only after the caller notifies
     * the adapter.
     */
    public AddDeviceAdapter(List<AddDeviceType> mList, OnItemClickListener listener, Context mContext) {
        this.mList = mList;
        this.listener = listener;
        this.mContext = mContext;
    }

    @Override
    public AddDeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(mContext).inflate(R.layout.item_add_device,parent,false);
        return new AddDeviceViewHolder(view,listener);

    }

    @Override
    public void onBindViewHolder(AddDeviceViewHolder holder, int position) {
        AddDeviceType addDeviceType = mList.get(position);
        holder.tv_item_add_device.setText(addDeviceType.getDeviceName());
        // Passes the fixed type_sphygmomanometer_ic drawable and the item's image id to
        // GlideShowImgUtil for display in the row's ImageView.
        GlideShowImgUtil.showDefaultImg(mContext,R.drawable.type_sphygmomanometer_ic,addDeviceType.getImageId(),holder.img_item_add_device);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class AddDeviceViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_item_add_device;
        private ImageView img_item_add_device;

        public AddDeviceViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            img_item_add_device = itemView.findViewById(R.id.img_item_add_device);
            tv_item_add_device = itemView.findViewById(R.id.tv_item_add_device);
            // Attaches the listener once per holder rather than per bind, so recycled holders keep
            // the same listener and report their new position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // getLayoutPosition is read at click time, so the index reflects where the
                        // row sits now, not where it was when it was bound.
                        listener.onItemAddClick(getLayoutPosition());
                    }
                }
            });
        }
    }

    public interface OnItemClickListener{
        void onItemAddClick(int position);
    }
}
