/*
 * Shows the page passed in the intent inside an in-app WebView and uses the optional title for the
 * header. JavaScript and DOM storage are turned on. Back moves through the WebView's history
 * before closing the screen, and the WebView is destroyed together with the activity.
 */
package cn.net.zalvotia.modulecustomize;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.normevik.modulebase.BaseLanguageActivity;
import com.normevik.modulebase.utils.L;

/**
 * 网页界面(使用帮助): CustomizeLayoutUtils.startUsingHelp 传入 "url" 和 "title"。
 * 不以 http 开头的地址前面补 "http://", 与 startSysWeb 相同。
 */
public class CustomizeWebViewActivity extends BaseLanguageActivity {
    private static final String TAG = "TagCustomizeWebViewActivity";
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customize_web_view);
        findViewById(R.id.iv_customize_web_back).setOnClickListener(v -> finish());
        TextView tvTitle = findViewById(R.id.tv_customize_web_title);
        mWebView = findViewById(R.id.web_customize);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        // 页面内的链接留在本界面打开
        mWebView.setWebViewClient(new WebViewClient());

        String title = getIntent().getStringExtra("title");
        if (title != null) {
            tvTitle.setText(title);
        }
        String url = getIntent().getStringExtra("url");
        // With no URL, the error is logged and the page stays blank.
        if (url == null || url.isEmpty()) {
            L.e(TAG, "访问的URL为空");
            return;
        }
        // "https" also starts with "http", so secure addresses are left unchanged.
        if (!url.startsWith("http")) {
            url = "http://" + url;
        }
        mWebView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Back returns to the previous page while there is history, and only then closes the
        // activity.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // The WebView is destroyed before super.onDestroy.
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
