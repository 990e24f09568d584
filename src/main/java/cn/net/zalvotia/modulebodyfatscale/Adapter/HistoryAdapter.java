/*
 * Lists saved body-fat measurements for one user, showing time, weight, BMI and body-fat rate,
 * each value colored by the range it falls in. When selection mode is on, each row shows a check
 * icon. Tapping it adds or removes the record in a map keyed by creation time, and the whole map
 * goes to the listener after every change. setList supplies the records, the theme color and the
 * user whose height backs the BMI fallback, and it must run before the list is shown, since the
 * item count reads the list.
 */
package cn.net.zalvotia.modulebodyfatscale.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.net.zalvotia.modulebodyfatscale.R;
import cn.net.zalvotia.modulebodyfatscale.Util.HealthStatusUtils;
import cn.net.zalvotia.modulebodyfatscale.Util.Tools;
import cn.net.zalvotia.modulebodyfatscale.Util.UnitUtil;
import cn.net.zalvotia.modulebodyfatscale.ble.HealthyStatusUtil;

import com.normevik.greendaolib.bean.BodyFatRecord;
import com.normevik.greendaolib.bean.User;
import com.normevik.modulebase.utils.AllUnitUtils;
import com.normevik.modulebase.utils.ChangeIconColorUtil;
import com.normevik.modulebase.utils.LeafUtil;
import com.normevik.modulebase.utils.ScheduleViewBeanUtil;

