package com.normevik.sphygmometer.test.model

import com.normevik.greendaolib.bean.User
import com.normevik.greendaolib.db.DBHelper
import io.reactivex.Maybe
import io.reactivex.schedulers.Schedulers

/**
 * Family members from the local database, read on the io scheduler like SphyDataModel.
 */
class UserModel {
    /**
     * 所有用户(家庭成员);数据库不可用时为空列表
     */
    val allUser: Maybe<List<User>>
        get() = Maybe.create<List<User>> { emitter ->
            emitter.onSuccess(DBHelper.getInstance().findUser() ?: emptyList())
        }.subscribeOn(Schedulers.io())
}
