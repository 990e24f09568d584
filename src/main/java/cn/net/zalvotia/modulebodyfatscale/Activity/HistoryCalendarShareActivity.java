/*
 * Lets the user pick two body-fat records on a calendar and open them side by side in
 * ShareVsActivity. It loads data just like the history calendar: initData creates a
 * HistoryCalendarModel, downDataSuccess starts the queries, and showData fills the User, the day
 * list and the marked days. The adapter reports every change of selection through onSelect, which
 * checks the count and the weight units and enables or disables the contrast button. A tap on that
 * button sends the two record ids, earlier one first, and closes this screen.
 */
package cn.net.zalvotia.modulebodyfatscale.Activity;

import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.net.zalvotia.modulebodyfatscale.Adapter.HistoryAdapter;
import cn.net.zalvotia.modulebodyfatscale.Model.BaseModel;
import cn.net.zalvotia.modulebodyfatscale.Model.HistoryCalendarModel;
import cn.net.zalvotia.modulebodyfatscale.R;
import cn.net.zalvotia.modulebodyfatscale.Util.SPbodyfat;
import cn.net.zalvotia.modulebodyfatscale.Util.Tools;

import com.normevik.greendaolib.bean.BodyFatRecord;
import com.normevik.greendaolib.bean.User;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.utils.LeafUtil;
import com.normevik.modulebase.widget.CalendarView;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Description:选择日期
 */
