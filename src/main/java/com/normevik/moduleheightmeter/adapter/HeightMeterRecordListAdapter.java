/*
 * Binds height and weight records into list rows. Each row shows the record date, the user's age
 * on that date, height and weight with their units, and a note comparing the record with the one
 * after it in the list. The user is looked up once in the constructor, and its birthday feeds
 * every row's age. mIsEdit switches rows into a selection mode that shows each record's check
 * state, and taps are passed to OnClickListener with the row position. Values stored as "-1" are
 * shown as "- -".
 */
package com.normevik.moduleheightmeter.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.LanguageUtils;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.TimeUtils;
import com.normevik.moduleheightmeter.R;
import com.normevik.moduleheightmeter.bean.HeightMeterRecord;
import com.normevik.moduleheightmeter.util.HeightMeterUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HeightMeterRecordListAdapter extends RecyclerView.Adapter<HeightMeterRecordListAdapter.ViewHolder> {

    private List<HeightMeterRecord> mRecords;
    private OnClickListener mOnClickListener;
    private Context mContext;
    /**
     * Owner of the records; its birthday string is parsed as yyyy-MM-dd for every row.
     */
    private User mUser;
    private Boolean mIsEdit = false;
    /**
     * Placeholder text shown whenever a record's display string equals noData.
     */
    private String noDataShow = "- -";
    private String noData = "-1";

    public HeightMeterRecordListAdapter(Context context, long userId, List<HeightMeterRecord> heightMeterRecords) {
        super();
        this.mContext = context;
        this.mRecords = heightMeterRecords;
        this.mUser = DBHelper.getInstance().findUserId(userId);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    /**
     * Does not refresh the list itself; the caller must notify the adapter for rows to change.
     */
    public void setIsEdit(Boolean isEdit) {
        this.mIsEdit = isEdit;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_height_meter_record, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        viewHolder.bind(position);
    }

    @Override
    public int getItemCount() {
        return mRecords.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private ConstraintLayout consRecord;
        private TextView tvDate;
        private ImageView ivChoose;
        private TextView tvAge;
        private TextView tvHeight;
        private TextView tvHeightUnit;
        private TextView tvWeight;
        private TextView tvWeightUnit;
        private TextView tvHeightText;
        private TextView tvWeightText;
        private TextView tvCompareText;

        public ViewHolder(View view) {
            super(view);
            consRecord = view.findViewById(R.id.constraint_record);

            ivChoose = view.findViewById(R.id.iv_choose);
            tvDate = view.findViewById(R.id.tv_date);
            tvAge = view.findViewById(R.id.tv_age);
            tvHeightText = view.findViewById(R.id.tv_height_text);
            tvHeight = view.findViewById(R.id.tv_height);
            tvHeightUnit = view.findViewById(R.id.tv_height_unit);
            tvWeightText = view.findViewById(R.id.tv_weight_text);
            tvWeight = view.findViewById(R.id.tv_weight);
            tvWeightUnit = view.findViewById(R.id.tv_weight_unit);

            tvCompareText = view.findViewById(R.id.tv_compare_text);
        }

        public void bind(int position) {
            HeightMeterRecord heightMeterRecord = mRecords.get(position);
            String heightUnitShow = HeightMeterUtil.getInstance().getHeightUnitStr(heightMeterRecord.getHeightUnit());
            String weightUnitShow = HeightMeterUtil.getInstance().getWeightUnitStr(heightMeterRecord.getWeightUnit());

            // Only the first row's top margin changes: 15dp of space above the list normally, none
            // in edit mode.
            if (position == 0) {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) consRecord.getLayoutParams();
                layoutParams.topMargin = dp2px(mIsEdit ? 0 : 15);
                consRecord.setLayoutParams(layoutParams);
            }

            if (mIsEdit) {
                ivChoose.setVisibility(View.VISIBLE);
                // getCheck returns a Boolean that may be null, and null counts as not chosen.
                if (heightMeterRecord.getCheck() != null && heightMeterRecord.getCheck()) {
                    ivChoose.setImageDrawable(mContext.getResources().getDrawable(R.drawable.choose_room_on));
                } else {
                    ivChoose.setImageDrawable(mContext.getResources().getDrawable(R.drawable.choose_room));
                }
            } else {
                // INVISIBLE rather than GONE keeps the icon's space, so the rest of the row does
                // not shift between modes.
                ivChoose.setVisibility(View.INVISIBLE);
            }
            Date date = new Date();
            // Date.setTime takes milliseconds since the epoch, so getDate is the measurement time
            // in that form.
            date.setTime(heightMeterRecord.getDate());

            SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            String date1 = simpleDateFormat1.format(date);
            tvDate.setText(date1);

            SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            int[] ageAll = null;
            try {
                Date date2 = simpleDateFormat2.parse(mUser.getBirthday());
                // Age is measured from the birthday to the record's date, not to today; ageAll[0]
                // and ageAll[1] are used below as years and months.
                ageAll = TimeUtils.getAgeAll(date2, date);
            } catch (Exception e) {
                L.e(e.toString());
            }
            // Missing or unparsable birthday: show no age
            if (ageAll == null) {
                ageAll = new int[3];
            }
            int go = ageAll[0];
            int mo = ageAll[1];
            int da = ageAll[2];
            String ageString = "";
            if (go > 0) {
                ageString += mContext.getString(R.string.height_measuring_age_y, go);
            }
            // Outside Chinese-script languages a hyphen always sits between the year and month
            // parts, even when either is empty. For example, 2 years 3 months gives the year text,
            // "-", then the month text, and 0 years 5 months gives "-" followed by the month text.
            if (!LanguageUtils.getWebLanguage(SP.getInstance().getLanguageId()).contains("zh-Han")) {
                ageString += "-";
            }
            if (mo > 0) {
                ageString += mContext.getString(R.string.height_measuring_age_m, mo);
            }
            tvAge.setText(ageString);


            tvHeightUnit.setText(heightUnitShow);
            float height = heightMeterRecord.getHeight();

            String heightStr = heightMeterRecord.getHeightShow();
            // The display string is compared with equals, so getHeightShow must not return null.
            if (heightStr.equals(noData)) {
                heightStr = noDataShow;
            }
            tvHeight.setText(heightStr);

            tvWeightUnit.setText(weightUnitShow);

            float weight = heightMeterRecord.getWeight();
            String weightStr = heightMeterRecord.getWeightShow();
            if (weightStr.equals(noData)) {
                weightStr = noDataShow;
            }
            tvWeight.setText(weightStr);

            float nextHeight = -1;
            float nextWeight = -1;
            HeightMeterRecord heightMeterRecordNext = null;

            // The comparison partner is the next element in mRecords, so the last row has none.
            if (mRecords.size() > position + 1) {
                heightMeterRecordNext = mRecords.get(position + 1);
                nextHeight = heightMeterRecordNext.getHeight();
                nextWeight = heightMeterRecordNext.getWeight();
            }


            if (heightMeterRecordNext != null) {
                float heightVary = 0;
                // Height change is only computed when both records share a height unit; otherwise
                // it stays 0 and no height note is shown.
                if (heightMeterRecordNext.getHeightUnit() == heightMeterRecord.getHeightUnit()) {
                    // The difference comes from the two display strings in the current record's
                    // height unit and is then rounded by getPreFloat.
                    heightVary = HeightMeterUtil.getInstance().heightVary(heightMeterRecordNext.getHeightShow(), heightMeterRecord.getHeightShow(), heightMeterRecord.getHeightUnit());

                    heightVary = HeightMeterUtil.getInstance().getPreFloat(heightVary);

                    if (heightMeterRecord.getHeight() <= 0 || heightMeterRecordNext.getHeight() <= 0) {
                        heightVary = 0;
                    }
                }

                // The next weight is rounded before subtracting, and the difference is rounded
                // again. For example, a weight of 12.5 against 12.0 gives 0.5, which produces a
                // weight-increased note.
                nextWeight = HeightMeterUtil.getInstance().getPreFloat(nextWeight);

                float weightVary = HeightMeterUtil.getInstance().getPreFloat(weight - nextWeight);

                // A missing or zero value on either side cancels that part of the note instead of
                // reporting a change against nothing.
                if (height <= 0 || nextHeight <= 0) {
                    heightVary = 0;
                }
                if (weight <= 0 || nextWeight <= 0) {
                    weightVary = 0;
                }

                String varyStrData = "";
                String heightVaryStr = HeightMeterUtil.getInstance().heightToUnit(heightMeterRecord.getHeightUnit(), heightVary, 1);
                if (heightVary > 0) {
                    // Each template has a "**" placeholder that is replaced by the amount, with
                    // the unit string appended after it.
                    varyStrData += mContext.getString(R.string.height_measuring_evaluation_height_increased).replace("**", "" + heightVaryStr) + heightUnitShow;
                } else if (heightVary < 0) {
                    varyStrData += mContext.getString(R.string.height_measuring_evaluation_height_low).replace("**", "" + heightVaryStr) + heightUnitShow;
                }

                if (weightVary > 0) {
                    // A comma separates the weight note from a height note only when a height note
                    // was written first.
                    if (varyStrData.length() > 0) {
                        varyStrData += ",";
                    }
                    varyStrData += mContext.getString(R.string.height_measuring_evaluation_weight_increased).replace("**", "" + weightVary) + weightUnitShow;
                } else if (weightVary < 0) {
                    if (varyStrData.length() > 0) {
                        varyStrData += ",";
                    }
                    // The loss is negated so that the amount reads as a positive number.
                    varyStrData += mContext.getString(R.string.height_measuring_evaluation_weight_loss).replace("**", "" + -weightVary) + weightUnitShow;
                }


                // If neither height nor weight changed, the note is hidden entirely.
                if (!TextUtils.isEmpty(varyStrData)) {
                    tvCompareText.setVisibility(View.VISIBLE);
                    tvCompareText.setText(varyStrData);
                } else {
                    tvCompareText.setVisibility(View.GONE);
                }
            } else {
                tvCompareText.setText("- -");
                tvCompareText.setVisibility(View.GONE);
            }


            // The listener receives the position captured at bind time.
            itemView.setOnClickListener(v -> {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(position);
                }
            });


        }

    }

    /**
     * Converts dp to pixels, rounding to the nearest whole pixel. For example, 15dp at density
     * 2.75 gives 41.25 + 0.5 = 41.75, which truncates to 41.
     */
    private int dp2px(float dpValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    public interface OnClickListener {
        void onClick(int pos);
    }

}
