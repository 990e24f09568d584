/*
 * Shows a month calendar of body-fat records and, under it, the records of the chosen day, with an
 * edit mode for deleting picked records. initData builds a HistoryCalendarModel with this activity
 * as its callback; once the model calls downDataSuccess, the activity asks it for data by the
 * millisecond value in `time`. The model answers through showData: type 1 carries the User, type 0
 * the list for the RecyclerView, and type 2 the day numbers the calendar marks. Day taps and row
 * arrows change `time` and query again. Adapter selections land in hashMap, which the delete
 * button removes from the database, the list and the model.
 */
package cn.net.zalvotia.modulebodyfatscale.Activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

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
import com.normevik.greendaolib.db.DBHelper;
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
public class HistoryCalendarActivity extends BaseActivity implements BaseModel
        , CalendarView.OnCalendarClickListener, HistoryAdapter.OnItemClickListener {

    /**
     * Rows now shown by the adapter; replaced by each type 0 result and shrunk in place when
     * records are deleted.
     */
    private List<BodyFatRecord> list;
    private RecyclerView history_calendar_rl;
    private HistoryAdapter historyAdapter;
    private Intent intent;
    /**
     * Selected day in epoch milliseconds, the argument of every model query; set from the intent,
     * day taps and row arrows.
     */
    private long time;
    private CalendarView calendarView;
    private HistoryCalendarModel historyModel;
    /**
     * Theme colour, passed to both the calendar and the adapter.
     */
    private int color_2;
    private ImageView history_del_iv;
    /**
     * True while the delete bar is shown and the adapter shows its selection controls.
     */
    private boolean isedit;
    private LinearLayout history_del_ll;
    /**
     * Copy of the adapter's current selection, keyed as the adapter keys it; emptied on each new
     * list and each day tap so a delete cannot touch rows no longer shown.
     */
    private HashMap<Long, BodyFatRecord> hashMap;
    private User mUser;

    @Override
    protected int setLayout() {
        return R.layout.activity_history_calendar;
    }

    @Override
    protected void initView() {
        // The stored theme index picks an entry of the theme_color array, so the index must stay
        // within that array's length.
        color_2 = getResources().getIntArray(R.array.theme_color)[SPbodyfat.getInstance().getThemeColor()];
        history_calendar_rl = (RecyclerView) findViewById(R.id.history_calendar_rl);
        calendarView = (CalendarView) findViewById(R.id.history_calendar);
        history_del_iv = (ImageView) findViewById(R.id.history_del_iv);
        history_del_ll = (LinearLayout) findViewById(R.id.history_del_ll);
        calendarView.setOnCalendarClickListener(this);
        history_calendar_rl.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The activity is the listener, so a tap arrives in onclickEvent as R.id.history_del_iv.
        history_del_iv.setOnClickListener(this);
        setThemetopbar(true, getResources().getColor(R.color.white), "",
                getResources().getColor(R.color.font_2), R.mipmap.bodyfat_scale_edit_bt);
        mTvTopTitle.setTextSize(LeafUtil.sp2px(this,7));
    }

    @Override
    protected void initData() {
        // Falls back to the current time when the caller passes no day.
        time = getIntent().getLongExtra("shijan", System.currentTimeMillis());
        if (calendarView != null) {
            calendarView.setDate(time, color_2);
        }
        // Built after setDate so the calendar already shows the start day before any model
        // callback can mark days.
        historyModel = new HistoryCalendarModel(this);
    }

    @Override
    protected void onclickEvent(int id) {
        if (id == R.id.title_back) {
            finish();
        }
        // Each tap flips edit mode; the icon, the delete bar and the adapter's selection controls
        // must change together or they fall out of step.
        if (id == R.id.title_right) {//编辑
            if (isedit) {
                isedit = false;
                title_right.setImageResource(R.mipmap.bodyfat_scale_edit_bt);
                history_del_ll.setVisibility(View.GONE);
                if (historyAdapter != null) {
                    historyAdapter.setIsshow(false);
                }
            } else {
                isedit = true;
                title_right.setImageResource(R.mipmap.bodyfat_scale_edit_done_bt);
                history_del_ll.setVisibility(View.VISIBLE);
                if (historyAdapter != null) {
                    historyAdapter.setIsshow(true);
                }
            }
        }
        if (id == R.id.history_del_iv) {//删除
            // Nothing is done when no row is selected or no list has arrived yet.
            if (hashMap != null && list != null && hashMap.size() > 0) {
                for (BodyFatRecord babyRecord : hashMap.values()) {
                    DBHelper.getBodyFat().deleteBabyData(babyRecord);
                    list.remove(babyRecord);
                    // Each record goes from the database, the shown list and the model's own data,
                    // so none of them keeps showing it.
                    historyModel.removeData(babyRecord);
                }
                // The whole selection is then handed to the model at once.
                historyModel.DelDataRecord(hashMap);
                // When the day is now empty, edit mode ends and getDayRecord runs again so the
                // calendar can update its marks for the emptied day.
                if (list.size() == 0) {
                    history_calendar_rl.setVisibility(View.GONE);
                    isedit = false;
                    title_right.setImageResource(R.mipmap.bodyfat_scale_edit_bt);
                    history_del_ll.setVisibility(View.GONE);
                    if (historyAdapter != null) {
                        historyAdapter.setIsshow(false);
                    }
                    historyModel.getDayRecord(time);
                }
                if (historyAdapter != null) {
                    historyAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void showData(int type, final Object obj) {
        // The User is set on the UI thread, so an adapter built from a type 0 result that runs
        // earlier gets the older mUser value.
        if (type == 1) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mUser = (User) obj;
                }
            });
        }
        // The field is set on the calling thread, and the runnable reads the field when it runs,
        // not a captured copy.
        if (type == 0) {
            list = (List<BodyFatRecord>) obj;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (hashMap != null) {
                        hashMap.clear();
                    }
                    // An empty day leaves edit mode and hides the list rather than showing an
                    // empty RecyclerView.
                    if (list.size() == 0) {
                        if (history_del_iv != null && history_del_ll != null) {
                            if (history_del_ll.getVisibility() == View.VISIBLE) {
                                history_del_ll.setVisibility(View.GONE);
                                isedit = false;
                                if (historyAdapter != null) {
                                    historyAdapter.setIsshow(false);
                                }
                                title_right.setImageResource(R.mipmap.bodyfat_scale_edit_bt);
                            }
                        }
                        if (history_calendar_rl.getVisibility() == View.VISIBLE) {
                            history_calendar_rl.setVisibility(View.GONE);
                        }
                    } else {
                        if (history_calendar_rl.getVisibility() == View.GONE) {
                            history_calendar_rl.setVisibility(View.VISIBLE);
                        }
                        // The adapter is made once, on the first non-empty list; later lists reuse
                        // it and only refresh.
                        if (historyAdapter == null) {
                            historyAdapter = new HistoryAdapter(HistoryCalendarActivity.this);
                            historyAdapter.setList(list, color_2,mUser);
                            historyAdapter.setOnItemClickListener(HistoryCalendarActivity.this);
                            history_calendar_rl.setAdapter(historyAdapter);
                        } else {
                            historyAdapter.setList(list, color_2,mUser);
                            historyAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });
        }
        // Converts the set to an array for the calendar; an empty set passes an empty array.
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
        // Loads the records of the chosen day and the days with records in the shown month once
        // the model reports its data ready.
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
        // If the text does not parse, the exception is only logged, and both `time` and the shown
        // list stay unchanged.
        try {
            if (hashMap != null) {
                hashMap.clear();
            }
            // The text must match yyyy-MM-dd; only the day's list is asked for, since the
            // calendar's marks stay valid within the same month.
            time = Tools.strdateTolong(textDate, "yyyy-MM-dd");
            historyModel.getDataRecord(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLeftRowClick(long currentdate) {
        // Unlike a day tap, this moves the calendar and reloads both the marks and the list for
        // the new date.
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
        // One Intent is reused; its extras are overwritten on each tap.
        if (intent == null) {
            intent = new Intent(this, RecordDetailActivity.class);
        }
        // The record's creation time serves as its id for the detail screen, with sharing allowed.
        intent.putExtra("share_data_id", bodyFatRecord.getCreateTime());
        intent.putExtra("iscanshare", true);
        startActivity(intent);
    }

    @Override
    public void onSelect(HashMap<Long, BodyFatRecord> map) {
        if (hashMap == null) {
            hashMap = new HashMap<>();
        }
        // Clearing before putAll makes the copy mirror exactly the map the adapter sent, including
        // when that map is empty.
        hashMap.clear();
        hashMap.putAll(map);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
