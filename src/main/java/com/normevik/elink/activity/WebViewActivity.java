/*
 * Shows a web page whose url and title come from intent extras, both on first start and when a new
 * intent reaches an existing instance through onNewIntent. initView finds the WebView,
 * initListener attaches the clients to it, and initData configures the settings and then loads the
 * first url, so these steps depend on mWebView being set first. After each page finishes, initJs
 * may call a fixed set of page functions with the app name, language and company strings, but only
 * when the intent carried jsCode 1.
 */
package com.normevik.elink.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.android.arouter.launcher.ARouter;
import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.LanguageUtils;
import com.normevik.modulebase.utils.SP;
import com.tencent.bugly.crashreport.CrashReport;

public class WebViewActivity extends AppBaseActivity {

    private WebView mWebView;
    /**
     * Set from each intent's jsCode extra, with a default of 0. Only the value 1 triggers the
     * script call in initJs.
     */
    private int mJsCode=0;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_watch_public_web;
    }

    @Override
    protected void initListener() {
        mWebView.setWebViewClient(new webOnclick());
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                L.i(TAG, "加载进度:" + newProgress + "%");

            }
        });
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initUrlTitle(intent);
    }
    @Override
    protected void initData() {
        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setDefaultTextEncodingName("utf-8");//设置默认文字编码
        mWebSettings.setUseWideViewPort(true);//打开页面时， 自适应屏幕
        mWebSettings.setBuiltInZoomControls(false);//隐藏webview缩放按钮
        mWebSettings.setSupportZoom(true);//支持缩放
        mWebSettings.setLoadsImagesAutomatically(true);
        mWebSettings.setAllowFileAccess(true);//启用或禁止WebView访问文件数据
        mWebSettings.setJavaScriptEnabled(true);//设置是否支持js
        mWebSettings.setDomStorageEnabled(true);//开启本地DOM存储
        mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//支持内容重新布局
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //设置混合内容显示方式，让https和http兼容显示
            mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        initUrlTitle(getIntent());
    }

    private void initUrlTitle(Intent intent) {
        if (intent != null) {
            String url = intent.getStringExtra("url");
            String title = intent.getStringExtra("title");
            mJsCode = intent.getIntExtra("jsCode", 0);
            if (mTvTopTitle != null && title != null) {
                mTvTopTitle.setText(title);
            }
            if (url != null && !url.equals("")) {
                if (url.startsWith("http")) {
                    mWebView.loadUrl(url);
                } else {
                    String startUrl = "http://";
                    mWebView.loadUrl(startUrl + url);
                }
            }else {
                L.e(TAG, "访问的URL为空");
            }
        }
    }

    private class webOnclick extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only a tapped link (the anchor hit type) is loaded here and reported as handled.
            // Every other navigation returns false, so the WebView loads it itself.
            WebView.HitTestResult mHit = view.getHitTestResult();
            if (mHit.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
                view.loadUrl(url);
                return true;
            }
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // This runs after every finished page, so the script is sent again on each navigation,
            // not only on the first load.
            initJs();
        }

    }



    /**
     * Builds one javascript: string that calls setLanguage, setAppName, setCompanyAll,
     * setCompanySimple and setEmail in that order, with each value in single quotes. The call has
     * an effect only if the page defines those functions, and the evaluateJavascript callback only
     * logs the returned value.
     */
    private void initJs() {
        if (mJsCode == 1) {
            String appName = mContext.getString(R.string.app_name);
            String language = LanguageUtils.getWebLanguage(SP.getInstance().getLanguageId());
            String companySimple = mContext.getString(R.string.companySimple);
            String companyJs = String.format("javascript:setLanguage('%1$s'),setAppName('%2$s'),setCompanyAll('%3$s'),setCompanySimple('%4$s'),setEmail('%5$s')",
                    language,
                    appName,
                    mContext.getString(R.string.companyAll), companySimple,
                    mContext.getString(R.string.companyEmail));
            // Exceptions thrown while dispatching the script are logged and reported through
            // CrashReport instead of ending the activity.
            try {
                mWebView.evaluateJavascript(companyJs, value -> L.i(TAG, "此处为 js 返回的结果:" + value));
            } catch (Exception e) {
                L.e(TAG, "JS调用异常");
                CrashReport.postCatchedException(e);
            }
        }
    }

    public static final int PRIVACY_CODE = 1;

    @Override
    protected void initView() {
        // Injects the router-annotated fields before the WebView is looked up. initListener and
        // initData both rely on mWebView being assigned here.
        ARouter.getInstance().inject(this);
        mWebView = findViewById(R.id.web_public_web);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before initView has assigned the WebView.
        // onPause runs before destroy to release it.
        if (mWebView != null) {
            mWebView.onPause();
            mWebView.destroy();
        }
    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }
}
