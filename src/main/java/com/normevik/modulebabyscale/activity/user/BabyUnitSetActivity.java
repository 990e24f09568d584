/*
 * Lets the user choose the weight and height units used with a scale device, offering only the
 * units the device reports. initData loads the Device for the intent's device_id with its stored
 * units, chosen sub-user and supported units, using -1 for anything not stored. selectActivity may
 * then leave at once for the home screen; otherwise initUnit builds a list of two sections, each a
 * header followed by unit rows. Tapping a unit changes the selection and rebuilds the list, and
 * the OK button writes both units to the device and opens the family selection screen.
 */
package com.normevik.modulebabyscale.activity.user;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.normevik.bluetoothlib.utils.BleUnitUtils;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebabyscale.BabyAppBaseActivity;
import com.normevik.modulebabyscale.R;
import com.normevik.modulebabyscale.activity.BabyActivityManageUtil;
import com.normevik.modulebabyscale.activity.home.BabyScaleHomeActivity;
import com.normevik.modulebabyscale.activity.user.adapter.BabyUnitAdapter;
import com.normevik.modulebabyscale.activity.user.adapter.BabyUnitBean;
import com.normevik.modulebabyscale.utils.BabyUnitUtils;
import com.normevik.modulebabyscale.utils.SPBaby;
import com.normevik.modulebase.menu.BabyUserUtils;
import com.normevik.modulebase.utils.L;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Describe:婴儿秤--单位设置界面
 */
