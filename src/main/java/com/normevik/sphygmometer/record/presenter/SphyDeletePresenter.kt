/*
 * Deletes blood pressure records on the server first, then, once the server answers with code 200,
 * deletes the matching local records and tells the view. deleteSphyData and deleteAllSphyData
 * store the request kind in mType, along with what the local delete needs, then post to the server
 * with this presenter as listener. onSuccess reads mType to choose the local delete, so the stored
 * values must belong to the request being answered.
 */
package com.normevik.sphygmometer.record.presenter

import com.normevik.greendaolib.bean.SphyRecord
import com.normevik.httplib.device.sphy.SphyHttpUtils
import com.normevik.httplib.device.sphy.bean.DeleteSphyBean
import com.normevik.modulebase.listener.HttpCodeIm
import com.normevik.modulebase.utils.L
import com.normevik.sphygmometer.record.contract.SphyDeleteContract
import com.normevik.sphygmometer.record.model.SphyDataModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * @ Description 血压删除相关
 */
class SphyDeletePresenter(var view: SphyDeleteContract.View?) : SphyDeleteContract.Presenter, SphyHttpUtils.OnDeleteSphyListener, SphyHttpUtils.OnDeleteAllSphyListener {
    /**
     * Kind of the last request sent: 1 for selected records, 2 for all records of a sub-user and
     * device, 0 after a success has been handled.
     */
    private var mType: Int = 0
    private var disposable: Disposable? = null
    private var disposable1: Disposable? = null
    private var mSphyHttpUtil: SphyHttpUtils? = null
    private lateinit var mList: List<SphyRecord>
    private var subUserId: Long = 0
    private var deviceId: Long = 0

    //data
    private val sphyDataModel: SphyDataModel by lazy {
        SphyDataModel()
    }

    init {
        mSphyHttpUtil = SphyHttpUtils()
    }

    /**
     * 删除已选中的数据
     *
     * @param appUserId
     * @param token
     * @param list
     */
    override fun deleteSphyData(appUserId: Long, token: String, list: List<SphyRecord>, ids: String) {
        L.i("SphyDeletePresenter", " deleteSphyData 删除选中数据 ids $ids")
        mType = 1
        // Kept for the local delete after the server confirms; only the ids string goes to the
        // server.
        mList = list

        mSphyHttpUtil?.postDeleteSphy(appUserId, token, ids, this)
    }

    override fun onSuccess(it: DeleteSphyBean?) {
        if (it != null && it?.code == 200) {
            L.iw("SphyDeletePresenter", "SphyDeletePresenter 删除服务器数据成功，删除本地数据")
            // mType is 1 only after deleteSphyData, which also sets mList, so mList is initialized
            // here.
            if (mType == 1) {
                sphyDataModel.deleteSphyDataInDb(mList)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            L.iw("SphyDeletePresenter", "SphyDeletePresenter 删除本地数据成功")
                            view?.onDeleteSuccess()
                        }
            } else if (mType == 2) {
                sphyDataModel.deleteAllSphyDataInDb(subUserId, deviceId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            L.i("SphyDeletePresenter", "SphyDeletePresenter 删除本地所有数据成功")
                            view?.onDeleteSuccess()
                        }
            }
            // A later 200 reply arriving while mType is 0 deletes nothing locally and does not
            // notify the view.
            mType = 0
        } else {
            view?.onDeleteFailure()
            // it can be null only on this path, and then no code is reported.
            it?.let { bean -> HttpCodeIm.getInstance().onCode(bean.code, "DeleteSphyBean") }
        }
    }

    /**
     * Only logged; unlike a non-200 reply, the view gets no onDeleteFailure here.
     */
    override fun onFailed(data: DeleteSphyBean?) {
        L.e("SphyDeletePresenter", "删除服务器血压记录失败:" + data?.getCode())
    }

    /**
     * 删除所有数据
     *
     * @param appUserId
     * @param token
     * @param subUserId
     * @param deviceId
     */
    override fun deleteAllSphyData(appUserId: Long, token: String, subUserId: Long, deviceId: Long) {
        L.i("SphyDeletePresenter", "SphyDeletePresenter deleteAllSphyData 删除服务器所有数据 ")
        mType = 2
        this.subUserId = subUserId
        this.deviceId = deviceId

        mSphyHttpUtil?.postDeleteAllSphy(appUserId, token, subUserId, deviceId, this)
    }


    override fun detachView() {
        view = null
    }

}
