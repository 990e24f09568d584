/*
 * Loads one user's body-fat records from the local database on a background thread, then answers
 * calendar queries over that in-memory list. The constructor starts the load, so the list stays
 * null, and every query returns without a callback, until the thread finishes. Results go back
 * through the BaseModel callback, tagged with one of the three state constants so a single
 * showData method can tell record lists, the user and sets of day numbers apart. Deletion asks the
 * server to drop each selected record and removes the local row either way.
 */
package cn.net.zalvotia.modulebodyfatscale.Model;

import cn.net.zalvotia.modulebodyfatscale.Util.HttpUtil;
import cn.net.zalvotia.modulebodyfatscale.Util.SPbodyfat;
import cn.net.zalvotia.modulebodyfatscale.Util.Tools;

import com.normevik.greendaolib.bean.BodyFatRecord;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HistoryCalendarModel extends ModelBase {


    /**
     * State tags for showData: HistoryData carries a List of records, UserData a User, HistoryDay
     * a Set of day numbers.
     */
    public static final int HistoryData = 0;
    public static final int UserData = 1;
    public static final int HistoryDay = 2;


    private List<BodyFatRecord> bodyFatRecordList;
    private User mUser;


    public HistoryCalendarModel(BaseModel baseModel) {
        super(baseModel);
        getHistory();
    }


    public void getHistory() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This runs on the worker thread, so both callbacks below arrive off the caller's
                // thread.
                mUser = DBHelper.getInstance().findUserId(SPbodyfat.getInstance().getDataSubUserId());
                if (mUser != null) {
                    baseModel.showData(UserData, mUser);
                }

                bodyFatRecordList = DBHelper.getBodyFat().getBabyDataByDeviceAndSubUserId(SPbodyfat.getInstance().getDeviceeId(), SPbodyfat.getInstance().getDataSubUserId(), 1000, 0);

                // A null or empty result triggers no downDataSuccess, though an empty list is
                // still stored and queries then report nothing.
                if (bodyFatRecordList != null) {
                    if (bodyFatRecordList.size() > 0) {
                        baseModel.downDataSuccess();
                    }
                }
            }
        }).start();

    }


    public void getDataRecord(long selectData) {
        if (bodyFatRecordList == null) {
            return;
        }

        List<BodyFatRecord> Records = new ArrayList<>();

        for (int i = 0; i < bodyFatRecordList.size(); i++) {
            // Matching compares formatted date strings, so any two times that format to the same
            // date match regardless of clock time.
            String selectDatastr = Tools.longtoDate(selectData);

            String temp = Tools.longtoDate(bodyFatRecordList.get(i).getCreateTime());

            if (selectDatastr.equals(temp)) {
                Records.add(bodyFatRecordList.get(i));
            }
        }

        baseModel.showData(HistoryData, Records);

    }

    public void removeData(BodyFatRecord bodyFatRecord) {
        if (bodyFatRecordList == null) {
            return;
        }

        bodyFatRecordList.remove(bodyFatRecord);
    }


    public void getDayRecord(long selectData) {
        if (bodyFatRecordList == null) {
            return;
        }

        // A set, so several records on one day yield that day once; parseInt throws if longtoDay
        // ever returns a non-numeric string.
        Set<Integer> mySet = new HashSet<>();

        for (int i = 0; i < bodyFatRecordList.size(); i++) {
            String selectDatastr = Tools.longtoMonth(selectData);

            String temp = Tools.longtoMonth(bodyFatRecordList.get(i).getCreateTime());

            if (selectDatastr.equals(temp)) {
                mySet.add(Integer.parseInt(Tools.longtoDay(bodyFatRecordList.get(i).getCreateTime())));
            }
        }

        baseModel.showData(HistoryDay, mySet);


    }


    public void DelDataRecord(HashMap<Long, BodyFatRecord> currentRecordsSelect) {
        if (currentRecordsSelect == null) {
            return;
        }

        for (final BodyFatRecord value : currentRecordsSelect.values()) {
            // A missing server id is sent as 0, and the local row is deleted whether the request
            // succeeds or fails.
            HttpUtil.getHttpUtil().delHistoryRecord(value.getBodyFatId() == null ? 0L : value.getBodyFatId().longValue(),
                    new HttpUtil.ResultCallback() {
                        @Override
                        public void onSuccess(Object response) {
                            DBHelper.getBodyFat().deleteBabyData(value);
                        }

                        @Override
                        public void onFailed() {
                            DBHelper.getBodyFat().deleteBabyData(value);
                        }
                    });
        }
    }
}