public class BabyUnitSetActivity extends BabyAppBaseActivity implements View.OnClickListener, BabyUnitAdapter.OnItemClickListener {
    private RecyclerView rv_baby_unit;
    private TextView mTv_baby_unit_ok;
    /**
     * 适配器
     */
    private BabyUnitAdapter mAdapter;
    //选择的体重单位
    private int mWeightUnit = 0;
    //选择的身高单位
    private int mHeightUnit = 0;
    //设备支持的体重单位
    private List<Integer> mListWeight = null;
    //设备支持的身高单位
    private List<Integer> mListHeight = null;
    /**
     * 列表数据
     */
    private List<BabyUnitBean> mList;
    private long mDeviceId = -1;
    private long subUserId = -1;
    private Device mDevice;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_unit_setting;
    }


    @Override
    protected void initListener() {
        mTv_baby_unit_ok.setOnClickListener(this);
    }

    @Override
    public void onItemClick(int position) {
        BabyUnitBean babyUnitBean = mList.get(position);
        // The list holds the weight header at 0, weight units at 1..n, the height header at n+1,
        // then height units; with weights [0, 6], n is 2, so positions 0-2 set the weight unit and
        // positions 3 and up set the height unit.
        if (position >= mListWeight.size() + 1) {
            //点击的是身高单位
            mHeightUnit = babyUnitBean.getUnitType();
        } else {
            //体重单位
            mWeightUnit = babyUnitBean.getUnitType();
        }
        // The unit lists are already filled at this point, so the rebuild only moves the selected
        // flags.
        initUnit();
        mAdapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_baby_unit_ok) {//确定点击
            if (mDevice == null) {
                return;
            }
            // A -1 value is stored as 0.
            mDevice.setUnit1(mWeightUnit == -1 ? 0 : mWeightUnit);
            mDevice.setUnit2(mHeightUnit == -1 ? 0 : mHeightUnit);
            DBHelper.getInstance().updateDevice(mDevice);
            Intent intent = new Intent(mContext, BabySelectFamilyActivity.class);
            // Passing the same device_id lets the family screen load the same Device.
            intent.putExtra("device_id", mDeviceId);
            startActivity(intent);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        initData();
    }
    @Override
    protected void initData() {
        // SPBaby must be initialised before getInstance is used on the next lines.
        SPBaby.init(this);
        mDeviceId = getIntent().getLongExtra("device_id", -1);
        mList = new ArrayList<>();
        L.i(TAG, "mDeviceId:" + mDeviceId);
        SPBaby.getInstance().setDeviceId(mDeviceId);
        mDevice = DBHelper.getInstance().findDevice(mDeviceId);
        if (mTv_baby_unit_ok != null) {
            mTv_baby_unit_ok.setText(R.string.baby_scale_ok_bt);
        }
        if (mTvTopTitle != null) {
            mTvTopTitle.setText(R.string.baby_scale_unit_setting);
        }
        L.i(TAG, "mDevice:" + mDevice);
        if (mDevice != null) {
            // Unit1 holds the weight unit and Unit2 the height unit; null becomes -1, which
            // selectActivity reads as not set.
            mWeightUnit = mDevice.getUnit1() == null ? -1 : mDevice.getUnit1();
            mHeightUnit = mDevice.getUnit2() == null ? -1 : mDevice.getUnit2();
            subUserId = mDevice.getSubUserId() == null ? -1 : mDevice.getSubUserId();
            String valid = mDevice.getSupportUnit();
            L.e(new Gson().toJson(mDevice));
            // The keys "1" and "2" pick weight and height units out of the device's supported-unit
            // string; a null or empty result falls back to defaults in initUnit.
            mListWeight = BleUnitUtils.getUnits("1", valid);
            mListHeight = BleUnitUtils.getUnits("2", valid);
            L.e(new Gson().toJson(mListHeight));
        }
        L.i(TAG, "mWeightUnit:" + mWeightUnit + "||mHeightUnit:" + mHeightUnit);
        // Must run before initUnit. It either leaves for the home screen or sets a unit with no
        // stored value to 0, so the list starts on the stored unit when there is one.
        selectActivity();
        // Runs even after selectActivity has opened the home screen, because its return only ends
        // selectActivity itself.
        initUnit();
        mAdapter = new BabyUnitAdapter(mContext, mList, this);
        rv_baby_unit.setAdapter(mAdapter);
    }

    private void initUnit() {
        mList.clear();
        // Header rows use type 1 with unit 0 and are never selected; unit rows use type 0.
        mList.add(new BabyUnitBean(mContext.getString(R.string.baby_scale_weight_unit), 1, 0, false));
        if (mListWeight == null) {
            mListWeight = new ArrayList<>();
        }
        if (mListWeight.size() <= 0) {
            //默认支持
            mListWeight.add(0);
            mListWeight.add(6);
        }
        for (int val : mListWeight) {
            // A row is selected when its unit equals the current choice, so a stored weight of 6
            // marks the second default weight row.
            Boolean isSelect = val == mWeightUnit;
            BabyUnitBean babyUnitBean = new BabyUnitBean(BabyUnitUtils.getWeightUnitStr(val), 0, val, isSelect);
            mList.add(babyUnitBean);
        }
        mList.add(new BabyUnitBean(mContext.getString(R.string.baby_scale_height_unit), 1, 0, false));
        if (mListHeight == null) {
            mListHeight = new ArrayList<>();
        }
        L.e(new Gson().toJson(mListHeight));
        L.e(mListHeight.size() + "");
        if (mListHeight.size() <= 0) {
            //默认支持
            mListHeight.add(0);
            mListHeight.add(2);
        }
        for (int val : mListHeight) {
            Boolean isSelect = val == mHeightUnit;
            BabyUnitBean babyUnitBean = new BabyUnitBean(BabyUnitUtils.getHeightUnitStr(val), 0, val, isSelect);
            mList.add(babyUnitBean);
        }

    }

    private void selectActivity() {
        L.i(TAG, "selectActivity->mWeightUnit:" + mWeightUnit + "||mHeightUnit:" + mHeightUnit + "||subUserId:" + subUserId);
        // The home screen is only opened when both units and a sub-user are already stored.
        if (mWeightUnit != -1 && mHeightUnit != -1 && subUserId != -1) {
            User user = DBHelper.getInstance().findUserId(subUserId);
            // The stored sub-user must still exist and pass isBabyUser on its birthday.
            if (user != null && BabyUserUtils.isBabyUser(user.getBirthday(), true)) {//是婴儿用户
                Intent intent = new Intent(mContext, BabyScaleHomeActivity.class);
                intent.putExtra("device_id", mDeviceId);
                intent.putExtra("subUserId", subUserId);
                startActivity(intent);
                // Called after startActivity; this activity registered itself with
                // BabyActivityManageUtil in initView.
                BabyActivityManageUtil.getInstance().exitActivity();
                return;
            }
        }
        // Reached whenever the home screen was not opened. A selection with no stored unit falls
        // back to unit 0.
        mWeightUnit = mWeightUnit == -1 ? 0 : mWeightUnit;
        mHeightUnit = mHeightUnit == -1 ? 0 : mHeightUnit;
    }

    @Override
    protected void initView() {
        // A weak reference lets the manager reach this activity later without keeping it alive.
        BabyActivityManageUtil.getInstance().addActivity(new WeakReference<>(this));
        ARouter.getInstance().inject(this);
        rv_baby_unit = (RecyclerView) findViewById(R.id.rv_baby_unit);
        rv_baby_unit.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        mTv_baby_unit_ok = (TextView) findViewById(R.id.tv_baby_unit_ok);
    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }
}
