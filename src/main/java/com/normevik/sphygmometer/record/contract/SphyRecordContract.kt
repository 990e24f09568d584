package com.normevik.sphygmometer.record.contract

import com.normevik.greendaolib.bean.SphyRecord
import com.normevik.greendaolib.bean.User
import kotlin.Pair

/**
 * The View methods have empty default bodies, so a View overrides only the callbacks it uses.
 */
class SphyRecordContract {
    interface View {
        fun onGetSphyDataList(list: List<SphyRecord>) {
            //避免多余代码
        }

        fun onGetSphyDataListFailure() {
            //避免多余代码
        }

        /**
         * Each pair holds one user and that user's records for the device.
         */
        fun onGetAllUserSphyDataByDevice(list: ArrayList<Pair<User, List<SphyRecord>>>) {
            //避免多余代码
        }

        fun onGetAllUserSphyDataByDeviceFailure() {
            //避免多余代码
        }
    }

    /**
     * Paging defaults are limit 20 and offset 0, so the third page is limit 20, offset 40.
     */
    interface Presenter {
        /**
         * 获取已同步的血压数据
         *
         * @param subUserId 子用户id
         * @param limit     限制获取条数
         * @param offset    偏移量
         */
        fun getSphyDataList(deviceId:Long?,subUserId: Long, limit: Int = 20, offset: Int = 0)

        /**
         * 根据设备，查询所有用户的血压数据
         *
         * @param appUserId 用户id
         * @param deviceId  设备id
         * @param limit     限制数据条数
         * @param offset    偏移量
         */
        fun getAllUserSphyDataByDevice(
            appUserId: Long,
            deviceId: Long,
            limit: Int = 20,
            offset: Int = 0
        )

        /**
         * 与View取消订阅，防止View回收后，异步回调执行View方法引起错误
         */
        fun detachView()
    }
}
