@file:JvmName("TestContainerFragmentKt")

package com.normevik.sphygmometer.test.view

/**
 * These request codes are how the children tell the container which screen to show next. 12 is
 * used by SphyTestFragment for its report page.
 */
const val SCAN_REQUEST_CODE = 10
const val TEST_REQUEST_CODE = 11
const val CONN_ADDRESS = "address"
const val USER_NAME = "user_name"
const val DEVICE_ID = "device_id"
const val DEVICE_NAME = "device_name"
const val SUB_USER_ID = "subUserID"
