/*
 * Shows the brewing steps for the current pot id as a list and lets the user edit a step's time,
 * reset all times, or move on to brewing. Step data always comes from CoffeeUtil.getStepByPotId.
 * Edits are saved to SPCoffee first and then reloaded through refresh, so the list mirrors stored
 * state. The Next button follows the BLE status broadcast, which this screen requests itself once
 * its receiver is registered.
 */
package com.solretro.ailink.modulecoffeescale.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solretro.ailink.modulecoffeescale.R;
import com.solretro.ailink.modulecoffeescale.adapter.CoffeeStepAdapter;
import com.solretro.ailink.modulecoffeescale.bean.CoffeeStepBean;
import com.solretro.ailink.modulecoffeescale.util.CoffeeUtil;
import com.solretro.ailink.modulecoffeescale.util.DialogUtil;
import com.solretro.ailink.modulecoffeescale.util.SPCoffee;
import com.solretro.ailink.modulecoffeescale.util.ScreenUtil;
import com.normevik.modulebase.dialog.HintDataDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 咖啡秤步骤说明
 */
public class CoffeeStepActivity extends BaseActivity implements View.OnClickListener {

    private ConstraintLayout cons_top;
    private ImageView iv_back;
    private RecyclerView rv_step;
    private TextView tv_next;
    private TextView tv_reset;

    /**
     * This list is shared with the adapter. refresh clears and refills this same instance, so the
     * adapter never needs a new list.
     */
    private List<CoffeeStepBean> mList;
    private CoffeeStepAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coffee_step);
        cons_top = (ConstraintLayout) findViewById(R.id.cons_top);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        rv_step = (RecyclerView) findViewById(R.id.rv_step);
        tv_next = (TextView) findViewById(R.id.tv_next);
        tv_reset = (TextView) findViewById(R.id.tv_reset);

        ScreenUtil.setViewTopMargin(cons_top);
        iv_back.setOnClickListener(this);
        tv_next.setOnClickListener(this);
        tv_reset.setOnClickListener(this);

        mList = new ArrayList<>();
        mAdapter = new CoffeeStepAdapter(mContext, mList);
        rv_step.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rv_step.setAdapter(mAdapter);
        // The time string must be two colon-separated integers: "02:30" opens the dialog with 2
        // and 30. A null time does nothing.
        mAdapter.setOnSelectListener((pos, time) -> {
            if (time == null) {
                return;
            }
            DialogUtil.showCoffeeEditTimeDialog(mActivity, Integer.parseInt(time.split(":")[0]), Integer.parseInt(time.split(":")[1]), new DialogUtil.DialogListener() {
                @Override
                public void onString(String val) {
                    mList.get(pos).setTime(val);
                    mAdapter.notifyDataSetChanged();
                    // Only non-empty times are saved, in list order. Steps with times "00:30", ""
                    // and "01:00" store ["00:30", "01:00"] for the current pot, and then refresh
                    // reloads the steps.
                    List<String> list = new ArrayList<>();
                    for (CoffeeStepBean bean : mList) {
                        if (!TextUtils.isEmpty(bean.getTime())) {
                            list.add(bean.getTime());
                        }
                    }
                    SPCoffee.setPotTime(SPCoffee.getCurPotId(), list);
                    refresh();
                }
            });
        });
        refresh();
        // The receiver is registered before the status request is sent, so the reply that sets
        // tv_next's enabled state is not missed.
        IntentFilter filter = new IntentFilter();
        filter.addAction("BROADCAST_ACTION_BLE_STATUS");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver, filter);
        LocalBroadcastManager.getInstance(mContext)
                .sendBroadcast(new Intent("BROADCAST_ACTION_REQUEST_BLE_STATUS"));
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_reset) {
            HintDataDialogFragment.newInstance()
                    .setTitle(null, 0)
                    .setContent(getResources().getString(R.string.coffee_confirm_reset), true)
                    .setCancel("", 0)
                    .setOk("", 0)
                    .setOnDialogListener(new HintDataDialogFragment.OnDialogListener() {
                        @Override
                        public void onSucceedListener(View view) {
                            // Runs only when the user confirms. It clears the saved times of the
                            // current pot and then reloads the list.
                            SPCoffee.clearPotTime(SPCoffee.getCurPotId());
                            refresh();
                        }
                    })
                    .show(getSupportFragmentManager());
        } else if (id == R.id.tv_next) {
            // Brew mode 1 is broadcast before CoffeeBrewActivity starts. This screen then
            // finishes, so pressing back does not return to it.
            Intent intent = new Intent("BROADCAST_ACTION_SET_BREW_MODE");
            intent.putExtra("BROADCAST_BREW_MODE", 1);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            startActivity(new Intent(mContext, CoffeeBrewActivity.class));
            finish();
        }
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() == null) {
                return;
            }
            switch (intent.getAction()) {
                case "BROADCAST_ACTION_BLE_STATUS":
                    // A missing extra reads as -1, which leaves tv_next disabled.
                    int bleStatus = intent.getIntExtra("BROADCAST_BLE_STATUS", -1);
                    // status 5 means the scale is connected
                    tv_next.setEnabled(bleStatus == 5);
                    break;
            }
        }
    };


    private void refresh() {
        mList.clear();
        List<CoffeeStepBean> list = CoffeeUtil.getStepByPotId(SPCoffee.getCurPotId());
        // A null result leaves the list empty.
        if (list != null) {
            mList.addAll(list);
        }
        mAdapter.notifyDataSetChanged();
    }

}
