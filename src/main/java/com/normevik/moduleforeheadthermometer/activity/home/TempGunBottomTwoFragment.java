/*
 * Lists the stored temperature records of one device, grouped by day, and lets the user relabel a
 * record or give it a custom name. refreshData reloads the shared mList from DBHelper and switches
 * between the empty view and the RecyclerView, and the adapter is built on that same list. New
 * readings come in through addRecord, which either stores them at once or passes them through
 * showDialog and, for the custom choice, showDiyDialog before storing them. Row taps go through
 * onItemClick into the same dialogs with a non-negative position. After loading or adding, a
 * reading is sent locally as TEMP_DATA_BROADCAST with TEMP_TYPE 7.
 */
package com.normevik.moduleforeheadthermometer.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.greendaolib.bean.TempBodyRecord;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.dialog.DialogStringImageAdapter;
import com.normevik.modulebase.dialog.MoveDataDialogFragment;
import com.normevik.modulebase.dialog.ShowListDialogFragment;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.widget.MyItemDecoration;
import com.normevik.moduleforeheadthermometer.R;
import com.normevik.moduleforeheadthermometer.TempGunAppBaseFragment;
import com.normevik.moduleforeheadthermometer.activity.home.adapter.TempBodyAdapter;
import com.normevik.moduleforeheadthermometer.activity.home.adapter.TempBodyBean;
import com.normevik.moduleforeheadthermometer.util.TempGunUtil;

import java.util.ArrayList;
import java.util.List;

public class TempGunBottomTwoFragment extends TempGunAppBaseFragment implements TempBodyAdapter.onClickItemListener {


    private ConstraintLayout constraint_no_device;
    private RecyclerView rv_record_body;
    /**
     * TempBodyAdapter gets this same instance in initData, and refreshData clears and refills it
     * rather than replacing it, so the adapter always reads the current contents.
     */
    private List<TempBodyBean> mList;
    private TempBodyAdapter mAdapter;
    /**
     * mDeviceId comes from the device_id argument and selects which records refreshData loads and
     * which device addRecord stamps; mAppUserId is read from SP in initData and stamped on new
     * records.
     */
    private long mDeviceId, mAppUserId;
    /**
     * Row last tapped in onItemClick; when showDialog gets no record, the dialogs edit this object
     * in place.
     */
    private TempBodyBean mTempBodyBean;
    /**
     * Record from showDialog that is waiting for a custom name; showDiyDialog stores it when the
     * position is negative.
     */
    private TempBodyRecord mNewRecord;


    /**
     * The device id travels in the arguments bundle, so initData can read it back even after the
     * framework recreates the fragment.
     */
    public static TempGunBottomTwoFragment newInstance(long deviceId) {
        Bundle args = new Bundle();
        args.putLong("device_id", deviceId);
        TempGunBottomTwoFragment fragment = new TempGunBottomTwoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_temp_gun_home_record_two;
    }

    @Override
    protected void initListener() {

    }

    /**
     * The tapped row becomes the edit target and a null record is passed on, so showDialog builds
     * its choices from this row's type and writes the result back to this position.
     */
    @Override
    public void onItemClick(final int position) {
        mTempBodyBean = mList.get(position);
        showDialog(null, position);
    }

    /**
     * Works in two modes: with a record (addRecord passes one with position -1) the choice is
     * applied to that record; with null it is applied to mTempBodyBean. The picked type and name
     * are written into the target before any branching, so even the custom choice leaves type -1
     * on it until a name is entered.
     */
    private void showDialog(TempBodyRecord bean, int position) {
        final List<DialogStringImageAdapter.DialogStringImageBean> list = initDataDialogItem(bean == null ? mTempBodyBean.getTempType() : bean.getTempType());
        ShowListDialogFragment.newInstance().setTitle("请选择").setCancel("取消", 0).setList(list).setOnDialogListener(which -> {
            final DialogStringImageAdapter.DialogStringImageBean item = list.get(which);

                    if (bean != null){
                        bean.setTempType(item.getType());
                        bean.setTempName(item.getName());
                    }else {
                        mTempBodyBean.setTempType(item.getType());
                        mTempBodyBean.setTempName(item.getName());
                    }
                    final int type = item.getType();
                    // The custom entry carries type -1. The record is parked in mNewRecord (null
                    // when a row is being edited) so that showDiyDialog can finish it later.
                    if (type == -1) {
                        mNewRecord = bean;
                        showDiyDialog(position);
                    } else {
                        // A negative position means the record is not in the list yet, so it is
                        // inserted and the whole list is reloaded from the database.
                        if (position < 0) {
                            if (bean != null) {
                                DBHelper.getForehead().addTempBodyData(bean);
                            } else {
                                DBHelper.getForehead().addTempBodyData(mTempBodyBean);
                            }
                            refreshData();
                        } else {
                            // For an existing row the database is updated and the entry at
                            // position is replaced, so only a redraw is needed and no reload.
                            if (bean != null) {
                                DBHelper.getForehead().updateTempBodyData(bean);
                            } else {
                                DBHelper.getForehead().updateTempBodyData(mTempBodyBean);
                            }
                            mList.set(position, mTempBodyBean);
                            if (mAdapter != null){
                                mAdapter.notifyDataSetChanged();
                            }
                        }

                    }
                }).show(getFragmentManager());
    }

