/*
 * Turns server result codes into localized messages, logs each one through L and, when asked,
 * shows the message as a toast via MyToast. One instance is kept statically; init must run before
 * getInstance, and the context passed to init backs the overloads that take no context. Codes
 * 20998 and 20999 don't produce a message; instead they start HintExitUserActivity in a new task.
 * OnHttpListenerIm is the caller shown here, passing the code and message of every non-200
 * response.
 */
package com.normevik.modulebase.listener;

import android.content.Context;
import android.content.Intent;

import com.normevik.modulebase.BaseApplication;
import com.normevik.modulebase.R;
import com.normevik.modulebase.dialog.HintExitUserActivity;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.utils.L;

import java.lang.ref.WeakReference;

public class HttpCodeIm {

    /**
     * Null until init runs; getInstance then returns null.
     */
    private static HttpCodeIm instance;

    private Context mContext;
    private static String TAG = HttpCodeIm.class.getName();

    /**
     * 初始化错误code处理
     */
    public static void init(Context context) {
        // The double null check means concurrent first calls create only one instance.
        if (instance == null) {
            synchronized (HttpCodeIm.class) {
                if (instance == null) {
                    instance = new HttpCodeIm(context);
                }
            }
        } else {
            // Calling init with a different context builds a new instance around it; the same
            // context keeps the existing one.
            if (context != instance.mContext) {
                instance = null;
                instance = new HttpCodeIm(context);
            }
        }

    }

    /**
     * 获得实例，一定要先初始化 @{@link #init(Context)}
     */
    public static HttpCodeIm getInstance() {
        return instance;
    }

    /**
     * Only the context reference obtained right away is kept in mContext.
     */
    public HttpCodeIm(Context context) {
        WeakReference<Context> reference = new WeakReference(context);
        mContext = reference.get();
    }

    /**
     * These three overloads use the init context, an empty msg when none is given, and isToast
     * true unless stated.
     */
    public String onCode(Integer code) {
        return onCode(mContext, code, "", true);
    }

    public String onCode(Integer code, String msg) {
        return onCode(mContext, code, msg, true);
    }

    public String onCode(Integer code, String msg, boolean isToast) {
        return onCode(mContext, code, msg, isToast);
    }

