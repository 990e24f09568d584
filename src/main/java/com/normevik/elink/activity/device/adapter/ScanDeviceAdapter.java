/*
 * Shows Bluetooth scan results, each with name, MAC, type icon, a 1-to-5 signal bar and a check
 * mark on the chosen row. setmList provides the data, and until it is called the list is empty. A
 * click stores the row position in selected before calling the listener. The check mark is drawn
 * only on the next bind of that row, after the caller refreshes the adapter.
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
import com.normevik.elink.activity.device.bean.ScanDevicesBean;
import com.normevik.modulebase.utils.DeviceTypeUtils;
import com.normevik.modulebase.utils.GlideShowImgUtil;
import com.normevik.modulebase.widget.SignalProgressBar;

import java.util.ArrayList;

public class ScanDeviceAdapter extends RecyclerView.Adapter<ScanDeviceAdapter.ScanDeviceViewHodler> {
    private ArrayList<ScanDevicesBean> mList;
    private Context context;
    private OnItemClickListener onItemClickListener;
    /**
     * -1 means nothing is selected, so no row shows the check mark until a click.
     */
    private int selected = -1;

    public ScanDeviceAdapter(Context context, OnItemClickListener listener) {
        this.context = context;
        this.onItemClickListener = listener;
    }

    /**
     * Only stores the reference; the caller must notify the adapter so the new results appear.
     */
    public void setmList(ArrayList<ScanDevicesBean> mList) {
        this.mList = mList;
    }

    @Override
    public ScanDeviceViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_scandevices, parent, false);
        return new ScanDeviceViewHodler(view, onItemClickListener);
    }

    @Override
    public void onBindViewHolder(ScanDeviceViewHodler holder, int position) {
        ScanDevicesBean scanDevicesBean = mList.get(position);
        holder.name.setText(scanDevicesBean.getDeviceName());
        holder.mac.setText(scanDevicesBean.getMac());
        GlideShowImgUtil.showDefaultImg(context, DeviceTypeUtils.getDeviceBindImage(scanDevicesBean.getType()), scanDevicesBean.getIconurl(), holder.img_icon);
        // The raw signal value is mapped to a bar level by getdb before being shown.
        holder.signalProgressBar.setValue(getdb(scanDevicesBean.getBledb()));

        if (selected == position) {
            // The empty URL makes the select drawable load as the default image.
            GlideShowImgUtil.showDefaultImg(context, R.drawable.body_fat_scale_scan_device_select_ic, "", holder.img_select);
            holder.img_select.setVisibility(View.VISIBLE);
        } else {
            holder.img_select.setVisibility(View.GONE);
        }

    }

    /**
     * Uses the absolute value, so -70 and 70 both give 70, which falls in the 66 to 83 band and
     * yields 3 bars. Weaker signals give fewer bars, from 5 below 48 down to 1 at 102 and above.
     */
    private int getdb(int db) {
        db = Math.abs(db);
        int db_temp = 1;
        if (db < 48) {
            db_temp = 5;
        } else if (db < 66) {
            db_temp = 4;
        } else if (db < 84) {
            db_temp = 3;
        } else if (db < 102) {
            db_temp = 2;
        } else {
            db_temp = 1;
        }
        return db_temp;
    }

    @Override
    public int getItemCount() {
        // Returns 0 before setmList runs, so RecyclerView binds nothing and onBindViewHolder never
        // reads the list.
        if (mList == null) {

            return 0;
        }
        return mList.size();
    }

    class ScanDeviceViewHodler extends RecyclerView.ViewHolder {
        TextView name, mac;
        ImageView img_icon, img_select;
        SignalProgressBar signalProgressBar;


        public ScanDeviceViewHodler(View itemView, OnItemClickListener listener) {
            super(itemView);
            itemView.setOnClickListener(view -> {
                if (listener != null) {
                    // The selection is only recorded when a listener exists, and the previously
                    // selected row is not redrawn here.
                    selected = getLayoutPosition();
                    listener.onItemClick(getLayoutPosition());
                }
            });
            name = itemView.findViewById(R.id.item_device_name);
            mac = itemView.findViewById(R.id.item_device_mac);
            img_icon = itemView.findViewById(R.id.item_device_icon);
            signalProgressBar = itemView.findViewById(R.id.itme_device_db);
            img_select = itemView.findViewById(R.id.itme_device_select);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
