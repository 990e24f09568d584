/*
 * Draws a child's height against age in months on a BabyCurveView, over seven reference lines that
 * are picked by the user's sex. onCreateView reads the device and sub-user ids that newInstance
 * stored, then loads the user and device from DBHelper. It sets up the chart's axes, colours and
 * labels, and then calls requestRecord to turn the host activity's records into chart points. The
 * selection callback reads heights back from that same point list, so a chart index and a list
 * index refer to the same record.
 */
package com.normevik.moduleheightmeter.fragment;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.TimeUtils;
import com.normevik.modulebase.widget.BabyCurveView;
import com.normevik.moduleheightmeter.R;
import com.normevik.moduleheightmeter.activity.HeightMeterRecordActivity;
import com.normevik.moduleheightmeter.bean.HeightMeterRecord;
import com.normevik.moduleheightmeter.util.HeightMeterUtil;

import java.util.ArrayList;

public class HeightMeterRecordHeightLineFragment extends Fragment {
    /**
     * Both ids stay -1 until onCreateView reads them from the arguments.
     */
    private Long mDeviceId = -1L;
    private Long mSubUserId = -1L;

    private BabyCurveView mCurveHeight;
    private TextView mTvHeight;
    private HeightMeterRecordActivity mActivity;
    private User mUser;
    /**
     * Taken from the device's unit1 value, or 0 when the device or the value is missing.
     */
    private int mHeightUnit = 0;
    private String mHeightUnitStr;
    /**
     * A fresh copy of the activity's records, made on each requestRecord call.
     */
    private ArrayList<HeightMeterRecord> records;
    // 身高
    float[][] girlHeightSD = {
            {46.6f, 62.5f, 70.0f, 76.0f, 80.9f, 85.2f, 88.6f, 92.4f, 95.8f, 99.2f, 102.3f, 105.4f, 108.1f, 110.6f, 113.3f, 116.0f, 118.5f, 121.0f, 123.3f, 125.7f, 128.3f, 131.1f, 134.2f, 137.2f, 140.2f, 142.9f, 145.0f, 146.7f, 147.9f, 148.9f, 149.5f, 149.9f, 149.8f, 149.9f, 150.1f, 150.4f},
            {47.5f, 63.9f, 71.6f, 77.7f, 82.9f, 87.4f, 90.8f, 94.6f, 98.1f, 101.5f, 104.8f, 108.0f, 110.8f, 113.4f, 116.2f, 119.0f, 121.6f, 124.2f, 126.7f, 129.3f, 132.1f, 135.0f, 138.2f, 141.2f, 144.1f, 146.6f, 148.6f, 150.2f, 151.3f, 152.2f, 152.8f, 153.1f, 153.1f, 153.2f, 153.4f, 153.7f},
            {48.6f, 65.2f, 73.2f, 79.5f, 84.9f, 89.6f, 93.1f, 96.8f, 100.4f, 104.0f, 107.3f, 110.6f, 113.5f, 116.2f, 119.2f, 122.1f, 124.9f, 127.6f, 130.2f, 132.9f, 135.9f, 138.9f, 142.2f, 145.2f, 148.0f, 150.4f, 152.2f, 153.7f, 154.8f, 155.6f, 156.1f, 156.5f, 156.4f, 156.5f, 156.7f, 157.0f},
            {49.7f, 66.8f, 75.0f, 81.5f, 87.2f, 92.1f, 95.6f, 99.4f, 103.1f, 106.7f, 110.2f, 113.5f, 116.6f, 119.4f, 122.5f, 125.6f, 128.5f, 131.3f, 134.1f, 137.0f, 140.1f, 143.3f, 146.6f, 149.7f, 152.4f, 154.5f, 156.3f, 157.6f, 158.6f, 159.4f, 159.8f, 160.1f, 160.1f, 160.2f, 160.3f, 160.6f},
            {50.9f, 68.4f, 76.8f, 83.6f, 89.6f, 94.6f, 98.2f, 102.0f, 105.7f, 109.5f, 113.1f, 116.5f, 119.7f, 122.7f, 125.9f, 129.1f, 132.1f, 135.1f, 138.0f, 141.1f, 144.4f, 147.7f, 151.1f, 154.1f, 156.7f, 158.8f, 160.3f, 161.6f, 162.4f, 163.1f, 163.5f, 163.8f, 163.8f, 163.8f, 164.0f, 164.2f},
            {51.9f, 69.8f, 78.5f, 85.5f, 91.7f, 97.0f, 100.5f, 104.4f, 108.2f, 112.1f, 115.7f, 119.3f, 122.5f, 125.6f, 129.0f, 132.3f, 135.4f, 138.5f, 141.6f, 144.8f, 148.2f, 151.6f, 155.2f, 158.2f, 160.7f, 162.6f, 164.0f, 165.1f, 165.9f, 166.5f, 166.8f, 167.1f, 167.1f, 167.1f, 167.3f, 167.5f},
            {53.0f, 71.2f, 80.2f, 87.4f, 93.9f, 99.3f, 102.9f, 106.8f, 110.6f, 114.7f, 118.4f, 122.0f, 125.4f, 128.6f, 132.1f, 135.5f, 138.7f, 141.9f, 145.1f, 148.5f, 152.0f, 155.6f, 159.2f, 162.1f, 164.5f, 166.3f, 167.6f, 168.6f, 169.3f, 169.8f, 170.1f, 170.3f, 170.3f, 170.4f, 170.5f, 170.7f}};
    /**
     * Seven rows of reference heights for boys, in centimetres, rising from the first row to the
     * last. This table is used instead of the girls' table above when the user's sex value is 1.
     * There are seven rows, the same count as the entries in colorArr and texts.
     */
    float[][] boyHeightSD = {
            {47.1f, 64.0f, 71.5f, 76.9f, 82.1f, 86.4f, 89.7f, 93.4f, 96.7f, 100.0f, 103.3f, 106.4f, 109.1f, 111.7f, 114.6f, 117.4f, 119.9f, 122.3f, 124.6f, 126.7f, 128.7f, 130.7f, 132.9f, 135.3f, 138.1f, 141.1f, 145.0f, 148.8f, 152.3f, 155.3f, 157.5f, 159.1f, 159.9f, 160.5f, 160.9f, 161.1f, 161.3f},
            {48.1f, 65.4f, 73.1f, 78.7f, 84.1f, 88.6f, 91.9f, 95.7f, 99.1f, 102.4f, 105.8f, 109.0f, 111.8f, 114.5f, 117.6f, 120.5f, 123.1f, 125.6f, 128.0f, 130.3f, 132.3f, 134.5f, 136.8f, 139.5f, 142.5f, 145.7f, 149.6f, 153.3f, 156.7f, 159.4f, 161.4f, 162.9f, 163.6f, 164.2f, 164.5f, 164.7f, 164.9f},
            {49.2f, 66.8f, 74.7f, 80.6f, 86.2f, 90.8f, 94.2f, 98.0f, 101.4f, 104.9f, 108.4f, 111.7f, 114.6f, 117.4f, 120.6f, 123.6f, 126.3f, 129.0f, 131.4f, 133.9f, 136.0f, 138.3f, 140.8f, 143.7f, 147.0f, 150.4f, 154.3f, 157.9f, 161.0f, 163.6f, 165.4f, 166.7f, 167.4f, 167.9f, 168.2f, 168.4f, 168.6f},
            {50.4f, 68.4f, 76.5f, 82.7f, 88.5f, 93.3f, 96.8f, 100.6f, 104.1f, 107.7f, 111.3f, 114.7f, 117.7f, 120.7f, 124.0f, 127.1f, 130.0f, 132.7f, 135.4f, 137.9f, 140.2f, 142.6f, 145.3f, 148.4f, 151.9f, 155.6f, 159.5f, 163.0f, 165.9f, 168.2f, 169.8f, 171.0f, 171.6f, 172.1f, 172.3f, 172.5f, 172.7f},
            {51.6f, 70.0f, 78.4f, 84.8f, 90.9f, 95.9f, 99.4f, 103.2f, 106.9f, 110.5f, 114.2f, 117.7f, 120.9f, 123.9f, 127.4f, 130.7f, 133.7f, 136.6f, 139.3f, 142.0f, 144.4f, 147.0f, 149.9f, 153.1f, 157.0f, 160.8f, 164.8f, 168.1f, 170.7f, 172.8f, 174.2f, 175.2f, 175.8f, 176.2f, 176.4f, 176.5f, 176.7f},
            {52.7f, 71.5f, 80.1f, 86.7f, 93.1f, 98.2f, 101.8f, 105.7f, 109.3f, 113.1f, 116.9f, 120.5f, 123.7f, 126.9f, 130.5f, 133.9f, 137.1f, 140.1f, 142.9f, 145.7f, 148.2f, 150.9f, 154.0f, 157.4f, 161.5f, 165.5f, 169.5f, 172.7f, 175.1f, 176.9f, 178.2f, 179.1f, 179.5f, 179.9f, 180.1f, 180.2f, 180.4f},
            {53.8f, 73.0f, 81.8f, 88.7f, 95.3f, 100.5f, 104.1f, 108.1f, 111.8f, 115.7f, 119.6f, 123.3f, 126.6f, 129.9f, 133.7f, 137.2f, 140.4f, 143.6f, 146.5f, 149.4f, 152.0f, 154.9f, 158.1f, 161.7f, 166.0f, 170.2f, 174.2f, 177.2f, 179.4f, 181.0f, 182.0f, 182.8f, 183.3f, 183.5f, 183.7f, 183.8f, 183.9f}};

