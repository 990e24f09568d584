/*
 * Binds baby measurement records to list rows and tracks which rows are selected. Each bind works
 * out the baby's age at the time of the record from the birthday. It converts weight, height and
 * head circumference to kg and cm and computes BMI. It then asks BabyStatusUtils for a status for
 * each value, which decides that value's text colour and the hint line. Tapping a row toggles its
 * position in mDeleteItem, passes the set to the listener and redraws every row. setDeleteStatus
 * only decides whether the check marks are visible.
 */
package com.normevik.modulebabyscale.activity.record.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.collection.ArraySet;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.greendaolib.bean.BabyRecord;
import com.normevik.modulebabyscale.R;
import com.normevik.modulebabyscale.utils.BabyStatusUtils;
import com.normevik.modulebabyscale.utils.BabyUnitUtils;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class BabyRecordNewAdapter extends RecyclerView.Adapter<BabyRecordNewAdapter.BabyHolder> {
    private String TAG = BabyRecordNewAdapter.class.getName();
    private Context mContext;
    /**
     * The list passed in by the owner, kept by reference, so the owner's changes appear after a
     * notify call.
     */
    private List<BabyRecord> mRecords;
    private String mBirthday,noData;
    private int mColor;
    private int mColorErr;
    /**
     * Adapter positions of the selected rows. getDeleteItem hands this set out directly.
     */
    private Set<Integer> mDeleteItem = new ArraySet<>();
    private OnItemClickListener mListener;

    /**
     * When true, each row shows its check mark state. When false, the mark is hidden, but taps
     * still toggle the selection.
     */
    private boolean deleteStatus = false;

    /**
     * Passed to BabyStatusUtils, together with the age in months, for every status check.
     */
    private int sex = 1; //性别

    public BabyRecordNewAdapter(Context mContext, List<BabyRecord> mRecords, String mBirthday, int color, int sex, OnItemClickListener listener) {
        this.mColor = color;
        this.mListener = listener;
        // A second colour that getShowColor receives alongside mColor; the status passed with them
        // decides which colour a value gets.
        mColorErr = mContext.getResources().getColor(R.color.baby_err_data);
        this.sex = sex;
        this.mContext = mContext;
        this.mRecords = mRecords;
        this.mBirthday = mBirthday;
        noData = mContext.getString(R.string.baby_no_data);
    }

    @NonNull
    @Override
    public BabyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        return new BabyHolder(inflater, parent);
    }

    @Override
    public void onBindViewHolder(@NonNull BabyHolder holder, int position) {
        bind(mRecords, position, holder);
    }

    private void bind(List<BabyRecord> list, int position, BabyHolder holder) {
        final BabyRecord mBaby = list.get(position);
        int[] baby_age = new int[2];
        try {
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            // getAgeAll gives years first, then months, because month below is computed as years
            // times 12 plus months. A baby with at least one full year uses the year template; a
            // younger baby uses the month template with the next two fields.
            baby_age = TimeUtils.getAgeAll(mBirthday, mBaby.getCreateTime());
            String age = "";
            if (baby_age[0] > 0) {
                age = String.format(mContext.getString(R.string.baby_scale_baby_age_year), baby_age[0], baby_age[1]);
            } else {
                age = String.format(mContext.getString(R.string.baby_scale_baby_age_month), baby_age[1], baby_age[2]);
            }
            String date = sf.format(mBaby.getCreateTime());
            holder.mTvBabyAge.setText(date + "  " + age);
        } catch (Exception e) {
            baby_age = new int[]{0, 0};
            L.e(TAG, "生日时间转换错误");
        }
        String mUnitW = BabyUnitUtils.getWeightUnitStr(mBaby.getWeightUnit());
        String mUnitH = BabyUnitUtils.getHeightUnitStr(mBaby.getHeightUnit());
        String mUnitHead = BabyUnitUtils.getHeightUnitStr(mBaby.getHeightUnit());

        String mWeight = mBaby.getWeight();
        String mHeight = mBaby.getHeight();
        String mHeadCirc = mBaby.getHeadCirc();

        // Values are converted from their stored unit to kg and cm, so BMI and the status checks
        // get one unit whatever unit the record used. The head circumference uses the height unit
        // and the height point.
        float mWeightKg = BabyUnitUtils.getWeightToKg(mBaby.getWeightUnit(), mBaby.getWeight(), mBaby.getWeightPoint());
        float mHeightCm = BabyUnitUtils.babyHeightToCm(mBaby.getHeightUnit(), mBaby.getHeight(), mBaby.getHeightPoint());
        float mHeadCm = BabyUnitUtils.babyHeightToCm(mBaby.getHeightUnit(), mBaby.getHeadCirc(), mBaby.getHeightPoint());

        float mBmi = BabyUnitUtils.getBMI(mWeightKg, mHeightCm);

        // Age in whole months. For example, 1 year 3 months gives 1*12+3 = 15.
        int month = baby_age[0] * 12 + baby_age[1];
        int weightStatus = BabyStatusUtils.getInstance().getWeightStatus(month, sex, mWeightKg);
        int heightStatus = BabyStatusUtils.getInstance().getHeightStatus(month, sex, mHeightCm);
        int headStatus = BabyStatusUtils.getInstance().getHeadStatus(month, sex, mHeadCm);
        int bmiStatus = BabyStatusUtils.getInstance().bmiStatus(month, sex, mBmi);

        holder.mTvBabyWeight.setTextColor(BabyStatusUtils.getInstance().getShowColor(mColor, mColorErr, weightStatus));
        holder.mTvBabyHeight.setTextColor(BabyStatusUtils.getInstance().getShowColor(mColor, mColorErr, heightStatus));
        holder.mTvBabyHead.setTextColor(BabyStatusUtils.getInstance().getShowColor(mColor, mColorErr, headStatus));
        holder.mTvBmi.setTextColor(BabyStatusUtils.getInstance().getShowColor(mColor, mColorErr, bmiStatus));

        // An empty hint hides the hint line; any other hint is shown as its text.
        String hint = BabyStatusUtils.getInstance().showHint(mContext, weightStatus, heightStatus, headStatus);
        if (hint.equals("")) {
            holder.mTvBabyCompare.setVisibility(View.GONE);
        } else {
            holder.mTvBabyCompare.setVisibility(View.VISIBLE);
            holder.mTvBabyCompare.setText(hint);

        }

        holder.mTvBabyWeight.setText(mWeight);
        holder.mTvBabyWeightUnit.setText(mUnitW);
        // "-1" or an empty string shows the no-data text in place of the height. Weight is always
        // shown as stored.
        if (mHeight.equals("-1") || mHeight.equals("")){
            holder.mTvBabyHeight.setText(noData);
        }else {
            holder.mTvBabyHeight.setText(mHeight);
        }
        // A BMI of zero or below shows the no-data text.
        if (mBmi > 0){
            holder.mTvBmi.setText(String.valueOf(mBmi));
        }else {
            holder.mTvBmi.setText(noData);
        }
        if (mHeadCirc.equals("-1") || mHeadCirc.equals("")){
            holder.mTvBabyHead.setText(noData);
        }else {
            holder.mTvBabyHead.setText(mHeadCirc);
        }
        holder.mTvBabyHeightUnit.setText(mUnitH);
        holder.mTvBabyHeadUnit.setText(mUnitHead);

        if (deleteStatus) {
            holder.img_choose.setVisibility(View.VISIBLE);
            if (mDeleteItem.contains(position)) {
                holder.img_choose.setImageResource(R.drawable.choose_room_on);
            } else {
                holder.img_choose.setImageResource(R.drawable.choose_room);
            }
        } else {
            holder.img_choose.setVisibility(View.INVISIBLE);
        }

        // The listener keeps the position from this bind. The full notifyDataSetChanged redraws
        // every check mark and binds the listeners again.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, a tap does nothing, not even toggling the selection.
                if (mListener != null) {
                    if (mDeleteItem.contains(position)) {
                        mDeleteItem.remove(position);
                    } else {
                        mDeleteItem.add(position);
                    }
                    mListener.onItemClick(position, mDeleteItem);
                    notifyDataSetChanged();
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return mRecords.size();
    }

    public class BabyHolder extends RecyclerView.ViewHolder {
        private TextView mTvBabyAge, mTvBabyWeight, mTvBabyHeight, mTvBabyHead, mTvBmi, mTvBabyWeightUnit, mTvBabyHeightUnit, mTvBabyHeadUnit, mTvBabyCompare;
        private ImageView img_choose;

        public BabyHolder(LayoutInflater mInflater, ViewGroup mViewGroup) {
            // Inflated without attaching to the parent, because the RecyclerView adds the row
            // itself.
            super(mInflater.inflate(R.layout.item_baby_record_new, mViewGroup, false));
            mTvBabyAge = itemView.findViewById(R.id.tv_item_baby_record_time);
            mTvBabyWeight = itemView.findViewById(R.id.tv_item_baby_weight);
            mTvBabyWeightUnit = itemView.findViewById(R.id.tv_item_baby_weight_unit);
            mTvBabyHeight = itemView.findViewById(R.id.tv_item_baby_height);
            mTvBabyHeightUnit = itemView.findViewById(R.id.tv_item_baby_height_unit);
            mTvBabyHead = itemView.findViewById(R.id.tv_item_baby_head);
            mTvBabyHeadUnit = itemView.findViewById(R.id.tv_item_baby_head_unit);
            mTvBmi = itemView.findViewById(R.id.tv_item_baby_bmi);
            mTvBabyCompare = itemView.findViewById(R.id.tv_baby_item_record_hint);

            img_choose = itemView.findViewById(R.id.img_choose);

        }
    }

    /**
     * Returns the field itself, not a copy, so callers see later toggles and their own changes
     * reach the adapter.
     */
    public Set<Integer> getDeleteItem() {
        return mDeleteItem;
    }

    /**
     * Replaces the set used for check marks and toggling; the old set is no longer touched here.
     */
    public void setDeleteItem(Set<Integer> mDeleteItem) {
        this.mDeleteItem = mDeleteItem;
    }

    /**
     * Does nothing when the set is null or already empty. Callers still have to notify the adapter
     * to redraw the rows.
     */
    public void clearDeleteItem() {
        if (mDeleteItem != null) {
            if (mDeleteItem.size() > 0) {
                mDeleteItem.clear();
            }
        }
    }

    /**
     * Called after each tap with the tapped position and the selection set, which has already been
     * updated.
     */
    public interface OnItemClickListener {
        /**
         * 选中
         */
        void onItemClick(int position, Set<Integer> mDeleteItem);
    }

    /**
     * Only stores the flag; the rows change after the caller's next notify call.
     */
    public void setDeleteStatus(boolean status) {
        this.deleteStatus = status;
    }
}
