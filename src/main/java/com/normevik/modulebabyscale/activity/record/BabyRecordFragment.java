/*
 * Plots one measurement of a baby's records against reference standard-deviation curves in a
 * BabyCurveView. The record type from the arguments selects weight, height, head circumference or
 * BMI. initData loads the user for birthday and sex, registers a local broadcast receiver, then
 * calls initList. initList queries the records and configures the chart. A delete broadcast reruns
 * initList. showBabyCurveData turns records into (age in months, value) points and fills mShowList
 * in step with them, which the chart's selection callback needs to label a point. onDestroyView
 * unregisters the receiver.
 */
package com.normevik.modulebabyscale.activity.record;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.normevik.greendaolib.bean.BabyRecord;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebabyscale.BabyAppBaseFragment;
import com.normevik.modulebabyscale.R;
import com.normevik.modulebabyscale.config.BabyConfig;
import com.normevik.modulebabyscale.utils.BabyStatusUtils;
import com.normevik.modulebabyscale.utils.BabyUnitUtils;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.TimeUtils;
import com.normevik.modulebase.widget.BabyCurveView;

import java.util.ArrayList;
import java.util.List;

public class BabyRecordFragment extends BabyAppBaseFragment {
    private static String TAG = BabyRecordFragment.class.getCanonicalName();
    private long mDeviceId;
    private long mSubUserId;
    private BabyCurveView mBabyCurveView;
    private List<BabyRecord> mList;
    /**
     * Parallel to the plotted points: entry i is the record behind point i, so it must only change
     * together with the value list.
     */
    private List<BabyRecord> mShowList = new ArrayList<>();
    private String mBirthday;
    /**
     * Default 1 selects the boy curves when no user is found; only 0 selects the girl curves.
     */
    private int mSex = 1;
    /**
     * Expected to be 1 to 4. Any other value matches no case, so no curves, axis text or ranges
     * are set.
     */
    private int mRecordType;
    private BabyRecordReceiver mReceiver = null;
    private User mUser;

    /**
     * Uses the same "device_id" and "subUserId" keys the activity reads from its intent, plus the
     * record type under BabyConfig.RECORD_TYPE.
     */
    public static BabyRecordFragment newInstance(long deviceId, long subUserId, int recordType) {
        Bundle args = new Bundle();
        args.putLong("device_id", deviceId);
        args.putLong("subUserId", subUserId);
        args.putInt(BabyConfig.RECORD_TYPE, recordType);
        BabyRecordFragment fragment = new BabyRecordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_baby_record;
    }

