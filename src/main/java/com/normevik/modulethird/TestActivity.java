/*
 * Demo screen that drives WeChat and Facebook login and image sharing through the ThirdLoginShare
 * singleton, printing each outcome in a text view. onCreate sets up the singleton and both SDKs
 * before binding views, since getInstance returns null until init runs. Each button registers this
 * activity as the listener and then starts its action. If the target app is absent, it shows a
 * not-installed message instead.
 */
package com.normevik.modulethird;

import android.app.Application;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.normevik.modulethird.listener.PlatformActionListener;
import com.normevik.modulethird.utils.ThirdBean;

public class TestActivity extends AppCompatActivity implements PlatformActionListener<ThirdBean> ,View.OnClickListener{

    private Context mContext;
    private static String TAG = TestActivity.class.getName();
    private Button btn_wx_login,btn_wx_share,btn_wx_share_all,btn_fb_login,btn_fb_share;
    private TextView tv_show;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        // Must run first, because every click handler calls ThirdLoginShare.getInstance(), which
        // stays null until ThirdLoginShare.init has run.
        initLogin(getApplication());
        mContext = this;
        init();
    }

    private void init() {
        initView();
        initData();
    }

    @Override
    public void onComplete(ThirdBean thirdBean) {
        // A null bean is how share callbacks report success, while login passes a bean carrying
        // the user id; a Facebook login therefore shows its user id after the prefix.
        if (thirdBean==null){
            tv_show.setText("分享成功");
        }else{
            tv_show.setText("登录成功:"+thirdBean.getOpenId());
        }

    }

    /**
     * The type code is ignored; every error shows the same text.
     */
    @Override
    public void onError(@ThirdConfig.Type int type) {
        tv_show.setText("失败");
    }

    @Override
    public void onCancel(@ThirdConfig.Type int type) {
        tv_show.setText("取消");
    }

    private void initData() {
        btn_wx_login.setOnClickListener(this);
        btn_wx_share.setOnClickListener(this);
        btn_wx_share_all.setOnClickListener(this);
        btn_fb_login.setOnClickListener(this);
        btn_fb_share.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; an id matching none of the five buttons does
        // nothing.
        int viewId = view.getId();
        if (viewId == R.id.btn_wx_login) {
            wxLogin();

        } else if (viewId == R.id.btn_wx_share) {
            wxShare();

        } else if (viewId == R.id.btn_wx_share_all) {
            wxShareAll();

        } else if (viewId == R.id.btn_fb_login) {
            facebookLogin();

        } else if (viewId == R.id.btn_fb_share) {
            facebookShare();

        }
    }

    private void wxLogin() {
        if (ThirdLoginShare.getInstance().isWXAppInstalled()) {
            ThirdLoginShare.getInstance().setListener(this);
            ThirdLoginShare.getInstance().wxLogin();
        } else {
            tv_show.setText("未安装微信");
        }
    }
    /**
     * Shares the drawable as an image to a WeChat chat (WECHAT_FRIEND). wxBitmapShare recycles the
     * bitmap, so a fresh one is decoded on each click.
     */
    private void wxShare() {
        if (ThirdLoginShare.getInstance().isWXAppInstalled()) {
            ThirdLoginShare.getInstance().setListener(this);
            ThirdLoginShare.getInstance().wxBitmapShare(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bind_device_success),ThirdConfig.WECHAT_FRIEND);
        } else {
            tv_show.setText("未安装微信");
        }
    }
    /**
     * Same as wxShare but targets WECHAT_MOMENT.
     */
    private void wxShareAll() {
        if (ThirdLoginShare.getInstance().isWXAppInstalled()) {
            ThirdLoginShare.getInstance().setListener(this);
            ThirdLoginShare.getInstance().wxBitmapShare(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bind_device_success),ThirdConfig.WECHAT_MOMENT);
        } else {
            tv_show.setText("未安装微信");
        }
    }

    /**
     * Facebook results reach this listener only when ThirdLoginShare.onActivityResult feeds its
     * callback manager.
     */
    private void facebookLogin() {
        if (ThirdLoginShare.getInstance().isFacebookInstalled(mContext)) {
            ThirdLoginShare.getInstance().setListener(this);
            ThirdLoginShare.getInstance().facebookLogin(this);
        } else {
            tv_show.setText("未安装Facebook");
        }
    }
    private void facebookShare() {
        if (ThirdLoginShare.getInstance().isFacebookInstalled(mContext)) {
            ThirdLoginShare.getInstance().setListener(this);
            ThirdLoginShare.getInstance().fbBitmapShare(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bind_device_success),this);
        } else {
            tv_show.setText("未安装Facebook");
        }
    }

    /**
     * Creates the singleton with the Application context, then configures both SDKs with the given
     * app credentials.
     */
    private void initLogin(Application application) {
        ThirdLoginShare.init(application);
        ThirdLoginShare.getInstance().initWx("YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET");
        ThirdLoginShare.getInstance().initFacebook("YOUR_FACEBOOK_APP_ID");

    }


    private void initView() {
        btn_wx_login = findViewById(R.id.btn_wx_login);
        btn_wx_share = findViewById(R.id.btn_wx_share);
        btn_wx_share_all = findViewById(R.id.btn_wx_share_all);
        btn_fb_login = findViewById(R.id.btn_fb_login);
        btn_fb_share = findViewById(R.id.btn_fb_share);

        tv_show = findViewById(R.id.tv_show);
    }
}
