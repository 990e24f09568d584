/*
 * Shows a horizontal, snapping strip of forehead-temperature records for one device and sub-user,
 * and keeps a gauge view, a time label and a comparison label in step with the record at the
 * list's left edge. requestRecords reads rows from the database, drops incomplete rows and those
 * isMore2Days flags against the newest, reverses the list and passes it to updateRecord, which
 * refreshes the adapter, scrolls to the last item and broadcasts its value. Scrolling calls
 * onRecordScroll, which broadcasts the visible record under "TEMP_DATA_BROADCAST" and rebuilds the
 * labels. initView must run before initData, and initData before initListener, because each uses
 * what the previous one set up.
 */
package com.normevik.moduleforeheadthermometer.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.greendaolib.bean.ForeHeadRecord;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.L;
import com.normevik.moduleforeheadthermometer.R;
import com.normevik.moduleforeheadthermometer.TempGunAppBaseFragment;
import com.normevik.moduleforeheadthermometer.activity.record.TempGunRecordActivity;
import com.normevik.moduleforeheadthermometer.adapter.TempGunRecordAdapter;
import com.normevik.moduleforeheadthermometer.bean.TempGunRecord;
import com.normevik.moduleforeheadthermometer.util.TempGunUtil;
import com.normevik.moduleforeheadthermometer.view.TempGunRecordView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class TempGunBottomOneFragment extends TempGunAppBaseFragment {
    /**
     * The same line height and top margin go to both the adapter and the gauge view's setSize.
     */
    private final float lineHeight = 16;
    private final float marginTop = 8;

    /**
     * The argument keys "device_id" and "subUserId" are read back in initData and reused by
     * startRecordActivity, so all three places must spell them the same way.
     */
    public static TempGunBottomOneFragment newInstance(long deviceId, long subUserId) {
        Bundle args = new Bundle();
        args.putLong("device_id", deviceId);
        args.putLong("subUserId", subUserId);
        TempGunBottomOneFragment fragment = new TempGunBottomOneFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_temp_gun_home_record_one;
    }

    private LinearLayoutManager mManager;
    /**
     * This list instance is handed to the adapter and never reassigned, so it is cleared and
     * refilled in place and the adapter is told afterwards.
     */
    private List<TempGunRecord> mRecords = new ArrayList<>();
    private TempGunRecordAdapter mAdapter;
    private TextView tv_more;
    private TextView mTvCompare, mTvTime;
    private TempGunRecordView mTempGunRecordView;
    private RecyclerView mRvRecord;
    private long mDeviceId, mSubUserId;
    private ConstraintLayout mConsNoDevice, mConsRecord;


    /**
     * In onRecordScroll, 1 selects Fahrenheit and any other value Celsius.
     */
    private int mUnit = 0;


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 初始化监听
     */
    @Override
    protected void initListener() {
        mRvRecord.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //对应点坐标
                onRecordScroll();
            }
        });
        // mAdapter is created in initData, so this line needs initData to have run first.
        mAdapter.setOnClickListener(v -> startRecordActivity());
    }


    /**
     * 数据
     */
    @Override
    protected void initData() {
        if (getArguments() != null) {
            mDeviceId = getArguments().getLong("device_id");
            mSubUserId = getArguments().getLong("subUserId");
        }
        initAdapter();
        // The list width is not known until layout, so the padding is set in the first global
        // layout callback, and the listener removes itself so it runs only once.
        mRvRecord.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mRvRecord.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                //左右留出半个列表宽度的内边距
                int padding = (mRvRecord.getWidth() / 2 - 1);
                mRvRecord.setPadding(padding, 0, padding, 0);
                //滚动到最后一条
                mManager.scrollToPositionWithOffset(mRecords.size() - 1, dp2px(-22.5f));
            }
        });

        // Loading records here needs mTempGunRecordView from initView; otherwise updateRecord
        // returns early and the adapter is not notified.
        requestRecords(mSubUserId, mUnit);
        tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRecordActivity();
            }
        });
    }

    private void initAdapter() {
        mManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        mAdapter = new TempGunRecordAdapter(mContext, mRecords, lineHeight, marginTop);
        mRvRecord.setLayoutManager(mManager);
        mRvRecord.setAdapter(mAdapter);
        LinearSnapHelper linearSnapHelper = new LinearSnapHelper();
        // After a scroll or fling, the snap helper settles the nearest item at the centre of the
        // list.
        linearSnapHelper.attachToRecyclerView(mRvRecord);
    }

    private void onRecordScroll() {
        if (mRecords == null || mRecords.size() == 0) {
            return;
        }
        int position = -1;
        if (mManager != null) {
            // findFirstVisibleItemPosition gives -1 when no child is laid out, and every block
            // below skips that case.
            position = mManager.findFirstVisibleItemPosition();
        }
        if (position >= 0 && position <= mRecords.size() - 1) {
            TempGunRecord tempGunRecord = mRecords.get(position);
            String temp;
            // The stored display string keeps the reading in its original unit; the Celsius float
            // is used only when that string is missing.
            if (tempGunRecord.getShowTemp() == null) {
                temp = String.valueOf(tempGunRecord.getTemp());
            } else {
                temp = tempGunRecord.getShowTemp();
            }
            Intent intent = new Intent("TEMP_DATA_BROADCAST");
            intent.putExtra("TEMP_DATA", temp);
            // TEMP_TYPE 1 is the same value updateRecord sends.
            intent.putExtra("TEMP_TYPE", 1);
            intent.putExtra("TEMP_UNIT", tempGunRecord.getUnit());
            intent.putExtra("TEMP_POINT", tempGunRecord.getDecimal());
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }
        if (position >= 0 && mRecords.size() > position) {
            mTempGunRecordView.setTemp(mRecords.get(position).getTemp());
            // Locale.US keeps the month-day hour:minute label in ASCII digits whatever the device
            // language.
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm", Locale.US);
            String dateStr = sdf.format(mRecords.get(position).getDate());
            mTvTime.setText(dateStr);
        }
        //对比
        if (position > 0 && mRecords.size() > position) {
            float ov = mRecords.get(position).getTemp();
            float ov2 = mRecords.get(position - 1).getTemp();
            // The stored temperatures are Celsius, so this is a Celsius difference; for Fahrenheit
            // both values go through getFByC first, so the difference is expressed in that unit.
            float temp = ov - ov2;
            String unit;
            if (mUnit == 1) {
                temp = TempGunUtil.getFByC(ov) - TempGunUtil.getFByC(ov2);
                unit = "\u2109";
            } else {
                unit = "\u2103";
            }
            String str;
            if (temp > 0) {
                str = mContext.getString(R.string.forehead_thermometer_than_last_higher, TempGunUtil.getPreFloat(temp) + unit);
            } else if (temp < 0) {
                str = mContext.getString(R.string.forehead_thermometer_than_last_lower, TempGunUtil.getPreFloat(-temp) + unit);
            } else {
                // A zero difference still uses the higher string, with the raw float, for example
                // 0.0 and the unit sign.
                str = mContext.getString(R.string.forehead_thermometer_than_last_higher, temp + unit);
            }
            // State codes share texts: -2 and 3 mean high, -1 and 0 low, 2 low fever, 1 normal;
            // any other code leaves only the comparison text.
            int state = TempGunUtil.getStateByTemp(ov);
            switch (state) {
                case -2:
                case 3:
                    //高热
                    str = str + "," + getResources().getString(R.string.forehead_thermometer_hight_state);
                    break;
                case -1:
                case 0:
                    //偏低
                    str = str + "," + getResources().getString(R.string.forehead_thermometer_low_state);
                    break;
                case 2:
                    //低烧
                    str = str + "," + getResources().getString(R.string.forehead_thermometer_low_fever_state);
                    break;
                case 1:
                    str = str + "," + getResources().getString(R.string.forehead_thermometer_normal_range);
                    break;
            }
            mTvCompare.setText(str);

        } else if (position == 0) {
            int state = TempGunUtil.getStateByTemp(mRecords.get(0).getTemp());
            String str = "";
            switch (state) {
                case -2:
                case 3:
                    //高热
                    str = getResources().getString(R.string.forehead_thermometer_hight_state);
                    break;
                case -1:
                case 0:
                    //偏低
                    str = getResources().getString(R.string.forehead_thermometer_low_state);
                    break;
                case 2:
                    //低烧
                    str = getResources().getString(R.string.forehead_thermometer_low_fever_state);
                    break;
                case 1:
                    str = getResources().getString(R.string.forehead_thermometer_normal_range);
                    break;
            }
            mTvCompare.setText(str);
        }

    }

    /**
     * The views are updated only when the unit actually changes, and the null checks allow calls
     * before initView or initData.
     */
    public void setUnit(int mUnit) {
        if (this.mUnit != mUnit) {
            this.mUnit = mUnit;
            if (mTempGunRecordView != null) {
                mTempGunRecordView.setUnit(this.mUnit);
            }
            if (mAdapter != null) {
                mAdapter.setUnit(this.mUnit);
            }
        }
    }

    public void requestRecords(long subUserId, int unit) {
        mSubUserId = subUserId;
        mRecords.clear();
        // DBHelper is asked for this device's and sub-user's records, passing 500 and 0.
        List<ForeHeadRecord> records = DBHelper.getForehead().getForeheadDataByDeviceAndSubUserId(mDeviceId, subUserId, 500, 0);
        long curTime = 0;
        for (ForeHeadRecord record : records) {
            TempGunRecord tempGunRecord = new TempGunRecord();
            tempGunRecord.setDeviceId(record.getDeviceId());
            tempGunRecord.setSubUserId(record.getSubUserId());
            // Rows without a unit or decimal count are skipped, because tempUnitToC needs both to
            // convert the reading to Celsius.
            if (record.getTempUnit() == null || record.getTempPoint() == null) {
                continue;
            }
            tempGunRecord.setTemp(TempGunUtil.tempUnitToC(record.getTemp(), record.getTempUnit(), record.getTempPoint()));
            tempGunRecord.setShowTemp(record.getTemp());
            tempGunRecord.setUnit(record.getTempUnit());
            tempGunRecord.setDecimal(record.getTempPoint());
            long time = record.getCreateTime();
            tempGunRecord.setDate(new Date(time));
            // curTime ends as the newest createTime among the kept rows; the age filter below
            // measures every record against it.
            if (curTime < time) {
                curTime = time;
            }
            tempGunRecord.setDrawTemp(false);
            tempGunRecord.setIsCheck(false);
            mRecords.add(tempGunRecord);
        }
        Iterator<TempGunRecord> iterator = mRecords.iterator();
        while (iterator.hasNext()) {
            TempGunRecord record = iterator.next();
            // Each record is checked against the newest time, not the current clock, so an old but
            // complete history still shows its last stretch.
            if (TempGunUtil.isMore2Days(record.getDate(), new Date(curTime))) {
                iterator.remove();
            }
        }
        //翻转一下
        Collections.reverse(mRecords);
        updateRecord(unit);
    }

    private void updateRecord(int unit) {
        // The records are already in mRecords at this point, but without the view nothing is
        // refreshed or broadcast.
        if (mTempGunRecordView == null) {
            L.i(TAG, "mTempGunRecordView==null");
            return;
        }
        //单位
        setUnit(unit);
        if (mRecords.size() > 0) {
            TempGunRecord tempGunRecord = mRecords.get(mRecords.size() - 1);
            String temp;
            if (tempGunRecord.getShowTemp() == null) {
                temp = String.valueOf(tempGunRecord.getTemp());
            } else {
                temp = tempGunRecord.getShowTemp();
            }
            Intent intent = new Intent("TEMP_DATA_BROADCAST");
            intent.putExtra("TEMP_DATA", temp);
            intent.putExtra("TEMP_TYPE", 1);
            intent.putExtra("TEMP_UNIT", tempGunRecord.getUnit());
            intent.putExtra("TEMP_POINT", tempGunRecord.getDecimal());
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

            mTempGunRecordView.setTemp(mRecords.get(mRecords.size() - 1).getTemp());
            mAdapter.notifyDataSetChanged();
            //滚动到最后一条
            mManager.scrollToPositionWithOffset(mRecords.size() - 1, dp2px(-22.5f));

            mConsRecord.setVisibility(View.VISIBLE);
            mConsNoDevice.setVisibility(View.INVISIBLE);
        } else {
            //没有数据，发送默认值
            Intent intent = new Intent("TEMP_DATA_BROADCAST");
            // With no records, listeners still get a value: "00.0" in the current unit with one
            // decimal.
            intent.putExtra("TEMP_DATA", "00.0");
            intent.putExtra("TEMP_TYPE", 1);
            intent.putExtra("TEMP_UNIT", mUnit);
            intent.putExtra("TEMP_POINT", 1);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

            // The shared list was emptied in place, so the adapter must be refreshed here too.
            mAdapter.notifyDataSetChanged();
            mConsRecord.setVisibility(View.INVISIBLE);
            mConsNoDevice.setVisibility(View.VISIBLE);
        }
    }

    //进入记录
    private void startRecordActivity() {
        // The record screen receives the same device and sub-user ids that this fragment was
        // created with.
        Intent intent = new Intent(mContext, TempGunRecordActivity.class);
        intent.putExtra("device_id", mDeviceId);
        intent.putExtra("subUserId", mSubUserId);
        startActivity(intent);
    }

    @Override
    protected void initView(View view) {
        mTempGunRecordView = view.findViewById(R.id.temp_gun_record);
        mConsNoDevice = view.findViewById(R.id.constraint_no_device);
        mConsRecord = view.findViewById(R.id.constraint_record);
        mRvRecord = view.findViewById(R.id.rv_record);
        mTvTime = view.findViewById(R.id.tv_time);
        mTvCompare = view.findViewById(R.id.tv_compare);
        tv_more = view.findViewById(R.id.tv_more);

        // Size and unit are set on the gauge before any record reaches it.
        mTempGunRecordView.setSize(lineHeight, marginTop);
        mTempGunRecordView.setUnit(mUnit);

    }

    @Override
    protected void uiHandlerMessage(Message msg) {
    }

    private int dp2px(float number) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds positive values, but the int cast truncates toward zero, so -22.5 dp
        // at density 2 gives -44.5 and becomes -44.
        return (int) (number * scale + 0.5f);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


}
