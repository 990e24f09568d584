/*
 * Lists unconfirmed records with a check icon per row and keeps the checked ones in selectlist,
 * matched by the records' equals method. Each tap toggles one record and passes the whole live
 * selection list to the listener. The host can select all or none through setSelectlist and swap
 * the data through setBodyFatRecordList, which also clears the selection. Neither redraws, so the
 * caller must notify the adapter.
 */
package cn.net.zalvotia.modulebodyfatscale.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.net.zalvotia.modulebodyfatscale.R;
import cn.net.zalvotia.modulebodyfatscale.Util.Tools;
import cn.net.zalvotia.modulebodyfatscale.Util.UnitUtil;

import com.normevik.greendaolib.bean.BodyFatRecord;
import com.normevik.modulebase.utils.ChangeIconColorUtil;

import java.util.ArrayList;
import java.util.List;

public class NoAffirmAdapter extends RecyclerView.Adapter<ViewHolder> {

     private Context context;
     private List<BodyFatRecord>bodyFatRecordList;
     private List<BodyFatRecord>selectlist;
     private OnSelectListener onSelectListener;
     /**
      * Tint for the checked icon; set it through setColor before rows bind.
      */
     private int color;

     public NoAffirmAdapter (Context context,List<BodyFatRecord>bodyFatRecordList){
         this.context=context;
         this.bodyFatRecordList=bodyFatRecordList;
         selectlist=new ArrayList<>();
     }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(
                LayoutInflater.from(context).inflate(R.layout.adapter_offline_wifi_noaffirm_data,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        // weightUnit holds the record's weight string, formatted with the unit text below.
        String weightUnit = bodyFatRecordList.get(position).getWeight();

        // The icon is set on every bind because rows are recycled and may show another record's
        // state.
        if (selectlist.indexOf(bodyFatRecordList.get(position))==-1){
            holder.getImageView(R.id.adapter_check).setImageResource(R.mipmap.wifi_data_arrow_select_off);
            selectlist.remove(bodyFatRecordList.get(position));
        }else {
            holder.getImageView(R.id.adapter_check).setImageDrawable(ChangeIconColorUtil.getTintDrawable(context, R.mipmap.wifi_data_arrow_select_on, color));
        }

        holder.setText(R.id.adapter_weight, context.getString(R.string.body_fat_wifi_offlinerecord_noaffirm_data_1,weightUnit, UnitUtil.weightUnitToString( bodyFatRecordList.get(position).getWeightUnit())));
        holder.setText(R.id.adapter_time, Tools.longtostr(bodyFatRecordList.get(position).getCreateTime()));
        holder.getImageView(R.id.adapter_check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setOnSelectListener must have been called before any tap. A record checked here
                // stays in selectlist until it is unchecked, cleared, or the data is replaced.
                if (selectlist.indexOf(bodyFatRecordList.get(position))==-1){
                    holder.getImageView(R.id.adapter_check).setImageDrawable(ChangeIconColorUtil.getTintDrawable(context, R.mipmap.wifi_data_arrow_select_on, color));
                    selectlist.add(bodyFatRecordList.get(position));
                }else {
                    holder.getImageView(R.id.adapter_check).setImageResource(R.mipmap.wifi_data_arrow_select_off);
                    selectlist.remove(bodyFatRecordList.get(position));
                }
                onSelectListener.onSelectItem(selectlist);
            }
        });
    }

    @Override
    public int getItemCount() {
         return bodyFatRecordList.size();
    }

    /**
     * The null branch leaves a usable selectlist even if none had been created.
     */
    public void setBodyFatRecordList(List<BodyFatRecord> bodyFatRecordList) {
        this.bodyFatRecordList = bodyFatRecordList;
        if (selectlist!=null){
            selectlist.clear();
        }else {
            selectlist=new ArrayList<>();
        }

    }

    /**
     * true replaces the selection with every current record; false empties it. The listener is not
     * called here.
     */
    public void setSelectlist(boolean isall){
        if (isall==true){
           selectlist.clear();
           selectlist.addAll(bodyFatRecordList);
        }else {
            selectlist.clear();
        }

    }

    public void setOnSelectListener(OnSelectListener onSelectListener){
         this.onSelectListener=onSelectListener;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public interface OnSelectListener{
         void onSelectItem(List<BodyFatRecord> list);
    }

}
