/*
 * Builds a month-by-month sports summary for one sub-user, lets the user filter it by sport type
 * and opens single records. initData reads the ids from the launching intent. On a worker thread
 * it queries each month's records, groups them under key 0 (all) and keys 1 to 5 (per type), and
 * totals each non-empty type. It then posts REFREUI, and uiHandlerMessage builds or refreshes the
 * SportAdapter. The title opens SelectTypeDialog, whose onItem switches the title and the
 * adapter's shown type; tapping a record opens the details screen, and onStop uploads sport data
 * on another thread.
 */
package com.normevik.elink.activity.data;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;
import com.normevik.elink.activity.data.Dialog.SelectTypeDialog;
import com.normevik.elink.activity.data.adapter.SportAdapter;
import com.normevik.elink.activity.data.adapter.SportTypeAdapter;
import com.normevik.elink.bean.AllSportBean;
import com.normevik.elink.bean.UserSportBean;
import com.normevik.greendaolib.bean.WatchRecord;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.UserDataHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserSportDataActivity extends AppBaseActivity implements SelectTypeDialog.OnItemClick {
    private RecyclerView sport_data_rv;
    private TextView tv_public_title;
    private List<UserSportBean> userSportBeanList;
    private SportAdapter sportAdapter;
    private long mSubUserId;
    private long mAppUserId;
    /**
     * Message code the loader thread sends once userSportBeanList is filled; uiHandlerMessage
     * ignores any other code.
     */
    private int REFREUI = 1;
    /**
     * Replaced by a new map for every month in the loader loop, so after loading it refers only to
     * the last month's map; each UserSportBean holds its own reference.
     */
    private Map<Integer, List<WatchRecord>> typeWatchRecordMap;
    /**
     * Labels from R.array.sport_type, indexed like the map keys: 0 for all records and 1 to 5 for
     * the sport types. They are used for the title text and handed to the adapter.
     */
    private String[] types;
    private String mUserName;
    private SelectTypeDialog selectTypeDialog;
    /**
     * Created on the first record tap and reused afterwards; its extras are overwritten on every
     * tap.
     */
    private Intent intent;

    @Override
    protected void uiHandlerMessage(Message msg) {
        if (msg.what == REFREUI) {
            // The adapter is built only on the first refresh; a later refresh hands the list to
            // the existing adapter instead.
            if (sportAdapter == null) {
                sportAdapter = new SportAdapter(this, userSportBeanList, types, new SportTypeAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(WatchRecord record) {
                        if (intent == null) {
                            intent = new Intent(UserSportDataActivity.this, UserSportDataDetailsActivity.class);
                        }
                        intent.putExtra("subUserId", mSubUserId);
                        intent.putExtra("appUserId", mAppUserId);
                        // The upload time serves as the record key; the details screen passes it
                        // to getWatchRecord to load this one record.
                        intent.putExtra("recordid", record.getUploadTime());
                        startActivity(intent);
                    }
                });
                sport_data_rv.setAdapter(sportAdapter);
            } else {
                sportAdapter.setUserSportBeanList(userSportBeanList);
            }
        }
    }

    @Override
    protected void initData() {
        // Local variable that shadows the intent field and holds the launching intent; missing ids
        // default to -1.
        Intent intent = getIntent();
        types = getResources().getStringArray(R.array.sport_type);
        mSubUserId = intent.getLongExtra("subUserId", -1);
        mUserName = intent.getStringExtra("subUserName");
        mAppUserId = intent.getLongExtra("appUserId", -1);
        userSportBeanList = new ArrayList<>();
        // Database queries run off the main thread and the result goes back through mHandler. The
        // message is sent even when no months are found, so the adapter is still created, with an
        // empty list.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //获取所有的月份
                List<WatchRecord> recordList = DBHelper.getWatch()
                        .getWatchRecordGroupByMonth(mAppUserId, mSubUserId);
                if (recordList != null) {

                    for (int i = 0; i < recordList.size(); i++) {
                        //获取当月的运动数据按照运动类型分组
                        typeWatchRecordMap = new HashMap<>();
                        String month = recordList.get(i).getTimeDate();
                        //所有数据
                        List<WatchRecord> allList = DBHelper.getWatch()
                                .getWatchRecordInMonthAllDay(mAppUserId, mSubUserId, month);
                        typeWatchRecordMap.put(0, allList);
                        List<WatchRecord> walkList = DBHelper.getWatch()
                                .getWatchRecordInMonthByType(mAppUserId, mSubUserId, month, 1);
                        List<WatchRecord> runList = DBHelper.getWatch()
                                .getWatchRecordInMonthByType(mAppUserId, mSubUserId, month, 2);
                        List<WatchRecord> ridingList = DBHelper.getWatch()
                                .getWatchRecordInMonthByType(mAppUserId, mSubUserId, month, 3);
                        List<WatchRecord> swimList = DBHelper.getWatch()
                                .getWatchRecordInMonthByType(mAppUserId, mSubUserId, month, 4);
                        List<WatchRecord> fitnessList = DBHelper.getWatch().getWatchRecordInMonthByType(mAppUserId, mSubUserId, month, 5);
                        List<AllSportBean> allSports = new ArrayList<>();//合计的列表
                        // The order of these checks fixes the order of totals in allSports, type 1
                        // through 5, with empty types skipped.
                        if (walkList != null && walkList.size() > 0) {
                            typeWatchRecordMap.put(1, walkList);
                            allSports.add(getTypeAllTotal(walkList));
                        }
                        if (runList != null && runList.size() > 0) {
                            typeWatchRecordMap.put(2, runList);
                            allSports.add(getTypeAllTotal(runList));
                        }
                        if (ridingList != null && ridingList.size() > 0) {
                            typeWatchRecordMap.put(3, ridingList);
                            allSports.add(getTypeAllTotal(ridingList));
                        }
                        if (swimList != null && swimList.size() > 0) {
                            typeWatchRecordMap.put(4, swimList);
                            allSports.add(getTypeAllTotal(swimList));
                        }
                        if (fitnessList != null && fitnessList.size() > 0) {
                            typeWatchRecordMap.put(5, fitnessList);
                            allSports.add(getTypeAllTotal(fitnessList));
                        }
                        // A month is added only when its full-record query returns a list, even an
                        // empty one.
                        if (allList != null) {
                            UserSportBean userSportBean = new UserSportBean();
                            userSportBean.setTime(recordList.get(i).getTimeDate());
                            userSportBean.setAllSports(allSports);
                            userSportBean.setTypeWatchRecordMap(typeWatchRecordMap);
                            userSportBeanList.add(userSportBean);
                        }
                    }
                }
                mHandler.sendEmptyMessage(REFREUI);
            }
        }).start();
    }

    /**
     * Sums one type's records into an AllSportBean. The list must be non-empty, since the type is
     * read from its first element, and callers only pass lists whose size is above 0. Types 1 and
     * 2 sum runLength; other types sum runCalories, each parsed as a float. Example: two type-1
     * records with lengths "1500" and "2500" give type 1 with value 4000.
     */
    private AllSportBean getTypeAllTotal(List<WatchRecord> list) {
        AllSportBean allSportBean = new AllSportBean();
        float total = 0f;
        allSportBean.setType(list.get(0).getRunType());
        for (WatchRecord record : list) {
            int type = record.getRunType();
            if (type == 1 || type == 2) {
                total += Float.parseFloat(record.getRunLength());
            } else {
                total += Float.parseFloat(record.getRunCalories());
            }
        }
        allSportBean.setValue(total);
        return allSportBean;
    }

    @Override
    protected void initView() {
        sport_data_rv = findViewById(R.id.sport_data_rv);
        tv_public_title = findViewById(R.id.tv_public_title);
        sport_data_rv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The title view opens the type dialog, which is created once and shown again on later
        // taps.
        mTvTopTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectTypeDialog == null) {
                    selectTypeDialog = new SelectTypeDialog(UserSportDataActivity.this);
                }
                selectTypeDialog.show(getSupportFragmentManager());
            }
        });
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_sport_data;
    }

    @Override
    public void onItem(int position) {
        // position indexes both types and the adapter's filter, so it must lie within the
        // sport_type array.
        tv_public_title.setText(types[position]);
        if (sportAdapter != null) {
            sportAdapter.setWhoShow(position);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs after the screen stops, off the main thread; the upload happens only when the
        // viewed app user matches the one stored in SP.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mAppUserId == SP.getInstance().getAppUserId()) {
                    UserDataHelper.getInstance().uploadSportDefeated(DBHelper.getInstance().findUserId(mSubUserId));
                }
            }
        }).start();
    }
}