    /**
     * Puts the ids into the arguments Bundle under the keys that onCreateView reads back. Android
     * keeps these arguments when it recreates the fragment.
     */
    public static HeightMeterRecordHeightLineFragment newInstance(long deviceId, long subUserId) {
        Bundle bundle = new Bundle();
        bundle.putLong("device_id", deviceId);
        bundle.putLong("subUserId", subUserId);
        HeightMeterRecordHeightLineFragment fragment = new HeightMeterRecordHeightLineFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The host must be a HeightMeterRecordActivity or this cast throws. requestRecord later
        // reads the records from mActivity.
        mActivity = (HeightMeterRecordActivity) getActivity();
        // The arguments must be present, as newInstance sets them, because mUser is dereferenced
        // below without a null check.
        if (getArguments() != null) {
            mDeviceId = getArguments().getLong("device_id");
            mSubUserId = getArguments().getLong("subUserId");
            mUser = DBHelper.getInstance().findUserId(mSubUserId);
            Device device = DBHelper.getInstance().findDevice(mDeviceId);
            if (device != null) {
                mHeightUnit = device.getUnit1() == null ? 0 : device.getUnit1();
            }
        }
        View view = inflater.inflate(R.layout.fragment_height_meter_record_height_line, container, false);

        mCurveHeight = view.findViewById(R.id.height_curve_view);
        mTvHeight = view.findViewById(R.id.tv_height);
        // X轴区间  步长6
        int week1 = 0, week2 = 216, step1 = 6, y1 = dp2px(50);
        // X runs in months, the same unit as each point from requestRecord, so 0 to 216 covers 18
        // years. Y runs from 40 to 220 cm in steps of 10. The last value of each group is a size
        // converted from dp to pixels.
        int min = 40, max = 220, step2 = 10, y2 = dp2px(30);
        mTvHeight.setText(getString(R.string.height_measuring_height_title) + "\n(cm)");
        mCurveHeight.setXYAxisRange(week1, week2, step1, y1, min, max, step2, y2);
        // A sex value of 1 selects the boys' table, and any other value selects the girls' table.
        if (mUser.getSex() == 1) {
            mCurveHeight.setSDList(boyHeightSD);
        } else {
            mCurveHeight.setSDList(girlHeightSD);
        }
        // The colours mirror around the middle entry (colorCurveLine4), so the outer pairs of
        // lines share a colour.
        int[] colorArr = {
                getContext().getResources().getColor(R.color.colorCurveLine1),
                getContext().getResources().getColor(R.color.colorCurveLine2),
                getContext().getResources().getColor(R.color.colorCurveLine3),
                getContext().getResources().getColor(R.color.colorCurveLine4),
                getContext().getResources().getColor(R.color.colorCurveLine3),
                getContext().getResources().getColor(R.color.colorCurveLine2),
                getContext().getResources().getColor(R.color.colorCurveLine1)
        };
        int colorSelect = getContext().getResources().getColor(R.color.colorPrimary);
        int colorSelectText = getContext().getResources().getColor(R.color.colorWhite);

        // One label per reference row, in the same order as colorArr.
        String[] texts = {"3th", "10th", "25th", "50th", "75th", "90th", "97th"};
        mCurveHeight.setSDLineColorAndIndex(colorArr, texts);
        mCurveHeight.setXSDUnit(6);

        ArrayList<Pair<Float, Float>> list = new ArrayList<>();
        // requestRecord fills this list in place, and the chart is then given the same instance.
        requestRecord(list);
        mCurveHeight.setValueList(list);
        mCurveHeight.setSelectPosition(0);
        mCurveHeight.setIsDrawSelectLine(true);

        mCurveHeight.setBabyCurveViewListener(new BabyCurveView.BabyCurveViewListener() {
            @Override
            public String getXAxisValueText(BabyCurveView babyCurveView, int i) {
                // Turns months into years with one decimal. For example, i=18 gives 1.5, and i=8
                // gives 0.666…×10=6.67, which rounds to 7 and shows as 0.7.
                return String.valueOf((Math.round((i / 12f) * 10f)) / 10f);
            }

            @Override
            public String getYAxisValueText(BabyCurveView babyCurveView, int i) {
                // Y labels are the plain integer centimetre value.
                return "" + i;
            }

            @Override
            public String[] getSelectText(BabyCurveView val, int index) {
                // Index is a point in the curve list, so the height is read from list, which
                // holds only the records kept by requestRecord.
                float heightVal = list.get(index).second;
                String text = String.valueOf(HeightMeterUtil.getInstance().getPreFloat(heightVal));
                return new String[]{text};
            }
        });

        mCurveHeight.setSelectValueColor(colorSelect, colorSelectText);
        // The selection badge is 50×30 dp, drawn in the primary colour with white text.
        mCurveHeight.setSelectBgWidthAndHeight(dp2px(50), dp2px(30));
        return view;
    }

