/*
 * Shows the calendar of body fat records so the user can pick exactly two records to compare. Data
 * arrives the same way as in the edit screen: the model calls showData with type 1 for the user, 0
 * for the day's records and 2 for the days that have records. onSelect checks the ticked records,
 * stores the two create times when there are two, and enables or disables the contrast button. A
 * click on that button passes both times to ShareVsActivity, earlier one first, and then closes
 * this screen.
 */
package zalvotia.net.modulebroadcastscale.Activity;

import zalvotia.net.modulebroadcastscale.Adapter.HistoryAdapter;
import zalvotia.net.modulebroadcastscale.Model.BaseModel;
import zalvotia.net.modulebroadcastscale.Model.HistoryCalendarModel;
import zalvotia.net.modulebroadcastscale.R;
import zalvotia.net.modulebroadcastscale.Util.SPBroadCastBodyFat;
import zalvotia.net.modulebroadcastscale.Util.Tools;

import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.greendaolib.bean.BodyFatRecord;
import com.normevik.greendaolib.bean.User;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.utils.ChangeIconColorUtil;
import com.normevik.modulebase.utils.LeafUtil;
import com.normevik.modulebase.widget.CalendarView;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class HistoryCalendarShareActivity extends BaseActivity implements BaseModel, CalendarView.OnCalendarClickListener, HistoryAdapter.OnItemClickListener {
    private RecyclerView history_calendar_rl;//数据
    private CalendarView calendarView;//日历
    private HistoryAdapter historyAdapter;
    private HistoryCalendarModel historyModel;
    private long time;
    private List<BodyFatRecord> list;
    private HashMap<Long, BodyFatRecord> hashMap;
    private Intent intent;
    private Intent intent1;
    private User mUser;
    private TextView tv_contrast;
    /**
     * Create time of the first record in the ticked pair, used as its id.
     */
    private long recordIdOne;
    /**
     * Create time of the second ticked record; it is set only when that record has the same weight
     * unit as the first.
     */
    private long recordIdTwo;
    private int color_2;

    @Override
    protected int setLayout() {
        return R.layout.activity_history_broad_calendar_share;
    }

    @Override
    protected void initView() {
        color_2 = getResources().getIntArray(R.array.broad_body_fat_theme_color)[SPBroadCastBodyFat.getInstance().getThemeColor()];
        history_calendar_rl = findViewById(R.id.history_calendar_rl);
        calendarView = findViewById(R.id.history_calendar);
        tv_contrast = findViewById(R.id.tv_contrast);
        tv_contrast.setOnClickListener(this);
        calendarView.setOnCalendarClickListener(this);
        history_calendar_rl.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        setThemetopbar(false, getResources().getColor(R.color.white), "", getResources().getColor(R.color.font_2), 0);
        mTvTopTitle.setTextSize(LeafUtil.sp2px(this, 7));
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // Falls back to the current time when no "shijan" extra is present.
        time = intent.getLongExtra("shijan", System.currentTimeMillis());

        if (null != calendarView) {
            calendarView.setDate(time, color_2);
        }
        historyModel = new HistoryCalendarModel(this);
    }


    @Override
    protected void onclickEvent(int viewId) {
        if (viewId == R.id.title_back) { //返回
            finish();
        } else if (viewId == R.id.tv_contrast) {
            // Comparison needs exactly two entries in the stored selection; any other count shows
            // a toast.
            if (null != hashMap && hashMap.size() == 2) {
                if (null == intent1) intent1 = new Intent(this, ShareVsActivity.class);
                // The smaller create time always goes out as "share_data_id". For example,
                // recordIdOne 500 and recordIdTwo 300 send 300 first and 500 as
                // "share_data_id_two".
                if (recordIdOne > recordIdTwo) {
                    intent1.putExtra("share_data_id", recordIdTwo);
                    intent1.putExtra("share_data_id_two", recordIdOne);
                } else {
                    intent1.putExtra("share_data_id", recordIdOne);
                    intent1.putExtra("share_data_id_two", recordIdTwo);
                }

                startActivity(intent1);
                // The screen closes after launching the comparison.
                finish();
            } else {
                MyToast.makeText(this, getString(R.string.broad_body_fat_scale_share_vs_fail_tip_1), Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * 结果
     *
     * @param type 1: 用户   2: 有记录的日期    0 : 记录
     * @param o    返回的数据
     */
    @Override
    public void showData(int type, Object o) {

        if (type == 1) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mUser = (User) o;
                }
            });

        }

        if (type == 0) {//记录
            list = (List<BodyFatRecord>) o;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The adapter is built lazily on the first list; the extra true and false
                    // arguments distinguish this use from the edit screen's adapter calls.
                    if (null == historyAdapter) {
                        historyAdapter = new HistoryAdapter(HistoryCalendarShareActivity.this, true);
                        historyAdapter.setList(list, color_2, mUser, false);
                        historyAdapter.setOnItemClickListener(HistoryCalendarShareActivity.this);
                        history_calendar_rl.setAdapter(historyAdapter);
                    } else {
                        historyAdapter.setList(list, color_2, mUser, false);
                        historyAdapter.notifyDataSetChanged();
                    }
                }
            });


        }

        if (type == 2) {
            // Turns the set of day numbers with records into an Integer array for the calendar's
            // marks.
            HashSet<Integer> dayhasRecord = (HashSet<Integer>) o;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != calendarView)
                        calendarView.setDayhasRecord(dayhasRecord.toArray(new Integer[]{}));
                }
            });
        }

    }

    @Override
    public void downDataSuccess() {
        // Loads both the selected day's list and the day marks for the current time.
        historyModel.getDataRecord(time);
        historyModel.getDayRecord(time);
    }

    /**
     * 左滑
     */
    @Override
    public void onLeftRowClick(long time) {
        // A swipe moves the calendar and reloads the day marks and list for the new time.
        this.time = time;
        calendarView.setDate(time, color_2);
        historyModel.getDayRecord(time);
        historyModel.getDataRecord(time);
    }

    /**
     * 右滑
     */
    @Override
    public void onRightRowClick(long time) {
        this.time = time;
        calendarView.setDate(time, color_2);
        historyModel.getDayRecord(time);
        historyModel.getDataRecord(time);
    }

    /**
     * 当前日 点击事件
     *
     * @param day     具体某天 (格式 yyyy-MM-dd )
     */
    @Override
    public void onDayClick(int daySort, String day) {

        try {
            // Parses the clicked "yyyy-MM-dd" day into milliseconds; a parse failure only prints
            // the stack trace.
            time = Tools.strdateTolong(day, "yyyy-MM-dd");
            historyModel.getDataRecord(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    /**
     * 当前周 点击事件
     */
    @Override
    public void onWeekClick(int weekSort, String week) {

    }

    /**
     * 标题点击事件
     */
    @Override
    public void onTitleClick(String month, Date date) {

    }

    /**
     * 每一个item 点击事件
     */
    @Override
    public void onClick(BodyFatRecord record) {
        // The intent is reused across clicks; "iscanshare" false is passed to the detail screen.
        if (null == intent) intent = new Intent(this, RecordDetailActivity.class);
        intent.putExtra("share_data_id", record.getCreateTime());
        intent.putExtra("iscanshare", false);
        startActivity(intent);

    }

    @Override
    public void onSelect(HashMap<Long, BodyFatRecord> hashMap) {
        // More than two ticked records disables the contrast button and tints it with the disabled
        // color.
        if (hashMap.size() > 2) {
            MyToast.makeText(this, getString(R.string.broad_body_fat_scale_share_vs_fail_tip_2), Toast.LENGTH_SHORT);
            tv_contrast.setEnabled(false);
            tv_contrast.setBackground(ChangeIconColorUtil.getTintDrawable(ContextCompat.getDrawable(this, R.drawable.bg_btn_click_status_bt),
                    ContextCompat.getColor(this, R.color.btnDisenableColor)));
        } else if (hashMap.size() == 2) {
            // -1 marks the first pass of the loop. The first record sets recordIdOne and its unit,
            // and the second is checked against that unit.
            int unit = -1;
            for (BodyFatRecord bodyFatRecord : hashMap.values()) {
                if (unit == -1) {//第一个值
                    recordIdOne = bodyFatRecord.getCreateTime();
                    unit = bodyFatRecord.getWeightUnit();
                } else {//第二个值
                    // Matching units enable the button in the theme color. For example, units 0
                    // and 1 show the unit toast instead and leave recordIdTwo and the button
                    // unchanged.
                    if (unit == bodyFatRecord.getWeightUnit()) {
                        recordIdTwo = bodyFatRecord.getCreateTime();
                        tv_contrast.setEnabled(true);
                        tv_contrast.setBackground(ChangeIconColorUtil.getTintDrawable(ContextCompat.getDrawable(this, R.drawable.bg_btn_click_status_bt),
                                Theme_color));
                    } else {
                        MyToast.makeText(this, getString(R.string.broad_body_fat_scale_share_vs_fail_tip_3), Toast.LENGTH_SHORT);
                    }
                }
            }
            // Only this branch stores the map; the contrast click reads its size, so it must hold
            // exactly two entries at click time.
            this.hashMap = hashMap;
        } else {
            // Fewer than two ticked records disables the button.
            tv_contrast.setEnabled(false);
            tv_contrast.setBackground(ChangeIconColorUtil.getTintDrawable(ContextCompat.getDrawable(this, R.drawable.bg_btn_click_status_bt),
                    ContextCompat.getColor(this, R.color.btnDisenableColor)));
        }
    }

    @Override
    protected void onStop() {
        // Only calls the superclass.
        super.onStop();
    }
}
