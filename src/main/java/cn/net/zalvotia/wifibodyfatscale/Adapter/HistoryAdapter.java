/*
 * Lists body-fat records, one row each with the time, weight, BMI and body fat rate. Each value is
 * coloured by the health range it falls in for the current user. setList supplies the records,
 * theme colour and user, and must run before binding, because the user feeds the health ranges and
 * the BMI fallback. With isshow on, each row shows a check icon; taps toggle the record in a map
 * keyed by creation time, and the map is passed to onSelect. Tapping the row body passes its
 * record to onClick.
 */
package cn.net.zalvotia.wifibodyfatscale.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.net.zalvotia.modulebodyfatscale.Adapter.ViewHolder;
import cn.net.zalvotia.wifibodyfatscale.R;
import cn.net.zalvotia.wifibodyfatscale.Util.HealthStatusUtils;
import cn.net.zalvotia.wifibodyfatscale.Util.Tools;
import cn.net.zalvotia.wifibodyfatscale.Util.UnitUtil;
import cn.net.zalvotia.wifibodyfatscale.ble.HealthyUtil;

import com.normevik.greendaolib.bean.BodyFatRecord;
import com.normevik.greendaolib.bean.User;
import com.normevik.modulebase.utils.AllUnitUtils;
import com.normevik.modulebase.utils.ChangeIconColorUtil;
import com.normevik.modulebase.utils.LeafUtil;
import com.normevik.modulebase.utils.ScheduleViewBeanUtil;

