/*
 * Builds request maps for submitting, listing, updating and counting user feedback, and hands each
 * Retrofit call, together with the bean class the reply should map to, to the inherited post
 * method. None of these methods registers its own Retrofit callback; result delivery is left to
 * BaseHttpUtils. Every request carries appUserId and token. postFeedback takes OnFeedbackListener,
 * which is OnHttpListener typed to FeedbackDataBean, while the other three take OnHttpNewListener.
 */
package com.normevik.httplib.app.user;

import com.normevik.httplib.BaseHttpUtils;
import com.normevik.httplib.OnHttpListener;
import com.normevik.httplib.OnHttpNewListener;
import com.normevik.httplib.app.APIServiceIm;
import com.normevik.httplib.app.bean.FeedbackDataBean;
import com.normevik.httplib.app.bean.FeedbackDataCountBean;
import com.normevik.httplib.app.bean.GetFeedBackDataBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈
 */

public class FeedbackHttpUtils extends BaseHttpUtils {
    private static String TAG = FeedbackHttpUtils.class.getName();

    /**
     * Thirteen values go into the map, several under server names that differ from the parameter
     * names: feedback becomes content, model becomes phoneType, system becomes systemVersion,
     * version becomes appVersion and picture becomes image.
     */
    public void postFeedback(Long appUserId, String token, String feedback, String model, String system, String version, String language, String picture, int fType,//问题类型
                             String phone, int cid, int vid, int pid, OnFeedbackListener listener) {
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);  //appUserId
        map.put("token", token);  //token
        map.put("content", feedback);  //反馈的内容
        map.put("phoneType", model);
        map.put("systemVersion", system);
        map.put("appVersion", version);
        map.put("language", language);
        map.put("image", picture);
        map.put("fType", fType);
        map.put("phone", phone);
        map.put("cid", cid);
        map.put("vid", vid);
        map.put("pid", pid);
        post(listener, FeedbackDataBean.class, APIServiceIm.getInstance().httpPost().postFeedback(map));
    }

    public void getFeedback(Long appUserId, String token, int pageNumber, OnHttpNewListener listener) {
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);  //appUserId
        map.put("token", token);  //token
        map.put("pageNum", pageNumber);  //当前页数
        // Page size is fixed at 20, so pageNumber 3 asks for items 41 to 60; the read-status
        // filter "0,1" requests both states in one list.
        map.put("pageSize", 20);  //每页显示数据条数
        map.put("answerReadStatusArry", "0,1");  //状态：全部
        post(listener, GetFeedBackDataBean.class, APIServiceIm.getInstance().httpPost().getFeedback(map));
    }

    public void amendFeedBack(Long appUserId, String token, int answerReadStatus, long fid, OnHttpNewListener listener) {
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);  //appUserId
        map.put("token", token);  //token
        map.put("answerReadStatus", answerReadStatus);  //已回复  未回复
        map.put("fid", fid);    //该条反馈的fid
        // The reply is mapped to FeedbackDataBean, the same type a new submission returns.
        post(listener, FeedbackDataBean.class, APIServiceIm.getInstance().httpPost().amendFeedback(map));
    }

    public void getFeedbackCount(long appUserId,  String token, OnHttpNewListener listener) {
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);  //appUserId
        map.put("token", token);  //token
        // Status is fixed at 0, so only feedback in that single state is counted.
        map.put("answerReadStatus", 0);   //未读
        post(listener, FeedbackDataCountBean.class, APIServiceIm.getInstance().httpPost().getFeedbackCount(map));
    }

    public interface OnFeedbackListener extends OnHttpListener<FeedbackDataBean> {
    }
}
