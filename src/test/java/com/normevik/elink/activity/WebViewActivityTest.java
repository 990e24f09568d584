/*
 * Opens the sign-in screen, clicks the second clickable span of its clause text, and follows the
 * resulting intent into WebViewActivity. It checks the intent's title and jsCode extras. It then
 * builds the web screen from that same intent to check its title view and the URL its WebView
 * loaded.
 */
package com.normevik.elink.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.normevik.elink.R;
import com.normevik.elink.activity.user.SelectLoginRegisteredActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.normevik.elink.AppTestSupport.launch;
import static com.normevik.elink.AppTestSupport.start;
import static com.normevik.elink.AppTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 34: the service agreement and privacy policy links of the sign-in screen open their pages
 * in the app's web screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Before
    public void setUp() {
        start();
    }

    @Test
    public void legalLinksOpenTheirPages() {
        Activity login = launch(SelectLoginRegisteredActivity.class);
        // Runs the pending main-looper tasks so the clause text and its spans are set before they
        // are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TextView clause = login.findViewById(R.id.tv_clause_all);
        ClickableSpan[] links = ((Spanned) clause.getText()).getSpans(0, clause.getText().length(), ClickableSpan.class);
        // Exactly two links are expected; index 1 is the privacy policy, the one clicked next.
        assertEquals(2, links.length);
        // Calling the span's onClick directly takes the place of tapping that link.
        links[1].onClick(clause);

        Intent page = started(WebViewActivity.class);
        assertEquals(login.getString(R.string.privacy_policy), page.getStringExtra("title"));
        assertEquals(1, page.getIntExtra("jsCode", 0));
        // Building the activity from the captured intent replays exactly what the link sent.
        Activity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        assertEquals(login.getString(R.string.privacy_policy), ((TextView) web.findViewById(R.id.tv_public_title)).getText().toString());
        WebView view = web.findViewById(R.id.web_public_web);
        // getLastLoadedUrl is the Robolectric shadow's record of the WebView's last loadUrl call.
        assertEquals("http://res.vendor.example/BodyTracker/PrivacyPolicy.html", shadowOf(view).getLastLoadedUrl());
    }
}
