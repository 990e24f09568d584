/*
 * Lets the user enter a body-fat scale record by hand, using a weight ruler, an optional
 * body-fat-rate ruler, a date and a time. The rulers start from the last saved record for the
 * current sub-user, device and app user, in the device's current weight unit. On confirm, saveDB
 * builds a BodyFatRecord with values derived from the user's height and sex. It stores the record
 * locally, pushes the weight to enabled third-party services and broadcasts a data refresh. It
 * then uploads the record and closes the screen when the upload answers.
 */
package zalvotia.net.modulebroadcastscale.Activity;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import zalvotia.net.modulebroadcastscale.Bean.AddHistoryBean;
import zalvotia.net.modulebroadcastscale.R;
import zalvotia.net.modulebroadcastscale.Util.HttpUtil;
import zalvotia.net.modulebroadcastscale.Util.SPBroadCastBodyFat;
import zalvotia.net.modulebroadcastscale.Util.Tools;
import zalvotia.net.modulebroadcastscale.Util.UnitUtil;
import zalvotia.net.modulebroadcastscale.ble.HealthyStatusUtil;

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

/**
 * 手动添加记录:尺子选体重,可选体脂率,选日期和时间。确定后存本地、同步第三方、上传服务器。
 * 主页面以 requestCode 120 打开,返回后刷新测量页。
 */
public class AddRecordActivity extends BaseActivity {

    private TextView date_tv;
    private TextView time_tv;
    private TextView add_weight_value_tv;
    private RulerSelectView add_weight_rs;
    private ImageView add_bfr_tv;
    private TextView add_bfr_value_tv;
    private TextView add_bfr_name;
    private TextView add_bfr_ubit_tv;
    private RulerSelectView add_bfr_rs;

    /**
     * Loaded in initView from the sub-user id. saveDB reads its mode, height and sex.
     */
    private User user;
    /**
     * 当前设备的单位,尺子和保存的记录都用它
     */
    private int weightUnit;
    /**
     * 尺子上的体重(文字, st:lb 时为 "st:lb")
     */
    private String weight;
    /**
     * 尺子上的体脂率;体脂尺子的起点为上一条记录的体脂率,没有时为 16
     */
    private float bfr = 0, bfr_value = 16;
    /**
     * 体脂尺子是否显示
     */
    private boolean isShowBfr = false;

    @Override
    protected int setLayout() {
        return R.layout.activity_addrecord;
    }

    @Override
    protected void initView() {
        date_tv = findViewById(R.id.add_data_tv);
        time_tv = findViewById(R.id.add_time_tv);
        add_weight_value_tv = findViewById(R.id.add_weight_value_tv);
        add_bfr_tv = findViewById(R.id.add_brf_tv);
        add_weight_rs = findViewById(R.id.add_weight_rs);
        Button add_confirm = findViewById(R.id.add_confirm);
        TextView add_weight_unit = findViewById(R.id.add_weight_unit);

        date_tv.setText(Tools.getdatestr());
        time_tv.setText(Tools.gettimestr());
        findViewById(R.id.add_data_view).setOnClickListener(this);
        findViewById(R.id.add_time_view).setOnClickListener(this);
        add_bfr_tv.setOnClickListener(this);
        add_confirm.setOnClickListener(this);
        add_weight_value_tv.setTextColor(Theme_color);
        add_confirm.setBackground(ChangeIconColorUtil.getTintDrawable(getResources().getDrawable(R.drawable.bg_btn_green), Theme_color));
        setThemetopbar(false, Theme_color, getResources().getString(R.string.broad_body_fat_scale_add_create_record), getResources().getColor(R.color.white), 0);

        // The sub-user id comes from the scale's preferences. The same id is used again for the
        // record and the third-party checks.
        user = DBHelper.getInstance().findUserId(SPBroadCastBodyFat.getInstance().getDataSubUserId());
        // 只称体重的用户(模式3)不能加体脂率
        if (user.getModeType() != null && user.getModeType() == 3) {
            add_bfr_tv.setVisibility(View.GONE);
        } else {
            add_bfr_tv.setImageDrawable(ChangeIconColorUtil.getTintDrawable(getResources().getDrawable(R.mipmap.bodyfat_scale_add_bfr_bt), Theme_color));
        }
        // Read here, before initData builds the weight ruler, which depends on it.
        weightUnit = SPBroadCastBodyFat.getInstance().getWeightUnit();
        add_weight_unit.setText(UnitUtil.weightUnitToString(weightUnit));
    }

