/*
 * Shows a child's weight records as points on a growth chart drawn over seven reference curves,
 * with the set of curves chosen by the user's sex. newInstance stores the device and sub-user ids,
 * and onCreateView reads them back and loads the user. It then configures the BabyCurveView, fills
 * the point list from the hosting HeightMeterRecordActivity and attaches a listener that formats
 * the axis and selection labels. Point values are held in kg and are converted to lb only inside
 * the label callbacks, when the stored weight unit setting asks for it.
 */
package com.normevik.moduleheightmeter.fragment;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.TimeUtils;
import com.normevik.modulebase.widget.BabyCurveView;
import com.normevik.moduleheightmeter.R;
import com.normevik.moduleheightmeter.activity.HeightMeterRecordActivity;
import com.normevik.moduleheightmeter.bean.HeightMeterRecord;
import com.normevik.moduleheightmeter.util.HeightMeterUtil;
import com.normevik.moduleheightmeter.util.SPHeightMeter;

import java.util.ArrayList;

public class HeightMeterRecordWeightLineFragment extends Fragment {
    private HeightMeterRecordActivity mActivity;
    private TextView mTvAge;
    private TextView mTvWeight;
    /**
     * Both ids stay -1 until onCreateView reads the fragment arguments.
     */
    private Long mDeviceId = -1L;
    private Long mSubUserId = -1L;
    private User mUser;
    private BabyCurveView mCurveWeight;
    /**
     * Either "kg" or "lb"; it sets the unit title and tells each listener callback whether to
     * convert.
     */
    private String mWeightUnitStr;

    /**
     * param1 is stored as the device id and param2 as the sub-user id, whose birthday and sex
     * drive the chart.
     */
    public static HeightMeterRecordWeightLineFragment newInstance(long param1, long param2) {
        HeightMeterRecordWeightLineFragment fragment = new HeightMeterRecordWeightLineFragment();
        Bundle args = new Bundle();
        args.putLong("device_id", param1);
        args.putLong("subUserId", param2);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_height_meter_record_weight_line, container, false);
        if (getArguments() != null) {
            mDeviceId = getArguments().getLong("device_id");
            mSubUserId = getArguments().getLong("subUserId");
            // The user supplies the sex that picks the reference table and the birthday from which
            // each record's age is computed.
            mUser = DBHelper.getInstance().findUserId(mSubUserId);
        }
        // The host must be a HeightMeterRecordActivity, because requestRecord takes its records
        // from it.
        mActivity = (HeightMeterRecordActivity) getActivity();
        // A stored unit of 0 means kg; any other value is treated as lb.
        mWeightUnitStr = SPHeightMeter.getInstance().getWeightUnit()==0? "kg":"lb";
        mCurveWeight = rootView.findViewById(R.id.weight_curve_view);
        mTvWeight = rootView.findViewById(R.id.tv_weight);
        // The x axis runs from 0 to 216 months in steps of 6, and the y axis from 0 to 100 kg in
        // steps of 10; both dp sizes are converted to pixels first.
        mCurveWeight.setXYAxisRange(0, 216, 6, dp2px(50), 0, 100, 10, dp2px(30));
        if (mWeightUnitStr.equals("lb")) {
            mTvWeight.setText(getString(R.string.height_measuring_weight_title) + "\n(lb)");
        } else {
            mTvWeight.setText(getString(R.string.height_measuring_weight_title) + "\n(kg)");
        }
        // Sex 1 selects the boy table and every other value falls back to the girl table. mUser is
        // only set when arguments were present, so this relies on the fragment being created
        // through newInstance.
        if (mUser.getSex()==1){
            mCurveWeight.setSDList(boyWeightSD);
        }else {
            mCurveWeight.setSDList(girlWeightSD);
        }
        final int colorCurveLine1 =  getContext().getResources().getColor(R.color.colorCurveLine1);
        final int colorCurveLine2 = getContext().getResources().getColor(R.color.colorCurveLine2);
        final int colorCurveLine3 = getContext().getResources().getColor(R.color.colorCurveLine3);
        final int colorCurveLine4 = getContext().getResources().getColor(R.color.colorCurveLine4);
        final int colorPrimary = getContext().getResources().getColor(R.color.colorPrimary);
        final int colorWhite = getContext().getResources().getColor(R.color.colorWhite);
        // Seven colors pair with seven labels and with the seven rows of each table. The palette
        // mirrors around the middle curve, so matching outer curves share a color.
        mCurveWeight.setSDLineColorAndIndex(new int[]{colorCurveLine1, colorCurveLine2, colorCurveLine3, colorCurveLine4,
                colorCurveLine3, colorCurveLine2, colorCurveLine1}, new String[]{"3th", "10th", "25th", "50th", "75th", "90th", "97th"});
        mCurveWeight.setXSDUnit(6);
        // The list is final because the listener below reads from it; the order requestRecord
        // gives it defines the positions that getSelectText receives.
        final ArrayList<Pair<Float,Float>> list =new ArrayList<>();
        requestRecord(list);
        mCurveWeight.setValueList(list);
        // Starts with the first point selected, which is the first record requestRecord kept.
        mCurveWeight.setSelectPosition(0);
        mCurveWeight.setIsDrawSelectLine(true);
        mCurveWeight.setBabyCurveViewListener(new BabyCurveView.BabyCurveViewListener() {
            @Override
            public String getXAxisValueText(BabyCurveView view, int value) {
                // Turns months into years with one decimal: 18 gives 18/12 = 1.5, then ×10 = 15,
                // rounds to 15 and ÷10 gives 1.5; 8 gives 0.667, then 6.67, rounds to 7 and gives
                // 0.7.
                return String.valueOf(Math.round((((value * 1.0f) / 12.0f) * 10)) / 10.0f);
            }

            @Override
            public String getYAxisValueText(BabyCurveView view, int value) {
                // Tick values are kg. In lb mode each tick is converted and shortened with
                // getPreFloat, so the ticks keep their kg positions and only the label text
                // changes.
                if (mWeightUnitStr.equals("lb")) {
                    float lb = HeightMeterUtil.getInstance().getLbByKg(value);
                    return "" + (HeightMeterUtil.getInstance().getPreFloat(lb));
                } else {
                    return "" + value;
                }
            }

            @Override
            public String[] getSelectText(BabyCurveView view, int position) {
                // The selected point's y value is kg as requestRecord stored it, so this converts
                // it exactly once.
                float value = list.get(position).second;
                if (mWeightUnitStr.equals("lb")) {
                    value = HeightMeterUtil.getInstance().getLbByKg(value);
                }
                return new String[]{"" + (HeightMeterUtil.getInstance().getPreFloat(value))};
            }
        });
        mCurveWeight.setSelectValueColor(colorPrimary, colorWhite);
        mCurveWeight.setSelectBgWidthAndHeight(dp2px(50), dp2px(30));