    @Override
    protected void initView(View parent) {
        mBabyCurveView = parent.findViewById(R.id.baby_curve_view);//曲线显示
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            //注册记录删除的广播
            initBabyRecordReceiver();
            mDeviceId = getArguments().getLong("device_id");//获取设备ID和用户id
            mSubUserId = getArguments().getLong("subUserId");
            mRecordType = getArguments().getInt(BabyConfig.RECORD_TYPE);

            mUser = DBHelper.getInstance().findUserId(mSubUserId);//获取宝宝信息
            // Created once and reused, because initList clears it before refilling.
            if (mList == null) {
                mList = new ArrayList<>();//新建集合
            }
            if (mUser != null) {
                mBirthday = mUser.getBirthday();//获取出生日期
                mSex = mUser.getSex();//设置宝宝性别
            }
            initList();
        }
    }

    private void initBabyRecordReceiver() {
        mReceiver = new BabyRecordReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BabyConfig.BABY_RECORD_DELETE);//记录删除的广播action
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver, filter);
    }

    private void refreshData() {
        initList();
    }

    private void initList() {
        if (mList != null) {
            mList.clear();//刷新数据，之前的数据集合清理掉
            // A device id of -1 means none was given, so records are fetched for the sub-user
            // across all devices.
            if (mDeviceId != -1) {//按设备和用户获取数据
                mList.addAll(DBHelper.getBaby().getBabyDataByDeviceAndSubUserId(mDeviceId, mSubUserId));
            } else {
                //获取数据库中对应用户ID的宝宝数据，然后集合保存
                mList.addAll(DBHelper.getBaby().getBabyDataBySubUserId( mSubUserId));
            }
        }
        //获取像素
        int mBtnSpace = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        // The selection text size is 1.3 times the 50dp spacing in pixels. For example, at density
        // 2.0, 50dp is 100 px, giving 130.
        int mSelectTextSize = (int) (mBtnSpace * 1.3f);
        switch (mRecordType) {
            case 1:
                //体重
                if (mSex == 0) {
                    mBabyCurveView.setSDList(BabyStatusUtils.getInstance().getWeightGirlSD());//女
                } else {
                    mBabyCurveView.setSDList(BabyStatusUtils.getInstance().getWeightBoySD());//男
                }
                mBabyCurveView.setYAxisText(getString(R.string.baby_scale_baby_weitht), "(kg)");
                mBabyCurveView.setXYAxisRange(0, 60, 1, mBtnSpace, 0, 30, 5, mSelectTextSize);
                break;
            case 2:
                //身高
                if (mSex == 0) {
                    mBabyCurveView.setSDList(BabyStatusUtils.getInstance().getHeightGirlSD());
                } else {
                    mBabyCurveView.setSDList(BabyStatusUtils.getInstance().getHeightBoySD());
                }
                mBabyCurveView.setYAxisText(getString(R.string.baby_scale_height), "(cm)");
                mBabyCurveView.setXYAxisRange(0, 60, 1, mBtnSpace, 40, 140, 10, mSelectTextSize);
                break;
            case 3:
                //头围
                if (mSex == 0) {
                    mBabyCurveView.setSDList(BabyStatusUtils.getInstance().getHeadGirlSD());
                } else {
                    mBabyCurveView.setSDList(BabyStatusUtils.getInstance().getHeadBoySD());
                }
                mBabyCurveView.setYAxisText(getString(R.string.baby_scale_head_circumference), "(cm)");
                mBabyCurveView.setXYAxisRange(0, 60, 1, mBtnSpace, 30, 60, 5, mSelectTextSize);
                break;
            case 4:
                //BMI
                if (mSex == 0) {
                    mBabyCurveView.setSDList(BabyStatusUtils.getInstance().getBmiGirlSD());
                } else {
                    mBabyCurveView.setSDList(BabyStatusUtils.getInstance().getBmiBoySD());
                }
                mBabyCurveView.setYAxisText(getString(R.string.baby_scale_baby_bmi), "");
                mBabyCurveView.setXYAxisRange(0, 60, 1, mBtnSpace, 0, 30, 5, mSelectTextSize);
                break;
        }
        // Colors and labels pair by index, five of each: red for ±3, gray for ±2 and blue for the
        // 0 line.
        mBabyCurveView.setSDLineColorAndIndex(new int[]{Color.RED, Color.GRAY, Color.BLUE, Color.GRAY, Color.RED},
                new String[]{"-3", "-2", "0", "2", "3"});
        // The points are built from mList, and the selection callback below indexes mShowList,
        // which holds only the plotted records in point order.
        ArrayList<Pair<Float, Float>> showData = showBabyCurveData(mBirthday, mRecordType, mList);
        mBabyCurveView.setValueList(showData);
        mBabyCurveView.setSelectValueColor(getResources().getColor(R.color.colorPrimary), Color.WHITE);
        mBabyCurveView.setSelectPosition(0);
        mBabyCurveView.setBabyCurveViewListener(new BabyCurveView.BabyCurveViewListener() {
            @Override
            public String getXAxisValueText(BabyCurveView bcv, int position) {
                return null;
            }

            @Override
            public String getYAxisValueText(BabyCurveView bcv, int position) {
                return null;
            }

            @Override
            public String[] getSelectText(BabyCurveView bcv, int position) {
                // The position is safe to use on mShowList because showBabyCurveData adds to
                // mShowList exactly when it adds a point.
                BabyRecord baby = mShowList.get(position);
                return new String[]{showBabyInfo(mRecordType, position, mShowList),
                        TimeUtils.showAge(mBirthday, baby.getCreateTime(),
                                mContext.getString(R.string.baby_scale_baby_age_year),
                                mContext.getString(R.string.baby_scale_baby_age_month))};
            }
        });
    }

    private ArrayList<Pair<Float, Float>> showBabyCurveData(String birthday, int type, List<BabyRecord> list) {
        ArrayList<Pair<Float, Float>> valueList = new ArrayList<>();
        mShowList.clear();
        // Holds the whole month of the last plotted record, so a record is skipped when it falls
        // in the same whole month as the one just plotted. For example, ages 3.2, 3.8 and 4.1
        // months plot only 3.2 and 4.1.
        int mon = -1;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            try {
                BabyRecord baby = list.get(i);
                int[] yearMonthDay = TimeUtils.getAgeAll(birthday, baby.getCreateTime());
                // Age in fractional months, with 30 days counted as a month. For example, 1 year 2
                // months 15 days gives 12 + 2 + 0.5 = 14.5.
                float month = yearMonthDay[0] * 12 + yearMonthDay[1] + yearMonthDay[2] / 30f;//计算月龄
                // Ages above 60 months are dropped and leave mon unchanged.
                if (mon == (int) month || month > 60) {
                    continue;
                }
                mon = (int) month;
                float value = 0;
                switch (type) {
                    case 1:
                        //单位已经转换成Kg
                        value = BabyUnitUtils.getWeightToKg(baby.getWeightUnit(), baby.getWeight(), baby.getWeightPoint());//计算体重
                        break;
                    case 2:
                        value = BabyUnitUtils.babyHeightToCm(baby.getHeightUnit(), baby.getHeight(), baby.getHeightPoint());//计算身高
                        break;
                    case 3:
                        value = BabyUnitUtils.babyHeightToCm(baby.getHeightUnit(), baby.getHeadCirc(), baby.getHeightPoint());//计算头围
                        break;
                    case 4:
                        value = BabyUnitUtils.getBMI(BabyUnitUtils.getWeightToKg(baby.getWeightUnit(), baby.getWeight(), baby.getWeightPoint()),
                                BabyUnitUtils.babyHeightToCm(baby.getHeightUnit(), baby.getHeight(), baby.getHeightPoint()));//计算bmi
                        break;
                }
                // mon is already updated at this point, so a record with a negative value still
                // blocks later records in the same whole month. A negative value is neither
                // plotted nor added to mShowList.
                if (value >= 0) {
                    Log.i(TAG, "initList: mon " + month + " value: " + value);
                    valueList.add(new Pair<>(month, value));
                    mShowList.add(baby);
                }
            } catch (Exception E) {
                E.printStackTrace();
            }
        }
        return valueList;
    }

    /**
     * Builds the selected-point label from the converted value and a fixed unit. For example, 7.5
     * kg gives "7.5kg", and BMI has no unit.
     */
    private String showBabyInfo(int type, int position, List<BabyRecord> list) {
        BabyRecord baby = list.get(position);
        float snValue = 0;
        String unit = "";
        switch (type) {
            case 1:
                snValue = BabyUnitUtils.getWeightToKg(baby.getWeightUnit(), baby.getWeight(), baby.getWeightPoint());
                unit = "kg";
                break;
            case 2:
                snValue = BabyUnitUtils.babyHeightToCm(baby.getHeightUnit(), baby.getHeight(), baby.getHeightPoint());
                unit = "cm";
                break;
            case 3:
                snValue = BabyUnitUtils.babyHeightToCm(baby.getHeightUnit(), baby.getHeadCirc(), baby.getHeightPoint());
                unit = "cm";
                break;
            case 4:
                snValue = BabyUnitUtils.getBMI(BabyUnitUtils.getWeightToKg(baby.getWeightUnit(), baby.getWeight(), baby.getWeightPoint()),
                        BabyUnitUtils.babyHeightToCm(baby.getHeightUnit(), baby.getHeight(), baby.getHeightPoint()));
                unit = "";
                break;
        }
        return snValue + unit;
    }

    /**
     * Uses the converted value but takes the unit text from the record's stored unit. Type 4
     * matches no case, so it returns the number 0 with an empty unit.
     */
    private String showBabyInfoShow(int type, int position, List<BabyRecord> list) {
        BabyRecord baby = list.get(position);
        float snValue = 0;
        String unit = "";
        switch (type) {
            case 1:
                snValue = BabyUnitUtils.getWeightToKg(baby.getWeightUnit(), baby.getWeight(), baby.getWeightPoint());
                unit = BabyUnitUtils.getWeightUnitStr(baby.getWeightUnit());//获取重量单位
                break;
            case 2:
                snValue = BabyUnitUtils.babyHeightToCm(baby.getHeightUnit(), baby.getHeight(), baby.getHeightPoint());
                unit = BabyUnitUtils.getHeightUnitStr(baby.getHeightUnit());
                break;
            case 3:
                snValue = BabyUnitUtils.babyHeightToCm(baby.getHeightUnit(), baby.getHeadCirc(), baby.getHeightPoint());
                unit = BabyUnitUtils.getHeightUnitStr(baby.getHeightUnit());
                break;
        }
        return snValue + unit;
    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared after unregistering so a repeated onDestroyView does not unregister the same
        // receiver twice.
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    /**
     * Declared as an inner class so it can call refreshData on this fragment instance.
     */
    public class BabyRecordReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            L.i(TAG, "intentAction =" + action);
            if (TextUtils.equals(action, BabyConfig.BABY_RECORD_DELETE)) {//删除广播，刷新列表
                L.i(TAG, "刷新baby数据的广播");
                refreshData();
            }
        }
    }
}
