/*
 * Shared helpers: startActivity builds an explicit Intent for activity type T and lets the caller
 * fill in extras before launch, and log_i and log_e forward to Log.i and Log.e.
 */
package com.normevik.sphygmometer

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log

inline fun <reified T : Activity> Context.startActivity(callback: Intent.() -> Unit = {}) {
    val intent = Intent(this, T::class.java).apply(callback)
    startActivity(intent)
}

fun log_i(tag: String, log: String) {
    Log.i(tag, log)
}

fun log_e(tag: String, log: String) {
    Log.e(tag, log)
}
