/*
 * Lets the user switch temperature compensation on or off and pick its value, then stores both
 * through SPThermometer when Save is tapped. onCreate loads the selected device and finishes if it
 * is missing. It reads the device unit and the stored compensation, and shows the value either as
 * stored or converted with getFByC. Picking a value in ThermometerDialog only updates mTemp and
 * the label. The Save tap is the only place that writes the switch state and mTemp back.
 */
package com.eldanex.modulethermometer.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.BaseLanguageActivity;
import com.normevik.modulebase.dialog.HintDataDialogFragment;
import com.eldanex.modulethermometer.R;
import com.eldanex.modulethermometer.util.SPThermometer;
import com.eldanex.modulethermometer.util.ThermometerUtil;
import com.eldanex.modulethermometer.view.ThermometerDialog;

/**
 * @ClassName ThermometerCompensationActivity
 **/
public class ThermometerCompensationActivity extends BaseLanguageActivity implements View.OnClickListener {


    private Context mContext;
    private long mDeviceId;
    private Device mDevice;
    /**
     * Display unit taken from the device: 0 shows values as stored, and any other value converts
     * them with getFByC and getCByF.
     */
    private int mUnit;
    /**
     * Pending compensation, always kept in the unit-0 scale whatever unit is displayed; it starts
     * as the stored value and is only persisted on Save.
     */
    private float mTemp;

    private ImageView mIvBack;
    private Switch mSwitchCompensation;
    private ConstraintLayout mConsTarget;
    private TextView mTvTarget;
    private TextView mTvSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thermometer_compensation);
        mContext = this;
        mDeviceId = SPThermometer.getInstance().getDeviceId();
        mDevice = DBHelper.getInstance().findDevice(mDeviceId);
        if (mDevice == null) {
            finish();
            return;
        }
        // A device with no unit set is treated as unit 0.
        mUnit = mDevice.getUnit1() == null ? 0 : mDevice.getUnit1();
        mTemp = SPThermometer.getInstance().getCompensation();

        mIvBack = findViewById(R.id.iv_back);
        mSwitchCompensation = findViewById(R.id.switch_compensation);
        mConsTarget = findViewById(R.id.constraint_target);
        mTvTarget = findViewById(R.id.tv_target);
        mTvSave = findViewById(R.id.tv_save);

        mIvBack.setOnClickListener(this);
        mSwitchCompensation.setOnClickListener(this);
        mConsTarget.setOnClickListener(this);
        mTvSave.setOnClickListener(this);

        // Registered before the initial setChecked so later toggles show or hide the target row;
        // INVISIBLE keeps the row's space in the layout.
        mSwitchCompensation.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                //开关打开
                mConsTarget.setVisibility(View.VISIBLE);

            } else {
                //开关关闭
                mConsTarget.setVisibility(View.INVISIBLE);
            }
        });

        // Visibility is also set directly here because setChecked fires the listener only when the
        // checked state actually changes.
        if (SPThermometer.getInstance().getHasCompensation()) {
            mConsTarget.setVisibility(View.VISIBLE);
            mSwitchCompensation.setChecked(true);
        } else {
            mConsTarget.setVisibility(View.INVISIBLE);
            mSwitchCompensation.setChecked(false);
        }

        int unit = mUnit;
        if (unit == 0) {
            // Stored value is rounded to one decimal for display; for other units it is converted
            // first, then rounded.
            mTvTarget.setText(ThermometerUtil.getPreFloat(SPThermometer.getInstance().getCompensation(), 1) + ThermometerUtil.getUnitString(unit));
        } else {
            mTvTarget.setText(ThermometerUtil.getPreFloat(ThermometerUtil.getFByC(SPThermometer.getInstance().getCompensation()), 1) + ThermometerUtil.getUnitString(unit));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.constraint_target) {
            // The listener is set on ThermometerDialog before the dialog is shown, so each pick
            // reaches this activity; a value of -1 is ignored and leaves the label and mTemp
            // unchanged.
            ThermometerDialog.setOnTempListener(temp -> {
                if (temp == -1) {
                    return;
                }

                // The picked value is shown as returned, in the display unit, then converted back
                // to the unit-0 scale for mTemp.
                mTvTarget.setText(temp + ThermometerUtil.getUnitString(mUnit));
                if (mUnit == 0) {
                    mTemp = temp;
                } else {
                    mTemp = ThermometerUtil.getCByF(temp);
                }

                // After every accepted pick a hint dialog is shown with only an OK button, since
                // cancel is given null.
                HintDataDialogFragment.newInstance()
                        .setTitle(getString(R.string.thermometer_tip), Color.parseColor("#787878"))
                        .setContent(getString(R.string.thermometer_compensation), true, Color.parseColor("#3C3C3C"))
                        .setOk(getString(R.string.thermometer_confirm_ren), 0)
                        .setCancel(null, 0)
                        .show(getSupportFragmentManager());

            });
            if (mUnit == 0) {
                // The dialog range is 32 to 42.2 in the unit-0 scale; for other units the current
                // value and both bounds go through getFByC so they match the displayed unit.
                ThermometerDialog.showTempDialog(mContext, 1, getString(R.string.thermometer_temperature_compensation), mTemp, 32F, 42.2F);
            } else {
                ThermometerDialog.showTempDialog(mContext, 1, getString(R.string.thermometer_temperature_compensation), ThermometerUtil.getFByC(mTemp), ThermometerUtil.getFByC(32F), ThermometerUtil.getFByC(42.2F));
            }
        } else if (v.getId() == R.id.tv_save) {
            // Turning the switch off only clears the flag; the previously stored compensation
            // value is left as it was.
            if (!mSwitchCompensation.isChecked()) {
                SPThermometer.getInstance().setHasCompensation(false);
            } else {
                SPThermometer.getInstance().setHasCompensation(true);
                SPThermometer.getInstance().setCompensation(mTemp);
            }
            finish();
        }
    }
}