import java.util.HashMap;
import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<ViewHolder> {

    private Context context;
    private List<BodyFatRecord> list;
    private OnItemClickListener onItemClickListener;
    private int color;
    private boolean isshow;
    private HashMap<Long, BodyFatRecord> hashMap;
    private User user;

    public HistoryAdapter(Context context) {
        // Selection mode starts off.
        this(context, false);
    }

    public HistoryAdapter(Context context, boolean isshow) {
        this.context = context;
        this.hashMap = new HashMap<>();
        this.isshow = isshow;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the default view type is used, so every row inflates the same layout.
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_wifi_bodyfat_history, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // The clock icon is tinted with the theme colour given to setList.
        holder.getImageView(R.id.adapter_history_iv).setImageDrawable(ChangeIconColorUtil.getTintDrawable(context, R.mipmap.bodyfat_scale_history_time_ic, color));
        final BodyFatRecord bodyFatData = list.get(position);
        holder.setText(R.id.history_time_tv, "" + Tools.longtotime(bodyFatData.getCreateTime()));
        //获取健康状态控制工具类
        HealthStatusUtils healthStatusUtils = new HealthStatusUtils(context, user, bodyFatData.getWeightUnit());
        // Cleared first, so a failure below leaves no other record's values on a recycled row.
        holder.setText(R.id.history_weight_tv, HealthStatusUtils.nodata);
        holder.setText(R.id.history_bmi_tv, HealthStatusUtils.nodata);
        holder.setText(R.id.history_brf_tv, HealthStatusUtils.nodata);
        try {

            // The weight is converted to kilograms so the colour lookup compares it with kg ranges
            // whatever unit is shown. A value that cannot be parsed throws here and is caught
            // below, leaving the placeholders.
            final float kg = Float.parseFloat(AllUnitUtils.getWeightToKg(bodyFatData.getWeightUnit(), bodyFatData.getWeight(), bodyFatData.getWeightPoint()));

            holder.setText(R.id.history_weight_tv,
                    Tools.setAdapterHistoryText(bodyFatData.getWeight(), ScheduleViewBeanUtil.getInstance().getColor(context,
                            kg, healthStatusUtils.getList(context.getResources().getString(R.string.body_fat_scale_wifi_weight))),
                            (int) LeafUtil.sp2px(context, 18), " " + UnitUtil.weightUnitToString(bodyFatData.getWeightUnit()), context.getString(R.string.body_fat_scale_wifi_weight)));

            // A stored BMI of null or 0 is replaced by one computed from the user's height and
            // unit and the record's weight and unit, so user must be set.
            holder.setText(R.id.history_bmi_tv, Tools.setAdapterHistoryText("" + (bodyFatData.getBmi() == null || bodyFatData.getBmi() == 0 ? HealthyUtil.getBMI(user.getHeight(), user.getHeightUnit(), bodyFatData.getWeight(), bodyFatData.getWeightUnit()):bodyFatData.getBmi())
                    , ScheduleViewBeanUtil.getInstance().getColor(context,
                            bodyFatData.getBmi(), healthStatusUtils.getList(context.getResources().getString(R.string.body_fat_scale_wifi_bmi_title))), (int) LeafUtil.sp2px(context, 18), "", context.getResources().getString(R.string.body_fat_scale_wifi_bmi_title)));

            // getDataMode is null-checked first, so the comparison with 3 never unboxes null.
            if (bodyFatData.getDataMode() != null && bodyFatData.getDataMode() == 3) {//称重模式隐藏bfr
                holder.getTextView(R.id.history_brf_tv).setVisibility(View.GONE);
            } else {
                holder.getTextView(R.id.history_brf_tv).setVisibility(View.VISIBLE);
                // A missing or zero body fat rate shows the placeholder text rather than 0.
                holder.setText(R.id.history_brf_tv, Tools.setAdapterHistoryText("" + (bodyFatData.getBfr() == null || bodyFatData.getBfr() == 0 ? HealthStatusUtils.nodata : bodyFatData.getBfr())
                        , ScheduleViewBeanUtil.getInstance().getColor(context
                        , bodyFatData.getBfr(), healthStatusUtils.getList(context.getResources().getString(R.string.body_fat_scale_wifi_bfr_title)))
                        , (int) LeafUtil.sp2px(context, 18), " %", context.getResources().getString(R.string.body_fat_scale_wifi_bfr_title)));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The check icon is hidden and unchecked on every bind so a recycled row keeps no other
        // record's state; selection mode below shows it again.
        holder.getImageView(R.id.history_del_iv).setVisibility(View.GONE);
        holder.getImageView(R.id.history_del_iv).setImageResource(R.mipmap.bodyfat_scale_choose_off_ic);

        holder.getView(R.id.linearLayout2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time to hand that record to the listener.
                onItemClickListener.onClick(list.get(position));
            }
        });


        if (isshow) {
            holder.getImageView(R.id.history_del_iv).setVisibility(View.VISIBLE);
            // Marks the row checked when its creation time is one of the selected keys.
            for (Long key : hashMap.keySet()) {
                if (bodyFatData.getCreateTime() == key) {
                    holder.getImageView(R.id.history_del_iv).setImageDrawable(ChangeIconColorUtil.getTintDrawable(context, R.mipmap.bodyfat_scale_themes_choose_bt, color));
                }
            }

            holder.getImageView(R.id.history_del_iv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the selection. A record already in the map is unchecked, removed and
                    // reported, and the handler returns; otherwise it is added and checked.
                    // Because the key is the creation time, two records with the same time share
                    // one entry, and the later put replaces the earlier.
                    for (Long key : hashMap.keySet()) {
                        if (bodyFatData.getCreateTime() == key) {
                            holder.getImageView(R.id.history_del_iv).setImageResource(R.mipmap.bodyfat_scale_choose_off_ic);
                            hashMap.remove(bodyFatData.getCreateTime());
                            onItemClickListener.onSelect(hashMap);
                            return;
                        }
                    }
                    hashMap.put(bodyFatData.getCreateTime(), list.get(position));

                    holder.getImageView(R.id.history_del_iv).setImageDrawable(ChangeIconColorUtil.getTintDrawable(context,
                            R.mipmap.bodyfat_scale_themes_choose_bt, color));
                    onItemClickListener.onSelect(hashMap);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Replaces the data and always clears the selection.
     */
    public void setList(List<BodyFatRecord> list, int color, User user) {
        this.setList(list, color, user, true);
    }

    /**
     * With isupdate false the selection map survives the new list, so keys chosen earlier stay
     * chosen if their creation times reappear. Nothing is redrawn here; the caller notifies the
     * adapter.
     */
    public void setList(List<BodyFatRecord> list, int color, User user, boolean isupdate) {
        this.list = list;
        this.color = color;
        this.user = user;
        if (isupdate)
            hashMap.clear();
    }

    /**
     * Switching mode either way starts from an empty selection and redraws all rows.
     */
    public void setIsshow(boolean isshow) {
        this.isshow = isshow;
        hashMap.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    public interface OnItemClickListener {

        /**
         * Receives the adapter's own map, not a copy, so later toggles change what the listener
         * holds.
         */
        void onSelect(HashMap<Long, BodyFatRecord> hashMap);

        void onClick(BodyFatRecord bodyFatData);

    }
}