    /**
     * Choices depend on the current type. Type 1 or 2 gives entries 1 and 2, type 3 or 4 gives
     * entries 3 and 4, and any other type, such as 5 from addRecord, gives all four. The type -1
     * custom entry is always appended, so the list holds either 3 or 5 items.
     */
    private List<DialogStringImageAdapter.DialogStringImageBean> initDataDialogItem(int tempBodyType) {
        final List<DialogStringImageAdapter.DialogStringImageBean> list = new ArrayList<>();
        if (tempBodyType == 2 || tempBodyType == 1) {
            list.add(new DialogStringImageAdapter.DialogStringImageBean("奶瓶", R.drawable.foreheadthermometer_things_bottle, 1));
            list.add(new DialogStringImageAdapter.DialogStringImageBean("水温", R.drawable.foreheadthermometer_things_water, 2));
        } else if (tempBodyType == 3 || tempBodyType == 4) {
            list.add(new DialogStringImageAdapter.DialogStringImageBean("室内", R.drawable.foreheadthermometer_things_indoor, 3));
            list.add(new DialogStringImageAdapter.DialogStringImageBean("室外", R.drawable.foreheadthermometer_things_outdoor, 4));
        }else {
            list.add(new DialogStringImageAdapter.DialogStringImageBean("奶瓶", R.drawable.foreheadthermometer_things_bottle, 1));
            list.add(new DialogStringImageAdapter.DialogStringImageBean("水温", R.drawable.foreheadthermometer_things_water, 2));
            list.add(new DialogStringImageAdapter.DialogStringImageBean("室内", R.drawable.foreheadthermometer_things_indoor, 3));
            list.add(new DialogStringImageAdapter.DialogStringImageBean("室外", R.drawable.foreheadthermometer_things_outdoor, 4));
        }
        list.add(new DialogStringImageAdapter.DialogStringImageBean("自定义", R.drawable.foreheadthermometer_things_diy, -1));
        return list;
    }

