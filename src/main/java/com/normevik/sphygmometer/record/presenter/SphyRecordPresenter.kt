/*
 * Loads blood-pressure records from the local models and delivers them to the view on the main
 * thread. getAllUserSphyDataByDevice first fetches every user, then starts one record query per
 * user for the given device. It gathers the non-empty results and calls the view once, when all
 * queries have ended. getSphyDataList runs a single query, scoped to a device only when one is
 * given. detachView clears the view reference, so later callbacks do nothing, and disposes the
 * stored subscriptions.
 */
package com.normevik.sphygmometer.record.presenter

import com.normevik.greendaolib.bean.SphyRecord
import com.normevik.greendaolib.bean.User
import com.normevik.sphygmometer.log_i
import com.normevik.sphygmometer.record.contract.SphyRecordContract
import com.normevik.sphygmometer.record.model.SphyDataModel
import com.normevik.sphygmometer.test.model.UserModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class SphyRecordPresenter(private var view: SphyRecordContract.View?) : SphyRecordContract.Presenter {

    private val sphyDataModel: SphyDataModel by lazy { SphyDataModel() }
    private val userModel: UserModel by lazy { UserModel() }
    private var disposable: Disposable? = null
    private var disposable1: Disposable? = null

    override fun getAllUserSphyDataByDevice(appUserId: Long, deviceId: Long, limit: Int, offset: Int) {
        // Pairs are appended in the order the queries finish, not in user order, so the receiver
        // has to sort them.
        val deviceDataList = ArrayList<Pair<User, List<SphyRecord>>>()
        disposable = userModel.allUser.observeOn(AndroidSchedulers.mainThread()).subscribe {
            log_i("TAG", "getAllUserSphyDataByDevice uList size ${it.size}")
            // The view is notified once every per-user query has finished, successfully or not
            var completeCount = 0
            // With no users the loop never runs, so the view is told here, with the empty list.
            if (it.isEmpty()) view?.onGetAllUserSphyDataByDevice(deviceDataList)
            for (i in it.indices) {
                sphyDataModel.getSphyDataFromDbByDeviceAndSubUserId(deviceId, it[i].subUserId, limit, offset).observeOn(AndroidSchedulers.mainThread()).subscribe(
                    { subList->
                        ++completeCount
                        if (subList.isNotEmpty()) {
                            deviceDataList.add(Pair(it[i], subList))
                        }
                        // A query that succeeds but returns no records still counts toward
                        // completion. If it is the last one, the view gets whatever was gathered,
                        // which may be empty.
                        if (completeCount == it.size) {
                            view?.onGetAllUserSphyDataByDevice(deviceDataList)
                        }
                },{t->
                    ++completeCount
                    // Failure is reported only when the last query to finish fails and nothing was
                    // gathered. For example, three users with one non-empty success and two
                    // failures still yield a one-entry list.
                    if (completeCount == it.size) {
                        if (deviceDataList.isEmpty()) {
                            view?.onGetAllUserSphyDataByDeviceFailure()
                        } else {
                            view?.onGetAllUserSphyDataByDevice(deviceDataList)
                        }
                    }
                    })
            }
        }
    }

    override fun getSphyDataList(deviceId: Long?, subUserId: Long, limit: Int, offset: Int) {
        // A null deviceId widens the query to all of the sub-user's records on any device.
        val q = if (deviceId == null) {
            log_i("TAG", "加载用户的所有数据--------------------------")
            sphyDataModel.getSphyDataFromDbBySubUserId(subUserId, limit, offset)
        } else {
            log_i("TAG", "加载该用户该设备的所有数据--------------------------")
            sphyDataModel.getSphyDataFromDbByDeviceAndSubUserId(deviceId, subUserId, limit, offset)
        }
        disposable1 = q.observeOn(AndroidSchedulers.mainThread()).subscribe(
            {
                view?.onGetSphyDataList(it)
        },{
                view?.onGetSphyDataListFailure()
            }
            )
    }

    override fun detachView() {
        this.view = null
        disposable?.dispose()
        disposable1?.dispose()
    }
}
