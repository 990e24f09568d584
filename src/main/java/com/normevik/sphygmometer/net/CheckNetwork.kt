/*
 * Reports true only when the connectivity service exists, has an active network, and that network
 * says it is connected; anything missing gives false.
 */
package com.normevik.sphygmometer.net

import android.content.Context
import android.net.ConnectivityManager

/**
 * Whether a network is up before a request that needs the server.
 */
object CheckNetwork {
    fun isConnect(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return manager?.activeNetworkInfo?.isConnected == true
    }
}
