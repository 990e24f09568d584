/*
 * Loads the current sub-user and the saved device's body fat records on a background thread and
 * caches the records. Calendar queries are then answered from that cache through BaseModel
 * callbacks tagged with the type constants. Query methods return silently until the load has
 * filled the cache, so callers should wait for downDataSuccess. Deletion sends one server request
 * per record and removes each record from the local database in either callback.
 */
package cn.net.zalvotia.wifibodyfatscale.Model;

import cn.net.zalvotia.wifibodyfatscale.Util.HttpUtil;
import cn.net.zalvotia.wifibodyfatscale.Util.Tools;
import cn.net.zalvotia.wifibodyfatscale.Util.WifiSPbodyfat;

import com.normevik.greendaolib.bean.BodyFatRecord;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class HistoryCalendarModel extends ModelBase {

    public static final  int HistoryData = 0;//获取历史记录

    public static final  int UserData = 1;//获取用户资料

    public static final  int HistoryDay = 2;//通过获取到数据来获取有哪几天有数据

    private User mUser;

    /**
     * Null until the background load finishes; each query method returns early while it is null.
     */
    private List<BodyFatRecord> bodyFatRecordList;
    public HistoryCalendarModel(BaseModel baseModel) {
        super(baseModel);
        // Loading starts as soon as the model is built, and its callbacks arrive on the worker
        // thread, not the UI thread.
        getHistory();
    }

    public void getHistory(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                mUser = DBHelper.getInstance().findUserId(WifiSPbodyfat.getInstance().getDataSubUserId());
                if (mUser!=null){
                    baseModel.showData(UserData,mUser);
                }
                bodyFatRecordList =
                        DBHelper.getBodyFat().getBabyDataByDeviceAndSubUserId(WifiSPbodyfat.getInstance().getDeviceeId(),
                                WifiSPbodyfat.getInstance().getDataSubUserId(),
                                1000, 0);
                // A null or empty result sends no downDataSuccess, so the view never gets a
                // success signal.
                if (bodyFatRecordList!=null&&bodyFatRecordList.size()>0){
                    baseModel.downDataSuccess();
                }
            }
        }).start();
    }


    public void getDataRecord(long date){
        if (bodyFatRecordList==null)
            return;
        List<BodyFatRecord> bodyFatRecords = new ArrayList<BodyFatRecord>();
        for (int i = 0; i < bodyFatRecordList.size(); i++) {
            // Days are compared as formatted strings, so a query at 08:00 matches a record from
            // 21:30 on the same date; matches keep list order.
            if (Tools.longtoDate(date).equals(Tools.longtoDate(bodyFatRecordList.get(i).getCreateTime()))) {
                bodyFatRecords.add(bodyFatRecordList.get(i));
            }
        }
        baseModel.showData(HistoryData,bodyFatRecords);
    }



    public void removeData(BodyFatRecord data ){
        if (bodyFatRecordList==null)
            return;
        // Only the in-memory cache changes here; the database row is not touched.
        bodyFatRecordList.remove(data);
    }



    public void getDayRecord(long date){
        if (bodyFatRecordList==null)
            return;

        Set<Integer> dayList;
        dayList = new HashSet<>();
        for (int i = 0; i < bodyFatRecordList.size(); i++) {
            // Months are compared as strings and the day is parsed to an int; the set keeps each
            // day once, so three records on the 5th give a single entry 5.
            if (Tools.longtoMonth(date).equals(Tools.longtoMonth(bodyFatRecordList.get(i).getCreateTime()))) {
                int day = Integer.parseInt(Tools.longtoDay(bodyFatRecordList.get(i).getCreateTime()));
                dayList.add(day);
            }
        }
        baseModel.showData(HistoryDay,dayList);
    }




    /**
     * 删除选中的记录：先请求服务器删除，无论成功与否都删除本地数据库中的记录
     * @param deleteList 要删除的记录
     */
    public void DelDataRecord( HashMap<Long, BodyFatRecord> deleteList) {
        if (null == deleteList) {
            return;
        }
        Iterator<BodyFatRecord> iterator = deleteList.values().iterator();
        while (iterator.hasNext()) {
            final BodyFatRecord value = iterator.next();
            // A record without a server id is sent with id 0. Each iteration captures its own
            // final record, so each callback deletes the matching row.
            HttpUtil.getHttpUtil().delHistoryRecord(value.getBodyFatId() == null ? 0L : value.getBodyFatId().longValue(), new HttpUtil.ResultCallback<Object>() {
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