    @Override
    protected void initData() {
        // 尺子停在上一条记录的体重(换成当前单位),没有记录时停在 50 kg
        float startKg = 50;
        BodyFatRecord last = DBHelper.getBodyFat().getlastData(SPBroadCastBodyFat.getInstance().getDataSubUserId(), SPBroadCastBodyFat.getInstance().getDeviceeId(), SP.getInstance().getAppUserId());
        if (last != null) {
            if (last.getWeight() != null && !last.getWeight().isEmpty()) {
                // Converts the stored weight to kg using the unit and decimal places stored with
                // it. The ruler value is then converted back to the current unit, so a record
                // saved in another unit still starts at the same weight.
                startKg = UnitUtil.getKg(last.getWeight(), last.getWeightUnit(), last.getWeightPoint());
            }
            // A body-fat rate of 0 counts as missing, so the ruler keeps starting at 16.
            if (last.getBfr() != null && last.getBfr() != 0) {
                bfr_value = last.getBfr();
            }
        }
        // st:lb 的尺子以 st 为单位,14 格为 1 st
        if (weightUnit == 4) {
            add_weight_rs.setRulerRange(1, UnitUtil.KgtoOther_float(180, weightUnit), 14, 2);
        } else {
            // Both ends of the range are 6 kg and 180 kg, converted to the current unit.
            add_weight_rs.setRulerRange(UnitUtil.KgtoOther_float(6, weightUnit), UnitUtil.KgtoOther_float(180, weightUnit), 10, 1);
        }
        add_weight_rs.setScaleLineHeight(140, 100, 100);
        add_weight_rs.setScaleLineColor(getResources().getColor(R.color.borde));
        add_weight_rs.setSelectedColor(Theme_color);
        add_weight_rs.setRulerSelectChangeListener(new RulerSelectView.RulerSelectChangeListener() {
            @Override
            public void onChange(RulerSelectView rulerSelectView, int type, float currentValue) {
                // weight is assigned only here, so saveDB uses whatever text this listener last
                // wrote.
                add_weight_value_tv.setText(weightUnit == 4 ? UnitUtil.STtoSTlb(currentValue) : "" + currentValue);
                weight = add_weight_value_tv.getText().toString().trim();
            }
        });
        add_weight_rs.setSelectedValue(UnitUtil.KgtoOther_float(startKg, weightUnit));
    }

    /**
     * 第一次打开体脂尺子时建立
     */
    private void initBfrRS() {
        // Built only once. Later toggles reuse the same views and keep the last chosen value.
        if (add_bfr_rs == null) {
            add_bfr_rs = findViewById(R.id.add_brf_rs);
            add_bfr_value_tv = findViewById(R.id.add_bfr_value_tv);
            add_bfr_name = findViewById(R.id.add_bfr_name);
            add_bfr_ubit_tv = findViewById(R.id.add_bfr_ubit_tv);
            add_bfr_value_tv.setTextColor(Theme_color);
            // Limits the body-fat rate to 5 to 70.
            add_bfr_rs.setRulerRange(5, 70);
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
            add_bfr_rs.setSelectedValue(bfr_value);
        }
    }

    @Override
    protected void onclickEvent(int viewid) {
        if (viewid == R.id.title_back) {
            finish();
        } else if (viewid == R.id.add_data_view) {
            showPopup(new SetDatePopupWindow_Body(this, Tools.getdatestr(), "2019-01-01", new SetDatePopupWindow_Body.OnBirthChangeListener() {
                @Override
                public void onBirthChanged(String result) {
                    date_tv.setText(result);
                }
            }, "", Theme_color));
        } else if (viewid == R.id.add_time_view) {
            showPopup(new SetTimePopupWindow_Body(this, new SetTimePopupWindow_Body.OnChangeListener() {
                @Override
                public void onChanged(String result) {
                    time_tv.setText(result);
                }
            }, Tools.gettimestr(), "", true, Theme_color));
        } else if (viewid == R.id.add_brf_tv) {
            // The first press always turns the ruler on, so initBfrRS has created the views used
            // below before they are first touched.
            isShowBfr = !isShowBfr;
            if (isShowBfr) {
                initBfrRS();
                add_bfr_tv.setImageResource(R.mipmap.bodyfat_scale_delete_bfr_bt);
            } else {
                add_bfr_tv.setImageDrawable(ChangeIconColorUtil.getTintDrawable(getResources().getDrawable(R.mipmap.bodyfat_scale_add_bfr_bt), Theme_color));
            }
            int visibility = isShowBfr ? View.VISIBLE : View.GONE;
            add_bfr_value_tv.setVisibility(visibility);
            add_bfr_name.setVisibility(visibility);
            add_bfr_rs.setVisibility(visibility);
            add_bfr_ubit_tv.setVisibility(visibility);
        } else if (viewid == R.id.add_confirm) {
            // If saveDB throws before the upload starts, the loading dialog is hidden here and the
            // screen stays open. Otherwise it closes from the upload callback.
            showloading();
            try {
                saveDB();
            } catch (Exception ex) {
                ex.printStackTrace();
                hiedloading();
            }
        }
    }

