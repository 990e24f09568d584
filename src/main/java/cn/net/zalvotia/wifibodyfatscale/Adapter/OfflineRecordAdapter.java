/*
 * Groups offline records by time. Each row shows a date and nests a vertical list, built by
 * OfflineRecordDataAdapter from that group's users and records. A delete in a nested list is
 * reported to this adapter's listener and removed from its group. A group left empty is dropped
 * before all rows redraw. setListBeans must be called before display, since getItemCount reads it.
 */
package cn.net.zalvotia.wifibodyfatscale.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.net.zalvotia.wifibodyfatscale.Bean.OfflinListBean;
import cn.net.zalvotia.modulebodyfatscale.Adapter.ViewHolder;
import cn.net.zalvotia.wifibodyfatscale.R;
import cn.net.zalvotia.wifibodyfatscale.Util.Tools;

import com.normevik.greendaolib.bean.BodyFatRecord;
import com.normevik.greendaolib.bean.User;

import java.util.List;

public class OfflineRecordAdapter extends RecyclerView.Adapter<ViewHolder> {

    private Context context;
    private List<OfflinListBean> listBeans;
    private OnItemOnClickListener onItemOnClickListener;

    public OfflineRecordAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_wifi_bodyfat_offline_time, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.setText(R.id.offline_time_tv, Tools.longtoDate(listBeans.get(position).getTime()));
        // A new inner adapter is built on every bind, so the nested list shows the group's current
        // records.
        OfflineRecordDataAdapter offlineRecordDataAdapter = new OfflineRecordDataAdapter(context, listBeans.get(position).getUsers(), listBeans.get(position).getBodyFatRecords());
        offlineRecordDataAdapter.setOnItemOnClickListener(new OfflineRecordDataAdapter.OnItemOnClickListener() {
            @Override
            public void onItemOnClick(int _position, User user, BodyFatRecord bodyDataOffline) {
                // The outer listener is told first, before the record leaves its group.
                onItemOnClickListener.onItemDelOnClick(bodyDataOffline);
                //删除
                listBeans.get(position).delBodyFatRecords(bodyDataOffline, user);
                // A group whose last record was removed is dropped. For example, deleting the only
                // record of the group at position 2 removes that whole row, and the groups below
                // move up by one.
                if (listBeans.get(position).getBodyFatRecords().size() == 0) {
                    listBeans.remove(position);
                }
                notifyDataSetChanged();
            }
        });
        holder.getRecyclerView(R.id.offline_time_rv).setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        holder.getRecyclerView(R.id.offline_time_rv).setAdapter(offlineRecordDataAdapter);
    }

    @Override
    public int getItemCount() {
        return listBeans.size();
    }

    public void setListBeans(List<OfflinListBean> listBeans) {
        this.listBeans = listBeans;
    }

    public void setOnItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
        this.onItemOnClickListener = onItemOnClickListener;
    }

    public interface OnItemOnClickListener {
        void onItemDelOnClick(BodyFatRecord bodyDataOffline);
    }
}
