/*
 * Loads the stored offline body-fat records for the saved device at construction, groups those
 * whose user exists by calendar day, and reports the groups with code OFFlineData. The same record
 * list is then shared by the later calls: removeOfflineRecord deletes entries from the database
 * and the list, and saveOfflineRecord clears the offline flag on what remains and uploads each
 * record, writing the server's copy back locally on success.
 */
package cn.net.zalvotia.modulebodyfatscale.Model;

import cn.net.zalvotia.modulebodyfatscale.Bean.AddHistoryBean;
import cn.net.zalvotia.modulebodyfatscale.Bean.OfflinListBean;
import cn.net.zalvotia.modulebodyfatscale.Util.HttpUtil;
import cn.net.zalvotia.modulebodyfatscale.Util.SPbodyfat;
import cn.net.zalvotia.modulebodyfatscale.Util.Tools;

import com.normevik.greendaolib.bean.BodyFatRecord;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.UserDataHelper;

import java.util.ArrayList;
import java.util.List;

public class OfflineModel extends ModelBase {

    /**
     * Code passed to showData with the grouped list.
     */
    public static int OFFlineData = 1;
    /**
     * Every loaded record, including ones whose user no longer exists; saveOfflineRecord works on
     * this list.
     */
    private List<BodyFatRecord> bodyFatRecords;
    /**
     * One entry per calendar day, holding that day's records together with their users.
     */
    private List<OfflinListBean> offlinListBeans = new ArrayList<>();

    public OfflineModel(BaseModel mBaseModel) {
        super(mBaseModel);
        getAllOfflineRecord();
    }

    //获取所有的离线数据
    private void getAllOfflineRecord() {
        long mDeviceId=SPbodyfat.getInstance().getDeviceeId();
        // Only records carrying offline flag 315 for the saved device are loaded; a null result
        // returns without reporting anything.
        bodyFatRecords = DBHelper.getBodyFat().getAllofflineRecord(315,mDeviceId);
        if (bodyFatRecords == null) return;
        for (int i = 0; i < bodyFatRecords.size(); i++) {
            User mUser = DBHelper.getInstance().findUserId(bodyFatRecords.get(i).getSubUserId());
            // Records whose user is missing stay in bodyFatRecords but are left out of the groups.
            if (mUser != null) {
                if (offlinListBeans.size() == 0) {
                    OfflinListBean mOfflinListBean = new OfflinListBean();
                    mOfflinListBean.setTime(bodyFatRecords.get(i).getCreateTime());
                    mOfflinListBean.addBodyFatRecords(bodyFatRecords.get(i), mUser);
                    mOfflinListBean.setTime_str(Tools.longtostr(bodyFatRecords.get(i).getCreateTime()));
                    offlinListBeans.add(mOfflinListBean);
                } else {
                    boolean isSameDay = false;
                    for (int j = 0; j < offlinListBeans.size(); j++) {
                        // Days are compared through Tools.longtoDate on the group's first record
                        // time, so two records on the same date but hours apart land in one group.
                        if (Tools.longtoDate(offlinListBeans.get(j).getTime()).equals(Tools.longtoDate(bodyFatRecords.get(i).getCreateTime()))) {
                            offlinListBeans.get(j).addBodyFatRecords(bodyFatRecords.get(i), mUser);
                            isSameDay = true;
                        }
                    }
                    //没有同一天的分组时新建一组
                    if (!isSameDay) {
                        // No group matched this record's date, so a new one is started with its
                        // time.
                        OfflinListBean mOfflinListBean = new OfflinListBean();
                        mOfflinListBean.setTime(bodyFatRecords.get(i).getCreateTime());
                        mOfflinListBean.addBodyFatRecords(bodyFatRecords.get(i), mUser);
                        mOfflinListBean.setTime_str(Tools.longtostr(bodyFatRecords.get(i).getCreateTime()));
                        offlinListBeans.add(mOfflinListBean);
                    }
                }
            }
        }
        // Reported even when no record had a known user, in which case the list is empty.
        baseModel.showData(OFFlineData, offlinListBeans);
    }

    //删除离线记录
    public void removeOfflineRecord(BodyFatRecord mBodyFatRecord) {
        // Removing it from the list too keeps saveOfflineRecord from saving it again.
        DBHelper.getBodyFat().deleteBabyData(mBodyFatRecord);
        bodyFatRecords.remove(mBodyFatRecord);
    }

    //存储离线记录
    public void saveOfflineRecord() {
        // Requires the list loaded at construction; each record is saved locally as non-offline
        // (flag 0) before its upload starts.
        for (int i = 0; i < bodyFatRecords.size(); i++) {
            bodyFatRecords.get(i).setIsofflineRecord(0);
            DBHelper.getBodyFat().updateBabyDataId(bodyFatRecords.get(i));
            final User user = DBHelper.getInstance().findUserId(bodyFatRecords.get(i).getSubUserId());
            // A record whose user is missing ends the whole loop, so records after it are neither
            // updated nor uploaded.
            if (user == null) return;
            HttpUtil.getHttpUtil().addHistoryRecord(
                    user,
                    bodyFatRecords.get(i).getDeviceId(),
                    bodyFatRecords.get(i),
                    SP.getInstance().getToken(),
                    new HttpUtil.ResultCallback<AddHistoryBean>() {
                        @Override
                        public void onSuccess(AddHistoryBean data) {
                            // The server's version of the record replaces the local one and is
                            // also stored for the user through UserDataHelper; on failure nothing
                            // happens and the local flag stays cleared.
                            if (data.getData() != null) {
                                DBHelper.getBodyFat().updateBabyDataId(data.getData());
                                UserDataHelper.getInstance().saveUserBodyFat(data.getData(), user);
                            }
                        }

                        @Override
                        public void onFailed() {

                        }
                    });
        }
    }

}
