/*
 * Shows temperature records as RecyclerView rows, each with a time, the temperature with a
 * coloured dot and unit, an evaluation text and a selection mark. getItemViewType decides for each
 * row whether a date header shows by comparing its calendar day with the record before it.
 * onCreateViewHolder hands that type to the holder, and bind collapses the header for type 0. Row
 * clicks go to the listener set by setOnClickListener, and setCanCheck switches the selection
 * marks for later binds.
 */
package com.normevik.moduleforeheadthermometer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.moduleforeheadthermometer.R;
import com.normevik.moduleforeheadthermometer.bean.TempGunRecord;
import com.normevik.moduleforeheadthermometer.util.TempGunUtil;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class TempGunRecordListAdapter extends RecyclerView.Adapter<TempGunRecordListAdapter.ListViewHolder> {
    private Context mContext;
    /**
     * The list passed in is indexed directly by adapter position in every method here.
     */
    private List<TempGunRecord> mRecords;
    private OnClickListener mOnClickListener;
    /**
     * Read only in bind, so a change through setCanCheck reaches a row only when that row is bound
     * again.
     */
    private Boolean mCanCheck = false;

    public TempGunRecordListAdapter(Context context, List<TempGunRecord> records) {
        mContext = context;
        mRecords = records;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    /**
     * Returns 0 when the record is not earlier than the previous one (date header hidden), otherwise 1.
     */
    @Override
    public int getItemViewType(int position) {
        boolean next = false;
        // Formatting to year, month and day in the default time zone drops the time of day, so two
        // records on the same day compare as equal.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Position 0 has no previous record, so it always gets type 1 and the first row shows its
        // header.
        if (position > 0) {
            String dateItem = sdf.format(mRecords.get(position - 1).getDate());
            String date = sdf.format(mRecords.get(position).getDate());
            int itemYear = Integer.parseInt(dateItem.split("-")[0]);
            int itemMonth = Integer.parseInt(dateItem.split("-")[1]);
            int itemDay = Integer.parseInt(dateItem.split("-")[2]);
            int dateYear = Integer.parseInt(date.split("-")[0]);
            int dateMonth = Integer.parseInt(date.split("-")[1]);
            int dateDay = Integer.parseInt(date.split("-")[2]);
            // Year, then month, then day are compared in order.
            if(dateYear > itemYear || (dateYear == itemYear && (dateMonth > itemMonth
                    || (dateMonth == itemMonth && dateDay >= itemDay)))) {
                next = true;
            }
        }
        // Example: previous record on day 12 and current record on day 12 or 13 of the same month
        // gives 0, while day 11 gives 1 and the header shows.
        if (next) {
            return 0;
        } else {
            return 1;
        }
    }

    @NonNull
    @Override
    public ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both view types use the same layout; the type only changes what bind does to it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_temp_gun_record_list, parent, false);
        // The type is fixed in the holder here, and RecyclerView only reuses a holder for rows of
        // the same type, so a holder that hid its header never serves a row that needs one.
        return new ListViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull ListViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return mRecords.size();
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {
        private View mItemView;
        private ConstraintLayout mConsDate;
        private TextView mTvDate, mTvTime, mTvTemp, mTvEvaluate;
        private ImageView mIvChoose;
        private int mViewType;

        public ListViewHolder(@NonNull View itemView, int viewType) {
            super(itemView);
            mItemView = itemView;
            mViewType = viewType;
        }

        /**
         * Looks up the child views on each bind, then fills them from the record at this position.
         */
        public void bind(final int position) {
            mConsDate = mItemView.findViewById(R.id.constraint_date);
            mTvDate = mItemView.findViewById(R.id.tv_date);
            mIvChoose = mItemView.findViewById(R.id.iv_choose);
            mTvTime = mItemView.findViewById(R.id.tv_time);
            mTvTemp = mItemView.findViewById(R.id.tv_temp);
            mTvEvaluate = mItemView.findViewById(R.id.tv_evaluate);
            // Type 0 rows shrink to 50dp and remove the date header with GONE.
            if(mViewType == 0) {
                ViewGroup.LayoutParams params = itemView.getLayoutParams();
                params.height = dp2px(50);
                mItemView.setLayoutParams(params);
                mConsDate.setVisibility(View.GONE);
            }
            // Date and time both come from getDate: month/day for the header and 24-hour time for
            // the row.
            SimpleDateFormat sdfDate = new SimpleDateFormat("MM/dd", Locale.US);
            TempGunRecord record = mRecords.get(position);
            mTvDate.setText(sdfDate.format(record.getDate()));
            SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm", Locale.US);
            mTvTime.setText(sdfTime.format(record.getDate()));
            float temp = record.getTemp();
            // TempGunUtil derives the evaluation text and a state code from the raw float
            // temperature, while the number on screen comes from getShowTemp.
            mTvEvaluate.setText(TempGunUtil.getEvaluateByTemp(mContext, temp));
            int state = TempGunUtil.getStateByTemp(temp);
            // States -2 and 3 share the very high dot, and -1 and 0 share the low dot; any other
            // state sets no drawable here.
            if(state == -2) {
                mTvTemp.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.ic_oval_temp_very_high), null, null, null);
            } else if(state == -1 || state == 0) {
                mTvTemp.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.ic_oval_temp_low), null, null, null);
            } else if(state == 1) {
                mTvTemp.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.ic_oval_temp_medium), null, null, null);
            } else if(state == 2) {
                mTvTemp.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.ic_oval_temp_high), null, null, null);
            } else if(state == 3) {
                mTvTemp.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.ic_oval_temp_very_high), null, null, null);
            }
            String tempHint = TempGunUtil.getUnitString(record.getUnit());
            // The display text is the preformatted showTemp followed directly by the unit string,
            // with no space between them.
            mTvTemp.setText(String.format(Locale.US, "%s%s", record.getShowTemp(), tempHint));
            // INVISIBLE keeps the mark's space when selection is off, so the row layout does not
            // shift when it is turned on.
            if(mCanCheck) {
                mIvChoose.setVisibility(View.VISIBLE);
            } else {
                mIvChoose.setVisibility(View.INVISIBLE);
            }
            // getIsCheck reads false for a record whose flag was never set.
            if(record.getIsCheck()) {
                mIvChoose.setImageResource(R.drawable.choose_room_on);
            } else {
                mIvChoose.setImageResource(R.drawable.choose_room);
            }


            // The lambda captures the position given at bind time and passes it on; with no
            // listener set, the click is ignored.
            mItemView.setOnClickListener(v -> {
                if(mOnClickListener != null) {
                    mOnClickListener.onClick(position);
                }
            });
        }
    }

    public interface OnClickListener {
        void onClick(int position);
    }

    public void setCanCheck(Boolean canCheck) {
        mCanCheck = canCheck;
    }

    /**
     * Rounds dp to pixels: at density 2.0, 50dp gives 50 * 2.0 + 0.5 = 100.5, which the cast turns
     * into 100.
     */
    private int dp2px(float dpValue) {
        float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
