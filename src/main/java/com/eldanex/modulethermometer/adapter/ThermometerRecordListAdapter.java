/*
 * Feeds a list of temperature records into a RecyclerView, one row per record, each inflated from
 * item_thermometer_record. getItemViewType compares a record's create date with the record before
 * it and returns 1 when the row should show a date heading. onCreateViewHolder stores that type in
 * the holder so that bind knows whether to show the heading. Edit mode and the click listener are
 * adapter state read during bind, so changing them affects only rows bound afterwards. Each row
 * shows the peak temperature with a coloured dot, the time of that peak, and the span of
 * measurement times.
 */
package com.eldanex.modulethermometer.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.eldanex.modulethermometer.R;
import com.eldanex.modulethermometer.bean.ThermometerMyRecord;
import com.eldanex.modulethermometer.util.ThermometerUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 体温记录列表适配器
 */

public class ThermometerRecordListAdapter extends RecyclerView.Adapter<ThermometerRecordListAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<ThermometerMyRecord> mRecords;
    /**
     * Created once with Locale.US, so every row formats times with the same pattern and ASCII
     * digits.
     */
    private SimpleDateFormat mSDFHHmm;
    private SimpleDateFormat mSDFyyyyMMdd;
    /**
     * Read only in bind; after calling setIsEdit, rows already on screen change only once they are
     * rebound.
     */
    private Boolean mIsEdit = false;
    private OnClickListener mOnClickListener;

    public ThermometerRecordListAdapter(Context context, ArrayList<ThermometerMyRecord> records) {
        mContext = context;
        mRecords = records;
        mSDFHHmm = new SimpleDateFormat("HH:mm", Locale.US);
        mSDFyyyyMMdd = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    }

    public void setIsEdit(Boolean isEdit) {
        mIsEdit = isEdit;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    /**
     * 设置item的类型，同一天的作为一种，返回值为1时说明是新的一天，
     * 对于第一项，不考虑，只与前一项相比较，为0认为是同一天，返回值作为viewType的值，用于区分显示item时是否显示日期
     */
    @Override
    public int getItemViewType(int position) {
        int year_current, month_current, day_current, year_last, month_last, day_last;

        // Locale.US keeps the digits ASCII so that Integer.parseInt on the split pieces works; the
        // device time zone decides which day a timestamp falls on.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String string_date_current, string_date_last;
        if (position > 0) {
            string_date_last = simpleDateFormat.format(new Date(mRecords.get(position - 1).getCreateTime()));
            string_date_current = simpleDateFormat.format(new Date(mRecords.get(position).getCreateTime()));
            year_last = Integer.parseInt((string_date_last.split("-"))[0]);
            month_last = Integer.parseInt((string_date_last.split("-"))[1]);
            day_last = Integer.parseInt((string_date_last.split("-"))[2]);

            year_current = Integer.parseInt((string_date_current.split("-"))[0]);
            month_current = Integer.parseInt((string_date_current.split("-"))[1]);
            day_current = Integer.parseInt((string_date_current.split("-"))[2]);

            // Returns 0 only when the year, the month and the day are each at least the previous
            // row's; for example, day 4 after day 3 of the same year and month gives 0 and hides
            // the heading.
            if (year_current >= year_last && month_current >= month_last && day_current >= day_last) {
                return 0;
            }
        }
        // Position 0 has no earlier row, so it always gets type 1 and shows its date, as does any
        // row failing the check above.
        return 1;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.item_thermometer_record, viewGroup, false);
        // The holder keeps viewType, and RecyclerView reuses a holder only for positions of the
        // same type, so mViewType still matches after recycling.
        return new ViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        viewHolder.bind(i);
    }

    @Override
    public int getItemCount() {
        return mRecords.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvDate;
        TextView mTvTime;
        TextView mTvTemp;
        TextView mTvMax;
        ConstraintLayout mConsDetail;
        ImageView mIvChoose;

        /**
         * 0 hides the date heading and 1 shows it; it is fixed when the holder is created.
         */
        int mViewType;

        public ViewHolder(@NonNull View itemView, int viewType) {
            super(itemView);
            mViewType = viewType;
        }

        /**
         * 展示一条数据
         */
        private void bind(final int position) {
            // The views are looked up again on every bind, so these fields always point into this
            // holder's own itemView.
            mIvChoose = itemView.findViewById(R.id.iv_choose);
            mTvDate = itemView.findViewById(R.id.tv_date);
            mTvMax = itemView.findViewById(R.id.tv_max);
            mTvTime = itemView.findViewById(R.id.tv_time);
            mTvTemp = itemView.findViewById(R.id.tv_temp);
            mConsDetail = itemView.findViewById(R.id.constraint_detail);

            if (mIsEdit) {
                mIvChoose.setVisibility(View.VISIBLE);
                // getIsCheck turns a null flag into false, so unboxing the result here does not
                // throw.
                if (mRecords.get(position).getIsCheck()) {
                    mIvChoose.setImageDrawable(mContext.getResources().getDrawable(R.drawable.choose_room_on));
                } else {
                    mIvChoose.setImageDrawable(mContext.getResources().getDrawable(R.drawable.choose_room));
                }
            } else {
                mIvChoose.setVisibility(View.INVISIBLE);
            }

            String dateOfDay = mSDFyyyyMMdd.format(mRecords.get(position).getMaxTempDate()); // 记录最大值时的日期
            /**只有日期改变时才显示日期*/
            if (mViewType == 1) {
                mTvDate.setText(dateOfDay);
                mTvDate.setVisibility(View.VISIBLE);
            } else {
                mTvDate.setVisibility(View.GONE);
            }

            // 最高温度 | 测量时间
            mTvTemp.setText(ThermometerUtil.getPreFloatString(mRecords.get(position).getMaxTemp(), 2) + ThermometerUtil.getUnitString(mRecords.get(position).getMaxTempUnit()) + " | " + mSDFHHmm.format(mRecords.get(position).getMaxTempDate()));
            // 测量时间段的开始时间和结束时间
            mTvTime.setText(mSDFHHmm.format(mRecords.get(position).getMinDate()) + " ~ " + mSDFHHmm.format(mRecords.get(position).getMaxDate()));

            // 给温度前设置椭圆图标
            int color = ThermometerUtil.getColorCodeByTemp(mRecords.get(position).getMaxTemp(), mRecords.get(position).getUnit());
            Drawable drawable = null;
            // The code from getColorCodeByTemp picks the dot: 0 gives the low drawable, 1 the
            // medium one and 2 the very high one.
            switch (color){
                case 0:
                    drawable = mContext.getResources().getDrawable(R.drawable.ic_oval_temp_low);
                    break;
                case 1:
                    drawable = mContext.getResources().getDrawable(R.drawable.ic_oval_temp_medium);
                    break;
                case 2:
                    drawable = mContext.getResources().getDrawable(R.drawable.ic_oval_temp_very_high);
                    break;
            }
            // setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
            // own minimum size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTvTemp.setCompoundDrawables(drawable, null, null, null);

            // The lambda captures the position from this bind; if no listener is set when the row
            // is bound, this call attaches no handler.
            if (mOnClickListener != null) {
                /**项目的点击事件监听*/
                mConsDetail.setOnClickListener(v -> mOnClickListener.onClick(position));

            }
        }
    }

    /**
     * Receives the adapter position of the row whose detail area was tapped.
     */
    public interface OnClickListener {
        void onClick(int position);
    }
}
