/*
 * Shows a child's weight history as a curve drawn over seven percentile reference bands.
 * newInstance stores the device and sub-user ids in the fragment arguments. onCreateView reads
 * them back, loads the user, and picks the boy or girl table by sex. It then collects the points
 * through requestRecord from the hosting activity's records, keeping them in kg. A BabyCurveView
 * listener formats the axis and selection labels, converting to lb when that unit is set in
 * SPHeightMeter.
 */
package com.normevik.HeightMeterBroadcast.fragment;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.normevik.HeightMeterBroadcast.R;
import com.normevik.HeightMeterBroadcast.activity.HeightMeterRecordActivity;
import com.normevik.HeightMeterBroadcast.bean.HeightMeterRecord;
import com.normevik.HeightMeterBroadcast.util.HeightMeterUtil;
import com.normevik.HeightMeterBroadcast.util.SPHeightMeter;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.TimeUtils;
import com.normevik.modulebase.widget.BabyCurveView;

import java.util.ArrayList;

/**
 * 成长记录体重曲线
 */


public class HeightMeterRecordWeightLineFragment extends Fragment {
    //设备id
    private Long mDeviceId = -1L;
    /**
     * Used to look up the User whose birthday and sex drive the curve; it stays at -1 when the
     * fragment has no arguments.
     */
    private Long mSubUserId = -1L;
    /**
     * Loaded in onCreateView and read again in requestRecord for each record's age, so it must be
     * set before requestRecord runs.
     */
    private User mUser;
    private BabyCurveView mCurveWeight;
    private String mWeightUnitStr;
    /**
     * The host activity is the source of the measurement records that requestRecord plots.
     */
    private HeightMeterRecordActivity mActivity;
    private TextView mTvWeight;
    private TextView mTvAge;

    /**
     * @param deviceId  设备id
     * @param subUserId 子id
     */
    public static HeightMeterRecordWeightLineFragment newInstance(long deviceId, long subUserId) {
        // The keys "device_id" and "subUserId" must match the ones onCreateView reads back from
        // getArguments().
        Bundle bundle = new Bundle();
        bundle.putLong("device_id", deviceId);
        bundle.putLong("subUserId", subUserId);
        HeightMeterRecordWeightLineFragment fragment = new HeightMeterRecordWeightLineFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_height_meter_record_weight_line_broadcast, container, false);
        if (getArguments() != null) {
            mDeviceId = getArguments().getLong("device_id");
            mSubUserId = getArguments().getLong("subUserId");
            // The sub-user id is the key for the DB lookup; the user's sex and birthday are read
            // from the result below.
            mUser = DBHelper.getInstance().findUserId(mSubUserId);
        }
        // The cast requires the fragment to be hosted by HeightMeterRecordActivity, and it must
        // happen before requestRecord, which reads its records.
        mActivity = (HeightMeterRecordActivity) getActivity();
        // A stored weight unit of 0 means kg; any other value is shown as lb.
        mWeightUnitStr = SPHeightMeter.getInstance().getWeightUnit() == 0 ? "kg" : "lb";
        mCurveWeight = rootView.findViewById(R.id.weight_curve_view);
        mTvWeight = rootView.findViewById(R.id.tv_weight);
        // The X range 0..216 covers the months of the reference data, and the Y range 0..100 is in
        // kg, because the Y label callback converts positions from kg.
        mCurveWeight.setXYAxisRange(0, 216, 6, dp2px(50), 0, 100, 10, dp2px(30));
        if (mWeightUnitStr.equals("lb")) {
            mTvWeight.setText(getString(R.string.height_measuring_weight_title) + "\n(lb)");
        } else {
            mTvWeight.setText(getString(R.string.height_measuring_weight_title) + "\n(kg)");
        }
        //设置婴儿标准值.从0-216个月
        if(mUser.getSex()==1) {
            // Sex 1 selects the boy table; any other value falls back to the girl table.
            mCurveWeight.setSDList(boyWeightSD);
        }else {
            mCurveWeight.setSDList(girlWeightSD);
        }
        //设置sd值的颜色和说明文字
        //sd曲线和文字颜色
        int colorCurve1 = getContext().getResources().getColor(R.color.colorCurveLine1);
        int colorCurve2 = getContext().getResources().getColor(R.color.colorCurveLine2);
        int colorCurve3 = getContext().getResources().getColor(R.color.colorCurveLine3);
        int colorCurve4 = getContext().getResources().getColor(R.color.colorCurveLine4);
        int selectBgColor = getContext().getResources().getColor(R.color.colorPrimary);
        int selectValueColor = getContext().getResources().getColor(R.color.colorWhite);

