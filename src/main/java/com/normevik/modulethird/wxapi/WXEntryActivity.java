/*
 * Receives the results the WeChat app sends back after a login or share request and passes them to
 * the listener held by ThirdLoginShare. Every incoming intent goes to the SDK, which calls onResp.
 * A successful login response carries a code that WXLoginUtil exchanges for an openId before the
 * activity closes. Share responses and failed logins close it at once. The activity keeps no
 * result of its own and only relays.
 */
package com.normevik.modulethird.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.WindowManager;

import com.normevik.modulethird.ThirdLoginShare;
import com.normevik.modulethird.listener.PlatformActionListener;
import com.normevik.modulethird.utils.ThirdBean;
import com.normevik.modulethird.utils.ThirdLog;
import com.normevik.modulethird.utils.WXLoginUtil;
import com.normevik.modulethird.utils.WxBean;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final int RETURN_MSG_TYPE_LOGIN = 1; // 登录
    private static final int RETURN_MSG_TYPE_SHARE = 2; // 分享
    private IWXAPI mWxApi;
    private Context mContext;
    private WXLoginUtil mWXLoginUtils;
    private PlatformActionListener mListener;
    private static String TAG = WXEntryActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mContext = this;
        // Both values come from the ThirdLoginShare singleton, which must already hold the API
        // object before WeChat opens this activity. A null listener just means results are
        // dropped.
        mWxApi = ThirdLoginShare.getInstance().mWxApi;
        mListener = ThirdLoginShare.getInstance().getListener();
        mWxApi.handleIntent(getIntent(), this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ThirdLog.i(TAG, "onActivityResult");
        // Results returned to this activity are also passed to the SDK, so they reach onResp the
        // same way.
        mWxApi.handleIntent(data, this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the intent just handled when
        // the activity is reused.
        setIntent(intent);
        mWxApi.handleIntent(intent, this);
        ThirdLog.i(TAG, "onNewIntent");
    }

    @Override
    public void onReq(BaseReq req) {
        ThirdLog.i(TAG, "onReq");
    }

    @Override
    public void onResp(BaseResp resp) {
        ThirdLog.i(TAG, "onResp:" + resp.errCode);
        // Any response type other than login is handled as a share result.
        if (resp.getType() == RETURN_MSG_TYPE_LOGIN) {
            //登录回调
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    String code = ((SendAuth.Resp) resp).code;
                    ThirdLog.i(TAG, "code:------>" + code);
                    // The activity does not finish here: it stays open until the code exchange
                    // calls back, and both outcomes of getOpenId close it.
                    getOpenId(code);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    //用户取消
                    if (mListener != null) {
                        mListener.onCancel(RETURN_MSG_TYPE_LOGIN);
                    }
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    //用户拒绝
                    if (mListener != null) {
                        mListener.onError(RETURN_MSG_TYPE_LOGIN);
                    }
                    finish();
                    break;
                // Errors other than cancel and denial reach the listener as a cancel, not as an
                // error.
                default:
                    //其他错误
                    if (mListener != null) {
                        mListener.onCancel(RETURN_MSG_TYPE_LOGIN);
                    }
                    finish();
                    break;
            }
        } else {
            //分享回调
            ThirdLog.i(TAG, "微信分享回调:" + resp.errCode);
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    if (mListener != null) {
                        // A share success carries no data, so the listener receives null in place
                        // of a bean.
                        mListener.onComplete(null);
                    }
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    if (mListener != null) {
                        mListener.onCancel(RETURN_MSG_TYPE_SHARE);
                    }
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    if (mListener != null) {
                        mListener.onError(RETURN_MSG_TYPE_SHARE);
                    }
                    break;
                default:
                    if (mListener != null) {
                        mListener.onCancel(RETURN_MSG_TYPE_SHARE);
                    }
                    break;
            }
            // Share responses always close the activity after notifying, whatever the error code.
            finish();
        }
    }

    /**
     * 请求第三方登录
     */
    private void getOpenId(String code) {
        // Created once and reused if several login responses arrive for the same activity
        // instance.
        if (mWXLoginUtils == null) {
            mWXLoginUtils = new WXLoginUtil();
        }
        mWXLoginUtils.getWXLoginResult(code, new WXLoginUtil.OnLoginListener() {
            @Override
            public void onSuccess(WxBean loginBean) {
                String openId = loginBean.getOpenid();
                String token = loginBean.getAccess_token();
                if (mListener != null) {
                    // The listener receives a ThirdBean built from the openId and the login type.
                    mListener.onComplete(new ThirdBean(openId, RETURN_MSG_TYPE_LOGIN));
                }
                ThirdLog.i(TAG, "登录返回的openId:" + openId);
                finish();
            }

            @Override
            public void onFailed() {
                if (mListener != null) {
                    mListener.onError(RETURN_MSG_TYPE_LOGIN);
                }
                finish();
            }
        });

    }

    /**
     * Handles a login message whose obj is the code string. It ignores null or empty codes and
     * otherwise runs the same exchange as a successful login response.
     */
    private Handler mHandler = new Handler(Looper.myLooper()){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == RETURN_MSG_TYPE_LOGIN){
                String code = (String) msg.obj;
                if(code == null || code.equals("")){
                    return;
                }
                getOpenId(code);
            }
        }
    };
}
