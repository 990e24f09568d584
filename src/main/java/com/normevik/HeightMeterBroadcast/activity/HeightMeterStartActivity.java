/*
 * Lets the user choose a height unit for a device before measuring. initData loads the device by
 * "device_id". If it already has a stored unit1, or no device is found (mUnit then keeps 0),
 * selectActivity opens HeightMeterHomeActivity and finishes. Otherwise the list shows a title row
 * followed by one row per supported unit. Tapping a row rebuilds the list with that unit marked,
 * and OK stores the unit and opens the home screen. onNewIntent repeats the whole setup with the
 * new intent.
 */
package com.normevik.HeightMeterBroadcast.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.HeightMeterBroadcast.HeightAppBaseActivity;
import com.normevik.HeightMeterBroadcast.R;
import com.normevik.HeightMeterBroadcast.adapter.HeightUnitAdapter;
import com.normevik.HeightMeterBroadcast.bean.HeightUnitBean;
import com.normevik.HeightMeterBroadcast.util.HeightMeterUtil;
import com.normevik.HeightMeterBroadcast.util.SPHeightMeter;
import com.normevik.bluetoothlib.utils.BleUnitUtils;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择单位界面
 */
public class HeightMeterStartActivity extends HeightAppBaseActivity implements View.OnClickListener, HeightUnitAdapter.OnItemClickListener {
    private RecyclerView rv_height_unit;
    private TextView tv_height_unit_ok;

    private HeightUnitAdapter mAdapter;
    private List<HeightUnitBean> mList;
    //当前设置单位
    private int mUnit = 0;

    /**
     * Unit codes the device supports; initUnit fills it with 0 and 2 when it is null or empty.
     */
    private List<Integer> mListUnit=null;

    private Device mDevice;
    private long mDeviceId = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_height_meter_start_broadcast;
    }

    @Override
    protected void initView() {
        rv_height_unit = findViewById(R.id.rv_height_unit);
        rv_height_unit.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        tv_height_unit_ok = findViewById(R.id.tv_height_unit_ok);
    }

    @Override
    protected void initData() {

        SPHeightMeter.init(this);
        mDeviceId = getIntent().getLongExtra("device_id", -1);
        mList = new ArrayList<>();
        SPHeightMeter.getInstance().setDeviceId(mDeviceId);
        mDevice = DBHelper.getInstance().findDevice(mDeviceId);
        if (tv_height_unit_ok != null)
            tv_height_unit_ok.setText(R.string.ok_bt);
        if (mTvTopTitle != null) {
            mTvTopTitle.setText(R.string.height_measuring_unit_set_title);
        }
        if (mDevice != null) {
            // A null unit1 becomes -1, meaning no unit has been chosen yet, which keeps the user
            // on this screen.
            mUnit = mDevice.getUnit1() == null ? -1 : mDevice.getUnit1();
            mListUnit=BleUnitUtils.getUnits("2", mDevice.getSupportUnit());

        }
        //跳转首页
        selectActivity();
        // finish() does not return, so the list and the adapter are still built after a forward to
        // the home screen.
        initUnit();

        mAdapter = new HeightUnitAdapter(mContext, mList, this);
        rv_height_unit.setAdapter(mAdapter);
    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }

    private void initUnit() {
        mList.clear();
        // The first row is the title row, built with flag 1 and unit 0. Unit rows use flag 0.
        mList.add(new HeightUnitBean(mContext.getString(R.string.height_measuring_nuit_measurement_title), 1, 0, false));
        if(mListUnit==null){
            mListUnit=new ArrayList<>();
        }
        // These are the same fallback codes, 0 and 2, that the settings screen uses.
        if(mListUnit.size()<=0){
            mListUnit.add(0);
            mListUnit.add(2);
        }
        for (Integer integer : mListUnit) {
            // A row is marked only when its code equals mUnit, so with -1 no row starts marked.
            HeightUnitBean bean = new HeightUnitBean(HeightMeterUtil.getInstance().getHeightUnitStr(integer), 0, integer, integer == mUnit);
            mList.add(bean);
        }
    }

    private void selectActivity() {
        // Only a stored unit goes straight on to the home screen; -1 stays here for the choice.
        if (mUnit != -1) {
            Intent intent = new Intent(mContext, HeightMeterHomeActivity.class);
            intent.putExtra("device_id", mDeviceId);
            startActivity(intent);
            finish();
        }

    }


    @Override
    public void onItemClick(int position) {
        mUnit = mList.get(position).getUnitType();
        // Rebuilding the whole list from mUnit leaves exactly one unit row marked, with no old
        // flags left to clear.
        initUnit();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initListener() {
        tv_height_unit_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // On OK, mUnit is stored, with -1 saved as 0 when no row was picked. The home screen then
        // opens with the same device id.
        if (v.getId() == R.id.tv_height_unit_ok) {
            //点击ok展示首页
            //储存单位
            mDevice.setUnit1(mUnit == -1 ? 0 : mUnit);
            DBHelper.getInstance().updateDevice(mDevice);
            Intent intent = new Intent(mContext, HeightMeterHomeActivity.class);
            intent.putExtra("device_id", mDeviceId);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent in initData read the new extras. initData also re-inits
        // SPHeightMeter and replaces the adapter.
        setIntent(intent);
        initData();
    }
}
