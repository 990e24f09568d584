/*
 * Shows the body fat records for one chosen day under a calendar, and has an edit mode for
 * deleting ticked records. initData reads the start day from the "shijan" extra and creates a
 * HistoryCalendarModel with this activity as its BaseModel callback. Results come back through
 * showData, which is keyed by a type code: 1 is the user, 0 is the record list and 2 is the set of
 * days that have records. Each result is applied on the UI thread. Calendar clicks and swipes
 * update the shared time field and query the model again. The adapter reports ticked records
 * through onSelect, and the delete button removes them from the database, the list and the model.
 */
package zalvotia.net.modulebroadcastscale.Activity;

import zalvotia.net.modulebroadcastscale.Adapter.HistoryAdapter;
import zalvotia.net.modulebroadcastscale.Model.BaseModel;
import zalvotia.net.modulebroadcastscale.Model.HistoryCalendarModel;
import zalvotia.net.modulebroadcastscale.R;
import zalvotia.net.modulebroadcastscale.Util.SPBroadCastBodyFat;
import zalvotia.net.modulebroadcastscale.Util.Tools;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.greendaolib.bean.BodyFatRecord;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.LeafUtil;
import com.normevik.modulebase.widget.CalendarView;

import java.text.ParseException;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class HistoryCalendarActivity extends BaseActivity implements BaseModel, CalendarView.OnCalendarClickListener, HistoryAdapter.OnItemClickListener {
    /**
     * RecyclerView that lists the records of the selected day; it is hidden while that day has no
     * records.
     */
    private RecyclerView history_calendar_rl;//数据
    private CalendarView calendarView;//日历
    private HistoryAdapter historyAdapter;
    private ImageView history_del_iv;//删除
    private LinearLayout history_del_ll;
    private HistoryCalendarModel historyModel;
    /**
     * Selected day in milliseconds. Every model query uses it, and day clicks and row swipes
     * overwrite it.
     */
    private long time;
    /**
     * Latest record list delivered by showData type 0; the delete handler removes entries from it
     * before notifying the adapter.
     */
    private List<BodyFatRecord> list;
    /**
     * True while edit mode is on: the done icon is shown, the delete bar is visible and the
     * adapter is told setIsshow(true).
     */
    private boolean isedit;
    /**
     * Records currently ticked in the adapter, copied in by onSelect; it is cleared whenever a new
     * list arrives or another day is clicked.
     */
    private HashMap<Long, BodyFatRecord> hashMap;
    /**
     * Created once and reused for every detail launch; its extras are overwritten on each click.
     */
    private Intent intent;
    private User mUser;
    private int color_2;

    @Override
    protected int setLayout() {
        return R.layout.activity_history_broad_calendar;
    }

    @Override
    protected void initView() {
        // The theme color is picked from the color array by the index stored in preferences, then
        // passed to the calendar and the adapter.
        color_2 = getResources().getIntArray(R.array.broad_body_fat_theme_color)[SPBroadCastBodyFat.getInstance().getThemeColor()];
        history_calendar_rl = findViewById(R.id.history_calendar_rl);
        calendarView = findViewById(R.id.history_calendar);
        history_del_iv = findViewById(R.id.history_del_iv);
        history_del_ll = findViewById(R.id.history_del_ll);
        calendarView.setOnCalendarClickListener(this);
        history_calendar_rl.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        history_del_iv.setOnClickListener(this);
        setThemetopbar(true, getResources().getColor(R.color.white), "", getResources().getColor(R.color.font_2), R.mipmap.bodyfat_scale_edit_bt);
        mTvTopTitle.setTextSize(LeafUtil.sp2px(this, 7));
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // Falls back to the current time when the caller passed no "shijan" extra.
        time = intent.getLongExtra("shijan", System.currentTimeMillis());

        if (null != calendarView) {
            calendarView.setDate(time, color_2);
        }


        // The model is created last, with this activity as the callback that receives showData and
        // downDataSuccess.
        historyModel = new HistoryCalendarModel(this);
    }


    @Override
    protected void onclickEvent(int viewId) {
        if (viewId == R.id.title_back) { //返回
            finish();
        }
        // Each title_right click toggles edit mode, swapping the icon, showing or hiding the
        // delete bar, and switching the adapter's setIsshow flag to match.
        if (viewId == R.id.title_right) {
            if (isedit) {
                isedit = false;
                title_right.setImageResource(R.mipmap.bodyfat_scale_edit_bt);
                history_del_ll.setVisibility(View.GONE);
                if (null != historyAdapter) historyAdapter.setIsshow(false);
            } else {
                isedit = true;
                title_right.setImageResource(R.mipmap.bodyfat_scale_edit_done_bt);
                history_del_ll.setVisibility(View.VISIBLE);
                if (null != historyAdapter) historyAdapter.setIsshow(true);
            }

        }

        // Does nothing unless there is both a selection and a loaded list with at least one ticked
        // record.
        if (viewId == R.id.history_del_iv) {
            if (null != hashMap && null != list) {
                if (hashMap.size() > 0) {
                    Collection<BodyFatRecord> values = hashMap.values();
                    for (BodyFatRecord record : values) {
                        // Each ticked record is deleted from the database, dropped from the
                        // displayed list and removed from the model, in that order.
                        DBHelper.getBodyFat().deleteBabyData(record);
                        list.remove(record);
                        historyModel.removeData(record);
                    }
                    // After the loop the whole selection map goes to the model in a single
                    // DelDataRecord call.
                    historyModel.DelDataRecord(hashMap);
                    // Once the day is empty, edit mode ends, the list is hidden and getDayRecord
                    // runs again so the calendar's day marks are refreshed.
                    if (list.size() == 0) { //当列表没有数据的时候
                        history_calendar_rl.setVisibility(View.GONE);
                        isedit = false;
                        title_right.setImageResource(R.mipmap.bodyfat_scale_edit_bt);
                        history_del_ll.setVisibility(View.GONE);
                        if (null != historyAdapter) historyAdapter.setIsshow(false);
                        historyModel.getDayRecord(time);
                    }

                    // Notifying at the end redraws the list once after all removals.
                    if (null != historyAdapter) historyAdapter.notifyDataSetChanged();
                }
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
                    // The user is stored here and handed to the adapter on the next setList call;
                    // the adapter gets whatever mUser holds at that moment.
                    mUser = (User) o;
                }
            });

        }

        if (type == 0) {//记录
            // The list is assigned on the calling thread before the UI work is posted, so the
            // field already points to the new data.
            list = (List<BodyFatRecord>) o;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A new list makes any earlier selection meaningless, so it is cleared.
                    if (null != hashMap) hashMap.clear();

                    // With no records, edit mode is left only if the delete bar was showing, and
                    // the RecyclerView is hidden.
                    if (list.size() == 0) {
                        if (null != history_del_iv) {
                            if (null != history_del_ll && history_del_ll.getVisibility() == View.VISIBLE) {
                                history_del_ll.setVisibility(View.GONE);
                                isedit = false;
                                if (null != historyAdapter)
                                    historyAdapter.setIsshow(false);
                                title_right.setImageResource(R.mipmap.bodyfat_scale_edit_bt);
                            }

                        }
                        if (history_calendar_rl.getVisibility() == View.VISIBLE) history_calendar_rl.setVisibility(View.GONE);

                    } else {
                        if (history_calendar_rl.getVisibility() == View.GONE)
                            history_calendar_rl.setVisibility(View.VISIBLE);
                    }
                    // The adapter is built lazily on the first list; later lists reuse it through
                    // setList and notifyDataSetChanged.
                    if (null == historyAdapter) {
                        historyAdapter = new HistoryAdapter(HistoryCalendarActivity.this);
                        historyAdapter.setList(list, color_2, mUser);
                        historyAdapter.setOnItemClickListener(HistoryCalendarActivity.this);
                        history_calendar_rl.setAdapter(historyAdapter);
                    } else {
                        historyAdapter.setList(list, color_2, mUser);
                        historyAdapter.notifyDataSetChanged();
                    }
                }
            });


        }

        if (type == 2) {
            // Type 2 carries the day numbers that have records. They are turned into an Integer
            // array so the calendar can mark those days.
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
        // A swipe moves the calendar to the new time, then reloads the day marks and the list for
        // that time.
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
            if (null != hashMap) hashMap.clear();
            // Parses the clicked "yyyy-MM-dd" string into milliseconds. If parsing fails, the
            // stack trace is printed, time is left unchanged and no query runs.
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
        // The record's create time serves as its id for the detail screen; "iscanshare" true
        // allows sharing from there.
        if (null == intent) intent = new Intent(this, RecordDetailActivity.class);
        intent.putExtra("share_data_id", record.getCreateTime());
        intent.putExtra("iscanshare", true);
        startActivity(intent);
    }

    /**
     * 删除数据 回调
     */
    @Override
    public void onSelect(HashMap<Long, BodyFatRecord> hash) {
        // The map is created once, then cleared and refilled, so later edits to the adapter's map
        // do not reach this copy.
        if (null == hashMap) hashMap = new HashMap<Long, BodyFatRecord>();
        hashMap.clear();
        hashMap.putAll(hash);
    }

    @Override
    protected void onStop() {
        // Only calls the superclass; no state is saved or released.
        super.onStop();
    }
}
