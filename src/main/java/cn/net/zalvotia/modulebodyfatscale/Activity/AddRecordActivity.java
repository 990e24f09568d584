/*
 * Lets the user enter a weight reading by hand, with an optional body fat rate, using ruler
 * selectors and date and time pickers, then saves it as a BodyFatRecord. initView binds the views
 * and loads the current sub-user, and initData seeds default values from that sub-user's last
 * stored record before it sets up the weight ruler. The body fat ruler is built only on the first
 * tap of its button. On confirm, saveDB derives health values from the entered weight, stores the
 * record locally, forwards it to any enabled fitness services, broadcasts a refresh and uploads
 * it. The screen closes when the upload callback returns, whether it succeeded or failed.
 */
package cn.net.zalvotia.modulebodyfatscale.Activity;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.net.zalvotia.modulebodyfatscale.Bean.AddHistoryBean;
import cn.net.zalvotia.modulebodyfatscale.R;
import cn.net.zalvotia.modulebodyfatscale.Util.HttpUtil;
import cn.net.zalvotia.modulebodyfatscale.Util.SPbodyfat;
import cn.net.zalvotia.modulebodyfatscale.Util.Tools;
import cn.net.zalvotia.modulebodyfatscale.Util.UnitUtil;
import cn.net.zalvotia.modulebodyfatscale.ble.HealthyStatusUtil;

import com.solretro.moduleview.ThemeUtils;
import com.normevik.greendaolib.bean.BodyFatRecord;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.utils.JsonHelper;
import com.normevik.modulebase.bodyfatView.SetDatePopupWindow_Body;
import com.normevik.modulebase.bodyfatView.SetTimePopupWindow_Body;
import com.normevik.modulebase.config.BroadcastConfig;
import com.normevik.modulebase.utils.ChangeIconColorUtil;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.UserDataHelper;
import com.normevik.modulebase.widget.RulerSelectView;
import com.normevik.modulethird.GoogleFitUtil;
import com.normevik.modulethird.fitbit.FitbitToken;
import com.normevik.modulethird.fitbit.FitbitUtils;
import com.normevik.modulethird.utils.SPThird;

import java.util.Calendar;

public class AddRecordActivity extends BaseActivity {

    private View date_view, time_view;
    private TextView date_tv;
    private TextView time_tv;
    private TextView add_weight_value_tv;
    private RulerSelectView add_weight_rs;
    private ImageView add_bfr_tv;
    private Button add_confirm;
    private TextView add_weight_unit;
    private TextView add_bfr_value_tv;
    private TextView add_bfr_name;
    private TextView add_bfr_ubit_tv;
    private RulerSelectView add_bfr_rs;

    private User user;
    /**
     * Unit code read from the body fat preferences; the rulers, the labels and the weight string
     * saved by saveDB are all in this unit.
     */
    private int UserWeightUnit;
    /**
     * weight_kg, weight, weightUnit and weightPoint start from the last stored record; weight is
     * later overwritten with the ruler's label text, so by save time it is in UserWeightUnit.
     */
    private float weight_kg;
    private String weight;
    private int weightUnit;
    private int weightPoint;
    /**
     * bfr holds the value last reported by the body fat ruler; bfr_value is only where that ruler
     * starts, 16 unless the last record had a nonzero rate.
     */
    private float bfr = 0, bfr_value = 16;
    /**
     * True while the body fat section is hidden, so the next tap on its button shows it.
     */
    private boolean isadd = true;

    @Override
    protected int setLayout() {
        return R.layout.activity_addrecord;
    }

