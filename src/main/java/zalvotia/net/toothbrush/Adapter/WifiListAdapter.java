/*
 * Shows the Wi-Fi networks reported by the toothbrush in a RecyclerView and passes the tapped
 * network to a listener. Rows are bound straight from the caller's list, which is kept by
 * reference, so the caller edits that list and notifies the adapter to refresh.
 */
package zalvotia.net.toothbrush.Adapter;

import zalvotia.net.toothbrush.Bean.WifiInfoBean;
import zalvotia.net.toothbrush.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 牙刷扫描到的Wi-Fi列表:名称,加密方式,信号图标;点一行回调 OnItemClick
 */
public class WifiListAdapter extends RecyclerView.Adapter<WifiListAdapter.ViewHolder> {
    private Context mContext;
    private List<WifiInfoBean> list;
    private OnItemClick onItemClick;

    public WifiListAdapter(Context context, List<WifiInfoBean> list, OnItemClick onItemClick) {
        mContext = context;
        this.list = list;
        this.onItemClick = onItemClick;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the row's layout params apply.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_toothbrush_wifi_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        WifiInfoBean bean = list.get(position);
        holder.tv_wifi_name.setText(bean.getWifiname());
        // The type and signal icon arrive with the network's info, after its name.
        holder.tv_wifi_type.setText(bean.getType() == null ? "" : bean.getType());
        // A null drawable clears the icon, so a recycled row never keeps the previous network's
        // signal.
        holder.iv_wifi_signal.setImageDrawable(bean.getDb());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_wifi_name;
        private TextView tv_wifi_type;
        private ImageView iv_wifi_signal;

        public ViewHolder(View view) {
            super(view);
            tv_wifi_name = view.findViewById(R.id.tv_wifi_name);
            tv_wifi_type = view.findViewById(R.id.tv_wifi_type);
            iv_wifi_signal = view.findViewById(R.id.iv_wifi_signal);
            // One listener per holder, reading the position at click time, so it follows
            // rebinding.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getLayoutPosition();
                    // getLayoutPosition can be -1 while the row is being removed, and the list may
                    // have shrunk, so the bounds check stops an out-of-range get.
                    if (position >= 0 && position < list.size() && onItemClick != null) {
                        onItemClick.onItem(list.get(position));
                    }
                }
            });
        }
    }

    public interface OnItemClick {
        void onItem(WifiInfoBean wifiInfoBean);
    }
}
