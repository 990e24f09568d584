/*
 * Shows the user's devices in a RecyclerView laid out either as a grid or as a list. Each row
 * shows an icon, a name, a share marker and an optional coloured hint. setMode switches the layout
 * and refreshes the view. The mode doubles as the view type, so holders of one layout are never
 * reused for the other. Rows for device types 17, 18 and 25 get a wifi icon after the name, built
 * as an image span. The Bitmap and Drawable for that icon are created once and shared by all rows.
 */
package com.normevik.elink.activity.device.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.elink.R;
import com.normevik.elink.activity.device.bean.DeviceListBean;
import com.normevik.modulebase.utils.DeviceTypeUtils;
import com.normevik.modulebase.utils.GlideShowImgUtil;
import com.normevik.modulebase.widget.TextImageView;

import java.util.List;

public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.DevicesHolder> {
    private Context mContext;
    private List<DeviceListBean> mDeviceList;
    private OnItemClickListener listener;
    /**
     * Created lazily by ChangeFacePic2TextView and kept for the adapter's life, so the mipmap is
     * decoded only once.
     */
    private Bitmap bit;
    private Drawable drawable;
    /**
     * Defaults to 0, which equals GRID_VIEW, so the grid layout is used until setMode is called.
     */
    private int mode;
    /**
     * Both constants are non-final statics, so they can be reassigned at runtime.
     */
    public static int LIST_VIEW = 1;
    public static int GRID_VIEW = 0;

    public DeviceListAdapter(List<DeviceListBean> mDeviceList, Context mContext, OnItemClickListener onItemClickListener) {
        this.mDeviceList = mDeviceList;
        this.mContext = mContext;
        this.listener = onItemClickListener;
    }

    @NonNull
    @Override
    public DevicesHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // The inflated layout depends on the mode at creation time, which is why getItemViewType
        // returns the mode.
        if (mode == GRID_VIEW) {
            view = LayoutInflater.from(mContext).
                    inflate(R.layout.rv_device_item_grid, parent, false);
        } else {
            view = LayoutInflater.from(mContext).
                    inflate(R.layout.rv_device_item_list, parent, false);
        }
        return new DevicesHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull DevicesHolder holder, int position) {
        DeviceListBean deviceListBean = mDeviceList.get(position);
        int deviceIcon = 0;
        if (deviceListBean.getType() != null) {
            deviceIcon = deviceListBean.getType();
        }
        // 如果是共享设备就显示共享
        boolean shareDevice = deviceListBean.isShareDevice();
        String deviceNameSet = "";
        deviceNameSet = deviceListBean.getDeviceName();
        // Both branches set visibility because holders are recycled; without the GONE branch, a
        // row reused from a shared device would keep the marker.
        if (shareDevice) {
            holder.shareTv.setVisibility(View.VISIBLE);
        } else {
            if (holder.shareTv.getVisibility() == View.VISIBLE)
                holder.shareTv.setVisibility(View.GONE);
        }

        // Turns the raw type into a drawable resource id, which is then passed to GlideShowImgUtil
        // along with the icon URL.
        deviceIcon = DeviceTypeUtils.getDeviceImage(deviceIcon);
        //名字
        int type = deviceListBean.getType() == null ? 0 : deviceListBean.getType();

        // these device types show a wifi icon after the name
        if (type == 17 || type == 18 || type == 25) {
            ChangeFacePic2TextView(deviceNameSet, holder.deviceNameTv);
        } else {
            holder.deviceNameTv.setText(deviceNameSet);

        }
        // With an empty hint, list rows hide the hint view, while grid rows keep it visible and
        // clear its text.
        if (deviceListBean.getHint().isEmpty() || deviceListBean.getHint().equals("")) {
            if (mode != GRID_VIEW) {
                holder.device_hint.setVisibility(View.GONE);
            } else {
                holder.device_hint.setVisibility(View.VISIBLE);
                holder.device_hint.setText("");
            }
        } else {
            // A recycled list row may have had its hint hidden, so it is made visible again before
            // new text is set.
            if (holder.device_hint.getVisibility() == View.GONE) {
                holder.device_hint.setVisibility(View.VISIBLE);
            }
            holder.device_hint.setText(deviceListBean.getHint());
            holder.device_hint.setTextColor(deviceListBean.getHintColor());
        }
        GlideShowImgUtil.showDefaultImgDevice(mContext, deviceIcon, deviceListBean.getIconUrl(), holder.deviceImgView);
    }

    @Override
    public int getItemCount() {
        return mDeviceList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the same type for every row, so changing mode without notifying would leave
        // holders of the old layout in place.
        return mode;
    }

    public List<DeviceListBean> getDeviceList() {
        return mDeviceList;
    }

    /**
     * Replaces only the reference; the caller must notify the adapter afterwards.
     */
    public void setDeviceList(List<DeviceListBean> mDeviceList) {
        this.mDeviceList = mDeviceList;
    }

    public int getMode() {
        return mode;
    }

    //显示模式改变后刷新列表
    public void setMode(int mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }


    class DevicesHolder extends RecyclerView.ViewHolder {
        ImageView deviceImgView;
        TextView deviceNameTv, shareTv;
        TextView device_hint;
        TextImageView textImageView;

        DevicesHolder(View view, OnItemClickListener listener) {
            super(view);
            // The click reports getLayoutPosition at click time, which the caller resolves against
            // getDeviceList.
            view.setOnClickListener(view1 -> {
                if (listener != null) {
                    listener.onItemClick(getLayoutPosition());
                }
            });
            deviceImgView = (ImageView) view.findViewById(R.id.device_img);
            deviceNameTv = (TextView) view.findViewById(R.id.device_name);
            device_hint = (TextView) view.findViewById(R.id.device_hint);
            shareTv = (TextView) view.findViewById(R.id.share_tv);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Appends " jpg" and places the wifi ImageSpan over the three letters "jpg". For "Scale"
     * (length 5), s is "Scale jpg" and the span covers indexes 6 to 9. A null or empty name clears
     * the text and adds no icon.
     */
    public void ChangeFacePic2TextView(String midStr, TextView tv_item1) {
        if (midStr == null || "".equals(midStr)) {
            tv_item1.setText("");
            return;
        }
        try {
            String s = midStr + " jpg";
            SpannableString ss = new SpannableString(s);
            if (bit == null) {
                bit = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.home_wifi_ic);
                drawable = new BitmapDrawable(bit);
            }
            try {
                if (drawable != null) {
                    // Fixes the icon at 30 by 30 pixels, because a BitmapDrawable needs bounds
                    // before it can be drawn in a span.
                    drawable.setBounds(0, 0, 30, 30);
                    ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
                    ss.setSpan(imageSpan, midStr.length() + 1, midStr.length() + 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }
            tv_item1.setText(ss);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
