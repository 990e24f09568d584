/*
 * Shows readings broadcast with TEMP_TYPE 7 on a board view, which initView sets up with its own
 * colour, no evaluation drawing and a 0 to 100 range. TempGunBottomTwoFragment sends such
 * broadcasts when it loads and for each record it adds. The receiver is created in initData and
 * removed in onDestroy. Other code can change the board directly through connectStatus and
 * setErrorText.
 */
package com.normevik.moduleforeheadthermometer.activity.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.normevik.modulebase.utils.L;
import com.normevik.moduleforeheadthermometer.R;
import com.normevik.moduleforeheadthermometer.TempGunAppBaseFragment;
import com.normevik.moduleforeheadthermometer.view.TempGunBoardView;

/**
 * 物温界面
 */
public class TempGunTopTwoFragment extends TempGunAppBaseFragment {
    private TempGunBoardView mTempGunBoard;
    private long mDeviceId;
    private TempHomeReceiver mReceiver;

    public static TempGunTopTwoFragment newInstance(long deviceId) {
        Bundle args = new Bundle();
        args.putLong("device_id", deviceId);
        TempGunTopTwoFragment fragment = new TempGunTopTwoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_temp_gun_home_data_two;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            mDeviceId = getArguments().getLong("device_id");
        }
        // The receiver is registered here and unregistered in onDestroy.
        initTempHomeReceiver();
    }

    /**
     * Any earlier receiver is unregistered before a new one is made, so calling initData again
     * leaves exactly one registration and no duplicate deliveries.
     */
    private void initTempHomeReceiver() {
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
        }
        mReceiver = new TempHomeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("TEMP_DATA_BROADCAST");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver, filter);
    }

    @Override
    public void onDestroy() {
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }

    @Override
    protected void initView(View rootView) {
        mTempGunBoard = rootView.findViewById(R.id.temp_gun_board_body);
        mTempGunBoard.setColors(R.color.colorPrimary);
        mTempGunBoard.setDrawEvaluate(false);
        mTempGunBoard.setTempRange(0,100);
    }

    public void connectStatus(boolean isConnected) {
        if (mTempGunBoard != null) {
            mTempGunBoard.setConnectStatus(isConnected);
        }
    }

    /**
     * A value of 1 shows Lo at -100; any other value shows Hi at 100.
     */
    public void setErrorText(int text) {
        if (mTempGunBoard != null) {
            if (text == 1){
                mTempGunBoard.setTemp("Lo",-100.0F);
            }else {
                mTempGunBoard.setTemp("Hi",100.0F);
            }
        }
    }

    public class TempHomeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, "TEMP_DATA_BROADCAST")) {
                String temp = intent.getStringExtra("TEMP_DATA");
                int type = intent.getIntExtra("TEMP_TYPE", 0);
                // Only type 7 is drawn, and a matching reading also marks the board as connected.
                // Unit and point default to 0 when they are missing.
                if (type == 7) {
                    final int tempUnit = intent.getIntExtra("TEMP_UNIT", 0);
                    final int tempPoint = intent.getIntExtra("TEMP_POINT", 0);
                    if (mTempGunBoard != null) {
                        mTempGunBoard.setTemp(temp, tempPoint, tempUnit);
                        mTempGunBoard.setConnectStatus(true);
                    }
                    L.i(TAG,"物温"+temp+"||"+mTempGunBoard);
                }
            }
        }
    }
}
