/*
 * Holds the server reply to adding a record; data holds the stored record or null.
 */
package com.normevik.sphygmometer.net

import com.normevik.greendaolib.bean.SphyRecord

data class AddSphyDataResponse(val code: Int,
                               val msg: String, val data: SphyRecord?)