    @Override
    protected void initView() {
        date_view = findViewById(R.id.add_data_view);
        time_view = findViewById(R.id.add_time_view);
        date_tv = findViewById(R.id.add_data_tv);
        time_tv = findViewById(R.id.add_time_tv);

        add_weight_value_tv = findViewById(R.id.add_weight_value_tv);
        add_bfr_tv = findViewById(R.id.add_brf_tv);
        add_confirm = findViewById(R.id.add_confirm);
        add_weight_unit = findViewById(R.id.add_weight_unit);

        add_weight_rs = findViewById(R.id.add_weight_rs);
        date_tv.setText(Tools.getdatestr());
        time_tv.setText(Tools.gettimestr());
        date_view.setOnClickListener(this);
        time_view.setOnClickListener(this);
        add_bfr_tv.setOnClickListener(this);
        add_confirm.setOnClickListener(this);
        add_weight_value_tv.setTextColor(Theme_color);
        add_confirm.setBackground(ChangeIconColorUtil.getTintDrawable(getResources().getDrawable(R.drawable.bg_btn_green), Theme_color));

        // The sub-user row is kept in a field because saveDB needs its mode, height, height unit
        // and sex.
        user = DBHelper.getInstance().findUserId(SPbodyfat.getInstance().getDataSubUserId());
        // The null check comes first so that a missing mode type is not unboxed; only mode type 3
        // hides the add body fat button.
        if (user.getModeType() != null && user.getModeType() == 3) {
            add_bfr_tv.setVisibility(View.GONE);
        } else {
            add_bfr_tv.setImageDrawable(ChangeIconColorUtil.getTintDrawable(getResources().getDrawable(R.mipmap.bodyfat_scale_add_bfr_bt), Theme_color));
        }

    }

    @Override
    protected void initData() {
        UserWeightUnit = SPbodyfat.getInstance().getWeightUnit();
        BodyFatRecord mBodyFatRecord = DBHelper.getBodyFat().getlastData(SPbodyfat.getInstance().getDataSubUserId(), SPbodyfat.getInstance().getDeviceeId(), SP.getInstance().getAppUserId());
        if (mBodyFatRecord != null) {
            weightUnit = mBodyFatRecord.getWeightUnit();
            weight = mBodyFatRecord.getWeight();
            weightPoint = mBodyFatRecord.getWeightPoint();
            // Converts the last weight from that record's own unit and point to kg, so
            // initWeightRs can re-express it in the unit now selected.
            weight_kg = UnitUtil.getKg(weight, weightUnit, weightPoint);
            // A null or zero rate leaves the body fat ruler starting at its default of 16.
            if (mBodyFatRecord.getBfr() != null && mBodyFatRecord.getBfr() != 0) {
                bfr_value = mBodyFatRecord.getBfr();
            }
        }
        initWeightRs();
    }


    private void initWeightRs() {

        setThemetopbar(false, Theme_color, getResources().getString(R.string.body_fat_scale_wifi_manual_input), getResources().getColor(R.color.white), 0);
        add_weight_unit.setText(UnitUtil.weightUnitToString(UserWeightUnit));
        // Both ranges end at 180 kg converted to the display unit; unit 4 starts at 1 and passes
        // 14 and 2, while other units start at 6 kg converted and pass 10 and 1.
        if (UserWeightUnit == 4) {
            add_weight_rs.setRulerRange(1, UnitUtil.KgtoOther_float(180, UserWeightUnit, weightPoint), 14, 2);
        } else {
            add_weight_rs.setRulerRange(UnitUtil.KgtoOther_float(6, UserWeightUnit), UnitUtil.KgtoOther_float(180, UserWeightUnit, weightPoint), 10, 1);
        }
        // Preselects the last stored weight, or 50 kg converted to the display unit when no
        // earlier record exists.
        if (weight != null && !weight.isEmpty()) {
            add_weight_rs.setSelectedValue(UnitUtil.KgtoOther_float(weight_kg, UserWeightUnit, weightPoint));
        } else {
            add_weight_rs.setSelectedValue(UnitUtil.KgtoOther_float(50, UserWeightUnit, weightPoint));
        }
        add_weight_rs.setScaleLineHeight(140, 100, 100);
        add_weight_rs.setScaleLineColor(getResources().getColor(R.color.borde));
        add_weight_rs.setSelectedColor(Theme_color);

        add_weight_rs.setRulerSelectChangeListener(new RulerSelectView.RulerSelectChangeListener() {
            @Override
            public void onChange(RulerSelectView rulerSelectView, int type, float currentValue) {
                // For unit 4 the label is formatted by UnitUtil.STtoSTlb, and the weight field
                // takes that same trimmed text, so saveDB stores exactly what the label shows.
                if (UserWeightUnit == 4) {
                    add_weight_value_tv.setText(UnitUtil.STtoSTlb(currentValue));
                } else {
                    add_weight_value_tv.setText("" + currentValue);
                }
                weight = add_weight_value_tv.getText().toString().trim();
            }
        });
    }

