/*
 * Shows one day's body-fat records under a month calendar and lets the user select and delete
 * them. HistoryCalendarModel answers through showData: code 0 brings that day's record list, code
 * 1 the User handed to the adapter, and code 2 a set of integers the calendar marks as days with
 * records. The field time is the day in view; calendar arrows and day taps change it and ask the
 * model to reload, and the delete path reuses it to refresh the markers. The title's right button
 * toggles edit mode, in which the adapter shows selection controls and reports the chosen records
 * through onSelect into hashMap, which the delete button then consumes.
 */
package cn.net.zalvotia.wifibodyfatscale.Activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.net.zalvotia.wifibodyfatscale.Adapter.HistoryAdapter;
import cn.net.zalvotia.wifibodyfatscale.Model.BaseModel;
import cn.net.zalvotia.wifibodyfatscale.Model.HistoryCalendarModel;
import cn.net.zalvotia.wifibodyfatscale.R;
import cn.net.zalvotia.wifibodyfatscale.Util.Tools;
import cn.net.zalvotia.wifibodyfatscale.Util.WifiSPbodyfat;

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

public class HistoryCalendarActivity extends BaseActivity implements BaseModel, CalendarView.OnCalendarClickListener, HistoryAdapter.OnItemClickListener{

    private RecyclerView history_calendar_rl;
    private CalendarView calendarView;

    private HistoryCalendarModel historyModel;
    private User mUser;
    private List<BodyFatRecord> list;
    private HistoryAdapter historyAdapter;
    private int color_2;
    /**
     * Milliseconds of the day whose records are listed; starts from the launching intent and is
     * passed to every model query.
     */
    private long time;
    /**
     * True while edit mode shows the delete bar and the adapter's selection controls.
     */
    private boolean isedit;
    /**
     * Records currently selected in the adapter, replaced wholesale by onSelect and cleared when a
     * new list or day arrives; null until the first selection.
     */
    private HashMap<Long, BodyFatRecord> hashMap;
    /**
     * Created once and reused; only its extras change per click.
     */
    private Intent intent;

    private ImageView history_del_iv;
    private LinearLayout history_del_ll;


    @Override
    protected int setLayout() {
        return R.layout.activity_wifi_bodyfat_history_calendar;
    }

    @Override
    protected void initView() {

        // The stored theme index picks one entry of the theme_color array; the same color tints
        // the calendar and is passed to the adapter.
        color_2 = getResources().getIntArray(R.array.theme_color)[WifiSPbodyfat.getInstance().getThemeColor()];

        history_calendar_rl = findViewById(R.id.history_calendar_rl);
        calendarView = findViewById(R.id.history_calendar);
        history_del_iv = findViewById(R.id.history_del_iv);
        history_del_ll = findViewById(R.id.history_del_ll);

        calendarView.setOnCalendarClickListener(this);
        history_calendar_rl.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        history_del_iv.setOnClickListener(this);

        setThemetopbar(true, getResources().getColor(R.color.white), "",getResources().getColor(R.color.font_2) , R.mipmap.bodyfat_scale_edit_bt);
        mTvTopTitle.setTextSize(LeafUtil.sp2px(this, 7));

    }

    @Override
    protected void initData() {
        // Without the shijan extra the calendar opens on the current moment.
        time = getIntent().getLongExtra("shijan", System.currentTimeMillis());
        if(calendarView != null) {
            calendarView.setDate(time, color_2);
        }
        // time is already set before the model exists, so a reload through downDataSuccess reads
        // this value.
        historyModel = new HistoryCalendarModel(this);
    }

