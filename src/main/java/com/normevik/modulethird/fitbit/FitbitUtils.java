/*
 * Links the app to a Fitbit account and writes body measurements to it. The user is sent to the
 * authorisation URL, and the code Fitbit redirects back with is exchanged for a token. A refresh
 * later replaces that token, and its access part authorises the weight and body-fat uploads. Token
 * calls authenticate with HTTP Basic built from the client id and secret, and report through a
 * PlatformActionListener via TokenCallback; body-log calls only write to the log. The settings are
 * public static fields, so changing one affects every later call.
 */
package com.normevik.modulethird.fitbit;

import android.net.Uri;
import android.util.Base64;

import com.normevik.modulethird.ThirdConfig;
import com.normevik.modulethird.listener.PlatformActionListener;
import com.normevik.modulethird.utils.HttpAPIListener;
import com.normevik.modulethird.utils.HttpUtils;
import com.normevik.modulethird.utils.ThirdLog;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fitbit Web API: OAuth2 authorisation-code sign-in (FitbitActivity), token refresh, and logging
 * weight and body fat (body/log/weight.json, body/log/fat.json) for the signed-in user.
 */
public class FitbitUtils {

    private static final String TAG = FitbitUtils.class.getName();

    /**
     * Settings: the Fitbit app's credentials (placeholders: no app is registered for this build),
     * the redirect the authorisation page ends on, and the hosts. Base URLs end with '/'.
     */
    public static String CLIENT_ID = "YOUR_FITBIT_CLIENT_ID";
    public static String CLIENT_SECRET = "YOUR_FITBIT_CLIENT_SECRET";
    public static String REDIRECT_URI = "elink://fitbit/callback";
    public static String AUTHORIZE_URL = "https://www.fitbit.com/oauth2/authorize";
    public static String TOKEN_URL = "https://api.fitbit.com/oauth2/";
    public static String BODY_LOG_URL = "https://api.fitbit.com/1/user/-/body/log/";

    private static FitbitUtils instance;

    public static FitbitUtils getInstance() {
        if (instance == null) {
            synchronized (FitbitUtils.class) {
                if (instance == null) {
                    instance = new FitbitUtils();
                }
            }
        }
        return instance;
    }

    private FitbitUtils() {
    }

    /**
     * 授权页地址: the user signs in there and Fitbit redirects to REDIRECT_URI?code=...
     */
    public static String getAuthorizeUrl() {
        // Uri.Builder percent-encodes each value, so the redirect goes out as
        // elink%3A%2F%2Ffitbit%2Fcallback. Only the weight scope is requested, which covers
        // everything logData writes.
        return Uri.parse(AUTHORIZE_URL).buildUpon()
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("client_id", CLIENT_ID)
                .appendQueryParameter("redirect_uri", REDIRECT_URI)
                .appendQueryParameter("scope", "weight")
                .build().toString();
    }

    /**
     * 用授权码换 token
     */
    public static void getToken(String code, PlatformActionListener<FitbitToken> listener) {
        // The redirect_uri must be the same string that was sent to the authorisation page, or the
        // OAuth2 token endpoint refuses the code. A code is spent by its first exchange.
        Map<String, String> param = new HashMap<>();
        param.put("client_id", CLIENT_ID);
        param.put("grant_type", "authorization_code");
        param.put("redirect_uri", REDIRECT_URI);
        param.put("code", code);
        // The client credentials travel in the Basic header and the form fields carry the grant;
        // TokenCallback turns the answer into onComplete or onError.
        HttpUtils.httpPost(TOKEN_URL).postFitBitToken(basicAuthorization(), param).enqueue(new TokenCallback(listener));
    }

