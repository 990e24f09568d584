/*
 * Binds a list of body-fat records into history rows showing time, weight, BMI and body-fat rate,
 * each colored through the health-status ranges built for the current user. setList supplies the
 * records, theme color and user, and must run before the list is laid out, since getItemCount and
 * binding read them directly. In selection mode (isshow) each row shows a check icon that toggles
 * the record in a map keyed by creation time, and every toggle hands the whole map to
 * OnItemClickListener.onSelect. Tapping the row body passes the record to onClick instead.
 */
package zalvotia.net.modulebroadcastscale.Adapter;

import cn.net.zalvotia.modulebodyfatscale.Adapter.ViewHolder;
import zalvotia.net.modulebroadcastscale.R;
import zalvotia.net.modulebroadcastscale.Util.HealthStatusUtils;
import zalvotia.net.modulebroadcastscale.Util.Tools;
import zalvotia.net.modulebroadcastscale.Util.UnitUtil;
import zalvotia.net.modulebroadcastscale.ble.HealthyStatusUtil;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.normevik.greendaolib.bean.BodyFatRecord;
import com.normevik.greendaolib.bean.User;
import com.normevik.modulebase.utils.AllUnitUtils;
import com.normevik.modulebase.utils.ChangeIconColorUtil;
import com.normevik.modulebase.utils.LeafUtil;
import com.normevik.modulebase.utils.ScheduleViewBeanUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 历史数据
 */

public class HistoryAdapter extends RecyclerView.Adapter<ViewHolder> {
    private Context context;
    private List<BodyFatRecord> list;
    private User user;
    /**
     * Theme color used to tint the time icon and the checked selection icon.
     */
    private int color;
    private OnItemClickListener onItemClickListener;
    private boolean isshow;//是否显示选择框
    /**
     * 缓存选择的条目
     */
    private HashMap<Long, BodyFatRecord> hashMap;

    /**
     * Starts with selection mode off.
     */
    public HistoryAdapter(Context context) {
        this(context, false);
    }

    /**
     * The list, user and color stay unset until setList is called, so binding before that has
     * nothing to read.
     */
    public HistoryAdapter(Context context, boolean isshow) {
        this.context = context;
        this.hashMap = new HashMap<>();
        this.isshow = isshow;
    }

