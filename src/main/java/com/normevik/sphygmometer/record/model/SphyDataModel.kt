/*
 * Wraps server requests and local database work on blood pressure records as RxJava Maybe sources.
 * Network methods forward their arguments to SphyNetClient.sphyNetApi, while database methods wrap
 * one DBHelper.getSphy() call in Maybe.create. Every returned Maybe subscribes on the io
 * scheduler, so nothing runs until a caller subscribes, and the work then runs off the calling
 * thread. No observeOn is applied here, so results arrive on an io thread unless the caller
 * switches.
 */
package com.normevik.sphygmometer.record.model

import com.normevik.greendaolib.bean.SphyRecord
import com.normevik.greendaolib.db.DBHelper
import com.normevik.sphygmometer.net.AddSphyDataResponse
import com.normevik.sphygmometer.net.BaseResponse
import com.normevik.sphygmometer.net.SphyDataListResponse
import com.normevik.sphygmometer.net.SphyNetClient
import io.reactivex.Maybe
import io.reactivex.schedulers.Schedulers

class SphyDataModel {
    /**
     * 上传血压数据
     */
    fun uploadSphyData(
        appUserId: Long,
        token: String,
        deviceId: Long,
        subUserId: Long,
        dia: Float,
        sys: Float,
        pul: Int,
        unit: String,
        createTime: Long,
        medicine: Int,
        feel: Int
    ): Maybe<AddSphyDataResponse> {
        // Passes every argument unchanged and in the same order; subscribeOn only picks the thread
        // on which the request starts.
        return SphyNetClient.sphyNetApi
            .uploadSphyData(
                appUserId,
                token,
                deviceId,
                subUserId,
                dia,
                sys,
                pul,
                unit,
                createTime,
                medicine,
                feel
            )
            .subscribeOn(Schedulers.io())
    }

    /**
     * 删除血压数据
     */
    fun deleteSphyData(
        appUserId: Long,
        token: String, bpIds: String
    ): Maybe<BaseResponse> {
        // bpIds is one string sent as given; this touches only the server, and deleteSphyDataInDb
        // must be chained separately to remove the local rows.
        return SphyNetClient.sphyNetApi
            .deleteSphyData(appUserId, token, bpIds)
            .subscribeOn(Schedulers.io())
    }

    /**
     * 删除所有血压数据
     */
    fun deleteAllSphyData(
        appUserId: Long,
        token: String,
        subUserId: Long,
        deviceId: Long
    ): Maybe<BaseResponse> {
        // Server-side counterpart of deleteAllSphyDataInDb with the same sub-user and device
        // scope; no local rows are touched here.
        return SphyNetClient.sphyNetApi
            .deleteAllSphyData(appUserId, token, subUserId, deviceId)
            .subscribeOn(Schedulers.io())
    }

    /**
     * 下载用户的血压数据
     */
    fun downloadSphyListByUser(
        appUserId: Long,
        token: String,
        subUserId: Long,
        maxId: Long
    ): Maybe<SphyDataListResponse> {
        // maxId is forwarded as given, and the result is the response wrapper rather than a bare
        // record list.
        return SphyNetClient.sphyNetApi
            .getSphyListByUser(appUserId, token, subUserId, maxId)
            .subscribeOn(Schedulers.io())
    }

    /**
     * 添加血压数据到本地
     */
    fun addSphyDataToDb(sphyRecord: SphyRecord): Maybe<Any> {
        // Maybe.create defers the insert until subscription, so calling this method without
        // subscribing writes nothing.
        return Maybe.create<Any> { emitter ->
            DBHelper.getSphy().addSphyData(sphyRecord)
            // A value is emitted because a Maybe that only completed would skip onSuccess and
            // flatMap steps chained after it.
            emitter.onSuccess(Unit)
        }
            .subscribeOn(Schedulers.io())
    }

