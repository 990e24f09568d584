/*
 * Declares the client's HTTP endpoints as a Retrofit interface, where each method binds one server
 * path and HTTP verb to a Call that yields the named response type. Every method passes its
 * arguments as URL query parameters through @QueryMap or @Query, POST requests included, so no
 * request carries a body. The endpoints cover verification codes and accounts, homes and rooms,
 * sub-users, third-party bindings, feedback, and friends with system messages. A returned Call
 * does no network work until the caller executes or enqueues it, and each Call may run only once.
 */
package com.normevik.httplib.app;

import com.normevik.httplib.BaseHttpBean;
import com.normevik.httplib.app.bean.AddFamilyBean;
import com.normevik.httplib.app.bean.AddFriendBean;
import com.normevik.httplib.app.bean.AddOneFriendBean;
import com.normevik.httplib.app.bean.AddRoomBean;
import com.normevik.httplib.app.bean.BindEmailBean;
import com.normevik.httplib.app.bean.BindThirdBean;
import com.normevik.httplib.app.bean.BindThirdInfoHttpBean;
import com.normevik.httplib.app.bean.ChageFriendMessageStautsBean;
import com.normevik.httplib.app.bean.DeleteFamilyBean;
import com.normevik.httplib.app.bean.DeleteRoomBean;
import com.normevik.httplib.app.bean.DeleteSubUserBean;
import com.normevik.httplib.app.bean.FeedbackDataBean;
import com.normevik.httplib.app.bean.FeedbackDataCountBean;
import com.normevik.httplib.app.bean.ForgetPwdBean;
import com.normevik.httplib.app.bean.FriendListBean;
import com.normevik.httplib.app.bean.FriendMessageBean;
import com.normevik.httplib.app.bean.GetFeedBackDataBean;
import com.normevik.httplib.app.bean.HttpUserOtherBean;
import com.normevik.httplib.app.bean.ListFamilyBean;
import com.normevik.httplib.app.bean.ListRoomBean;
import com.normevik.httplib.app.bean.ListSubUserBean;
import com.normevik.httplib.app.bean.LoginBean;
import com.normevik.httplib.app.bean.RegisteredBean;
import com.normevik.httplib.app.bean.SendEmailBean;
import com.normevik.httplib.app.bean.StopUserBean;
import com.normevik.httplib.app.bean.SubUserDataBean;
import com.normevik.httplib.app.bean.TokenBean;
import com.normevik.httplib.app.bean.UnbindThirdBean;
import com.normevik.httplib.app.bean.UpDatePwdBean;
import com.normevik.httplib.app.bean.UpdateFamilyBean;
import com.normevik.httplib.app.bean.UpdateRoomBean;
import com.normevik.httplib.app.bean.UpdateSubUserBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Callers build the parameter maps themselves; Retrofit rejects a null map, key or value with an
 * IllegalArgumentException when the request is created. In getToKen, a null token is simply left
 * out, while appUserId is a primitive long and is always sent. Map<String, Object> values are sent
 * as their string form, so a Long of 42 becomes the text 42. Paths have no leading slash and
 * resolve beneath the base URL's path. postFeedback and amendFeedback share the same path and
 * response type, so they differ only in the map the caller passes.
 */
public interface APIService {

    //验证码 校验验证码
    @POST("api/checkCode/check")
    Call<BaseHttpBean> postCheckCode(@QueryMap Map<String, String> map);

    //验证码 发送验证码
    @POST("api/checkCode/send")
    Call<BaseHttpBean> postSendCode(@QueryMap Map<String, String> map);

    //发送邮箱
    @POST("api/user/sendEmailByForgetPassword")
    Call<SendEmailBean> postSendEmail(@QueryMap Map<String, String> map);

    //重置密码
    @POST("api/user/resetPassword")
    Call<ForgetPwdBean> postForgetPwd(@QueryMap Map<String, String> map);

    //注册
    @POST("api/user/register")
    Call<RegisteredBean> postRegisteredUser(@QueryMap Map<String, String> map);

    //重新获取token
    @GET("api/user/refreshToken")
    Call<TokenBean> getToKen(@Query("appUserId") long appUserId, @Query("token") String token);

    //登录
    @POST("api/user/login")
    Call<LoginBean> postLoginUser(@QueryMap Map<String, Object> map);

    //第三方方式登录
    @POST("api/user/thirdLogin")
    Call<LoginBean> postThirdLoginUser(@QueryMap Map<String, Object> map);

    //绑定邮箱
    @POST("api/user/bindEmail")
    Call<BindEmailBean> postBindEmail(@QueryMap Map<String, Object> map);


    //获取当前用户的家庭
    @GET("api/home/list")
    Call<ListFamilyBean> getListFamily(@QueryMap Map<String, Object> map);

    //获取当前家庭的房间
    @GET("api/room/list")
    Call<ListRoomBean> getListRoom(@QueryMap Map<String, Object> map);

    //添加家庭
    @POST("api/home/add")
    Call<AddFamilyBean> postAddFamily(@QueryMap Map<String, Object> map);

