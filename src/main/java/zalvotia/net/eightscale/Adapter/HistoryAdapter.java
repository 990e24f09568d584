/*
 * Binds a list of body fat records into rows that show the date, weight, BMI and body fat rate,
 * and tracks a multi-selection for deletion. setList supplies the records, theme color and user,
 * and clears the selection. setIsshow turns selection mode on or off and redraws. Selected records
 * live in a map keyed by creation time: each bind reads it to draw the check icon, and each icon
 * tap updates it and passes the whole map to onSelect. Row taps go to onClick, and both setList
 * and setOnItemClickListener must be called before the list is shown or tapped, because
 * getItemCount and the click handlers use those fields directly.
 */
package zalvotia.net.eightscale.Adapter;

import zalvotia.net.eightscale.R;
import cn.net.zalvotia.modulebodyfatscale.Util.UnitUtil;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.greendaolib.bean.EightBodyFatRecord;
import com.normevik.greendaolib.bean.User;
import com.normevik.modulebase.utils.AllUnitUtils;
import com.normevik.modulebase.utils.ChangeIconColorUtil;
import com.normevik.modulebase.utils.ScheduleViewBeanUtil;
import com.normevik.modulebase.utils.TextUtils;
import com.normevik.modulebase.utils.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {
    private Context context;
    private List<EightBodyFatRecord> list;
    private boolean isshow;//是否开启删除
    /**
     * Records chosen in selection mode, keyed by creation time, so records that share a creation
     * time share one entry; emptied by both setList and setIsshow.
     */
    private HashMap<Long, EightBodyFatRecord> hashMap;
    private OnItemClickListener onItemClickListener;
    /**
     * Theme color used to tint the time icon and the checked selection icon; it stays 0 until
     * setList runs.
     */
    private int color_2;
    /**
     * User passed to the weight and body fat status lookups that choose the value colors.
     */
    private User user;


    public HistoryAdapter(Context context) {
        this.context = context;
        hashMap = new HashMap<>();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public HistoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new HistoryAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_eight_history_record, parent, false));
    }

    @Override
    public void onBindViewHolder(HistoryAdapter.ViewHolder holder, final int position) {

        // The time icon is retinted on every bind with the theme color from setList.
        holder.adapter_history_iv.setImageDrawable(ChangeIconColorUtil.getTintDrawable(context, R.mipmap.bodyfat_scale_history_time_ic, color_2));
        /*
          时间
         */
        EightBodyFatRecord data = list.get(position);
        holder.history_time_tv.setText(TimeUtils.getTimeMD1(data.getCreateTime()));

        // Any parse or lookup failure in the weight, BMI or body fat block is logged and skipped,
        // so the row keeps the cleared text set here.
        holder.history_weight_tv.setText("--");
        holder.history_bmi_tv.setText("--");
        holder.history_brf_tv.setText("--");
        try {
            /*
              体重
             */
            float weight = Float.parseFloat(AllUnitUtils.getWeightToKg(data.getWeightUnit(), data.getWeight(), data.getWeightPoint()));
            holder.history_weight_tv.setText(TextUtils.setTextbignadsmallandLine(context, null, data.getWeight(),
                    ScheduleViewBeanUtil.getInstance().getColor(context, weight,
                            ScheduleViewBeanUtil.getInstance().getweight(context, new ArrayList<>(), null, user, data.getWeightUnit().intValue(), context.getResources().getStringArray(R.array.eight_weight_status))),
                    20, UnitUtil.weightUnitToString(data.getWeightUnit().intValue()), context.getResources().getColor(R.color.grayTextColor), context.getString(R.string.eight_body_fat_scale_weight)));
            /*
              bmi
             */
            holder.history_bmi_tv.setText(TextUtils.setTextbignadsmallandLine(context, null, data.getBmi() == null ? "--" : data.getBmi() + "",
                    ScheduleViewBeanUtil.getInstance().getColor(context, data.getBmi(), ScheduleViewBeanUtil.getInstance().getBmi(context, new ArrayList<>(), null, context.getResources().getStringArray(R.array.eight_weight_status))),
                    18, "", context.getResources().getColor(R.color.grayTextColor), context.getString(R.string.eight_body_fat_scale_bmi_title)));
            /*
              bfr
             */
            holder.history_brf_tv.setText(TextUtils.setTextbignadsmallandLine(context, null, data.getBfr() == null || data.getBfr() == 0 ? "--" : data.getBfr() + "",
                    ScheduleViewBeanUtil.getInstance().getColor(context, data.getBfr(), ScheduleViewBeanUtil.getInstance().getBfrlist(context, new ArrayList<>(), null,user, context.getResources().getStringArray(R.array.eight_bfr_status))),
                    18, "%", context.getResources().getColor(R.color.grayTextColor), context.getString(R.string.eight_body_fat_scale_bfr_title)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set the selection icon from the map on every bind, because recycled holders can
        // carry a checked icon from another row.
        holder.history_del_iv.setVisibility(View.GONE);
        if (hashMap.containsKey(data.getCreateTime())) {
            holder.history_del_iv.setImageDrawable(ChangeIconColorUtil.getTintDrawable(context,R.mipmap.bodyfat_scale_themes_choose_bt,color_2));
        } else {
            holder.history_del_iv.setImageResource(R.mipmap.bodyfat_scale_choose_off_ic);
        }
        // The row listener is reattached on every bind with the position captured at that moment,
        // so setOnItemClickListener must be called before the first tap.
        holder.linearLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onClick(list.get(position));
            }
        });
        //是否选择
        if (isshow) {
            holder.history_del_iv.setVisibility(View.VISIBLE);
            holder.history_del_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A tap toggles membership: if the record's creation time is already a key,
                    // the entry is removed and the icon is reset; otherwise the record is added
                    // and the icon is tinted. In both cases onSelect receives the live map, not a
                    // copy.
                    for (Long long1 : hashMap.keySet()) {
                        //判断集合中有无数据
                        if (data.getCreateTime() == long1) {
                            holder.history_del_iv.setImageResource(R.mipmap.bodyfat_scale_choose_off_ic);
                            hashMap.remove(data.getCreateTime());
                            onItemClickListener.onSelect(hashMap);
                            return;
                        }
                    }
                    hashMap.put(data.getCreateTime(), list.get(position));
                    holder.history_del_iv.setImageDrawable(ChangeIconColorUtil.getTintDrawable(context,R.mipmap.bodyfat_scale_themes_choose_bt,color_2));
                    onItemClickListener.onSelect(hashMap);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Requires setList to have been called first, since list is null until then.
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView adapter_history_iv;
        private TextView history_time_tv;
        private TextView history_weight_tv;
        private TextView history_bmi_tv;
        private TextView history_brf_tv;
        private ImageView history_del_iv;
        private LinearLayoutCompat linearLayout2;

        public ViewHolder(View itemView) {
            super(itemView);
            adapter_history_iv = itemView.findViewById(R.id.adapter_history_iv);
            history_time_tv = itemView.findViewById(R.id.history_time_tv);
            history_weight_tv = itemView.findViewById(R.id.history_weight_tv);
            history_bmi_tv = itemView.findViewById(R.id.history_bmi_tv);
            history_brf_tv = itemView.findViewById(R.id.history_brf_tv);
            history_del_iv = itemView.findViewById(R.id.history_del_iv);
            linearLayout2 = itemView.findViewById(R.id.linearLayout2);
        }
    }

    /**
     * 设置列表
     *
     * @param list
     */
    public void setList(List<EightBodyFatRecord> list, int color, User user) {
        // The list is held by reference and no notify is sent, so the caller must refresh the view
        // after this call; the selection is emptied so it starts fresh for the new records.
        this.list = list;
        this.color_2 = color;
        this.user = user;
        hashMap.clear();
    }

    /**
     * 开启删除模式
     *
     * @param isshow
     */
    public void setIsshow(boolean isshow) {
        // Clearing and then redrawing every row makes each checkbox appear or hide and return to
        // unchecked.
        this.isshow = isshow;
        hashMap.clear();
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onClick(EightBodyFatRecord data);

        void onSelect(HashMap<Long, EightBodyFatRecord> selectlist);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
