/*
 * Shows a list of watch workout records, one row per record, with a name from typeName, the upload
 * date, a duration and two type-specific metrics. For each row, onBindViewHolder branches on the
 * record's run type to choose an icon, the two metric icons and which record fields fill them. The
 * shared whoShow value, set through setWhoShow, hides the rows whose type does not match it, and 0
 * shows every type. Tapping a visible row hands its WatchRecord to the OnItemClickListener given
 * to the constructor, and setWatchRecordList swaps the data and redraws every row.
 */
package com.normevik.elink.activity.data.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.normevik.elink.R;
import com.normevik.elink.utils.TimeUtil;
import com.normevik.greendaolib.bean.WatchRecord;

import java.util.List;
import java.util.Locale;

/**
 * 运动模式适配器
 */
public class SportTypeAdapter extends RecyclerView.Adapter<SportTypeAdapter.ViewHolder> {

    private Context context;
    private List<WatchRecord> watchRecordList;
    private OnItemClickListener onItemClickListtener;
    private String[] typeName;
    /**
     * Placeholder text shown wherever a value is missing or not displayed.
     */
    private String nodata="--";
    /**
     * Type filter used in onBindViewHolder: 0 shows all rows, and any other value shows only the
     * run type mapped to it there.
     */
    private int whoShow=0;

