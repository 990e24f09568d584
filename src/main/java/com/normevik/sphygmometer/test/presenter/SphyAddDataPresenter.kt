/*
 * Saves a finished blood-pressure measurement and sends it to the server. A new reading is written
 * to the database at once, handed to UserDataHelper.saveBPM, then posted. An edited record is
 * updated through SphyDataModel and posted again. This presenter is its own OnAddSphyListener: a
 * successful answer writes the server's version of the record back through SphyDataModel, while
 * failures are only logged.
 */
package com.normevik.sphygmometer.test.presenter

import com.normevik.greendaolib.bean.SphyRecord
import com.normevik.greendaolib.db.DBHelper
import com.normevik.httplib.device.sphy.SphyHttpUtils
import com.normevik.httplib.device.sphy.bean.AddSphyBean
import com.normevik.modulebase.utils.L
import com.normevik.modulebase.utils.UserDataHelper
import com.normevik.sphygmometer.db.SphyTableUtil
import com.normevik.sphygmometer.record.model.SphyDataModel
import com.normevik.sphygmometer.test.contract.SphyAddDataContract

/**
 * @ Description :新测量的血压数据保存与上传
 */
class SphyAddDataPresenter(var view: SphyAddDataContract.View?) : SphyAddDataContract.Presenter, SphyHttpUtils.OnAddSphyListener {
    /**
     * One HTTP helper per presenter; each request reports back to this presenter's onSuccess or
     * onFailed.
     */
    private var mSphyHttpUtils: SphyHttpUtils = SphyHttpUtils()//血压http

    //data
    private val sphyDataModel: SphyDataModel by lazy {
        SphyDataModel()
    }

    override fun addSphyDataToDb(
        appUserId: Long, token: String, deviceId: Long, subUserId: Long,
        dia: String, sys: String, pul: Int, unit: Int, decimal: Int, time: Long
    ) {
        // bpId -1 marks a record not yet on the server (DBSphyHelper.getLocalData); medicine and
        // feel -1 are the unanswered questions of the report page.
        val sphyRecord = SphyRecord(time, -1L, appUserId, subUserId, deviceId, sys, dia, pul, unit, decimal, -1, -1)
        // Written at once, not on the io scheduler: the report page opened right after this call
        // reads the record back by subUserId and time.
        DBHelper.getSphy().addSphyData(sphyRecord)
        // Called with the same object that was just written, before any server answer exists.
        UserDataHelper.getInstance().saveBPM(sphyRecord)
        upload(appUserId, token, sphyRecord)
    }

    override fun uploadSphyData(appUserId: Long, token: String, sphyRecord: SphyRecord) {
        // The local edit is started first and not waited for; the upload then sends the full
        // record, medicine and feel included.
        sphyDataModel.updateSphyDataIdToDb(sphyRecord).subscribe()
        upload(appUserId, token, sphyRecord)
    }

    /**
     * A record whose upload fails keeps bpId -1, and SphyDataSyncPresenter uploads it on the next
     * sync.
     */
    private fun upload(appUserId: Long, token: String, sphyRecord: SphyRecord) {
        // Sends every field of the record, so an edited record reaches the server whole rather
        // than as a change list.
        mSphyHttpUtils.postAddSphy(appUserId, token, sphyRecord.deviceId, sphyRecord.subUserId, sphyRecord.dia, sphyRecord.unit,
            sphyRecord.point, sphyRecord.sys, sphyRecord.pul, sphyRecord.medicine, sphyRecord.feel, sphyRecord.createTime, this)
    }

    /**
     * 上传服务器成功，更新数据库id
     */
    override fun onSuccess(it: AddSphyBean?) {
        // Only code 200 with data counts as success; any other answer, a null one included, is
        // just logged.
        if (it != null && it.code == 200 && it.data != null) {
            L.i("SphyAddDataPresenter", "上传血压数据成功 bpId " + it.data.bpId)
            // The record is rebuilt from the server's data rather than updated in place, so the
            // stored copy carries the server's bpId; the update runs without being waited for.
            sphyDataModel.updateSphyDataIdToDb(SphyTableUtil.getSphyRecord(it.data)).subscribe()
        } else {
            L.i("SphyAddDataPresenter", "上传血压数据失败:" + it?.code)
        }
    }

    override fun onFailed(data: AddSphyBean?) {
        L.i("SphyAddDataPresenter", "上传血压数据失败:" + data?.code)
    }

    override fun detachView() {
        // Requests already sent still finish and still update the database, since no callback here
        // touches the view.
        view = null
    }
}
