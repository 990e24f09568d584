/*
 * Declares what the measurement screen asks of its presenter. The presenter stores and uploads a
 * fresh reading, stores and re-uploads an edited record, and drops the screen's reference once the
 * screen is gone. Every upload needs the app user id and token.
 */
package com.normevik.sphygmometer.test.contract

import com.normevik.greendaolib.bean.SphyRecord

/**
 * Contract for saving a new measurement and uploading it; the View side has nothing to be told.
 */
class SphyAddDataContract {
    interface View

    interface Presenter {
        /**
         * 保存测量结果到本地并上传服务器
         *
         * @param dia     舒张压(已按 decimal 还原的字符串)
         * @param sys     收缩压
         * @param unit    0 mmHg, 1 kPa
         * @param decimal 小数位数
         * @param time    测量时间,也是记录的主键
         */
        fun addSphyDataToDb(
            appUserId: Long, token: String, deviceId: Long, subUserId: Long,
            dia: String, sys: String, pul: Int, unit: Int, decimal: Int, time: Long
        )

        /**
         * 保存记录的修改(用药、状态)并上传服务器
         */
        fun uploadSphyData(appUserId: Long, token: String, sphyRecord: SphyRecord)

        /**
         * 与View取消订阅，防止View回收后，异步回调执行View方法引起错误
         */
        fun detachView()
    }
}