    /**
     * Returns the default type, so every row shares the one history layout inflated below.
     */
    @Override
    public int getItemViewType(final int position) {
        return super.getItemViewType(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_bodyfat_broad_history, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The icon is re-tinted on every bind because the theme color can change with each setList
        // call.
        holder.getImageView(R.id.adapter_history_iv).setImageDrawable(ChangeIconColorUtil.getTintDrawable(context, R.mipmap.bodyfat_scale_history_time_ic, color));
        final BodyFatRecord bodyFatData = list.get(position);
        holder.setText(R.id.history_time_tv, Tools.longtotime(bodyFatData.getCreateTime()) + "");
        // A new HealthStatusUtils is built for each row with that record's own weight unit; its
        // getList supplies the ranges used to color weight, BMI and body-fat rate.
        HealthStatusUtils healthyStatusUtil = new HealthStatusUtils(context, user, bodyFatData.getWeightUnit());
        // Any failure while formatting the values, such as an unparsable weight string, is only
        // logged, and the row keeps the cleared text set here.
        holder.setText(R.id.history_weight_tv, HealthStatusUtils.nodata);
        holder.setText(R.id.history_bmi_tv, HealthStatusUtils.nodata);
        holder.setText(R.id.history_brf_tv, HealthStatusUtils.nodata);
        try {
            // The stored weight is converted to kilograms before the color lookup, so the range
            // check uses kilograms whatever unit the record holds.
            float weightToKg = Float.parseFloat(AllUnitUtils.getWeightToKg(bodyFatData.getWeightUnit(), bodyFatData.getWeight(), bodyFatData.getWeightPoint()));
            holder.setText(R.id.history_weight_tv, Tools.setAdapterHistoryText(bodyFatData.getWeight(),
                    ScheduleViewBeanUtil.getInstance().getColor(context, weightToKg, healthyStatusUtil.getList(context.getResources().getString(R.string.broad_body_fat_scale_weight))),
                    (int) LeafUtil.sp2px(context, 18), " " + UnitUtil.weightUnitToString(bodyFatData.getWeightUnit()), context.getString(R.string.broad_body_fat_scale_weight)));
            // The stored BMI is shown unless it is null or 0, in which case it is computed from
            // the user's height and the record's weight, so user must already be set.
            holder.setText(R.id.history_bmi_tv, Tools.setAdapterHistoryText(((bodyFatData.getBmi() == null || bodyFatData.getBmi() == 0) ? HealthyStatusUtil.getBMI(user.getHeight(), user.getHeightUnit(), bodyFatData.getWeight(), bodyFatData.getWeightUnit()) : bodyFatData.getBmi()) + "",
                    ScheduleViewBeanUtil.getInstance().getColor(context, bodyFatData.getBmi(), healthyStatusUtil.getList(context.getResources().getString(R.string.broad_body_fat_scale_bmi_title))),
                    (int) LeafUtil.sp2px(context, 18), "", context.getResources().getString(R.string.broad_body_fat_scale_bmi_title)));
            holder.getTextView(R.id.history_brf_tv).setVisibility(View.VISIBLE);
            // A missing or zero body-fat rate shows the placeholder with a percent sign and no
            // range coloring.
            if (bodyFatData.getBfr() == null || bodyFatData.getBfr() == 0) {
                holder.setText(R.id.history_brf_tv, HealthStatusUtils.nodata + " %");
            } else {
                holder.setText(R.id.history_brf_tv, Tools.setAdapterHistoryText(bodyFatData.getBfr() + "",
                        ScheduleViewBeanUtil.getInstance().getColor(context, bodyFatData.getBfr(), healthyStatusUtil.getList(context.getResources().getString(R.string.broad_body_fat_scale_bfr_title))),
                        (int) LeafUtil.sp2px(context, 18), " %", context.getResources().getString(R.string.broad_body_fat_scale_bfr_title)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The check icon is hidden and reset to unchecked on every bind because holders are
        // reused; the checked state is rebuilt from hashMap below.
        holder.getImageView(R.id.history_del_iv).setVisibility(View.GONE);
        holder.getImageView(R.id.history_del_iv).setImageResource(R.mipmap.bodyfat_scale_choose_off_ic);
        // A listener must be set through setOnItemClickListener before the user taps a row.
        holder.getView(R.id.linearLayout2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.onClick(list.get(position));
            }
        });
        if (isshow) {
            holder.getImageView(R.id.history_del_iv).setVisibility(View.VISIBLE);
            //遍历hashmap
            for (long mkey : hashMap.keySet()) {
                if (bodyFatData.getCreateTime() == mkey) {
                    holder.getImageView(R.id.history_del_iv).setImageDrawable(ChangeIconColorUtil.getTintDrawable(context, R.mipmap.bodyfat_scale_themes_choose_bt, color));
                }
            }
            holder.getImageView(R.id.history_del_iv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When the record is already selected, it is removed, the icon returns to
                    // unchecked and the updated map is reported; the return keeps it from being
                    // added again below.
                    for (long mkey : hashMap.keySet()) {
                        if (bodyFatData.getCreateTime() == mkey) {//选中的条目里有这条数据
                            holder.getImageView(R.id.history_del_iv).setImageResource(R.mipmap.bodyfat_scale_choose_off_ic);
                            hashMap.remove(bodyFatData.getCreateTime());
                            onItemClickListener.onSelect(hashMap);
                            return;
                        }
                    }
                    // Otherwise the record is added under its creation time, so two records with
                    // the same creation time share one selection entry.
                    hashMap.put(bodyFatData.getCreateTime(), list.get(position));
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

    /**
     * Does not call notifyDataSetChanged, so callers refresh the list themselves after setting it.
     */
    public void setList(List<BodyFatRecord> list, int color, User user, boolean isClear) {
        this.list = list;
        this.color = color;
        this.user = user;
        if (isClear) {
            //清空选中的数据
            hashMap.clear();
        }
    }

    /**
     * Clears any current selection.
     */
    public void setList(List<BodyFatRecord> list, int color, User user) {
        setList(list, color, user, true);
    }

    /**
     * Switching modes empties the selection and rebinds every row, but does not call onSelect with
     * the emptied map.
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
        void onClick(BodyFatRecord bodyFatData);

        void onSelect(HashMap<Long, BodyFatRecord> hashMap);
    }
}