    /**
     * 刷新 token; Fitbit answers a new access and refresh token, the old refresh token is spent.
     */
    public static void refreshToken(String refreshToken, PlatformActionListener<FitbitToken> listener) {
        Map<String, String> header = new HashMap<>();
        header.put("Authorization", basicAuthorization());
        header.put("Content-Type", "application/x-www-form-urlencoded");
        Map<String, String> param = new HashMap<>();
        param.put("grant_type", "refresh_token");
        param.put("refresh_token", refreshToken);
        // A refused refresh reaches the listener as onError(ThirdConfig.Error), the same code as
        // an HTTP or network failure, so callers cannot tell them apart.
        HttpUtils.httpPost(TOKEN_URL).postRefreshFitBitToken(header, param).enqueue(new TokenCallback(listener));
    }

    /**
     * 上传体重(kg)和体脂率(%) to the user's Fitbit body log at the given date (yyyy-MM-dd) and
     * time (HH:mm:ss); a missing or zero body fat sends the weight only.
     */
    public static void logData(String date, String time, String weight, Float fat, FitbitToken token) {
        Map<String, String> header = new HashMap<>();
        // token must be non-null and hold an access token. It is not refreshed here, so an expired
        // one makes both posts fail, and only the log shows it.
        header.put("Authorization", "Bearer " + token.getAccess_token());
        HttpAPIListener api = HttpUtils.httpPost(BODY_LOG_URL);

        Map<String, String> weightParam = new HashMap<>();
        weightParam.put("weight", weight);
        weightParam.put("date", date);
        weightParam.put("time", time);
        // The weight and fat posts are independent. The fat post is sent right after without
        // waiting, whether the weight post succeeds or not, and neither result reaches the caller.
        api.postbodyweightFitBitToken(header, weightParam).enqueue(new Callback<WeightLog>() {
            @Override
            public void onResponse(Call<WeightLog> call, Response<WeightLog> response) {
                ThirdLog.i(TAG, "fitbit weight:" + response.code() + " " + response.body());
            }

            @Override
            public void onFailure(Call<WeightLog> call, Throwable t) {
                ThirdLog.e(TAG, "fitbit weight failed:" + t);
            }
        });

        // For example, a fat of 0f or null sends the weight only, while 21.5f is sent as the
        // string "21.5".
        if (fat == null || fat <= 0) {
            return;
        }
        Map<String, String> fatParam = new HashMap<>();
        fatParam.put("fat", String.valueOf(fat));
        fatParam.put("date", date);
        fatParam.put("time", time);
        api.postbodyfatFitBitToken(header, fatParam).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                ThirdLog.i(TAG, "fitbit fat:" + response.code());
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                ThirdLog.e(TAG, "fitbit fat failed:" + t);
            }
        });
    }

    private static String basicAuthorization() {
        String pair = CLIENT_ID + ":" + CLIENT_SECRET;
        // NO_WRAP keeps the Base64 on one line, as a header value requires; for a pair "a:b" the
        // result would be "Basic YTpi".
        return "Basic " + Base64.encodeToString(pair.getBytes(), Base64.NO_WRAP);
    }

    /**
     * Token answers: a body with a token completes; an HTTP error or no connection is an error.
     */
    private static class TokenCallback implements Callback<FitbitToken> {
        private final PlatformActionListener<FitbitToken> listener;

        TokenCallback(PlatformActionListener<FitbitToken> listener) {
            this.listener = listener;
        }

        @Override
        public void onResponse(Call<FitbitToken> call, Response<FitbitToken> response) {
            FitbitToken token = response.body();
            // A 2xx answer still counts as an error unless the body parsed and has an access
            // token; onCancel is never called from here.
            if (response.isSuccessful() && token != null && token.getAccess_token() != null) {
                listener.onComplete(token);
            } else {
                ThirdLog.e(TAG, "fitbit token:" + response.code());
                listener.onError(ThirdConfig.Error);
            }
        }

        @Override
        public void onFailure(Call<FitbitToken> call, Throwable t) {
            ThirdLog.e(TAG, "fitbit token failed:" + t);
            listener.onError(ThirdConfig.Error);
        }
    }
}