        return rootView;
    }

    /**
     * Clears the passed list and refills it with (age in months, weight in kg) pairs in the order
     * the activity returns its records. The records are copied into a new list first, so the loop
     * reads a snapshot of the activity's list.
     */
    private void requestRecord(ArrayList<Pair<Float, Float>> yAxisList) {
        if (yAxisList==null){
            yAxisList = new ArrayList<>();
        }else {
            yAxisList.clear();
        }
        final ArrayList<HeightMeterRecord> heightMeterRecordList=new ArrayList<>(mActivity.getRecords());
        ArrayList<Integer> ageList =new ArrayList<>();
         for (HeightMeterRecord data : heightMeterRecordList) {
            int[] age = null;
            String birthday = mUser.getBirthday();
            try {
                // The returned array is read as years at index 0 and months at index 1, which are
                // combined into one month count below.
                age = TimeUtils.getAgeAll(birthday, data.getDate());
            } catch (Exception exception) {
                L.e(exception.toString());
                continue;
            }
            // Values stay in kg: the curves and the listeners convert for display
            float weightKg = data.getWeight();
            // Unit 2 marks a record taken in lb, and any other unit is read as kg.
            if (data.getWeightUnit() == 2) {
                weightKg = HeightMeterUtil.getInstance().getKgByLb(weightKg);
            }
            // If getAgeAll threw, the record was logged and skipped above, so a bad birthday or
            // date leaves that record off the curve.
            int ageAllMonth = (age[0] * 12 + age[1]);
            HeightMeterUtil.getInstance().getPreFloat(weightKg);
            // Zero or negative weights are dropped and do not claim a half-year slot.
            if (weightKg>0){
                // Keep at most one point per half-year
                if (!ageList.contains(ageAllMonth/6)){
                    ageList.add(ageAllMonth/6);
                    yAxisList.add((new Pair<>(1.0F * ageAllMonth, weightKg)));
                }
            }
        }
    }

    /**
     * Girl reference weights in kg, one row per curve in the same order as the labels "3th" to
     * "97th". Values rise along each row and from row to row, which matches that order.
     */
    float[][] girlWeightSD = {
            {2.57f, 6.34f, 7.70f, 8.73f, 9.76f, 10.65f, 11.50f, 12.32f, 13.10f, 13.89f, 14.64f, 15.39f, 16.10f, 16.80f, 17.58f, 18.39f, 19.20f, 20.05f, 20.93f, 21.89f, 22.98f, 24.22f, 25.74f, 27.43f, 29.33f, 31.22f, 33.09f, 34.82f, 36.38f, 37.71f, 38.73f, 39.51f, 39.96f, 40.29f, 40.44f, 40.71f},
            {2.76f, 6.76f, 8.20f, 9.29f, 10.39f, 11.35f, 12.27f, 13.14f, 13.99f, 14.85f, 15.68f, 16.52f, 17.32f, 18.12f, 19.01f, 19.95f, 20.89f, 21.88f, 22.93f, 24.08f, 25.36f, 26.80f, 28.53f, 30.39f, 32.42f, 34.39f, 36.29f, 38.01f, 39.55f, 40.84f, 41.83f, 42.58f, 43.01f, 43.32f, 43.47f, 43.73f},
            {2.96f, 7.21f, 8.74f, 9.91f, 11.08f, 12.12f, 13.11f, 14.05f, 14.97f, 15.92f, 16.84f, 17.78f, 18.68f, 19.60f, 20.62f, 21.71f, 22.81f, 23.99f, 25.23f, 26.61f, 28.15f, 29.84f, 31.81f, 33.86f, 36.04f, 38.09f, 40.00f, 41.69f, 43.19f, 44.43f, 45.36f, 46.06f, 46.47f, 46.76f, 46.90f, 47.14f},
            {3.21f, 7.77f, 9.40f, 10.65f, 11.92f, 13.05f, 14.13f, 15.16f, 16.17f, 17.22f, 18.26f, 19.33f, 20.37f, 21.44f, 22.64f, 23.93f, 25.25f, 26.67f, 28.19f, 29.87f, 31.76f, 33.80f, 36.10f, 38.40f, 40.77f, 42.89f, 44.79f, 46.42f, 47.83f, 48.97f, 49.82f, 50.45f, 50.81f, 51.07f, 51.20f, 51.41f},
            {3.49f, 8.37f, 10.12f, 11.46f, 12.84f, 14.07f, 15.25f, 16.38f, 17.50f, 18.66f, 19.83f, 21.06f, 22.27f, 23.51f, 24.94f, 26.48f, 28.05f, 29.77f, 31.63f, 33.72f, 36.05f, 38.53f, 41.24f, 43.85f, 46.42f, 48.60f, 50.45f, 51.97f, 53.23f, 54.23f, 54.96f, 55.49f, 55.79f, 56.01f, 56.11f, 56.28f},
            {3.75f, 8.96f, 10.82f, 12.25f, 13.74f, 15.08f, 16.36f, 17.59f, 18.81f, 20.10f, 21.41f, 22.81f, 24.19f, 25.62f, 27.28f, 29.08f, 30.95f, 33.00f, 35.26f, 37.79f, 40.63f, 43.61f, 46.78f, 49.73f, 52.49f, 54.71f, 56.46f, 57.81f, 58.88f, 59.70f, 60.28f, 60.69f, 60.91f, 61.07f, 61.15f, 61.28f},
            {4.04f, 9.59f, 11.57f, 13.11f, 14.71f, 16.16f, 17.55f, 18.89f, 20.24f, 21.67f, 23.14f, 24.72f, 26.30f, 27.96f, 29.89f, 32.01f, 34.23f, 36.69f, 39.41f, 42.51f, 45.97f, 49.59f, 53.33f, 56.67f, 59.64f, 61.84f, 63.45f, 64.55f, 65.36f, 65.93f, 66.30f, 66.55f, 66.69f, 66.78f, 66.82f, 66.89f},
    };

    /**
     * Boy counterpart of girlWeightSD, chosen when the user's sex is 1, with the same row order
     * and units.
     */
    float[][] boyWeightSD = {
            {2.62f, 6.80f, 8.16f, 9.19f, 10.22f, 11.11f, 11.94f, 12.73f, 13.52f, 14.37f, 15.26f, 16.09f, 16.80f, 17.53f, 18.48f, 19.43f, 20.32f, 21.18f, 22.04f, 22.95f, 23.89f, 24.96f, 26.21f, 27.59f, 29.09f, 30.74f, 32.82f, 35.03f, 37.36f, 39.53f, 41.43f, 43.05f, 44.28f, 45.30f, 46.04f, 46.70f, 47.01f},
            {2.83f, 7.28f, 8.72f, 9.81f, 10.90f, 11.85f, 12.74f, 13.58f, 14.43f, 15.35f, 16.33f, 17.26f, 18.06f, 18.92f, 20.04f, 21.17f, 22.24f, 23.28f, 24.31f, 25.42f, 26.55f, 27.83f, 29.33f, 30.97f, 32.77f, 34.71f, 37.04f, 39.42f, 41.80f, 43.94f, 45.77f, 47.31f, 48.47f, 49.42f, 50.11f, 50.55f, 51.02f},
            {3.06f, 7.80f, 9.33f, 10.48f, 11.65f, 12.66f, 13.61f, 14.51f, 15.43f, 16.43f, 17.52f, 18.56f, 19.49f, 20.49f, 21.81f, 23.16f, 24.46f, 25.73f, 26.98f, 28.31f, 29.66f, 31.20f, 32.97f, 34.91f, 37.03f, 39.29f, 41.90f, 44.45f, 46.90f, 49.00f, 50.75f, 52.19f, 53.26f, 54.13f, 54.77f, 55.00f, 55.60f},
            {3.32f, 8.41f, 10.05f, 11.29f, 12.54f, 13.64f, 14.65f, 15.63f, 16.64f, 17.75f, 18.98f, 20.18f, 21.26f, 22.45f, 24.06f, 25.72f, 27.33f, 28.91f, 30.46f, 32.09f, 33.74f, 35.58f, 37.69f, 39.98f, 42.49f, 45.13f, 48.08f, 50.85f, 53.37f, 55.43f, 57.08f, 58.39f, 59.35f, 60.12f, 60.68f, 61.00f, 61.40f},
            {3.59f, 9.07f, 10.83f, 12.16f, 13.51f, 14.70f, 15.80f, 16.86f, 17.98f, 19.22f, 20.61f, 21.98f, 23.26f, 24.70f, 26.66f, 28.70f, 30.71f, 32.69f, 34.61f, 36.61f, 38.61f, 40.81f, 43.27f, 45.94f, 48.86f, 51.89f, 55.21f, 58.21f, 60.83f, 62.86f, 64.40f, 65.57f, 66.40f, 67.05f, 67.51f, 67.90f, 68.11f},
            {3.85f, 9.70f, 11.58f, 13.01f, 14.46f, 15.73f, 16.92f, 18.08f, 19.29f, 20.67f, 22.23f, 23.81f, 25.29f, 27.00f, 29.35f, 31.84f, 34.31f, 36.74f, 39.08f, 41.49f, 43.85f, 46.40f, 49.20f, 52.21f, 55.50f, 58.90f, 62.57f, 65.80f, 68.53f, 70.55f, 72.00f, 73.03f, 73.73f, 74.25f, 74.62f, 74.88f, 75.08f},
            {4.12f, 10.37f, 12.37f, 13.90f, 15.46f, 16.83f, 18.12f, 19.38f, 20.71f, 22.24f, 24.00f, 25.81f, 27.55f, 29.57f, 32.41f, 35.45f, 38.49f, 41.49f, 44.35f, 47.24f, 50.01f, 52.93f, 56.07f, 59.40f, 63.04f, 66.81f, 70.83f, 74.33f, 77.20f, 79.24f, 80.60f, 81.49f, 82.05f, 82.44f, 82.70f, 82.85f, 83.00f}
    };

    /**
     * Rounds to the nearest pixel: 50 dp at density 2.75 gives 137.5 + 0.5 = 138 after truncation.
     * It reads getContext, so it is only valid while the fragment is attached.
     */
    private int dp2px(float dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
