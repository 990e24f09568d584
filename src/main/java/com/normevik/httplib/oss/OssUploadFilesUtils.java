/*
 * Builds a random address for a new image and uploads a local file to the matching object key.
 * Callers normally take an address from newImagePath(), store it, then pass it to upAvatarOss,
 * which strips the shared prefix to get the key. Progress and results are forwarded through this
 * class's own listener.
 */
package com.normevik.httplib.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.normevik.httplib.HttpConfig;

import java.util.UUID;

/**
 * 头像上传到 OSS: newImagePath() 给出新头像的网络地址(startStr + objectKey),
 * upAvatarOss 把本地文件传到该地址对应的 objectKey。
 * startStr 为 bucket 的地址: HttpConfig.endPoint/BucketName/
 */
public class OssUploadFilesUtils {
    /**
     * 本服务上传的文件地址都以它开头
     */
    public String startStr = HttpConfig.endPoint + "/" + HttpConfig.BucketName + "/";

    /**
     * 新头像的网络地址
     */
    public String newImagePath() {
        // Removing hyphens leaves 32 hex characters, giving startStr + "photo/" + 32 hex chars +
        // ".jpg".
        return startStr + "photo/" + UUID.randomUUID().toString().replace("-", "") + ".jpg";
    }

    /**
     * @param url  newImagePath() 给出的地址(或 objectKey)
     * @param path 本地文件
     */
    public void upAvatarOss(Context context, String url, String path, final OnOssListener listener) {
        // Example: startStr + "photo/ab.jpg" becomes "photo/ab.jpg"; a string without the prefix
        // is used unchanged as the key.
        String objectKey = url.startsWith(startStr) ? url.substring(startStr.length()) : url;
        // Adapts the inner listener to this one; every callback checks for null, so callers may
        // pass no listener.
        new OssUploadHttpUtils().upAvatarOss(context, objectKey, path, new OssUploadHttpUtils.OnOssListener() {
            @Override
            public void onFailed(PutObjectRequest request) {
                if (listener != null) listener.onFailed(request);
            }

            @Override
            public void onSuccess(PutObjectRequest request) {
                if (listener != null) listener.onSuccess(request);
            }

            @Override
            public void onUploading(Long currentSize, Long totalSize) {
                // The inner listener's boxed sizes are unboxed here to match this interface's long
                // parameters.
                if (listener != null) listener.onUploading(currentSize, totalSize);
            }
        });
    }

    public interface OnOssListener {
        void onSuccess(PutObjectRequest request);

        void onFailed(PutObjectRequest request);

        void onUploading(long currentSize, long totalSize);
    }
}
