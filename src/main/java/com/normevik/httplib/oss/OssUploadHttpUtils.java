/*
 * Uploads a local file in one of two ways: upAvatarOssNew posts it as a multipart form to the
 * app's own upload API along with the saved token and user ID, while upAvatarOss puts it straight
 * into an OSS bucket through the Alibaba Cloud SDK. Both report back through OnOssListener, which
 * may be null. The list overload pairs keys and file paths by index. It starts one OSS upload per
 * file from a background thread, with no listener.
 */
package com.normevik.httplib.oss;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.normevik.httplib.HttpConfig;
import com.normevik.httplib.utils.HttpLog;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OssUploadHttpUtils {
    /**
     * Used as the log tag only for the service error details in upAvatarOss.
     */
    private static final String TAG = OssUploadHttpUtils.class.getName();

    /**
     * 监听回调
     */
    public interface OnOssListener {

        /**
         * Gets null from upAvatarOssNew and the OSS put request from upAvatarOss.
         */
        void onFailed(PutObjectRequest request);

        void onSuccess(PutObjectRequest request);

        /**
         * Fed only by the OSS progress callback in upAvatarOss, with the byte counts boxed into
         * Long.
         */
        void onUploading(Long currentSize, Long totalSize);
    }

    /**
     * objectKey is not used here; the server picks the stored name. A successful response calls
     * onSuccess, and a non-2xx response logs and calls onFailed with null.
     */
    public void upAvatarOssNew(Context context, String objectKey, String path, OnOssListener listener) {
        // Missing entries do not stop the upload: userId falls back to -1 and the token to its
        // default, and both are sent as they are.
        SharedPreferences sharedPreferences = context.getSharedPreferences("app_data", Context.MODE_PRIVATE);
        // 用户令牌及用户ID
        String token = sharedPreferences.getString("TOKEN_DATA", "");
        long userId = sharedPreferences.getLong("USER_ID", -1);
        File f = new File(path);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/otcet-stream"), f);
        MultipartBody.Part img_file = MultipartBody.Part.createFormData
                ("file", f.getName(), requestBody);
        OssAPIServiceIm.getInstance().httpPost().postUploadFile(token, userId, img_file).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        // string() reads the whole body, which can be read only once; a read error
                        // is printed, but success is still reported.
                        HttpLog.i("上传成功:" + response.body().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (listener != null) {
                        // This path has no PutObjectRequest, so the listener gets null.
                        listener.onSuccess(null);
                    }
                } else {
                    HttpLog.i("上失败:" + response.code());
                    if (listener != null) {
                        listener.onFailed(null);
                    }
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                HttpLog.i("上传失败:" + t.getMessage());
                if (listener != null) {
                    listener.onFailed(null);
                }
            }
        });
    }

    /**
     * 上传头像
     *
     * @param objectKey 服务器地址
     * @param path      文件地址
     */
    public void upAvatarOss(Context context, final String objectKey, final String path, OnOssListener listener) {
        HttpLog.i("服务器地址:" + objectKey);
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(HttpConfig.BucketName, objectKey, path);
// 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                if (listener != null) {
                    listener.onUploading(currentSize, totalSize);
                }
            }
        });

        // A new client and credential provider are built on every call from the static keys in
        // HttpConfig, so nothing is reused between uploads.
        OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(HttpConfig.AccessKey, HttpConfig.SecretKey);
        ClientConfiguration conf = new ClientConfiguration();
        // Timeouts are in milliseconds, so 5 * 1000 gives five seconds.
        conf.setConnectionTimeout(5 * 1000); // 连接超时
        conf.setSocketTimeout(5 * 1000); // socket超时
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        // With 2 retries, a failing request can be tried up to three times before onFailure runs.
        conf.setMaxErrorRetry(2); // 失败后最大重试次数
        OSS oss = new OSSClient(context, HttpConfig.endPoint, credentialProvider, conf);

        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // The listener hears of success only when the request is non-null, but the success
                // log is written either way.
                if (request != null) {
                    if (listener != null) {
                        listener.onSuccess(request);
                    }
                }

                HttpLog.i("UploadSuccess");
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                if (listener != null) {
                    // The listener is told first. After that, either exception, both or neither
                    // may be set, and each is logged separately.
                    listener.onFailed(request);
                }
                if (clientExcepion != null) {
                    // 客户端异常，如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务端异常
                    HttpLog.e(TAG, "ErrorCode" + serviceException.getErrorCode());
                    HttpLog.e(TAG, "RequestId" + serviceException.getRequestId());
                    HttpLog.e(TAG, "HostId" + serviceException.getHostId());
                    HttpLog.e(TAG, "RawMessage" + serviceException.getRawMessage());
                }
            }
        });
    }

    /**
     * 多张图片上传
     *
     * @param context
     * @param uploadPathList 服务器地址
     * @param filePathList   文件地址
     */
    public void upAvatarOss(final Context context, final List<String> uploadPathList, final List<String> filePathList) {
        // Null lists or an empty file list return at once, without starting a thread.
        if (filePathList == null || uploadPathList == null) return;
        if (filePathList.size() <= 0) return;
        // The thread only starts the asynchronous uploads, so it ends without waiting for any of
        // them.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 每个文件都需要对应的服务器地址
                if (uploadPathList.size() >= filePathList.size()) {
                    // If there are fewer keys than files, nothing is uploaded: 3 files with 2 keys
                    // skip everything, while 2 files with 3 keys use the first two keys.
                    for (int i = 0; i < filePathList.size(); i++) {
                        // Because the listener is null, no progress or result reaches the caller.
                        // The application context is passed so that the clients do not hold the
                        // caller's context.
                        upAvatarOss(context.getApplicationContext(), uploadPathList.get(i), filePathList.get(i), null);
                    }
                }
            }
        }).start();
    }

}
