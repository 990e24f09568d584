/*
 * Loads the current sub-user's body-fat records for the saved device on a worker thread, then
 * answers calendar queries from that cached list. Results go through baseModel.showData, tagged
 * with one of the three int constants. getDataRecord, getDayRecord and removeData do nothing until
 * the load has filled bodyFatRecordList.
 */
package zalvotia.net.modulebroadcastscale.Model;

import zalvotia.net.modulebroadcastscale.Util.HttpUtil;
import zalvotia.net.modulebroadcastscale.Util.SPBroadCastBodyFat;
import zalvotia.net.modulebroadcastscale.Util.Tools;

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
     * These constants tag showData calls so the view can tell a day's record list (HistoryData),
     * the user (UserData) and a month's set of day numbers (HistoryDay) apart.
     */
    public static final int HistoryData = 0;
    public static final int UserData = 1;
    public static final int HistoryDay = 2;


    private List<BodyFatRecord> bodyFatRecordList;
    private User mUser;

    public HistoryCalendarModel(BaseModel baseModel) {
        super(baseModel);
        // Loading starts as soon as the model is built, so queries sent right away can hit the
        // null guard and return without a result.
        getHistory();

    }

    public void getHistory() {
        // Both callbacks run on this worker thread, not the UI thread. downDataSuccess is called
        // only when at least one record was found.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mUser = DBHelper.getInstance().findUserId(SPBroadCastBodyFat.getInstance().getDataSubUserId());
                if (mUser != null) {
                    baseModel.showData(UserData, mUser);
                }
                bodyFatRecordList = DBHelper.getBodyFat().getBabyDataByDeviceAndSubUserId(SPBroadCastBodyFat.getInstance().getDeviceeId(), SPBroadCastBodyFat.getInstance().getDataSubUserId(), 1000, 0);
                if (bodyFatRecordList != null && bodyFatRecordList.size() > 0) {
                    baseModel.downDataSuccess();
                }
            }
        }).start();
    }

    /**
     * 通过time找到该天的数据
     *
     * @param date
     */
    public void getDataRecord(long date) {
        if (bodyFatRecordList == null) {
            return;
        }
        List<BodyFatRecord> dataRecords = new ArrayList<>();
        for (int i = 0; i < bodyFatRecordList.size(); i++) {
            // Records match a day when Tools.longtoDate gives the same string for the record's
            // createTime and the queried date.
            String time = Tools.longtoDate(bodyFatRecordList.get(i).getCreateTime());
            if (Tools.longtoDate(date).equals(time)) {
                dataRecords.add(bodyFatRecordList.get(i));
            }
        }
        baseModel.showData(HistoryData, dataRecords);
    }

    public void removeData(BodyFatRecord bodyFatRecords) {
        if (bodyFatRecordList == null) {
            return;
        }
        // Removes by List.remove(Object), so a record that is not in the list leaves it unchanged.
        bodyFatRecordList.remove(bodyFatRecords);

    }

    /**
     * 找到该月有数据的time
     */
    public void getDayRecord(long date) {
        if (bodyFatRecordList == null) {
            return;
        }
        // The set drops duplicates: three records on the 5th of the queried month give a single
        // entry, 5.
        Set<Integer> daySet = new HashSet<>();
        for (int i = 0; i < bodyFatRecordList.size(); i++) {
            String time = Tools.longtoMonth(bodyFatRecordList.get(i).getCreateTime());
            if (Tools.longtoMonth(date).equals(time)) {
                // The string from Tools.longtoDay is parsed as an int, so it must hold only
                // digits.
                daySet.add(Integer.parseInt(Tools.longtoDay(bodyFatRecordList.get(i).getCreateTime())));
            }
        }

        baseModel.showData(HistoryDay, daySet);
    }

    public void DelDataRecord(HashMap<Long, BodyFatRecord> check) {
        if (check == null) {
            return;
        }
        for (final BodyFatRecord value : check.values()) {

            // A missing server id is sent as 0. Both callbacks delete the local row, so the record
            // leaves the database whether or not the server call succeeds; bodyFatRecordList is
            // not changed here, because removeData handles that.
            HttpUtil.getHttpUtil().delHistoryRecord(value.getBodyFatId() == null ? 0 : value.getBodyFatId(), new HttpUtil.ResultCallback() {
                @Override
                public void onSuccess(Object data) {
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
