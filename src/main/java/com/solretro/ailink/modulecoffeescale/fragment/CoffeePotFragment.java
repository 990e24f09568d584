/*
 * Shows the brew-preparation screen for the saved coffee pot: its name and background, a row of
 * cup choices, and the coffee, water, temperature, ratio, grind and total brew time for the
 * selected cup. All of this state lives in SPCoffee. onViewCreated binds the views, wires the
 * clicks and calls refresh; every later change (a cup tap, or a return from the select,
 * custom-parameter, setting or step screens) re-reads that storage through refreshPot and
 * refreshCup. The hosting CoffeeMainActivity pushes connection state and battery level in through
 * setBleStatus and setBattery, and takes over when the weighing pot is chosen.
 */
package com.solretro.ailink.modulecoffeescale.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solretro.ailink.modulecoffeescale.R;
import com.solretro.ailink.modulecoffeescale.activity.CoffeeCustomParamActivity;
import com.solretro.ailink.modulecoffeescale.activity.CoffeeMainActivity;
import com.solretro.ailink.modulecoffeescale.activity.CoffeeRecordActivity;
import com.solretro.ailink.modulecoffeescale.activity.CoffeeSelectActivity;
import com.solretro.ailink.modulecoffeescale.activity.CoffeeSettingActivity;
import com.solretro.ailink.modulecoffeescale.activity.CoffeeStepActivity;
import com.solretro.ailink.modulecoffeescale.adapter.CoffeeCupAdapter;
import com.solretro.ailink.modulecoffeescale.bean.CoffeePotBean;
import com.solretro.ailink.modulecoffeescale.config.CoffeeConfig;
import com.solretro.ailink.modulecoffeescale.util.CoffeeUtil;
import com.solretro.ailink.modulecoffeescale.util.SPCoffee;
import com.solretro.ailink.modulecoffeescale.util.ScreenUtil;

import java.util.List;

