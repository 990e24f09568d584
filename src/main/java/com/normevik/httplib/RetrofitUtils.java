/*
 * Builds one Retrofit instance on first request and returns it afterwards. Its OkHttp client has
 * an interceptor that re-reads HttpConfig.getServerUrl for every request and swaps the scheme,
 * host and port of the outgoing URL. Retrofit's own base URL stays fixed from build time. Response
 * callbacks are posted to the main looper through a Handler.
 */
package com.normevik.httplib;

import android.os.Handler;
import android.os.Looper;

import com.normevik.httplib.utils.HttpLog;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 全局唯一的 Retrofit。服务器地址取自 HttpConfig.getServerUrl(), 每次请求时读取
 * (设置改了以后, 已创建的接口实例也会发到新地址)。
 */
public class RetrofitUtils {
    private static Retrofit sRetrofit;

    public static Retrofit getRetrofit() {
        // Checked again under the class lock, so concurrent first calls build only one instance.
        if (sRetrofit == null) {
            synchronized (RetrofitUtils.class) {
                if (sRetrofit == null) {
                    // Connect, read and write each time out after 10 seconds. An expired timeout
                    // reaches BaseHttpUtils as onFailure.
                    OkHttpClient client = new OkHttpClient.Builder()
                            .connectTimeout(10, TimeUnit.SECONDS)
                            .readTimeout(10, TimeUnit.SECONDS)
                            .writeTimeout(10, TimeUnit.SECONDS)
                            .addInterceptor(chain -> {
                                // HttpUrl.get throws on a value that is not a valid http or https
                                // URL. When no port is given, it uses the scheme's default.
                                HttpUrl server = HttpUrl.get(HttpConfig.getServerUrl());
                                // Only the scheme, host and port are replaced. The path keeps the
                                // base path fixed when the instance was built, so a new setting
                                // with a different path prefix does not change request paths.
                                HttpUrl url = chain.request().url().newBuilder()
                                        .scheme(server.scheme()).host(server.host()).port(server.port()).build();
                                return chain.proceed(chain.request().newBuilder().url(url).build());
                            })
                            .build();
                    // Read once here for baseUrl. getServerUrl already guarantees the trailing
                    // slash that Retrofit requires.
                    String url = HttpConfig.getServerUrl();
                    HttpLog.i("服务器地址:" + url);
                    Handler main = new Handler(Looper.getMainLooper());
                    sRetrofit = new Retrofit.Builder()
                            .baseUrl(url)
                            .client(client)
                            // 回调在主线程(与 Retrofit 在 Android 上的默认一致), 回调里可直接更新界面
                            .callbackExecutor(main::post)
                            .addConverterFactory(GsonConverterFactory.create())
                            .build();
                }
            }
        }
        return sRetrofit;
    }
}
