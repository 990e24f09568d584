/*
 * Shows the score breakdown for one saved brushing record. initData finds the current device
 * through SPToothbrush, picks the user for that device and loads the record named by the RECORDID
 * intent extra. It then computes three sub-grades (duration, range and average), sums them into a
 * total for the gauge, and colours each label and bar by fixed thresholds. Finally, an animator
 * sweeps a value from 0 to 40 and grows each progress bar until it reaches that bar's grade. The
 * toolbar's right button and handler messages do nothing on this screen.
 */
package zalvotia.net.toothbrush.Activity;

import zalvotia.net.toothbrush.BaseConfig;
import zalvotia.net.toothbrush.R;
import zalvotia.net.toothbrush.Utils.GradeUtil;
import zalvotia.net.toothbrush.Utils.ModeUtil;
import zalvotia.net.toothbrush.Utils.SPToothbrush;
import zalvotia.net.toothbrush.View.GradeView;

import android.animation.ValueAnimator;
import android.os.Message;
import android.view.animation.LinearInterpolator;
import android.widget.SeekBar;
import android.widget.TextView;

import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.ToothBrushRecord;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.TimeUtils;

/**
 * 历史记录详情
 */

public class RecordDetailActivity extends BaseActivity {

    private GradeView gradeView;
    private TextView tv_value, tv_time, tv_mode, tv_assessment, tv_unit, tv_duration, tv_evaluate_duration,
            tv_evaluate_rang, tv_evaluate_avg, tv_tip, tv_default_time;
    private Device device;
    private User user;
    private long recordId;
    /**
     * Bars for the three sub-grades; startAnim fills them in from 0.
     */
    private SeekBar progress_duration, progress_rang, progress_avg;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_toothbrush_record_detail;
    }

    @Override
    protected void initView() {
        gradeView = findViewById(R.id.gradeView);
        tv_value = findViewById(R.id.tv_value);
        tv_time = findViewById(R.id.tv_time);
        tv_mode = findViewById(R.id.tv_mode);
        tv_assessment = findViewById(R.id.tv_assessment);
        tv_unit = findViewById(R.id.tv_unit);
        tv_duration = findViewById(R.id.tv_duration);
        tv_evaluate_duration = findViewById(R.id.tv_evaluate_duration);
        tv_evaluate_rang = findViewById(R.id.tv_evaluate_rang);
        tv_evaluate_avg = findViewById(R.id.tv_evaluate_avg);
        tv_tip = findViewById(R.id.tv_tip);
        progress_duration = findViewById(R.id.progress_duration);
        progress_rang = findViewById(R.id.progress_rang);
        progress_avg = findViewById(R.id.progress_avg);
        tv_default_time = findViewById(R.id.tv_default_time);
    }

    @Override
    protected void initData() {
        // Uses the device id saved in SPToothbrush, not an intent extra; a null device makes
        // getUser_2 fall back to the main user.
        device = DBHelper.getInstance().findDevice(SPToothbrush.getInstance().getDeviceeId());
        // A missing extra gives id 0, which is passed to the record lookup unchanged.
        recordId = getIntent().getLongExtra(BaseConfig.RECORDID, 0);
        getUser_2();
        // The record is looked up under both the app user id and the sub-user id, so the same
        // record id under another user is not found.
        ToothBrushRecord rec = DBHelper.getDbToothBrushHelper().getTootBrushRecordById(user.getAppUserId(), user.getSubUserId(), recordId);
        // Without a record the method returns early, leaving every field empty and no animation
        // started.
        if (rec == null) return;
        int duration = GradeUtil.getDurationGrade(0, rec.getBrushdefaultTime(), rec.getBrushTime());//时长评分
        int rang = GradeUtil.getRangeGrade(0, rec.getBrushdefaultTime(), rec.getBrushTimeLeft(), rec.getBrushTimeRight());//范围评分
        int avg = GradeUtil.getAvgGrade(0, rec.getBrushTimeLeft(), rec.getBrushTimeRight());//平均评分
        // The three sub-grades are simply added, e.g. 30 + 15 + 20 gives a total of 65, which is
        // above the 60 cut-off and is shown in the theme colour.
        int total = duration + rang + avg;//总评分
        gradeView.setValue(total);
        // A total of exactly 60 still counts as the warning colour.
        if (total <= 60) {
            tv_value.setTextColor(getResources().getColor(R.color.mart_brush_warm));
            tv_unit.setTextColor(getResources().getColor(R.color.mart_brush_warm));
        } else {
            tv_value.setTextColor(getResources().getColor(R.color.smart_brush_them));
            tv_unit.setTextColor(getResources().getColor(R.color.smart_brush_them));
        }
        tv_value.setText(total + "");
        tv_time.setText(TimeUtils.getTimeMinuteAll(rec.getCreateTime()));//获取刷牙时间和日期
        tv_mode.setText(getResources().getString(ModeUtil.getModeName(rec.getBrushModel())));
        // The stored default time is split into a quotient and remainder by 60, e.g. 125 becomes
        // "2" and "5" for the format string.
        tv_default_time.setText(getResources().getString(R.string.tooth_brush_set_duration, rec.getBrushdefaultTime() / 60 + "", rec.getBrushdefaultTime() % 60 + ""));
        tv_duration.setText(getResources().getString(R.string.tooth_brush_min_second_1, rec.getBrushTime() / 60 + "", rec.getBrushTime() % 60 + ""));
        tv_assessment.setText(getResources().getString(GradeUtil.getEvaluate(total)));
        tv_tip.setText(getResources().getString(GradeUtil.getEvaluateOne(total)));
        // Duration uses a cut-off of 28, while range and average use 10 below; a grade equal to
        // the cut-off gets the warning bar and colour.
        if (duration <= 28) {
            progress_duration.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_bg));
            tv_evaluate_duration.setTextColor(getResources().getColor(R.color.mart_brush_warm));
        } else {
            progress_duration.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_bg_1));
            tv_evaluate_duration.setTextColor(getResources().getColor(R.color.smart_brush_them));
        }
        tv_evaluate_duration.setText(getResources().getString((GradeUtil.getDurationEvaluate(duration))));
        if (rang <= 10) {
            progress_rang.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_bg));
            tv_evaluate_rang.setTextColor(getResources().getColor(R.color.mart_brush_warm));
        } else {
            progress_rang.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_bg_1));
            tv_evaluate_rang.setTextColor(getResources().getColor(R.color.smart_brush_them));
        }
        tv_evaluate_rang.setText(getResources().getString((GradeUtil.getRangAndAvgEvaluate(rang))));
        if (avg <= 10) {
            progress_avg.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_bg));
            tv_evaluate_avg.setTextColor(getResources().getColor(R.color.mart_brush_warm));
        } else {
            progress_avg.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_bg_1));
            tv_evaluate_avg.setTextColor(getResources().getColor(R.color.smart_brush_them));
        }
        tv_evaluate_avg.setText(getResources().getString((GradeUtil.getRangAndAvgEvaluate(avg))));
        //seekBar动画
        startAnim(rang, avg, duration, total);

    }

    /**
     * Kept as a field, so the animator started last stays reachable from the activity.
     */
    private ValueAnimator animator;

    /**
     * total is accepted but not used in the sweep; the gauge already received it through setValue.
     */
    private void startAnim(final int rang, final int avge, final int duration, int total) {
        int target = 40;
        animator = ValueAnimator.ofInt(0, target);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                // Each bar keeps following the sweep only while the value is not above its grade,
                // so it stops at the last frame value at or below it. Frames are discrete, so with
                // frames at 14 and 16 a grade of 15 leaves the bar at 14, and a grade above 40 is
                // never reached.
                if (value <= rang) {
                    progress_rang.setProgress(value);
                }
                if (value <= avge) {
                    progress_avg.setProgress(value);
                }
                if (value <= duration) {
                    progress_duration.setProgress(value);
                }
            }
        });
        animator.setStartDelay(50);
        animator.setDuration(600);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();

    }

    /**
     * Tries the sub-user recorded for this device's MAC first, then falls back to the main user
     * when there is no device or no matching user.
     */
    private void getUser_2() {
        if (device != null) {
            user = DBHelper.getInstance().findUserId(SPToothbrush.getInstance().getCurrenSubUserId(device.getMac()));
        }
        if (user == null) {//找不到用户时使用主用户
            user = DBHelper.getInstance().findUserMain();
        }
    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }

    @Override
    protected void onClickRight() {

    }
}