    @Override
    protected void onclickEvent(int viewId) {
        if(viewId == R.id.title_back){
            finish();
        }
        // The icon, the delete bar and the adapter's selection flag are switched together so they
        // never disagree about edit mode.
        if(viewId == R.id.title_right){
            if(isedit){
                isedit = false;
                title_right.setImageResource(R.mipmap.bodyfat_scale_edit_bt);
                history_del_ll.setVisibility(View.GONE);
                if(historyAdapter != null) {
                    historyAdapter.setIsshow(isedit);
                }
            }else {
                //未展开
                isedit = true;
                title_right.setImageResource(R.mipmap.bodyfat_scale_edit_done_bt);
                history_del_ll.setVisibility(View.VISIBLE);
                if(historyAdapter != null) {
                    historyAdapter.setIsshow(isedit);
                }

            }
        }
        if(viewId == R.id.history_del_iv){
            // Nothing happens until a list has arrived and at least one record is selected.
            if(hashMap != null && list != null && hashMap.size() > 0) {
                Collection<BodyFatRecord> collection = hashMap.values();
                for (BodyFatRecord item : collection) {
                    // Each selected record is removed from the database, the backing list and the
                    // model; afterwards the model receives the whole selection at once.
                    DBHelper.getBodyFat().deleteBabyData(item);
                    list.remove(item);
                    historyModel.removeData(item);
                }
                historyModel.DelDataRecord(hashMap);
                // When the day is now empty, edit mode is left the same way showData does it, and
                // getDayRecord re-queries the calendar markers so this day can lose its mark.
                if(list.size() == 0) {
                    history_calendar_rl.setVisibility(View.GONE);
                    isedit = false;
                    title_right.setImageResource(R.mipmap.bodyfat_scale_edit_bt);
                    history_del_ll.setVisibility(View.GONE);
                    if(historyAdapter != null) {
                        historyAdapter.setIsshow(false);
                    }
                    historyModel.getDayRecord(time);
                }
                if(historyAdapter != null){
                    historyAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void showData(int code, Object d) {
        if(code == 1){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mUser = (User) d;
                }
            });
        }

        if(code == 0){
            list = (List<BodyFatRecord>) d;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A new list makes any earlier selection stale.
                    if (hashMap != null) {
                        hashMap.clear();
                    }
                    if(list.size() == 0){
                        // An empty day leaves edit mode only if the delete bar is open, then hides
                        // the list.
                        if(history_del_iv !=null && history_del_ll != null && history_del_ll.getVisibility() == View.VISIBLE){
                            history_del_ll.setVisibility(View.GONE);
                            isedit = false;
                            if(historyAdapter != null) {
                                historyAdapter.setIsshow(false);
                            }
                            title_right.setImageResource(R.mipmap.bodyfat_scale_edit_bt);
                        }
                        if(history_calendar_rl.getVisibility() == View.VISIBLE){
                            history_calendar_rl.setVisibility(View.GONE);
                        }

                    }else{
                        if(history_calendar_rl.getVisibility() == View.GONE){
                            history_calendar_rl.setVisibility(View.VISIBLE);
                        }
                        // The adapter is created on the first non-empty list and reused for later
                        // days.
                        if (historyAdapter == null) {
                            historyAdapter = new HistoryAdapter(HistoryCalendarActivity.this);
                            historyAdapter.setList(list, color_2, mUser);
                            historyAdapter.setOnItemClickListener(HistoryCalendarActivity.this);
                            history_calendar_rl.setAdapter(historyAdapter);
                        } else {
                            historyAdapter.setList(list, color_2, mUser);
                            historyAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });
        }
        if(code==2){
            HashSet<Integer> hashSet = (HashSet<Integer>) d;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(calendarView != null){
                        calendarView.setDayhasRecord(hashSet.toArray(new Integer[0]));
                    }
                }
            });
        }
    }

    @Override
    public void downDataSuccess() {
        historyModel.getDataRecord(time);
        historyModel.getDayRecord(time);
    }

    @Override
    public void onTitleClick(String s, Date date) {

    }

    @Override
    public void onLeftRowClick(long time) {
        this.time = time;
        calendarView.setDate(time, color_2);
        historyModel.getDayRecord(time);
        historyModel.getDataRecord(time);
    }

    @Override
    public void onRightRowClick(long time) {
        this.time = time;
        calendarView.setDate(time, color_2);
        historyModel.getDayRecord(time);
        historyModel.getDataRecord(time);
    }

    @Override
    public void onWeekClick(int i, String s) {

    }

    @Override
    public void onDayClick(int i, String s) {
        try {
            if (hashMap != null) {
                hashMap.clear();
            }
            time = Tools.strdateTolong(s, "yyyy-MM-dd");
            historyModel.getDataRecord(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick( BodyFatRecord record) {
        if (intent == null) {
            intent = new Intent(this, RecordDetailActivity.class);
        }
        intent.putExtra("share_data_id", record.getCreateTime());
        intent.putExtra("iscanshare", true);
        startActivity(intent);

    }
    @Override
    public void onSelect(HashMap<Long, BodyFatRecord> list) {
        if (hashMap == null) {
            hashMap = new HashMap<>();
        }
        hashMap.clear();
        hashMap.putAll(list);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
