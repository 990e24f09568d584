/*
 * Holds constant keys and names for the network layer and resolves the server address.
 * getServerUrl reads its sources again on every call, so RetrofitUtils picks up a changed property
 * for each request. endPoint, by contrast, is computed from it only once, when the class is
 * initialized.
 */
package com.normevik.httplib;

/**
 * 网络配置。
 * 服务器地址不写死: 运行时读取系统属性 {@value #SERVER_URL_PROPERTY}, 其次环境变量
 * {@value #SERVER_URL_ENV}, 都没有时用本机 {@value #DEFAULT_SERVER_URL}。
 */
public class HttpConfig {
    public static final String SERVER_URL_PROPERTY = "httplib.server.url";
    public static final String SERVER_URL_ENV = "HTTPLIB_SERVER_URL";
    public static final String DEFAULT_SERVER_URL = "http://localhost:8080/";

    /** 接口秘钥 */
    public static final String HTTP_KEY = "YOUR_APP_KEY";
    /** 推送别名前缀(登录时的 appAlias) */
    public static final String APPALIAS = "elink";
    /** 推送别名后缀在 SP 中的 key, 也是推送别名的前缀 */
    public static final String PUSHPREFIX = "elink_push_";
    /** 设备类型 1:Android */
    public static final int DEVICETYPE = 1;

    /** OSS: 头像存储 */
    public static final String AccessKey = "YOUR_ACCESS_KEY";
    public static final String SecretKey = "YOUR_SECRET_KEY";
    public static final String BucketName = "avatar";
    /** OSS 入口, 与服务器同一地址(不带末尾的 /) */
    public static String endPoint = getServerUrl().replaceAll("/+$", "");

    /**
     * 服务器地址, 以 / 结尾
     */
    public static String getServerUrl() {
        // Precedence is the system property, then the environment variable, then the default. At
        // each step an empty string counts as unset.
        String url = System.getProperty(SERVER_URL_PROPERTY);
        if (url == null || url.isEmpty()) {
            url = System.getenv(SERVER_URL_ENV);
        }
        if (url == null || url.isEmpty()) {
            url = DEFAULT_SERVER_URL;
        }
        // Retrofit requires a base URL ending in a slash, so one is appended when missing and an
        // existing one is kept.
        return url.endsWith("/") ? url : url + "/";
    }
}
