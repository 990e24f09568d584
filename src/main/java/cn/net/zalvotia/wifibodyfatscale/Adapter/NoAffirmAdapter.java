/*
 * Lists unconfirmed records, each with a check icon, its weight with unit and its creation time,
 * and keeps the chosen records in selectlist. setBodyFatRecordList must run before binding or
 * selecting, since it creates the selection list and empties it for each new data set. Each tap
 * toggles one record and passes the whole selection to OnSelectListener. Membership goes through
 * the list's indexOf and remove, so it follows the records' equals.
 */
package cn.net.zalvotia.wifibodyfatscale.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.net.zalvotia.modulebodyfatscale.Adapter.ViewHolder;
import cn.net.zalvotia.wifibodyfatscale.R;
import cn.net.zalvotia.wifibodyfatscale.Util.Tools;
import cn.net.zalvotia.wifibodyfatscale.Util.UnitUtil;

import com.normevik.greendaolib.bean.BodyFatRecord;
import com.normevik.modulebase.utils.ChangeIconColorUtil;

import java.util.ArrayList;
import java.util.List;

public class NoAffirmAdapter extends RecyclerView.Adapter<ViewHolder> {

    private Context context;
    private List<BodyFatRecord> bodyFatRecordList;
    private List<BodyFatRecord> selectlist;//被选中的数据列表
    private OnSelectListener onSelectListener;
    private int color;

    public NoAffirmAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_wifi_bodyfat_offline_wifi_noaffirm_data, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        String weight = bodyFatRecordList.get(position).getWeight();
        // The icon is decided from the selection on every bind, so recycled rows show the right
        // state after setSelectlist or a redraw.
        if (selectlist.indexOf(bodyFatRecordList.get(position)) == -1) {// 判断是否已经存在
            holder.getImageView(R.id.adapter_check).setImageResource(R.mipmap.wifi_data_arrow_select_off);
            selectlist.remove(bodyFatRecordList.get(position));
        } else {//已存在
            holder.getImageView(R.id.adapter_check).setImageDrawable(ChangeIconColorUtil.getTintDrawable(context, R.mipmap.wifi_data_arrow_select_on, color));
        }

        holder.setText(R.id.adapter_weight, context.getString(R.string.body_fat_scale_wifi_wifi_offlinerecord_noaffirm_data_1
                , weight, UnitUtil.weightUnitToString((int) bodyFatRecordList.get(position).getWeightUnit())));
        holder.setText(R.id.adapter_time, Tools.longtostr(bodyFatRecordList.get(position).getCreateTime()));

        holder.getImageView(R.id.adapter_check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggle: an unselected record is checked and appended, and a selected one is
                // unchecked and removed.
                if (selectlist.indexOf(bodyFatRecordList.get(position)) == -1) {
                    holder.getImageView(R.id.adapter_check).setImageDrawable(ChangeIconColorUtil.getTintDrawable(context, R.mipmap.wifi_data_arrow_select_on, color));
                    selectlist.add(bodyFatRecordList.get(position));
                } else {
                    holder.getImageView(R.id.adapter_check).setImageResource(R.mipmap.wifi_data_arrow_select_off);
                    selectlist.remove(bodyFatRecordList.get(position));
                }
                // The listener gets the adapter's own list rather than a copy, so it reflects
                // later toggles.
                onSelectListener.onSelectItem(selectlist);
            }
        });

    }

    @Override
    public int getItemCount() {
        return bodyFatRecordList.size();
    }

    public List<BodyFatRecord> getBodyFatRecordList() {
        // Returns the live list passed to setBodyFatRecordList.
        return bodyFatRecordList;
    }

    public void setBodyFatRecordList(List<BodyFatRecord> bodyFatRecordList) {
        this.bodyFatRecordList = bodyFatRecordList;

        if (selectlist != null) {
            selectlist.clear();
        } else {
            selectlist = new ArrayList<>();
        }
    }

    /**
     * Selecting all replaces any earlier partial selection with every record, so no record is held
     * twice.
     */
    public void setSelectlist(boolean isAll) {
        // Nothing is redrawn here; the caller refreshes so the icons match the new selection.
        if (isAll) {
            selectlist.clear();
            selectlist.addAll(bodyFatRecordList);
        } else
            selectlist.clear();
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public interface OnSelectListener {
        void onSelectItem(List<BodyFatRecord> selectlist);
    }
}
