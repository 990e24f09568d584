/*
 * Lets the user pick a height unit for one stored device, and forwards to HeightMeterHomeActivity
 * once a unit is known. initData reads the device id from the intent, loads the Device, and takes
 * its saved unit (null becomes -1) and its supported units. selectActivity then decides whether to
 * skip this screen. initUnit rebuilds mList as a title row followed by one row per unit, marking
 * the row whose type equals mUnit. HeightUnitAdapter renders that list and reports taps back
 * through onItemClick, and confirming writes mUnit into the device record before opening the home
 * screen.
 */
package com.normevik.moduleheightmeter.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.bluetoothlib.utils.BleUnitUtils;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.moduleheightmeter.HeightAppBaseActivity;
import com.normevik.moduleheightmeter.R;
import com.normevik.moduleheightmeter.adapter.HeightUnitAdapter;
import com.normevik.moduleheightmeter.bean.HeightUnitBean;
import com.normevik.moduleheightmeter.util.HeightMeterUtil;
import com.normevik.moduleheightmeter.util.SPHeightMeter;

import java.util.ArrayList;
import java.util.List;

public class HeightMeterStartActivity extends HeightAppBaseActivity implements View.OnClickListener, HeightUnitAdapter.OnItemClickListener {

    private RecyclerView rv_height_unit;
    private int mUnit = 0;
    private TextView tv_height_unit_ok;
    private List<HeightUnitBean> mList;
    private HeightUnitAdapter mAdapter;
    private Device mDevice;
    private List<Integer> mListUnit = null;
    private long mDeviceId = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_height_meter_start;
    }

    @Override
    protected void initView() {
        rv_height_unit = findViewById(R.id.rv_height_unit);
        rv_height_unit.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

        tv_height_unit_ok = findViewById(R.id.tv_height_unit_ok);
    }

    @Override
    protected void initListener() {
        tv_height_unit_ok.setOnClickListener(this);
    }

    @Override
    public void onItemClick(int position) {
        // Positions include the title row at index 0, so the unit is read from mList, not
        // mListUnit.
        mUnit = (mList.get(position).getUnitType());
        // Rebuilding moves the selected flag to the tapped unit before the redraw.
        initUnit();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_height_unit_ok) {
            // A saved -1 would bring this screen back on the next start, so it is stored as 0.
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
        setIntent(intent);
        // The activity instance is reused, so the whole setup is rerun for the new device id.
        initData();
    }

    @Override
    protected void initData() {
        SPHeightMeter.init(this);
        Intent intent = getIntent();
        mDeviceId = intent.getLongExtra("device_id", -1);
        mList = new ArrayList<>();
        SPHeightMeter.getInstance().setDeviceId(mDeviceId);
        mDevice = DBHelper.getInstance().findDevice(mDeviceId);
        if (tv_height_unit_ok != null) {
            tv_height_unit_ok.setText(R.string.ok_bt);
        }
        if (mTvTopTitle != null) {
            mTvTopTitle.setText(R.string.height_measuring_unit_set_title);
        }
        // If no device is found, mUnit keeps its current value (0 on first launch), so
        // selectActivity forwards to the home screen.
        if (mDevice != null) {
            mUnit = mDevice.getUnit1() == null ? -1 : mDevice.getUnit1();
            mListUnit = BleUnitUtils.getUnits("2", mDevice.getSupportUnit());
        }
        // finish() does not stop this method, so the list and adapter below are still built after
        // a forward.
        selectActivity();
        initUnit();
        mAdapter = new HeightUnitAdapter(mContext, mList, this);
        rv_height_unit.setAdapter(mAdapter);
    }

    private void initUnit() {
        mList.clear();
        mList.add(new HeightUnitBean(mContext.getString(R.string.height_measuring_nuit_measurement_title), HeightUnitAdapter.TITLE, 0, false));
        if (mListUnit == null) {
            mListUnit = new ArrayList<>();
        }
        // Example: a device with no supported units gives title, unit 0, unit 2, with unit 0
        // marked when mUnit is 0.
        if (mListUnit.size() <= 0) {
            mListUnit.add(0);
            mListUnit.add(2);
        }
        for (Integer unitBean : mListUnit) {
            HeightUnitBean unit = new HeightUnitBean(HeightMeterUtil.getInstance().getHeightUnitStr(unitBean), HeightUnitAdapter.DATA, unitBean, (unitBean == mUnit));
            mList.add(unit);
        }
    }

    private void selectActivity() {
        if (mUnit != -1) {
            Intent intent = new Intent(mContext, HeightMeterHomeActivity.class);
            intent.putExtra("device_id", mDeviceId);
            startActivity(intent);
            finish();
        } else {
            mUnit = 0;
        }

    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }
}
