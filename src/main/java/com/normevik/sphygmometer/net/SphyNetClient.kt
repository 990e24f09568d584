/*
 * Builds the one SphyNetApi implementation shared through this object. Kotlin runs init once, on
 * first access, which fixes the HTTP client and base URL from then on.
 */
package com.normevik.sphygmometer.net

import com.normevik.sphygmometer.log_i
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object SphyNetClient {
    val sphyNetApi: SphyNetApi

    init {
        log_i("TAG","SphyNetClient init --------------------------------------- ");
        // The NONE logging level keeps requests and responses, including the token query
        // parameter, out of the log.
        var okHttpClient: OkHttpClient = OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE)).build()
        // The base URL is read from HttpConfig.getServerUrl() here. Gson parses the bodies, and
        // the RxJava2 adapter allows Maybe return types.
        sphyNetApi = Retrofit.Builder().baseUrl(com.normevik.httplib.HttpConfig.getServerUrl()).client(okHttpClient).addConverterFactory(GsonConverterFactory.create()).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build().create(SphyNetApi::class.java)
    }


}