public class HistoryCalendarShareActivity extends BaseActivity implements BaseModel
        , CalendarView.OnCalendarClickListener, HistoryAdapter.OnItemClickListener {

    private List<BodyFatRecord> list;
    private RecyclerView history_calendar_rl;
    private HistoryAdapter historyAdapter;
    private Intent intent;
    /**
     * Intent for ShareVsActivity, kept apart from `intent` so the detail screen's extras never mix
     * with the comparison extras.
     */
    private Intent intent1;
    private long time;
    private CalendarView calendarView;
    private HistoryCalendarModel historyModel;
    private int color_2;
    private User mUser;
    private TextView tv_contrast;
    /**
     * The selection map as received from the adapter, kept only when it held exactly two records;
     * it is the same object, not a copy.
     */
    private HashMap<Long, BodyFatRecord> hashMap;//保存的选中这条数据
    /**
     * Creation times of the two picked records, set in onSelect and used as ids for
     * ShareVsActivity.
     */
    private long recordIdOne;
    private long recordIdTwo;

    @Override
    protected int setLayout() {
        return R.layout.activity_history_calendar_share;
    }

    @Override
    protected void initView() {
        color_2 = getResources().getIntArray(R.array.theme_color)[SPbodyfat.getInstance().getThemeColor()];
        history_calendar_rl = (RecyclerView) findViewById(R.id.history_calendar_rl);
        calendarView = (CalendarView) findViewById(R.id.history_calendar);
        tv_contrast = findViewById(R.id.tv_contrast);
        tv_contrast.setOnClickListener(this);
        calendarView.setOnCalendarClickListener(this);
        history_calendar_rl.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        setThemetopbar(false, getResources().getColor(R.color.white), "",
                getResources().getColor(R.color.font_2), 0);
        mTvTopTitle.setTextSize(LeafUtil.sp2px(this, 7));
    }

    @Override
    protected void initData() {
        // Falls back to the current time when the caller passes no start day.
        time = getIntent().getLongExtra("shijan", System.currentTimeMillis());
        if (calendarView != null) {
            calendarView.setDate(time, color_2);
        }
        historyModel = new HistoryCalendarModel(this);
    }

    @Override
    protected void onclickEvent(int id) {
        if (id == R.id.title_back) {
            finish();
        } else if (id == R.id.tv_contrast) {
            // The size is read at tap time, so it reflects the map object's current contents.
            if (hashMap != null && hashMap.size() == 2) {
                if (intent1 == null) {
                    intent1 = new Intent(this, ShareVsActivity.class);
                }
                // HashMap order is not fixed, so either record may be recordIdOne; this sorts
                // them. With 1000 and 500, share_data_id gets 500 and share_data_id_two gets 1000.
                if (recordIdOne > recordIdTwo) {
                    intent1.putExtra("share_data_id", recordIdTwo);
                    intent1.putExtra("share_data_id_two", recordIdOne);
                } else {
                    intent1.putExtra("share_data_id", recordIdOne);
                    intent1.putExtra("share_data_id_two", recordIdTwo);
                }
                startActivity(intent1);
                // The screen closes so Back from the comparison does not return to the picker.
                finish();
            } else {
                // Fewer or more than two selected records shows a tip instead of opening the
                // comparison.
                MyToast.makeText(HistoryCalendarShareActivity.this, getString(R.string.body_fat_scale_share_vs_fail_tip_1), Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void showData(int type, final Object obj) {
        if (type == 1) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mUser = (User) obj;
                }
            });
        }
        // Unlike the history screen, an empty list still goes to the adapter; the list is never
        // hidden.
        if (type == 0) {
            list = (List<BodyFatRecord>) obj;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (historyAdapter == null) {
                        // The adapter is created once and reused; later lists only replace its
                        // data and refresh it.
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
        // Marks the days found by the model; an empty set clears nothing but passes an empty
        // array.
        if (type == 2) {
            final HashSet<Integer> hashSet = (HashSet<Integer>) obj;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (calendarView != null) {
                        calendarView.setDayhasRecord(hashSet.toArray(new Integer[]{}));
                    }
                }
            });
        }
    }

    @Override
    public void downDataSuccess() {
        // The model calls this from its loading thread, which may be before historyModel is
        // assigned in initData; on the UI thread it runs after initData.
        runOnUiThread(() -> {
            historyModel.getDataRecord(time);
            historyModel.getDayRecord(time);
        });
    }

    @Override
    public void onWeekClick(int week, String textDate) {

    }

    @Override
    public void onDayClick(int day, String textDate) {
        try {
            // If the text fails to parse, the exception is only logged and neither `time` nor the
            // list changes.
            time = Tools.strdateTolong(textDate, "yyyy-MM-dd");
            historyModel.getDataRecord(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLeftRowClick(long currentdate) {
        // Moves the calendar and reloads both the day marks and the list for the new date.
        time = currentdate;
        calendarView.setDate(currentdate, color_2);
        historyModel.getDayRecord(currentdate);
        historyModel.getDataRecord(currentdate);
    }

    @Override
    public void onRightRowClick(long currendata) {
        time = currendata;
        calendarView.setDate(currendata, color_2);
        historyModel.getDayRecord(currendata);
        historyModel.getDataRecord(currendata);
    }

    @Override
    public void onTitleClick(String textTitle, Date time) {

    }

    @Override
    public void onClick(BodyFatRecord bodyFatRecord) {
        if (intent == null) {
            intent = new Intent(this, RecordDetailActivity.class);
        }
        intent.putExtra("share_data_id", bodyFatRecord.getCreateTime());
        // Opens the detail screen with sharing switched off, keyed by the record's creation time.
        intent.putExtra("iscanshare", false);
        startActivity(intent);
    }

    @Override
    public void onSelect(HashMap<Long, BodyFatRecord> hashMap) {
        // A third pick is refused with a tip and the contrast button is switched off.
        if (hashMap.size() > 2) {
            MyToast.makeText(HistoryCalendarShareActivity.this, getString(R.string.body_fat_scale_share_vs_fail_tip_2), Toast.LENGTH_SHORT);
            tv_contrast.setEnabled(false);
        } else if (hashMap.size() == 2) {
            int saveWeightUnits = -1;//保存单位
            for (BodyFatRecord record : hashMap.values()) {
                // The first record seen fixes the unit that the second one must match.
                if(saveWeightUnits == -1){
                    recordIdOne = record.getCreateTime();
                    saveWeightUnits = record.getWeightUnit();
                }else {
                    // A second record in another unit only shows a tip; recordIdTwo is left
                    // unchanged and the button is not enabled in this call.
                    if (saveWeightUnits != record.getWeightUnit()) {
                        MyToast.makeText(HistoryCalendarShareActivity.this, getString(R.string.body_fat_scale_share_vs_fail_tip_3), Toast.LENGTH_SHORT);
                        continue;
                    }
                    recordIdTwo = record.getCreateTime();
                    tv_contrast.setEnabled(true);
                }
            }
            // Kept even when the units differ; the button state is what blocks that case.
            this.hashMap = hashMap;
        } else {
            // With zero or one pick there is nothing to compare, so the button is disabled.
            tv_contrast.setEnabled(false);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