    /**
     * 记录数据请求
     *
     * @param list
     */
    private void requestRecord(ArrayList<Pair<Float, Float>> list) {
        // A null argument gets a new local list that the caller never sees. onCreateView always
        // passes a non-null list, which is cleared and refilled in place.
        if (list == null) {
            list = new ArrayList<>();
        } else {
            list.clear();
        }
        // Iterates a copy, so later changes to the activity's list do not affect this loop. Record
        // order decides which point wins each six-month bucket.
        records = new ArrayList<>(mActivity.getRecords());
        ArrayList<Integer> weeks = new ArrayList<>();
        for (HeightMeterRecord record : records) {
            int week = -1;
            // 解析出来的数据  年，月
            int[] ymd = null;
            try {
                // getAgeAll gives years in ymd[0] and months in ymd[1]. Any exception is logged
                // and leaves ymd null.
                ymd = TimeUtils.getAgeAll(mUser.getBirthday(), record.getDate());
            } catch (Exception e) {
                L.e(e.toString());
            }

            if (ymd == null) {
                // One record whose age cannot be computed ends the whole method, so the records
                // after it are not plotted and the list keeps only the points added so far.
                return;
            }
            // 直接获取到 月
            week = ymd[0] * 12 + ymd[1];

            float heightValue = record.getHeight();
            HeightMeterUtil.getInstance().getPreFloat(heightValue);
            // Records with a height of zero or below are skipped and do not claim a bucket.
            if (heightValue > 0) {
                // 每6个月只取一个点
                int weekIndex = week / 6;

                boolean has = weeks.contains(weekIndex);
                // Only the first record in each bucket is plotted. With months 27 then 29, both
                // fall in bucket 4, so only 27 is drawn.
                if (!has) {
                    weeks.add(weekIndex);
                    list.add(new Pair<Float, Float>(week * 1.0f, heightValue));
                }
            }
        }
    }

    private int dp2px(float dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel. For example, 50 dp at density 2.75 gives 137.5+0.5, which
        // truncates to 138.
        return (int) (dpValue * scale + 0.5f);
    }
}
