/*
 * Shows one sport record in detail and offers a share action on the account's own records.
 * initView reads the sub-user and app-user ids and finds the views. initData then loads the record
 * by those ids plus the upload time passed as "recordid", and fills the views according to the
 * record's run type. Types 1 and 2 show distance, calories, steps, heart rate and speed. Type 4
 * shows calories, heart rate and steps, and types 3 and 5 show calories and heart rate, reusing
 * the kcal view for heart rate. onCreateOptionsMenu adds the share icon only for the stored app
 * user, and onClickRight opens the share screen.
 */
package com.normevik.elink.activity.data;

import android.content.Intent;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;
import com.normevik.elink.utils.TimeUtil;
import com.normevik.greendaolib.bean.WatchRecord;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.TextUtils;
import com.normevik.modulebase.utils.TimeUtils;

import java.util.Locale;

public class UserSportDataDetailsActivity extends AppBaseActivity {
    private long subUserId;
    private TextView tv_time;
    private TextView tv_sport_value;
    private TextView tv_sport_time;
    private TextView tv_sport_kcal;
    private TextView tv_sport_step;
    private TextView tv_sport_bpm;
    private TextView tv_sport_speed;
    /**
     * Null when no record matches the ids; initData then returns early and leaves every view
     * unfilled.
     */
    private WatchRecord watchRecord;
    private MenuItem item;
    /**
     * App user id from the intent, -1 if absent. It is compared with SP's app user id to decide
     * whether sharing is offered.
     */
    private long appid;
    /**
     * Share intent, built on the first right-button click and reused after that.
     */
    private Intent intent;

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // Upload time of the record chosen on the list screen. It serves as the lookup key
        // together with appid and subUserId, which initView must already have set.
        long recorid = intent.getLongExtra("recordid", -1);
        watchRecord = DBHelper.getWatch().getWatchRecord(appid, subUserId, recorid);
        if (watchRecord == null) {
            return;
        }
        String[] types = getResources().getStringArray(R.array.sport_type);
        // runType indexes the sport_type array, the same array whose index 0 labels all types on
        // the list screen, so types 1 to 5 get their own labels.
        mTvTopTitle.setText(types[watchRecord.getRunType()]);
        tv_time.setText(TimeUtils.getTimeMinuteAll(watchRecord.getUploadTime(), "/"));
        tv_sport_time.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.watch_activity_allmotion_step_time_ic, 0, 0, 0);//设置图标
        // Run time is shown only when its unit code parses to 0. The value is parsed as a float
        // and formatted by TimeUtil.getSportTime.
        if (watchRecord.getRunTime() != null) {
            if (Integer.parseInt(watchRecord.getRunTimeUnit()) == 0) {
                float time = Float.parseFloat(watchRecord.getRunTime());
                tv_sport_time.setText(TextUtils.setTitleText(this
                        , getResources().getString(R.string.user_data_sport_time)
                        , getResources().getColor(R.color.grayTextColor)
                        , 12
                        , TimeUtil.getSportTime(time)
                        , false, true));
            }
        }
        // Each branch decides which views get icons and text. Views a branch does not touch keep
        // their layout defaults, and a type outside 1 to 5 fills none of them.
        switch (watchRecord.getRunType()) {
            case 2:
            case 1:
                tv_sport_bpm.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.watch_activity_allmotion_step_hr_ic, 0, 0, 0);
                tv_sport_kcal.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.watch_activity_allmotion_step_kacl_ic, 0, 0, 0);
                tv_sport_step.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.watch_activity_allmotion_step_step_ic, 0, 0, 0);
                tv_sport_speed.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.watch_activity_allmotion_step_km_ic, 0, 0, 0);
                if (!android.text.TextUtils.isEmpty(watchRecord.getRunLength())) {
                    // Distance appears only for length unit code 3. It is divided by 1000 and
                    // shown to two decimals with Locale.US, so "2500" shows as 2.50 Km.
                    if (Integer.parseInt(watchRecord.getRunLengthUnit()) == 3) {
                        tv_sport_value.setText(TextUtils.setTextbignadsmall(this,
                                String.format(Locale.US, "%.2f", Float.parseFloat(watchRecord.getRunLength()) / 1000f),
                                getResources().getColor(R.color.blackTextColor),
                                40,
                                "Km"));
                    }
                }
                if (!android.text.TextUtils.isEmpty(watchRecord.getRunCalories())) {
                    // Calories appear only for unit code 0. They are divided by 1000 and shown to
                    // two decimals, so "350000" shows as 350.00 Kcal.
                    if (Integer.parseInt(watchRecord.getRunCaloriesUnit()) == 0) {
                        tv_sport_kcal.setText(TextUtils.setTextSmallLineBigSmall(this,
                                getResources().getString(R.string.frame_data_sport_calories),
                                getResources().getColor(R.color.grayTextColor),
                                12,
                                String.format(Locale.US, "%.2f", Float.parseFloat(watchRecord.getRunCalories()) / 1000f),
                                getResources().getColor(R.color.blackTextColor),
                                18,
                                "Kcal",
                                getResources().getColor(R.color.blackTextColor),
                                14));
                    }
                }
                // Step count and heart rate are objects, shown only when non-null and turned into
                // text by string concatenation.
                if (watchRecord.getStepNumber() != null) {
                    tv_sport_step.setText(TextUtils.setTitleText(this
                            , getResources().getString(R.string.data_steps_title)
                            , getResources().getColor(R.color.grayTextColor)
                            , 12
                            , watchRecord.getStepNumber() + ""
                            , false, true));
                }
                if (watchRecord.getHeartRate() != null) {
                    tv_sport_bpm.setText(TextUtils.setTextSmallLineBigSmall(this,
                            getResources().getString(R.string.user_data_avg_hr),
                            getResources().getColor(R.color.grayTextColor),
                            12,
                            watchRecord.getHeartRate() + "",
                            getResources().getColor(R.color.blackTextColor),
                            18,
                            "bpm",
                            getResources().getColor(R.color.blackTextColor),
                            14));
                }
                // The single & means both checks are always evaluated. Speed is shown only when
                // a positive run time is present.
                if (!android.text.TextUtils.isEmpty(watchRecord.getRunLength()) & !android.text.TextUtils.isEmpty(watchRecord.getRunTime()) && Float.parseFloat(watchRecord.getRunTime()) > 0) {
                    // Length is divided by run time and then multiplied by 3.6. For example, 3600
                    // and 1000 give 3.6, which shows as "12.96".
                    float speed = (Float.parseFloat(watchRecord.getRunLength())) / Float.parseFloat(watchRecord.getRunTime());
                    tv_sport_speed.setText(TextUtils.setTextSmallLineBigSmall(this,
                            getResources().getString(R.string.user_data_sport_speed),
                            getResources().getColor(R.color.grayTextColor),
                            12,
                            String.format(Locale.US, "%.2f", speed * 3.6f),
                            getResources().getColor(R.color.blackTextColor),
                            18,
                            "Km/h",
                            getResources().getColor(R.color.blackTextColor),
                            14));
                }
                break;
            // Type 4 puts calories, not distance, in the large value view. tv_sport_kcal gets the
            // heart-rate icon and the average heart rate, and tv_sport_step shows steps.
            case 4:
                if (!android.text.TextUtils.isEmpty(watchRecord.getRunCalories())) {
                    if (Integer.parseInt(watchRecord.getRunCaloriesUnit()) == 0) {
                        tv_sport_value.setText(TextUtils.setTextbignadsmall(this,
                                String.format(Locale.US, "%.2f", Float.parseFloat(watchRecord.getRunCalories()) / 1000f),
                                getResources().getColor(R.color.blackTextColor),
                                35,
                                "Kcal"));
                    }
                }
                tv_sport_kcal.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.watch_activity_allmotion_step_hr_ic, 0, 0, 0);
                tv_sport_step.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.watch_activity_allmotion_step_step_ic, 0, 0, 0);
                if (watchRecord.getHeartRate() != null) {
                    tv_sport_kcal.setText(TextUtils.setTextSmallLineBigSmall(this,
                            getResources().getString(R.string.user_data_avg_hr),
                            getResources().getColor(R.color.grayTextColor),
                            12,
                            watchRecord.getHeartRate() + "",
                            getResources().getColor(R.color.blackTextColor),
                            18,
                            "bpm",
                            getResources().getColor(R.color.blackTextColor),
                            14));
                }
                if (watchRecord.getStepNumber() != null) {
                    tv_sport_step.setText(TextUtils.setTitleText(this
                            , getResources().getString(R.string.data_steps_title)
                            , getResources().getColor(R.color.grayTextColor)
                            , 12
                            , watchRecord.getStepNumber() + ""
                            , false, true));
                }
                break;
            case 5:
            // Types 3 and 5 show only calories and heart rate; tv_sport_step, tv_sport_bpm and
            // tv_sport_speed get no icon or text here.
            case 3:
                if (!android.text.TextUtils.isEmpty(watchRecord.getRunCalories())) {
                    if (Integer.parseInt(watchRecord.getRunCaloriesUnit()) == 0) {
                        tv_sport_value.setText(TextUtils.setTextbignadsmall(this,
                                String.format(Locale.US, "%.2f", Float.parseFloat(watchRecord.getRunCalories()) / 1000f),
                                getResources().getColor(R.color.blackTextColor),
                                35,
                                "Kcal"));
                    }
                }
                // The kcal view is reused for heart rate here, just as in the type 4 branch.
                tv_sport_kcal.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.watch_activity_allmotion_step_hr_ic, 0, 0, 0);
                if (watchRecord.getHeartRate() != null) {
                    tv_sport_kcal.setText(TextUtils.setTextSmallLineBigSmall(this,
                            getResources().getString(R.string.user_data_avg_hr),
                            getResources().getColor(R.color.grayTextColor),
                            12,
                            watchRecord.getHeartRate() + "",
                            getResources().getColor(R.color.blackTextColor),
                            18,
                            "bpm",
                            getResources().getColor(R.color.blackTextColor),
                            14));
                }
                break;

        }
    }

    @Override
    protected void initView() {
        // The ids are read here rather than in initData, and the database lookup in initData needs
        // them to be set already.
        subUserId = getIntent().getLongExtra("subUserId", -1);
        appid = getIntent().getLongExtra("appUserId", -1);
        tv_time = findViewById(R.id.tv_time);
        tv_sport_value = findViewById(R.id.tv_sport_value);
        tv_sport_time = findViewById(R.id.tv_sport_time);
        tv_sport_kcal = findViewById(R.id.tv_sport_kcal);
        tv_sport_step = findViewById(R.id.tv_sport_step);
        tv_sport_bpm = findViewById(R.id.tv_sport_bpm);
        tv_sport_speed = findViewById(R.id.tv_sport_speed);

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_sport_detail;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only the stored app user's own records get the share item; for other users the default
        // menu is returned.
        if (appid == SP.getInstance().getAppUserId()) {
            getMenuInflater().inflate(R.menu.public_toolbar_menu, menu);
            item = menu.findItem(R.id.img_public_right);
            if (item != null) {
                item.setIcon(R.drawable.watch_activity_allmotion_step_share_ic);
                item.setVisible(true);
            }
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onClickRight() {
        super.onClickRight();
        if (intent == null) {
            intent = new Intent(this, UserSportShareActivity.class);
        }
        // Extras are overwritten on each click, so the reused intent carries the current sub-user
        // id and record upload time.
        intent.putExtra("subUserId", subUserId);
        intent.putExtra("recordid", watchRecord.getUploadTime());
        startActivity(intent);
    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }
}
