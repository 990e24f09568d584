/*
 * Lists one day's body-fat records under a calendar and lets the user pick exactly two of them to
 * open a side-by-side comparison. HistoryCalendarModel reports through showData as in
 * HistoryCalendarActivity: code 0 the day's records, code 1 the User, code 2 the integers marked
 * on the calendar. The adapter is built with a true flag and reports picks to onSelect, which
 * checks the count and weight units, remembers the two creation times and toggles the contrast
 * button. Tapping that button sends both times to ShareVsActivity and closes this screen.
 */
package cn.net.zalvotia.wifibodyfatscale.Activity;

import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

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
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.utils.LeafUtil;
import com.normevik.modulebase.widget.CalendarView;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class HistoryCalendarShareActivity extends BaseActivity implements BaseModel, CalendarView.OnCalendarClickListener, HistoryAdapter.OnItemClickListener{

    private RecyclerView history_calendar_rl;
    private CalendarView calendarView;

    private HistoryCalendarModel historyModel;
    private User mUser;
    private List<BodyFatRecord> list;
    private HistoryAdapter historyAdapter;
    private int color_2;
    private long time;
    /**
     * Last selection that held exactly two records; the contrast click uses its size to decide
     * whether to compare. Stored by reference, not copied.
     */
    private HashMap<Long, BodyFatRecord> hashMap;
    /**
     * intent opens record details and intent1 the comparison; each is created once and reused with
     * new extras.
     */
    private Intent intent;
    private Intent intent1;

    private TextView tv_contrast;

    @Override
    protected int setLayout() {
        return R.layout.activity_wifi_bodyfat_history_calendar_share;
    }

    @Override
    protected void initView() {

        color_2 = getResources().getIntArray(R.array.theme_color)[WifiSPbodyfat.getInstance().getThemeColor()];

        history_calendar_rl = findViewById(R.id.history_calendar_rl);
        calendarView = findViewById(R.id.history_calendar);
        tv_contrast = findViewById(R.id.tv_contrast);

        tv_contrast.setOnClickListener(this);
        calendarView.setOnCalendarClickListener(this);
        history_calendar_rl.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        setThemetopbar(false, getResources().getColor(R.color.white), "",getResources().getColor(R.color.font_2) , 0);
        mTvTopTitle.setTextSize(LeafUtil.sp2px(this, 7));
    }

    @Override
    protected void initData() {

        // Defaults to the current moment when launched without the shijan extra.
        time = getIntent().getLongExtra("shijan", System.currentTimeMillis());
        if(calendarView != null) {
            calendarView.setDate(time, color_2);
        }
        historyModel = new HistoryCalendarModel(this);
    }

    @Override
    protected void onclickEvent(int viewId) {

        if(viewId == R.id.title_back){
            finish();
        } else if (viewId == R.id.tv_contrast) {
            // Comparison needs exactly two picked records; otherwise a tip toast is shown and
            // nothing starts.
            if (hashMap != null && hashMap.size() == 2) {
                if (intent1 == null) {
                    intent1 = new Intent(this, ShareVsActivity.class);
                }
                // The smaller creation time always goes in share_data_id: with recordIdOne 500 and
                // recordIdTwo 300, share_data_id is 300 and share_data_id_two is 500.
                if (recordIdOne > recordIdTwo) {
                    intent1.putExtra("share_data_id", recordIdTwo);
                    intent1.putExtra("share_data_id_two", recordIdOne);
                } else {
                    intent1.putExtra("share_data_id", recordIdOne);
                    intent1.putExtra("share_data_id_two", recordIdTwo);
                }
                startActivity(intent1);
                // Finishing here keeps this screen off the back stack once the comparison opens.
                finish();
            } else {
                MyToast.makeText(this, getString(R.string.body_fat_scale_wifi_share_vs_fail_tip_1), Toast.LENGTH_SHORT);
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
                    // Unlike HistoryCalendarActivity, an empty list still goes to the adapter and
                    // the list view is never hidden.
                    if (historyAdapter == null) {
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
            time = Tools.strdateTolong(s, "yyyy-MM-dd");
            historyModel.getDataRecord(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(BodyFatRecord record) {
        if (intent == null) {
            intent = new Intent(this, RecordDetailActivity.class);
        }
        intent.putExtra("share_data_id", record.getCreateTime());
        intent.putExtra("iscanshare", false);
        startActivity(intent);

    }

    /**
     * Creation times of the two picked records, filled in onSelect and sent by the contrast click.
     */
    private long recordIdOne;
    private long recordIdTwo;

    @Override
    public void onSelect(HashMap<Long, BodyFatRecord> list) {
        if (list.size() > 2) {
            MyToast.makeText(this, getString(R.string.body_fat_scale_wifi_share_vs_fail_tip_2), Toast.LENGTH_SHORT);
            tv_contrast.setEnabled(false);
        } else if (list.size() == 2) {
            // -1 marks that no record has been seen yet in the loop.
            int weightUnit = -1;
            for ( BodyFatRecord item : list.values()) {
                if (weightUnit == -1) {
                    recordIdOne = item.getCreateTime();
                    weightUnit = item.getWeightUnit();
                } else {
                    if (weightUnit != item.getWeightUnit()) {
                        MyToast.makeText(this, getString(R.string.body_fat_scale_wifi_share_vs_fail_tip_3), Toast.LENGTH_SHORT);
                    } else {
                        recordIdTwo = item.getCreateTime();
                        tv_contrast.setEnabled(true);
                    }
                }
            }
            // The map is stored whenever it holds two records, whether or not the units matched.
            hashMap = list;
        } else {
            tv_contrast.setEnabled(false);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