    /**
     * Asks for a name. An empty value changes nothing and keeps the dialog open, because dismiss
     * is reached only inside the non-empty branch. A non-negative position also renames
     * mTempBodyBean before it is saved.
     */
    private void showDiyDialog(int position) {
        final MoveDataDialogFragment moveDataDialogFragment = MoveDataDialogFragment.newInstance();
        moveDataDialogFragment.setTitle("添加名称", null).setContent("", "请输入名称", 1).setOnDialogListener(new MoveDataDialogFragment.OnDialogListener() {
            @Override
            public void tvSucceedListener(View v, String value) {
                if (!TextUtils.isEmpty(value)) {
                    if (position >= 0 && mTempBodyBean != null) {
                        mTempBodyBean.setTempName(value);
                    }
                    // A position of -1 stores the new record; otherwise the tapped row is updated.
                    if (position < 0) {
                        mNewRecord.setTempName(value);
                        DBHelper.getForehead().addTempBodyData(mNewRecord);
                        refreshData();
                    } else {
                        DBHelper.getForehead().updateTempBodyData(mTempBodyBean);
                        mList.set(position, mTempBodyBean);
                        if (mAdapter != null){
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                    moveDataDialogFragment.dismiss();
                }
            }
        }).show(getFragmentManager());
    }


    /**
     * refreshData fills mList only after initView has found the views. If the views are missing,
     * mList stays null, no adapter is created, and the later refreshData calls keep returning
     * early.
     */
    @Override
    protected void initData() {
        if (getArguments() != null) {
            mDeviceId = getArguments().getLong("device_id");
        }
        mAppUserId = SP.getInstance().getAppUserId();
        refreshData();
        if (mList != null) {
            mAdapter = new TempBodyAdapter(mContext, mList, this);
            rv_record_body.setAdapter(mAdapter);
        }
        // One second after setup, the first listed record is broadcast with TEMP_TYPE 7, the type
        // TempGunTopTwoFragment listens for, so that screen starts with a value. Nothing is sent
        // when the list is empty, and a null temperature is sent as an empty string.
        mHandler.postDelayed(() -> {
            if(mList != null && mList.size() >0){
                    final TempBodyBean dataRecord = mList.get(0);
                    String data = dataRecord.getTemp() == null ? "" : dataRecord.getTemp();
                    final Intent intent = new Intent("TEMP_DATA_BROADCAST");
                    intent.putExtra("TEMP_DATA", data);
                    intent.putExtra("TEMP_TYPE", 7);
                    intent.putExtra("TEMP_UNIT", dataRecord.getTempUnit());
                    intent.putExtra("TEMP_POINT", dataRecord.getTempPoint());
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                }
        }, 1000);
    }

    /**
     * Does nothing until initView has found both views. Each record is flagged true only when its
     * day differs from the previous record's day, so three records on days A, A, B give true,
     * false, true.
     */
    private void refreshData() {
        if (constraint_no_device == null || rv_record_body == null) {
            return;
        }
        if (mList == null) {
            mList = new ArrayList<>();
        } else {
            mList.clear();
        }
        String timeData = "";
        for (TempBodyRecord item : DBHelper.getForehead().getTempBodyData(mDeviceId)) {
            String timeDay = TempGunUtil.getTimeDay(item.getCreateTime());
            if (timeData.equalsIgnoreCase(timeDay)) {
                mList.add(new TempBodyBean(item, false, timeDay));
            } else {
                timeData = timeDay;
                mList.add(new TempBodyBean(item, true, timeDay));
            }
        }

        // An empty result shows the no-data view in place of the list.
        if (mList.size() <= 0) {
            constraint_no_device.setVisibility(View.VISIBLE);
            rv_record_body.setVisibility(View.GONE);
        } else {
            constraint_no_device.setVisibility(View.GONE);
            rv_record_body.setVisibility(View.VISIBLE);
        }
        // On the first call from initData the adapter does not exist yet, so this step is skipped
        // there.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 添加记录
     */
    public void addRecord(String data, int point, int tempUnit, int type) {
        // map the incoming data type to the stored record type
        int tempType;
        // Only incoming types -1, 5 and 7 are accepted, becoming 5, 3 and 2. Any other type
        // returns here with nothing stored or broadcast. For example, type 7 becomes tempType 2
        // and is stored straight away.
        switch (type) {
            case -1:
                tempType = 5;
                break;
            case 5:
                tempType = 3;
                break;
            case 7:
                tempType = 2;
                break;
            default:
                return;
        }
        final TempBodyRecord dataRecord = new TempBodyRecord();
        dataRecord.setAppUserId(mAppUserId);
        dataRecord.setCreateTime(System.currentTimeMillis());
        dataRecord.setDeviceId(mDeviceId);
        dataRecord.setTemp(data);
        dataRecord.setTempName(TempGunUtil.getBodyTempName(tempType));
        dataRecord.setTempUnit(tempUnit);
        dataRecord.setTempPoint(point);
        dataRecord.setTempType(tempType);
        // A record with tempType 5 is not stored yet: showDialog with position -1 lets the user
        // pick a label first, and storing happens in its callback or in showDiyDialog.
        if (tempType == 5){
            showDialog(dataRecord,-1);
        }else {
            DBHelper.getForehead().addTempBodyData(dataRecord);
            refreshData();
        }
        // The broadcast goes out right away on both paths, before any dialog choice, and always
        // carries TEMP_TYPE 7 whatever tempType was set.
        String data1 = dataRecord.getTemp() == null ? "" : dataRecord.getTemp();
        final Intent intent = new Intent("TEMP_DATA_BROADCAST");
        intent.putExtra("TEMP_DATA", data1);
        intent.putExtra("TEMP_TYPE", 7);
        intent.putExtra("TEMP_UNIT", dataRecord.getTempUnit());
        intent.putExtra("TEMP_POINT", dataRecord.getTempPoint());
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }

    @Override
    protected void initView(View rootView) {
        // Both views are kept in fields because refreshData checks them for null before changing
        // their visibility.
        constraint_no_device = (ConstraintLayout) rootView.findViewById(R.id.constraint_no_device_body);
        rv_record_body = (RecyclerView) rootView.findViewById(R.id.rv_record_body);
        rv_record_body.setBackground( mContext.getResources().getDrawable(R.drawable.bg_btn_data_rectangle_white));
        rv_record_body.setLayoutManager(new LinearLayoutManager(mContext));
        rv_record_body.addItemDecoration(new MyItemDecoration(mContext, 1, 1, getResources().getColor(R.color.btnDisenableColor)));
    }

}
