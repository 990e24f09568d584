/*
 * Shows a switch and, when it is turned on, a WebView with the authorisation page; switching off,
 * or a failed authorisation, stores the off state at once. shouldOverrideUrlLoading catches a
 * redirect that carries a code, and FitbitUtils.getToken trades that code for a token. Every
 * outcome goes through save, which writes SPThird and sets the result.
 */
package com.normevik.modulethird.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.normevik.modulethird.R;
import com.normevik.modulethird.fitbit.FitbitToken;
import com.normevik.modulethird.fitbit.FitbitUtils;
import com.normevik.modulethird.listener.PlatformActionListener;
import com.normevik.modulethird.utils.SPThird;

/**
 * Fitbit 同步开关 for one sub-user on one device. Extras: openhe_FITBIT (current state),
 * describe, deviceid, subiD. Switching on opens Fitbit's authorisation page in a WebView; the
 * redirect to FitbitUtils.REDIRECT_URI carries the code, which is exchanged for a token. The token
 * and the state are kept in SPThird and answered as the result (extras openhe_FITBIT and
 * fitbittoken), for a caller that starts it for result (request code 10087).
 */
public class FitbitActivity extends Activity implements CompoundButton.OnCheckedChangeListener {

    public static final String OPENHE_FITBIT = "openhe_FITBIT";

    private Switch sw_open;
    private WebView wv_fitbit;
    private long deviceId;
    private long subId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.third_activity_fitbit);
        Intent intent = getIntent();
        // Missing ids read as 0.
        deviceId = intent.getLongExtra("deviceid", 0);
        subId = intent.getLongExtra("subiD", 0);
        ((TextView) findViewById(R.id.tv_third_describe)).setText(intent.getStringExtra("describe"));
        findViewById(R.id.tv_third_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        wv_fitbit = findViewById(R.id.wv_third_fitbit);
        wv_fitbit.getSettings().setJavaScriptEnabled(true);
        wv_fitbit.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The redirect is handled here instead of being loaded; every other URL loads in
                // the WebView as usual.
                if (url.startsWith(FitbitUtils.REDIRECT_URI)) {
                    onRedirect(Uri.parse(url));
                    return true;
                }
                return false;
            }
        });
        sw_open = findViewById(R.id.sw_third_open);
        // The initial state is set before the listener is attached, so restoring it neither loads
        // the page nor saves anything.
        sw_open.setChecked(intent.getBooleanExtra(OPENHE_FITBIT, false));
        sw_open.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // 授权; saved once the token arrives.
            wv_fitbit.setVisibility(View.VISIBLE);
            wv_fitbit.loadUrl(FitbitUtils.getAuthorizeUrl());
        } else {
            wv_fitbit.setVisibility(View.GONE);
            // Off is saved and answered at once, without waiting for any page.
            save(false, null);
        }
    }

    private void onRedirect(Uri uri) {
        wv_fitbit.setVisibility(View.GONE);
        String code = uri.getQueryParameter("code");
        if (TextUtils.isEmpty(code)) {
            // Denied on the page: the redirect carries error=access_denied instead of a code.
            fail();
            return;
        }
        // Only a received token marks the state as on, both in SPThird and in the result; the
        // token string is stored as well.
        FitbitUtils.getToken(code, new PlatformActionListener<FitbitToken>() {
            @Override
            public void onComplete(FitbitToken token) {
                SPThird.getInstance().saveFitBitToken(token.toString());
                save(true, token);
            }

            @Override
            public void onError(int platform) {
                fail();
            }

            @Override
            public void onCancel(int platform) {
                fail();
            }
        });
    }

    private void fail() {
        Toast.makeText(this, R.string.third_fitbit_auth_fail, Toast.LENGTH_SHORT).show();
        // Turning the switch off here calls onCheckedChanged, which saves the off state and
        // answers it as the result, so a failure is recorded the same way as switching off.
        sw_open.setChecked(false);
    }

    private void save(boolean isOpen, FitbitToken token) {
        // Keyed by both sub-user and device, so each pair keeps its own state.
        SPThird.getInstance().saveIsOpenFitBit(subId, deviceId, isOpen);
        Intent data = new Intent().putExtra(OPENHE_FITBIT, isOpen);
        if (token != null) {
            data.putExtra(SPThird.FITBITTOKEN, token.toString());
        }
        // setResult can run several times; the caller gets the last call made before the activity
        // finishes.
        setResult(RESULT_OK, data);
    }
}