    /**
     * Returns the message that was or would be toasted. It is empty for 200, for the two exit
     * codes and for unknown codes, and "Unknown anomaly" for a null code, which is never toasted.
     */
    public String onCode(Context context, Integer code, String msg, boolean isToast) {
        if (code == null) {
            L.iw(TAG, "未知异常:code==null");
            return "Unknown anomaly";
        }
        String str = "";                           //需要弹出text
        // The Integer is unboxed here, after the null check above has run.
        switch (code) {
            case 200:           //请求成功
                L.i(TAG, "请求成功-->" + msg);
                break;
            case 400:           //网络异常
                L.e(TAG, code + "=网络异常-->" + msg);
                str = context.getString(R.string.network_anomaly_tips);           // 网络错误，请稍后重试
                break;
            case 500:           //服务器错误
                L.e(TAG, code + "=服务器错误-->" + msg);
                str = context.getString(R.string.server_exception_tips);           // 服务器错误，请稍后重试
                break;

            // Starts the exit activity with empty title and content, and str stays empty, so no
            // toast follows.
            case 20998:         //异地登录
                L.e(TAG, code + "=账号在其他设备登录-->" + msg);
                showExitActivity();
                break;
            case 20999:         //登录过期
                L.e(TAG, code + "=身份信息过期-->" + msg);
                // Unlike the other cases, this string comes from mContext rather than the context
                // argument.
                showExitActivity(mContext.getString(R.string.login_expired_tips));
                break;
            case 20101:         //参数错误
                L.e(TAG, code + "=参数错误-->" + msg);
                str = context.getString(R.string.parameter_error_tips);
                break;
            case 20102:         //邮箱已注册
                L.e(TAG, code + "=邮箱已注册-->" + msg);
                str = context.getString(R.string.email_already_exists_tips);           // 邮箱已被注册！
                break;
            case 20103:         //邮箱未注册
                L.e(TAG, code + "=邮箱未注册-->" + msg);
                str = context.getString(R.string.login_email_not_registered_tips);           // 邮箱未注册
                break;
            case 20104:         //密码错误
                L.e(TAG, code + "=密码错误-->" + msg);
                str = context.getString(R.string.wrong_password);
                break;
            case 20105:         //第三方账号已经绑定其他邮箱
                L.e(TAG, code + "=第三方账号已经绑定其他邮箱-->" + msg);
                str = context.getString(R.string.third_account_already_bonded_other_eamils_tips);
                break;
            case 20106:         //重复绑定邮箱
                L.e(TAG, code + "=重复绑定邮箱-->" + msg);
                str = context.getString(R.string.repeat_binding_tips);
                break;
            case 20107:         //不存在的第三方账号信息
                L.e(TAG, code + "=不存在的第三方账号信息-->" + msg);
                str = context.getString(R.string.third_account_not_registered_tips);
                break;
            case 20108:         //数据错乱
                L.e(TAG, code + "=数据错乱-->" + msg);
                str = context.getString(R.string.wrong_data_tips);
                break;
            case 20109:         //第三方账号未绑定邮箱，无法解绑
                L.e(TAG, code + "=第三方账号未绑定邮箱，无法解绑-->" + msg);
                str = context.getString(R.string.third_account_unbond_tips_email);
                break;
            case 20110:         //第三方账号绑定的邮箱未设置密码，无法解绑
                L.e(TAG, code + "=第三方账号绑定的邮箱未设置密码，无法解绑-->" + msg);
                str = context.getString(R.string.third_account_unbond_tips_password);
                break;
            case 20111:         //第三方账号登录无法修改密码
                L.e(TAG, code + "=第三方账号登录无法修改密码-->" + msg);
                str = context.getString(R.string.third_account_change_password_tips);
                break;
            case 20112:         //验证码错误
                L.e(TAG, code + "=验证码错误-->" + msg);
                str = context.getString(R.string.code_incorrect);
                break;
            case 20113:         //验证码已经失效
                L.e(TAG, code + "=验证码已经失效-->" + msg);
                str = context.getString(R.string.code_expired);
                break;
            // This code, 20116, 20201, 20202, 20301 and 20302 all map to the same delete-failed
            // string and differ only in the log line.
            case 20114:         //删除失败，用户不存在
                L.e(TAG, code + "=删除失败，用户不存在-->" + msg);
                str = context.getString(R.string.delete_failed_tips);
                break;
            case 20116:         //删除失败，主用户无法被删除
                L.e(TAG, code + "删除失败，主用户无法被删除" + msg);
                str = context.getString(R.string.delete_failed_tips);
                break;
            case 20201:         // 删除失败，家庭不存在
                L.e(TAG, code + "=删除失败，家庭不存在-->" + msg);
                str = context.getString(R.string.delete_failed_tips);
                break;
            case 20202:         // 删除失败，主家庭无法被删除
                L.e(TAG, code + "=删除失败，主家庭无法被删除-->" + msg);
                str = context.getString(R.string.delete_failed_tips);
                break;
            case 20301:         // 删除失败，房间不存在
                L.e(TAG, code + "=删除失败，房间不存在-->" + msg);
                str = context.getString(R.string.delete_failed_tips);
                break;
            case 20302:         // 删除失败，主房间无法被删除
                L.e(TAG, code + "=删除失败，主房间无法被删除-->" + msg);
                str = context.getString(R.string.delete_failed_tips);
                break;
            case 20501:         //该设备已经分享过此用户
                L.e(TAG, code + "该设备已经分享过此用户-->" + msg);
                str = context.getString(R.string.network_error_device_shared_prompt);            // 该设备已经分享过此用户。
                break;
            // Codes such as this one, 9901, 7010, 7009 and 9001 to 9009 pick a message without
            // writing a log line.
            case 7007:
                str = context.getString(R.string.http_error_code_VCODE_VALUE_CHECK_TIME);           //验证码错误次数，验证码已经失效
                break;
            case 9901:
                str = context.getString(R.string.network_error_param_is_null);                   // 参数为空
                break;
            case 9903:
                L.e(TAG, code + "用户不存在" + msg);
                str = context.getString(R.string.http_error_code_USER_NOT_EXIST);                // 用户不存在
                break;
            case 7010:
                str = context.getString(R.string.http_error_code_ADDER_ERR);                    // 添加失败
                break;
            case 9905:
                L.e(TAG, code + "用户存在" + msg);
                str = context.getString(R.string.http_error_code_USER_EXIST);                    // 用户已经存在
                break;
            case 9911:      // 请求过于频繁
                L.e(TAG, code + "请求过于频繁" + msg);
                str = context.getString(R.string.network_error_request_more_frequently);
                break;
            // 7004 falls through to 9909, so both log the same way and return the same string as
            // 20112.
            case 7004:   //验证码错误
            case 9909:
                L.e(TAG, code + "=验证码错误-->" + msg);
                str = context.getString(R.string.code_incorrect);
                break;
            case 9916:     // 无权限
                str = context.getResources().getString(R.string.network_error_dont_have_auth);
                break;
            case 7009:
                str = context.getResources().getString(R.string.network_error_send_code_fial);  //发送验证码错误
                break;
            case 9001:
                str = context.getResources().getString(R.string.network_error_friend_add_error);               //好友添加错误
                break;
            case 9002:
                str = context.getString(R.string.network_error_friend_add_empty);
                break;
            case 9003:
                str = context.getString(R.string.network_error_friend_heaved);
                break;
            case 9004:
                str = context.getString(R.string.network_error_friend_del_error);                       // 删除失败
                break;
            case 9005:
                str = context.getString(R.string.network_error_friend_double);                  //添加重复
                break;
            case 9006:
                str = context.getResources().getString(R.string.network_error_friend_add_code_empty);                //添加码为空
                break;
            case 9007:
                str = context.getResources().getString(R.string.network_error_friend_add_code_double);                //添加码重复
                break;
            case 9008:
                str = context.getResources().getString(R.string.network_error_friend_add_code_account_not_exit);                //添加码账号不存在
                break;
            case 9009:
                str = context.getResources().getString(R.string.network_error_friend_no_pass);                //没有通过
                break;
            // An unknown code toasts "ERR:" followed by the code even when isToast is false, and
            // returns an empty string, so the check below adds no second toast; 12345 gives a
            // toast "ERR:12345" and a result of "".
            default:
                L.e(TAG, "异常->其他:" + code + "-->" + msg);
                MyToast.makeText(context, "ERR:" + code, 0);
                break;
        }
        // Both conditions are needed: for code 400 with isToast true the network message is
        // toasted and returned, while with isToast false it is only returned.
        if (!str.isEmpty() && isToast) {
            MyToast.makeText(context, str, 0);
        }
        return str;
    }


    /**
     * The intent is built from an application context and started from the application, not from
     * an activity, so FLAG_ACTIVITY_NEW_TASK is required. Title and content go along as the
     * "title" and "content" extras.
     */
    private void showExitActivity(String title, String content) {
        Intent intent = new Intent(mContext.getApplicationContext(), HintExitUserActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        BaseApplication.getInstance().getApplicationContext().startActivity(intent);
    }

    private void showExitActivity(String content) {
        showExitActivity("", content);
    }

    private void showExitActivity() {
        showExitActivity("", "");
    }
}
