/*
 * Shows the brushing history of one user on one device: a scrollable bar chart of scored records
 * plus a detail panel for the selected record, with deletion. initData starts a background load of
 * local records, scores each one into a ScrollBean, and posts message 16 so the chart is filled on
 * the handler's thread. Selecting a bar looks up the record at the same index, and showDetail
 * computes three sub-scores, their sum, texts, colors and progress bars. Deleting asks for
 * confirmation, calls the server, and then removes the record locally whatever the server
 * answered. setUser must be called before initData, since both loading and deleting read the user.
 */
package zalvotia.net.toothbrush.Fragment;

import zalvotia.net.toothbrush.R;
import zalvotia.net.toothbrush.ToothbrushAppBaseFragment;
import zalvotia.net.toothbrush.Utils.GradeUtil;
import zalvotia.net.toothbrush.View.ScrollBean;
import zalvotia.net.toothbrush.View.ToothBrushAboutScrollHistogram;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.normevik.greendaolib.bean.ToothBrushRecord;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.OnHttpNewListener;
import com.normevik.httplib.device.ToothBrush.ToothbrushHttpUtil;
import com.normevik.modulebase.dialog.HintDataDialogFragment;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class HistoryFragment extends ToothbrushAppBaseFragment implements View.OnClickListener {
    private TextView tv_duration, tv_evaluate_duration, tv_evaluate_rang, tv_evaluate_avg, tv_tip, tv_default_time, tv_time;
    private SeekBar progress_duration, progress_rang, progress_avg;
    private ImageView iv_del;
    private LinearLayout ll_no_data;
    private ScrollView scrollView;
    private ToothBrushAboutScrollHistogram line_chart;
    private ValueAnimator animator;
    private int rang, duration, avge;
    private List<ScrollBean> scrollBeans;
    private List<ToothBrushRecord> toothBrushRecordList;
    private ScrollBean currentScrollBean;
    private ToothBrushRecord currentToothBrushRecord;
    private User user;

    /**
     * Message 16 pushes the freshly built beans into the chart. Message 24 animates the progress
     * bars to the sub-scores of the last shown record.
     */
    @Override
    protected void uiHandlerMessage(Message msg) {
        switch (msg.what) {
            case 16:
                line_chart.setList(scrollBeans);
                break;
            case 24:
                startAnim(rang, avge, duration);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_toothbrush_history;
    }

    @Override
    protected void initData() {
        initRecordData();
        line_chart.setValueRange((float) 100, (float) 0);
        line_chart.setTextColor(getResources().getColor(R.color.smart_brush_them));
        line_chart.setOnScrollListener(new ToothBrushAboutScrollHistogram.onScrollListener() {
            @Override
            public void selected(int position) {
                // The chart position indexes both lists. A selection is honoured only when the
                // lists have the same length and the position lies inside them; otherwise it is
                // ignored.
                if (scrollBeans.size() == toothBrushRecordList.size() && toothBrushRecordList.size() > position) {
                    currentToothBrushRecord = toothBrushRecordList.get(position);
                    currentScrollBean = scrollBeans.get(position);
                    showDetail(currentToothBrushRecord);
                }
            }
        });
    }


    public void initRecordData() {
        // Database work runs off the main thread; the chart is touched only after the handler
        // receives message 16.
        new Thread(new Runnable() {
            @Override
            public void run() {
                toothBrushRecordList = DBHelper.getDbToothBrushHelper().getTootBrushRecordLocalList(user.getAppUserId(), user.getSubUserId(), device.getDeviceId(),device.getMac());
                scrollBeans = new ArrayList<>();
                for (ToothBrushRecord toothBrushRecord : toothBrushRecordList) {
                    // Each record's overall score becomes its bar height, keyed by the record's id
                    // and creation time, in the same order as the record list.
                    int grate = GradeUtil.getGrade(0, toothBrushRecord.getBrushdefaultTime(), toothBrushRecord.getBrushTime(), toothBrushRecord.getBrushTimeLeft(), toothBrushRecord.getBrushTimeRight());
                    ScrollBean scrollBean = new ScrollBean(toothBrushRecord.getToothbrushId(), grate, toothBrushRecord.getCreateTime());
                    scrollBeans.add(scrollBean);
                }
                // With no handler, the lists are still filled but the chart is not refreshed.
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(16);
                }
            }
        }).start();

    }

    @Override
    protected void initView(View view) {
        tv_duration = view.findViewById(R.id.tv_duration);
        tv_evaluate_duration = view.findViewById(R.id.tv_evaluate_duration);
        tv_evaluate_rang = view.findViewById(R.id.tv_evaluate_rang);
        tv_evaluate_avg = view.findViewById(R.id.tv_evaluate_avg);
        tv_tip = view.findViewById(R.id.tv_tip);
        tv_default_time = view.findViewById(R.id.tv_default_time);
        progress_duration = view.findViewById(R.id.progress_duration);
        progress_rang = view.findViewById(R.id.progress_rang);
        progress_avg = view.findViewById(R.id.progress_avg);
        line_chart = view.findViewById(R.id.line_chart);
        iv_del = view.findViewById(R.id.iv_del);
        tv_time = view.findViewById(R.id.tv_time);
        tv_time = view.findViewById(R.id.tv_time);
        ll_no_data = view.findViewById(R.id.ll_no_data);
        scrollView = view.findViewById(R.id.scrollView);
        iv_del.setOnClickListener(this);
        // Disabled so the bars cannot be dragged; their progress is set only from code.
        progress_duration.setEnabled(false);
        progress_rang.setEnabled(false);
        progress_avg.setEnabled(false);
    }

    /**
     * A null record switches to the empty-state panel. Otherwise the detail panel is made visible
     * if it was hidden, and all fields are filled from the record.
     */
    private void showDetail(ToothBrushRecord toothBrushRecord) {
        Context context = getContext();
        if (toothBrushRecord == null) {
            scrollView.setVisibility(View.GONE);
            ll_no_data.setVisibility(View.VISIBLE);
            return;
        } else {
            if (scrollView.getVisibility() == View.GONE) {
                ll_no_data.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
            }
        }
        // The three sub-scores are kept in fields so that message 24 can later animate to them;
        // their sum picks the overall tip text.
        duration = GradeUtil.getDurationGrade(0, toothBrushRecord.getBrushdefaultTime(), toothBrushRecord.getBrushTime());
        rang = GradeUtil.getRangeGrade(0, toothBrushRecord.getBrushdefaultTime(), toothBrushRecord.getBrushTimeLeft(), toothBrushRecord.getBrushTimeRight());
        avge = GradeUtil.getAvgGrade(0, toothBrushRecord.getBrushTimeLeft(), toothBrushRecord.getBrushTimeRight());
        int grade = duration + rang + avge;
        tv_time.setText(TimeUtils.getTimeMD(toothBrushRecord.getCreateTime()));
        Log.e("zhoupeng", "默认刷牙时长" + toothBrushRecord.getBrushdefaultTime());
        // Times are split into quotient and remainder by 60 for the format arguments, e.g. 150
        // gives "2" and "30".
        tv_default_time.setText(context.getResources().getString(R.string.tooth_brush_set_duration, toothBrushRecord.getBrushdefaultTime() / 60 + "", toothBrushRecord.getBrushdefaultTime() % 60 + ""));
        tv_duration.setText(context.getResources().getString(R.string.tooth_brush_min_second_1, toothBrushRecord.getBrushTime() / 60 + "", toothBrushRecord.getBrushTime() % 60 + ""));
        tv_tip.setText(context.getResources().getString(GradeUtil.getEvaluateOne(grade)));
        // A score at or below its threshold (28 for duration, 10 for the other two) uses the
        // warning drawable and color; higher scores use the theme color.
        if (duration <= 28) {
            progress_duration.setProgressDrawable(context.getResources().getDrawable(R.drawable.seekbar_bg));
            tv_evaluate_duration.setTextColor(context.getResources().getColor(R.color.mart_brush_warm));
        } else {
            progress_duration.setProgressDrawable(context.getResources().getDrawable(R.drawable.seekbar_bg_1));
            tv_evaluate_duration.setTextColor(context.getResources().getColor(R.color.smart_brush_them));
        }
        tv_evaluate_duration.setText(context.getResources().getString(GradeUtil.getDurationEvaluate(duration)));

        if (rang <= 10) {
            progress_rang.setProgressDrawable(context.getResources().getDrawable(R.drawable.seekbar_bg));
            tv_evaluate_rang.setTextColor(context.getResources().getColor(R.color.mart_brush_warm));
        } else {
            progress_rang.setProgressDrawable(context.getResources().getDrawable(R.drawable.seekbar_bg_1));
            tv_evaluate_rang.setTextColor(context.getResources().getColor(R.color.smart_brush_them));
        }
        tv_evaluate_rang.setText(context.getResources().getString(GradeUtil.getRangAndAvgEvaluate(rang)));
        if (avge <= 10) {
            progress_avg.setProgressDrawable(context.getResources().getDrawable(R.drawable.seekbar_bg));
            tv_evaluate_avg.setTextColor(context.getResources().getColor(R.color.mart_brush_warm));
        } else {
            progress_avg.setProgressDrawable(context.getResources().getDrawable(R.drawable.seekbar_bg_1));
            tv_evaluate_avg.setTextColor(context.getResources().getColor(R.color.smart_brush_them));
        }
        tv_evaluate_avg.setText(context.getResources().getString(GradeUtil.getRangAndAvgEvaluate(avge)));
        // Progress jumps straight to the final values here; startAnim is the animated path.
        progress_rang.setProgress(rang);
        progress_avg.setProgress(avge);
        progress_duration.setProgress(duration);
    }


    @Override
    protected void initListener() {

    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Drives all three bars with one value that runs from 0 to 40 over 250 ms. Each bar follows it
     * until it reaches its own score and then stays, so with rang 25 the range bar stops at 25. A
     * score above 40 ends at 40 on this path.
     */
    private void startAnim(final int rang, final int avge, final int duration) {
        if (animator == null) {
            animator = ValueAnimator.ofInt(0, 40);
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int p = (int) animation.getAnimatedValue();
                if (p <= rang) {
                    progress_rang.setProgress(p);
                }
                if (p <= avge) {
                    progress_avg.setProgress(p);
                }
                if (p <= duration) {
                    progress_duration.setProgress(p);
                }

            }
        });
        animator.setStartDelay(10);
        animator.setDuration(250);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    private void showDeleteDialog() {
        // The button labelled with the cancel text is wired as the ok button, and the delete text
        // sits on the cancel button. So deletion runs from onCancelListener, and the other button
        // does nothing.
        HintDataDialogFragment.newInstance()
                .setTitle(null)
                .setOk(getContext().getResources().getString(R.string.cancel_bt), getContext().getResources().getColor(R.color.public_white),
                        getResources().getDrawable(R.drawable.booth_bg_btn))
                .setCancel(getContext().getResources().getString(R.string.delete_bt), getContext().getResources().getColor(R.color.publicWarningRed))
                .setContent(getString(R.string.tooth_brush_del_record_tip), true, 0)
                .setOnDialogListener(new HintDataDialogFragment.OnDialogListener() {
                    @Override
                    public void onCancelListener(View view) {
                        delNetHttp();
                    }

                    @Override
                    public void onSucceedListener(View view) {

                    }
                })
                .show(getChildFragmentManager());
    }

    private void delNetHttp() {
        // Needs a selected record and the user. Both the success and the failure callbacks remove
        // the record locally, so it disappears even when the server call fails.
        ToothbrushHttpUtil.getInstance().delToothBrushRecord(user.getAppUserId(), SP.getInstance().getToken(), currentToothBrushRecord.getToothbrushId(), new OnHttpNewListener() {
            @Override
            public <T> void onSuccess(T msg) {
                delRecord();
            }

            @Override
            public <T> void onFailed(T msg) {
                delRecord();
            }
        });
    }

    private void delRecord() {
        // Deletes from the database first, then removes the same objects from both lists so the
        // index pairing used by the chart listener stays aligned, then redraws the chart.
        DBHelper.getDbToothBrushHelper().DelTootBrushRecord(currentToothBrushRecord);
        scrollBeans.remove(currentScrollBean);
        toothBrushRecordList.remove(currentToothBrushRecord);
        line_chart.setList(scrollBeans);
        // When the last record is gone, the empty-state panel replaces the detail panel.
        if (toothBrushRecordList.size() == 0) {
            showDetail(null);
        }
        if (fragmentToActivity != null) {
            // After each deletion, notifies the host through fragmentToActivity with code 16 and
            // argument 0.
            fragmentToActivity.toActivity(16, 0);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_del) {
            showDeleteDialog();
        }
    }
}
