/*
 * Defines how record deletion reports back: the presenter removes chosen records or all records of
 * one sub-user on one device, then tells the view of success or failure.
 */
package com.normevik.sphygmometer.record.contract

import com.normevik.greendaolib.bean.SphyRecord

class SphyDeleteContract {
    interface View {
        /**
         * 删除数据成功
         */
        fun onDeleteSuccess()

        /**
         * 删除数据失败
         */
        fun onDeleteFailure()
    }

    /**
     * Both delete calls take the app user id and token, matching the arguments SphyDataModel
     * passes to the server's delete requests.
     */
    interface Presenter {
        /**
         * 删除数据
         *
         * @param list 被删除的数据
         */
        fun deleteSphyData(appUserId: Long, token: String, list: List<SphyRecord>, ids: String)

        /**
         * 删除所有数据包括服务器的数据和本地数据
         */
        fun deleteAllSphyData(appUserId: Long, token: String, subUserId: Long, deviceId: Long)

        /**
         * 与View取消订阅，防止View回收后，异步回调执行View方法引起错误
         */
        fun detachView()
    }
}