import java.util.HashMap;
import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<ViewHolder> {
    private List<BodyFatRecord> list;
    private Context context;
    /**
     * Selected records keyed by creation time; emptied when the list is replaced by default or
     * when selection mode is toggled.
     */
    private HashMap<Long,BodyFatRecord>hashMap;
    /**
     * Selection mode: when true each row shows a check icon that toggles membership in hashMap.
     */
    private boolean isshow;
    private OnItemClickListener onItemClickListener;
    private User user;


    private int color;
    public HistoryAdapter(Context context) {
        this(context,false);
    }
    public HistoryAdapter(Context context,boolean isshow){
        this.context=context;
        hashMap=new HashMap<>();
        this.isshow=isshow;
    }

    /**
     * Falls through to the base type, so every row uses the single layout below.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }



    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_history,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.getImageView(R.id.adapter_history_iv).setImageDrawable(ChangeIconColorUtil.getTintDrawable(context, R.mipmap.bodyfat_scale_history_time_ic, color));
        final BodyFatRecord bodyFatData = list.get(position);
        holder.setText(R.id.history_time_tv,""+Tools.longtotime(bodyFatData.getCreateTime()));

        // Built per row from the current user and this record's weight unit; its getList results
        // supply the color ranges used below.
        HealthStatusUtils healthStatusUtils = new HealthStatusUtils(context,user,bodyFatData.getWeightUnit());
        // Cleared first, so a failure below leaves no other record's values on a recycled row.
        holder.setText(R.id.history_weight_tv, HealthStatusUtils.nodata);
        holder.setText(R.id.history_bmi_tv, HealthStatusUtils.nodata);
        holder.setText(R.id.history_brf_tv, HealthStatusUtils.nodata);
        try {
            // The stored weight is converted to kilograms only to pick its range color; the text
            // still shows the weight in its recorded unit.
            float kgWeight = Float.parseFloat(AllUnitUtils.getWeightToKg(bodyFatData.getWeightUnit(),bodyFatData.getWeight(),bodyFatData.getWeightPoint()));
            holder.setText(R.id.history_weight_tv, Tools.setAdapterHistoryText(bodyFatData.getWeight(), ScheduleViewBeanUtil.getInstance().getColor(context, kgWeight, healthStatusUtils.getList(context.getResources().getString(R.string.body_fat_scale_weight))),(int)LeafUtil.sp2px(context, 18), " " + UnitUtil.weightUnitToString(bodyFatData.getWeightUnit()), context.getString(R.string.body_fat_scale_weight)));

            // A stored BMI that is null or 0 is replaced by one computed from the user's height
            // and this weight; the color lookup is given the stored value.
            holder.setText(R.id.history_bmi_tv, Tools.setAdapterHistoryText(
                    ((bodyFatData.getBmi()!=null && bodyFatData.getBmi()!=0)?bodyFatData.getBmi():
                            HealthyStatusUtil.getBMI(user.getHeight(),user.getHeightUnit(),

                            bodyFatData.getWeight(),bodyFatData.getWeightUnit()))+"",
                    ScheduleViewBeanUtil.getInstance().getColor(context, bodyFatData.getBmi(),healthStatusUtils.getList(context.getResources().getString(R.string.body_fat_scale_bmi_title))),(int)LeafUtil.sp2px(context, 18),
                    "",context.getResources().getString( R.string.body_fat_scale_bmi_title)));

            // Records with data mode 3 hide the body-fat column. Other modes show it, and a null
            // or 0 rate prints the no-data text with a % suffix.
            if (bodyFatData.getDataMode()!=null&&bodyFatData.getDataMode()==3){
                holder.getTextView(R.id.history_brf_tv).setVisibility(View.GONE);
            }else {
                holder.getTextView(R.id.history_brf_tv).setVisibility(View.VISIBLE);
                holder.setText(R.id.history_brf_tv,Tools.setAdapterHistoryText(((bodyFatData.getBfr()!=null &&bodyFatData.getBfr()!=0)?bodyFatData.getBfr():HealthStatusUtils.nodata)+"",
                        ScheduleViewBeanUtil.getInstance().getColor(context, bodyFatData.getBfr(), healthStatusUtils.getList(context.getResources().getString(R.string.body_fat_scale_bfr_title))),(int)LeafUtil.sp2px(context, 18)," %",
                        context.getResources().getString( R.string.body_fat_scale_bfr_title)));
            }
        }catch (Exception e){
            e.printStackTrace();
        }


        // Reset to hidden and unchecked on every bind, since rows are recycled; selection mode
        // then reveals the icon and restores the checked look for keys already in hashMap.
        holder.getImageView(R.id.history_del_iv).setVisibility(View.GONE);
        holder.getImageView(R.id.history_del_iv).setImageResource(R.mipmap.bodyfat_scale_choose_off_ic);
        holder.getView(R.id.linearLayout2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setOnItemClickListener must have been called before rows are tapped, as the
                // listener is used without a check.
                onItemClickListener.onClick(list.get(position));


            }
        });

        if (isshow){
            holder.getImageView(R.id.history_del_iv).setVisibility(View.VISIBLE);

            for (long aLong : hashMap.keySet()) {
                if (bodyFatData.getCreateTime()==aLong){
                    holder.getImageView(R.id.history_del_iv).setImageDrawable(ChangeIconColorUtil.getTintDrawable(context, R.mipmap.bodyfat_scale_themes_choose_bt, color));

                }
            }


            holder.getImageView(R.id.history_del_iv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Returns straight after removing the key, so the key set is never iterated
                    // again once the map has changed.
                    for (Long aLong : hashMap.keySet()) {
                        if (bodyFatData.getCreateTime()==aLong){
                            holder.getImageView(R.id.history_del_iv).setImageResource(R.mipmap.bodyfat_scale_choose_off_ic);
                            hashMap.remove(bodyFatData.getCreateTime());
                            onItemClickListener.onSelect(hashMap);
                            return;
                        }
                    }

                    // Not found in the map, so this tap selects the record. In both branches the
                    // listener gets the adapter's own map, not a copy.
                    hashMap.put(bodyFatData.getCreateTime(),list.get(position));
                    holder.getImageView(R.id.history_del_iv).setImageDrawable(ChangeIconColorUtil.getTintDrawable(context, R.mipmap.bodyfat_scale_themes_choose_bt, color));
                    onItemClickListener.onSelect(hashMap);
                }
            });
        }

    }



    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setList(List<BodyFatRecord> list,int color,User user){
        setList(list,color,user,true);
    }

    /**
     * Replaces the data without redrawing, so the caller must notify the adapter. Passing false
     * for isClearSelect keeps the current selections.
     */
    public void setList(List<BodyFatRecord> list,int color,User user,boolean isClearSelect){
        this.list=list;
        this.color=color;
        this.user=user;
        if (isClearSelect){
            hashMap.clear();
        }
    }

    /**
     * Switching mode in either direction drops all selections and redraws every row.
     */
    public void setIsshow(boolean isshow) {
        this.isshow = isshow;
        hashMap.clear();
        notifyDataSetChanged();
    }



    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener=onItemClickListener;
    }

    public interface OnItemClickListener{
        void onClick(BodyFatRecord index);
        void onSelect(HashMap<Long, BodyFatRecord> boole);
    }


}
