package com.normevik.sphygmometer.net

/**
 * 删除血压数据接口的通用返回数据
 */
data class BaseResponse(val code: Int, val msg: String)
