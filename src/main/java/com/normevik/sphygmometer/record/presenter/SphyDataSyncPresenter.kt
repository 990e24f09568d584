/*
 * Downloads the user's blood pressure records from the server into the local database, then posts
 * local records back and reports completion to the view. syncData reads the user id and token from
 * SP and starts the list request with this presenter as listener. The list onSuccess stores the
 * returned records and, on the main thread, starts uploadLocalSphyData and notifies the view. Each
 * upload answer arrives at the AddSphyBean onSuccess, which updates the local record's id.
 * syncData must run before these callbacks, since they reuse the appUserId and token it stores.
 */
package com.normevik.sphygmometer.record.presenter

import com.normevik.greendaolib.db.DBHelper
import com.normevik.httplib.device.sphy.SphyHttpUtils
import com.normevik.httplib.device.sphy.bean.AddSphyBean
import com.normevik.httplib.device.sphy.bean.ListSphyBean
import com.normevik.modulebase.utils.L
import com.normevik.modulebase.utils.SP
import com.normevik.sphygmometer.log_i
import com.normevik.sphygmometer.db.SphyTableUtil
import com.normevik.sphygmometer.record.contract.SphyDataSyncContract
import com.normevik.sphygmometer.record.model.SphyDataModel
import com.normevik.sphygmometer.test.model.UserModel

import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * @ Description :血压数据同步相关的Presenter
 */
class SphyDataSyncPresenter(//view
        var view: SphyDataSyncContract.View?) : SphyDataSyncContract.Presenter, SphyHttpUtils.OnAddSphyListener, SphyHttpUtils.OnListSphyListener {
    private var mSphyHttpUtils: SphyHttpUtils//血压http

    //data
    private val sphyDataModel: SphyDataModel by lazy {
        SphyDataModel()
    }
    private val userModel:UserModel by lazy {
        UserModel()
    }
    /**
     * Set only in syncData; reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var token: String
    private var appUserId: Long = 0
    private var userSize: Int = 0
    private var completeCount: Int = 0
    private var isChanged: Boolean = false//用于标记是否有更新数据数据--用于判断刷新

    private var tokenErrorFlag: Boolean = false

    init {
        mSphyHttpUtils = SphyHttpUtils()

    }

    /**
     * 向服务器抓取有用户的全部数据
     */
    override fun syncData() {
        log_i("TAg", "SphyDataSyncPresenter syncData 开始下载服务器数据 --------------- ");
        appUserId = SP.getInstance().appUserId
        token = SP.getInstance().token
        //通过用户的id --同步数据
        val maxByUser = DBHelper.getSphy().getMaxByUser(appUserId)
        mSphyHttpUtils.getListSphy(appUserId, token, null, null, maxByUser, null, null, this)
    }

    /**
     * 同步 血压数据 到本地数据库
     */
    override fun onSuccess(data: ListSphyBean?) {
        // A null reply or any code other than 200 stores nothing, uploads nothing and leaves the
        // view unnotified.
        if (data != null && data!!.code == 200) {
            val sphyList = SphyTableUtil.getSphyRecord(data!!.data)
            sphyDataModel.addSphyDataToDb(sphyList)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        //判断 上传本地没有同步的数据
                        uploadLocalSphyData(appUserId, token)
                        // completeCount and userSize both start at 0 and are never changed here,
                        // so this check holds and the view is told on every successful fetch.
                        // isChanged marks that server records were stored.
                        isChanged = sphyList.isNotEmpty()
                        if (completeCount == userSize) {
                            view?.onSyncDataComplete(isChanged)
                        }
                    }
        }
    }

    override fun onFailed(data: ListSphyBean?) {
        L.i("SphyDataSyncPresenter", "同步血压计历史记录失败:" + data?.getCode())
    }


    /**
     * 本地没有同步的数据，上传服务器
     */
    private fun uploadLocalSphyData(appUserId: Long, token: String) {
        // For an empty list no request is sent; otherwise one postAddSphy call goes out per
        // record, so three local records give three separate requests and three AddSphyBean
        // callbacks.
        sphyDataModel.getLocalAllSphyDateFromDb(appUserId)
                .subscribe { sphyList ->
                    log_i("TAG", "SphyDataSyncPresenter 本地离线数据 list size " + sphyList.size);
                    for (sphyRecord in sphyList) {
                        mSphyHttpUtils.postAddSphy(appUserId, token, sphyRecord.deviceId, sphyRecord.subUserId, sphyRecord.dia, sphyRecord.unit, sphyRecord.point, sphyRecord.sys, sphyRecord.pul, sphyRecord.medicine, sphyRecord.feel, sphyRecord.createTime, this)
                    }
                }
    }

    /**
     * 上传服务器成功，更新数据库id
     */
    override fun onSuccess(it: AddSphyBean?) {
        // Only a 200 reply carrying data updates the database, and that update is subscribed with
        // no result handler.
        if (it != null && it.code == 200 && it.data != null) {
            L.i("SphyDataSyncPresenter", "SphyDataSyncPresenter 上传离线数据成功  更新本地数据id ")
            val sphyRecord = SphyTableUtil.getSphyRecord(it.data)
            sphyDataModel.updateSphyDataIdToDb(sphyRecord).subscribe()
        }
    }

    /**
     * Failed uploads are only logged; the local record is left as it was.
     */
    override fun onFailed(data: AddSphyBean?) {
        L.i("SphyDataSyncPresenter", "SphyDataSyncPresenter 上传离线数据失败:" + data?.getCode())
    }

    override fun detachView() {
        view = null
    }
}
