/*
 * Editor for the custom brew recipe: coffee dose, water, water-to-coffee ratio, temperature and
 * grind setting. On open it loads the saved custom values when the current cup selection is 4, the
 * custom one. Otherwise it scales the current pot's defaults by the cup value. Each field opens a
 * dialog whose callback validates the entry, updates the in-memory values and calls refresh, which
 * formats every value in the user's weight and temperature units. Coffee and water stay linked
 * through the ratio, and save writes everything to SPCoffee and makes custom the current
 * selection.
 */
package com.solretro.ailink.modulecoffeescale.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.solretro.ailink.modulecoffeescale.R;
import com.solretro.ailink.modulecoffeescale.util.CoffeeUtil;
import com.solretro.ailink.modulecoffeescale.util.DialogUtil;
import com.solretro.ailink.modulecoffeescale.util.SPCoffee;
import com.solretro.ailink.modulecoffeescale.util.ScreenUtil;

public class CoffeeCustomParamActivity extends BaseActivity implements View.OnClickListener {
    private ConstraintLayout cons_top;
    private ConstraintLayout cons_coffee;
    private ConstraintLayout cons_water;
    private TextView tv_water_tips;
    private ConstraintLayout cons_prop;
    private ConstraintLayout cons_temp;
    private ConstraintLayout cons_grind;
    private EditText et_coffee;
    private EditText et_water;
    private EditText et_prop;
    private EditText et_temp;
    private EditText et_grind;
    private TextView tv_save;
    private ImageView iv_back;
    private View view_coffee_click;
    private View view_water_click;
    private View view_prop_click;
    private View view_temp_click;
    private View view_grind_click;
    private TextView tv_coffee;
    private TextView tv_water;
    private TextView tv_prop;
    private TextView tv_temp;
    private TextView tv_grind;
    //参数
    private float mCoffee;
    private float mWater;
    /**
     * Shown as "1 : mProp"; water equals coffee multiplied by this ratio.
     */
    private int mProp;
    private float mTemp;
    private int mGrind;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coffee_custom_param);
        cons_top = findViewById(R.id.cons_top);
        iv_back = findViewById(R.id.iv_back);
        cons_coffee = findViewById(R.id.cons_coffee);
        cons_water = findViewById(R.id.cons_water);
        tv_water_tips = findViewById(R.id.tv_water_tips);
        cons_prop = findViewById(R.id.cons_prop);
        cons_temp = findViewById(R.id.cons_temp);
        cons_grind = findViewById(R.id.cons_grind);
        tv_coffee = findViewById(R.id.tv_coffee);
        tv_water = findViewById(R.id.tv_water);
        tv_prop = findViewById(R.id.tv_prop);
        tv_temp = findViewById(R.id.tv_temp);
        tv_grind = findViewById(R.id.tv_grind);
        et_coffee = findViewById(R.id.et_coffee);
        et_water = findViewById(R.id.et_water);
        et_prop = findViewById(R.id.et_prop);
        et_temp = findViewById(R.id.et_temp);
        et_grind = findViewById(R.id.et_grind);
        tv_save = findViewById(R.id.tv_save);
        view_coffee_click = findViewById(R.id.view_coffee_click);
        view_water_click = findViewById(R.id.view_water_click);
        view_prop_click = findViewById(R.id.view_prop_click);
        view_temp_click = findViewById(R.id.view_temp_click);
        view_grind_click = findViewById(R.id.view_grind_click);
        ScreenUtil.setViewTopMargin(cons_top);
        iv_back.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        view_coffee_click.setOnClickListener(this);
        view_water_click.setOnClickListener(this);
        view_prop_click.setOnClickListener(this);
        view_temp_click.setOnClickListener(this);
        view_grind_click.setOnClickListener(this);
        int potId = SPCoffee.getCurPotId();
        int cup = SPCoffee.getCurCup();
        // Any cup value other than 4 takes the default branch.
        if (cup == 4) {
            //当前是自定义冲煮
            mCoffee = SPCoffee.getCustomParamCoffee(potId);
            mWater = SPCoffee.getCustomParamWater(potId);
            mProp = SPCoffee.getCustomParamProp();
            mTemp = SPCoffee.getCustomParamTemp();
            mGrind = SPCoffee.getCustomParamGrind();
        } else {
            //当前是其他 取出默认参数
            mCoffee = CoffeeUtil.getDefaultParamCoffeeByPotId(potId) * (cup + 1);
            mWater = CoffeeUtil.getDefaultParamWaterByPotId(potId) * (cup + 1);
            mProp = CoffeeUtil.getDefaultParamPropByPotId(potId);
            mTemp = CoffeeUtil.getDefaultParamTempByPotId(potId);
            mGrind = CoffeeUtil.getDefaultParamGrindByPotId(potId);
        }
        int weightType = SPCoffee.getWeightUnit();
        int tempType = SPCoffee.getTempUnit();
        String weightUnit = CoffeeUtil.getWeightUnitStr(weightType);
        String tempUnit = CoffeeUtil.getTempUnitStr(tempType);
        tv_coffee.setText(getResources().getString(R.string.coffee_coffee) + "（" + weightUnit + "）");
        tv_water.setText(getResources().getString(R.string.coffee_water) + "（" + weightUnit + "）");
        // The tip shows the 240 water limit in the chosen unit; save reuses this text as its error
        // message.
        tv_water_tips.setText(getResources().getString(R.string.coffee_water_cant_exceed) + CoffeeUtil.getWeightStr(240, 5, weightType));
        tv_temp.setText(getResources().getString(R.string.coffee_temp) + "（" + tempUnit + "）");
        refresh();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_back) {
            finish();
        } else if (i == R.id.view_prop_click) {
            showEditPropDialog();
        } else if (i == R.id.view_grind_click) {
            showEditGrindDialog();
        } else if (i == R.id.view_coffee_click) {
            showInputCoffeeDialog();
        } else if (i == R.id.view_water_click) {
            showInputWaterDialog();
        } else if (i == R.id.view_temp_click) {
            showInputTempDialog();
        } else if (i == R.id.tv_save) {
            save();
        }
    }

    /**
     * 水粉比
     */
    private void showEditPropDialog() {
        closeKeyboard();
        DialogUtil.showCoffeeEditPropDialog(mActivity, mProp, new DialogUtil.DialogListener() {
            @Override
            public void onInteger(int value) {
                mProp = value;
                // The dose stays fixed and water follows the new ratio: 15 coffee at ratio 16
                // becomes 240 water. Only save checks the 240 cap.
                mWater = mCoffee * mProp;
                refresh();
            }
        });
    }

    /**
     * 研磨刻度
     */
    private void showEditGrindDialog() {
        closeKeyboard();
        DialogUtil.showCoffeeEditGrindDialog(mActivity, mGrind, new DialogUtil.DialogListener() {
            @Override
            public void onInteger(int value) {
                mGrind = value;
                // Grind does not affect the other values, so only its own field is updated.
                et_grind.setText(mGrind + "");
            }
        });
    }

    /**
     * 咖啡粉克数
     */
    private void showInputCoffeeDialog() {
        DialogUtil.showInputDialog(mActivity, tv_coffee.getText().toString(),
                CoffeeUtil.getWeightValueStr(mCoffee, 5, SPCoffee.getWeightUnit()), new DialogUtil.DialogListener() {
                    @Override
                    public void onFloat(float value) {
                        // Converted from the display unit before the 1 to 200 range check.
                        value = CoffeeUtil.getWeightValue(value, SPCoffee.getWeightUnit(), 5);
                        if (value < 1) {
                            String tips = getResources().getString(R.string.coffee_coffee_cant_less)
                                    .replace("%s", CoffeeUtil.getWeightStr(1, 5, SPCoffee.getWeightUnit()));
                            Toast.makeText(mContext, tips, Toast.LENGTH_SHORT).show();
                        } else if (value > 200) {
                            String tips = getResources().getString(R.string.coffee_coffee_cant_more)
                                    .replace("%s", CoffeeUtil.getWeightStr(200, 5, SPCoffee.getWeightUnit()));
                            Toast.makeText(mContext, tips, Toast.LENGTH_SHORT).show();
                        } else {
                            // Dialogs close only on valid input. A rejected value shows a toast
                            // and leaves the dialog open for another try.
                            DialogUtil.dismissAllDialog();
                            mCoffee = value;
                            mWater = mCoffee * mProp;
                            refresh();
                        }
                    }
                });
    }

    /**
     * 水量克数
     */
    private void showInputWaterDialog() {
        DialogUtil.showCoffeeEditWaterDialog(mActivity, mWater, mProp, new DialogUtil.DialogListener() {
            @Override
            public void onFloat(float value) {
                value = CoffeeUtil.getWeightValue(value, SPCoffee.getWeightUnit(), 5);
                //检查水量  粉水比

                if (value < mProp) { //水量不得小于1:数值水粉比
                    String tips = getResources().getString(R.string.coffee_water_cant_less)
                            .replace("%s", CoffeeUtil.getWeightStr(mProp, 5, SPCoffee.getWeightUnit()));
                    Toast.makeText(mContext, tips, Toast.LENGTH_SHORT).show();
                } else if (value > 10000) {//水量不得超过10000
                    String tips = getResources().getString(R.string.coffee_water_cant_more)
                            .replace("%s", CoffeeUtil.getWeightStr(10000, 5, SPCoffee.getWeightUnit()));
                    Toast.makeText(mContext, tips, Toast.LENGTH_SHORT).show();
                } else if ((value % mProp) != 0) { //水量必须为水粉比倍数
                    Toast.makeText(mContext, getResources().getString(R.string.coffee_not_in_prop), Toast.LENGTH_SHORT).show();
                } else if ((value / mProp) > 200) {// 咖啡粉不得超过200
                    String tips = getResources().getString(R.string.coffee_coffee_cant_more)
                            .replace("%s", CoffeeUtil.getWeightStr(200, 5, SPCoffee.getWeightUnit()));
                    Toast.makeText(mContext, tips, Toast.LENGTH_SHORT).show();
                } else {
                    DialogUtil.dismissAllDialog();
                    mWater = value;
                    // Here coffee is derived from water, the reverse of what the coffee and ratio
                    // dialogs do.
                    mCoffee = mWater / mProp;
                    refresh();
                }
            }
        });
    }

    /**
     * 温度
     */
    private void showInputTempDialog() {
        // The current temperature is shown rounded to a whole number in the user's unit.
        DialogUtil.showInputDialog(mActivity, tv_temp.getText().toString(),
                Math.round(CoffeeUtil.getTempValue(mTemp, 0, SPCoffee.getTempUnit())) + "",
                new DialogUtil.DialogListener() {
                    @Override
                    public void onFloat(float value) {
                        value = CoffeeUtil.getTempValue(value, SPCoffee.getTempUnit(), 0);
                        // After conversion the value must be between 1 and 100 in the stored unit.
                        if (value < 1) {
                            String tips = getResources().getString(R.string.coffee_temp_cant_less)
                                    .replace("%s", CoffeeUtil.getTempStr(1, 0, SPCoffee.getTempUnit()));
                            Toast.makeText(mContext, tips, Toast.LENGTH_SHORT).show();
                        } else if (value > 100) {
                            String tips = getResources().getString(R.string.coffee_temp_cant_more)
                                    .replace("%s", CoffeeUtil.getTempStr(100, 0, SPCoffee.getTempUnit()));
                            Toast.makeText(mContext, tips, Toast.LENGTH_SHORT).show();
                        } else {
                            DialogUtil.dismissAllDialog();
                            mTemp = value;
                            refresh();
                        }
                    }
                });
    }

    /**
     * 保存
     */
    private void save() {
        int potId = SPCoffee.getCurPotId();
        // Only pot 4 has a water cap. Going over 240 shows the tip text and returns without saving
        // or closing.
        if (potId == 4 && mWater > 240) {
            Toast.makeText(mContext, tv_water_tips.getText(), Toast.LENGTH_SHORT).show();
            return;
        }
        // onCreate reads coffee and water back per pot, but reads ratio, temperature and grind
        // without a pot id.
        SPCoffee.setCustomParam(potId, mCoffee, mWater, mProp, mTemp, mGrind);
        //回到主页
        SPCoffee.setCurCup(4);
        finish();
    }

    private void refresh() {
        et_coffee.setText(CoffeeUtil.getWeightValueStr(mCoffee, 5, SPCoffee.getWeightUnit()) + "");
        et_water.setText(CoffeeUtil.getWeightValueStr(mWater, 5, SPCoffee.getWeightUnit()) + "");
        et_prop.setText("1 : " + mProp);
        et_temp.setText(Math.round(CoffeeUtil.getTempValue(mTemp, 0, SPCoffee.getTempUnit())) + "");
        et_grind.setText(mGrind + "");
        // The water tip is visible only for pot 4, the one pot whose water save checks.
        if (SPCoffee.getCurPotId() == 4) {
            tv_water_tips.setVisibility(View.VISIBLE);
        } else {
            tv_water_tips.setVisibility(View.GONE);
        }
    }
}