public class CoffeePotFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The request codes must stay distinct, because onActivityResult picks which part of the
     * screen to refresh by code alone, whatever the result code.
     */
    private static final int REQUEST_SELECT_POT = 100;
    private static final int REQUEST_TO_CUSTOM_PARAM = 101;
    private static final int REQUEST_TO_SETTING = 102;
    private static final int REQUEST_TO_STEP = 103;

    private ImageView iv_background;
    private ConstraintLayout cons_top;
    private ImageView iv_back;
    private ImageView iv_history;
    private ImageView iv_setting;
    private TextView tv_pot_name;
    private ImageView iv_battery;
    private TextView tv_battery;
    private ConstraintLayout cons_ble_status;
    private ImageView iv_ble_status;
    private TextView tv_ble_status;
    private RecyclerView rv_cup;
    private TextView tv_coffee;
    private TextView tv_water;
    private TextView tv_temp;
    private ConstraintLayout cons_prop;
    private TextView tv_prop;
    private ConstraintLayout cons_grind;
    private TextView tv_grind;
    private ConstraintLayout cons_brew_time;
    private TextView tv_brew_time;
    private TextView tv_edit_param;
    private TextView tv_start;

    private CoffeeCupAdapter mCoffeeCupAdapter;
    private CoffeePotBean mCoffeePotBean;
    private RotateAnimation mRotateAnimation;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_coffee_pot;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        iv_background = view.findViewById(R.id.iv_background);
        cons_top = view.findViewById(R.id.cons_top);
        iv_back = view.findViewById(R.id.iv_back);
        iv_history = view.findViewById(R.id.iv_history);
        iv_setting = view.findViewById(R.id.iv_setting);
        tv_pot_name = view.findViewById(R.id.tv_pot_name);
        iv_battery = view.findViewById(R.id.iv_battery);
        tv_battery = view.findViewById(R.id.tv_battery);
        cons_ble_status = view.findViewById(R.id.cons_ble_status);
        iv_ble_status = view.findViewById(R.id.iv_ble_status);
        tv_ble_status = view.findViewById(R.id.tv_ble_status);
        rv_cup = view.findViewById(R.id.rv_cup);
        tv_coffee = view.findViewById(R.id.tv_coffee);
        tv_water = view.findViewById(R.id.tv_water);
        tv_temp = view.findViewById(R.id.tv_temp);
        cons_prop = view.findViewById(R.id.cons_prop);
        tv_prop = view.findViewById(R.id.tv_prop);
        cons_grind = view.findViewById(R.id.cons_grind);
        tv_grind = view.findViewById(R.id.tv_grind);
        cons_brew_time = view.findViewById(R.id.cons_brew_time);
        tv_brew_time = view.findViewById(R.id.tv_brew_time);
        tv_edit_param = view.findViewById(R.id.tv_edit_param);
        tv_start = view.findViewById(R.id.tv_start);

        ScreenUtil.setViewTopMargin(cons_top);
        iv_back.setOnClickListener(this);
        iv_history.setOnClickListener(this);
        cons_ble_status.setOnClickListener(this);
        tv_pot_name.setOnClickListener(this);
        iv_setting.setOnClickListener(this);
        tv_edit_param.setOnClickListener(this);
        tv_start.setOnClickListener(this);

        // The adapter starts on the saved cup index. A tap saves the new index first, so that
        // refreshCup reads it back from SPCoffee.
        mCoffeeCupAdapter = new CoffeeCupAdapter(mContext, CoffeeConfig.MAX_CUP, SPCoffee.getCurCup());
        mCoffeeCupAdapter.setOnSelectListener(i -> {
            SPCoffee.setCurCup(i);
            refreshCup();
        });

        rv_cup.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public void addView(View child) {
                super.addView(child);
                ViewGroup.LayoutParams params = child.getLayoutParams();
                // Each child's width is set to an equal share of the inner width of the
                // RecyclerView, so all MAX_CUP cups fill one row without scrolling. For example, a
                // width of 1000 with 20 of padding on each side gives 960 / 5 = 192 per cup.
                params.width = (rv_cup.getWidth() - rv_cup.getPaddingStart() - rv_cup.getPaddingEnd()) / CoffeeConfig.MAX_CUP;
            }
        });
        rv_cup.setAdapter(mCoffeeCupAdapter);

        refresh();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            mActivity.finish();
        } else if (id == R.id.tv_pot_name) {
            Intent intentSelect = new Intent(mContext, CoffeeSelectActivity.class);
            startActivityForResult(intentSelect, REQUEST_SELECT_POT);
        } else if (id == R.id.iv_setting) {
            Intent intentSetting = new Intent(mContext, CoffeeSettingActivity.class);
            startActivityForResult(intentSetting, REQUEST_TO_SETTING);
        } else if (id == R.id.tv_edit_param) {
            // refreshCup always sets this view to VISIBLE, so once the screen has been refreshed
            // this check passes.
            if (tv_edit_param.getVisibility() == View.VISIBLE) {
                Intent intentCustomParam = new Intent(mContext, CoffeeCustomParamActivity.class);
                startActivityForResult(intentCustomParam, REQUEST_TO_CUSTOM_PARAM);
            }
        } else if (id == R.id.cons_ble_status) {
            ((CoffeeMainActivity) mActivity).onClickBleStatus();
        } else if (id == R.id.tv_start) {
            // The cast requires that the fragment is hosted by CoffeeMainActivity, which also
            // holds the connection logic.
            Intent intentBrew = new Intent(mContext, CoffeeStepActivity.class);
            startActivityForResult(intentBrew, REQUEST_TO_STEP);
        } else if (id == R.id.iv_history) {
            Intent intentHistory = new Intent(mContext, CoffeeRecordActivity.class);
            // History opens without a request code, so coming back from it refreshes nothing.
            startActivity(intentHistory);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_SELECT_POT:
                // The weighing pot has no brew parameters to show, so the activity switches to the
                // scale view. Any other pot reloads both the pot and the cup details.
                if (SPCoffee.getCurPotId() == CoffeeConfig.POT_WEIGHTING) {
                    ((CoffeeMainActivity) mActivity).changeToScale();
                } else {
                    refresh();
                }
                break;
            case REQUEST_TO_CUSTOM_PARAM:
                // There is no break here on purpose. The adapter's highlight is synced to the cup
                // saved by the custom-parameter screen, and then the case falls through to
                // refreshCup as the setting and step cases do.
                mCoffeeCupAdapter.setCurSelect(SPCoffee.getCurCup());
            case REQUEST_TO_SETTING:
            case REQUEST_TO_STEP:
                refreshCup();
                break;
        }

    }

    public void refresh() {
        refreshPot();
        refreshCup();
    }

    private void refreshPot() {
        int potId = SPCoffee.getCurPotId();
        // The bean is looked up from the saved pot id and kept in mCoffeePotBean. Its name and
        // background set the header.
        mCoffeePotBean = CoffeeUtil.getCoffeePotBeanById(potId);
        tv_pot_name.setText(mCoffeePotBean.getPotName());
        iv_background.setImageDrawable(mCoffeePotBean.getPotBg());
    }

    /**
     * 刷新预设冲煮杯信息
     */
    private void refreshCup() {
        int curPot = SPCoffee.getCurPotId();
        int weightUnit = SPCoffee.getWeightUnit();
        int tempUnit = SPCoffee.getTempUnit();
        tv_edit_param.setVisibility(View.VISIBLE);
        // With MAX_CUP at 5, indices 0 to 3 scale the pot defaults and index 4 shows the user's
        // custom values. Custom coffee and water are saved per pot, while temperature, ratio and
        // grind are read without a pot id.
        if (SPCoffee.getCurCup() >= 4) {
            tv_coffee.setText(CoffeeUtil.getWeightStr(SPCoffee.getCustomParamCoffee(curPot), CoffeeConfig.UNIT_G, weightUnit));
            tv_water.setText(CoffeeUtil.getWeightStr(SPCoffee.getCustomParamWater(curPot), CoffeeConfig.UNIT_G, weightUnit));
            tv_temp.setText(CoffeeUtil.getTempStr(SPCoffee.getCustomParamTemp(), CoffeeConfig.UNIT_C, tempUnit));
            tv_prop.setText("1:" + SPCoffee.getCustomParamProp());
            tv_grind.setText(SPCoffee.getCustomParamGrind() + "");
        } else {
            // Defaults are multiplied by the number of cups, which is the index plus one. For
            // example, index 2 gives times = 3, so a default of 15 g of coffee shows as 45 g.
            // Temperature, ratio and grind are not scaled.
            int times = SPCoffee.getCurCup() + 1;
            tv_coffee.setText(CoffeeUtil.getWeightStr(times * CoffeeUtil.getDefaultParamCoffeeByPotId(curPot), CoffeeConfig.UNIT_G, weightUnit));
            tv_water.setText(CoffeeUtil.getWeightStr(times * CoffeeUtil.getDefaultParamWaterByPotId(curPot), CoffeeConfig.UNIT_G, weightUnit));
            tv_temp.setText(CoffeeUtil.getTempStr(CoffeeUtil.getDefaultParamTempByPotId(curPot), CoffeeConfig.UNIT_C, tempUnit));
            tv_prop.setText("1:" + CoffeeUtil.getDefaultParamPropByPotId(curPot));
            tv_grind.setText(CoffeeUtil.getDefaultParamGrindByPotId(curPot) + "");
        }
        // Saved step times win over the pot's defaults. If both are null, the brew-time text keeps
        // its previous value.
        List<String> potTime = SPCoffee.getPotTime(curPot);
        if (potTime == null) {
            potTime = CoffeeUtil.getDefaultPotTimeByPotId(curPot);
        }
        if (potTime != null) {
            int second = 0;
            for (String brewTime : potTime) {
                // Each entry must be "minutes:seconds" with integer parts; any other form throws
                // while parsing. For example, "00:30" and "01:45" add up to 30 + 105 = 135
                // seconds.
                second += Integer.parseInt(brewTime.split(":")[0]) * 60 + Integer.parseInt(brewTime.split(":")[1]);
            }
            String brewTimeStr;
            // 135 seconds gives min = 2 and sec = 15, shown as "02:15". Both parts are padded to
            // two digits, and minutes of 100 or more print in full.
            int min = second / 60;
            int sec = second - min * 60;
            if (min < 10) {
                brewTimeStr = "0" + min;
            } else {
                brewTimeStr = "" + min;
            }
            brewTimeStr += ":";
            if (sec < 10) {
                brewTimeStr += "0" + sec;
            } else {
                brewTimeStr += "" + sec;
            }
            tv_brew_time.setText(brewTimeStr);
        }
    }

    public void setBleStatus(String message, Drawable icon, boolean playAnim, boolean showBattery) {
        // The views are bound in onViewCreated, so a call that comes before then does nothing,
        // because this field is still null.
        if (cons_ble_status != null) {
            // A null message hides the status area with INVISIBLE, so it still keeps its space in
            // the layout.
            if (message != null) {
                cons_ble_status.setVisibility(View.VISIBLE);
                tv_ble_status.setText(message);
                iv_ble_status.setImageDrawable(icon);
                if (playAnim) {
                    if (mRotateAnimation == null) {
                        // The spinner is built once and reused: one full turn about the icon's
                        // centre each second, at a steady speed, repeating until clearAnimation is
                        // called for a state that has no animation.
                        mRotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        mRotateAnimation.setDuration(1000);
                        mRotateAnimation.setRepeatCount(Animation.INFINITE);
                        mRotateAnimation.setInterpolator(new LinearInterpolator());
                    }
                    iv_ble_status.startAnimation(mRotateAnimation);
                } else {
                    iv_ble_status.clearAnimation();
                }
            } else {
                cons_ble_status.setVisibility(View.INVISIBLE);
            }
            // This can only hide the battery. Passing true leaves it as it is, and only setBattery
            // makes it visible again.
            if (!showBattery) {
                tv_battery.setVisibility(View.INVISIBLE);
                iv_battery.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setBattery(int battery) {
        // Unlike setBleStatus this has no null check, so it must only be called after
        // onViewCreated. It shows the battery views and writes the level as a percentage, for
        // example "80%", with a matching icon from CoffeeUtil.
        tv_battery.setVisibility(View.VISIBLE);
        iv_battery.setVisibility(View.VISIBLE);
        tv_battery.setText(battery + "%");
        iv_battery.setImageDrawable(CoffeeUtil.getBatteryImg(battery));
    }

}
