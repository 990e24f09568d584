/*
 * Retrofit interface for one multipart upload call that returns the raw response body.
 */
package com.normevik.httplib.oss;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * 文件上传接口(表单字段 file)
 */
interface OssAPIService {
    /**
     * token and appUserId go in the query string while the file travels as a multipart part; the
     * ResponseBody must be read or closed by the caller.
     */
    @Multipart
    @POST("api/file/upload")
    Call<ResponseBody> postUploadFile(@Query("token") String token, @Query("appUserId") long appUserId, @Part MultipartBody.Part file);
}
