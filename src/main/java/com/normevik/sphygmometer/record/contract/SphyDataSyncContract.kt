/*
 * Pairs a view told when syncing ends, and whether local data changed meanwhile, with a presenter
 * that starts the sync and detaches.
 */
package com.normevik.sphygmometer.record.contract

class SphyDataSyncContract {
    interface View {
        /**
         * 同步数据完成
         *
         * @param isChanged 在同步过程中本地是否有数据发生了变化
         */
        fun onSyncDataComplete(isChanged: Boolean)
    }

    interface Presenter {
        /**
         * 同步数据
         */
        fun syncData()

        /**
         * 与View取消订阅，防止View回收后，异步回调执行View方法引起错误
         */
        fun detachView()
    }
}
