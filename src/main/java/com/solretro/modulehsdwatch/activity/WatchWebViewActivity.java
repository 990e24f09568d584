/*
 * Shows the page named by the "url" intent extra with JavaScript and DOM storage on; an empty
 * extra is logged and the view stays blank.
 */
package com.solretro.modulehsdwatch.activity;

import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solretro.modulehsdwatch.R;
import com.solretro.modulehsdwatch.WatchAppBaseActivity;
import com.normevik.modulebase.utils.L;

/**
 * 手表帮助页: 打开 intent 的 "url"
 */
public class WatchWebViewActivity extends WatchAppBaseActivity {

    private WebView mWebView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_watch_public_web;
    }

    @Override
    protected void initView() {
        mWebView = findViewById(R.id.web_public_web);
    }

    @Override
    protected void initData() {
        WebSettings settings = mWebView.getSettings();
        settings.setDefaultTextEncodingName("utf-8");
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        String url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            L.e(TAG, "访问的URL为空");
            return;
        }
        mWebView.loadUrl(url);
    }

    @Override
    protected void initListener() {
        // Runs after loadUrl because initListener follows initData; a plain WebViewClient keeps
        // link navigation inside this WebView instead of handing it to a browser.
        mWebView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroying the WebView releases its resources; the null check covers the case where init
        // never ran.
        if (mWebView != null) {
            mWebView.destroy();
        }
    }
}
