/*
 * Shows blood sugar records in a RecyclerView as a mix of date header rows (type 0) and reading
 * rows (type 1), each inflated from its own layout. The type is read from each DataListBean, so
 * getItemViewType, onCreateViewHolder and onBindViewHolder all branch on the same value. A reading
 * row shows the time-point label with its time, the value and unit in a color from
 * BloodGlucoseStandard, and a level label from a string array. Tapping a row's ll_time area passes
 * that record's upload time to the listener.
 */
package zalvotia.net.modulebloodglucose.Adapter;

import zalvotia.net.modulebloodglucose.Adapter.Bean.DataListBean;
import zalvotia.net.modulebloodglucose.R;
import zalvotia.net.modulebloodglucose.Utils.BloodGlucoseStandard;
import zalvotia.net.modulebloodglucose.Utils.BloodUnit;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.greendaolib.bean.BloodSugarRecord;
import com.normevik.modulebase.utils.TimeUtils;

import java.util.List;

/**
 * 列表Adapter
 */
public class ListAdapter extends RecyclerView.Adapter<ListAdapter.ViewHolder> {
    private Context context;
    private List<DataListBean> dataListBeanList;
    /**
     * Labels indexed by a record's time type, so the array must cover every timeType value stored
     * in the records.
     */
    private String[] timetype;
    private String[] standardStr;
    private ListAdapter.OnItemClickListener onItemClickListener;

    public ListAdapter(Context context, List<DataListBean> dataListBeans, String[] timetype, ListAdapter.OnItemClickListener onItemClickListener) {
        this.context = context;
        this.dataListBeanList = dataListBeans;
        this.timetype = timetype;
        this.onItemClickListener = onItemClickListener;
        // Level labels are loaded once here; onBindViewHolder picks one by the index from
        // getStandardText.
        standardStr = context.getResources().getStringArray(R.array.bloodglucose_test_standard_1);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any nonzero type gets the reading layout; only type 0 gets the header layout.
        if (viewType != 0) {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.blood_glucosr_adapter_list_1, parent, false));
        } else {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.blood_glucosr_adapter_list_0, parent, false));
        }
    }

    @Override
    public int getItemViewType(int position) {
        return dataListBeanList.get(position).getType();
    }

    @Override
    public void onBindViewHolder(@NonNull ListAdapter.ViewHolder holder, int position) {
        DataListBean dataListBean = dataListBeanList.get(position);
        //日期标题
        if (dataListBean.getType() == 0 && !TextUtils.isEmpty(dataListBean.getTitle())) {
            holder.tv_time_title.setText(dataListBean.getTitle());
        }
        //数据
        else if (dataListBean.getType() == 1 && dataListBean.getBloodSugarRecord() != null) {
            // Reached only for type 1 with a record present; a type 1 row with a null record keeps
            // whatever its recycled views last showed.
            BloodSugarRecord bloodSugarRecord = dataListBean.getBloodSugarRecord();
            //数据单位
            int bloodUnit = bloodSugarRecord.getBsUnit();
            //空腹等 时间点
            holder.tv_time_type.setText(com.normevik.modulebase.utils.TextUtils.setTitleText(context, timetype[bloodSugarRecord.getTimeType()], context.getResources().getColor(R.color.grayTextColor), 12, TimeUtils.getTimeMin(bloodSugarRecord.getUploadTime(), ":")));
            //数据和数据颜色
            int bloodSugarValueSetColor = context.getResources().getColor(BloodGlucoseStandard.getColor(bloodSugarRecord.getTimeType(), 0, bloodUnit, bloodSugarRecord.getBsValue()));
            //整型没有小数点
            if (bloodSugarRecord.getBsPoint() == null) {
                // A missing point flag is written back into the record as 0, so the value then
                // prints as a whole number.
                bloodSugarRecord.setBsPoint(0);
            }
            String bloodSugarValueSetting;
            if (bloodSugarRecord.getBsPoint() == 0) {
                // The int cast truncates: a value of 6.0 prints as "6", and 6.8 would also print
                // as "6".
                bloodSugarValueSetting = (int) (bloodSugarRecord.getBsValue() + 0) + "";
            } else {
                // A nonzero point flag keeps Java's default number text, e.g. 5.6 prints as "5.6".
                bloodSugarValueSetting = (bloodSugarRecord.getBsValue() + 0) + "";
            }
            holder.tv_time_value.setText(com.normevik.modulebase.utils.TextUtils.setTextbignadsmall(context, bloodSugarValueSetting, bloodSugarValueSetColor, 16, BloodUnit.unitToString(bloodUnit)));
            // The level text uses the same color as the value, so both show the same band.
            holder.tv_time_standard.setTextColor(bloodSugarValueSetColor);
            //等级
            int nStanderIndex = 0;
            // A result of -1 falls back to index 0, the first label in standardStr.
            int value = BloodGlucoseStandard.getStandardText(0, bloodSugarRecord.getTimeType(), bloodSugarRecord.getBsValue(), bloodUnit);
            if (value != -1) {
                nStanderIndex = value;
            }
            holder.tv_time_standard.setText(standardStr[nStanderIndex]);
        }
    }

    @Override
    public int getItemCount() {
        // The list must not be null; unlike the pager adapter, there is no null check here.
        return dataListBeanList.size();
    }

    /**
     * Replaces the whole list and redraws every row; no per-item change is reported.
     */
    public void setDataListBeanList(List<DataListBean> dataListBeanList) {
        this.dataListBeanList = dataListBeanList;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_time_title;
        private TextView tv_time_type;
        private TextView tv_time_value;
        private TextView tv_time_standard;
        private LinearLayout ll_time;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ll_time = itemView.findViewById(R.id.ll_time);
            tv_time_title = itemView.findViewById(R.id.tv_time_title);
            tv_time_type = itemView.findViewById(R.id.tv_time_type);
            tv_time_value = itemView.findViewById(R.id.tv_time_value);
            tv_time_standard = itemView.findViewById(R.id.tv_time_standard);
            // Header rows may have no ll_time view, so the click listener is attached only where
            // it exists.
            if (ll_time != null) {
                ll_time.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Looks up the row by its position at the moment of the click, so the
                        // listener gets the upload time of whichever record is there now; the
                        // row's record must not be null.
                        onItemClickListener.onItemClick(dataListBeanList.get(getLayoutPosition()).getBloodSugarRecord().getUploadTime());
                    }
                });
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(long time);
    }
}
