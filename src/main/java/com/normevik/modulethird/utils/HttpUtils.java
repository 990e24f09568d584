/*
 * Builds Retrofit clients for HttpAPIListener against a base URL chosen by the caller. Every
 * factory method creates a fresh OkHttpClient with a 5-second connect timeout and 3-second read
 * and write timeouts. It attaches a Gson converter so responses map onto the bean types, and
 * returns a proxy whose calls run on that client. Nothing is cached or shared between calls.
 */
package com.normevik.modulethird.utils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpUtils {
    /**
     * Adds a fixed Authorization value and a JSON content type to every request made through the
     * returned proxy.
     */
    public static HttpAPIListener httpPost(String baseUrl, final String Authorization) {
        Retrofit retrofit = null;
        OkHttpClient client = null;
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                //设置连接超时
                .connectTimeout(5, TimeUnit.SECONDS)
                //设置读取超时
                .readTimeout(3, TimeUnit.SECONDS)
                //设置写入超时
                .writeTimeout(3, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // The interceptor runs once per request, so the header values captured
                        // from the parameters apply to every call on this client.
                        Request request = chain.request()
                                .newBuilder()
                                .addHeader("Content-Type", "application/json;charset=UTF-8")
                                .addHeader("Authorization", Authorization)
                                .build();
                        return chain.proceed(request);
                    }
                });
        client = builder.build();
        // Retrofit rejects a base URL that does not end in a slash, and relative paths such as
        // "token" are appended after it.
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(HttpAPIListener.class);
    }

    /**
     * Builds the same client as above without the interceptor, so headers come only from the API
     * method's own annotations.
     */
    public static HttpAPIListener httpPost(String baseUrl) {
        Retrofit retrofit = null;
        OkHttpClient client = null;
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                //设置连接超时
                .connectTimeout(5, TimeUnit.SECONDS)
                //设置读取超时
                .readTimeout(3, TimeUnit.SECONDS)
                //设置写入超时
                .writeTimeout(3, TimeUnit.SECONDS);
        client = builder.build();
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(HttpAPIListener.class);
    }

    public static HttpAPIListener httpPostShard(String baseUrl) {
        Retrofit retrofit = null;
        OkHttpClient client = null;
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                //设置连接超时
                .connectTimeout(5, TimeUnit.SECONDS)
                //设置读取超时
                .readTimeout(3, TimeUnit.SECONDS)
                //设置写入超时
                .writeTimeout(3, TimeUnit.SECONDS);
        client = builder.build();
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(HttpAPIListener.class);
    }
}