    private void initBfrRS() {
        // The null check makes this setup run once; later taps only change visibility and reuse
        // the same ruler and listener. The range is 5 to 70, starting at bfr_value.
        if (add_bfr_rs == null) {
            add_bfr_rs = findViewById(R.id.add_brf_rs);
            add_bfr_value_tv = findViewById(R.id.add_bfr_value_tv);
            add_bfr_name = findViewById(R.id.add_bfr_name);
            add_bfr_ubit_tv = findViewById(R.id.add_bfr_ubit_tv);
            add_bfr_value_tv.setTextColor(Theme_color);
            add_bfr_rs.setRulerRange(5, 70);
            add_bfr_rs.setSelectedValue(bfr_value);
            add_bfr_rs.setScaleLineHeight(140, 100, 100);
            add_bfr_rs.setScaleLineColor(getResources().getColor(R.color.borde));
            add_bfr_rs.setSelectedColor(Theme_color);
            add_bfr_rs.setRulerSelectChangeListener(new RulerSelectView.RulerSelectChangeListener() {
                @Override
                public void onChange(RulerSelectView rulerSelectView, int type, float currentValue) {
                    bfr = currentValue;
                    add_bfr_value_tv.setText("" + currentValue);
                }
            });
        }
    }

    @Override
    protected void onclickEvent(int viewid) {
        if (viewid == R.id.title_back) {
            finish();
        }
        if (viewid == R.id.add_data_view) {
            initSelectDate();
        } else if (viewid == R.id.add_time_view) {
            initSelectTime();
        } else if (viewid == R.id.add_brf_tv) {
            // Each tap flips isadd and swaps the icon, so an odd number of taps leaves the body
            // fat section shown.
            if (isadd) {
                initBfrRS();
                add_bfr_tv.setImageResource(R.mipmap.bodyfat_scale_delete_bfr_bt);
                showBfr();
                isadd = false;
            } else {
                add_bfr_tv.setImageDrawable(ChangeIconColorUtil.getTintDrawable(getResources().getDrawable(R.mipmap.bodyfat_scale_add_bfr_bt), Theme_color));
                hideBfr();
                isadd = true;
            }
        } else if (viewid == R.id.add_confirm) {
            // The loading indicator is hidden here only when saveDB throws; otherwise the upload
            // callbacks hide it.
            showloading();
            try {
                saveDB();
            } catch (Exception ex) {
                ex.printStackTrace();
                hiedloading();
            }
        }
    }

    private void showBfr() {
        add_bfr_value_tv.setVisibility(View.VISIBLE);
        add_bfr_name.setVisibility(View.VISIBLE);
        add_bfr_rs.setVisibility(View.VISIBLE);
        add_bfr_ubit_tv.setVisibility(View.VISIBLE);
    }

    private void hideBfr() {
        add_bfr_value_tv.setVisibility(View.GONE);
        add_bfr_name.setVisibility(View.GONE);
        add_bfr_rs.setVisibility(View.GONE);
        add_bfr_ubit_tv.setVisibility(View.GONE);
    }

