/*
 * A screen for entering a body-fat-scale record by hand. It offers a weight ruler, an optional
 * body-fat-rate ruler toggled by a button, and date and time pickers. initData reads the current
 * weight unit and the newest stored record to preselect the ruler, falling back to 50 kg when
 * there is no record. On confirm, saveDB derives BMI, standard weight, weight control and fat
 * level, plus fat mass when the body-fat ruler is visible. It then saves locally, syncs to Google
 * Fit or Fitbit when enabled, broadcasts a refresh and uploads the record. The screen closes
 * whether the upload succeeds or fails.
 */
package cn.net.zalvotia.wifibodyfatscale.Activity;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.net.zalvotia.wifibodyfatscale.Bean.AddHistoryBean;
import cn.net.zalvotia.wifibodyfatscale.R;
import cn.net.zalvotia.wifibodyfatscale.Util.HttpUtil;
import cn.net.zalvotia.wifibodyfatscale.Util.Tools;
import cn.net.zalvotia.wifibodyfatscale.Util.UnitUtil;
import cn.net.zalvotia.wifibodyfatscale.Util.WifiSPbodyfat;
import cn.net.zalvotia.wifibodyfatscale.ble.HealthyUtil;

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
    private TextView date_tv;
    private TextView time_tv;
    private View date_view;
    private View time_view;
    private TextView add_weight_value_tv;
    private ImageView add_bfr_tv;
    private Button add_confirm;
    /**
     * Body-fat rate that gets saved; only the body-fat ruler's change listener writes it.
     */
    private float bfr = 0f;
    private TextView add_weight_unit;
    private RulerSelectView add_weight_rs;
    private TextView add_bfr_value_tv;
    private TextView add_bfr_name;
    private RulerSelectView add_bfr_rs;
    private TextView add_bfr_ubit_tv;
    /**
     * Initial body-fat ruler position: 16 unless the last record has a non-zero rate.
     */
    private float bfr_value = 16f;
    /**
     * The weight as displayed text, first from the last record and later from the ruler label, so
     * for unit 4 it holds the STtoSTlb form.
     */
    private String weight;
    private User user;
    /**
     * Decimal-point setting of the last record, used in every unit conversion; it stays 0 when
     * there is no record.
     */
    private int weightPoint;
    /**
     * weightUnit is the last record's unit, while UserWeightUnit is the current setting that the
     * ruler displays in.
     */
    private int weightUnit;
    private int UserWeightUnit;
    private float weight_kg;
    /**
     * Toggle state of the body-fat button: true means the next click shows the ruler.
     */
    private boolean isadd = true;

    @Override
    protected int setLayout() {
        return R.layout.activity_wifi_bodyfat_addrecord;
    }

    @Override
    protected void initView() {
        date_view = findViewById(R.id.add_data_view);
        time_view = findViewById(R.id.add_time_view);
        date_tv = ((TextView) findViewById(R.id.add_data_tv));
        time_tv = ((TextView) findViewById(R.id.add_time_tv));
        add_weight_value_tv = ((TextView) findViewById(R.id.add_weight_value_tv));
        add_bfr_tv = findViewById(R.id.add_brf_tv);
        add_confirm = findViewById(R.id.add_confirm);
        add_weight_unit = findViewById(R.id.add_weight_unit);
        add_weight_rs = findViewById(R.id.add_weight_rs);

        // The pickers start at the current date and time, in the text form that saveDB parses
        // back.
        date_tv.setText(Tools.getdatestr());
        time_tv.setText(Tools.gettimestr());
        date_view.setOnClickListener(this);
        time_view.setOnClickListener(this);
        add_bfr_tv.setOnClickListener(this);
        add_confirm.setOnClickListener(this);
        add_weight_value_tv.setTextColor(Theme_color);
        add_confirm.setBackground(ChangeIconColorUtil.getTintDrawable(getResources().getDrawable(R.drawable.bg_btn_green), Theme_color));
        // saveDB reads the sex, height and mode from this user without a null check, so the
        // sub-user must exist in the database.
        user = DBHelper.getInstance().findUserId(WifiSPbodyfat.getInstance().getDataSubUserId());
        add_bfr_tv.setImageDrawable(ChangeIconColorUtil.getTintDrawable(getResources().getDrawable(R.mipmap.bodyfat_scale_add_bfr_bt), Theme_color));
    }


    /**
     * 获取最后一次记录并显示，无则显示50.0kg
     */
    @Override
    protected void initData() {
        UserWeightUnit = WifiSPbodyfat.getInstance().getWeightUnit();
        // The newest record is looked up by sub-user, device and app user together.
        BodyFatRecord lastData = DBHelper.getBodyFat().getlastData(WifiSPbodyfat.getInstance().getDataSubUserId()
                , WifiSPbodyfat.getInstance().getDeviceeId(), SP.getInstance().getAppUserId());


        if (lastData != null) {
            weightUnit = lastData.getWeightUnit();
            weight = lastData.getWeight();
            weightPoint = lastData.getWeightPoint();
            // Converted to kg so it can be shown again in the current unit, which may differ from
            // the one the record was saved in.
            weight_kg = UnitUtil.getKg(weight, weightUnit, weightPoint);
            if (lastData.getBfr() != null && lastData.getBfr() != 0f)
                bfr_value = lastData.getBfr();

        }

        // initWeightRs uses views found in initView, so initView must have run before initData.
        initWeightRs();
    }

    private void initWeightRs() {
        setThemetopbar(false, Theme_color,
                getResources().getString(R.string.body_fat_scale_wifi_add_create_record), getResources().getColor(R.color.white), 0);
        add_weight_unit.setText(UnitUtil.weightUnitToString(UserWeightUnit));
        // Unit 4, whose values are labelled by STtoSTlb, gets a fixed lower bound of 1 and
        // different spacing arguments; other units convert 6 kg for the lower bound. Both convert
        // 180 kg for the upper bound.
        if (UserWeightUnit == 4) {
            add_weight_rs.setRulerRange(1, UnitUtil.KgtoOther_float(180f, UserWeightUnit, weightPoint), 14, 2);
        } else {
            add_weight_rs.setRulerRange(UnitUtil.KgtoOther_float(6f, UserWeightUnit)
                    , UnitUtil.KgtoOther_float(180f, UserWeightUnit,
                    weightPoint), 10, 1);
        }

        // At this point weight is non-empty only when a last record was loaded; otherwise 50 kg is
        // converted to the current unit.
        if (weight != null && !weight.isEmpty()) {
            add_weight_rs.setSelectedValue(UnitUtil.KgtoOther_float(weight_kg, UserWeightUnit, weightPoint));
        } else {
            add_weight_rs.setSelectedValue(UnitUtil.KgtoOther_float(50f, UserWeightUnit, weightPoint));
        }
        add_weight_rs.setScaleLineHeight(140, 100, 100);
        add_weight_rs.setScaleLineColor(getResources().getColor(R.color.borde));
        add_weight_rs.setSelectedColor(Theme_color);
        add_weight_rs.setRulerSelectChangeListener(new RulerSelectView.RulerSelectChangeListener() {
            @Override
            public void onChange(RulerSelectView view, int currentValueIndex, float currentValue) {
                if (UserWeightUnit == 4) {
                    add_weight_value_tv.setText(UnitUtil.STtoSTlb(currentValue));
                } else {
                    add_weight_value_tv.setText(currentValue + "");
                }
                // The saved weight is read back from the label, so it keeps the exact displayed
                // format.
                weight = add_weight_value_tv.getText().toString().trim();
            }

        });
    }


    private void initBfrRS() {
        // The ruler is built once, on the first show; later toggles only change visibility, so the
        // chosen value survives hide and show.
        if (add_bfr_rs == null) {
            add_bfr_rs = findViewById(R.id.add_brf_rs);
            add_bfr_value_tv = ((TextView) findViewById(R.id.add_bfr_value_tv));
            add_bfr_name = ((TextView) findViewById(R.id.add_bfr_name));
            add_bfr_ubit_tv = ((TextView) findViewById(R.id.add_bfr_ubit_tv));
            add_bfr_value_tv.setTextColor(Theme_color);
            add_bfr_rs.setRulerRange(5f, 70f);
            add_bfr_rs.setSelectedValue(bfr_value);
            add_bfr_rs.setScaleLineHeight(140, 100, 100);
            add_bfr_rs.setScaleLineColor(getResources().getColor(R.color.borde));
            add_bfr_rs.setSelectedColor(Theme_color);
            add_bfr_rs.setRulerSelectChangeListener(new RulerSelectView.RulerSelectChangeListener() {
                @Override
                public void onChange(RulerSelectView view, int currentValueIndex, float currentValue) {
                    bfr = currentValue;
                    add_bfr_value_tv.setText(currentValue + "");
                }
            });
        }
    }

    @Override
    protected void onclickEvent(int id) {

        if (id == R.id.title_back) {
            finish();
        }

        if (id == R.id.add_data_view) {
            initSelectDate();
            return;
        }
        if (id == R.id.add_time_view) {
            initSelectTime();
            return;
        }
        if (id == R.id.add_brf_tv) {
            // The first click builds and shows the ruler and switches to the delete icon; the next
            // click hides it. saveDB checks that visibility to decide whether to store the rate.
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

            return;
        }
        // saveDB hides the loading view in its upload callbacks; the catch covers a failure before
        // the upload starts, so the loading view does not stay up.
        if (id == R.id.add_confirm) {
            showloading();
            try {
                saveDB();
            } catch (Exception e) {
                e.printStackTrace();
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

    /**
     * 保存本地和网络
     *
     */
    private void saveDB() throws Exception {
        long l = System.currentTimeMillis();
        Calendar instance = Calendar.getInstance();
        int second = instance.get(Calendar.SECOND);
        int millisecond = instance.get(Calendar.MILLISECOND);
        // 所选日期时间加上当前的秒和毫秒
        long calendarTimeStamp = Tools.strdateTolong(date_tv.getText().toString() + " " + time_tv.getText().toString(),
                "yyyy-MM-dd HH:mm") + second * 1000 + millisecond;
        final BodyFatRecord bodyFatRecord = new BodyFatRecord();
        bodyFatRecord.setAppUserId(SP.getInstance().getAppUserId());
        bodyFatRecord.setDeviceId(WifiSPbodyfat.getInstance().getDeviceeId());
        bodyFatRecord.setSubUserId(WifiSPbodyfat.getInstance().getDataSubUserId());
        bodyFatRecord.setIsofflineRecord(0);
        bodyFatRecord.setBodyFatId(-1L);
        bodyFatRecord.setCreateTime(calendarTimeStamp);

        bodyFatRecord.setDataFrom(2);
        bodyFatRecord.setDataMode(user.getModeType());
        // Re-read from settings, which is also the unit the ruler shows, so the weight string and
        // its unit agree.
        int weightUnit = WifiSPbodyfat.getInstance().getWeightUnit();
        float weightKg = UnitUtil.getKg(weight, weightUnit, weightPoint);

        bodyFatRecord.setWeight(weight);
        bodyFatRecord.setWeightUnit(weightUnit);
        bodyFatRecord.setWeightPoint(1);
        bodyFatRecord.setBmi(HealthyUtil.getBMI(user.getHeight()
                , user.getHeightUnit(), bodyFatRecord.getWeight(), bodyFatRecord.getWeightUnit()));
        bodyFatRecord.setStandardWeight(UnitUtil.KgtoOther(HealthyUtil.getStandardsWeight_kg(user.getSex().intValue(), user.getHeight()
                , user.getHeightUnit()), weightUnit, weightPoint));
        String weightControl = UnitUtil.KgtoOther(HealthyUtil.getWeightContol(user.getSex().intValue(), user.getHeight()
                , user.getHeightUnit(), weightKg, weightUnit), weightUnit, weightPoint);
        bodyFatRecord.setFatLevel(HealthyUtil.ObesitylevelsStatus(bodyFatRecord.getWeight()
                , bodyFatRecord.getWeightUnit()
                , HealthyUtil.getStandardsWeight_kg(user.getSex(), user.getHeight(), user.getHeightUnit())));
        // Every minus sign is stripped and a single one is put in front, so a negative result
        // always reads as "-x", for example "-3.2".
        if (weightControl.contains("-")) {
            bodyFatRecord.setWeightControl("-" + weightControl.replace("-", ""));
        } else {
            bodyFatRecord.setWeightControl(weightControl);
        }

        /*体脂*/
        if (add_bfr_rs != null && add_bfr_rs.getVisibility() == View.VISIBLE) {
            bodyFatRecord.setBfr(bfr);
            bodyFatRecord.setFatMass(UnitUtil.KgtoOther(HealthyUtil.getFatMass(weightKg, bodyFatRecord.getBfr().floatValue())
                    , weightUnit, weightPoint));
            bodyFatRecord.setWeightWithoutFat(UnitUtil.KgtoOther(HealthyUtil.getWeightWithout(bfr, weightKg)
                    , weightUnit, weightPoint));

        }

        // Saved locally before the upload, so the record exists even when the request fails.
        DBHelper.getBodyFat().addBabyData(bodyFatRecord);

        UserDataHelper.getInstance().saveUserBodyFat(bodyFatRecord, user);

        shareThird(bodyFatRecord);

        LocalBroadcastManager.getInstance(AddRecordActivity.this).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
        HttpUtil.getHttpUtil().addHistoryRecord(user, WifiSPbodyfat.getInstance().getDeviceeId()
                , bodyFatRecord, SP.getInstance().getToken(), new HttpUtil.ResultCallback<AddHistoryBean>() {
                    @Override
                    public void onSuccess(AddHistoryBean data) {
                        // On success the server's data is written back to the stored record
                        // through updateBabyDataId.
                        if (data.getData() != null)
                            DBHelper.getBodyFat().updateBabyDataId(data.getData());
                        hiedloading();
                        finish();
                    }

                    @Override
                    public void onFailed() {
                        // A failed upload still closes the screen; the local copy from addBabyData
                        // remains.
                        hiedloading();
                        finish();
                    }
                });

    }

    /*同步到第三方*/
    private void shareThird(BodyFatRecord bodyFatRecord) {
        // Google Fit receives the weight in kg with the current clock time, while Fitbit gets the
        // record's chosen date and time.
        if (SPThird.getInstance().IsOpenHealthkit(WifiSPbodyfat.getInstance().getDataSubUserId()
                , WifiSPbodyfat.getInstance().getDeviceeId())) {
            GoogleFitUtil.getInstance().addWeightData(this, UnitUtil.getKg(bodyFatRecord.getWeight(), bodyFatRecord.getWeightUnit().intValue(), weightPoint), System.currentTimeMillis());
        }
        if (SPThird.getInstance().IsOpenFitBit(WifiSPbodyfat.getInstance().getDataSubUserId()
                , WifiSPbodyfat.getInstance().getDeviceeId())) {
            FitbitToken fitbitToken = JsonHelper.transToObject(SPThird.getInstance().getFitBitToken(), FitbitToken.class);
            // A token that cannot be parsed skips only Fitbit, because the Google Fit write above
            // has already been made.
            if (fitbitToken == null) return;
            FitbitUtils.logData(Tools.longtoDate(bodyFatRecord.getCreateTime())
                    , Tools.longtotime_1(bodyFatRecord.getCreateTime())
                    , UnitUtil.getKg(bodyFatRecord.getWeight(), bodyFatRecord.getWeightUnit().intValue(), weightPoint) + "",
                    bodyFatRecord.getBfr(), fitbitToken);

        }

    }


    private void initSelectDate() {
        // The picked string goes straight into date_tv, and saveDB parses it with the time as
        // "yyyy-MM-dd HH:mm", so the picker must return that date format.
        showPopup(new SetDatePopupWindow_Body(this, Tools.getdatestr(), "2019-01-01", new SetDatePopupWindow_Body.OnBirthChangeListener() {
            @Override
            public void onBirthChanged(String birthString) {
                date_tv.setText(birthString);
            }
        }, "", ThemeUtils.getThemeColor(WifiSPbodyfat.getInstance().getThemeColor())));
    }

    /**
     * 显示时间
     */
    private void initSelectTime() {
        showPopup(new SetTimePopupWindow_Body(this, new SetTimePopupWindow_Body.OnChangeListener() {
            @Override
            public void onChanged(String changeTime) {
                // Written into time_tv as returned; it must match the "HH:mm" part of the pattern
                // used by saveDB.
                time_tv.setText(changeTime);
            }
        }, Tools.gettimestr(), "", true, ThemeUtils.getThemeColor(WifiSPbodyfat.getInstance().getThemeColor())));

    }

    /**
     * isShowPop is set true on show and false on dismiss. The weight ruler is only the anchor for
     * showAtLocation, which centres the window.
     */
    private void showPopup(PopupWindow pop) {
        isShowPop(true);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isShowPop(false);
            }
        });
        pop.showAtLocation(add_weight_rs, Gravity.CENTER, 0, 0);
    }

    private void falsedata() {


        User user = DBHelper.getInstance().findUserId(WifiSPbodyfat.getInstance().getDataSubUserId());
        BodyFatRecord bodyFatRecord = new BodyFatRecord();
        bodyFatRecord.setDeviceId(WifiSPbodyfat.getInstance().getDeviceeId());
        bodyFatRecord.setSubUserId(1L);
        bodyFatRecord.setIsofflineRecord(0);
        bodyFatRecord.setCreateTime(System.currentTimeMillis());
        bodyFatRecord.setWeight(weight);
        bodyFatRecord.setWeightUnit(WifiSPbodyfat.getInstance().getWeightUnit());
        bodyFatRecord.setWeightPoint(1);
        bodyFatRecord.setAdc(520f);


    }


}