    /**
     * The list and name array are kept by reference; typeName is indexed directly by a record's
     * run type, so it needs an entry at every run type value that occurs.
     */
    public SportTypeAdapter(Context context, List<WatchRecord> watchRecordList, String[] typeName, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.watchRecordList = watchRecordList;
        this.onItemClickListtener=onItemClickListener;
        this.typeName=typeName;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_sport_type,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final WatchRecord watchRecord = watchRecordList.get(position);
        // The run type is used as an array index, so a run type outside typeName's bounds throws
        // here.
        holder.tv_value.setText(typeName[watchRecord.getRunType()]);
        holder.tv_time.setText(TimeUtil.getDateDefaultDay(watchRecord.getUploadTime()));
        // Duration is only shown when the unit field parses to 0; a null or non-numeric unit
        // throws here, and any other unit shows nodata.
        if(Integer.parseInt(watchRecord.getRunTimeUnit())==0){
            float f = Float.parseFloat(watchRecord.getRunTime());
            holder.tv_sport_time.setText(TimeUtil.getSportTime(f));
        }else{
            holder.tv_sport_time.setText(nodata);
        }
        // Run types 1 to 5 each have a branch; for any other value nothing in this switch runs, so
        // the row keeps the icon, metric texts and visibility the holder last had.
        switch (watchRecord.getRunType()) {
            case 5://篮球
                // Basketball rows stay visible when the filter is 0 or 5; otherwise the whole row
                // container is hidden.
                if (whoShow==0||whoShow==5){
                    holder.ll_sport_type.setVisibility(View.VISIBLE);
                    holder.iv_type_icon.setImageResource(R.drawable.watch_activity_allmotion_bastball);
                    holder.tv_sport_step.setCompoundDrawablesWithIntrinsicBounds(R.drawable.watch_activity_allmotion_kcal_ic, 0, 0, 0);
                    holder.tv_sport_kcal.setCompoundDrawablesWithIntrinsicBounds(R.drawable.watch_activity_allmotion_hr_ic, 0, 0, 0);
                    if(!TextUtils.isEmpty(watchRecord.getRunCalories())){
                        float f = Float.parseFloat(watchRecord.getRunCalories());
                        // The stored calorie value is divided by 1000 and rounded to two places,
                        // e.g. "1234" gives 1.234, then 1.23, shown as "1.23 Kcal".
                        holder.tv_sport_step.setText(String.format("%s Kcal" ,Adecimal(f/1000)));
                    }else{
                        holder.tv_sport_step.setText(nodata);
                    }
                    if (watchRecord.getHeartRate()!=null){
                        holder.tv_sport_kcal.setText(String.format("%s bpm",watchRecord.getHeartRate()));
                    }else {
                        holder.tv_sport_kcal.setText(nodata);
                    }
                }else{
                    holder.ll_sport_type.setVisibility(View.GONE);
                }

                break;
            case 4://爬山
                // Climbing (run type 4) is shown for filter value 3, not 4.
                if (whoShow==0||whoShow==3){
                    holder.ll_sport_type.setVisibility(View.VISIBLE);
                    holder.iv_type_icon.setImageResource(R.drawable.watch_activity_allmotion_climbing);
                    holder.tv_sport_step.setCompoundDrawablesWithIntrinsicBounds(R.drawable.watch_activity_allmotion_steps_ic, 0, 0, 0);
                    holder.tv_sport_kcal.setCompoundDrawablesWithIntrinsicBounds(R.drawable.watch_activity_allmotion_kcal_ic, 0, 0, 0);
                    if (watchRecord.getStepNumber()!=null){
                        holder.tv_sport_step.setText(String.format("%s" ,watchRecord.getStepNumber()));
                    }else{
                        holder.tv_sport_step.setText(nodata);
                    }
                    if(!TextUtils.isEmpty(watchRecord.getRunCalories())){
                        float f = Float.parseFloat(watchRecord.getRunCalories());
                        holder.tv_sport_kcal.setText(String.format("%s Kcal" ,Adecimal(f/1000)));
                    }else {
                        holder.tv_sport_kcal.setText(nodata);
                    }
                }else{
                    holder.ll_sport_type.setVisibility(View.GONE);
                }
                break;
            case 3://自行车
                // Cycling (run type 3) is shown for filter value 4, not 3.
                if (whoShow==0||whoShow==4){
                    holder.ll_sport_type.setVisibility(View.VISIBLE);
                    holder.iv_type_icon.setImageResource(R.drawable.watch_activity_allmotion_bike);
                    holder.tv_sport_step.setCompoundDrawablesWithIntrinsicBounds(R.drawable.watch_activity_allmotion_kcal_ic, 0, 0, 0);
                    holder.tv_sport_kcal.setCompoundDrawablesWithIntrinsicBounds(R.drawable.watch_activity_allmotion_hr_ic, 0, 0, 0);
                    if (!TextUtils.isEmpty(watchRecord.getRunCalories())){
                        float f = Float.parseFloat(watchRecord.getRunCalories());
                        holder.tv_sport_step.setText(String.format("%s Kcal" ,Adecimal(f/1000)));
                    }else {
                        holder.tv_sport_step.setText(nodata);
                    }
                    if (watchRecord.getHeartRate()!=null){
                        holder.tv_sport_kcal.setText(String.format("%s bpm",watchRecord.getHeartRate()));
                    }else {
                        holder.tv_sport_kcal.setText(nodata);
                    }
                }else{
                    holder.ll_sport_type.setVisibility(View.GONE);
                }
                break;
            case 2://跑步
                if (whoShow==0||whoShow==2){
                    holder.ll_sport_type.setVisibility(View.VISIBLE);
                    holder.iv_type_icon.setImageResource(R.drawable.watch_activity_allmotion_running);
                    // For running and walking the first metric is distance: run length "2500"
                    // divided by 1000 gives 2.50, which the float prints as "2.5km".
                    holder.tv_sport_step.setCompoundDrawablesWithIntrinsicBounds(R.drawable.watch_activity_motion_positioning, 0, 0, 0);
                    holder.tv_sport_kcal.setCompoundDrawablesWithIntrinsicBounds(R.drawable.watch_activity_allmotion_steps_ic, 0, 0, 0);
                    if(!TextUtils.isEmpty(watchRecord.getRunLength())){
                        float f = Float.parseFloat(watchRecord.getRunLength());
                        holder.tv_sport_step.setText(String.format("%skm",Adecimal(f/1000)));
                    }else{
                        holder.tv_sport_step.setText(nodata);
                    }
                    if (watchRecord.getStepNumber()!=null) {
                        // The step count is printed as it is with a trailing space and no unit.
                        holder.tv_sport_kcal.setText(String.format("%s ", watchRecord.getStepNumber()));
                    }else{
                        holder.tv_sport_kcal.setText(nodata);
                    }
                }else{
                    holder.ll_sport_type.setVisibility(View.GONE);
                }
                break;
            case 1://步行
                if (whoShow==0||whoShow==1){
                    holder.ll_sport_type.setVisibility(View.VISIBLE);
                    holder.iv_type_icon.setImageResource(R.drawable.watch_activity_allmotion_walking);
                    holder.tv_sport_step.setCompoundDrawablesWithIntrinsicBounds(R.drawable.watch_activity_motion_positioning, 0, 0, 0);
                    holder.tv_sport_kcal.setCompoundDrawablesWithIntrinsicBounds(R.drawable.watch_activity_allmotion_steps_ic, 0, 0, 0);
                    if(!TextUtils.isEmpty(watchRecord.getRunLength())){
                        float f = Float.parseFloat(watchRecord.getRunLength());
                        holder.tv_sport_step.setText(String.format("%skm",Adecimal(f/1000)));
                    }else{
                        holder.tv_sport_step.setText(nodata);
                    }
                    if (watchRecord.getStepNumber()!=null) {
                        holder.tv_sport_kcal.setText(String.format("%s ", watchRecord.getStepNumber()));
                    }else{
                        holder.tv_sport_kcal.setText(nodata);
                    }
                }else{
                    holder.ll_sport_type.setVisibility(View.GONE);
                }
                break;
        }

        // A new listener is attached on every bind and captures the record bound at that moment,
        // so a recycled row reports its current record; with no listener the tap does nothing.
        holder.ll_sport_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    if (onItemClickListtener!=null){
                        onItemClickListtener.onItemClick(watchRecord);
                    }
            }
        });

    }

    @Override
    public int getItemCount() {
        // The list must be non-null, since its size is read directly.
        return watchRecordList.size();
    }

    /**
     * Looks up each child view once per inflated row, so that binding only sets values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        private ImageView iv_type_icon;
        private TextView tv_value;
        private TextView tv_time;
        private TextView tv_sport_time;
        private TextView tv_sport_step;
        private TextView tv_sport_kcal;
        private LinearLayout ll_sport_type;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_type_icon=itemView.findViewById(R.id.iv_type_icon);
            tv_value=itemView.findViewById(R.id.tv_value);
            tv_time=itemView.findViewById(R.id.tv_time);
            tv_sport_time=itemView.findViewById(R.id.tv_sport_time);
            tv_sport_step=itemView.findViewById(R.id.tv_sport_step);
            tv_sport_kcal=itemView.findViewById(R.id.tv_sport_kcal);
            ll_sport_type=itemView.findViewById(R.id.ll_sport_type);
        }
    }


    /**
     * Replaces the list reference and rebinds every row, since no item-level change is reported.
     */
    public void setWatchRecordList(List<WatchRecord> watchRecordList) {
        this.watchRecordList = watchRecordList;
        notifyDataSetChanged();
    }


    public interface OnItemClickListener{
        void onItemClick(WatchRecord watchRecord);
    }

    /**
     * Rounds to two decimals with a US locale, so the decimal separator is always a dot, which
     * Float.parseFloat accepts. For example, 1.236 gives "1.24" and then 1.24f.
     */
    private float Adecimal(double i) {
        return Float.parseFloat(String.format(Locale.US, "%.2f", i));
    }

    /**
     * Changing the filter rebinds all rows, so each row re-checks its visibility against the new
     * value.
     */
    public void setWhoShow(int whoShow) {
        this.whoShow = whoShow;
        notifyDataSetChanged();
    }
}