        // The seven colours pair with the seven table rows, from the 3rd to the 97th percentile.
        // They are mirrored around the 50th, so that 3rd and 97th share colour 1, and so on.
        mCurveWeight.setSDLineColorAndIndex(new int[]{colorCurve1, colorCurve2, colorCurve3, colorCurve4, colorCurve3, colorCurve2, colorCurve1}, new String[]{"3rd", "10th", "25th", "50th", "75th", "90th", "97th"});
        //设置SD值坐标的单位
        mCurveWeight.setXSDUnit(6);
        //设置自己的数据列表
        final ArrayList<Pair<Float, Float>> pairArrayList = new ArrayList<>();
        // The list is filled before being handed to the view. The getSelectText callback reads the
        // same instance, so its indices match the plotted points.
        requestRecord(pairArrayList);

        mCurveWeight.setValueList(pairArrayList);
        mCurveWeight.setSelectPosition(0);
        mCurveWeight.setIsDrawSelectLine(true);
        mCurveWeight.setBabyCurveViewListener(new BabyCurveView.BabyCurveViewListener() {
            @Override
            public String getXAxisValueText(BabyCurveView babyCurveView, int position) {
                //标尺之间的刻度文字
                float ageYear = (float) Math.round((position / 12f) * 10) / 10;
                return String.valueOf(ageYear);
            }

            @Override
            public String getYAxisValueText(BabyCurveView babyCurveView, int position) {
                //返回Y坐标上刻度的文字说明
                if (mWeightUnitStr.equals("lb")) {
                    // Y positions are kg values, so in lb mode each tick is converted and
                    // formatted through getPreFloat; in kg mode the raw position is shown.
                    float lbByKg = HeightMeterUtil.getInstance().getLbByKg(position);
                    return "" + HeightMeterUtil.getInstance().getPreFloat(lbByKg);
                } else {
                    return position + "";
                }
            }

            @Override
            public String[] getSelectText(BabyCurveView babyCurveView, int pairIndex) {
                //Pair<月，数值>
                Pair<Float, Float> floatFloatPair = pairArrayList.get(pairIndex);
                // Points are stored in kg, so the chosen unit is applied only here, when the label
                // is built.
                float rawValue = floatFloatPair.second;
                float second;
                if (mWeightUnitStr.equals("lb")) {
                    second = HeightMeterUtil.getInstance().getLbByKg(rawValue);
                } else {
                    second = rawValue;
                }
                //第一个数值
                return new String[]{"" + HeightMeterUtil.getInstance().getPreFloat(second)};
            }

        });
        //设置选中的文字颜色和背景颜色
        mCurveWeight.setSelectValueColor(selectBgColor, selectValueColor);
        mCurveWeight.setSelectBgWidthAndHeight(dp2px(50), dp2px(30));
        return rootView;
    }


    /**
     * Fills the given list with (age in months, weight in kg) pairs, at most one per six-month
     * bucket. The list is cleared first so a second call does not duplicate points.
     */
    private void requestRecord(ArrayList<Pair<Float, Float>> list) {
        if (list == null) {
            list = new ArrayList<>();
        } else {
            list.clear();
        }
        // Iterates over a copy of the activity's records, so later changes to the activity's list
        // do not affect this pass.
        final ArrayList<HeightMeterRecord> records = new ArrayList<>(mActivity.getRecords());
        final ArrayList<Integer> ages = new ArrayList<>();

        for (int i = 0; i < records.size(); i++) {
            HeightMeterRecord heightMeterRecord = records.get(i);
            int[] birthdays = null;
            String birthdayStr = mUser.getBirthday();
            try {
                // Any failure to compute an age from the birthday and the record date skips that
                // record instead of aborting the whole curve.
                birthdays = TimeUtils.getAgeAll(birthdayStr, heightMeterRecord.getDate());
            } catch (Exception e) {
                L.e(e.toString());
                // 无法计算年龄的记录跳过
                continue;
            }
            // Element 0 is taken as years and element 1 as months, so 2 years 3 months gives 27
            // months.
            int yearToMonth = birthdays[0] * 12 + birthdays[1];

            // Although named height, this holds the record's weight, converted to kg when the
            // record was weighed in lb.
            float height = heightMeterRecord.getWeight();
            // Weight unit 2 marks a reading taken in lb, which is converted here to kg so all
            // points share one scale.
            if (heightMeterRecord.getWeightUnit() == 2) {
                float kgByLb = HeightMeterUtil.getInstance().getKgByLb(height);
                height = kgByLb;
            }
            HeightMeterUtil.getInstance().getPreFloat(height);
            // Readings of zero or below are left off the curve.
            if (height > 0) {
                // Groups ages into six-month buckets, so 24 and 27 months both land in bucket 4.
                // Only the first record met in a bucket is kept, in the activity's record order.
                int i1 = yearToMonth / 6;
                if (!ages.contains(i1)) {
                    ages.add(i1);
                    // The stored value is in kg, as the curve and Y axis work in kg;
                    // getSelectText converts it to lb when lb is chosen.
                    list.add(new Pair(yearToMonth * 1f, height));
                }
            }
        }
    }
    private int dp2px(float dpValue) {
        // Scales by screen density and adds 0.5 so the int cast rounds to nearest: 50dp at density
        // 2.75 gives 137.5 + 0.5, which truncates to 138 px.
        return (int) (dpValue * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    //女婴标准值
    float[][] girlWeightSD = new float[][]{
            {2.57f, 6.34f, 7.70f, 8.73f,
                    9.76f, 10.65f, 11.50f, 12.32f, 13.10f, 13.89f, 14.64f, 15.39f,
                    16.10f, 16.80f, 17.58f, 18.39f, 19.20f, 20.05f, 20.93f, 21.89f,
                    22.98f, 24.22f, 25.74f, 27.43f, 29.33f, 31.22f, 33.09f, 34.82f,
                    36.38f, 37.71f, 38.73f, 39.51f, 39.96f, 40.29f, 40.44f, 40.71f},

            {2.76f, 6.76f, 8.20f, 9.29f,
                    10.39f, 11.35f, 12.27f, 13.14f, 13.99f, 14.85f, 15.68f, 16.52f,
                    17.32f, 18.12f, 19.01f, 19.95f, 20.89f, 21.88f, 22.93f, 24.08f,
                    25.36f, 26.80f, 28.53f, 30.39f, 32.42f, 34.39f, 36.29f, 38.01f,
                    39.55f, 40.84f, 41.83f, 42.58f, 43.01f, 43.32f, 43.47f, 43.73f},

            {2.96f, 7.21f, 8.74f, 9.91f,
                    11.08f, 12.12f, 13.11f, 14.05f, 14.97f, 15.92f, 16.84f, 17.78f,
                    18.68f, 19.60f, 20.62f, 21.71f, 22.81f, 23.99f, 25.23f, 26.61f,
                    28.15f, 29.84f, 31.81f, 33.86f, 36.04f, 38.09f, 40.0f, 41.69f,
                    43.19f, 44.43f, 45.36f, 46.06f, 46.47f, 46.76f, 46.9f, 47.14f},
            {3.21f, 7.77f, 9.4f, 10.65f,
                    11.92f, 13.05f, 14.13f, 15.16f, 16.17f, 17.22f, 18.26f, 19.33f,
                    20.37f, 21.44f, 22.64f, 23.93f, 25.25f, 26.67f, 28.19f, 29.87f,
                    31.76f, 33.80f, 36.10f, 38.40f, 40.77f, 42.89f, 44.79f, 46.42f,
                    47.83f, 48.97f, 49.82f, 50.45f, 50.81f, 51.07f, 51.20f, 51.41f},
            {3.49f, 8.37f, 10.12f, 11.46f,
                    12.84f, 14.07f, 15.25f, 16.38f, 17.50f, 18.66f, 19.83f, 21.06f,
                    22.27f, 23.51f, 24.94f, 26.48f, 28.05f, 29.77f, 31.63f, 33.72f,
                    36.05f, 38.53f, 41.24f, 43.85f, 46.42f, 48.60f, 50.45f, 51.97f,
                    53.23f, 54.23f, 54.96f, 55.49f, 55.79f, 56.01f, 56.11f, 56.28f},
            {3.75f, 8.96f, 10.82f, 12.25f,
                    13.74f, 15.08f, 16.36f, 17.59f, 18.81f, 20.10f, 21.41f, 22.81f,
                    24.19f, 25.62f, 27.28f, 29.08f, 30.95f, 33.00f, 35.26f, 37.79f,
                    40.63f, 43.61f, 46.78f, 49.73f, 52.49f, 54.71f, 56.46f, 57.81f,
                    58.88f, 59.70f, 60.28f, 60.69f, 60.91f, 61.07f, 61.15f, 61.28f},
            {4.04f, 9.59f, 11.57f, 13.11f,
                    14.71f, 16.16f, 17.55f, 18.89f, 20.24f, 21.67f, 23.14f, 24.72f,
                    26.30f, 27.96f, 29.89f, 32.01f, 34.23f, 36.69f, 39.41f, 42.51f,
                    45.97f, 49.59f, 53.33f, 56.67f, 59.64f, 61.84f, 63.45f, 64.55f,
                    65.36f, 65.93f, 66.30f, 66.55f, 66.69f, 66.78f, 66.82f, 66.89f}
    };
    //男婴标准值
    float[][] boyWeightSD = new float[][]{
            {2.62f, 6.80f, 8.16f, 9.19f,
                    10.22f, 11.11f, 11.94f, 12.73f, 13.52f, 14.37f, 15.26f, 16.09f,
                    16.80f, 17.53f, 18.48f, 19.43f, 20.32f, 21.18f, 22.04f, 22.95f,
                    23.89f, 24.96f, 26.21f, 27.59f, 29.09f, 30.74f, 32.82f, 35.03f,
                    37.36f, 39.53f, 41.43f, 43.05f, 44.28f, 45.30f, 46.04f, 46.70f, 47.01f},

            {2.83f, 7.28f, 8.72f, 9.81f,
                    10.90f, 11.85f, 12.74f, 13.58f, 14.43f, 15.35f, 16.33f, 17.26f,
                    18.06f, 18.92f, 20.04f, 21.17f, 22.24f, 23.28f, 24.31f, 25.42f,
                    26.55f, 27.83f, 29.33f, 30.97f, 32.77f, 34.71f, 37.04f, 39.42f,
                    41.80f, 43.94f, 45.77f, 47.31f, 48.47f, 49.42f, 50.11f, 50.55f, 51.02f},

            {3.06f, 7.80f, 9.33f, 10.48f,
                    11.65f, 12.66f, 13.61f, 14.51f, 15.43f, 16.43f, 17.52f, 18.56f,
                    19.49f, 20.49f, 21.81f, 23.16f, 24.46f, 25.73f, 26.98f, 28.31f,
                    29.66f, 31.2f, 32.97f, 34.91f, 37.03f, 39.29f, 41.9f, 44.45f,
                    46.9f, 49.0f, 50.75f, 52.19f, 53.26f, 54.13f, 54.77f, 55.0f, 55.6f},
            {3.32f, 8.41f, 10.05f, 11.29f,
                    12.54f, 13.64f, 14.65f, 15.63f, 16.64f, 17.75f, 18.98f, 20.18f,
                    21.26f, 22.45f, 24.06f, 25.72f, 27.33f, 28.91f, 30.46f, 32.09f,
                    33.74f, 35.58f, 37.69f, 39.98f, 42.49f, 45.13f, 48.08f, 50.85f,
                    53.37f, 55.43f, 57.08f, 58.39f, 59.35f, 60.12f, 60.68f, 61.0f, 61.4f},
            {3.59f, 9.07f, 10.83f, 12.16f,
                    13.51f, 14.7f, 15.8f, 16.86f, 17.98f, 19.22f, 20.61f, 21.98f,
                    23.26f, 24.7f, 26.66f, 28.7f, 30.71f, 32.69f, 34.61f, 36.61f,
                    38.61f, 40.81f, 43.27f, 45.94f, 48.86f, 51.89f, 55.21f, 58.21f,
                    60.83f, 62.86f, 64.4f, 65.57f, 66.4f, 67.05f, 67.51f, 67.9f, 68.11f},
            {3.85f, 9.7f, 11.58f, 13.01f,
                    14.46f, 15.73f, 16.92f, 18.08f, 19.29f, 20.67f, 22.23f, 23.81f,
                    25.29f, 27.0f, 29.35f, 31.84f, 34.31f, 36.74f, 39.08f, 41.49f,
                    43.85f, 46.4f, 49.2f, 52.21f, 55.5f, 58.9f, 62.57f, 65.8f,
                    68.53f, 70.55f, 72.0f, 73.03f, 73.73f, 74.25f, 74.62f, 74.88f, 75.08f},
            {4.12f, 10.37f, 12.37f, 13.9f,
                    15.46f, 16.83f, 18.12f, 19.38f, 20.71f, 22.24f, 24.0f, 25.81f,
                    27.55f, 29.57f, 32.41f, 35.45f, 38.49f, 41.49f, 44.35f, 47.24f,
                    50.01f, 52.93f, 56.07f, 59.4f, 63.04f, 66.81f, 70.83f, 74.33f,
                    77.2f, 79.24f, 80.6f, 81.49f, 82.05f, 82.44f, 82.7f, 82.85f, 83.0f}
    };
}