    /**
     * 添加血压数据到本地
     */
    fun addSphyDataToDb(
        list: List<SphyRecord>
    ): Maybe<Any> {
        // List overload of the insert above; the list, even if empty, goes to the DAO unchanged.
        return Maybe.create<Any> { emitter ->
            DBHelper.getSphy().addSphyData(list)
            // Success is signalled only after addSphyData returns; if it throws, Maybe.create
            // routes the exception to onError instead.
            emitter.onSuccess(Unit)
        }
            .subscribeOn(Schedulers.io())
    }

    /**
     * 从数据库中删除数据
     */
    fun deleteSphyDataInDb(list: List<SphyRecord>): Maybe<Any> {
        // Removes the given records locally only; the server is not contacted.
        return Maybe.create<Any> { emitter ->
            DBHelper.getSphy().deleteSphyData(list)
            emitter.onSuccess(Unit)
        }
            .subscribeOn(Schedulers.io())
    }

    /**
     * 从数据库中删除数据
     */
    fun deleteAllSphyDataInDb(subUserId: Long, deviceId: Long): Maybe<Any> {
        // Clears local rows for one sub-user on one device, the same scope as the server-side
        // deleteAllSphyData.
        return Maybe.create<Any> { emitter ->
            DBHelper.getSphy().deleteAllSphyData(subUserId, deviceId)
            emitter.onSuccess(Unit)
        }
            .subscribeOn(Schedulers.io())
    }

    /**
     * 更新数据库中的记录ID
     */
    fun updateSphyDataIdToDb(sphyRecord: SphyRecord): Maybe<Any> {
        // Hands the whole record to updateSphyDataId, which decides which fields locate the row
        // and which id is written.
        return Maybe.create<Any> { emitter ->
            DBHelper.getSphy().updateSphyDataId(sphyRecord)
            emitter.onSuccess(Unit)
        }
            .subscribeOn(Schedulers.io())
    }

    /**
     * 根据子用户id来获取数据库中的血压数据
     */
    fun getSphyDataFromDbBySubUserId(
        subUserId: Long, limit: Int, offset: Int
    ): Maybe<List<SphyRecord>> {
        // The query result becomes the success value; a null from the DAO would be turned into an
        // onError by the emitter.
        return Maybe.create { emitter ->
            emitter.onSuccess(
                DBHelper.getSphy()
                    .getSphyDataBySubUserId(subUserId, limit, offset)
            )
        }
            .subscribeOn(Schedulers.io())
    }

    /**
     * 根据设备和子用户ID来获取数据库中的血压数据
     */
    fun getSphyDataFromDbByDeviceAndSubUserId(
        deviceId: Long, subUserId: Long, limit: Int,
        offset: Int
    ): Maybe<List<SphyRecord>> {
        // Same shape as the sub-user query but also narrowed by deviceId; limit and offset pass
        // straight through.
        return Maybe.create { emitter ->
            emitter.onSuccess(
                DBHelper.getSphy().getSphyDataByDeviceAndSubUserId(
                    deviceId, subUserId, limit, offset
                )
            )
        }
            .subscribeOn(Schedulers.io())
    }

    /**
     * 从本地获取未同步的数据
     */
    fun getLocalSphyDateFromDb(subUserId: Long): Maybe<List<SphyRecord>> {
        // Queried by subUserId with no limit or offset, so the whole result is loaded in one list.
        return Maybe.create { emitter ->
            emitter.onSuccess(
                DBHelper.getSphy()
                    .getLocalData(subUserId)
            )
        }
            .subscribeOn(Schedulers.io())
    }

    /**
     * 从本地获取所有未同步的数据
     */
    fun getLocalAllSphyDateFromDb(appUserId: Long): Maybe<List<SphyRecord>> {
        // Keyed by appUserId rather than subUserId, and likewise returned as one list without
        // paging.
        return Maybe.create { emitter ->
            emitter.onSuccess(
                DBHelper.getSphy()
                    .getLocalAllData(appUserId)
            )
        }
            .subscribeOn(Schedulers.io())
    }
}