    //更新家庭
    @POST("api/home/update")
    Call<UpdateFamilyBean> postUpdateFamily(@QueryMap Map<String, Object> map);

    //删除家庭
    @POST("api/home/delete")
    Call<DeleteFamilyBean> postDeleteFamily(@QueryMap Map<String, Object> map);

    //添加房间
    @POST("api/room/add")
    Call<AddRoomBean> postAddRoom(@QueryMap Map<String, Object> map);

    //更新房间
    @POST("api/room/update")
    Call<UpdateRoomBean> postUpdateRoom(@QueryMap Map<String, Object> map);

    //删除房间
    @POST("api/room/delete")
    Call<DeleteRoomBean> postDeleteRoom(@QueryMap Map<String, Object> map);

    //添加子用户
    @POST("api/subUser/add")
    Call<SubUserDataBean> postAddSubUser(@QueryMap Map<String, Object> map);

    //更新子用户
    @POST("api/subUser/update")
    Call<UpdateSubUserBean> postUpdateSubUser(@QueryMap Map<String, Object> map);

    //删除子用户
    @POST("api/subUser/delete")
    Call<DeleteSubUserBean> postDeleteSubUser(@QueryMap Map<String, Object> map);

    //查询子用户列表
    @GET("api/subUser/list")
    Call<ListSubUserBean> getListSubUser(@QueryMap Map<String, Object> map);

    //绑定第三方账号
    @POST("api/user/bindThird")
    Call<BindThirdBean> postBindThird(@QueryMap Map<String, Object> map);

    //获取绑定的第三方信息
    @GET("api/user/bindThirdInfo")
    Call<BindThirdInfoHttpBean> getBindThirdInfo(@QueryMap Map<String, Object> map);

    //解绑第三方账号
    @POST("api/user/unbindThird")
    Call<UnbindThirdBean> postUnbindThird(@QueryMap Map<String, Object> map);

    //更改密码
    @POST("api/user/updatePassword")
    Call<UpDatePwdBean> postUpdatePwd(@QueryMap Map<String, Object> map);

    //意见反馈
    @POST("api/user/feedback")
    Call<FeedbackDataBean> postFeedback(@QueryMap Map<String, Object> map);

    //根据邮箱账号获取user信息
    @POST("api/user/getUserDetailByEmail")
    Call<HttpUserOtherBean> postGetUserDetailByEmail(@QueryMap Map<String, Object> map);

    //请求注销账号
    @POST("api/user/requestCancelAccount")
    Call<StopUserBean> postStopUser(@QueryMap Map<String, Object> map);

    //反馈--查看反馈
    @GET("api/user/getFeedbackList")
    Call<GetFeedBackDataBean> getFeedback(@QueryMap Map<String, Object> map);

    //反馈--查看反馈的数量
    @GET("api/user/getFeedbackCount")
    Call<FeedbackDataCountBean> getFeedbackCount(@QueryMap Map<String, Object> map);

    //反馈--修改反馈
    @POST("api/user/feedback")
    Call<FeedbackDataBean> amendFeedback(@QueryMap Map<String, Object> map);


    //好友系统----------------------------------------------------------------------------
    //系统消息列表
    @POST("api/sysMsg/getSysMsgPage")
    Call<FriendMessageBean> postFriendMessageList(@QueryMap Map<String, Object> map);

    //新增和修改系统消息
    @POST("api/sysMsg/saveOrUpdateSysMsg")
    Call<ChageFriendMessageStautsBean> postAddorChangedFriendMessage(@QueryMap Map<String, Object> map);

    //好友列表查询
    @POST("api/subUserFriend/getSubUserFriendPage")
    Call<FriendListBean> postfriendlist(@QueryMap Map<String, Object> map);

    //公开的好友列表查询
    @POST("api/subUserFriend/getSubUserFriendPageForOpen")
    Call<FriendListBean> postmyOpenFriendList(@QueryMap Map<String, Object> map);

    //添加一个好友
    @POST("api/subUserFriend/addSubUserFriendAfterOfSave")
    Call<AddOneFriendBean> postaddOnefriend(@QueryMap Map<String, Object> map);

    //添加好友
    @POST("api/subUserFriend/saveSubUserFriend")
    Call<AddFriendBean> postAddfriend(@QueryMap Map<String, Object> map);

    //删除好友
    @POST("api/subUserFriend/deleteByAppUserIdFriend")
    Call<BaseHttpBean> postdelfriend(@QueryMap Map<String, Object> map);

    //删除一个好友
    @POST("api/subUserFriend/deleteSubUserFriend")
    Call<BaseHttpBean> postdelOnefriend(@QueryMap Map<String, Object> map);

    //修改好友状态
    @POST("api/subUserFriend/updateFriendStatus")
    Call<BaseHttpBean> postAmendFriendRelation(@QueryMap Map<String, Object> map);

    //修改好友备注
    @POST("api/subUserFriend/updateSubUserFriend")
    Call<BaseHttpBean> postremarkName(@QueryMap Map<String, Object> map);


}
