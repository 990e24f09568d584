/*
 * Shows one user's height and weight records as rows, each with a date, the user's age on that
 * date, the formatted height and weight, and a line describing the change from the record one
 * index further down the list. The user is loaded once in the constructor and used by every bind
 * to work out the age. setIsEdit switches rows between normal mode and a selection mode with a
 * check icon, and a row tap reports its position to the listener set through setOnClickListener.
 */
package com.normevik.HeightMeterBroadcast.adapter;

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

import com.normevik.HeightMeterBroadcast.R;
import com.normevik.HeightMeterBroadcast.bean.HeightMeterRecord;
import com.normevik.HeightMeterBroadcast.util.HeightMeterUtil;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.LanguageUtils;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HeightMeterRecordListAdapter extends RecyclerView.Adapter<HeightMeterRecordListAdapter.ViewHolder> {
    private List<HeightMeterRecord> mRecords;
    private Context mContext;
    private User mUser;
    private OnClickListener mOnClickListener;
    private Boolean mIsEdit = false;

    /**
     * A formatted height or weight string equal to noData is shown as noDataShow instead of the
     * raw value.
     */
    private String noDataShow = "- -";
    private String noData = "-1";


    /**
     * The user is fetched once here and kept for all rows; bind reads its birthday inside a try
     * block, so a missing user or birthday gives a zero age instead of a crash.
     */
    public HeightMeterRecordListAdapter(Context mContext, long userId, List<HeightMeterRecord> records) {
        this.mContext = mContext;
        this.mRecords = records;
        mUser = DBHelper.getInstance().findUserId(userId);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    /**
     * Only stores the flag; the check icon and the first row's margin change once rows are
     * rebound.
     */
    public void setIsEdit(Boolean edit) {
        mIsEdit = edit;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(mContext).inflate(R.layout.item_height_meter_record_broadcast, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return mRecords.size();
    }

    /**
     * Scales by screen density and adds 0.5 before truncating so the result rounds to nearest; at
     * density 2.0, 15dp gives 15 * 2 + 0.5 = 30.5, which truncates to 30 pixels.
     */
    private int dp2px(float dpValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout consRecord;
        private ImageView ivChoose;
        private TextView tvDate;
        private TextView tvAge;
        private TextView tvHeightText;
        private TextView tvHeight;
        private TextView tvHeightUnit;
        private TextView tvWeightText;
        private TextView tvWeight;
        private TextView tvWeightUnit;
        private TextView tvCompareText;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            consRecord = itemView.findViewById(R.id.constraint_record);
            ivChoose = itemView.findViewById(R.id.iv_choose);
            tvDate = itemView.findViewById(R.id.tv_date);
            tvAge = itemView.findViewById(R.id.tv_age);
            tvHeightText = itemView.findViewById(R.id.tv_height_text);
            tvHeight = itemView.findViewById(R.id.tv_height);
            tvHeightUnit = itemView.findViewById(R.id.tv_height_unit);
            tvWeightText = itemView.findViewById(R.id.tv_weight_text);
            tvWeight = itemView.findViewById(R.id.tv_weight);
            tvWeightUnit = itemView.findViewById(R.id.tv_weight_unit);
            tvCompareText = itemView.findViewById(R.id.tv_compare_text);

        }

        public void bind(int position) {
            HeightMeterRecord record = mRecords.get(position);
            String unitH = HeightMeterUtil.getInstance().getHeightUnitStr(record.getHeightUnit());
            String unitW = HeightMeterUtil.getInstance().getWeightUnitStr(record.getWeightUnit());
            // Only the first row's top margin is set: 15dp of spacing in normal mode, none in edit
            // mode.
            if (position == 0) {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) consRecord.getLayoutParams();
                params.topMargin = dp2px(mIsEdit ? 0f : 15f);
                consRecord.setLayoutParams(params);
            }

            if (mIsEdit) {
                ivChoose.setVisibility(View.VISIBLE);
                // getCheck returns a Boolean, so null counts as unchecked.
                if (record.getCheck() != null && record.getCheck()) {
                    ivChoose.setImageDrawable(mContext.getResources().getDrawable(R.drawable.choose_room_on));
                } else {
                    ivChoose.setImageDrawable(mContext.getResources().getDrawable(R.drawable.choose_room));
                }
            } else {
                // INVISIBLE still reserves the icon's space in the layout, unlike GONE.
                ivChoose.setVisibility(View.INVISIBLE);
            }

            Date nowTime = new Date();
            nowTime.setTime(record.getDate());
            // The record date is epoch milliseconds printed as year-month-day; Locale.US keeps the
            // digits ASCII whatever the device language.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            tvDate.setText(sdf.format(nowTime));

            SimpleDateFormat sdfBirthday = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            Date dateBirthday;
            int[] age;
            // The birthday string must use the same yyyy-MM-dd pattern; any exception is logged
            // and the age falls back to an array of three zeros.
            try {
                dateBirthday = sdfBirthday.parse(mUser.getBirthday());
                age = TimeUtils.getAgeAll(dateBirthday, nowTime);
            } catch (Exception e) {
                L.e(e.toString());
                age = new int[3];
            }


            // The age array is taken as years, months and days in that order.
            int y = age[0];
            int m = age[1];
            int d = age[2];
            String ageStr = "";
            if (y > 0) {
                ageStr += mContext.getString(R.string.height_measuring_age_y, y);
            }
            // Outside Chinese-script languages a dash goes between the year and month parts, so 2
            // years 3 months becomes the year text, a dash, then the month text.
            if (!LanguageUtils.getWebLanguage(SP.getInstance().getLanguageId()).contains("zh-Han")) {
                ageStr += "-";
            }
            if (m > 0) {
                ageStr += mContext.getString(R.string.height_measuring_age_m, m);
            }
            tvAge.setText(ageStr);

            tvHeightUnit.setText(unitH);

            float floatH = record.getHeight();//转化后的身高
            String heightFormatNum = record.getHeightShow();//转化后的身高，格式为String

            // equals is called on getHeightShow and getWeightShow, so neither may be null; the -1
            // sentinel becomes the dash placeholder.
            if (heightFormatNum.equals(noData)) {
                heightFormatNum = noDataShow;
            }
            tvHeight.setText(heightFormatNum);

            tvWeightUnit.setText(unitW);
            float floatW = record.getWeight();
            String weightFormatNum = record.getWeightShow();
            if (weightFormatNum.equals(noData)) {
                weightFormatNum = noDataShow;
            }
            tvWeight.setText(weightFormatNum);

            // The record at position + 1 is treated as the previous measurement; the last row has
            // none, so its comparison line is hidden.
            HeightMeterRecord recordPre = null;
            float floatHpre = -1;
            float floatWpre = -1;
            if (mRecords.size() > position + 1) {
                recordPre = mRecords.get(position + 1);
                floatHpre = recordPre.getHeight();
                floatWpre = recordPre.getWeight();
            }
            if (recordPre != null) {
                //与前一条记录对比
                float heightVary = 0;
                // The height change is computed only when both records share a height unit;
                // otherwise heightVary stays 0 and no height text is produced.
                if (recordPre.getHeightUnit() == record.getHeightUnit()) {
                    //身高变化量
                    heightVary = HeightMeterUtil.getInstance().heightVary(recordPre.getHeightShow(), record.getHeightShow(), record.getHeightUnit());

                    heightVary = HeightMeterUtil.getInstance().getPreFloat(heightVary);

                    // A height of zero or below means no measurement, so any difference involving
                    // it is dropped.
                    if (record.getHeight() <= 0 || recordPre.getHeight() <= 0) {
                        heightVary = 0;//当前或前一条记录没有身高数据
                    }
                }

                //体重变化量
                float weightReduce = floatW - HeightMeterUtil.getInstance().getPreFloat(floatWpre);
                weightReduce = HeightMeterUtil.getInstance().getPreFloat(weightReduce);
                if (floatH <= 0 || floatHpre <= 0) {
                    heightVary = 0;
                }
                if (floatW <= 0 || HeightMeterUtil.getInstance().getPreFloat(floatWpre) <= 0) {
                    weightReduce = 0;//当前或前一条记录没有体重数据
                }
                // The height change is turned into text in the record's unit before its sign picks
                // which message is used.
                String heightToUnitString = HeightMeterUtil.getInstance().heightToUnit(record.getHeightUnit(),heightVary,1);
                String compareText = "";
                // Each message resource holds a ** placeholder that takes the number, and the unit
                // string is appended; a height rise with a weight drop gives the increase text, a
                // comma, then the loss text with the weight negated so it reads as a positive
                // amount.
                if (heightVary > 0) {
                    compareText = mContext.getString(R.string.height_measuring_evaluation_height_increased).replace("**", "" + heightToUnitString) + unitH;
                } else if (heightVary < 0) {
                    compareText = mContext.getString(R.string.height_measuring_evaluation_height_low).replace("**", "" + heightToUnitString) + unitH;
                }
                if (weightReduce > 0) {
                    if (compareText.length() > 0) {
                        compareText += ",";
                    }
                    compareText += mContext.getString(R.string.height_measuring_evaluation_weight_increased).replace("**", "" + weightReduce) + unitW;

                } else if (weightReduce < 0) {
                    if (compareText.length() > 0) {
                        compareText += ",";
                    }
                    compareText += mContext.getString(R.string.height_measuring_evaluation_weight_loss).replace("**", "" + -weightReduce) + unitW;
                }

                // With no change in either value the comparison line is hidden entirely.
                if (!TextUtils.isEmpty(compareText)) {
                    tvCompareText.setVisibility(View.VISIBLE);
                    tvCompareText.setText(compareText);
                } else {
                    tvCompareText.setVisibility(View.GONE);
                }
            } else {
                tvCompareText.setText("- -");
                tvCompareText.setVisibility(View.GONE);
            }
            // The listener receives the position captured when this row was bound.
            itemView.setOnClickListener(v -> {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(position);
                }
            });
        }
    }

    /**
     * Callback for row taps in the record list, given the bound position.
     */
    public interface OnClickListener {
        void onClick(int position);
    }
}