    private void saveDB() throws Exception {
        long time = System.currentTimeMillis();
        // The picker only gives minutes, so the current seconds and milliseconds are added
        Calendar calendar = Calendar.getInstance();
        int second = calendar.get(Calendar.SECOND);
        int mss = calendar.get(Calendar.MILLISECOND);
        // The string holds only hour and minute, so the current seconds and milliseconds are
        // added: a picked 10:30 saved at 15.200 seconds past the minute gets 15 * 1000 + 200 =
        // 15200 ms added.
        long lptime = Tools.strdateTolong(date_tv.getText().toString() + " " + time_tv.getText().toString(), "yyyy-MM-dd HH:mm") + second * 1000 + mss;

        BodyFatRecord byRecord = new BodyFatRecord();
        byRecord.setAppUserId(SP.getInstance().getAppUserId());
        byRecord.setDeviceId(SPbodyfat.getInstance().getDeviceeId());
        byRecord.setSubUserId(SPbodyfat.getInstance().getDataSubUserId());
        byRecord.setIsofflineRecord(0);
        byRecord.setBodyFatId(-1L);
        byRecord.setCreateTime(lptime);
        byRecord.setDataFrom(2);
        byRecord.setDataMode(user.getModeType());
        // The weight string is in this preference unit, so it is converted back to kg here; the
        // fat mass, weight control and fitness-service values are worked out from the kg figure.
        int weightUnit = SPbodyfat.getInstance().getWeightUnit();
        float lastUserWeightKg = UnitUtil.getKg(weight, weightUnit, weightPoint);
        byRecord.setWeight(weight);
        byRecord.setWeightUnit(weightUnit);
        byRecord.setWeightPoint(1);
        // BMI and fat level are computed from the stored weight string and its unit, together with
        // the user's height data.
        byRecord.setBmi(HealthyStatusUtil.getBMI(user.getHeight(), user.getHeightUnit(), byRecord.getWeight(),
                byRecord.getWeightUnit()));
        byRecord.setStandardWeight(UnitUtil.KgtoOther(HealthyStatusUtil.getStandardsWeight_kg(user.getSex(), user.getHeight(), user.getHeightUnit()), weightUnit, weightPoint));
        // Weight control is computed in kg and then formatted in the display unit, and that text
        // may contain a minus sign.
        String weightControl = UnitUtil.KgtoOther(HealthyStatusUtil.getWeightContol(user.getSex(), user.getHeight(), user.getHeightUnit(), lastUserWeightKg,
                weightUnit), weightUnit, weightPoint);
        byRecord.setFatLevel(HealthyStatusUtil.ObesitylevelsStatus(byRecord.getWeight(), byRecord.getWeightUnit(), HealthyStatusUtil.getStandardsWeight_kg(user.getSex(), user.getHeight(), user.getHeightUnit())));
        // Every minus sign is removed and a single leading one is added, so both "2.5-" and "-2.5"
        // are stored as "-2.5".
        if (weightControl.contains("-")) {
            byRecord.setWeightControl("-" + weightControl.replace("-", ""));
        } else {
            byRecord.setWeightControl(weightControl);
        }
        // Body fat values are saved only when the ruler exists and is visible; hiding the section
        // keeps the ruler but leaves the record without bfr, fat mass or lean weight.
        if (add_bfr_rs != null && add_bfr_rs.getVisibility() == View.VISIBLE) {
            byRecord.setBfr(bfr);
            // Fat mass and the weight without fat both come from the kg weight and the chosen
            // rate, and are then converted back to the display unit.
            byRecord.setFatMass(UnitUtil.KgtoOther(HealthyStatusUtil.getFatMass(lastUserWeightKg, byRecord.getBfr()), weightUnit, weightPoint));
            byRecord.setWeightWithoutFat(UnitUtil.KgtoOther(HealthyStatusUtil.getWeightWithout(bfr, lastUserWeightKg), weightUnit, weightPoint));
        }
        // The local insert, the user body fat update, the third-party export and the refresh
        // broadcast all happen before the upload, so they do not depend on the network result.
        DBHelper.getBodyFat().addBabyData(byRecord);

        UserDataHelper.getInstance().saveUserBodyFat(byRecord, user);

        shareThird(byRecord);

        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));

        // Both callbacks hide the loading indicator and finish the screen; only a successful
        // response that carries data is passed to updateBabyDataId.
        HttpUtil.getHttpUtil().addHistoryRecord(user, SPbodyfat.getInstance().getDeviceeId(), byRecord, SP.getInstance().getToken(), new HttpUtil.ResultCallback<AddHistoryBean>() {
            @Override
            public void onSuccess(AddHistoryBean data) {
                if (data.getData() != null) {
                    DBHelper.getBodyFat().updateBabyDataId(data.getData());
                }
                hiedloading();
                finish();
            }

            @Override
            public void onFailed() {
                hiedloading();
                finish();
            }
        });
    }


    /**
     * Each service is checked separately for the current sub-user and device. Google Fit gets the
     * kg weight stamped with the current time, while Fitbit gets the record's own date and time
     * strings, the kg weight as text and the record's bfr.
     */
    private void shareThird(BodyFatRecord byRecord) {
        if (SPThird.getInstance().IsOpenHealthkit(SPbodyfat.getInstance().getDataSubUserId(), SPbodyfat.getInstance().getDeviceeId())) {
            GoogleFitUtil.getInstance().addWeightData(this, UnitUtil.getKg(byRecord.getWeight(), byRecord.getWeightUnit(), weightPoint), System.currentTimeMillis());
        }

        if (SPThird.getInstance().IsOpenFitBit(SPbodyfat.getInstance().getDataSubUserId(), SPbodyfat.getInstance().getDeviceeId())) {
            // If the stored token cannot be parsed into a FitbitToken, the method returns early
            // and nothing is logged to Fitbit.
            FitbitToken fitbitToken = JsonHelper.transToObject(SPThird.getInstance().getFitBitToken(), FitbitToken.class);
            if (fitbitToken == null) return;
            FitbitUtils.logData(Tools.longtoDate(byRecord.getCreateTime()),
                    Tools.longtotime_1(byRecord.getCreateTime()), UnitUtil.getKg(byRecord.getWeight(), byRecord.getWeightUnit(), weightPoint) + "",
                    byRecord.getBfr(), fitbitToken);

        }
    }

    private void initSelectDate() {
        // The picker opens on today's date with a fixed earliest date and the theme color, and the
        // label takes the result that saveDB later parses.
        showPopup(new SetDatePopupWindow_Body(this, Tools.getdatestr(), "2019-01-01", new SetDatePopupWindow_Body.OnBirthChangeListener() {
            @Override
            public void onBirthChanged(String result) {
                date_tv.setText(result);
            }
        }, "", ThemeUtils.getThemeColor(SPbodyfat.getInstance().getThemeColor())));
    }


    private void initSelectTime() {
        // The result replaces the time label, which saveDB parses with the "HH:mm" pattern after
        // the date.
        showPopup(new SetTimePopupWindow_Body(this, new SetTimePopupWindow_Body.OnChangeListener() {
            @Override
            public void onChanged(String result) {
                time_tv.setText(result);
            }
        }, Tools.gettimestr(), "", true, ThemeUtils.getThemeColor(SPbodyfat.getInstance().getThemeColor())));
    }

    /**
     * isShowPop(true) is called before the popup is shown and reset on dismiss, so the two calls
     * always come in pairs; the popup is anchored to the weight ruler's window and centred.
     */
    private void showPopup(PopupWindow popupWindow) {
        isShowPop(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isShowPop(false);
            }
        });
        popupWindow.showAtLocation(add_weight_rs, Gravity.CENTER, 0, 0);
    }


    private void falsedata() {
        User user = DBHelper.getInstance().findUserId(SPbodyfat.getInstance().getDataSubUserId());
        BodyFatRecord byRecord = new BodyFatRecord();
        byRecord.setDeviceId(SPbodyfat.getInstance().getDeviceeId());
        byRecord.setSubUserId(1L);
        byRecord.setIsofflineRecord(0);
        byRecord.setCreateTime(System.currentTimeMillis());

        byRecord.setWeight(weight);
        byRecord.setWeightUnit(SPbodyfat.getInstance().getWeightUnit());
        byRecord.setWeightPoint(1);
        byRecord.setAdc(520f);
    }
}
