/*
 * Drives FitbitActivity's authorization flow and FitbitUtils' body-log and refresh calls against a
 * local HttpServer. setUp starts the server on a free port, points TOKEN_URL and BODY_LOG_URL at
 * it, and records the Authorization header, query and body of the last request to each path.
 * waitFor polls that record and then drains the main looper so response callbacks run before
 * assertions. One test follows a redirect carrying a code through token exchange, stored toggle
 * and result intent, then logs weight and fat and has a refresh refused; the other denies access
 * on the page.
 */
package com.normevik.modulethird.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Switch;

import com.google.gson.Gson;
import com.normevik.modulethird.R;
import com.normevik.modulethird.fitbit.FitbitToken;
import com.normevik.modulethird.fitbit.FitbitUtils;
import com.normevik.modulethird.listener.PlatformActionListener;
import com.normevik.modulethird.utils.SPThird;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FitbitActivityTest {

    private HttpServer server;
    /** path -> "Authorization header|query|body" of the last request there */
    private final Map<String, String> requests = new ConcurrentHashMap<>();

    @Before
    public void setUp() throws Exception {
        // SPThird must be initialised before the activity or the assertions call getInstance.
        SPThird.init(RuntimeEnvironment.getApplication());
        // Port 0 lets the system choose a free port, which is read back below to build the base
        // URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // With no Authorization header, getFirst gives null and the entry starts with "null|".
            // A later request to the same path replaces the earlier one.
            requests.put(path, exchange.getRequestHeaders().getFirst("Authorization") + "|"
                    + exchange.getRequestURI().getRawQuery() + "|" + body);
            String answer;
            int code = 200;
            if (path.endsWith("/oauth2/token")) {
                // The authorization-code body carries "code="; any other token body, such as a
                // refresh, gets the 401 answer below.
                if (body.contains("code=")) {
                    answer = "{\"access_token\":\"acc-1\",\"refresh_token\":\"ref-1\",\"token_type\":\"Bearer\",\"user_id\":\"U1\",\"expires_in\":28800}";
                } else {
                    code = 401; // a spent refresh token
                    answer = "{\"errors\":[{\"errorType\":\"invalid_grant\"}],\"success\":false}";
                }
            } else if (path.endsWith("/weight.json")) {
                answer = "{\"weightLog\":{\"logId\":1,\"weight\":70.5,\"date\":\"2024-01-05\",\"time\":\"09:30:00\"}}";
            } else {
                // Every other path, fat.json included, gets this answer.
                answer = "{\"fat\":{\"logId\":2}}";
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count, not the string length; closing the body stream
            // ends the exchange.
            exchange.sendResponseHeaders(code, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // These are static fields, so they keep the last test's server URL until the next setUp
        // sets them again.
        FitbitUtils.TOKEN_URL = base + "/oauth2/";
        FitbitUtils.BODY_LOG_URL = base + "/1/user/-/body/log/";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Polls up to 100 times at 50 ms, about 5 s, and then fails with the missing path. The extra
     * 100 ms lets the response arrive before idle() runs the callbacks posted to the main looper.
     */
    private void waitFor(String path) throws InterruptedException {
        for (int i = 0; i < 100 && !requests.containsKey(path); i++) {
            Thread.sleep(50);
        }
        assertTrue("no request to " + path, requests.containsKey(path));
        // Retrofit answers on the main thread.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The extra keys are used exactly as the activity reads them, including "subiD"; setup() runs
     * create, start and resume.
     */
    private ActivityController<FitbitActivity> start(long subId, long deviceId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FitbitActivity.class)
                .putExtra("openhe_FITBIT", false)
                .putExtra("describe", "sync")
                .putExtra("deviceid", deviceId)
                .putExtra("subiD", subId);
        return Robolectric.buildActivity(FitbitActivity.class, intent).setup();
    }

    @Test
    public void tokenFromRedirectThenWeightAndFatLogged() throws Exception {
        FitbitActivity activity = start(5, 77).get();
        Switch sw = activity.findViewById(R.id.sw_third_open);
        WebView webView = activity.findViewById(R.id.wv_third_fitbit);
        sw.setChecked(true);
        // Turning the switch on loads the authorize page in the WebView.
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("https://www.fitbit.com/oauth2/authorize?response_type=code"));

        assertTrue(shadowOf(webView).getWebViewClient()
                .shouldOverrideUrlLoading(webView, FitbitUtils.REDIRECT_URI + "?code=abc123#_=_"));
        waitFor("/oauth2/token");
        String tokenRequest = requests.get("/oauth2/token");
        // The token request authenticates with a Basic header, while the body-log calls below use
        // Bearer with the new access token.
        assertTrue(tokenRequest, tokenRequest.startsWith("Basic "));
        assertTrue(tokenRequest, tokenRequest.contains("grant_type=authorization_code") && tokenRequest.contains("code=abc123"));

        // The toggle is stored per (subId, deviceId), here 5 and 77 as passed to start.
        assertTrue(SPThird.getInstance().IsOpenFitBit(5, 77));
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(SPThird.getInstance().getFitBitToken(), shadowOf(activity).getResultIntent().getStringExtra("fitbittoken"));
        FitbitToken token = new Gson().fromJson(SPThird.getInstance().getFitBitToken(), FitbitToken.class);
        assertEquals("ref-1", token.getRefresh_token());

        // A body-fat result: weight and body fat go to the body log with the stored token.
        FitbitUtils.logData("2024-01-05", "09:30:00", "70.5", 21.3f, token);
        // The map is keyed by path, so the two log requests may arrive in either order.
        waitFor("/1/user/-/body/log/fat.json");
        waitFor("/1/user/-/body/log/weight.json");
        String weight = requests.get("/1/user/-/body/log/weight.json");
        assertTrue(weight, weight.startsWith("Bearer acc-1|"));
        // The form body is URL-encoded, so the colons in the time arrive as %3A.
        assertTrue(weight, weight.contains("weight=70.5") && weight.contains("date=2024-01-05") && weight.contains("time=09%3A30%3A00"));
        assertTrue(requests.get("/1/user/-/body/log/fat.json").contains("fat=21.3"));

        // A refused refresh reaches the listener's error branch (the modules then turn sync off).
        requests.clear();
        AtomicInteger errors = new AtomicInteger();
        FitbitUtils.refreshToken(token.getRefresh_token(), new PlatformActionListener<FitbitToken>() {
            @Override public void onComplete(FitbitToken t) { }
            @Override public void onError(int platform) { errors.incrementAndGet(); }
            @Override public void onCancel(int platform) { }
        });
        waitFor("/oauth2/token");
        // This body has no "code=", so the server answers 401 and the listener's onError runs.
        assertTrue(requests.get("/oauth2/token").contains("refresh_token=ref-1"));
        // Exactly one error callback, with no retry reaching onError again.
        assertEquals(1, errors.get());
    }

    @Test
    public void deniedOnThePageLeavesSyncOff() {
        FitbitActivity activity = start(6, 78).get();
        Switch sw = activity.findViewById(R.id.sw_third_open);
        WebView webView = activity.findViewById(R.id.wv_third_fitbit);
        sw.setChecked(true);
        shadowOf(webView).getWebViewClient()
                .shouldOverrideUrlLoading(webView, FitbitUtils.REDIRECT_URI + "?error=access_denied");
        assertFalse(sw.isChecked());
        assertFalse(SPThird.getInstance().IsOpenFitBit(6, 78));
        assertNotNull(ShadowToast.getLatestToast());
        // The map is new for each test instance, so empty means the denial made no token request.
        assertTrue(requests.isEmpty());
    }
}
