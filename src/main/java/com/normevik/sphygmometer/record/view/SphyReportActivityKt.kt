package com.normevik.sphygmometer.record.view

/**
 * Intent extra keys for the report screen; the record lookup reads SUB_USER_ID and CREATE_TIME as
 * longs.
 */
const val SUB_USER_ID = "subUserID"

const val IS_NEW_TEST = "is_new_test"
const val CREATE_TIME = "create_time"
const val SPHY_SYS = "sys"
const val SPHY_DIA = "dia"
const val MEDICINE = "medicine"
const val HEART_RATE = "pul"
const val FEEL = "feel"
