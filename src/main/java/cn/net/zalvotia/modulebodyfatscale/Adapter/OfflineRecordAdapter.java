/*
 * Groups offline records by time. Each outer row prints the group's date and hosts a nested
 * vertical list driven by a new OfflineRecordDataAdapter built from that group's users and
 * records. A delete in the inner list is reported outward and removed from its group, and an
 * emptied group is dropped before every row is redrawn.
 */
package cn.net.zalvotia.modulebodyfatscale.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.net.zalvotia.modulebodyfatscale.Bean.OfflinListBean;
import cn.net.zalvotia.modulebodyfatscale.R;
import cn.net.zalvotia.modulebodyfatscale.Util.Tools;

import com.normevik.greendaolib.bean.BodyFatRecord;
import com.normevik.greendaolib.bean.User;

import java.util.List;

public class OfflineRecordAdapter extends RecyclerView.Adapter<ViewHolder> {

    private Context context;
    private List<OfflinListBean> listBeans;
    private OnItemOnClickListener onItemOnClickListener;

    public OfflineRecordAdapter(Context context){
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(
                LayoutInflater.from(context).inflate(R.layout.adapter_offline_time,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.setText(R.id.offline_time_tv, Tools.longtoDate(listBeans.get(position).getTime()));

        // Built anew on every bind from the group's current users and records, so a rebind after a
        // delete shows the updated group.
        OfflineRecordDataAdapter offlineRecordDataAdapter = new OfflineRecordDataAdapter(context,listBeans.get(position).getUsers(),listBeans.get(position).getBodyFatRecords());

        offlineRecordDataAdapter.setOnItemOnClickListener(new OfflineRecordDataAdapter.OnItemOnClickListener() {
            @Override
            public void onItemOnClick(int index,User user,BodyFatRecord bodyFatRecord) {
                // setOnItemOnClickListener must have been set first. The group is looked up by the
                // position captured at bind. After a removal, notifyDataSetChanged rebinds every
                // row so the listeners capture the shifted positions.
                onItemOnClickListener.onItemDelOnClick(bodyFatRecord);
                listBeans.get(position).delBodyFatRecords(bodyFatRecord,user);

                // A group left with no records is removed so no empty date heading remains.
                if (listBeans.get(position).getBodyFatRecords().size()==0){
                    listBeans.remove(position);
                }
                notifyDataSetChanged();
            }
        });

        holder.getRecyclerView(R.id.offline_time_rv).setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false));
        holder.getRecyclerView(R.id.offline_time_rv).setAdapter(offlineRecordDataAdapter);

    }

    @Override
    public int getItemCount() {
        return listBeans.size();
    }

    /**
     * Must be called before the adapter is attached, as the item count reads this list; does not
     * redraw.
     */
    public void setListBeans(List<OfflinListBean> listBeans) {
        this.listBeans = listBeans;
    }

    public void setOnItemOnClickListener(OnItemOnClickListener onItemOnClickListener){
        this.onItemOnClickListener=onItemOnClickListener;
    }

    public interface OnItemOnClickListener{
        void onItemDelOnClick(BodyFatRecord bodyFatRecord);
    }
}
