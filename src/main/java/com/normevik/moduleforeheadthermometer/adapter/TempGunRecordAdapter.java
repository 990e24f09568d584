/*
 * Binds a list of TempGunRecord rows to TempGunRecordItemView cells, each 45dp wide and as tall as
 * the parent. For every position, bind gives the cell its own temperature and date, its
 * neighbours' temperatures, and flags for drawing left and right links and a date label. A cell
 * tap passes its position to the registered OnClickListener. The list is held by reference, so the
 * caller changes it and then notifies the adapter.
 */
package com.normevik.moduleforeheadthermometer.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.modulebase.utils.L;
import com.normevik.moduleforeheadthermometer.bean.TempGunRecord;
import com.normevik.moduleforeheadthermometer.util.TempGunUtil;
import com.normevik.moduleforeheadthermometer.view.TempGunRecordItemView;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class TempGunRecordAdapter extends RecyclerView.Adapter<TempGunRecordAdapter.RecordHolder> {


    private List<TempGunRecord> mRecords;
    private OnClickListener mOnClickListener;
    private float mLineHeight;
    private float mMarginTop;
    private Context mContext;

    public TempGunRecordAdapter(Context context, List<TempGunRecord> list, float lineHeight, float marginTop) {
        mContext = context;
        // The list is not copied, so changes the caller makes appear after a notify call.
        mRecords = list;
        this.mLineHeight = lineHeight;
        this.mMarginTop = marginTop;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    @NonNull
    @Override
    public RecordHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TempGunRecordItemView mView = new TempGunRecordItemView(mContext);
        RecordHolder mRecordHolder = new RecordHolder(mView);
        // Each cell has a fixed width of dp2px(45) and fills the parent's height.
        ViewGroup.LayoutParams mParam = new ViewGroup.LayoutParams(dp2px(45),ViewGroup.LayoutParams.MATCH_PARENT);
        mView.setLayoutParams(mParam);
        // mUnit is applied only when a holder is created; bind then sets each cell's unit from its
        // own record.
        mView.setUnit(mUnit);
        return mRecordHolder;
    }

    private final int UNIT_C = 0;
    private final int UNIT_F = 1;
    private int mUnit = UNIT_C;

    @Override
    public void onBindViewHolder(@NonNull RecordHolder holder, int position) {
        holder.bind(position);
    }


    @Override
    public int getItemCount() {
        return mRecords != null ? mRecords.size() : 0;
    }


    private int dp2px(float dpVal) {
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, a density of
        // 2.625 gives 45 * 2.625 + 0.5 = 118.625, which becomes 118.
        return (int) (dpVal * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    private String TAG = TempGunRecordAdapter.class.getName();
    public class RecordHolder extends RecyclerView.ViewHolder {
        private TempGunRecordItemView mItemView;

        public RecordHolder(TempGunRecordItemView itemView) {
            super(itemView);
            mItemView = itemView;
        }

        public void bind(int position) {
            TempGunRecord mRecord = mRecords.get(position);
            // These first link flags depend only on position; the first cell has no left link and
            // the last has no right link. Lines below narrow them further by date.
            mItemView.setDrawLeft(position > 0);
            mItemView.setDrawRight(position < mRecords.size() - 1);
            mItemView.setUnit(mRecord.getUnit());
            mItemView.setCurTemp(mRecord.getTemp());
            mItemView.setShowTemp(mRecord.getShowTemp());
            if (position == mRecords.size() -1){
                L.i(TAG,"当前温度："+mRecord.getTemp());
            }
            // 0 is passed when there is no neighbour; those ends already have their link flag off.
            mItemView.setPrevTemp(position > 0 ? mRecords.get(position-1).getTemp() : 0);
            mItemView.setNextTemp(position < mRecords.size() - 1 ? mRecords.get(position + 1).getTemp() : 0);
            mItemView.setCurDate(mRecord.getDate());
            mItemView.setLineHeight(mLineHeight);
            mItemView.setMarginTop(mMarginTop);

            if (position > 0) {
                // A link to a neighbour is drawn only when TempGunUtil.isMore2Days returns false
                // for that pair of dates.
                mItemView.setDrawLeft(!TempGunUtil.isMore2Days(mRecords.get(position - 1).getDate(), mRecord.getDate()));
            }
            if (position < mRecords.size() - 1) {
                mItemView.setDrawRight(!TempGunUtil.isMore2Days(mRecord.getDate(), mRecords.get(position + 1).getDate()));
            }
            // Locale.US gives ASCII digits, so the split parts can be read with Integer.parseInt.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.US);

            if (position > 0) {
                String dateS = sdf.format(mRecords.get(position - 1).getDate());
                String curDateS = sdf.format(mRecord.getDate());
                int year = Integer.parseInt(dateS.split("-")[0]);
                int month = Integer.parseInt(dateS.split("-")[1]);
                int day = Integer.parseInt(dateS.split("-")[2]);
                int curYear = Integer.parseInt(curDateS.split("-")[0]);
                int curMonth = Integer.parseInt(curDateS.split("-")[1]);
                int curDay = Integer.parseInt(curDateS.split("-")[2]);
                // The date label is drawn when any of year, month or day is greater than the
                // previous record's. For example, day 6 after day 5 of the same month gives true,
                // and the same day gives false. The first cell always draws it.
                mItemView.setDrawDate(curYear > year || curMonth > month || curDay > day);
            } else {
                mItemView.setDrawDate(true);
            }
            mItemView.setDrawTemp(mRecord.getDrawTemp());
            // The lambda holds the position from this bind, and that index is what the listener
            // receives.
            mItemView.setOnClickListener(v -> {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(position);
                }
            });
        }

    }

    /**
     * Holders read mUnit only when they are created, so this affects only cells created after the
     * call.
     */
    public void setUnit(int unit){
        this.mUnit = unit;
    }
    public interface OnClickListener {
        void onClick(int position);
    }

}
