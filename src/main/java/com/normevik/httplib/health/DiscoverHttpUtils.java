/*
 * Fetches discover-page content over DiscoverAPIService: a slideshow list and a paged content
 * list. Both methods send a fixed key plus token, user id and language, enqueue the call
 * asynchronously, log the request URL without the token, and report through a listener. Success
 * needs a non-null body with code 200, non-null data and non-null content; anything else,
 * including network errors, calls onFailed with no detail. Listeners are invoked without a null
 * check, so they must be non-null.
 */
package com.normevik.httplib.health;

import com.normevik.httplib.utils.HttpLog;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okio.Buffer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DiscoverHttpUtils {

    /**
     * Sends no page parameter, unlike getDiscoverList, and results go to OnReportListener.
     */
    public void getSlideShow(String token, long appUserId,String language,OnReportListener onReportListener){
        Map<String, Object> map = new HashMap<>();
        // Fixed key sent on both requests and not supplied by callers.
        map.put("key", "inet_elink");
        map.put("token", token);
        map.put("appUserId", appUserId);
        map.put("language", language);

        DiscoverAPIServiceIm.getInstance().httpPost().getRotation(map).enqueue(new Callback<SlideshowBean>() {
            @Override
            public void onResponse(Call<SlideshowBean> call, Response<SlideshowBean> response) {
                // The log runs on every response, before any status or body check.
                Buffer buffer = new Buffer();
                // the token is a query parameter, so it is left out of the logged url
                HttpLog.i("\u53d1\u9001\u6570\u636e:url:" + call.request().url().newBuilder().removeAllQueryParameters("token").build().toString() + " \n\u5185\u5bb9:" + buffer.readString(Charset.defaultCharset()));
                SlideshowBean listBean = response.body();
                // isSuccessful() is not checked; a non-2xx reply gets a null body from Retrofit
                // and lands in the outer else. For example, a body with code 200 but a null
                // data.content goes to onFailed.
                if (listBean != null){
                    if (listBean.getCode() == 200 && listBean.getData() != null && listBean.getData().getContent() != null) {
                        onReportListener.onSuccess(listBean.getData().getContent());
                    }else {
                        onReportListener.onFailed();
                    }
                }else {
                    onReportListener.onFailed();
                }
            }

            @Override
            public void onFailure(Call<SlideshowBean> call, Throwable t) {
                // The throwable is dropped, so listeners cannot tell a network failure from a
                // parse failure.
                onReportListener.onFailed();
            }
        });
    }

    public void getDiscoverList(String token, long appUserId, String language, int page, OnDiscoverListener onDiscoverListener){
        Map<String, Object> map = new HashMap<>();
        map.put("key", "inet_elink");
        map.put("token", token);
        map.put("appUserId", appUserId);
        map.put("language", language);
        map.put("page", page);

        DiscoverAPIServiceIm.getInstance().httpPost().getDiscoverList(map).enqueue(new Callback<SlideshowBean>() {
            @Override
            public void onResponse(Call<SlideshowBean> call, Response<SlideshowBean> response) {
                Buffer buffer = new Buffer();
                // the token is a query parameter, so it is left out of the logged url
                HttpLog.i("\u53d1\u9001\u6570\u636e:url:" + call.request().url().newBuilder().removeAllQueryParameters("token").build().toString() + " \n\u5185\u5bb9:" + buffer.readString(Charset.defaultCharset()));
                SlideshowBean listBean = response.body();
                if (listBean != null){
                    if (listBean.getCode() == 200 && listBean.getData() != null && listBean.getData().getContent() != null) {
                        // Passes data.totalElements along as totalCount, beside the page's
                        // content.
                        onDiscoverListener.onSuccess(listBean.getData().getContent(),listBean.getData().getTotalElements());
                    }else {
                        onDiscoverListener.onFailed();
                    }
                }else {
                    onDiscoverListener.onFailed();
                }
            }

            @Override
            public void onFailure(Call<SlideshowBean> call, Throwable t) {
                onDiscoverListener.onFailed();
            }
        });
    }

    /**
     * Named for reports but used by getSlideShow; onFailed carries no cause.
     */
    public interface OnReportListener {
        void onSuccess(List<SlideshowBean.Content> content);
        void onFailed();
    }
    public interface OnDiscoverListener {
        void onSuccess(List<SlideshowBean.Content> content, int totalCount);
        void onFailed();
    }
}
