/*
 * Holds the server reply to a record list request; data may be null, so check it before reading.
 */
package com.normevik.sphygmometer.net

import com.normevik.greendaolib.bean.SphyRecord
import java.util.ArrayList

data class SphyDataListResponse(val code: Int,
                                val meg: String,
                                val data: ArrayList<SphyRecord>?)