    /**
     * 先以 id -1 存本地,上传成功后换成服务器的 id
     */
    private void saveDB() throws Exception {
        // 选择器只到分钟,秒和毫秒取当前的
        Calendar calendar = Calendar.getInstance();
        // Adds the current second and millisecond to the chosen minute. For example, saving at
        // 37.250 s adds 37 250 ms.
        long createTime = Tools.strdateTolong(date_tv.getText().toString() + " " + time_tv.getText().toString(), "yyyy-MM-dd HH:mm")
                + calendar.get(Calendar.SECOND) * 1000 + calendar.get(Calendar.MILLISECOND);
        // Kept in kg for the derived values and the third-party services. The record itself stores
        // weight in weightUnit.
        float weightKg = UnitUtil.getKg(weight, weightUnit);

        BodyFatRecord record = new BodyFatRecord();
        record.setAppUserId(SP.getInstance().getAppUserId());
        record.setDeviceId(SPBroadCastBodyFat.getInstance().getDeviceeId());
        record.setSubUserId(SPBroadCastBodyFat.getInstance().getDataSubUserId());
        record.setIsofflineRecord(0);
        record.setBodyFatId(-1L);
        record.setCreateTime(createTime);
        record.setDataFrom(2);
        record.setDataMode(user.getModeType());
        record.setWeight(weight);
        record.setWeightUnit(weightUnit);
        record.setWeightPoint(1);
        // BMI is computed from the user's height and the entered weight, both with their own
        // units.
        record.setBmi(HealthyStatusUtil.getBMI(user.getHeight(), user.getHeightUnit(), weight, weightUnit));
        // Standard weight comes back in kg. It is converted for the record, but passed in kg to
        // ObesitylevelsStatus.
        float standardsWeight = HealthyStatusUtil.getStandardsWeight_kg(user.getSex(), user.getHeight(), user.getHeightUnit());
        record.setStandardWeight(UnitUtil.KgtoOther(standardsWeight, weightUnit));
        String weightControl = UnitUtil.KgtoOther(HealthyStatusUtil.getWeightContol(user.getSex(), user.getHeight(), user.getHeightUnit(), weightKg, weightUnit), weightUnit);
        // 负号只留一个,放在最前
        record.setWeightControl(weightControl.contains("-") ? "-" + weightControl.replace("-", "") : weightControl);
        record.setFatLevel(HealthyStatusUtil.ObesitylevelsStatus(weight, weightUnit, standardsWeight));
        // When the ruler is hidden, the body-fat rate, fat mass and lean weight are not set on the
        // record.
        if (isShowBfr) {
            record.setBfr(bfr);
            // Fat mass and lean weight are computed in kg from the rate and then converted to the
            // record's unit.
            record.setFatMass(UnitUtil.KgtoOther(HealthyStatusUtil.getFatMass(bfr, weightKg), weightUnit));
            record.setWeightWithoutFat(UnitUtil.KgtoOther(HealthyStatusUtil.getWeightWithout(bfr, weightKg), weightUnit));
        }
        // The record is stored locally with id -1 before upload. Steps up to the broadcast all run
        // even if the upload then fails.
        DBHelper.getBodyFat().addBabyData(record);
        UserDataHelper.getInstance().saveUserBodyFat(record, user);
        shareThird(record, weightKg);
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));

        // 上传完成(成功或失败)后关闭
        HttpUtil.getHttpUtil().addHistoryRecord(user, SPBroadCastBodyFat.getInstance().getDeviceeId(), record, SP.getInstance().getToken(), new HttpUtil.ResultCallback<AddHistoryBean>() {
            @Override
            public void onSuccess(AddHistoryBean data) {
                if (data.getData() != null) {
                    // Updates the stored record with the id from the server response, if one came
                    // back.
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

    private void shareThird(BodyFatRecord record, float weightKg) {
        long subUserId = SPBroadCastBodyFat.getInstance().getDataSubUserId();
        long deviceId = SPBroadCastBodyFat.getInstance().getDeviceeId();
        if (SPThird.getInstance().IsOpenHealthkit(subUserId, deviceId)) {
            // Sends the weight in kg with the record's time.
            GoogleFitUtil.getInstance().addWeightData(this, weightKg, record.getCreateTime());
        }
        if (SPThird.getInstance().IsOpenFitBit(subUserId, deviceId)) {
            FitbitToken fitbitToken = JsonHelper.transToObject(SPThird.getInstance().getFitBitToken(), FitbitToken.class);
            if (fitbitToken == null) {
                // Without a stored token, Fitbit is skipped. Since Fitbit is the last step,
                // returning ends the method.
                return;
            }
            // Date and time strings are built from the record's creation time, and the weight is
            // sent in kg as text.
            FitbitUtils.logData(Tools.longtoDate(record.getCreateTime()), Tools.longtotime_1(record.getCreateTime()), weightKg + "", record.getBfr(), fitbitToken);
        }
    }

    /**
     * 弹窗显示时窗口变暗,关闭时恢复
     */
    private void showPopup(PopupWindow popupWindow) {
        isShowPop(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isShowPop(false);
            }
        });
        // add_weight_rs serves only as the anchor for a centred popup.
        popupWindow.showAtLocation(add_weight_rs, Gravity.CENTER, 0, 0);
    }
}
