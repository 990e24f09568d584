/*
 * Looks up one record by device id, the current user's app and sub-user ids, and its upload time,
 * and closes at once when none is found. Otherwise it fills in the value, result text, time slot,
 * time and normal range. The delete button asks for confirmation first. A record never uploaded is
 * removed locally, an uploaded one only after the server answers code 200, and either way the page
 * sets result DELRECORD and finishes.
 */
package zalvotia.net.modulebloodglucose.Activity;

import zalvotia.net.modulebloodglucose.R;
import zalvotia.net.modulebloodglucose.Utils.BaseConfig;
import zalvotia.net.modulebloodglucose.Utils.BloodGlucoseStandard;
import zalvotia.net.modulebloodglucose.Utils.BloodUnit;
import zalvotia.net.modulebloodglucose.Utils.SPGlucose;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.normevik.greendaolib.bean.BloodSugarRecord;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.BaseHttpBean;
import com.normevik.httplib.OnHttpNewListener;
import com.normevik.httplib.device.Bloodglucose.BgluHttpUtils;
import com.normevik.modulebase.dialog.HintDataDialogFragment;
import com.normevik.modulebase.utils.TextUtils;
import com.normevik.modulebase.utils.TimeUtils;

/**
 * One record of the current user on this meter, found by its upload time (BaseConfig.RECORDDATAID):
 * value, result, time slot, time and normal range; it can be deleted, on the server too once it was
 * uploaded. A deletion answers result code DELRECORD, which makes the list reload.
 */
public class HistoryDetailActivity extends AppCompatActivity {
    private BloodSugarRecord mRecord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the SPGlucose reads below.
        SPGlucose.init(this);
        setContentView(R.layout.activity_blood_glucose_history_detail);
        findViewById(R.id.glu_detail_back).setOnClickListener(v -> finish());
        User user = DBHelper.getInstance().findUserId(SPGlucose.getInstance().getSubUserId());
        // The main user stands in when the stored sub-user no longer exists.
        if (user == null) {
            user = DBHelper.getInstance().findUserMain();
        }
        // 0 when the extra is missing.
        long time = getIntent().getLongExtra(BaseConfig.RECORDDATAID, 0);
        mRecord = DBHelper.getBloodSugar().getBloodSugarRecord(SPGlucose.getInstance().getDeviceeId(), user.getAppUserId(), user.getSubUserId(), time);
        // Finishes before any view is filled or listener set, so the other methods always have a
        // record.
        if (mRecord == null) {
            finish();
            return;
        }
        showRecord();
        findViewById(R.id.glu_detail_delete).setOnClickListener(v -> showDeleteDialog());
    }

    private void showRecord() {
        int unit = mRecord.getBsUnit();
        int timeType = mRecord.getTimeType();
        float value = mRecord.getBsValue();
        // A null or zero point prints the value as a whole number, e.g. 123.0 becomes "123";
        // otherwise the float prints as is, e.g. "12.3".
        String valueStr = mRecord.getBsPoint() == null || mRecord.getBsPoint() == 0 ? (int) value + "" : value + "";
        int color = getResources().getColor(BloodGlucoseStandard.getColor(timeType, 0, unit, value));
        ((TextView) findViewById(R.id.glu_detail_value)).setText(TextUtils.setTextbignadsmall(this, valueStr, color, 40, BloodUnit.unitToString(unit)));
        TextView standard = findViewById(R.id.glu_detail_standard);
        // getStandardText returns an index into the result texts, and the text takes the same
        // color as the value.
        standard.setText(getResources().getStringArray(R.array.bloodglucose_test_standard)[BloodGlucoseStandard.getStandardText(0, timeType, value, unit)]);
        standard.setTextColor(color);
        ((TextView) findViewById(R.id.glu_detail_time_type)).setText(getResources().getStringArray(R.array.bloodglucose_test_time)[timeType]);
        ((TextView) findViewById(R.id.glu_detail_time)).setText(TimeUtils.getTimeMinuteAll(mRecord.getUploadTime()));
        //正常范围: 空腹/餐前用前两个值,餐后用后两个值
        String interval = mRecord.getGluFastingInterval() != null ? mRecord.getGluFastingInterval() : BloodGlucoseStandard.getRangeStr(0, unit);
        // The record's own range wins over the unit's default; the split expects four
        // comma-separated parts.
        String[] range = interval.split(",");
        boolean afterMeal = timeType == BloodGlucoseStandard.AFTER_BREAKFAST || timeType == BloodGlucoseStandard.AFTER_LUNCH
                || timeType == BloodGlucoseStandard.AFTER_DINNER;
        // Ranges that do not split into exactly four parts leave the range text as laid out; for
        // "a,b,c,d" an after-meal slot shows c to d and any other slot a to b.
        if (range.length == 4) {
            ((TextView) findViewById(R.id.glu_detail_range)).setText(getString(R.string.bloodsugar_range,
                    range[afterMeal ? 2 : 0], range[afterMeal ? 3 : 1], BloodUnit.unitToString(unit)));
        }
    }

    /**
     * Deletion runs only from the dialog's confirm button.
     */
    private void showDeleteDialog() {
        HintDataDialogFragment.newInstance()
                .setTitle(getString(R.string.warm_reminder_title))
                .setContent(getString(R.string.bloodsugar_delete_record_tips), true)
                .setCancel(getString(R.string.cancel_bt), 0)
                .setOk(getString(R.string.ok_bt), 0)
                .setOnDialogListener(new HintDataDialogFragment.OnDialogListener() {
                    @Override
                    public void onSucceedListener(View view) {
                        deleteRecord();
                    }
                }).show(getSupportFragmentManager());
    }

    /**
     * A record not uploaded yet (bsId -1) is only on this phone.
     */
    private void deleteRecord() {
        // A null id is handled like a non-positive one: only the local row is removed.
        if (mRecord.getBsId() == null || mRecord.getBsId() <= 0) {
            onDeleted();
            return;
        }
        BgluHttpUtils.getInstance().deleteBloodSugarData(mRecord.getBsId(), new OnHttpNewListener() {
            @Override
            public <T> void onSuccess(T result) {
                // Only code 200 deletes locally and closes; any other answer or a failure leaves
                // the record and the page as they are.
                if (((BaseHttpBean) result).getCode() == 200) {
                    onDeleted();
                }
            }

            @Override
            public <T> void onFailed(T result) {
            }
        });
    }

    private void onDeleted() {
        // Local row first, then the result code the list reacts to, then close.
        DBHelper.getBloodSugar().delRecord(mRecord);
        setResult(BaseConfig.DELRECORD);
        finish();
    }
}
