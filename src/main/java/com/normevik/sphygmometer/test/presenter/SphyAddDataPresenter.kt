package com.normevik.sphygmometer.test.presenter

import com.normevik.greendaolib.bean.SphyRecord
import com.normevik.greendaolib.db.DBHelper
import com.normevik.modulebase.utils.L
import com.normevik.sphygmometer.record.model.SphyDataModel
import com.normevik.sphygmometer.test.contract.SphyAddDataContract
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * @ Description :新测量的血压数据保存与上传
 */
class SphyAddDataPresenter(var view: SphyAddDataContract.View?) : SphyAddDataContract.Presenter {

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
        upload(appUserId, token, sphyRecord)
    }

    override fun uploadSphyData(appUserId: Long, token: String, sphyRecord: SphyRecord) {
        sphyDataModel.updateSphyDataIdToDb(sphyRecord).subscribe()
        upload(appUserId, token, sphyRecord)
    }

    /**
     * A record whose upload fails keeps bpId -1, and SphyDataSyncPresenter uploads it on the next
     * sync.
     */
    private fun upload(appUserId: Long, token: String, sphyRecord: SphyRecord) {
        sphyDataModel.uploadSphyData(
            appUserId, token, sphyRecord.deviceId, sphyRecord.subUserId,
            sphyRecord.dia.toFloat(), sphyRecord.sys.toFloat(), sphyRecord.pul,
            sphyRecord.unit.toString(), sphyRecord.createTime, sphyRecord.medicine, sphyRecord.feel
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                val data = it.data
                if (it.code == 200 && data != null) {
                    L.i("SphyAddDataPresenter", "上传血压数据成功 bpId " + data.bpId)
                    // Only the server's id is taken from the reply; the local values stay as
                    // measured.
                    sphyRecord.bpId = data.bpId
                    sphyDataModel.updateSphyDataIdToDb(sphyRecord).subscribe()
                } else {
                    L.i("SphyAddDataPresenter", "上传血压数据失败:" + it.code)
                }
            }, {
                L.i("SphyAddDataPresenter", "上传血压数据失败:" + it.message)
            })
    }

    override fun detachView() {
        view = null
    }
}
